/*
 * Walks the smart gateway from the device page through a live push connection. The gateway screen
 * must open disarmed and build its sub-device grid. Arming produces a success toast and then an
 * arm status, and tapping the first endpoint also succeeds. The test then returns to the device
 * page to see the gateway row follow the pushed state and reopens the gateway to find it still
 * armed. Finally it disarms and stays, and checks both screens show stay. Main and gateway
 * activities are paused, stopped and resumed by hand to mimic one covering the other; rowOf reads
 * a device-page row by its alias.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.midelin.PushService;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * 智能网关 (登录 smart -> 设备页 -> 网关): 显示服务器报的撤防; 子设备宫格来自网关的端点列表 (和它的摄像机); 布防由网关回复控制结果,
 * 状态随服务器推送更新 (网关界面和设备页, 不用重新登录); 开灯由网关回复控制结果
 */
@RunWith(RobolectricTestRunner.class)
public class SmartGatewayTest {

    @Test
    public void gatewayListsItsEndpointsAndArms() {
        // TestUtil.openMain logs in with these credentials and returns the main activity's
        // controller, which is kept so its lifecycle can be driven later.
        ActivityController<? extends Activity> main = TestUtil.openMain("smart", "smart123");
        Intent intent = TestUtil.clickDevice(main.get(), "Gateway");
        assertEquals(MaSmartGatewayActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();   // 网关界面盖住主界面
        // The push service is started before the gateway screen is built, so state changes pushed
        // from the server can reach it.
        ServiceController<PushService> push = TestUtil.startPush();
        ActivityController<MaSmartGatewayActivity> gw = Robolectric.buildActivity(MaSmartGatewayActivity.class, intent).setup();
        MaSmartGatewayActivity gateway = gw.get();
        TextView tvStatus = gateway.findViewById(R.id.tv_status);
        // Read right after setup with no wait, so the disarm status must already be shown when the
        // screen first appears.
        assertEquals(gateway.getString(R.string.all_system_disarm), tvStatus.getText().toString());
        GridView gvDev = gateway.findViewById(R.id.gv_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 4));   // 三个端点, 再加网关通道的摄像机一格

        // Reset so the toast awaited next can only come from the arm click.
        ShadowToast.reset();
        gateway.findViewById(R.id.ll_arm).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(gateway.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
        // The status text is waited on separately from the toast; the test expects it to change to
        // arm on its own after the control reply.
        assertTrue(TestUtil.waitFor(() -> gateway.getString(R.string.all_system_arm).equals(tvStatus.getText().toString())));

        // 第一个端点是灯: 点一下就发开灯命令
        ShadowToast.reset();
        // Grid position 0 is the first endpoint; the click alone must lead to a success toast.
        shadowOf(gvDev).performItemClick(0);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(gateway.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        // 返回设备页: 网关一行随推送显示布防 (不用重新登录), 再点开的网关界面也是布防
        gw.pause().stop().destroy();
        main.start().resume();
        GridView gvArea = main.get().findViewById(R.id.gv_area_dev);
        String strArm = gateway.getString(R.string.all_system_arm);
        // The failure message is the row as read before the wait, and the "|" on both sides
        // requires the arm text to be a whole field, not part of a longer one.
        assertTrue(rowOf(gvArea, "Gateway"), TestUtil.waitFor(() -> rowOf(gvArea, "Gateway").contains("|" + strArm + "|")));
        while (shadowOf(main.get()).getNextStartedActivity() != null) {   // 主界面早先启动过的界面不算
            TestUtil.idle();
        }
        Intent again = TestUtil.clickDevice(main.get(), "Gateway");
        assertEquals(MaSmartGatewayActivity.class.getName(), again.getComponent().getClassName());
        main.pause().stop();
        ActivityController<MaSmartGatewayActivity> gwAgain = Robolectric.buildActivity(MaSmartGatewayActivity.class, again).setup();
        MaSmartGatewayActivity reopened = gwAgain.get();
        // Read without waiting: the reopened screen must show arm straight away from state the app
        // already holds.
        assertEquals(strArm, ((TextView) reopened.findViewById(R.id.tv_status)).getText().toString());

        // 撤防后留守: 网关界面和设备页都随推送变为留守
        reopened.findViewById(R.id.ll_disarm).performClick();
        TextView tvAgain = reopened.findViewById(R.id.tv_status);
        // Disarm is awaited before stay is clicked, so each status change is seen in order.
        assertTrue(TestUtil.waitFor(() -> reopened.getString(R.string.all_system_disarm).equals(tvAgain.getText().toString())));
        reopened.findViewById(R.id.ll_stay).performClick();
        String strStay = reopened.getString(R.string.all_system_stay);
        assertTrue(TestUtil.waitFor(() -> strStay.equals(tvAgain.getText().toString())));
        gwAgain.pause().stop().destroy();
        main.start().resume();
        String strListStay = reopened.getString(R.string.all_status_stay);   // 设备页的留守用它自己的文字
        assertTrue(rowOf(gvArea, "Gateway"), TestUtil.waitFor(() -> rowOf(gvArea, "Gateway").contains("|" + strListStay + "|")));
        // Push and main are torn down explicitly because both were started by hand outside
        // Robolectric.buildActivity(...).setup().
        push.destroy();
        main.destroy();
    }

    /** 设备页中名为 strAlias 的一行的文字, 没有时为空 */
    private static String rowOf(GridView gv, String strAlias) {
        for (int i = 0; gv.getAdapter() != null && i < gv.getAdapter().getCount(); i++) {
            if (TestUtil.rowText(gv, i).startsWith(strAlias + "|")) {
                return TestUtil.rowText(gv, i);
            }
        }
        return "";
    }
}
