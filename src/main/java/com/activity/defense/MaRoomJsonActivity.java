/*
 * Lists the account's rooms and puts the device into the one tapped. onResume asks for the room
 * count. A count reply clears both lists and, when the count is above zero, asks for the list from
 * offset 0. Each list reply appends names and ids and asks for more from the current size. This
 * repeats until Count is reached or a page comes back empty. A row tap sends that row's space id
 * with the device id, and the set reply only shows a toast.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.zalredex.MessageJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备(IT_DEV_ID)所在房间: 列出账号的房间(云端空间 8450 数量, 8451 列表, 每次 5 个), 点一个房间把设备放进去(8455)
 */
public class MaRoomJsonActivity extends MaBaseActivity {
    /**
     * Room names shown by the adapter, kept index-aligned with m_listSpaceId.
     */
    private final List<String> m_listName = new ArrayList<>();
    /**
     * Space ids of the rooms, read by the row position on click.
     */
    private final List<Integer> m_listSpaceId = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private String m_strDevId;
    /**
     * Total number of rooms from the count reply; paging stops once this many names are held.
     */
    private int m_s32Count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_menu);
        setBackButton();
        setTitle(R.string.frag_room);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ListView lvRoom = findViewById(R.id.lv_list);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listName);
        lvRoom.setAdapter(m_adapter);
        lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes the id list in the same order as the names.
                MessageJson.reqSetSpaceInfo(m_listSpaceId.get(position), m_strDevId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        // Each resume fetches again from the start, because the count reply clears both lists.
        MessageJson.regGetSpaceNum();
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                // If Ack or Cmd is missing, a JSONException is logged by the catch below and the
                // message counts as handled.
                int s32Ack = jsonObject.getInt("Ack");
                switch (jsonObject.getInt("Cmd")) {
                    case MsgDefined.JSON_SERVER_SPACE_COUNT:
                        if (s32Ack == 0) {
                            m_s32Count = jsonObject.getInt("Count");
                            m_listName.clear();
                            m_listSpaceId.clear();
                            // With zero rooms no list request is sent and the list stays empty.
                            if (m_s32Count > 0) {
                                MessageJson.regGetSpaceList(0);
                            }
                        }
                        break;
                    case MsgDefined.JSON_SERVER_SPACE_INFO:
                        if (s32Ack == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                m_listName.add(jsonArray.getJSONObject(i).getString("Name"));
                                m_listSpaceId.add(jsonArray.getJSONObject(i).getInt("SpaceId"));
                            }
                            // 一页 5 个, 没取完继续取下一页
                            if (jsonArray.length() > 0 && m_s32Count > m_listName.size()) {
                                MessageJson.regGetSpaceList(m_listName.size());
                            }
                        }
                        break;
                    case MsgDefined.JSON_SERVER_SPACE_INFO_SET:
                        ToastUtil.showTips(s32Ack == 0 ? getString(R.string.all_ctrl_success) : DeviceUtil.getCmdResultJson(s32Ack));
                        break;
                    default:
                        // Unrelated commands are left for other handlers, and the list is not
                        // refreshed.
                        return false;
                }
                // Refreshes after every handled reply, including the set reply, which does not
                // change the lists.
                m_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
            return true;
        }
    });
}
