package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaEditParaActivity;
import com.activity.defense.MaPeripheralDevJsonActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    /** 登录 smart -> 设备页 NVR -> 更多 -> 添加外设: 外设表里点温湿度外设, 选温湿度设置 */
    private static Intent openFromNvr() {
        Intent video = TestUtil.openDevice("smart", "smart123", "NVR");
        ActivityController<MaNewIpcNvrJsonVideoActivity> controller = Robolectric.buildActivity(MaNewIpcNvrJsonVideoActivity.class, video).setup();
        controller.get().findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_peri_add).performClick();
        Intent intent = TestUtil.nextStarted(controller.get());
        controller.pause().stop().destroy();
        assertEquals(MaPeripheralDevJsonActivity.class.getName(), intent.getComponent().getClassName());
        MaPeripheralDevJsonActivity peripherals = Robolectric.buildActivity(MaPeripheralDevJsonActivity.class, intent).setup().get();
        ListView lvDev = peripherals.findViewById(R.id.lv_dev);
        assertTrue(TestUtil.waitFor(() -> lvDev.getAdapter().getCount() == 2));   // 温湿度外设与末行的添加
        assertTrue(TestUtil.rowText(lvDev, 0).startsWith("Thermometer|"));
        shadowOf(lvDev).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dev_tem).performClick();
        intent = TestUtil.nextStarted(peripherals);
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
}
