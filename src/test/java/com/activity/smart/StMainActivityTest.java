/*
 * Two tests of the Smart main screen. The first fakes the server login-status broadcast and lets
 * the debounced refresh run. It then scans the device tree for the node aliased "Panel", taps it
 * and expects the panel home. The second pauses the AsyncTask executor so background packet
 * building and reply parsing run one step at a time. It picks today again while a page reply waits
 * to be parsed, and the row count must stay the same. pickToday and settle are public static
 * helpers.
 */
package com.activity.smart;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.custom.TreeNode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

/** Smart 主界面: 设备页读到区域和设备树, 点面板打开面板首页; 报警页的列表不因等待中的回复而重复 */
@RunWith(RobolectricTestRunner.class)
public class StMainActivityTest {

    @Test
    public void deviceTreeOpensThePanelHome() {
        TestUtil.loginOnScreen();
        StMainActivity main = Robolectric.buildActivity(StMainActivity.class).setup().get();
        // 连上服务器后 NetManage 广播登录状态 100, 设备页据此读取区域和设备
        main.sendBroadcast(new Intent("ACTION_UPDATE_SERVER_INFO").putExtra("IT_SERVER_INFO_UPDATE", 100)
                .setPackage(main.getPackageName()));
        // 设备页把 2 秒内的刷新合成一次
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView lvAreaDev = main.findViewById(R.id.lv_area_dev);
        // The one-element array holds the found index for the lambda, and -1 means not yet found.
        // If several nodes match, the last one wins.
        int[] panel = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            // The adapter is checked on every pass, because the tree may not have one yet while
            // data loads.
            for (int i = 0; lvAreaDev.getAdapter() != null && i < lvAreaDev.getAdapter().getCount(); i++) {
                TreeNode node = (TreeNode) lvAreaDev.getAdapter().getItem(i);
                if (node.getHmData() != null && "Panel".equals(node.getHmData().get("DevAlias"))) {
                    panel[0] = i;
                }
            }
            return panel[0] >= 0;
        }));
        shadowOf(lvAreaDev).performItemClick(panel[0]);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** 报警页: 一页记录还在路上时再选一次今天, 这页不会被当作总数读, 列表里没有重复的行 */
    @Test
    public void datePickedWhileAPageIsPendingKeepsTheRowsOnce() throws Exception {
        TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));   // 用户类型 9 才有报警页
        NetManage.getSingleton().setDeviceId("00B0-0000B0-000B0");   // 录像机一键布防: 今天至少有一条记录
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", 1601).put("Id", "00B0-0000B0-000B0")
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM").toString().getBytes());
        PausedExecutorService background = new PausedExecutorService();   // 后台的组包和解析由测试一步步放行
        // From here every AsyncTask queues on background and runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        StMainActivity main = Robolectric.buildActivity(StMainActivity.class).setup().get();
        main.findViewById(R.id.rb_alarm_info).performClick();
        View alarm = StAlarmInfoFragment.newInstance().getView();
        ListView lvList = alarm.findViewById(R.id.lv_list);
        // The first load is drained completely to get a baseline row count.
        settle(background);
        // Footer views are not counted as rows.
        int s32Rows = lvList.getAdapter().getCount() - lvList.getFooterViewsCount();
        assertTrue(s32Rows > 0);
        // The first pick starts a reload of today's records.
        pickToday(alarm);
        for (int i = 0; i < 3; i++) {   // 总数组包发出 -> 总数回复解析 -> 页请求发出, 它的回复等着解析
            background.runAll();
            // After each step the test waits until the next task is queued. The loop therefore
            // stops with the page reply queued but not yet parsed.
            assertTrue(TestUtil.waitFor(background::hasQueuedTasks));
        }
        // The second pick lands while that reply is still pending.
        pickToday(alarm);
        settle(background);
        // The count must equal the baseline, so no rows were duplicated and none were lost.
        assertEquals(s32Rows, lvList.getAdapter().getCount() - lvList.getFooterViewsCount());
    }

    /** 在 root 里点日期, 选今天, 确定 */
    public static void pickToday(View alarm) {
        alarm.findViewById(R.id.tv_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Confirming sends the picked date back to the alarm page.
        dialog.findViewById(R.id.btn_confirm_time).performClick();
    }

    /** 放行后台任务和回复, 直到没有请求在路上 */
    public static void settle(PausedExecutorService background) throws InterruptedException {
        // Twenty rounds of run, idle and a 20 ms sleep, about 400 ms of real time. This gives
        // replies arriving on other threads time to be handed to the main looper. The count is
        // fixed and there is no early exit.
        for (int i = 0; i < 20; i++) {
            background.runAll();
            TestUtil.idle();
            Thread.sleep(20);
        }
    }
}
