package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.midelin.R;
import com.view.RealViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** XML 设备回放: 当天没有录像时播放只提示无录像; 摄像机有事件 (一键布防) 后当天有录像段, 播放开始 */
@RunWith(RobolectricTestRunner.class)
public class MaReplayActivityTest {
    private static final String CAMERA = "0777-007770-07770";

    /** 打开回放, 等 Client/GetReplayList 的回复画好时间轴, 按播放, 返回视频控件 */
    private static RealViewNew openAndPlay() throws InterruptedException {
        MaReplayActivity replay = Robolectric.buildActivity(MaReplayActivity.class,
                new Intent().putExtra("IT_DEV_ID", CAMERA).putExtra("IT_DEV_CH", 1)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.waitFor(() -> !loading.isShowing()));
        ShadowToast.reset();
        replay.findViewById(R.id.btn_ctrl).performClick();
        return (RealViewNew) ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0);
    }

    @Test
    public void playbackNeedsARecordingOfThatDay() throws InterruptedException {
        TestUtil.login();
        // 新加一台摄像机 (手动添加), 它还没有任何录像
        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dev_id)).setText(CAMERA);
        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestUtil.waitFor(add::isFinishing));

        RealViewNew video = openAndPlay();
        assertEquals(video.getContext().getString(R.string.all_no_replay), ShadowToast.getTextOfLatestToast());
        assertFalse(video.isPlay());

        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", CAMERA);
        MaAndroidHostHomeActivity home = Robolectric.buildActivity(MaAndroidHostHomeActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.ll_arm).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));

        RealViewNew video2 = openAndPlay();
        assertTrue(TestUtil.waitFor(video2::isPlay));
    }
}
