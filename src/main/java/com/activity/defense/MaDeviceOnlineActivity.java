/*
 * Shows every device in the shared control device list whose DevState yields 1, together with
 * their count.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.adapter.AdapterOnOffline;
import com.midelin.R;
import com.tech.struct.StructNameId;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaDeviceOnlineActivity extends  MaBaseActivity {
    RecyclerView m_recyclerView;
   AdapterOnOffline m_adapterOnOffline;
    /**
     * The rows for the list, emptied and refilled on each resume.
     */
    private ArrayList<StructNameId> m_listNameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_device_online);
        setBackButton();

        setTitle(R.string.device_online_title);

        m_listNameId = new ArrayList<StructNameId>();

        m_recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        m_recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Rebuilds the rows on every resume from the shared list as it stands then. The clear call
     * keeps entries from an earlier resume from staying in the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        m_listNameId.clear();
        List<HashMap<String, Object>> devList = MaApplication.getCtrlDevList();

        for (int i = 0; i < devList.size(); i++) {
            HashMap<String, Object> map = devList.get(i);
            // The DevState string goes through XmlDevice.changeStrToS32; only a result of 1 keeps
            // the device.
            int devState = XmlDevice.changeStrToS32((String) map.get("DevState"));

            // The label reads ID:, then the DevId, then the online title in brackets; for example,
            // DevId B7 gives ID:B7(title). It is built for every device, matched or not.
            String strDevId =  "ID:"+(String) map.get("DevId")+"("+getText(R.string.device_online_title)+")";
            String strDevAlias = (String) map.get("DevAlias");

            if (1 == devState) {
                m_listNameId.add(new StructNameId(strDevAlias, strDevId));
            }
        }
        LogUtil.d("onCreate() size = " + m_listNameId.size());
        // Each resume makes a fresh adapter over the refilled rows.
        m_adapterOnOffline = new AdapterOnOffline(MaDeviceOnlineActivity.this, m_listNameId);
          m_recyclerView.setAdapter(m_adapterOnOffline);
        TextView tv_total = findViewById(R.id.tv_total);
        // The total shows the kept row count, which is 0 when no device matches or the shared list
        // is empty.
        tv_total.setText(""+m_listNameId.size());
    }
}
