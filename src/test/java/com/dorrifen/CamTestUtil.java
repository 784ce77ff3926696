package com.dorrifen;

import com.TestUtil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brasazo.activity.MaNewLoginActivity;
import com.midelin.R;

import com.MaApplication;
import com.dorrifen.bean.P2pDevice;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.echosoft.gcd10000.core.global.DevicesOperate;
import com.echosoft.gcd10000.core.ReceiveSettingListener;
import com.echosoft.gcd10000.core.device.custom.Monitor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** 本包测试共用: 摄像机替身的登录、设备列表给直播界面的 IT_HMDATA、等待广播回复 */
public final class CamTestUtil {
    public static final String DID = "RSCAM-000123";
    public static final String PWD = "cam123";
    public static final long RUISHI_TYPE = 0x11000000L; // 主类型 0x11: 锐视摄像机

    private CamTestUtil() {
    }

    /** 设备列表点开锐视摄像机时传给直播界面的设备表 */
    public static HashMap<String, Object> devMap(String did, String pwd, long devType) {
        // Every value is stored as a string, including the numeric device type.
        HashMap<String, Object> dev = new HashMap<>();
        dev.put("DevId", did);
        dev.put("DevAlias", "Cam");
        dev.put("SourceType", "0");
        dev.put("DevType", String.valueOf(devType));
        dev.put("AlarmState", "0");
        dev.put("Privacy", "0");
        dev.put("P2pId", did);
        dev.put("P2pUserPwd", pwd);
        return dev;
    }

    /** 经登录界面登录服务器替身的演示账号 demo/demo123 */
    public static void loginAccount() {
        MaNewLoginActivity login = TestUtil.startLogin("demo", "demo123");
        // Login is done once the login screen has started its next activity; the result of waitFor
        // is not checked here.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** 每个测试从出厂状态的摄像机开始(测试共用一个进程, 替身的状态会留下) */
    public static void freshCamera() {
        // Reset so that state set by an earlier test in the same process does not carry over.
        com.echosoft.gcd10000.core.global.CameraModel.resetAll();
    }

    /** 设置页从 MaApplication 取当前锐视设备: 先登录替身摄像机 */
    public static P2pDevice loginCamera(String did, String pwd) {
        // Routes SDK replies to ReceiveSettingListener before verification, so the login reply has
        // a receiver.
        DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(RuntimeEnvironment.getApplication()));
        P2pDevice dev = new P2pDevice();
        dev.did = did;
        dev.username = "admin";
        dev.password = pwd;
        dev.chSize = 1;
        // Setting screens read the device and its channel count from MaApplication, so both are
        // set before verification.
        MaApplication.setCtrlRuiShiDev(dev);
        MaApplication.setCtrlChannels(1);
        DevicesManage.getInstance().verification(did, "admin", pwd);
        idle();
        return dev;
    }

    /** 经 SDK 向摄像机发 "GET /path", 返回它回复的 HTTP 文本(读回界面设下的值) */
    public static String httpGet(String did, String path) {
        // A one-element array lets the receiver and the lambda share the reply.
        final String[] reply = new String[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reply[0] = intent.getStringExtra("http");
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(receiver, new IntentFilter("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"), Context.RECEIVER_NOT_EXPORTED);
        // Idling before clearing the reply drops any broadcast already queued, so only the answer
        // to this command is returned.
        idle();
        reply[0] = null;
        DevicesManage.getInstance().cmd902(did, "GET " + path, "");
        // On timeout the reply stays null, and null is returned.
        waitFor(() -> reply[0] != null);
        app.unregisterReceiver(receiver);
        return reply[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean waitFor(BooleanSupplier condition) {
        // Up to 200 rounds; each advances the looper clock 25 ms and sleeps 25 ms of real time, so
        // about 5 seconds of each before giving up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));   // 延时消息也按时走
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** 点分组设置列表(AdapterRuiSetting)第 group 组的第 row 行 */
    public static void clickRow(Activity activity, int group, int row) {
        ListView outer = activity.findViewById(com.midelin.R.id.lv_setting);
        // getView with no recycled view builds the group row fresh, including its inner list.
        View groupView = outer.getAdapter().getView(group, null, outer);
        ListView inner = groupView.findViewById(com.midelin.R.id.lv_setting);
        inner.getAdapter().getView(row, null, inner).performClick();
        idle();
    }

    /** 分组设置列表第 group 组第 row 行的开关拨一下 */
    public static void flipRow(Activity activity, int group, int row) {
        ListView outer = activity.findViewById(com.midelin.R.id.lv_setting);
        View groupView = outer.getAdapter().getView(group, null, outer);
        ListView inner = groupView.findViewById(com.midelin.R.id.lv_setting);
        View slip = inner.getAdapter().getView(row, null, inner).findViewById(com.midelin.R.id.sbtn_en);
        // Sends a single ACTION_UP at (0,0) straight to the switch's touch handler, with no
        // preceding down event.
        slip.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** 分组设置列表第 group 组第 row 行显示的文字 */
    public static String groupRowText(Activity activity, int group, int row) {
        ListView outer = activity.findViewById(com.midelin.R.id.lv_setting);
        View groupView = outer.getAdapter().getView(group, null, outer);
        ListView inner = groupView.findViewById(com.midelin.R.id.lv_setting);
        return texts(inner.getAdapter().getView(row, null, inner));
    }

    /** 模块参数列表(lv_setting_system)第 row 行的开关拨一下 */
    public static void flipItem(Activity a, int row) {
        ListView list = a.findViewById(com.midelin.R.id.lv_setting_system);
        View slip = findSlip(list.getAdapter().getView(row, null, list));
        slip.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static View findSlip(View v) {
        // Depth-first search for the first SlipButton in the row; returns null when the row has
        // none.
        if (v instanceof com.view.SlipButton) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View s = findSlip(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** 点模块参数列表(lv_setting_system)第 row 行 */
    public static void clickItem(Activity a, int row) {
        ListView list = a.findViewById(com.midelin.R.id.lv_setting_system);
        // Position and id are both row, and the clicked view is a fresh one from the adapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** 选择列表(SettingSimpleListActivity)选中第 index 项后返回 */
    public static void pick(Activity a, int index) {
        Intent started = nextStarted(a);
        // Fakes the selection screen's answer: the extra is "TYP,x|" followed by the chosen index,
        // delivered as RESULT_OK against the intent that started it.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "TYP,x|" + index));
        idle();
    }

    /** 最近弹出的列表对话框(dialog_list)点第 index 项 */
    public static void pickDialog(int index) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(com.midelin.R.id.listview);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** 模块参数列表(lv_setting_system)第 row 行显示的全部文字 */
    public static String rowText(Activity activity, int row) {
        ListView list = activity.findViewById(com.midelin.R.id.lv_setting_system);
        return texts(list.getAdapter().getView(row, null, list));
    }

    public static int rowCount(Activity activity) {
        ListView list = activity.findViewById(com.midelin.R.id.lv_setting_system);
        return list.getAdapter().getCount();
    }

    public static String texts(View v) {
        // Each TextView adds its text plus "|", with children visited in order, so a row with
        // labels "Name" and "On" yields "Name|On|"; other leaf views add nothing.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** 让替身线程上的请求与回复走完(约 1 秒) */
    public static void settle() {
        // 40 rounds of idle plus a 25 ms sleep, about one second.
        for (int i = 0; i < 40; i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static Intent nextStarted(Activity activity) {
        // Returns null when nothing has been started since the last call, because Robolectric
        // removes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 画面出来后关掉界面, 摄像机再送画面: 界面的 ruishi_video 不再收到 */
    public static boolean videoStopsOnLeaving(ActivityController<? extends Activity> ctl) {
        Monitor video = ctl.get().findViewById(R.id.ruishi_video);
        // A non-null frame buffer means the screen has already received video.
        if (!waitFor(() -> video.m_yuvDatas != null)) {
            return false;
        }
        ctl.pause().stop().destroy();
        // Logging the camera in again makes it send frames, which the closed screen must not
        // receive.
        loginCamera(DID, PWD);
        settle();
        // The buffer, filled before teardown, must be null here: cleared on leaving and not
        // refilled by the new frames.
        return video.m_yuvDatas == null;
    }
}
