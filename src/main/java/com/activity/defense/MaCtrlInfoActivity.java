/*
 * Menu of operation records: the rows come from frag_ctrl_info_menu, and a tap starts the class at
 * the same index in MENU_CLASSES.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;

/**
 * 操作记录(Smart 品牌报警页左上角, 服务器版本 1006 起): 布防记录, 撤防记录, 故障记录
 */
public class MaCtrlInfoActivity extends MaBaseActivity {
    /**
     * Order and length must match the rows of frag_ctrl_info_menu: row 0 opens arm records, row 1
     * disarm records, row 2 fault records.
     */
    private static final Class<?>[] MENU_CLASSES = {MaDeviceArmActivity.class, MaDeviceDisarmActivity.class,
            MaDeviceFaultActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        setTitle(R.string.frag_ctrl_info);
        ListView lvMenu = findViewById(R.id.lv_list);
        lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.frag_ctrl_info_menu)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No extras are passed; each record screen starts from scratch.
                startActivity(new Intent(MaCtrlInfoActivity.this, MENU_CLASSES[position]));
            }
        });
    }
}
