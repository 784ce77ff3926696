/*
 * Sets one partition's status through a panel's settings menu and checks it after reopening.
 * open() walks menu row 1 to the partition screen, waits for four partition rows and fires the
 * last spinner's selection once by hand; stayArea2 changes row 1's spinner, then reopens to read
 * it back and to check that row 0 kept its value.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 分区状态(大型主机): 设置菜单 -> 分区列表(Host/GetArea), 把分区 2 设为留守(Host/SetArea), 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingPartitionStatusActivityTest {

    private static ListView open() throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x26000000L);
        MaB2cIndexSettingActivity menu = Robolectric.buildActivity(MaB2cIndexSettingActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingPartitionStatusActivity.class.getName(), next.getComponent().getClassName());
        ListView lv = Robolectric.buildActivity(SettingPartitionStatusActivity.class, next).setup().get().findViewById(R.id.lv_area);
        // Counts laid-out children, not adapter items, because spinner() reads rows with
        // getChildAt.
        assertTrue(TestUtil.waitFor(() -> lv.getChildCount() == 4));
        // Android 在首次布局时为最后一行报告一次初始选中 (Robolectric 不报), 界面以此认定加载完毕
        Spinner last = spinner(lv, 3);
        last.getOnItemSelectedListener().onItemSelected(last, null, last.getSelectedItemPosition(), 0);
        return lv;
    }

    private static Spinner spinner(ListView lv, int s32Row) {
        // s32Row indexes the ListView's current children, so it is valid only for rows already
        // laid out, 0 to 3 here.
        return lv.getChildAt(s32Row).findViewById(R.id.spinner_area_status);
    }

    @Test
    public void stayArea2() throws InterruptedException {
        TestUtil.login();
        ListView lv = open();
        // Row 1 is expected to start at position 1; the change below moves it to position 2.
        assertEquals(1, spinner(lv, 1).getSelectedItemPosition());
        spinner(lv, 1).setSelection(2);
        // The new spinner position is what the screen sends to the panel; the success toast
        // confirms the command before the screen is reopened.
        assertTrue(TestUtil.waitFor(() -> lv.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView again = open();
        assertEquals(2, spinner(again, 1).getSelectedItemPosition());
        // Row 0 keeps position 1, so the save changed only the chosen partition.
        assertEquals(1, spinner(again, 0).getSelectedItemPosition());
    }
}
