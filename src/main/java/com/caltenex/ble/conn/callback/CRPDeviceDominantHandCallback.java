/*
 * Receives the dominant-hand setting as an int code.
 */
package com.caltenex.ble.conn.callback;

/**
 * 佩戴手（0左手，1右手）
 */
public interface CRPDeviceDominantHandCallback {
	void onDominantHand(int dominantHand);
}
