package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** 蓝牙配网 (FuBLE- 设备, BluFi): 搜到设备, 连接, 填 Wi-Fi, 设备连上后结果页报成功 */
@RunWith(RobolectricTestRunner.class)
public class BlueWifiSetupTest {

    @Test
    public void bluFiDeviceJoinsTheChosenWifi() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ScanResult homeNet = new ScanResult();
        homeNet.SSID = "HomeNet";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class))
                .setScanResults(Collections.singletonList(homeNet));
        ActivityController<MaNewBlueActivity> blueController = Robolectric.buildActivity(MaNewBlueActivity.class).setup();
        MaNewBlueActivity blue = blueController.get();
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setName("FuBLE-0001");
        android.bluetooth.le.ScanResult found = new android.bluetooth.le.ScanResult(device, null, -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, found);
        }
        ListView lvBlue = blue.findViewById(R.id.lv_blue);
        TestUtil.waitFor(() -> lvBlue.getAdapter().getCount() == 1);
        lvBlue.performItemClick(null, 0, 0);
        blue.findViewById(R.id.tv_add_dev).performClick();
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = TestUtil.nextStarted(blue)) != null);
        assertEquals(MaNewBlueConfigWifiActivity.class.getName(), next[0].getComponent().getClassName());

        MaNewBlueConfigWifiActivity config = Robolectric.buildActivity(MaNewBlueConfigWifiActivity.class, next[0]).setup().get();
        ((TextView) config.findViewById(R.id.tv_ssid)).setText("HomeNet");
        ((EditText) config.findViewById(R.id.edt_pwd)).setText("secret88");
        config.findViewById(R.id.tv_connect_wifi).performClick();
        Intent resultIntent = TestUtil.nextStarted(config);
        MaNewBlueConfigWifiResultActivity result = Robolectric.buildActivity(MaNewBlueConfigWifiResultActivity.class, resultIntent).setup().get();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(result.getString(R.string.smartconfig_esptouch_success),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        blueController.pause().stop().destroy();
    }
}
