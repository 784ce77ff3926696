package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.bean.AreaInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * XML 设备 (IT_DEV_ID) 的区域设置: 列出区域 (Home/AreaList, 不含 System), 点一个区域改名 (Home/SetArea);
 * 改过名则以 RESULT_OK 返回, 视频页据此重新获取区域
 */
public class MaNewRoomXMLActivity extends MaBaseActivity {
    private String m_strDevId;
    private ArrayList<AreaInfo> m_listArea;
    private ArrayList<String> m_listName;
    private ArrayAdapter<String> m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_group);
        setBackButton();
        setTitle(R.string.bra_area_setting);
        findViewById(R.id.tv_add_room).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_listArea = new ArrayList<AreaInfo>();
        m_listName = new ArrayList<String>();
        m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_listName);
        ListView lvArea = (ListView) findViewById(R.id.lv_room_group);
        lvArea.setAdapter(m_adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRenameDialog(m_listArea.get(position));
            }
        });
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqAreaList();
    }

    private void reqAreaList() {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("Offset", XmlDevice.setS32Value(0));
        byte[] req = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList",
                hmData, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(req, 41222);
    }

    private void showRenameDialog(final AreaInfo info) {
        final EditText etName = new EditText(this);
        etName.setText(info.getName());
        new AlertDialog.Builder(this).setTitle(R.string.bra_area_rename).setView(etName)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = etName.getText().toString().trim();
                        if (TextUtils.isEmpty(strName)) {
                            ToastUtil.showTips(R.string.bra_room_name_empty);
                            return;
                        }
                        HashMap<String, String> hmData = new HashMap<>();
                        hmData.put("AreaNo", XmlDevice.setS32Value(info.getAreaNo()));
                        hmData.put("Name", XmlDevice.setStrValue(strName));
                        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "SetArea", hmData), 41222);
                    }
                }).show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!(msg.obj instanceof StructDocument)) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            Document document = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();
            String strLabel = arrayLabels[arrayLabels.length - 1];
            if ("AreaList".equals(strLabel)) {
                if (!XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return false;
                }
                m_listArea.clear();
                m_listName.clear();
                List<HashMap<String, Object>> listArea = (List<HashMap<String, Object>>) XmlDevice.parseLnList(document, arrayLabels).get("Ln");
                for (int i = 0; listArea != null && i < listArea.size(); i++) {
                    HashMap<String, Object> hmData = listArea.get(i);
                    String strName = XmlDevice.getStrValue((String) hmData.get("Name"));
                    if ("System".equals(strName)) {
                        continue;
                    }
                    AreaInfo info = new AreaInfo();
                    info.setAreaNo(XmlDevice.getS32Value((String) hmData.get("AreaNo")));
                    info.setType(XmlDevice.getS32Value((String) hmData.get("Type")));
                    info.setName(strName.trim().isEmpty() ? getString(R.string.max_area) + (i + 1) : strName);
                    m_listArea.add(info);
                    m_listName.add(info.getName());
                }
                m_adapter.notifyDataSetChanged();
            } else if ("SetArea".equals(strLabel)) {
                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    setResult(RESULT_OK);
                    reqAreaList();
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            return false;
        }
    });
}
