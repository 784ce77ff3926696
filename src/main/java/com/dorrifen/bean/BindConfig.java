package com.dorrifen.bean;

/**
 * 设备绑定配置 (GET/PUT /System/DeviceBindConfig): SCode 为设备当前绑定账号的绑定码
 */
public class BindConfig {
    public String SCode = "";
    public String SCodeValid = "";
}
