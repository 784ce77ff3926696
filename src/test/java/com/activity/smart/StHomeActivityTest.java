/*
 * Builds the NVR home directly with a device map and IT_POSITION 0. It checks that the page opens
 * on the setting tab with four video channels. It then checks that the room entry starts
 * MaRoomJsonActivity with the device id and type taken from the map.
 */
package com.activity.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.activity.defense.MaRoomJsonActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 录像机首页: 外设控制(IT_POSITION 0)打开设备设置页, 房间项带上设备号和类型打开房间界面 */
@RunWith(RobolectricTestRunner.class)
public class StHomeActivityTest {

    @Test
    public void deviceSettingsOpenRooms() {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "0003-000003-00003");
        hmData.put("DevAlias", "NVR");
        // DevType is put in as a Long here, and the room intent must carry the same long value
        // back.
        hmData.put("DevType", 0x0B000000L);
        StHomeActivity home = Robolectric.buildActivity(StHomeActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData).putExtra("IT_POSITION", 0)).setup().get();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_setting)).isChecked());
        // This device must report four video channels.
        assertEquals(4, home.getVideoChs());

        home.findViewById(R.id.rl_room).performClick();
        // The room activity is only captured, not built, and its extras are checked.
        Intent rooms = shadowOf(home).getNextStartedActivity();
        assertEquals(MaRoomJsonActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals("0003-000003-00003", rooms.getStringExtra("IT_DEV_ID"));
        // The default is 0, so a missing type extra fails the check.
        assertEquals(0x0B000000L, rooms.getLongExtra("IT_DEV_TYPE", 0));
    }
}
