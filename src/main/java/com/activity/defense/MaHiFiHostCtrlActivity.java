/*
 * Screen that drives one amplifier host device, chosen by the data map passed in the intent: it
 * shows the host's alarm state and playback status, and sends key presses and alarm changes as XML
 * commands through the NetManage singleton. Replies return to m_handler as CMD_XML messages and
 * are routed by the last label of the reply. CtrlHiFi replies only show a toast, GetHiFiStatus
 * replies fill m_hiFiHostInfo and redraw it through updateStatus, and SetAlarmStatus replies
 * commit the pending alarm state. Key presses and alarm changes open the loading dialog, and any
 * CMD_XML reply closes it. Two broadcasts either set the alarm state directly or trigger a fresh
 * status query.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaHiFiHostCtrlActivity extends MaBaseActivity {

    /**
     * Intent map read from "IT_HMDATA"; the keys used are DevAlias, DevId, AlarmState and DevType.
     * When it is null, onCreate finishes before any view, dialog or receiver is set up.
     */
    private HashMap<String,Object> m_hmData;
    /**
     * Device id put into every request, and compared with the ids in broadcasts so that only
     * events for this device are applied.
     */
    private String m_strDevId;
    private LoadingDialog m_dialogWait;
    /**
     * Pending alarm state: a defense click sets it before sending, and only a successful
     * SetAlarmStatus reply copies it into m_hiFiHostInfo.alarmStatus. setDevStateUI also
     * overwrites it with the state being shown.
     */
    private int m_s32AlarmStateTemp;

    /**
     * Key codes sent as KeyValue in CtrlHiFi requests. The power button picks OPEN or CLOSE from
     * the last known power state.
     */
    private final int HIFI_HOST_KEY_POWER_OPEN = 0x01; // 打开电源
    private final int HIFI_HOST_KEY_POWER_CLOSE = 0x02; // 关闭电源
    private final int HIFI_HOST_KEY_BLUETOOTH = 0x03; // 蓝牙
    private final int HIFI_HOST_KEY_USB = 0x04; // U盘
    private final int HIFI_HOST_KEY_FM = 0x05; // 收音机
    private final int HIFI_HOST_KEY_VCD = 0x06; // VCD
    private final int HIFI_HOST_KEY_TV = 0x07; // 电视机
    private final int HIFI_HOST_KEY_AUX = 0x08; // 录音机
    private final int HIFI_HOST_KEY_PSET = 0x09; // PSET按键
    private final int HIFI_HOST_KEY_3D = 0x0A; // 3D按键
    private final int HIFI_HOST_KEY_SUB = 0x0B; // SUB按键
    private final int HIFI_HOST_KEY_SILENT = 0x0C; // 静音
    private final int HIFI_HOST_KEY_ADD_VOLUME = 0x0D; // 加音量
    private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 0x0E; // 减音量
    private final int HIFI_HOST_KEY_LAST = 0x0F; // 上一首
    private final int HIFI_HOST_KEY_NEXT = 0x10; // 下一首
    private final int HIFI_HOST_KEY_PLAY = 0x11; // 暂停/播放

    /**
     * Values of the SoundEffects reply field; any other value shows the no-effect text.
     */
    private final int HIFI_SOUND_EFFECTS_3D = 0x01; // 3D音效
    private final int HIFI_SOUND_EFFECTS_SUB = 0x02; // SUB音效

    /**
     * Values of the Type reply field, each mapped to one icon in updateStatus; any other value
     * clears the icon.
     */
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0x00; // 连接类型蓝牙
    private final int HIFI_CONNECT_TYPE_USB = 0x01; // 连接类型U盘
    private final int HIFI_CONNECT_TYPE_FM = 0x02; // 连接类型收音机
    private final int HIFI_CONNECT_TYPE_DVD = 0x03; // 连接类型DVD
    private final int HIFI_CONNECT_TYPE_TV = 0x04; // 连接类型电视机
    private final int HIFI_CONNECT_TYPE_AUX = 0x05; // 连接类型录音机

    private LinearLayout m_llStatusShow;
    private ImageView m_ivConnectType, m_ivPlay, m_ivSilent;
    private TextView m_tvHostStatus, m_tvHifiSoundEffects, m_tvHifiVolume, m_tvHifiConnectStatus;
    private ImageButton m_ibtnPower,  m_ibtnSilent;
    /**
     * Last known host status. GetHiFiStatus replies and alarm broadcasts fill it, and the click
     * listeners and updateStatus read it.
     */
    private HiFiHostInfo m_hiFiHostInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_hifi_host_ctrl);
        setBackButton();
        // Unchecked cast of the serialized extra; the null check below ends the screen when the
        // extra is absent.
        m_hmData = (HashMap<String, Object>)getIntent().getSerializableExtra("IT_HMDATA");
        if(null == m_hmData){
            finish();
            return;
        }
        setTitle((String)m_hmData.get("DevAlias"));
        m_strDevId = (String)m_hmData.get("DevId");

        // The settings icon in the title bar shares the key-button listener, which branches on
        // iv_more.
        ImageView imageView = (ImageView) ViewUtil.setViewListener(this,R.id.iv_more,m_onClickListener);
        imageView.setImageResource(R.drawable.index_setting);
        imageView.setVisibility(View.VISIBLE);
        m_llStatusShow = (LinearLayout) findViewById(R.id.ll_status_show);
        m_ivConnectType = (ImageView)findViewById(R.id.iv_connect_type);
        m_ivPlay = (ImageView)findViewById(R.id.iv_play);
        m_ivSilent = (ImageView)findViewById(R.id.iv_silent);
        m_tvHostStatus = (TextView)findViewById(R.id.tv_host_status);
        m_tvHifiSoundEffects = (TextView)findViewById(R.id.tv_hifi_sound_effects);
        m_tvHifiVolume = (TextView)findViewById(R.id.tv_hifi_volume);
        m_tvHifiConnectStatus = (TextView)findViewById(R.id.tv_hifi_connect_status);
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_clear, m_onDefenseClickListener);

        m_ibtnPower = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_power, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_radio, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_cd, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_tv, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_recorder, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_pset, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);



        m_dialogWait = new LoadingDialog(this);
        m_hiFiHostInfo = new HiFiHostInfo();
        // The initial alarm state comes from the map as text, for example AlarmState "3" gives 3,
        // which setDevStateUI shows as armed.
        m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));

        // The handler is registered before the status query is sent, so that the reply can reach
        // it. The alarm band is drawn at once from the intent value, while the playback widgets
        // wait for the reply.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetHiFiStatus();
        setDevStateUI(m_hiFiHostInfo.alarmStatus);
        // The receiver is registered last; onDestroy unregisters it only when m_hmData is
        // non-null, which matches the early return above.
        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // Registers the reply handler again each time the screen comes to the foreground, in
        // addition to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void registerBroadcastReceiver(){
        // One action carries a ready alarm state for a device; the other carries sub-device alarm
        // JSON that may trigger a status re-query.
        String[] astrActionName = new String[]{ "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, astrActionName, m_broadcastReceiver);
    }

    /**
     * Holder of the parsed status. Each boolean is true when its reply value equals 1, and the
     * ints keep the raw codes; alarmStatus uses the codes of setDevStateUI.
     */
    class HiFiHostInfo{
        boolean isConnectSound; // 是否连接
        boolean isPlay; // 是否播放
        boolean isOpenPower; // 是否启用电源
        boolean isSilent; // 是否静音
        int volume; // 音量大小
        int soundEffects;// 音效
        int connectType; // 连接类型
        int alarmStatus;
    }

    /**
     * Maps the alarm code to a label and a band colour: 1 disarm, 2 stay, 3 arm, and any other
     * value such as -1 or 0 unknown. It also resets the pending state to the shown one, so a
     * following CLEAR or failed request starts from what is displayed.
     */
    private void setDevStateUI(int s32AlarmState) {
        m_s32AlarmStateTemp = s32AlarmState;
        switch (s32AlarmState){
            case 1:
                m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) + getString(R.string.all_system_disarm));
                m_llStatusShow.setBackgroundResource(R.color.bg_disarm);
                break;
            case 2:
                m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) + getString(R.string.all_system_stay));
                m_llStatusShow.setBackgroundResource(R.color.bg_stay);
                break;
            case 3:
                m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) + getString(R.string.all_system_arm));
                m_llStatusShow.setBackgroundResource(R.color.bg_arm);
                break;
            default:
                m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) + getString(R.string.all_state_unknow));
                m_llStatusShow.setBackgroundResource(R.color.dev_arm_unknown);
                break;
        }
    }

    /**
     * Each defense button sets the pending state and a DevStatus string of the form
     * "TYP,<name>|<index>", sent as SetAlarmStatus; the band changes only when the reply succeeds.
     * For example, Stay sets pending 2 and sends "TYP,STAY|2", and a successful reply then shows
     * the stay label and colour.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            String strStatus = null;
            int s32Id = v.getId();
            if (s32Id == R.id.ll_arm) {
                m_s32AlarmStateTemp = 3;
                strStatus = "TYP,ARM|0";
            } else if (s32Id == R.id.ll_disarm) {
                m_s32AlarmStateTemp = 1;
                strStatus = "TYP,DISARM|1";
            } else if (s32Id == R.id.ll_stay) {
                m_s32AlarmStateTemp = 2;
                strStatus = "TYP,STAY|2";
            } else if (s32Id == R.id.ll_clear) {
                // Clear keeps the current alarm state, so a successful reply reapplies that state.
                m_s32AlarmStateTemp = m_hiFiHostInfo.alarmStatus;
                strStatus = "TYP,CLEAR|3";
            }

            // An id outside the four buttons sends nothing and opens no dialog.
            if (null == strStatus) {
                return;
            }

            HashMap<String,String> hmTempIn = new HashMap<>();
            hmTempIn.put("DevStatus", strStatus);
            byte[] bysSend = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmTempIn);
            NetManage.getSingleton().reqTap(bysSend, MsgDefined.CMD_CMS_SMART_CMD);
            // Here the dialog opens after the request is sent, whereas reqCtrlHiFi opens it before
            // sending.
            changeState(1);
        }
    };

    /**
     * Each key button maps to exactly one code passed to reqCtrlHiFi; an id that matches no branch
     * does nothing.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            int s32Id = v.getId();
            if (s32Id == R.id.iv_more) {
                Intent intent = new Intent(MaHiFiHostCtrlActivity.this, MaHiFiHostSettingActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // The settings screen receives the device id and the device type, parsed as a
                // number from the map's DevType text.
                intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                startActivity(intent);
            } else if (s32Id == R.id.ibtn_power) {
                // 如果原先是关闭电源状态则切换到开启电源状态，反之亦然
                reqCtrlHiFi(m_hiFiHostInfo.isOpenPower ? HIFI_HOST_KEY_POWER_CLOSE : HIFI_HOST_KEY_POWER_OPEN);
            } else if (s32Id == R.id.ibtn_last) {
                // The reply to any key only shows a toast, so the widgets change only when a later
                // GetHiFiStatus reply arrives.
                reqCtrlHiFi(HIFI_HOST_KEY_LAST);
            } else if (s32Id == R.id.ibtn_add_volume) {
                reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
            } else if (s32Id == R.id.ibtn_pause) {
                // One key serves both play and pause; the play icon follows the host's reported
                // state, not the button press.
                reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
            } else if (s32Id == R.id.ibtn_volume_reduction) {
                reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
            } else if (s32Id == R.id.ibtn_silent) {
                reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
            } else if (s32Id == R.id.ibtn_next) {
                reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
            } else if (s32Id == R.id.ibtn_bluetooth) {
                reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
            } else if (s32Id == R.id.ibtn_usb) {
                reqCtrlHiFi(HIFI_HOST_KEY_USB);
            } else if (s32Id == R.id.ibtn_radio) {
                reqCtrlHiFi(HIFI_HOST_KEY_FM);
            } else if (s32Id == R.id.ibtn_cd) {
                reqCtrlHiFi(HIFI_HOST_KEY_VCD);
            } else if (s32Id == R.id.ibtn_tv) {
                reqCtrlHiFi(HIFI_HOST_KEY_TV);
            } else if (s32Id == R.id.ibtn_recorder) {
                reqCtrlHiFi(HIFI_HOST_KEY_AUX);
            } else if (s32Id == R.id.ibtn_pset) {
                reqCtrlHiFi(HIFI_HOST_KEY_PSET);
            } else if (s32Id == R.id.ibtn_3d) {
                reqCtrlHiFi(HIFI_HOST_KEY_3D);
            } else if (s32Id == R.id.ibtn_sub) {
                reqCtrlHiFi(HIFI_HOST_KEY_SUB);
            }
        }
    };

    /**
     * 控制硬件
     *
     * @param s32Key 控制类型
     */
    private void reqCtrlHiFi(int s32Key) {
        // The dialog opens first and is closed by the next CMD_XML reply to arrive, whatever its
        // operation.
        changeState(1);
        HashMap<String, String> hmTempIn = new HashMap<>();
        // The key is encoded by setS32Value as the KeyValue text; for example, volume up sends
        // code 0x0D, which is 13.
        hmTempIn.put("KeyValue", XmlDevice.setS32Value(s32Key));
        byte[] bysSend = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", hmTempIn);
        NetManage.getSingleton().reqTap(bysSend, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 获取功放主机状态
     */
    private void reqGetHiFiStatus(){
        // The handler reads back the same names from the reply map, so a label renamed here must
        // be renamed there too.
        String[] astrArrayLabel = new String[]{"Power", "Play", "Type",
                "ConnectStatus", "SoundEffects", "Silent", "Volume"};
        // This query opens no loading dialog; its reply still calls changeState(2), which only
        // dismisses.
        byte[] bysSend = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus", astrArrayLabel);
        NetManage.getSingleton().reqTap(bysSend, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Redraws every playback widget from m_hiFiHostInfo. For example, SoundEffects 2 appends "SUB"
     * to the label, and Type 3 shows the cd icon.
     */
    private void updateStatus(){

        m_ibtnPower.setImageResource(m_hiFiHostInfo.isOpenPower ? R.drawable.hifi_power_open : R.drawable.hifi_power_close);
        // The silent flag drives two views: this button and the m_ivSilent status icon below.
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.hifi_silent : R.drawable.hifi_sound);
        switch (m_hiFiHostInfo.soundEffects) {
            case HIFI_SOUND_EFFECTS_3D:
                m_tvHifiSoundEffects.setText(getString(R.string.hifi_host_sound_effects) + "3D");
                break;
            case HIFI_SOUND_EFFECTS_SUB:
                m_tvHifiSoundEffects.setText(getString(R.string.hifi_host_sound_effects) + "SUB");
                break;
            default:
                m_tvHifiSoundEffects.setText(R.string.hifi_host_sound_effects_no);
                break;
        }
        // The volume is shown as the raw number from the reply, appended to the label.
        m_tvHifiVolume.setText(getString(R.string.hifi_host_volume) + m_hiFiHostInfo.volume);
        m_tvHifiConnectStatus.setText(m_hiFiHostInfo.isConnectSound ? R.string.hifi_host_connect_status_yes : R.string.hifi_host_connect_status_no);
        switch (m_hiFiHostInfo.connectType) {
            case HIFI_CONNECT_TYPE_BLUETOOTH:
                m_ivConnectType.setImageResource(R.drawable.hifi_bluetooth);
                break;
            case HIFI_CONNECT_TYPE_USB:
                m_ivConnectType.setImageResource(R.drawable.hifi_usb);
                break;
            case HIFI_CONNECT_TYPE_FM:
                m_ivConnectType.setImageResource(R.drawable.hifi_radio);
                break;
            case HIFI_CONNECT_TYPE_DVD:
                m_ivConnectType.setImageResource(R.drawable.hifi_cd);
                break;
            case HIFI_CONNECT_TYPE_TV:
                m_ivConnectType.setImageResource(R.drawable.hifi_tv);
                break;
            case HIFI_CONNECT_TYPE_AUX:
                m_ivConnectType.setImageResource(R.drawable.hifi_recorder);
                break;
            default:
                // An unknown type sets a transparent colour, so an icon from an earlier type does
                // not stay on screen.
                m_ivConnectType.setImageResource(R.color.transparent);
                break;
        }

        m_ivPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.hifi_play : R.drawable.hifi_pause2);
        m_ivSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.hifi_silent : R.drawable.hifi_sound);
    }

    /**
     * 显示或关闭加载框
     * @param status 1 显示, 2 关闭
     */
    private void changeState(int status) {
        // Values other than 1 and 2 are ignored.
        switch (status) {
            case 1:
                // loading
                m_dialogWait.show();
                break;
            case 2:
                // cancel loading
                m_dialogWait.dismiss();
                break;
            default:
                break;
        }
    }


    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if(strAction.equals("ACTION_UPDATE_ALARM_STATUS")){
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // A default of -1 marks a missing extra; such broadcasts, and those for other
                // devices, are ignored.
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if(m_strDevId.equals(strDevId) && -1 != s32AlarmStatus){
                    m_hiFiHostInfo.alarmStatus = s32AlarmStatus;
                    // This path skips the pending state: it sets alarmStatus directly, and
                    // setDevStateUI also resets m_s32AlarmStateTemp to it.
                    setDevStateUI(m_hiFiHostInfo.alarmStatus);
                }
            } else if(strAction.equals("ACTION_SUB_DEV_ALARM_JSON")){
                // The JSON needs an Id and a Status object. A re-query is sent only for this
                // device, and only when Status holds a non-null Power. A missing key or malformed
                // text throws into the catch, so the receiver only logs it.
                String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonGetInfo = new JSONObject(strAlarmInfo);
                    String strDevId = jsonGetInfo.getString("Id");
                    JSONObject jsonStatus = jsonGetInfo.getJSONObject("Status");
                    if(m_strDevId.equals(strDevId) && !jsonStatus.isNull("Power")){
                        // 更新功放主机状态
                        reqGetHiFiStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the thread of the looper this handler is bound to; NetManage delivers replies here
     * once it is registered.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case MsgDefined.CMD_XML:
                    StructDocument document = (StructDocument) msg.obj;
                    Document doc = document.getDocument();
                    String[] astrArrayLabel = document.getArrayLabels();
                    // The operation name is the last element of the label array, for example a
                    // label array ending in "GetHiFiStatus".
                    String strOperateType = astrArrayLabel[astrArrayLabel.length - 1];
                    // Any CMD_XML message closes the dialog before branching, including replies
                    // for operations this screen does not handle.
                    changeState(2);
                    if ("CtrlHiFi".equals(strOperateType)) {
                        XmlDevice.showXmlResultToastTips(doc, astrArrayLabel);
                    } else if ("GetHiFiStatus".equals(strOperateType)) {
                        if (XmlDevice.parseReqIsSuccess(doc, astrArrayLabel)) {
                            HashMap<String, String> hmKey = XmlDevice.parseThird(doc);
                            // The fields are read from the reply map by the names requested in
                            // reqGetHiFiStatus. For example, Power "1" sets isOpenPower to true,
                            // so the next power press sends the CLOSE key.
                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(hmKey.get("Power")) == 1;
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(hmKey.get("Play")) == 1;
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(hmKey.get("Type"));
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(hmKey.get("ConnectStatus")) == 1;
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(hmKey.get("SoundEffects"));
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(hmKey.get("Silent")) == 1;
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(hmKey.get("Volume"));
                            updateStatus();
                        } else {
                            // A failed query leaves the earlier values and display unchanged.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }

                    } else if ("SetAlarmStatus".equals(strOperateType)) {
                        changeState(2);
                        boolean bSuccess = XmlDevice.parseReqIsSuccess(doc, astrArrayLabel);
                        if (bSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The pending state becomes the shown state only on success. A CLEAR
                            // click sets it to the shown state, so a successful CLEAR keeps it.
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run too; this Handler does not override
            // it, so that adds nothing.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // onCreate 提前结束时接收器未注册、加载框未创建
        if(m_broadcastReceiver != null && m_hmData != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        // A dialog still showing when the activity ends is dismissed, so its window does not
        // outlive the activity.
        if(m_dialogWait != null && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }
}
