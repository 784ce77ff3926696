/*
 * Callback that receives the band's phone operation as an int type code.
 */
package com.caltenex.ble.conn.listener;

/**
 * 手环对手机的操作（如挂断来电）
 */
public interface CRPPhoneOperationListener {
	void onOperationChange(int operationType);
}
