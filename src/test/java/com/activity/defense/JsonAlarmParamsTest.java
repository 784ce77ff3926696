/*
 * Each test runs editSaveReadBack on one JSON parameter screen of the alarm panel, opened with
 * PANEL_ID under IT_DEV_ID after logging in. The helper waits for the expected row count, renders
 * and clicks a row, and checks that the started activity's name ends with EditParaActivity. It
 * returns IT_PARA as that activity's result, saves with the title's right button, expects the
 * success toast and reopens the screen to read the value back. The mobile-data test also sets the
 * application's control device type to reach a longer layout and restores 0 in finally. The SMS
 * test first reaches its screen through the device menu.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 报警主机 JSON 参数页 (邮件、移动数据、系统参数、温湿度、一键报警电话、短信电话号码): 改一行, 保存, 再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class JsonAlarmParamsTest {
    private static final String PANEL_ID = TestUtil.PANEL_ID;

    @Before
    public void setUp() {
        TestUtil.login();
    }

    private static ListView open(Class<? extends Activity> cls, int s32Rows, Activity[] out) {
        Activity act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        out[0] = act;
        return lv;
    }

    /** 点第 row 行, 编辑页回 para, 保存成功后重开此页, 第 row 行显示 expect */
    private static void editSaveReadBack(Class<? extends Activity> cls, int s32Rows, int row, String para, String expect) {
        Activity[] act = new Activity[1];
        ListView lv = open(cls, s32Rows, act);
        TestUtil.rowText(lv, row);   // 行画出来时适配器才定下它的类型 (用户只能点画出来的行)
        shadowOf(lv).performItemClick(row);
        Intent edit = shadowOf(act[0]).getNextStartedActivity();
        // Only the class-name suffix is checked, so any edit activity whose name ends that way is
        // accepted.
        assertTrue(edit.getComponent().getClassName().endsWith("EditParaActivity"));
        shadowOf(act[0]).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", para));
        // Clearing toasts first means the wait below matches only the toast from this save.
        ShadowToast.reset();
        act[0].findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act[0].getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        ListView again = open(cls, s32Rows, act);
        assertTrue(TestUtil.rowText(again, row), TestUtil.rowText(again, row).contains(expect));
    }

    @Test
    public void alarmEmailServer() {
        editSaveReadBack(SettingEmailJsonActivity.class, 6, 1, "STR,32|smtp.example", "smtp.example");
    }

    @Test
    public void mobileDataApn() {
        // With the default device type, the GPRS screen has five rows and row 3 is edited.
        editSaveReadBack(SettingGprsJsonActivity.class, 5, 3, "STR,32|cmnet", "cmnet");
        com.MaApplication.setCtrlDevType(0x6D000000L);   // GSM 6D 主机: 两张卡, 没有启用行
        try {
            // After the type change, the same screen must show eight rows, and row 6 is edited.
            editSaveReadBack(SettingGprsJsonActivity.class, 8, 6, "STR,32|3gnet", "3gnet");
        } finally {
            // Restoring type 0 in finally keeps later tests in the same process on the default
            // type even if an assertion fails.
            com.MaApplication.setCtrlDevType(0);
        }
    }

    @Test
    public void alarmHostEntryDelay() {
        editSaveReadBack(SettingSysJsonActivity.class, 12, 0, "S32,0,25535|45", "45");
        // The 6c screen has 14 rows, and here row 1 is edited instead of row 0.
        editSaveReadBack(SettingSysJson6cActivity.class, 14, 1, "S32,0,25535|46", "46");
    }

    @Test
    public void temperatureAlarmLimit() {
        editSaveReadBack(SettingTempAndHumJsonActivity.class, 8, 3, "S32,0,100|38", "38");
    }

    @Test
    public void oneKeyFirePhone() {
        editSaveReadBack(SettingKeyAlarmActivity.class, 6, 0, "STR,11|119", "119");
    }

    @Test
    public void serverSmsNumbers() {
        // 服务器的功能表有短信提醒时, 设备页长按主机的菜单有 "短信" 一行, 打开主机的短信号码页
        Intent sms = TestUtil.openDeviceMenu("demo", "demo123", "Panel", R.id.tv_sms);
        assertEquals(SettingSmsJsonActivity.class.getName(), sms.getComponent().getClassName());
        // The menu's intent must carry the same panel id that editSaveReadBack uses to open the
        // screen directly.
        assertEquals(PANEL_ID, sms.getStringExtra("IT_DEV_ID"));
        editSaveReadBack(SettingSmsJsonActivity.class, 3, 0, "STR,64|13800000000", "13800000000");
    }
}
