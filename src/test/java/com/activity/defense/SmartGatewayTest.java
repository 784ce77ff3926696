package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 智能网关: 子设备宫格来自网关的端点列表; 布防和开灯由网关回复控制结果 */
@RunWith(RobolectricTestRunner.class)
public class SmartGatewayTest {

    @Test
    public void gatewayListsItsEndpointsAndArms() {
        TestUtil.loginSmart();
        MaSmartGatewayActivity gateway = Robolectric.buildActivity(MaSmartGatewayActivity.class,
                TestUtil.devIntent(MaSmartGatewayActivity.class, TestUtil.GATEWAY_ID)).setup().get();
        GridView gvDev = gateway.findViewById(R.id.gv_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 3));

        ShadowToast.reset();
        gateway.findViewById(R.id.ll_arm).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(gateway.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        // 第一个端点是灯: 点一下就发开灯命令
        ShadowToast.reset();
        shadowOf(gvDev).performItemClick(0);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(gateway.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }
}
