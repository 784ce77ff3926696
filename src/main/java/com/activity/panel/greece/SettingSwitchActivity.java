/*
 * Shows a two-row menu for a device and opens either the wireless switch list or the smart PGM
 * list. onCreate takes the device id and type from the intent, builds the rows and maps a tapped
 * position to its screen. The private startActivity overload forwards IT_DEV_ID and IT_DEV_TYPE to
 * whichever screen opens.
 */
package com.activity.panel.greece;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingSmartPgmActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @category 希腊，智能开关 界面
 */
public class SettingSwitchActivity extends MaBaseActivity {

    private AdapterSimpleEdit m_adapterSimpleEdit;
    private String m_strDevId;
    private long m_s64DevType;
    private List<StructEditItem> m_listEditItem; // 所有需要在列表中显示的数据项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_system);

        setBackButton();
        Intent intent = this.getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // The type defaults to 0 when the intent carries no IT_DEV_TYPE; here it is only
        // forwarded.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);

        m_listEditItem = new ArrayList<StructEditItem>();
        // Row order defines the positions handled in the click listener: 0 for the wireless switch
        // and 1 for PGM. Both rows pass the same 7 to StructEditItem.
        m_listEditItem.add(new StructEditItem(getString(R.string.wireless_switch), 7));
        m_listEditItem.add(new StructEditItem("PGM", 7));
       
        // set adapter
        m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
        lvSetting.setAdapter(m_adapterSimpleEdit);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions other than 0 and 1 do nothing.
                switch (position) {
                case 0: // 无线开关 列表 界面
                    startActivity(SettingSmartSwitchActivity.class);
                    break;
                case 1: // smart pgm 列表 界面
                    startActivity(SettingSmartPgmActivity.class);
                    break;
                default:
                    break;
                }

            }
        });
    }

    // 所有子界面的 跳转
    private void startActivity(Class<?> cls) {
        // Overloads startActivity with a Class argument, so every sub-screen receives the same
        // device id and type extras.
        Intent intent = new Intent(this, cls);
        intent.putExtra("IT_DEV_ID", m_strDevId);
        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
        startActivity(intent);
    }
}
