/*
 * Walks from a login as max through the GSM-6D panel's home and settings to its alarm phone
 * screen. It then checks the listed numbers, the dial count passed to the editor and an edit round
 * trip. The edit result is fed back by hand with receiveResult, as the editor's reply for row 1.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.activity.panel.SettingEditParaJsonActivity;
import com.activity.panel.b2c.MaB2cIndexSettingJsonActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.bean.DevInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** 账号 max 的 GSM-6D 面板设置 -> 报警电话 (1923): 列出面板的号码和拨号次数, 编辑界面改好的号码换掉那一行 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPhonesNewJsonTest {

    @Test
    public void sixDPanelMenuListsAndEditsAlarmPhones() {
        // 登录 max -> 设备页 -> GSM-6D 主机 -> 它的首页 -> 设置
        Intent home = TestUtil.openDevice("max", "max123", "GSM 6D panel");
        assertEquals(MaGsm6DPanelActivity.class.getName(), home.getComponent().getClassName());
        MaGsm6DPanelActivity panel = Robolectric.buildActivity(MaGsm6DPanelActivity.class, home).setup().get();
        panel.findViewById(R.id.iv_setting).performClick();
        Intent intent = TestUtil.nextStarted(panel);
        MaB2cIndexSettingJsonActivity menu = Robolectric.buildActivity(MaB2cIndexSettingJsonActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent phones = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingAlarmPhoneNewJsonActivity.class.getName(), phones.getComponent().getClassName());

        SettingAlarmPhoneNewJsonActivity act = Robolectric.buildActivity(SettingAlarmPhoneNewJsonActivity.class, phones).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // Four rows are expected once the panel's numbers have been read.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 4));
        act.findViewById(R.id.ly_count).performClick();   // 拨号次数一行打开编辑界面, 带上面板的次数
        // The IT_PARA extra ending in "|3" shows that the panel reports three dial attempts.
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra("IT_PARA").endsWith("|3"));

        lv.performItemClick(null, 1, 1);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaJsonActivity.class.getName(), edit.getComponent().getClassName());
        // Row 1 holds the number 10000000, which reaches the editor as the name of the DevInfo in
        // IT_HMDATA.
        assertEquals("10000000", ((DevInfo) edit.getSerializableExtra("IT_HMDATA")).getName());
        // The reply names position 1 and carries a list headed by 5550111. The row check below
        // shows that number replacing the old one.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_POSITION", 1)
                .putExtra("IT_HMDATA", new ArrayList<>(Arrays.asList("5550111", "10000000"))));
        // The row text doubles as the failure message, so a failure shows what the row held
        // instead.
        assertTrue(TestUtil.rowText(lv, 1), TestUtil.rowText(lv, 1).contains("5550111"));
    }
}
