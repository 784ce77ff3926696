/*
 * Covers each tab of StNewMainActivity for a type-9 user: the device grid, the add button's route
 * to the scanner, the feedback form under the settings tab, and the alarm list. Every test logs in
 * on screen and saves user type 9 before building the activity. Screens opened from the main
 * activity are rebuilt from their captured intents and checked on their own.
 */
package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaSendProbleActivity;
import com.brasazo.activity.MaNewSelectAddDevStActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** St 主界面 (用户类型 9) 的各页: 设备页列出账号的设备, 加号选扫码添加; 报警页列出设备的报警/布撤防记录; "我的"页的问题反馈发到服务器 */
@RunWith(RobolectricTestRunner.class)
public class StNewShellFragmentsTest {

    @Test
    public void deviceTabListsTheAccountDevices() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        StNewMainActivity main = controller.get();
        GridView gvDev = main.findViewById(R.id.gv_area_dev);
        // Two is the number of devices the account's list holds in these tests; the flag is
        // asserted after teardown.
        boolean shown = TestUtil.waitFor(() -> gvDev.getAdapter() != null && gvDev.getAdapter().getCount() == 2);
        controller.pause().stop().destroy();
        assertTrue(shown);
    }

    @Test
    public void addButtonOffersScanToAdd() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        controller.get().findViewById(R.id.iv_more).performClick();
        // waitForStarted polls for the started intent; later steps use nextStarted, which expects
        // the start to have already happened.
        Intent intent = TestUtil.waitForStarted(controller.get());
        controller.pause().stop().destroy();
        assertEquals(MaNewSelectAddDevStActivity.class.getName(), intent.getComponent().getClassName());

        MaNewSelectAddDevStActivity way = Robolectric.buildActivity(MaNewSelectAddDevStActivity.class, intent).setup().get();
        way.findViewById(R.id.tv_scan_add).performClick();
        // nextStarted does not wait, so the scan screen must be started synchronously by the
        // click.
        Intent scan = TestUtil.nextStarted(way);
        assertEquals(MaCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(MaCaptureActivity.ACTIVITY_ADD_DEVICE, scan.getIntExtra(MaCaptureActivity.ACTIVITY_CLASS, -1));
    }

    @Test
    public void myTabSendsFeedback() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        StNewMainActivity main = controller.get();
        main.findViewById(R.id.rb_setting).performClick();
        main.findViewById(R.id.rl_feedback).performClick();
        Intent intent = TestUtil.nextStarted(main);
        controller.pause().stop().destroy();
        assertEquals(MaSendProbleActivity.class.getName(), intent.getComponent().getClassName());

        MaSendProbleActivity feedback = Robolectric.buildActivity(MaSendProbleActivity.class, intent).setup().get();
        // With empty content, sending only shows the input prompt toast, and the screen stays
        // open.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.setting_send_problem_input), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("No video at night");
        feedback.findViewById(R.id.btn_send).performClick();
        // After real text is entered, the screen finishes once the server accepts it, then shows
        // the success toast.
        assertTrue(TestUtil.waitFor(feedback::isFinishing));
        assertEquals(feedback.getString(R.string.setting_send_problem_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmTabListsTheDeviceRecords() throws Exception {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        // Setting the device ID and sending a one-key arm ensures the alarm list has at least one
        // record to show.
        NetManage.getSingleton().setDeviceId("0001-000001-00001");
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", "0001-000001-00001")
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        StNewMainActivity main = controller.get();
        main.findViewById(R.id.rb_alarm_info).performClick();
        ListView lvAlarm = main.findViewById(R.id.lv_list);
        boolean listed = TestUtil.waitFor(() -> lvAlarm.getAdapter() != null && lvAlarm.getAdapter().getCount() > 0);
        controller.pause().stop().destroy();
        assertTrue(listed);
    }
}
