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
 * 安卓主机首页: 布撤防(MaAndroidHostHomeActivity), 视频(MaAndroidHostVideoActivity), 视频通道设置
 */
public class MaAndroidHostMainActivity extends MaBaseActivity {
    private HashMap<String, Object> m_hmData;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        setTitle((String) m_hmData.get("DevAlias"));
        ListView lvMenu = findViewById(R.id.lv_list);
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.frag_android_host_menu)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (position == 0) {
                    intent.setClass(MaAndroidHostMainActivity.this, MaAndroidHostHomeActivity.class);
                    intent.putExtra("IT_HMDATA", m_hmData);
                } else if (position == 1) {
                    intent.setClass(MaAndroidHostMainActivity.this, MaAndroidHostVideoActivity.class);
                    intent.putExtra("IT_HMDATA", m_hmData);
                } else {
                    intent.setClass(MaAndroidHostMainActivity.this, MaAndroidHostVideoSettingActivity.class);
                    intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
                    intent.putExtra("IT_NEXT_BACK", (String) parent.getItemAtPosition(position));
                }
                startActivity(intent);
            }
        });
    }
}
