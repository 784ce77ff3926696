/*
 * Shows a device's system settings as an editable list and writes changes back as XML requests
 * through NetManage. onCreate registers m_handler, sends a GetSys request and shows the loading
 * state. The first successful GetSys reply builds one StructXmlParam row per label in
 * R.array.GetSystemSettingLabel that the reply holds with a non-null value, and only then allows
 * editing. Edits reach m_hmLabel from the adapter callback or from SettingEditParaActivity
 * results. The Save button sends m_hmLabel as SetSys, with m_SetLabel as the ordered label list,
 * and changeState swaps the loading animation and the Save button around each request.
 */
package com.activity.panel;

import android.annotation.SuppressLint;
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
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSystemActivity extends MaBaseActivity {
    /**
     * False until the first successful GetSys reply fills the list. While false, row clicks are
     * ignored; once true, later GetSys replies no longer rebuild the rows.
     */
    private boolean m_bIsEdit;
    /**
     * Rows shown by the adapter. A row's index is used as the request code for the edit screen, so
     * the order must not change while an edit is open.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Device id from the IT_DEV_ID extra, included in both the GetSys and SetSys requests.
     */
    private String m_strDevId;

    /**
     * Read in parallel with m_arrayOption: entry i is the reply key and m_arrayOption[i] its
     * display name, so the option array needs at least as many entries as this one.
     */
    private String[] m_arrayLabel;
    private String[] m_arrayOption;

    /**
     * Labels of the displayed rows, in row order. Entries are added and removed at the same
     * indices as m_listXmlParam so the two lists stay aligned.
     */
    private ArrayList m_SetLabel;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Values from the latest successful GetSys reply, keyed by label and updated by edits. It
     * stays null until a reply arrives, which makes Save do nothing.
     */
    private HashMap<String, String> m_hmLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_system);

        setBackButton();

        setTitle(R.string.setting_system_set);

        // Replies to the requests below are delivered to m_handler, so it must be registered
        // before the first request is sent.
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_SetLabel = new ArrayList();

        // The foreground is cleared so only the animated background shows. The cast below requires
        // loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);

        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = this.getResources().getStringArray(R.array.GetSysOption);
        m_arrayLabel = this.getResources().getStringArray(R.array.GetSystemSettingLabel);

        m_listXmlParam = new ArrayList<StructXmlParam>();
        ListView lvDoorList = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        lvDoorList.setAdapter(m_adapterXmlParam);

        lvDoorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Ignore clicks until the first reply has built the list.
                if (!m_bIsEdit) {
                    return;
                }

                // Only type 1 rows open the text editor. Passing the row position as the request
                // code lets onActivityResult find the same row again.
                if (m_listXmlParam.get(position).getType() == 1) {

                    Intent it = new Intent();
                    it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    it.setClass(SettingSystemActivity.this, SettingEditParaActivity.class);

                    startActivityForResult(it, position);

                }
            }

        });

        // The adapter reports an in-place change with nType 0 and the row index in nChl. The new
        // value is stored in m_hmLabel under that row's label.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nType, int nChl, String strData) {
                switch (nType) {
                    case 0:
                        m_hmLabel.put(m_listXmlParam.get(nChl).getLabel(), strData);

                        break;

                    default:
                        break;
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null == m_hmLabel) {
                    return;
                }

                // An Err entry is dropped so that it is not sent as part of the SetSys payload.
                if (m_hmLabel.containsKey("Err")) {
                    m_hmLabel.remove("Err");
                }

                // Builds the SetSys request from the values in m_hmLabel, passing m_SetLabel as a
                // String array for the label order.
                byte[] SetPare = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetSys", m_hmLabel, (String[]) m_SetLabel.toArray(new String[m_SetLabel.size()]));
                NetManage.getSingleton().reqTap(SetPare, MsgDefined.CMD_CMS_SMART_CMD);

                // Loading state stays on until a reply reaches m_handler, which calls
                // changeState(2).
                changeState(1);

            }
        });

        // Requests every label of GetSystemSettingLabel. The answer arrives asynchronously in
        // m_handler.
        byte[] byGetBuf = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSys", R.array.GetSystemSettingLabel);
        NetManage.getSingleton().reqTap(byGetBuf, MsgDefined.CMD_CMS_SMART_CMD);

        m_bIsEdit = false;

        changeState(1);
    }

    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structRes = (StructDocument) msg.obj;
                    Document xmlDoc = structRes.getDocument();
                    String[] arrayLabel = structRes.getArrayLabels();
                    // The last label of the reply's path tells a GetSys answer from a SetSys
                    // answer. Every XML reply ends the loading state before it is inspected.
                    String strEndLabel = arrayLabel[arrayLabel.length - 1];

                    changeState(2);

                    if (strEndLabel.equals("GetSys")) {
                        if (XmlDevice.parseReqIsSuccess(xmlDoc, arrayLabel)) {
                            // m_hmLabel is replaced on every successful GetSys reply, even after
                            // editing has begun.
                            m_hmLabel = XmlDevice.parseThird(xmlDoc);

                            if (!m_bIsEdit) {
                                m_listXmlParam.clear();

                                for (int i = 0; i < m_arrayLabel.length; i++) {
                                    // A label becomes a row only if the reply holds it with a
                                    // non-null value. For example, with labels [A, B, C] and a
                                    // reply holding A and C, the rows are A and C, named by
                                    // m_arrayOption[0] and m_arrayOption[2].
                                    if (m_hmLabel.containsKey(m_arrayLabel[i])) {

                                        if (m_hmLabel.get(m_arrayLabel[i]) == null) {
                                            continue;
                                        }

                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        structXmlParam.setLabel(m_arrayLabel[i]);

                                        m_listXmlParam.add(structXmlParam);
                                        m_SetLabel.add(m_arrayLabel[i]);

                                    }
                                }

                                //去掉防拆报警
                                for (int i = 0; i < m_listXmlParam.size(); i++) {
                                    // Removing at the same index from both lists keeps m_SetLabel
                                    // aligned with the displayed rows.
                                    if (m_listXmlParam.get(i).getLabel().equals("HostTamper")) {
                                        m_listXmlParam.remove(i);
                                        m_SetLabel.remove(i);
                                    }
                                }

                                m_adapterXmlParam.notifyDataSetChanged();
                                m_bIsEdit = true;
                            }
                        }
                    } else if (strEndLabel.equals("SetSys")) {
                        // For SetSys, the device's result is shown as a toast.
                        XmlDevice.showXmlResultToastTips(xmlDoc, arrayLabel);
                    }
                    break;
                default:

                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onResume() {
        // Registers the handler again on every resume, in addition to the registration in
        // onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited value replaces both the row's value and the m_hmLabel entry for its label.
        // requestCode is the row index given to startActivityForResult.
        if (resultCode == RESULT_OK) {
            String strPara = data.getExtras().getString("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strPara);

            m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * State 1 shows the running loading animation and hides Save, state 2 does the reverse, and
     * any other value changes nothing.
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

}
