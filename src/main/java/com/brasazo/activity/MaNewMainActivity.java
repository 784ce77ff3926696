/*
 * Runs the app's main screen, where a bottom radio group switches between six fragments stacked in
 * one container; switching shows and hides fragments rather than replacing them. onCreate binds
 * the views, removes fragments the system restored, then calls initFragment, which adds every
 * fragment in one immediate transaction and checks the start button. Checking a button fires the
 * checked-change listener, which calls setTabSelected to swap fragments through m_arrayFragments
 * and m_s32CurrentTabIndex, then restyles the title bar, recolors the tab items with initMoreColor
 * and usually registers the visible fragment's handler. onResume repeats that registration for the
 * checked button. A stored server version of 1010 or more puts the census query page in place of
 * the alarm-info page, under the same button and tag.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaMainBaseActivity;
import com.activity.defense.MaPromptAddDevActivity;
import com.activity.defense.MaRecorderGoogleActivity;
import com.activity.defense.MaSelectAddDevActivity;
import com.activity.defense.StDivideUserDeviceActivity;
import com.quarevex.MaAdverFragment;
import com.quarevex.MaAlarmInfoFragment;
import com.quarevex.MaHealthFragment;
import com.quarevex.MaNewAreaDevFragment;
import com.brasazo.fragment.MaNewQueryFragment;
import com.brasazo.fragment.MaNewSettingFragment;
import com.midelin.R;
import com.tech.struct.StructUserId;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

import java.util.ArrayList;

/**
 * m_s32UserType is not declared here, so it comes from the MaMainBaseActivity chain. The
 * OnClickListener this class implements serves only the video positioning button registered in
 * onCreate.
 */
public class MaNewMainActivity extends MaMainBaseActivity implements View.OnClickListener {
    private FrameLayout m_flTitleBar;
    private View m_viewStatusBar;
    private FrameLayout m_flOneKeyAlarm;

    private MaHealthFragment m_healthFragment;
    private MaAdverFragment m_adverFragment;
    private MaNewSettingFragment m_settingFragment;
    private StDivideUserDeviceActivity m_userDevFragment;

    private LinearLayout m_lyHome;
    private LinearLayout m_lyAlarmInfo;
    private LinearLayout m_lyCensus;
    private LinearLayout m_lyHealth;
    private LinearLayout m_lyAdver;
    private LinearLayout m_lySetting;

    private RadiationView m_radiationView;
    private TextView m_tvTitle;
    private RadioButton m_rbAlarmInfo;
    private RadioButton m_rbHealth;
    private RadioButton m_rbAdver;
    private RadioGroup m_radioGroup;
    private RadioButton m_rbUserDevice;

    private ImageView m_ivMore;
    private TextView m_tvHome;
    private TextView m_tvAlarmInfo;
    private TextView m_tvCensus;
    private TextView m_tvHealth;
    private TextView m_tvAdver;
    private TextView m_tvSetting;
    private ImageView m_ivHome;
    private ImageView m_ivAlarmInfo;
    private ImageView m_ivCensus;
    private ImageView m_ivHealth;
    private ImageView m_ivAdver;
    private ImageView m_ivSetting;

    private String m_strDevId;

    private String m_strStartTime;
    /**
     * Position in m_arrayFragments of the fragment now shown. It starts at 0, so the first
     * setTabSelected call always hides index 0, the user device page, whatever tab it moves to.
     */
    private int m_s32CurrentTabIndex;

    /**
     * initFragment adds each fragment under these tags, and onCreate looks up restored copies
     * under the same tags to remove them. A tag changed in one place but not the other leaves a
     * restored copy in the container. Both alarm variants share FRAGMENT_TAG_ALARM.
     */
    private final String FRAGMENT_TAG_AREA = "AREA";
    private final String FRAGMENT_TAG_ALARM = "ALARM";
    private final String FRAGMENT_TAG_HEALTH = "HEALTH";
    private final String FRAGMENT_TAG_ADVER = "ADVER";
    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";
    private final String FRAGMENT_TAG_USER_DEVICE = "USER_DEVICE";
    /**
     * initFragment creates only one of m_alarmInfoFragment and m_queryFragment, chosen by server
     * version; the other stays null. Every use of either field is therefore guarded by the same
     * 1010 test.
     */
    private MaNewAreaDevFragment m_areaDevFragment;
    private MaAlarmInfoFragment m_alarmInfoFragment;
    private MaNewQueryFragment m_queryFragment;
    /**
     * Indexed by radio group child position: 0 user device, 1 area devices, 2 alarm or query, 3
     * health, 4 adver, 5 settings. The buttons must keep this order in the layout, because
     * onCheckedChanged passes indexOfChild straight to setTabSelected.
     */
    private Fragment[] m_arrayFragments;

    private ArrayList<StructUserId> m_arrayTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_main_new);

        m_strStartTime = DateUtil.getYesterdayTime();
        m_strDevId = new Intent().getStringExtra("IT_DEV_ID");

        m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
        m_viewStatusBar = findViewById(R.id.view_status_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_radiationView = (RadiationView) findViewById(R.id.radiationView);

        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
        m_rbHealth = (RadioButton) findViewById(R.id.rb_health);
        m_rbAdver = (RadioButton) findViewById(R.id.rb_adver);
        m_lyHome = (LinearLayout) findViewById(R.id.ly_home);
        m_lyAlarmInfo = (LinearLayout) findViewById(R.id.ly_alarm_info);
        m_lyCensus = (LinearLayout) findViewById(R.id.ly_census);
        // The same 1010 threshold decides, in initFragment and in onCheckedChanged, which fragment
        // fills the alarm slot, so this choice of items keeps in step with it.
        if (SharedPreferencesUtil.getServerVersion() >= 1010) {
            m_lyAlarmInfo.setVisibility(View.GONE);
            m_lyCensus.setVisibility(View.VISIBLE);
        } else {
            m_lyAlarmInfo.setVisibility(View.VISIBLE);
            m_lyCensus.setVisibility(View.GONE);
        }
        m_lyHealth = (LinearLayout) findViewById(R.id.ly_health);
        m_lyAdver = (LinearLayout) findViewById(R.id.ly_adver);
        m_lySetting = (LinearLayout) findViewById(R.id.ly_my);

        m_tvHome = (TextView) findViewById(R.id.tv_home);
        m_tvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
        m_tvCensus = (TextView) findViewById(R.id.tv_census);
        m_tvHealth = (TextView) findViewById(R.id.tv_health);
        m_tvAdver = (TextView) findViewById(R.id.tv_adver);
        m_tvSetting = (TextView) findViewById(R.id.tv_my);

        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivAlarmInfo = (ImageView) findViewById(R.id.iv_alarm_info);
        m_ivCensus = (ImageView) findViewById(R.id.iv_census);
        m_ivHealth = (ImageView) findViewById(R.id.iv_health);
        m_ivAdver = (ImageView) findViewById(R.id.iv_adver);
        m_ivSetting = (ImageView) findViewById(R.id.iv_my);
        m_rbUserDevice = (RadioButton) findViewById(R.id.rb_user_device);
        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
        // Clicks on this button reach onClick at the end of the class, which opens
        // MaRecorderGoogleActivity.
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

        m_radioGroup = (RadioGroup) findViewById(R.id.rg);
        // The listener is set before initFragment runs. The button checked there fires it, so the
        // first tab's fragment swap, title bar and colors go through the same path as a user tap.
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

        // Drop fragments restored by the system before fresh ones are added
        if (savedInstanceState != null) {
            // Restored copies keep whatever shown or hidden state they had, and no field refers to
            // them. setTabSelected could never hide them, so they are removed here under the tags
            // they were added with.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            Fragment fragment = null;
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_AREA);
            beginTransaction.remove(fragment);
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_USER_DEVICE);
            beginTransaction.remove(fragment);
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ALARM);
            beginTransaction.remove(fragment);
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_HEALTH);
            beginTransaction.remove(fragment);
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ADVER);
            beginTransaction.remove(fragment);
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SETTINGS);
            beginTransaction.remove(fragment);
            beginTransaction.commitAllowingStateLoss();
        }

        // Creates fresh instances and reassigns every fragment field; it runs after the removal
        // transaction above has been committed.
        initFragment();

        // User type 9 with an empty controlled-device list is sent to the add-device prompt,
        // unless the prompt is already recorded as shown.
        if (m_s32UserType == 9 && MaApplication.getCtrlDevList().size() == 0
                && !SharedPreferencesUtil.isShowedPromptAddDev()) {
            startActivity(new Intent(MaNewMainActivity.this, MaPromptAddDevActivity.class));
        }

        // The notification dialog opens only when this check returns true.
        if (PushUtil.isNotificationEnableMa()) {
            PushUtil.showNotificationDialog(this);
        }
        // Runs on every creation of the activity, recreation included: the setIsInitGlnk flag is
        // set false and auto-login is stored as true.
        MaApplication.setIsInitGlnk(false);
        SharedPreferencesUtil.saveAutoLogin(true);

        m_arrayTop = new ArrayList<>();
    }

    /**
     * On each resume, re-registers the handler of the fragment behind the checked button. This is
     * the same call the listener makes when a tab is tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        int index = Integer.valueOf(m_s32UserType);
        // Works from the checked button id, not m_s32CurrentTabIndex. The health and adver tabs
        // have no branch here, and a null fragment field is skipped.
        int radioButtonId = m_radioGroup.getCheckedRadioButtonId();
        if (radioButtonId == R.id.rb_area_dev) {
            if (null != m_areaDevFragment) {
                m_areaDevFragment.registerHandler();
            }
        } else if (radioButtonId == R.id.rb_alarm_info) {
            // Uses the same 1010 test as initFragment, so the call goes to whichever of the two
            // alarm fragments was actually created.
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                if (null != m_queryFragment) {
                    m_queryFragment.registerHandler();
                }
            } else {
                if (null != m_alarmInfoFragment) {
                    m_alarmInfoFragment.registerHandler();
                }
            }
        } else if (radioButtonId == R.id.rb_setting) {
            if (null != m_settingFragment) {
                m_settingFragment.registerHandler();
            }
        } else if (radioButtonId == R.id.rb_user_device) {
            if (null != m_userDevFragment) {
                m_userDevFragment.registerHandler();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drives every tab change. It first swaps the visible fragment, then sets the title bar, the
     * more icon and the tab colors for the chosen tab, and for most tabs re-registers that
     * fragment's handler.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The child position, not the view id, becomes the array index. Example: checking the
            // second child gives 1 and shows m_areaDevFragment. An id not found among the children
            // yields -1, which setTabSelected would use as an out-of-bounds index.
            int s32RadioGroupIndex = group.indexOfChild(group.findViewById(checkedId));
            setTabSelected(s32RadioGroupIndex);
            if (checkedId == R.id.rb_area_dev) {
                // initMoreColor has its own numbering: 0 here for area devices, while the array
                // index passed to setTabSelected above is 1.
                initMoreColor(0);

                m_areaDevFragment.registerHandler();

                // The area tab makes the status bar and title bar transparent and hides the title
                // view, yet the title still receives the user alias.
                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flTitleBar.setBackgroundResource(R.color.transparent);
                m_viewStatusBar.setBackgroundResource(R.color.transparent);
                m_tvTitle.setVisibility(View.GONE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                m_tvTitle.setText(SharedPreferencesUtil.getUserAlias());

                // User types 9 and 8 get an add button that opens MaSelectAddDevActivity. Each
                // selection of this tab replaces the click listener rather than stacking another.
                if (m_s32UserType == 9 || m_s32UserType == 8) {
                    m_ivMore.setVisibility(View.VISIBLE);
                    m_ivMore.setImageResource(R.drawable.all_add_black);
                    m_ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MaNewMainActivity.this, MaSelectAddDevActivity.class));
                        }
                    });
                } else {
                    m_ivMore.setVisibility(View.INVISIBLE);
                }
            } else if (checkedId == R.id.rb_alarm_info) {
                m_viewStatusBar.setBackgroundResource(R.color.white);
                m_flTitleBar.setBackgroundResource(R.color.white);
                initMoreColor(1);
                m_tvTitle.setVisibility(View.VISIBLE);
                // Above 1010 the census page gets its handler registered. Below it the alarm-info
                // page registers and also reloads its alarm data each time this tab is picked.
                if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                    m_queryFragment.registerHandler();
                    m_tvTitle.setText(R.string.table_census);
                } else {
                    m_tvTitle.setText(R.string.title_alarm_info);
                    m_alarmInfoFragment.registerHandler();
                    m_alarmInfoFragment.updateAlarmData();
                }
                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                m_ivMore.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.rb_health) {

                m_viewStatusBar.setBackgroundResource(R.color.white);
                m_flTitleBar.setBackgroundResource(R.color.white);
                // The wristband connection is started each time this tab is chosen, even though
                // initFragment hides the health button.
                initMoreColor(2);

                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                m_tvTitle.setText(R.string.live_health);
                m_ivMore.setVisibility(View.INVISIBLE);
                m_healthFragment.connectWristband();

            } else if (checkedId == R.id.rb_user_device) {

                // Index 3 paints the same icons and colors as index 0, so the home item is the
                // highlighted one while the user device tab is shown.
                initMoreColor(3);

                m_viewStatusBar.setBackgroundResource(R.color.white);
                m_flTitleBar.setBackgroundResource(R.color.white);

                m_userDevFragment.registerHandler();

                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                m_tvTitle.setText(R.string.table_operate);
                m_ivMore.setVisibility(View.INVISIBLE);

            } else if (checkedId == R.id.rb_adver) {

                m_viewStatusBar.setBackgroundResource(R.color.white);
                m_flTitleBar.setBackgroundResource(R.color.white);
                // The adver tab registers no handler; only the title bar and the tab colors
                // change.
                initMoreColor(4);

                m_flTitleBar.setVisibility(View.VISIBLE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                m_tvTitle.setText(R.string.title_function_introduction);
                m_ivMore.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.rb_setting) {

                m_viewStatusBar.setBackgroundResource(R.color.white);
                m_flTitleBar.setBackgroundResource(R.color.white);
                initMoreColor(5);

                m_settingFragment.registerHandler();

                // Settings hides the whole title bar and clears the title text.
                m_flTitleBar.setVisibility(View.GONE);
                m_flOneKeyAlarm.setVisibility(View.INVISIBLE);

                m_tvTitle.setText("");
                m_ivMore.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Paints one tab item green and the rest gray or dark. The index follows onCheckedChanged's
     * numbering: 0 area, 1 alarm or census, 2 health, 3 user device, 4 adver, and any other value
     * settings.
     */
    private void initMoreColor(int index) {
        if (index == 0) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (index == 1) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            // At 1010 and above the census icon takes the lit drawable and the alarm icon stays
            // gray; below 1010 the alarm icon is lit instead. The label colors do not follow this
            // choice: the census label turns green in both cases.
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info);
            } else {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            }
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_green));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (index == 2) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info);
            } else {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            }
            m_ivHealth.setBackgroundResource(R.drawable.tab_health);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_green));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (index == 3) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (index == 4) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_green));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_green);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_green));
        }
    }

    /**
     * Adds every fragment to R.id.fl in one transaction, builds m_arrayFragments, shows the start
     * tab and checks its button. The health and adver tab items are hidden from the start.
     * 事务立即执行: 各页先 attach (统计页 onAttach 注册 NetManage 的回调), 再选中标签, 由当前页注册 Handler,
     * 设备页随后发出的区域列表和空间数量请求的回复才回到设备页.
     */
    private void initFragment() {
        m_rbAdver.setVisibility(View.GONE);
        m_lyAdver.setVisibility(View.GONE);

        m_lyHealth.setVisibility(View.GONE);
        m_rbHealth.setVisibility(View.GONE);

        // A single transaction adds all six fragments to R.id.fl, then hides five of them and
        // shows one.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        m_areaDevFragment = MaNewAreaDevFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);
        // Holds whichever alarm variant was built, for use in the operator branch below.
        Fragment alarmFragment;
        if (SharedPreferencesUtil.getServerVersion() >= 1010) {
            m_queryFragment = MaNewQueryFragment.newInstance();
            alarmFragment = m_queryFragment;
            fragmentTransaction.add(R.id.fl, m_queryFragment, FRAGMENT_TAG_ALARM);
            // The title set here is replaced by the listener as soon as a button is checked, since
            // every branch there sets the title.
            m_tvTitle.setText(R.string.table_census);
        } else {
            m_tvTitle.setText(R.string.title_alarm_info);
            m_alarmInfoFragment = MaAlarmInfoFragment.newInstance();
            alarmFragment = m_alarmInfoFragment;
            fragmentTransaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
        }
        m_healthFragment = MaHealthFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_healthFragment, FRAGMENT_TAG_HEALTH);
        m_adverFragment = MaAdverFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_adverFragment, FRAGMENT_TAG_ADVER);
        m_settingFragment = MaNewSettingFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);
        m_userDevFragment = StDivideUserDeviceActivity.newInstance();
        fragmentTransaction.add(R.id.fl, m_userDevFragment, FRAGMENT_TAG_USER_DEVICE);
        // Operator types 98 and 97 start on the user device tab
        if (SharedPreferencesUtil.getOperatorType() == 98
                || SharedPreferencesUtil.getOperatorType() == 97) {
            // Only here is the user device item made visible; for other operators its radio button
            // is hidden instead.
            findViewById(R.id.ly_user_device).setVisibility(View.VISIBLE);
            // All three array layouts keep the same order. Only the name used for index 2 differs,
            // and it is always the same object as alarmFragment.
            m_arrayFragments = new Fragment[]{m_userDevFragment, m_areaDevFragment, alarmFragment,
                    m_healthFragment, m_adverFragment, m_settingFragment};

            // commitNow runs the adds, hides and show at once, before child 0 is checked.
            // setTabSelected then finds the fragments already added. Here it hides and shows index
            // 0 itself, since the current index also starts at 0.
            fragmentTransaction.hide(m_areaDevFragment).hide(alarmFragment).hide(m_healthFragment)
                    .hide(m_adverFragment).hide(m_settingFragment).show(m_userDevFragment).commitNow();
            ((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
        } else {
            // Hides the user device radio button, while index 0 of the array still holds
            // m_userDevFragment, hidden.
            m_rbUserDevice.setVisibility(View.GONE);
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                m_arrayFragments = new Fragment[]{m_userDevFragment, m_areaDevFragment, m_queryFragment,
                        m_healthFragment, m_adverFragment, m_settingFragment};

                // Area devices, array index 1, is the start tab. Checking child 1 makes the
                // listener hide index 0 and show index 1, which this transaction has already
                // shown.
                fragmentTransaction.hide(m_userDevFragment).hide(m_queryFragment).hide(m_healthFragment)
                        .hide(m_adverFragment).hide(m_settingFragment).show(m_areaDevFragment).commitNow();
                ((RadioButton) m_radioGroup.getChildAt(1)).setChecked(true);
            } else {
                m_arrayFragments = new Fragment[]{m_userDevFragment, m_areaDevFragment, m_alarmInfoFragment,
                        m_healthFragment, m_adverFragment, m_settingFragment};

                fragmentTransaction.hide(m_userDevFragment).hide(m_alarmInfoFragment).hide(m_healthFragment)
                        .hide(m_adverFragment).hide(m_settingFragment).show(m_areaDevFragment).commitNow();
                ((RadioButton) m_radioGroup.getChildAt(1)).setChecked(true);
            }

        }
    }

    /**
     * Swaps the shown fragment in one transaction and records the new index. Example: from 1
     * (area) to 2 (alarm) it hides m_arrayFragments[1], shows [2] and stores 2. Picking the
     * current index hides and shows the same fragment, which ends up shown. Needs m_arrayFragments
     * built by initFragment first.
     */
    public void setTabSelected(int s32CurrentTabIndex) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment from = m_arrayFragments[this.m_s32CurrentTabIndex];
        Fragment to = m_arrayFragments[s32CurrentTabIndex];
        fragmentTransaction.hide(from);
        // commitAllowingStateLoss commits the swap even after the activity's state has been saved,
        // instead of throwing. In that case the change can be missing after recreation.
        fragmentTransaction.show(to).commitAllowingStateLoss();
        this.m_s32CurrentTabIndex = s32CurrentTabIndex;
    }

    @Override
    public void onClick(View v) {
        // Only the video positioning button is handled; any other id goes to the default branch
        // and does nothing.
        switch (v.getId()) {
            case R.id.bt_video_positioning_mode:
                startActivity(new Intent(this, MaRecorderGoogleActivity.class));
                break;
            default:
                break;
        }
    }
}
