package com.activity.smart;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.midelin.R;
import com.tech.custom.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Smart 主界面: 设备页读到区域和设备树, 点面板打开面板首页 */
@RunWith(RobolectricTestRunner.class)
public class StMainActivityTest {

    @Test
    public void deviceTreeOpensThePanelHome() {
        TestUtil.loginOnScreen();
        StMainActivity main = Robolectric.buildActivity(StMainActivity.class).setup().get();
        // 连上服务器后 NetManage 广播登录状态 100, 设备页据此读取区域和设备
        main.sendBroadcast(new Intent("ACTION_UPDATE_SERVER_INFO").putExtra("IT_SERVER_INFO_UPDATE", 100)
                .setPackage(main.getPackageName()));
        // 设备页把 2 秒内的刷新合成一次
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView lvAreaDev = main.findViewById(R.id.lv_area_dev);
        int[] panel = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            for (int i = 0; lvAreaDev.getAdapter() != null && i < lvAreaDev.getAdapter().getCount(); i++) {
                TreeNode node = (TreeNode) lvAreaDev.getAdapter().getItem(i);
                if (node.getHmData() != null && "Panel".equals(node.getHmData().get("DevAlias"))) {
                    panel[0] = i;
                }
            }
            return panel[0] >= 0;
        }));
        shadowOf(lvAreaDev).performItemClick(panel[0]);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
    }
}
