/*
 * Loads the device's cry/scream detection settings, shows them as an editable list and writes them
 * back. onCreate registers for config broadcasts and sends GET /AI/CryScreamDetect. The reply
 * builds one row per label plus one in m_listStructXmlParam: an enable switch, a sensitivity
 * choice and a hidden pass-through value. Rows are edited through the adapter callback and, for
 * sensitivity, through SettingSimpleListActivity via onActivityResult. Save turns the rows into an
 * XML body and sends a PUT, and a zero status for that URL closes the screen. changeState swaps a
 * loading animation and the save button around each request.
 */
package com.dorrifen.activity;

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
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.CryDetectInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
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

public class SettingRuishiDetectCryActivity extends MaBaseActivity {

    /**
     * Rows filled from the GET reply: index 0 is the switch, 1 the sensitivity, 2 the hidden
     * value. Save and the item click rely on these positions.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private P2pDevice m_RuishiDev;
    private TextView tv_title;
    private TextView textView;
    private ImageView m_ivLoading;
    private Button m_btnSave;
    private String[] m_arrayOption;
    private String[] m_SelectOption;
    /**
     * Device sensitivity values, matched by index to the display names in m_SelectOption; a chosen
     * index looks up the value to send.
     */
    private String[] m_arraySelect;
    private String m_ReqGetCmd;
    private String m_ReqSetCmd;
    /**
     * Index into m_arraySelect of the current sensitivity, set from the reply and from the chooser
     * result.
     */
    private int m_selectPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        this.setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_ruishi_cry_detect);


        // The launching intent is kept and later reused to start the chooser, so its existing
        // extras travel along with the new ones.
        final Intent intent = getIntent();
        textView = (TextView) this.findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // m_loadAnim must be set here, before any changeState call starts it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = (Button) this.findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.GONE);
        ListView lv_SystemList = (ListView) this.findViewById(R.id.lv_setting_system);
        lv_SystemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Only row 1, the sensitivity, opens a chooser. The request code is the row
                // position, so onActivityResult updates that same row.
                if (position != 1) {
                    return;
                }
                intent.setClass(SettingRuishiDetectCryActivity.this, SettingSimpleListActivity.class);
                intent.putExtra("STRING_LIST", m_SelectOption);
                intent.putExtra("SEL_ITEM_POS", m_selectPosition);
                startActivityForResult(intent, position);
            }
        });
        m_arrayOption = this.getResources().getStringArray(R.array.RuishiCryInfo);
        m_SelectOption = this.getResources().getStringArray(R.array.RuishiCrySensit);
        m_arraySelect = this.getResources().getStringArray(R.array.RuishiSensitCry);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv_SystemList.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int position, int type, String param) {
                // The callback's type argument is used as the row index, and param is stored as
                // that row's raw XML value.
                m_listStructXmlParam.get(type).setXmlVal(param);
            }
        });

        //注册广播接收
        registerBroadcastReceiver();

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        //发送请求命令获取哭声侦测的数据
        reqGetCryDetect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // IT_PARA is parsed as an index that updates both m_selectPosition and the value of
            // row requestCode.
            String s32Value = data.getExtras().getString("IT_PARA");
            m_selectPosition = XmlDevice.getS32Value(s32Value);
            m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(m_selectPosition));
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    private void reqGetCryDetect(){
        // Shows the loading animation and hides save until a reply broadcast arrives.
        changeState(1);
        m_ReqGetCmd = "GET /AI/CryScreamDetect";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_right) {
                reqSetPeoplePara();
            }
        }
    };

    private void reqSetPeoplePara(){
        // Fewer than three rows means the GET reply has not built the list yet, and row 2 is read
        // below.
        if (m_listStructXmlParam.size() < 3) {
            return;
        }
        // Key names for the XML fields: element 0 for the switch, element 1 for the sensitivity.
        String[] xmlVal = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);
        changeState(1);
        String  coordinateNum;

        HashMap<String,String> map = new HashMap<>();
        for(int i = 0;i<m_listStructXmlParam.size();i++){

            if (i == 0){
                String val = XmlDevice.getStrValue(m_listStructXmlParam.get(i).getXmlVal());
                // The switch is sent as the string "true" when the row's value is "T" and as
                // "false" otherwise.
                if (val.equals("T")){
                    map.put(xmlVal[0],String.valueOf(true));
                }else {
                    map.put(xmlVal[0],String.valueOf(false));

                }

            }else if (i == 1){
                String senstive_POS = m_listStructXmlParam.get(i).getXmlVal();
                // The row stores an index, so index 2, for example, sends m_arraySelect[2], the
                // device's own sensitivity token.
                String val = m_arraySelect[XmlDevice.getS32Value(senstive_POS)];
                map.put(xmlVal[i],val);
            }


        }




        // The body argument stays empty; the settings go through the map, and row 2's value from
        // the reply goes back unchanged as the final argument.
        String str = "";


        coordinateNum = XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal());

        byte[] cryScream = XmlDevice.setRuiShiPara("CryScreamDetect", str, "1.0", map, coordinateNum);

        // Header and XML body are separated by a blank line.
        m_ReqSetCmd = "PUT /AI/CryScreamDetect\r\n\r\n" + new String(cryScream);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqSetCmd, "");
    }

    private void registerBroadcastReceiver() {
        String[] filterStrArr = new String[] {
                //SET GET配置信息
                "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"

        };

        BroadcastReceiverUtil.initBroadcastReceiver(this, filterStrArr,
                m_broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }


    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            String did = intent.getStringExtra("DID");

            // Broadcasts naming another device are dropped; a missing or empty DID on either side
            // lets them through.
            if ((m_RuishiDev != null) && (m_RuishiDev.did.length() > 0) && (did != null) && (did.length() > 0) && !did.equals(m_RuishiDev.did)) {
                return;
            }

            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Ends the loading state on any config broadcast for this device, before its
                    // content is checked.
                    changeState(2);
                    String responseXML = HttpUtils.getResponseXML(intent.getStringExtra("http"));
                    String httpXmlInfo = HttpUtils.getHttpXmlInfo(responseXML);
                    if (TextUtils.isEmpty(httpXmlInfo)) {
                        return;
                    }
                    // Checked first, so ResponseStatus is tested only for replies whose type does
                    // not contain CryScreamDetect.
                    if (httpXmlInfo.contains("CryScreamDetect")){
                        CryDetectInfo cryInfo = HttpDataUtils.GetCryInfo(responseXML);


                        // Builds one row per label plus one; with two labels that gives the
                        // switch, the sensitivity and the hidden value row.
                        for (int i=0;i<m_arrayOption.length+1;i++){

                            StructXmlParam structXmlParam = new StructXmlParam();
                            String xmlVal="";
                            if(i==0){//第一个是监测开关
                                if(cryInfo.isEnable()){
                                    xmlVal =  XmlDevice.setBolValue(true);

                                }else {
                                    xmlVal =  XmlDevice.setBolValue(false);
                                }
                            }else {

                                if(i==1){

                                    // The reply's sensitivity text is compared with each
                                    // m_arraySelect entry. On a match at j the row stores j and
                                    // gets the display names; with no match its value stays empty.
                                    for(int j = 0;j<m_arraySelect.length;j++){
                                        String senstive = cryInfo.getSenstive();
                                        if (senstive.equals(m_arraySelect[j])){
                                            xmlVal = XmlDevice.setTypValue(j);
                                            m_selectPosition = j;
                                            structXmlParam.setSelectorNames(m_SelectOption);
                                        }
                                    }

                                }else if(i==2){
                                    // Kept only so that save can send it back unchanged.
                                    xmlVal = XmlDevice.setStrValue(cryInfo.getOther());
                                }


                            }


                            structXmlParam.setXmlVal(xmlVal);
                            // Rows from index 2 on get no label and are hidden.
                            if (i<2){
                                structXmlParam.setOptionName(m_arrayOption[i]);
                            }else {
                                //第三个条目不显示
                                structXmlParam.setVisible(false);
                            }

                            // Rows are appended to whatever the list already holds.
                            m_listStructXmlParam.add(structXmlParam);
                        }

                        m_adapterXmlParam.notifyDataSetChanged();

                    } else if (httpXmlInfo.contains("ResponseStatus")){
                        ResponseStatus responseStatus = HttpUtils.parseResponse(responseXML);
                        // A status reply counts only when its request URL names CryScreamDetect.
                        // Status "0" closes the screen; anything else shows a failure tip.
                        if (responseStatus.requestURL.contains("CryScreamDetect")){
                            if ("0".equals(responseStatus.statusCode)) {

                                finish();
                            } else {

                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }

                    break;

            }

        }
    };

    /**
     * State 1 means a request is pending: animation on, save hidden. State 2 means a reply arrived
     * and reverses that. Other values do nothing.
     */
    private void changeState(int state) {
        switch (state) {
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
            default:
                break;
        }
    }

    /**
     * Assigned in onCreate from the loading view's background drawable.
     */
    private AnimationDrawable m_loadAnim;
}
