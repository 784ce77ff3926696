/*
 * Shows each label of the passed map except Pos and Err as an editable row, sorted by label name.
 * A row click opens SettingEditParaActivity, and its result updates both the row and m_hmLabel.
 * Save sends a copy of the map with Err removed and Pos set from POSITION, and shows the spinner.
 * The handler acts only on the SetOverlapZone reply: on success it returns POSITION and m_hmLabel
 * and closes, and on failure the screen stays open with the edits kept for another try.
 */
package com.activity.panel;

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

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 编辑一组关联(重叠)防区: IT_HMDATA 为 GetOverlapZone 的一项(标签 -> XML 值), 每个标签一行, 点行用
 * SettingEditParaActivity 改值; 保存发 Host/SetOverlapZone(Pos = POSITION 及各标签), 成功后带回
 * POSITION 和改后的 IT_HMDATA.
 */
public class SettingSingleZoneGroupActivity extends MaBaseActivity {

    private String m_strDevId;
    /**
     * The caller's row index, 0 when absent; it becomes Pos in the request and is sent back with
     * the result.
     */
    private int m_s32Position;
    /**
     * The caller's map; edits are written into it, and on success it goes back whole, including
     * any Pos and Err entries it came with.
     */
    private HashMap<String, String> m_hmLabel;
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32Position = intent.getIntExtra("POSITION", 0);
        m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
        // Without a map there are no rows to build, so the screen closes before any view is set
        // up.
        if (m_hmLabel == null) {
            finish();
            return;
        }
        setTitle(intent.getStringExtra("IT_TITLE"));
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_listXmlParam = new ArrayList<StructXmlParam>();
        // The TreeMap copy sorts rows by label name, so row order does not depend on HashMap
        // iteration order.
        for (String strLabel : new TreeMap<String, String>(m_hmLabel).keySet()) {
            // Pos is filled from m_s32Position on save and Err is removed from the request, so
            // neither is offered for editing; labels with a null value are skipped too.
            if ("Pos".equals(strLabel) || "Err".equals(strLabel) || m_hmLabel.get(strLabel) == null) {
                continue;
            }
            StructXmlParam param = new StructXmlParam();
            param.setLabel(strLabel);
            // The raw label is the row title, since no option array maps labels to display names
            // here.
            param.setOptionName(strLabel);
            param.setXmlVal(m_hmLabel.get(strLabel));
            m_listXmlParam.add(param);
        }
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentEdit = new Intent(SettingSingleZoneGroupActivity.this, SettingEditParaActivity.class);
                intentEdit.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                intentEdit.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                // The row index is the request code, which onActivityResult uses to find the row.
                startActivityForResult(intentEdit, position);
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on a copy so removing Err and overwriting Pos leave m_hmLabel as it was,
                // apart from edits, for the result.
                HashMap<String, String> hmSend = new HashMap<String, String>(m_hmLabel);
                hmSend.remove("Err");
                // Pos carries the caller's row index, encoded by setS32Value the way the other XML
                // values are.
                hmSend.put("Pos", XmlDevice.setS32Value(m_s32Position));
                NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Host", "SetOverlapZone", hmSend), MsgDefined.CMD_CMS_SMART_CMD);
                changeState(1);
            }
        });
        // Starts idle because the data came in the intent and no Get request is needed.
        changeState(2);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            String strPara = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strPara);
            // Updates both the row for display and the map that is saved and returned.
            m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * State 1 shows the spinner and hides save; any other value, 2 here, stops the spinner and
     * shows save.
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
            // Only the SetOverlapZone reply is handled; replies for other commands are ignored.
            if ("SetOverlapZone".equals(arrayLabels[arrayLabels.length - 1])) {
                changeState(2);
                if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    Intent intent = new Intent();
                    intent.putExtra("POSITION", m_s32Position);
                    // Sends back m_hmLabel rather than the request copy, so the caller gets the
                    // edited values under the original keys.
                    intent.putExtra("IT_HMDATA", m_hmLabel);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // The screen stays open with its edits, so the user can press save again.
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            return false;
        }
    });
}
