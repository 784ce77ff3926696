package com.activity.guangdianyintong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.MaVideoActivity;
import com.midelin.R;

import java.util.HashMap;

/**
 * 广电录像机首页: 实时视频(MaVideoActivity), 设备设置(MaSettingDvrActivity)
 */
public class GdMainActivity extends MaBaseActivity {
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
                Intent intent = new Intent();
                if (position == 0) {
                    intent.setClass(GdMainActivity.this, MaVideoActivity.class);
                    intent.putExtra("IT_HMDATA", m_hmData);
                } else {
                    // 设备列表打开时已把通道数和类型记在 MaApplication
                    intent.setClass(GdMainActivity.this, MaSettingDvrActivity.class);
                    intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
                    intent.putExtra("IT_DEV_CH", MaApplication.getCtrlChannels());
                    intent.putExtra("IT_DEV_TYPE", MaApplication.getCtrlDevType());
                    intent.putExtra("IT_NEXT_BACK", (String) parent.getItemAtPosition(position));
                    intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                    intent.putExtra("IT_DEV_IS_SHARE", m_hmData.containsKey("FromAccount"));
                }
                startActivity(intent);
            }
        });
    }
}
