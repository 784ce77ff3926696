/*
 * Lists zones from a JSON panel with a check mark for each bypassed zone and sends a bypass change
 * whenever a row is tapped. onCreate binds the device id and handler and asks for the first page.
 * Each Get reply appends its zones and asks for the next offset until the list reaches Total. A
 * Set reply either confirms with a toast or, when refused, flips the remembered row's check mark
 * back.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 面板(GSM-6D)的防区旁路: 以 1907 JSON_HOST_GET_ZONE 分页读出防区(N 名称, B 是否旁路), 勾选或取消
 * 一个防区即发 1908 JSON_HOST_SET_ZONE(Num 防区序号, B). 从 MaGsm6DPanelActivity 的旁路按钮进入, 入参 IT_DEV_ID.
 */
public class SettingBypassJsonActivity extends MaBaseActivity {

    private String m_strDevId;
    private ListView m_lvZone;
    private ArrayAdapter<String> m_adapterZone;
    private final List<String> m_listName = new ArrayList<String>();
    private int m_s32Total;
    /**
     * Row of the last bypass request, or -1 when none is pending; only the latest tap is
     * remembered.
     */
    private int m_s32SetPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_bypass_ctrl_zone_bypass);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // Set again in onResume, so the device id and handler are restored each time the page
        // returns to the front.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        m_lvZone = (ListView) findViewById(R.id.lv_setting_system);
        m_lvZone.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_adapterZone = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, m_listName);
        m_lvZone.setAdapter(m_adapterZone);
        m_lvZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView flips the row's check state before calling
                // this listener, so isItemChecked already returns the new bypass state.
                reqSetBypass(position, m_lvZone.isItemChecked(position));
            }
        });
        reqGetZone(0);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqGetZone(int s32Offset) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_HOST_GET_ZONE");
            json.put("Offset", s32Offset);
            // Count is always sent as 0; only Offset changes between pages.
            json.put("Count", 0);
            NetManage.getSingleton().reqDeviceJsonNew(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqSetBypass(int s32Pos, boolean bIsBypass) {
        m_s32SetPos = s32Pos;
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_HOST_SET_ZONE);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_SET_ZONE");
            // Num is the row's zero-based position in the list.
            json.put("Num", s32Pos);
            json.put("B", bIsBypass);
            NetManage.getSingleton().reqDeviceJsonNew(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any other message code is returned as unhandled. For these two, msg.obj is parsed as
            // a JSON string, and a missing Ack or Cmd throws, which the catch below logs.
            if (msg.what != 41226 && msg.what != 41482) {
                return false;
            }
            LogUtil.d("CMD_JSON=" + msg.obj);
            try {
                JSONObject object = new JSONObject((String) msg.obj);
                int s32Ack = object.getInt("Ack");
                switch (object.getInt("Cmd")) {
                    case MsgDefined.JSON_HOST_GET_ZONE:
                        if (s32Ack != 0) {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            break;
                        }
                        m_s32Total = object.optInt("Total");
                        JSONArray array = object.optJSONArray("L");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject zone = array.getJSONObject(i);
                            // A zone without N gets a label numbered from the current count, so
                            // after three rows an unnamed zone is numbered 4.
                            m_listName.add(zone.optString("N", getString(R.string.all_zone) + " " + (m_listName.size() + 1)));
                            // The row just added is the last index, and its mark follows B, which
                            // is false when missing.
                            m_lvZone.setItemChecked(m_listName.size() - 1, zone.optBoolean("B"));
                        }
                        m_adapterZone.notifyDataSetChanged();
                        // The next page starts at the current row count. An empty or absent L
                        // stops paging even below Total, so Total 16 with 8 zones per page asks
                        // for offsets 0 and 8 only.
                        if (array != null && array.length() > 0 && m_listName.size() < m_s32Total) {
                            reqGetZone(m_listName.size());
                        }
                        break;
                    case MsgDefined.JSON_HOST_SET_ZONE:
                        if (s32Ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else if (m_s32SetPos >= 0) {
                            // 面板未接受: 恢复勾选
                            m_lvZone.setItemChecked(m_s32SetPos, !m_lvZone.isItemChecked(m_s32SetPos));
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                        }
                        // Cleared after every Set reply, so a later reply without a new tap
                        // reverts no row.
                        m_s32SetPos = -1;
                        break;
                    default:
                        return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
