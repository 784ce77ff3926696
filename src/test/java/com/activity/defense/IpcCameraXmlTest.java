/*
 * Reaches the XML camera's picture settings through AiBodyDetectTest's helpers, which add an AI
 * camera and click its video menu row, then edits two rows and saves. The switch in row 0 is
 * turned on by a synthetic down/up touch pair. Row 1 is rendered so it becomes a selection row,
 * then clicked, and SimpleListActivity's result is fed back as if an entry were picked. After the
 * success toast, open builds a fresh activity from the same intent to check that both values were
 * read back.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.activity.panel.SimpleListActivity;
import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** XML 摄像机 (扫码添加的 AI 摄像机) 视频页 -> 更多 -> 画面设置 (Client/GetCameraPara): 打开移动侦测, 镜像选水平翻转, 保存后再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class IpcCameraXmlTest {

    /**
     * open waits until the list reports exactly two rows, so the parameters have loaded before any
     * row is touched or read.
     */
    private static ListView open(Intent intent) {
        MaSettingIpcCameraVdaXmlActivity act = Robolectric.buildActivity(MaSettingIpcCameraVdaXmlActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 2));
        return lv;
    }

    @Test
    public void motionDetectionAndMirrorAreSaved() {
        AiBodyDetectTest.addAiCamera();
        Intent video = shadowOf(AiBodyDetectTest.clickAiMenuRow(R.string.setting_dev_video)).getNextStartedActivity();
        assertEquals(MaSettingIpcCameraVdaXmlActivity.class.getName(), video.getComponent().getClassName());

        ListView lv = open(video);
        Activity act = (Activity) lv.getContext();
        SlipButton md = lv.getAdapter().getView(0, null, lv).findViewById(R.id.sbtn_zone_bypass);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point act as one tap that toggles the
        // SlipButton.
        md.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        md.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        lv.getAdapter().getView(1, null, lv);   // 镜像一行按 TYP 值成为选择行
        lv.performItemClick(null, 1, 1);
        Intent select = shadowOf(act).getNextStartedActivity();
        assertEquals(SimpleListActivity.class.getName(), select.getComponent().getClassName());
        // The result is delivered straight to the settings activity with RESULT_OK and IT_PARA, so
        // SimpleListActivity is never built.
        shadowOf(act).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "TYP,MIRROR|1"));
        // Clearing toasts first means the wait below only matches a toast raised by this save.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView again = open(video);
        assertTrue(((SlipButton) again.getAdapter().getView(0, null, again).findViewById(R.id.sbtn_zone_bypass)).isSelect());
        assertTrue(TestUtil.rowText(again, 1), TestUtil.rowText(again, 1).contains("Horizontal flip"));
    }
}
