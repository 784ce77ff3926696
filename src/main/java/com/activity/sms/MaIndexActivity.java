/*
 * Lists the stored SMS-controlled hosts through a cursor adapter showing each name and number. The
 * adapter starts without a cursor and is filled by refresh in onResume. The list is therefore
 * reloaded each time the user comes back from the edit or send screens. A tap opens the send
 * screen with the row ID, a long press confirms and deletes that row, and the right-hand button
 * opens the editor for a new host.
 */
package com.activity.sms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.activity.defense.MaBaseActivity;
import com.database.MaMsmDataBase;
import com.midelin.R;
import com.tech.util.ButtonUtil;

/**
 * 短信控制的主机列表: 点一台去发短信指令(MaSendActivity), 长按删除, 右上角新增(MaEditActivity)
 */
public class MaIndexActivity extends MaBaseActivity {
    private MaMsmDataBase m_dataBase;
    private SimpleCursorAdapter m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msm_index);
        setBackButton();
        setTitle(R.string.frag_sms_hosts);
        m_dataBase = new MaMsmDataBase();
        // Both tables are initialised before the first query, which happens in onResume.
        m_dataBase.initDeviceTable();
        m_dataBase.initLogTable();
        // SimpleCursorAdapter reports the cursor's _id column as the row id. That value is what
        // the listeners pass as SEND_ID and to deleteDeviceData.
        m_adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{MaMsmDataBase.KEY_ALARM_NAME, MaMsmDataBase.KEY_ALARM_TEL},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView lvHost = findViewById(R.id.lv_list);
        lvHost.setAdapter(m_adapter);
        lvHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaIndexActivity.this, MaSendActivity.class);
                // The long row id is narrowed to int to match the int SEND_ID extra.
                intent.putExtra("SEND_ID", (int) id);
                startActivity(intent);
            }
        });
        lvHost.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                new AlertDialog.Builder(MaIndexActivity.this)
                        .setMessage(R.string.frag_sms_delete)
                        .setPositiveButton(R.string.frag_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // id is declared final so this dialog callback can still use it
                                // after the long-press handler has returned.
                                m_dataBase.deleteDeviceData((int) id);
                                refresh();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MaIndexActivity.this, MaEditActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // swapCursor hands back the previous cursor without closing it, so it is closed here. On
        // the first call it is null.
        Cursor old = m_adapter.swapCursor(m_dataBase.fetchDeviceAllData());
        if (old != null) {
            old.close();
        }
    }
}
