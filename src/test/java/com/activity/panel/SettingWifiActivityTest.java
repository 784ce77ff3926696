/*
 * Runs the Wi-Fi settings screen under Robolectric for two screen classes, the plain one and the
 * HiFi one. open builds a screen for the panel id and waits for its three rows. edit clicks one
 * row and hands the screen an editor result directly. joinNetwork enters an SSID and a password,
 * saves, waits for the success toast, and then builds a new screen to read the SSID back. Before
 * either class runs, the test empties the phone's Wi-Fi scan list.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.b2c.SettingWifiHiFiActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 设备的 Wi-Fi 网络: 输入 SSID 和密码, Host/SetWifiAp 保存, 再打开时读回 (面板与 HiFi 面板两种界面) */
@RunWith(RobolectricTestRunner.class)
public class SettingWifiActivityTest {

    /**
     * The ListView comes back through a one-element array because the method already returns the
     * Activity. Waiting for exactly three rows means the adapter is filled before any row is
     * clicked.
     */
    private static Activity open(Class<? extends Activity> clazz, ListView[] lv) throws InterruptedException {
        Activity act = Robolectric.buildActivity(clazz, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        lv[0] = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv[0].getAdapter().getCount() == 3));
        return act;
    }

    private static void edit(Activity act, ListView lv, int s32Row, String strVal) {
        // The click must launch SettingEditParaActivity. That editor is never built: its result is
        // a copy of the launch intent with IT_PARA replaced by strVal, delivered as RESULT_OK.
        lv.performItemClick(null, s32Row, s32Row);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent(edit).putExtra("IT_PARA", strVal));
    }

    private static void joinNetwork(Class<? extends Activity> clazz, String strSsid) throws InterruptedException {
        ListView[] lv = new ListView[1];
        Activity act = open(clazz, lv);
        // Values use the editor's "type,length|value" form. For example, "STR,8|HomeWifi" puts
        // HomeWifi into row 0, the row that is read back later. Row 2 gets the password value.
        edit(act, lv[0], 0, "STR,8|" + strSsid);
        edit(act, lv[0], 2, "STR,8|secret12");
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // A new activity is built, so the SSID shown in row 0 comes from a fresh load and not from
        // the screen that was edited.
        open(clazz, lv);
        TextView tvSsid = lv[0].getAdapter().getView(0, null, lv[0]).findViewById(R.id.tv_content);
        assertEquals(strSsid, tvSsid.getText().toString());
    }

    @Test
    public void joinWifiNetwork() throws InterruptedException {
        TestUtil.login();
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>());   // 手机未扫描到网络: SSID 手工输入
        joinNetwork(SettingWifiActivity.class, "HomeWifi");
        joinNetwork(SettingWifiHiFiActivity.class, "HiFiWifi");
    }
}
