/*
 * Drives the statistics screen's log tile end to end: log in, seed a record through NetManage's
 * device request, open the tile from MaNewMainActivity, then check StNewAlarmInfoActivity's list
 * against a date pick. The tile is reached through MaNewShellFragmentsTest.clickTile. The main
 * controller is destroyed before the assertions, so a failing check still tears it down. The
 * pending-page test swaps AsyncTask's executor for a PausedExecutorService, so it can stop the
 * fetch chain at a chosen step and pick a date in between.
 */
package com.brasazo.fragment;

import com.TestUtil;
import com.activity.smart.StMainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;

import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewAlarmInfoActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/** 统计页的日志格: 点"布防"打开这一类日志, 列出当天主机的布防记录; 选没有记录的一天时列表为空; 等待中的回复不让行重复; 关掉后交还回复 Handler */
@RunWith(RobolectricTestRunner.class)
public class CensusLogTypeTest {

    @Test
    public void armTileListsTheArmRecords() throws Exception {
        TestUtil.loginOnScreen();
        NetManage.getSingleton().setDeviceId(TestUtil.PANEL_ID);
        // Sends a one-key arm command to the panel so that today's log holds exactly one arm
        // record for the list to show.
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", TestUtil.PANEL_ID)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());
        ActivityController<MaNewMainActivity> controller = Robolectric.buildActivity(MaNewMainActivity.class).setup();
        MaNewMainActivity main = controller.get();
        main.findViewById(R.id.rb_alarm_info).performClick();
        // Tile 1 of the middle grid is the arm log; clickTile returns the intent it started rather
        // than running that screen.
        Intent intent = MaNewShellFragmentsTest.clickTile(main, main.findViewById(R.id.gv_middle), 1);
        controller.pause().stop().destroy();
        assertEquals(StNewAlarmInfoActivity.class.getName(), intent.getComponent().getClassName());

        // The log screen is built from the captured intent, so it gets whatever extras the tile
        // put there.
        StNewAlarmInfoActivity log = Robolectric.buildActivity(StNewAlarmInfoActivity.class, intent).setup().get();
        ListView lvLog = log.findViewById(R.id.lv_list);
        // 列表带一行"加载"页脚
        assertTrue(TestUtil.waitFor(() -> lvLog.getAdapter() != null && lvLog.getAdapter().getCount() - lvLog.getFooterViewsCount() == 1));
        assertTrue(TestUtil.rowText(lvLog, 0).contains("Panel"));

        // 日期 -> 选前一天 (没有记录) -> 确定: 列表清空
        Calendar day = Calendar.getInstance();
        // Yesterday has no record, because the only one was created moments ago by the arm command
        // above.
        day.add(Calendar.DAY_OF_MONTH, -1);
        log.findViewById(R.id.tv_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_confirm_time).performClick();
        // A count equal to the footer count means no data rows remain after the reload.
        assertTrue(TestUtil.waitFor(() -> lvLog.getAdapter().getCount() == lvLog.getFooterViewsCount()));
    }

    /** 日志界面关掉后, NetManage 不再把回复交给它的 Handler */
    @Test
    public void closedLogGivesBackTheReplyHandler() {
        TestUtil.login();
        ActivityController<StNewAlarmInfoActivity> log = Robolectric.buildActivity(StNewAlarmInfoActivity.class).setup();
        assertTrue(TestUtil.closingGivesBackTheReplyHandler(log));
    }

    /** 报警日志: 一页记录还在路上时再选一次今天, 这页不会被当作总数读, 列表里没有重复的行 */
    @Test
    public void datePickedWhileAPageIsPendingKeepsTheRowsOnce() throws Exception {
        TestUtil.login();
        NetManage.getSingleton().setDeviceId(TestUtil.PANEL_ID);   // 一条报警记录 (布防日志的条数不变)
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", TestUtil.PANEL_ID)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ALARM").toString().getBytes());
        // With the paused executor, AsyncTask work only runs when the test calls runAll, which
        // lets it freeze the reply chain between steps.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        StNewAlarmInfoActivity log = Robolectric.buildActivity(StNewAlarmInfoActivity.class).setup().get();
        ListView lvLog = log.findViewById(R.id.lv_list);
        StMainActivityTest.settle(background);
        // Data rows exclude the loading footer; the second pick must leave this count unchanged,
        // so a duplicated page would raise it.
        int s32Rows = lvLog.getAdapter().getCount() - lvLog.getFooterViewsCount();
        assertTrue(s32Rows > 0);
        StMainActivityTest.pickToday(log.getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {   // 总数组包发出 -> 总数回复解析 -> 页请求发出, 它的回复等着解析
            background.runAll();
            // Each round must queue the next background step; after the third, a page reply sits
            // unparsed when today is picked again.
            assertTrue(TestUtil.waitFor(background::hasQueuedTasks));
        }
        StMainActivityTest.pickToday(log.getWindow().getDecorView());
        StMainActivityTest.settle(background);
        assertEquals(s32Rows, lvLog.getAdapter().getCount() - lvLog.getFooterViewsCount());
    }
}
