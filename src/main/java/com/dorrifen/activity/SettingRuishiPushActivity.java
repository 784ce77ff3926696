/*
 * Reads and edits the HTTP event push server settings of the device returned by
 * MaApplication.getCtrlRuiShiDev. onCreate registers m_handler with NetManage and queues a
 * GetServerList task. The handler stores the first type-4 server's IP and port in
 * SharedPreferences. A GET of /System/HTTPEventServerConfigV2 goes out through cmd902, and the
 * broadcast receiver turns the HttpEventServerCfgV2 reply into list rows shown by AdapterXmlParam.
 * The adapter callback writes edits back into those rows. Save builds a PUT body from the rows,
 * taking host and port from the stored preferences instead, then closes the screen.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.PushInfo;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingRuishiPushActivity extends MaBaseActivity {

    private TextView textView;

    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Rows shared by the adapter, the edit callback, the receiver that fills them and
     * reqSetPushInfoPara, which reads them by fixed index.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private P2pDevice m_RuishiDev;
    /**
     * Row labels from R.array.RuishiPushInfo; its length sets how many rows a config reply adds.
     */
    private String[] m_arrayOption;
    private String m_strIp;
    /**
     * Port of the type-4 server, parsed to an int from the server list reply.
     */
    private int    m_strPort;
    private String REQ_GET_PUSH = "GET /System/HTTPEventServerConfigV2";
    private String REQ_SET_PUSH = "PUT /System/HTTPEventServerConfigV2";
    /**
     * Matched as a substring of ResponseStatus.requestURL, so only status replies to this endpoint
     * are acted on.
     */
    private String REQ_SET_PUSH_FINISH = "System/HTTPEventServerConfigV2";
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_push_switch);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the image so the animated background drawable is what shows; the cast on the next
        // lines needs loading_anim to inflate to an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        ListView lv_Setting = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.RuishiPushInfo);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv_Setting.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int which, int pos, String sign) {
                // Stores the edited value in the row at pos; `which` is ignored and the adapter is
                // not notified here.
                m_listStructXmlParam.get(pos).setXmlVal(sign);
            }
        });
        // 先登记 handler 再请求, 服务器列表的回复才不会落到上一个界面
        NetManage.getSingleton().registerHandler(m_handler);
        regServerList();
        // Registered before the GET below goes out, so the reply broadcast has a receiver.
        registerBroadcastReceiver();

        // Shows the spinner; the config reply arrives later as a broadcast.
        reqGetPushInfoPara();
        m_btnSave = ButtonUtil.setButtonListener(SettingRuishiPushActivity.this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
    }

    /**
     * Only the Save button (btn_right) is handled; any other id does nothing.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    reqSetPushInfoPara();
                    break;
            }
        }
    };

    /**
     * Every message is cast to StructDocument, so anything NetManage delivers here must carry one.
     * Returning false leaves the message to the Handler's own handleMessage as well.
     */
    Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            StructDocument structDocument = (StructDocument) message.obj;
            Document docXml = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();

            // The last label is the third label set in regServerList, for example "GetServerList",
            // and it tells which task the reply belongs to.
            String label3 = arrayLabels[arrayLabels.length - 1];

            if ("GetServerList".equals(label3)) {
                HashMap<String, Object> hashMapPat = XmlDevice.parseLnListNoType(docXml, arrayLabels);
                String strErr = (String) hashMapPat.get("Err");
                // Only Err "00" is read as success; any other code leaves the stored IP and port
                // unchanged.
                if ("00".equals(strErr)) {
                    List<HashMap<String, String>> listLn = (List<HashMap<String, String>>) hashMapPat.get("Ln");
                    if (listLn.size() > 0) {
                        // Take the first push server (type 4) and remember its address
                        for (int i = 0; i < listLn.size(); i++) {
                            // Example: Ln = [{Type "2"}, {Type "4", Ip, Port "8080"}] skips the
                            // first entry and takes the second, storing port 8080. An entry
                            // without a Type key would throw here.
                            if (listLn.get(i).get("Type").equals("4")) {
                                m_strIp = listLn.get(i).get("Ip");
                                // Port must be decimal text; Integer.parseInt throws
                                // NumberFormatException otherwise.
                                m_strPort = Integer.parseInt(listLn.get(i).get("Port"));
                                // The stored values are what get sent on save, so they are
                                // kept whether or not the config rows have arrived yet.
                                SharedPreferencesUtil.savePushIpRuishi(m_strIp);
                                SharedPreferencesUtil.savePushPortRuishi(m_strPort);
                                break;
                            }
                        }
                    }
                }
            }
            return false;
        }
    });

    /**
     * Queues a command-2 request under labels Pat/GetServerList, filtered to Type 4 encoded as an
     * S32 value; the reply comes back to m_handler through NetManage.
     */
    private void regServerList() {
        HashMap<String, String> mapLabelGet = new HashMap<String, String>();
        mapLabelGet.put("Type", XmlDevice.setS32Value(4));

        StructTask taskGet = new StructTask();
        taskGet.setCmd(2);
        taskGet.setSecondLabel("Pat");
        taskGet.setThirdLabel("GetServerList");
        taskGet.setMapLabel(mapLabelGet);
        taskGet.setResId(R.array.GetServerList);
        taskGet.setTapDef(221);
        TaskDispatcher.getInstance().addTask(taskGet);
    }

    @Override
    protected void onResume() {
        // Registers the handler on every resume as well as in onCreate, so it is registered again
        // when the activity returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void registerBroadcastReceiver() {
        String[] type = new String[]{"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"};
        BroadcastReceiverUtil.initBroadcastReceiver(SettingRuishiPushActivity.this, type, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String strDid = intent.getStringExtra("DID");

            // Drops broadcasts naming another device's DID. A broadcast without DID, a null device
            // or an empty device did lets it through.
            if (m_RuishiDev != null && !m_RuishiDev.did.isEmpty() && strDid != null && !strDid.equals(m_RuishiDev.did)) {
                return;
            }

            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // The spinner stops for every reply on this action, including ones ignored
                    // below.
                    changeState(2);
                    String http = intent.getStringExtra("http");
                    String strXml = HttpUtils.getResponseXML(http);
                    String params = HttpUtils.getHttpXmlInfo(strXml);
                    if (TextUtils.isEmpty(params)){
                        return;
                    }
                    // Rows are appended, not replaced, so each config reply adds a full set;
                    // saving reads indices 0 to 10, which belong to the first set.
                    if (params.contains("HttpEventServerCfgV2")){
                        PushInfo pushInfo = HttpDataUtils.GetPushInfo(strXml);

                        // Index i is the field order, which must match both R.array.RuishiPushInfo
                        // and the R.array.RuishiPush keys used on save. Indices past 10 get an
                        // empty value.
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            String str = "";
                            switch (i) {
                                case 0:
                                    // The enable flag is encoded with setBolValue; on save its
                                    // getStrValue form is compared with "T".
                                    if (pushInfo.isEnable()) {
                                        str = XmlDevice.setBolValue(true);
                                    } else {
                                        str = XmlDevice.setBolValue(false);
                                    }
                                    break;
                                case 1:
                                    str = XmlDevice.setStrValue(pushInfo.getProtocol());
                                    break;
                                case 2:
                                    str = XmlDevice.setStrValue(pushInfo.getHost());
                                    break;
                                case 3:
                                    str = XmlDevice.setStrValue(pushInfo.getURLPath());
                                    break;
                                case 4:
                                    str = XmlDevice.setS32Value(pushInfo.getPort());
                                    break;
                                case 5:
                                    str = XmlDevice.setStrValue(pushInfo.getUserName());
                                    break;
                                case 6:
                                    str = XmlDevice.setStrValue(pushInfo.getPassword());
                                    break;
                                case 7:
                                    str = XmlDevice.setS32Value(pushInfo.getDataTransfer2ServerTimeout());
                                    break;
                                case 8:
                                    str = XmlDevice.setStrValue(pushInfo.getAuthMode());
                                    break;
                                case 9:
                                    str = XmlDevice.setStrValue(pushInfo.getDeviceToken());
                                    break;
                                case 10:
                                    str = XmlDevice.setStrValue(pushInfo.getSecret());
                                    break;
                            }

                            StructXmlParam structXmlParam = new StructXmlParam();
                            // Only the first row, the enable switch, is flagged visible.
                            structXmlParam.setVisible(i == 0);
                            structXmlParam.setXmlVal(str);
                            structXmlParam.setOptionName(m_arrayOption[i]);

                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    }else if (params.contains("ResponseStatus")){
                        ResponseStatus responseStatus = HttpUtils.parseResponse(strXml);
                        // Status replies for other URLs, such as the GET, are ignored.
                        if (responseStatus.requestURL.contains(REQ_SET_PUSH_FINISH)){
                            // A statusCode other than "0" counts as failure; success shows
                            // nothing.
                            if (!"0".equals(responseStatus.statusCode)){
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }

                    break;
            }
        }
    };

    private void reqGetPushInfoPara() {
        changeState(1);
        // The GET carries an empty body; the answer comes back through m_broadcastReceiver.
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,REQ_GET_PUSH,"");
    }

    /**
     * Builds the PUT body from rows 0 to 10, keyed by R.array.RuishiPush. At least 11 rows are
     * needed, so saving before the config reply fills the list does nothing.
     */
    private void reqSetPushInfoPara(){
        if (m_listStructXmlParam.size() < 11) {
            return;
        }
        // Keys are taken by index and must stay in the same order as the rows filled by the
        // receiver.
        String[] DataTimeType = MaApplication.getContext().getResources().getStringArray(R.array.RuishiPush);
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        // Row 0 holding setBolValue(true) reads back as "T" and is sent as "true"; any other value
        // is sent as "false".
        if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")){
            map.put(DataTimeType[0],String.valueOf(true));
        }else {
            map.put(DataTimeType[0],String.valueOf(false));
        }
        map.put(DataTimeType[1],XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
        // The host comes from the stored server-list IP, not row 2, so an edit to row 2 is not
        // sent.
        map.put(DataTimeType[2],SharedPreferencesUtil.getPushIpRuishi());
        map.put(DataTimeType[3],XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));
        // The port likewise comes from preferences, not row 4.
        map.put(DataTimeType[4],String.valueOf(SharedPreferencesUtil.getPushPortRuishi()));
        map.put(DataTimeType[5],XmlDevice.getStrValue(m_listStructXmlParam.get(5).getXmlVal()));
        map.put(DataTimeType[6],XmlDevice.getStrValue(m_listStructXmlParam.get(6).getXmlVal()));
        map.put(DataTimeType[7],XmlDevice.getStrValue(m_listStructXmlParam.get(7).getXmlVal()));
        map.put(DataTimeType[8],XmlDevice.getStrValue(m_listStructXmlParam.get(8).getXmlVal()));
        map.put(DataTimeType[9],XmlDevice.getStrValue(m_listStructXmlParam.get(9).getXmlVal()));
        map.put(DataTimeType[10],XmlDevice.getStrValue(m_listStructXmlParam.get(10).getXmlVal()));
        // Wraps the map in an HttpEventServerCfgV2 element with version "1.0".
        byte[] bytes = XmlDevice.setRuiShiPara("HttpEventServerCfgV2", "", "1.0",map, null);
        // The request line, a blank line, then the XML body form the cmd902 payload.
        String json = REQ_SET_PUSH + "\r\n" + "\r\n" + new String(bytes);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,json,"");
        // Closes the screen right after sending, without waiting for the ResponseStatus reply.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (m_broadcastReceiver != null) {
            this.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 1 starts the loading animation and shows it, 2 stops and hides it; any other value does
     * nothing.
     */
    private void changeState(int cmd) {
        switch (cmd) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;

            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);

                break;
        }
    }
}
