package com.zenratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.TestUtil;
import com.activity.defense.MaLocalVideoActivity;
import com.dorrifen.CamTestUtil;
import com.midelin.R;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import glnk.client.GlnkCamera;

import java.io.File;
import java.util.HashMap;

/** 报警推送后看联动的 Glnk 摄像机(截图、录 MP4), 本地 MP4 播放; 扫码添加的 Glnk 摄像机从实时画面进卡录像回放, 搜到录像不报失败 */
@RunWith(RobolectricTestRunner.class)
public class GlnkAlarmReplayMp4Test {
    private static final String GLNK_ID = "GLNK0000123";

    private static int count(String dir) {
        File[] f = new File(dir).listFiles();
        return f == null ? 0 : f.length;
    }

    @Test
    public void alarmPushShowsLinkedCameraThenSavedClipPlays() {
        HashMap<String, String> alarm = new HashMap<>();
        alarm.put("DevId", "STR,17|0001-000001-00001");
        alarm.put("Alias", "STR,5|Panel");
        alarm.put("AlarmTime", "STR,19|2026-12-15 06:00:00");
        alarm.put("RelateIpc", "STR,11|" + GLNK_ID);
        Intent it = new Intent().putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_ALARM_INFO", "")
                .putExtra("IT_HMDATA", alarm);
        MaAlarmIpcVideoGlnkActivity a = Robolectric.buildActivity(MaAlarmIpcVideoGlnkActivity.class, it).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> a.findViewById(R.id.pb_waiting).getVisibility() != View.VISIBLE));
        int pics = count(FileUtil.getPicPath());
        a.findViewById(R.id.ibtn_shotscreen).performClick();
        assertEquals(pics + 1, count(FileUtil.getPicPath()));
        a.findViewById(R.id.ibtn_record).performClick();
        CamTestUtil.settle();
        a.findViewById(R.id.ibtn_record).performClick();
        File[] clips = new File(FileUtil.getLocalVideoPath()).listFiles((d, n) -> n.startsWith(GLNK_ID) && n.endsWith(".mp4"));
        assertTrue(clips != null && clips.length == 1 && clips[0].length() > 0);

        // 本地录像列表里点这个 MP4: 播放界面播放它
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MaLocalVideoActivity local = Robolectric.buildActivity(MaLocalVideoActivity.class).setup().get();
        ListView list = local.findViewById(R.id.lv_onlineFile);
        int row = 0;
        while (!CamTestUtil.texts(list.getAdapter().getView(row, null, list)).contains(clips[0].getName())) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent toPlay = CamTestUtil.nextStarted(local);
        assertEquals(PlayMP4Activity.class.getName(), toPlay.getComponent().getClassName());
        PlayMP4Activity play = Robolectric.buildActivity(PlayMP4Activity.class, toPlay).setup().get();
        VideoView video = play.findViewById(R.id.video_view);
        assertEquals(clips[0].getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void alarmCameraRefusingTheLoginShowsWhy() {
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
        return TestUtil.openDevice("smart", "smart123", strDevId);
    }

    @Test
    public void glnkReplayFromLiveScreen() {
        Intent toLive = addByQrCodeAndOpen("GLNK0000456");
        assertEquals(MaIpcVideoGlnkActivity.class.getName(), toLive.getComponent().getClassName());
        MaIpcVideoGlnkActivity live = Robolectric.buildActivity(MaIpcVideoGlnkActivity.class, toLive).setup().get();
        CamTestUtil.settle();
        live.findViewById(R.id.ibtn_history).performClick();
        Intent toReplay = CamTestUtil.nextStarted(live);
        assertEquals(MaReplayGlnkActivity.class.getName(), toReplay.getComponent().getClassName());
        ShadowToast.reset();
        MaReplayGlnkActivity replay = Robolectric.buildActivity(MaReplayGlnkActivity.class, toReplay).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> replay.findViewById(R.id.pb_waiting).getVisibility() != View.VISIBLE));
        CamTestUtil.settle();
        assertFalse(ShadowToast.showedToast(replay.getString(R.string.video_replay_search_fail)));   // 找到录像: 不报搜索失败
    }
}
