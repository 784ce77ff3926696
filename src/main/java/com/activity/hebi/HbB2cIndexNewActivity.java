/*
 * Shows one alarm host's arming state, a clear button, an SOS button and a list of its area
 * devices grouped by type, and sends user commands for them. Each action builds an XML request
 * with XmlDevice.setSimplePara and sends it through NetManage.reqTap. Replies arrive at m_handler
 * as CMD_XML messages and are routed by their last label. Most requests call changeState(1), which
 * shows a spinner and starts a 15-second timer, and changeState(2) hides it again. Broadcasts
 * update the alarm state and node switches outside request replies, and the device list is fetched
 * page by page until the running count reaches the reply's Total.
 */
package com.activity.hebi;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class HbB2cIndexNewActivity extends MaBaseActivity {

    private Button m_btnClear, m_btnSos;
    private LinearLayout m_llRoot;
    private ImageView m_ivDefense, m_ivLoading;
    private TextView m_tvDefense, m_tvDefenseInfo;
    private ListView m_lvDevice;
    /**
     * m_s32AlarmState is the state shown and confirmed (1, 2 and 3 have their own looks in
     * setDevStateUI). m_s32AlarmStateTemp is the state to adopt when a SetAlarmStatus reply
     * succeeds. m_s32Offset counts the devices received over all DevList pages so far.
     */
    private int m_s32AlarmState, m_s32AlarmStateTemp, m_s32Offset;
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * m_listData backs the adapter and is rebuilt on every DevList reply. m_listAreaDev collects
     * devices with DevType 0 across pages and is cleared only when a reply reports Offset 0.
     */
    private List<StructDeviceClassify> m_listData;
    private List<HashMap<String, Object>> m_listAreaDev;
    private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;
    private AlertDialog m_dialogEditName, m_editDevDialog;
    private EditText m_etEditName;
    private AnimationDrawable m_loadAnim;
    /**
     * True from changeState(1) until changeState(2); the sub-device broadcast shows its success
     * toast only while this is set.
     */
    private boolean m_bIsLoading;
    /**
     * Device number that the next sub-device broadcast is matched against; set by reqCtrlDev and
     * overwritten by a DevNo field in the broadcast JSON.
     */
    private int m_s32CtrlDevNo;

    /**
     * At most one timer and task exist at a time, because changeState(1) stops the old pair before
     * creating new ones.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    /**
     * Row callback from the adapter: cmd 1 opens the node-choice dialog for that row, and cmd 8
     * sends CtrlDev with offset as the node index and status as the on/off value. The row's DevNo
     * is read before the switch, so position must be a valid index for every cmd, including
     * ignored ones.
     */
    AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
        @Override
        public void onListenerCallBack(int cmd, int position, int status, int offset) {
            HashMap<String, Object> map = m_listData.get(position).getDevMap();
            int devno = XmlDevice.getS32Value((String) map.get("DevNo"));
            switch (cmd) {
                case 1:
                    showEditDialog(position);
                    break;
                case 8:
                    reqCtrlDev(devno, offset, status);
                    break;
                default:
                    LogUtil.d("m_dapterCallBackListener callback cmd = " + cmd);
            }
        }
    };

    /**
     * Each of the three arming views maps to a DevStatus string and a target state (disarm 1, stay
     * 2, arm 3). The target is stored before sending so that a successful SetAlarmStatus reply can
     * commit it. Stay is refused with a fail toast and no request while the current state is 3.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String type = null;
            switch (v.getId()) {
                case R.id.ll_cancelDefense:
                    type = "TYP,DISARM|1";
                    m_s32AlarmStateTemp = 1;
                    break;
                case R.id.ll_stayDefense:
                    if (m_s32AlarmState == 3) {
                        ToastUtil.showTips(getString(R.string.all_ctrl_fail));
                        return;
                    }
                    type = "TYP,STAY|2";
                    m_s32AlarmStateTemp = 2;
                    break;
                case R.id.ll_leaveDefense:
                    type = "TYP,ARM|0";
                    m_s32AlarmStateTemp = 3;
                    break;
            }
            // A view id outside the three cases leaves type null, so nothing is sent and no
            // spinner starts.
            if (type == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("DevStatus", type);
            byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", map);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
            changeState(1);
        }
    };

    /**
     * Shared by the toolbar, the clear and SOS buttons and the views inside both edit dialogs. The
     * dialog views carry the data they need in their tags.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_setting:
                    Intent intent = new Intent(HbB2cIndexNewActivity.this, HbSettingActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                // The three switch entries differ only in the node index 0, 1 or 2. Their tag is
                // the list position set in showEditDialog.
                case R.id.tv_edit_switch_1:
                    m_editDevDialog.dismiss();
                    HashMap<String, Object> map = m_listData.get((int) v.getTag()).getDevMap();
                    showEditNameDialog(map, 0);
                    break;
                case R.id.tv_edit_switch_2:
                    m_editDevDialog.dismiss();
                    map = m_listData.get((int) v.getTag()).getDevMap();
                    showEditNameDialog(map, 1);
                    break;
                case R.id.tv_edit_switch_3:
                    m_editDevDialog.dismiss();
                    map = m_listData.get((int) v.getTag()).getDevMap();
                    showEditNameDialog(map, 2);
                    break;
                case R.id.tv_cancel:
                    m_editDevDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    m_dialogEditName.dismiss();
                    // The keyed tags were set in showEditNameDialog: the value read as position is
                    // the device's DevNo, followed by its Name and the node index. The plain tag
                    // holds the device's full node list.
                    int position = (int) v.getTag(R.id.smart_dev_position);
                    String devName = (String) v.getTag(R.id.smart_dev_name);
                    int peripheralId = (int) v.getTag(R.id.smart_dev_sn);
                    List<HashMap<String, String>> listNodes = (List<HashMap<String, String>>) v.getTag();
                    reqEditDevName(position, devName, peripheralId, listNodes);
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                case R.id.btn_clear:
                    // Clear keeps the current alarm state, so a successful reply reapplies it.
                    m_s32AlarmStateTemp = m_s32AlarmState;
                    // No changeState(1) is called here, so no spinner or timeout runs for this
                    // request. Its SetAlarmStatus reply still goes through the same handler
                    // branch.
                    HashMap<String, String> mapClear = new HashMap<>();
                    mapClear.put("DevStatus", "TYP,CLEAR|3");
                    byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", mapClear);
                    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                    break;
                case R.id.btn_sos:
                    // SOS goes through a confirmation dialog; only its positive button sends the
                    // alarm.
                    showSureSosDialog();
                    break;
            }
        }
    };

    /**
     * Runs on the main thread and receives both the timeout posted by TimeoutTask and the XML
     * replies delivered by NetManage. It always returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_TIME_OUT:
                    changeState(2);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] labels = structDoc.getArrayLabels();
                    // The last entry of the label path names the command the reply answers, for
                    // example "DevList".
                    String label = labels[labels.length - 1];
                    // On success the pending target becomes the confirmed state and the UI is
                    // redrawn. On failure the old state and its UI stay as they are.
                    if ("SetAlarmStatus".equals(label)) {
                        changeState(2);
                        if (XmlDevice.parseReqIsSuccess(doc, labels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("CtrlDev".equals(label)) {
                        if (!XmlDevice.parseReqIsSuccess(doc, labels)) {
                            changeState(2);
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            m_smartDeviceAdapter.notifyDataSetChanged();
                        }
                    } else if ("DevList".equals(label)) {
                        changeState(2);
                        // m_listData is rebuilt from all area devices gathered so far. An Offset
                        // of 0 marks the first page and resets both the running count and the
                        // accumulator.
                        m_listData.clear();
                        int offset = getOffset(doc);
                        if (offset == 0) {
                            m_s32Offset = 0;
                            m_listAreaDev.clear();
                        }

                        HashMap<String, Object> map = XmlDevice.parseLnSnList(doc, labels, "DevNo");
                        // A null parse result ends handling with the spinner already stopped and
                        // m_listData left empty.
                        if (map == null) {
                            return false;
                        }
                        // Every entry advances m_s32Offset, including devices whose DevType is not
                        // 0, so the count tracks the server's paging. Only DevType 0 devices are
                        // kept for display.
                        Iterator it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            m_s32Offset++;
                            Map.Entry entry = (Map.Entry) it.next();
                            HashMap<String, Object> dev = (HashMap<String, Object>) entry.getValue();
                            int type = XmlDevice.getS32Value((String) dev.get("DevType"));
                            if (type == 0) {
                                m_listAreaDev.add(dev);
                            }

                        }
                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
                        m_smartDeviceAdapter.notifyDataSetChanged(m_listData);
                        // Example: with Total 25 and pages of 10, 10 and 5 entries, the count goes
                        // 10, 20, 25. Pages are requested at offsets 10 and 20, and paging stops
                        // at 25. The > 0 guard stops paging when nothing has been counted.
                        if (m_s32Offset > 0 && m_s32Offset < getTotal(doc)) {
                            reqDeviceList(m_s32Offset);
                        }
                    } else if ("DelDev".equals(label) || "EditDev".equals(label)) {
                        changeState(2);
                        if (XmlDevice.parseReqIsSuccess(doc, labels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            reqDeviceList(0);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("EmergencyAlarm".equals(label)) {
                        // The reply's own result decides which toast XmlDevice shows.
                        changeState(2);
                        XmlDevice.showXmlResultToastTips(doc, labels);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_index_new);
        // The handler is registered before any request is sent, so the first replies have
        // somewhere to go.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent intent = getIntent();
        HashMap<String, Object> hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));
        boolean isClound = hmData.containsKey("FromAccount");

        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        TextView tvAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The spinner's frames are set as the background and read back as an AnimationDrawable,
        // which changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        View viewSetting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // Settings are shown only for devices not opened from an account and when
        // checkJurisdictionCode(66) passes. INVISIBLE keeps the icon's layout space.
        viewSetting.setVisibility(((!isClound) && JurisdictionUtil.checkJurisdictionCode(66)) ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        m_btnClear = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
        m_btnSos = ButtonUtil.setButtonListener(this, R.id.btn_sos, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);


        String alias = (String) hmData.get("DevAlias");
        tvAlias.setText(alias);
        tvDevId.setText(m_strDevId);
        // Runs after the clear and SOS buttons are looked up, because setDevStateUI sets their
        // backgrounds.
        setDevStateUI(m_s32AlarmState);

        m_lvDevice = (ListView) findViewById(R.id.lv_device);
        m_listData = new ArrayList<>();
        m_listAreaDev = new ArrayList<>();
        // The adapter is given m_listData itself, so the handler and receiver change that list and
        // then notify the adapter.
        m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this, m_listData, m_adapterCallBackListener);
        m_lvDevice.setAdapter(m_smartDeviceAdapter);
        // Registered last, once m_listData exists, because the receiver iterates it.
        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        reqDeviceList(0);
    }

    /**
     * Each of the three entries is tagged with the row position so the click listener can find the
     * device. The dialog is kept in a field so that listener can dismiss it.
     */
    private void showEditDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HbB2cIndexNewActivity.this);
        View view = View.inflate(HbB2cIndexNewActivity.this, R.layout.dialog_peripheral_edit_switch, null);
        TextView tvEditSwitch1 = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_switch_1, m_onClickListener);
        TextView tvEditSwitch2 = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_switch_2, m_onClickListener);
        TextView tvEditSwitch3 = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_switch_3, m_onClickListener);
        tvEditSwitch1.setTag(position);
        tvEditSwitch2.setTag(position);
        tvEditSwitch3.setTag(position);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editDevDialog = builder.create();
        m_editDevDialog.setView(view, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    /**
     * Also asks for Total, Ln and Offset in the reply; getTotal and getOffset read the first and
     * last of these to drive paging.
     */
    private void reqDeviceList(int offset) {
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("Offset", XmlDevice.setS32Value(offset));
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", map, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }


    /**
     * devno is recorded so that the following sub-device broadcast can be matched to this device's
     * row. The spinner ends on a failed reply, a matching broadcast or the timeout.
     */
    private void reqCtrlDev(int devno, int index, int value) {
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        map.put("Index", XmlDevice.setS32Value(index));
        map.put("DevNo", XmlDevice.setS32Value(devno));
        map.put("OnOffStatus", XmlDevice.setS32Value(value));
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", map);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        m_s32CtrlDevNo = devno;
    }

    /**
     * Resetting m_s32AlarmStateTemp to the shown state means a broadcast that arrives while a
     * SetAlarmStatus request is pending replaces the target that the reply would commit.
     */
    private void setDevStateUI(int state) {
        m_s32AlarmStateTemp = state;
        switch (state) {
            case 1:
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                break;
            case 2:
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_stay);
                break;
            case 3:
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_arm);
                break;
            // Any state other than 1 to 3, for example an unparsable AlarmState extra, gets the
            // unknown look.
            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                break;
        }
    }

    /**
     * The negative button has no listener, so it only closes the dialog. Touching outside does not
     * close it.
     */
    private void showSureSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendHostAlarm();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * EmergencyAlarm carries no parameters. Its reply is shown as a toast in the handler's last
     * branch.
     */
    private void sendHostAlarm() {
        changeState(1);
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 显示编辑名称对话框弹出框
     */
    private void showEditNameDialog(HashMap<String, Object> map, int index) {
        // The Sn list holds the device's nodes. An index past its end gives a fail toast and no
        // dialog; for example, a device with 2 nodes rejects the third entry (index 2).
        List<HashMap<String, String>> listNodes = (List<HashMap<String, String>>) map.get("Sn");
        if (listNodes.size() <= index) {
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral_name_hb, null);
        TextView tvSure = (TextView) ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        HashMap<String, String> mapNode = listNodes.get(index);
        // The device number, name, node index and node list are carried on the confirm view, so
        // the click listener needs no other state except m_etEditName.
        tvSure.setTag(listNodes);
        tvSure.setTag(R.id.smart_dev_position, XmlDevice.getS32Value((String) map.get("DevNo")));
        tvSure.setTag(R.id.smart_dev_name, XmlDevice.getStrValue((String) map.get("Name")));
        tvSure.setTag(R.id.smart_dev_sn, index);
        String nodeName = XmlDevice.getStrValue(mapNode.get("NodeName"));
        // An empty node name leaves the field at its layout default.
        if (!TextUtils.isEmpty(nodeName)) {
            m_etEditName.setText(nodeName);
        }

        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        // Kept in a field so the confirm and cancel clicks can dismiss it. m_etEditName stays
        // pointed at this dialog's text field after dismissal, and reqEditDevName reads it.
        m_dialogEditName = builder.create();
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * 发送修改名称请求
     *
     * @param position     设备编号
     * @param devName      设备名称
     * @param peripheralId 要修改的节点序号
     * @param listNodes    所有节点
     */
    private void reqEditDevName(int position, String devName, int peripheralId, List<HashMap<String, String>> listNodes) {
        // Rebuilds the whole node list because EditDev takes all names at once. Only the chosen
        // index takes the trimmed new text; the others pass their stored NodeName strings through
        // as they are. Example: three nodes and peripheralId 1 give [old0, new, old2]. AreaNo is
        // always sent as 1.
        HashMap<String, String> map = new HashMap<>();
        map.put("DevNo", XmlDevice.setS32Value(position));
        map.put("AreaNo", XmlDevice.setS32Value(1));
        map.put("Name", XmlDevice.setStrValue(devName));
        List<HashMap<String, String>> listLnMap = new ArrayList<>();
        for (int i = 0; i < listNodes.size(); i++) {
            HashMap<String, String> mapNode = new HashMap<>();
            if (i == peripheralId) {
                mapNode.put("NodeName", XmlDevice.setStrValue(m_etEditName.getText().toString().trim()));
            } else {
                mapNode.put("NodeName", listNodes.get(i).get("NodeName"));
            }
            listLnMap.add(mapNode);
        }
        byte[] data = XmlDevice.setSimpleParaLn(m_strDevId, "Home", "EditDev", map, listLnMap);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }


    /**
     * 解析总数
     */
    private int getTotal(Document doc) {
        // Reads /Root/Home/DevList/Total with a fresh XPath. A missing node or a bad expression
        // gives 0, and with 0 the check in the DevList branch requests no further page.
        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();
        try {
            Node node = (Node) xPath.evaluate("/Root/Home/DevList/Total", doc, XPathConstants.NODE);
            if (node != null) {
                return XmlDevice.getResultInt(node);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 解析偏移
     */
    private int getOffset(Document doc) {
        // Same lookup for Offset. The 0 fallback makes a reply without Offset count as a first
        // page, which clears the accumulated devices.
        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();
        try {
            Node node = (Node) xPath.evaluate("/Root/Home/DevList/Offset", doc, XPathConstants.NODE);
            if (node != null) {
                return XmlDevice.getResultInt(node);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending timeout so TimeoutTask does not post to the handler after the
        // activity is gone.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        stopTimeTask();
        super.onDestroy();
    }

    /**
     * 根据设备类型对设备进行分类
     *
     * @return List<StructDeviceClassify>
     */
    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> listData) {
        // Produces header entries (type 0) and item entries (type 1), each pointing at a device
        // map; each item also stores the device's source index. A device whose DevType matches an
        // existing item is inserted at that item's index; otherwise a header and an item are
        // appended. The handler passes only DevType 0 devices, so devices A, B, C give [header A,
        // item C, item B, item A].
        List<StructDeviceClassify> listClassify = new ArrayList<StructDeviceClassify>();
        for (int i = 0; i < listData.size(); i++) {
            HashMap<String, Object> mapDevice = listData.get(i);
            int position = 0;
            boolean isFound = false;
            int devType = XmlDevice.getS32Value((String) mapDevice.get("DevType"));

            for (int j = 0; j < listClassify.size(); j++) {
                StructDeviceClassify structClassify = listClassify.get(j);
                int type = XmlDevice.getS32Value((String) structClassify.getDevMap().get("DevType"));
                if (structClassify.getType() == 0) {
                    continue;
                } else if (type != devType) {
                    continue;
                } else {
                    isFound = true;
                    position = j;
                    break;
                }
            }

            if (isFound) {
                StructDeviceClassify lnSn = new StructDeviceClassify();
                lnSn.setType(1);
                lnSn.setDevMap(mapDevice);
                lnSn.setDeviceInfo(i);
                listClassify.add(position, lnSn);
            } else {
                StructDeviceClassify info = new StructDeviceClassify();
                info.setType(0);
                info.setDevMap(mapDevice);
                listClassify.add(info);

                StructDeviceClassify lnSn = new StructDeviceClassify();
                lnSn.setType(1);
                lnSn.setDevMap(mapDevice);
                lnSn.setDeviceInfo(i);
                listClassify.add(lnSn);
            }
        }
        return listClassify;
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // The receiver field is initialised at construction, before onCreate, so it is not null
        // when registered here.
        String[] strAction = new String[]{"ACTION_UPDATE_ALARM_STATUS", "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strAction, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                // -1 marks a missing extra and is ignored, as are reports for other devices.
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(devId) && alarmStatus != -1) {
                    m_s32AlarmState = alarmStatus;
                    setDevStateUI(m_s32AlarmState);
                }
            } else if ("ACTION_SUB_DEV_ALARM_JSON".equals(action)) {
                // Expects a JSON object with Id and a Status object holding an optional DevNo and
                // an Array of OnOffStatus objects. Any parse or type error is caught and printed,
                // and whatever was applied before it remains.
                String json = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String id = jsonObject.getString("Id");
                    if (!m_strDevId.equals(id)) {
                        return;
                    }
                    // The header and item entries for a device share one map, so the first row
                    // with the matching DevNo is the one updated, and the method returns after it.
                    for (int i = 0; i < m_listData.size(); i++) {
                        HashMap<String, Object> map = m_listData.get(i).getDevMap();
                        int devno = XmlDevice.getS32Value((String) map.get("DevNo"));
                        JSONObject jsonStatus = jsonObject.getJSONObject("Status");

                        // A DevNo in the report replaces the device recorded by reqCtrlDev, so
                        // reports that were not triggered from this screen are matched too.
                        if (!jsonStatus.isNull("DevNo")) {
                            m_s32CtrlDevNo = jsonStatus.getInt("DevNo");
                        }

                        if (devno == m_s32CtrlDevNo) {
                            // The success toast appears only while a request is pending; the row
                            // is updated either way.
                            if (m_bIsLoading) {
                                changeState(2);
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            }
                            JSONArray jsonArray = jsonStatus.getJSONArray("Array");
                            List<HashMap<String, String>> listNode = (List<HashMap<String, String>>) map.get("Sn");
                            // When the array length differs from the node count, nothing is copied
                            // and the adapter is not refreshed.
                            if (jsonArray.length() != listNode.size()) {
                                return;
                            }

                            // Handles devices with one to three nodes and writes each value, as a
                            // string, into the shared node maps that the adapter reads. Other
                            // sizes copy nothing but still refresh.
                            switch (listNode.size()) {
                                case 1:
                                    JSONObject jObjOnOff = (JSONObject) jsonArray.get(0);
                                    listNode.get(0).put("OnOffStatus", XmlDevice.setS32Value(jObjOnOff.getInt("OnOffStatus")));
                                    break;
                                case 2:
                                    jObjOnOff = (JSONObject) jsonArray.get(0);
                                    listNode.get(0).put("OnOffStatus", XmlDevice.setS32Value(jObjOnOff.getInt("OnOffStatus")));
                                    jObjOnOff = (JSONObject) jsonArray.get(1);
                                    listNode.get(1).put("OnOffStatus", XmlDevice.setS32Value(jObjOnOff.getInt("OnOffStatus")));
                                    break;
                                case 3:
                                    jObjOnOff = (JSONObject) jsonArray.get(0);
                                    listNode.get(0).put("OnOffStatus", XmlDevice.setS32Value(jObjOnOff.getInt("OnOffStatus")));
                                    jObjOnOff = (JSONObject) jsonArray.get(1);
                                    listNode.get(1).put("OnOffStatus", XmlDevice.setS32Value(jObjOnOff.getInt("OnOffStatus")));
                                    jObjOnOff = (JSONObject) jsonArray.get(2);
                                    listNode.get(2).put("OnOffStatus", XmlDevice.setS32Value(jObjOnOff.getInt("OnOffStatus")));
                                    break;
                            }
                            m_smartDeviceAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the Timer's thread, so it only posts a message and leaves the UI work to the
     * handler.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * State 1 begins a pending request: it shows the spinner and restarts the 15,000 ms timeout,
     * first cancelling any earlier one. State 2 ends the request. Any other value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 1:
                m_bIsLoading = true;
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                stopTimeTask();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000);
                break;
            case 2:
                m_bIsLoading = false;
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * Cancels and drops both the task and its timer. Calling it when nothing is scheduled does
     * nothing.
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

}
