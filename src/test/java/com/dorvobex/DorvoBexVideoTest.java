/*
 * Robolectric tests for a DorvoBex camera: live video opened from device data passed in an intent,
 * pan and tilt, talkback, stream switching, and the linked-camera view shown for an alarm push.
 * setUp logs in, adds DEV_ID through MaAddDeviceActivity, waits for the server's toast, and then
 * starts P2P. Live tests put a HashMap under IT_HMDATA, advance the main looper 500 ms with
 * startPlay, and wait until a VideoView reports isPlay. The commands the screen sent are checked
 * by reading NetCore.videoState for the device.
 */
package com.dorvobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activity.defense.MaAddDeviceActivity;
import android.view.ViewGroup;

import com.TestUtil;
import com.midelin.R;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetProcess;
import com.util.FileUtil;
import com.view.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

/** DorvoBex 摄像机直播(设备列表打开)与报警推送后的联动画面 */
@RunWith(RobolectricTestRunner.class)
public class DorvoBexVideoTest {
    private static final String DEV_ID = "DVBX-000777";

    /**
     * Depth-first search of the view tree: it returns v itself if it is a VideoView, otherwise the
     * first match among its descendants, or null if there is none.
     */
    static VideoView findVideo(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView m = findVideo(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    private static int count(String dir) {
        // listFiles returns null when the directory does not exist, which counts as 0 so that the
        // count before the first snapshot still works.
        File[] f = new File(dir).listFiles();
        return f == null ? 0 : f.length;
    }

    /** 直播界面建好视频后 500 ms 才开始预览 */
    private static void startPlay() {
        // idleFor runs whatever the main looper has scheduled within the next 500 ms, which covers
        // the delayed start of the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Before
    public void setUp() {
        TestUtil.loginOnScreen();
        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dev_id)).setText(DEV_ID);
        // The toast count is taken before the click so the wait sees only a new toast, whether the
        // server reports success or that the device already exists.
        int s32Toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.btn_ok).performClick();
        // 服务器的回答 (添加成功, 或已在账号下时"已存在") 都以提示显示
        assertTrue(TestUtil.waitFor(() -> ShadowToast.shownToastCount() > s32Toasts));
        NetProcess.initP2P();   // 设备列表载入后打开 P2P 通道
    }

    @Test
    public void liveVideoAndSnapshot() {
        HashMap<String, Object> dev = new HashMap<>();
        dev.put("DevId", DEV_ID);
        dev.put("DevAlias", "DorvoBex");
        // DevType is passed as the decimal string of the long value.
        dev.put("DevType", String.valueOf(0x0E000000L));
        dev.put("Privacy", "0");
        dev.put("P2pUserPwd", "dvb123");
        MaIpcVideoDorvoBexActivity a = Robolectric.buildActivity(MaIpcVideoDorvoBexActivity.class,
                new Intent().putExtra("IT_HMDATA", dev)).setup().get();
        startPlay();
        assertTrue(TestUtil.waitFor(() -> {
            VideoView v = findVideo(a.getWindow().getDecorView());
            return v != null && v.isPlay();
        }));
        // The picture count is taken before the shot, and the test expects exactly one more file
        // afterwards.
        int pics = count(FileUtil.getPicPath());
        a.findViewById(R.id.ibtn_shotscreen).performClick();
        assertTrue(TestUtil.waitFor(() -> count(FileUtil.getPicPath()) == pics + 1));
    }

    @Test
    public void ptzTalkAndStreamSwitch() {
        HashMap<String, Object> dev = new HashMap<>();
        dev.put("DevId", DEV_ID);
        dev.put("DevType", String.valueOf(0x0E000300L));   // 能左右、上下转动
        dev.put("Privacy", "0");
        dev.put("P2pUserPwd", "dvb123");
        MaIpcVideoDorvoBexActivity a = Robolectric.buildActivity(MaIpcVideoDorvoBexActivity.class,
                new Intent().putExtra("IT_HMDATA", dev)).setup().get();
        startPlay();
        assertTrue(TestUtil.waitFor(() -> a.getVideoView().isPlay()));
        assertEquals(1, NetCore.videoState(DEV_ID)[0]);   // 先放子码流
        a.findViewById(R.id.btn_top).performClick();
        assertArrayEquals(new int[]{1, 3, 200}, NetCore.videoState(DEV_ID));   // 非 5 型设备: 上 = 3, 转 200 ms

        a.findViewById(R.id.btn_video_stream).performClick();   // 切到高清主码流
        // videoState is checked for null before it is indexed, while the test waits for stream 0.
        assertTrue(TestUtil.waitFor(() -> NetCore.videoState(DEV_ID) != null && NetCore.videoState(DEV_ID)[0] == 0));
        assertEquals(a.getString(R.string.video_standard), ((Button) a.findViewById(R.id.btn_video_stream)).getText().toString());

        // RECORD_AUDIO is granted before ibtn_speak so the talk controls open without a permission
        // prompt.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.ibtn_speak).performClick();
        TestUtil.idle();
        Button talk = a.findViewById(R.id.btn_talkback);
        assertEquals(a.getString(R.string.frag_talk_start), talk.getText().toString());   // 打开画面时不对讲
        talk.performClick();
        assertEquals(a.getString(R.string.frag_talk_stop), talk.getText().toString());
    }

    @Test
    public void alarmPushShowsLinkedCamera() {
        HashMap<String, String> alarm = new HashMap<>();
        // Each value has the form STR,n| followed by text, where n equals the text's length: 17
        // characters for the panel id here, and 11 for DVBX-000777 below.
        alarm.put("DevId", "STR,17|0001-000001-00001");
        alarm.put("Alias", "STR,5|Panel");
        alarm.put("AlarmTime", "STR,19|2026-12-15 06:00:00");
        // RelateIpc names the camera added in setUp, and that is the video the alarm screen must
        // end up playing.
        alarm.put("RelateIpc", "STR,11|" + DEV_ID);
        Intent it = new Intent().putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_ALARM_INFO", "")
                .putExtra("IT_HMDATA", alarm);
        MaAlarmIpcVideoDorvoBexActivity a = Robolectric.buildActivity(MaAlarmIpcVideoDorvoBexActivity.class, it).setup().get();
        assertTrue(TestUtil.waitFor(() -> {
            VideoView v = findVideo(a.getWindow().getDecorView());
            return v != null && v.isPlay();
        }));
    }
}
