/*
 * Wraps android.util.Log so each message is tagged with the caller's class, method and line, taken
 * from the current stack trace. A global prefix can be placed in front of the tag.
 */
package com.tech.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具: 标签由前缀(包名)和调用者的 类名.方法(L:行号) 组成
 */
public class LogUtil {
	private static final int MAX_LOG_LEN = 3000;		// logcat 单条日志的长度上限
	/**
	 * Static and shared by every call. An empty prefix means none is added.
	 */
	private static String m_strTagPrefix = "";

	public static void setCustomTagPrefix(String strPrefix) {
		m_strTagPrefix = strPrefix == null ? "" : strPrefix;
	}

	public static void d(String strMsg) {
		// String.valueOf turns a null message into "null" instead of passing null to Log.
		Log.d(generateTag(), String.valueOf(strMsg));
	}

	public static void e(String strMsg) {
		Log.e(generateTag(), String.valueOf(strMsg));
	}

	public static void i(String strMsg) {
		Log.i(generateTag(), String.valueOf(strMsg));
	}

	/**
	 * 长日志分段输出
	 */
	public static void dLong(String strMsg) {
		String strTag = generateTag();
		String strText = String.valueOf(strMsg);
		// Splits the message into MAX_LOG_LEN chunks: a 7000-character message logs as 3000, 3000
		// and 1000 under one tag.
		for (int i = 0; i < strText.length(); i += MAX_LOG_LEN) {
			Log.d(strTag, strText.substring(i, Math.min(strText.length(), i + MAX_LOG_LEN)));
		}
	}

	private static String generateTag() {
		// 0: getStackTrace, 1: generateTag, 2: d/e/i/dLong, 3: 调用者
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		String strCaller = "";
		// Depth 3 is correct only when generateTag is called directly by one of this class's
		// public methods. Adding another helper in between would tag that helper instead of the
		// real caller.
		if (elements.length > 3) {
			StackTraceElement caller = elements[3];
			String strClass = caller.getClassName();
			// Keeps only the simple class name. For a nested class, the part after the $ stays, as
			// in Outer$Inner.
			strClass = strClass.substring(strClass.lastIndexOf('.') + 1);
			strCaller = String.format("%s.%s(L:%d)", strClass, caller.getMethodName(), caller.getLineNumber());
		}
		return TextUtils.isEmpty(m_strTagPrefix) ? strCaller : m_strTagPrefix + ":" + strCaller;
	}
}
