/*
 * Serializable maintenance order record with ids, device name, fault type, problem text, picture
 * name, notes, steward and approval note, two timestamps and an int status. The create and deal
 * times are stored as given and converted only on read. Each of those getters passes a non-empty
 * value through DateUtil.utc2Local and returns null or an empty string unchanged. Every other
 * getter returns its field as set.
 */
package com.bean;

import com.util.DateUtil;

import java.io.Serializable;

public class MaintOrder implements Serializable {
    private  int index;
    private String orderId;
    private String devId;
    private String devName;
    private String faultType;
    private String problem;
    private String pictureName;
    private String createTime;
    private String note1;
    private String note2;
    private String dealTime;
    private String stewardId;
    private String approveNote;
    private int status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Conversion runs on every call and the field keeps the text that was set. Writing a getter
     * result back with setCreateTime would therefore run DateUtil.utc2Local on already converted
     * text at the next read.
     */
    public String getCreateTime() {
        // The null test comes first, so length() is never called on null; an empty string also
        // skips conversion and comes back as is.
        if(createTime!=null&&createTime.length()>0){
            return DateUtil.utc2Local(createTime);
        }else
            return createTime;
    }

    /**
     * Stores the raw text; no conversion happens on write.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Same rule as getCreateTime: only non-empty text goes through DateUtil.utc2Local, and null or
     * empty is returned unchanged.
     */
    public String getDealTime() {
        if(dealTime!=null&&dealTime.length()>0){
            return DateUtil.utc2Local(dealTime);
        }else
            return dealTime;
    }

    /**
     * Stores the raw text; conversion is deferred to getDealTime.
     */
    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStewardId() {
        return stewardId;
    }

    public void setStewardId(String stewardId) {
        this.stewardId = stewardId;
    }

    public String getFaultType() {
        return faultType;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getApproveNote() {
        return approveNote;
    }

    public void setApproveNote(String approveNote) {
        this.approveNote = approveNote;
    }
}
