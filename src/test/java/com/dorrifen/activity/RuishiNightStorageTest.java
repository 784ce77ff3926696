/*
 * Robolectric tests drive the Ruishi night-vision and SD-card screens against a freshly reset
 * camera, then read the camera's state back over HTTP to see what was saved. Each test waits until
 * its screen shows values loaded from the camera, then clicks, taps or picks dialog items, and
 * commits with the title's right-hand button or the pick itself. It then fetches XML from paths
 * such as /Images/1/IrCutFilter or /Record/1/RecordScheduleV2 and checks single tags with
 * contains, so tag order and other fields do not matter.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrifen.CamTestUtil;
import com.midelin.R;
import com.view.SlipButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 夜视与防闪烁; SD 卡信息、格式化、录像码流与录像时间表; 结果由摄像机替身读回 */
@RunWith(RobolectricTestRunner.class)
public class RuishiNightStorageTest {

    @Before
    public void setUp() {
        // freshCamera runs before loginCamera so each test logs in to a camera with its starting
        // values, such as the 50HZ flicker mode waited for below.
        CamTestUtil.freshCamera();
        CamTestUtil.loginCamera(DID, PWD);
    }

    @Test
    public void nightVisionColourAnd60Hz() {
        SettingRuishiNightActivity night = Robolectric.buildActivity(SettingRuishiNightActivity.class, new Intent()).setup().get();
        // Waiting for 50HZ shows the screen has read the camera's settings, so the clicks that
        // follow change loaded values instead of the empty initial layout.
        assertTrue(CamTestUtil.waitFor(() -> "50HZ".equals(night.<TextView>findViewById(R.id.tv_flicker).getText().toString())));
        night.findViewById(R.id.ly_color).performClick();
        night.findViewById(R.id.tv_flicker).performClick();
        night.findViewById(R.id.tv_six).performClick();
        // btn_right commits the edits. The HTTP checks run only after the activity is finishing,
        // and they expect colour mode in IrCutFilter and 60HZ in Basic.
        night.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(night::isFinishing));
        assertTrue(CamTestUtil.httpGet(DID, "/Images/1/IrCutFilter").contains("<Mode>color</Mode>"));
        assertTrue(CamTestUtil.httpGet(DID, "/Images/1/Basic").contains("<powerLineFrequencyMode>60HZ</powerLineFrequencyMode>"));
    }

    @Test
    public void faceSwitchFollowsEachTap() {
        SettingRuishiNightActivity night = Robolectric.buildActivity(SettingRuishiNightActivity.class, new Intent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> "50HZ".equals(night.<TextView>findViewById(R.id.tv_flicker).getText().toString())));
        // The face switch is driven by raw touch events through tap() rather than performClick,
        // and its state is read with isSelect.
        SlipButton face = night.findViewById(R.id.sb_face);
        tap(face);
        tap(face);                                     // 拨两下回到原样
        // Two taps must cancel out, so the third tap is a net single toggle, which the camera must
        // store as ImageMode facenoexposure.
        assertFalse(face.isSelect());
        tap(face);
        night.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(night::isFinishing));
        assertTrue(CamTestUtil.httpGet(DID, "/Images/1/IrCutFilter").contains("<ImageMode>facenoexposure</ImageMode>"));
    }

    /** 手指点一下: 按下再抬起 */
    private static void tap(View v) {
        // Both events share the down time t, and the UP event is stamped 50 ms later, which makes
        // a short press and release.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling after each tap lets work posted by the touch handler run before the next tap or
        // assertion.
        CamTestUtil.idle();
    }

    @Test
    public void sdCardStreamScheduleAndFormat() {
        ActivityController<SettingRuishiCardInfoActivity> ctl = Robolectric.buildActivity(SettingRuishiCardInfoActivity.class, new Intent()).setup();
        SettingRuishiCardInfoActivity card = ctl.get();
        // 表头之后第 9 行: 格式化状态
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(card) == 10 && CamTestUtil.rowText(card, 9).contains("Formatted")));
        assertTrue(CamTestUtil.rowText(card, 3).contains("30436"));
        // 录像码流改为高清
        card.findViewById(R.id.tv_quality).performClick();
        // Item 1 of the quality dialog must reach the camera as StreamType hdsub, with recording
        // enabled and RecordType SequenceRecord.
        CamTestUtil.pickDialog(1);
        CamTestUtil.settle();
        String rec = CamTestUtil.httpGet(DID, "/Record/1/RecordScheduleV2");
        assertTrue(rec, rec.contains("<StreamType>hdsub</StreamType>") && rec.contains("<Enable>true</Enable>")
                && rec.contains("<RecordType>SequenceRecord</RecordType>"));
        // 录像时间表: 白天
        card.findViewById(R.id.tv_time).performClick();
        // The record-time screen is built from the intent that the card screen started, so it gets
        // whatever extras the card screen passed.
        SetttingRuishiRecordTimeActivity time = Robolectric.buildActivity(SetttingRuishiRecordTimeActivity.class,
                CamTestUtil.nextStarted(card)).setup().get();
        ListView list = time.findViewById(R.id.lv_setting);
        // Clicking the row built at adapter position 1 must finish the screen at once and store
        // TimeBlock_0 as 08:00-20:00 with Enable true.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(time.isFinishing());
        CamTestUtil.settle();
        rec = CamTestUtil.httpGet(DID, "/Record/1/RecordScheduleV2");
        assertTrue(rec, rec.contains("<TimeBlock_0>08:00-20:00</TimeBlock_0>") && rec.contains("<Enable>true</Enable>"));
        // 格式化: 成功后关闭
        card.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(card::isFinishing));
    }

    /** 设备用高清码流连续录像; 关掉连续录像: 录像关闭, 不变成报警录像, 码流仍是高清 */
    @Test
    public void continuousRecordingOffKeepsTheHdStream() {
        // A first card screen switches the stream to hdsub; a second, fresh instance then has to
        // show continuous recording as on, read back from the camera.
        SettingRuishiCardInfoActivity first = Robolectric.buildActivity(SettingRuishiCardInfoActivity.class, new Intent()).setup().get();
        CamTestUtil.settle();
        first.findViewById(R.id.tv_quality).performClick();
        CamTestUtil.pickDialog(1);
        CamTestUtil.settle();
        SettingRuishiCardInfoActivity card = Robolectric.buildActivity(SettingRuishiCardInfoActivity.class, new Intent()).setup().get();
        ListView list = card.findViewById(R.id.lv_setting_system);
        SlipButton contin = list.getAdapter().getView(0, null, list).findViewById(R.id.sb_enable_contin);
        assertTrue(CamTestUtil.waitFor(contin::isSelect));
        // A lone ACTION_UP sent straight to onTouchEvent flips this switch, turning continuous
        // recording off.
        contin.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        CamTestUtil.settle();
        String rec = CamTestUtil.httpGet(DID, "/Record/1/RecordScheduleV2");
        // Turning continuous recording off must set Enable false and keep hdsub, and no
        // EventRecord may appear anywhere in the schedule.
        assertTrue(rec, rec.contains("<Enable>false</Enable>") && rec.contains("<StreamType>hdsub</StreamType>"));
        assertFalse(rec, rec.contains("EventRecord"));
    }
}
