/*
 * Exercises the long-press menu on StNewMainActivity's device grid (delete, share and unshare),
 * plus the reconfigure path for an offline WiFi panel under the smart account. Each test waits for
 * the grid's first load, acts through the latest dialog from ShadowDialog or ShadowAlertDialog,
 * then waits for the list to reload. Controllers are destroyed before the final assertion, so a
 * failure does not leave them running.
 */
package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.activity.panel.MaWifiSmartConfigActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 设备页: 长按设备删除后 (服务器 DelDev), 列表重新加载少了这台设备;
 * 分享给另一账号后, 共享页"我分享的"列出它, 取消对该账号的分享后不再列出; 点离线的 WiFi 主机 (种子账号 smart) 提示重新配网
 */
@RunWith(RobolectricTestRunner.class)
public class StNewDeviceEditTest {

    @Test
    public void deletedDeviceLeavesTheList() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        GridView gvDev = controller.get().findViewById(R.id.gv_area_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter() != null && gvDev.getAdapter().getCount() == 2));

        // The listener is called directly with a null view and position 0, so the menu opens for
        // the first device without a real touch.
        gvDev.getOnItemLongClickListener().onItemLongClick(gvDev, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_delete_dev).performClick();
        // The grid must drop from two devices to one once the reloaded list arrives.
        boolean deleted = TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 1);
        controller.pause().stop().destroy();
        assertTrue(deleted);
    }

    @Test
    public void offlineWifiPanelOffersWifiSetup() {
        TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        StNewMainActivity main = controller.get();
        GridView gvDev = main.findViewById(R.id.gv_area_dev);
        // A one-element array lets the lambda record the index; -1 means no WiFi panel is listed
        // yet.
        int[] panel = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            for (int i = 0; gvDev.getAdapter() != null && i < gvDev.getAdapter().getCount(); i++) {
                // The last matching row wins, and rows that don't match keep the previous value.
                panel[0] = TestUtil.rowText(gvDev, i).startsWith("WiFi panel|") ? i : panel[0];
            }
            return panel[0] >= 0;
        }));
        shadowOf(gvDev).performItemClick(panel[0]);
        // tv_smart opens a second alert dialog, whose first item starts the WiFi setup screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_smart).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = TestUtil.waitForStarted(main);
        controller.pause().stop().destroy();
        assertEquals(MaWifiSmartConfigActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void sharedDeviceIsListedAsSharedByMeUntilUnshared() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        StNewMainActivity main = controller.get();
        GridView gvDev = main.findViewById(R.id.gv_area_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter() != null && gvDev.getAdapter().getCount() > 0));

        gvDev.getOnItemLongClickListener().onItemLongClick(gvDev, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_dev).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) share.findViewById(R.id.et_to_account)).setText("guest");
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        main.findViewById(R.id.rb_shared).performClick();
        main.findViewById(R.id.ly_shareto).performClick();
        GridView gvShare = main.findViewById(R.id.gv_share_dev);
        assertTrue(TestUtil.waitFor(() -> gvShare.getAdapter() != null && gvShare.getAdapter().getCount() == 1));

        // Clears the toast left by the share step, so the success wait below can only match the
        // unshare reply.
        ShadowToast.reset();
        gvShare.getOnItemLongClickListener().onItemLongClick(gvShare, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unshare_single).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);   // 接收者 guest
        assertTrue(TestUtil.waitFor(() -> main.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        // Clicking the shared-by-me entry again reloads that list from the server.
        main.findViewById(R.id.ly_shareto).performClick();
        boolean unshared = TestUtil.waitFor(() -> gvShare.getAdapter().getCount() == 0);
        controller.pause().stop().destroy();
        assertTrue(unshared);
    }
}
