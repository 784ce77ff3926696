/*
 * A callback that takes three untyped values, whose meaning each caller and implementer agree on.
 */
package com.tech.custom;

/**
 * 通用三参数回调.
 */
public interface CallBackListenerOther {
    void onCallBack(Object value1, Object value2, Object value3);
}
