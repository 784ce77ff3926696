/*
 * Binds a zone to a camera channel. After login, one camera with one channel is written to the
 * local device table. The bind screen is opened for zone 3, and the test expects two rows and
 * clicks row 1. The screen must then finish with RESULT_OK and an IT_PARA whose text is the camera
 * id joined to its channel.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.database.MaDataBase;
import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

/** 绑定摄像机: 列出账号下摄像机的通道, 选一个即发 Pat/SetRelateIpc, 成功后带回 "摄像机-CH通道" */
@RunWith(RobolectricTestRunner.class)
public class MaBindDevActivityTest {

    @Test
    public void bindZoneToCameraChannel() throws InterruptedException {
        TestUtil.login();
        // 登录后主界面读到的设备表: 种子账号的摄像机
        HashMap<String, Object> hmIpc = new HashMap<>();
        hmIpc.put("DevId", "0002-000002-00002");
        hmIpc.put("DevAlias", "Camera");
        hmIpc.put("DevType", String.valueOf(0x02000000L));
        hmIpc.put("Channels", "1");
        // The bind screen lists cameras from this table, so the row must be inserted before the
        // screen is built.
        new MaDataBase().insertDeviceInfo(Collections.singletonList(hmIpc));

        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)
                .putExtra("BIND_DEV_ZONE", 3).putExtra("BIND_DEV_ID", "").putExtra("BIND_DEV_CH", 0);
        MaBindDevActivity act = Robolectric.buildActivity(MaBindDevActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // One camera with Channels "1" gives two rows, and row 1 is the channel that is clicked.
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        // The screen finishes only after the bind command is answered, so the wait covers the
        // round trip.
        assertTrue(TestUtil.waitFor(act::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // For Channels "1", the text is the camera id plus "-CH1". getStrValue returns that text
        // without its type prefix.
        assertEquals("0002-000002-00002-CH1", XmlDevice.getStrValue(shadowOf(act).getResultIntent().getStringExtra("IT_PARA")));
    }
}
