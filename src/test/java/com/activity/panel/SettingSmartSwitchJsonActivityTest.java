/*
 * Switches channels of the second smart switch on a panel and checks their states after each
 * reopen. openChannels builds the home screen, opens the switch list from the More dialog, clicks
 * row 1 and returns its three-cell channel grid; image reads which drawable a cell shows. The test
 * turns channel 0 on, reopens, turns channel 2 on, and reopens again to find 0 and 2 on and 1
 * still off.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** GSM-6D 首页 -> 更多 -> 智能开关: 列表(1919), 打开第二个开关的第 1 路再打开第 3 路(1402), 再进入时两路都开着 */
@RunWith(RobolectricTestRunner.class)
public class SettingSmartSwitchJsonActivityTest {

    private static GridLayout openChannels() throws InterruptedException {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x6D000000L));
        hmData.put("DevAlias", "6D");
        MaGsm6DPanelActivity home = Robolectric.buildActivity(MaGsm6DPanelActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingSmartSwitchJsonActivity.class.getName(), intent.getComponent().getClassName());
        SettingSmartSwitchJsonActivity act = Robolectric.buildActivity(SettingSmartSwitchJsonActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_switch);
        // Exactly two switches must load; row 1 is the one opened.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 2));
        // Clicking the adapter-built row view fills gv_switch_on on the same screen with that
        // switch's channels.
        lv.getAdapter().getView(1, null, lv).performClick();
        GridLayout grid = act.findViewById(R.id.gv_switch_on);
        // Three cells, one per channel, indexed 0 to 2.
        assertEquals(3, grid.getChildCount());
        return grid;
    }

    private static int image(GridLayout grid, int s32Channel) {
        // Compares the resource id each drawable was created from, since drawables loaded by
        // different screens are distinct objects.
        return shadowOf(((ImageView) grid.getChildAt(s32Channel)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void turnOnSwitchChannels() throws InterruptedException {
        TestUtil.login();
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        GridLayout grid = openChannels();
        grid.getChildAt(0).performClick();
        assertTrue(TestUtil.waitFor(() -> grid.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        // Without the reset the earlier success toast would satisfy the next wait before the
        // second command completes.
        ShadowToast.reset();
        GridLayout again = openChannels();
        assertEquals(R.drawable.switch_on, image(again, 0));
        again.getChildAt(2).performClick();
        // grid belongs to the first screen, but its context only supplies the string, which is the
        // same for any screen.
        assertTrue(TestUtil.waitFor(() -> grid.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        GridLayout third = openChannels();
        assertEquals(R.drawable.switch_on, image(third, 0));
        // Channel 1 was never touched, so it stays off between the two changed channels.
        assertEquals(R.drawable.switch_off, image(third, 1));
        assertEquals(R.drawable.switch_on, image(third, 2));
    }
}
