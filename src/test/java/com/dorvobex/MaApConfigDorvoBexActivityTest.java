/*
 * A Robolectric test of the DorvoBex AP provisioning screen, with Wi-Fi state faked through
 * Robolectric shadows. joinWifi makes the phone appear connected to a given SSID, so joining
 * HomeNet first lets the screen prefill that SSID. Start is then pressed twice. The first press
 * comes before any hotspot has been scanned and must only give the not-found toast. The second
 * comes after a WIFI_PANEL scan result is broadcast, and once the phone has joined that hotspot
 * and a network-change broadcast is sent, the button must show the success text.
 */
package com.dorvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorrifen.CamTestUtil;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** 设置页"配网方式 -> DorvoBex AP": 连上设备热点后把家里 Wi-Fi 发给设备 */
@RunWith(RobolectricTestRunner.class)
public class MaApConfigDorvoBexActivityTest {

    private static void joinWifi(WifiManager wifi, ConnectivityManager cm, String ssid) {
        // Both the WifiManager connection info and the ConnectivityManager network info are set,
        // so code that reads either one sees a connected Wi-Fi network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void sendsHomeWifiToTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        joinWifi(wifi, cm, "HomeNet");
        MaApConfigDorvoBexActivity a = Robolectric.buildActivity(MaApConfigDorvoBexActivity.class, new Intent()).setup().get();
        assertEquals("HomeNet", ((EditText) a.findViewById(R.id.et_ssid)).getText().toString());
        ((EditText) a.findViewById(R.id.et_psw)).setText("home1234");

        a.findViewById(R.id.btn_start_config).performClick();   // 还没扫到设备热点: 只提示
        assertEquals(a.getString(R.string.ap_config_not_find), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ScanResult ap = new ScanResult();
        ap.SSID = "WIFI_PANEL";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        // The scan-results broadcast, followed by idle, lets the screen's receiver pick up the
        // faked WIFI_PANEL result before start is pressed again.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        CamTestUtil.idle();
        a.findViewById(R.id.btn_start_config).performClick();
        joinWifi(wifi, cm, "WIFI_PANEL");                     // 手机连上设备热点
        // The network-state broadcast tells the screen that the phone has switched onto the device
        // hotspot, and the success text is awaited after that.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Button state = a.findViewById(R.id.btn_configuring);
        assertTrue(CamTestUtil.waitFor(() -> a.getString(R.string.smartconfig_esptouch_success).equals(state.getText().toString())));
    }
}
