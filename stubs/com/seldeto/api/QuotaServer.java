/*
 * Stand-in for the app server's alarm SMS/call quota and package-order service: the JSON commands
 * 8550-8579 that NetCore passes on to the server. An in-memory model per managing account of the
 * users and devices under it, their remaining SMS/call quota, who pays for their alarm messages,
 * the transfers between them, the alarm SMS/calls the server sent and the package orders.
 * Payment belongs to an outside billing service that is not here: every order stays unpaid unless
 * a test itself calls markPaid().
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class QuotaServer {
	// Ack codes
	static final int ACK_OK = 0;
	static final int ACK_PARAM = 1;
	static final int ACK_NOT_FOUND = 2;
	static final int ACK_REFUSED = 3;

	// Price list of package 0, in cents per message / per call, and the packages offered
	static final int SMS_PRICE = 10;
	static final int TEL_PRICE = 30;
	static final int[][] PACKAGES = { { 100, 20 }, { 500, 100 }, { 1000, 300 } };

	static class Holder {
		String m_strId, m_strName, m_strPayer = "";
		int m_s32UserType, m_s32Sms, m_s32Tel;
		boolean m_bIsDevice;
	}

	static class Order {
		int m_s32Index, m_s32Mode, m_s32Sms, m_s32Tel, m_s32Status; // 0 unconfirmed, 1 unpaid, 2 paid
		String m_strAccount, m_strUserId;
		long m_s64Time;
	}

	static class Transfer {
		long m_s64Time;
		String m_strAccount, m_strUserId, m_strOtherId;
		int m_s32Sms, m_s32Tel;
	}

	static class Sent {
		long m_s64Time;
		String m_strAccount, m_strDevId, m_strTel;
		int m_s32Type; // 0 SMS, 1 call
	}

	private static final Map<String, Map<String, Holder>> s_mapAccounts = new LinkedHashMap<>();
	private static final List<Order> s_listOrders = new ArrayList<>();
	private static final List<Transfer> s_listTransfers = new ArrayList<>();
	private static final List<Sent> s_listSent = new ArrayList<>();
	private static int s_s32NextOrder = 1;

	public static synchronized String handle(JSONObject req) {
		int s32Cmd = req.optInt("Cmd");
		JSONObject reply = new JSONObject();
		try {
			reply.put("Cmd", s32Cmd);
			// the package query names the account in User
			String strAccount = req.optString("Account", s32Cmd == 8551 ? req.optString("User", "") : "");
			int s32Ack;
			if (strAccount.length() == 0) {
				s32Ack = ACK_PARAM;
			} else {
				s32Ack = dispatch(s32Cmd, req, holders(strAccount), strAccount, reply);
			}
			reply.put("Ack", s32Ack);
		} catch (Exception e) {
			return "{\"Cmd\":" + s32Cmd + ",\"Ack\":" + ACK_PARAM + "}";
		}
		return reply.toString();
	}

	private static int dispatch(int s32Cmd, JSONObject req, Map<String, Holder> map, String strAccount,
			JSONObject reply) throws Exception {
		String strUserId = req.optString("UserId", "");
		switch (s32Cmd) {
		case 8550: // JSON_SERVER_DISTRIBUTE_SMS
			return distribute(req, map, strAccount);
		case 8551: // JSON_SERVER_QUERY_SMS_ONE_PACKAGE
			if (req.optInt("Package") != 0)
				return ACK_NOT_FOUND;
			reply.put("SmsPrice", SMS_PRICE);
			reply.put("TelPrice", TEL_PRICE);
			JSONArray array = new JSONArray();
			for (int[] pkg : PACKAGES) {
				array.put(new JSONObject().put("SmsCount", pkg[0]).put("TelCount", pkg[1])
						.put("Money", pkg[0] * SMS_PRICE + pkg[1] * TEL_PRICE));
			}
			reply.put("L", array);
			return ACK_OK;
		case 8554: // COUNT_SMS_BY_DEV
		case 8555: // QUERY_SMS_BY_DEV
		case 8575: // COUNT_DEDUCT_BY_DEV
		case 8576: // QUERY_DEDUCT_BY_DEV
		case 8556: // COUNT_SMS_BY_USER
		case 8557: // QUERY_SMS_BY_USER
		case 8577: // COUNT_DEDUCT_BY_USER
		case 8578: { // QUERY_DEDUCT_BY_USER
			boolean bDevice = s32Cmd == 8554 || s32Cmd == 8555 || s32Cmd == 8575 || s32Cmd == 8576;
			List<Holder> list = new ArrayList<>();
			for (Holder h : map.values()) {
				// one id is looked up whatever its kind; a list holds the devices or the users of a type
				if (strUserId.length() > 0 ? h.m_strId.equals(strUserId)
						: h.m_bIsDevice == bDevice && (bDevice || typeMatches(h, req.optInt("UserType"))))
					list.add(h);
			}
			if (strUserId.length() > 0 && list.isEmpty())
				return ACK_NOT_FOUND;
			if (s32Cmd == 8554 || s32Cmd == 8556 || s32Cmd == 8575 || s32Cmd == 8577) {
				reply.put("Count", list.size());
				return ACK_OK;
			}
			JSONArray rows = new JSONArray();
			for (Holder h : page(list, req)) {
				JSONObject row = new JSONObject().put("Name", h.m_strName).put("UserId", h.m_strId)
						.put("SmsCount", h.m_s32Sms).put("TelCount", h.m_s32Tel);
				if (s32Cmd > 8570)
					row.put("OtherId", h.m_strPayer);
				if (!h.m_bIsDevice)
					row.put("UserType", h.m_s32UserType);
				rows.put(row);
			}
			reply.put("L", rows);
			return ACK_OK;
		}
		case 8558: // COUNT_SMS_SEND
		case 8559: { // QUERY_SMS_SEND
			int s32Type = req.optInt("Type", -1);
			List<Sent> list = new ArrayList<>();
			for (int i = s_listSent.size() - 1; i >= 0; i--) {
				Sent s = s_listSent.get(i);
				if (s.m_strAccount.equals(strAccount) && (strUserId.length() == 0 || s.m_strDevId.equals(strUserId))
						&& (s32Type < 0 || s.m_s32Type == s32Type) && inRange(s.m_s64Time, req))
					list.add(s);
			}
			if (s32Cmd == 8558) {
				reply.put("Count", list.size());
				return ACK_OK;
			}
			JSONArray rows = new JSONArray();
			for (Sent s : page(list, req)) {
				rows.put(new JSONObject().put("UserId", s.m_strDevId).put("Name", name(map, s.m_strDevId))
						.put("Tel", s.m_strTel).put("Type", s.m_s32Type).put("Time", utc(s.m_s64Time)));
			}
			reply.put("L", rows);
			return ACK_OK;
		}
		case 8560: // COUNT_ORDER
		case 8561: { // QUERY_ORDER
			List<Order> list = new ArrayList<>();
			for (Order o : s_listOrders) {
				if (o.m_strAccount.equals(strAccount) && (strUserId.length() == 0 || o.m_strUserId.equals(strUserId))
						&& o.m_s32Mode == req.optInt("Mode") && o.m_s32Status == req.optInt("Status")
						&& inRange(o.m_s64Time, req))
					list.add(o);
			}
			if (s32Cmd == 8560) {
				reply.put("Count", list.size());
				return ACK_OK;
			}
			JSONArray rows = new JSONArray();
			for (Order o : page(list, req)) {
				rows.put(new JSONObject().put("OrderIdIndex", o.m_s32Index).put("UserId", o.m_strUserId)
						.put("Mode", o.m_s32Mode).put("Time", utc(o.m_s64Time)).put("Money", money(o))
						.put("SmsCount", o.m_s32Sms).put("TelCount", o.m_s32Tel)
						.put("SmsPrice", o.m_s32Sms * SMS_PRICE).put("TelPrice", o.m_s32Tel * TEL_PRICE));
			}
			reply.put("L", rows);
			return ACK_OK;
		}
		case 8562: { // ADD_ORDER
			int s32Mode = req.optInt("Mode");
			Holder h = map.get(strUserId);
			if (h == null || h.m_bIsDevice != (s32Mode == 1))
				return ACK_NOT_FOUND;
			Order o = new Order();
			o.m_strAccount = strAccount;
			o.m_strUserId = strUserId;
			o.m_s32Mode = s32Mode;
			if (!setCounts(o, req))
				return ACK_PARAM;
			o.m_s32Index = s_s32NextOrder++;
			o.m_s64Time = System.currentTimeMillis();
			s_listOrders.add(o);
			reply.put("OrderIdIndex", o.m_s32Index).put("Money", money(o));
			return ACK_OK;
		}
		case 8563: // DEL_ORDER
		case 8564: // EDIT_ORDER
		case 8565: // SURE_ORDER
		case 8568: { // QUERY_STATUS_ORDER
			Order o = order(strAccount, req.optString("OrderIdIndex"));
			if (o == null)
				return ACK_NOT_FOUND;
			reply.put("OrderIdIndex", o.m_s32Index);
			if (s32Cmd == 8563) {
				if (o.m_s32Status == 2)
					return ACK_REFUSED;
				s_listOrders.remove(o);
			} else if (s32Cmd == 8564) {
				if (o.m_s32Status != 0)
					return ACK_REFUSED;
				Order edit = new Order();
				if (!setCounts(edit, req))
					return ACK_PARAM;
				o.m_s32Sms = edit.m_s32Sms;
				o.m_s32Tel = edit.m_s32Tel;
			} else if (s32Cmd == 8565) {
				if (o.m_s32Status == 2)
					return ACK_REFUSED;
				o.m_s32Status = 1; // confirmed, waiting for the billing service
			} else {
				boolean bPaid = o.m_s32Status == 2;
				reply.put("TradeState", bPaid ? "SUCCESS" : "NOTPAY");
				reply.put("TradeStateDesc", bPaid ? "Payment successful" : "Order not paid");
			}
			reply.put("Money", money(o));
			return ACK_OK;
		}
		case 8573: // COUNT_CONSUME_EVENT
		case 8574: { // QUERY_CONSUME_EVENT
			List<Transfer> list = new ArrayList<>();
			if (req.optInt("Type") == 1) { // 1: distribution records
				for (int i = s_listTransfers.size() - 1; i >= 0; i--) {
					Transfer t = s_listTransfers.get(i);
					if (t.m_strAccount.equals(strAccount) && inRange(t.m_s64Time, req) && (strUserId.length() == 0
							|| t.m_strUserId.equals(strUserId) || t.m_strOtherId.equals(strUserId)))
						list.add(t);
				}
			}
			if (s32Cmd == 8573) {
				reply.put("Count", list.size());
				return ACK_OK;
			}
			JSONArray rows = new JSONArray();
			for (Transfer t : page(list, req)) {
				rows.put(new JSONObject().put("Time", utc(t.m_s64Time)).put("UserId", t.m_strUserId)
						.put("Name", name(map, t.m_strUserId)).put("UseSms", t.m_s32Sms).put("UseTel", t.m_s32Tel)
						.put("OtherId", t.m_strOtherId).put("OtherName", name(map, t.m_strOtherId))
						.put("OtherSms", t.m_s32Sms).put("OtherTel", t.m_s32Tel));
			}
			reply.put("L", rows);
			return ACK_OK;
		}
		case 8579: { // DEDUCT_SETTING: Enable, the managing account pays for UserId
			Holder h = map.get(strUserId);
			if (h == null)
				return ACK_NOT_FOUND;
			boolean bEnable = req.optBoolean("Enable");
			if (bEnable && strUserId.equals(strAccount))
				return ACK_REFUSED;
			h.m_strPayer = bEnable ? strAccount : "";
			return ACK_OK;
		}
		default:
			return ACK_PARAM;
		}
	}

	private static int distribute(JSONObject req, Map<String, Holder> map, String strAccount) {
		Holder from = map.get(req.optString("UserId"));
		Holder to = map.get(req.optString("OtherId"));
		int s32Sms = req.optInt("SmsCount", -1);
		int s32Tel = req.optInt("TelCount", -1);
		if (s32Sms < 0 || s32Tel < 0 || s32Sms + s32Tel == 0)
			return ACK_PARAM;
		if (from == null || to == null || from == to)
			return ACK_NOT_FOUND;
		if (from.m_s32Sms < s32Sms || from.m_s32Tel < s32Tel)
			return ACK_REFUSED;
		from.m_s32Sms -= s32Sms;
		from.m_s32Tel -= s32Tel;
		to.m_s32Sms += s32Sms;
		to.m_s32Tel += s32Tel;
		Transfer t = new Transfer();
		t.m_s64Time = System.currentTimeMillis();
		t.m_strAccount = strAccount;
		t.m_strUserId = from.m_strId;
		t.m_strOtherId = to.m_strId;
		t.m_s32Sms = s32Sms;
		t.m_s32Tel = s32Tel;
		s_listTransfers.add(t);
		return ACK_OK;
	}

	// User type 9 (and none) lists every user.
	private static boolean typeMatches(Holder h, int s32UserType) {
		return s32UserType <= 0 || s32UserType == 9 || h.m_s32UserType == s32UserType;
	}

	private static boolean setCounts(Order o, JSONObject req) {
		o.m_s32Sms = req.optInt("SmsCount", -1);
		o.m_s32Tel = req.optInt("TelCount", -1);
		return o.m_s32Sms >= 0 && o.m_s32Tel >= 0 && o.m_s32Sms + o.m_s32Tel > 0;
	}

	private static int money(Order o) {
		return o.m_s32Sms * SMS_PRICE + o.m_s32Tel * TEL_PRICE;
	}

	private static Order order(String strAccount, String strIndex) {
		for (Order o : s_listOrders) {
			if (o.m_strAccount.equals(strAccount) && String.valueOf(o.m_s32Index).equals(strIndex.trim()))
				return o;
		}
		return null;
	}

	private static String name(Map<String, Holder> map, String strId) {
		Holder h = map.get(strId);
		return h == null ? "" : h.m_strName;
	}

	private static <T> List<T> page(List<T> list, JSONObject req) {
		int s32Offset = Math.max(0, Math.min(req.optInt("Offset"), list.size()));
		int s32Count = req.optInt("Count", list.size());
		return list.subList(s32Offset, Math.max(s32Offset, Math.min(list.size(), s32Offset + s32Count)));
	}

	private static boolean inRange(long s64Time, JSONObject req) {
		Long begin = parseUtc(req.optString("BeginTime"));
		Long end = parseUtc(req.optString("EndTime"));
		return (begin == null || s64Time >= begin) && (end == null || s64Time <= end + 999);
	}

	private static SimpleDateFormat utcFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf;
	}

	private static String utc(long s64Time) {
		return utcFormat().format(new Date(s64Time));
	}

	private static Long parseUtc(String strTime) {
		try {
			return utcFormat().parse(strTime).getTime();
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, Holder> holders(String strAccount) {
		Map<String, Holder> map = s_mapAccounts.get(strAccount);
		if (map == null) {
			map = new LinkedHashMap<>();
			s_mapAccounts.put(strAccount, map);
			put(map, strAccount, strAccount, 1, false); // the account itself: a super user, as the login reply says
		}
		return map;
	}

	private static Holder put(Map<String, Holder> map, String strId, String strName, int s32UserType, boolean bDevice) {
		Holder h = new Holder();
		h.m_strId = strId;
		h.m_strName = strName;
		h.m_s32UserType = s32UserType;
		h.m_bIsDevice = bDevice;
		map.put(strId, h);
		return h;
	}

	// ---- the account tree the server holds (kept by its user and device management) ----

	public static synchronized void addUser(String strAccount, String strUserId, String strName, int s32UserType) {
		put(holders(strAccount), strUserId, strName, s32UserType, false);
	}

	public static synchronized void addDevice(String strAccount, String strDevId, String strName) {
		put(holders(strAccount), strDevId, strName, 0, true);
	}

	/**
	 * The server's alarm notifier sends one SMS (type 0) or call (type 1) for a device. It is
	 * charged to the device, or to the account set to pay for it; without quota nothing is sent.
	 */
	public static synchronized boolean sendAlarm(String strAccount, String strDevId, String strTel, int s32Type) {
		Map<String, Holder> map = holders(strAccount);
		Holder dev = map.get(strDevId);
		if (dev == null)
			return false;
		Holder payer = dev.m_strPayer.length() > 0 && map.containsKey(dev.m_strPayer) ? map.get(dev.m_strPayer) : dev;
		if (s32Type == 0 ? payer.m_s32Sms <= 0 : payer.m_s32Tel <= 0)
			return false;
		if (s32Type == 0)
			payer.m_s32Sms--;
		else
			payer.m_s32Tel--;
		Sent s = new Sent();
		s.m_s64Time = System.currentTimeMillis();
		s.m_strAccount = strAccount;
		s.m_strDevId = strDevId;
		s.m_strTel = strTel;
		s.m_s32Type = s32Type;
		s_listSent.add(s);
		return true;
	}

	/**
	 * The billing service's notice that a confirmed order was paid: only a test calls this. The
	 * ordered counts are added to the quota of the order's user or device.
	 */
	public static synchronized boolean markPaid(int s32OrderIndex) {
		for (Order o : s_listOrders) {
			if (o.m_s32Index == s32OrderIndex && o.m_s32Status == 1) {
				Holder h = holders(o.m_strAccount).get(o.m_strUserId);
				if (h == null)
					return false;
				o.m_s32Status = 2;
				h.m_s32Sms += o.m_s32Sms;
				h.m_s32Tel += o.m_s32Tel;
				return true;
			}
		}
		return false;
	}

	public static synchronized void reset() {
		s_mapAccounts.clear();
		s_listOrders.clear();
		s_listTransfers.clear();
		s_listSent.clear();
		s_s32NextOrder = 1;
	}
}
