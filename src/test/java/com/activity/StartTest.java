/*
 * Drives the app's start-up path under Robolectric: the splash screen, login with a good and a
 * wrong password, the main screen chosen by user type, repeated logout and login, and a refused
 * auto-login. Each test builds activities itself and reads the next started intent from the
 * Robolectric shadow, then passes that intent to the next buildActivity call to chain screens.
 * Saved account, password, server and user type go through SharedPreferencesUtil. Tests that seed
 * those values must do so before the splash is built, because the splash reads them when it
 * starts.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.TestUtil;
import com.activity.defense.MaSplashActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 启动: 启动界面 -> 登录(经 NetManage 和 NetCore 替身) -> 按用户类型进入主界面
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsToSplashThenLogin() {
        // MaApplication.onCreate ran its main-process start (BLE client, push, receivers, P2P SDK)
        assertNotNull(MaApplication.getBleClient());
        // setup() runs create, start and resume, so the splash layout is inflated and its app name
        // text can be read at once.
        MaSplashActivity splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.app_name),
                ((TextView) splash.findViewById(R.id.tv_app_name)).getText().toString());
        // Advancing the main looper by two seconds of virtual time lets the splash's pending start
        // run, and the next-started check below relies on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MaNewLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithGoodPasswordReachesMainScreen() {
        MaNewLoginActivity login = TestUtil.startLogin("demo", "demo123");
        Intent intent = TestUtil.waitForStarted(login);
        assertNotNull(intent);
        assertEquals(MaNewMainActivity.class.getName(), intent.getComponent().getClassName());
        // A successful login stores the account and the user type. The demo account is expected to
        // be type 1, the type that leads to MaNewMainActivity.
        assertEquals("demo", SharedPreferencesUtil.getAccount());
        assertEquals(1, SharedPreferencesUtil.getUserType());
    }

    @Test
    public void everyLoginAfterLogoutShowsTheAccountDevices() {
        MaNewLoginActivity login = TestUtil.startLogin("demo", "demo123");
        // Ten rounds look for state carried between sessions: every login must fill the device
        // grid with the account's two devices again.
        for (int i = 0; i < 10; i++) {
            // Each round's main screen is built from the intent that the previous login screen
            // actually started.
            ActivityController<MaNewMainActivity> controller =
                    Robolectric.buildActivity(MaNewMainActivity.class, TestUtil.waitForStarted(login)).setup();
            MaNewMainActivity main = controller.get();
            GridView gvDev = main.findViewById(R.id.gv_area_dev);
            // The result is kept and asserted only after the controller is torn down, so a failing
            // round still destroys its main screen first.
            boolean shown = TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 2);
            // 我的 -> 退出 -> 确定: 回到登录界面, 账号密码和服务器已填好, 再点登录
            main.findViewById(R.id.rb_setting).performClick();
            main.findViewById(R.id.btn_exit).performClick();
            // Confirming the exit dialog is what starts the login screen that is read just below.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent next = TestUtil.waitForStarted(main);
            // Destroying the main screen before the next round keeps main screens from piling up
            // across the ten logins.
            controller.pause().stop().destroy();
            assertTrue("login " + (i + 1) + " shows no devices", shown);
            assertEquals(MaNewLoginActivity.class.getName(), next.getComponent().getClassName());
            // The login screen is rebuilt from the logout intent with its fields already filled.
            // Clicking login reuses them, and the next round's waitForStarted picks up the new
            // main screen.
            login = Robolectric.buildActivity(MaNewLoginActivity.class, next).setup().get();
            login.findViewById(R.id.btn_login).performClick();
        }
    }

    @Test
    public void smartUserLandsOnTheStShellWithRooms() throws Exception {
        Intent intent = TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        assertEquals(StNewMainActivity.class.getName(), intent.getComponent().getClassName());
        // Adds a room named Kitchen through NetManage before the St shell is built. The room bar
        // should then show it beside the entry for all rooms, which gives two children.
        NetManage.getSingleton().reqServerJson(new JSONObject().put("Cmd", 8452).put("Id", "").put("User", 0)
                .put("Def", "JSON_SERVER_SPACE_ADD").put("Name", "Kitchen").put("Type", 0).toString().getBytes(), 60958);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class, intent).setup();
        LinearLayout llRoom = controller.get().findViewById(R.id.hlv_area);
        // 房间栏 (全部 + Kitchen) 要登录回复的服务器版本 1011 起
        boolean shown = TestUtil.waitFor(() -> llRoom.getChildCount() == 2);
        controller.pause().stop().destroy();
        assertTrue(shown);
    }

    @Test
    public void loginWithWrongPasswordIsRefused() {
        MaNewLoginActivity login = TestUtil.startLogin("demo", "wrong");
        TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity and leaves the saved account empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtil.getAccount());
    }

    @Test
    public void splashOpensTheMainShellOfTheSavedUserType() {
        // With auto-login on and an account saved, the splash skips the login screen and picks the
        // shell from the saved type. Type 9 leads to StNewMainActivity and type 2 to
        // MaNewMainActivity.
        SharedPreferencesUtil.saveAccount("demo");
        SharedPreferencesUtil.saveAutoLogin(true);
        SharedPreferencesUtil.saveUserType(9);
        assertEquals(StNewMainActivity.class.getName(), startFromSplash().getComponent().getClassName());
        SharedPreferencesUtil.saveUserType(2);
        assertEquals(MaNewMainActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    @Test
    public void failedAutoLoginEndsOnTheLoginScreen() {
        // 自动登录的账号, 密码已在别处改掉: 应用回到前台时以保存的账号登录, 被拒
        SharedPreferencesUtil.saveAccount("demo");
        // This saved password differs from the account's real one, so the auto-login the splash
        // triggers is refused.
        SharedPreferencesUtil.savePassword("changed");
        SharedPreferencesUtil.saveRegAddress("server.test");
        SharedPreferencesUtil.saveRegPort(7000);
        SharedPreferencesUtil.saveAutoLogin(true);
        MaSplashActivity splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
        // The refusal toast is waited for first. Only then is the looper advanced so the splash
        // falls back to the login screen.
        assertTrue(TestUtil.waitFor(() -> splash.getString(R.string.login_no_login).equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MaNewLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh splash, advances two virtual seconds and returns the intent it started, or
     * null if it started none. A new splash is built on every call, so the second call in the
     * user-type test sees the newly saved type.
     */
    private Intent startFromSplash() {
        MaSplashActivity splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }
}
