/*
 * Checks account deletion end to end: logs in as smart and opens the main screen's settings tab,
 * whose account row starts MaNewDeleteUserActivity. Confirming deletion must lead to
 * MaLoginActivity, a cold start from the splash screen must land on MaNewLoginActivity rather than
 * logging in again, and a new login with the same credentials must end in the login-failure toast.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.activity.defense.MaLoginActivity;
import com.activity.defense.MaSplashActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 注销账号 (用户类型 9: 我的 -> 用户类型 -> 注销): 注销后回到登录界面; 从桌面再启动进入登录界面, 不再自动登录;
 * 该账号再也登录不了
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserTest {

    @Test
    public void deletedAccountIsNotLoggedInAgain() {
        // The login screen's started intent is what opens the main shell.
        Intent start = TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<StNewMainActivity> shell = Robolectric.buildActivity(StNewMainActivity.class, start).setup();
        StNewMainActivity main = shell.get();
        // Drains the activities the main screen starts by itself, so the wait after the tv_type
        // click returns the intent that click started.
        while (TestUtil.nextStarted(main) != null) {   // 主界面自己开的提示 (添加设备)
        }
        main.findViewById(R.id.rb_setting).performClick();
        // The account row must be visible before its type entry can be tapped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_account_info).getVisibility());
        main.findViewById(R.id.tv_type).performClick();
        Intent intent = TestUtil.waitForStarted(main);
        shell.pause().stop().destroy();

        MaNewDeleteUserActivity delete = Robolectric.buildActivity(MaNewDeleteUserActivity.class, intent).setup().get();
        delete.findViewById(R.id.rl_delete_user).performClick();
        // Confirms deletion in the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = TestUtil.waitForStarted(delete);
        assertEquals(MaLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is built and torn down so that no screen stays open before the cold
        // start.
        Robolectric.buildActivity(MaLoginActivity.class, next).setup().pause().stop().destroy();

        // 关掉所有界面, 从桌面再启动
        ActivityController<MaSplashActivity> splash = Robolectric.buildActivity(MaSplashActivity.class).setup();
        // Advances the main looper clock by 2 seconds so delayed work posted by the splash screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // MaNewLoginActivity here means the saved session no longer logs in automatically.
        assertEquals(MaNewLoginActivity.class.getName(), TestUtil.nextStarted(splash.get()).getComponent().getClassName());
        splash.pause().stop().destroy();

        TestUtil.startLogin("smart", "smart123");
        // The failure text is read through the delete screen's resources and compared with the
        // latest toast until they match.
        assertTrue(TestUtil.waitFor(() -> delete.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast())));
    }
}
