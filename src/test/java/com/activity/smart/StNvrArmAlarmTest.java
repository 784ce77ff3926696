/*
 * Opens the JSON NVR from the Smart device tree, arms it and checks the alarm page. The login
 * broadcast and a two-second idle let the debounced tree refresh run, then the node aliased "NVR"
 * is found and tapped. On the NVR home the arm button must bring the control-success toast. After
 * the home is torn down, today's alarm list on the main screen must show the NVR in its first row.
 */
package com.activity.smart;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.midelin.R;
import com.tech.custom.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Smart 主界面 (smart/smart123): 设备树点 JSON 录像机打开录像机首页的实时视频页, 一键布防得到录像机的成功回复;
 * 回到主界面的报警页, 当天记录里有这条布防
 */
@RunWith(RobolectricTestRunner.class)
public class StNvrArmAlarmTest {

    @Test
    public void oneKeyArmOnTheNvrShowsInTodaysAlarms() {
        TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<StMainActivity> controller = Robolectric.buildActivity(StMainActivity.class).setup();
        StMainActivity main = controller.get();
        // 连上服务器后 NetManage 广播登录状态 100, 设备页据此读取区域和设备 (2 秒内的刷新合成一次)
        main.sendBroadcast(new Intent("ACTION_UPDATE_SERVER_INFO").putExtra("IT_SERVER_INFO_UPDATE", 100)
                .setPackage(main.getPackageName()));
        // Idles two seconds of looper time, so the debounced refresh fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView lvAreaDev = main.findViewById(R.id.lv_area_dev);
        int[] nvr = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            for (int i = 0; lvAreaDev.getAdapter() != null && i < lvAreaDev.getAdapter().getCount(); i++) {
                TreeNode node = (TreeNode) lvAreaDev.getAdapter().getItem(i);
                // Keeps the last matching index and leaves the value unchanged for other nodes.
                nvr[0] = node.getHmData() != null && "NVR".equals(node.getHmData().get("DevAlias")) ? i : nvr[0];
            }
            return nvr[0] >= 0;
        }));
        shadowOf(lvAreaDev).performItemClick(nvr[0]);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StHomeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<StHomeActivity> home = Robolectric.buildActivity(StHomeActivity.class, intent).setup();
        home.get().findViewById(R.id.iv_arm).performClick();
        // The success toast is polled, since the NVR's reply arrives asynchronously.
        assertTrue(TestUtil.waitFor(() -> home.get().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        // The home is destroyed before switching tabs, so only the main screen is live for the
        // alarm check.
        home.pause().stop().destroy();

        main.findViewById(R.id.rb_alarm_info).performClick();
        ListView lvAlarm = main.findViewById(R.id.lv_list);
        // Polls until the list has rows and the first one names the NVR.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvAlarm) > 0 && TestUtil.rowText(lvAlarm, 0).contains("NVR")));
    }
}
