/*
 * Keeps the parent screen's flow and swaps only the commands: getCmds and getDefs give query, add
 * and edit in the same order, and putExtraFields adds the stored user type and, when the intent
 * has one, the area id to the JSON object it is passed.
 */
package com.activity.defense;

import android.content.Intent;

import com.tech.define.MsgDefined;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 运营商(操作员类型 97)的下级账号添加/编辑: 与隔离账号界面相同, 用账号命令
 * (8524 查询, 8520 添加, 8522 编辑), 并带上账号类型和所属区域 (IT_AREA_ID)
 */
public class MaOperUserDetailInfoActivity extends MaUserDetailInfoActivity {
	@Override
	protected int[] getCmds() {
		return new int[]{MsgDefined.JSON_SERVER_QUERY_ACCOUNT, MsgDefined.JSON_SERVER_ADD_ACCOUNT, MsgDefined.JSON_SERVER_EDIT_ACCOUNT};
	}

	@Override
	protected String[] getDefs() {
		return new String[]{"JSON_SERVER_QUERY_ACCOUNT", "JSON_SERVER_ADD_ACCOUNT", "JSON_SERVER_EDIT_ACCOUNT"};
	}

	@Override
	protected void putExtraFields(JSONObject jsonObject) throws Exception {
		jsonObject.put("UserType", SharedPreferencesUtil.getUserType());
		Intent intent = getIntent();
		// Without the extra, no AreaId key is written.
		if (intent.hasExtra("IT_AREA_ID")) {
			jsonObject.put("AreaId", intent.getStringExtra("IT_AREA_ID"));
		}
	}
}
