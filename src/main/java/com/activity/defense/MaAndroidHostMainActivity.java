/*
 * Shows the host's menu rows followed by one row per peripheral fetched from the host. Each
 * onResume registers the handler, points NetManage at this host's DevId and asks for the area
 * list. When that JSON reply arrives, the handler rebuilds m_listArea and only then requests the
 * per-area peripheral list, so the two requests go in that order. The peripheral reply replaces
 * every row after the first m_s32MenuCount menu rows, labelling each one with its area name.
 * getMenuIntent maps the four menu positions to screens and returns null for peripheral rows.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安卓主机首页: 布撤防(MaAndroidHostHomeActivity), 视频(MaAndroidHostVideoActivity), 视频通道设置,
 * 添加外设(MaAndroidHostAddPeripheralDevActivity); 菜单下面列出主机各防区里已加的外设
 */
public class MaAndroidHostMainActivity extends MaDevMenuActivity {
    /**
     * Number of rows that come from the menu array; rows at or after this index are peripherals.
     */
    private int m_s32MenuCount;
    private List<String> m_listRow;
    private ArrayAdapter<String> m_adapterRow;
    /**
     * Filled from the area-list reply; getAreaName and the add-peripheral screen both read it.
     */
    private final ArrayList<AndroidHostAreaInfo> m_listArea = new ArrayList<>();

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message codes carry the same JSON text and are handled alike.
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // A nonzero Ack ends handling with no change to the areas or rows.
                        if (jsonObject.getInt("Ack") != 0) {
                            break;
                        }
                        JSONArray array = jsonObject.optJSONArray("Array");
                        switch (jsonObject.getInt("Cmd")) {
                            case MsgDefined.ANDROID_HOST_CMD_REQ_AREA_LIST:
                                m_listArea.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                                    info.setNum(array.getJSONObject(i).getInt("Area"));
                                    info.setName(array.getJSONObject(i).getString("Name"));
                                    m_listArea.add(info);
                                }
                                // The device rows look their area names up in m_listArea, so the
                                // device request is sent only after the area list has been
                                // rebuilt.
                                reqCmd(MsgDefined.ANDROID_HOST_CMD_REQ_AREA_DEV_LIST);
                                break;
                            case MsgDefined.ANDROID_HOST_CMD_REQ_AREA_DEV_LIST:
                                // 菜单行之后每个外设一行: 防区名: 名称 (Id)
                                m_listRow.subList(m_s32MenuCount, m_listRow.size()).clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject dev = array.getJSONObject(i);
                                    // Example: a peripheral with Name Door and Id A1 in an area
                                    // named Hall becomes the row "Hall: Door (A1)".
                                    m_listRow.add(getAreaName(dev.getInt("Area")) + ": " + dev.getString("Name") + " (" + dev.getString("Id") + ")");
                                }
                                m_adapterRow.notifyDataSetChanged();
                                break;
                        }
                    } catch (Exception e) {
                        // A missing key or wrong type is only printed; rows added before the
                        // failure stay, and notifyDataSetChanged is skipped.
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    public MaAndroidHostMainActivity() {
        // The base class builds an adapter from this same array; onCreate here replaces it with
        // one backed by the growable m_listRow.
        super(R.array.frag_android_host_menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into an ArrayList because the list from Arrays.asList cannot grow to take
        // peripheral rows.
        m_listRow = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.frag_android_host_menu)));
        m_s32MenuCount = m_listRow.size();
        // The base's click listener stays on the ListView and reads row text from this adapter, so
        // peripheral rows reach getMenuIntent with positions past the menu.
        m_adapterRow = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listRow);
        ((ListView) findViewById(R.id.lv_list)).setAdapter(m_adapterRow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到首页重新读防区和外设 (添加外设后可见)
        NetManage.getSingleton().registerHandler(m_handler);
        // NetManage holds a single current device id, so it is set again before each request from
        // this screen.
        NetManage.getSingleton().setDeviceId((String) m_hmData.get("DevId"));
        reqCmd(MsgDefined.ANDROID_HOST_CMD_REQ_AREA_LIST);
    }

    private void reqCmd(int s32Cmd) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            NetManage.getSingleton().reqDeviceJson(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAreaName(int s32Area) {
        for (AndroidHostAreaInfo info : m_listArea) {
            if (info.getNum() == s32Area) {
                return info.getName();
            }
        }
        // Unknown areas fall back to their number as text; for example, area 5 with no entry gives
        // "5".
        return String.valueOf(s32Area);
    }

    @Override
    protected Intent getMenuIntent(int position, String strItem) {
        Intent intent = new Intent();
        // Positions 0 to 3 follow the order of frag_android_host_menu; any higher position is a
        // peripheral row and yields null.
        if (position == 0) {
            intent.setClass(this, MaAndroidHostHomeActivity.class);
            intent.putExtra("IT_HMDATA", m_hmData);
        } else if (position == 1) {
            intent.setClass(this, MaAndroidHostVideoActivity.class);
            intent.putExtra("IT_HMDATA", m_hmData);
        } else if (position == 2) {
            intent.setClass(this, MaAndroidHostVideoSettingActivity.class);
            intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
            intent.putExtra("IT_NEXT_BACK", strItem);
        } else if (position == 3) {
            // 添加界面列出除最后一项外的防区: 末项为列表的"添加"项
            ArrayList<AndroidHostAreaInfo> listArea = new ArrayList<>(m_listArea);
            listArea.add(null);
            NetManage.getSingleton().setDeviceId((String) m_hmData.get("DevId"));
            intent.setClass(this, MaAndroidHostAddPeripheralDevActivity.class);
            intent.putExtra("IT_DATA_KEY", listArea);
        } else {
            return null;
        }
        return intent;
    }
}
