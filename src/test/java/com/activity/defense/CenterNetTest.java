/*
 * Reaches the alarm-center network page through the panel settings menu, edits its first parameter
 * in the shared editor screen, saves, and reopens the page through the same menu. open clicks row
 * 5 of the panel menu, asserts the target class and waits for at least one row. The editor's
 * result is handed back by hand before the page's own save button is pressed.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 面板设置 -> 报警中心网络: 改第一项并保存, 再打开时读回新值 (Client/GetServPara, SetServPara) */
@RunWith(RobolectricTestRunner.class)
public class CenterNetTest {

    @Test
    public void editedCenterParameterIsReadBack() {
        TestUtil.login();
        MaSettingCenterNetActivity center = open();
        ListView lv = center.findViewById(R.id.lv_setting_system);
        // Row 0 starts the parameter editor for the first center setting.
        shadowOf(lv).performItemClick(0);
        Intent edit = TestUtil.nextStarted(center);
        MaEditParaActivity editor = Robolectric.buildActivity(MaEditParaActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText("center.example");
        editor.findViewById(R.id.btn_right).performClick();
        // Results between separately built activities are not delivered, so the editor's result
        // intent is given to the center page by hand.
        shadowOf(center).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        ShadowToast.reset();
        // Any toast counts as the save reply; its text is not checked here.
        center.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        ListView lvAgain = open().findViewById(R.id.lv_setting_system);
        // Passing the row text as the assertion message shows what was actually read back when the
        // check fails.
        assertTrue(TestUtil.rowText(lvAgain, 0), TestUtil.rowText(lvAgain, 0).contains("center.example"));
    }

    /** 面板设置菜单的报警中心一行, 等参数读回 */
    private static MaSettingCenterNetActivity open() {
        SettingPanelActivity panel = Robolectric.buildActivity(SettingPanelActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        // Row 5 of panel settings must start MaSettingCenterNetActivity, which the next assert
        // checks.
        shadowOf((ListView) panel.findViewById(R.id.lv_setting)).performItemClick(5);
        Intent intent = TestUtil.nextStarted(panel);
        assertEquals(MaSettingCenterNetActivity.class.getName(), intent.getComponent().getClassName());
        MaSettingCenterNetActivity center = Robolectric.buildActivity(MaSettingCenterNetActivity.class, intent).setup().get();
        ListView lv = center.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) > 0));
        return center;
    }
}
