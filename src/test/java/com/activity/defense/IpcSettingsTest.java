/*
 * Tests IPC settings screens, each opened with the camera id under IT_DEV_ID after setUp logs in
 * and points NetManage at the same camera. open builds the activity and waits for an expected row
 * count; the activity comes back through a one-element array because the method's return value is
 * the list. editRowSaveReadBack clicks a row, answers the edit screen with an IT_PARA result and
 * saves with the right title button. It then checks the success toast and reopens the screen to
 * find the expected text. The switch and TF-card tests follow the same save-then-reopen pattern,
 * using a touch toggle or a long-press dialog.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.view.SlipButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** IPC 设置 (二进制参数): 有线网络, Wi-Fi, 移动侦测开关, TF 卡信息与格式化 */
@RunWith(RobolectricTestRunner.class)
public class IpcSettingsTest {

    @Before
    public void setUp() {
        TestUtil.login();
        // NetManage's singleton device id is set before any screen is built, and each test builds
        // its screens after this.
        NetManage.getSingleton().setDeviceId(TestUtil.CAMERA_ID);
    }

    private static ListView open(Class<? extends Activity> cls, int s32Rows, Activity[] out) {
        Activity act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // Waiting for an exact count, for example 7 rows on the wired network screen, holds until
        // the parameters have loaded; the assert fails if waitFor returns false.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        out[0] = act;
        return lv;
    }

    private static void expectSuccess(Activity act) {
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    private static void editRowSaveReadBack(Class<? extends Activity> cls, int s32Rows, int row, String para, String expect) {
        Activity[] act = new Activity[1];
        ListView lv = open(cls, s32Rows, act);
        shadowOf(lv).performItemClick(row);
        Intent edit = shadowOf(act[0]).getNextStartedActivity();
        shadowOf(act[0]).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", para));
        // Clearing toasts first means expectSuccess only sees the toast from this save, not one
        // left by an earlier step.
        ShadowToast.reset();
        act[0].findViewById(R.id.btn_right).performClick();
        expectSuccess(act[0]);

        // Reopening builds a new activity and overwrites act[0], so the row text comes from a
        // fresh read rather than from the edited screen.
        ListView again = open(cls, s32Rows, act);
        assertTrue(TestUtil.rowText(again, row), TestUtil.rowText(again, row).contains(expect));
    }

    @Test
    public void wiredIpIsSaved() {
        // The part of IT_PARA after the bar is the new value, and row 1 of the seven rows must
        // show it after reopening.
        editRowSaveReadBack(MaSettingIpcNetActivity.class, 7, 1, "STR,17|192.168.9.9", "192.168.9.9");
    }

    @Test
    public void wifiSsidIsSaved() {
        editRowSaveReadBack(MaSettingIpcWifiNetActivity.class, 3, 0, "STR,32|CamNet", "CamNet");
    }

    private static SlipButton findSwitch(View view) {
        // Depth-first search that returns the first SlipButton in child order, or null when the
        // subtree holds none.
        if (view instanceof SlipButton) {
            return (SlipButton) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain view, which
        // has no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SlipButton button = findSwitch(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void motionDetectionIsSwitchedOn() {
        Activity[] act = new Activity[1];
        ListView lv = open(MaSettingIpcCameraVdaActivity.class, 1, act);
        SlipButton button = findSwitch(lv.getAdapter().getView(0, null, lv));
        // The switch must start off so that the touch pair below is seen turning it on.
        assertFalse(button.isSelect());
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(button.isSelect());
        ShadowToast.reset();
        act[0].findViewById(R.id.btn_right).performClick();
        expectSuccess(act[0]);

        ListView again = open(MaSettingIpcCameraVdaActivity.class, 1, act);
        assertTrue(findSwitch(again.getAdapter().getView(0, null, again)).isSelect());

        // 不动开关再保存: 仍是开
        ShadowToast.reset();
        // act[0] now holds the activity opened for the read-back, so this save sends its loaded
        // state without touching the switch.
        act[0].findViewById(R.id.btn_right).performClick();
        expectSuccess(act[0]);
        ListView third = open(MaSettingIpcCameraVdaActivity.class, 1, act);
        assertTrue(findSwitch(third.getAdapter().getView(0, null, third)).isSelect());
    }

    @Test
    public void tfCardIsFormatted() {
        Activity[] act = new Activity[1];
        ListView lv = open(MaSettingIpcTfCardInfoActivity.class, 2, act);   // 表头 + 一张卡
        // Before formatting, card row 1 must contain 24576.
        assertTrue(TestUtil.rowText(lv, 1), TestUtil.rowText(lv, 1).contains("24576"));
        // The listener is called directly for position 1 and must return true, showing it handled
        // the press and opened the confirm dialog.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work from the format is run before the screen is reopened.
        TestUtil.idle();

        ListView again = open(MaSettingIpcTfCardInfoActivity.class, 2, act);
        // Row 1 is polled rather than checked once, and must come to contain 32768|32768.
        assertTrue(TestUtil.waitFor(() -> TestUtil.rowText(again, 1).contains("32768|32768")));
    }
}
