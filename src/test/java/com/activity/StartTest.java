package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaSplashActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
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
    public void loginWithGoodPasswordReachesMainScreen() throws InterruptedException {
        MaNewLoginActivity login = login("demo", "demo123");
        Intent intent = waitForStartedActivity(login);
        assertNotNull(intent);
        assertEquals(MaNewMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("demo", SharedPreferencesUtil.getAccount());
        assertEquals(1, SharedPreferencesUtil.getUserType());
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws InterruptedException {
        MaNewLoginActivity login = login("demo", "wrong");
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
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

    private MaNewLoginActivity login(String strAccount, String strPassword) {
        // 手机有网络: 活动网络带 INTERNET 能力
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        MaNewLoginActivity login = Robolectric.buildActivity(MaNewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(strAccount);
        ((EditText) login.findViewById(R.id.et_password)).setText(strPassword);
        ((EditText) login.findViewById(R.id.et_reg_address)).setText("server.test");
        ((EditText) login.findViewById(R.id.et_reg_port)).setText("7000");
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** 登录回复在 NetCore 替身的线程上到达, 再经主线程 Handler 处理 */
    private Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        return null;
    }
}
