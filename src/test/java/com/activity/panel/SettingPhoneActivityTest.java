/*
 * Edits alarm phone numbers on two kinds of panel and checks each change after reopening the list.
 * For one device type the first number opens SettingEditParaMaxAreaActivity, where the number and
 * its partitions change together; for the other, rows open SettingEditParaActivity and the test
 * compares the part of IT_PARA before the first '|' across rows and saves. Each save hands the
 * editor's result back to the list screen with receiveResult, and the list's success toast marks
 * the save as done.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 报警电话(大型主机): 编辑器显示号码的分区, 改号码和分区后 Host/SetPhoneEx 保存, 再打开时都读回;
 * 演示主机 (Host/GetPhone): 号码字段声明同样的长度 (有号码、空的、保存过的), 比原号码长的号码也能输入和保存
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPhoneActivityTest {

    private static SettingPhoneActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x26000000L);
        SettingPhoneActivity act = Robolectric.buildActivity(SettingPhoneActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // At least four rows must be loaded before row 0 can be clicked.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() >= 4));
        return act;
    }

    /**
     * Returns the built editor and, through started[0], the Intent that opened it, which the
     * caller needs for receiveResult.
     */
    private static SettingEditParaMaxAreaActivity editFirst(SettingPhoneActivity act, Intent[] started) {
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        started[0] = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaMaxAreaActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(SettingEditParaMaxAreaActivity.class, started[0]).setup().get();
    }

    /** 演示主机 (Host/GetPhone) 的号码表, 等列出 4 个号码和重拨、响铃次数 */
    private static SettingPhoneActivity openPlain() {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        SettingPhoneActivity act = Robolectric.buildActivity(SettingPhoneActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // Waiting for six rows rather than four means the whole table, not only the numbers, has
        // loaded before any row is clicked.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() >= 6));
        return act;
    }

    /** 在号码表 act 中点第 s32Row 行, 返回它打开的编辑器 Intent */
    private static Intent editPlain(SettingPhoneActivity act, int s32Row) {
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, s32Row, s32Row);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /**
     * Returns the part of IT_PARA before the first '|': for "A|5550100" it returns "A". A string
     * with no '|' makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
     */
    private static String declared(Intent edit) {
        String strPara = edit.getStringExtra("IT_PARA");
        return strPara.substring(0, strPara.indexOf('|'));
    }

    @Test
    public void longerNumberFitsPhoneOne() throws InterruptedException {
        TestUtil.login();
        SettingPhoneActivity act = openPlain();
        Intent edit = editPlain(act, 0);
        SettingEditParaActivity editor = Robolectric.buildActivity(SettingEditParaActivity.class, edit).setup().get();
        EditText etNumber = editor.findViewById(R.id.edt_content);
        // The seeded first number has 7 digits, the baseline the longer entry is measured against.
        assertEquals("5550100", etNumber.getText().toString());
        etNumber.setText("5550100123");   // 10 位, 比原号码长
        editor.findViewById(R.id.btn_right).performClick();
        assertTrue(editor.isFinishing());   // 没有超出长度的提示
        // Clears earlier toasts so the wait below can only pass on the toast raised by this save.
        ShadowToast.reset();
        // Delivers the editor's own result code and data to the list screen, as a real return from
        // the editor would.
        shadowOf(act).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // 再打开时读回 (保存后才点别的行: receiveResult 按 Intent 找请求码, 同一编辑器的 Intent 分不开)
        Intent editAgain = editPlain(openPlain(), 0);
        // The value part of the reopened row's IT_PARA is the full 10-digit number, so nothing was
        // cut off when it was stored.
        assertEquals("5550100123", XmlDevice.getStrValue(editAgain.getStringExtra("IT_PARA")));
        assertEquals(declared(edit), declared(editAgain));   // 保存后字段仍声明原来的长度
        assertEquals(declared(edit), declared(editPlain(openPlain(), 1)));   // 空行也声明同样的长度
    }

    @Test
    public void editNumberWithItsArea() throws InterruptedException {
        TestUtil.login();
        SettingPhoneActivity act = open();
        Intent[] started = new Intent[1];
        SettingEditParaMaxAreaActivity edit = editFirst(act, started);
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_area4)).isChecked());   // 种子分区 "1000": 第 4 分区
        ((EditText) edit.findViewById(R.id.edt_content)).setText("12345678");
        ((CheckBox) edit.findViewById(R.id.cb_area1)).setChecked(true);
        edit.findViewById(R.id.btn_right).performClick();
        // started[0] must be the Intent the editor was opened with, so receiveResult can match it
        // to the pending request.
        shadowOf(act).receiveResult(started[0], shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // editFirst overwrites started[0] with the new editor's Intent; the old one is no longer
        // needed.
        SettingEditParaMaxAreaActivity editAgain = editFirst(open(), started);
        assertEquals("12345678", ((EditText) editAgain.findViewById(R.id.edt_content)).getText().toString());
        assertTrue(((CheckBox) editAgain.findViewById(R.id.cb_area1)).isChecked());
        // Both area 1 and area 4 are checked, so ticking area 1 kept the seeded area 4 instead of
        // replacing it.
        assertTrue(((CheckBox) editAgain.findViewById(R.id.cb_area4)).isChecked());
    }
}
