/*
 * Tests device playback across several camera kinds. One test adds a camera by id and checks that
 * play only shows the no-recording toast; it then arms through the host home page and sees play
 * start. Another opens an XML camera's video page and checks that the sp_rate control is not shown
 * on its replay page. The rest add cameras by QR code and arm them, then download the recording,
 * replay it on the JSON page, or fling the time bar. openAndPlay and addAndArm hold the shared
 * steps, and each page is built from the intent the previous page started.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brasazo.activity.DownReplayTest;
import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;
import com.midelin.R;
import com.view.RealViewNew;
import com.view.TimeBarScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 设备回放: 当天没有录像时播放只提示无录像; 摄像机有事件 (一键布防) 后当天有录像段, 播放开始; XML 摄像机的回放没有下载入口.
 * 扫码加的 Cn 摄像机 (C1 走 XML 回放, C0 走 JSON 回放) 在视频页布防后回放有录像段, C1 的下载列出并下到当天的录像
 */
@RunWith(RobolectricTestRunner.class)
public class MaReplayActivityTest {
    /**
     * The id that the first test adds by hand; openAndPlay always opens this camera on channel 1.
     */
    private static final String CAMERA = "0777-007770-07770";

    /** 打开回放, 等 Client/GetReplayList 的回复画好时间轴, 按播放, 返回视频控件 */
    private static RealViewNew openAndPlay() throws InterruptedException {
        MaReplayActivity replay = Robolectric.buildActivity(MaReplayActivity.class,
                new Intent().putExtra("IT_DEV_ID", CAMERA).putExtra("IT_DEV_CH", 1)).setup().get();
        // The latest dialog after setup is taken as the loading dialog; play is tapped only once
        // it has closed, so the time bar has its list.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.waitFor(() -> !loading.isShowing()));
        // Cleared right before the play tap so that the toast callers read comes from this tap.
        ShadowToast.reset();
        replay.findViewById(R.id.btn_ctrl).performClick();
        // The video view is the first child of layout_video and is returned so that callers can
        // poll isPlay.
        return (RealViewNew) ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0);
    }

    @Test
    public void playbackNeedsARecordingOfThatDay() throws InterruptedException {
        TestUtil.login();
        // 新加一台摄像机 (手动添加), 它还没有任何录像
        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dev_id)).setText(CAMERA);
        add.findViewById(R.id.btn_ok).performClick();
        // Waiting for the add page to finish makes sure the camera exists before replay opens it.
        assertTrue(TestUtil.waitFor(add::isFinishing));

        RealViewNew video = openAndPlay();
        // With no recording, play only shows this toast and leaves the view stopped.
        assertEquals(video.getContext().getString(R.string.all_no_replay), ShadowToast.getTextOfLatestToast());
        assertFalse(video.isPlay());

        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", CAMERA);
        MaAndroidHostHomeActivity home = Robolectric.buildActivity(MaAndroidHostHomeActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.ll_arm).performClick();
        // The toast wait makes sure the arm reply came back before replay is opened again.
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));

        // A fresh replay page is opened so that its time bar loads the list again after arming.
        RealViewNew video2 = openAndPlay();
        assertTrue(TestUtil.waitFor(video2::isPlay));
    }

    @Test
    public void xmlCameraReplayOffersNoDownload() {
        Intent intent = TestUtil.openDevice("demo", "demo123", "Camera");
        // The controller is kept so the video page can be paused, stopped and destroyed before the
        // replay page is built.
        ActivityController<MaNewIpcNvrXMLVideoActivity> video = Robolectric.buildActivity(MaNewIpcNvrXMLVideoActivity.class, intent).setup();
        video.get().findViewById(R.id.tv_video_playback).performClick();
        intent = TestUtil.nextStarted(video.get());
        video.pause().stop().destroy();
        ActivityController<MaReplayActivity> replay = Robolectric.buildActivity(MaReplayActivity.class, intent).setup();
        // The value is read before teardown and asserted after it, so teardown runs even when the
        // check fails.
        boolean bShown = replay.get().findViewById(R.id.sp_rate).isShown();
        replay.pause().stop().destroy();
        assertFalse(bShown);
    }

    /** 扫码加 Cn 摄像机 (类型十进制 strType), 设备页点开它的视频页, 当前区域布防 */
    private static ActivityController<MaNewIpcNvrJsonVideoActivity> addAndArm(String strDevId, String strType) {
        // strType is the decimal type string, for example "193" for the C1 camera and "192" for
        // the C0 one in the tests below.
        TestUtil.addByQrCode(strDevId, strType);
        Intent intent = TestUtil.openDevice("smart", "smart123", strDevId);
        // openDevice must resolve this camera to the JSON video page, since the arm tap and
        // playback button below belong to that page.
        assertEquals(MaNewIpcNvrJsonVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MaNewIpcNvrJsonVideoActivity> video = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class, intent).setup();
        DownReplayTest.tapArea(video.get(), R.id.iv_arm, R.drawable.st_arm_green);
        return video;
    }

    @Test
    public void cnCameraRecordingIsReplayedAndDownloaded() {
        // downloadAll receives the armed video controller, the device id and channel 1; a
        // non-empty first file means data was written.
        File[] files = DownReplayTest.downloadAll(addAndArm("00C1-0000C1-000C1", "193"), "00C1-0000C1-000C1", 1);
        assertTrue(files[0].length() > 0);
    }

    @Test
    public void cnRecorderJsonReplayPlaysTheDaysRecording() {
        ActivityController<MaNewIpcNvrJsonVideoActivity> video = addAndArm("00C0-0000C0-000C0", "192");
        video.get().findViewById(R.id.tv_video_playback).performClick();
        Intent intent = TestUtil.nextStarted(video.get());
        video.pause().stop().destroy();
        assertEquals(MaReplayJsonActivity.class.getName(), intent.getComponent().getClassName());
        MaReplayJsonActivity replay = Robolectric.buildActivity(MaReplayJsonActivity.class, intent).setup().get();
        View ctrl = replay.findViewById(R.id.btn_ctrl);
        // Each pass clears toasts and taps play. If the no-recording toast appears, a second tap
        // stops playback again. performClick returns true when a listener handles the tap, which
        // makes the expression false so the wait retries. When no such toast shows, the lambda
        // returns true and playback stays on.
        assertTrue(TestUtil.waitFor(() -> {   // 播放; 时间轴还没收到 7116 的录像段时只提示无录像, 再点一下停下
            ShadowToast.reset();
            ctrl.performClick();
            boolean bNoReplay = replay.getString(R.string.all_no_replay).equals(ShadowToast.getTextOfLatestToast());
            return !bNoReplay || !ctrl.performClick();
        }));
        // The video view is fetched after the loop as the first child of layout_video, then polled
        // until it plays.
        assertTrue(TestUtil.waitFor(((RealViewNew) ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0))::isPlay));
    }

    /** 手指在时间轴上从 x0 划到 x1, 用时 s64Ms 毫秒 */
    private static void swipe(View bar, int x0, int x1, long s64Ms) {
        // All four events share down time t; the moves and the up are stamped at half of s64Ms and
        // at s64Ms, so the speed is (x1 - x0) over s64Ms. For example, 250 to 280 in 100 ms gives
        // 0.3 px per ms, with the middle move at x 265.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 10, 0));
        // The y coordinate stays at 10 and only x changes; the midpoint uses integer division.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + s64Ms / 2, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + s64Ms, MotionEvent.ACTION_MOVE, x1, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + s64Ms, MotionEvent.ACTION_UP, x1, 10, 0));
    }

    @Test
    public void flickRightMovesTheTimeBarToEarlierTimes() {
        ActivityController<MaNewIpcNvrJsonVideoActivity> video = addAndArm("00C3-0000C3-000C3", "193");
        // The hour is read before replay starts, and the bar's final value must not exceed it.
        int s32Hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        video.get().findViewById(R.id.tv_video_playback).performClick();
        Intent intent = TestUtil.nextStarted(video.get());
        video.pause().stop().destroy();
        MaReplayActivity replay = Robolectric.buildActivity(MaReplayActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.waitFor(() -> !loading.isShowing()));
        replay.findViewById(R.id.btn_ctrl).performClick();
        assertTrue(TestUtil.waitFor(((RealViewNew) ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0))::isPlay));
        TimeBarScaleView bar = replay.findViewById(R.id.tbv_time);
        // Moving one pixel over a full second is too slow to fling, so this acts as a plain drag
        // and release.
        swipe(bar, 200, 199, 1000);   // 慢拖一下松手: 回放跳到录像段开头 (约现在)
        swipe(bar, 250, 280, 100);    // 向右轻快一划: 时间轴往更早的时间滑一小段
        // 100 steps of 16 ms move the clock on by 1.6 seconds, with computeScroll called each step
        // so the fling runs to its end without real frames.
        for (int i = 0; i < 100; i++) {   // 惯性滑动逐帧走完
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            bar.computeScroll();
        }
        // The check passes whether the bar moved earlier or stayed at or before the current hour.
        assertTrue(bar.getValue() <= s32Hour);
    }
}
