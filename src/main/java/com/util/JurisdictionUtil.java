/*
 * Checks one code against the stored permission string: an empty string allows everything, code 1
 * reads the first character, and out-of-range codes are denied.
 */
package com.util;

import android.text.TextUtils;

/**
 * 操作权限: 服务器下发的权限串(GetJurisdiction)每个字符对应一项权限, 第 code 个字符为 '1' 表示有权限
 */
public class JurisdictionUtil {

	public static boolean checkJurisdictionCode(int s32Code) {
		String strJurisdiction = SharedPreferencesUtil.getJurisdictionData();
		// 没有收到权限串: 账号不受限制
		if (TextUtils.isEmpty(strJurisdiction)) {
			return true;
		}
		if (s32Code < 1 || s32Code > strJurisdiction.length()) {
			return false;
		}
		return strJurisdiction.charAt(s32Code - 1) == '1';
	}
}
