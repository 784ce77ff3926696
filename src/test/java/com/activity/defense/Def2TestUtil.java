package com.activity.defense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeto.manage.NetProcess;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** 第二部分界面的测试共用: 以种子账号 smart 登录 (遥控器、网关、门口机、围栏), 等替身的回复到达主线程 */
final class Def2TestUtil {
    static final String REMOTE_ID = "0007-000007-00007";
    static final String GATEWAY_ID = "0008-000008-00008";
    static final String FENCE_ID = "000C-00000C-0000C";

    private Def2TestUtil() {
    }

    static void login() {
        SharedPreferencesUtil.saveAccount("smart");
        SharedPreferencesUtil.savePassword("smart123");
        SharedPreferencesUtil.saveRegAddress("server.test");
        SharedPreferencesUtil.saveRegPort(7000);
        NetProcess.setup();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 轮询直到条件成立 (最多约 5 秒) */
    static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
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

    static Intent devIntent(Class<?> cls, String strDevId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("IT_DEV_ID", strDevId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("DevId", strDevId);
        map.put("DevAlias", strDevId);
        map.put("Channels", "0");
        map.put("AlarmState", "0");
        intent.putExtra("IT_HMDATA", map);
        return intent;
    }

    static int count(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** 点击直到界面启动下一个界面 (回复到达前点击可能不起作用) */
    static Intent clickUntilStarted(Activity activity, int s32ViewId) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            activity.findViewById(s32ViewId).performClick();
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** 列表第 i 行里所有文字 (由适配器现做一行) */
    static String rowText(ListView lv, int i) {
        StringBuilder sb = new StringBuilder();
        collect(lv.getAdapter().getView(i, null, lv), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
