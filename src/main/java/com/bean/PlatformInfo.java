/*
 * Mutable settings for a platform connection: enable, auto-auth and close-video flags, main and
 * sub domain with their ports, registration id and password, heartbeat and connect mode. Every
 * field is package-private with a getter and setter that do no validation. Any port or heartbeat
 * value is stored as given. Booleans start false, ints 0 and strings null.
 */
package com.bean;

public class PlatformInfo {
	boolean Enable, AutoAuth, CloseVideoData;
	String MainDomain, SubDomain, RegId, RegPwd;
	/**
	 * No range check is made, so a port above 65535 or a negative heartbeat is accepted and
	 * stored.
	 */
	int MainPort, SubPort, HeartBeat, ConnectMode;

	public boolean isEnable() {
		return Enable;
	}

	public void setEnable(boolean enable) {
		Enable = enable;
	}

	public boolean isAutoAuth() {
		return AutoAuth;
	}

	public void setAutoAuth(boolean autoAuth) {
		AutoAuth = autoAuth;
	}

	public boolean isCloseVideoData() {
		return CloseVideoData;
	}

	public void setCloseVideoData(boolean closeVideoData) {
		CloseVideoData = closeVideoData;
	}

	public String getMainDomain() {
		return MainDomain;
	}

	public void setMainDomain(String mainDomain) {
		MainDomain = mainDomain;
	}

	public int getMainPort() {
		return MainPort;
	}

	public void setMainPort(int mainPort) {
		MainPort = mainPort;
	}

	public String getSubDomain() {
		return SubDomain;
	}

	public void setSubDomain(String subDomain) {
		SubDomain = subDomain;
	}

	public int getSubPort() {
		return SubPort;
	}

	public void setSubPort(int subPort) {
		SubPort = subPort;
	}

	public String getRegId() {
		return RegId;
	}

	public void setRegId(String regId) {
		RegId = regId;
	}

	public String getRegPwd() {
		return RegPwd;
	}

	public void setRegPwd(String regPwd) {
		RegPwd = regPwd;
	}

	public int getHeartBeat() {
		return HeartBeat;
	}

	public void setHeartBeat(int heartBeat) {
		HeartBeat = heartBeat;
	}

	public int getConnectMode() {
		return ConnectMode;
	}

	public void setConnectMode(int connectMode) {
		ConnectMode = connectMode;
	}
}
