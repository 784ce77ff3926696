/*
 * Hosts the main screen as four tabs: device areas, alarm info, shared devices and settings. Each
 * tab is a fragment stacked in one container and switched by hiding and showing rather than
 * replacing. onCreate sets up the window and bottom bar, loads account, user type and IDs from the
 * intent, MaApplication and shared preferences, then builds the fragments in initFragment and
 * checks the first radio button. The RadioGroup listener turns the checked button into an index in
 * m_arrayFragments, swaps the visible fragment through setTabSelected, recolors the bottom icons,
 * reconfigures the shared title bar and asks the new fragment to register its handler; onResume
 * repeats that registration for whichever tab is checked. Launches from here slide in, and back
 * sends the task to the background instead of closing the screen.
 */
package com.brasazo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaPromptAddDevActivity;
import com.activity.defense.MaRecorderGoogleActivity;
import com.seldeto.manage.NetManage;
import com.brasazo.fragment.StNewAlarmInfoFragment;
import com.brasazo.fragment.StNewAreaDevFragment;
import com.brasazo.fragment.StNewSettingFragment;
import com.brasazo.fragment.StNewShareDevFragment;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

/**
 * Acts as the click listener only for bt_video_positioning_mode, wired through ButtonUtil in
 * onCreate; the title bar icon gets its own listeners per tab.
 */
public class StNewMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Session values read once in onCreate and exposed through the getters at the end; later
     * changes to the stored preferences are not seen until the activity is created again.
     */
    protected int m_s32AreaId;
    protected int m_s32LoginCustomId;
    protected int m_s32ReqMarkMain;
    protected int m_s32UserType;
    protected String m_strAccount;
    protected String m_strDevId;
    /**
     * Tab slots indexed like the RadioGroup children: 0 area, 1 alarm, 2 share, 3 settings. Slot 1
     * holds null when the user type is not 9, which initFragment pairs with hiding the alarm
     * button.
     */
    private Fragment[] m_arrayFragments;
    private boolean m_bIsCtrlInfo;
    private FrameLayout m_flOneKeyAlarm;
    private FrameLayout m_flTitleBar;
    private ImageButton m_ibLeft;
    private ImageView m_ivAlarmInfo;
    private ImageView m_ivHome;
    private ImageView m_ivMore;
    private ImageView m_ivSetting;
    private ImageView m_ivshare;
    private LinearLayout m_lyAlarmInfo;
    private LinearLayout m_lyHome;
    private LinearLayout m_lySetting;
    private LinearLayout m_lyshare;
    private RadiationView m_radiationView;
    private RadioGroup m_radioGroup;
    private RadioButton m_rbAlarmInfo;
    /**
     * Index of the fragment now shown; it starts at 0, matching the area fragment that
     * initFragment shows, so the first setTabSelected hides slot 0.
     */
    private int m_s32CurrentTabIndex;
    private TextView m_tvAlarmInfo;
    private TextView m_tvHome;
    private TextView m_tvSetting;
    private TextView m_tvTitle;
    private TextView m_tvshare;
    private View m_viewStatusBar;
    private Dialog m_AlarmDialog;
    public StNewMainActivity() {
        LogUtil.d("StMainActivity() " + this);
    }

    /**
     * 显示设备tab
     */
    private final String FRAGMENT_TAG_AREA = "AREA";

    /**
     * 显示报警tab
     */
    private final String FRAGMENT_TAG_ALARM = "ALARM";

    /**
     * 显示共享tab
     */
    private final String FRAGMENT_TAG_SHARE = "SHARE";

    /**
     * 显示设置tab
     */
    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";

    /**
     * 设备fragment
     */
    private StNewAreaDevFragment m_areaDevFragment = null;

    /**
     * 报警fragment
     */
    private StNewAlarmInfoFragment m_alarmInfoFragment = null;

    /**
     * 设置fragment
     */
    private StNewSettingFragment m_settingFragment = null;

    /**
     * 共享的fragment
     */
    private StNewShareDevFragment m_shareFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no fragments from an earlier instance
        // are restored, so the set that initFragment adds below is the only one in the container.
        super.onCreate(null);
        LogUtil.d("onCreate() " + this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();

        // The status bar color set below only takes effect with translucent status cleared and the
        // window drawing the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        //显示全屏
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        //状态栏改为透明色,然后状态字体就是黑色的了
        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        //设置状态栏为透明
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        //设置导航栏为白色
        getWindow().setNavigationBarColor(Color.WHITE);
        //解决软键盘与底部输入框冲突问题
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_st_main_new);
        //主页
        m_lyHome = (LinearLayout) findViewById(R.id.ly_home);
        //报警
        m_lyAlarmInfo = (LinearLayout) findViewById(R.id.ly_alarm_info);
        //共享
        m_lyshare = (LinearLayout) findViewById(R.id.ly_share);
        //我的
        m_lySetting = (LinearLayout) findViewById(R.id.ly_my);
        //文字
        m_tvHome = (TextView) findViewById(R.id.tv_home);
        m_tvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
        m_tvshare = (TextView) findViewById(R.id.tv_share);
        m_tvSetting = (TextView) findViewById(R.id.tv_my);
        // Sizes are in sp, since setTextSize(float) uses scaled pixels.
        m_tvHome.setTextSize(16);
        m_tvAlarmInfo.setTextSize(16);
        m_tvshare.setTextSize(16);
        m_tvSetting.setTextSize(16);
        //图标
        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivAlarmInfo = (ImageView) findViewById(R.id.iv_alarm_info);
        m_ivshare = (ImageView) findViewById(R.id.iv_share);
        m_ivSetting = (ImageView) findViewById(R.id.iv_my);

        // Null when the launching intent has no IT_DEV_ID extra.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_strAccount = MaApplication.getAccount();
        m_s32UserType = SharedPreferencesUtil.getUserType();
        m_s32AreaId = SharedPreferencesUtil.getAreaId();
        m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
        m_s32ReqMarkMain = SharedPreferencesUtil.getMarkMain();

        m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
        m_viewStatusBar = findViewById(R.id.view_status_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ibLeft = (ImageButton) findViewById(R.id.ib_left);
        m_radiationView = (RadiationView) findViewById(R.id.radiationView);
        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);
        m_radioGroup = ((RadioGroup) findViewById(R.id.rg));
        // The listener must be set before initFragment, because checking the first button there
        // can fire it, and it reads the fragment array that initFragment builds before that check.
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
        initFragment();

        // Only user type 9 with an empty MaApplication.getCtrlDevList() is sent to the add-device
        // prompt, and only if the prompt is not yet flagged as shown; it opens through the
        // overridden startActivity, so it slides in.
        if (m_s32UserType == 9) {
            if (MaApplication.getCtrlDevList().size() == 0
                    && !SharedPreferencesUtil.isShowedPromptAddDev()) {
                Intent intent = new Intent(this, MaPromptAddDevActivity.class);
                startActivity(intent);
            }
        }

        if (PushUtil.isNotificationEnableMa()) {
            PushUtil.showNotificationDialog(this);
        }
        MaApplication.setIsInitGlnk(false);
        // Strictly greater than 1005: a stored version of 1006 sets the flag, while 1005 or below
        // leaves its default false.
        if (SharedPreferencesUtil.getServerVersion() > 1005) {
            m_bIsCtrlInfo = true;
        }
        SharedPreferencesUtil.saveAutoLogin(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the handler of whichever tab is checked, since the activity can resume on
        // any of the four; the null checks leave a tab whose fragment was never created untouched.
        int checkedId = m_radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_area_dev) {
            if (m_areaDevFragment != null) {
                m_areaDevFragment.registerHandler();
            }
        } else if (checkedId == R.id.rb_alarm_info) {
            if (m_alarmInfoFragment != null) {
                m_alarmInfoFragment.registerHandler();
            }
        } else if (checkedId == R.id.rb_shared) {
            if (m_shareFragment != null) {
                m_shareFragment.registerHandler();
            }
        } else if (checkedId == R.id.rb_setting) {
            if (m_settingFragment != null) {
                m_settingFragment.registerHandler();
            }
        }
    }

    //RadioGroup切换监听
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // Runs both for user taps and for the programmatic check at the end of initFragment.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The index is the button's position among the group's children, so a button at
            // position 2 shows m_shareFragment; the buttons must stay in the same order as
            // m_arrayFragments.
            int index = group.indexOfChild(group.findViewById(checkedId));
            setTabSelected(index);
            // The title bar is shared by all tabs, so each branch resets its visibility,
            // background, title and right-hand icon; leaving one of these out carries the previous
            // tab's state over.
            if (checkedId == R.id.rb_area_dev) {
                initMoreColor(0);
                if (m_areaDevFragment != null) {
                    m_areaDevFragment.registerHandler();
                }
                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flTitleBar.setBackgroundResource(R.color.transparent);
                m_tvTitle.setVisibility(View.GONE);
                m_viewStatusBar.setBackgroundResource(R.color.transparent);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                m_tvTitle.setText(m_strAccount);
                // Only user types 9 and 8 get the add icon, which opens
                // MaNewSelectAddDevStActivity with IT_TITLE true; other types hide it, so the
                // previous tab's icon listener cannot be reached.
                if (m_s32UserType == 9 || m_s32UserType == 8) {
                    m_ivMore.setVisibility(View.VISIBLE);
                    m_ivMore.setImageResource(R.drawable.new_all_add);
                    m_ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            intent = new Intent(StNewMainActivity.this, MaNewSelectAddDevStActivity.class);
                            intent.putExtra("IT_TITLE",true);
                            startActivity(intent);
                        }
                    });
                } else {
                    m_ivMore.setVisibility(View.INVISIBLE);
                }
                m_ibLeft.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.rb_alarm_info) {
                initMoreColor(1);
                // This branch runs only when the alarm button is visible, which initFragment
                // allows only for user type 9, the one case where the alarm fragment exists.
                m_alarmInfoFragment.registerHandler();

                m_flTitleBar.setVisibility(View.VISIBLE);

                m_viewStatusBar.setBackgroundResource(R.color.white);

                m_flTitleBar.setBackgroundResource(R.color.white);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                m_tvTitle.setText(R.string.title_alarm_info);
                m_tvTitle.setVisibility(View.VISIBLE);
                m_ivMore.setVisibility(View.VISIBLE);
                m_ivMore.setImageResource(R.drawable.search_alarm_log);
                // The search icon opens the fragment's own dialog; this listener replaces the one
                // set by whichever tab was shown before.
                m_ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_alarmInfoFragment.showDailog();
                    }
                });

                // Alarm data is refreshed each time this tab is selected, not only on first
                // display.
                m_alarmInfoFragment.updateAlarmData();
            } else if (checkedId == R.id.rb_setting) {
                initMoreColor(3);
                m_settingFragment.registerHandler();

                m_viewStatusBar.setBackgroundResource(R.color.white);

                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flTitleBar.setBackgroundResource(R.color.white);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                // The title text is cleared, but its visibility stays as the previous tab left it.
                m_tvTitle.setText("");
                m_ivMore.setVisibility(View.INVISIBLE);
                m_ibLeft.setVisibility(View.INVISIBLE);

            } else if (checkedId == R.id.rb_shared) {
                initMoreColor(2);
                m_shareFragment.registerHandler();

                m_viewStatusBar.setBackgroundResource(R.color.white);

                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flTitleBar.setBackgroundResource(R.color.white);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                m_tvTitle.setText(R.string.title_share_dev);
                m_tvTitle.setVisibility(View.VISIBLE);
                m_ivMore.setVisibility(View.INVISIBLE);
                m_ibLeft.setVisibility(View.INVISIBLE);
                // A stored selection of 0 is rewritten to 1 before the request, so 0 becomes 1
                // while a stored 2 is passed through as 2.
                if (SharedPreferencesUtil.getMainListViewSelect() == 0) {
                    SharedPreferencesUtil.saveMainListViewSelect(1);
                }
                m_shareFragment.reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());

            }
            // Calls setTabSelected again with the index already stored as current, so this second
            // transaction hides and shows the same fragment.
            setTabSelected(index);
        }
    };

    /**
     * Highlights one bottom-bar entry in green and grays the other three: 0 area, 1 alarm, 2
     * share, and any other value, such as 3, selects the settings entry.
     */
    private void initMoreColor(int index) {
        if (index == 0) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (index == 1) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_green));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (index == 2) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_green);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_green));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_green);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_green));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initFragment() {
        // For this account, and for user types other than 9 that have no alarm fragment, the
        // alarm tab button is hidden.
        if ("20172017".equals(m_strAccount) || 9 != m_s32UserType){
            m_rbAlarmInfo.setVisibility(View.GONE);
        }
        // All fragments go into the same container R.id.fl in one transaction and stay attached,
        // with only the area fragment shown; tab switches then just toggle visibility, so each
        // fragment keeps its views while hidden.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        m_areaDevFragment =  StNewAreaDevFragment.newInstance();
        ft.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);
        if (9 == m_s32UserType) {
            m_alarmInfoFragment =  StNewAlarmInfoFragment.newInstance();
            ft.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);

        }
        m_shareFragment = StNewShareDevFragment.newInstance();

        ft.add(R.id.fl, m_shareFragment, FRAGMENT_TAG_SHARE);
        m_settingFragment =  StNewSettingFragment.newInstance();
        ft.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);
        // Built before the commit and before the first button is checked, because the RadioGroup
        // listener indexes into it.
        m_arrayFragments = new Fragment[]{m_areaDevFragment, m_alarmInfoFragment, m_shareFragment,
                m_settingFragment};

        // The hide chain has to leave out the alarm fragment when it was never created.
        if (9 == m_s32UserType) {
            ft.hide(m_alarmInfoFragment).hide(m_shareFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();
        } else {
            ft.hide(m_shareFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();
        }
        //默认显示设备列表
        RadioButton btn1 = (RadioButton) m_radioGroup.getChildAt(0);
        btn1.setChecked(true);
    }

    /**
     * 切换tab
     *
     * @param index
     */
    public void setTabSelected(int index) {
        // Hides the fragment at the old index and shows the one at the new index, so going from 0
        // to 2 hides the area fragment and shows the share fragment. commitAllowingStateLoss lets
        // the switch go through even after the activity state is saved, but such a change can be
        // lost when the activity is restored.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        transaction.show(m_arrayFragments[index]).commitAllowingStateLoss();
        this.m_s32CurrentTabIndex = index;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the positioning-mode button is routed here, and it opens MaRecorderGoogleActivity
        // with the slide transition of the overridden startActivity.
        if (id == R.id.bt_video_positioning_mode) {
            Intent intent = new Intent(this, MaRecorderGoogleActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches no view consumed; with a focused view it
        // hides the soft keyboard and returns whether the hide succeeded instead of passing the
        // event to super.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            return inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void finish() {
        // After finishing, sets the slide-out pair, registers null with the NetManage singleton,
        // then sets the zoom pair.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
        NetManage.getSingleton().registerHandler(null);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch made through this activity, including the add-device prompt in onCreate and
        // the title bar add icon, slides in from the right.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Gives result-expecting launches the same slide transition as startActivity.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press moves the task to the background instead of finishing, and
        // moveTaskToBack(false) acts only when this activity is the root of its task. Repeated
        // back events and all other keys return false without reaching super.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            moveTaskToBack(false);
            handled = true;
        }
        return handled;
    }

    /**
     * These getters return the values captured in onCreate, not fresh reads from preferences.
     */
    public int getUserType() {
        return m_s32UserType;
    }

    public int getReqMarkMain() {
        return m_s32ReqMarkMain;
    }

    public String getAccount() {
        return m_strAccount;
    }

    public int getAreaId() {
        return m_s32AreaId;
    }

    public int getLoginCustomId() {
        return m_s32LoginCustomId;
    }

}
