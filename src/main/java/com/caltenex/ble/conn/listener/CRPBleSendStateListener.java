/*
 * Callback that reports a data packet's send state as an int code.
 */
package com.caltenex.ble.conn.listener;

/**
 * 数据包发送状态（1：发送完成）
 */
public interface CRPBleSendStateListener {
	void onSendStateChange(int sendState);
}
