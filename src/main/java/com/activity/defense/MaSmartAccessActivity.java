package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

/**
 * 门口机首页: 监视(MaSmartAccessVideoActivity, 按设备通道), 设备详情
 */
public class MaSmartAccessActivity extends MaBaseActivity {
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
                getResources().getStringArray(R.array.frag_access_menu)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
                if (position == 0) {
                    intent.setClass(MaSmartAccessActivity.this, MaSmartAccessVideoActivity.class);
                    intent.putExtra("IT_DEV_ALIAS", (String) m_hmData.get("DevAlias"));
                    int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
                    if (s32Chs > 0) {
                        intent.putExtra("IT_DEV_CH", s32Chs);
                    }
                } else {
                    intent.setClass(MaSmartAccessActivity.this, MaDevDetailInfoActivity.class);
                }
                startActivity(intent);
            }
        });
    }
}
