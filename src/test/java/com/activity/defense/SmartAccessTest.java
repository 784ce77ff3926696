package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;

import cloud.access.AccessControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 门口机: 从设备菜单取授权后申请临时密码并查看记录; 免打扰按房间列出; 来电时开门 (门禁服务器替身在本机回环上) */
@RunWith(RobolectricTestRunner.class)
public class SmartAccessTest {
    private static final String DOOR_ID = "0009-000009-00009";
    private final AccessControlServer m_server = new AccessControlServer();

    @Before
    public void setUp() throws Exception {
        TestUtil.loginSmart();
        TestUtil.useAccessServer(m_server.start(0));
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    private Intent openFromMenu(int position) {
        MaSmartAccessActivity menu = Robolectric.buildActivity(MaSmartAccessActivity.class,
                TestUtil.devIntent(MaSmartAccessActivity.class, DOOR_ID)).setup().get();
        shadowOf((ListView) menu.findViewById(R.id.lv_list)).performItemClick(position);
        Intent[] next = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null));
        return next[0];
    }

    // 一个测试里做完: AccessUtil 是进程内单例, 取令牌后的重发广播只在同一个应用实例里收得到
    @Test
    public void doorMenuOpensRoomsAndTemporaryPassword() {
        Intent intent = openFromMenu(3);
        assertEquals(MaSmartAccessNoDisturbingActivity.class.getName(), intent.getComponent().getClassName());
        MaSmartAccessNoDisturbingActivity rooms = Robolectric.buildActivity(MaSmartAccessNoDisturbingActivity.class, intent).setup().get();
        ListView lvRooms = rooms.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRooms) == 2));

        intent = openFromMenu(2);
        MaSmartAccessOpenDoorPasswordActivity apply = Robolectric.buildActivity(MaSmartAccessOpenDoorPasswordActivity.class, intent).setup().get();
        TextView tvPassword = apply.findViewById(R.id.tv_password);
        apply.findViewById(R.id.btn_apply_password).performClick();
        assertTrue(TestUtil.waitFor(() -> tvPassword.getText().toString().matches("\\d{6}")));

        apply.findViewById(R.id.btn_right).performClick();
        Intent recordIntent = shadowOf(apply).getNextStartedActivity();
        MaSmartAccessPasswordApplyRecordActivity record = Robolectric.buildActivity(MaSmartAccessPasswordApplyRecordActivity.class, recordIntent).setup().get();
        ListView lvRecord = record.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvRecord) >= 1));
        assertTrue(TestUtil.rowText(lvRecord, 0).contains(tvPassword.getText()));

        // 门口机来电: 开门; 没有授权的门被拒绝
        openDoor(DOOR_ID, R.string.all_ctrl_success);
        openDoor("0009-000009-00099", 0);
    }

    private void openDoor(String strDoorId, int s32Tip) {
        Intent call = new Intent().putExtra("IT_DEV_ID", DOOR_ID).putExtra("IT_DATA_KEY", strDoorId);
        MaSmartAccessAlarmVideoActivity video = Robolectric.buildActivity(MaSmartAccessAlarmVideoActivity.class, call).setup().get();
        org.robolectric.shadows.ShadowToast.reset();
        video.findViewById(R.id.tv_open_door).performClick();
        assertTrue(TestUtil.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        String strTip = s32Tip != 0 ? video.getString(s32Tip) : "\u60a8\u6ca1\u6709\u5f00\u95e8\u6743\u9650";
        assertEquals(strTip, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
