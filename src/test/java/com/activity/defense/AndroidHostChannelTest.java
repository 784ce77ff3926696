/*
 * Drives two Robolectric UI flows against the Android host screens, and each one ends by reopening
 * a list to check what was kept. The first opens the host home and waits for its list adapter to
 * signal a change. It then follows the add-peripheral row, adds the first searched peripheral
 * under a name, and checks that resuming the home lists it with its address. The second opens the
 * video channel list and edits channel row 2, going through the camera search screen and passing
 * its result back by hand. It then rebuilds the list and expects the camera address only on that
 * row. Each screen that another one launches is built by hand from getNextStartedActivity.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 安卓主机: 搜到的外设加到防区后列在首页; 视频通道: 搜到的摄像机绑定到一个通道后, 通道列表显示它的地址 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHostChannelTest {
    /**
     * Device id passed as IT_DEV_ID to the channel list; the same intent is reused at the end so
     * the reopened list reads the same host.
     */
    private static final String HOST_ID = "000A-00000A-0000A";

    /** 首页菜单"添加外设": 搜到的外设加到第一个防区后, 回到首页时列在菜单下面 */
    @Test
    public void peripheralFoundBySearchIsAddedAndListedOnTheHome() {
        Intent intent = TestUtil.openDevice("smart", "smart123", "Android host");
        org.robolectric.android.controller.ActivityController<MaAndroidHostMainActivity> homeController =
                Robolectric.buildActivity(MaAndroidHostMainActivity.class, intent).create();
        MaAndroidHostMainActivity home = homeController.get();
        ListView lvHome = home.findViewById(R.id.lv_list);
        // One-element array because the anonymous observer must set a flag that the waitFor lambda
        // reads, and captured locals cannot be reassigned.
        boolean[] bIsListed = {false};   // 首页读完防区和外设后刷新列表
        // Registered after create but before start and resume, so the first data change after the
        // home loads cannot be missed.
        lvHome.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                bIsListed[0] = true;
            }
        });
        // The rest of the lifecycle runs only once the observer is attached.
        homeController.start().postCreate(null).resume().visible();
        assertTrue(TestUtil.waitFor(() -> bIsListed[0]));
        // Four rows before anything is added; clicking row 3 is expected to start the
        // add-peripheral screen.
        assertEquals(4, TestUtil.count(lvHome));
        shadowOf(lvHome).performItemClick(3);
        // Pausing the home matches leaving it for the add screen, so the later resume is a valid
        // lifecycle step that makes it show its list again.
        homeController.pause();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        MaAndroidHostAddPeripheralDevActivity add = Robolectric.buildActivity(MaAndroidHostAddPeripheralDevActivity.class, addIntent).setup().get();
        add.findViewById(R.id.layout_config).performClick();
        ListView lvFound = add.findViewById(R.id.lv_setting_system);
        // The search is expected to report exactly two peripherals.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvFound) == 2));
        // The address of found row 0 is read before adding, because the final home row is expected
        // as "Hall: Hall door (<address>)".
        String strId = ((android.widget.TextView) lvFound.getAdapter().getView(0, null, lvFound).findViewById(R.id.tv_addr)).getText().toString();
        // getView builds a fresh row view; clicking its add button opens the naming dialog read as
        // the latest dialog.
        lvFound.getAdapter().getView(0, null, lvFound).findViewById(R.id.btn_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dev_name)).setText("Hall door");
        // Cleared so the wait below matches only the toast from this confirm, and only if it is
        // the success string.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> add.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        add.finish();

        // Resuming the paused home must bring the list to 5 rows, with the new peripheral last at
        // position 4.
        homeController.resume();
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvHome) == 5));
        assertEquals("Hall: Hall door (" + strId + ")", lvHome.getAdapter().getItem(4));
    }

    @Test
    public void searchedCameraIsBoundToAChannel() {
        TestUtil.loginSmart();
        Intent intent = new Intent().putExtra("IT_DEV_ID", HOST_ID);
        SettingAndroidHostVideoChannelActivity list = Robolectric.buildActivity(SettingAndroidHostVideoChannelActivity.class, intent).setup().get();
        ListView lvCh = list.findViewById(R.id.lv_setting_system);
        // The host is expected to have four channel rows.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvCh) == 4));

        shadowOf(lvCh).performItemClick(2);
        Intent edit = shadowOf(list).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SettingAndroidHostVideoChannelIpcActivity> ipcController =
                Robolectric.buildActivity(SettingAndroidHostVideoChannelIpcActivity.class, edit).setup();
        Activity ipc = ipcController.get();
        ipc.findViewById(R.id.iv_more).performClick();
        // The edit page is paused while the search page is in front, so receiveResult and resume
        // later follow a real return.
        ipcController.pause();
        Intent searchIntent = shadowOf(ipc).getNextStartedActivity();
        MaAndroidHostSearchVideoActivity search = Robolectric.buildActivity(MaAndroidHostSearchVideoActivity.class, searchIntent).setup().get();
        ListView lvFound = search.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvFound) == 2));
        // Choosing found camera 1 must finish the search page at once.
        shadowOf(lvFound).performItemClick(1);
        assertTrue(search.isFinishing());
        // Results are not passed between separately built activities, so the search result intent
        // is fed to the edit page by hand, with the intent that started the search as the request.
        shadowOf(ipc).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ipcController.resume();

        ipc.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestUtil.waitFor(ipc::isFinishing));
        // A new list instance, so the address must come back from the device and not from the old
        // page.
        SettingAndroidHostVideoChannelActivity again = Robolectric.buildActivity(SettingAndroidHostVideoChannelActivity.class, intent).setup().get();
        ListView lvAgain = again.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvAgain) == 4));
        assertTrue(TestUtil.rowText(lvAgain, 2).contains("10.0.0.22"));
        // Row 1 must not show the address, which proves the camera went only to the clicked
        // channel 2.
        assertEquals(false, TestUtil.rowText(lvAgain, 1).contains("10.0.0.22"));
    }
}
