/*
 * Settings menu that opens one page per row and hands each page the device id and type this page
 * was started with. The row labels come from a string array and the target pages from
 * MENU_CLASSES, matched by index.
 */
package com.activity.hebi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDevDetailInfoActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingWifiActivity;
import com.activity.panel.SettingZoneActivity;
import com.midelin.R;

/**
 * WiFi 主机(Hebi)设置菜单: 系统参数, 报警电话, 防区, 主机日志, 主机 Wi-Fi, 语言, 设备详情
 */
public class HbSettingActivity extends MaBaseActivity {
    /**
     * Entry i opens when row i of frag_hb_setting_menu is tapped, so the two must stay in the same
     * order, and the string array must not have more than seven entries or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] MENU_CLASSES = {SettingSystemActivity.class, SettingPhoneActivity.class,
            SettingZoneActivity.class, SettingPanelLogActivity.class, SettingWifiActivity.class,
            SettingSysLanguageActivity.class, MaDevDetailInfoActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        setTitle(R.string.all_setting);
        // Captured as final locals so the click listener can pass them to every opened page.
        final String strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The type is read and passed on as a long; a missing extra becomes 0.
        final long s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
        ListView lvMenu = findViewById(R.id.lv_list);
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.frag_hb_setting_menu)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HbSettingActivity.this, MENU_CLASSES[position]);
                intent.putExtra("IT_DEV_ID", strDevId);
                intent.putExtra("IT_DEV_TYPE", s64DevType);
                startActivity(intent);
            }
        });
    }
}
