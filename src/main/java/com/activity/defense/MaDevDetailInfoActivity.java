/*
 * Shows one device's fields as "name: value" rows. onCreate looks the id up with findDev in the
 * application's control device list. When the device is found, it walks LABELS paired with the
 * display names at the same index in frag_dev_detail_names, turning DevState into online or
 * offline text. When it is not found, only the id is shown.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.midelin.R;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备详情: 按 IT_DEV_ID 在本地设备列表里找到该设备, 列出编号, 名称, 类型, 在线状态, 通道数等
 */
public class MaDevDetailInfoActivity extends MaBaseActivity {
    /** 列出的字段 */
    private static final String[] LABELS = {"DevId", "DevAlias", "DevType", "DevState", "Channels", "P2pId"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_device_fault);
        setBackButton();
        setTitle(R.string.frag_dev_detail);
        String strDevId = getIntent().getStringExtra("IT_DEV_ID");
        String[] arrayNames = getResources().getStringArray(R.array.frag_dev_detail_names);
        List<String> listText = new ArrayList<>();
        HashMap<String, Object> hmDev = findDev(strDevId);
        if (hmDev != null) {
            for (int i = 0; i < LABELS.length; i++) {
                Object value = hmDev.get(LABELS[i]);
                // An absent field shows as an empty value after the name.
                String strValue = value == null ? "" : String.valueOf(value);   // 列表里是去掉类型头的值
                if ("DevState".equals(LABELS[i])) {
                    // Only a parsed state of 1 shows online; every other result shows offline.
                    strValue = getString(XmlDevice.changeStrToS32(strValue) == 1 ? R.string.frag_online : R.string.frag_offline);
                }
                listText.add(arrayNames[i] + ": " + strValue);
            }
        } else {
            // An unknown device still gets a single row with the first display name and the
            // requested id.
            listText.add(arrayNames[0] + ": " + strDevId);
        }
        ListView lvList = findViewById(R.id.lv_list);
        lvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listText));
    }

    /**
     * Package-level so other screens here can reuse it; it returns the list's own map, and null
     * for a null or unmatched id.
     */
    static HashMap<String, Object> findDev(String strDevId) {
        for (HashMap<String, Object> hmDev : MaApplication.getCtrlDevList()) {
            if (strDevId != null && strDevId.equals(hmDev.get("DevId"))) {
                return hmDev;
            }
        }
        return null;
    }
}
