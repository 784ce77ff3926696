/*
 * Shows and edits the NTP time settings of the Ruishi device that MaApplication currently
 * controls. On creation it sends "GET /System/NTP" through DevicesManage.cmd902 and builds rows
 * from the broadcast reply: enable flag, server index, time-zone index and sync interval. Tapping
 * a row opens a text editor or a list picker depending on the row type, and the result comes back
 * with the row position as request code. Save sends a PUT built by setRuiShiPara, and a
 * ResponseStatus whose URL contains /System/NTP with code "0" closes the screen, while changeState
 * switches between spinner and save button around each request.
 */
package com.dorrifen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.SysTimeInfo;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**********************************************
 1.锐视网络时间
 **********************************************/
public class SettingRuishiNetTimeActivity extends MaBaseActivity {

    private TextView textView;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private P2pDevice m_RuishiDev;
    private AnimationDrawable m_loadAnim;
    /**
     * Refers to this activity and is used to read the time-zone and server arrays.
     */
    private Context m_context;

    private String[] m_arrayOption;
    /**
     * Time-zone names as listed; whenever one is sent or compared with the device, a '-' is
     * inserted after its third character.
     */
    private String[] m_TimeZone;
    /**
     * NTP server names; a row index selects one of them and the name itself is sent to the device.
     */
    private String[] m_ServerName;

    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;

    /**
     * Request line for reading the settings; the PUT below uses the same path, which is also what
     * status replies are matched on.
     */
    private String REQ_GET_TIME = "GET /System/NTP";
    private String REQ_SET_TIME = "PUT /System/NTP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        setTitle(R.string.setting_ruishi_net_time);
        final Intent intent = getIntent();
        m_context = this;

        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // Unlike the motion screen, the save button is wired and shown at once; the GET request
        // hides it again until a reply arrives.
        m_btnSave = ButtonUtil.setButtonListener(this,R.id.btn_right,m_onClickListerner);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row type decides the editor: type 1 opens a free-text editor seeded with the
                // row's current XML value, and type 3 opens a list picker. Either way the row
                // position is the request code.
                if(m_listStructXmlParam.get(position).getType()==1){
                    Intent intent = new Intent(SettingRuishiNetTimeActivity.this, SettingEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    SettingRuishiNetTimeActivity.this.startActivityForResult(intent, position);
                }else if(m_listStructXmlParam.get(position).getType()==3){
                    Intent intent = new Intent(SettingRuishiNetTimeActivity.this, SettingSimpleListActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    // The list is chosen by position, time zones for row 2 and server names for
                    // row 1; any other type-3 row gets no STRING_LIST.
                    if (position == 2){
                        intent.putExtra("STRING_LIST", m_TimeZone);
                    } else if (position == 1){
                        intent.putExtra("STRING_LIST", m_ServerName);
                    }
                    // The row's current index is passed so the picker opens with it selected.
                    intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
                    SettingRuishiNetTimeActivity.this.startActivityForResult(intent, position);
                }
            }
        });

        m_arrayOption = getResources().getStringArray(R.array.RuishiNetTimeSetting);
        m_TimeZone = m_context.getResources().getStringArray(R.array.TimeGMTRuiShi);
        m_ServerName = m_context.getResources().getStringArray(R.array.ServerNameRuiShi);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int key, int position, String obj) {
                m_listStructXmlParam.get(position).setXmlVal(obj);
            }
        });
        listView.setAdapter(m_adapterXmlParam);
        // Registered before the GET is sent so its reply can be received.
        registerBroadcastReceiver();

        reqGetNetTimePara();
    }

    /* 初始化广播接收 */
    private void registerBroadcastReceiver(){
        BroadcastReceiverUtil.initBroadcastReceiver(this,new String[]{"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"},m_broadcastReceiver);
    }

    /* 请求网络时间参数 */
    private void reqGetNetTimePara() {
        changeState(1);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_GET_TIME,"");

    }

    /* 控件监听器 */
    private View.OnClickListener m_onClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_right://保存
                    reqSetTimePara();
                    break;
            }
        }
    };

    /* 请求设置时间 */
    private void reqSetTimePara(){
        // The rows exist only after the NTP reply has been parsed.
        if (m_listStructXmlParam.isEmpty()) return;
        changeState(1);

        HashMap<String, String> timeMap = new HashMap<>();
        // Enable is added only when row 0 reads "T" or "F"; with any other value the key is left
        // out of the body.
        if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")){
            timeMap.put("Enable",String.valueOf("true"));
        } else if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("F")){
            timeMap.put("Enable",String.valueOf("false"));
        }
        // Row 1 stores an index into m_ServerName, e.g. 0 sends m_ServerName[0].
        int servrename = XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal());
        timeMap.put("ServerName", m_ServerName[servrename]);
        // The selected time-zone entry gets '-' inserted at offset 3, the same form the receiver
        // compares against; the entry needs at least three characters or insert throws.
        StringBuilder stringBuilder = new StringBuilder(m_TimeZone[XmlDevice.getS32Value(m_listStructXmlParam.get(2).getXmlVal())]);
        stringBuilder.insert(3, "-");
        timeMap.put("TimeZone", stringBuilder.toString());
        // The sync interval is sent as the text held in row 3, with no range check.
        timeMap.put("TimeSyncInterval", XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));

        // Unlike the motion save, no extra string is passed as the last argument.
        byte[] timeXML = XmlDevice.setRuiShiPara("NTP", "","1.0", timeMap,null);
        // Request line, blank line, then the XML body, all in one command string.
        String cmd = REQ_SET_TIME+"\r\n\r\n"+ new String(timeXML);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,cmd,"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            String xmlVal = data.getExtras().getString("IT_PARA");
            // Rows 1 and 2 get their picked index re-encoded as a type value, while row 3 stores
            // the editor's returned XML as is; other request codes only refresh the list.
            if(requestCode == 1){
                m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(XmlDevice.getS32Value(xmlVal)));
            }else if(requestCode == 2){
                m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(XmlDevice.getS32Value(xmlVal)));
            }else if (requestCode == 3){
                m_listStructXmlParam.get(requestCode).setXmlVal(xmlVal);
            }

            m_adapterXmlParam.notifyDataSetChanged();

        }
    }

    /* 广播接收 */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The check below returns when the current device has a non-empty did, a DID is
            // present and the two differ, so an empty DID also causes a return but a missing one
            // does not.
            String udtDid = intent.getStringExtra("DID");

            // 只处理当前设备的响应
            if(m_RuishiDev!=null&&!m_RuishiDev.did.isEmpty()&&udtDid!=null&&!udtDid.equals(m_RuishiDev.did)) return;


            switch (action){
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Any reply of this action stops the spinner and shows the save button, even
                    // if it is then ignored.
                    changeState(2);
                    String httpResponse = intent.getStringExtra("http");
                    String strPostMessage  = HttpUtils.getResponseXML(httpResponse);
                    String dataStr = HttpUtils.getHttpXmlInfo(strPostMessage);

                    if(TextUtils.isEmpty(dataStr)) return;
                    // The "NTP" test comes first, so a body that also contains "ResponseStatus" is
                    // handled as parameter data.
                    if(dataStr.contains("NTP")){
                        SysTimeInfo sysTimeInfo = HttpDataUtils.GetSysTimeInfo(strPostMessage);
                        StructXmlParam structXmlParam;
                        // One row is appended per label; only cases 0 to 3 set a value, so any
                        // further label would get an empty value.
                        for (int i=0; i<m_arrayOption.length; i++){
                            structXmlParam = new StructXmlParam();
                            String typeValue="";
                            switch (i){
                                case 0:
                                    typeValue = XmlDevice.setBolValue(sysTimeInfo.isEnable());
                                    break;
                                case 1:
                                    // The index defaults to 0 when no server name matches; if
                                    // several match, the last one wins.
                                    typeValue = XmlDevice.setTypValue(0);
                                    for (int j=0;j<m_ServerName.length;j++){
                                        if (m_ServerName[j].equals(sysTimeInfo.getServerName())){
                                            typeValue = XmlDevice.setTypValue(j);
                                        }
                                    }
                                    structXmlParam.setSelectorNames(m_ServerName);
                                    break;
                                case 2:
                                    // The index defaults to 0 when no zone matches; each entry is
                                    // compared in the dashed form the save sends.
                                    typeValue = XmlDevice.setTypValue(0);
                                    for (int m = 0; m<m_TimeZone.length; m++){
                                        if (new StringBuilder(m_TimeZone[m]).insert(3, "-").toString().equals(sysTimeInfo.getTimeZone())){
                                            typeValue = XmlDevice.setTypValue(m);
                                        }
                                    }
                                    structXmlParam.setSelectorNames(m_TimeZone);
                                    break;
                                case 3:
                                    // The interval number is stored as a string value so that row
                                    // 3 can be edited as text.
                                    typeValue = XmlDevice.setStrValue(String.valueOf(sysTimeInfo.getTimeSyncInterval()),255);
                                    break;
                            }

                            structXmlParam.setXmlVal(typeValue);
                            // The label comes from the same position as the case, so the label
                            // array order must match the case order.
                            structXmlParam.setOptionName(m_arrayOption[i]);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();

                    }else if (dataStr.contains("ResponseStatus")){
                        ResponseStatus status = HttpUtils.parseResponse(strPostMessage);
                        // Any NTP status reply is handled, whether or not a save was sent; "0"
                        // closes the screen and any other code shows a failure tip.
                        if (status.requestURL.contains("/System/NTP")){
                            if("0".equals(status.statusCode)) {//成功，关闭界面
                                finish();
                            }else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }

                    break;
            }

        }
    };

    /* 取消广播接收 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(m_broadcastReceiver!=null)
            this.unregisterReceiver(m_broadcastReceiver);
    }


    /**
     * Flag 1 marks a request in flight and flag 2 a received reply; other values change nothing.
     */
    private void changeState(int flag) {
        switch (flag) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

}
