/*
 * Helpers for converting text to and from hex under a chosen charset, reformatting 14-digit
 * timestamps, validating IPv4, MAC and bounded integer input, scaling integers to decimal strings,
 * and swapping device short names for localized ones. Each method is static and independent. The
 * three precompiled patterns hold no mutable state, so the class can be called from any thread.
 */
package com.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具: 编码十六进制互转, 时间格式, 输入校验, 名称本地化
 */
public class StringUtil {
	private static final Pattern PATTERN_IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	private static final Pattern PATTERN_MAC = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$");
	private static final Pattern PATTERN_NUM = Pattern.compile("^-?\\d+$");

	/**
	 * 十六进制串按指定编码转成文字(到第一个 0 字节为止)
	 */
	public static String HexStringToFormatCode(String strHex, String strCharset) {
		if (TextUtils.isEmpty(strHex)) {
			return "";
		}
		// An odd-length string drops its last character. For example, "41424" yields two bytes.
		int s32Len = strHex.length() / 2;
		byte[] bytes = new byte[s32Len];
		int s32Count = 0;
		for (int i = 0; i < s32Len; i++) {
			int s32Value;
			try {
				// A pair that is not valid hex ends decoding at that point. The bytes already
				// gathered are still returned.
				s32Value = Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
			} catch (NumberFormatException e) {
				break;
			}
			// The first zero byte is treated as a terminator, so "410042" decodes only "A".
			if (s32Value == 0) {
				break;
			}
			bytes[s32Count++] = (byte) s32Value;
		}
		try {
			return new String(bytes, 0, s32Count, strCharset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset rather than
			// failing.
			return new String(bytes, 0, s32Count);
		}
	}

	/**
	 * 文字按指定编码转成大写十六进制串
	 */
	public static String toCodeFormatHexStr(String strText, String strCharset) {
		if (strText == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = strText.getBytes(strCharset);
		} catch (UnsupportedEncodingException e) {
			bytes = strText.getBytes();
		}
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xFF turns negative bytes into 0–255 before formatting. Without it,
			// byte -1 would not print as "FF".
			builder.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
		}
		return builder.toString();
	}

	/**
	 * 设备时间(yyyyMMddHHmmss, yyyyMMdd'T'HHmmss 等14位数字)转成 yyyy-MM-dd HH:mm:ss, 其他格式原样返回
	 */
	public static String formatDateTime(String strTime) {
		if (TextUtils.isEmpty(strTime)) {
			return strTime;
		}
		// All non-digits are stripped first, so separators such as 'T', '-' or ':' do not matter.
		// For example, "12345678T901234" becomes "1234-56-78 90:12:34".
		String strDigits = strTime.replaceAll("\\D", "");
		if (strDigits.length() != 14) {
			return strTime;
		}
		return strDigits.substring(0, 4) + "-" + strDigits.substring(4, 6) + "-" + strDigits.substring(6, 8) + " "
				+ strDigits.substring(8, 10) + ":" + strDigits.substring(10, 12) + ":" + strDigits.substring(12, 14);
	}

	/**
	 * IP 地址(IPv4)
	 */
	public static boolean isIp(String strIp) {
		return strIp != null && PATTERN_IPV4.matcher(strIp.trim()).matches();
	}

	/**
	 * IPv4 地址, 不允许 0.0.0.0 和 255.255.255.255
	 */
	public static boolean isIpV4Addr(String strIp) {
		return isIp(strIp) && !"0.0.0.0".equals(strIp.trim()) && !"255.255.255.255".equals(strIp.trim());
	}

	public static boolean isMac(String strMac) {
		return strMac != null && PATTERN_MAC.matcher(strMac.trim()).matches();
	}

	/**
	 * 长度在 [min, max] 内
	 */
	public static boolean isRegNumLen(int s32Len, int s32Min, int s32Max) {
		return s32Len >= s32Min && s32Len <= s32Max;
	}

	/**
	 * 整数且值在 [min, max] 内
	 */
	public static boolean isRegNumVal(String strNum, int s32Min, int s32Max) {
		// The pattern allows only an optional minus sign followed by digits. Blanks, decimals and
		// "+5" are rejected before parsing.
		if (strNum == null || !PATTERN_NUM.matcher(strNum.trim()).matches()) {
			return false;
		}
		try {
			// Parsing as long lets values just outside int range compare correctly instead of
			// overflowing. Anything beyond long range is caught and returns false.
			long s64Value = Long.parseLong(strNum.trim());
			return s64Value >= s32Min && s64Value <= s32Max;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 按缩放倍数显示整数: 125 与 10 得 "12.5", -5 与 100 得 "-0.05". 倍数为 0 时抛异常
	 */
	public static String formatNumScale(int s32Value, int s32Scale) {
		// The fraction is zero-padded to the digit count of scale-1. For 125 and 10: remainder 5,
		// padded to one digit, whole part 12, giving "12.5". For -5 and 100: remainder 5 padded to
		// "05", whole part 0, and the sign is added separately because -5/100 is 0.
		String strFrac = String.valueOf(Math.abs(s32Value % s32Scale));
		while (strFrac.length() < String.valueOf(s32Scale - 1).length()) {
			strFrac = "0" + strFrac;
		}
		return (s32Value < 0 ? "-" : "") + Math.abs(s32Value / s32Scale) + "." + strFrac;
	}

	/**
	 * 设备返回的名称(与 arrShort 中的简称对应)换成本地语言的名称, 找不到的保留原名
	 */
	public static List<String> matchLocalStr(List<String> listNames, String[] arrShort, String[] arrLocal, long s64DevType) {
		List<String> listLocal = new ArrayList<>();
		for (String strName : listNames) {
			String strLocal = strName;
			// Only the length shared by both arrays is searched, and the first match wins. A null
			// name is compared as "" but is still kept as null in the result.
			for (int i = 0; i < arrShort.length && i < arrLocal.length; i++) {
				if (arrShort[i].equalsIgnoreCase(strName == null ? "" : strName.trim())) {
					strLocal = arrLocal[i];
					break;
				}
			}
			listLocal.add(strLocal);
		}
		return listLocal;
	}
}
