/*
 * Lists users or devices with their SMS and call counts, fetched from the server in two stages.
 * First a count request goes out. Then page requests of 10 follow, each starting at an offset
 * equal to the list size, until the list reaches the count or a page comes back empty. Choosing a
 * user type in the dialog restarts at the count stage, whose reply clears the list. Tapping an
 * entry returns its id and type to the caller and closes the screen.
 */
package com.mimetor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择用户/设备: lists the users of one user type (IT_TYPE 0, IT_USER_TYPE) or the devices
 * (IT_TYPE 1) of the account with their SMS/call quota, and returns the one picked as
 * IT_USER_INFO (its id), IT_USER_TYPE and IT_IS_ONLINE. IT_HMDATA, when it is the user type
 * table, lets the user type be changed here.
 */
public class MaSelectUserDeviceActivity extends MaBaseActivity {
	private Context m_context;
	private int m_s32Type; // 0 用户 1 设备
	/**
	 * Sent only with user requests; it is also the fallback type for entries whose reply lacks
	 * UserType.
	 */
	private int m_s32UserType;
	/**
	 * Maps user type values to display names; it is empty when IT_HMDATA is missing or not a Map,
	 * and then the type label gets no click listener.
	 */
	private Map<Integer, String> m_mapUserType;
	private TextView m_tvUserType;
	private ArrayList<PayInfo> m_list;
	private AdapterSelect m_adapter;
	/**
	 * The total from the last count reply; paging stops once the list holds this many entries.
	 */
	private int m_s32Count;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_device);
		setBackButton();
		m_context = MaApplication.getContext();
		Intent intent = getIntent();
		m_s32Type = intent.getIntExtra("IT_TYPE", 0);
		m_s32UserType = intent.getIntExtra("IT_USER_TYPE", 0);
		Serializable data = intent.getSerializableExtra("IT_HMDATA");
		m_mapUserType = data instanceof Map ? (Map<Integer, String>) data : new HashMap<Integer, String>();
		setTitle(m_s32Type == 0 ? R.string.all_pay_user_operator : R.string.all_pay_device);

		m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
		if (m_s32Type == 0) {
			String strTypeName = intent.getStringExtra("USER_TYPE_NAME");
			// Falls back to the generic label when the caller passed no type name or an empty one.
			m_tvUserType.setText(strTypeName != null && strTypeName.length() > 0 ? strTypeName : getString(R.string.all_user_type));
			if (!m_mapUserType.isEmpty()) {
				m_tvUserType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showUserType();
					}
				});
			}
		} else {
			m_tvUserType.setVisibility(View.GONE);
		}

		m_list = new ArrayList<PayInfo>();
		m_adapter = new AdapterSelect();
		ListView listView = (ListView) findViewById(R.id.lv_list);
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				// The position indexes m_list directly, matching the adapter, which shows m_list
				// in order.
				it.putExtra("IT_USER_INFO", m_list.get(position).getUserAccount());
				it.putExtra("IT_USER_TYPE", m_list.get(position).getReType());
				// 列表中的用户/设备都在服务器上, 调用方可直接查询
				it.putExtra("IT_IS_ONLINE", true);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		NetManage.getSingleton().registerHandler(m_handler);
		reqCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private void showUserType() {
		// Keys are copied into a list so that a dialog index maps back to a type value; the order
		// follows the map's own key order.
		final List<Integer> listKey = new ArrayList<Integer>(m_mapUserType.keySet());
		String[] names = new String[listKey.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = m_mapUserType.get(listKey.get(i));
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking any type, even the current one, sends a fresh count request.
				m_s32UserType = listKey.get(which);
				m_tvUserType.setText(m_mapUserType.get(m_s32UserType));
				dialog.dismiss();
				reqCount();
			}
		}).create().show();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_JSON) {
				return false;
			}
			String strJson = (String) msg.obj;
			LogUtil.d("strJson = " + strJson);
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				int s32Cmd = jsonObj.getInt("Cmd");
				int s32Ack = jsonObj.getInt("Ack");
				switch (s32Cmd) {
				case MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV:
				case MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER:
					if (s32Ack == 0) {
						// The count reply resets paging: emptying the list makes the first page
						// request go out with offset 0.
						m_list.clear();
						m_s32Count = jsonObj.getInt("Count");
						// A count of 0 leaves the list empty and sends no page request.
						if (m_s32Count > 0) {
							reqPage();
						}
						m_adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showTips(R.string.all_check_user_type_err);
					}
					break;
				case MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV:
				case MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER:
					if (s32Ack == 0) {
						JSONArray array = jsonObj.getJSONArray("L");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							PayInfo info = new PayInfo();
							info.setUserName(item.getString("Name"));
							info.setUserAccount(item.getString("UserId"));
							info.setSmsNum(item.getInt("SmsCount"));
							info.setPhoneNum(item.getInt("TelCount"));
							// Entries without UserType take the currently selected type, so the
							// returned IT_USER_TYPE falls back to that selection.
							info.setReType(item.optInt("UserType", m_s32UserType));
							m_list.add(info);
						}
						// 未取完时继续获取
						if (array.length() > 0 && m_s32Count > m_list.size()) {
							reqPage();
						}
						m_adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showTips(R.string.all_check_user_type_err);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.e("Exception:" + e);
			}
			return false;
		}
	});

	private void reqCount() {
		// User mode (0) counts the users of the selected type and device mode counts devices;
		// reqPage picks the matching page command in the same way.
		reqServer(m_s32Type == 0 ? MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER : MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV, m_s32Type == 0 ? "JSON_SERVER_COUNT_SMS_BY_USER" : "JSON_SERVER_COUNT_SMS_BY_DEV", false);
	}

	private void reqPage() {
		reqServer(m_s32Type == 0 ? MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER : MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV, m_s32Type == 0 ? "JSON_SERVER_QUERY_SMS_BY_USER" : "JSON_SERVER_QUERY_SMS_BY_DEV", true);
	}

	private void reqServer(int s32Cmd, String strDef, boolean bPage) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", s32Cmd);
			jsonReq.put("Id", "");
			jsonReq.put("User", 0);
			jsonReq.put("Def", strDef);
			jsonReq.put("Account", MaApplication.getAccount());
			jsonReq.put("UserId", "");
			// UserType is added only for user lists; device requests leave it out.
			if (m_s32Type == 0) {
				jsonReq.put("UserType", m_s32UserType);
			}
			if (bPage) {
				// Pages hold 10 entries and the offset is the number already held: with Count 25
				// the requests use offsets 0, 10 and 20, and paging stops once the third page
				// brings the list to 25.
				jsonReq.put("Count", 10);
				jsonReq.put("Offset", m_list.size());
			}
			NetManage.getSingleton().reqServerJson(jsonReq.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class AdapterSelect extends BaseAdapter {
		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh without reusing convertView; the icon follows the mode,
			// and the label reads name followed by the id in parentheses.
			View view = View.inflate(m_context, R.layout.item_phone_sms_cencus, null);
			PayInfo info = m_list.get(position);
			((ImageView) view.findViewById(R.id.iv_image)).setImageResource(m_s32Type == 0 ? R.drawable.ai_user_big : R.drawable.pay_center_ic_opt_device);
			((TextView) view.findViewById(R.id.tv_id)).setText(info.getUserName() + " (" + info.getUserAccount() + ")");
			((TextView) view.findViewById(R.id.tv_sms)).setText(String.valueOf(info.getSmsNum()));
			((TextView) view.findViewById(R.id.tv_phone)).setText(String.valueOf(info.getPhoneNum()));
			return view;
		}
	}
}
