package com.adapter;

/**
 * 适配器回调：cmd 为事件, position 为行号, 另两个参数随事件而定。
 */
public interface AdapterCallBackListener {
	void onListenerCallBack(int cmd, int position, int arg1, int arg2);
}
