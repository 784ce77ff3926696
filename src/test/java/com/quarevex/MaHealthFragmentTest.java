/*
 * Runs the health fragment against a FakeWristband over the Robolectric Bluetooth shadows. When no
 * band is bound, the running entry opens a scan dialog; scan results are fed by hand to the
 * callbacks that the scan registered. Picking the band connects through a GATT interceptor that
 * publishes the band's services. The MAC is then saved, and a later tap opens MaRunningActivity.
 * The second test forces an SDK level below Android 12 only while results arrive, and it grants no
 * permissions.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.activity.defense.MaRunningActivity;
import com.caltenex.wristband.FakeWristband;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 健康页: 扫描手环、选中后连接, 连接后运动等页面可进入
 */
@RunWith(RobolectricTestRunner.class)
public class MaHealthFragmentTest {
    /**
     * The address given to getRemoteDevice and expected back from getWristbandMac after binding.
     */
    private static final String MAC = "C1:5A:00:00:00:02";

    @Test
    public void scanPickConnectThenOpenRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // Scanning and connecting both need these permissions from Android 12 on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        FakeWristband band = new FakeWristband(2468, 90, "C1S-1.0.2");
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("C1s");
        // Runs when the app connects to the device. It registers the band's services and notify
        // characteristics on the shadow GATT before connect, so service discovery and notification
        // setup find them.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            for (BluetoothGattService service : band.getServices()) shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : band.getNotifyCharacteristics()) shadowGatt.allowCharacteristicNotification(c);
            gatt.connect();
        });

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Grants the connect permission on the activity as well as on the application.
        shadowOf(activity).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MaHealthFragment fragment = MaHealthFragment.newInstance();
        // commitNow makes the fragment's view exist before the clicks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // 未绑定手环: 点运动弹出扫描框, 搜索后列出手环
        fragment.getView().findViewById(R.id.tv_running).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the scan, which registers the callbacks used next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 手环在扫描开始后出现
        for (android.bluetooth.le.ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, band.advertise(device));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.lv_scan_results);
        // Exactly one row, for the single advertised band.
        assertEquals(1, list.getAdapter().getCount());

        // 选中后连接并保存为绑定的手环
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs the connection and the callbacks it posts, which save the MAC and show the success
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAC, SharedPreferencesUtil.getWristbandMac());
        assertEquals(activity.getString(R.string.live_health_connect_success), ShadowToast.getTextOfLatestToast());

        // With a band now bound, the same entry starts MaRunningActivity instead of opening the
        // dialog.
        fragment.getView().findViewById(R.id.tv_running).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
                .equals(MaRunningActivity.class.getName()));
    }

    /** Android 12 以前没有 BLUETOOTH_CONNECT 这项权限 (从未授予), 扫到的手环照样列出 */
    @Test
    public void scanListsWristbandBeforeAndroid12() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        FakeWristband band = new FakeWristband(2468, 90, "C1S-1.0.2");
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("C1s");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        MaHealthFragment fragment = MaHealthFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.tv_running).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        int s32Sdk = Build.VERSION.SDK_INT;
        // Forces API 30 only while the scan result is delivered and handled; the finally restores
        // the real value so later code and tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            for (android.bluetooth.le.ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, band.advertise(device));
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", s32Sdk);
        }
        // The count is read first so the activity can be torn down before the assertion, even when
        // the count is wrong.
        int s32Listed = ((ListView) dialog.findViewById(R.id.lv_scan_results)).getAdapter().getCount();
        controller.pause().stop().destroy();
        assertEquals(1, s32Listed);
    }
}
