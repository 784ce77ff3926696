package com.activity.gaosi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.midelin.R;

import java.util.HashMap;

/**
 * 高斯 S2 主机首页: 实时视频(GsVideoActivity), 设置(GsS2SettingsActivity)
 */
public class GsS2Activity extends MaBaseActivity {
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
                getResources().getStringArray(R.array.frag_dvr_menu)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strDevId = (String) m_hmData.get("DevId");
                Intent intent = new Intent();
                if (position == 0) {
                    // 视频界面读 HashMap<String, String>: 设备号, 类型, 名称
                    HashMap<String, String> hmVideo = new HashMap<>();
                    hmVideo.put("DevId", strDevId);
                    hmVideo.put("DevType", String.valueOf(MaApplication.getCtrlDevType()));
                    hmVideo.put("DevAlias", (String) m_hmData.get("DevAlias"));
                    intent.setClass(GsS2Activity.this, GsVideoActivity.class);
                    intent.putExtra("IT_HMDATA", hmVideo);
                } else {
                    intent.setClass(GsS2Activity.this, GsS2SettingsActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    intent.putExtra("IT_DEV_CH", Math.max(1, MaApplication.getCtrlChannels()));
                    intent.putExtra("IT_DEV_TYPE", MaApplication.getCtrlDevType());
                }
                startActivity(intent);
            }
        });
    }
}
