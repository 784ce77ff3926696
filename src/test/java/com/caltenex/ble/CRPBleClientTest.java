/*
 * Runs the wristband client against a FakeWristband on Robolectric's Bluetooth shadows. setUp puts
 * the band in the scan results and installs a GATT interceptor that publishes its services and
 * notifications, then connects. connect() gets the device, attaches state and step listeners and
 * idles the main looper so that queued callbacks reach them. Tests read the recorded states and
 * step strings, and tearDown disconnects whatever connect() opened.
 */
package com.caltenex.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.dispatch.PacketWriter;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.caltenex.wristband.FakeWristband;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CRPBleClientTest {

	private static final String MAC = "C1:5A:00:00:00:01";

	/**
	 * The first argument is the step count the band reports as current; syncStep must return it as
	 * "now 4321".
	 */
	private final FakeWristband m_band = new FakeWristband(4321, 87, "C1S-1.0.2");
	/**
	 * Connection states in order of delivery, compared as a single list string.
	 */
	private final List<Integer> m_listState = new ArrayList<Integer>();
	private final List<String> m_listStep = new ArrayList<String>();
	private BluetoothAdapter m_adapter;
	private BluetoothDevice m_device;
	private BluetoothGatt m_gatt;
	private CRPBleClient m_client;
	private CRPBleDevice m_bleDevice;

	/**
	 * Formats current and past steps into strings, so each assertion compares one list.
	 */
	private final CRPStepChangeListener m_stepListener = new CRPStepChangeListener() {
		@Override
		public void onStepChange(CRPStepInfo stepInfo) {
			m_listStep.add("now " + stepInfo.getSteps());
		}

		@Override
		public void onPastStepChange(int day, CRPStepInfo stepInfo) {
			m_listStep.add("day" + day + " " + stepInfo.getSteps());
		}
	};

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		m_adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(m_adapter).setEnabled(true);
		m_device = m_adapter.getRemoteDevice(MAC);
		shadowOf(m_device).setName("C1s");
		// 手环出现在扫描中；连接时它的服务可被发现、通知可打开，随后链路连上
		shadowOf(m_adapter.getBluetoothLeScanner()).addScanResult(m_band.advertise(m_device));
		// Runs when the client opens a GATT connection; it keeps the handle that sendPacket and
		// getLatestWrittenBytes use later.
		shadowOf(m_device).setGattConnectionInterceptor(gatt -> {
			m_gatt = gatt;
			ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
			for (BluetoothGattService service : m_band.getServices()) shadowGatt.addDiscoverableService(service);
			for (BluetoothGattCharacteristic c : m_band.getNotifyCharacteristics()) shadowGatt.allowCharacteristicNotification(c);
			// Connecting only after the services and notifications are registered lets discovery
			// find the band's full profile.
			gatt.connect();
		});
		m_client = CRPBleClient.create(app);
	}

	@After
	public void tearDown() {
		if (m_bleDevice != null) m_bleDevice.disconnect();
		idle();
	}

	/**
	 * Runs every task queued on the main looper, where the client's callbacks are delivered in
	 * these tests.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CRPBleConnection connect() {
		m_bleDevice = m_client.getBleDevice(MAC);
		CRPBleConnection connection = m_bleDevice.connect();
		// The listeners are set before idle(), so the queued state changes reach them, giving [1,
		// 2].
		connection.setConnectionStateListener(m_listState::add);
		connection.setStepChangeListener(m_stepListener);
		idle();
		return connection;
	}

	@Test
	public void scanThenConnectReadsSteps() {
		final List<CRPScanDevice> listFound = new ArrayList<CRPScanDevice>();
		final List<CRPScanDevice> listComplete = new ArrayList<CRPScanDevice>();
		assertTrue(m_client.scanDevice(new CRPScanCallback() {
			@Override
			public void onScanning(CRPScanDevice scanDevice) {
				listFound.add(scanDevice);
			}

			@Override
			public void onScanComplete(List<CRPScanDevice> scanDevices) {
				listComplete.addAll(scanDevices);
			}
		}, 10 * 1000));
		assertEquals("C1s", listFound.get(0).getDevice().getName());
		// Cancelling the scan delivers the collected results to onScanComplete, checked on the
		// next line.
		m_client.cancelScan();
		assertEquals(MAC, listComplete.get(0).getDevice().getAddress());

		CRPBleConnection connection = connect();
		assertEquals("[1, 2]", m_listState.toString());
		assertTrue(m_bleDevice.isConnected());
		connection.syncStep();
		idle();
		assertEquals("[now 4321]", m_listStep.toString());
	}

	@Test
	public void pastStepsArriveInAPacket() {
		connect();
		// 命令 51，类型 1（昨天），步数 10000（3 字节小端）
		m_band.sendPacket(m_gatt, shadowOf(m_gatt).getGattCallback(), 51, new byte[]{1, 0x10, 0x27, 0});
		idle();
		assertEquals("[day1 10000]", m_listStep.toString());
	}

	@Test
	public void failedWriteReleasesTheWriter() {
		byte[] goalStep = {(byte) 0xFE, 0, 0, 8, 38, 0x10, 0x27, 0};
		// 未连接时写入失败（没有写入特征），经 onOperationFailed 放弃这条
		PacketWriter.getInstance().send(goalStep);
		connect();
		// The second send only reaches the band if the failed first one released the writer.
		PacketWriter.getInstance().send(goalStep);
		idle();
		// The band's last received write must be exactly this packet, not the dropped first
		// attempt in some other form.
		assertArrayEquals(goalStep, shadowOf(m_gatt).getLatestWrittenBytes());
	}
}
