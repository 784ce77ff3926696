/*
 * Logs in as shop, opens the main screen and waits until the stored P2p flag is set. It then opens
 * the recorder settings menu for one device carrying a P2P id. The loop finds the connection-mode
 * row by its text rather than its position, since the row's presence is what is being tested.
 * Clicking that row must start the connection-mode page, which must show the success state.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasazo.activity.MaNewMainActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 账号 shop 登录后服务器的功能列表带 P2p: 录像机设置菜单有 "连接方式" 一行, 打开后显示连接状态 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionModeTest {

    @Test
    public void connectionModeRowShowsWhenTheServerHasP2p() {
        Intent main = TestUtil.waitForStarted(TestUtil.startLogin("shop", "shop123"));
        Robolectric.buildActivity(MaNewMainActivity.class, main).setup();
        // The main screen is set up so it can fetch the account's features; the test waits until
        // SharedPreferencesUtil reports P2p.
        assertTrue(TestUtil.waitFor(SharedPreferencesUtil::isHaveP2p));

        Intent intent = TestUtil.devIntent(MaSettingDvrActivity.class, "0004-000004-00004").putExtra("IT_DEV_DID", "P2P0000000004");
        MaSettingDvrActivity menu = Robolectric.buildActivity(MaSettingDvrActivity.class, intent).setup().get();
        ListView lv = menu.findViewById(R.id.lv_setting);
        // Stays -1 if no row matches, which fails the check below; on more than one match the loop
        // keeps the last.
        int s32Row = -1;
        for (int i = 0; i < TestUtil.count(lv); i++) {
            if (TestUtil.rowText(lv, i).contains(menu.getString(R.string.setting_video_connection_mode))) {
                s32Row = i;
            }
        }
        assertTrue(s32Row >= 0);
        shadowOf(lv).performItemClick(s32Row);
        Intent next = TestUtil.nextStarted(menu);
        // Confirms the row starts the connection-mode page and not some other setting.
        assertEquals(MaSettingConnectionModeActivity.class.getName(), next.getComponent().getClassName());
        MaSettingConnectionModeActivity mode = Robolectric.buildActivity(MaSettingConnectionModeActivity.class, next).setup().get();
        assertEquals(mode.getString(R.string.setting_video_connection_success),
                ((TextView) mode.findViewById(R.id.tv_connection_state)).getText().toString());
    }
}
