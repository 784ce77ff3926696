// Stand-in for blufi.espressif.BlufiClient (Espressif BluFi library, not on Maven Central) together
// with the BluFi device it talks to, which the build can't have: connect() opens the GATT and reports
// the BluFi service (0xFFFF, write 0xFF01, notify 0xFF02); the device's Wi-Fi scan lists the networks
// the phone's WifiManager sees nearby; configure() makes the device's station join the given SSID when
// that network is in range and report its state. Replies arrive on the main thread. Only the called members.
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;

/**
 * Answers each request locally: connect opens GATT but builds the service itself, scan and
 * configure read the phone's Wi-Fi scan list, and replies reach the main looper after the call
 * returns.
 */
public class BlufiClient {
    private static final UUID UUID_SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private final Context m_context;
    private final BluetoothDevice m_device;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback m_gattCallback;
    private BlufiCallback m_blufiCallback;
    private BluetoothGatt m_gatt;
    private long m_s64WriteTimeout;

    public BlufiClient(Context context, BluetoothDevice device) {
        m_context = context.getApplicationContext();
        m_device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        m_gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        m_blufiCallback = callback;
    }

    /**
     * Stored but never read; no GATT writes happen here, so the timeout has no effect.
     */
    public void setGattWriteTimeout(long timeout) {
        m_s64WriteTimeout = timeout;
    }

    public void connect() {
        m_gatt = m_device.connectGatt(m_context, false,
                m_gattCallback != null ? m_gattCallback : new BluetoothGattCallback() { });
        final BluetoothGattService service = new BluetoothGattService(UUID_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        post(new Runnable() {
            @Override
            public void run() {
                m_blufiCallback.onGattPrepared(BlufiClient.this, m_gatt, service, write, notify);
            }
        });
    }

    /** 设备扫描附近 Wi-Fi: 设备与手机在一处, 看到的就是手机扫描到的网络 */
    public void requestDeviceWifiScan() {
        final List<BlufiScanResult> results = new ArrayList<>();
        for (String ssid : nearbySsids()) {
            results.add(new BlufiScanResult(ssid));
        }
        post(new Runnable() {
            @Override
            public void run() {
                m_blufiCallback.onDeviceScanResult(BlufiClient.this, BlufiCallback.STATUS_SUCCESS, results);
            }
        });
    }

    public void configure(BlufiConfigureParams params) {
        // Only the SSID decides the reply; password and op mode are ignored, so any password
        // counts as joined.
        String ssid = params.getStaSSIDBytes() == null ? "" : new String(params.getStaSSIDBytes());
        final String joined = !ssid.isEmpty() && nearbySsids().contains(ssid) ? ssid : null;
        post(new Runnable() {
            @Override
            public void run() {
                m_blufiCallback.onPostConfigureParams(BlufiClient.this, BlufiCallback.STATUS_SUCCESS);
                m_blufiCallback.onDeviceStatusResponse(BlufiClient.this, BlufiCallback.STATUS_SUCCESS,
                        new BlufiStatusResponse(joined));
            }
        });
    }

    public void requestCloseConnection() {
        if (m_gatt != null) {
            m_gatt.disconnect();
        }
    }

    public void close() {
        if (m_gatt != null) {
            m_gatt.close();
            m_gatt = null;
        }
    }

    private List<String> nearbySsids() {
        List<String> list = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getScanResults() == null) {
            return list;
        }
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID != null && !result.SSID.isEmpty() && !list.contains(result.SSID)) {
                list.add(result.SSID);
            }
        }
        return list;
    }

    /**
     * Without a BlufiCallback the reply is dropped, not queued, so set it before connect, scan or
     * configure.
     */
    private void post(Runnable runnable) {
        if (m_blufiCallback != null) {
            m_handler.post(runnable);
        }
    }
}
