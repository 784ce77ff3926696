/*
 * Robolectric tests for the device list of a sub-account, as seen after an installer login. The
 * first test logs in through the login screen, opens user management and clicks the first user
 * row. It follows the started intent into the device list, long-presses the first device and picks
 * the second dialog item, then expects one fewer row. The other two tests log in as one account,
 * open the device list, switch the login and pause/resume the same controller so the screen
 * queries again under the other account. row0 lays the RecyclerView out first, so its first row
 * exists before it is read.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasazo.activity.MaNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** 安装商登录 -> 用户管理 -> 点下级账号: 列出它的设备, 长按删除一台 */
@RunWith(RobolectricTestRunner.class)
public class InstallerDeviceListTest {

    @Test
    public void installerListsAndDeletesASubAccountsDevice() {
        Intent main = TestUtil.waitForStarted(TestUtil.startLogin("installer", "installer123"));
        assertEquals(MaNewMainActivity.class.getName(), main.getComponent().getClassName());
        // The login must leave operator type 98 stored before user management is opened.
        assertEquals(98, SharedPreferencesUtil.getOperatorType());

        StUserManActivity users = Robolectric.buildActivity(StUserManActivity.class).setup().get();
        RecyclerView rvUsers = users.findViewById(R.id.rv_list);
        // The user list fills after the query answers, so the test polls until position 0 has a
        // bound view holder.
        assertTrue(TestUtil.waitFor(() -> row0(rvUsers) != null));
        row0(rvUsers).performClick();
        Intent intent = TestUtil.nextStarted(users);
        assertEquals(MaDeviceListActivity.class.getName(), intent.getComponent().getClassName());

        MaDeviceListActivity devices = Robolectric.buildActivity(MaDeviceListActivity.class, intent).setup().get();
        RecyclerView rvDevices = devices.findViewById(R.id.rv_list);
        assertTrue(TestUtil.waitFor(() -> row0(rvDevices) != null));
        // The count is taken before the delete so the last wait can compare against one fewer;
        // with 3 rows before, the wait ends when the adapter reports 2.
        int s32Before = rvDevices.getAdapter().getItemCount();
        assertEquals("Shop panel", ((TextView) row0(rvDevices).findViewById(R.id.tv_name)).getText().toString());

        row0(rvDevices).performLongClick();
        // The long press opens the latest AlertDialog, and item index 1 is chosen from it.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);   // 删除
        assertTrue(TestUtil.waitFor(() -> rvDevices.getAdapter().getItemCount() == s32Before - 1));
    }

    /** 服务器拒绝了 onResume 的查询 (登录的不是安装商): 回到界面时再查一次, 列出设备 */
    @Test
    public void refusedQueryDoesNotBlockTheNextOne() {
        TestUtil.login();
        ActivityController<MaDeviceListActivity> controller = Robolectric.buildActivity(MaDeviceListActivity.class,
                new Intent().putExtra("IT_USER_INFO", "shop")).setup();
        // The private flag is read by reflection and polled until false, so the first, refused
        // query has ended before the login is switched and the activity resumed.
        assertTrue(TestUtil.waitFor(() -> !ReflectionHelpers.<Boolean>getField(controller.get(), "m_bIsDevListUpdating")));
        TestUtil.login("installer", "installer123");
        // Pausing then resuming the same instance runs onResume again, which sends a second query
        // under the installer login.
        controller.pause().resume();
        RecyclerView rvDevices = controller.get().findViewById(R.id.rv_list);
        assertTrue(TestUtil.waitFor(() -> row0(rvDevices) != null));
    }

    /** 列出设备后, 服务器拒绝再查 (登录的不是安装商): 列表变空, 不留旧行 */
    @Test
    public void refusedQueryEmptiesTheShownList() {
        TestUtil.login("installer", "installer123");
        ActivityController<MaDeviceListActivity> controller = Robolectric.buildActivity(MaDeviceListActivity.class,
                new Intent().putExtra("IT_USER_INFO", "shop")).setup();
        RecyclerView rvDevices = controller.get().findViewById(R.id.rv_list);
        assertTrue(TestUtil.waitFor(() -> row0(rvDevices) != null));
        TestUtil.login();
        controller.pause().resume();
        // The same RecyclerView is polled until position 0 has no holder, so the rows from the
        // first query must be cleared rather than kept.
        assertTrue(TestUtil.waitFor(() -> row0(rvDevices) == null));
    }

    /** 列表的第一行 (先排好版), 还没有时为 null */
    private static View row0(RecyclerView rv) {
        // RecyclerView only creates and binds view holders during layout, so each call measures
        // and lays it out at an exact 1080 by 1920 before looking up position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }
}
