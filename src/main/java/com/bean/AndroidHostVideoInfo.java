/*
 * Plain holder for one video channel's address and login details. Because it is Serializable, the
 * user name and password travel with it wherever the object is serialized.
 */
package com.bean;

import java.io.Serializable;

/**
 * 安卓主机的一个视频通道: 通道号, 名称, IP, 路径, URL, 用户名, 密码
 */
public class AndroidHostVideoInfo implements Serializable {

	/**
	 * The channel number is the only int. Every other field is a string left null until set.
	 */
	private int m_s32Ch;
	private String m_strName;
	private String m_strIp;
	private String m_strPath;
	/**
	 * The full URL is stored on its own and is not built here from the IP and path.
	 */
	private String m_strUrl;
	private String m_strUser;
	private String m_strPwd;

	public int getCh() {
		return m_s32Ch;
	}

	public void setCh(int ch) {
		m_s32Ch = ch;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String name) {
		m_strName = name;
	}

	public String getIp() {
		return m_strIp;
	}

	public void setIp(String ip) {
		m_strIp = ip;
	}

	public String getPath() {
		return m_strPath;
	}

	public void setPath(String path) {
		m_strPath = path;
	}

	public String getUrl() {
		return m_strUrl;
	}

	public void setUrl(String url) {
		m_strUrl = url;
	}

	public String getUser() {
		return m_strUser;
	}

	public void setUser(String user) {
		m_strUser = user;
	}

	public String getPwd() {
		return m_strPwd;
	}

	public void setPwd(String pwd) {
		m_strPwd = pwd;
	}
}
