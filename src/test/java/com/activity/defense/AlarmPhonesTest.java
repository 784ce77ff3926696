/*
 * Tests SettingAlarmPhoneJsonActivity for the logged-in panel. open() reads four numbers, then the
 * tests type into a row and the count field, save, and open a fresh screen to read the values
 * back. The second test injects a failing save reply through NetManage before the real save. It
 * checks that the typed number is still stored afterwards.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 报警拨号电话 (JSON): 填第 2 个号码和拨号次数, 启用, 保存, 再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPhonesTest {

    /**
     * Builds the screen for TestUtil.PANEL_ID and waits for its four number rows. Each call makes
     * a new screen that reads from the device again.
     */
    private static SettingAlarmPhoneJsonActivity open() {
        SettingAlarmPhoneJsonActivity act = Robolectric.buildActivity(SettingAlarmPhoneJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_tel);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 4));
        return act;
    }

    @Test
    public void dialOutNumberIsSaved() {
        TestUtil.login();
        SettingAlarmPhoneJsonActivity act = open();
        ListView lv = act.findViewById(R.id.lv_tel);
        ((EditText) lv.getAdapter().getView(1, null, lv).findViewById(R.id.ed_tel_num)).setText("110");
        ((EditText) act.findViewById(R.id.et_count_tel)).setText("5");
        // Cleared so the wait below sees only the toast from the save reply.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
        // A successful save also finishes the screen.
        assertTrue(act.isFinishing());

        SettingAlarmPhoneJsonActivity again = open();
        ListView lvAgain = again.findViewById(R.id.lv_tel);
        assertTrue(TestUtil.rowText(lvAgain, 1).contains("110"));
        assertEquals("5", ((EditText) again.findViewById(R.id.et_count_tel)).getText().toString());
    }

    /** 号码读出后到了一条失败的保存回复 (设备不认那个号): 再点保存, 填的号码照样存下 */
    @Test
    public void numbersSurviveAFailedSaveReply() throws Exception {
        TestUtil.login();
        SettingAlarmPhoneJsonActivity act = open();
        ListView lv = act.findViewById(R.id.lv_tel);
        ((EditText) lv.getAdapter().getView(1, null, lv).findViewById(R.id.ed_tel_num)).setText("119");
        ShadowToast.reset();
        // This JSON_CMD_SET_TEL message carries no result. It reaches the open screen as a failed
        // save reply and is shown as the fail toast.
        NetManage.getSingleton().reqDeviceJson(new JSONObject().put("Cmd", MsgDefined.JSON_CMD_SET_TEL)
                .put("Id", "0000-000000-00000").put("User", 0).put("Def", "JSON_CMD_SET_TEL").toString().getBytes());
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Saving after the failure must still store 119, which a fresh screen reads back.
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertTrue(TestUtil.rowText(open().findViewById(R.id.lv_tel), 1).contains("119"));
    }
}
