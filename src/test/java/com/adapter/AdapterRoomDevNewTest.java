/*
 * Builds AdapterRoomDevNew rows from device maps. It checks the type icon chosen for each device
 * type and channel count, the online or offline status text, and the connection-type icon. Every
 * map comes from one helper, so the rows differ only in type, channels, state and source.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间设备格子: 图标按设备类型与通道数, 在线/离线文字与连接方式图标
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRoomDevNewTest {
    /**
     * The type is stored as a decimal string, so 0x01000000L becomes "16777216". AlarmState, alias
     * and id are the same for every row.
     */
    private static HashMap<String, Object> dev(long type, String channels, String state, String source) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DevType", String.valueOf(type));
        map.put("Channels", channels);
        map.put("SourceType", source);
        map.put("DevState", state);
        map.put("AlarmState", "3");
        map.put("DevAlias", "dev");
        map.put("DevId", "0001");
        return map;
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void iconByTypeAndChannels() {
        Context context = RuntimeEnvironment.getApplication();
        List<HashMap<String, Object>> list = new ArrayList<>();
        list.add(dev(0x01000000L, "1", "1", "1"));  // 主机
        list.add(dev(0x04000000L, "8", "1", "0"));  // NVR
        list.add(dev(0x02000000L, "1", "0", "0"));  // 单通道摄像机, 离线
        list.add(dev(0x05000000L, "1", "1", "0"));  // 鱼眼
        list.add(dev(0x02000000L, "4", "1", "0"));  // 多通道摄像机
        AdapterRoomDevNew adapter = new AdapterRoomDevNew(context, list);

        // Expected icons in list order. Rows 1 and 4 share new_gateway_function, so an
        // eight-channel NVR and a four-channel camera get the same icon, while a one-channel
        // camera gets the gun-type icon.
        int[] expect = {R.drawable.new_gateway_industry, R.drawable.new_gateway_function,
                R.drawable.new_ipc_gun_type, R.drawable.new_ipc_full, R.drawable.new_gateway_function};
        for (int i = 0; i < expect.length; i++) {
            assertEquals("row " + i, expect[i], icon(adapter.getView(i, null, null), R.id.iv_dev_type));
        }
        View online = adapter.getView(0, null, null);
        assertEquals(context.getString(R.string.device_online_title), ((TextView) online.findViewById(R.id.tv_dev_status)).getText().toString());
        // Row 0 is online with source "1" and must show the wifi icon. Row 2 is offline with
        // source "0" and must show the offline TCP icon.
        assertEquals(R.drawable.new_style_ic_net_wifi, icon(online, R.id.iv_dev_connect_type));
        View offline = adapter.getView(2, null, null);
        assertEquals(context.getString(R.string.device_offline_title), ((TextView) offline.findViewById(R.id.tv_dev_status)).getText().toString());
        assertEquals(R.drawable.new_style_ic_net_tcp_ex_offline, icon(offline, R.id.iv_dev_connect_type));
    }
}
