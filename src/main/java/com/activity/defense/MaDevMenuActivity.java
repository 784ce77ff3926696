/*
 * Base for device home menus. The subclass passes its menu array id. onCreate reads the device map
 * from IT_HMDATA and titles the screen with its DevAlias. Row taps ask getMenuIntent for an Intent
 * and start it unless it is null. Subclasses can rely on m_hmData once super.onCreate has
 * returned.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;

import java.util.HashMap;

/**
 * 设备首页菜单 (安卓主机, 广电录像机, 高斯 S2 共用): 标题为设备别名 (IT_HMDATA 的 DevAlias),
 * 列出菜单数组的各行, 点一行打开子类给出的界面
 */
public abstract class MaDevMenuActivity extends MaBaseActivity {
    /** 设备列表传来的设备信息 (IT_HMDATA) */
    protected HashMap<String, Object> m_hmData;
    /**
     * String-array resource id for the menu rows.
     */
    private final int m_s32MenuArrayId;

    protected MaDevMenuActivity(int s32MenuArrayId) {
        m_s32MenuArrayId = s32MenuArrayId;
    }

    /** 第 position 行 (文字 strItem) 要打开的界面, null 为不打开 */
    protected abstract Intent getMenuIntent(int position, String strItem);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        // IT_HMDATA must be present, since the next line reads DevAlias from it.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        setTitle((String) m_hmData.get("DevAlias"));
        ListView lvMenu = findViewById(R.id.lv_list);
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(m_s32MenuArrayId)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row text is read from whichever adapter is in place at tap time, so a subclass
                // that swaps in its own adapter gets its own rows here.
                Intent intent = getMenuIntent(position, (String) parent.getItemAtPosition(position));
                if (intent != null) {   // 菜单后面列出的行 (如安卓主机的外设) 不打开界面
                    startActivity(intent);
                }
            }
        });
    }
}
