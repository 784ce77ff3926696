/*
 * Follows a panel alarm from the panic button through the push service to the screens it opens.
 * The first three tests log in as max, open a panel, wait until the linked camera is in the local
 * device database, start PushService and raise the alarm. The started screen is picked from the
 * application's shadow queue by class name. The popup type saved in SharedPreferencesUtil chooses
 * an alarm screen or a toast. The last test checks which device the alarm notification opens.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.midelin.PushService;
import com.midelin.R;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 报警推送: 账号 max 的 WiFi GSM 66 面板紧急报警后服务器推送报警, 应用弹出报警界面, 播放面板联动的摄像机;
 * 应用关闭时 (没有主界面) 报警弹窗的 "前往" 打开启动页
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushVideoTest {
    /** 账号 max 里与 WiFi GSM 66 主机联动的摄像机 */
    private static final String CAMERA_ID = "0002-000066-00066";

    @Test
    public void panelAlarmShowsTheLinkedCamera() {
        // 登录 max -> 设备页 (设备表存入本地库) -> WiFi GSM 66 主机 -> 它的首页; 推送服务登录推送服务器
        Intent intent = TestUtil.openDevice("max", "max123", "WiFi GSM panel");
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        // The wait confirms that the device table, including the linked camera, has been stored
        // locally before the push service starts.
        assertTrue(TestUtil.waitFor(() -> new MaDataBase().isExistDevId(CAMERA_ID)));
        ServiceController<PushService> push = TestUtil.startPush();

        // 紧急报警并确认, 主机报警
        MaB2cIndexNewActivity panel = Robolectric.buildActivity(MaB2cIndexNewActivity.class, intent).setup().get();
        panel.findViewById(R.id.btn_sos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda keep the matching intent, since locals captured by a
        // lambda must be effectively final.
        Intent[] alarm = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> {
            // Each poll takes the next started intent off the queue and ignores other screens, so
            // unrelated starts do not end the wait.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && MaAlarmVideoActivity.class.getName().equals(next.getComponent().getClassName())) {
                alarm[0] = next;
            }
            return alarm[0] != null;
        }));
        // The alarm info parsed from the intent names the linked camera.
        assertEquals(CAMERA_ID, PushUtil.getAlarmInfo(alarm[0]).getRelateIpcId());
        MaAlarmVideoActivity video = Robolectric.buildActivity(MaAlarmVideoActivity.class, alarm[0]).setup().get();
        // 报警界面的视频窗口 (实时画面) 播放联动的摄像机
        assertTrue(TestUtil.waitFor(() -> {
            // The video view is searched again on every poll, since it may appear only after
            // setup.
            VideoBaseView view = TestUtil.findVideoView(video.findViewById(R.id.layout_video));
            return view != null && view.isPlay();
        }));
        push.destroy();
    }

    /** 登录 max -> 设备页 -> GSM 6D 主机首页 (主界面关闭) -> 更多 -> 一键报警并确认, 然后关闭首页: 应用已关; 返回推送服务 */
    private static ServiceController<PushService> panicWithTheAppClosed() {
        Intent intent = TestUtil.openDevice("max", "max123", "GSM 6D panel");
        assertTrue(TestUtil.waitFor(() -> new MaDataBase().isExistDevId(CAMERA_ID)));
        ServiceController<PushService> push = TestUtil.startPush();
        ActivityController<MaGsm6DPanelActivity> panel = Robolectric.buildActivity(MaGsm6DPanelActivity.class, intent).setup();
        panel.get().findViewById(R.id.btn_more).performClick();
        // The more dialog's SOS button opens a confirm dialog, so the latest dialog changes
        // between these two lines.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Destroying the panel home leaves no screen of the app open, which is the closed-app
        // case.
        panel.pause().stop().destroy();
        return push;
    }

    @Test
    public void alarmGotoOpensTheSplashWhenTheAppIsClosed() {
        ServiceController<PushService> push = panicWithTheAppClosed();

        Intent[] alarm = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && MaNewDeviceAlarmDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                alarm[0] = next;
            }
            return alarm[0] != null;
        }));
        // 报警弹窗 "前往": 没有主界面时从启动页进入应用
        MaNewDeviceAlarmDialogActivity dialog = Robolectric.buildActivity(MaNewDeviceAlarmDialogActivity.class, alarm[0]).setup().get();
        // With no main screen running, the goto button starts the splash rather than a device
        // screen.
        dialog.findViewById(R.id.btn_goto).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        // The service is destroyed before the assertion, so a failing check still stops it.
        push.destroy();
        assertEquals(MaSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void alarmToastWhenTheAppIsClosed() {
        // 弹窗方式为提示 (2): 应用已关时 GSM 6D 主机一键报警, 只弹出 "设备名\n报警名" 的提示
        SharedPreferencesUtil.savePopupType(2);
        ServiceController<PushService> push = panicWithTheAppClosed();

        // 一键报警的回复也弹提示, 可能盖过最新的一条, 所以查所有弹过的提示
        boolean bShown = TestUtil.waitFor(() -> ShadowToast.showedToast("GSM 6D panel\nPanic alarm"));
        // The toast search result is kept and asserted only after the push service is destroyed.
        push.destroy();
        assertTrue(ShadowToast.getTextOfLatestToast(), bShown);
    }

    @Test
    public void notificationOpensTheDeviceOfTheLatestAlarm() {
        // 两台设备先后报警 (第一条通知没点): 通知点开的是后报警的设备
        PushUtil.showPushNotification("0001-000066-00066", "WiFi GSM panel", "SOS", "");
        PushUtil.showPushNotification(CAMERA_ID, "Camera", "Motion", "");
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0xff10);
        // getSavedIntent reads the intent held by the PendingIntent without sending it.
        assertEquals(CAMERA_ID, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("IT_DEV_ID"));
    }
}
