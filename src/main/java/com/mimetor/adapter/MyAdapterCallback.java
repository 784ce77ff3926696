/*
 * Listener with one method through which adapters report a clicked item's position.
 */
package com.mimetor.adapter;

public interface MyAdapterCallback {
	
	public void onItemClick(int pos);
	
}
