/*
 * Walks the peripheral screens of a network video recorder under Robolectric. Robolectric does not
 * launch started activities, so each screen is built by hand from the Intent the previous screen
 * started. openPeripherals logs in and reaches the peripheral list, and openFromNvr, openAdvanced,
 * openLinkedAreas, manualAdd and delete build on it; open, edit and rowText drive the value lists.
 * Replies arrive on another thread and go to the screen registered when they arrive, so the tests
 * pause and resume the list's controller around child screens and poll with TestUtil.waitFor.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.defense.MaAddPeripheralDevInfoJsonActivity;
import com.activity.defense.MaAddPeripheralDevJsonActivity;
import com.activity.defense.MaEditParaActivity;
import com.activity.defense.MaEditPeripheralDevInfoJsonActivity;
import com.activity.defense.MaPeripheralDevJsonActivity;
import com.bean.AndroidHostAreaDev;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 录像机的温湿度外设的报警上下限 (NVR -> 更多 -> 添加外设 -> 外设 -> 温湿度): 改温度上限并保存, 重新打开时从录像机读回; 上限低于下限不保存 */
@RunWith(RobolectricTestRunner.class)
public class TemHumLimitTest {
    /**
     * act is a one-element array so the caller also gets the built activity; the wait requires all
     * 8 rows to be loaded before measuring.
     */
    private static ListView open(Intent intent, Activity[] act) {
        act[0] = Robolectric.buildActivity(MaNewSettingTemHumJsonActivity.class, intent).setup().get();
        ListView lv = act[0].findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 8));
        // 行显示出来时适配器按值的格式定下行的类型 (上下限为可编辑)
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at a fixed 480 by 1600 makes the list create its rows, which is
        // when the row types are set.
        lv.layout(0, 0, 480, 1600);
        return lv;
    }

    /**
     * getView with a null convertView builds a fresh row, so the text reflects the adapter's
     * current data rather than a recycled view.
     */
    private static String rowText(ListView lv, int row) {
        StringBuilder sb = new StringBuilder();
        collect(lv.getAdapter().getView(row, null, lv), sb);
        return sb.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by '|'; a row holding the texts
     * "S" and "1" gives "S|1|".
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        // The instanceof check in the loop condition stops the walk at leaf views, which have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** 点第 row 行, 在数值编辑页输入 strValue 并保存, 结果回到本页 */
    private static void edit(Activity act, ListView lv, int row, String strValue) {
        shadowOf(lv).performItemClick(row);
        // getNextStartedActivity consumes the recorded Intent, so this reads the one started by
        // the click just made.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(MaEditParaActivity.class.getName(), intent.getComponent().getClassName());
        MaEditParaActivity para = Robolectric.buildActivity(MaEditParaActivity.class, intent).setup().get();
        ((EditText) para.findViewById(R.id.edt_content)).setText(strValue);
        para.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(para).getResultCode());
        // receiveResult hands the edit page's result to act with the same Intent that started it,
        // as if the edit page had returned.
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, shadowOf(para).getResultIntent());
    }

    /** 登录 smart -> 设备页 NVR -> 更多 -> 添加外设: 外设表 (温湿度外设在先, 末行为添加) */
    private static ActivityController<MaPeripheralDevJsonActivity> openPeripherals() {
        // openDevice logs in and returns the Intent for the recorder's video page.
        Intent video = TestUtil.openDevice("smart", "smart123", "NVR");
        ActivityController<MaNewIpcNvrJsonVideoActivity> controller = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class, video).setup();
        controller.get().findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_peri_add).performClick();
        Intent intent = TestUtil.nextStarted(controller.get());
        // The video page is destroyed before the list opens, so only the list remains active to
        // receive replies.
        controller.pause().stop().destroy();
        assertEquals(MaPeripheralDevJsonActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MaPeripheralDevJsonActivity> peripherals = Robolectric.buildActivity(MaPeripheralDevJsonActivity.class, intent).setup();
        ListView lvDev = peripherals.get().findViewById(R.id.lv_dev);
        // At least two rows: the temperature/humidity device and the trailing add row.
        assertTrue(TestUtil.waitFor(() -> lvDev.getAdapter().getCount() >= 2));
        // The separators make the check match T0001 as a whole text of row 0.
        assertTrue(TestUtil.rowText(lvDev, 0).contains("|T0001|"));
        return peripherals;
    }

    /** 外设表里点温湿度外设, 选温湿度设置 */
    private static Intent openFromNvr() {
        MaPeripheralDevJsonActivity peripherals = openPeripherals().get();
        ListView lvDev = peripherals.findViewById(R.id.lv_dev);
        // Tapping row 0 opens a menu dialog; tv_edit_dev_tem in it starts the limit page.
        shadowOf(lvDev).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev_tem).performClick();
        Intent intent = TestUtil.nextStarted(peripherals);
        assertEquals(MaNewSettingTemHumJsonActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void upperLimitIsSavedOnTheHost() {
        Intent intent = openFromNvr();
        Activity[] act = new Activity[1];
        ListView lv = open(intent, act);

        // Row 3 is the temperature lower limit; 20 is above the upper limit of 0, so saving shows
        // the format error toast and the page stays open.
        edit(act[0], lv, 3, "20");   // 温度下限高于上限 (0): 不保存
        act[0].findViewById(R.id.btn_right).performClick();
        assertEquals(act[0].getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());

        // Row 1 is the upper limit; at 35 it is no longer below the lower limit of 20, so saving
        // succeeds and the page finishes.
        edit(act[0], lv, 1, "35");
        act[0].findViewById(R.id.btn_right).performClick();
        // The activity is kept in first because the call to open below overwrites act[0].
        Activity first = act[0];
        assertTrue(TestUtil.waitFor(first::isFinishing));

        // Rebuilding the page from the same Intent reloads the values from the recorder, so both
        // rows show what was saved.
        ListView again = open(intent, act);
        assertTrue(rowText(again, 1).contains("35"));
        assertTrue(rowText(again, 3).contains("20"));
    }

    /** 外设改名后列表读回新名; 搜到的外设和手动输入的外设 (选分区、类型、总线) 加上后列出, 带名称、分区和类型 */
    @Test
    public void peripheralsAreRenamedSearchedAndAdded() {
        // The controller is kept so the list can be paused and resumed around the child screens.
        ActivityController<MaPeripheralDevJsonActivity> controller = openPeripherals();
        MaPeripheralDevJsonActivity peripherals = controller.get();
        ListView lvDev = peripherals.findViewById(R.id.lv_dev);
        shadowOf(lvDev).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_dev_name)).setText("Cellar thermo");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count check keeps rowText from reading row 0 while the list has no rows.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDev) > 0 && TestUtil.rowText(lvDev, 0).startsWith("Cellar thermo|")));

        // With one device listed, row 1 is the add row.
        shadowOf(lvDev).performItemClick(1);   // 末行: 添加
        Intent addIntent = TestUtil.nextStarted(peripherals);
        // Pausing the list before building the add page leaves the add page as the screen that
        // receives replies.
        controller.pause();
        MaAddPeripheralDevJsonActivity add = Robolectric.buildActivity(MaAddPeripheralDevJsonActivity.class, addIntent).setup().get();
        add.findViewById(R.id.layout_config).performClick();   // 搜索
        ListView lvFound = add.findViewById(R.id.lv_setting_system);
        // The search finds exactly one device, whose row carries its own add button.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvFound) == 1));
        lvFound.getAdapter().getView(0, null, lvFound).findViewById(R.id.btn_add).performClick();
        AlertDialog found = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) found.findViewById(R.id.et_dev_name)).setText("Porch PIR");
        String strOk = add.getString(R.string.all_ctrl_success);
        // Resetting the toast makes the wait see the success toast from this save, not an earlier
        // one.
        ShadowToast.reset();
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));

        // Spinner position 1 of the areas is Area 2 and position 1 of the types is a door contact.
        MaAddPeripheralDevInfoJsonActivity manual = manualAdd(add, "D1042", "Hall door", 1, 1);   // Area 2 (分区 1), 门磁
        ((Spinner) manual.findViewById(R.id.spinner_dev_mode)).setSelection(4);   // ABUS
        // idle lets the spinner selection callbacks run before the save reads them.
        TestUtil.idle();
        ShadowToast.reset();
        manual.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        add.finish();
        // finish must leave RESULT_OK, which is what the list receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Resuming first lets the list take the replies before the result triggers its reload.
        controller.resume();   // 先收回网络回复 (回复在另一线程, 到达时交给当时登记的界面), 再收结果
        shadowOf(peripherals).receiveResult(addIntent, Activity.RESULT_OK, null);

        // Four rows: the thermo device, the searched device, the typed device and the add row.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDev) == 4));
        AndroidHostAreaDev searched = (AndroidHostAreaDev) lvDev.getAdapter().getItem(1);
        AndroidHostAreaDev typed = (AndroidHostAreaDev) lvDev.getAdapter().getItem(2);
        assertEquals("Porch PIR|P2001|", TestUtil.rowText(lvDev, 1));
        assertEquals(2, searched.type);
        // The shown id is the bus name followed by the typed id, ABUS plus D1042.
        assertEquals("Hall door|ABUSD1042|", TestUtil.rowText(lvDev, 2));
        // The stored area and type equal the spinner positions chosen, 1 and 1.
        assertEquals(1, typed.area);
        assertEquals(1, typed.type);

        // 搜到的探测器的高级设置: 数值参数各一行, 有保存; S 改成 30 保存后重新打开读回 30
        controller.pause();
        // The list is paused again so the advanced page receives the replies.
        MaEditPeripheralDevInfoJsonActivity advanced = openAdvanced(peripherals, 1);
        ListView lvAdvanced = advanced.findViewById(R.id.lv_setting_system);
        // Before editing, row 1 holds parameter S with value 1.
        assertEquals("S|1|", TestUtil.rowText(lvAdvanced, 1));
        edit(advanced, lvAdvanced, 1, "30");
        ShadowToast.reset();
        advanced.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        advanced.finish();
        // Opening the advanced page again reloads the parameters, so S reads back 30 and the other
        // rows keep their values.
        ListView lvAgain = openAdvanced(peripherals, 1).findViewById(R.id.lv_setting_system);
        assertEquals("M|0|", TestUtil.rowText(lvAgain, 0));
        assertEquals("S|30|", TestUtil.rowText(lvAgain, 1));
        assertEquals("V|1|", TestUtil.rowText(lvAgain, 3));
        // The list is resumed before delete so it is the screen that receives the reply.
        controller.resume();

        // 删去手动加的门磁: 重新载入的表和重新打开的表里都没有它
        delete(peripherals, 2);
        // Deleting the typed device leaves three rows, and the searched device stays at row 1.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDev) == 3));
        assertEquals("Porch PIR|P2001|", TestUtil.rowText(lvDev, 1));
        controller.pause();   // 回到录像机页, 再点更多 -> 添加外设 (同一 Intent)
        // A new list is built from the Intent of the first one, as reopening from the recorder
        // page would start it.
        ListView lvReopened = Robolectric.buildActivity(MaPeripheralDevJsonActivity.class, peripherals.getIntent()).setup().get().findViewById(R.id.lv_dev);
        // The old list is destroyed only after the new one exists.
        controller.stop().destroy();
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvReopened) == 3));
        assertEquals("Porch PIR|P2001|", TestUtil.rowText(lvReopened, 1));
    }

    /** 外设表里点第 row 行, 选高级设置: 外设高级参数页列出 M, S, T, V, W 五行, 显示保存 */
    private static MaEditPeripheralDevInfoJsonActivity openAdvanced(MaPeripheralDevJsonActivity peripherals, int row) {
        shadowOf((ListView) peripherals.findViewById(R.id.lv_dev)).performItemClick(row);
        View ex = ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev_ex);
        // The advanced entry must be visible in the menu before it is clicked.
        assertEquals(View.VISIBLE, ex.getVisibility());
        ex.performClick();
        Intent intent = TestUtil.nextStarted(peripherals);
        assertEquals(MaEditPeripheralDevInfoJsonActivity.class.getName(), intent.getComponent().getClassName());
        MaEditPeripheralDevInfoJsonActivity advanced = Robolectric.buildActivity(MaEditPeripheralDevInfoJsonActivity.class, intent).setup().get();
        ListView lv = advanced.findViewById(R.id.lv_setting_system);
        // Five rows, one per parameter M, S, T, V and W, with the save button shown.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 5));
        assertEquals(View.VISIBLE, advanced.findViewById(R.id.btn_right).getVisibility());
        return advanced;
    }

    /** 添加外设页 -> 手动添加: 输入编号 strId 与名称, 选区域和类型 (下拉框的位置), 返回还没保存的手动添加页 */
    private static MaAddPeripheralDevInfoJsonActivity manualAdd(MaAddPeripheralDevJsonActivity add, String strId, String strName, int s32Area, int s32Type) {
        // The right button on the add page starts the manual-add page.
        add.findViewById(R.id.btn_right).performClick();
        MaAddPeripheralDevInfoJsonActivity manual = Robolectric.buildActivity(MaAddPeripheralDevInfoJsonActivity.class, TestUtil.nextStarted(add)).setup().get();
        manual.findViewById(R.id.layout_id).performClick();
        // Choosing manual entry in the id menu opens a dialog where the id is typed and confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_manual).performClick();
        Dialog idDialog = ShadowDialog.getLatestDialog();
        ((EditText) idDialog.findViewById(R.id.et_edit_id)).setText(strId);
        idDialog.findViewById(R.id.tv_sure).performClick();
        ((EditText) manual.findViewById(R.id.et_dev_name)).setText(strName);
        ((Spinner) manual.findViewById(R.id.spinner_area)).setSelection(s32Area);
        ((Spinner) manual.findViewById(R.id.spinner_dev_type)).setSelection(s32Type);
        return manual;
    }

    /** 外设表里点第 row 行, 删除外设, 确定 */
    private static void delete(MaPeripheralDevJsonActivity peripherals, int row) {
        shadowOf((ListView) peripherals.findViewById(R.id.lv_dev)).performItemClick(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_dev).performClick();
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the confirmation dialog performs the delete.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** 手动加的遥控器 (类型 7, 区域 Area 3) 的关联区域: 对话框勾着 Area 3; 再勾 Area 1 确定, 重新打开时两个都勾着; 删去后表里没有它 */
    @Test
    public void remoteKeepsItsLinkedAreas() {
        ActivityController<MaPeripheralDevJsonActivity> controller = openPeripherals();
        MaPeripheralDevJsonActivity peripherals = controller.get();
        ListView lvDev = peripherals.findViewById(R.id.lv_dev);
        // s32Rows includes the trailing add row; the new device takes its place, so it lands at
        // s32Rows - 1.
        int s32Rows = TestUtil.count(lvDev);
        shadowOf(lvDev).performItemClick(s32Rows - 1);   // 末行: 添加
        Intent addIntent = TestUtil.nextStarted(peripherals);
        controller.pause();
        MaAddPeripheralDevJsonActivity add = Robolectric.buildActivity(MaAddPeripheralDevJsonActivity.class, addIntent).setup().get();
        // Area position 2 is Area 3, and type position 7 is the remote.
        MaAddPeripheralDevInfoJsonActivity manual = manualAdd(add, "R3042", "Key fob", 2, 7);   // Area 3 (分区 2), 遥控器
        TestUtil.idle();
        String strOk = add.getString(R.string.all_ctrl_success);
        ShadowToast.reset();
        manual.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        add.finish();
        controller.resume();
        shadowOf(peripherals).receiveResult(addIntent, Activity.RESULT_OK, null);
        // Adding the remote makes the list one row longer.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDev) == s32Rows + 1));
        int s32Remote = s32Rows - 1;
        assertEquals("Key fob|R3042|", TestUtil.rowText(lvDev, s32Remote));
        assertEquals(7, ((AndroidHostAreaDev) lvDev.getAdapter().getItem(s32Remote)).type);

        AlertDialog areas = openLinkedAreas(peripherals, s32Remote);
        // Item 2 of the dialog is Area 3, the area chosen when adding.
        assertEquals("Area 3", areas.getListView().getAdapter().getItem(2).toString());
        // Only the remote's own area is checked when the dialog first opens.
        assertEquals("[false, false, true, false]", checked(areas));
        // clickOnItem toggles item 0, Area 1, adding it to the checked set.
        shadowOf(areas).clickOnItem(0);
        ShadowToast.reset();
        areas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        // Opening the dialog again reloads the linked areas, and both remain checked.
        assertEquals("[true, false, true, false]", checked(openLinkedAreas(peripherals, s32Remote)));

        delete(peripherals, s32Remote);
        // After delete the list is back to its starting length.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDev) == s32Rows));
        // Only device rows are scanned; the last row is the add row.
        for (int i = 0; i < s32Rows - 1; i++) {
            assertTrue(!TestUtil.rowText(lvDev, i).contains("R3042"));
        }
    }

    /** 外设表里点遥控器那行, 选菜单里显示的高级设置: 关联区域的多选对话框 (各区域, 勾着遥控器关联的) */
    private static AlertDialog openLinkedAreas(MaPeripheralDevJsonActivity peripherals, int row) {
        shadowOf((ListView) peripherals.findViewById(R.id.lv_dev)).performItemClick(row);
        Dialog menu = ShadowDialog.getLatestDialog();
        View ex = menu.findViewById(R.id.tv_edit_dev_ex);
        assertEquals(View.VISIBLE, ex.getVisibility());
        ex.performClick();
        // The poll waits for a showing AlertDialog other than the menu, so the areas dialog is not
        // confused with the menu or an earlier dialog.
        assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog   // 等待框之后的那个
                && ShadowAlertDialog.getLatestDialog() != menu && ShadowAlertDialog.getLatestDialog().isShowing()));
        AlertDialog areas = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog lists four areas.
        assertEquals(4, areas.getListView().getAdapter().getCount());
        return areas;
    }

    /** 多选对话框各项是否勾着 */
    private static String checked(AlertDialog dialog) {
        // One flag per item from isItemChecked; Arrays.toString renders them as "[false, false,
        // true, false]" for the string compares.
        boolean[] checks = new boolean[dialog.getListView().getAdapter().getCount()];
        for (int i = 0; i < checks.length; i++) {
            checks[i] = dialog.getListView().isItemChecked(i);
        }
        return java.util.Arrays.toString(checks);
    }
}
