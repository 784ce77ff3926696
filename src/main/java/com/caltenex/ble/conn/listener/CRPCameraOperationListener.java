/*
 * Single no-argument callback fired when the band triggers a photo.
 */
package com.caltenex.ble.conn.listener;

/**
 * 手环摇一摇拍照
 */
public interface CRPCameraOperationListener {
	void onTakePhoto();
}
