/*
 * Drives a control screen for one audio host device that also carries an alarm arm mode. onCreate
 * reads the device id and starting alarm state from the intent map, registers m_handler with the
 * NetManage singleton and sends a status query. Button clicks then send key or alarm-mode requests
 * the same way, and replies come back on m_handler, where the last array label says which request
 * is being answered. A broadcast receiver pushes alarm and status updates for the same device id.
 * Each request calls changeState(1), which shows a loading animation and arms a 15-second timer; a
 * reply or the timeout calls changeState(2) to hide it again.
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
 * 功    能：Hifi主机操作界面
 */
public class MaHiFiMiniHostCtrlNewActivity extends MaBaseActivity {


    /**
     * Latest known device status, filled from a GetHiFiStatus reply or a status broadcast and
     * drawn by updateStatus and setDevStateUI.
     */
    private HiFiHostInfo m_hiFiHostInfo;
    private ImageButton m_ibtnAux;
    private ImageButton m_ibtn3d;
    private ImageButton m_ibtnSub;
    private ImageView m_ivGsm;
    private ImageView m_ivWifi;
    private ImageButton m_ibtnBluetooth;
    private ImageButton m_ibtnUsb;
    private ImageView m_ibtnPlay;
    private ImageButton m_ibtnSilent;
    private ProgressBar m_pbVolumeProgress;

    private ImageView m_ivLoading;     // 加载动画
    /**
     * Taken from m_ivLoading's background in onCreate; started and stopped only through
     * changeState.
     */
    private AnimationDrawable m_loadAnim;

    // 定时器超时任务
    private TimeoutTask m_timeoutTask;
    /**
     * Created anew by each changeState(1) and cancelled and set to null by stopTimeTask; its task
     * posts CMD_TIME_OUT to m_handler after 15 seconds.
     */
    private Timer m_timer;

    /**
     * Holds the mode the last arm, disarm or stay click asked for (3, 1 or 2), copied into
     * alarmStatus only when a SetAlarmStatus reply succeeds; setDevStateUI also overwrites it with
     * whatever state it draws.
     */
    private int m_s32AlarmStateTemp;                        // 临时防区状态
    private LinearLayout m_llRoot;
    private ImageView m_ivDefense;
    private TextView m_tvDefense;

    /**
     * Decided by key presence alone; the value under "FromAccount" is never read, and a true value
     * hides the settings button.
     */
    private boolean m_bIsShareDev = false;                  // 是否为分享设备
    private String m_strDevId;                              // 主机ID

    /**
     * Must be non-null: onCreate reads "FromAccount", "DevId" and "AlarmState" from it, and the
     * settings click reads "DevType".
     */
    private HashMap<String, Object> m_hmData;               // 传递进来的数据Map

    // 按键值
    private final int HIFI_HOST_KEY_POWER_OPEN = 1;
    /**
     * Codes in this list go out as the KeyValue field of a CtrlHiFi request through reqCtrlHiFi;
     * m_onClickListener maps each key button to one of them, e.g. volume up sends 13.
     */
    private final int HIFI_HOST_KEY_POWER_CLOSE = 2;
    private final int HIFI_HOST_KEY_BLUETOOTH = 3;
    private final int HIFI_HOST_KEY_USB = 4;
    private final int HIFI_HOST_KEY_FM = 5;
    private final int HIFI_HOST_KEY_VCD = 6;
    private final int HIFI_HOST_KEY_TV = 7;
    private final int HIFI_HOST_KEY_AUX = 8;
    private final int HIFI_HOST_KEY_PSET = 9;
    private final int HIFI_HOST_KEY_3D = 10;
    private final int HIFI_HOST_KEY_SUB = 11;
    private final int HIFI_HOST_KEY_SILENT = 12;
    private final int HIFI_HOST_KEY_ADD_VOLUME = 13;
    private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 14;
    private final int HIFI_HOST_KEY_LAST = 15;
    private final int HIFI_HOST_KEY_NEXT = 16;
    private final int HIFI_HOST_KEY_PLAY = 17;
    private final int HIFI_HOST_KEY_SEARCH = 22;

    // 音效
    private final int HIFI_SOUND_EFFECTS_3D = 1;
    /**
     * updateStatus lights the 3D button for 1, the sub button for 2, and grays both for any other
     * soundEffects value.
     */
    private final int HIFI_SOUND_EFFECTS_SUB = 2;

    // 类型
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0;
    /**
     * updateStatus lights bluetooth for 0, USB for 1 and AUX for 5; the other values leave all
     * three source buttons gray.
     */
    private final int HIFI_CONNECT_TYPE_USB = 1;
    private final int HIFI_CONNECT_TYPE_FM = 2;
    private final int HIFI_CONNECT_TYPE_DVD = 3;
    private final int HIFI_CONNECT_TYPE_TV = 4;
    private final int HIFI_CONNECT_TYPE_AUX = 5;


    /**
     * Sets up views and listeners, then registers m_handler before sending the status query so the
     * reply has somewhere to land; the alarm state passed in the intent is drawn at once without
     * waiting for any reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_hifi_mini_host_ctrl_new);
        // 数据初始化
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount"); // 是否为分享设备
        m_strDevId = (String) m_hmData.get("DevId");                // 获取设备ID

        // 添加后退点击事件和设置点击事件，并控制设置按钮的显示与隐藏
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        // The settings button is hidden with INVISIBLE, keeping its layout space, for shared
        // devices or when the check for permission code 66 fails.
        View ivSettingView = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // 权限判断
        ivSettingView.setVisibility(m_bIsShareDev || !JurisdictionUtil.checkJurisdictionCode(66) ? View.INVISIBLE : View.VISIBLE);

        // 加载界面初始化
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // Clearing the foreground leaves only the background visible; the cast on the next line
        // needs loading_anim to be a frame-animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // 布防模式布局
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        // 布防状态图片
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        // 布防状态文字
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);

        m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);
        // 防区控制点击事件
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onDefenseClickListener);

        // 添加播放、上下首、音量控制，选择模式，搜索点击事件
        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        m_ibtnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_search, m_onClickListener);

        m_ibtnBluetooth = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);
        m_ibtnUsb = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);
        m_ibtnAux = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_aux, m_onClickListener);
        m_ibtn3d = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);
        m_ibtnSub = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);

        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);

        m_hiFiHostInfo = new HiFiHostInfo();
        // String.valueOf turns a missing "AlarmState" entry into the text "null" rather than a
        // null reference, and setDevStateUI shows the unknown state for any result other than 1, 2
        // or 3.
        m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));

        // 初始化网络监听事件
        NetManage.getSingleton().registerHandler(m_handler);

        // 发送GetHiFiStatus
        reqGetHiFiStatus();
        setDevStateUI(m_hiFiHostInfo.alarmStatus);
        // 注册广播接收者
        registerBroadcastReceiver();
    }

    /**
     * Registers m_handler again on every resume, including the first one right after onCreate and
     * each return from the settings screen.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 功		能：注册广播接受者，用于更新数据
     */
    private void registerBroadcastReceiver()
    {
        // Both action strings are matched again by equals in m_broadcastReceiver.onReceive, so
        // they must stay identical in the two places.
        String[] recv = new String[2];
        recv[0] = "ACTION_UPDATE_ALARM_STATUS";
        recv[1] = "ACTION_SUB_DEV_ALARM_JSON";
        BroadcastReceiverUtil.initBroadcastReceiver(this, recv, m_broadcastReceiver);

    }
    /**
     * Applies pushed updates for this device only: an alarm status is taken when IT_DEV_ID matches
     * m_strDevId and a value is present, and a status JSON is applied when its Id matches.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_UPDATE_ALARM_STATUS")) {    // 更新报警状态
                String receiveDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // -1 is the default when IT_ALARM_STATUS is absent, so such intents are ignored
                // like those for another device.
                if (!m_strDevId.equals(receiveDevId) || s32AlarmStatus == -1) {
                    return;
                }
                m_hiFiHostInfo.alarmStatus = s32AlarmStatus;
                setDevStateUI(m_hiFiHostInfo.alarmStatus);
            } else if (action.equals("ACTION_SUB_DEV_ALARM_JSON")) {
                String data = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String Id = jsonObject.getString("Id");
                    JSONObject paramsData = jsonObject.getJSONObject("Status");
                    // getInt throws JSONException on any missing key, and the catch then keeps the
                    // fields already assigned while skipping updateStatus; e.g. with Power and
                    // Play present but Type absent, isOpenPower and isPlay change but the screen
                    // is not redrawn.
                    if (m_strDevId.equals(Id) && !paramsData.isNull("Power")) {
                        m_hiFiHostInfo.isOpenPower = paramsData.getInt("Power") == 1;
                        m_hiFiHostInfo.isPlay = paramsData.getInt("Play") == 1;
                        m_hiFiHostInfo.connectType = paramsData.getInt("Type");
                        m_hiFiHostInfo.isConnectSound = paramsData.getInt("ConnectStatus") == 1;
                        m_hiFiHostInfo.soundEffects = paramsData.getInt("SoundEffects");
                        m_hiFiHostInfo.isSilent = paramsData.getInt("Silent") == 1;
                        m_hiFiHostInfo.volume = paramsData.getInt("Volume");
                        m_hiFiHostInfo.gsm = paramsData.getInt("Gsm");
                        m_hiFiHostInfo.wifi = paramsData.getInt("Wifi");
                        updateStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 功    能: 布防模式点击事件
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        // Maps each mode layout to a code and a DevStatus string: arm gives 3 with "TYP,ARM|0",
        // disarm gives 1, stay gives 2. The screen keeps the old mode until the SetAlarmStatus
        // reply reports success.
        @Override
        public void onClick(View v) {
            String defenseStr = null;
            int viewId = v.getId();

            if (viewId == R.id.ll_arm) {
                m_s32AlarmStateTemp = 3;
                defenseStr = "TYP,ARM|0";
            } else if (viewId == R.id.ll_disarm) {
                m_s32AlarmStateTemp = 1;
                defenseStr = "TYP,DISARM|1";
            } else if (viewId == R.id.ll_stay) {
                m_s32AlarmStateTemp = 2;
                defenseStr = "TYP,STAY|2";
            }

            // A view other than the three modes leaves defenseStr null, so nothing is sent and the
            // loading state is not started.
            if (defenseStr == null) {
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("DevStatus", defenseStr);
            byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", map);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
            changeState(1);
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        // Both fields belong to this one listener shared by all buttons, so a click on any button
        // within 1000 ms of the last accepted click on any button is dropped; e.g. tapping back
        // 500 ms after volume up does nothing.
        private final int MIN_CLICK_DELAY_TIME = 1000;                      // 限制多次点击
        private long s64LastClickTime = 0;                                  // 最后点击时间

        @Override
        public void onClick(View v) {
            long s64CurTime = Calendar.getInstance().getTimeInMillis();
            // The test is strictly greater, so a click exactly 1000 ms later is dropped too; the
            // very first click always passes because the last time starts at 0.
            if (s64CurTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {     // 限制多次点击
                s64LastClickTime = s64CurTime;
                int viewId = v.getId();
                if (viewId == R.id.iv_setting) {                      // 点击主机设置按钮
                    Intent intent = new Intent(MaHiFiMiniHostCtrlNewActivity.this, MaHiFiHostSettingActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    // "DevType" must be in the intent map, or toString throws NullPointerException
                    // here.
                    intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                    startActivity(intent);
                } else if (viewId == R.id.iv_back) {        // 添加返回键
                    finish();
                } else if (viewId == R.id.ibtn_last) {      // 上一首
                    reqCtrlHiFi(HIFI_HOST_KEY_LAST);
                } else if (viewId == R.id.ibtn_add_volume) {// 加音量
                    reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
                } else if (viewId == R.id.ibtn_pause) { // 播放
                    reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
                } else if (viewId == R.id.ibtn_volume_reduction) {// 减音量
                    reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
                } else if (viewId == R.id.ibtn_silent) {// 静音
                    reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
                } else if (viewId == R.id.ibtn_next) {// 下一首
                    reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
                } else if (viewId == R.id.ibtn_bluetooth) {   // 蓝牙
                    reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
                } else if (viewId == R.id.ibtn_usb) {// usb
                    reqCtrlHiFi(HIFI_HOST_KEY_USB);
                } else if (viewId == R.id.ibtn_aux) {// aux
                    reqCtrlHiFi(HIFI_HOST_KEY_AUX);
                } else if (viewId == R.id.ibtn_3d) { // 3d音效
                    reqCtrlHiFi(HIFI_HOST_KEY_3D);
                } else if (viewId == R.id.ibtn_sub) {// 重低音
                    reqCtrlHiFi(HIFI_HOST_KEY_SUB);
                } else if (viewId == R.id.ibtn_search) {// 搜索按钮
                    reqCtrlHiFi(HIFI_HOST_KEY_SEARCH);
                }
            }
        }
    };

    /**
     * 功		能：处理SDK返回的数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        // With no Looper argument the Handler binds to the thread that builds the activity, so
        // CMD_TIME_OUT posted from the Timer thread is handled here on that thread. Returning
        // false lets the Handler's own handleMessage run after this callback.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Arrives from TimeoutTask 15 seconds after the latest changeState(1) unless
                // changeState(2) cancelled the timer first.
                case MsgDefined.CMD_TIME_OUT:  // 超时
                    changeState(2);
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    break;
                case MsgDefined.CMD_XML:  //  数据解析
                    /////////// 数据解析，网络监听事件返回 ///////////
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // The last label names the request being answered, e.g. a status reply ends
                    // with "GetHiFiStatus", and selects the branch below.
                    String reason = arrayLabels[arrayLabels.length - 1];

                    // Every XML reply hides the loading view and cancels the timer, whichever
                    // request it answers.
                    changeState(2);

                    if ("CtrlHiFi".equals(reason)) {
                    } else if ("GetHiFiStatus".equals(reason)) {    // 获取状态信息
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {    // 获取状态成功
                            // 把返回的状态要刷新
                            HashMap<String, String> map = XmlDevice.parseThird(doc);
                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(map.get("Power")) == 1;
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(map.get("Play")) == 1;
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(map.get("Type"));
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(map.get("ConnectStatus")) == 1;
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(map.get("SoundEffects"));
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(map.get("Silent")) == 1;
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(map.get("Volume"));
                            m_hiFiHostInfo.gsm = XmlDevice.getS32Value(map.get("Gsm"));
                            m_hiFiHostInfo.wifi = XmlDevice.getS32Value(map.get("Wifi"));

                            updateStatus();
                        } else {             // 控制失败
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("SetAlarmStatus".equals(reason)) {    // 设置防区状态
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {    // 设置成功
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Takes the mode from the last defense click; if a broadcast drew
                            // another state through setDevStateUI in between, that drawn value is
                            // used instead.
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);
                        } else {             // 控制失败
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 功		能：根据返回data刷新布防状态
     */
    private void setDevStateUI(int s32Data) {
        // Draws icon, text and root background for code 1 (disarm), 2 (stay) or 3 (arm) and the
        // unknown look for anything else, and first resets m_s32AlarmStateTemp to the drawn code.
        m_s32AlarmStateTemp = s32Data;
        switch (s32Data) {
            case 1://撤防
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                break;
            case 2://留守
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                break;
            case 3://布防
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                break;
            default://未知
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                break;
        }
    }

    /**
     * 功		能：发送CtrlHiFi协议
     */
    private void reqCtrlHiFi(int s32KeyValue) {
        // Starts loading and the timeout before sending; a CtrlHiFi reply only hides loading, so
        // the controls are redrawn only by a later status broadcast or status query.
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("KeyValue", XmlDevice.setS32Value(s32KeyValue));
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", map);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 功		能：发送GetHiFiStatus协议，获取HiFi状态
     */
    private void reqGetHiFiStatus() {
        // The nine requested names match the keys the handler reads from the reply map.
        changeState(1);
        byte[] cmdByte = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus",
                new String[]{"Power", "Play", "Type", "ConnectStatus", "SoundEffects", "Silent", "Volume", "Gsm", "Wifi"});
        NetManage.getSingleton().reqTap(cmdByte, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Redraws every control from m_hiFiHostInfo; the volume bar gets values 0 to 32 unchanged and
     * 0 otherwise, e.g. 20 shows 20 while 40 or -1 both show 0.
     */
    private void updateStatus() {
        m_ibtnPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.ic_play_new : R.drawable.ic_stop_new);
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.ic_mute_new : R.drawable.ic_mute_open_new);
        if (m_hiFiHostInfo.volume < 0) {
            m_pbVolumeProgress.setProgress(0);
        } else if(m_hiFiHostInfo.volume > 32) {
            m_pbVolumeProgress.setProgress(0);
        } else {
            m_pbVolumeProgress.setProgress(m_hiFiHostInfo.volume);
        }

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

        // Graying all three source buttons first ensures at most one stays lit; FM, DVD, TV or
        // unlisted types leave all gray.
        m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_gray);
        m_ibtnUsb.setImageResource(R.drawable.ic_usb_gray);
        m_ibtnAux.setImageResource(R.drawable.ic_aux_gray);
        switch (m_hiFiHostInfo.connectType) {
            case HIFI_CONNECT_TYPE_BLUETOOTH:
                m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_new);
                break;
            case HIFI_CONNECT_TYPE_USB:
                m_ibtnUsb.setImageResource(R.drawable.ic_usb_new);
                break;
            case HIFI_CONNECT_TYPE_AUX:
                m_ibtnAux.setImageResource(R.drawable.ic_aux_new);
                break;
        }

        // gsm 0 to 4 picks sign_10 to sign_14 in order; any other value, negatives included, shows
        // sign_15.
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

        // wifi 0 to 3 picks wifi_10 to wifi_13; any other value shows wifi_14.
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

    /**
     * 功		能：加载效果
     */
    private void changeState(int s32Type) {
        // Type 1 starts the animation and a new 15-second timer, type 2 stops both, and any other
        // value does nothing.
        switch (s32Type) {
            case 1:         // 开启加载动画
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();

                // 开启定时器
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // The delay is 15 * 1000 = 15000 ms; the task runs once on the Timer's own thread,
                // so it only posts a message instead of touching views.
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
     * 功		能：说明：取消定时器
     */
    private void stopTimeTask() {
        // Cancels and clears both references, so later calls, such as the one in onDestroy, do
        // nothing.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * 定时器超时任务
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; m_handler moves the timeout onto the handler's thread.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Unregisters the receiver set up in onCreate and cancels a pending timer so no timeout
     * message is posted after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        // 注销广播接收者
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
        super.onDestroy();
    }
    /**
     * Plain holder; each boolean field is true only when its source value equals 1, so any other
     * number counts as false.
     */
    class HiFiHostInfo {
        boolean isOpenPower;
        boolean isPlay;
        int connectType;
        boolean isConnectSound;
        int soundEffects;
        boolean isSilent;
        int volume;

        int gsm;
        int wifi;

        int alarmStatus;
    }
}
