/*
 * Covers the smart remote screens after a smart login before each test. The hub's switch button
 * must open the switch screen with exactly one sub-device. A key learned from the add row must
 * appear and send with a success toast. A switch task and an IR key rule must each be added
 * through their dialog after a local validation toast. sendIr pushes raw commands through the
 * app's network layer to prepare the IR device and key the rule test needs. Each list test counts
 * rows first and expects exactly one more row after confirming.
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

import com.bean.RspIrStyLstInfo;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 智能遥控器: 主页按端点列表打开开关; 红外按键学码、发送; 开关定时任务的添加 */
@RunWith(RobolectricTestRunner.class)
public class SmartRemoteTest {

    @Before
    public void setUp() {
        // Every test here needs the smart account logged in before any screen is built.
        TestUtil.loginSmart();
    }

    @Test
    public void hubOpensTheSwitchesOfItsEndpointList() {
        MaSmartRemoteActivity hub = Robolectric.buildActivity(MaSmartRemoteActivity.class,
                TestUtil.devIntent(MaSmartRemoteActivity.class, TestUtil.REMOTE_ID)).setup().get();
        // The intent is whatever the switch button starts, as returned by
        // TestUtil.clickUntilStarted.
        Intent next = TestUtil.clickUntilStarted(hub, R.id.ibtn_switch);
        assertEquals(MaSmartRemoteSubSwitchActivity.class.getName(), next.getComponent().getClassName());
        // SUB_DEVS carries the endpoint list passed to the switch screen; exactly one entry is
        // expected.
        assertEquals(1, ((List<?>) next.getSerializableExtra("SUB_DEVS")).size());
    }

    @Test
    public void learnedKeyIsListedAndSent() {
        // The sub-device info bean carries index 3 and name "TV" into the key screen along with
        // sub-device "-2" of the remote.
        RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean dev = new RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean();
        dev.setIndex(3);
        dev.setName("TV");
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.REMOTE_ID)
                .putExtra("SUB_DEV_ID", TestUtil.REMOTE_ID + "-2").putExtra("SUB_DEV_INFO", dev);
        MaSmartRemoteSubRemoteInfoActivity info = Robolectric.buildActivity(MaSmartRemoteSubRemoteInfoActivity.class, intent).setup().get();
        ListView lvKeys = info.findViewById(R.id.lv_keys);
        // Waiting for a non-empty list means at least the trailing add row is present before the
        // count is taken.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvKeys) > 0));
        int s32Before = TestUtil.count(lvKeys);

        // 最后一行是"添加": 输入名字开始学码
        shadowOf(lvKeys).performItemClick(s32Before - 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's custom view is cast directly to EditText, so the add dialog's view must be
        // the name field itself.
        EditText etName = (EditText) shadowOf(dialog).getView();
        etName.setText("Power");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Learning must add exactly one row; extra or missing rows fail the wait.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvKeys) == s32Before + 1));

        ShadowToast.reset();
        // Position s32Before - 1 held the add row before learning. The test expects the new key
        // there now, with add moved down by one: with 3 rows (two keys and add), add is at 2;
        // after learning there are 4 and the new key is at 2.
        shadowOf(lvKeys).performItemClick(s32Before - 1);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchTaskIsAddedFromTheDialog() {
        // Sub-device "-1" of the remote is the switch endpoint used by the task screen.
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.REMOTE_ID).putExtra("SUB_DEV_ID", TestUtil.REMOTE_ID + "-1");
        MaSmartRemoteSubSwitchTaskActivity tasks = Robolectric.buildActivity(MaSmartRemoteSubSwitchTaskActivity.class, intent).setup().get();
        ListView lvTasks = tasks.findViewById(R.id.lv_tasks);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvTasks) > 0));
        int s32Before = TestUtil.count(lvTasks);

        shadowOf(lvTasks).performItemClick(s32Before - 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Reset after the dialog opens, so only the confirm click's toast is checked.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checked without waiting, so the empty-switch check must run on the click itself before
        // anything is sent.
        assertEquals("请选择开关", ShadowToast.getTextOfLatestToast());

        ((android.widget.Spinner) dialog.findViewById(R.id.spinner_remote_switch)).setSelection(1);
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_mon)).setChecked(true);
        // Lets queued main-looper work, such as selection callbacks, run before the dialog reads
        // its fields on confirm.
        TestUtil.idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvTasks) == s32Before + 1));
    }

    /** 经应用的网络层向遥控器发一条信封命令 (准备红外设备和按键) */
    private static void sendIr(int s32Type, String strCmd, String strArg) throws Exception {
        org.json.JSONObject data = new org.json.JSONObject().put("Type", s32Type).put(strCmd, new org.json.JSONObject(strArg));
        org.json.JSONObject req = new org.json.JSONObject().put("Id", TestUtil.REMOTE_ID).put("Data", new org.json.JSONArray().put(data));
        com.seldeto.manage.NetManage.getSingleton().reqJson(req.toString().getBytes());
    }

    @Test
    public void irKeyRuleIsAddedForALearnedKey() throws Exception {
        // Creates an IR device named "Fan", then a key "On" at index 1, so the rule dialog has a
        // device and key to choose.
        sendIr(0x02100011, "CmdIrStyNew", "{\"Type\":1,\"Name\":\"Fan\"}");
        sendIr(0x02100014, "CmdIrStyKey", "{\"Index\":1,\"Name\":\"On\"}");
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.REMOTE_ID).putExtra("SUB_DEV_ID", TestUtil.REMOTE_ID + "-2");
        MaSmartRemoteSubRemoteKeyRuleActivity rules = Robolectric.buildActivity(MaSmartRemoteSubRemoteKeyRuleActivity.class, intent).setup().get();
        ListView lvRules = rules.findViewById(R.id.lv_rules);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRules) > 0));
        int s32Before = TestUtil.count(lvRules);
        shadowOf(lvRules).performItemClick(s32Before - 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请选择遥控器", ShadowToast.getTextOfLatestToast());

        // 选设备后取它的按键, 再选按键、填延时
        android.view.ViewGroup form = (android.view.ViewGroup) shadowOf(dialog).getView();
        ((android.widget.Spinner) form.getChildAt(0)).setSelection(1);
        android.widget.Spinner spKey = (android.widget.Spinner) form.getChildAt(1);
        // The key spinner is filled only after a device is chosen; more than one entry is needed
        // so position 1 exists.
        assertTrue(TestUtil.waitFor(() -> spKey.getAdapter().getCount() > 1));
        spKey.setSelection(1);
        ((EditText) form.getChildAt(2)).setText("30");
        TestUtil.idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRules) == s32Before + 1));
        // The new rule is expected at the index that held the add row before the add, and its text
        // must include the 30 entered as delay.
        assertTrue(TestUtil.rowText(lvRules, s32Before - 1).contains("30"));
    }
}
