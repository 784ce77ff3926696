/*
 * Shared screen for listing and renaming one device's areas, where the device id comes from the
 * IT_DEV_ID extra. onCreate binds a ListView to m_listName, registers m_handler with the NetManage
 * singleton, points NetManage at the device and asks the subclass for the area list. Every message
 * that reaches the handler is passed to the subclass's onReply, which fills m_listArea and
 * m_listName side by side. Tapping row n opens a rename dialog for entry n of m_listArea, and a
 * non-empty name goes to reqRenameArea. The handler stays registered until onDestroy.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.util.ToastUtil;

import java.util.ArrayList;

/**
 * 设备 (IT_DEV_ID) 的区域设置, XML 与 JSON 设备共用: 列出区域, 点一个区域改名;
 * 改过名则以 RESULT_OK 返回, 视频页据此重新获取区域. 子类给出请求与回复的解析.
 */
public abstract class MaNewRoomBaseActivity<T> extends MaBaseActivity {
    protected String m_strDevId;
    /**
     * Area records in display order. Entry n must stay paired with name n in m_listName, because a
     * tap at list position n looks up this list.
     */
    protected ArrayList<T> m_listArea;
    /**
     * Backing list of m_adapter. Subclasses add names here and then call notifyDataSetChanged.
     */
    protected ArrayList<String> m_listName;
    protected ArrayAdapter<String> m_adapter;

    /**
     * Created with the activity, so it already exists when onCreate registers it. Every message
     * goes to onReply, and the callback returns false afterwards.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onReply(msg);
            return false;
        }
    });

    /**
     * Sends the list request. The rows arrive later through onReply, not as a return value.
     */
    protected abstract void reqAreaList();

    protected abstract void reqRenameArea(T info, String strName);

    protected abstract String getAreaName(T info);

    /**
     * Receives every message that NetManage delivers to m_handler, not only area replies, so
     * implementations must check msg.obj and the command before using it.
     */
    protected abstract void onReply(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_group);
        setBackButton();
        setTitle(R.string.bra_area_setting);
        // The shared layout has an add button that this screen does not use, so it is hidden.
        findViewById(R.id.tv_add_room).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_listArea = new ArrayList<T>();
        m_listName = new ArrayList<String>();
        m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_listName);
        ListView lvArea = (ListView) findViewById(R.id.lv_room_group);
        lvArea.setAdapter(m_adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRenameDialog(m_listArea.get(position));
            }
        });
        // Registered before the first request, so the reply to reqAreaList reaches onReply.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqAreaList();
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    private void showRenameDialog(final T info) {
        final EditText etName = new EditText(this);
        etName.setText(getAreaName(info));
        new AlertDialog.Builder(this).setTitle(R.string.bra_area_rename).setView(etName)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so a name made only of spaces counts as empty. The
                        // positive button still closes the dialog, so the user must tap the row
                        // again to retry.
                        String strName = etName.getText().toString().trim();
                        if (TextUtils.isEmpty(strName)) {
                            ToastUtil.showTips(R.string.bra_room_name_empty);
                            return;
                        }
                        reqRenameArea(info, strName);
                    }
                }).show();
    }
}
