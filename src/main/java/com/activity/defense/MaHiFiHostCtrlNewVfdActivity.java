/*
 * Runs a control screen for one networked HiFi host that also shows and sets its alarm state (arm,
 * disarm, stay). onCreate reads the device map from the intent and registers m_handler with the
 * NetManage singleton. It then sends a GetHiFiStatus request and draws the stored alarm state.
 * Button clicks send CtrlHiFi key codes or SetAlarmStatus commands through reqTap. XML replies
 * come back to m_handler and are routed by their last label, while broadcasts push alarm changes
 * and JSON status for this device. All of these write into m_hiFiHostInfo, which updateStatus and
 * setDevStateUI render. Every request calls changeState(1), which starts a loading animation and a
 * 15-second timeout; a reply or the timeout calls changeState(2).
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.panel.b2c.MaHiFiHostSettingActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * <p>
 * 类功能描述：控制主机ＨｉＦｉ逻辑处理页面，用于新ＶＦＤ主机
 * </p>
 */
public class MaHiFiHostCtrlNewVfdActivity extends MaBaseActivity {

    private boolean m_bIsShareDev;               // 判断当前设备是否是被分享的设备
    private ImageView m_ivDefense;               // 显示当前设备的防区状态
    private TextView m_tvDefense;                // 显示当前设备防区状态的文本
    private LinearLayout m_llRoot;               // 根布局文件
    /**
     * Frame animation taken from the background of m_ivLoading; changeState starts and stops it.
     */
    private AnimationDrawable m_loadAnim;
    private ProgressBar m_pbVolumeProgress;      // 显示当前设备的音量状态
    private ImageView m_ivLoading;               // 加载动画图片
    private ImageView m_ivGsm;                   // 显示ＧＳＭ信号强度
    private ImageView m_ivWifi;                  // 显示ＷＩＦＩ信号强度
    private ImageButton m_ibtnPower;             // 打开/关闭主机电源
    private ImageView m_ibtnPlay;                // 播放/停止
    private ImageButton m_ibtnSilent;            // 控制静音按键
    private ImageButton m_ibtnBluetooth;         // 蓝牙模式
    private ImageButton m_ibtnUsb;               // USB模式
    private ImageButton m_ibtnRadio;             // 调频模式（收音机）
    private ImageButton m_ibtnCd;                // 切换至ＣＤ模式
    private ImageButton m_ibtnTv;                // 切换到显示器模式
    private ImageButton m_ibtnRecorder;          // 切换到录音机模式
    private ImageButton m_ibtn3d;                // 开启/取消3D效果
    private ImageButton m_ibtnSub;               // 开启/取消Sub
    private ImageButton m_ibtnTf;                // 切换至tf卡模式
    /**
     * Serialized device map passed in as "IT_HMDATA"; the share flag, device id, alarm state and
     * device type are read from it.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Last known host state, shared by the reply handler, the broadcast receiver and both render
     * methods.
     */
    private HiFiHostInfo m_hiFiHostInfo;
    private String m_strDevId;                   // 当前设备的设备ｉｄ(回调数据判断采用)
    /**
     * Timer and task for the pending request's timeout; changeState(1) creates them and
     * stopTimeTask cancels them and sets them to null.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    /**
     * Holds the state a defense button asked for; it is copied into alarmStatus only when the
     * SetAlarmStatus reply reports success.
     */
    private int m_s32AlarmStateTemp;             // 临时设防状态

    /**
     * Key codes sent as the KeyValue parameter of CtrlHiFi. Power has separate open and close
     * codes, and the click handler picks one from the last known power state.
     */
    private final int HIFI_HOST_KEY_POWER_OPEN = 1;
    private final int HIFI_HOST_KEY_POWER_CLOSE = 2;
    private final int HIFI_HOST_KEY_BLUETOOTH = 3;
    private final int HIFI_HOST_KEY_USB = 4;
    private final int HIFI_HOST_KEY_FM = 5;
    private final int HIFI_HOST_KEY_VCD = 6;
    private final int HIFI_HOST_KEY_TV = 7;
    private final int HIFI_HOST_KEY_AUX = 8;
    private final int HIFI_HOST_KEY_TF = 9;
    private final int HIFI_HOST_KEY_3D = 10;
    private final int HIFI_HOST_KEY_SUB = 11;
    private final int HIFI_HOST_KEY_SILENT = 12;
    private final int HIFI_HOST_KEY_ADD_VOLUME = 13;
    private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 14;
    private final int HIFI_HOST_KEY_LAST = 15;
    private final int HIFI_HOST_KEY_NEXT = 16;
    private final int HIFI_HOST_KEY_PLAY = 17;
    private final int HIFI_HOST_KEY_SEARCH = 22;

    /**
     * Values of soundEffects that updateStatus checks; any other value greys out both the 3D and
     * SUB buttons.
     */
    private final int HIFI_SOUND_EFFECTS_3D = 1;
    private final int HIFI_SOUND_EFFECTS_SUB = 2;

    /**
     * Values of connectType; updateStatus lights only the mode button that matches, and an
     * unmatched value leaves all of them grey.
     */
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0;
    private final int HIFI_CONNECT_TYPE_USB = 1;
    private final int HIFI_CONNECT_TYPE_FM = 2;
    private final int HIFI_CONNECT_TYPE_DVD = 3;
    private final int HIFI_CONNECT_TYPE_TV = 4;
    private final int HIFI_CONNECT_TYPE_AUX = 5;
    private final int HIFI_CONNECT_TYPE_TF = 6;

    /**
     * Order matters here: the views must be looked up before setDevStateUI and updateStatus touch
     * them, and the handler is registered before reqGetHiFiStatus so the reply can reach this
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_hifi_host_ctrl_new_vfd);

        /** 获取意图数据 */
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");

        /** 是否是共享的设备：含有FromAccount字段来源的则为共享设备 */
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        /** 设备ＩＤ */
        m_strDevId = (String) m_hmData.get("DevId");

        // 设置界面监听
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        // The settings button is shown only for a device that is not shared and when permission
        // check 66 passes; INVISIBLE keeps its space in the layout.
        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).
                setVisibility((!m_bIsShareDev && JurisdictionUtil.checkJurisdictionCode(66)) ? View.VISIBLE : View.INVISIBLE);
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // Clears the foreground image so the animated background is visible; the cast below needs
        // loading_anim to be a frame animation resource.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);

        m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);

        ViewUtil.setViewListener(this, R.id.ll_arm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onDefenseClickListener);

        m_ibtnPower = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_power, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        // The same play key (17) is sent for both play and pause; only the icon tracks isPlay.
        m_ibtnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.ibtn_search, m_onClickListener);

        m_ibtnBluetooth = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);
        m_ibtnUsb = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);
        m_ibtnRadio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_radio, m_onClickListener);
        m_ibtnCd = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_cd, m_onClickListener);
        m_ibtnTv = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_tv, m_onClickListener);
        m_ibtnRecorder = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_recorder, m_onClickListener);
        m_ibtn3d = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);
        m_ibtnSub = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);
        m_ibtnTf = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_tf, m_onClickListener);

        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);

        /** 初始化防区状态 */
        m_hiFiHostInfo = new HiFiHostInfo();
        // The value is passed through String.valueOf, so any stored type is turned into text
        // before it is parsed into an alarm state code.
        m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));

        // 注册回调
        NetManage.getSingleton().registerHandler(m_handler);

        /** 请求硬件动态属性并设置设备状态UI */
        reqGetHiFiStatus();

        // Shows the alarm state from the intent straight away, without waiting for a network
        // reply.
        setDevStateUI(m_hiFiHostInfo.alarmStatus);

        /** 注册广播 */
        registerBroadcastReceiver();
    }

    /**
     * Registers the handler again each time the screen comes back to the front, for example after
     * returning from the settings screen.
     */
    @Override
    protected void onResume() {
        // 注册回调
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // One action carries a plain alarm state change, and the other carries a JSON status
        // report for a sub-device.
        String[] strActionArray = new String[]{"ACTION_UPDATE_ALARM_STATUS", "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strActionArray, m_broadcastReceiver);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        // Both branches drop messages for other devices by comparing against m_strDevId. Calling
        // equals on m_strDevId means a missing extra simply fails the test.
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
                /** 处理防区状态选择界面 */
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // -1 is the default when the extra is missing, and it is ignored below.
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32AlarmStatus != -1) {
                    m_hiFiHostInfo.alarmStatus = s32AlarmStatus;
                    setDevStateUI(m_hiFiHostInfo.alarmStatus);
                }
            } else if (strAction.equals("ACTION_SUB_DEV_ALARM_JSON")) {
                String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    // Expected shape:
                    // {"Id":"<devId>","Status":{"Power":1,"Play":0,"Type":2,"ConnectStatus":1,"SoundEffects":1,"Silent":0,"Volume":12}}.
                    JSONObject jsonObject = new JSONObject(strAlarmInfo);
                    String strId = jsonObject.getString("Id");
                    JSONObject jsonStatusObject = jsonObject.getJSONObject("Status");
                    // A null or missing Power entry means the report is not HiFi status, so it is
                    // skipped.
                    if (m_strDevId.equals(strId) && !jsonStatusObject.isNull("Power")) {
                        // If a later key is missing, getInt throws and the catch below runs.
                        // Fields assigned before that key keep their new values, and updateStatus
                        // is not called.
                        m_hiFiHostInfo.isOpenPower = jsonStatusObject.getInt("Power") == 1;
                        m_hiFiHostInfo.isPlay = jsonStatusObject.getInt("Play") == 1;
                        m_hiFiHostInfo.connectType = jsonStatusObject.getInt("Type");
                        m_hiFiHostInfo.isConnectSound = jsonStatusObject.getInt("ConnectStatus") == 1;
                        m_hiFiHostInfo.soundEffects = jsonStatusObject.getInt("SoundEffects");
                        m_hiFiHostInfo.isSilent = jsonStatusObject.getInt("Silent") == 1;
                        m_hiFiHostInfo.volume = jsonStatusObject.getInt("Volume");
                        // Gsm and Wifi are not in this report, so the icons redraw with the values
                        // from the last status reply.
                        updateStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Maps each defense view to a pending state code (3 arm, 1 disarm, 2 stay, as listed in
     * HiFiHostInfo) and a command string, for example "TYP,ARM|0". This listener has no click
     * throttle.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strDevStatus = null;
            switch (v.getId()) {
                case R.id.ll_arm:
                    m_s32AlarmStateTemp = 3;
                    strDevStatus = "TYP,ARM|" + 0;
                    break;
                case R.id.ll_disarm:
                    m_s32AlarmStateTemp = 1;
                    strDevStatus = "TYP,DISARM|" + 1;
                    break;
                case R.id.ll_stay:
                    m_s32AlarmStateTemp = 2;
                    strDevStatus = "TYP,STAY|" + 2;
                    break;
                default:
                    break;
            }

            // A view that matches no case sends nothing and starts no loading indicator.
            if (strDevStatus == null) {
                return;
            }

            /** 设置主机防区状态 */
            HashMap<String, String> hmParaJson = new HashMap<>();
            hmParaJson.put("DevStatus", strDevStatus);
            // Wraps the DevStatus parameter into a SetAlarmStatus message for this device, sent as
            // a smart command.
            byte[] messageBuffer = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmParaJson);
            NetManage.getSingleton().reqTap(messageBuffer, MsgDefined.CMD_CMS_SMART_CMD);
            // Starts the loading indicator and the 15-second timeout; the reply or CMD_TIME_OUT
            // stops them.
            changeState(1);
        }
    };

    /**
     * 点击监听
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        // Minimum gap in milliseconds between accepted clicks.
        private final int MIN_CLICK_DELAY_TIME = 1000;

        // One timestamp is shared by every button on this listener, so a click on any of them
        // blocks all of them, back included, for one second.
        private long s64LastClickTime = 0;

        @Override
        public void onClick(View v) {
            long s64CurClickTime = Calendar.getInstance().getTimeInMillis();

            // Example: with the last accepted click at 4500 ms, a click at 5000 ms (gap 500) is
            // ignored and one at 5600 ms (gap 1100) is accepted. The first click always passes
            // because the stored time starts at 0.
            if ((s64CurClickTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                s64LastClickTime = s64CurClickTime;
            } else {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_setting:
                    Intent it = new Intent(MaHiFiHostCtrlNewVfdActivity.this, MaHiFiHostSettingActivity.class);
                    it.putExtra("IT_DEV_ID", m_strDevId);
                    // DevType is read from the intent map and parsed to a long for the settings
                    // screen.
                    it.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                    startActivity(it);
                    break;
                case R.id.ibtn_power: {
                    // Sends close when the host is thought to be on, and open otherwise.
                    // isOpenPower changes only on a status reply or broadcast, not on the CtrlHiFi
                    // reply.
                    reqCtrlHiFi(m_hiFiHostInfo.isOpenPower ? HIFI_HOST_KEY_POWER_CLOSE : HIFI_HOST_KEY_POWER_OPEN);
                }
                break;
                case R.id.ibtn_last:
                    reqCtrlHiFi(HIFI_HOST_KEY_LAST);
                    break;
                case R.id.ibtn_add_volume:
                    reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
                    break;
                case R.id.ibtn_pause:
                    reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
                    break;
                case R.id.ibtn_volume_reduction:
                    reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
                    break;
                case R.id.ibtn_silent:
                    reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
                    break;
                case R.id.ibtn_next:
                    reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
                    break;
                case R.id.ibtn_bluetooth:
                    reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
                    break;
                case R.id.ibtn_usb:
                    reqCtrlHiFi(HIFI_HOST_KEY_USB);
                    break;
                case R.id.ibtn_radio:
                    reqCtrlHiFi(HIFI_HOST_KEY_FM);
                    break;
                case R.id.ibtn_cd:
                    reqCtrlHiFi(HIFI_HOST_KEY_VCD);
                    break;
                case R.id.ibtn_tv:
                    reqCtrlHiFi(HIFI_HOST_KEY_TV);
                    break;
                case R.id.ibtn_recorder:
                    reqCtrlHiFi(HIFI_HOST_KEY_AUX);
                    break;
                case R.id.ibtn_3d:
                    reqCtrlHiFi(HIFI_HOST_KEY_3D);
                    break;
                case R.id.ibtn_sub:
                    reqCtrlHiFi(HIFI_HOST_KEY_SUB);
                    break;
                case R.id.ibtn_tf:
                    reqCtrlHiFi(HIFI_HOST_KEY_TF);
                    break;
                case R.id.ibtn_search:
                    reqCtrlHiFi(HIFI_HOST_KEY_SEARCH);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 回调监听
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        // The handler is built during field setup, on the activity's thread, so the TimeoutTask's
        // message is handled on the UI thread.
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stuDoc = (StructDocument) msg.obj;
                    Document doc = stuDoc.getDocument();
                    String[] arrLabels = stuDoc.getArrayLabels();
                    // The last label names the command the reply answers, for example
                    // "GetHiFiStatus".
                    String strLabel = arrLabels[arrLabels.length - 1];
                    // Any XML reply, whatever its label, hides the loading indicator and cancels
                    // the pending timeout.
                    changeState(2);
                    if ("CtrlHiFi".equals(strLabel)) {
                        /** 这里不做处理 */
                    } else if ("GetHiFiStatus".equals(strLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrLabels)) {
                            // Maps each returned tag name to its text; each field below is read by
                            // the same name requested in reqGetHiFiStatus.
                            HashMap<String, String> lab2s = XmlDevice.parseThird(doc);
                            /** 开关机 */
                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(lab2s.get("Power")) == 1;
                            /** 播放/暂停 */
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(lab2s.get("Play")) == 1;
                            /** 当前工作模式 */
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(lab2s.get("Type"));
                            /** 是否已连接制定的模式 */
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(lab2s.get("ConnectStatus")) == 1;
                            /** 当前声音效果 */
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(lab2s.get("SoundEffects"));
                            /** 静音  */
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(lab2s.get("Silent")) == 1;
                            /** 音量 */
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(lab2s.get("Volume"));
                            /** Gsm 信号强度 */
                            m_hiFiHostInfo.gsm = XmlDevice.getS32Value(lab2s.get("Gsm"));
                            /** Wifi 信号强度 */
                            m_hiFiHostInfo.wifi = XmlDevice.getS32Value(lab2s.get("Wifi"));
                            //刷新状态
                            updateStatus();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Applies the state chosen by the last defense button only after the
                            // host confirms it.
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                // Sent by TimeoutTask 15 seconds after changeState(1) if no reply has cancelled
                // the timer first.
                case MsgDefined.CMD_TIME_OUT:
                    // No reply within the timeout: hide the indicator and report the failure.
                    changeState(2);
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage as well.
            return false;
        }
    });

    /**
     * 设置设备状态
     */
    private void setDevStateUI(int s32DevState) {
        // Resets the pending state to the state shown, so it always matches the display until a
        // defense button changes it.
        m_s32AlarmStateTemp = s32DevState;
        // 1, 2 and 3 map to disarm, stay and arm; 0 or any other code shows the unknown icon, text
        // and background.
        switch (s32DevState) {
            case 1:
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                break;
            case 3:
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                break;
            case 2:
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                break;
            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
        }
    }

    /**
     * <p>
     * 方法功能描述：控制主机
     * </p>
     */
    private void reqCtrlHiFi(int s32CtrlKey) {
        // The indicator and timer start before sending, so a reply that arrives quickly still
        // finds them and can stop them.
        changeState(1);
        HashMap<String, String> hmParaJson = new HashMap<>();
        // The key code is stored as text through setS32Value, e.g. 13 for volume up.
        hmParaJson.put("KeyValue", XmlDevice.setS32Value(s32CtrlKey));
        byte[] messageBuffer = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", hmParaJson);
        NetManage.getSingleton().reqTap(messageBuffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * <p>
     * 方法功能描述：获取HIFI动态属性
     * </p>
     */
    private void reqGetHiFiStatus() {
        changeState(1);
        // Requests nine status fields; the GetHiFiStatus branch of the handler reads each of them
        // back by the same name.
        String[] lab2s = new String[]{"Power", "Play", "Type", "ConnectStatus", "SoundEffects", "Silent", "Volume", "Gsm", "Wifi"};
        byte[] messageBuffer = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus", lab2s);
        NetManage.getSingleton().reqTap(messageBuffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * <p>
     * 方法功能描述：更新属性信息
     * </p>
     */
    private void updateStatus() {
        /** 播放/暂停 */
        m_ibtnPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.ic_play_new : R.drawable.ic_stop_new);

        /** 静音 */
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.ic_mute_new : R.drawable.ic_mute_open_new);

        // Only 0 to 32 is shown as is. Example: volume 20 shows 20, while -1 or 40 both show 0.
        if (m_hiFiHostInfo.volume < 0) {
            m_pbVolumeProgress.setProgress(0);
        } else if (m_hiFiHostInfo.volume > 32) {
            m_pbVolumeProgress.setProgress(0);
        } else {
            m_pbVolumeProgress.setProgress(m_hiFiHostInfo.volume);
        }
        /** 3D和sub效果 */
        switch (m_hiFiHostInfo.soundEffects) {
            case HIFI_SOUND_EFFECTS_3D:
                m_ibtn3d.setImageResource(R.drawable.ic_3d_new);
                m_ibtnSub.setImageResource(R.drawable.ic_sub_gray);
                break;
            case HIFI_SOUND_EFFECTS_SUB:
                m_ibtn3d.setImageResource(R.drawable.ic_3d_gray);
                m_ibtnSub.setImageResource(R.drawable.ic_sub_new);
                break;
            default:
                m_ibtn3d.setImageResource(R.drawable.ic_3d_gray);
                m_ibtnSub.setImageResource(R.drawable.ic_sub_gray);
                break;
        }

        /** 播放模式 */
        m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_gray);
        m_ibtnUsb.setImageResource(R.drawable.ic_usb_gray);
        m_ibtnRadio.setImageResource(R.drawable.ic_radio_gray);
        m_ibtnCd.setImageResource(R.drawable.ic_cd_gray);
        m_ibtnTv.setImageResource(R.drawable.ic_tv_gray);
        m_ibtnRecorder.setImageResource(R.drawable.ic_audio_gray);
        m_ibtnTf.setImageResource(R.drawable.ic_tf_gray);
        switch (m_hiFiHostInfo.connectType) {
            case HIFI_CONNECT_TYPE_BLUETOOTH:
                m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_new);
                break;
            case HIFI_CONNECT_TYPE_USB:
                m_ibtnUsb.setImageResource(R.drawable.ic_usb_new);
                break;
            case HIFI_CONNECT_TYPE_FM:
                m_ibtnRadio.setImageResource(R.drawable.ic_radio_new);
                break;
            case HIFI_CONNECT_TYPE_DVD:
                m_ibtnCd.setImageResource(R.drawable.ic_cd_new);
                break;
            case HIFI_CONNECT_TYPE_TV:
                m_ibtnTv.setImageResource(R.drawable.ic_tv_new);
                break;
            case HIFI_CONNECT_TYPE_AUX:
                m_ibtnRecorder.setImageResource(R.drawable.ic_audio_new);
                break;
            case HIFI_CONNECT_TYPE_TF:
                m_ibtnTf.setImageResource(R.drawable.ic_tf_new);
                break;
            default:
                break;
        }

        /** ＧＳＭ信号强度 */
        switch (m_hiFiHostInfo.gsm) {
            case 0:
                m_ivGsm.setImageResource(R.drawable.sign_10);
                break;
            case 1:
                m_ivGsm.setImageResource(R.drawable.sign_11);
                break;
            case 2:
                m_ivGsm.setImageResource(R.drawable.sign_12);
                break;
            case 3:
                m_ivGsm.setImageResource(R.drawable.sign_13);
                break;
            case 4:
                m_ivGsm.setImageResource(R.drawable.sign_14);
                break;
            default:
                m_ivGsm.setImageResource(R.drawable.sign_15);
                break;
        }

        /** Wifi 信号强度 */
        switch (m_hiFiHostInfo.wifi) {
            case 0:
                m_ivWifi.setImageResource(R.drawable.wifi_10);
                break;
            case 1:
                m_ivWifi.setImageResource(R.drawable.wifi_11);
                break;
            case 2:
                m_ivWifi.setImageResource(R.drawable.wifi_12);
                break;
            case 3:
                m_ivWifi.setImageResource(R.drawable.wifi_13);
                break;
            default:
                m_ivWifi.setImageResource(R.drawable.wifi_14);
                break;
        }
    }

    // 修改状态
    private void changeState(int nState) {
        // 1 means a request is in flight: show the animation and arm a timeout. 2 means it has
        // finished: hide the animation and cancel the timeout. Other values do nothing.
        switch (nState) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // 15 * 1000 = 15000 ms before TimeoutTask posts CMD_TIME_OUT.
                m_timer.schedule(m_timeoutTask, 15 * 1000);
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the task, then the timer, and sets both to null, so a second call does nothing.
     */
    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    // 超时任务
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Holds the last known host state. alarmStatus uses 0 to 3, volume is shown only in 0 to 32,
     * gsm has distinct icons for 0 to 4 and wifi for 0 to 3.
     */
    class HiFiHostInfo {
        int alarmStatus;        // 局域网设备防区状态[0-未知；1-撤防；2-留守；3-布防]
        boolean isOpenPower;    // 电源开关状态[true-开；false-关]
        boolean isPlay;         // 播放/暂停[true-播放；false-暂停]
        int connectType;        // 连接模式 [0-蓝牙；1-USB；2-调频；3-DVD；4-电视；5-音频；6-Tf卡；]
        boolean isConnectSound; // [true-有设备；false-无设备]
        int soundEffects;       // 声音效果[1-3D；2-SUB；其他-无效果]
        boolean isSilent;       // 静音状态[true-静音；false-非静音]
        int volume;             // 当前音量
        int gsm;                // Gsm 信号强度
        int wifi;               // Wifi 信号强度
    }

    /**
     * Unregisters the receiver and cancels any pending timeout, so no CMD_TIME_OUT reaches the
     * handler after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (null != m_broadcastReceiver) {
            unregisterReceiver(m_broadcastReceiver);
        }
        if(m_timeoutTask != null){
            stopTimeTask();
        }
        super.onDestroy();
    }
}
