/*
 * Edits two camera channel pages, saves each one, and then opens a new instance to check the
 * values came back. open waits until a given TextView has text, the sign that the page loaded its
 * values. pick chooses an item in the latest list dialog and runs pending tasks.
 * saveAndExpectSuccess presses save and requires the success toast. setUp logs in before each
 * test.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 通道设置: OSD (通道名, 时间格式) 与日夜切换 (模式, 阈值), 保存后再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class ChannelVideoSettingsTest {

    @Before
    public void setUp() {
        TestUtil.login();
    }

    /**
     * s32WaitView must be a view filled only after the read returns, so the test edits only once
     * loading has finished.
     */
    private static <T extends Activity> T open(Class<T> cls, int s32WaitView) {
        T act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID)).setup().get();
        TextView tv = act.findViewById(s32WaitView);
        assertTrue(TestUtil.waitFor(() -> tv.getText().length() > 0));
        return act;
    }

    private static void saveAndExpectSuccess(Activity act) {
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        // Requiring the success text means a failure toast, which would still end the wait, fails
        // the test.
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    private static void pick(int s32Item) {
        // Clicks the item in the most recent AlertDialog; idle lets the work its listener posts
        // run before the next step.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(s32Item);
        TestUtil.idle();
    }

    @Test
    public void osdNameAndTimeFormatAreSaved() {
        SettingChannelInfoActivity act = open(SettingChannelInfoActivity.class, R.id.tv_time_form);
        ((EditText) act.findViewById(R.id.tv_ch_name)).setText("Gate");
        act.findViewById(R.id.tv_time_form).performClick();
        // Item 2 of the time-format list, read back later as "DD-MM-YYYY hh:mm:ss".
        pick(2);
        saveAndExpectSuccess(act);

        // A new instance reads from the device, so the name and format are checked after the save
        // round trip.
        SettingChannelInfoActivity again = open(SettingChannelInfoActivity.class, R.id.tv_time_form);
        assertEquals("Gate", ((EditText) again.findViewById(R.id.tv_ch_name)).getText().toString());
        assertEquals("DD-MM-YYYY hh:mm:ss", ((TextView) again.findViewById(R.id.tv_time_form)).getText().toString());
    }

    @Test
    public void dayNightModeAndBrightnessAreSaved() {
        SettingLightingActivity act = open(SettingLightingActivity.class, R.id.tv_light_mode);
        act.findViewById(R.id.light_mode).performClick();
        pick(3);   // 按视频亮度
        ((EditText) act.findViewById(R.id.edt_lighting_gray)).setText("75");
        saveAndExpectSuccess(act);

        SettingLightingActivity again = open(SettingLightingActivity.class, R.id.tv_light_mode);
        // Item 3 picked above must read back as "Video brightness", and the threshold as the 75
        // typed in.
        assertEquals("Video brightness", ((TextView) again.findViewById(R.id.tv_light_mode)).getText().toString());
        assertEquals("75", ((EditText) again.findViewById(R.id.edt_lighting_gray)).getText().toString());
    }
}
