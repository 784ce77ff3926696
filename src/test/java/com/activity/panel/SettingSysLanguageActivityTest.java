/*
 * Changes the panel's display language from the settings menu and checks it after reopening.
 * open() takes menu row 2 to the language screen and waits for three languages; selected() treats
 * a row as chosen when its iv_select view is visible. The test starts with row 0 chosen, picks row
 * 2, saves with the right button and reopens to find row 2 chosen and row 0 not.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 主机显示语言: 设置菜单 -> 语言列表(Host/GetSysLanguage), 选第三种保存(SetSysLanguage), 再打开时它被选中 */
@RunWith(RobolectricTestRunner.class)
public class SettingSysLanguageActivityTest {

    private static ListView open() throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        MaB2cIndexSettingActivity menu = Robolectric.buildActivity(MaB2cIndexSettingActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 2, 2);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingSysLanguageActivity.class.getName(), next.getComponent().getClassName());
        ListView lv = Robolectric.buildActivity(SettingSysLanguageActivity.class, next).setup().get().findViewById(R.id.lv_settings);
        // Exactly three languages are expected; the test uses rows 0 and 2.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 3));
        return lv;
    }

    private static boolean selected(ListView lv, int s32Row) {
        // The row is built through the adapter, so its mark reflects the adapter's current
        // selection rather than a laid-out child.
        return lv.getAdapter().getView(s32Row, null, lv).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chooseDisplayLanguage() throws InterruptedException {
        TestUtil.login();
        ListView lv = open();
        assertTrue(selected(lv, 0));
        // The click marks row 2; saving is a separate step done with the right button.
        lv.performItemClick(null, 2, 2);
        ((android.app.Activity) lv.getContext()).findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> lv.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView again = open();
        assertTrue(selected(again, 2));
        // Row 0 loses its mark, so the choice moved rather than being added.
        assertTrue(!selected(again, 0));
    }
}
