/*
 * Builds a three-row form (account, name, password) and talks to the server through NetManage JSON
 * requests whose command codes come from getCmds() and getDefs(), so a subclass can reuse the
 * whole flow with another command set. In edit mode onCreate asks for the existing entry, and
 * m_handler fills the name row from the reply. save() checks the rows and builds the add or edit
 * body, and reqServer() adds the shared header fields. An add or edit reply with Ack 0 returns
 * RESULT_OK and closes the screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户管理 -> 添加/编辑一个隔离账号 (服务器 8802 添加, 8804 编辑, 8801 按 UserId 取原信息).
 * 行: 账号 UserId (编辑时不可改), 名称 Name, 密码 Pwd. 成功后返回 RESULT_OK, 用户列表随之刷新.
 * 运营商账号 (MaOperUserDetailInfoActivity) 只是换了一组命令.
 */
public class MaUserDetailInfoActivity extends MaBaseActivity {
	/**
	 * Indexes into m_listXmlParam; they must match the order of the addRow calls in onCreate.
	 */
	protected static final int ROW_USER_ID = 0;
	protected static final int ROW_NAME = 1;
	protected static final int ROW_PWD = 2;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private String m_strTitle;
	/** 编辑已有账号时为 true, 账号行不能改 */
	private boolean m_bIsEdit;
	protected String m_strUserId;

	/** 命令: 查询, 添加, 编辑 */
	protected int[] getCmds() {
		// Index 0 is the query, 1 add and 2 edit; getDefs() must list the matching names at the
		// same indexes, because save() and reqServer() pick both arrays by one index.
		return new int[]{MsgDefined.JSON_SERVER_QUERY_ISOLATE, MsgDefined.JSON_SERVER_ADD_ISOLATE, MsgDefined.JSON_SERVER_EDIT_ISOLATE};
	}

	protected String[] getDefs() {
		return new String[]{"JSON_SERVER_QUERY_ISOLATE", "JSON_SERVER_ADD_ISOLATE", "JSON_SERVER_EDIT_ISOLATE"};
	}

	/** 添加/编辑时附加的字段 */
	protected void putExtraFields(JSONObject jsonObject) throws Exception {
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only JSON replies are handled; they are told apart by their Cmd field compared with
			// getCmds(), so replies for a subclass's own commands are routed the same way.
			if (msg.what != MsgDefined.CMD_JSON) {
				return false;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				int s32Cmd = json.getInt("Cmd");
				int s32Ack = json.optInt("Ack");
				if (s32Cmd == getCmds()[0]) {
					JSONArray array = json.optJSONArray("L");
					// The loop runs only when the query succeeded and the list L exists; each
					// entry whose UserId equals m_strUserId overwrites the name row, wrapped with
					// the same width of 32 used when the row was built.
					for (int i = 0; s32Ack == 0 && array != null && i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						if (m_strUserId.equals(item.optString("UserId"))) {
							m_listXmlParam.get(ROW_NAME).setXmlVal(XmlDevice.setStrValue(item.optString("Name"), 32));
							m_adapterXmlParam.notifyDataSetChanged();
						}
					}
				} else if (s32Cmd == getCmds()[1] || s32Cmd == getCmds()[2]) {
					if (s32Ack == 0) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setBackButton();
		Intent intent = getIntent();
		m_bIsEdit = intent.getBooleanExtra("EDIT", false);
		m_strUserId = intent.getStringExtra("UID");
		// A missing UID becomes an empty string, so the equals check in m_handler and the account
		// row never see null.
		if (m_strUserId == null) {
			m_strUserId = "";
		}
		setTitle(m_bIsEdit ? R.string.all_edit : R.string.all_add);
		m_strTitle = ((TextView) findViewById(R.id.tv_title)).getText().toString();

		m_listXmlParam = new ArrayList<>();
		addRow(getString(R.string.all_account), XmlDevice.setStrValue(m_strUserId, 32));
		addRow(getString(R.string.all_name), XmlDevice.setStrValue("", 32));
		addRow(getString(R.string.def2_wifi_password), XmlDevice.setPwdValue("", 32));
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam);
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode the account row is locked. The row position is the request code, so
				// onActivityResult writes the edited value back to the same row.
				if (m_bIsEdit && position == ROW_USER_ID) {
					return;
				}
				Intent it = new Intent(MaUserDetailInfoActivity.this, MaEditParaActivity.class);
				it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
				it.putExtra("IT_NEXT_BACK", m_strTitle);
				startActivityForResult(it, position);
			}
		});
		Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(R.string.all_save);

		NetManage.getSingleton().registerHandler(m_handler);
		if (m_bIsEdit) {
			reqServer(getCmds()[0], getDefs()[0], null);
		}
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled edits and any request code outside the row range.
		if (resultCode == RESULT_OK && data != null && requestCode < m_listXmlParam.size()) {
			m_listXmlParam.get(requestCode).setXmlVal(data.getStringExtra("IT_PARA"));
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	private void addRow(String strName, String strXmlVal) {
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(strName);
		param.setXmlVal(strXmlVal);
		m_listXmlParam.add(param);
	}

	private String getRowValue(int s32Row) {
		// Unwraps the row's XML value to plain text and trims it, so a value made only of spaces
		// counts as empty in save().
		return XmlDevice.getStrValue(m_listXmlParam.get(s32Row).getXmlVal()).trim();
	}

	private void save() {
		String strUserId = getRowValue(ROW_USER_ID);
		String strPwd = getRowValue(ROW_PWD);
		if (TextUtils.isEmpty(strUserId)) {
			ToastUtil.showTips(R.string.def2_account_empty);
			return;
		}
		// 新账号必须有密码; 编辑时不填表示不改
		if (!m_bIsEdit && TextUtils.isEmpty(strPwd)) {
			ToastUtil.showTips(R.string.register_password_is_null);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UserId", strUserId);
			jsonObject.put("Name", getRowValue(ROW_NAME));
			if (!TextUtils.isEmpty(strPwd)) {
				jsonObject.put("Pwd", strPwd);
			}
			// Subclass fields are added before reqServer() writes Cmd, Id, User, Def and Account,
			// so those five keys always end up with the base values.
			putExtraFields(jsonObject);
			int s32Index = m_bIsEdit ? 2 : 1;
			reqServer(getCmds()[s32Index], getDefs()[s32Index], jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqServer(int s32Cmd, String strDef, JSONObject jsonObject) {
		try {
			// A null body means the edit-mode query: it asks for one entry (Offset 0, Count 1) for
			// m_strUserId.
			if (jsonObject == null) {
				jsonObject = new JSONObject();
				jsonObject.put("UserId", m_strUserId);
				jsonObject.put("Offset", 0);
				jsonObject.put("Count", 1);
			}
			jsonObject.put("Cmd", s32Cmd);
			jsonObject.put("Id", MaApplication.getAccount());
			jsonObject.put("User", 0);
			jsonObject.put("Def", strDef);
			jsonObject.put("Account", MaApplication.getAccount());
			// Nothing is returned from this call; the outcome is only seen when m_handler receives
			// a message with the matching Cmd.
			NetManage.getSingleton().reqServerJson(jsonObject.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
