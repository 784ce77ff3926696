/*
 * Carries the reply to an IMEI query as eight strings: UserId, Iccid, Msisdn, Imsi, OperatorTab
 * and the activation, delivery and expiry times. The class adds Serializable to its StructCmdRes
 * base. Otherwise it only stores and returns each value through getters and setters, with no
 * checks or conversion.
 */
package com.mimetor.struct;

import com.core.struct.StructCmdRes;

import java.io.Serializable;

/**
 * IMEI 查询 返回数据
 */
public class StructImeiRes extends StructCmdRes implements Serializable {
    /**
     * The fields are package-private with no initializer, so each starts null, and other classes
     * in this package can read or write them without going through the accessors.
     */
    String UserId;
    String Iccid;
    String Msisdn;
    String Imsi;
    String OperatorTab;
    String ActivateTime;
    String DeliveryTime;
    String ExpireTime;

    public String getMsisdn() {
        return Msisdn;
    }

    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }

    public String getImsi() {
        return Imsi;
    }

    public void setImsi(String imsi) {
        Imsi = imsi;
    }

    public String getOperatorTab() {
        return OperatorTab;
    }

    public void setOperatorTab(String operatorTab) {
        OperatorTab = operatorTab;
    }

    public String getActivateTime() {
        return ActivateTime;
    }

    public void setActivateTime(String activateTime) {
        ActivateTime = activateTime;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getIccid() {
        return Iccid;
    }

    public void setIccid(String iccid) {
        Iccid = iccid;
    }
}
