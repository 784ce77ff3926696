/*
 * Reads and edits camera settings through XML commands sent to the device named by the IT_DEV_ID
 * extra. onCreate builds a GetCameraPara request with Offset 0 and sends it through
 * NetManage.reqTap. The reply comes back to m_handler as CMD_XML and is identified by its last
 * label. Rows are added for MdSwitch and Mirror, and m_hmSetLabel is seeded with their current
 * values. Edits reach m_hmSetLabel in two ways: through the adapter callback, or through
 * SimpleListActivity results where the request code is the row position. Save sends the map as
 * SetCameraPara with Pos, MdSwitch and Mirror in that order.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingIpcCameraVdaXmlActivity extends MaBaseActivity {

    /** 下划线页面适配器  **/
    private AdapterXmlParam m_adapterXmlParam;
    /** 下划线实体类  **/
    private List<StructXmlParam> m_listStructXmlParam;
    /** 列表页下划线的布局 **/
    private ListView m_lvSetting;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    /**
     * Device id taken from the intent; every request built here is addressed with it.
     */
    private String m_strDevId;
    /**
     * Values waiting to be sent, keyed by XML label. The GetCameraPara reply fills it, and each
     * edit overwrites one key; save sends the whole map.
     */
    private HashMap<String, String> m_hmSetLabel;
    /** 设置标题 **/
    private String[] m_arrayOption;
    /** 获取参数时的Label **/
    private String[] m_arrayLabel;

    /**
     * Choice names for the Mirror row, handed to SimpleListActivity as its list.
     */
    private String[] m_arrayMirrorTypeName;

    /**
     * Stays false until a successful GetCameraPara reply has built the rows; until then, row
     * clicks do nothing.
     */
    private boolean m_bIsEdit;
    private TextView textView, tv_title;
    /**
     * Title text passed on as the back label to the selection screen.
     */
    private String tv_title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        //设置 标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_video);
        tv_title_text = tv_title.getText().toString();

        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button shows the label the previous screen passed in IT_NEXT_BACK.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();

        // The handler is registered here and again in onResume, so the reply to the request sent
        // at the end of onCreate is delivered.
        NetManage.getSingleton().registerHandler(m_handler);

        m_lvSetting = (ListView)findViewById(R.id.lv_setting_system);
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        m_hmSetLabel = new HashMap<>();

        // The option names are used by index: entry 0 names the MdSwitch row and entry 1 names the
        // Mirror row.
        m_arrayOption = getResources().getStringArray(R.array.GetCameraParaOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetCameraParaLabel);

        m_arrayMirrorTypeName = getResources().getStringArray(R.array.GetIpcScreenOption);

        m_listStructXmlParam = new ArrayList<>();

        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_adapterXmlParam);

        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!m_bIsEdit)
                    return;

                //进入SimpleListActivity页面的归类
                StructXmlParam structXmlParam = m_listStructXmlParam.get(position);
                int type = structXmlParam.getType();

                // Only rows whose type is 3 open the selection list; clicks on other rows are
                // ignored.
                if (type == 3) {
                    Intent it = new Intent(MaSettingIpcCameraVdaXmlActivity.this, SimpleListActivity.class);
                    it.putExtra("POSITION", position);
                    it.putExtra("IT_NEXT_BACK", tv_title_text);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    it.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    // The row position doubles as the request code, which is how onActivityResult
                    // finds the row to update.
                    startActivityForResult(it, position);
                }
            }
        });

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nChn, int nAlarm, String strXmlVal) {
                // nChn other than 0 is ignored. nAlarm is used as the row index, and its label
                // becomes the map key.
                if (nChn != 0)
                    return;

                StructXmlParam structXmlParam = m_listStructXmlParam.get(nAlarm);
                String strLabel = structXmlParam.getLabel();

                m_hmSetLabel.put(strLabel, strXmlVal);
            }
        });

        // The request asks from Offset 0, and the labels in GetCameraParaLabel set the order of
        // its fields.
        HashMap<String, String> hmGetLabel = new HashMap<>();
        hmGetLabel.put("Offset", XmlDevice.setS32Value(0));

        byte[] pXmlData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetCameraPara", hmGetLabel, m_arrayLabel);
        NetManage.getSingleton().reqTap(pXmlData, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    if(m_hmSetLabel == null)
                        return;

                    // Pos is fixed at 0. The label array lists the keys to send in the order Pos,
                    // MdSwitch, Mirror.
                    m_hmSetLabel.put("Pos", XmlDevice.setS32Value(0));
                    byte[] pXmlData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "SetCameraPara", m_hmSetLabel, new String[]{"Pos", "MdSwitch","Mirror"});
                    NetManage.getSingleton().reqTap(pXmlData, MsgDefined.CMD_CMS_SMART_CMD);
                    changeState(1);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // 1: 加载中, 2: 加载完成
    private void changeState(int nState) {
        switch (nState) {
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

    /*******************************************************************************************
     * Function     : onActivityResult
     * Description  : 选择列表页面返回的回调方法
     *******************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is the row position set when the list was opened. Both the displayed row and
        // the pending map take the returned IT_PARA; a cancelled result leaves both unchanged.
        if(resultCode== Activity.RESULT_OK){
            String strVal = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strVal);
            m_hmSetLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strVal);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /***************************************************************
     * 控件逻辑处理Handler
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int nHandlerId = msg.what;
            switch (nHandlerId) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document document = stDocument.getDocument();
                    String[] arrayLabels = stDocument.getArrayLabels();
                    // The last label is the command name, which tells replies to the two commands
                    // apart.
                    String strLable = arrayLabels[arrayLabels.length - 1];
                    // Loading ends for every XML reply, whichever command it answers, before the
                    // command is checked.
                    changeState(2);
                    //区别返回了哪一条命令
                    if (strLable.equals("GetCameraPara")) {
                        // Rows are built only when the reply reports success; a failed read leaves
                        // the list empty and editing off.
                        boolean bResult = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (bResult) {
                            StructMuxList structMuxList = XmlDevice.parseListDataFourLabel(document, "Client", "GetCameraPara");
                            // With no parsed list data, the handler returns early: no rows, no
                            // refresh, and editing stays off.
                            if(structMuxList == null)
                                return false;

                            List<HashMap<String, String>> listHm = structMuxList.getLabelData();
                            int nListSize = listHm.size();
                            // Each entry can add up to two rows. Rows are appended to the list
                            // without clearing it first.
                            for (int i=0; i<nListSize; i++) {
                                HashMap<String, String> hmData = listHm.get(i);
                                // A key that is absent or null adds no row and leaves no value in
                                // the pending map.
                                if(hmData.containsKey("MdSwitch") && hmData.get("MdSwitch") != null){
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(hmData.get("MdSwitch"));
                                    structXmlParam.setOptionName(m_arrayOption[0]);
                                    structXmlParam.setLabel("MdSwitch");
                                    m_hmSetLabel.put("MdSwitch", hmData.get("MdSwitch"));
                                    m_listStructXmlParam.add(structXmlParam);
                                }

                                if(hmData.containsKey("Mirror") && hmData.get("Mirror") != null){
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(hmData.get("Mirror"));
                                    structXmlParam.setOptionName(m_arrayOption[1]);
                                    structXmlParam.setLabel("Mirror");
                                    // Only the Mirror row gets selector names, so only it can
                                    // supply a list to SimpleListActivity.
                                    structXmlParam.setSelectorNames(m_arrayMirrorTypeName);
                                    m_hmSetLabel.put("Mirror", hmData.get("Mirror"));
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                            }

                            m_adapterXmlParam.notifyDataSetChanged();
                            // Editing is turned on only after the rows exist, because the click
                            // listener reads rows by position.
                            m_bIsEdit = true;
                        }
                    } else if (strLable.equals("SetCameraPara")) {
                        // The outcome of SetCameraPara is shown as a toast read from the reply
                        // document.
                        XmlDevice.showXmlResultToastTips(document,arrayLabels);
                    }
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

}
