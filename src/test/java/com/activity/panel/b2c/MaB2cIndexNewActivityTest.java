/*
 * Switches the panel's arm state from the home screen. open logs in and builds the screen with
 * IT_HMDATA, whose AlarmState sets the status shown at start. One test arms, expects the armed
 * label and a success toast, then disarms. The other starts armed, presses stay, and expects a
 * fail toast with the label unchanged.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 面板首页: 布防/留守/撤防经 Host/SetAlarmStatus 发到面板替身, 面板确认后界面切换 */
@RunWith(RobolectricTestRunner.class)
public class MaB2cIndexNewActivityTest {

    /**
     * As the two tests assert, AlarmState "1" starts the screen disarmed and "3" starts it armed.
     */
    private MaB2cIndexNewActivity open(String strAlarmState) {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", strAlarmState);
        hmData.put("DevAlias", "Panel");
        return Robolectric.buildActivity(MaB2cIndexNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
    }

    /**
     * The wait's result is not asserted. The assertEquals after each call reports a wrong text
     * instead.
     */
    private void waitForText(TextView tv, String strText) throws InterruptedException {
        TestUtil.waitFor(() -> strText.equals(tv.getText().toString()));
    }

    @Test
    public void armThenDisarmFromPanelHome() throws InterruptedException {
        MaB2cIndexNewActivity act = open("1");
        TextView tvDefense = act.findViewById(R.id.tv_defense);
        assertEquals(act.getString(R.string.all_status_disarm), tvDefense.getText().toString());

        act.findViewById(R.id.ll_leaveDefense).performClick();
        waitForText(tvDefense, act.getString(R.string.all_status_arm));
        assertEquals(act.getString(R.string.all_status_arm), tvDefense.getText().toString());
        // The toast is read after the label changed, so it belongs to the arm command.
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        act.findViewById(R.id.ll_cancelDefense).performClick();
        waitForText(tvDefense, act.getString(R.string.all_status_disarm));
        assertEquals(act.getString(R.string.all_status_disarm), tvDefense.getText().toString());
    }

    @Test
    public void stayIsRefusedWhileArmed() {
        // Only the main looper is idled, with no wait, so the fail toast and the unchanged label
        // must be there once the click's work has run.
        MaB2cIndexNewActivity act = open("3");
        act.findViewById(R.id.ll_stayDefense).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(act.getString(R.string.all_status_arm),
                ((TextView) act.findViewById(R.id.tv_defense)).getText().toString());
    }
}
