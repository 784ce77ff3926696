/*
 * Walks a seeded account from login, through the device list, to the panel home screen. It then
 * arms and disarms areas while the push service runs, and finally opens the PGM settings to save
 * and reread an output time. next checks the Intent the previous screen started and builds the
 * target activity from it, so each screen comes from the real navigation Intent. press clicks one
 * button and waits for the home status text. The order of presses matters because each expected
 * state rests on what the earlier presses left behind.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.greece.SettingMainGridViewActivity;
import com.brasazo.activity.MaNewB2cIndex7688Activity;
import com.brasazo.activity.MaNewMainActivity;
import com.midelin.PushService;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 大型主机 (种子账号 max): 登录 -> 设备页 -> 主机 -> Max 首页, 留守布防后首页随服务器推送的状态更新, 主机状态由各分区得出;
 * 主机状态不变的分区布撤防也随分区事件的推送重绘;
 * -> 设置 -> 主机设置 -> PGM, 改一路输出的动作时间, 重新打开 PGM 读回新值
 */
@RunWith(RobolectricTestRunner.class)
public class MaxPanelTest {

    /**
     * Fails with both class names if the started activity is not clazz, then runs setup so the
     * returned activity's views exist.
     */
    private static <T extends Activity> T next(Activity from, Class<T> clazz) {
        Intent intent = TestUtil.nextStarted(from);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** 首页按一个布撤防键, 等首页随推送重读分区后显示 s32State */
    private static void press(Activity home, int s32Id, int s32State) {
        home.findViewById(s32Id).performClick();
        TextView tvDefense = home.findViewById(R.id.tv_defense);
        assertTrue(TestUtil.waitFor(() -> home.getString(s32State).equals(tvDefense.getText().toString())));
    }

    private static ListView pgmList(SettingMainGridViewActivity grid) {
        // Position 10 of the settings grid is taken as the PGM item, so this index must follow any
        // change in grid order.
        shadowOf((GridView) grid.findViewById(R.id.gv_setting)).performItemClick(10);   // PGM
        ListView lv = next(grid, SettingPgmActivity.class).findViewById(R.id.lv_setting_system);
        // Rows arrive after the panel replies, and row 1 is clicked later, so at least two rows
        // must be present first.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() >= 2));
        return lv;
    }

    @Test
    public void pgmIsReachedFromTheDeviceListAndSaved() {
        Intent main = TestUtil.waitForStarted(TestUtil.startLogin("max", "max123"));
        ActivityController<MaNewMainActivity> controller = Robolectric.buildActivity(MaNewMainActivity.class, main).setup();
        GridView gvDev = controller.get().findViewById(R.id.gv_area_dev);
        // The device grid fills only after login replies, so the test waits for an adapter whose
        // first row holds the panel's name before it clicks that row.
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter() != null && gvDev.getAdapter().getCount() > 0
                && TestUtil.rowText(gvDev, 0).contains("Max panel|")));
        shadowOf(gvDev).performItemClick(0);
        // The push service is started before the home screen is built, so the state pushes from
        // the presses below have a running service.
        ServiceController<PushService> push = TestUtil.startPush();
        MaNewB2cIndex7688Activity home = next(controller.get(), MaNewB2cIndex7688Activity.class);
        // 留守布防第一分区: 面板回复后首页随服务器推送的状态更新
        TextView tvDefense = home.findViewById(R.id.tv_defense);
        // The starting state must be disarm; otherwise the first press could pass without any
        // change.
        assertTrue(TestUtil.waitFor(() -> home.getString(R.string.all_status_disarm).equals(tvDefense.getText().toString())));
        press(home, R.id.iv_stayDefense, R.string.all_status_stay);
        // 第二分区布防再撤防: 第一分区仍留守, 设备页这一行显示留守; 再撤防第一分区, 首页重读后显示撤防
        LinearLayout lyArea = home.findViewById(R.id.hs_ly_area);
        // Child 1 of the area strip selects the second area; each later press acts on whichever
        // area was selected last.
        lyArea.getChildAt(1).performClick();
        press(home, R.id.iv_leaveDefense, R.string.all_status_arm);
        press(home, R.id.iv_cancelDefense, R.string.all_status_disarm);
        // The second area has been armed and disarmed, but the first is still in stay, so the
        // device list row from the main screen must show stay rather than disarm.
        assertTrue(TestUtil.waitFor(() -> TestUtil.rowText(gvDev, 0).contains(home.getString(R.string.all_status_stay))));
        lyArea.getChildAt(0).performClick();
        press(home, R.id.iv_cancelDefense, R.string.all_status_disarm);
        // 第一分区布防后第二分区布防、撤防: 主机状态不变 (布防), 首页随这个分区的事件推送重读
        press(home, R.id.iv_leaveDefense, R.string.all_status_arm);
        lyArea.getChildAt(1).performClick();
        press(home, R.id.iv_leaveDefense, R.string.all_status_arm);
        press(home, R.id.iv_cancelDefense, R.string.all_status_disarm);
        push.destroy();
        controller.pause().stop().destroy();
        home.findViewById(R.id.iv_setting).performClick();
        MaB2cIndexSettingActivity menu = next(home, MaB2cIndexSettingActivity.class);
        shadowOf((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(0);   // 主机设置
        SettingMainGridViewActivity grid = next(menu, SettingMainGridViewActivity.class);

        ListView lv = pgmList(grid);
        // Row 1 is clicked with position and id both 1, which opens the dialog whose time field is
        // set next.
        lv.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_time)).setText("42");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success must be confirmed before reopening; otherwise the reread could run before the
        // save is applied.
        assertTrue(TestUtil.waitFor(() -> grid.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // A fresh PGM screen is opened through the grid, so "42" must come from a reread and not
        // from the earlier dialog.
        pgmList(grid).performItemClick(null, 1, 1);
        assertEquals("42", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_time)).getText().toString());
    }
}
