package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
        MaSplashActivity splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.app_name),
                ((TextView) splash.findViewById(R.id.tv_app_name)).getText().toString());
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
        assertEquals("demo", SharedPreferencesUtil.getAccount());
        assertEquals(1, SharedPreferencesUtil.getUserType());
    }

    @Test
    public void smartUserLandsOnTheStShellWithRooms() throws Exception {
        Intent intent = TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        assertEquals(StNewMainActivity.class.getName(), intent.getComponent().getClassName());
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
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtil.getAccount());
    }

    @Test
    public void splashOpensTheMainShellOfTheSavedUserType() {
        SharedPreferencesUtil.saveAccount("demo");
        SharedPreferencesUtil.saveAutoLogin(true);
        SharedPreferencesUtil.saveUserType(9);
        assertEquals(StNewMainActivity.class.getName(), startFromSplash().getComponent().getClassName());
        SharedPreferencesUtil.saveUserType(2);
        assertEquals(MaNewMainActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    private Intent startFromSplash() {
        MaSplashActivity splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }
}
