package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.activity.panel.SettingEditParaJsonActivity;
import com.activity.panel.b2c.MaB2cIndexSettingJsonActivity;
import com.bean.DevInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** GSM-6D 面板设置 -> 报警电话 (1923): 列出面板的号码和拨号次数, 编辑界面改好的号码换掉那一行 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPhonesNewJsonTest {

    @Test
    public void sixDPanelMenuListsAndEditsAlarmPhones() {
        TestUtil.login();
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x6D000000L);
        MaB2cIndexSettingJsonActivity menu = Robolectric.buildActivity(MaB2cIndexSettingJsonActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent phones = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingAlarmPhoneNewJsonActivity.class.getName(), phones.getComponent().getClassName());

        SettingAlarmPhoneNewJsonActivity act = Robolectric.buildActivity(SettingAlarmPhoneNewJsonActivity.class, phones).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 4));
        act.findViewById(R.id.ly_count).performClick();   // 拨号次数一行打开编辑界面, 带上面板的次数
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra("IT_PARA").endsWith("|3"));

        lv.performItemClick(null, 1, 1);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaJsonActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("10000000", ((DevInfo) edit.getSerializableExtra("IT_HMDATA")).getName());
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_POSITION", 1)
                .putExtra("IT_HMDATA", new ArrayList<>(Arrays.asList("5550111", "10000000"))));
        assertTrue(TestUtil.rowText(lv, 1), TestUtil.rowText(lv, 1).contains("5550111"));
    }
}
