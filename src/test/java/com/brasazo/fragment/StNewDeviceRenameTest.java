/*
 * Renames the first device in StNewMainActivity's grid through the long-press menu's edit dialog,
 * then waits for the grid to show the new name.
 */
package com.brasazo.fragment;

import com.TestUtil;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 设备页: 长按设备改名后 (服务器 GetAccountInfo / ModifyAccountInfo), 列表显示新名字 */
@RunWith(RobolectricTestRunner.class)
public class StNewDeviceRenameTest {

    @Test
    public void renamedDeviceShowsItsNewName() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveUserType(9);
        ActivityController<StNewMainActivity> controller = Robolectric.buildActivity(StNewMainActivity.class).setup();
        GridView gvDev = controller.get().findViewById(R.id.gv_area_dev);
        assertTrue(TestUtil.waitFor(() -> gvDev.getAdapter() != null && gvDev.getAdapter().getCount() == 2));

        gvDev.getOnItemLongClickListener().onItemLongClick(gvDev, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev).performClick();
        // The edit dialog only appears after a server reply, so the test waits until the latest
        // dialog holds the name field before typing.
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_name) != null));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Front door");
        // Confirming sends the new name; the grid is then polled until row 0 shows it, and the
        // result is asserted after teardown.
        edit.findViewById(R.id.tv_sure).performClick();
        boolean renamed = TestUtil.waitFor(() -> TestUtil.rowText(gvDev, 0).contains("Front door|"));
        controller.pause().stop().destroy();
        assertTrue(renamed);
    }
}
