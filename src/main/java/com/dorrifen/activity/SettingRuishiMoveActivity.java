/*
 * Shows and edits the motion-detection settings of the Ruishi P2P device that MaApplication
 * currently controls. On creation it sends a GET for the device's channel through
 * DevicesManage.cmd902 and waits for a broadcast with the HTTP reply. That reply fills three
 * parameter rows: the enable flag, the sensitivity index and a hidden third value. Tapping row 1
 * opens a list picker, and its result is written back into that row. Save builds a PUT from the
 * rows, and a ResponseStatus for the same motion path with code "0" closes the screen, while
 * changeState switches between spinner and save button around each request.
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
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.MoveInfo;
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

/**********************************************
 1.锐视Move检测
 **********************************************/
public class SettingRuishiMoveActivity extends MaBaseActivity {

    private TextView textView;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private P2pDevice m_RuishiDev;
    private AnimationDrawable m_loadAnim;

    /**
     * Row labels, indexed by row position when the rows are built.
     */
    private String[] m_arrayOption;
    /**
     * Sensitivity names shown in the picker; the picked position is later used as an index into
     * m_arraySelect.
     */
    private String[] m_SelectOption;
    /**
     * Sensitivity strings exchanged with the device: replies are compared against them and saves
     * send m_arraySelect[index].
     */
    private String[] m_arraySelect;

    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Current sensitivity index, set from the device reply and from the picker result, and passed
     * to the picker as the preselected item.
     */
    private int m_selectPosition;

    private String m_ReqSetCmd;
    private String m_ReqGetCmd;
    /**
     * Path fragment that a ResponseStatus requestURL must contain to count as the reply to this
     * save; it stays null until a save is sent, so earlier status replies are ignored.
     */
    private String m_ReqSetCmdFinish;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_ruishi_move_check);
        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        // Supplies the did and channel used in every command and in the reply filter.
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading image's background is the animation that changeState starts and stops.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = (Button) findViewById(R.id.btn_right);
        // The save button stays out of sight while the first GET is pending, and changeState(2)
        // shows it once a reply arrives.
        m_btnSave.setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only row 1 (sensitivity) has a picker; the row position is also the request
                // code, so onActivityResult knows which row to update.
                if (position != 1) return;
                // Reuses the intent that launched this screen, so its existing extras such as
                // IT_NEXT_BACK go to the picker too.
                intent.setClass(SettingRuishiMoveActivity.this, SettingSimpleListActivity.class);
                intent.putExtra("STRING_LIST", m_SelectOption);
                intent.putExtra("SEL_ITEM_POS", m_selectPosition);
                SettingRuishiMoveActivity.this.startActivityForResult(intent, position);
            }
        });

        m_arrayOption = getResources().getStringArray(R.array.RuishiMoveInfo);
        m_SelectOption = getResources().getStringArray(R.array.RuishiMoveSensit);
        m_arraySelect = getResources().getStringArray(R.array.RuishiSensit);

        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        // Values edited inside a row are written back into the row's XML value, which is what
        // reqSetMovePara later reads.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int key, int position, String obj) {
                m_listStructXmlParam.get(position).setXmlVal(obj);
            }
        });
        listView.setAdapter(m_adapterXmlParam);
        // The receiver is registered before the GET goes out so the reply broadcast can be caught.
        registerBroadcastReceiver();

        reqGetMovePara();

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // The picker returns an XML value; its integer index is kept and re-encoded into the
            // row, e.g. choosing the third entry stores 2, which a save turns into
            // m_arraySelect[2].
            m_selectPosition = XmlDevice.getS32Value(data.getExtras().getString("IT_PARA"));
            m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(m_selectPosition));
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /* 请求移动侦测参数 */
    private void reqGetMovePara(){
        changeState(1);
        // The device path counts channels from 1, so channel 0 requests /Pictures/1/Motion.
        m_ReqGetCmd = "GET /Pictures/"+(m_RuishiDev.channel+1)+"/Motion";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd,"");
    }

    /* 请求设置移动侦测参数 */
    private void reqSetMovePara() {
        // The rows exist only after the GET reply has been parsed, so with fewer than three rows
        // there is nothing to save.
        if (m_listStructXmlParam.size() < 3) return;
        String[] mOption = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);
        changeState(1);

        HashMap<String,String> optionMap = new HashMap<>();

        // Row 0's value is compared with "T"; any other value is sent as "false".
        if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")){
            optionMap.put(mOption[0],String.valueOf(true));
        }else {
            optionMap.put(mOption[0],String.valueOf(false));
        }
        // Row 1 holds the index chosen in the picker or matched from the reply; e.g. index 1 sends
        // m_arraySelect[1] as the sensitivity.
        int sensitPosition = XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal());
        optionMap.put(mOption[1],m_arraySelect[sensitPosition]);

        // Row 2 is hidden but its string is still passed to setRuiShiPara with the option map.
        byte[] mXML = XmlDevice.setRuiShiPara("Motion","","1.0",optionMap,XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));
        // The command is a request line, a blank line and the XML body, all sent as one string.
        m_ReqSetCmd = "PUT /Pictures/"+(m_RuishiDev.channel+1)+"/Motion"+"\r\n\r\n"+new String(mXML);
        // Kept so the receiver can recognise the ResponseStatus for this PUT.
        m_ReqSetCmdFinish = "Pictures/"+(m_RuishiDev.channel+1)+"/Motion";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,m_ReqSetCmd,"");
    }

    /* 控件监听 */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_right://保存
                    reqSetMovePara();
                    break;
            }
        }
    };

    /* 初始化广播接收 */
    private void registerBroadcastReceiver(){
        BroadcastReceiverUtil.initBroadcastReceiver(this,new String[]{"com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"},m_broadcastReceiver);
    }

    /* 取消广播接收 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(m_broadcastReceiver!=null)
            this.unregisterReceiver(m_broadcastReceiver);
    }

    /* 锐视响应接收 */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getStringExtra("result");
            // The DID filter below drops a reply only when both this device's did and the reply's
            // DID are non-empty and differ, so a reply with no DID is still handled.
            String udtDid = intent.getStringExtra("DID");

            // 只处理当前设备的响应
            if(m_RuishiDev!=null&&m_RuishiDev.did.length()>0
                    &&udtDid!=null&&udtDid.length()>0&&!udtDid.equals(m_RuishiDev.did)) return;

            switch (action){
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Every reply of this action ends the loading state, even when its content is
                    // ignored below.
                    changeState(2);
                    String httpResponse = intent.getStringExtra("http");
                    String strPostMessage  = HttpUtils.getResponseXML(httpResponse);
                    String dataStr = HttpUtils.getHttpXmlInfo(strPostMessage);

                    // An empty body is dropped after the spinner has already stopped.
                    if(TextUtils.isEmpty(dataStr)) return;

                    // The "Motion" test comes first, so a body that contains both words is treated
                    // as a parameter reply.
                    if(dataStr.contains("Motion")){
                        MoveInfo mOSDInfo;
                        mOSDInfo = HttpDataUtils.GetMoveInfo(strPostMessage);
                        StructXmlParam structXmlParam;
                        // Each parameter reply appends three new rows to the list in the fixed
                        // order enable, sensitivity, other.
                        for(int i = 0; i<3; i++){
                            String typeValue = "";
                            structXmlParam = new StructXmlParam();
                            switch (i){
                                case 0:
                                    if (mOSDInfo.isEnable()){
                                        typeValue = XmlDevice.setBolValue(true);
                                    }else {
                                        typeValue = XmlDevice.setBolValue(false);
                                    }
                                    break;
                                case 1:
                                    // If the device's sensitivity matches none of m_arraySelect,
                                    // typeValue stays empty and the row gets no selector names.
                                    for (int j=0;j<m_arraySelect.length;j++){
                                        if (mOSDInfo.getSenstive().equals(m_arraySelect[j])){
                                            typeValue = XmlDevice.setTypValue(j);
                                            m_selectPosition = j;
                                            structXmlParam.setSelectorNames(m_SelectOption);
                                        }
                                    }
                                    break;
                                case 2:
                                    typeValue = XmlDevice.setStrValue(mOSDInfo.getOther());
                                    break;
                            }
                            structXmlParam.setXmlVal(typeValue);
                            // A missing label becomes an empty name instead of an out-of-range
                            // index.
                            structXmlParam.setOptionName(i < m_arrayOption.length ? m_arrayOption[i] : "");
                            // Row 2 is built and saved but not shown.
                            if (i >1) structXmlParam.setVisible(false);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();

                    } else if(dataStr.contains("ResponseStatus")){
                        ResponseStatus status = HttpUtils.parseResponse(strPostMessage);
                        // Status replies count only after a save has set m_ReqSetCmdFinish; "0"
                        // closes the screen, and any other code shows a failure tip.
                        if (m_ReqSetCmdFinish != null && status.requestURL.contains(m_ReqSetCmdFinish)){
                            if("0".equals(status.statusCode)) {//成功，关闭界面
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
     * State 1 means a request is in flight (spinner on, save hidden) and state 2 means a reply
     * arrived; other values change nothing.
     */
    private void changeState(int state){
        switch (state){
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
