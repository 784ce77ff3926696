/*
 * Arms a JSON panel from its home screen. The activity gets the device through IT_HMDATA with the
 * controlled device id set to the same panel. It must first show disarmed, read from the panel.
 * After the leave-defense control is pressed, it must show armed.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** GSM-6D 面板首页: JSON 1106 读分区, 1105 把所选分区布防, 回复的状态显示出来 */
@RunWith(RobolectricTestRunner.class)
public class MaGsm6DPanelActivityTest {

    @Test
    public void armSelectedAreaOverJson() throws InterruptedException {
        TestUtil.login();
        // The application-wide controlled device id is set to the panel that IT_HMDATA names.
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x6D000000L));
        hmData.put("DevAlias", "6D");
        MaGsm6DPanelActivity act = Robolectric.buildActivity(MaGsm6DPanelActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        TextView tvDefense = act.findViewById(R.id.tv_defense);
        // Waiting for disarmed before clicking ensures the first status read has finished.
        // Otherwise the click could run before the areas are known.
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_status_disarm).equals(tvDefense.getText().toString())));

        act.findViewById(R.id.ll_leaveDefense).performClick();
        // The label changes to armed only once the arm reply's status is shown.
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));
    }
}
