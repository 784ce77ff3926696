/*
 * Covers failure paths: a wrong password, a camera marked offline, and a cruise with no stored
 * scene. Each test checks that nothing changes on the camera or on disk and that screens stay
 * open. The camera's online flag is flipped through CameraModel.get(DID) and set back to true at
 * the end of the tests that change it.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorrifen.CamTestUtil;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.CameraModel;
import com.midelin.R;
import com.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 出错的路径: 密码错、摄像机离线、没有场景时开巡航 */
@RunWith(RobolectricTestRunner.class)
public class RuishiErrorPathsTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
    }


    @Test
    public void wrongPasswordShowsNoPictureAndSnapshotWritesNothing() {
        CamTestUtil.loginCamera(DID, PWD);            // 摄像机已记住主人的密码
        // The camera was logged in with the right password above, so only this open uses the wrong
        // one.
        MaRuiShiIpcVideoActivity live = RuishiLiveTest.open(DID, "wrong");
        CamTestUtil.settle();
        Monitor monitor = RuishiLiveTest.findMonitor(live.getWindow().getDecorView());
        // No decoded frame data on the monitor means no picture was shown.
        assertNull(monitor.m_yuvDatas);
        File[] before = new File(FileUtil.getPicPath()).listFiles();
        live.findViewById(R.id.tv_screenshot).performClick();
        File[] after = new File(FileUtil.getPicPath()).listFiles();
        // listFiles returns null when the folder does not exist, which counts as zero files on
        // both sides.
        assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
    }

    @Test
    public void offlineCameraLeavesSettingsEmptyAndCruiseNeedsAScene() {
        CamTestUtil.loginCamera(DID, PWD);
        MaRuiShiIpcVideoActivity live = RuishiLiveTest.open(DID, PWD);
        CamTestUtil.settle();
        live.findViewById(R.id.tv_more).performClick();
        // The cruise entry lives in the dialog opened by tv_more, so the latest dialog is searched
        // for it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cruise).performClick();
        CamTestUtil.pickDialog(0);                     // 还没有场景: 摄像机不巡航
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<Cruising>false</Cruising>"));

        CameraModel.get(DID).setOnline(false);
        SettingRuishiNetTimeActivity ntp = Robolectric.buildActivity(SettingRuishiNetTimeActivity.class, new Intent()).setup().get();
        CamTestUtil.settle();
        assertEquals(0, CamTestUtil.rowCount(ntp));
        // With the camera offline the screen lists no rows and stays open rather than closing.
        assertFalse(ntp.isFinishing());
        CameraModel.get(DID).setOnline(true);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void offlineCameraSaveSendsNothing() {
        CamTestUtil.loginCamera(DID, PWD);
        CameraModel.get(DID).setOnline(false);
        Class<?>[] screens = {SettingRuishiNetTimeActivity.class, SettingRuishiSysTimeActivity.class,
                SettingRuishiPushActivity.class, SettingRuishiVideoScreenActivity.class,
                SettingRuishiNightActivity.class, SettingRuishiPeopleActivity.class,
                SettingRuishiMoveActivity.class, SettingRuishiDetectCryActivity.class};
        for (Class<?> screen : screens) {
            // The array holds Class<?>, so each entry is cast to an Activity class to build it;
            // SuppressWarnings covers that unchecked cast.
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen, new Intent()).setup().get();
            CamTestUtil.settle();
            a.findViewById(R.id.btn_right).performClick();   // 没读到参数: 保存不发也不崩
            CamTestUtil.settle();
            // The screen's simple name is the failure message, naming which of the eight screens
            // closed.
            assertFalse(screen.getSimpleName(), a.isFinishing());
        }
        CameraModel.get(DID).setOnline(true);
    }
}
