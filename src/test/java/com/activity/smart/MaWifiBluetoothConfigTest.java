/*
 * Provisions Wi-Fi over Bluetooth against a device faked with Robolectric's shadows. It first
 * grants permissions and sets the phone's current Wi-Fi, then builds a GATT service with one
 * write-and-notify characteristic. A connection interceptor captures the BluetoothGatt the app
 * opens and supplies that service. The test drives main screen, setting tab, Wi-Fi entry and the
 * Bluetooth choice, then feeds a scan result by hand and selects the device. It polls the start
 * button until the app writes SSID and password as JSON. Finally it sends a success notification
 * and expects a success dialog whose OK finishes the page.
 */
package com.activity.smart;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.UUID;

/**
 * 蓝牙配网 (smart/smart123): 设置页 Wi-Fi 配置选蓝牙, 扫到设备并连上, 把手机当前 Wi-Fi 和密码写给设备;
 * 设备 (Robolectric 蓝牙影子, 服务 180b / 特征 2a2c) 通知配置成功后显示成功框
 */
@RunWith(RobolectricTestRunner.class)
public class MaWifiBluetoothConfigTest {

    /**
     * Expands a 16-bit short UUID onto the Bluetooth base UUID. For example, "180b" becomes
     * 0000180b-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String strShort) {
        return UUID.fromString("0000" + strShort + "-0000-1000-8000-00805f9b34fb");
    }

    @Test
    public void bluetoothConfigSendsWifiAndShowsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All scan, connect, Wi-Fi and location permissions are granted up front, so no runtime
        // check stops scanning or connecting.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // This SSID is what the app reads as the current network, and it must appear in the
        // payload written later.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // 设备: 服务 180b 的特征 2a2c 收请求、发通知
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device name is set so the scanned device has a label in the selection list.
        BluetoothDevice device = adapter.getRemoteDevice("24:0A:C4:00:00:01");
        shadowOf(device).setName("MA-BLE");
        BluetoothGattService service = new BluetoothGattService(uuid("180b"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Write and notify on one characteristic let the app send the config and get the reply on
        // the same UUID. Permissions are 0.
        BluetoothGattCharacteristic chara = new BluetoothGattCharacteristic(uuid("2a2c"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // Adds the standard 2902 client configuration descriptor used when notifications are
        // turned on.
        chara.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        service.addCharacteristic(chara);
        // The one-element array lets the lambda store the BluetoothGatt, since captured locals
        // must be effectively final.
        BluetoothGatt[] gatt = new BluetoothGatt[1];
        // Runs when the app connects. It keeps the gatt for the later notification, makes the
        // service discoverable, allows notifications on the characteristic and completes the
        // connection.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt[0] = g;
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(chara);
            g.connect();
        });

        // 设置页 → Wi-Fi 配置 → 蓝牙
        TestUtil.waitForStarted(TestUtil.startLogin("smart", "smart123"));
        StMainActivity main = Robolectric.buildActivity(StMainActivity.class).setup().get();
        main.findViewById(R.id.rb_setting).performClick();
        main.findViewById(R.id.rl_wifi).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_Bluetooth).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaWifiBluetoothConfigEsptouchActivity.class.getName(), intent.getComponent().getClassName());
        MaWifiBluetoothConfigEsptouchActivity config = Robolectric.buildActivity(
                MaWifiBluetoothConfigEsptouchActivity.class, intent).setup().get();

        // 扫描中设备出现, 在设备列表里选它
        config.findViewById(R.id.tv_bluetooth).performClick();
        // The scan callback is fired by hand, with RSSI -50 and an empty scan record. This is what
        // puts the device into the dialog's list.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        // The latest dialog is the device list that tapping Bluetooth opened, and row 0 is the
        // single scanned device.
        ListView lvBlue = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(lvBlue).performItemClick(0);
        ((EditText) config.findViewById(R.id.et_psw)).setText("secret123");
        // 连上并发现服务后, 开始配置把 SSID 和密码写到 2a2c
        assertTrue(TestUtil.waitFor(() -> {
            // Start is clicked on every poll, because it can only write once connection and
            // service discovery have finished. The wait ends when the characteristic holds a
            // value.
            config.findViewById(R.id.btn_start_config).performClick();
            return chara.getValue() != null;
        }));
        // The written bytes are decoded as UTF-8 and must contain both the essid and the password
        // fields.
        String strSent = new String(chara.getValue(), "UTF-8");
        assertTrue(strSent, strSent.contains("\"essid\":\"HomeNet\"") && strSent.contains("\"password\":\"secret123\""));

        // 设备在蓝牙线程上通知: 配置成功
        TestUtil.notifyBlue(gatt[0], chara, "{\"cmd\":\"setWifiConfigResp\",\"error\":0}");
        // The array carries the dialog found inside the lambda out to the button click after the
        // wait.
        AlertDialog[] done = new AlertDialog[1];
        // Polls until the latest alert dialog is showing with the success title, so an earlier
        // dialog cannot satisfy the wait.
        assertTrue(TestUtil.waitFor(() -> (done[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && done[0].isShowing() && config.getString(R.string.smartconfig_esptouch_success)
                .equals(shadowOf(done[0]).getTitle().toString())));
        // Accepting the success dialog must close the provisioning page once the looper has idled.
        done[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertTrue(config.isFinishing());
    }
}
