/*
 * Lists the channels of the JSON recorder in IT_DEV_ID and renames them. Each onResume registers
 * m_handler and sends JSON_VIDEO_LIST, and the handler rebuilds m_listCh and m_listText from the
 * reply's L array. Tapping a row opens a rename dialog for that channel's JSON object. A
 * JSON_VIDEO_EDIT reply with Ack 0 triggers a fresh list request.
 */
package com.activity.defense;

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
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 录像机 (IT_DEV_ID) 的视频通道: 1501 JSON_VIDEO_LIST 取通道列表 (每项 C 通道号, N 名称),
 * 点一个通道改名, 发 1504 JSON_VIDEO_EDIT (C, N)
 */
public class SettingVideoChannelJsonActivity extends MaBaseActivity {
    private String m_strDevId;
    /**
     * Each channel's JSON object as received, in the same order as m_listText, so a list position
     * finds its channel.
     */
    private final List<JSONObject> m_listCh = new ArrayList<>();
    /**
     * Display strings backing m_adapter, which shows changes after notifyDataSetChanged.
     */
    private final List<String> m_listText = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_group);
        setBackButton();
        setTitle(R.string.bra_video_channel);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        View tvBack = findViewById(R.id.ib_left);
        // Sets the back label only when the view is a TextView and the extra exists; otherwise the
        // layout text stays.
        if (tvBack instanceof TextView && getIntent().getStringExtra("IT_NEXT_BACK") != null) {
            ((TextView) tvBack).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
        }
        // The add button in this reused layout has no role here.
        findViewById(R.id.tv_add_room).setVisibility(View.GONE);
        ListView lvCh = findViewById(R.id.lv_room_group);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listText);
        lvCh.setAdapter(m_adapter);
        lvCh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRenameDialog(m_listCh.get(position));
            }
        });
    }

    /**
     * Registering and reloading on every resume refreshes the list each time the screen returns to
     * the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        reqChList();
    }

    private void reqChList() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", MsgDefined.JSON_VIDEO_LIST);
            jo.put("Id", m_strDevId);
            jo.put("User", MaApplication.getAccount());
            jo.put("Def", "JSON_VIDEO_LIST");
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRenameDialog(final JSONObject ch) {
        final EditText etName = new EditText(this);
        // Prefilled with the current name, so an object without N starts empty.
        etName.setText(ch.optString("N"));
        new AlertDialog.Builder(this).setTitle(R.string.bra_video_channel_name).setView(etName)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = etName.getText().toString().trim();
                        // A blank or whitespace-only name is refused with a tip and nothing is
                        // sent, though the dialog still closes as positive buttons do.
                        if (TextUtils.isEmpty(strName)) {
                            ToastUtil.showTips(R.string.bra_room_name_empty);
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("Cmd", MsgDefined.JSON_VIDEO_EDIT);
                            jo.put("Id", m_strDevId);
                            jo.put("User", MaApplication.getAccount());
                            jo.put("Def", "JSON_VIDEO_EDIT");
                            // The channel number is copied from the stored object, so a missing C
                            // sends 0.
                            jo.put("C", ch.optInt("C"));
                            jo.put("N", strName);
                            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only String payloads are parsed as JSON, and others are passed on.
            if (!(msg.obj instanceof String)) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                int s32Cmd = jo.getInt("Cmd");
                int s32Ack = jo.getInt("Ack");
                if (s32Cmd == MsgDefined.JSON_VIDEO_LIST) {
                    // An error Ack shows its result text and leaves the current list as it is.
                    if (s32Ack != 0) {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                        return true;
                    }
                    m_listCh.clear();
                    m_listText.clear();
                    JSONArray array = jo.optJSONArray("L");
                    // A missing L array leaves both lists empty.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject ch = array.getJSONObject(i);
                        m_listCh.add(ch);
                        // C is shown as received, so C 1 with N "Door" becomes "CH1  Door".
                        m_listText.add("CH" + ch.optInt("C") + "  " + ch.optString("N"));
                    }
                    m_adapter.notifyDataSetChanged();
                    return true;
                } else if (s32Cmd == MsgDefined.JSON_VIDEO_EDIT) {
                    // Shows success or the error text for the Ack, and reloads only on success so
                    // that renamed channels appear.
                    ToastUtil.showTips(s32Ack == 0 ? getString(R.string.all_ctrl_success) : DeviceUtil.getCmdResultJson(s32Ack));
                    if (s32Ack == 0) {
                        reqChList();
                    }
                    // true marks the reply as handled, so the Handler's own handleMessage is
                    // skipped.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Other commands and replies that fail to parse fall through here.
            return false;
        }
    });
}
