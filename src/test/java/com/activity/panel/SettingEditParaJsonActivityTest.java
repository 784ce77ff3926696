/*
 * Edits the first JSON alarm phone entry and confirms it after reopening. It then checks that
 * three JSON edit screens, once destroyed, show nothing when their save reply arrives. openFirst
 * builds the phone list for the panel, clicks the first entry and returns the Intent for
 * SettingEditParaJsonActivity; calling it again after saving is how the new number is read back.
 * closeThenReply takes a screen through its full lifecycle to destroy, clears toasts, sends the
 * matching save command and counts toasts.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.SettingAlarmPhoneNewJsonActivity;
import com.bean.DevInfo;
import com.bean.ZoneInfo;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** JSON 主机报警电话: 电话列表(1923) -> 第一个, 输入号码保存(1924), 再打开列表时读回. 关掉的编辑界面不再处理回复 */
@RunWith(RobolectricTestRunner.class)
public class SettingEditParaJsonActivityTest {

    private static Intent openFirst() throws InterruptedException {
        SettingAlarmPhoneNewJsonActivity list = Robolectric.buildActivity(SettingAlarmPhoneNewJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = list.findViewById(R.id.lv_setting_system);
        // The adapter can be null until the list loads, so it is checked before its count; at
        // least four entries are required.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 4));
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingEditParaJsonActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void editAlarmPhoneNumber() throws InterruptedException {
        TestUtil.login();
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        SettingEditParaJsonActivity act = Robolectric.buildActivity(SettingEditParaJsonActivity.class, openFirst()).setup().get();
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The number arrives as an injected edit result "STR,7|5550100", not by typing.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,7|5550100"));
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // The saved number is read from the DevInfo that the reopened list passes as IT_HMDATA for
        // its first entry.
        assertEquals("5550100", ((DevInfo) openFirst().getSerializableExtra("IT_HMDATA")).getId());
    }

    @Test
    public void closedEditorsLeaveRepliesAlone() throws Exception {
        TestUtil.login();
        DevInfo dev = new DevInfo();
        dev.setId("1");
        dev.setName("Door");
        dev.setArea("1");
        ZoneInfo zone = new ZoneInfo();
        zone.setName("Hall");
        // One Intent serves all three screens, and putExtra changes it in place: the first two
        // screens get the DevInfo, and the zone screen gets the ZoneInfo that replaces it.
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_TYPE", "IT_SETTING_TEL")
                .putExtra("IT_RESULT_DATA_KEY", new ArrayList<>(Collections.singletonList("Burglary")));
        closeThenReply(SettingEditParaJsonActivity.class, intent.putExtra("IT_HMDATA", dev), MsgDefined.JSON_HOST_SET_AREA_TEL);
        closeThenReply(SettingWirelessEditParaJsonActivity.class, intent, MsgDefined.JSON_HOST_SET_REMOTE);
        closeThenReply(SettingZoneEditParaJsonActivity.class, intent.putExtra("IT_HMDATA", zone), MsgDefined.JSON_HOST_SET_ZONE);
    }

    /** 编辑界面关掉后主机答一条它的保存命令: 没有界面再提示 */
    private static void closeThenReply(Class<? extends Activity> cls, Intent intent, int s32Cmd) throws Exception {
        Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy();
        // Clearing toasts here means the final count covers only what happens after the screen is
        // destroyed.
        ShadowToast.reset();
        NetManage.getSingleton().reqDeviceJsonNew(new JSONObject().put("Cmd", s32Cmd).put("Id", TestUtil.PANEL_ID).toString().getBytes());
        Thread.sleep(300);   // 替身几毫秒内就回复
        TestUtil.idle();
        // The message is the class's simple name, so a failure names the screen that still showed
        // a toast.
        assertEquals(cls.getSimpleName(), 0, ShadowToast.shownToastCount());
    }
}
