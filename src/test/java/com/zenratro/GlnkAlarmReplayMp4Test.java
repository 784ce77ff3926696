/*
 * Covers the alarm-linked camera screen, the local clip player, and live view and card replay for
 * cameras added by QR code. Alarm screens get an IT_HMDATA map of typed strings together with the
 * IT_ACTION marker. The test waits until the pb_waiting spinner leaves, then counts shots and
 * recordings in FileUtil's picture and video folders. A button click does not open the next screen
 * here: the test reads the next started Intent with CamTestUtil.nextStarted, checks its target
 * class and builds that activity itself. CamTestUtil.settle runs between steps to let pending work
 * finish before the next check.
 */
package com.zenratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.TestUtil;
import com.activity.defense.MaLocalVideoActivity;
import com.dorrifen.CamTestUtil;
import com.midelin.R;
import com.tech.struct.StructReplayTimeLine;
import com.util.FileUtil;
import com.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import glnk.client.GlnkCamera;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/** 报警推送后看联动的 Glnk 摄像机(截图、录 MP4), 本地 MP4 播放; 扫码添加的 Glnk 摄像机从实时画面进卡录像回放, 搜到录像不报失败 */
@RunWith(RobolectricTestRunner.class)
public class GlnkAlarmReplayMp4Test {
    /**
     * The alarm's linked camera; its id is also the file-name prefix of the recorded clip.
     */
    private static final String GLNK_ID = "GLNK0000123";

    /**
     * Counts entries and treats a missing directory as 0, so before-and-after comparisons also
     * work on first use.
     */
    private static int count(String dir) {
        File[] f = new File(dir).listFiles();
        return f == null ? 0 : f.length;
    }

    @Test
    public void alarmPushShowsLinkedCameraThenSavedClipPlays() {
        HashMap<String, String> alarm = new HashMap<>();
        // Values take the form STR,<length>|<text>: 17 is the length of the panel id and 5 the
        // length of "Panel".
        alarm.put("DevId", "STR,17|0001-000001-00001");
        alarm.put("Alias", "STR,5|Panel");
        alarm.put("AlarmTime", "STR,19|2026-12-15 06:00:00");
        // 11 is the length of the camera id, so a different id needs a matching length.
        alarm.put("RelateIpc", "STR,11|" + GLNK_ID);
        Intent it = new Intent().putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_ALARM_INFO", "")
                .putExtra("IT_HMDATA", alarm);
        MaAlarmIpcVideoGlnkActivity a = Robolectric.buildActivity(MaAlarmIpcVideoGlnkActivity.class, it).setup().get();
        // The spinner stays while there is no picture, so its leaving is the sign that shooting
        // and recording can work.
        assertTrue(CamTestUtil.waitFor(() -> a.findViewById(R.id.pb_waiting).getVisibility() != View.VISIBLE));
        // Counting first makes the check independent of pictures left by other cases.
        int pics = count(FileUtil.getPicPath());
        a.findViewById(R.id.ibtn_shotscreen).performClick();
        assertEquals(pics + 1, count(FileUtil.getPicPath()));
        a.findViewById(R.id.ibtn_record).performClick();
        // The first click starts recording and the second stops it; settling in between gives the
        // clip data, which is why it must be non-empty.
        CamTestUtil.settle();
        a.findViewById(R.id.ibtn_record).performClick();
        // Only files that start with the camera id and end in .mp4 count.
        File[] clips = new File(FileUtil.getLocalVideoPath()).listFiles((d, n) -> n.startsWith(GLNK_ID) && n.endsWith(".mp4"));
        assertTrue(clips != null && clips.length == 1 && clips[0].length() > 0);

        // 本地录像列表里点这个 MP4: 播放界面播放它
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The storage permissions are granted above, before the local list starts and reads the
        // folder.
        MaLocalVideoActivity local = Robolectric.buildActivity(MaLocalVideoActivity.class).setup().get();
        ListView list = local.findViewById(R.id.lv_onlineFile);
        int row = 0;
        while (!CamTestUtil.texts(list.getAdapter().getView(row, null, list)).contains(clips[0].getName())) row++;
        // Passes the row view, its position, and the position again as the id, as a tap on the row
        // would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent toPlay = CamTestUtil.nextStarted(local);
        assertEquals(PlayMP4Activity.class.getName(), toPlay.getComponent().getClassName());
        PlayMP4Activity play = Robolectric.buildActivity(PlayMP4Activity.class, toPlay).setup().get();
        VideoView video = play.findViewById(R.id.video_view);
        // The player must be given exactly the clip's path.
        assertEquals(clips[0].getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void alarmCameraRefusingTheLoginShowsWhy() {
        // Set before the screen is built, so the very first login attempt meets the changed
        // password.
        GlnkCamera.get("GLNK0000999").m_strPassword = "changed";   // 主人改了密码
        HashMap<String, String> alarm = new HashMap<>();
        alarm.put("DevId", "STR,17|0001-000001-00001");
        alarm.put("RelateIpc", "STR,11|GLNK0000999");
        Intent it = new Intent().putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_ALARM_INFO", "")
                .putExtra("IT_HMDATA", alarm);
        MaAlarmIpcVideoGlnkActivity a = Robolectric.buildActivity(MaAlarmIpcVideoGlnkActivity.class, it).setup().get();
        CamTestUtil.settle();
        assertTrue(ShadowToast.showedToast(ErrorCodeToStr.getAuthErrStrByErrcode(2)));   // 2: 用户名或密码错
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_waiting).getVisibility());   // 没有画面
    }

    /** 登录 smart, 设备页 "+" -> 扫码添加: 扫到 Glnk 摄像机 (类型 13) 的码并确认; 再从设备页打开它 */
    private static Intent addByQrCodeAndOpen(String strDevId) {
        TestUtil.addByQrCode(strDevId, "13");
        // Logs in as smart, opens the added device from the device page and returns the Intent it
        // started.
        return TestUtil.openDevice("smart", "smart123", strDevId);
    }

    @Test
    public void glnkReplayFromLiveScreen() {
        Intent toLive = addByQrCodeAndOpen("GLNK0000456");
        // Opening a camera of this type must lead to the live screen.
        assertEquals(MaIpcVideoGlnkActivity.class.getName(), toLive.getComponent().getClassName());
        MaIpcVideoGlnkActivity live = Robolectric.buildActivity(MaIpcVideoGlnkActivity.class, toLive).setup().get();
        CamTestUtil.settle();
        live.findViewById(R.id.ibtn_history).performClick();
        Intent toReplay = CamTestUtil.nextStarted(live);
        assertEquals(MaReplayGlnkActivity.class.getName(), toReplay.getComponent().getClassName());
        // Toasts are cleared so that the final check sees only those from the replay screen.
        ShadowToast.reset();
        MaReplayGlnkActivity replay = Robolectric.buildActivity(MaReplayGlnkActivity.class, toReplay).setup().get();
        // The spinner leaving marks the end of the search; settling afterwards gives any fail
        // toast time to appear before the check.
        assertTrue(CamTestUtil.waitFor(() -> replay.findViewById(R.id.pb_waiting).getVisibility() != View.VISIBLE));
        CamTestUtil.settle();
        assertFalse(ShadowToast.showedToast(replay.getString(R.string.video_replay_search_fail)));   // 找到录像: 不报搜索失败
    }

    @Test
    public void liveTalkStopsWhenTheFingerLifts() {
        MaIpcVideoGlnkActivity live = Robolectric.buildActivity(MaIpcVideoGlnkActivity.class, addByQrCodeAndOpen("GLNK0000457")).setup().get();
        CamTestUtil.settle();
        // RECORD_AUDIO is granted before the speak button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        live.findViewById(R.id.ibtn_speak).performClick();
        CamTestUtil.settle();
        live.findViewById(R.id.btn_talkback).performClick();   // the Talk page opens the hold-to-talk panel
        CamTestUtil.settle();
        View talk = live.findViewById(R.id.layout_talkback);
        int[] xy = new int[2];
        // Touch coordinates are window-relative, so the panel's position in the window plus half
        // its size gives its centre, and the event is sent through the activity as a finger's
        // would be.
        talk.getLocationInWindow(xy);
        float x = xy[0] + talk.getWidth() / 2f, y = xy[1] + talk.getHeight() / 2f;
        live.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));   // hold to talk
        // m_bTalking on the camera object must be true while the finger is down.
        assertTrue(GlnkCamera.get("GLNK0000457").m_bTalking);
        live.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));   // lift the finger: talk stops
        assertFalse(GlnkCamera.get("GLNK0000457").m_bTalking);
    }

    /** 主机报警联动 Glnk 摄像机 strIpcId: 报警视频界面出画面后点录像 */
    private static ActivityController<MaAlarmIpcVideoGlnkActivity> recordOnAlarmCamera(String strIpcId) {
        HashMap<String, String> alarm = new HashMap<>();
        alarm.put("DevId", "STR,17|0001-000001-00001");
        alarm.put("RelateIpc", "STR,11|" + strIpcId);
        Intent it = new Intent().putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_ALARM_INFO", "")
                .putExtra("IT_HMDATA", alarm);
        // setup() runs create, start and resume; the controller is returned rather than the
        // activity so that callers can drive the lifecycle.
        ActivityController<MaAlarmIpcVideoGlnkActivity> c = Robolectric.buildActivity(MaAlarmIpcVideoGlnkActivity.class, it).setup();
        MaAlarmIpcVideoGlnkActivity a = c.get();
        assertTrue(CamTestUtil.waitFor(() -> a.findViewById(R.id.pb_waiting).getVisibility() != View.VISIBLE));
        a.findViewById(R.id.ibtn_record).performClick();
        return c;
    }

    @Test
    public void alarmCameraRecordsAgainAfterLeavingWhileRecording() {
        ActivityController<MaAlarmIpcVideoGlnkActivity> c = recordOnAlarmCamera("GLNK0000321");
        MaAlarmIpcVideoGlnkActivity a = c.get();
        c.pause().stop();   // 录像中离开, 再回来
        CamTestUtil.settle();
        // restart, start and resume bring the screen back in the order Android uses after stop.
        c.restart().start().resume();
        CamTestUtil.settle();
        a.findViewById(R.id.ibtn_record).performClick();   // 再点录像: 开始新的一段, 不是"录像结束"
        // The latest toast decides the case: the start text shows that the screen no longer
        // considered itself recording after coming back.
        assertEquals(a.getString(R.string.video_start_replay_local), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmCameraScreenOffWhileRecordingThenLeaving() {
        ActivityController<MaAlarmIpcVideoGlnkActivity> c = recordOnAlarmCamera("GLNK0000322");
        MaAlarmIpcVideoGlnkActivity a = c.get();
        // setPackage limits the screen-off broadcast to this app, so it reaches receivers the app
        // registered.
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF).setPackage(a.getPackageName()));   // 录像中熄屏
        CamTestUtil.settle();
        c.pause().stop();
        c.restart().start().resume();
        CamTestUtil.settle();
        a.findViewById(R.id.ibtn_record).performClick();
        assertEquals(a.getString(R.string.video_start_replay_local), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayOfADayWithoutRecordingsDropsTheSpinner() {
        // Opened directly with only IT_DEV_ID, without going through the live screen.
        Intent it = new Intent().putExtra("IT_DEV_ID", "GLNK0000789");
        MaReplayGlnkActivity replay = Robolectric.buildActivity(MaReplayGlnkActivity.class, it).setup().get();
        CamTestUtil.settle();
        replay.findViewById(R.id.iv_more).performClick();
        // iv_more opens a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Counted back from today, so the case does not depend on the day it runs.
        day.add(Calendar.DAY_OF_MONTH, -5);   // 插卡之前: 卡上没有这天的录像
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loading dialog is found by type among all the dialogs shown, rather than taken as
        // the latest one.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().get();
        // A day with no recordings must still close the loading dialog.
        assertTrue(CamTestUtil.waitFor(() -> !loading.isShowing()));
    }

    @Test
    public void timeBarDraggedBeforeARecordingReportsItsStart() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TimeBarScaleGlnkView bar = new TimeBarScaleGlnkView(host, null);
        host.setContentView(bar);
        StructReplayTimeLine line = new StructReplayTimeLine();
        line.setYear(2026);
        line.setMon(12);
        line.setDay(15);
        // Times are seconds from midnight: 10 * 3600 = 36000 to 11 * 3600 = 39600.
        line.addReplayTimeLine(10 * 3600, 11 * 3600);   // 只有 10:00-11:00 有录像
        bar.setVideoTime(line);
        int[] time = new int[3];
        bar.setOnValueChangeListener((y, mo, d, h, mi, sec) -> {
            time[0] = h;
            time[1] = mi;
            time[2] = sec;
        });
        // Nine hours times 60 dp per hour, in pixels; at density 1 the touch lands at x = 540.
        float x = 9 * 60 * host.getResources().getDisplayMetrics().density;   // 拖到 09:00, 松手
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The moves and the release all happen at x 0 and stretch over about two seconds.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 0, 10, 0));
        // Released in the gap before the only recording, the bar reports that recording's start
        // rather than the touched time.
        assertEquals("10:00:00", String.format("%02d:%02d:%02d", time[0], time[1], time[2]));
    }
}
