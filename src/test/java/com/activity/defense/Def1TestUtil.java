package com.activity.defense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seldeto.manage.NetProcess;
import com.util.SharedPreferencesUtil;

import java.util.function.BooleanSupplier;

/** 本组测试共用: 以种子账号 demo 登录 (应用自己的 NetProcess.setup), 等 NetCore 替身线程的回复到达主线程 */
final class Def1TestUtil {
    static final String PANEL_ID = "0001-000001-00001";
    static final String CAMERA_ID = "0002-000002-00002";

    private Def1TestUtil() {
    }

    static void login() {
        SharedPreferencesUtil.saveAccount("demo");
        SharedPreferencesUtil.savePassword("demo123");
        SharedPreferencesUtil.saveRegAddress("server.test");
        SharedPreferencesUtil.saveRegPort(7000);
        NetProcess.setup();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 轮询直到条件成立 (最多约 5 秒) */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** 等界面启动下一个界面 (跳过没有目标界面的意图, 如权限申请) */
    static Intent waitForStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }
}
