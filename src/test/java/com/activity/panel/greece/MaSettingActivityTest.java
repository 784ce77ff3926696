/*
 * Reaches the panel settings page through the index settings menu, whose last row starts
 * MaSettingActivity. Two confirmed commands are then exercised. Accepting the SOS confirmation
 * must end in the control-success toast. The reboot dialog must carry the reboot-check message,
 * and accepting it must make the page finish. Both outcomes are polled, because replies arrive
 * asynchronously.
 */
package com.activity.panel.greece;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 主机设置菜单的"版本"行: 紧急报警(Host/EmergencyAlarm)和重启主机(Host/Reset), 确认后发出, 成功后提示 */
@RunWith(RobolectricTestRunner.class)
public class MaSettingActivityTest {

    @Test
    public void sosThenRebootPanel() throws InterruptedException {
        TestUtil.login();
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        MaB2cIndexSettingActivity menu = Robolectric.buildActivity(MaB2cIndexSettingActivity.class, intent).setup().get();
        ListView lvMenu = menu.findViewById(R.id.lv_setting_system);
        // The target row is found from the adapter count, so it stays the last row even if rows
        // are added above it. The id passed is 0.
        lvMenu.performItemClick(null, lvMenu.getAdapter().getCount() - 1, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaSettingActivity.class.getName(), next.getComponent().getClassName());
        MaSettingActivity act = Robolectric.buildActivity(MaSettingActivity.class, next).setup().get();

        act.findViewById(R.id.layout_sos).performClick();
        // The latest alert dialog is the one the SOS row just opened, and its positive button
        // sends the command.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        act.findViewById(R.id.layout_reboot).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message check proves this dialog belongs to the reboot row and is not left over from
        // SOS.
        assertEquals(act.getString(R.string.setting_reboot_check), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful reboot shows as the page finishing rather than as a toast.
        assertTrue(TestUtil.waitFor(act::isFinishing));
    }
}
