package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 报警主机首页: 留守布防经设备回复成功后, 状态显示为留守; NB 设备一键布防后图标为布防且日志有这次布防 */
@RunWith(RobolectricTestRunner.class)
public class PanelActivitiesTest {

    private static Intent panelIntent() {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevAlias", "Panel");
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", "0");
        return new Intent().putExtra("IT_HMDATA", hmData);
    }

    @Test
    public void stayArmingShowsStayState() {
        TestUtil.loginOnScreen();
        ActivityController<MaNewB2cIndexNewActivity> controller =
                Robolectric.buildActivity(MaNewB2cIndexNewActivity.class, panelIntent()).setup();
        MaNewB2cIndexNewActivity panel = controller.get();
        panel.findViewById(R.id.iv_stayDefense).performClick();
        TextView tvDefense = panel.findViewById(R.id.tv_defense);
        boolean shown = TestUtil.waitFor(() -> panel.getString(R.string.all_status_stay).equals(tvDefense.getText().toString()));
        controller.pause().stop().destroy();
        assertTrue(shown);
        assertEquals(panel.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nbDeviceArmsAndLogsIt() {
        TestUtil.loginOnScreen();
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevType", String.valueOf(0xD1000000L));
        hmData.put("AlarmState", "0");
        ActivityController<MaNewNbActivity> controller = Robolectric.buildActivity(MaNewNbActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup();
        MaNewNbActivity nb = controller.get();
        ImageView ivArm = nb.findViewById(R.id.iv_arm);
        ivArm.performClick();
        boolean armed = TestUtil.waitFor(() -> shadowOf(ivArm.getDrawable()).getCreatedFromResId() == R.drawable.st_arm_on);
        ListView lvLog = nb.findViewById(R.id.lv_list);
        boolean logged = TestUtil.waitFor(() -> lvLog.getAdapter() != null && lvLog.getAdapter().getCount() > 0);
        controller.pause().stop().destroy();
        assertTrue(armed);
        assertTrue(logged);
    }
}
