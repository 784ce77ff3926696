/*
 * On each resume, registers the handler, empties both lists and asks the host for its first page
 * of devices at offset 0. Each DevList reply is appended to m_listDev and the next page is asked
 * for at offset equal to the count held so far, until Total is reached or a page is empty. The
 * display list is rebuilt from m_listDev after every reply. Tapping a row offers on or off and
 * sends CtrlDev for that row's DevNo, and its reply only shows a success or failure tip.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主机(IT_DEV_ID)的外设(智能开关等): Home/DevList 分页读取, 点一个选择开或关(Home/CtrlDev)
 */
public class MaPeripheralDevActivity extends MaBaseActivity {
    /**
     * Parsed device entries; m_listText is rebuilt from this list in the same order, so a row
     * position indexes both lists.
     */
    private final List<HashMap<String, Object>> m_listDev = new ArrayList<>();
    private final List<String> m_listText = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        setTitle(R.string.frag_peripheral);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ListView lvDev = findViewById(R.id.lv_list);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listText);
        lvDev.setAdapter(m_adapter);
        lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read when the row is tapped and captured by the dialog listener, so the choice
                // goes to that device even if the list changes meanwhile.
                final int s32DevNo = XmlDevice.getS32Value((String) m_listDev.get(position).get("DevNo"));
                new AlertDialog.Builder(MaPeripheralDevActivity.this)
                        .setTitle(m_listText.get(position))
                        .setItems(R.array.frag_on_off, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 0 开, 1 关
                                reqCtrlDev(s32DevNo, which == 0 ? 1 : 0);
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        // Cleared on every resume so returning to the screen reloads the list instead of adding
        // duplicates.
        m_listDev.clear();
        m_listText.clear();
        m_adapter.notifyDataSetChanged();
        reqDevList(0);
    }

    private void reqDevList(int s32Offset) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Offset", XmlDevice.setS32Value(s32Offset));
        // The offset is the number of devices already received, so each request continues where
        // the last page ended.
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", map,
                new String[]{"Total", "Ln", "Offset"}), MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqCtrlDev(int s32DevNo, int s32OnOff) {
        HashMap<String, String> map = new HashMap<>();
        // Index is always sent as 0.
        map.put("Index", XmlDevice.setS32Value(0));
        map.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        map.put("OnOffStatus", XmlDevice.setS32Value(s32OnOff));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", map), MsgDefined.CMD_CMS_SMART_CMD);
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Anything other than an XML document is left unhandled.
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument stDoc = (StructDocument) msg.obj;
            String[] arrayLabels = stDoc.getArrayLabels();
            String strLabel = arrayLabels[arrayLabels.length - 1];
            if ("DevList".equals(strLabel)) {
                // On a failed reply map is null, so nothing is added and paging stops, but the
                // text list is still rebuilt below.
                HashMap<String, Object> map = XmlDevice.parseReqIsSuccess(stDoc.getDocument(), arrayLabels)
                        ? XmlDevice.parseLnSnList(stDoc.getDocument(), arrayLabels, "DevNo") : null;
                if (map != null) {
                    for (Object dev : map.values()) {
                        m_listDev.add((HashMap<String, Object>) dev);
                    }
                    HashMap<String, String> hmList = XmlDevice.parseThird(stDoc.getDocument());
                    // 没取完(Total)且这页有数据时继续取
                    if (!map.isEmpty() && m_listDev.size() < XmlDevice.getS32Value(hmList.get("Total"))) {
                        reqDevList(m_listDev.size());
                    }
                }
                // Rebuilt in full from m_listDev, giving rows like "Name (DevNo)" that line up
                // with m_listDev positions.
                m_listText.clear();
                for (HashMap<String, Object> dev : m_listDev) {
                    m_listText.add(XmlDevice.getStrValue((String) dev.get("Name")) + " ("
                            + XmlDevice.getS32Value((String) dev.get("DevNo")) + ")");
                }
                m_adapter.notifyDataSetChanged();
                // Both DevList and CtrlDev replies are marked handled; other labels return false.
                return true;
            } else if ("CtrlDev".equals(strLabel)) {
                ToastUtil.showTips(XmlDevice.parseReqIsSuccess(stDoc.getDocument(), arrayLabels)
                        ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
                return true;
            }
            return false;
        }
    });
}
