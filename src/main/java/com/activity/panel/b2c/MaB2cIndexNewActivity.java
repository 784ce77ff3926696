/*
 * Drives the home screen for one alarm panel: it shows the arm, stay or disarm state with matching
 * colours, the device alias, id and temperature, Wi-Fi and GSM signal for one panel family, and
 * buttons that open the log, video, switch, bypass and settings screens. Requests go out as XML
 * byte arrays through NetManage.reqTap. Replies come back to m_handler as CMD_XML messages and are
 * routed by the last label of the reply. A state change is two-phase: a click stores the wanted
 * state in m_s32AlarmStateTemp and starts a spinner with a 15-second timeout, and only a
 * successful reply copies that value into m_s32AlarmState and repaints the screen. Status
 * broadcasts for the same device id repaint the screen directly.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaB2cIndexNewActivity extends MaBaseActivity{
    private LinearLayout m_llRoot;
    private TextView tvDevAlias;
    private TextView m_tvTemperature;
    private ImageView m_ivDefense;
    private TextView m_tvDefense;
    private TextView m_tvDefenseInfo;
    /**
     * Device id read from the intent. Every outgoing request carries it, and the broadcast
     * receiver ignores status updates whose IT_DEV_ID differs from it.
     */
    private String m_strDevId;
    private ImageView m_ivLoading;

    /**
     * Frame animation taken from m_ivLoading's background. changeState starts it when a request
     * goes out and stops it when a reply or timeout arrives.
     */
    private AnimationDrawable m_loadAnim;
    /**
     * Pending timeout for the last request that showed the spinner. It is created and cancelled
     * together with m_timer, and either may be null when nothing is pending.
     */
    private TimeoutTask m_timeoutTask;
    private Timer m_timer;
    /**
     * Alias text as shown at creation. It is passed to the settings screens as IT_NEXT_BACK.
     */
    private String tv_title_text;

//    按钮对象
    private Button m_btnClear;
    private Button m_btnAlarmLog;
    private Button m_btnVideo;
    private Button m_btnSwitch;
    private Button m_btnBypass;
    private Button m_btnSos;

    private ImageView m_ivWifi;
    private ImageView m_ivGsm;

    /**
     * Last confirmed alarm state: 1 disarm, 2 stay, 3 arm, anything else unknown. It changes only
     * on a successful control reply or a matching broadcast.
     */
    private int m_s32AlarmState;
    /**
     * State requested by the latest click. It is copied into m_s32AlarmState only when a
     * SetAlarmStatus or SetAlarmState reply reports success.
     */
    private int m_s32AlarmStateTemp;
    /**
     * Chooses the request format: the numeric SetAlarmState request sent with command 3850, or the
     * string-coded SetAlarmStatus host command.
     */
    private boolean m_bIsOldPanel;
    private boolean m_bIsTotal;
    private int m_s32Total;
    private long m_s64DevType;
    private List<HashMap<String, Object>> m_hmIpcData;

    /**
     * Decides whether sendAppAlarm stamps AlarmTime with a UTC conversion or with local time. It
     * is set from the stored server version at the end of onCreate.
     */
    private boolean m_bIsUtcDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_new);
        NetManage.getSingleton().registerHandler(m_handler);
        // The launching intent must carry IT_HMDATA as a HashMap. DevType and AlarmState arrive as
        // strings and are converted by XmlDevice before use.
        HashMap<String, Object> intentData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) intentData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) intentData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32((String) intentData.get("AlarmState"));
        // Only the presence of the FromAccount key matters. Its value is never read, and the key
        // only hides the settings icon.
        boolean containsFromAccount = intentData.containsKey("FromAccount");
        m_ivDefense = (ImageView)findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout)findViewById(R.id.ll_root);
        TextView tvDevId = (TextView)findViewById(R.id.tv_dev_id);
        tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        tvDevAlias.setText((String) intentData.get("DevAlias"));
        tv_title_text = tvDevAlias.getText().toString();
        m_tvDefense = (TextView)findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView)findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView)findViewById(R.id.iv_loading);
        // Clears the foreground image so that only the animated background drawable is visible
        // while loading.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        // The settings icon is shown only when the intent lacks FromAccount and the permission
        // check passes. INVISIBLE keeps the icon's layout space, unlike GONE. The listener fields
        // are already set here because field initializers run when the activity is constructed,
        // before onCreate.
        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).setVisibility(
                (!containsFromAccount && JurisdictionUtil.checkJurisdictionCode(66))
                ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
    //    按钮的监听
        m_btnClear = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
        m_btnAlarmLog = ButtonUtil.setButtonListener(this, R.id.btn_alarm_log, m_onClickListener);
        m_btnVideo = ButtonUtil.setButtonListener(this, R.id.btn_video, m_onClickListener);
        m_btnSwitch = ButtonUtil.setButtonListener(this, R.id.btn_switch, m_onClickListener);
        m_btnBypass = ButtonUtil.setButtonListener(this, R.id.btn_bypass, m_onClickListener);
        m_btnSos = ButtonUtil.setButtonListener(this, R.id.btn_sos, m_onClickListener);
        m_ivGsm = (ImageView)findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView)findViewById(R.id.iv_wifi);
        tvDevId.setText(m_strDevId);
        // Must run after all six buttons are looked up, because it sets their backgrounds. The
        // first paint uses the state passed in the intent.
        setDevStateUI(m_s32AlarmState);
        registerBroadcastReceiver();
        m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
        // The temperature is asked for once per creation. The GetTemperature reply fills
        // m_tvTemperature, and the text is left unchanged if the reply fails or is empty.
        reqGetTemperature();
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002 ? true : false;
    }

    @Override
    protected void onResume() {
        // Registers the handler again on every resume, so replies keep reaching this screen after
        // another screen has registered its own handler.
        NetManage.getSingleton().registerHandler(m_handler);
        // Only WiFi/GSM 66 panels are asked for signal strength, and they are asked again on every
        // resume. For other panels the signal icons are never updated here.
        if (true == DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
            reqGetSignal();
        }
        super.onResume();
    }

    private void reqGetTemperature() {
        // Asks the host for the single Temperature field through the smart-command channel. The
        // reply is matched by its GetTemperature label.
        byte[] getTemperatureXmlBytes = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[]{"Temperature"});
        NetManage.getSingleton().reqTap(getTemperatureXmlBytes, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqGetSignal() {
        byte[] getSignalXmlBytes = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", new String[]{"Wifi", "Gsm"});
        NetManage.getSingleton().reqTap(getSignalXmlBytes, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqGetRelateIpcListInfo() {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("Token", XmlDevice.setStrValue("APP"));
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("ReqType", XmlDevice.setS32Value(0));
        if (m_bIsTotal) {
            hmData.put("IsOnlyTotal", XmlDevice.setS32Value(1));
            hmData.put("Index0", XmlDevice.setS32Value(-1));
            hmData.put("Index1", XmlDevice.setS32Value(-1));
        } else {
            hmData.put("IsOnlyTotal", XmlDevice.setS32Value(0));
            hmData.put("Index0", XmlDevice.setS32Value(0));
            hmData.put("Index1", XmlDevice.setS32Value(m_s32Total));
        }
        byte[] getRelateIpcListXmlBytes = XmlDevice.setSimplePara("Pat", "GetRelateIpcList", hmData);
        NetManage.getSingleton().reqTap(getRelateIpcListXmlBytes, 204);
    }

    /**
     * Repaints the icon, texts, root colour and all six button backgrounds for a state: 1 disarm,
     * 2 stay, 3 arm, and any other value falls to the unknown look.
     */
    private void setDevStateUI(int s32AlarmState) {
        // Keeps the pending state equal to the displayed one, so a success reply that arrives
        // without a new click leaves the screen as it is.
        this.m_s32AlarmStateTemp = s32AlarmState;
        switch (s32AlarmState) {
            case 1:
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case 2:
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;
            case 3:
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
            // Covers the -1 and other unmapped values, so an unexpected status still gives a
            // consistent screen instead of stale colours.
            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
    }

    /**
     * Sends an arm, stay or disarm request for the clicked row, records the matching displayed
     * state (3, 2 or 1) as pending, and then starts the spinner and timeout.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] setAlarmStateXmlBytes = null;
            // Old panels take numeric states: 0 leave-arm, 1 stay, 2 disarm. The clear button uses
            // 3. Area is always 0.
            if (true == m_bIsOldPanel) {
                int s32DefenseState = -1;
                switch (v.getId()) {
                    case R.id.ll_leaveDefense:// 布防
                        s32DefenseState = 0;
                        m_s32AlarmStateTemp = 3;
                        break;
                    case R.id.ll_stayDefense:// 留守
                        // Stay is refused while the confirmed state is arm. For example, with
                        // m_s32AlarmState 3 a stay click only shows the failure toast,
                        // s32DefenseState stays -1, and the early return follows.
                        if (m_s32AlarmState != 3) {
                            m_s32AlarmStateTemp = 2;
                            s32DefenseState = 1;
                        } else {
                            ToastUtil.showTips(getString(R.string.all_ctrl_fail));
                        }
                        break;
                    case R.id.ll_cancelDefense:// 撤防
                        s32DefenseState = 2;
                        m_s32AlarmStateTemp = 1;
                        break;
                }
                // Returns before changeState, so a refused or unknown click never starts the
                // spinner or the timeout.
                if (-1 == s32DefenseState) return;
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmData.put("Area", XmlDevice.setS32Value(0));
                hmData.put("State", XmlDevice.setS32Value(s32DefenseState));
                setAlarmStateXmlBytes = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
                NetManage.getSingleton().reqTap(setAlarmStateXmlBytes, 3850);
            } else {
                // Newer panels take a "TYP,<name>|<code>" string in DevStatus, sent through the
                // smart-command channel instead of command 3850.
                String s32DefenseStateStr = null;
                switch (v.getId()) {
                    case R.id.ll_leaveDefense:// 布防
                        m_s32AlarmStateTemp = 3;
                        s32DefenseStateStr = "TYP,ARM|0";
                        break;
                    case R.id.ll_stayDefense:// 留守
                        if (m_s32AlarmState != 3) {
                            m_s32AlarmStateTemp = 2;
                            s32DefenseStateStr = "TYP,STAY|2";
                            break;
                        } else {
                            ToastUtil.showTips(getString(R.string.all_ctrl_fail));
                            // Returns directly so that no request and no spinner follow the
                            // refusal toast.
                            return;
                        }
                    case R.id.ll_cancelDefense:// 撤防
                        m_s32AlarmStateTemp = 1;
                        s32DefenseStateStr = "TYP,DISARM|1";
                        break;
                }
                if (null == s32DefenseStateStr) return;
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("DevStatus", s32DefenseStateStr);
                setAlarmStateXmlBytes = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmData);
                NetManage.getSingleton().reqTap(setAlarmStateXmlBytes, MsgDefined.CMD_CMS_SMART_CMD);
            }
            // Reached only after a request was sent. It starts the spinner and a 15-second timeout
            // that the reply or CMD_TIME_OUT will end.
            changeState(1);
        }
    };

//    按钮的点击事件监听
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the back and settings icons and the six bottom buttons. Every button except
            // clear and SOS just opens another screen with the device type and id.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_setting:
                    // The settings screen depends on the panel family: WiFi/GSM 65, WiFi/GSM 66,
                    // or the generic index settings for every other type.
                    if (DeviceUtil.checkIsWiFiGsm65Panel(m_s64DevType)) {
                        intent = new Intent(MaB2cIndexNewActivity.this, MaWiFiGsm65SettingActivity.class);
                    } else if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                        intent = new Intent(MaB2cIndexNewActivity.this, MaWiFiGsm66SettingActivity.class);
                    } else {
                        intent = new Intent(MaB2cIndexNewActivity.this, MaB2cIndexSettingActivity.class);
                    }
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent);
                    break;
                case R.id.btn_clear:
                    // Clearing keeps the current state as the pending one, so a success reply
                    // repaints the same state while still closing the spinner.
                    m_s32AlarmStateTemp = m_s32AlarmState;
                    byte[] clearAlarmXmlBytes = null;
                    // Old panels clear with SetAlarmState State 3. Newer panels send "TYP,CLEAR|3"
                    // as a host SetAlarmStatus.
                    if (true == m_bIsOldPanel) {
                        HashMap<String, String> hmClearAlarmData = new HashMap<>();
                        hmClearAlarmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                        hmClearAlarmData.put("Area", XmlDevice.setS32Value(0));
                        hmClearAlarmData.put("State", XmlDevice.setS32Value(3));
                        clearAlarmXmlBytes = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmClearAlarmData);
                        NetManage.getSingleton().reqTap(clearAlarmXmlBytes, 3850);
                    } else {
                        HashMap<String, String> hmClearAlarmData = new HashMap<>();
                        hmClearAlarmData.put("DevStatus", "TYP,CLEAR|3");
                        clearAlarmXmlBytes = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmClearAlarmData);
                        NetManage.getSingleton().reqTap(clearAlarmXmlBytes, MsgDefined.CMD_CMS_SMART_CMD);
                    }
                    changeState(1);
                    break;
                case R.id.btn_alarm_log:
                    // 跳转到事件日志查询页面，面板日志
                    intent = new Intent(MaB2cIndexNewActivity.this, SettingPanelLogActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_video:
                    intent = new Intent(MaB2cIndexNewActivity.this, MaRelateVideoActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_switch:
                    // WiFi/GSM 66 panels open the HiFi switch settings, and all other types open
                    // the generic smart-switch screen.
                    if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                        intent = new Intent(MaB2cIndexNewActivity.this, MaHiFiSwitchSettingActivity.class);
                    } else {
                        intent = new Intent(MaB2cIndexNewActivity.this, SettingSmartSwitchActivity.class);
                    }
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_bypass:
                    intent = new Intent(MaB2cIndexNewActivity.this, SettingBypassActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_sos:
                    // SOS asks for confirmation first, and no request is sent until the positive
                    // button is pressed.
                    showSureSosDialog();
                    break;
            }
        }
    };

    /**
     * Builds the confirmation dialog for the one-key alarm. Cancel just closes it, and taps
     * outside are ignored so that the choice is explicit.
     */
    private void showSureSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MaB2cIndexNewActivity.this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // WiFi/GSM 66 panels receive the alarm as a host command. Every other type
                        // reports it through the AppAlarm request under the user's account.
                        if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                            sendHostAlarm();
                        } else {
                            sendAppAlarm();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Starts the spinner before sending, and the EmergencyAlarm reply or the timeout stops it
     * again.
     */
    private void sendHostAlarm() {
        changeState(1);
        byte[] emergencyAlarmXmlBytes = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
        NetManage.getSingleton().reqTap(emergencyAlarmXmlBytes, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Reports an alarm raised from the app with the account, the stored user details and the
     * device id. No spinner is started, and the AppAlarm reply only shows a result toast.
     */
    private void sendAppAlarm() {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("Token", XmlDevice.setStrValue("APP"));
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hmData.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        hmData.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // When the server version is above 1002 the time is converted from local to UTC, and
        // otherwise the local current time is sent.
        hmData.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        hmData.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] getAlarmLogXmlBytes = XmlDevice.setSimplePara("Pat", "AppAlarm", hmData);
        NetManage.getSingleton().reqTap(getAlarmLogXmlBytes, 517);
    }

    /**
     * Maps signal levels to icons. GSM 1 to 4 and Wi-Fi 1 to 3 each have their own image, 0 hides
     * the icon, and any other value uses the last image. For example, Gsm 0 with Wifi 5 hides the
     * GSM icon and shows wifi_14.
     */
    private void updateSignal(int s32SignalGSM, int s32SignalWifi) {
        // Makes both icons visible first, so an icon hidden by an earlier 0 reappears when a later
        // reply reports a level.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        switch (s32SignalGSM) {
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
            case 0:
                m_ivGsm.setVisibility(View.GONE);
                break;
            default:
                m_ivGsm.setImageResource(R.drawable.sign_15);
                break;
        }
        switch (s32SignalWifi) {
            case 1:
                m_ivWifi.setImageResource(R.drawable.wifi_11);
                break;
            case 2:
                m_ivWifi.setImageResource(R.drawable.wifi_12);
                break;
            case 3:
                m_ivWifi.setImageResource(R.drawable.wifi_13);
                break;
            case 0:
                m_ivWifi.setVisibility(View.GONE);
                break;
            default:
                m_ivWifi.setImageResource(R.drawable.wifi_14);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and cancels any pending timeout, so that the timer thread ends
        // and no CMD_TIME_OUT is posted after the screen is gone.
        if (m_broadcastReceiver != null)
            unregisterReceiver(m_broadcastReceiver);
        if (m_timeoutTask != null)
            stopTimeTask();
        super.onDestroy();
    }

    /**
     * Both actions carry the same extras and go to one receiver, which handles them the same way.
     */
    private void registerBroadcastReceiver() {
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {
                "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_ALARM_XML"}, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action) ||
                    "ACTION_ALARM_XML".equals(action)){
                String s32DevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Applies the status only for this device and only when IT_ALARM_STATUS was
                // present. The default of -1 marks a missing extra, so an intent for another panel
                // or without a status changes nothing.
                if (m_strDevId.equals(s32DevId) && -1 != s32AlarmStatus) {
                    m_s32AlarmState = s32AlarmStatus;
                    setDevStateUI(m_s32AlarmState);
                }
            }
        }
    };

    /**
     * 用Handler来进行消息传递、显示数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // CMD_XML replies carry a StructDocument. The last entry of its label path names the
            // request being answered and picks the branch below.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument)msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // If arrayLabels is empty this index is -1 and the lookup throws, so every
                    // reply is expected to carry at least one label.
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("SetAlarmStatus".equals(strLabel)
                            || "SetAlarmState".equals(strLabel)) {
                        // Stops the spinner and timeout before checking the result, so both
                        // success and failure end the loading state.
                        changeState(2);
                        if (true == XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Commits the state recorded at click time. For example, a leave-arm
                            // click sets the pending state to 3, and success here repaints the
                            // screen in the arm colours.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetRelateIpcList".equals(strLabel)) {
                        if (true == XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            if (m_bIsTotal) {
                                HashMap<String, String> hmData = XmlDevice.parseThird(doc);
                                m_s32Total = XmlDevice.getS32Value(hmData.get("Total"));
                                if (m_s32Total > 0) {
                                    m_bIsTotal = false;
                                    reqGetRelateIpcListInfo();
                                }
                            } else {
                                m_hmIpcData.clear();
                                List<HashMap<String, String>> arrLn = (List<HashMap<String, String>>) (List) XmlDevice.parseLnList(doc, arrayLabels).get("Ln");
                                isInAdd:
                                for (HashMap<String, String> hmLn : arrLn) {
                                    String s32IpcId = XmlDevice.getStrValue(hmLn.get("IpcId"));
                                    int s32Channel = XmlDevice.getS32Value(hmLn.get("Channel"));
                                    if (!TextUtils.isEmpty(s32IpcId) && (s32Channel > -1 && s32Channel < 63)){
                                        for (HashMap<String, Object> hmIpcData : m_hmIpcData) {
                                            String originIpcId = XmlDevice.getStrValue((String)hmIpcData.get("IpcId"));
                                            int originChannel = XmlDevice.getS32Value((String)hmIpcData.get("Channel"));
                                            // 跳过已添加的摄像机通道
                                            if (s32IpcId.endsWith(originIpcId) && s32Channel == originChannel) {
                                                continue isInAdd;
                                            }
                                        }
                                        m_hmIpcData.add((HashMap<String, Object>)(Object)hmLn);
                                    }
                                }
                            }
                        }
                    } else if ("AppAlarm".equals(strLabel)) {
                        // The AppAlarm outcome is only reported to the user, and no state or
                        // spinner changes follow.
                        XmlDevice.showXmlResultToastTips(doc, arrayLabels);
                    } else if ("GetTemperature".equals(strLabel)) {
                        if (true == XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            // Temperature comes from the third level of the reply and is shown
                            // with a degree suffix only when it is non-empty.
                            String strTemperature = XmlDevice.getStrValue((String) XmlDevice.parseThird(doc).get("Temperature"));
                            if (!TextUtils.isEmpty(strTemperature)) {
                                m_tvTemperature.setText(strTemperature + "℃");
                            }
                        }
                    } else if ("EmergencyAlarm".equals(strLabel)) {
                        // Closes the spinner started by sendHostAlarm and then reports the
                        // outcome.
                        changeState(2);
                        XmlDevice.showXmlResultToastTips(doc, arrayLabels);
                    } else if ("GetSignal".equals(strLabel)) {
                        // The signal reply is used without a success check. Missing fields pass
                        // through getS32Value, and updateSignal decides which icon each resulting
                        // value gets.
                        HashMap<String, String> hmData = XmlDevice.parseThird(doc);
                        int s32SignalGSM = XmlDevice.getS32Value(hmData.get("Gsm"));
                        int s32SignalWifi = XmlDevice.getS32Value(hmData.get("Wifi"));
                        updateSignal(s32SignalGSM, s32SignalWifi);
                    }
                break;
                // Posted by TimeoutTask when no reply arrived within 15 seconds. It closes the
                // spinner and tells the user that the network timed out.
                case MsgDefined.CMD_TIME_OUT:
                    changeState(2);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run. That method does
            // nothing here, because only the callback was supplied.
            return false;
        }
    });

    /**
     * 1 shows the spinner and arms a fresh 15-second timeout. 2 hides the spinner and cancels the
     * timeout. Any other value does nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                // Cancels a timeout that is still pending, so that only the latest request can
                // trigger CMD_TIME_OUT.
                if (null != m_timeoutTask || null != m_timer) stopTimeTask();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // A Timer cannot be reused after cancel, so a new Timer and a new task are created
                // for every request.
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
     * 请求网络回复超时线程
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread. Posting through m_handler moves the timeout
            // handling onto the thread that created the handler, the activity's main thread, where
            // views may be changed.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Safe to call repeatedly. Each part is cancelled and nulled only if it is present, and
     * changeState(2) calls this even when no timeout is pending.
     */
    private void stopTimeTask() {
        if (null != m_timeoutTask) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (null != m_timer) {
            // Cancelling the Timer also ends its background thread.
            m_timer.cancel();
            m_timer = null;
        }
    }
}
