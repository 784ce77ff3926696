/*
 * Device information screen. It requests the device's info with JSON_CMD_GET_DEV_INFO, then shows
 * battery, signal and status rows. A PIR row is always last, and tapping it opens
 * SettingPIRJsonActivity for the same device. Until the reply arrives, the list holds only the PIR
 * row. The handler is registered in onCreate and removed in onDestroy.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 低功耗设备的信息 (从唤醒对话框进入): 电量、信号、状态, 取自 7124 JSON_CMD_GET_DEV_INFO
 * (与 MaNewNbActivity 相同: 电量在 Battery 的 13 位以上); 末行进入该设备的 PIR 参数 (SettingPIRJsonActivity)
 */
public class SettingDecInfoJsonActivity extends MaBaseActivity {
    private String m_strDevId;
    private List<StructEditItem> m_listItem;
    private AdapterSimpleEdit m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        setTitle(R.string.bra_dev_info_title);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_listItem = new ArrayList<StructEditItem>();
        m_adapter = new AdapterSimpleEdit(this, m_listItem);
        ListView lvInfo = (ListView) findViewById(R.id.lv_setting_system);
        lvInfo.setAdapter(m_adapter);
        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is the PIR entry both before and after the reply, so the size minus
                // one always finds it.
                if (position == m_listItem.size() - 1) {
                    Intent intent = new Intent(SettingDecInfoJsonActivity.this, SettingPIRJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                }
            }
        });
        // Placeholder, so the PIR entry can be used before the info reply arrives.
        m_listItem.add(new StructEditItem(getString(R.string.bra_dev_info_pir), "", 1));
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetDevInfo();
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    private void reqGetDevInfo() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
            jo.put("Id", m_strDevId);
            jo.put("User", MaApplication.getAccount());
            jo.put("Def", "JSON_CMD_GET_DEV_INFO");
            // NetManage is pointed at this device before the request is sent.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!(msg.obj instanceof String)) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                // Replies to other commands are left for other screens.
                if (jo.getInt("Cmd") != MsgDefined.JSON_CMD_GET_DEV_INFO) {
                    return false;
                }
                if (jo.getInt("Ack") != 0) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return false;
                }
                // Cleared and rebuilt as four rows, so a repeated reply does not duplicate them.
                m_listItem.clear();
                m_listItem.add(new StructEditItem(getString(R.string.bra_dev_info_battery),
                        (jo.optInt("Battery") >> 13) + "/4", 1));
                m_listItem.add(new StructEditItem(getString(R.string.bra_dev_info_signal),
                        String.valueOf(jo.optInt("Signal")), 1));
                m_listItem.add(new StructEditItem(getString(R.string.bra_dev_info_state),
                        String.valueOf(jo.optInt("Status")), 1));
                m_listItem.add(new StructEditItem(getString(R.string.bra_dev_info_pir), "", 1));
                m_adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
