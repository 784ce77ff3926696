/*
 * Builds the settings menu as three parallel lists: row titles, target screen classes and optional
 * data keys, all filled by addItem from initMenu. onCreate reads the device type before calling
 * initMenu, because which rows appear depends on it. Tapping row n opens the class at index n with
 * the device id, type, back-button text and a device map. Subclasses change the menu by overriding
 * initMenu and calling addItem, which keeps the three lists aligned.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingPartitionStatusActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingWifiActivity;
import com.activity.panel.SettingWiredZoneActivity;
import com.activity.panel.SettingWirelessSwitchScanActivity;
import com.activity.panel.greece.MaSettingActivity;
import com.activity.panel.greece.SettingMainGridViewActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主机(XML 面板)设置菜单, 从面板首页的设置按钮进入.
 * 入参: IT_DEV_ID, IT_DEV_TYPE(long), IT_NEXT_BACK(返回键文字). 每行打开一个设置界面, 并带上这三项,
 * 另带 IT_HMDATA(DevId, DevType 字符串) 给希腊界面用. 子类(WiFi-GSM 65/66, HiFi 主机)只换菜单行.
 */
public class MaB2cIndexSettingActivity extends MaBaseActivity {

    /**
     * Protected so subclass initMenu code can test the device type.
     */
    protected String m_strDevId;
    protected long m_s64DevType;
    private String m_strNextBack;
    /**
     * Index-aligned with m_listClass and m_listDataKey; each index is one menu row.
     */
    private final List<StructEditItem> m_listEditItem = new ArrayList<StructEditItem>();
    private final List<Class<?>> m_listClass = new ArrayList<Class<?>>();
    private final List<Integer> m_listDataKey = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // 0 when the caller gives no type.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_strNextBack = intent.getStringExtra("IT_NEXT_BACK");
        TextView tvBack = (TextView) findViewById(R.id.ib_left);
        if (tvBack != null && m_strNextBack != null) {
            tvBack.setText(m_strNextBack);
        }
        setBackButton();
        setTitle(R.string.setting_dev_panel);

        // Must run after m_s64DevType is read and before the adapter is built from m_listEditItem.
        initMenu();
        ListView lvMenu = (ListView) findViewById(R.id.lv_setting_system);
        lvMenu.setAdapter(new AdapterSimpleEdit(this, m_listEditItem));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
    }

    /**
     * 菜单行, 按设备类型: Max 与 GSM 4A-4D 有分区状态, Max 有有线防区, WiFi 面板有 WiFi 设置.
     */
    protected void initMenu() {
        // Example: for a type where only checkIsMaxPanel is true, the menu has six rows: grid,
        // partition status, wired zone, scan switch, language, version.
        addItem(R.string.setting_dev_panel, SettingMainGridViewActivity.class);
        if (DeviceUtil.checkIsMaxPanel(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType)
                || DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
                || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
            addItem(R.string.setting_area_status_set, SettingPartitionStatusActivity.class);
        }
        if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) {
            addItem(R.string.wireless_wired_zone, SettingWiredZoneActivity.class);
        }
        if (DeviceUtil.checkIsWiFiPanel(m_s64DevType)) {
            addItem(R.string.setting_network_wifi, SettingWifiActivity.class);
        }
        addItem(R.string.wireless_scan_switch, SettingWirelessSwitchScanActivity.class);
        addItem(R.string.setting_sys_language, SettingSysLanguageActivity.class);
        addItem(R.string.all_version, MaSettingActivity.class);
    }

    protected void addItem(int s32TitleRes, Class<?> clazz) {
        // -1 means the target gets no IT_DATA_KEY.
        addItem(s32TitleRes, clazz, -1);
    }

    /**
     * s32DataKey 不为 -1 时作为 IT_DATA_KEY 传给目标界面(如无线设备种类).
     */
    protected void addItem(int s32TitleRes, Class<?> clazz, int s32DataKey) {
        // Adds to all three lists in one place so a row index always finds its class and key.
        m_listEditItem.add(new StructEditItem(getString(s32TitleRes), 7));
        m_listClass.add(clazz);
        m_listDataKey.add(s32DataKey);
    }

    private void openItem(int s32Position) {
        Intent intent = new Intent(this, m_listClass.get(s32Position));
        intent.putExtra("IT_DEV_ID", m_strDevId);
        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
        // This menu's own title is passed as the back-button text for the next screen.
        intent.putExtra("IT_NEXT_BACK", getString(R.string.setting_dev_panel));
        // The Integer from the list is unboxed for the -1 test and cast to int so the extra is
        // stored as an int.
        if (m_listDataKey.get(s32Position) != -1) {
            intent.putExtra("IT_DATA_KEY", (int) m_listDataKey.get(s32Position));
        }
        HashMap<String, Object> hmData = new HashMap<String, Object>();
        hmData.put("DevId", m_strDevId);
        // DevType goes in the map as a decimal string, for example 65 becomes "65".
        hmData.put("DevType", String.valueOf(m_s64DevType));
        intent.putExtra("IT_HMDATA", hmData);
        startActivity(intent);
    }
}
