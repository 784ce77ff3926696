/*
 * Sets the clock, NTP, image flip and on-screen text through the settings menu screens. Each
 * change is saved with the screen's own button and the stored value is read back from the camera.
 * Every screen here gets menuIntent, and the tests first wait for a set number of rows, which
 * shows the screen has read the camera before any change. Dialog contents are found by walking the
 * view tree with find, and the last test uses a device ID other than the logged-in one.
 */
package com.dorrifen.activity;

import static com.dorrifen.CamTestUtil.DID;
import static com.dorrifen.CamTestUtil.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dorrifen.CamTestUtil;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 设置菜单的时间与图像: 系统时间、NTP、镜像翻转、OSD; 改动由摄像机替身读回 */
@RunWith(RobolectricTestRunner.class)
public class RuishiImageTimeTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
        CamTestUtil.loginCamera(DID, PWD);
    }

    private static Intent menuIntent() {
        return new Intent().putExtra("IT_DEV_ID", DID).putExtra("IT_DEV_DID", DID);
    }

    @Test
    public void clockAndNtp() {
        SettingRuishiSysTimeActivity time = Robolectric.buildActivity(SettingRuishiSysTimeActivity.class, menuIntent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(time) == 3));
        assertTrue(CamTestUtil.rowText(time, 0).contains("YYYYMMDD"));
        CamTestUtil.clickItem(time, 0);
        // Choice index 2 of the format list reads back as DDMMYYYY.
        CamTestUtil.pick(time, 2);
        CamTestUtil.clickItem(time, 2);   // 时间选择器: 年份改为 2031
        Dialog picker = ShadowDialog.getLatestDialog();
        // find returns the first NumberPicker in a depth-first walk, which this test takes to be
        // the year.
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(2031);
        // The first Button in the same walk confirms the picker before the screen's own save.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        time.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(time::isFinishing));
        String clock = CamTestUtil.httpGet(DID, "/System/Time");
        // SystemTime only has to start with the chosen year; the rest of the time is not checked.
        assertTrue(clock, clock.contains("<DateTimeFormat>DDMMYYYY</DateTimeFormat>") && clock.contains("<SystemTime>2031"));

        SettingRuishiNetTimeActivity ntp = Robolectric.buildActivity(SettingRuishiNetTimeActivity.class, menuIntent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(ntp) == 4));
        assertTrue(CamTestUtil.rowText(ntp, 1).contains("pool.ntp.org"));
        assertTrue(CamTestUtil.rowText(ntp, 2).contains("CST8"));   // 出厂 CST-8
        CamTestUtil.clickItem(ntp, 1);
        CamTestUtil.pick(ntp, 2);
        CamTestUtil.clickItem(ntp, 2);
        // Server index 2 and zone index 9 are read back below as the stored server name and JST-9.
        CamTestUtil.pick(ntp, 9);
        ntp.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(ntp::isFinishing));
        String cfg = CamTestUtil.httpGet(DID, "/System/NTP");
        assertTrue(cfg, cfg.contains("<ServerName>time.nist.gov</ServerName>") && cfg.contains("<TimeZone>JST-9</TimeZone>"));
    }

    @Test
    public void mirrorAndOsd() {
        SettingRuishiVideoScreenActivity mirror = Robolectric.buildActivity(SettingRuishiVideoScreenActivity.class, menuIntent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(mirror) == 1));
        assertTrue(CamTestUtil.rowText(mirror, 0).contains("Off"));
        CamTestUtil.clickItem(mirror, 0);
        // Choice index 2 reads back as Flip and mirror.
        CamTestUtil.pick(mirror, 2);
        mirror.findViewById(R.id.btn_right).performClick();
        assertTrue(CamTestUtil.waitFor(mirror::isFinishing));
        // A second screen reads the setting again from the camera, so the check sees the stored
        // value rather than the first screen's state.
        SettingRuishiVideoScreenActivity again = Robolectric.buildActivity(SettingRuishiVideoScreenActivity.class, menuIntent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(again) == 1));
        assertTrue(CamTestUtil.rowText(again, 0).contains("Flip and mirror"));

        MaSettingOSDRuiShiActivity osd = Robolectric.buildActivity(MaSettingOSDRuiShiActivity.class, menuIntent()).setup().get();
        assertTrue(CamTestUtil.waitFor(() -> CamTestUtil.rowCount(osd) == 3));
        assertTrue(CamTestUtil.rowText(osd, 0).contains("CH1"));
        CamTestUtil.clickItem(osd, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Garden");
        // Both clicks are needed: tv_sure confirms the name in the dialog, then tv_save saves, and
        // the name is read back only after that.
        edit.findViewById(R.id.tv_sure).performClick();
        osd.findViewById(R.id.tv_save).performClick();
        assertTrue(CamTestUtil.waitFor(osd::isFinishing));
        assertTrue(CamTestUtil.httpGet(DID, "/Pictures/1/OSD").contains("<Name>Garden</Name>"));
    }

    /** 离开 OSD 界面后, 它的画面不再收摄像机的视频 */
    @Test
    public void osdReleasesItsVideoOnLeaving() {
        ActivityController<MaSettingOSDRuiShiActivity> ctl = Robolectric.buildActivity(MaSettingOSDRuiShiActivity.class, menuIntent()).setup();
        assertTrue(CamTestUtil.videoStopsOnLeaving(ctl));
    }

    /** 摄像机没回 OSD 时拖动时间标签: 界面不崩溃, 标签留在原处 */
    @Test
    public void osdLabelDragBeforeTheCameraAnswers() {
        // setUp logs in only DID, so this ID has no camera reply behind it.
        Intent unknown = new Intent().putExtra("IT_DEV_ID", "RSCAM-000999");
        MaSettingOSDRuiShiActivity osd = Robolectric.buildActivity(MaSettingOSDRuiShiActivity.class, unknown).setup().get();
        CamTestUtil.settle();
        View time = osd.findViewById(R.id.tv_time);
        time.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 300, 0));
        // getX stays 0 after a single ACTION_MOVE at (300, 300) with no ACTION_DOWN before it.
        assertEquals(0f, time.getX(), 0f);
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first view of
     * the given type, or null if the tree has none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
