/*
 * Shows how many phone calls and SMS messages remain for an account or a device, and lets the user
 * pick which one to query. The flow runs in two steps over NetManage: a count request goes out
 * first, and when m_handler receives a positive Count it sends a second query that asks for that
 * many records, whose TelCount and SmsCount fill the two number labels. m_recordId decides
 * throughout whether the user or the device form of each request is sent, and m_strUserType
 * supplies the user type for the user forms. A target id can come from the selection screen
 * (request code 1), from an IT_PAY broadcast or from the logged-in account, and each path writes
 * the id into m_tvUserId, which the second query reads back.
 */
package com.mimetor.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.BroadcastReceiverUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

// 手机短信中心
public class MaSmsPhoneCenterActivity extends MaBaseActivity {
	/**
	 * Application context, used for starting screens and for registering and unregistering the
	 * broadcast receiver, so both calls use the same context.
	 */
	private Context m_context;
	private LinearLayout m_lyCheck, m_lyCensusType;
	private String[] m_payType;
	private TextView m_tvCheckName, m_tvTypeName, m_tvSmsNum, m_tvPhoneNum, m_tvType, m_tvUserId, m_tvUserType, m_tvAccount;
	/**
	 * Maps each user type code (1, 3, 4, 5, 9) to its display name; it feeds the user type picker
	 * and is passed whole to the selection screen.
	 */
	private Map<Integer, String> m_UserTypeMap;
	/**
	 * m_strUserType holds an int type code despite its name. m_recordId is the index into
	 * m_payType: 0 queries a user or operator, 1 a device. m_count keeps the last Count reply and
	 * is echoed back in the follow-up query; m_offest is never assigned here, so Offset is always
	 * sent as 0.
	 */
	private int m_strUserType, m_recordId, m_count, m_offest;
	private ImageView m_ivUserLog;
	private Button m_census;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_phone_center);
		setBackButton();
		setTitle(R.string.all_pay_phone_sms_center);
		m_context = MaApplication.getContext();
		// Order matters: position 0 is user or operator mode and position 1 is device mode,
		// matching every check on m_recordId.
		m_payType = new String[] { getString(R.string.all_pay_user_operator), getString(R.string.all_pay_device) };
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));
		// The user type row is only offered when the stored type is 1 or 3.
		if (SharedPreferencesUtil.getUserType() == 1 || SharedPreferencesUtil.getUserType() == 3)
			findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.ly_user_type).setVisibility(View.GONE);
		// Must be set before the request at the end of onCreate, since that request sends
		// m_strUserType as UserType.
		m_strUserType = SharedPreferencesUtil.getUserType();
		NetManage.getSingleton().registerHandler(m_handler);

		findViewById(R.id.bt_pay_center).setOnClickListener(m_onclickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_dist_center, m_onclickLister);

		m_census = (Button) findViewById(R.id.btn_right);
		m_census.setOnClickListener(m_onclickLister);
		m_census.setText(R.string.table_census);
		m_census.setVisibility(View.VISIBLE);
		m_lyCensusType = (LinearLayout) findViewById(R.id.ly_census_select);

		m_ivUserLog = (ImageView) findViewById(R.id.iv_user_dev);
		m_ivUserLog.setOnClickListener(m_onclickLister);

		m_tvSmsNum = (TextView) findViewById(R.id.tv_sms_num);
		m_tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		LinearLayout lvCheckAccount = (LinearLayout) findViewById(R.id.lv_check_account);
		lvCheckAccount.setOnClickListener(m_onclickLister);
		m_tvAccount = (TextView) findViewById(R.id.tv_check_account);
		m_tvAccount.setText(MaApplication.getAccount());

		m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
		m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);

		// Builds the title with the current type's name, e.g. type 4 gives " <query_item_7>
		// (<alarm name>)"; a type outside 1, 3, 4, 5 and 9 leaves the layout text.
		if (m_strUserType == 1) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
		} else if (m_strUserType == 3) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
		} else if (m_strUserType == 4)
			m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
		if (m_strUserType == 5)
			m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
		if (m_strUserType == 9)
			m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
		m_tvType = (TextView) findViewById(R.id.tv_check_type);
		m_tvType.setOnClickListener(m_onclickLister);
		// m_recordId is still 0 here, so the screen starts in user or operator mode.
		m_tvType.setText(m_payType[m_recordId]);
		m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
		m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
		m_tvUserId.setText(MaApplication.getAccount());

		m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
		m_tvUserType.setOnClickListener(m_onclickLister);
		// Puts the name whose key equals the stored user type into the label; if no key matches,
		// the label keeps its layout text.
		for (int i = 0; i < m_UserTypeMap.size(); i++) {
			Iterator<Entry<Integer, String>> iterator = m_UserTypeMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Integer, String> entry = iterator.next();
				if (entry.getKey() == SharedPreferencesUtil.getUserType())
					m_tvUserType.setText(entry.getValue());
			}
		}

		// First count query for the logged-in account as soon as the screen opens.
		reqUserSmsPhoneNum(MaApplication.getAccount());
		findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
		findViewById(R.id.tv_historical_sms_phone).setOnClickListener(m_onclickLister);
		findViewById(R.id.tv_remaining_phone_sms).setOnClickListener(m_onclickLister);
		findViewById(R.id.tv_ded_type_phone_sms).setOnClickListener(m_onclickLister);
		registerBroadcastReceiver();
	}

	/**
	 * Listens for "IT_PAY", through which another screen can hand over a new target id.
	 */
	private void registerBroadcastReceiver() {
		String[] actions = new String[] { "IT_PAY" };
		BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("m_broadcastReceiver " + action);
			// The id is shown even when offline, but a count is only requested when IT_IS_ONLINE
			// is true; the follow-up query later reads this same label.
			if ("IT_PAY".equals(action)) {
				boolean isOnline = intent.getBooleanExtra("IT_IS_ONLINE", false);
				Bundle bundle = intent.getExtras();
				String strUserId = bundle.getString("IT_USER_INFO");
				m_tvUserId.setText(strUserId);
				if (isOnline)
					reqUserSmsPhoneNum(strUserId);
			}
		}
	};

	private View.OnClickListener m_onclickLister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			int id = v.getId();
			switch (id) {
			case R.id.bt_pay_center:// 缴费中心
				// The pay screen receives whatever id the account label shows, which may be a user
				// or a device picked on this screen, with the kind that m_recordId gives.
				intent.putExtra("IT_DEV_ID", m_tvAccount.getText().toString());
				intent.putExtra("IT_PAY_MODE", m_recordId);
				intent.setClass(m_context, MaPayInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.lv_check_account:
			case R.id.iv_user_dev:
				// Both the account row and the icon open the same check panel.
				m_lyCheck.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_cancel:
				m_lyCheck.setVisibility(View.GONE);
				break;
			case R.id.btn_check:
				// The query goes to the account or device id currently in the label.
				reqSmsPhoneNum(m_tvUserId.getText().toString());
				m_lyCheck.setVisibility(View.GONE);
				// Swaps the icon to match the mode the query was just sent in.
				if (m_recordId == 0)
					m_ivUserLog.setImageResource(R.drawable.ai_user_big);
				if (m_recordId == 1)
					m_ivUserLog.setImageResource(R.drawable.pay_center_ic_opt_device);
				break;
			case R.id.tv_check_type:
				showRecordType();
				break;
			case R.id.tv_check_user_type:
				showUserType();
				break;
			case R.id.iv_select_id:
				intent.putExtra("IT_TYPE", m_recordId);
				intent.putExtra("IT_USER_TYPE", m_strUserType);
				intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
				// The HashMap is Serializable, so it can travel as one extra.
				intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
				intent.setClass(m_context, MaSelectUserDeviceActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_right:
				// The right title button toggles the statistics menu open and closed.
				if (m_lyCensusType.getVisibility() == View.VISIBLE)
					m_lyCensusType.setVisibility(View.GONE);
				else
					m_lyCensusType.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_dist_center:
				intent.putExtra("IT_TYPE", m_recordId);
				// REORDER_TO_FRONT brings an existing distribution screen forward instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(m_context, MaPhoneSmsDistActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_historical_sms_phone:
				intent.putExtra("IT_TYPE", m_recordId);
				intent.setClass(m_context, MaHistoryPhoneSmsActivity.class);
				startActivity(intent);
				m_lyCensusType.setVisibility(View.GONE);
				break;
			case R.id.tv_remaining_phone_sms:
				intent.putExtra("IT_TYPE", m_recordId);
				intent.setClass(m_context, MaPhoneSmsCencusActivity.class);
				intent.putExtra("IT_TITLE", getString(R.string.all_remaining_phone_sms));
				startActivity(intent);
				m_lyCensusType.setVisibility(View.GONE);
				break;
			case R.id.tv_ded_type_phone_sms:
				intent.putExtra("IT_TYPE", m_recordId);
				intent.putExtra("IT_TITLE", getString(R.string.all_deduct_sms_phone_type));
				intent.setClass(m_context, MaPhoneSmsdedtypeActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume as well as onCreate hands m_handler to NetManage again each time
		// the screen returns to the front.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onDestroy() {
		// Must match the registration in registerBroadcastReceiver, which also used m_context.
		m_context.unregisterReceiver(m_broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Shows the two pay types as a list dialog; the chosen position becomes m_recordId.
	 */
	public void showRecordType() {
		ArrayList<String> itemList = new ArrayList<String>();
		for (int i = 0; i < m_payType.length; i++)
			itemList.add(m_payType[i]);
		AdapterDialogList itemAdapter = new AdapterDialogList(m_context, itemList);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		ListView list = (ListView) view.findViewById(R.id.listview);
		list.setAdapter(itemAdapter);
		Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		// The dialog is created before the click listener is attached so the listener can dismiss
		// it.
		Dialog dialog = builder.create();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_recordId = position;
				m_tvType.setText(m_payType[position]);
				// Choosing user mode resets the target to the logged-in account and restores the
				// user-mode labels and the user type row rule from onCreate.
				if (m_recordId == 0) {
					m_tvUserId.setText(MaApplication.getAccount());
					m_tvAccount.setText(MaApplication.getAccount());
					if (m_strUserType == 1)
						m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
					else if (m_strUserType == 3)
						m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
					else if (m_strUserType == 4)
						m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
					if (m_strUserType == 5)
						m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
					if (m_strUserType == 9)
						m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
					m_tvCheckName.setText(R.string.all_check_account);
					if (SharedPreferencesUtil.getUserType() == 1 || SharedPreferencesUtil.getUserType() == 3)
						findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.ly_user_type).setVisibility(View.GONE);
				} else {
					// Choosing device mode hides the user type row and at once opens the selection
					// screen, since a device id must be picked before querying.
					m_tvTypeName.setText(R.string.query_item_8);
					findViewById(R.id.ly_user_type).setVisibility(View.GONE);
					m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
					Intent intent = new Intent();
					intent.putExtra("IT_TYPE", m_recordId);
					intent.putExtra("IT_USER_TYPE", m_strUserType);
					intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
					intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
					intent.setClass(m_context, MaSelectUserDeviceActivity.class);
					startActivityForResult(intent, 1);
				}
				dialog.dismiss();
			}
		});
		itemAdapter.notifyDataSetChanged();
		dialog.show();
	}

	/**
	 * Lets the user pick a user type, then opens the selection screen filtered by that type.
	 */
	public void showUserType() {
		Builder builder = new AlertDialog.Builder(this);
		List<Object> strKey = new ArrayList<Object>();
		List<Object> strValue = new ArrayList<Object>();
		String[] struserType = new String[m_UserTypeMap.size()];
		// Keys and names are copied in the same iteration order into parallel lists, so the item
		// index picked in the dialog finds the matching key.
		Iterator iter = m_UserTypeMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			strKey.add(key);
			Object mapValue = entry.getValue();
			strValue.add(mapValue);
		}
		for (int i = 0; i < strValue.size(); i++)
			struserType[i] = (String) strValue.get(i);
		builder.setItems(struserType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_tvUserType.setText(struserType[which]);
				// The picked type replaces m_strUserType before the selection screen starts, so
				// the screen and later user queries use it.
				m_strUserType = (Integer) strKey.get(which);
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("IT_TYPE", m_recordId);
				intent.putExtra("IT_USER_TYPE", m_strUserType);
				intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
				intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
				intent.setClass(m_context, MaSelectUserDeviceActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strUserId = bundle.getString("IT_USER_INFO");
			// Defaults to 0 when the reply carries no user type.
			int strUserType = data.getIntExtra("IT_USER_TYPE", 0);
			Boolean isOnline = data.getBooleanExtra("IT_IS_ONLINE", false);
			// m_strUserType is updated first, so the query carries the returned user type.
			m_strUserType = strUserType;
			if (isOnline)
				reqSmsPhoneNum(strUserId);
			// The label is written after the count request is sent, but the reply is handled by
			// m_handler on this same thread after this method returns, so the follow-up query
			// still reads the new id.
			m_tvUserId.setText(strUserId);
			m_tvAccount.setText(m_tvUserId.getText().toString());
			// In user mode the label and title show the returned type's name, e.g. type 3 shows
			// the management name; a type not listed leaves both labels as they were.
			if (m_recordId == 0) {
				if (strUserType == 1) {
					m_tvUserType.setText(getString(R.string.all_user_type_super));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
				} else if (strUserType == 3) {
					m_tvUserType.setText(getString(R.string.user_oper_management));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
				} else if (strUserType == 4) {
					m_tvUserType.setText(getString(R.string.all_user_type_alarm));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
				}
				if (strUserType == 5) {
					m_tvUserType.setText(getString(R.string.all_user_type_terminal));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
				}
				if (strUserType == 9) {
					m_tvUserType.setText(getString(R.string.all_user_type));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
				}
			} else {
				m_tvTypeName.setText(" " + getString(R.string.query_item_8));
			}
		}
	}

	/**
	 * Handles JSON replies from NetManage on the thread that created the screen; it returns false
	 * in every case, so the Handler's own handleMessage also runs.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_JSON:
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject jsonObj = new JSONObject(strJson);
					// A reply lacking Cmd or Ack throws and is only logged by the catch below.
					int nCmd = jsonObj.getInt("Cmd");
					int nAck = jsonObj.getInt("Ack");
					switch (nCmd) {
					case MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV:
					case MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER:
						// Ack 0 means success; any other value shows the same error tip for counts
						// and queries.
						if (nAck == 0) {
							m_count = jsonObj.getInt("Count");
							// The first else belongs to the inner m_recordId check and the second
							// to the Count check, so a Count of 0 or below shows "0" for both
							// numbers without a second request.
							if (m_count > 0)
								if (m_recordId == 0)
									reqUserSmsPhoneInfo();
								else
									reqDevSmsPhoneInfo();
							else {
								m_tvPhoneNum.setText("0");
								m_tvSmsNum.setText("0");
							}
						} else {
							ToastUtil.showTips(R.string.all_check_user_type_err);
						}
						break;
					case MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV:
					case MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER:
						if (nAck == 0) {
							JSONArray jArray = jsonObj.getJSONArray("L");
							// Each element overwrites both labels, so with several entries the
							// last one is shown; an empty array leaves the labels unchanged.
							for (int j = 0; j < jArray.length(); j++) {
								JSONObject jsonObject = jArray.getJSONObject(j);
								m_tvPhoneNum.setText(String.valueOf(jsonObject.getInt("TelCount")));
								m_tvSmsNum.setText(String.valueOf(jsonObject.getInt("SmsCount")));
							}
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
				break;
			default:
				return false;
			}
			return false;
		}
	});

	/**
	 * The count query's kind follows m_recordId: 0 counts by user, any other value by device.
	 */
	private void reqSmsPhoneNum(String strUserId) {
		if (m_recordId == 0)
			reqUserSmsPhoneNum(strUserId);
		else
			reqDevSmsPhoneNum(strUserId);
	}

	/**
	 * Sends the user form of the count request: the target id goes in UserId, the logged-in
	 * account in Account, and the current user type in UserType.
	 */
	public void reqUserSmsPhoneNum(String strUserId) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER);
			jsonReq.put("Id", "");
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER");
			jsonReq.put("Account", MaApplication.getAccount());
			jsonReq.put("UserId", strUserId);
			jsonReq.put("UserType", m_strUserType);
			String unAlarmWaconfigSender = jsonReq.toString();
			// The JSON text is encoded with the platform default charset before NetManage sends it
			// as a CMS JSON command.
			byte[] buff = unAlarmWaconfigSender.getBytes();
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the user count request but with the device command and without UserType.
	 */
	public void reqDevSmsPhoneNum(String strUserId) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV);
			jsonReq.put("Id", "");
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_SERVER_COUNT_SMS_BY_DEV");
			jsonReq.put("Account", MaApplication.getAccount());
			jsonReq.put("UserId", strUserId);
			String unAlarmWaconfigSender = jsonReq.toString();
			byte[] buff = unAlarmWaconfigSender.getBytes();
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Second step for user mode: asks for m_count records from Offset m_offest for the id shown in
	 * m_tvUserId, so that label must already hold the target.
	 */
	public void reqUserSmsPhoneInfo() {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER);
			jsonReq.put("Id", "");
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_SERVER_QUERY_SMS_BY_USER");
			jsonReq.put("Account", MaApplication.getAccount());
			jsonReq.put("UserId", m_tvUserId.getText().toString());
			jsonReq.put("UserType", m_strUserType);
			jsonReq.put("Count", m_count);
			jsonReq.put("Offset", m_offest);
			String unAlarmWaconfigSender = jsonReq.toString();
			byte[] buff = unAlarmWaconfigSender.getBytes();
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Device form of the second step, built from the same label, m_count and m_offest but without
	 * UserType.
	 */
	public void reqDevSmsPhoneInfo() {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV);
			jsonReq.put("Id", "");
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_SERVER_QUERY_SMS_BY_DEV");
			jsonReq.put("Account", MaApplication.getAccount());
			jsonReq.put("UserId", m_tvUserId.getText().toString());
			jsonReq.put("Count", m_count);
			jsonReq.put("Offset", m_offest);
			String unAlarmWaconfigSender = jsonReq.toString();
			byte[] buff = unAlarmWaconfigSender.getBytes();
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
