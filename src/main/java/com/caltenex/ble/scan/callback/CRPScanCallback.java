/*
 * Two-stage scan callback: one call per result while scanning, then a single call with the
 * collected list.
 */
package com.caltenex.ble.scan.callback;

import com.caltenex.ble.scan.bean.CRPScanDevice;

import java.util.List;

/**
 * 扫描回调：每个扫描结果调用 onScanning；扫描超时或取消后以扫描到的设备（每个地址一个）调用 onScanComplete
 */
public interface CRPScanCallback {

	void onScanning(CRPScanDevice scanDevice);

	void onScanComplete(List<CRPScanDevice> scanDevices);
}
