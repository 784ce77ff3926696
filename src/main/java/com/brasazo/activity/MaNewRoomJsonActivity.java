/*
 * JSON version of the area screen. Areas are fetched in pages: each request asks for 5 rows
 * starting at the current list size, and a full page triggers the next request. A rename sends the
 * area's number, status and type unchanged with the new name. A successful rename sets RESULT_OK,
 * clears both lists and fetches again from the start. Replies are told apart by their Cmd field.
 */
package com.brasazo.activity;

import android.os.Message;

import com.MaApplication;
import com.bean.AndroidHostAreaInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 设备 (IT_DEV_ID) 的区域设置: 列出区域 (1101 JSON_CMD_AREA_LIST, 每次 5 个), 点一个区域改名
 * (1104 JSON_CMD_AREA_EDIT, 状态与类型不变); 改过名则以 RESULT_OK 返回, 视频页据此重新获取区域
 */
public class MaNewRoomJsonActivity extends MaNewRoomBaseActivity<AndroidHostAreaInfo> {

    @Override
    protected void reqAreaList() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", MsgDefined.JSON_CMD_AREA_LIST);
            jo.put("Id", m_strDevId);
            jo.put("User", MaApplication.getAccount());
            jo.put("Def", "JSON_CMD_AREA_LIST");
            jo.put("count", 5);
            // The offset comes from the rows already held. Example: 12 areas load as pages of 5, 5
            // and 2, with offsets 0, 5 and 10. With exactly 10 areas, a third request returns 0
            // rows and paging stops.
            jo.put("Offset", m_listArea.size());
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void reqRenameArea(AndroidHostAreaInfo info, String strName) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", MsgDefined.JSON_CMD_AREA_EDIT);
            jo.put("Id", m_strDevId);
            jo.put("User", MaApplication.getAccount());
            jo.put("Def", "JSON_CMD_AREA_EDIT");
            jo.put("N", strName);
            // Fields A, S and T echo the stored area, so only the name changes.
            jo.put("A", info.getNum());
            jo.put("S", info.getStatus());
            jo.put("T", info.getType());
            NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getAreaName(AndroidHostAreaInfo info) {
        return info.getName();
    }

    @Override
    protected void onReply(Message msg) {
        // Messages that are not JSON strings belong to other senders and are skipped.
        if (!(msg.obj instanceof String)) {
            return;
        }
        LogUtil.d("CMD_JSON = " + msg.obj);
        try {
            JSONObject jo = new JSONObject((String) msg.obj);
            int s32Cmd = jo.getInt("Cmd");
            // Read before the command is checked, so a reply without Ack throws. The exception is
            // caught below and nothing is shown.
            int s32Ack = jo.getInt("Ack");
            if (s32Cmd == MsgDefined.JSON_CMD_AREA_LIST) {
                if (s32Ack != 0) {
                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                    return;
                }
                JSONArray array = jo.optJSONArray("L");
                // A missing L array counts as 0 rows, which also ends paging.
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
            } else if (s32Cmd == MsgDefined.JSON_CMD_AREA_EDIT) {
                if (s32Ack == 0) {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    setResult(RESULT_OK);
                    // Both lists must be cleared, because the next offset is taken from
                    // m_listArea's size. Leaving them full would request past the end and
                    // duplicate rows.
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
    }
}
