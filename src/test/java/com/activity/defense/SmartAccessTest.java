/*
 * Drives the door-station screens in Robolectric against an in-process access-control server that
 * each test starts in setUp and stops in tearDown. The single test opens the door station from the
 * device page and uses openFromMenu to reach the room list and the temporary-password screen. It
 * then checks that the new password shows in the apply record list. With the push service running,
 * it triggers a simulated call from each door, expects the incoming-call screen, and opens the
 * door through openDoor. A hand-built call for a door not in the simulation is expected to be
 * refused.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.PushService;
import com.midelin.R;
import com.seldeto.api.SimDoorStation;

import cloud.access.AccessControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** 门口机: 从设备菜单取授权后申请临时密码并查看记录 (未使用); 免打扰按房间列出; 门口机与单元门口机来电推送打开来电界面, 开门 (门禁服务器替身在本机回环上) */
@RunWith(RobolectricTestRunner.class)
public class SmartAccessTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server; whatever
     * start returns is passed to TestUtil.useAccessServer so the app talks to this instance.
     */
    private final AccessControlServer m_server = new AccessControlServer();

    @Before
    public void setUp() throws Exception {
        TestUtil.useAccessServer(m_server.start(0));
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so a server never outlives its test.
        m_server.stop();
    }

    /**
     * Builds a fresh menu activity from the door intent, clicks the row at position and returns
     * the intent that click started, as reported by TestUtil.waitForStarted.
     */
    private Intent openFromMenu(Intent door, int position) {
        MaSmartAccessActivity menu = Robolectric.buildActivity(MaSmartAccessActivity.class, door).setup().get();
        // Started intents are read from one queue, so leftovers must be drained first or
        // waitForStarted could hand back an older screen's intent instead of the clicked row's.
        while (shadowOf(menu).getNextStartedActivity() != null) {   // 之前 (登录后的主界面) 启动的界面
            TestUtil.idle();
        }
        // Positions are the row indexes the test relies on: 3 leads to the no-disturbing room list
        // (asserted below), 2 to the temporary-password screen.
        shadowOf((ListView) menu.findViewById(R.id.lv_list)).performItemClick(position);
        return TestUtil.waitForStarted(menu);
    }

    // 一个测试里做完: AccessUtil 是进程内单例, 取令牌后的重发广播只在同一个应用实例里收得到
    @Test
    public void doorMenuOpensRoomsAndTemporaryPassword() {
        Intent door = TestUtil.openDevice("smart", "smart123", "Door");   // 登录后在设备页点门口机
        assertEquals(MaSmartAccessActivity.class.getName(), door.getComponent().getClassName());
        Intent intent = openFromMenu(door, 3);
        assertEquals(MaSmartAccessNoDisturbingActivity.class.getName(), intent.getComponent().getClassName());
        MaSmartAccessNoDisturbingActivity rooms = Robolectric.buildActivity(MaSmartAccessNoDisturbingActivity.class, intent).setup().get();
        ListView lvRooms = rooms.findViewById(R.id.lv_list);
        // The room list must settle at exactly two rows; the wait fails if it never reaches that
        // count.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRooms) == 2));

        intent = openFromMenu(door, 2);
        MaSmartAccessOpenDoorPasswordActivity apply = Robolectric.buildActivity(MaSmartAccessOpenDoorPasswordActivity.class, intent).setup().get();
        TextView tvPassword = apply.findViewById(R.id.tv_password);
        apply.findViewById(R.id.btn_apply_password).performClick();
        // String.matches needs the whole text to match, so the shown password must be exactly six
        // digits, e.g. "048213" passes and "48213" or "048213 " do not.
        assertTrue(TestUtil.waitFor(() -> tvPassword.getText().toString().matches("\\d{6}")));

        apply.findViewById(R.id.btn_right).performClick();
        // The record screen's intent is taken straight from the queue after the click, with no
        // wait.
        Intent recordIntent = shadowOf(apply).getNextStartedActivity();
        MaSmartAccessPasswordApplyRecordActivity record = Robolectric.buildActivity(MaSmartAccessPasswordApplyRecordActivity.class, recordIntent).setup().get();
        ListView lvRecord = record.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRecord) >= 1));
        // Row text is the row's fields joined by "|", so the password must be followed directly by
        // the unused status field.
        assertTrue(TestUtil.rowText(lvRecord, 0).contains(tvPassword.getText() + "|\u672a\u4f7f\u7528|"));   // 未使用

        // 门口机和单元门口机来电: 推送打开来电界面, 开门; 没有授权的门被拒绝
        ServiceController<PushService> push = TestUtil.startPush();
        // Runs the same call-and-open sequence for both simulated door ids, and both must end in a
        // success toast.
        for (String strDoorId : new String[]{SimDoorStation.DOOR_ID, SimDoorStation.GATE_ID}) {
            // One-element array so the lambda can store the matched intent; locals captured by a
            // lambda must be effectively final.
            Intent[] call = new Intent[1];
            // Each poll either re-triggers the call (nothing started and no match yet) or inspects
            // the started intent. Intents whose IT_DATA_KEY is another door's id are taken off the
            // queue and ignored, so the loop ends only on this door's call.
            assertTrue(TestUtil.waitFor(() -> {   // 推送连接登录后才收得到
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null && call[0] == null) {
                    SimDoorStation.call(strDoorId);
                } else if (next != null && strDoorId.equals(next.getStringExtra("IT_DATA_KEY"))) {
                    call[0] = next;
                }
                return call[0] != null;
            }));
            // The push for a call must open the alarm-video screen, which openDoor then uses.
            assertEquals(MaSmartAccessAlarmVideoActivity.class.getName(), call[0].getComponent().getClassName());
            openDoor(call[0], R.string.all_ctrl_success);
        }
        push.destroy();
        // Passing 0 as the tip selects the fixed refusal text; this call intent is built by hand
        // for a door outside the simulated pair, so no push is involved.
        openDoor(new Intent().putExtra("IT_DEV_ID", "00000099").putExtra("IT_DATA_KEY", "0009-00000099-00099"), 0);
    }

    /**
     * s32Tip is a string resource id for the expected toast, or 0 to expect the refusal message.
     * Toasts are reset before the click, so the latest toast can only come from this open-door
     * request.
     */
    private void openDoor(Intent call, int s32Tip) {
        MaSmartAccessAlarmVideoActivity video = Robolectric.buildActivity(MaSmartAccessAlarmVideoActivity.class, call).setup().get();
        org.robolectric.shadows.ShadowToast.reset();
        video.findViewById(R.id.tv_open_door).performClick();
        assertTrue(TestUtil.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        // For example, R.string.all_ctrl_success resolves to that string's text, while 0 falls
        // back to the literal refusal message.
        String strTip = s32Tip != 0 ? video.getString(s32Tip) : "\u60a8\u6ca1\u6709\u5f00\u95e8\u6743\u9650";
        assertEquals(strTip, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
