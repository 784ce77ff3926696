/*
 * Drives the live screen end to end. open builds it with the device map under IT_HMDATA, and the
 * single test waits for a decoded frame before testing pan, snapshot, recording, stream quality
 * and talkback. Each result is checked where it lands: pan position through CamTestUtil.httpGet,
 * snapshots and clips as new files in the FileUtil folders, and talk state in DevicesManage. open
 * and findMonitor are package-level, so the arm-log and error-path tests reuse them.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.MaApplication;
import com.dorrifen.CamTestUtil;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.midelin.R;
import com.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** 锐视直播: 设备列表带 IT_HMDATA 打开, 登录替身摄像机后出画面; 云台、对讲、截图、录像、高清/标清 */
@RunWith(RobolectricTestRunner.class)
public class RuishiLiveTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
    }


    static MaRuiShiIpcVideoActivity open(String did, String pwd) {
        MaApplication.setCtrlChannels(1);
        Intent it = new Intent().putExtra("IT_HMDATA", CamTestUtil.devMap(did, pwd, CamTestUtil.RUISHI_TYPE));
        return Robolectric.buildActivity(MaRuiShiIpcVideoActivity.class, it).setup().get();
    }

    /**
     * Depth-first search for the first Monitor, starting with v itself, and null if the tree has
     * none.
     */
    static Monitor findMonitor(View v) {
        if (v instanceof Monitor) return (Monitor) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Monitor m = findMonitor(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    private static void touch(View v, int action) {
        // Down time and event time are both the current uptime, and the touch is at (1, 1) inside
        // the view, so each call is one event at a fixed point.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void liveVideoPtzTalkSnapshotRecordQuality() {
        MaRuiShiIpcVideoActivity a = open(DID, PWD);
        assertTrue("picture arrives", CamTestUtil.waitFor(() -> {
            Monitor m = findMonitor(a.getWindow().getDecorView());
            return m != null && m.m_yuvDatas != null;
        }));
        // 云台: 按住右键一步
        touch(a.findViewById(R.id.btn_ptz_right), MotionEvent.ACTION_DOWN);
        touch(a.findViewById(R.id.btn_ptz_right), MotionEvent.ACTION_UP);
        // One press and release reads back as pan position 1.
        assertTrue(CamTestUtil.httpGet(DID, "/System/PTZCap").contains("<PositionPan>1</PositionPan>"));
        // 截图写文件
        int pics = count(FileUtil.getPicPath());
        a.findViewById(R.id.tv_screenshot).performClick();
        assertEquals(pics + 1, count(FileUtil.getPicPath()));
        // 录像: 开始再停止, 新文件里有画面
        int clips = count(FileUtil.getLocalVideoPath());
        a.findViewById(R.id.tv_record).performClick();
        // Runs pending work between the two clicks; the byte check below needs the clip to hold
        // frames.
        CamTestUtil.idle();
        a.findViewById(R.id.tv_record).performClick();
        File[] files = new File(FileUtil.getLocalVideoPath()).listFiles();
        assertNotNull(files);
        assertEquals(clips + 1, files.length);
        long bytes = 0;
        // Sums the sizes of files whose names contain DID; a new clip with no data leaves the sum
        // at 0 and fails the check.
        for (File f : files) bytes += f.getName().contains(DID) ? f.length() : 0;
        assertTrue(bytes > 0);
        // 高清/标清: 摄像机记住所选画质
        String before = a.<android.widget.TextView>findViewById(R.id.btn_video_stream).getText().toString();
        a.findViewById(R.id.btn_video_stream).performClick();
        CamTestUtil.idle();
        // Only a change of the button text is checked, not which quality it names.
        assertFalse(before.equals(a.<android.widget.TextView>findViewById(R.id.btn_video_stream).getText().toString()));
        // 对讲: 按住说话
        a.findViewById(R.id.iv_talk).performClick();
        // After iv_talk opens talk mode, talking is expected only while layout_talkback is held
        // down.
        touch(a.findViewById(R.id.layout_talkback), MotionEvent.ACTION_DOWN);
        assertTrue(DevicesManage.getInstance().isTalking(DID));
        touch(a.findViewById(R.id.layout_talkback), MotionEvent.ACTION_UP);
        assertFalse(DevicesManage.getInstance().isTalking(DID));
    }

    private static int count(String dir) {
        File[] f = new File(dir).listFiles();
        // listFiles gives null for a missing folder, which is counted as 0.
        return f == null ? 0 : f.length;
    }
}
