/*
 * Arms and then disarms the panel from its home screen. It then opens the arm and disarm record
 * lists from the operation-record menu and reduces each list to a space-separated string of alarm
 * codes. press treats any toast as the sign that a command was answered. openRecords checks which
 * activity the menu row starts, waits for data rows and reads the codes from the adapter items.
 * Regex checks then require each list to be non-empty and to hold only its own code.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** 操作记录菜单: 主机布防再撤防后, 布防记录只列布防 (3401), 撤防记录只列撤防 (1401) */
@RunWith(RobolectricTestRunner.class)
public class ArmDisarmRecordsTest {

    /**
     * Resetting first makes the wait see only the toast from this click, not one left by the
     * previous press.
     */
    private static void press(Activity home, int s32Id) throws InterruptedException {
        ShadowToast.reset();
        home.findViewById(s32Id).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
    }

    /** 从操作记录菜单打开第 row 项, 等记录列出, 返回各条的报警码 */
    private static String openRecords(int row, Class<? extends Activity> expected) throws InterruptedException {
        MaCtrlInfoActivity menu = Robolectric.buildActivity(MaCtrlInfoActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.lv_list)).performItemClick(null, row, row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(expected, intent).setup().get();
        ListView lv = records.findViewById(R.id.lv_list);
        // Header and footer views count as adapter items, so this waits for at least one real
        // record.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
        ListAdapter adapter = lv.getAdapter();
        StringBuilder sb = new StringBuilder();
        // Skips the header and footer positions; each data item is a map whose AlarmCodeId passes
        // through XmlDevice.getStrValue before it is appended.
        for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> hmAlarm = (Map<String, Object>) adapter.getItem(i);
            sb.append(XmlDevice.getStrValue((String) hmAlarm.get("AlarmCodeId"))).append(' ');
        }
        // trim drops the trailing space, so two arm records give "3401 3401".
        return sb.toString().trim();
    }

    @Test
    public void armAndDisarmRecordsAreListedApart() throws InterruptedException {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        MaAndroidHostHomeActivity home = Robolectric.buildActivity(MaAndroidHostHomeActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        press(home, R.id.ll_arm);
        press(home, R.id.ll_disarm);

        // The regex accepts one or more 3401 and nothing else, so an empty list or a 1401 in the
        // arm list fails.
        assertTrue(openRecords(0, MaDeviceArmActivity.class).matches("3401( 3401)*"));
        assertTrue(openRecords(1, MaDeviceDisarmActivity.class).matches("1401( 1401)*"));
    }
}
