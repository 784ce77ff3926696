/*
 * open builds the capture screen for one mode, passed under ACTIVITY_CLASS, and calls
 * surfaceCreated itself to start the scan path; each test then feeds handleDecode a hand-made QR
 * Result instead of a camera frame. In add-device mode a JSON code shows a confirm dialog with the
 * parsed id, and confirming adds the device; scanning the same id again must end in the "05"
 * result toast. In share mode an account code stores the account and finishes. In peripheral mode
 * a WlId code is returned as the activity result, and a bare number is refused. The manual path
 * goes through the right title button to MaAddDeviceActivity.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.brasazo.activity.MaNewRoomGroupSettingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.midelin.R;
import com.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 扫码添加: 设备码经 Pat/AddNewDev 加到账号; 分享账号码和外设 id 码; 手动添加 */
@RunWith(RobolectricTestRunner.class)
public class MaCaptureActivityTest {

    private MaCaptureActivity open(int s32Class) {
        MaCaptureActivity act = Robolectric.buildActivity(MaCaptureActivity.class,
                new Intent().putExtra(MaCaptureActivity.ACTIVITY_CLASS, s32Class)).setup().get();
        // 预览面出现后相机打开, 扫码处理器开始取帧 (不授相机权限: 提示音的文件描述符在本宿主上读不了)
        act.surfaceCreated(((SurfaceView) act.findViewById(R.id.preview_view)).getHolder());
        return act;
    }

    private static Result code(String strText) {
        // Only the text and QR format are filled in; raw bytes and result points are null.
        return new Result(strText, null, null, BarcodeFormat.QR_CODE);
    }

    private static void confirm(String strDevId) {
        // The dialog must show exactly the id parsed from the code before its positive button is
        // pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(strDevId, ((TextView) dialog.findViewById(R.id.tv_deviceId)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void scannedDeviceCodeAddsTheDeviceOnce() throws InterruptedException {
        TestUtil.login();
        MaCaptureActivity act = open(MaCaptureActivity.ACTIVITY_ADD_DEVICE);
        act.handleDecode(code("{\"D\":\"0703-007030-07030\",\"T\":\"2\"}"), null);
        confirm("0703-007030-07030");
        Intent intent = TestUtil.waitForStarted(act);
        assertEquals(MaNewRoomGroupSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0703-007030-07030", intent.getStringExtra("IT_DEV_ID"));
        // The expected add type is the code's T value 2 shifted left 24 bits, 0x02000000.
        assertEquals(2L << 24, MaApplication.getAddDevType());

        // 同一设备再扫一次: 服务器回"已存在"
        ShadowToast.reset();
        // This second code carries only the id, with no T field.
        act.handleDecode(code("{\"D\":\"0703-007030-07030\"}"), null);
        confirm("0703-007030-07030");
        // The wait's result is ignored; the assert on the next line fails if the toast never
        // matched.
        TestUtil.waitFor(() -> DeviceUtil.getCmdResultString("05").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DeviceUtil.getCmdResultString("05"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAccountAndPeripheralCodes() {
        MaCaptureActivity share = open(MaCaptureActivity.ACTIVITY_ADD_SHARE_DEVICE);
        // The space after the colon is not kept: the stored share account must be bob.
        share.handleDecode(code("account: bob"), null);
        assertEquals("bob", MaApplication.getShareAccount());
        assertTrue(share.isFinishing());

        MaCaptureActivity wl = open(MaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE);
        wl.handleDecode(code("{\"WlId\":\"A1B2C3\"}"), null);
        assertEquals(Activity.RESULT_OK, shadowOf(wl).getResultCode());
        assertEquals("A1B2C3", shadowOf(wl).getResultIntent().getStringExtra("IT_WL_ID"));

        MaCaptureActivity bad = open(MaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE);
        // A bare number in peripheral mode must show the code-error toast, finish, and leave the
        // result code other than OK.
        bad.handleDecode(code("12345"), null);
        assertEquals(bad.getString(R.string.add_device_code_error), ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
        assertFalse(shadowOf(bad).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void manualAddFromTheScanScreen() throws InterruptedException {
        TestUtil.login();
        MaCaptureActivity act = open(MaCaptureActivity.ACTIVITY_ADD_DEVICE);
        act.findViewById(R.id.btn_right).performClick();
        Intent intent = TestUtil.waitForStarted(act);
        assertEquals(MaAddDeviceActivity.class.getName(), intent.getComponent().getClassName());

        MaAddDeviceActivity add = Robolectric.buildActivity(MaAddDeviceActivity.class, intent).setup().get();
        add.findViewById(R.id.btn_ok).performClick();
        // Pressing OK with the id field empty only raises the id prompt.
        assertEquals(add.getString(R.string.add_device_dev_id), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_dev_id)).setText("0704-007040-07040");
        add.findViewById(R.id.btn_ok).performClick();
        // Success is judged by the screen finishing first, then by the toast it left.
        assertTrue(TestUtil.waitFor(add::isFinishing));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(add.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }
}
