/*
 * Shared Robolectric helpers that log in to server.test port 7000. They either call
 * NetProcess.setup directly or fill in and click the login screen, then walk through the
 * activities that get started. Replies are handled through the main looper, so most helpers poll
 * with waitFor: idle the main looper, check, sleep, for up to about 20 seconds. Started activities
 * are read from Robolectric shadows, skipping intents with no component. List rows are matched on
 * the text that rowText joins with '|'.
 */
package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasazo.activity.MaNewLoginActivity;
import com.midelin.R;
import com.seldeto.manage.NetProcess;
import com.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * 测试共用: 以种子账号登录 NetCore 替身 (应用自己的 NetProcess.setup, 或经登录界面),
 * 等替身线程上的回复经主线程 Handler 处理, 读列表和启动的界面
 */
public final class TestUtil {
    /** 种子账号 demo 的报警主机和摄像机 */
    public static final String PANEL_ID = "0001-000001-00001";
    public static final String CAMERA_ID = "0002-000002-00002";
    /** 种子账号 smart 的遥控器、网关、围栏 */
    public static final String REMOTE_ID = "0007-000007-00007";
    public static final String GATEWAY_ID = "0008-000008-00008";
    public static final String FENCE_ID = "000C-00000C-0000C";

    private TestUtil() {
    }

    /** 以 demo/demo123 登录 (NetProcess.setup) */
    public static void login() {
        login("demo", "demo123");
    }

    /** 以 smart/smart123 登录 (遥控器、网关、门口机、围栏) */
    public static void loginSmart() {
        login("smart", "smart123");
    }

    /**
     * Stores the account, password and server address in preferences, calls NetProcess.setup and
     * idles the main looper once. Unlike the screen-based helpers, it does not wait for a reply.
     */
    public static void login(String strAccount, String strPassword) {
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassword);
        SharedPreferencesUtil.saveRegAddress("server.test");
        SharedPreferencesUtil.saveRegPort(7000);
        NetProcess.setup();
        idle();
    }

    /** 经登录界面以 demo/demo123 登录, 返回登录后要打开的主界面 Intent */
    public static Intent loginOnScreen() {
        final MaNewLoginActivity login = startLogin("demo", "demo123");
        final Intent[] next = new Intent[1];
        // Returns the first intent the login screen starts, even one with no component, or null
        // after about 20 s.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** 手机有网络; 在登录界面填好账号密码和服务器地址并点登录 */
    public static MaNewLoginActivity startLogin(String strAccount, String strPassword) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Makes the shadow ConnectivityManager report an active network with internet capability.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        MaNewLoginActivity login = Robolectric.buildActivity(MaNewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(strAccount);
        ((EditText) login.findViewById(R.id.et_password)).setText(strPassword);
        ((EditText) login.findViewById(R.id.et_reg_address)).setText("server.test");
        ((EditText) login.findViewById(R.id.et_reg_port)).setText("7000");
        // The click only begins login; callers wait for the next activity themselves.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** 经登录界面登录, 在主界面设备页点名为 strAlias 的设备, 返回它要打开的界面 Intent */
    public static Intent openDevice(String strAccount, String strPassword, String strAlias) {
        org.robolectric.android.controller.ActivityController<? extends Activity> shell = openMain(strAccount, strPassword);
        Intent next = clickDevice(shell.get(), strAlias);
        shell.pause().stop().destroy();   // 主界面的页面是单例, 留着会挡住下一次登录的主界面
        return next;
    }

    /** 经登录界面登录, 打开登录按用户类型选的主界面 (MaNew 或 StNew) */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> openMain(String strAccount, String strPassword) {
        Intent main = waitForStarted(startLogin(strAccount, strPassword));
        try {
            // Loads the activity class named in the started intent, so one helper opens whichever
            // main screen login chose. An unknown class fails the test with an AssertionError.
            return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 在主界面设备页点名为 strAlias 的设备, 返回它要打开的界面 Intent (设备页一秒内的再次点击不算: 点到打开为止) */
    public static Intent clickDevice(Activity act, String strAlias) {
        android.widget.GridView gv = act.findViewById(R.id.gv_area_dev);
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // The adapter is null or empty until the device list arrives; the loop then returns
            // false and the next poll retries.
            for (int i = 0; gv.getAdapter() != null && i < gv.getAdapter().getCount(); i++) {
                // rowText ends each text with '|', so an alias does not match a longer one that
                // merely begins with it, such as "Cam" against "Cam2|".
                if (rowText(gv, i).contains(strAlias + "|")) {
                    shadowOf(gv).performItemClick(i);
                    Intent intent;
                    // After each click, all started intents are drained and those without a
                    // component are skipped. If none targets an activity, the row is clicked again
                    // on the next poll.
                    while ((intent = shadowOf(act).getNextStartedActivity()) != null) {
                        if (intent.getComponent() != null) {
                            started[0] = intent;
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        });
        // Null when nothing opened within the wait.
        return started[0];
    }

    /** 推送: 推送服务器即登录的服务器 (替身); 启动应用的推送服务, 它登录推送服务器后收账号设备的推送 */
    public static org.robolectric.android.controller.ServiceController<com.midelin.PushService> startPush() {
        SharedPreferencesUtil.savePushIp("server.test");
        SharedPreferencesUtil.savePushPort(7000);
        com.util.PushUtil.startMeiAnPush();
        Intent[] service = new Intent[1];
        waitFor(() -> {   // 登录时也会启动别的服务: 只取推送服务的启动 Intent
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent() != null && com.midelin.PushService.class.getName().equals(next.getComponent().getClassName())) {
                service[0] = next;
            }
            // Start intents for other services are taken off the queue and discarded while
            // polling.
            return service[0] != null;
        });
        // 另一次启动在后台线程里改这个 Intent 的附加信息 (PendingIntent 的 FLAG_UPDATE_CURRENT): 等它做完再读
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 80 x 25 ms = 2 s for AsyncTask's shared pool to have no active or queued
        // tasks, then goes on either way.
        for (int i = 0; i < 80 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
        }
        // 读到的附加信息仍可能正被改写 (推送开关一时读作关, 服务会退出进程): 取一份开着推送的副本
        Intent[] copy = new Intent[1];
        waitFor(() -> {
            try {
                // Copying can throw while another thread rewrites the extras; that attempt simply
                // counts as not ready.
                copy[0] = new Intent(service[0]);
            } catch (RuntimeException e) {
                return false;
            }
            // Only a copy with IT_PUSH_ENABLE true ends the wait. On timeout, the service is still
            // built with whatever copy[0] holds.
            return copy[0].getBooleanExtra("IT_PUSH_ENABLE", false);
        });
        // Creates the service and delivers one start command with the copied intent, flags 0 and
        // start id 1.
        return Robolectric.buildService(com.midelin.PushService.class, copy[0]).create().startCommand(0, 1);
    }

    /** 经登录界面登录, 在主界面设备页长按名为 strAlias 的设备, 等菜单里 s32RowId 一行出现后点它, 返回它要打开的界面 Intent */
    public static Intent openDeviceMenu(String strAccount, String strPassword, String strAlias, int s32RowId) {
        org.robolectric.android.controller.ActivityController<? extends Activity> shell = openMain(strAccount, strPassword);
        Activity act = shell.get();
        android.widget.GridView gv = act.findViewById(R.id.gv_area_dev);
        View[] row = new View[1];
        waitFor(() -> {   // 服务器的功能表 (如短信提醒) 到达前, 菜单里还没有这一行
            for (int i = 0; gv.getAdapter() != null && i < gv.getAdapter().getCount(); i++) {
                if (rowText(gv, i).contains(strAlias + "|")) {
                    // Calls the long-click listener directly, with a null view and the position as
                    // the id, rather than simulating a touch.
                    gv.getOnItemLongClickListener().onItemLongClick(gv, null, i, i);
                    android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    row[0] = menu.findViewById(s32RowId);
                    if (row[0].getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    // A menu without the visible row is closed and opened again on the next poll.
                    menu.dismiss();
                }
            }
            return false;
        });
        row[0].performClick();
        Intent next = waitForStarted(act);
        shell.pause().stop().destroy();
        return next;
    }

    /** 以 smart 登录, 设备页 "+" -> 扫码添加: 扫到设备 strDevId (类型 strType, 十进制) 的二维码并确认, 等服务器加好 (问配网或打开下一界面) */
    public static void addByQrCode(String strDevId, String strType) {
        Intent main = waitForStarted(startLogin("smart", "smart123"));
        // Always builds StNewMainActivity from the login intent, whichever class that intent
        // names.
        org.robolectric.android.controller.ActivityController<com.brasazo.activity.StNewMainActivity> shell =
                Robolectric.buildActivity(com.brasazo.activity.StNewMainActivity.class, main).setup();
        shell.get().findViewById(R.id.iv_more).performClick();
        Intent intent = waitForStarted(shell.get());
        // The main screen is torn down before the add screens open, the same way openDevice does.
        shell.pause().stop().destroy();
        Activity select = Robolectric.buildActivity(com.brasazo.activity.MaNewSelectAddDevStActivity.class, intent).setup().get();
        select.findViewById(R.id.tv_scan_add).performClick();
        com.activity.defense.MaCaptureActivity scan = Robolectric.buildActivity(com.activity.defense.MaCaptureActivity.class, nextStarted(select)).setup().get();
        // surfaceCreated is called directly with the preview view's holder, and handleDecode is
        // then fed a built Result instead of a camera frame.
        scan.surfaceCreated(((android.view.SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
        // The QR text is JSON with the device id under D and the type under T, giving
        // {"D":"<strDevId>","T":"<strType>"}.
        scan.handleDecode(new com.google.zxing.Result("{\"D\":\"" + strDevId + "\",\"T\":\"" + strType + "\"}", null, null,
                com.google.zxing.BarcodeFormat.QR_CODE), null);
        // The empty loop drains every intent started so far, so the final check sees only what the
        // confirm click starts.
        while (shadowOf(scan).getNextStartedActivity() != null) {   // 主界面早先打开的 (如添加提示) 不算
        }
        // Confirms through the positive button of the newest dialog, the one shown after the
        // decode.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // 加好后: 从设备页加号来的问是否配网, 否则打开下一界面
        if (!waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_conn) != null
                || shadowOf(scan).peekNextStartedActivity() != null)) {
            // Thrown after about 20 s with neither condition met.
            throw new AssertionError("device " + strDevId + " not added");
        }
    }

    /** 界面里的视频窗口 (VideoBaseView), 没有时为 null */
    public static com.view.VideoBaseView findVideoView(View view) {
        // Depth-first search: the view itself is checked before its children, so the first video
        // view in child order wins.
        if (view instanceof com.view.VideoBaseView) {
            return (com.view.VideoBaseView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.view.VideoBaseView found = findVideoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 门禁/保单服务器替身在本机回环的 port 上: 写进 app 读的 AccessServer 设置 */
    public static void useAccessServer(int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", android.content.Context.MODE_PRIVATE).edit()
                .putString("AccessServer", "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/").apply();
    }

    /** 蓝牙设备在它自己的线程上通知一帧: 帧头 (StructHeaderBlue) 后接 UTF-8 的 JSON */
    public static void notifyBlue(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic chara,
            String strJson) throws Exception {
        byte[] json = strJson.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        com.tech.struct.StructHeaderBlue header = new com.tech.struct.StructHeaderBlue();
        // The size field counts UTF-8 bytes, not characters; a 10-character JSON with one two-byte
        // character gives 11. The short cast limits it to 32767.
        header.setData_size((short) json.length);
        byte[] head = header.getByteArrayOutputStream().toByteArray();
        // The frame is the serialized header followed directly by the JSON bytes.
        byte[] frame = new byte[head.length + json.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(json, 0, frame, head.length, json.length);
        chara.setValue(frame);
        // The callback runs on a new thread, not the main looper. join waits up to 5 s and returns
        // even if the callback is still running.
        Thread binder = new Thread(() -> shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, chara));
        binder.start();
        binder.join(5000);
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now; this is how replies posted from other
        // threads get handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 轮询直到条件成立 (最多约 20 秒) */
    public static boolean waitFor(BooleanSupplier condition) {
        // 800 tries with a 25 ms sleep between them is about 20 s of sleeping. The condition is
        // checked right after each idle, so a condition that is already true returns without
        // sleeping.
        for (int i = 0; i < 800; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // 别处留下的中断不结束等待 (仍最多约 20 秒)
            }
        }
        return false;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 等界面启动下一个界面 (跳过没有目标界面的意图, 如权限申请) */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Each poll drains every pending started intent, so intents skipped here are no longer
            // there for later calls.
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

    /** 点击直到界面启动下一个界面 (回复到达前点击可能不起作用) */
    public static Intent clickUntilStarted(Activity activity, int s32ViewId) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Clicks again on every poll until any intent starts, so a late reply can follow
            // several clicks. Unlike waitForStarted, an intent with no component also ends the
            // wait.
            activity.findViewById(s32ViewId).performClick();
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** 打开设备界面的 Intent: IT_DEV_ID 和设备列表给的 IT_HMDATA */
    public static Intent devIntent(Class<?> cls, String strDevId) {
        // The extras give the id as both DevId and DevAlias, with Channels and AlarmState as the
        // string "0"; the HashMap goes in as a Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("IT_DEV_ID", strDevId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("DevId", strDevId);
        map.put("DevAlias", strDevId);
        map.put("Channels", "0");
        map.put("AlarmState", "0");
        intent.putExtra("IT_HMDATA", map);
        return intent;
    }

    /** Closes the screen; true when NetManage no longer hands replies to the screen's m_handler */
    public static boolean closingGivesBackTheReplyHandler(org.robolectric.android.controller.ActivityController<? extends Activity> controller) {
        // The activity's handler is read before destroy and compared afterwards with NetManage's
        // current m_handler; the result is true when they differ.
        Object handler = org.robolectric.util.ReflectionHelpers.getField(controller.get(), "m_handler");
        controller.pause().stop().destroy();
        return handler != org.robolectric.util.ReflectionHelpers.getField(com.seldeto.manage.NetManage.getSingleton(), "m_handler");
    }

    public static int count(ListView lv) {
        // A null adapter counts as zero rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** 列表第 i 行里所有文字 (由适配器现做一行) */
    public static String rowText(android.widget.AbsListView lv, int i) {
        StringBuilder sb = new StringBuilder();
        // A null convertView makes the adapter build a fresh row, so the text reflects the
        // adapter's current data.
        collect(lv.getAdapter().getView(i, null, lv), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            // Every TextView, buttons and edit fields included, adds its text plus '|', e.g.
            // "Cam1|Online|". Children are visited in order, and other leaf views add nothing.
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
