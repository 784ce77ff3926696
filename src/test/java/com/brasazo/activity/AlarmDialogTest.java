/*
 * Two tests of alarm display. The first builds the alarm dialog with one alarm in IT_HMDATA, then
 * sends a second through a new intent. The list must grow to two with the newer device in row 0,
 * and tapping a row must store its device id in MaApplication and finish the dialog. The second
 * test reads the floating alarm layout and its timeout task from AlarmFramangeService by
 * reflection. It runs the task on another thread and checks the layout moves only once the main
 * looper is idled.
 */
package com.brasazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.service.AlarmFramangeService;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** 报警弹窗: 列出收到的报警 (最新在上), 后到的报警追加进来; 点一条去看该设备 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {

    /**
     * Builds one alarm per device id. The alias is "Dev " plus the id, so row text can be matched
     * on the id.
     */
    private static ArrayList<StructAlarmInfo> alarms(String... devIds) {
        ArrayList<StructAlarmInfo> list = new ArrayList<>();
        for (String devId : devIds) {
            StructAlarmInfo info = new StructAlarmInfo();
            info.setAlarmDevId(devId);
            info.setAlarmDevAlias("Dev " + devId);
            info.setAlarmCodeName("Burglary");
            info.setAlarmTime("2026-12-15 06:00:00");
            list.add(info);
        }
        return list;
    }

    @Test
    public void alarmsAreListedAndOneOpensItsDevice() {
        ActivityController<MaNewDeviceAlarmDialogActivity> controller = Robolectric.buildActivity(
                MaNewDeviceAlarmDialogActivity.class, new Intent().putExtra("IT_HMDATA", alarms("0001-000001-00001"))).setup();
        MaNewDeviceAlarmDialogActivity dialog = controller.get();
        ListView lvAlarm = dialog.findViewById(R.id.lv_alarm);
        assertEquals(1, lvAlarm.getAdapter().getCount());
        // newIntent delivers the second alarm to the running dialog. The assertion expects it to
        // be added to the list, not to replace it.
        controller.newIntent(new Intent().putExtra("IT_HMDATA", alarms("0002-000002-00002")));
        assertEquals(2, lvAlarm.getAdapter().getCount());
        TextView tvName = (TextView) lvAlarm.getAdapter().getView(0, null, lvAlarm).findViewById(R.id.tv_name);
        assertTrue(tvName.getText().toString(), tvName.getText().toString().contains("0002-000002-00002"));

        lvAlarm.performItemClick(null, 0, 0);
        assertEquals("0002-000002-00002", MaApplication.getAlarmData());
        assertTrue(dialog.isFinishing());
    }

    /** 悬浮报警图标 5 秒无操作后缩到边上: 计时线程只交给主线程去挪, 不自己动界面 */
    @Test
    public void overlayShiftsOnTheMainThread() throws Exception {
        ServiceController<AlarmFramangeService> controller = Robolectric.buildService(AlarmFramangeService.class).create();
        View lyAlarm = ReflectionHelpers.getField(controller.get(), "m_strLy");
        // m_timeoutTask runs on its own thread, as the timer would, and join waits for it to
        // finish before the position is read.
        Thread timer = new Thread((Runnable) ReflectionHelpers.getField(controller.get(), "m_timeoutTask"));
        timer.start();
        timer.join();
        assertEquals(0f, lyAlarm.getX(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        // After idle the move posted to the main thread has run, so the layout must sit at 20 dp
        // converted to pixels.
        assertEquals(ViewUtil.dp2px(20), lyAlarm.getX(), 0f);
        controller.destroy();
    }
}
