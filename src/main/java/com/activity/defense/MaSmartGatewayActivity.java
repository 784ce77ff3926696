/*
 * Shows one smart gateway's screen: it reads the device id, channel count and alarm state from the
 * launching intent, draws an arm/stay/disarm panel and fills a grid with the gateway's endpoints.
 * Each request is a JSON object with "Id" set to the gateway id and a one-element "Data" array,
 * sent through the NetManage singleton. Replies come back as CMD_JSON messages to m_handler, which
 * checks the Id and branches on the first entry's Type to either toast a command result or rebuild
 * the grid. Broadcasts, filtered by the same device id, push alarm notices and new alarm states
 * into the panel. m_listMapDev is shared by the reply handler, the adapter and the grid's click
 * listener.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspDevLstInfo;
import com.bean.RspInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartGatewayActivity extends MaBaseActivity {

    /**
     * These values are sent as CmdGwMode by reqSetAlarmState and compared with the state taken
     * from the intent and from broadcasts; setAlarmState turns each one into a status text and an
     * enlarged icon.
     */
    private final int STATUS_DISARM = 1;
    private final int STATUS_STAY = 2;
    private final int STATUS_ARM = 3;

    /**
     * Arguments for setAnimState; any other value leaves the waiting spinner as it is.
     */
    private final int ANIM_STATE_START_WAITING = 1;
    private final int ANIM_STATE_STOP_WAITING = 2;

    /**
     * Compared with EpBean.getApp(); besides server entries, the reply handler adds one entry with
     * this code when the gateway has channels, and that entry opens the video screen.
     */
    private final int APP_CODE_CAMERA_001 = 1;

    // 灯
    private final int APP_CODE_LIGHT_100 = 0x100;         // 普通白光灯
    private final int APP_CODE_LEVEL_LIGHT_101 = 0x101;         // 可调白光灯
    private final int APP_CODE_COLOR_LIGHT_102 = 0x102;         // 可调彩光灯
    private final int APP_CODE_COLOR_TEMP_LIGHT_103 = 0x103;    // 可调色温彩光灯
    private final int APP_CODE_LEVEL_TEMP_LIGHT_104 = 0x104;    // 可调色温白光灯

    // 开关
    private final int APP_CODE_ONOFF_CTRL_SWITCH_200 = 0x200;   // 无线开关

    // 传感器
    private final int APP_CODE_CONTACT_SENSOR_400 = 0x400;      // 门磁
    private final int APP_CODE_FIRE_SENSOR_401 = 0x401;         // 烟感
    private final int APP_CODE_GAS_SENSOR_404 = 0x404;          // 气感
    private final int APP_CODE_EMERGENCY_405 = 0x405;           // 紧急按钮
    private final int APP_CODE_ALERTOR_406 = 0x406;             // 报警装置
    private final int APP_CODE_TEMPERATURE_SENSOR_500 = 0x500;  // 温度传感器
    private final int APP_CODE_HUMIDITY_SENSOR_501 = 0x501;     // 湿度传感器


    private final int APP_CODE_PIR_SENSOR_600 = 0x600;          // 人体红外

    /**
     * Extras map from the launching intent; it is passed on unchanged to
     * MaSmartGatewayVideoActivity.
     */
    private HashMap<String, Object> m_hmData;
    private LayoutInflater m_inflater;
    private DevAdapter m_devAdapter;
    private TextView m_tvStatus;
    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivStay;
    private ImageView m_ivWaiting;
    private LoadingDialog m_loadingDialog;
    private AnimationDrawable m_animWaiting;
    /**
     * Backing list for DevAdapter and for the click lookup by position; it is cleared and refilled
     * only when a device-list reply arrives.
     */
    private List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> m_listMapDev;
    private String m_strDevId;
    /**
     * Starts from the intent's AlarmState and is replaced only by ACTION_UPDATE_ALARM_STATUS
     * broadcasts; the stay button reads it to refuse stay while armed.
     */
    private int m_s32AlarmState;
    /**
     * Channel count from the intent; any value above zero adds the camera tile to the grid.
     */
    private int m_s32Chs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_smart_gateway);
        setBackButton();
        setTitle("智能网关");

        // Without this the CMD_JSON replies to the requests below never reach m_handler; onResume
        // repeats the call when the screen comes back to the front.
        NetManage.getSingleton().registerHandler(m_handler);

        m_loadingDialog = new LoadingDialog(this);
        m_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Intent intent = getIntent();
        // Expects the caller to have put a HashMap holding DevId, Channels and AlarmState;
        // String.valueOf lets AlarmState be read whether it was stored as a String or a number.
        m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) m_hmData.get("DevId");
        m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_s32AlarmState = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));


        // The grid starts empty and is bound before getDevList runs, so the reply only has to
        // refill m_listMapDev and notify the adapter.
        GridView gvDevice = (GridView) findViewById(R.id.gv_dev);
        m_listMapDev = new ArrayList<>();
        m_devAdapter = new DevAdapter();
        gvDevice.setAdapter(m_devAdapter);
        gvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Camera tiles open the video screen and light or switch tiles send an on/off
                // command with the endpoint id; sensor and unknown codes fall through and do
                // nothing. The camera tile has no id set, which is fine because that branch never
                // reads it.
                switch (m_listMapDev.get(position).getApp()) {
                    case APP_CODE_CAMERA_001: {
                        Intent intent = new Intent(MaSmartGatewayActivity.this, MaSmartGatewayVideoActivity.class);
                        intent.putExtra("IT_HMDATA", m_hmData);
                        startActivity(intent);
                    }
                    break;
                    case APP_CODE_LIGHT_100:
                    case APP_CODE_LEVEL_LIGHT_101:
                    case APP_CODE_COLOR_LIGHT_102:
                    case APP_CODE_COLOR_TEMP_LIGHT_103:
                    case APP_CODE_LEVEL_TEMP_LIGHT_104:
                    case APP_CODE_ONOFF_CTRL_SWITCH_200: {
                        ctrlSubDev(m_listMapDev.get(position).getId());
                    }
                    break;
                }
            }
        });


        // initAlarmState must run first because it finds the views that setAlarmState writes to;
        // the receiver is registered before the list request goes out.
        initAlarmState();
        registerBoradcastReceiver();
        getDevList();
    }


    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void initAlarmState() {
        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        m_ivArm = (ImageView) findViewById(R.id.iv_arm);
        m_ivDisarm = (ImageView) findViewById(R.id.iv_disarm);
        m_ivStay = (ImageView) findViewById(R.id.iv_stay);
        m_ivWaiting = (ImageView) findViewById(R.id.iv_waiting);

        // The background is set first so that getBackground returns the loading animation, which
        // is then cast and kept for setAnimState.
        m_ivWaiting.setBackgroundResource(R.drawable.loading_anim);
        m_animWaiting = (AnimationDrawable) m_ivWaiting.getBackground();

        ViewUtil.setViewListener(this, R.id.ll_arm, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_clear, m_onClickListener);

        // Draws the state passed in the intent so the panel is correct before any broadcast
        // arrives.
        setAlarmState(m_s32AlarmState);
    }




    /**
     * Each known state sets a status text and enlarges the icon for that mode; for example
     * STATUS_STAY (2) shows the stay text with the big stay icon and normal arm and disarm icons.
     * The value 9 has its own text, and any other value such as 0 or -1 shows the unknown-state
     * text with all three icons at normal size.
     */
    private void setAlarmState(int s32State) {
        switch (s32State) {
            case STATUS_DISARM: {
                m_tvStatus.setText(R.string.all_system_disarm);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel_big);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
            }
            break;
            case STATUS_STAY: {
                m_tvStatus.setText(R.string.all_system_stay);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay_big);
            }
            break;
            case STATUS_ARM: {
                m_tvStatus.setText(R.string.all_system_arm);
                m_ivArm.setImageResource(R.drawable.index_safety_defense_big);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
            }
            break;
            case 9: {
                m_tvStatus.setText(R.string.all_dev_offline);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
            }
            break;
            default: {
                m_tvStatus.setText(R.string.all_state_unknow);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
            }
            break;
        }
    }

    /**
     * Showing the view and starting the frame animation go together, as do stopping it and hiding
     * it, so the spinner is never visible while frozen.
     */
    private void setAnimState(int s32State) {
        switch (s32State) {
            case ANIM_STATE_START_WAITING: {
                m_ivWaiting.setVisibility(View.VISIBLE);
                m_animWaiting.start();
            }
            break;
            case ANIM_STATE_STOP_WAITING: {
                m_animWaiting.stop();
                m_ivWaiting.setVisibility(View.INVISIBLE);
            }
            break;
            default:
                break;
        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // -1 means no request; it stays -1 for the clear button, for ids not listed, and when
            // stay is refused.
            int s32Status = -1;
            switch (v.getId()) {
                case R.id.ll_arm: {
                    s32Status = STATUS_ARM;
                }
                break;
                case R.id.ll_disarm: {
                    s32Status = STATUS_DISARM;
                }
                break;
                case R.id.ll_stay: {
                    // Stay is refused with a toast while the last known state is armed; for
                    // example, with m_s32AlarmState = 3, tapping stay sends nothing.
                    if (m_s32AlarmState == STATUS_ARM) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        s32Status = STATUS_STAY;
                    }
                }
                break;
                case R.id.ll_clear:
                    break;
                default:
                    break;
            }

            if (s32Status == -1) {
                return;
            }
            // For example, tapping arm sets 3, starts the spinner and sends CmdGwMode 3; the
            // spinner is stopped by the next CMD_JSON reply.
            setAnimState(ANIM_STATE_START_WAITING);
            reqSetAlarmState(s32Status);
        }
    };

    /**
     * 向服务器获取设备子设备列表
     */
    private void getDevList() {
        // Builds {"Id":devId,"Data":[{"Type":33685508,"CmdDevLst":devId}]} and, unlike the other
        // requests, sends it with reqServerJson under CMD_CMS_SMART_GATEWAY_SUB_DEV. The reply is
        // the Type 2181169156 branch in m_handler, which closes the loading dialog.
        m_loadingDialog.show();
        try {
            JSONObject jsonRsp = new JSONObject();
            jsonRsp.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Type", 33685508);
            jsonCmd.put("CmdDevLst", m_strDevId);
            jsonArray.put(jsonCmd);
            jsonRsp.put("Data", jsonArray);
            byte[] bJson = jsonRsp.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bJson, MsgDefined.CMD_CMS_SMART_GATEWAY_SUB_DEV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param strSubDevId 子设备ID
     */
    private void addSubDev(String strSubDevId) {
        // Same envelope as getDevList, but the command carries CmdDevAdd with the sub-device id
        // and goes out through reqJson.
        LogUtil.d("addSubDev");
        m_loadingDialog.show();
        try {
            JSONObject jsonRsp = new JSONObject();
            jsonRsp.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Type", 33685505);
            jsonCmd.put("CmdDevAdd", strSubDevId);
            jsonArray.put(jsonCmd);
            jsonRsp.put("Data", jsonArray);
            byte[] bJson = jsonRsp.toString().getBytes();
            NetManage.getSingleton().reqJson(bJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param strSubDevId 子设备ID
     */
    private void removeSubDev(String strSubDevId) {
        // Same envelope as addSubDev, with CmdDevRm holding the sub-device id to remove.
        LogUtil.d("removeSubDev");
        m_loadingDialog.show();
        try {
            JSONObject jsonRsp = new JSONObject();
            jsonRsp.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Type", 33685506);
            jsonCmd.put("CmdDevRm", strSubDevId);
            jsonArray.put(jsonCmd);
            jsonRsp.put("Data", jsonArray);
            byte[] bJson = jsonRsp.toString().getBytes();
            NetManage.getSingleton().reqJson(bJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param strSubDevId 子设备ID
     */
    private void ctrlSubDev(String strSubDevId) {
        // The command holds a nested object {"Ep":id,"Arg":true} under CmdEpCtOnf; Arg is always
        // true, so each tap sends the same value for that endpoint.
        m_loadingDialog.show();
        try {
            JSONObject jsonRsp = new JSONObject();
            jsonRsp.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Type", 33751042);

            JSONObject jsonEpOnOff = new JSONObject();
            jsonEpOnOff.put("Ep", strSubDevId);
            jsonEpOnOff.put("Arg", true);

            jsonCmd.put("CmdEpCtOnf", jsonEpOnOff);
            jsonArray.put(jsonCmd);
            jsonRsp.put("Data", jsonArray);
            byte[] bJson = jsonRsp.toString().getBytes();
            NetManage.getSingleton().reqJson(bJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置网关的布警、撤防状态
     */
    private void reqSetAlarmState(int status) {
        // Sends CmdGwMode with one of the STATUS_* values; the reply only produces a success or
        // failure toast, and the panel icons change only when an ACTION_UPDATE_ALARM_STATUS
        // broadcast arrives.
        m_loadingDialog.show();
        try {
            JSONObject jsonRsp = new JSONObject();
            jsonRsp.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonCmd = new JSONObject();
            jsonCmd.put("Type", 33554434);
            jsonCmd.put("CmdGwMode", status);
            jsonArray.put(jsonCmd);
            jsonRsp.put("Data", jsonArray);
            byte[] bJson = jsonRsp.toString().getBytes();
            NetManage.getSingleton().reqJson(bJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_JSON: {
                    // The dialog and spinner are closed for every CMD_JSON message, before the Id
                    // check, so a reply meant for another device also ends the wait.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }
                    setAnimState(ANIM_STATE_STOP_WAITING);

                    String strJson = (String) message.obj;
                    try {
                        RspInfo rspInfo = JsonUtil.stringToClass(strJson, RspInfo.class);
                        // Replies for other gateways are logged and dropped.
                        if (!m_strDevId.equals(rspInfo.getId())) {
                            LogUtil.d("Id=" + rspInfo.getId());
                            return false;
                        }
                        List<RspInfo.Data> listData = rspInfo.getData();
                        // Only the first Data entry is read; an empty list or a missing field
                        // throws, and the catch below logs it.
                        long s64Type = listData.get(0).getType();
                        if (s64Type == 2147483648L) {
                            RspDefInfo rspDef = JsonUtil.stringToClass(strJson, RspDefInfo.class);
                            // A status of 0 means the command succeeded; any other status shows
                            // the failure toast.
                            if (rspDef.getData().get(0).getRspDef().getStatus() == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        } else if (s64Type == 2181169156L) {
                            // Flattens every endpoint of every device into one list and skips
                            // entries whose App is 0. For example, devices with endpoint apps
                            // [0x100, 0] and [0x400] give two tiles, 0x100 and 0x400, plus a third
                            // camera tile when m_s32Chs > 0.
                            RspDevLstInfo rspDevLstInfo = JsonUtil.stringToClass(strJson, RspDevLstInfo.class);
                            m_listMapDev.clear();
                            List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean> listDev = rspDevLstInfo.getData().get(0).getRspDevLst().getDevs();
                            for (int i = 0; i < listDev.size(); i++) {
                                List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> listEp = listDev.get(i).getEps();
                                for (int j = 0; j < listEp.size(); j++) {
                                    RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean epBean = listEp.get(j);
                                    if (epBean.getApp() == 0) {
                                        continue;
                                    }
                                    m_listMapDev.add(epBean);
                                }
                            }

                            if (m_s32Chs > 0) {
                                // EpBean is an inner class several levels deep, so each enclosing
                                // object has to be created to build one; only App is set.
                                RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean epBean = new RspDevLstInfo().new DataBean().new RspDevLstBean().new DevBean().new EpBean();
                                epBean.setApp(APP_CODE_CAMERA_001);
                                m_listMapDev.add(epBean);
                            }

                            // The camera tile is added last, so it always appears at the end of
                            // the grid.
                            m_devAdapter.notifyDataSetChanged();
                        } else {
                            LogUtil.d("s64Type=" + s64Type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
            // Returning false lets the message go on to the Handler's own handleMessage, which
            // does nothing here.
            return false;
        }
    });


    /**
     * Adapts m_listMapDev to the grid; the list position doubles as the item id.
     */
    class DevAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listMapDev.size();
        }

        @Override
        public RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean getItem(int position) {
            return m_listMapDev.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call instead of reusing convertView.
            convertView = m_inflater.inflate(R.layout.item_gateway_sub_device, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tvCode = (TextView) convertView.findViewById(R.id.tv_code);

            // Both the label and the icon are looked up from the entry's App code.
            tvCode.setText(getEpType(getItem(position).getApp()));
            ivIcon.setImageResource(getEpIcon(getItem(position).getApp()));

            return convertView;
        }
    }

    /**
     * Maps an App code to a display name; any code not listed, for example 0x402, keeps the
     * default "未知设备".
     */
    private String getEpType(int s32Type) {
        String strType = "未知设备";
        switch (s32Type) {
            case APP_CODE_CAMERA_001: {
                strType = "摄像头";
            }
            break;

            case APP_CODE_LIGHT_100: {
                strType = "普通白光灯";
            }
            break;
            case APP_CODE_LEVEL_LIGHT_101: {
                strType = "可调白光灯";
            }
            break;
            case APP_CODE_COLOR_LIGHT_102: {
                strType = "可调彩光灯";
            }
            break;
            case APP_CODE_COLOR_TEMP_LIGHT_103: {
                strType = "可调色温彩光灯";
            }
            break;
            case APP_CODE_LEVEL_TEMP_LIGHT_104: {
                strType = "可调色温白光灯";
            }
            break;

            case APP_CODE_ONOFF_CTRL_SWITCH_200: {
                strType = "无线开关";
            }
            break;

            case APP_CODE_CONTACT_SENSOR_400: {
                strType = "门磁";
            }
            break;
            case APP_CODE_FIRE_SENSOR_401: {
                strType = "烟感";
            }
            break;
            case APP_CODE_GAS_SENSOR_404: {
                strType = "气感";
            }
            break;
            case APP_CODE_EMERGENCY_405: {
                strType = "紧急按钮";
            }
            break;
            case APP_CODE_ALERTOR_406: {
                strType = "报警装置";
            }
            break;

            case APP_CODE_TEMPERATURE_SENSOR_500: {
                strType = "温度传感器";
            }
            break;
            case APP_CODE_HUMIDITY_SENSOR_501: {
                strType = "湿度传感器";
            }
            break;

            case APP_CODE_PIR_SENSOR_600: {
                strType = "人体红外";
            }
            break;
        }
        return strType;
    }

    private int getEpIcon(int s32Type) {
        // Maps an App code to a grid icon; several codes share the same drawable, and codes not
        // listed keep the unknown-device icon.
        int s32Icon = R.drawable.device_colorlight_unknown;
        switch (s32Type) {
            case APP_CODE_CAMERA_001: {
                s32Icon = R.drawable.device_ipc;
            }
            break;

            case APP_CODE_LIGHT_100: {
                s32Icon = R.drawable.device_temp_led_on;
            }
            break;
            case APP_CODE_LEVEL_LIGHT_101: {
                s32Icon = R.drawable.device_temp_led_on;
            }
            break;
            case APP_CODE_COLOR_LIGHT_102: {
                s32Icon = R.drawable.device_color_led_on;
            }
            break;
            case APP_CODE_COLOR_TEMP_LIGHT_103: {
                s32Icon = R.drawable.device_temp_led_on;
            }
            break;
            case APP_CODE_LEVEL_TEMP_LIGHT_104: {
                s32Icon = R.drawable.device_temp_led_on;
            }
            break;

            case APP_CODE_ONOFF_CTRL_SWITCH_200: {
                s32Icon = R.drawable.device_switch_on;
            }
            break;

            case APP_CODE_CONTACT_SENSOR_400: {
                s32Icon = R.drawable.device_magnet_on;
            }
            break;
            case APP_CODE_FIRE_SENSOR_401: {
                s32Icon = R.drawable.device_co_on;
            }
            break;
            case APP_CODE_GAS_SENSOR_404: {
                s32Icon = R.drawable.device_gas_on;
            }
            break;
            case APP_CODE_EMERGENCY_405: {
                s32Icon = R.drawable.device_sos;
            }
            break;
            case APP_CODE_ALERTOR_406: {
                s32Icon = R.drawable.device_wlalarm_on;
            }
            break;

            case APP_CODE_TEMPERATURE_SENSOR_500: {
                s32Icon = R.drawable.device_temp_on;
            }
            break;
            case APP_CODE_HUMIDITY_SENSOR_501: {
                s32Icon = R.drawable.device_temp_on;
            }
            break;

            case APP_CODE_PIR_SENSOR_600: {
                s32Icon = R.drawable.device_probe_on;
            }
            break;
        }
        return s32Icon;
    }

    private void registerBoradcastReceiver() {
        // Both actions are handled by m_broadcastReceiverNotice, which onDestroy unregisters.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]
                {
                        "ACTION_SUB_DEV_ALARM_JSON",
                        "ACTION_UPDATE_ALARM_STATUS"

                }, m_broadcastReceiverNotice);
    }

    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // A broadcast without an action is ignored.
            if (TextUtils.isEmpty(strAction)) {
                return;
            }
            if (strAction.equals("ACTION_SUB_DEV_ALARM_JSON")) {
                LogUtil.d("BroadcastReceiver:ACTION_SUB_DEV_ALARM_JSON");

                // The alarm JSON uses the same Id and Data envelope as the replies; other gateways
                // are ignored, and only two Type values show a fixed toast while every other Type
                // is dropped.
                String strJson = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    RspInfo rspInfo = JsonUtil.stringToClass(strJson, RspInfo.class);
                    if (!m_strDevId.equals(rspInfo.getId())) {
                        return;
                    }
                    List<RspInfo.Data> listData = rspInfo.getData();
                    long s64Type = listData.get(0).getType();
                    if (s64Type == 50528258L) {
                        ToastUtil.showTips("人体红外-周边防区报警");
                    } else if (s64Type == 50593794L) {
                        ToastUtil.showTips("彩光灯-关闭");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // -1 is the default used when the extra is missing, so a broadcast without a state
                // is dropped after the id check.
                int s32State = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (!m_strDevId.equals(strDevId)) {
                    return;
                }
                if (s32State == -1) {
                    return;
                }
                // The field is updated before redrawing so the stay-button check sees the new
                // state.
                m_s32AlarmState = s32State;
                setAlarmState(s32State);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The dialog is closed so it does not outlive the activity window, and the receiver is
        // unregistered so broadcasts stop reaching this destroyed screen.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        unregisterReceiver(m_broadcastReceiverNotice);
        super.onDestroy();
    }
}
