/*
 * Opens the S2 device from the main list with TestUtil.openDevice and checks that the intent
 * targets GsS2Activity. It builds that home screen and drains the screens login had already
 * queued. Clicking menu row 0 must then start the video screen, with a HashMap extra holding the
 * device id, type and alias.
 */
package com.activity.gaosi;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 高斯 S2 首页 (登录后在设备页点它): 视频页拿到设备号/类型/名称(字符串表) */
@RunWith(RobolectricTestRunner.class)
public class GsS2ActivityTest {
    /**
     * GsS2SettingsTest also uses this id, to check the id passed to each setting page.
     */
    static final String GS_ID = "0006-000006-00006";

    @Test
    public void homeOpensVideoOfTheDevice() {
        Intent intent = TestUtil.openDevice("smart", "smart123", "Gaosi S2");
        assertEquals(GsS2Activity.class.getName(), intent.getComponent().getClassName());
        GsS2Activity home = Robolectric.buildActivity(GsS2Activity.class, intent).setup().get();
        ListView lvMenu = home.findViewById(R.id.lv_list);

        while (shadowOf(home).getNextStartedActivity() != null) {   // 登录后主界面启动过的界面
            TestUtil.idle();
        }
        // The queue is drained first, so the next started intent can only come from this click.
        shadowOf(lvMenu).performItemClick(0);
        Intent video = TestUtil.waitForStarted(home);
        assertEquals(GsVideoActivity.class.getName(), video.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, String> hmVideo = (HashMap<String, String>) video.getSerializableExtra("IT_HMDATA");
        assertEquals(GS_ID, hmVideo.get("DevId"));
        // The type travels as the decimal string of a long, so 0x06000000 arrives as "100663296".
        assertEquals(String.valueOf(0x06000000L), hmVideo.get("DevType"));
        assertEquals("Gaosi S2", hmVideo.get("DevAlias"));
    }
}
