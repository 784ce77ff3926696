/*
 * Serializable bean carrying one pay-related record: plan prices and counts, coin amounts, order
 * data, user and device ids, SMS and call limits and a time window. It only stores and returns
 * values. The adapters read it: the coin list divides CoinUsed and CoinRemain by 100 and indexes a
 * string array with Event, the order lists parse orderIndex as an int, and the plan list prints
 * price with two decimals.
 */
package com.mimetor.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization, which needs every
 * field to be serializable; all fields here are primitives or Strings.
 */
public class PayInfo implements Serializable{

	private String type; // 类型名称
	private String TypeName;
	/**
	 * Coin amounts in hundredths: AdapterHispayCoin divides them by 100.00, so 250 is shown as
	 * 2.50.
	 */
	private int CoinUsed;
	private int CoinRemain;
	private int Coin;
	private int src ;
	private String UserName; // 用户名称
	private String UserId; // 用户id
	/**
	 * AdapterHispayOrder treats 0 as the user-operator type and any other value as device.
	 */
	private int reType; // 类型
	private String reTypeId; // 类型id
	/**
	 * Shown with two decimals by AdapterMeal and in raw double form by AdapterHispayOrder.
	 */
	private double price; // 价格
	private double smsPrice; // 短信价格
	private double phonePrice; // 电话价格
	private int smsNum; // 短信个数
	private int phoneNum; // 电话个数
	private String addtime; // 添加时间
	/**
	 * Kept as a String, but both order adapters pass it to Integer.parseInt, so it must hold a
	 * decimal int to display.
	 */
	private String orderIndex; // 订单标号
	/**
	 * Used as an index into the CoinCheckType string array, so it must lie between 0 and that
	 * array's length minus one.
	 */
	private int Event ;
	private int Cycle;//coin period 
	private String UserAccount; 
	private String devId;
	private String otherId;
	private String devName; 
	private int RemaSmsNum;
	private int RemaPhoneNum;
	/**
	 * Counters and limits start at 0 and the two flags at false, so an instance never filled in
	 * reads as zero and off.
	 */
	private int SmsCount = 0;
	private int TelCount = 0;
	private int MaxSms = 0;
	private int CntSms = 0;
	private int MaxTel = 0;
	private int CntTel = 0;
	private int DaySms = 0;
	private int UseSms = 0;
	private int DayTel = 0;
	private int UseTel = 0;
	private boolean UseTime = false;
	/**
	 * Start and end times default to an empty string rather than null, unlike the other String
	 * fields.
	 */
	private String StartTime = "";
	private String EndTime = "";
	private boolean OtherPrioriy = false;
	public int getSmsCount() {
		return SmsCount;
	}
	/**
	 * Parameter names differ in case from the fields, so plain assignment is enough; setters whose
	 * parameter matches the field name, such as setCoinRemain, use this to avoid assigning the
	 * parameter to itself.
	 */
	public void setSmsCount(int smsCount) {
		SmsCount = smsCount;
	}
	public int getTelCount() {
		return TelCount;
	}
	public void setTelCount(int telCount) {
		TelCount = telCount;
	}
	public int getMaxSms() {
		return MaxSms;
	}
	public void setMaxSms(int maxSms) {
		MaxSms = maxSms;
	}
	public int getCntSms() {
		return CntSms;
	}
	public void setCntSms(int cntSms) {
		CntSms = cntSms;
	}
	public int getMaxTel() {
		return MaxTel;
	}
	public void setMaxTel(int maxTel) {
		MaxTel = maxTel;
	}
	public int getCntTel() {
		return CntTel;
	}
	public void setCntTel(int cntTel) {
		CntTel = cntTel;
	}
	public int getDaySms() {
		return DaySms;
	}
	public void setDaySms(int daySms) {
		DaySms = daySms;
	}
	public int getUseSms() {
		return UseSms;
	}
	public void setUseSms(int useSms) {
		UseSms = useSms;
	}
	public int getDayTel() {
		return DayTel;
	}
	public void setDayTel(int dayTel) {
		DayTel = dayTel;
	}
	public int getUseTel() {
		return UseTel;
	}
	public void setUseTel(int useTel) {
		UseTel = useTel;
	}
	public boolean isUseTime() {
		return UseTime;
	}
	public void setUseTime(boolean useTime) {
		UseTime = useTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public boolean isOtherPrioriy() {
		return OtherPrioriy;
	}
	public void setOtherPrioriy(boolean otherPrioriy) {
		OtherPrioriy = otherPrioriy;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public int getSrc() {
		return src;
	}
	public void setSrc(int src) {
		this.src = src;
	}
	public String getOtherId() {
		return otherId;
	}
	public void setOtherId(String otherId) {
		this.otherId = otherId;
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

	public int getRemaSmsNum() {
		return RemaSmsNum;
	}

	public void setRemaSmsNum(int remaSmsNum) {
		RemaSmsNum = remaSmsNum;
	}

	public int getRemaPhoneNum() {
		return RemaPhoneNum;
	}

	public void setRemaPhoneNum(int remaPhoneNum) {
		RemaPhoneNum = remaPhoneNum;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getReType() {
		return reType;
	}

	public void setReType(int reType) {
		this.reType = reType;
	}

	public String getReTypeId() {
		return reTypeId;
	}

	public void setReTypeId(String reTypeId) {
		this.reTypeId = reTypeId;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

	public double getSmsPrice() {
		return smsPrice;
	}

	public void setSmsPrice(double smsPrice) {
		this.smsPrice = smsPrice;
	}

	public double getPhonePrice() {
		return phonePrice;
	}

	public void setPhonePrice(double phonePrice) {
		this.phonePrice = phonePrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSmsNum() {
		return smsNum;
	}

	public void setSmsNum(int smsNum) {
		this.smsNum = smsNum;
	}

	public int getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(int phoneNum) {
		this.phoneNum = phoneNum;
	}
	public int getCoinRemain() {
		return CoinRemain;
	}
	public void setCoinRemain(int CoinRemain) {
		this.CoinRemain = CoinRemain;
	}
	public int getCoinUsed() {
		return CoinUsed;
	}
	public void setCoinUsed(int CoinUsed) {
		this.CoinUsed = CoinUsed;
	}
	public int getEvent() {
		return Event;
	}
	public void setEvent(int Event) {
		this.Event = Event;
	}
	public int getCoin() {
		return Coin;
	}
	public void setCoin(int Coin) {
		this.Coin = Coin;
	}
	public int getCycle() {
		return Cycle;
	}

	public void setCycle(int Cycle) {
		this.Cycle = Cycle;
	}
}
