/*
 * Callback that receives the connection state as an int code on each change.
 */
package com.caltenex.ble.conn.listener;

/**
 * 连接状态变化（0断开，1连接中，2已连接）
 */
public interface CRPBleConnectionStateListener {
	void onConnectionStateChange(int newState);
}
