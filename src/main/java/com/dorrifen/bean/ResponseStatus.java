package com.dorrifen.bean;

/**
 * 设备对 PUT 请求的应答: requestURL 为请求路径, statusCode "0" 表示成功
 */
public class ResponseStatus {
    public String requestURL = "";
    public String statusCode = "";
}
