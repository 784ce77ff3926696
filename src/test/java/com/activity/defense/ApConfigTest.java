/*
 * Walks the hotspot setup screen through a faked Wi-Fi environment. A first start press comes
 * before any scan, then a faked scan result names the host hotspot, home credentials are entered,
 * and a faked connection to that hotspot follows. Shadows of WifiManager and ConnectivityManager
 * supply the scan and connection state, and system broadcasts deliver each change to the screen.
 * The test passes once the configuring button shows the success string and pressing it finishes
 * the activity.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** 经主机热点配网: 扫描到主机热点, 填家里的 Wi-Fi, 手机连上热点后登录主机, 依次 GetWifiAp, SetWifiAp, Reset */
@RunWith(RobolectricTestRunner.class)
public class ApConfigTest {

    @Test
    public void hostGetsTheHomeWifiThroughItsAccessPoint() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        MaApConfigActivity act = Robolectric.buildActivity(MaApConfigActivity.class).setup().get();

        // Pressed with no scan results yet, so the start layout must stay visible.
        act.findViewById(R.id.btn_start_config).performClick();   // 还没扫到主机: 只提示
        assertTrue(act.findViewById(R.id.ll_start_config).isShown());

        // A single result with SSID WIFI_PANEL at -40 dBm on 2412 MHz; the broadcast tells
        // receivers that new results are ready.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("WIFI_PANEL", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Runs the queued receivers so the screen has seen the hotspot before the credentials are
        // typed.
        TestUtil.idle();
        ((EditText) act.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((EditText) act.findViewById(R.id.et_psw)).setText("home1234");
        act.findViewById(R.id.btn_start_config).performClick();

        // 手机连上主机热点
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set on the WifiManager connection info and a connected Wi-Fi state on
        // ConnectivityManager, so the phone appears joined to WIFI_PANEL through either service.
        shadowOf(info).setSSID("WIFI_PANEL");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        Button btn = act.findViewById(R.id.btn_configuring);
        String strOk = act.getString(R.string.smartconfig_esptouch_success);
        // Waits on the button label because the exchange with the host finishes asynchronously; a
        // fixed delay could check too early.
        assertTrue(TestUtil.waitFor(() -> strOk.equals(btn.getText().toString())));
        btn.performClick();
        assertTrue(act.isFinishing());
    }
}
