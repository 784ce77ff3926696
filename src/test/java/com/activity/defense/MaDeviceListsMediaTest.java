/*
 * Logs in, builds MaMainActivity and sends it an ACTION_UPDATE_SERVER_INFO broadcast, then waits
 * until the application's control device list holds at least two devices. The online and offline
 * screens each show a total. The online total must be above zero, and the two totals must add up
 * to the loaded count.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** 在线/离线设备列表 (主界面读到的设备) */
@RunWith(RobolectricTestRunner.class)
public class MaDeviceListsMediaTest {

    @Test
    public void onlineAndOfflineListsCountTheLoadedDevices() throws InterruptedException {
        TestUtil.login();
        MaMainActivity main = Robolectric.buildActivity(MaMainActivity.class).setup().get();
        // 连上服务器后设备页读区域和设备, 存入本地库
        main.sendBroadcast(new Intent("ACTION_UPDATE_SERVER_INFO").putExtra("IT_SERVER_INFO_UPDATE", 100)
                .setPackage(main.getPackageName()));
        assertTrue(TestUtil.waitFor(() -> MaApplication.getCtrlDevList().size() >= 2));
        // The total is read only after loading, so 3 devices shown as 2 online and 1 offline would
        // pass.
        int s32Total = MaApplication.getCtrlDevList().size();

        MaDeviceOnlineActivity online = Robolectric.buildActivity(MaDeviceOnlineActivity.class).setup().get();
        MaDeviceOfflineActivity offline = Robolectric.buildActivity(MaDeviceOfflineActivity.class).setup().get();
        int s32Online = Integer.parseInt(((TextView) online.findViewById(R.id.tv_total)).getText().toString());
        int s32Offline = Integer.parseInt(((TextView) offline.findViewById(R.id.tv_total)).getText().toString());
        assertTrue(s32Online > 0);
        assertEquals(s32Total, s32Online + s32Offline);
    }
}
