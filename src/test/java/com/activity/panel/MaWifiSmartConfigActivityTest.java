/*
 * Runs the SmartConfig screen with the phone made to look connected to Wi-Fi. onWifi fakes a Wi-Fi
 * network, one scan result and DHCP info. sendAndWait enters a name and password, starts
 * configuring and returns the message of the alert that follows. One test picks the scanned
 * network and expects the success message. The other expects a timeout for the password "short",
 * then removes the active network and expects the no-network message.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.EditText;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** 给新设备配网: TI SmartConfig 把家里 WiFi 的名称和密码发给设备替身, 设备加入后提示成功 */
@RunWith(RobolectricTestRunner.class)
public class MaWifiSmartConfigActivityTest {

    private static void onWifi() {
        // The active network gets Wi-Fi transport capabilities, so the screen sees a Wi-Fi
        // connection.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // A single scan result named HomeNet gives the network picker exactly one row to choose.
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = "HomeNet";
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(java.util.Collections.singletonList(scanResult));
        shadowOf(wifiManager).setDhcpInfo(new android.net.DhcpInfo());
    }

    private static String sendAndWait(MaWifiSmartConfigActivity act, String strSsid, String strPsw) throws InterruptedException {
        ((EditText) act.findViewById(R.id.et_ssid)).setText(strSsid);
        ((EditText) act.findViewById(R.id.et_psw)).setText(strPsw);
        act.findViewById(R.id.btn_config).performClick();
        // The result of waitFor is ignored, so when no alert appears the method returns null and
        // the caller's assertEquals fails.
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void deviceJoinsHomeWifi() throws InterruptedException {
        onWifi();
        MaWifiSmartConfigActivity act = Robolectric.buildActivity(MaWifiSmartConfigActivity.class).setup().get();
        // 从扫描到的网络中选一个
        act.findViewById(R.id.ibtn_wifi_icon).performClick();
        ListView lvSsid = act.findViewById(R.id.lv_list);
        lvSsid.performItemClick(null, 0, 0);
        assertEquals("HomeNet", ((EditText) act.findViewById(R.id.et_ssid)).getText().toString());
        assertEquals(act.getString(R.string.alert_network_connect_ok), sendAndWait(act, "HomeNet", "password1"));
        // After success, the config button's text is back to the start label.
        assertEquals(act.getString(R.string.smartconfig_start), ((android.widget.Button) act.findViewById(R.id.btn_config)).getText().toString());
    }

    @Test
    public void wrongPasswordEndsInTimeoutAndNoWifiIsRefused() throws InterruptedException {
        onWifi();
        MaWifiSmartConfigActivity act = Robolectric.buildActivity(MaWifiSmartConfigActivity.class).setup().get();
        assertEquals(act.getString(R.string.all_network_timeout), sendAndWait(act, "HomeNet", "short"));

        // Clearing the earlier alert makes sendAndWait wait for the new one, instead of returning
        // the timeout message again.
        ShadowAlertDialog.reset();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With the default network inactive and no active network info, starting again must only
        // give the no-network alert.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(act.getString(R.string.alert_no_network_title).equals(sendAndWait(act, "HomeNet", "password1")));
    }
}
