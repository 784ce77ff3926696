package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructUserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 低功耗设备信息 -> PIR 参数: 改报警间隔, 启用第一个时段, 保存后重新打开读回 */
@RunWith(RobolectricTestRunner.class)
public class PirParamTest {
    private static final String CAMERA_ID = "0002-000002-00002";

    private static SettingPIRJsonActivity openPir() {
        SettingDecInfoJsonActivity info = Robolectric.buildActivity(SettingDecInfoJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", CAMERA_ID)).setup().get();
        ListView lv = info.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 4));
        shadowOf(lv).performItemClick(3);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(SettingPIRJsonActivity.class.getName(), intent.getComponent().getClassName());
        SettingPIRJsonActivity pir = Robolectric.buildActivity(SettingPIRJsonActivity.class, intent).setup().get();
        ListView periods = pir.findViewById(R.id.lv_pir_list);
        assertTrue(TestUtil.waitFor(() -> periods.getAdapter().getCount() == 4));
        return pir;
    }

    @Test
    public void intervalAndPeriodAreSavedOnTheDevice() {
        TestUtil.loginOnScreen();
        SettingPIRJsonActivity pir = openPir();
        TextView tvTime = pir.findViewById(R.id.tv_time);
        assertEquals("30", tvTime.getText().toString());
        tvTime.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name)).setText("60");
        dialog.findViewById(R.id.tv_sure).performClick();

        shadowOf((ListView) pir.findViewById(R.id.lv_pir_list)).performItemClick(0);
        Dialog period = ShadowDialog.getLatestDialog();
        ((com.view.SlipButton) period.findViewById(R.id.slipButton)).setSelect(true);
        period.findViewById(R.id.tv_sure).performClick();

        ShadowToast.reset();
        pir.findViewById(R.id.btn_right).performClick();
        String strOk = pir.getString(R.string.all_ctrl_success);
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));

        SettingPIRJsonActivity again = openPir();
        assertEquals("60", ((TextView) again.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((StructUserId) ((ListView) again.findViewById(R.id.lv_pir_list)).getAdapter().getItem(0)).isEnable());
    }
}
