/*
 * Tests electronic-fence screens while logged in as the smart account. open() builds a fence
 * settings page with IT_DATA_KEY 1 and waits for an exact row count. Tests change one area's
 * status through a list dialog, set and save the host arm time through a TimePickerDialog, and
 * read the host status rows. Other tests reach the fence home through TestUtil.openDevice and
 * follow its rows to the event log, device details and controller keyboard menu. They also change
 * a host's address on its detail page and check that later sub-screens use it.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 电子围栏: 首页进控制键盘菜单; 分区状态设置; 单台主机改地址、状态和定时 */
@RunWith(RobolectricTestRunner.class)
public class FenceSettingsTest {

    @Before
    public void setUp() {
        TestUtil.loginSmart();
    }

    /**
     * Returns the loaded list after waiting for exactly s32Rows rows, so row text is read only
     * after the data has arrived.
     */
    private ListView open(Class<? extends android.app.Activity> cls, int s32Rows) {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.FENCE_ID).putExtra("IT_DATA_KEY", 1);
        android.app.Activity act = Robolectric.buildActivity(cls, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        return lv;
    }

    @Test
    public void areaStatusIsChangedOneAreaAtATime() {
        ListView lv = open(SettingAreaCtrlActivity.class, 4);
        shadowOf(lv).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String strHigh = lv.getContext().getString(R.string.setting_area_status_high);
        // The first dialog entry sets area 1 to the high status, which the row must then show.
        shadowOf(dialog).clickOnItem(0);
        assertTrue(TestUtil.waitFor(() -> TestUtil.rowText(lv, 1).contains(strHigh)));
        // 其它分区不变 (种子为撤防)
        assertTrue(TestUtil.rowText(lv, 2).contains(lv.getContext().getString(R.string.setting_area_status_disarm)));
    }

    @Test
    public void hostTimerIsSavedAndReadBack() {
        ListView lv = open(MaSettingFenceTimerActivity.class, 3);
        // 布防时间改为 21:15 后保存
        shadowOf(lv).performItemClick(1);
        // The row click opens a TimePickerDialog; updateTime and the positive button put 21:15
        // into the row before saving.
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateTime(21, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowToast.reset();
        // The save button is found through the list's root view because the test keeps only the
        // ListView and not its activity.
        lv.getRootView().findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        // A new page instance must read back 21:15 in row 1.
        ListView again = open(MaSettingFenceTimerActivity.class, 3);
        assertTrue(TestUtil.rowText(again, 1).contains("21:15"));
    }

    @Test
    public void hostStatusShowsBothLines() {
        ListView lv = open(SettingFenceSystemStateActivity.class, 5);
        // Row 1 must contain "8.5" and row 0 the high-status string.
        assertTrue(TestUtil.rowText(lv, 1).contains("8.5"));
        assertEquals(true, TestUtil.rowText(lv, 0).contains(lv.getContext().getString(R.string.setting_area_status_high)));
    }

    /** 登录后在设备页点围栏, 打开它的首页 */
    private static MaSmartFenceActivity openHome() {
        Intent intent = TestUtil.openDevice("smart", "smart123", "Fence");
        assertEquals(MaSmartFenceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MaSmartFenceActivity.class, intent).setup().get();
    }

    /**
     * Clicks a home row and builds whatever activity the started intent names; a missing class
     * becomes an AssertionError that fails the test.
     */
    private static android.app.Activity openFromHome(MaSmartFenceActivity home, int position) {
        shadowOf((ListView) home.findViewById(R.id.lv_list)).performItemClick(position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fenceHomeShowsTheEventLogAndTheDeviceDetails() {
        MaSmartFenceActivity home = openHome();
        // 事件日志: 每行有序号, 时间, 事件, 防区, 线路
        ListView lvLog = openFromHome(home, 1).findViewById(R.id.lv_list);
        // At least ten log rows must load, and the first must name the perimeter alarm between bar
        // separators.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvLog) >= 10));
        assertTrue(TestUtil.rowText(lvLog, 0).contains("|Perimeter alarm|"));
        for (int i = 0; i < 10; i++) {   // 每行的事件都有名字, 不是裸事件码
            // The pattern matches any four-digit field between bars, meaning a raw event code;
            // each of the first ten rows must not contain one.
            assertFalse(TestUtil.rowText(lvLog, i), TestUtil.rowText(lvLog, i).matches(".*\\|\\d{4}\\|.*"));
        }
        // 设备详情: 设备列表里的编号, 名称, 类型, 在线
        ListView lvDetail = openFromHome(home, 2).findViewById(R.id.lv_list);
        // The first four detail rows are joined, so each expected field is found whichever row it
        // is in.
        String strDetail = TestUtil.rowText(lvDetail, 0) + TestUtil.rowText(lvDetail, 1) + TestUtil.rowText(lvDetail, 2)
                + TestUtil.rowText(lvDetail, 3);
        assertTrue(strDetail, strDetail.contains(TestUtil.FENCE_ID) && strDetail.contains(": Fence|")
                && strDetail.contains(String.valueOf(0x0C000000L)) && strDetail.contains(home.getString(R.string.frag_online)));
    }

    @Test
    public void fenceHomeOpensTheControllerMenuAndAHostChangesItsAddress() {
        MaSmartFenceActivity home = openHome();
        shadowOf((ListView) home.findViewById(R.id.lv_list)).performItemClick(3);
        Intent menu = shadowOf(home).getNextStartedActivity();
        assertEquals(MaSettingFenceKeyboardActivity.class.getName(), menu.getComponent().getClassName());

        // The detail page is opened directly for host 2 with title "2", not through the keyboard
        // menu.
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.FENCE_ID).putExtra("IT_DATA_KEY", 2)
                .putExtra("IT_TITLE", "2");
        MaSettingFenceDetailActivity detail = Robolectric.buildActivity(MaSettingFenceDetailActivity.class, intent).setup().get();
        ListView lv = detail.findViewById(R.id.lv_setting);
        shadowOf(lv).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The address dialog's custom view is the EditText itself.
        android.widget.EditText etAddress = (android.widget.EditText) shadowOf(dialog).getView();
        // The address changes between runs; for a non-negative nanoTime it lies from 10 to 89.
        int s32NewId = 10 + (int) (System.nanoTime() % 80);
        etAddress.setText(String.valueOf(s32NewId));
        org.robolectric.shadows.ShadowToast.reset();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        assertEquals(detail.getString(R.string.all_ctrl_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // 之后的子界面用新地址
        shadowOf(lv).performItemClick(1);
        // The next sub-screen must receive the new address as IT_DATA_KEY; 0 is returned if the
        // extra is absent.
        assertEquals(s32NewId, shadowOf(detail).getNextStartedActivity().getIntExtra("IT_DATA_KEY", 0));
    }
}
