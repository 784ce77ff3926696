package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.seldeto.manage.NetManage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * 报警主机首页: 留守布防经设备回复成功后, 状态显示为留守 (普通主机与大型主机); 按日期查报警记录 (日期滚轮); 4G 主机列出当天的布撤防记录;
 * NB 设备一键布防后图标为布防且日志有这次布防
 */
@RunWith(RobolectricTestRunner.class)
public class PanelActivitiesTest {

    private static Intent panelIntent() {
        return panelIntent(0x01000000L);
    }

    /** 设备列表给面板首页的 IT_HMDATA: 种子账号 demo 的主机, 类型决定打开哪个首页 */
    private static Intent panelIntent(long s64Type) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevAlias", "Panel");
        hmData.put("DevType", String.valueOf(s64Type));
        hmData.put("AlarmState", "0");
        return new Intent().putExtra("IT_HMDATA", hmData);
    }

    @Test
    public void stayArmingShowsStayState() {
        TestUtil.loginOnScreen();
        ActivityController<MaNewB2cIndexNewActivity> controller =
                Robolectric.buildActivity(MaNewB2cIndexNewActivity.class, panelIntent()).setup();
        MaNewB2cIndexNewActivity panel = controller.get();
        panel.findViewById(R.id.iv_stayDefense).performClick();
        TextView tvDefense = panel.findViewById(R.id.tv_defense);
        boolean shown = TestUtil.waitFor(() -> panel.getString(R.string.all_status_stay).equals(tvDefense.getText().toString()));
        controller.pause().stop().destroy();
        assertTrue(shown);
        assertEquals(panel.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmRecordsAreSearchedByDate() {
        ActivityController<MaNewB2cIndexNewActivity> controller = Robolectric.buildActivity(MaNewB2cIndexNewActivity.class,
                TestUtil.openDevice("demo", "demo123", "Panel")).setup();
        MaNewB2cIndexNewActivity panel = controller.get();
        panel.findViewById(R.id.ly_data).performClick();   // 日期: 底部弹出日期滚轮
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2024, 4, 6);
        dialog.findViewById(R.id.tv_search).performClick();
        String date = ((TextView) panel.findViewById(R.id.tv_data)).getText().toString();
        controller.pause().stop().destroy();
        assertEquals("2024-05-06", date);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void maxPanelStayArmsTheSelectedArea() {
        TestUtil.loginOnScreen();
        ActivityController<MaNewB2cIndex7688Activity> controller =
                Robolectric.buildActivity(MaNewB2cIndex7688Activity.class, panelIntent(0x26000000L)).setup();
        MaNewB2cIndex7688Activity panel = controller.get();
        TextView tvDefense = panel.findViewById(R.id.tv_defense);
        assertTrue(TestUtil.waitFor(() -> panel.getString(R.string.all_status_disarm).equals(tvDefense.getText().toString())));
        panel.findViewById(R.id.iv_stayDefense).performClick();
        assertTrue(TestUtil.waitFor(() -> panel.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        controller.pause().resume();   // 回到首页时重新读取分区状态
        boolean shown = TestUtil.waitFor(() -> panel.getString(R.string.all_status_stay).equals(tvDefense.getText().toString()));
        controller.pause().stop().destroy();
        assertTrue(shown);
    }

    @Test
    public void fourGPanelListsTheDaysLog() throws Exception {
        TestUtil.loginOnScreen();
        NetManage.getSingleton().setDeviceId(TestUtil.PANEL_ID);
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", TestUtil.PANEL_ID)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());
        ActivityController<StNew4GPanelActivity> controller =
                Robolectric.buildActivity(StNew4GPanelActivity.class, panelIntent(0x4E000000L)).setup();
        ListView lvLog = controller.get().findViewById(R.id.lv_list);
        boolean listed = TestUtil.waitFor(() -> lvLog.getAdapter() != null && lvLog.getAdapter().getCount() > 0);
        controller.pause().stop().destroy();
        assertTrue(listed);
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
