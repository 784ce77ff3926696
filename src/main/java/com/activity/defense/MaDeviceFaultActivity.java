/*
 * Lists today's fault alarms for the account and requests them again on every resume. reqFaultInfo
 * builds the QueryAlarmInfo request for today's start and end times, converted to UTC when the
 * server version is above 1002, with indexes 0 to MAX_SIZE. The handler keeps each returned Ln map
 * in m_listFault and a matching display line at the same index in m_listText. A tap on row n
 * therefore opens the detail screen with entry n of m_listFault, and the row count is shown in
 * m_tvTotal.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 故障设备: 今天的故障记录(Pat/QueryAlarmInfo, AlarmType 4), 点一条看详情
 */
public class MaDeviceFaultActivity extends MaBaseActivity {
    /** 报警类型: 2 布防, 3 撤防, 4 故障 */
    private static final int ALARM_TYPE_FAULT = 4;
    /**
     * Sent as Index1, the upper index of the records asked for in one request.
     */
    private static final int MAX_SIZE = 50;

    /**
     * Parallel to m_listText: index n of each list describes the same fault record.
     */
    private final List<HashMap<String, Object>> m_listFault = new ArrayList<>();
    private final List<String> m_listText = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private TextView m_tvTotal;
    /**
     * Decided once in onCreate and used both to convert the request times and to convert reply
     * times back.
     */
    private boolean m_bIsUtcDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_device_fault);
        setBackButton();
        setTitle(R.string.frag_device_fault_title);
        m_tvTotal = findViewById(R.id.tv_total);
        ListView lvList = findViewById(R.id.lv_list);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listText);
        lvList.setAdapter(m_adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaDeviceFaultActivity.this, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable) m_listFault.get(position));
                startActivity(intent);
            }
        });
        // 服务器版本大于 1002 时时间用 UTC 收发
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        // Requesting on each resume refreshes the list after returning from a detail screen.
        reqFaultInfo();
    }

    private void reqFaultInfo() {
        String strStart = DateUtil.getTodayStartTime();
        String strEnd = DateUtil.getTodayEndTime();
        HashMap<String, String> hmChild = new HashMap<>();
        hmChild.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmChild.put("IsOnlyGetTotal", XmlDevice.setS32Value(2));
        hmChild.put("AlarmState", XmlDevice.setS32Value(-1));
        hmChild.put("AlarmType", XmlDevice.setS32Value(ALARM_TYPE_FAULT));
        // The same conversion is applied to both ends, so the window still covers one local day.
        hmChild.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(strStart) : strStart));
        hmChild.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(strEnd) : strEnd));
        hmChild.put("Index0", XmlDevice.setS32Value(0));
        hmChild.put("Index1", XmlDevice.setS32Value(MAX_SIZE));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmChild), 9);
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument document = (StructDocument) msg.obj;
            String[] arrayLabels = document.getArrayLabels();
            // Replies to other requests, and failed QueryAlarmInfo replies, return false and leave
            // the current list unchanged.
            if (!"QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])
                    || !XmlDevice.parseReqIsSuccess(document.getDocument(), arrayLabels)) {
                return false;
            }
            HashMap<String, Object> hmLnList = XmlDevice.parseLnList(document.getDocument(), arrayLabels);
            // Both lists are cleared together and refilled in the loop below, keeping index n of
            // each on the same record.
            m_listFault.clear();
            m_listText.clear();
            // With no Ln entry, the list empties and the total shows 0.
            if (hmLnList != null && hmLnList.get("Ln") != null) {
                m_listFault.addAll((List<HashMap<String, Object>>) hmLnList.get("Ln"));
            }
            for (HashMap<String, Object> hmFault : m_listFault) {
                String strAlias = XmlDevice.getStrValue((String) hmFault.get("DevAlias"));
                String strDevId = XmlDevice.getStrValue((String) hmFault.get("DevId"));
                String strTime = XmlDevice.getStrValue((String) hmFault.get("AlarmTime"));
                if (m_bIsUtcDate) {
                    // When requests were sent in UTC, reply times are also treated as UTC and
                    // shown in local time.
                    strTime = DateUtil.utc2Local(strTime);
                }
                String strCode = XmlDevice.getStrValue((String) hmFault.get("AlarmCodeId"));
                // An empty alias falls back to the device id; for example, alias empty and id D1
                // gives D1, then the alarm text and the time, each separated by two spaces.
                m_listText.add((strAlias.isEmpty() ? strDevId : strAlias) + ":  "
                        + AlarmUtil.getAlarmString(strCode) + "  " + strTime);
            }
            m_adapter.notifyDataSetChanged();
            // The total is the number of rows listed, bounded by the requested index window, not a
            // separate count from the server.
            m_tvTotal.setText(String.valueOf(m_listFault.size()));
            return true;
        }
    });
}
