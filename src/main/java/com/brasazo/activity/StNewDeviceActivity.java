/*
 * Device list for the statistics page. The IT_TYPE extra picks the title and the filter. onResume
 * rebuilds the rows from MaApplication's device list each time the screen is shown, so changes
 * made while it was away appear. The total shows how many rows are listed.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterOnOffline;
import com.midelin.R;
import com.tech.struct.StructNameId;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统计页的设备列表: IT_TYPE 为 "online" / "offline" 时只列在线 / 离线设备 (DevState 1 / 0), 没有时列全部设备
 */
public class StNewDeviceActivity extends MaBaseActivity {
    private RecyclerView m_recyclerView;
    private TextView m_tvTotal;
    private ArrayList<StructNameId> m_listNameId;
    private String m_strType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_device_online);
        setBackButton();
        // May be null. Any value other than "online" or "offline" lists every device.
        m_strType = getIntent().getStringExtra("IT_TYPE");
        if ("online".equals(m_strType)) {
            setTitle(R.string.device_online_title);
        } else if ("offline".equals(m_strType)) {
            setTitle(R.string.device_offline_title);
        } else {
            setTitle(R.string.device_type_all);
        }
        m_listNameId = new ArrayList<StructNameId>();
        m_recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        m_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        m_recyclerView.setAdapter(new AdapterOnOffline(this, m_listNameId));
        m_tvTotal = (TextView) findViewById(R.id.tv_total);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_listNameId.clear();
        List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
        for (HashMap<String, Object> map : listDev) {
            int s32DevState = XmlDevice.changeStrToS32((String) map.get("DevState"));
            // "online" keeps only DevState 1 and "offline" keeps only DevState 0. With no filter,
            // devices in any other state are listed too.
            if (("online".equals(m_strType) && s32DevState != 1)
                    || ("offline".equals(m_strType) && s32DevState != 0)) {
                continue;
            }
            // The second line shows the device id with an "ID:" prefix.
            m_listNameId.add(new StructNameId((String) map.get("DevAlias"), "ID:" + map.get("DevId")));
        }
        LogUtil.d("onResume() type = " + m_strType + ", size = " + m_listNameId.size());
        m_recyclerView.getAdapter().notifyDataSetChanged();
        // The total counts the filtered rows, not every device.
        m_tvTotal.setText(String.valueOf(m_listNameId.size()));
    }
}
