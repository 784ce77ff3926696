/*
 * Logs in, opens the scene page for the panel, and waits until the zone list holds at least two
 * rows. It then arms the first row through its item dialog and checks that the row's text ends in
 * the armed status. Next it picks the fourth dialog item on the second row. It checks that this
 * starts the alarm-type page with area index 1 and the panel id.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** SIA 录像机场景页: 防区列表 (JSON 1106), 布防一个防区 (JSON 1105) 后状态变为布防; 另一个防区进入报警方式设置 */
@RunWith(RobolectricTestRunner.class)
public class MaFortune3SceneTest {

    /**
     * Casts the adapter item to String, so this list's adapter must hold plain strings; rows are
     * matched by their suffix below.
     */
    private static String row(ListView lv, int s32Position) {
        return (String) lv.getAdapter().getItem(s32Position);
    }

    @Test
    public void armAnAreaAndOpenItsAlarmNoticeMode() throws InterruptedException {
        TestUtil.login();
        MaFortune3SceneActivity scene = Robolectric.buildActivity(MaFortune3SceneActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = scene.findViewById(R.id.lv_list);
        // Waiting for more than one row makes sure positions 0 and 1 both exist before they are
        // clicked.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > 1));

        lv.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the zone dialog arms the zone; the row text changes only after the change
        // comes back, hence the wait below.
        shadowOf(dialog).clickOnItem(0);
        String strArmed = scene.getString(R.string.all_status_arm);
        assertTrue(TestUtil.waitFor(() -> row(lv, 0).endsWith(strArmed)));

        lv.performItemClick(null, 1, 1);
        // Dialog item 3 opens the alarm notice mode page, and the clicked position 1 is what
        // arrives as IT_DEV_AREA.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent intent = shadowOf(scene).getNextStartedActivity();
        assertEquals(MaAlarmTypeJsonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("IT_DEV_AREA", -1));
        assertEquals(TestUtil.PANEL_ID, intent.getStringExtra("IT_DEV_DID"));
    }
}
