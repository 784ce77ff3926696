/*
 * Opens MaMainActivity and tests three of its tabs with a logged-in account. The device tab loads
 * its area and device tree after a login-state broadcast, and a Panel row opens the panel home.
 * The statistics tab shows the device count in its third top cell. The settings tab flips the push
 * switch and opens password change. The @After method destroys the main screen so the next test
 * can build its own.
 */
package com.quarevex;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.activity.defense.MaChangePasswordActivity;
import com.activity.defense.MaMainActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.midelin.R;
import com.tech.custom.TreeNode;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 防区主界面: 设备页从服务器读到区域和设备树, 点面板打开面板首页; 统计页显示账号的设备数; 设置页开关推送, 打开修改密码 */
@RunWith(RobolectricTestRunner.class)
public class MaMainTabsTest {
    /**
     * Null until open is called; close only tears down a screen that was opened.
     */
    private ActivityController<MaMainActivity> m_controller;

    /** 各页是单例, 每个测试结束时关掉主界面, 下一个测试的主界面才能重新加入它们 */
    private MaMainActivity open() {
        m_controller = Robolectric.buildActivity(MaMainActivity.class).setup();
        return m_controller.get();
    }

    @After
    public void close() {
        if (m_controller != null) {
            // Full teardown so the tab pages are released before the next test builds its main
            // screen.
            m_controller.pause().stop().destroy();
        }
    }

    @Test
    public void deviceTreeOpensThePanelHome() {
        TestUtil.loginOnScreen();
        MaMainActivity main = open();
        // 连上服务器后 NetManage 广播登录状态 100, 设备页据此读取区域和设备
        main.sendBroadcast(new Intent("ACTION_UPDATE_SERVER_INFO").putExtra("IT_SERVER_INFO_UPDATE", 100)
                .setPackage(main.getPackageName()));
        ListView lvAreaDev = main.findViewById(R.id.lv_area_dev);
        int[] panel = {-1};
        // Each poll rescans the whole tree, allowing for a missing adapter, and keeps the last row
        // whose device alias is Panel.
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
        // The row click starts an activity, which is taken here and checked by class name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void censusTabCountsTheAccountDevices() {
        TestUtil.loginOnScreen();   // 登录回复的服务器版本 1010 起报警页换成统计页
        MaMainActivity main = open();
        main.findViewById(R.id.rb_alarm_info).performClick();
        GridView gvTop = main.findViewById(R.id.gv_top);
        // 顶部三格: 区域数, 账号数, 设备数(演示账号有面板和摄像机两台)
        assertTrue(TestUtil.waitFor(() -> "2".equals(((Map<?, ?>) gvTop.getAdapter().getItem(2)).get("textViews"))));
    }

    @Test
    public void settingsTabSwitchesPushAndOpensPasswordChange() {
        TestUtil.loginOnScreen();
        MaMainActivity main = open();
        main.findViewById(R.id.rb_setting).performClick();
        // The switch state is flipped locally at once, before the server replies.
        boolean bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        main.findViewById(R.id.rl_push_switch).performClick();
        assertEquals(!bIsPushOn, SharedPreferencesUtil.isPushSwitch());
        // 服务器回复 Pat/PushEnable 后提示结果
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));

        main.findViewById(R.id.rl_change_pwd).performClick();
        // Password change opens as a separate activity.
        assertEquals(MaChangePasswordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
