package com.activity.gaosi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 高斯 S2 首页: 视频页拿到设备号/类型/名称(字符串表), 设置页拿到设备号, 通道数和类型 */
@RunWith(RobolectricTestRunner.class)
public class GsS2ActivityTest {

    @Test
    public void homeOpensVideoAndSettingsOfTheDevice() {
        MaApplication.setCtrlDevType(0x0A000000L);
        MaApplication.setCtrlChannels(0);
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "0009-000009-00009");
        hmData.put("DevAlias", "S2");
        GsS2Activity home = Robolectric.buildActivity(GsS2Activity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        ListView lvMenu = home.findViewById(R.id.lv_list);

        shadowOf(lvMenu).performItemClick(0);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(GsVideoActivity.class.getName(), video.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, String> hmVideo = (HashMap<String, String>) video.getSerializableExtra("IT_HMDATA");
        assertEquals(String.valueOf(0x0A000000L), hmVideo.get("DevType"));
        assertEquals("S2", hmVideo.get("DevAlias"));

        shadowOf(lvMenu).performItemClick(1);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(GsS2SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("0009-000009-00009", settings.getStringExtra("IT_DEV_ID"));
        assertEquals(1, settings.getIntExtra("IT_DEV_CH", 0));
    }
}
