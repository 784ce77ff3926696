/*
 * Covers the smart switch list reached from two home screens. The first test opens it with the
 * home screen's switch button, flips row 1 and reopens to see it on; the second starts from
 * openDevice, opens the list from the More dialog, renames switch 1, sets its on and off times,
 * saves, then reopens both the list and the switch to read name and times back. Each reopen builds
 * new activities, so every check reads state that came back from the panel.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.app.Activity;
import android.app.Dialog;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.midelin.R;
import com.tech.time.WheelView;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * 智能开关: 首页开关键打开列表(Host/GetSwitchInfo), 拨动一个开关发 Host/OpSwitch, 再打开列表时它是开的;
 * 点一个开关改名、选开关时刻保存 (Host/SetSwitchInfo), 再打开列表时是新名字, 再打开这个开关读回时刻
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSmartSwitchActivityTest {

    private static SettingSmartSwitchActivity openFromHome() {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        // DevType is passed as a decimal string of the type number.
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", "1");
        hmData.put("DevAlias", "Panel");
        MaB2cIndexNewActivity home = Robolectric.buildActivity(MaB2cIndexNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        // The switch button starts the list as an activity, captured from the home screen's
        // started intents.
        home.findViewById(R.id.btn_switch).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingSmartSwitchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingSmartSwitchActivity.class, intent).setup().get();
    }

    private static SlipButton switchOfRow(ListView lv, int s32Row) {
        // getView builds the row from the adapter, so rows need not be laid out on screen.
        View row = lv.getAdapter().getView(s32Row, null, lv);
        return row.findViewById(R.id.sbtn_switch);
    }

    @Test
    public void turnSwitchOnAndSeeItOnNextTime() throws InterruptedException {
        TestUtil.login();
        SettingSmartSwitchActivity act = openFromHome();
        ListView lv = act.findViewById(R.id.lv_list);
        // Footer views are excluded; row 1 needs at least two loaded switches.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= 2));
        SlipButton sbtn = switchOfRow(lv, 1);
        // An ACTION_UP touch at (0, 0) is the event used to flip the SlipButton.
        sbtn.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        SettingSmartSwitchActivity again = openFromHome();
        ListView lvAgain = again.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lvAgain.getAdapter().getCount() - lvAgain.getFooterViewsCount() >= 2));
        // The reloaded row 1 reports isSelect, so the switch came back on.
        assertTrue(switchOfRow(lvAgain, 1).isSelect());
    }

    /** 登录 demo 后主机首页 "更多" 里的开关键打开的开关列表, 等列出 2 个开关 */
    private static ListView openSwitches(MaNewB2cIndexNewActivity home) {
        home.findViewById(R.id.fra_more).performClick();
        // The switch button lives in the dialog the More frame opens, not on the home screen
        // itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch).performClick();
        // TestUtil.nextStarted supplies the intent the dialog's button started from the home
        // screen.
        SettingSmartSwitchActivity act = Robolectric.buildActivity(SettingSmartSwitchActivity.class, TestUtil.nextStarted(home)).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= 2));
        return lv;
    }

    @Test
    public void renamedSwitchKeepsItsNameAndTimes() {
        // The home screen is built from the intent openDevice returns for "demo" and its "Panel".
        MaNewB2cIndexNewActivity home = Robolectric.buildActivity(MaNewB2cIndexNewActivity.class,
                TestUtil.openDevice("demo", "demo123", "Panel")).setup().get();
        ListView lv = openSwitches(home);
        lv.performItemClick(null, 0, 0);
        SettingSingleSwitchActivity single = Robolectric.buildActivity(SettingSingleSwitchActivity.class,
                TestUtil.nextStarted((Activity) lv.getContext())).setup().get();
        ListView lvInfo = single.findViewById(R.id.lv_setting_system);
        // The row text doubles as the assertion message, so a failure shows what the row actually
        // held.
        assertTrue(TestUtil.rowText(lvInfo, 0), TestUtil.rowText(lvInfo, 0).contains("Switch 1"));   // 名称行 (回复的 Name)
        lvInfo.performItemClick(null, 0, 0);
        Intent edit = TestUtil.nextStarted(single);
        SettingEditParaActivity editor = Robolectric.buildActivity(SettingEditParaActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText("Porch light");   // 比原名 "Switch 1" 长
        editor.findViewById(R.id.btn_right).performClick();
        assertTrue(editor.isFinishing());   // 没有超出长度的提示
        // RESULT_OK is passed with the editor's data, so the single switch screen takes the new
        // name while staying open for the time edits.
        shadowOf(single).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Row 1 set to 7 and 5 is expected to read back as "07:05", each part padded to two
        // digits.
        pickTime(lvInfo, 1, 7, 5);     // 开的时刻
        pickTime(lvInfo, 2, 22, 40);   // 关的时刻
        // The right button saves name and both times together; the screen finishes once that is
        // done.
        single.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(single::isFinishing));

        // Reusing home opens a fresh list, so the new name is read back from the panel.
        ListView again = openSwitches(home);
        assertTrue(TestUtil.rowText(again, 0), TestUtil.rowText(again, 0).contains("Porch light"));
        again.performItemClick(null, 0, 0);
        ListView lvAgain = Robolectric.buildActivity(SettingSingleSwitchActivity.class,
                TestUtil.nextStarted((Activity) again.getContext())).setup().get().findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(lvAgain, 1), TestUtil.rowText(lvAgain, 1).contains("07:05"));
        assertTrue(TestUtil.rowText(lvAgain, 2), TestUtil.rowText(lvAgain, 2).contains("22:40"));
    }

    /** 点第 s32Row 行, 在时分滚轮上选 s32Hour:s32Minute, 确定 */
    private static void pickTime(ListView lv, int s32Row, int s32Hour, int s32Minute) {
        // The row click opens a dialog holding the hour and minute wheels.
        lv.performItemClick(null, s32Row, s32Row);
        // The latest dialog is the one this row click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_hour)).setCurrentItem(s32Hour);
        ((WheelView) dialog.findViewById(R.id.wv_min)).setCurrentItem(s32Minute);
        dialog.findViewById(R.id.btn_ok).performClick();
    }
}
