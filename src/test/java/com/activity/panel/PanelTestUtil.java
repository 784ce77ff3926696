package com.activity.panel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldeto.manage.NetProcess;
import com.util.SharedPreferencesUtil;

import java.util.function.BooleanSupplier;

/** 面板测试共用: 以种子账号登录(应用自己的 NetProcess.setup), 等 NetCore 线程的回复到达主线程 */
public final class PanelTestUtil {
    public static final String PANEL_ID = "0001-000001-00001";

    private PanelTestUtil() {
    }

    public static void login() {
        SharedPreferencesUtil.saveAccount("demo");
        SharedPreferencesUtil.savePassword("demo123");
        SharedPreferencesUtil.saveRegAddress("server.test");
        SharedPreferencesUtil.saveRegPort(7000);
        NetProcess.setup();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 轮询直到条件成立(最多约 20 秒) */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
