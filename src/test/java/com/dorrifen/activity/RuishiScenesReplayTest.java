/*
 * Robolectric tests cover scenes (saved PTZ presets) and cruising on the Ruishi live screen, the
 * scene screen reached from human tracking, and playback of SD-card recordings. The camera is
 * reset before each test. Live-screen tests open the screen through RuishiLiveTest.open and wait
 * until its Monitor view holds YUV data before they act. slot() builds one scene cell from the
 * grid adapter, and more() opens the More dialog and clicks one item in it. Results are checked by
 * reading /System/PTZCap from the camera, and playback by the Monitor's background turning into a
 * ColorDrawable.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dorrifen.CamTestUtil;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 直播界面的场景(预置位)与巡航; 回放: 按日期时间轴播放 SD 卡录像 */
@RunWith(RobolectricTestRunner.class)
public class RuishiScenesReplayTest {

    @Before
    public void setUp() {
        // No login here: each test logs in itself, through RuishiLiveTest.open or
        // CamTestUtil.loginCamera.
        CamTestUtil.freshCamera();
    }


    private static View slot(MaRuiShiIpcVideoActivity a, int i) {
        // getView with a null convertView builds a new cell for item i, so clicking its
        // fl_scene_add acts on that adapter position.
        GridView grid = a.findViewById(R.id.gv_scene);
        return grid.getAdapter().getView(i, null, grid).findViewById(R.id.fl_scene_add);
    }

    private static void more(MaRuiShiIpcVideoActivity a, int item) {
        a.findViewById(R.id.tv_more).performClick();
        // The latest dialog is the one that tv_more has just opened, and idling after the click
        // lets the chosen action run before the caller continues.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(item).performClick();
        CamTestUtil.idle();
    }

    @Test
    public void savePresetGoBackToItAndCruise() {
        MaRuiShiIpcVideoActivity live = RuishiLiveTest.open(DID, PWD);
        // Frames must arrive before any preset or PTZ command is sent.
        assertTrue(CamTestUtil.waitFor(() -> RuishiLiveTest.findMonitor(live.getWindow().getDecorView()).m_yuvDatas != null));
        more(live, R.id.tv_scene);
        // After this first click PTZCap must list exactly one preset, [0].
        slot(live, 0).performClick();              // 空位: 存当前位置为场景 1 并加入巡航
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<Presets>[0]</Presets>"));
        // A press and release on btn_ptz_right moves the pan from 0 to 1. It is checked straight
        // away, with no settle, so the command goes out during the touch handling.
        View right = live.findViewById(R.id.btn_ptz_right);
        right.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<PositionPan>1</PositionPan>"));
        slot(live, 0).performClick();              // 已存的场景: 转回去
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<PositionPan>0</PositionPan>"));
        more(live, R.id.tv_cruise);
        // Item 0 of the cruise dialog must set Cruising to true.
        CamTestUtil.pickDialog(0);                  // 开始巡航
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<Cruising>true</Cruising>"));
    }

    @Test
    public void sceneScreenFromHumanTrackingSavesAPreset() {
        CamTestUtil.loginCamera(DID, PWD);
        SettingRuishiPeopleTrackActivity track = Robolectric.buildActivity(SettingRuishiPeopleTrackActivity.class, new Intent()).setup().get();
        CamTestUtil.settle();
        CamTestUtil.clickRow(track, 0, 1);            // 看护场景 -> 场景对话框 -> 设置
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        Intent toScenes = CamTestUtil.nextStarted(track);
        // The intent must name the scene activity, and the screen is then built from that same
        // intent so any extras it carries are used.
        assertEquals(MaRuiShiIpcVideoSceneActivity.class.getName(), toScenes.getComponent().getClassName());
        MaRuiShiIpcVideoSceneActivity scenes = Robolectric.buildActivity(MaRuiShiIpcVideoSceneActivity.class, toScenes).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> RuishiLiveTest.findMonitor(scenes.getWindow().getDecorView()).m_yuvDatas != null));
        GridView grid = scenes.findViewById(R.id.gv_scene);
        // Clicking the third cell (position 2) saves a preset. Matching "2]</Presets>" requires 2
        // to be the last entry of the preset list.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.fl_scene_add).performClick();
        CamTestUtil.settle();
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("2]</Presets>"));
    }

    @Test
    public void replayTodayFromTheLiveScreen() {
        MaRuiShiIpcVideoActivity live = RuishiLiveTest.open(DID, PWD);
        CamTestUtil.settle();
        live.findViewById(R.id.tv_video_playback).performClick();
        Intent toReplay = CamTestUtil.nextStarted(live);
        assertEquals(MaRuishiReplayActivity.class.getName(), toReplay.getComponent().getClassName());
        MaRuishiReplayActivity replay = Robolectric.buildActivity(MaRuishiReplayActivity.class, toReplay).setup().get();
        Monitor monitor = replay.findViewById(R.id.layout_video);
        CamTestUtil.settle();
        // A null background before btn_ctrl is pressed is the idle state; after the click, a
        // ColorDrawable background marks playback as started.
        assertNull(monitor.getBackground());
        replay.findViewById(R.id.btn_ctrl).performClick();   // 播放当天录像: 卡上有录像, 回放开始
        assertTrue(CamTestUtil.waitFor(() -> monitor.getBackground() instanceof ColorDrawable));
        assertNotNull(monitor.m_yuvDatas);
    }

    /** 离开回放界面再回来: 仍能播放; 再离开不崩溃 */
    @Test
    public void replayPlaysAfterLeavingAndComingBack() {
        // The replay screen is fed the login result directly under IT_HMDATA, without going
        // through the live screen.
        Intent toReplay = new Intent().putExtra("IT_HMDATA", CamTestUtil.loginCamera(DID, PWD));
        ActivityController<MaRuishiReplayActivity> ctl = Robolectric.buildActivity(MaRuishiReplayActivity.class, toReplay).setup();
        CamTestUtil.settle();
        // pause, stop, restart and resume mimic leaving the screen and coming back; playback must
        // still start afterwards.
        ctl.pause().stop().restart().resume();
        CamTestUtil.settle();
        Monitor monitor = ctl.get().findViewById(R.id.layout_video);
        ctl.get().findViewById(R.id.btn_ctrl).performClick();
        assertTrue(CamTestUtil.waitFor(() -> monitor.getBackground() instanceof ColorDrawable));
        ctl.pause().stop();
    }
}
