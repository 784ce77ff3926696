/*
 * Logs in with the smart account, opens the JSON recorder's settings, clicks the ONVIF row and
 * checks that a search page is started for a result. The first row's IP is read from the search
 * list and that row's add button is tapped. The page's OK result is then fed back to the settings
 * menu, which must show the success toast. A fresh channel page built from the same start intent
 * must list a row ending in "IPC " plus that IP.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** JSON 录像机设置 -> ONVIF 摄像机: 搜到局域网的摄像机, 选中一个绑到录像机的空闲通道, 通道列表里有它 */
@RunWith(RobolectricTestRunner.class)
public class OnvifSearchTest {
    /** smart 账号的 4 通道 JSON 录像机 */
    private static final String NVR_ID = "00B0-0000B0-000B0";

    @Test
    public void searchedCameraIsAddedToAChannel() {
        TestUtil.loginSmart();
        Intent start = new Intent().putExtra("IT_DEV_ID", NVR_ID).putExtra("IT_DEV_TYPE", 0xB0000000L);
        MaSettingDvrJsonActivity menu = Robolectric.buildActivity(MaSettingDvrJsonActivity.class, start).setup().get();
        ListView lvMenu = menu.findViewById(R.id.lv_setting);
        ListAdapter adapter = lvMenu.getAdapter();
        // The loop does not stop at a match; with no matching row, the call below returns null and
        // the test fails at search.intent.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (menu.getString(R.string.setting_onvif_ipc).equals(((StructEditItem) adapter.getItem(i)).getTitle())) {
                lvMenu.performItemClick(null, i, i);
            }
        }
        // The search page is started for a result, so its request is read with
        // getNextStartedActivityForResult to be answered through receiveResult later.
        ShadowActivity.IntentForResult search = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(SettingChOnvifSearchJsonActivity.class.getName(), search.intent.getComponent().getClassName());

        SettingChOnvifSearchJsonActivity act = Robolectric.buildActivity(SettingChOnvifSearchJsonActivity.class, search.intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) > 0));   // 替身知道的摄像机
        // getView is called twice with a null convertView, giving two separate row views; the IP
        // is read from one and the add button is clicked on the other, both for row 0.
        String strIp = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_ip)).getText().toString();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        ShadowToast.reset();
        shadowOf(menu).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        // The latest toast text is the assertion message, so a failure shows what the page
        // reported instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), TestUtil.waitFor(() -> menu.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        SettingVideoChannelJsonActivity channels = Robolectric.buildActivity(SettingVideoChannelJsonActivity.class, start).setup().get();
        ListView lvCh = channels.findViewById(R.id.lv_room_group);
        // The channel rows are scanned again on every poll until one ends with "IPC " plus the IP
        // read from the search page.
        assertTrue(TestUtil.waitFor(() -> {
            for (int i = 0; i < TestUtil.count(lvCh); i++) {
                if (lvCh.getAdapter().getItem(i).toString().endsWith("IPC " + strIp)) {
                    return true;
                }
            }
            return false;
        }));
    }
}
