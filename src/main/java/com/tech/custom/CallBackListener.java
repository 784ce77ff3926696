package com.tech.custom;

/**
 * 列表/视图向界面回报操作: type 为操作码, position 为行号, value 为新值.
 */
public interface CallBackListener {
    void onVideoCallBack(int type, int position, String value);
}
