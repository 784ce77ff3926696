package com.bean;

import java.io.Serializable;

/**
 * 微信支付信息: the order a payment is made for, handed to the order screen (MaOrderInfoActivity)
 */
public class WeiXinInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strOrderIdIndex; // 订单号

	public String getOrderIdIndex() {
		return m_strOrderIdIndex;
	}

	public void setOrderIdIndex(String strOrderIdIndex) {
		m_strOrderIdIndex = strOrderIdIndex;
	}
}
