/*
 * Logs in through the login screen, then opens the video screen for a camera from an IT_HMDATA map
 * of id, type and alias. It presses the snapshot button inside the wait until the picture
 * directory holds more files than before.
 */
package com.activity.gaosi;

import com.TestUtil;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.midelin.R;
import com.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

/** 高斯视频: 打开后开始播放, 播放中截图存到本地图片目录 */
@RunWith(RobolectricTestRunner.class)
public class GsVideoActivityTest {

    @Test
    public void snapshotWhilePlaying() {
        TestUtil.loginOnScreen();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0002-000002-00002");
        hmData.put("DevType", String.valueOf(0x02000000L));
        hmData.put("DevAlias", "Camera");
        GsVideoActivity video = Robolectric.buildActivity(GsVideoActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        File dirPic = new File(FileUtil.getPicPath());
        // The count is taken once the screen is set up. The click is repeated on each wait round,
        // because a snapshot can only be saved once playback is running.
        int s32Before = dirPic.list().length;
        assertTrue(TestUtil.waitFor(() -> {
            video.findViewById(R.id.iv_shotScreen).performClick();
            return dirPic.list().length > s32Before;
        }));
    }
}
