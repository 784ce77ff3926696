/*
 * Tests a low-power camera that sleeps while offline. Tapping it on the device page shows a wake
 * dialog. From that dialog the device info page is opened, its battery and signal rows are
 * checked, and the PIR page is opened to save an interval and a period and read them back. Name
 * order runs clearedIntervalShowsTheFormatTip, closedDevInfoGivesBackTheReplyHandler,
 * intervalAndPeriodAreSavedOnTheDevice, then wakeUpBringsTheCameraOnline, so the test that needs
 * the wake dialog runs before the camera is woken.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.PushService;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructUserId;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 低功耗设备 (smart 的 "Battery camera", 离线时点它出唤醒对话框) -> 设备信息 (电量、信号) -> PIR 参数: 改报警间隔, 启用第一个时段, 保存后重新打开读回;
 * 唤醒后设备上线 (只提示一次在线), 点它打开视频页. 唤醒的测试排在后面 (按名字), 之后设备不再休眠
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PirParamTest {
    /** 登录 smart, 设备页点离线 (休眠) 的低功耗摄像机: 出唤醒对话框 */
    private static ActivityController<StNewMainActivity> tapSleepingCamera() {
        // The intent started by the on-screen login is used to build the main activity.
        Intent main = TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class, main).setup();
        GridView gvDev = controller.get().findViewById(R.id.gv_area_dev);
        // A one-element array lets the lambda store the found position; it stays -1 until a
        // matching row is seen.
        int[] pos = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            for (int i = 0; gvDev.getAdapter() != null && i < gvDev.getAdapter().getCount(); i++) {
                // Every row is scanned and the last one whose text starts with "Battery camera|"
                // is kept.
                pos[0] = TestUtil.rowText(gvDev, i).startsWith("Battery camera|") ? i : pos[0];
            }
            return pos[0] >= 0;
        }));
        // Tapping the sleeping camera shows the wake dialog that the callers read.
        shadowOf(gvDev).performItemClick(pos[0]);
        return controller;
    }

    /** 唤醒对话框 -> 设备信息; 等读到电量、信号 */
    private static Intent openDevInfoFromWakeDialog() {
        ActivityController<StNewMainActivity> controller = tapSleepingCamera();
        TextView tvDevInfo = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dev_info);
        assertEquals(controller.get().getString(R.string.setting_dev_info), tvDevInfo.getText().toString());
        tvDevInfo.performClick();
        Intent intent = TestUtil.waitForStarted(controller.get());
        // The main activity is torn down once the device info intent has been taken.
        controller.pause().stop().destroy();
        assertEquals(SettingDecInfoJsonActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static SettingPIRJsonActivity openPir(Intent devInfo) {
        SettingDecInfoJsonActivity info = Robolectric.buildActivity(SettingDecInfoJsonActivity.class, devInfo).setup().get();
        ListView lv = info.findViewById(R.id.lv_setting_system);
        // The info list must reach four rows; row 0 holds the battery level, row 1 the signal, and
        // row 3 opens the PIR page.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 4));
        assertTrue(TestUtil.rowText(lv, 0).contains("3/4"));   // 电量 3 格
        assertTrue(TestUtil.rowText(lv, 1).contains("55"));    // 信号
        shadowOf(lv).performItemClick(3);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(SettingPIRJsonActivity.class.getName(), intent.getComponent().getClassName());
        SettingPIRJsonActivity pir = Robolectric.buildActivity(SettingPIRJsonActivity.class, intent).setup().get();
        ListView periods = pir.findViewById(R.id.lv_pir_list);
        // The PIR page is ready once its four time periods are listed.
        assertTrue(TestUtil.waitFor(() -> periods.getAdapter().getCount() == 4));
        return pir;
    }

    /** 报警间隔清空后保存: 提示格式错误, 不崩溃 (设备信息按设备号直接打开, 唤醒对话框留给其余两个测试) */
    @Test
    public void clearedIntervalShowsTheFormatTip() {
        TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        // The device info page is opened directly by device id, so the wake dialog is not needed.
        SettingPIRJsonActivity pir = openPir(new Intent().putExtra("IT_DEV_ID", "00CB-0000CB-000CB"));
        pir.findViewById(R.id.tv_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name)).setText("");
        dialog.findViewById(R.id.tv_sure).performClick();
        pir.findViewById(R.id.btn_right).performClick();
        assertEquals(pir.getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
    }

    /** Once the device info page is closed, NetManage no longer hands replies to its handler (opened by device id, like the test above) */
    @Test
    public void closedDevInfoGivesBackTheReplyHandler() {
        TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<SettingDecInfoJsonActivity> info = Robolectric.buildActivity(SettingDecInfoJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", "00CB-0000CB-000CB")).setup();
        assertTrue(TestUtil.closingGivesBackTheReplyHandler(info));
    }

    @Test
    public void intervalAndPeriodAreSavedOnTheDevice() {
        Intent devInfo = openDevInfoFromWakeDialog();
        SettingPIRJsonActivity pir = openPir(devInfo);
        TextView tvTime = pir.findViewById(R.id.tv_time);
        // 30 is the interval read from the device before it is changed to 60.
        assertEquals("30", tvTime.getText().toString());
        tvTime.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name)).setText("60");
        dialog.findViewById(R.id.tv_sure).performClick();

        // Row 0 opens a dialog for the first period; its switch is turned on and confirmed.
        shadowOf((ListView) pir.findViewById(R.id.lv_pir_list)).performItemClick(0);
        Dialog period = ShadowDialog.getLatestDialog();
        ((com.view.SlipButton) period.findViewById(R.id.slipButton)).setSelect(true);
        period.findViewById(R.id.tv_sure).performClick();

        // Toasts are cleared so that the wait matches only the toast from this save.
        ShadowToast.reset();
        pir.findViewById(R.id.btn_right).performClick();
        String strOk = pir.getString(R.string.all_ctrl_success);
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));

        // The same device info intent builds a new info page and PIR page, which read the saved
        // values back from the device.
        SettingPIRJsonActivity again = openPir(devInfo);
        assertEquals("60", ((TextView) again.findViewById(R.id.tv_time)).getText().toString());
        // Adapter items are StructUserId, and the first period is expected to be enabled.
        assertTrue(((StructUserId) ((ListView) again.findViewById(R.id.lv_pir_list)).getAdapter().getItem(0)).isEnable());
    }

    /** 唤醒对话框点唤醒: 设备上线 (推送 InfoType 2 提示在线), 再点它打开视频页 */
    @Test
    public void wakeUpBringsTheCameraOnline() throws InterruptedException {
        ActivityController<StNewMainActivity> controller = tapSleepingCamera();
        ServiceController<PushService> push = TestUtil.startPush();
        TextView tvWaken = ShadowDialog.getLatestDialog().findViewById(R.id.tv_waken);
        assertEquals(controller.get().getString(R.string.waken_dev), tvWaken.getText().toString());
        tvWaken.performClick();
        // The expected toast is the alias, two spaces, then the online string.
        String strOnline = "Battery camera  " + controller.get().getString(R.string.all_dev_online);
        assertTrue(TestUtil.waitFor(() -> {   // 每秒发一次唤醒
            // Each check moves the main looper's clock forward one second, which runs the timed
            // wake request that is sent once a second.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return strOnline.equals(ShadowToast.getTextOfLatestToast());
        }));
        // 其余的唤醒 (共十次, 十秒内) 不再提示在线: 设备只上线一次
        ShadowToast.reset();
        // Twelve one-second steps go past the ten-second wake window. The 200 ms sleep gives
        // replies and pushes arriving off the main thread time to land before TestUtil.idle.
        for (int i = 0; i < 12; i++) {   // 每一秒等回复和推送到达
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(200);
            TestUtil.idle();
        }
        assertFalse(ShadowToast.showedToast(strOnline));
        push.destroy();
        // Once the camera is online, tapping it starts the JSON video page and no longer shows the
        // wake dialog.
        Intent video = TestUtil.clickDevice(controller.get(), "Battery camera");
        assertEquals(MaNewIpcNvrJsonVideoActivity.class.getName(), video.getComponent().getClassName());
    }
}
