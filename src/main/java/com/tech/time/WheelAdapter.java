/*
 * Contract a wheel view uses to ask how many items exist and what text belongs at each index.
 */
package com.tech.time;

/**
 * 滚轮数据源
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
