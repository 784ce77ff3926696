/*
 * Plain holder for one SMS history record: send time, device name and id, the moibelId string and
 * an int smsType. Each field has a plain getter and setter with no checks, and fields never set
 * stay null or 0.
 */
package com.mimetor.bean;

public class HistorySmsInfo {

	private String sendTime;
	
	private String deviceName;
	
	private String moibelId;
	
	private String deviceId;
	
	private int smsType;

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMoibelId() {
		return moibelId;
	}

	public void setMoibelId(String moibelId) {
		this.moibelId = moibelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getSmsType() {
		return smsType;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}
	
}
