/*
 * Tests the alarm panel pages. Panel home pages are opened either through the device page after
 * login or straight from a built intent. Tests wait for the panel to confirm arm, disarm and SOS
 * actions, check that the device page row follows the pushed state, and read back the day's alarm
 * log. Other tests check the date-picker search on the panel and NB pages, the 4G panel's log
 * after a one-key arm request, and NB arming from both the icon and the menu. Each test destroys
 * its controllers before the assertions, so a failed assertion does not leave activities running.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.PushService;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.xml.XmlDevice;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 报警主机首页: 布撤防经面板回复成功后显示新状态, 设备页随状态推送更新, 再打开时显示布防, 报警记录页列出当天的布撤防和
 * 紧急报警, 按日期查报警记录 (日期滚轮); 4G 主机列出当天的布撤防记录; NB 设备一键布防后图标为布防且日志有这次布防
 */
@RunWith(RobolectricTestRunner.class)
public class PanelActivitiesTest {

    /** 设备列表给面板首页的 IT_HMDATA: 种子账号 demo 的主机, 类型决定打开哪个首页 */
    private static Intent panelIntent(long s64Type) {
        // The map is passed as a Serializable extra; DevType is the decimal string of the given
        // type value, which decides the page's behaviour.
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevAlias", "Panel");
        hmData.put("DevType", String.valueOf(s64Type));
        hmData.put("AlarmState", "0");
        return new Intent().putExtra("IT_HMDATA", hmData);
    }

    /** 面板首页上按一个布撤防键, 等面板确认后首页显示 s32State */
    private static void press(Activity home, int s32Id, int s32State) {
        home.findViewById(s32Id).performClick();
        TextView tvDefense = home.findViewById(R.id.tv_defense);
        // The label is compared with the resource string on every check, so press returns only
        // once the panel's reply has changed the shown state.
        assertTrue(TestUtil.waitFor(() -> home.getString(s32State).equals(tvDefense.getText().toString())));
    }

    @Test
    public void alarmRecordsAreSearchedByDate() {
        ActivityController<MaNewB2cIndexNewActivity> controller = Robolectric.buildActivity(MaNewB2cIndexNewActivity.class,
                TestUtil.openDevice("demo", "demo123", "Panel")).setup();
        MaNewB2cIndexNewActivity panel = controller.get();
        panel.findViewById(R.id.ly_data).performClick();   // 日期: 底部弹出日期滚轮
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both labels are joined with "|" so that one assertion checks the two texts together.
        assertEquals("Clean select|Search", ((TextView) dialog.findViewById(R.id.tv_clean_select)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.tv_search)).getText());   // 滚轮下的两行有字
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2024, 4, 6);
        dialog.findViewById(R.id.tv_search).performClick();
        // The date text is read before the activity is destroyed.
        String date = ((TextView) panel.findViewById(R.id.tv_data)).getText().toString();
        controller.pause().stop().destroy();
        assertEquals("2024-05-06", date);
        // A search from the date wheel is expected to close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void armedPanelReopensArmedAndListsTheDaysRecords() {
        // 登录 demo -> 设备页 -> 主机 -> 首页: 撤防, 布防, 更多 -> 紧急报警 -> 确定
        ActivityController<? extends Activity> main = TestUtil.openMain("demo", "demo123");
        // The push service is started so that the state change can reach the device page after the
        // panel closes.
        ServiceController<PushService> push = TestUtil.startPush();
        ActivityController<MaNewB2cIndexNewActivity> controller = Robolectric.buildActivity(MaNewB2cIndexNewActivity.class,
                TestUtil.clickDevice(main.get(), "Panel")).setup();
        MaNewB2cIndexNewActivity panel = controller.get();
        // Disarm and then arm, each waiting for the panel's confirmation, before the SOS.
        press(panel, R.id.iv_cancelDefense, R.string.all_status_disarm);
        press(panel, R.id.iv_leaveDefense, R.string.all_status_arm);
        panel.findViewById(R.id.fra_more).performClick();
        // More opens a dialog whose SOS button opens a confirmation AlertDialog; its positive
        // button sends the SOS.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sos).performClick();
        // Toasts are cleared before the confirm, so the success toast awaited below can only come
        // from the SOS.
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> panel.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        controller.pause().stop().destroy();

        // 返回设备页: 主机一行随服务器推送的状态显示布防; 再打开首页显示布防, 报警记录页列出当天的撤防、布防和紧急报警
        GridView gvDev = main.get().findViewById(R.id.gv_area_dev);
        // The panel is expected in the first cell of the device grid.
        assertTrue(TestUtil.waitFor(() -> TestUtil.rowText(gvDev, 0).contains(panel.getString(R.string.all_system_arm))));
        controller = Robolectric.buildActivity(MaNewB2cIndexNewActivity.class, TestUtil.clickDevice(main.get(), "Panel")).setup();
        MaNewB2cIndexNewActivity again = controller.get();
        // The defense label is read right after setup, before the log page is opened.
        String strShown = ((TextView) again.findViewById(R.id.tv_defense)).getText().toString();
        again.findViewById(R.id.ly_alarm_log).performClick();
        ListView lvLog = again.findViewById(R.id.lv_list);
        boolean listed = TestUtil.waitFor(() -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lvLog.getAdapter().getCount(); i++) {
                // Items that are not Maps are skipped, and only the AlarmCodeId of Map rows is
                // collected, with a space after each.
                if (lvLog.getAdapter().getItem(i) instanceof Map) {
                    sb.append(XmlDevice.getStrValue((String) ((Map<?, ?>) lvLog.getAdapter().getItem(i)).get("AlarmCodeId"))).append(' ');
                }
            }
            // startsWith checks that the first three codes come in this exact order; any later
            // entries are ignored.
            return sb.toString().startsWith("6666 3401 1401");
        });
        controller.pause().stop().destroy();
        push.destroy();
        main.pause().stop().destroy();
        assertEquals(again.getString(R.string.all_status_arm), strShown);
        assertTrue(listed);
    }

    @Test
    public void fourGPanelListsTheDaysLog() throws Exception {
        TestUtil.loginOnScreen();
        NetManage.getSingleton().setDeviceId(TestUtil.PANEL_ID);
        // The request is sent before the page opens, so the 4G panel already has a record for the
        // day when it loads its log.
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", TestUtil.PANEL_ID)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());
        ActivityController<StNew4GPanelActivity> controller =
                Robolectric.buildActivity(StNew4GPanelActivity.class, panelIntent(0x4E000000L)).setup();
        ListView lvLog = controller.get().findViewById(R.id.lv_list);
        // The condition allows a null adapter, since the list's adapter is checked before it is
        // read.
        boolean listed = TestUtil.waitFor(() -> lvLog.getAdapter() != null && lvLog.getAdapter().getCount() > 0);
        controller.pause().stop().destroy();
        assertTrue(listed);
    }

    /** NB 设备页 (非 D9), 种子主机, 未布防 */
    private static ActivityController<MaNewNbActivity> openNb() {
        // Same seeded device id as panelIntent, with an NB type and not armed, opened after
        // logging in on screen.
        TestUtil.loginOnScreen();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevType", String.valueOf(0xD1000000L));
        hmData.put("AlarmState", "0");
        return Robolectric.buildActivity(MaNewNbActivity.class, new Intent().putExtra("IT_HMDATA", hmData)).setup();
    }

    @Test
    public void nbMenuArmLightsTheArmIcon() {
        ActivityController<MaNewNbActivity> controller = openNb();
        MaNewNbActivity nb = controller.get();
        nb.findViewById(R.id.iv_more).performClick();
        ListView lvMenu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The first row of the More menu is arm.
        shadowOf(lvMenu).performItemClick(0);   // 布防
        ImageView ivArm = nb.findViewById(R.id.iv_arm);
        // The icon counts as armed only once its drawable was created from st_arm_on.
        boolean armed = TestUtil.waitFor(() -> shadowOf(ivArm.getDrawable()).getCreatedFromResId() == R.drawable.st_arm_on);
        controller.pause().stop().destroy();
        assertTrue(armed);
    }

    @Test
    public void nbAlarmRecordsAreSearchedByDate() {
        ActivityController<MaNewNbActivity> controller = openNb();
        MaNewNbActivity nb = controller.get();
        nb.findViewById(R.id.ly_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2024, 4, 6);
        dialog.findViewById(R.id.tv_search).performClick();
        String date = ((TextView) nb.findViewById(R.id.tv_data)).getText().toString();
        controller.pause().stop().destroy();
        assertEquals("2024-05-06", date);
    }

    @Test
    public void nbDeviceArmsAndLogsIt() {
        TestUtil.loginOnScreen();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevType", String.valueOf(0xD1000000L));
        hmData.put("AlarmState", "0");
        ActivityController<MaNewNbActivity> controller = Robolectric.buildActivity(MaNewNbActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup();
        MaNewNbActivity nb = controller.get();
        ImageView ivArm = nb.findViewById(R.id.iv_arm);
        ivArm.performClick();
        boolean armed = TestUtil.waitFor(() -> shadowOf(ivArm.getDrawable()).getCreatedFromResId() == R.drawable.st_arm_on);
        ListView lvLog = nb.findViewById(R.id.lv_list);
        boolean logged = TestUtil.waitFor(() -> lvLog.getAdapter() != null && lvLog.getAdapter().getCount() > 0);
        controller.pause().stop().destroy();
        assertTrue(armed);
        assertTrue(logged);
    }
}
