/*
 * Tests the smart switch screens of the remote over a live connection. The delay-rule test expects
 * the dialog to refuse an empty delay with a toast. It then expects a filled rule to add exactly
 * one row, read back from the remote, that shows the delay and the open action. closeThenSwitch
 * destroys a rule or learning screen, sends a switch command straight through the network layer
 * and checks no toast appears. The hub test only checks which endpoint the meter button opens and
 * that the metering screen sets up.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.midelin.R;
import com.seldeto.manage.NetManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 智能开关延时规则: 没填延时不发送; 填好后加一条 (开关1, 打开, 45 秒), 列表由遥控器读回. 计量: 主页打开计量端点. 关掉的规则页、学习页不再处理回复 */
@RunWith(RobolectricTestRunner.class)
public class SmartSwitchRuleTest {

    @Test
    public void delayRuleIsAdded() {
        TestUtil.loginSmart();
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.REMOTE_ID).putExtra("SUB_DEV_ID", TestUtil.REMOTE_ID + "-1");
        // Sub-device "-1" of the remote is the switch whose delay rules are listed.
        MaSmartRemoteSubSwitchRuleActivity rules = Robolectric.buildActivity(MaSmartRemoteSubSwitchRuleActivity.class, intent).setup().get();
        ListView lvRules = rules.findViewById(R.id.lv_rules);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRules) > 0));
        int s32Before = TestUtil.count(lvRules);

        shadowOf(lvRules).performItemClick(s32Before - 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_switch)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinner_switch_ctrl)).setSelection(2);
        // Runs queued main-looper work so the spinner selections are in effect before confirm.
        TestUtil.idle();
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Asserted without waiting: with switch and action chosen but no delay, the click itself
        // must refuse with this toast.
        assertEquals("请输入控制延时时间", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_delay)).setText("45");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRules) == s32Before + 1));
        String row = TestUtil.rowText(lvRules, s32Before - 1);
        // The row must contain both the 45-second delay and the open action text chosen by spinner
        // position 2.
        assertTrue(row, row.contains("45") && row.contains(rules.getString(R.string.scene_dev_ctrl_type_open)));
    }

    @Test
    public void closedScreensLeaveRepliesAlone() throws Exception {
        TestUtil.loginSmart();
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.REMOTE_ID).putExtra("SUB_DEV_ID", TestUtil.REMOTE_ID + "-1");
        closeThenSwitch(Robolectric.buildActivity(MaSmartRemoteSubSwitchRuleActivity.class, intent));
        // Both the rule screen and the learning screen are checked with the same intent, one after
        // the other.
        closeThenSwitch(Robolectric.buildActivity(MaSmartRemoteSubRemoteActivity.class, intent));   // 学习页
    }

    /** 界面关掉后遥控器答一条开关控制 (Type 0x80000000): 没有界面再提示 */
    private static void closeThenSwitch(ActivityController<?> controller) throws Exception {
        // Runs the full create-to-destroy lifecycle, so any reply handling left registered by the
        // screen would still fire after it is gone.
        controller.setup().pause().stop().destroy();
        ShadowToast.reset();
        JSONObject ctrl = new JSONObject().put("Type", 1).put("CmdEpCtOnf", new JSONObject().put("Ep", TestUtil.REMOTE_ID + "-1").put("Arg", true));
        // Sends {"Id": REMOTE_ID, "Data": [ctrl]} directly, the same envelope sendIr builds in the
        // remote test.
        NetManage.getSingleton().reqJson(new JSONObject().put("Id", TestUtil.REMOTE_ID).put("Data", new JSONArray().put(ctrl)).toString().getBytes());
        // A real-time sleep is used because the reply comes in over the network rather than
        // through the main looper; idle then runs whatever the reply posted, so a zero toast count
        // means no closed screen reacted.
        Thread.sleep(300);   // 替身几毫秒内就回复
        TestUtil.idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void hubOpensTheMeterEndpoint() {
        TestUtil.loginSmart();
        MaSmartRemoteActivity hub = Robolectric.buildActivity(MaSmartRemoteActivity.class,
                TestUtil.devIntent(MaSmartRemoteActivity.class, TestUtil.REMOTE_ID)).setup().get();
        Intent next = TestUtil.clickUntilStarted(hub, R.id.ibtn_calculate);
        assertEquals(MaSmartRemoteMeteringActivity.class.getName(), next.getComponent().getClassName());
        // The meter button must open sub-device "-3" of the remote.
        assertEquals(TestUtil.REMOTE_ID + "-3", next.getStringExtra("SUB_DEV_ID"));
        // Only setup is run, so the metering screen just has to start without throwing.
        Robolectric.buildActivity(MaSmartRemoteMeteringActivity.class, next).setup();
    }
}
