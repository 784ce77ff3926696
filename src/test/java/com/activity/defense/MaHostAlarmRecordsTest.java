/*
 * Arms an Android host from its home page and checks the success toast. It then opens the alarm
 * records page and waits until the page holds a row beyond its headers and footers. Clicking the
 * first data row must start the single-alarm page, whose map carries the panel id and alarm code
 * "3401". The detail page built from that same intent must list at least four rows. Map values
 * pass through XmlDevice.getStrValue before they are compared.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 安卓主机一键布防 (JSON 112) 后, 当天报警记录里有这条布防记录, 点开是它的详情 */
@RunWith(RobolectricTestRunner.class)
public class MaHostAlarmRecordsTest {

    @Test
    public void armFromHostHomeShowsUpInTodaysRecords() throws InterruptedException {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        MaAndroidHostHomeActivity home = Robolectric.buildActivity(MaAndroidHostHomeActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        // Clearing toasts first means the wait below ends on the toast from this arm tap, not on
        // an earlier one.
        ShadowToast.reset();
        home.findViewById(R.id.ll_arm).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(home.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        MaAlarmInfoActivity records = Robolectric.buildActivity(MaAlarmInfoActivity.class).setup().get();
        ListView lv = records.findViewById(R.id.lv_list);
        // The adapter can still be null right after setup, so it is checked before counting; with
        // one header and no footer, a count of 2 means one record.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
        // Headers take the lowest positions, so the position equal to the header count is the
        // first record row.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(MaSingleAlarmInfoActivity.class.getName(), detail.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hmAlarm = (HashMap<String, Object>) detail.getSerializableExtra("IT_HMDATA");
        assertEquals(TestUtil.PANEL_ID, XmlDevice.getStrValue((String) hmAlarm.get("DevId")));
        assertEquals("3401", XmlDevice.getStrValue((String) hmAlarm.get("AlarmCodeId")));

        // Reuses the started intent so the detail page gets the same IT_HMDATA map that was
        // checked above.
        MaSingleAlarmInfoActivity single = Robolectric.buildActivity(MaSingleAlarmInfoActivity.class, detail).setup().get();
        assertTrue(((ListView) single.findViewById(R.id.lv_list)).getAdapter().getCount() >= 4);
    }
}
