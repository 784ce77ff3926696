/*
 * Shows the alarm options of one device and writes back every change at once. onResume registers
 * the handler and sends the Get request with the whole label list. The Get reply fills m_mapLabel
 * and rebuilds the rows. Both editing paths, the adapter's own callback and the numeric editor's
 * result, change one label in m_mapLabel and send the whole map as a Set request, whose reply only
 * shows the result toast. Until the first Get reply arrives m_mapLabel is null and every edit is
 * ignored.
 */
package com.activity.gaosi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 高斯 S2 报警选项: Gaosi/GetAlarmOption 读取, 改一项就用 Gaosi/SetAlarmOption 发送(同 4G 网络控制页)
 */
public class SettingAlarmOptionActivity extends MaBaseActivity {
    /**
     * The three strings form the request path: second label Gaosi, then the Get or Set third
     * label; the handler tells replies apart by the last label.
     */
    private static final String SECOND_LABEL = "Gaosi", THIRD_LABEL_GET = "GetAlarmOption", THIRD_LABEL_SET = "SetAlarmOption";
    private final List<StructXmlParam> m_listXmlParam = new ArrayList<>();
    private AdapterXmlParam m_adapterSetting;
    /**
     * Every value from the last Get reply, keyed by label; it is sent back whole, so values that
     * have no row are returned as the device gave them.
     */
    private HashMap<String, String> m_mapLabel;
    /**
     * Parallel arrays: option name i is the display text for label i, so the names array must be
     * at least as long as the labels array.
     */
    private String[] m_arrayOption, m_arrayLabel;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.frag_gs_alarm_option);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.frag_gs_alarm_option_names);
        m_arrayLabel = getResources().getStringArray(R.array.frag_gs_alarm_option_labels);
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_adapterSetting.setIsNumberPage(true);
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        lvSetting.setAdapter(m_adapterSetting);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 数值行 (类型 1, 如报警延时、报警时长) 同系统选项页: 打开数值编辑页, 行号作请求码
                if (m_listXmlParam.get(position).getType() == 1) {
                    Intent intent = new Intent(SettingAlarmOptionActivity.this, SettingEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    // The row index is the request code, which onActivityResult uses to find the
                    // row again.
                    startActivityForResult(intent, position);
                }
            }
        });
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nCallCode, int nRequestCode, String strPara) {
                // 0: 第 nRequestCode 行改成了 strPara, 立即发送
                if (nCallCode == 0 && m_mapLabel != null) {
                    m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), strPara);
                    // Err came from the Get reply, not from the option values, so it is removed
                    // before the map is sent.
                    m_mapLabel.remove("Err");
                    NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, SECOND_LABEL, THIRD_LABEL_SET, m_mapLabel), MsgDefined.CMD_CMS_SMART_CMD);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, SECOND_LABEL, THIRD_LABEL_GET, m_arrayLabel), MsgDefined.CMD_CMS_SMART_CMD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑页保存: 第 requestCode 行改成新值, 同开关一样立即发送
        if (resultCode == RESULT_OK && m_mapLabel != null && requestCode < m_listXmlParam.size()) {
            // The bounds check keeps a request code that no longer names a row, for example after
            // a later Get reply rebuilt a shorter list, from indexing past the end.
            String strXmlVal = data.getStringExtra("IT_PARA");
            // The row is updated as well as the map, so the list shows the saved value without
            // waiting for a new Get.
            m_listXmlParam.get(requestCode).setXmlVal(strXmlVal);
            m_adapterSetting.notifyDataSetChanged();
            m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strXmlVal);
            m_mapLabel.remove("Err");
            NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, SECOND_LABEL, THIRD_LABEL_SET, m_mapLabel), MsgDefined.CMD_CMS_SMART_CMD);
        }
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument stDoc = (StructDocument) msg.obj;
            String[] arrayLabels = stDoc.getArrayLabels();
            String strLabel = arrayLabels[arrayLabels.length - 1];
            if (THIRD_LABEL_GET.equals(strLabel)) {
                m_mapLabel = XmlDevice.parseThird(stDoc.getDocument());
                // Rows are rebuilt only when the Err result is "00"; on any other result
                // m_mapLabel is still replaced but the old rows stay.
                if ("00".equals(XmlDevice.getLabelResult(m_mapLabel.get("Err")))) {
                    m_listXmlParam.clear();
                    for (int i = 0; i < m_arrayLabel.length; i++) {
                        // Labels missing from the reply get no row, so row index and label index
                        // can differ; each row keeps its own label for that reason.
                        if (m_mapLabel.get(m_arrayLabel[i]) != null) {
                            StructXmlParam stXmlParam = new StructXmlParam();
                            stXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
                            stXmlParam.setOptionName(m_arrayOption[i]);
                            stXmlParam.setLabel(m_arrayLabel[i]);
                            m_listXmlParam.add(stXmlParam);
                        }
                    }
                    m_adapterSetting.notifyDataSetChanged();
                }
                // Get and Set replies are reported as handled; any other XML reply falls through
                // as unhandled.
                return true;
            } else if (THIRD_LABEL_SET.equals(strLabel)) {
                XmlDevice.showXmlResultToastTips(stDoc.getDocument(), arrayLabels);
                return true;
            }
            return false;
        }
    });
}
