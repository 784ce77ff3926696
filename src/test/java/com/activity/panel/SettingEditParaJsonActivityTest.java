package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.SettingAlarmPhoneNewJsonActivity;
import com.bean.DevInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JSON 主机报警电话: 电话列表(1923) -> 第一个, 输入号码保存(1924), 再打开列表时读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingEditParaJsonActivityTest {

    private static Intent openFirst() throws InterruptedException {
        SettingAlarmPhoneNewJsonActivity list = Robolectric.buildActivity(SettingAlarmPhoneNewJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = list.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 4));
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingEditParaJsonActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void editAlarmPhoneNumber() throws InterruptedException {
        TestUtil.login();
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        SettingEditParaJsonActivity act = Robolectric.buildActivity(SettingEditParaJsonActivity.class, openFirst()).setup().get();
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,7|5550100"));
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("5550100", ((DevInfo) openFirst().getSerializableExtra("IT_HMDATA")).getId());
    }
}
