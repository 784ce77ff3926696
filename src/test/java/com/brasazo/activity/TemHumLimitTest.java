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
    private static ListView open(Intent intent, Activity[] act) {
        act[0] = Robolectric.buildActivity(MaNewSettingTemHumJsonActivity.class, intent).setup().get();
        ListView lv = act[0].findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 8));
        // 行显示出来时适配器按值的格式定下行的类型 (上下限为可编辑)
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 1600);
        return lv;
    }

    private static String rowText(ListView lv, int row) {
        StringBuilder sb = new StringBuilder();
        collect(lv.getAdapter().getView(row, null, lv), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** 点第 row 行, 在数值编辑页输入 strValue 并保存, 结果回到本页 */
    private static void edit(Activity act, ListView lv, int row, String strValue) {
        shadowOf(lv).performItemClick(row);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(MaEditParaActivity.class.getName(), intent.getComponent().getClassName());
        MaEditParaActivity para = Robolectric.buildActivity(MaEditParaActivity.class, intent).setup().get();
        ((EditText) para.findViewById(R.id.edt_content)).setText(strValue);
        para.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(para).getResultCode());
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, shadowOf(para).getResultIntent());
    }

    /** 登录 smart -> 设备页 NVR -> 更多 -> 添加外设: 外设表 (温湿度外设在先, 末行为添加) */
    private static ActivityController<MaPeripheralDevJsonActivity> openPeripherals() {
        Intent video = TestUtil.openDevice("smart", "smart123", "NVR");
        ActivityController<MaNewIpcNvrJsonVideoActivity> controller = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class, video).setup();
        controller.get().findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_peri_add).performClick();
        Intent intent = TestUtil.nextStarted(controller.get());
        controller.pause().stop().destroy();
        assertEquals(MaPeripheralDevJsonActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MaPeripheralDevJsonActivity> peripherals = Robolectric.buildActivity(MaPeripheralDevJsonActivity.class, intent).setup();
        ListView lvDev = peripherals.get().findViewById(R.id.lv_dev);
        assertTrue(TestUtil.waitFor(() -> lvDev.getAdapter().getCount() >= 2));
        assertTrue(TestUtil.rowText(lvDev, 0).contains("|T0001|"));
        return peripherals;
    }

    /** 外设表里点温湿度外设, 选温湿度设置 */
    private static Intent openFromNvr() {
        MaPeripheralDevJsonActivity peripherals = openPeripherals().get();
        ListView lvDev = peripherals.findViewById(R.id.lv_dev);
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

        edit(act[0], lv, 3, "20");   // 温度下限高于上限 (0): 不保存
        act[0].findViewById(R.id.btn_right).performClick();
        assertEquals(act[0].getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());

        edit(act[0], lv, 1, "35");
        act[0].findViewById(R.id.btn_right).performClick();
        Activity first = act[0];
        assertTrue(TestUtil.waitFor(first::isFinishing));

        ListView again = open(intent, act);
        assertTrue(rowText(again, 1).contains("35"));
        assertTrue(rowText(again, 3).contains("20"));
    }

    /** 外设改名后列表读回新名; 搜到的外设和手动输入的外设 (选分区、类型、总线) 加上后列出, 带名称、分区和类型 */
    @Test
    public void peripheralsAreRenamedSearchedAndAdded() {
        ActivityController<MaPeripheralDevJsonActivity> controller = openPeripherals();
        MaPeripheralDevJsonActivity peripherals = controller.get();
        ListView lvDev = peripherals.findViewById(R.id.lv_dev);
        shadowOf(lvDev).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_dev_name)).setText("Cellar thermo");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> TestUtil.rowText(lvDev, 0).startsWith("Cellar thermo|")));

        shadowOf(lvDev).performItemClick(1);   // 末行: 添加
        Intent addIntent = TestUtil.nextStarted(peripherals);
        controller.pause();
        MaAddPeripheralDevJsonActivity add = Robolectric.buildActivity(MaAddPeripheralDevJsonActivity.class, addIntent).setup().get();
        add.findViewById(R.id.layout_config).performClick();   // 搜索
        ListView lvFound = add.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvFound) == 1));
        lvFound.getAdapter().getView(0, null, lvFound).findViewById(R.id.btn_add).performClick();
        AlertDialog found = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) found.findViewById(R.id.et_dev_name)).setText("Porch PIR");
        String strOk = add.getString(R.string.all_ctrl_success);
        ShadowToast.reset();
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));

        add.findViewById(R.id.btn_right).performClick();   // 手动添加
        MaAddPeripheralDevInfoJsonActivity manual = Robolectric.buildActivity(MaAddPeripheralDevInfoJsonActivity.class, TestUtil.nextStarted(add)).setup().get();
        manual.findViewById(R.id.layout_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_manual).performClick();
        Dialog idDialog = ShadowDialog.getLatestDialog();
        ((EditText) idDialog.findViewById(R.id.et_edit_id)).setText("D1042");
        idDialog.findViewById(R.id.tv_sure).performClick();
        ((EditText) manual.findViewById(R.id.et_dev_name)).setText("Hall door");
        ((Spinner) manual.findViewById(R.id.spinner_area)).setSelection(1);       // Area 2 (分区 1)
        ((Spinner) manual.findViewById(R.id.spinner_dev_type)).setSelection(1);   // 门磁
        ((Spinner) manual.findViewById(R.id.spinner_dev_mode)).setSelection(4);   // ABUS
        TestUtil.idle();
        ShadowToast.reset();
        manual.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        add.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        controller.resume();   // 先收回网络回复 (回复在另一线程, 到达时交给当时登记的界面), 再收结果
        shadowOf(peripherals).receiveResult(addIntent, Activity.RESULT_OK, null);

        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDev) == 4));
        AndroidHostAreaDev searched = (AndroidHostAreaDev) lvDev.getAdapter().getItem(1);
        AndroidHostAreaDev typed = (AndroidHostAreaDev) lvDev.getAdapter().getItem(2);
        assertEquals("Porch PIR|P2001|", TestUtil.rowText(lvDev, 1));
        assertEquals(2, searched.type);
        assertEquals("Hall door|ABUSD1042|", TestUtil.rowText(lvDev, 2));
        assertEquals(1, typed.area);
        assertEquals(1, typed.type);
    }
}
