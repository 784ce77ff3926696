/*
 * Form for naming a room, used both to rename an existing room (passed in IT_TYPE) and to add a
 * new one (no IT_TYPE). Save trims the name, rejects an empty one, and sends a JSON request to the
 * server through NetManage. m_handler waits for the matching reply and, when Ack is 0, builds a
 * SpaceInfo and finishes with it as the RESULT_OK result.
 */
package com.brasazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间改名 (IT_TYPE 带房间) 或新建房间 (无 IT_TYPE); 服务器应答成功后以 RESULT_OK 返回 IT_TYPE (新的 SpaceInfo)
 */
public class MaNewRoomGroupSettingEditAddActivity extends MaBaseActivity {
    private static final int CMD_SPACE_ADD = 8452;
    private static final int CMD_SPACE_EDIT = 8454;
    private Context m_context;
    private EditText m_etName;
    /**
     * Null means add mode. This choice decides the title, the command sent, and where the reply
     * handler takes SpaceId and Type from.
     */
    private SpaceInfo m_spaceInfo;
    /**
     * Kept in a field because the result uses the name that was sent, not a name taken from the
     * reply.
     */
    private String m_strName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_edit_add);
        m_context = this;
        setBackButton();
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        m_etName = (EditText) findViewById(R.id.et_room_name);
        if (m_spaceInfo != null) {
            setTitle(R.string.bra_room_edit);
            m_etName.setText(m_spaceInfo.getName());
        } else {
            setTitle(R.string.bra_room_add);
        }
        ViewUtil.setViewListener(this, R.id.tv_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_strName = m_etName.getText().toString().trim();
                if (TextUtils.isEmpty(m_strName)) {
                    ToastUtil.showTips(R.string.bra_room_name_empty);
                    return;
                }
                reqSaveRoom();
            }
        });
        // Registered for the whole life of the screen so the save reply can finish it.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    private void reqSaveRoom() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Id", "");
            jo.put("User", 0);
            jo.put("Account", MaApplication.getAccount());
            jo.put("Name", m_strName);
            // An edit sends the existing SpaceId and Type. An add sends Type 0 and no SpaceId, and
            // the server's reply supplies the id.
            if (m_spaceInfo != null) {
                jo.put("Cmd", CMD_SPACE_EDIT);
                jo.put("Def", "JSON_SERVER_SPACE_EDIT");
                jo.put("SpaceId", m_spaceInfo.getSpaceId());
                jo.put("Type", m_spaceInfo.getType());
            } else {
                jo.put("Cmd", CMD_SPACE_ADD);
                jo.put("Def", "JSON_SERVER_SPACE_ADD");
                jo.put("Type", 0);
            }
            NetManage.getSingleton().reqServerJson(jo.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message kinds and commands are passed over, so replies meant for other screens
            // do nothing here.
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                int s32Cmd = jo.getInt("Cmd");
                if (s32Cmd != CMD_SPACE_ADD && s32Cmd != CMD_SPACE_EDIT) {
                    return false;
                }
                int s32Ack = jo.getInt("Ack");
                // On failure the screen stays open, so the user can edit the name and save again.
                if (s32Ack != 0) {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return false;
                }
                SpaceInfo info = new SpaceInfo();
                // An edit keeps its local id and type. An add reads SpaceId with getInt, so a
                // reply without it throws JSONException, which is caught, and the screen stays
                // open. A missing Type becomes 0 through optInt.
                info.setSpaceId(m_spaceInfo != null ? m_spaceInfo.getSpaceId() : jo.getInt("SpaceId"));
                info.setType(m_spaceInfo != null ? m_spaceInfo.getType() : jo.optInt("Type"));
                info.setName(m_strName);
                ToastUtil.showTips(R.string.all_ctrl_success);
                Intent intent = new Intent();
                intent.putExtra("IT_TYPE", info);
                setResult(RESULT_OK, intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    });
}
