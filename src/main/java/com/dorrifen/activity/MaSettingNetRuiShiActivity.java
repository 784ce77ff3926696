/*
 * Reads the network configuration of the currently controlled Ruishi device and lists it as
 * read-only label/value rows. onCreate sets up the loading indicator and the list, registers for
 * the netcfg reply broadcast, then sends the request. The reply handler ends the loading state and
 * appends one row per option label for each interface that reports a MAC. changeState switches
 * between the loading and loaded views, and onActivityResult writes a returned value back into a
 * row and into the shared device object.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingNetRuiShiActivity extends MaBaseActivity {
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Row labels from resources. Their positions choose which NetworkVO field fills each row in
     * the reply handler.
     */
    private String[] m_arrayOption;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private TextView tv_title;
    private TextView textView;
    private String REQ_RESULT_SUCCESS = "ok";
    private Button m_btnSave;
    private P2pDevice m_RuishiDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_net_basic);
        Intent it = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The left header text comes from IT_NEXT_BACK, and a missing extra leaves it empty.
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        // The shared controlled device supplies the did for both the requests and the reply
        // filter. reqGetNetPara dereferences it, so it must be set before this screen opens.
        m_RuishiDev =MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = (Button) findViewById(R.id.btn_right);
        // The save button starts hidden, and changeState(2) makes it visible once a reply arrives.
        m_btnSave.setVisibility(View.GONE);
        ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
        lvSystem.setClickable(false);
        m_arrayOption = getResources().getStringArray(R.array.RuishiNetSetting);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSystem.setAdapter(m_adapterXmlParam);
        registerBroadcastReceiver();
        reqGetNetPara();


    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            String result = intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");
            // A reply is dropped only when the controlled device and the broadcast both carry
            // non-empty DIDs that differ. A missing or empty DID on either side passes through.
            if(m_RuishiDev != null
                    && m_RuishiDev.did.length() > 0
                    && did!=null
                    && did.length()>0&&!did.equals(m_RuishiDev.did)){
                return;
            }
            switch (strAction){
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":

                    break;
                // The loading state ends on any netcfg reply, whether it succeeded or not.
                case "com.echosoft.gcd10000.RET_GET_NETCFG":
            /* 修改界面状态 */
                    changeState(2);
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                        List<NetworkVO> listNetwork = (List<NetworkVO>) intent.getSerializableExtra("network");
                        String strVal = "";
                        if (listNetwork != null) {
                            // Rows are appended, not replaced, so each interface adds a full block
                            // of rows. For example, eight labels and two interfaces with MACs give
                            // sixteen rows.
                            for (int m = 0; m < listNetwork.size(); m++) {
                                NetworkVO netVo = listNetwork.get(m);

                               String mac = netVo.getMac();
                                // Interfaces without a MAC add no rows.
                                if(mac!=null&&!mac.isEmpty()){
                                for (int i = 0; i < m_arrayOption.length; i++) {
                                    switch (i) {
                                        case 0:
                                            // Index 0 shows the link type: "wireless" maps to
                                            // setting_net_ruishi_wire_no, and any other type maps
                                            // to setting_net_ruishi_wire.
                                            strVal = XmlDevice.setStrValue(netVo.getType().equals("wireless") ? getString(R.string.setting_net_ruishi_wire_no) : getString(R.string.setting_net_ruishi_wire));
                                            break;
                                        case 1:
                                            // The DHCP text is parsed as a boolean, so anything
                                            // other than "true" (ignoring case) reads as false.
                                            strVal = XmlDevice.setBolValue(Boolean.parseBoolean(netVo.getDhcp()));
                                            break;
                                        case 2:
                                            strVal = XmlDevice.setStrValue(netVo.getIp());
                                            break;
                                        case 3:
                                            strVal = XmlDevice.setStrValue(netVo.getNetmask());
                                            break;
                                        case 4:
                                            strVal = XmlDevice.setStrValue(netVo.getGw());
                                            break;
                                        case 5:
                                            strVal = XmlDevice.setStrValue(netVo.getMac());
                                            break;
                                        case 6:
                                            strVal = XmlDevice.setStrValue(netVo.getDns1());
                                            break;
                                        case 7:
                                            strVal = XmlDevice.setStrValue(netVo.getDns2());
                                            break;
                                        // Labels past index 7 get an empty value.
                                        default:
                                            strVal = "";
                                            break;
                                    }
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(strVal);
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    m_listStructXmlParam.add(structXmlParam);

                                }
                                }
                                // Refreshes the list after each interface's block is added.
                                m_adapterXmlParam.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Any result other than "ok" shows a failure toast and adds no rows.
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;

            }
        }



    };

    private void registerBroadcastReceiver() {
        String strArrayAction[] = { "com.echosoft.gcd10000.RET_GET_NETCFG"};
        BroadcastReceiverUtil.initBroadcastReceiver(MaSettingNetRuiShiActivity.this, strArrayAction, m_broadcastReceiver);
    }

    private void reqGetNetPara(){
        changeState(1);
        DevicesManage.getInstance().getNetcfg(m_RuishiDev.did);
        // The Wi-Fi query is sent too, but this screen registers only for the netcfg reply action.
        DevicesManage.getInstance().getWifiInfo(m_RuishiDev.did,null);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String strVal = data.getExtras().getString("IT_PARA");
            // requestCode is used as the row index, so it must be lower than the current row
            // count. Codes 0 to 2 also copy the decoded value into the shared device's mac,
            // wifiName and wifiPwd.
            m_listStructXmlParam.get(requestCode).setXmlVal(strVal);
            m_adapterXmlParam.notifyDataSetChanged();
            switch (requestCode){
                case 0:
                    m_RuishiDev.mac = XmlDevice.getStrValue(strVal);
                    break;
                case 1:
                    m_RuishiDev.wifiName = XmlDevice.getStrValue(strVal);
                    break;
                case 2:
                    m_RuishiDev.wifiPwd =  XmlDevice.getStrValue(strVal);
                    break;
            }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(m_broadcastReceiver!=null){
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * State 1 shows and starts the loading animation and hides the save button. State 2 reverses
     * this, and other values change nothing.
     */
    private void changeState(int ai_state) {
        switch (ai_state) {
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
}
