/*
 * Runs the home screen that takes its device through IT_HMDATA. The first test arms with the
 * leave-defense control and waits for the success toast. It then pauses and resumes the same
 * activity and expects both the status label and the info text to read armed. The second test uses
 * another device type and sends an emergency alarm through the more dialog and a confirm dialog.
 * It expects the success toast.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Max/GSM-4 面板首页: 按分区布防(Host/SetArea), 回到首页时 Host/GetArea 读出该分区已布防 */
@RunWith(RobolectricTestRunner.class)
public class MaB2cIndex7688NewActivityTest {

    @Test
    public void armSelectedAreaAndReadItBack() throws InterruptedException {
        TestUtil.login();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        // DevType is passed as the decimal text of the long value, not as a number.
        hmData.put("DevType", String.valueOf(0x26000000L));
        hmData.put("DevAlias", "Max");
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<MaB2cIndex7688NewActivity> controller = Robolectric.buildActivity(
                MaB2cIndex7688NewActivity.class, new Intent().putExtra("IT_HMDATA", hmData)).setup();
        MaB2cIndex7688NewActivity act = controller.get();
        TextView tvDefense = act.findViewById(R.id.tv_defense);

        act.findViewById(R.id.ll_leaveDefense).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // Resuming is what brings a fresh area status. The label must change to armed without a
        // new activity being built.
        controller.pause().resume();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));
        assertEquals(act.getString(R.string.alarm_info_arm), ((TextView) act.findViewById(R.id.tv_defense_info)).getText().toString());
    }

    /** GSM-4A 面板: 更多 -> 一键报警, 确认 (Host/EmergencyAlarm); 主机回复成功即提示成功, 而不是等到超时 */
    @Test
    public void sosOnGsm4PanelShowsSuccess() throws InterruptedException {
        TestUtil.login();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x4A000000L));
        hmData.put("DevAlias", "GSM 4A");
        MaB2cIndex7688NewActivity act = Robolectric.buildActivity(MaB2cIndex7688NewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        act.findViewById(R.id.btn_more).performClick();
        // Each dialog is looked up as the latest one shown. The more dialog must be open before
        // the SOS click, and the confirm dialog before the positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends on any toast, and the next line then checks its text. A failure toast
        // therefore fails at once instead of the wait running out.
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }
}
