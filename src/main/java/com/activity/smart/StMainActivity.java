/*
 * Hosts the main screen, with bottom tabs for areas and devices, alarm info and settings. onCreate
 * sets up an edge-to-edge portrait window, reads the account and the stored preferences, finds the
 * views, and builds every tab fragment once in a single transaction. Checking a radio button
 * restyles the shared title bar for that tab and then swaps the visible fragment by the button's
 * child index. onResume re-registers the message handler of whichever tab is checked. The back key
 * sends the task to the background instead of closing the screen.
 */
package com.activity.smart;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaCtrlInfoActivity;
import com.activity.defense.MaPromptAddDevActivity;
import com.activity.defense.MaRecorderGoogleActivity;
import com.activity.defense.MaSelectAddDevStActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

public class StMainActivity extends FragmentActivity implements View.OnClickListener {

    private FrameLayout                 m_flTitleBar;                       // 标题栏
    private View                        m_viewStatusBar;                    // 状态栏背景
    private TextView                    m_tvTitle;                          // 标题
    private ImageView                   m_ivMore;                           // 标题更多按钮
    private ImageButton                 m_ibLeft;                           // 标题左侧按钮
    private RadiationView               m_radiationView;
    private FrameLayout                 m_flOneKeyAlarm;           // 一键报警
    private RadioButton                 m_rbAlarmInfo;
    private boolean                     m_bIsCtrlInfo;                      // 是否显示报警信息页的左侧按钮
    // 区域与设备碎片
    private final String FRAGMENT_TAG_AREA = "AREA";
    // 报警信息碎片
    private final String FRAGMENT_TAG_ALARM = "ALARM";
    // 设置碎片
    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";
    private StAreaDevFragment m_areaDevFragment = null;                     // 区域与设备碎片
    private StAlarmInfoFragment m_alarmInfoFragment = null;                 // 报警信息碎片
    private StSettingFragment m_settingFragment = null;                     // 设置碎片

    private RadioGroup                  m_radioGroup;
    protected String                    m_strDevId;
    protected String                    m_strAccount;
    protected int                       m_s32UserType;                      // 用户类型
    protected int                       m_s32AreaId;                        // 当前区域
    protected int                       m_s32LoginCustomId;                 // 登录者账号ID
    /**
     * Read from preferences in onCreate and only exposed through getReqMarkMain.
     */
    protected int                       m_s32ReqMarkMain;
    /**
     * Index into m_arrayFragments of the fragment now shown. It starts at 0, which matches the
     * area fragment that initFragment leaves visible.
     */
    private int m_s32CurrentTabIndex;
    /**
     * Slots run area, alarm, settings, matching the order of the radio group's children. The alarm
     * slot is null when the user type is not 9.
     */
    private Fragment[]                  m_arrayFragments;

    public StMainActivity() {
        LogUtil.d("StMainActivity() " + this);
    }

    /**
     * Passing null means the fragment manager restores no old fragments, so initFragment never
     * adds duplicates under the same tags after a process restart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 不恢复已保存的Fragment状态
        super.onCreate(null);
        LogUtil.d("onCreate() " + this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = getWindow();
        // 清除“透明状态栏”标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 内容显示在着色状态栏区域
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 让内容显示在状态栏区域
        int window_flag = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(window_flag);
        // 状态栏背景色
        window.setStatusBarColor(Color.TRANSPARENT);
        // 底部导航栏颜色
        getWindow().setNavigationBarColor(Color.WHITE);
        // Pans the window instead of resizing it when the keyboard opens, so the bottom tabs keep
        // their layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_st_main);
        // Null when the launching intent has no such extra.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_strAccount = MaApplication.getAccount();

        // Preference信息
        m_s32UserType = SharedPreferencesUtil.getUserType();
        m_s32AreaId = SharedPreferencesUtil.getAreaId();
        m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
        m_s32ReqMarkMain = SharedPreferencesUtil.getMarkMain();

        // Order matters. findViews reads m_strAccount and m_s32UserType, so they are loaded first.
        // setListeners assigns m_radioGroup, which initFragment uses. initFragment checks the
        // first tab, and that fires the listener that touches the views found here.
        findViews();
        setListeners();
        initFragment();

        // The add-device prompt opens only for user type 9 with an empty control device list, and
        // only while the preference says it has not been shown yet.
        if (m_s32UserType == 9
                && MaApplication.getCtrlDevList().size() == 0
                && !SharedPreferencesUtil.isShowedPromptAddDev()) {
            startActivity(new Intent(this, MaPromptAddDevActivity.class));
        }

        // 推送弹窗
        if (PushUtil.isNotificationEnableMa()) {
            PushUtil.showNotificationDialog(this);
        }

        MaApplication.setIsInitGlnk(false);

        // 服务器版本大于1005时才显示报警信息页的左侧按钮
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() > 1005;
        // Auto login is marked enabled once the main screen has been created.
        SharedPreferencesUtil.saveAutoLogin(true);
    }

    /**
     * Only the checked tab's fragment registers its handler. The alarm fragment is null-checked
     * because it exists only for user type 9.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 为当前标签页的碎片注册消息处理
        int id = m_radioGroup.getCheckedRadioButtonId();
        if (id == R.id.rb_area_dev) {
            if (m_areaDevFragment != null) {
                m_areaDevFragment.registerHandler();
            }
        } else if (id == R.id.rb_alarm_info) {
            if (m_alarmInfoFragment != null) {
                m_alarmInfoFragment.registerHandler();
            }
        } else if (id == R.id.rb_setting) {
            if (m_settingFragment != null) {
                m_settingFragment.registerHandler();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void findViews() {
        m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
        m_viewStatusBar = findViewById(R.id.view_status_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ibLeft = (ImageButton) findViewById(R.id.ib_left);
        m_radiationView = (RadiationView) findViewById(R.id.radiationView);
        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
        // This account never sees the alarm info tab; nor does a user type other than 9, which gets no alarm fragment.
        if ("20172017".equals(m_strAccount) || m_s32UserType != 9) {
            m_rbAlarmInfo.setVisibility(View.GONE);
        }
        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
    }

    /**
     * Besides attaching listeners, this assigns m_radioGroup, so it must run before initFragment
     * and onResume.
     */
    private void setListeners() {
        // 视频定位
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

        m_radioGroup = (RadioGroup) findViewById(R.id.rg);
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
    }

    /**
     * All fragments share the container R.id.fl and are distinguished by tag. After the commit,
     * checking child 0 fires the listener, so the area tab's title bar is set up at startup.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 区域与设备碎片
        m_areaDevFragment = StAreaDevFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);
        if (9 == m_s32UserType) {
            // 报警信息碎片
            m_alarmInfoFragment = StAlarmInfoFragment.newInstance();
            fragmentTransaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
        }
        // 设置碎片
        m_settingFragment = StSettingFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);
        m_arrayFragments = new Fragment[]{m_areaDevFragment, m_alarmInfoFragment, m_settingFragment};

        // The two branches exist because the alarm fragment is null unless the user type is 9, and
        // it cannot be hidden when absent.
        if (9 == m_s32UserType) {
            fragmentTransaction.hide(m_alarmInfoFragment).hide(m_settingFragment)
                    .show(m_areaDevFragment).commit();
        } else {
            fragmentTransaction.hide(m_settingFragment).show(m_areaDevFragment).commit();
        }
        ((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Hides the current fragment and shows the one at index, then records the index. Example: from
     * 0, setTabSelected(2) hides the area fragment and shows settings. The index must point at a
     * non-null slot. Committing with allowed state loss lets the switch go through even after the
     * state has been saved.
     */
    public void setTabSelected(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        ft.show(m_arrayFragments[index]).commitAllowingStateLoss();
        m_s32CurrentTabIndex = index;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_video_positioning_mode) {
            startActivity(new Intent(this, MaRecorderGoogleActivity.class));
        }
    }

    /**
     * Each branch resets the title, the right icon, the left button and the status bar backing for
     * its tab, then the fragment switch follows.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.rb_area_dev) {
                if (m_areaDevFragment != null) {
                    m_areaDevFragment.registerHandler();
                }
                m_flTitleBar.setVisibility(View.VISIBLE);
                m_viewStatusBar.setBackgroundResource(R.color.transparent);
                m_flOneKeyAlarm.setVisibility(m_s32UserType != 9 ? View.INVISIBLE : View.INVISIBLE);
                m_tvTitle.setText(m_strAccount);
                if (m_s32UserType == 9
                        || m_s32UserType == 8) {
                    m_ivMore.setVisibility(View.VISIBLE);
                    m_ivMore.setImageResource(R.drawable.all_add_white);
                    // A new click listener replaces the previous one each time this tab is
                    // checked.
                    m_ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(StMainActivity.this, MaSelectAddDevStActivity.class));
                        }
                    });
                } else {
                    m_ivMore.setVisibility(View.INVISIBLE);
                }
                m_ibLeft.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.rb_alarm_info) {
                if (m_alarmInfoFragment != null) {
                    m_alarmInfoFragment.registerHandler();
                    m_alarmInfoFragment.updateAlarmData();
                }
                m_viewStatusBar.setBackgroundResource(R.color.transparent);
                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                m_tvTitle.setText(R.string.title_alarm_info);
                m_ivMore.setVisibility(View.INVISIBLE);
                m_ibLeft.setBackgroundResource(R.drawable.all_edit_selector);
                // The edit button appears only when m_bIsCtrlInfo was set in onCreate from a
                // server version above 1005.
                m_ibLeft.setVisibility(m_bIsCtrlInfo ? View.VISIBLE : View.INVISIBLE);
                m_ibLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(StMainActivity.this, MaCtrlInfoActivity.class));
                    }
                });
            } else if (checkedId == R.id.rb_setting) {
                // No null check is needed, because initFragment always creates the settings
                // fragment.
                m_settingFragment.registerHandler();
                m_viewStatusBar.setBackgroundResource(R.color.popu_hint);
                m_flTitleBar.setVisibility(View.GONE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                m_tvTitle.setText("");
                m_ivMore.setVisibility(View.INVISIBLE);
                m_ibLeft.setVisibility(View.INVISIBLE);
            }
            // indexOfChild counts hidden children too, so settings stays at index 2 even when the
            // alarm button is GONE. That keeps the index in line with m_arrayFragments.
            setTabSelected(group.indexOfChild(group.findViewById(checkedId)));
        }
    };

    /**
     * Only touches that no view consumes reach this method. When a view has focus, the keyboard is
     * hidden and the hide result is returned as the handled flag, so super is skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Registering null with the NetManage singleton detaches any handler it was holding when
        // this screen closes.
        NetManage.getSingleton().registerHandler(null);
        // 屏幕压缩动画
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Every launch made through this activity gets the slide-in transition, including the prompt
     * and the add-device screens.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * A first back press, with a repeat count of 0, moves the whole task to the background and
     * keeps this activity alive. Other keys and repeats return false without reaching the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    moveTaskToBack(false);
                    ret = true;
                }
                break;
        }
        return ret;
    }

    /**
     * These accessors return values that were fixed in onCreate. They are not re-read from
     * preferences.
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
