/*
 * Covers three edit screens without any panel: the single-value editor with its range check, the
 * area editor, and the option picker. Each screen is built from a hand-made Intent and judged by
 * its finishing state, result code or result Intent.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** 共用编辑页: 输入一个值(超出范围时提示并留在页面), 带分区的值, 从传入列表中选一项 */
@RunWith(RobolectricTestRunner.class)
public class SettingEditParaActivityTest {

    @Test
    public void editValueAreaAndPickOption() {
        SettingEditParaActivity edit = Robolectric.buildActivity(SettingEditParaActivity.class,
                new Intent().putExtra("IT_TITLE", "Delay").putExtra("IT_PARA", "S32,0,255|10")).setup().get();
        EditText etValue = edit.findViewById(R.id.edt_content);
        assertEquals("10", etValue.getText().toString());
        etValue.setText("300");
        edit.findViewById(R.id.btn_right).performClick();
        // 300 is above 255, so the screen stays open and shows the range error followed by "
        // 0~255".
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.all_number_range_err) + " 0~255", ShadowToast.getTextOfLatestToast());
        etValue.setText("30");
        edit.findViewById(R.id.btn_right).performClick();
        assertTrue(edit.isFinishing());
        // The result keeps the "S32,0,255" prefix and replaces only the value after the bar.
        assertEquals("S32,0,255|30", shadowOf(edit).getResultIntent().getStringExtra("IT_PARA"));

        SettingEditParaMaxAreaActivity area = Robolectric.buildActivity(SettingEditParaMaxAreaActivity.class,
                new Intent().putExtra("IT_PARA", "STR,8|").putExtra("AREA", "BIT,4|0001")).setup().get();
        assertTrue(((CheckBox) area.findViewById(R.id.cb_area1)).isChecked());
        ((EditText) area.findViewById(R.id.edt_content)).setText("5550100");
        ((CheckBox) area.findViewById(R.id.cb_area2)).setChecked(true);
        area.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertEquals("STR,8|5550100", shadowOf(area).getResultIntent().getStringExtra("IT_PARA"));
        assertEquals("BIT,4|0011", shadowOf(area).getResultIntent().getStringExtra("AREA"));

        SettingParaJsonActivity pick = Robolectric.buildActivity(SettingParaJsonActivity.class,
                new Intent().putExtra("IT_HMDATA", new ArrayList<>(Arrays.asList("Door", "Window", "Smoke")))).setup().get();
        ListView lv = pick.findViewById(R.id.lv_setting_system);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 2, 2);
        // The picker returns the clicked index, 2, as IT_POSITION; -1 would mean the extra was
        // missing.
        assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("IT_POSITION", -1));
    }
}
