/*
 * Runs a VideoView for a device id in a bare activity. play starts real-time playback and idles
 * the main looper for about 300 ms so that frames can arrive. The cases then check the playing
 * state and button visibility, a screenshot saved as a decodable image, a recording file, and the
 * failure path for an id that does not play.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * 视频窗口经 NetCore 替身: 实时播放后抓图写出 JPEG, 录像写出文件
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    /**
     * Camera id that plays; the third case uses an id that does not.
     */
    private static final String CAMERA = "0002-000002-00002";

    /**
     * Alternates looper idling with 20 ms sleeps until ms is used up, for example 15 rounds for
     * 300, so work from other threads is posted and then run.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private VideoView play(String devId) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView view = new VideoView(activity);
        activity.setContentView(view);
        // Only the id is set; the info goes in before startRealPlay, which opens that id.
        StructNetInfo info = new StructNetInfo();
        info.setId(devId);
        view.setNetInfo(info);
        view.startRealPlay();
        idle(300);
        return view;
    }

    @Test
    public void playThenShotScreenWritesJpeg() throws Exception {
        VideoView view = play(CAMERA);
        assertTrue(view.isPlay());
        // While playing, the play button and the waiting spinner are both hidden.
        assertEquals(View.GONE, view.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pb_wait).getVisibility());

        view.shotScreen();
        assertEquals(view.getContext().getString(R.string.video_shot_screen_success), ShadowToast.getTextOfLatestToast());
        File[] files = new File(FileUtil.getPicPath()).listFiles();
        // Expecting exactly one file assumes that the picture directory held nothing before this
        // case.
        assertEquals(1, files.length);
        // decodeFile returns null for bytes that are not an image, so this shows that a real image
        // was written.
        assertTrue(BitmapFactory.decodeFile(files[0].getPath()) != null);

        view.stopPlayReal();
        // Stopping takes effect only after the looper runs, hence the wait before checking the
        // state and the play button.
        idle(100);
        assertFalse(view.isPlay());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void recordWritesVideoFile() throws Exception {
        VideoView view = play(CAMERA);
        view.startRecord();
        assertTrue(view.isRecord());
        // The file exists as soon as recording starts, before stopRecord is called.
        assertEquals(1, new File(FileUtil.getLocalVideoPath()).listFiles().length);
        view.stopRecord();
        assertFalse(view.isRecord());
    }

    @Test
    public void unknownDeviceNeitherPlaysNorShoots() throws Exception {
        VideoView view = play("0000-000000-99999");
        assertFalse(view.isPlay());
        view.shotScreen();
        assertEquals(view.getContext().getString(R.string.video_shot_screen_fail), ShadowToast.getTextOfLatestToast());
        // A failed shot writes nothing to the picture directory.
        assertEquals(0, new File(FileUtil.getPicPath()).listFiles().length);
    }
}
