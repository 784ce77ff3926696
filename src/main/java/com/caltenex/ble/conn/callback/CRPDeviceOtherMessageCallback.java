/*
 * Receives whether other-message reminders are switched on.
 */
package com.caltenex.ble.conn.callback;

/**
 * 其它消息提醒是否打开
 */
public interface CRPDeviceOtherMessageCallback {
	void onOtherMessage(boolean isOpen);
}
