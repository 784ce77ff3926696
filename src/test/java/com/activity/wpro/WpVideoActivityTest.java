/*
 * Walks the video screen opened by the recorder button on the Wpro home screen, once the home
 * screen has loaded one camera. Arming must switch the defense label to armed, and the radio group
 * must swap the control fragment between the arming, talkback and channel pages. The alarm-log and
 * add-device rows must start their screens. The alarm log must list a camera record, and adding a
 * device must make the resumed home screen hold two video devices.
 */
package com.activity.wpro;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Wpro 首页的录像机键打开视频页: 布撤防页布防后显示布防, 报警记录里有这条; 对讲页和通道页; 布撤防页的添加设备
 * 经 Pat/AddNewDev 加到账号, 首页重新读到它
 */
@RunWith(RobolectricTestRunner.class)
public class WpVideoActivityTest {

    @Test
    public void armTalkChannelsAlarmLogAndAddDevice() {
        TestUtil.loginOnScreen();
        ActivityController<WpMainActivity> home = Robolectric.buildActivity(WpMainActivity.class).setup();
        WpMainActivity main = home.get();
        main.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_DEV_LIST").setPackage(main.getPackageName()));
        assertTrue(TestUtil.waitFor(() -> MaApplication.getVideoDevList().size() == 1));
        main.findViewById(R.id.iv_dvr).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WpVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestUtil.CAMERA_ID, intent.getStringExtra("IT_DEV_ID"));

        // RECORD_AUDIO is granted before the video screen is built, so any permission check made
        // while it starts already sees the permission granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<WpVideoActivity> controller = Robolectric.buildActivity(WpVideoActivity.class, intent).setup();
        WpVideoActivity video = controller.get();
        TestUtil.idle();
        TextView tvDefense = video.findViewById(R.id.tv_defense);
        video.findViewById(R.id.ll_leaveDefense).performClick();
        assertTrue(TestUtil.waitFor(() -> video.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));

        RadioGroup rgCtrl = video.findViewById(R.id.rg_fragmentCtrl);
        ((RadioButton) rgCtrl.getChildAt(1)).setChecked(true);
        TestUtil.idle();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof WpTalkbackFragment);
        ((RadioButton) rgCtrl.getChildAt(2)).setChecked(true);
        TestUtil.idle();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof WpChFragment);

        ((RadioButton) rgCtrl.getChildAt(0)).setChecked(true);
        TestUtil.idle();
        video.findViewById(R.id.ll_alarm_log).performClick();
        intent = shadowOf(video).getNextStartedActivity();
        assertEquals(WpAlarmInfoActivity.class.getName(), intent.getComponent().getClassName());
        video.findViewById(R.id.ll_add_dev).performClick();
        Intent add = shadowOf(video).getNextStartedActivity();
        assertEquals(WpAddDevActivity.class.getName(), add.getComponent().getClassName());
        // The video screen is torn down before the alarm and add screens are built from the
        // intents it started.
        controller.pause().stop().destroy();

        WpAlarmInfoActivity alarms = Robolectric.buildActivity(WpAlarmInfoActivity.class, intent).setup().get();
        android.widget.ListView lvAlarm = alarms.findViewById(R.id.lv_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // 记录页打开 50 ms 后才查询
        // More than one row means at least one real record sits ahead of the trailing row, and row
        // 0 must mention Camera.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvAlarm) > 1 && TestUtil.rowText(lvAlarm, 0).contains("Camera")));   // 末行为"加载"

        WpAddDevActivity addDev = Robolectric.buildActivity(WpAddDevActivity.class, add).setup().get();
        ((EditText) addDev.findViewById(R.id.et_dev_id)).setText("0002-000002-00009");
        ((EditText) addDev.findViewById(R.id.et_alias)).setText("Garage");
        addDev.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestUtil.waitFor(addDev::isFinishing));
        home.pause().resume();   // 回到首页: 设备有变化时重新读取
        // Two video devices: the camera loaded at the start plus the one just added.
        assertTrue(TestUtil.waitFor(() -> MaApplication.getVideoDevList().size() == 2));
    }
}
