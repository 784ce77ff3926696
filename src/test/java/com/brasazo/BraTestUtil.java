package com.brasazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.brasazo.activity.MaNewLoginActivity;
import com.midelin.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

/** 本包测试共用: 经登录界面登录 NetCore 替身的演示账号, 等待替身线程上的回复 */
public final class BraTestUtil {
    private BraTestUtil() {
    }

    /** 以 demo/demo123 登录, 返回登录后要打开的主界面 Intent */
    public static Intent login() {
        final MaNewLoginActivity login = startLogin("demo", "demo123");
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** 在登录界面填好账号密码和服务器地址并点登录 */
    public static MaNewLoginActivity startLogin(String strAccount, String strPassword) {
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

    /** 回复在 NetCore 替身线程上到达, 再经主线程 Handler 处理: 最多等 15 秒 */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
