/*
 * Exercises the Wpro home screen. The first test logs in and broadcasts the device-list update so
 * the screen reloads. It checks the sliding menu and waits for one host in the shared host list,
 * then checks which screens the host and SMS buttons start. The second test holds AsyncTask work
 * in a paused executor and asserts that running it never changes the host list directly.
 */
package com.activity.wpro;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.MaApplication;
import com.activity.sms.MaIndexActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Wpro 首页: 设置键拉出侧滑菜单; 读到设备后主机键打开面板首页; 短信键打开短信主机列表 */
@RunWith(RobolectricTestRunner.class)
public class WpMainActivityTest {

    @Test
    public void slidingMenuHostAndSms() {
        TestUtil.loginOnScreen();
        WpMainActivity main = Robolectric.buildActivity(WpMainActivity.class).setup().get();
        // 设备列表有变化时的广播(登录后或加了设备): 首页重新读取区域和设备
        main.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_DEV_LIST").setPackage(main.getPackageName()));
        main.findViewById(R.id.iv_settings).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // toggle is called while the menu is showing, to close it before the button clicks below.
        main.toggle();

        Intent[] host = new Intent[1];
        // The host button needs a loaded device list. waitFor must see exactly one host in
        // MaApplication's list, filled by the reload the broadcast started.
        assertTrue(TestUtil.waitFor(() -> MaApplication.getHostDevList().size() == 1));
        main.findViewById(R.id.iv_host).performClick();
        host[0] = shadowOf(main).getNextStartedActivity();
        assertEquals(WpB2cIndexNewActivity.class.getName(), host[0].getComponent().getClassName());
        assertEquals("0001-000001-00001", host[0].getStringExtra("IT_DEV_ID"));

        main.findViewById(R.id.iv_sms).performClick();
        assertEquals(MaIndexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void devListReplyChangesTheListsOnlyOnTheMainThread() throws InterruptedException {
        // max 有两台主机两台摄像机; 后台解析设备列表回复时, 主线程读着的主机列表不该被改
        TestUtil.waitForStarted(TestUtil.startLogin("max", "max123"));
        PausedExecutorService background = new PausedExecutorService();
        // overrideExecutor queues AsyncTask background work in the paused executor, so runAll
        // below decides exactly when that work runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        WpMainActivity main = Robolectric.buildActivity(WpMainActivity.class).setup().get();
        main.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_DEV_LIST").setPackage(main.getPackageName()));
        // The loop ends after 100 rounds or once both hosts of the max account are listed. Each
        // round runs the queued background work and asserts the host count did not change while it
        // ran. It then idles the main thread around a 50 ms sleep so that results posted back can
        // apply.
        for (int i = 0; i < 100 && MaApplication.getHostDevList().size() != 2; i++) {
            int s32Hosts = MaApplication.getHostDevList().size();
            background.runAll();
            assertEquals(s32Hosts, MaApplication.getHostDevList().size());
            TestUtil.idle();
            Thread.sleep(50);
            TestUtil.idle();
        }
        assertEquals(2, MaApplication.getHostDevList().size());
    }
}
