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
 * 状态随服务器推送更新; 开灯由网关回复控制结果
 */
@RunWith(RobolectricTestRunner.class)
public class SmartGatewayTest {

    @Test
    public void gatewayListsItsEndpointsAndArms() {
        ActivityController<? extends Activity> main = TestUtil.openMain("smart", "smart123");
        Intent intent = TestUtil.clickDevice(main.get(), "Gateway");
        assertEquals(MaSmartGatewayActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();   // 网关界面盖住主界面
        ServiceController<PushService> push = TestUtil.startPush();
        MaSmartGatewayActivity gateway = Robolectric.buildActivity(MaSmartGatewayActivity.class, intent).setup().get();
        TextView tvStatus = gateway.findViewById(R.id.tv_status);
        assertEquals(gateway.getString(R.string.all_system_disarm), tvStatus.getText().toString());
        GridView gvDev = gateway.findViewById(R.id.gv_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 4));   // 三个端点, 再加网关通道的摄像机一格

        ShadowToast.reset();
        gateway.findViewById(R.id.ll_arm).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(gateway.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
        assertTrue(TestUtil.waitFor(() -> gateway.getString(R.string.all_system_arm).equals(tvStatus.getText().toString())));

        // 第一个端点是灯: 点一下就发开灯命令
        ShadowToast.reset();
        shadowOf(gvDev).performItemClick(0);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(gateway.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
        push.destroy();
        main.destroy();
    }
}
