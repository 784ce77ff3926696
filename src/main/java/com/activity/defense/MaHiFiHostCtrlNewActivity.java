/*
 * Shows and controls a HiFi host device together with its alarm mode (arm, stay or disarm).
 * onCreate reads the device map from the intent, binds the views, registers m_handler with
 * NetManage, asks the device for its status and shows the alarm state stored in the map. Button
 * clicks send CtrlHiFi key codes or SetAlarmStatus commands through NetManage.reqTap, and each
 * request calls changeState(1) to show the spinner and start a 15 second timeout. Replies come
 * back to m_handler as CMD_XML messages, which hide the spinner and are routed by their last
 * label; a timeout arrives as CMD_TIME_OUT. Broadcasts also push alarm status and JSON status into
 * the shared HiFiHostInfo, which updateStatus and setDevStateUI draw.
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

public class MaHiFiHostCtrlNewActivity extends MaBaseActivity {

    /**
     * Key codes sent as the KeyValue of a CtrlHiFi command; power sends 1 or 2 depending on the
     * last known isOpenPower.
     */
    private final int HIFI_HOST_KEY_POWER_OPEN = 1;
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
    private final int HIFI_HOST_KEY_TF = 18;
    private final int HIFI_HOST_KEY_SEARCH = 22;

    /**
     * Values of soundEffects that updateStatus highlights; any other value greys both the 3D and
     * sub buttons.
     */
    private final int HIFI_SOUND_EFFECTS_3D = 1;
    private final int HIFI_SOUND_EFFECTS_SUB = 2;

    /**
     * Values of connectType that pick which source button updateStatus highlights; any other value
     * leaves every source button grey.
     */
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0;
    private final int HIFI_CONNECT_TYPE_USB = 1;
    private final int HIFI_CONNECT_TYPE_FM = 2;
    private final int HIFI_CONNECT_TYPE_DVD = 3;
    private final int HIFI_CONNECT_TYPE_TV = 4;
    private final int HIFI_CONNECT_TYPE_AUX = 5;
    /**
     * Device id taken from "DevId" in the intent map; it addresses every command and filters
     * incoming broadcasts.
     */
    private String m_strDevId;
    private HashMap<String, Object> m_hmData;
    /**
     * Timer and task pair created by changeState(1) and released by stopTimeTask.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    /**
     * Device state written by the handler and the broadcast receiver and read when the UI is
     * redrawn.
     */
    private HiFiHostInfo m_hiFiHostInfo;
    /**
     * True when the intent map has a "FromAccount" key; a shared device never shows the settings
     * button.
     */
    private boolean m_bIsShareDev;

    // 安防需要布局
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivDefense;
    private TextView m_tvDefense;
    private LinearLayout m_llRoot;
    /**
     * Holds the state picked by a defense click until the SetAlarmStatus reply succeeds, and only
     * then is it copied into m_hiFiHostInfo; setDevStateUI also overwrites it with whatever it
     * draws.
     */
    private int m_s32AlarmStateTemp;// 上一次的状态记录

    private ProgressBar m_pbVolumeProgress;

    private ImageButton m_ibtnPower;
    private ImageButton m_ibtnSilent;
    private ImageView m_ibtnPlay;
    private ImageButton m_ibtnSub;
    private ImageButton m_ibtn3d;
    private ImageButton m_ibtnBluetooth;
    private ImageButton m_ibtnUsb;
    private ImageButton m_ibtnRadio;
    private ImageButton m_ibtnCd;
    private ImageButton m_ibtnTv;
    private ImageButton m_ibtnRecorder;
    private ImageView m_ivGsm;
    private ImageView m_ivWifi;

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // An alarm status update is applied only when the device id matches and the status
            // extra is present, since -1 is the default used when it is missing.
            if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32Status = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32Status != -1) {
                    m_hiFiHostInfo.alarmStatus = s32Status;
                    setDevStateUI(m_hiFiHostInfo.alarmStatus);
                }
            } else if (strAction.equals("ACTION_SUB_DEV_ALARM_JSON")) {
                String strJson = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject info = new JSONObject(strJson);
                    String id = info.getString("Id");
                    JSONObject statusObject = info.getJSONObject("Status");
                    // Only a status object for this device that has a Power key is applied; Gsm
                    // and Wifi are not in this path, so they keep their last values. A missing key
                    // among the others makes getInt throw, the catch below only logs it, and the
                    // fields set before that point stay changed.
                    if (m_strDevId.equals(id) && !statusObject.isNull("Power")) {
                        m_hiFiHostInfo.isOpenPower = statusObject.getInt("Power") == 1;
                        m_hiFiHostInfo.isPlay = statusObject.getInt("Play") == 1;
                        m_hiFiHostInfo.connectType = statusObject.getInt("Type");
                        m_hiFiHostInfo.isConnectSound = statusObject.getInt("ConnectStatus") == 1;
                        m_hiFiHostInfo.soundEffects = statusObject.getInt("SoundEffects");
                        m_hiFiHostInfo.isSilent = statusObject.getInt("Silent") == 1;
                        m_hiFiHostInfo.volume = statusObject.getInt("Volume");
                        updateStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_hifi_host_ctrl_new);
        // The intent must carry IT_HMDATA; the next line dereferences the map straight away.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra(
                "IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        m_strDevId = (String) m_hmData.get("DevId");

        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        View m_ivSetting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // The settings button is visible only for a device that is not shared and when
        // checkJurisdictionCode(66) returns true; otherwise it is INVISIBLE, so it still keeps its
        // space in the layout.
        m_ivSetting.setVisibility(!m_bIsShareDev && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);

        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // A transparent foreground lets the animated background show; the background is kept as an
        // AnimationDrawable so changeState can start and stop it.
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

        m_ibtnPower = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_power,
                m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        // The pause button is cast to ImageButton but stored as ImageView, because updateStatus
        // only needs setImageResource.
        m_ibtnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent,
                m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_search, m_onClickListener);
        m_ibtnBluetooth = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_bluetooth,
                m_onClickListener);
        m_ibtnUsb = (ImageButton) ViewUtil
                .setViewListener(this, R.id.ibtn_usb, m_onClickListener);
        m_ibtnRadio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_radio,
                m_onClickListener);
        m_ibtnCd = (ImageButton) ViewUtil
                .setViewListener(this, R.id.ibtn_cd, m_onClickListener);
        m_ibtnTv = (ImageButton) ViewUtil
                .setViewListener(this, R.id.ibtn_tv, m_onClickListener);
        m_ibtnRecorder = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_recorder,
                m_onClickListener);
        m_ibtn3d = (ImageButton) ViewUtil
                .setViewListener(this, R.id.ibtn_3d, m_onClickListener);
        m_ibtnSub = (ImageButton) ViewUtil
                .setViewListener(this, R.id.ibtn_sub, m_onClickListener);
        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);

        m_hiFiHostInfo = new HiFiHostInfo();
        // String.valueOf turns a missing "AlarmState" into the text "null" instead of failing
        // before the conversion.
        m_hiFiHostInfo.alarmStatus = XmlDevice
                .changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));

        // The handler is registered before the status request is sent, so the reply can reach it.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetHiFiStatus();
        // Shows the cached alarm state at once; a broadcast or a successful SetAlarmStatus reply
        // replaces it later.
        setDevStateUI(m_hiFiHostInfo.alarmStatus);
        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // Repeats the registration from onCreate each time the activity comes back to the
        // foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void registerBroadcastReceiver() {
        // Both actions go to the one receiver, which tells them apart by the intent action.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                        "ACTION_UPDATE_ALARM_STATUS",
                        "ACTION_SUB_DEV_ALARM_JSON"},
                m_broadcastReceiver);
    }

    // 设置界面显示
    private void setDevStateUI(int s32AlarmStateTemp) {
        m_s32AlarmStateTemp = s32AlarmStateTemp;
        // Maps 3 to arm, 2 to stay and 1 to disarm; any other value, such as -1 or 0, shows the
        // unknown icon, text and background.
        switch (s32AlarmStateTemp) {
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
            case 1:
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                break;
            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                break;
        }
    }

    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each defense view sets a pending state and the matching command text; a click from
            // any other view leaves the text null and sends nothing.
            String strStatusTemp = null;
            int iId = v.getId();
            if (iId == R.id.ll_arm) {
                m_s32AlarmStateTemp = 3;
                strStatusTemp = "TYP,ARM|0";
            } else if (iId == R.id.ll_disarm) {
                m_s32AlarmStateTemp = 1;
                strStatusTemp = "TYP,DISARM|1";
            } else if (iId == R.id.ll_stay) {
                m_s32AlarmStateTemp = 2;
                strStatusTemp = "TYP,STAY|2";
            }
            if (strStatusTemp == null) {
                return;
            }

            // 发送布撤防指令
            HashMap<String, String> values = new HashMap<String, String>();
            // The chosen text is sent unchanged as the DevStatus value.
            values.put("DevStatus", strStatusTemp);

            byte[] bCmd = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", values);
            NetManage.getSingleton().reqTap(bCmd, MsgDefined.CMD_CMS_SMART_CMD);
            // Only the spinner and timeout start here; the shown state changes when m_handler gets
            // a successful SetAlarmStatus reply.
            changeState(1);
        }
    };


    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        // Debounce shared by every view that uses this listener, the back and settings buttons
        // included: a click at 0 ms is accepted, one at 800 ms is dropped, and one at 1200 ms is
        // accepted because 1200 is greater than 1000; a gap of exactly 1000 ms is dropped.
        private final int MIN_CLICK_DELAY_TIME = 1000;
        private long s64LastClickTime = 0L;

        @Override
        public void onClick(View v) {
            long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
            if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                s64LastClickTime = s64CurrentTime;
            } else {
                return;
            }

            int iId = v.getId();
            if (iId == R.id.iv_setting) {
                Intent intent = new Intent(MaHiFiHostCtrlNewActivity.this,
                        MaHiFiHostSettingActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra(
                        "IT_DEV_TYPE",
                        XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                startActivity(intent);
            } else if (iId == R.id.iv_back) {
                finish();
            } else if (iId == R.id.ibtn_power) {// 总开关
                // Power acts as a toggle based on the last reported state, so a stale state sends
                // the same key again.
                reqCtrlHiFi(m_hiFiHostInfo.isOpenPower ? HIFI_HOST_KEY_POWER_CLOSE : HIFI_HOST_KEY_POWER_OPEN);
            } else if (iId == R.id.ibtn_last) {// 上一曲
                reqCtrlHiFi(HIFI_HOST_KEY_LAST);
            } else if (iId == R.id.ibtn_add_volume) {// 音量加
                reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
            } else if (iId == R.id.ibtn_pause) {// 播放/暂停
                reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
            } else if (iId == R.id.ibtn_volume_reduction) {// 音量减
                reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
            } else if (iId == R.id.ibtn_silent) {// 静音
                reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
            } else if (iId == R.id.ibtn_next) { //下一曲
                reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
            } else if (iId == R.id.ibtn_bluetooth) { //蓝牙
                reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
            } else if (iId == R.id.ibtn_usb) { //U盘
                reqCtrlHiFi(HIFI_HOST_KEY_USB);
            } else if (iId == R.id.ibtn_radio) { //调频
                reqCtrlHiFi(HIFI_HOST_KEY_FM);
            } else if (iId == R.id.ibtn_cd) { //播放器
                reqCtrlHiFi(HIFI_HOST_KEY_VCD);
            } else if (iId == R.id.ibtn_tv) { //TV
                reqCtrlHiFi(HIFI_HOST_KEY_TV);
            } else if (iId == R.id.ibtn_recorder) { //AUX
                reqCtrlHiFi(HIFI_HOST_KEY_AUX);
            } else if (iId == R.id.ibtn_3d) {// 3D
                reqCtrlHiFi(HIFI_HOST_KEY_3D);
            } else if (iId == R.id.ibtn_sub) {// 重低音
                reqCtrlHiFi(HIFI_HOST_KEY_SUB);
            } else if (iId == R.id.ibtn_search) {// 搜台
                reqCtrlHiFi(HIFI_HOST_KEY_SEARCH);
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread for network replies and for the timeout message posted by
            // TimeoutTask.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document doc = stDocument.getDocument();
                    String[] arrayLabels = stDocument.getArrayLabels();

                    // The last label of the reply names the action it answers.
                    String strActMask = arrayLabels[arrayLabels.length - 1];
                    // Any XML reply hides the spinner and cancels the timeout before the action is
                    // checked, including replies this screen does not handle.
                    changeState(2);

                    // A CtrlHiFi reply changes no state; the buttons are only redrawn by a later
                    // status broadcast or GetHiFiStatus reply.
                    if ("CtrlHiFi".equals(strActMask)) {
                        break;
                    }
                    if ("GetHiFiStatus".equals(strActMask)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            HashMap<String, String> values = XmlDevice.parseThird(doc);
                            // Each status field is read through getS32Value, and a flag is true
                            // only when its value is exactly 1.
                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(values.get("Power")) == 1;
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(values.get("Play")) == 1;
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(values.get("Type"));
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(values.get("ConnectStatus")) == 1;
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(values.get("SoundEffects"));
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(values.get("Silent")) == 1;
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(values.get("Volume"));
                            m_hiFiHostInfo.gsm = XmlDevice.getS32Value(values.get("Gsm"));
                            m_hiFiHostInfo.wifi = XmlDevice.getS32Value(values.get("Wifi"));
                            updateStatus();
                        } else {
                            // The GetHiFiStatus and SetAlarmStatus failures below show the same
                            // failure toast as a timeout.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strActMask)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Commits the pending state recorded by the defense click.
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                case MsgDefined.CMD_TIME_OUT:
                    // The timeout hides the spinner and reports failure; nothing is sent again.
                    changeState(2);
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    break;
            }
            // Returning false also lets the Handler run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Starts the spinner and timeout, then sends the key code as the KeyValue parameter of a
     * CtrlHiFi command for this device.
     */
    private void reqCtrlHiFi(int keyValue) {
        changeState(1);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("KeyValue", XmlDevice.setS32Value(keyValue));
        byte[] bCmd = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", values);
        NetManage.getSingleton().reqTap(bCmd, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqGetHiFiStatus() {
        changeState(1);
        // These labels name the fields the GetHiFiStatus reply is expected to carry, matching the
        // keys that m_handler reads from it.
        String[] labels = {"Power", "Play", "Type", "ConnectStatus", "SoundEffects", "Silent", "Volume", "Gsm", "Wifi"};
        byte[] bCmd = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus", labels);
        NetManage.getSingleton().reqTap(bCmd, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Redraws the HiFi controls from m_hiFiHostInfo; it does not change the alarm display.
     */
    private void updateStatus() {
        m_ibtnPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.ic_play_new : R.drawable.ic_stop_new);
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.ic_mute_new : R.drawable.ic_mute_open_new);
        // Volumes from 0 to 32 are shown as they are and anything outside that range as 0: a
        // volume of 20 shows 20, while 40 or -3 shows 0.
        if (m_hiFiHostInfo.volume < 0) {
            m_pbVolumeProgress.setProgress(0);
        } else if (m_hiFiHostInfo.volume > 32) {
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

        // Every source button is reset to grey first, so at most one is highlighted after the
        // switch below.
        m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_gray);
        m_ibtnUsb.setImageResource(R.drawable.ic_usb_gray);
        m_ibtnRadio.setImageResource(R.drawable.ic_radio_gray);
        m_ibtnCd.setImageResource(R.drawable.ic_cd_gray);
        m_ibtnTv.setImageResource(R.drawable.ic_tv_gray);
        m_ibtnRecorder.setImageResource(R.drawable.ic_audio_gray);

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
            default:
                break;
        }

        // GSM levels 0 to 4 map to sign_10 through sign_14, and any other value shows sign_15.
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

        // WiFi levels 0 to 3 map to wifi_10 through wifi_13, and any other value shows wifi_14.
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
     * Mode 1 shows the spinner and starts a fresh Timer that fires TimeoutTask after 15000 ms;
     * mode 2 stops the animation, hides the spinner and releases the timer; any other value does
     * nothing.
     */
    private void changeState(int i) {
        switch (i) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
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
     * Cancels and clears the task and the timer; the null checks make repeated calls harmless.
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

    @Override
    protected void onDestroy() {
        if(m_broadcastReceiver != null){
            // Unregisters the receiver that registerBroadcastReceiver attached in onCreate.
            unregisterReceiver(m_broadcastReceiver);
        }
        // Stops a pending timeout so TimeoutTask does not post to m_handler after the activity is
        // gone.
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
        super.onDestroy();
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the UI work to
     * m_handler.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Plain mutable holder; every field starts at 0 or false until a reply or broadcast fills it
     * in.
     */
    class HiFiHostInfo {
        int alarmStatus;
        boolean isOpenPower;
        boolean isPlay;
        boolean isConnectSound;
        int connectType;
        int soundEffects;
        boolean isSilent;
        int volume;
        int gsm;
        int wifi;
    }
}
