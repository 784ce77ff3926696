/*
 * Drives the PGM output screens against the panel: configuring output row 1 through its dialog and
 * reading it back, refusing an empty time in that dialog, and switching the first output on the
 * smart PGM screen and reading its state back. open() serves both screens, building whichever
 * activity class it is given and returning its lv_setting_system list.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PGM: 配置一路输出(时间, 事件, 分区, Host/SetPgm)后读回; 开关一路输出(Host/OpPgm)后读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingPgmActivityTest {

    private static ListView open(Class<? extends android.app.Activity> clazz) throws InterruptedException {
        ListView lv = Robolectric.buildActivity(clazz, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID))
                .setup().get().findViewById(R.id.lv_setting_system);
        // At least two rows are needed because the configure tests click row 1.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() >= 2));
        return lv;
    }

    @Test
    public void configurePgmOutput() throws InterruptedException {
        TestUtil.login();
        ListView lv = open(SettingPgmActivity.class);
        // Clicking row 1 opens an AlertDialog rather than a new activity, so the dialog is taken
        // from ShadowDialog.
        lv.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_time)).setText("25");
        ((Spinner) dialog.findViewById(R.id.spinner_event)).setSelection(2);
        ((CheckBox) dialog.findViewById(R.id.cb_area2)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success toast marks the save as finished; reopening before it could read the old
        // settings.
        assertTrue(TestUtil.waitFor(() -> lv.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // A fresh activity reloads from the panel, so the values checked below come back from the
        // device rather than from the dialog just closed.
        ListView again = open(SettingPgmActivity.class);
        again.performItemClick(null, 1, 1);
        AlertDialog dialogAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("25", ((EditText) dialogAgain.findViewById(R.id.et_time)).getText().toString());
        assertTrue(((CheckBox) dialogAgain.findViewById(R.id.cb_area2)).isChecked());
    }

    /** 时间清空后按确定: 提示格式错误, 对话框留着 (不发送, 不崩溃) */
    @Test
    public void emptyPgmTimeIsRefused() throws InterruptedException {
        TestUtil.login();
        ListView lv = open(SettingPgmActivity.class);
        lv.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_time)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Checked right after the click with no wait: the empty time is refused at once, before
        // any reply from the panel.
        assertEquals(lv.getContext().getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
        // The dialog stays open so the time can be corrected.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void switchPgmOutputOn() throws InterruptedException {
        TestUtil.login();
        ListView lv = open(SettingSmartPgmActivity.class);
        SlipButton sbtn = lv.getAdapter().getView(0, null, lv).findViewById(R.id.sbtn_switch);
        // An ACTION_UP event at (0, 0) with zero times is the touch used to flip row 0's
        // SlipButton.
        sbtn.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestUtil.waitFor(() -> lv.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView again = open(SettingSmartPgmActivity.class);
        // isSelect being true on the reloaded row shows the output came back switched on.
        assertTrue(((SlipButton) again.getAdapter().getView(0, null, again).findViewById(R.id.sbtn_switch)).isSelect());
    }
}
