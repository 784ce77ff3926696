/*
 * Opens the camera's video screen after logging in on screen. The first test holds and releases
 * the talk button, then follows the record button to the timeline replay. The second test checks
 * that a press of talk does not undo muting.
 */
package com.activity.gaosi;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;

import com.midelin.R;
import com.view.VideoBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** 高斯视频: 按住对讲键时显示对讲框, 松开收起; 录像键打开当前通道的时间轴回放 */
@RunWith(RobolectricTestRunner.class)
public class GsVideoReplayTalkTest {

    @Test
    public void holdToTalkAndOpenReplayOfTheChannel() {
        GsVideoActivity video = openCamera();
        // The talk button works on touch down and up, not on clicks. The down event shows the
        // dialog that ShadowDialog returns as the latest one.
        video.findViewById(R.id.iv_speaker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog talk = ShadowDialog.getLatestDialog();
        assertTrue(talk.isShowing());
        video.findViewById(R.id.iv_speaker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(talk.isShowing());

        video.findViewById(R.id.btn_record).performClick();
        // The replay intent is built into an activity so its extras can be checked through
        // getIntent.
        Intent intent = TestUtil.nextStarted(video);
        assertEquals(MaReplayTimeSeekActivity.class.getName(), intent.getComponent().getClassName());
        MaReplayTimeSeekActivity replay = Robolectric.buildActivity(MaReplayTimeSeekActivity.class, intent).setup().get();
        assertEquals(TestUtil.CAMERA_ID, replay.getIntent().getStringExtra("IT_DEV_ID"));
        // Channel 1 must reach the replay; the default of 0 would show that the extra was missing.
        assertEquals(1, replay.getIntent().getIntExtra("IT_DEV_CH", 0));
    }

    @Test
    public void mutedSoundStaysOffAfterTalk() {
        GsVideoActivity video = openCamera();
        VideoBaseView view = TestUtil.findVideoView(video.getWindow().getDecorView());
        // Audio is toggled only after the view reports playback, so the clicks act on a running
        // stream.
        assertTrue(TestUtil.waitFor(view::isPlay));
        video.findViewById(R.id.iv_audio).performClick();   // 开声音
        assertTrue(view.isAudio());
        // The second click mutes. The talk press and release that follow must not switch sound
        // back on.
        video.findViewById(R.id.iv_audio).performClick();   // 静音
        video.findViewById(R.id.iv_speaker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        video.findViewById(R.id.iv_speaker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(view.isAudio());   // 松开对讲后仍静音
    }

    /** 经登录界面以 demo 登录, 打开摄像机的视频界面 */
    private static GsVideoActivity openCamera() {
        // The map uses TestUtil.CAMERA_ID and the type as the decimal string of a long. The replay
        // test checks the same id on the replay intent.
        TestUtil.loginOnScreen();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.CAMERA_ID);
        hmData.put("DevType", String.valueOf(0x02000000L));
        hmData.put("DevAlias", "Camera");
        return Robolectric.buildActivity(GsVideoActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
    }
}
