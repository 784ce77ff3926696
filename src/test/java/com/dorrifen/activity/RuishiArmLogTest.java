/*
 * Checks that arming and disarming from the live screen are recorded and listed in that screen's
 * log. The camera is first added under the logged-in account. The live screen is then opened twice
 * with RuishiLiveTest.open: once to arm and disarm, and once to see the two entries.
 */
package com.dorrifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.activity.defense.MaAddDeviceActivity;
import com.dorrifen.CamTestUtil;
import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 锐视直播界面的布防/撤防(经 NetManage 到服务器替身)与报警日志 */
@RunWith(RobolectricTestRunner.class)
public class RuishiArmLogTest {

    @Before
    public void setUp() {
        CamTestUtil.freshCamera();
    }


    @Test
    public void armAndDisarmAreLoggedAndListed() {
        CamTestUtil.loginAccount();
        // 账号下添加这台摄像机(添加设备界面)
        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dev_id)).setText(CamTestUtil.DID);
        add.findViewById(R.id.btn_ok).performClick();
        // The result of waitFor is not asserted, so the test goes on whether or not the add screen
        // closes.
        CamTestUtil.waitFor(add::isFinishing);   // 已在账号下时服务器回答"已存在"

        MaRuiShiIpcVideoActivity live = RuishiLiveTest.open(CamTestUtil.DID, CamTestUtil.PWD);
        ListView log = live.findViewById(R.id.lv_list);
        CamTestUtil.settle(); // 今天还没有记录
        assertEquals(0, rows(log));
        live.findViewById(R.id.iv_arm).performClick();
        CamTestUtil.settle();
        live.findViewById(R.id.iv_disarm).performClick();
        CamTestUtil.settle();

        // 再次打开: 日志列出这两条布撤防记录
        MaRuiShiIpcVideoActivity again = RuishiLiveTest.open(CamTestUtil.DID, CamTestUtil.PWD);
        ListView log2 = again.findViewById(R.id.lv_list);
        assertTrue(CamTestUtil.waitFor(() -> rows(log2) == 2));
    }

    private static int rows(ListView list) {
        // The log list has header views, so its adapter is a HeaderViewListAdapter; counting the
        // wrapped adapter leaves the headers out, and the cast fails if the list has none.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
