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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.AndroidHostAreaInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON 设备 (IT_DEV_ID) 的区域设置: 列出区域 (1101 JSON_CMD_AREA_LIST, 每次 5 个), 点一个区域改名
 * (1104 JSON_CMD_AREA_EDIT, 状态与类型不变); 改过名则以 RESULT_OK 返回, 视频页据此重新获取区域
 */
public class MaNewRoomJsonActivity extends MaBaseActivity {
    private String m_strDevId;
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    private ArrayList<String> m_listName;
    private ArrayAdapter<String> m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_group);
        setBackButton();
        setTitle(R.string.bra_area_setting);
        findViewById(R.id.tv_add_room).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_listArea = new ArrayList<AndroidHostAreaInfo>();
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
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqAreaList();
    }

    private void reqAreaList() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 1101);
            jo.put("Id", m_strDevId);
            jo.put("User", MaApplication.getAccount());
            jo.put("Def", "JSON_CMD_AREA_LIST");
            jo.put("count", 5);
            jo.put("Offset", m_listArea.size());
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRenameDialog(final AndroidHostAreaInfo info) {
        final EditText etName = new EditText(this);
        etName.setText(info.getName());
        new AlertDialog.Builder(this).setTitle(R.string.bra_area_rename).setView(etName)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = etName.getText().toString().trim();
                        if (TextUtils.isEmpty(strName)) {
                            ToastUtil.showTips(R.string.bra_room_name_empty);
                            return;
                        }
                        reqEditArea(info, strName);
                    }
                }).show();
    }

    private void reqEditArea(AndroidHostAreaInfo info, String strName) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 1104);
            jo.put("Id", m_strDevId);
            jo.put("User", MaApplication.getAccount());
            jo.put("Def", "JSON_CMD_AREA_EDIT");
            jo.put("N", strName);
            jo.put("A", info.getNum());
            jo.put("S", info.getStatus());
            jo.put("T", info.getType());
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!(msg.obj instanceof String)) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                int s32Cmd = jo.getInt("Cmd");
                int s32Ack = jo.getInt("Ack");
                if (s32Cmd == 1101) {
                    if (s32Ack != 0) {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                        return false;
                    }
                    JSONArray array = jo.optJSONArray("L");
                    int s32Count = array == null ? 0 : array.length();
                    for (int i = 0; i < s32Count; i++) {
                        JSONObject object = array.getJSONObject(i);
                        AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                        info.setName(object.getString("N"));
                        info.setNum(object.getInt("A"));
                        info.setStatus(object.getInt("S"));
                        info.setType(object.getInt("T"));
                        m_listArea.add(info);
                        m_listName.add(info.getName());
                    }
                    m_adapter.notifyDataSetChanged();
                    // 一页 5 个, 满页时取下一页
                    if (s32Count == 5) {
                        reqAreaList();
                    }
                } else if (s32Cmd == 1104) {
                    if (s32Ack == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        setResult(RESULT_OK);
                        m_listArea.clear();
                        m_listName.clear();
                        reqAreaList();
                    } else {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
