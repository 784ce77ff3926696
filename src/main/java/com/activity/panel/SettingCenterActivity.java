/*
 * Loads one parameter group from the host, shows a row for each label the reply contains, lets the
 * user edit rows and sends the whole label map back on save. onCreate reads the label and option
 * arrays through the four overridable hooks, sends the Get request and shows the spinner.
 * m_handler turns the Get reply into m_hmLabel and the row list, in label-array order. Row edits,
 * from the edit screen or from the adapter's toggle callback, go into m_hmLabel. Save sends
 * m_hmLabel in m_arrayLabel order. m_hmLabel is null until a Get reply succeeds, and row clicks,
 * toggles and save do nothing until then.
 */
package com.activity.panel;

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

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 中心账户参数: Host/GetCenterNet 读出各标签(GetCenterNetLabel, 显示名 GetCenterNetOption), 点行改值,
 * 保存发 Host/SetCenterNet. 由希腊设置网格进入, 入参 IT_DEV_ID. 网络、邮件、校时、定时布撤防的参数界面
 * 只换组名、标签和标题.
 */
public class SettingCenterActivity extends MaBaseActivity {

    protected String m_strDevId;
    /**
     * XML labels, matched by index to the display names in m_arrayOption; the Get request lists
     * them and the Set request follows their order.
     */
    private String[] m_arrayLabel;
    private String[] m_arrayOption;
    /**
     * Label to XML value from the last successful Get reply, plus later edits; this map is what
     * save sends.
     */
    private HashMap<String, String> m_hmLabel;
    /**
     * Holds rows only for labels present in the reply, so a row index need not equal that label's
     * index in m_arrayLabel.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    /** 参数组名, 请求为 Get + 组名 / Set + 组名 */
    protected String getGroup() {
        return "CenterNet";
    }

    /**
     * Subclasses override the label, option and title hooks together; the label and option arrays
     * pair by index.
     */
    protected int getLabelRes() {
        return R.array.GetCenterNetLabel;
    }

    protected int getOptionRes() {
        return R.array.GetCenterNetOption;
    }

    protected int getTitleRes() {
        return R.string.setting_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(getTitleRes());
        // Registered before the Get request at the end of onCreate so the reply reaches this
        // handler; onResume registers again after returning from the edit screen.
        NetManage.getSingleton().registerHandler(m_handler);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayLabel = getResources().getStringArray(getLabelRes());
        m_arrayOption = getResources().getStringArray(getOptionRes());

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 1 rows open the text editor; toggle rows are changed in place through
                // the adapter callback below.
                if (m_hmLabel == null || m_listXmlParam.get(position).getType() != 1) {
                    return;
                }
                Intent intent = new Intent(SettingCenterActivity.this, SettingEditParaActivity.class);
                intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                // The row position is the request code, which onActivityResult uses to find the
                // edited row.
                startActivityForResult(intent, position);
            }
        });
        // 开关类(BOL)的行在列表里直接切换
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nType, int nChl, String strData) {
                // Type 0 is the toggle change and nChl is the row index; only the map is updated
                // here, so the change is sent on the next save.
                if (nType == 0 && m_hmLabel != null) {
                    m_hmLabel.put(m_listXmlParam.get(nChl).getLabel(), strData);
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_hmLabel == null) {
                    return;
                }
                // Err is dropped so it is not sent back with the parameters.
                m_hmLabel.remove("Err");
                // The Orderly variant takes m_arrayLabel so labels go out in the array's order,
                // with values from m_hmLabel.
                NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                        "Set" + getGroup(), m_hmLabel, m_arrayLabel), MsgDefined.CMD_CMS_SMART_CMD);
                // Hides the save button until the Set reply arrives, so a second save cannot be
                // sent meanwhile.
                changeState(1);
            }
        });

        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Host", "Get" + getGroup(), m_arrayLabel), MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String strPara = data.getStringExtra("IT_PARA");
            // Updates the row for display and the map for saving; requestCode is the row position
            // given at startActivityForResult.
            m_listXmlParam.get(requestCode).setXmlVal(strPara);
            m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * State 1 shows the spinner and hides save; any other value, 2 here, stops the spinner and
     * shows save again.
     */
    private void changeState(int s32State) {
        if (s32State == 1) {
            m_ivLoading.setVisibility(View.VISIBLE);
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadAnim.start();
        } else {
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            Document doc = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();
            // The last label names the command, for example GetCenterNet or SetCenterNet; replies
            // for any other command fall through untouched.
            String strLabel = arrayLabels[arrayLabels.length - 1];
            if (("Get" + getGroup()).equals(strLabel)) {
                changeState(2);
                if (!XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                    XmlDevice.showXmlResultToastTips(doc, arrayLabels);
                    // On a failed Get, m_hmLabel keeps its old value, null on first load, so rows,
                    // toggles and save stay inert.
                    return false;
                }
                m_hmLabel = XmlDevice.parseThird(doc);
                m_listXmlParam.clear();
                // Example: labels A, B, C with a reply holding only A and C gives two rows, A at 0
                // and C at 1; a shorter option array also cuts off the trailing labels.
                for (int i = 0; i < m_arrayLabel.length && i < m_arrayOption.length; i++) {
                    if (m_hmLabel.get(m_arrayLabel[i]) != null) {
                        StructXmlParam param = new StructXmlParam();
                        param.setLabel(m_arrayLabel[i]);
                        param.setOptionName(m_arrayOption[i]);
                        param.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                        m_listXmlParam.add(param);
                    }
                }
                m_adapterXmlParam.notifyDataSetChanged();
            } else if (("Set" + getGroup()).equals(strLabel)) {
                changeState(2);
                XmlDevice.showXmlResultToastTips(doc, arrayLabels);
            }
            return false;
        }
    });
}
