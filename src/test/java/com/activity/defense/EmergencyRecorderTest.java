/*
 * Tests the personal emergency recorder screen. The first test grants location, camera, audio and
 * storage permissions, and gives the shadow LocationManager a GPS fix. It enters from the main
 * screen's button and expects the coordinate text to show the latitude. It then records a clip and
 * presses upload, expecting the activity to finish with the upload-success toast. The other two
 * tests open the recorder directly and deny every permission it asked for. When logged in, the
 * one-key alarm still succeeds and the screen finishes; after a refused login it fails, the upload
 * button stays clickable and the screen stays open.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasazo.activity.MaNewMainActivity;
import com.midelin.R;
import com.seldeto.manage.NetProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 个人紧急报警: 主界面进入, 地图定位到手机所在位置, 一键报警发给服务器, 成功后关闭 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyRecorderTest {

    @Test
    public void oneKeyAlarmFromTheMainScreen() {
        TestUtil.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated; the screen's coordinate text is
        // later matched against the latitude digits 22.5431.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        MaNewMainActivity main = Robolectric.buildActivity(MaNewMainActivity.class).setup().get();
        main.findViewById(R.id.bt_video_positioning_mode).performClick();
        // The started intent is checked for the recorder class and then used to build it, so any
        // extras set by the main screen reach the recorder.
        Intent next = TestUtil.waitForStarted(main);
        assertEquals(MaRecorderGoogleActivity.class.getName(), next.getComponent().getClassName());
        MaRecorderGoogleActivity recorder = Robolectric.buildActivity(MaRecorderGoogleActivity.class, next).setup().get();
        TextView tvCoordinate = recorder.findViewById(R.id.tv_coordinate);
        assertTrue(TestUtil.waitFor(() -> tvCoordinate.getText().toString().contains("22.5431")));

        // 录一段视频 (点开始, 再点停止), 再一键报警: 服务器回复后上传录像, 传完关闭
        recorder.findViewById(R.id.btn_record).performClick();
        // The first click on iv_start starts recording; idle lets that run before the second click
        // stops it.
        recorder.findViewById(R.id.iv_start).performClick();
        TestUtil.idle();
        recorder.findViewById(R.id.iv_start).performClick();
        String strRecorded = recorder.getString(R.string.recorder_video_recording_success);
        // Stopping is confirmed by the recording-success toast before upload is pressed.
        assertTrue(TestUtil.waitFor(() -> strRecorded.equals(ShadowToast.getTextOfLatestToast())));
        recorder.findViewById(R.id.btn_upload).performClick();
        // Finishing is the sign that the alarm and upload completed; only then is the
        // upload-success toast read.
        assertTrue(TestUtil.waitFor(recorder::isFinishing));
        assertEquals(recorder.getString(R.string.recorder_video_upload_video_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsStillSendTheOneKeyAlarm() {
        TestUtil.login();
        MaRecorderGoogleActivity recorder = Robolectric.buildActivity(MaRecorderGoogleActivity.class).setup().get();
        // 用户拒绝权限后点开录像面板再点开始: 没有录音和摄像头, 录像按钮不响应; 一键报警照常发出
        refusePermissions(recorder);
        // Taps go through touch events rather than performClick, and the looper is idled after
        // each.
        tap(recorder.findViewById(R.id.btn_record));
        tap(recorder.findViewById(R.id.iv_start));
        recorder.findViewById(R.id.btn_upload).performClick();
        assertTrue(TestUtil.waitFor(recorder::isFinishing));
        // Without recording, success is the plain one-key alarm toast rather than the upload one.
        assertEquals(recorder.getString(R.string.recorder_one_key_alarm_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOneKeyAlarmGivesTheButtonsBack() {
        NetProcess.destroy();
        TestUtil.login("demo", "wrong");   // 登录被拒: 服务器不受理一键报警
        MaRecorderGoogleActivity recorder = Robolectric.buildActivity(MaRecorderGoogleActivity.class).setup().get();
        refusePermissions(recorder);
        recorder.findViewById(R.id.btn_upload).performClick();
        String strFail = recorder.getString(R.string.all_ctrl_fail);
        // The failed send is seen through the general failure toast.
        assertTrue(TestUtil.waitFor(() -> strFail.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(recorder.findViewById(R.id.btn_upload).isClickable());
        assertFalse(recorder.isFinishing());
    }

    /** 用户拒绝录像页请求的全部权限 */
    private static void refusePermissions(MaRecorderGoogleActivity recorder) {
        // Relies on the activity having asked for permissions during setup; every entry is
        // answered with PERMISSION_DENIED.
        ShadowActivity.PermissionsRequest request = shadowOf(recorder).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is passed straight to the activity with the original request code, as the
        // system would deliver it.
        recorder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    }

    private static void tap(View view) {
        // The down and up events are 50 ms apart at the current uptime; idle then runs whatever
        // the tap queued.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        TestUtil.idle();
    }
}
