/*
 * Room management screen. It takes the room list from IT_HMDATA and every device map from IT_PARA,
 * shows each room with a device count, and opens a room's settings or the add-room screen for a
 * result. onActivityResult merges the returned room and device changes into m_listSpace and
 * m_listAllDev. Both the adapter and the settings launch use getRoomDev to work out which devices
 * belong to a room. Leaving by the back button or the back key always returns the full, possibly
 * updated, device list.
 */
package com.brasazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间(空间)管理: 列出各房间及其设备数, 点击进入房间设置 (MaNewRoomGroupSettingActivity), 可新建房间。
 * IT_HMDATA 为房间列表 (第 0 项是默认房间, SpaceId 0), IT_PARA 为全部设备;
 * 返回时带 RESULT_OK 和 IT_PARA (全部设备), 设备页据此重新加载。
 */
public class MaNewRoomGroupActivity extends MaBaseActivity {
    /**
     * Request codes that tell onActivityResult which screen has returned: room settings or a new
     * room.
     */
    private static final int REQUEST_SETTING = 100;
    private static final int REQUEST_ADD = 101;
    private Context m_context;
    private ArrayList<SpaceInfo> m_listSpace;
    /**
     * Every device known to this screen, each a map read by its "DevId" and "Space" keys. Room
     * membership comes only from the "Space" value.
     */
    private ArrayList<HashMap<String, Object>> m_listAllDev;
    private AdapterRoom m_adapterRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_group);
        m_context = this;
        setTitle(R.string.bra_room_manage);
        // A missing extra falls back to an empty list, so the adapter shows no rows instead of
        // failing.
        m_listSpace = getIntent().getParcelableArrayListExtra("IT_HMDATA");
        if (m_listSpace == null) {
            m_listSpace = new ArrayList<SpaceInfo>();
        }
        m_listAllDev = new ArrayList<HashMap<String, Object>>();
        // Copied into a list owned by this screen, because onActivityResult appends to it and
        // updates its entries.
        List<HashMap<String, Object>> listDev = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA");
        if (listDev != null) {
            m_listAllDev.addAll(listDev);
        }
        ListView lvRoom = (ListView) findViewById(R.id.lv_room_group);
        m_adapterRoom = new AdapterRoom();
        lvRoom.setAdapter(m_adapterRoom);
        lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(m_context, MaNewRoomGroupSettingActivity.class);
                // Note the swapped keys: IT_PARA carries only this room's devices, and IT_HMDATA
                // carries a copy of all devices.
                intent.putExtra("IT_PARA", getRoomDev(position));
                intent.putExtra("IT_HMDATA", new ArrayList<HashMap<String, Object>>(m_listAllDev));
                intent.putExtra("IT_POSITION", position);
                // The room itself. Its SpaceId is how the returned result is matched back to a
                // row.
                intent.putExtra("IT_TYPE", m_listSpace.get(position));
                startActivityForResult(intent, REQUEST_SETTING);
            }
        });
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_add_room, m_onClickListener);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_left) {
                finishUi();
            } else if (id == R.id.tv_add_room) {
                // A returned REQUEST_ADD result appends the new room to the end of the list.
                startActivityForResult(new Intent(m_context, MaNewRoomGroupSettingEditAddActivity.class), REQUEST_ADD);
            }
        }
    };

    /**
     * 房间内的设备: Space 等于该房间的 SpaceId; 默认房间 (第 0 项) 还收下 Space 不属于任何已知房间的设备
     */
    private ArrayList<HashMap<String, Object>> getRoomDev(int position) {
        // Example: with rooms whose SpaceIds are 0, 3 and 5, position 0 collects devices with
        // Space "0" and also any Space such as "9" that matches no room. Position 2 collects only
        // devices with Space "5".
        ArrayList<HashMap<String, Object>> listRoomDev = new ArrayList<HashMap<String, Object>>();
        List<Integer> listSpaceId = new ArrayList<Integer>();
        for (SpaceInfo info : m_listSpace) {
            listSpaceId.add(info.getSpaceId());
        }
        // Recomputed on every call, including from getView for each visible row.
        int s32SpaceId = m_listSpace.get(position).getSpaceId();
        for (HashMap<String, Object> map : m_listAllDev) {
            int s32DevSpace = XmlDevice.changeStrToS32((String) map.get("Space"));
            if (s32DevSpace == s32SpaceId || (position == 0 && !listSpaceId.contains(s32DevSpace))) {
                listRoomDev.add(map);
            }
        }
        return listRoomDev;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returned no data, leaves the lists unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        SpaceInfo spaceInfo = data.getParcelableExtra("IT_TYPE");
        if (spaceInfo == null) {
            return;
        }
        if (requestCode == REQUEST_ADD) {
            m_listSpace.add(spaceInfo);
        } else if (requestCode == REQUEST_SETTING) {
            String strAction = data.getStringExtra("IT_ACTION");
            // Rooms are matched by SpaceId, not by list position. Only the first match is changed.
            // If nothing matches, no room is removed or replaced.
            for (int i = 0; i < m_listSpace.size(); i++) {
                if (m_listSpace.get(i).getSpaceId() != spaceInfo.getSpaceId()) {
                    continue;
                }
                if ("DELETE".equals(strAction)) {
                    m_listSpace.remove(i);
                } else {
                    m_listSpace.set(i, spaceInfo);
                }
                break;
            }
            // 房间内新加的设备归入该房间
            List<HashMap<String, Object>> listRoomDev = (List<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
            // Every returned device is moved into this room. An existing DevId has its Space
            // overwritten in place, and an unknown one is appended. After a DELETE this step is
            // skipped, so the deleted room's devices keep a Space that no longer matches any room,
            // and getRoomDev then counts them under the default room.
            if (listRoomDev != null && !"DELETE".equals(strAction)) {
                for (HashMap<String, Object> map : listRoomDev) {
                    map.put("Space", String.valueOf(spaceInfo.getSpaceId()));
                    if (!containsDev(map)) {
                        m_listAllDev.add(map);
                    }
                }
            }
        }
        LogUtil.d("onActivityResult() rooms = " + m_listSpace.size());
        m_adapterRoom.notifyDataSetChanged();
    }

    /**
     * Matches by the string form of DevId. It has a side effect: the matching entry takes the
     * Space of dev before true is returned.
     */
    private boolean containsDev(HashMap<String, Object> dev) {
        for (HashMap<String, Object> map : m_listAllDev) {
            if (String.valueOf(map.get("DevId")).equals(String.valueOf(dev.get("DevId")))) {
                map.put("Space", dev.get("Space"));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so the result is set and the screen finishes
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishUi();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishUi() {
        Intent intent = new Intent();
        intent.putExtra("IT_PARA", (Serializable) m_listAllDev);
        // The result is RESULT_OK even when nothing changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    class AdapterRoom extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listSpace.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listSpace.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when there is one. The device count comes from a full
            // getRoomDev scan.
            View view = convertView != null ? convertView : View.inflate(m_context, R.layout.item_new_room_group, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(m_listSpace.get(position).getName());
            ((TextView) view.findViewById(R.id.tv_num)).setText(getRoomDev(position).size() + getString(R.string.device_num));
            return view;
        }
    }
}
