/*
 * Exercises Bluetooth Wi-Fi setup through MaNewBlueActivity, its config screen and its result
 * screen, with every device faked on Robolectric's default adapter. scanFinds hands a scan result
 * to each LE scan callback registered at that moment, so a screen must be set up, and scanning,
 * before a device can appear in its list. haDevice names a device and makes every GATT the app
 * opens for it land in one slot of a shared array; connectHa then connects that GATT and reports
 * service 180b with characteristic 2a2c. Several tests cycle the screen through pause to resume,
 * to check rescanning and which device Add connects afterwards.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.util.BlueMeianConnectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 蓝牙配网 (FuBLE- 设备, BluFi): 搜到设备, 连接, 填 Wi-Fi, 设备连上后结果页报成功 */
@RunWith(RobolectricTestRunner.class)
public class BlueWifiSetupTest {

    /**
     * FuBLE- path: the phone's Wi-Fi scan holds HomeNet, and the device is found, selected and
     * added. The config screen sends SSID and password, and the result screen's dialog title must
     * equal the success string.
     */
    @Test
    public void bluFiDeviceJoinsTheChosenWifi() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // ScanResult exposes SSID as a public field; the WifiManager shadow hands this single
        // network to any scan query.
        ScanResult homeNet = new ScanResult();
        homeNet.SSID = "HomeNet";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class))
                .setScanResults(Collections.singletonList(homeNet));
        ActivityController<MaNewBlueActivity> blueController = Robolectric.buildActivity(MaNewBlueActivity.class).setup();
        MaNewBlueActivity blue = blueController.get();
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setName("FuBLE-0001");
        // The screen is already set up, so its scan callback exists and receives this device.
        scanFinds(adapter, device);
        ListView lvBlue = blue.findViewById(R.id.lv_blue);
        TestUtil.waitFor(() -> lvBlue.getAdapter().getCount() == 1);
        lvBlue.performItemClick(null, 0, 0);
        blue.findViewById(R.id.tv_add_dev).performClick();
        // A one-element array lets the polling lambda pass the started intent out of the closure.
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = TestUtil.nextStarted(blue)) != null);
        assertEquals(MaNewBlueConfigWifiActivity.class.getName(), next[0].getComponent().getClassName());

        MaNewBlueConfigWifiActivity config = Robolectric.buildActivity(MaNewBlueConfigWifiActivity.class, next[0]).setup().get();
        ((TextView) config.findViewById(R.id.tv_ssid)).setText("HomeNet");
        ((EditText) config.findViewById(R.id.edt_pwd)).setText("secret88");
        config.findViewById(R.id.tv_connect_wifi).performClick();
        // Read once without polling, so the result screen must already have been started when the
        // connect click returns.
        Intent resultIntent = TestUtil.nextStarted(config);
        MaNewBlueConfigWifiResultActivity result = Robolectric.buildActivity(MaNewBlueConfigWifiResultActivity.class, resultIntent).setup().get();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog is compared by its title text against the success string resource.
        assertEquals(result.getString(R.string.smartconfig_esptouch_success),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        blueController.pause().stop().destroy();
    }

    @Test
    public void bluFiDeviceConnectsWithoutTappingTheList() {
        // 列表里只有一个 FuBLE- 设备, 不点列表直接点添加: 连的就是它, 打开配网页
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MaNewBlueActivity blue = Robolectric.buildActivity(MaNewBlueActivity.class).setup().get();
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:99");
        shadowOf(device).setName("FuBLE-0002");
        scanFinds(adapter, device);
        // No row was clicked, yet Add must still connect the only FuBLE- device; the started
        // config screen proves it.
        blue.findViewById(R.id.tv_add_dev).performClick();
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = TestUtil.nextStarted(blue)) != null);
        assertEquals(MaNewBlueConfigWifiActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void listFillsAgainAfterReturningFromAConnect() {
        // 连过一个设备 (扫描因此停下) 后从配网页回到本页: 重新扫描, 设备又出现在列表里
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ActivityController<MaNewBlueActivity> controller = Robolectric.buildActivity(MaNewBlueActivity.class).setup();
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:AA");
        shadowOf(device).setName("ZWBLE-0001");
        scanFinds(adapter, device);
        controller.get().findViewById(R.id.tv_add_dev).performClick();
        // Stopping and resuming stands for coming back from the config screen; the list must then
        // count exactly 1. It is 0 if no new scan callback received the device, and 2 if the old
        // row were kept beside the new one.
        controller.pause().stop().restart().start().resume();
        scanFinds(adapter, device);
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.lv_blue)).getAdapter().getCount());
    }

    @Test
    public void haDeviceListsAWifiNameInChinese() throws Exception {
        // HA- 设备 (服务 180b / 特征 2a2c) 连上后进配网页, 设备通知扫到的 Wi-Fi "客厅WiFi": 配网页的 Wi-Fi 列表里就是这个名字
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ScanResult homeNet = new ScanResult();
        homeNet.SSID = "HomeNet";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class))
                .setScanResults(Collections.singletonList(homeNet));
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:77");
        shadowOf(device).setName("HA-0001");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180b-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic chara = new BluetoothGattCharacteristic(UUID.fromString("00002a2c-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 2902 is the standard client configuration descriptor, which has to exist on 2a2c for
        // notifications to be switched on.
        chara.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(chara);
        BluetoothGatt[] gatt = new BluetoothGatt[1];
        // Whatever GATT the app opens for this device is captured so the test can drive its
        // connection.
        shadowOf(device).setGattConnectionInterceptor(g -> gatt[0] = g);
        // 添加页对 HA- 设备做的: 连上 (服务发现随后才报回, 找到 2a2c) 后打开配网页
        BlueMeianConnectUtil blueUtil = new BlueMeianConnectUtil(RuntimeEnvironment.getApplication(), device);
        // The connect utility is driven directly rather than through the add screen, so the GATT
        // exists once ConnectBlue returns.
        blueUtil.ConnectBlue();
        gatt[0].connect();
        shadowOf(gatt[0]).addDiscoverableService(service);
        shadowOf(gatt[0]).allowCharacteristicNotification(chara);
        gatt[0].discoverServices();
        // The utility's status is compared with 4, as it stands, once discovery has reported 180b.
        assertEquals(4, blueUtil.getBlueStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewBlueConfigWifiActivity.class);
        // This path hands the BluetoothDevice itself and a string type tag to the config screen;
        // the FuBLE- path only forwards the intent the add screen built.
        intent.putExtra("IT_DEV_ID", device);
        intent.putExtra("IT_DEV_TYPE", "BLUE_TYPE_LOWER");
        MaNewBlueConfigWifiActivity config = Robolectric.buildActivity(MaNewBlueConfigWifiActivity.class, intent).setup().get();

        // One notification on 2a2c carries a single scan result (total 1, index 0); idle() runs
        // the main looper so the screen handles it before the picker opens.
        TestUtil.notifyBlue(gatt[0], chara,
                "{\"cmd\":\"queryWifiScanResultResp\",\"total\":1,\"result\":0,\"index\":0,\"ap\":{\"ssid\":\"客厅WiFi\"}}");
        TestUtil.idle();

        config.findViewById(R.id.tv_ssid).performClick();
        ListView lvWifi = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Row 0 is rendered straight from the adapter, so the check sees the decoded Chinese name
        // exactly as shown.
        View item = lvWifi.getAdapter().getView(0, null, lvWifi);
        assertEquals("客厅WiFi", ((TextView) item.findViewById(R.id.tv_option)).getText().toString());
    }

    @Test
    public void haDeviceTappedInTheListConnectsWithoutFreezingTheScreen() {
        // 列表里选 HA- 设备点添加: 设备稍后才报出服务 (回调在蓝牙栈自己的线程上); 点击先返回, 找到 2a2c 后打开配网页
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothGatt[] gatt = new BluetoothGatt[1];
        BluetoothDevice device = haDevice(adapter, "88", "HA-0002", gatt, 0);
        MaNewBlueActivity blue = Robolectric.buildActivity(MaNewBlueActivity.class).setup().get();
        scanFinds(adapter, device);
        ((ListView) blue.findViewById(R.id.lv_blue)).performItemClick(null, 0, 0);
        CountDownLatch clickDone = new CountDownLatch(1);
        boolean[] clickDoneFirst = new boolean[1];
        // This thread stands in for the Bluetooth stack's own thread. It waits up to 3 seconds for
        // the Add click to return and records whether it did, then reports the services. If the
        // click blocked until services arrived, the wait would time out and clickDoneFirst would
        // stay false.
        Thread binder = new Thread(() -> {
            try {
                clickDoneFirst[0] = clickDone.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // 照样连上
            }
            // It connects even when the wait was interrupted, so the test still reaches its
            // assertions.
            connectHa(gatt[0]);
        });
        binder.start();
        blue.findViewById(R.id.tv_add_dev).performClick();
        clickDone.countDown();
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = TestUtil.nextStarted(blue)) != null);
        // True only if the click returned before the services were reported.
        assertTrue(clickDoneFirst[0]);
        assertEquals(MaNewBlueConfigWifiActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void secondHaDeviceIsConnectedItself() {
        // 连过 HA- 设备 A 后回到本页, 选另一个 HA- 设备 B 点添加: 连的是 B, 不是 A
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothGatt[] gatt = new BluetoothGatt[2];
        // A and B use slots 0 and 1, so which slot gets a GATT shows which device Add opened.
        BluetoothDevice first = haDevice(adapter, "B1", "HA-0011", gatt, 0);
        BluetoothDevice second = haDevice(adapter, "B2", "HA-0012", gatt, 1);
        ActivityController<MaNewBlueActivity> controller = Robolectric.buildActivity(MaNewBlueActivity.class).setup();
        MaNewBlueActivity blue = controller.get();
        scanFinds(adapter, first);
        addConnectsHaAndComesBack(controller, gatt, 0);
        scanFinds(adapter, first);
        scanFinds(adapter, second);
        ((ListView) blue.findViewById(R.id.lv_blue)).performItemClick(null, 1, 1);
        blue.findViewById(R.id.tv_add_dev).performClick();
        // A non-null slot 1 shows Add opened B's connection rather than A's.
        assertNotNull(gatt[1]);
        connectHa(gatt[1]);
    }

    @Test
    public void bluFiDeviceDroppingAfterReturningClosesTheScreen() {
        // Connected to a FuBLE- device, back on this screen (the list is cleared for a new scan), the device drops the link
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:C1");
        shadowOf(device).setName("FuBLE-0003");
        BluetoothGatt[] gatt = new BluetoothGatt[1];
        shadowOf(device).setGattConnectionInterceptor(g -> gatt[0] = g);
        ActivityController<MaNewBlueActivity> controller = Robolectric.buildActivity(MaNewBlueActivity.class).setup();
        MaNewBlueActivity blue = controller.get();
        scanFinds(adapter, device);
        // The captured GATT exists only after Add, so connect() is called after the click; the
        // wait then confirms the config screen was started.
        blue.findViewById(R.id.tv_add_dev).performClick();
        gatt[0].connect();
        TestUtil.waitFor(() -> TestUtil.nextStarted(blue) != null);
        controller.pause().stop().restart().start().resume();
        // The disconnection is reported for the connected device's address after the list was
        // cleared; the screen must still finish.
        shadowOf(gatt[0]).notifyDisconnection(device.getAddress());
        assertTrue(blue.isFinishing());
    }

    @Test
    public void addAfterReturningWithAShorterListConnectsTheFirstDevice() {
        // Device B (second row) connected; back on this screen the new scan finds only A: Add connects A
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothGatt[] gatt = new BluetoothGatt[2];
        BluetoothDevice first = haDevice(adapter, "D1", "HA-0021", gatt, 0);
        BluetoothDevice second = haDevice(adapter, "D2", "HA-0022", gatt, 1);
        ActivityController<MaNewBlueActivity> controller = Robolectric.buildActivity(MaNewBlueActivity.class).setup();
        MaNewBlueActivity blue = controller.get();
        scanFinds(adapter, first);
        scanFinds(adapter, second);
        ((ListView) blue.findViewById(R.id.lv_blue)).performItemClick(null, 1, 1);
        addConnectsHaAndComesBack(controller, gatt, 1);
        // Only A is found now, so the old row 1 no longer exists; Add must fall back to row 0 and
        // open A's GATT in slot 0.
        scanFinds(adapter, first);
        blue.findViewById(R.id.tv_add_dev).performClick();
        assertNotNull(gatt[0]);
        connectHa(gatt[0]);
    }

    /** An HA- device that the scan may find, handing its GATT to gatt[s32Index], with the permissions granted */
    private static BluetoothDevice haDevice(BluetoothAdapter adapter, String strAddrEnd, String strName, BluetoothGatt[] gatt, int s32Index) {
        // Each call grants the permissions and enables the adapter again, so any test can call it
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:" + strAddrEnd);
        shadowOf(device).setName(strName);
        // Every GATT opened for this device is written to the same slot, a later connection
        // replacing an earlier one.
        shadowOf(device).setGattConnectionInterceptor(g -> gatt[s32Index] = g);
        return device;
    }

    /** Add connects the HA- device whose GATT lands in gatt[s32Index]; the set-up page opens and the user comes back */
    private static void addConnectsHaAndComesBack(ActivityController<MaNewBlueActivity> controller, BluetoothGatt[] gatt, int s32Index) {
        controller.get().findViewById(R.id.tv_add_dev).performClick();
        connectHa(gatt[s32Index]);
        TestUtil.waitFor(() -> TestUtil.nextStarted(controller.get()) != null);
        // Stopping and resuming stands for the user coming back from the config screen.
        controller.pause().stop().restart().start().resume();
    }

    /** HA- 设备连上, 报出服务 180b / 特征 2a2c */
    private static void connectHa(BluetoothGatt gatt) {
        // No 2902 descriptor is added and notification is not allowed on the shadow; callers here
        // need only the connection and discovery.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180b-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002a2c-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        gatt.connect();
        // The service is registered on the shadow before discoverServices, so the discovery
        // callback reports it.
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();
    }

    /** 正在扫描的回调都收到这个设备的广播 */
    private static void scanFinds(BluetoothAdapter adapter, BluetoothDevice device) {
        // Each call delivers the device once with a null scan record, RSSI -50 and timestamp 0; a
        // screen that has stopped scanning gets nothing.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new android.bluetooth.le.ScanResult(device, null, -50, 0));
        }
    }
}
