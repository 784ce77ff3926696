/*
 * Fence host home menu made of the resource menu items plus an appended settings item. Tapping a
 * row opens the activity at the same index of a fixed class array, passing this device's id as
 * IT_DEV_ID.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 电子围栏主机首页: 围栏列表(MaSettingFenceActivity), 事件日志(SettingFenceLogActivity), 设备详情, 设置
 */
public class MaSmartFenceActivity extends MaBaseActivity {
    private String m_strDevId;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        // DevId is read once here and reused for every menu target.
        m_strDevId = (String) hmData.get("DevId");
        setTitle((String) hmData.get("DevAlias"));
        ListView lvMenu = findViewById(R.id.lv_list);
        // 菜单末尾加"设置": 控制键盘的设置菜单(MaSettingFenceKeyboardActivity)
        List<String> listMenu = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.frag_fence_menu)));
        listMenu.add(getString(R.string.title_setting));
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listMenu));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mapped by index: position 0 is the fence list, 1 the event log, 2 device details
                // and 3 keyboard settings. The fourth class lines up with the appended settings
                // item only while the resource menu has exactly three items.
                Class<?>[] arrayClass = {MaSettingFenceActivity.class, SettingFenceLogActivity.class,
                        MaDevDetailInfoActivity.class, MaSettingFenceKeyboardActivity.class};
                Intent intent = new Intent(MaSmartFenceActivity.this, arrayClass[position]);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent);
            }
        });
    }
}
