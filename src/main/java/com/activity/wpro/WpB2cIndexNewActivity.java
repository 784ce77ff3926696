/*
 * Shows one alarm host's arm state, alarm text and temperature, lets the user arm, stay-arm,
 * disarm or clear it, and keeps a sliding side list of devices for switching hosts. Device data
 * comes from the side list fragment through initDevDate or updateDevData, which fill the fields,
 * redraw the state and request the temperature. Each control click stores the wanted state in
 * m_s32AlarmStateTemp, sends a request in the old-panel or new-panel format, then shows a loading
 * animation with a 15 second timeout. The reply handler hides the loading and commits the pending
 * state only on success. A broadcast can also push a new state for the shown host.
 */
package com.activity.wpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.wpro.slidingmenu.SlidingFragmentActivity;
import com.activity.wpro.slidingmenu.SlidingMenu;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 *
 * 安防布撤控界面
 *
 */
public class WpB2cIndexNewActivity extends SlidingFragmentActivity {
    private TextView m_tvDevId;
    private TextView m_tvDevAlias;
    private TextView m_tvDefense;
    private TextView m_tvDefenseInfo;
    private TextView m_tvTemperature;
    private ImageView m_ivLoading;
    private ImageView m_ivDefense;
    private LinearLayout m_llRoot;

    private AnimationDrawable m_loadAnim;
    private View m_ivSettings;
    private View m_viewSwitch;     // 智能插座
    private WpDevListFragment m_devListFragment;

    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Last confirmed alarm state, with 3 for armed, 2 for stay and 1 for disarmed, as
     * setDevStateUI draws them; any other value shows as unknown.
     */
    private int m_s32AlarmState;
    /**
     * State that a pending control request will apply; the reply handler copies it into
     * m_s32AlarmState only when the reply reports success.
     */
    private int m_s32AlarmStateTemp;

    /**
     * Chooses the request format for arm, stay, disarm and clear; set from the device id and type
     * in updateDevData.
     */
    private boolean m_bIsOldPanel;
    /**
     * Timer and task for the request timeout; changeState replaces both on each request, and
     * stopTimeTask cancels and nulls them.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp_index_new);
        // Routes network replies to m_handler; onResume registers it again each time the screen
        // comes back to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        // Initial device id; updateDevData overwrites it with the id from the list data.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ACTIVITY_TYPE = 1;
        initView();
        initMenu();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        m_tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        m_tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
        m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);

        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The image is cleared so the animation set as background is what shows.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast needs loading_anim to be an animation drawable; changeState starts and stops
        // it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // The settings view is kept so updateDevData can hide or show it by permission.
        m_ivSettings = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_add_dev, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_clear, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_alarm_log, m_onClickListener);
        m_viewSwitch = ViewUtil.setViewListener(this, R.id.ll_switch, m_onClickListener);

        // Registered here and unregistered in onDestroy.
        registerBroadcastReceiver();
    }

    private void initMenu() {
        m_devListFragment = new WpDevListFragment();
        setBehindContentView(R.layout.left_menu_frame);
        // initDevDate and the broadcast receiver both use this fragment reference for device data
        // and list refresh.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, m_devListFragment).commit();
        SlidingMenu sm = getSlidingMenu();
        sm.setTouchModeAbove(0);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_dev);
        sm.setFadeDegree(0.35f);
    }

    @Override
    public void initDevDate() {
        // 初始化设备数据
        HashMap<String, Object> map = m_devListFragment.getDevData(m_strDevId);
        // With no data for the current id there is no host to show, so the screen closes.
        if (null == map) {
            finish();
        } else {
            updateDevData(map);
        }
    }

    @Override
    public void updateDevData(HashMap<String, Object> map) {
        m_strDevId = (String) map.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) map.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32((String) map.get("AlarmState"));
        // Only the key's presence counts; its value is ignored.
        boolean bIsFromAccount = map.containsKey("FromAccount");
        m_tvDevId.setText(m_strDevId);
        m_tvDevAlias.setText((String) map.get("DevAlias"));
        // INVISIBLE keeps the icon's layout space; settings are hidden for account-sourced devices
        // or when permission code 66 is not granted.
        m_ivSettings.setVisibility(bIsFromAccount || !JurisdictionUtil.checkJurisdictionCode(66) ? View.INVISIBLE : View.VISIBLE);

        setDevStateUI(m_s32AlarmState);

        // The switch entry is hidden for WiFi panels other than the one-WiFi type and shown again
        // when the side list switches to another host.
        m_viewSwitch.setVisibility(DeviceUtil.checkIsWiFiPanel(m_s64DevType)
                && !DeviceUtil.checkIsOneWiFiPanel(m_s64DevType) ? View.GONE : View.VISIBLE);

        // Depends on both id and type, so it is recomputed on every host change.
        m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);

        // Records the shown host as the selected one for the rest of the app.
        MaApplication.setSelectHostDevId(m_strDevId);

        // The reply arrives in m_handler under the label GetTemperature.
        reqGetTemperature();
    }

    /**
     * 请求获取主机当前温度
     */
    private void reqGetTemperature() {
        // Asks the host for its Temperature value; a new request goes out on every call to
        // updateDevData.
        byte[] req = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[]{"Temperature"});
        NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void setDevStateUI(int s32State) {
        // Resetting the pending state to the drawn state keeps a later successful reply from
        // reapplying a stale value.
        m_s32AlarmStateTemp = s32State;
        switch (s32State) {
            case 3:
                m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.drawable.wp_arm_bg_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;

            case 2:
                m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_home);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.drawable.wp_arm_bg_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;

            case 1:
                m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.drawable.wp_arm_bg_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;

            default:
                m_ivDefense.setImageResource(R.drawable.wp_index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so no timeout message is posted after the
        // screen is gone.
        if (null != m_broadcastReceiver)
            unregisterReceiver(m_broadcastReceiver);
        if (null != m_timeoutTask)
            stopTimeTask();
        super.onDestroy();
    }

    /**
     * 布防处理
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // null and -1 mean no request, which is how the stay refusal and unknown views exit
            // without sending.
            String strDef = null;
            int s32Def = -1;

            // Old panels take numeric states through command 3850, with 0 arm, 1 stay and 2
            // disarm, for area 0. Newer panels take a DevStatus text through the smart command.
            if (m_bIsOldPanel) {
                int s32Id = v.getId();
                if (s32Id == R.id.ll_leaveDefense) {
                    s32Def = 0;
                    m_s32AlarmStateTemp = 3;
                } else if (s32Id == R.id.ll_stayDefense) {
                    // Stay is refused while armed (state 3): a failure tip shows, s32Def stays -1,
                    // and the check below returns before any request.
                    if (m_s32AlarmState == 3) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        s32Def = 1;
                        m_s32AlarmStateTemp = 2;
                    }
                } else if (s32Id == R.id.ll_cancelDefense) {
                    s32Def = 2;
                    m_s32AlarmStateTemp = 1;
                }
                // Returning here also skips changeState, so no loading or timeout starts.
                if (s32Def == -1)   return;

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("DevId", XmlDevice.setStrValue(m_strDevId));
                map.put("Area", XmlDevice.setS32Value(0));
                map.put("State", XmlDevice.setS32Value(s32Def));

                byte[] req = XmlDevice.setSimplePara("Pat", "SetAlarmState", map);
                NetManage.getSingleton().reqTap(req, 3850);
            } else {
                int s32Id = v.getId();
                if (s32Id == R.id.ll_leaveDefense) {
                    strDef = "TYP,ARM|0";
                    m_s32AlarmStateTemp = 3;
                } else if (s32Id == R.id.ll_cancelDefense) {
                    strDef = "TYP,DISARM|1";
                    m_s32AlarmStateTemp = 1;
                } else if (s32Id == R.id.ll_stayDefense) {
                    // In this branch the refusal returns at once, with the same effect as the -1
                    // check in the old-panel branch.
                    if (m_s32AlarmState == 3) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return;
                    } else {
                        strDef = "TYP,STAY|2";
                        m_s32AlarmStateTemp = 2;
                    }
                }
                // Ids other than the three defense buttons leave strDef null and send nothing.
                if (null == strDef)
                    return;

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("DevStatus", strDef);

                byte[] req = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", map);
                NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
            }
            // Reached only after a request was sent; shows loading and arms the 15 second timeout.
            changeState(1);
        }
    };

    /**
     * 按钮回调
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_setting) {
                Intent intent = new Intent(WpB2cIndexNewActivity.this, MaB2cIndexSettingActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            } else if (id == R.id.iv_back) {
                WpB2cIndexNewActivity.this.finish();
            } else if (id == R.id.iv_more) {
                getSlidingMenu().showMenu();
            } else if (id == R.id.ll_add_dev) {
                startActivity(new Intent(WpB2cIndexNewActivity.this, WpAddDevActivity.class));
            } else if (id == R.id.ll_clear) {
                // Clear keeps the current alarm state, so a successful reply reapplies that state.
                m_s32AlarmStateTemp = m_s32AlarmState;
                if (m_bIsOldPanel) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("DevId", XmlDevice.setStrValue(m_strDevId));
                    map.put("Area", XmlDevice.setS32Value(0));
                    // Old panels use state 3 for clear.
                    map.put("State", XmlDevice.setS32Value(3));

                    byte[] req = XmlDevice.setSimplePara("Pat", "SetAlarmState", map);
                    NetManage.getSingleton().reqTap(req, 3850);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("DevStatus", "TYP,CLEAR|3");

                    byte[] req = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", map);
                    NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
                }
                // The clear reply goes through the same SetAlarmStatus or SetAlarmState path as
                // the defense buttons.
                changeState(1);
            } else if (id == R.id.ll_alarm_log) {
                Intent intent = new Intent(WpB2cIndexNewActivity.this, SettingPanelLogActivity.class);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent);
            } else if (id == R.id.ll_switch) {
                Intent intent;
                // WiFi GSM 66 panels open a different switch screen; both receive the same type
                // and id extras.
                if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                    intent = new Intent(WpB2cIndexNewActivity.this, MaHiFiSwitchSettingActivity.class);
                } else {
                    intent = new Intent(WpB2cIndexNewActivity.this, SettingSmartSwitchActivity.class);
                }
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent);
            }
        }
    };

    /**
     * Runs on the thread that created the activity, so the timer's timeout and network replies
     * update views on that thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument obj = (StructDocument) msg.obj;
                    Document document = obj.getDocument();
                    String[] s8arrLabels = obj.getArrayLabels();
                    // The last label names the command the reply is for; an empty label array
                    // would throw here.
                    String s8Label = s8arrLabels[s8arrLabels.length - 1];
                    if ("SetAlarmStatus".equals(s8Label) || "SetAlarmState".equals(s8Label)) {
                        // Loading hides and the timeout cancels before the result is checked, for
                        // success and failure alike.
                        changeState(2);
                        boolean bResult = XmlDevice.parseReqIsSuccess(document, s8arrLabels);
                        if (bResult) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // For example, tapping Stay while disarmed sets the pending state to
                            // 2. A successful reply sets state 2 and draws stay, while a failed
                            // one leaves state 1 on screen.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetTemperature".equals(s8Label)) {
                        boolean bResult = XmlDevice.parseReqIsSuccess(document, s8arrLabels);
                        if (bResult) {
                            // The value is shown with a ℃ suffix; an empty value leaves the
                            // previous text.
                            String temperature = XmlDevice.getStrValue((String) XmlDevice.parseThird(document).get("Temperature"));
                            if (!TextUtils.isEmpty(temperature)) {
                                m_tvTemperature.setText(temperature + "℃");
                            }
                        }
                    }
                    break;

                // Posted by TimeoutTask 15 seconds after a request with no reply; loading ends and
                // a timeout tip shows.
                case MsgDefined.CMD_TIME_OUT:
                    // 请求超时
                    changeState(2);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction())) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32State = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Acts only for the shown host and only when the intent carries a state, since -1
                // is the default for a missing extra.
                if (m_strDevId.equals(strDevId) && s32State != -1) {
                    m_s32AlarmState = s32State;
                    setDevStateUI(m_s32AlarmState);
                    // The side list is refreshed so its entry shows the new state as well.
                    m_devListFragment.updateListView();
                }
            }
        }
    };

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    private void registerBroadcastReceiver() {
        String[] actionArr = new String[]{
                "ACTION_UPDATE_ALARM_STATUS"};

        BroadcastReceiverUtil.initBroadcastReceiver(this, actionArr, m_broadcastReceiver);
    }

    /**
     * 超时处理
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and m_handler does the UI work.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * 更新等待框
     *
     * @param s32ShowWait 显示等待设置：1.显示等待  2.取消等待
     */
    private void changeState(int s32ShowWait) {
        // 1 shows waiting and 2 ends it; any other value does nothing.
        switch (s32ShowWait) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                // A running timeout is cancelled first, so at most one timeout is pending.
                if (null != m_timeoutTask || null != m_timer)
                    stopTimeTask();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000L);
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * Can be called repeatedly; each field is nulled after it is cancelled, so later calls skip
     * it.
     */
    private void stopTimeTask() {
        if (null != m_timeoutTask) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
    }

}
