/*
 * Drives panel talkback under Robolectric, starting from the panel home. It logs in, sets the
 * controlled device and opens the home screen with a device map. It then goes through the More
 * dialog to the talkback button and builds the talkback activity from the intent that click
 * started. The first press of the talk button must show the open-success toast and the open state
 * text. A second press must return the state text to the touch-to-talk prompt. TestUtil.idle runs
 * after each press so pending work lands before the checks.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaHostTalkbackActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 与主机对讲: GSM-6D 首页 -> 更多 -> 对讲, 按一下开始对讲, 再按一下结束 */
@RunWith(RobolectricTestRunner.class)
public class MaHostTalkbackActivityTest {

    @Test
    public void talkToPanel() {
        TestUtil.login();
        // The controlled device is set before any activity is built and matches the DevId put in
        // the map below.
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        // DevType goes into the map as the decimal string of the long, not as a Long object.
        hmData.put("DevType", String.valueOf(0x6D000000L));
        hmData.put("DevAlias", "6D");
        MaGsm6DPanelActivity home = Robolectric.buildActivity(MaGsm6DPanelActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_talkback).performClick();
        // The talkback button in the More dialog only starts an activity. The test builds that
        // activity itself from this captured intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MaHostTalkbackActivity.class.getName(), intent.getComponent().getClassName());

        MaHostTalkbackActivity act = Robolectric.buildActivity(MaHostTalkbackActivity.class, intent).setup().get();
        // The same state view is read after both presses, so each check sees the text left by the
        // press just before it.
        TextView tvState = act.findViewById(R.id.tv_talkback_state);
        act.findViewById(R.id.btn_talkback).performClick();
        TestUtil.idle();
        assertEquals(act.getString(R.string.video_open_talkback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(act.getString(R.string.video_talkback_open), tvState.getText().toString());
        act.findViewById(R.id.btn_talkback).performClick();
        TestUtil.idle();
        assertEquals(act.getString(R.string.video_touch_talk), tvState.getText().toString());
    }
}
