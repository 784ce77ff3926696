package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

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
 * 设备页: 长按设备删除后 (服务器 DelDev), 列表重新加载少了这台设备; 改名后 (服务器 ModifyAccountInfo) 列表显示新名字;
 * 分享给另一账号后, 共享页"我分享的"列出它, 取消对该账号的分享后不再列出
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

        gvDev.getOnItemLongClickListener().onItemLongClick(gvDev, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_delete_dev).performClick();
        boolean deleted = TestUtil.waitFor(() -> gvDev.getAdapter().getCount() == 1);
        controller.pause().stop().destroy();
        assertTrue(deleted);
    }

    @Test
    public void renamedDeviceShowsItsNewName() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        GridView gvDev = controller.get().findViewById(R.id.gv_area_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter() != null && gvDev.getAdapter().getCount() > 0));   // 同一进程里别的测试可能已删掉一台

        gvDev.getOnItemLongClickListener().onItemLongClick(gvDev, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_name) != null));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Front door");
        edit.findViewById(R.id.tv_sure).performClick();
        boolean renamed = TestUtil.waitFor(() -> TestUtil.rowText(gvDev, 0).contains("Front door|"));
        controller.pause().stop().destroy();
        assertTrue(renamed);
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

        ShadowToast.reset();
        gvShare.getOnItemLongClickListener().onItemLongClick(gvShare, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unshare_single).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);   // 接收者 guest
        assertTrue(TestUtil.waitFor(() -> main.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        main.findViewById(R.id.ly_shareto).performClick();
        boolean unshared = TestUtil.waitFor(() -> gvShare.getAdapter().getCount() == 0);
        controller.pause().stop().destroy();
        assertTrue(unshared);
    }
}
