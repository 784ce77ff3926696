/*
 * Reaches the scene page from the NVR's video page More menu, then checks the scene list. It also
 * checks that turning on a scene's enable switch survives a reload. The helper destroys the video
 * page before returning, so only scene pages built afterward stay live. The first test rebuilds
 * the scene page from the same intent to read the state back. The second checks that closing the
 * page releases NetManage's reply handler.
 */
package com.activity.smart;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.brasazo.activity.StNewHomeActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 情景: 登录 smart -> 设备页点录像机 -> 视频页"更多" -> 情景设置列出录像机的情景; 拨开关改情景的启用, 重读后保持 */
@RunWith(RobolectricTestRunner.class)
public class StAdapterSceneTest {

    /** Logs in as smart, opens the NVR's video page and taps scene setting in its More menu; returns the scene page's intent */
    private static Intent openScenesFromVideoMore() {
        Intent intent = TestUtil.openDevice("smart", "smart123", "NVR");
        ActivityController<MaNewIpcNvrJsonVideoActivity> controller = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class, intent).setup();
        MaNewIpcNvrJsonVideoActivity video = controller.get();
        // 情景设置在视频页读到录像机的区域之后才出现在"更多"里
        assertTrue(TestUtil.waitFor(() -> {
            // More is tapped on every poll, and the latest dialog's scene entry is checked until
            // it becomes visible.
            video.findViewById(R.id.tv_more).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_scene_setting).isShown();
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scene_setting).performClick();
        // The intent is reused for the scene page that the scene entry started.
        intent = TestUtil.nextStarted(video);
        // The video page is destroyed before returning, so it no longer runs while the scene page
        // is tested.
        controller.pause().stop().destroy();
        assertEquals(StNewHomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void sceneIsListedAndEnabledFromTheVideoMoreMenu() {
        Intent intent = openScenesFromVideoMore();
        ActivityController<StNewHomeActivity> home = Robolectric.buildActivity(StNewHomeActivity.class, intent).setup();
        ListView lvHome = home.get().findViewById(R.id.lv_home);
        // Two rows are expected, and row 1 is the linked scene checked next.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvHome) == 2));
        // Row text is fields joined by "|". The test only pins the name at the start and the "|R|"
        // ending.
        assertTrue(TestUtil.rowText(lvHome, 1).startsWith("Away|") && TestUtil.rowText(lvHome, 1).endsWith("|R|"));   // 联动情景
        // The switch is taken from a freshly inflated row 1 and must start off.
        Switch swAway = lvHome.getAdapter().getView(1, null, lvHome).findViewById(R.id.sw_enable);
        assertFalse(swAway.isChecked());
        swAway.setPressed(true);   // 只有用户拨动才发出
        swAway.performClick();

        // 重新打开情景页: 读回的"Away"已启用
        home.pause().stop().destroy();
        // A new instance from the same intent must read the enabled state back, because nothing is
        // kept from the destroyed page.
        ListView lvAgain = Robolectric.buildActivity(StNewHomeActivity.class, intent).setup().get().findViewById(R.id.lv_home);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvAgain) == 2
                && ((Switch) lvAgain.getAdapter().getView(1, null, lvAgain).findViewById(R.id.sw_enable)).isChecked()));
        // For this scene the manual layout in the row is hidden.
        assertEquals(View.GONE, lvAgain.getAdapter().getView(1, null, lvAgain).findViewById(R.id.layout_manual).getVisibility());
    }

    /** Once the scene page is closed, NetManage no longer hands replies to its handler */
    @Test
    public void closedHomeGivesBackTheReplyHandler() {
        // The page is opened the same way as in the first test before it is closed.
        ActivityController<StNewHomeActivity> home = Robolectric.buildActivity(StNewHomeActivity.class, openScenesFromVideoMore()).setup();
        assertTrue(TestUtil.closingGivesBackTheReplyHandler(home));
    }
}
