package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 安卓主机的视频通道: 搜到的摄像机绑定到一个通道后, 通道列表显示它的地址 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHostChannelTest {
    private static final String HOST_ID = "000A-00000A-0000A";

    @Test
    public void searchedCameraIsBoundToAChannel() {
        TestUtil.loginSmart();
        Intent intent = new Intent().putExtra("IT_DEV_ID", HOST_ID);
        SettingAndroidHostVideoChannelActivity list = Robolectric.buildActivity(SettingAndroidHostVideoChannelActivity.class, intent).setup().get();
        ListView lvCh = list.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvCh) == 4));

        shadowOf(lvCh).performItemClick(2);
        Intent edit = shadowOf(list).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SettingAndroidHostVideoChannelIpcActivity> ipcController =
                Robolectric.buildActivity(SettingAndroidHostVideoChannelIpcActivity.class, edit).setup();
        Activity ipc = ipcController.get();
        ipc.findViewById(R.id.iv_more).performClick();
        ipcController.pause();
        Intent searchIntent = shadowOf(ipc).getNextStartedActivity();
        MaAndroidHostSearchVideoActivity search = Robolectric.buildActivity(MaAndroidHostSearchVideoActivity.class, searchIntent).setup().get();
        ListView lvFound = search.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvFound) == 2));
        shadowOf(lvFound).performItemClick(1);
        assertTrue(search.isFinishing());
        shadowOf(ipc).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ipcController.resume();

        ipc.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestUtil.waitFor(ipc::isFinishing));
        SettingAndroidHostVideoChannelActivity again = Robolectric.buildActivity(SettingAndroidHostVideoChannelActivity.class, intent).setup().get();
        ListView lvAgain = again.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvAgain) == 4));
        assertTrue(TestUtil.rowText(lvAgain, 2).contains("10.0.0.22"));
        assertEquals(false, TestUtil.rowText(lvAgain, 1).contains("10.0.0.22"));
    }
}
