/*
 * Shows a paged list of server accounts, filtered by user type and by an optional user-ID or name
 * search, and lets the user add, edit or delete accounts. Every filter change goes through
 * reqgetUserCount. The count reply in m_handler empties both lists and starts reqgetUserList,
 * whose replies append up to ten entries each and ask for the next page until the count is
 * reached. m_listNameId feeds the adapter and m_list keeps the raw entries for the edit screen;
 * both are filled in the same order, so one position addresses both. Requests go out through the
 * NetManage singleton, and replies reach this screen through m_handler, which is registered again
 * on resume and after a detail screen returns.
 */
package com.brasazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterNewUser;
import com.core.struct.StructServerQueryAccountRes;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNameId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StNewUserActivity extends MaBaseActivity {
	/**
	 * Rows shown by the adapter, one per fetched account; its size also becomes the offset of the
	 * next page.
	 */
	private ArrayList<StructNameId> m_listNameId;
	/**
	 * True while a page request is outstanding; reqgetUserList sets it and sends nothing more
	 * until a query reply or a new count clears it.
	 */
	private boolean m_bIsDevListUpdating;
	/**
	 * Number of upcoming query replies to discard because a newer count replaced the request they
	 * answer.
	 */
	private int m_stalePages;
	private AdapterNewUser m_adapter;
	private TextView m_tvNum, m_tvTime, m_tvType,m_Type;
	/**
	 * m_userType is a key of m_UserTypeMap; m_Offset is the first row of the next page; m_count is
	 * the total from the last count reply; m_searchType is 0 for a user-ID search and 1 for a name
	 * search, taken from the search dialog position.
	 */
	private int m_userType, m_Offset, m_count, m_searchType;
	/**
	 * When false, both search filters are sent empty and the search box text is ignored.
	 */
	private boolean m_isSearch = false;
	/**
	 * Maps the UserType codes sent to the server to their display labels; showUserType offers
	 * exactly these entries.
	 */
	private Map<Integer, String> m_UserTypeMap;
	/**
	 * Raw account entries from query replies, kept parallel to m_listNameId and handed to the edit
	 * screen.
	 */
	private List m_list;
	private EditText m_edtSearch;
	private Button m_btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_user_mana_new);
		setBackButton();
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));
		m_userType = 5;
		m_listNameId = new ArrayList<StructNameId>();
		m_list = new ArrayList();
		// Registered before the first count request below, so its reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		m_tvNum = (TextView) findViewById(R.id.tv_num);
		m_tvTime = (TextView) findViewById(R.id.tv_time);
		// getMonth is treated as 1-based here: month 1 picks index 0 of the GetDate array.
		String month = getResources().getStringArray(R.array.GetDate)[DateUtil
				.getMonth() - 1];
		// Pads single-digit days, so the 7th shows as 07.
		String day = DateUtil.getCurrentMonthDay() < 10 ? "0"
				+ String.valueOf(DateUtil.getCurrentMonthDay()) : String
				.valueOf(DateUtil.getCurrentMonthDay());
		String year = String.valueOf(DateUtil.getYear());
		m_tvTime.setText(month + " " + day + " " + year);
		ViewUtil.setViewListener(this, R.id.tv_add_user, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String strAdd = getResources().getString(R.string.all_add);
				// The title is the add label followed by the selected type's label, and the same
				// type code is passed to the detail screen.
				String strTitle = strAdd + m_UserTypeMap.get(m_userType);
				Intent intent = new Intent();
				intent.setClass(StNewUserActivity.this,
						MaNewOperUserDetailInfoActivity.class);
				intent.putExtra("IT_TITLE", strTitle);
				intent.putExtra("IT_USER_TYPE", m_userType);
				intent.putExtra("EDIT", false);
				// onActivityResult does not check request code 100; any RESULT_OK reloads the
				// list.
				startActivityForResult(intent, 100);
			}
		});
		m_tvType = (TextView) findViewById(R.id.tv_user_type);
		m_Type = (TextView) findViewById(R.id.tv_type);
		m_tvType.setText(m_UserTypeMap.get(m_userType));
		m_Type.setText(m_tvType.getText());
		m_tvType.setOnClickListener(m_onclickLister);
		m_edtSearch = (EditText) findViewById(R.id.et_search);
		m_edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit shows the cancel button. The button is assigned later in onCreate, and
				// this callback runs only once the text changes.
				m_btnCancel.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each text change turns search on and restarts loading with the new filter.
				m_isSearch = true;
				reqgetUserCount();
			}
		});
		reqgetUserCount();
		ListView lvUsers = (ListView) findViewById(R.id.lv_user);
		m_adapter = new AdapterNewUser(this, m_listNameId, 0);
		lvUsers.setAdapter(m_adapter);
		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String strTitle = getResources().getString(
						R.string.new_user_edit);
				Intent intent = new Intent();
				intent.setClass(StNewUserActivity.this,
						MaNewOperUserDetailInfoActivity.class);
				intent.putExtra("IT_TITLE", strTitle);
				intent.putExtra("EDIT", true);
				// The position indexes m_list and m_listNameId alike, because each page is
				// appended to both in the same order.
				intent.putExtra("IT_HMDATA", (Serializable) m_list.get(position));
				intent.putExtra("UID", m_listNameId.get(position).getId());
				startActivityForResult(intent, 100);
			}
		});
		lvUsers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu has one entry, so any tap in showDialogSelect means delete.
				ArrayList list = new ArrayList();
				list.add(getResources().getString(R.string.all_del));
				showDialogSelect(list, position);
				return true;
			}
		});
		findViewById(R.id.iv_search_type).setOnClickListener(m_onclickLister);
		m_btnCancel = (Button) findViewById(R.id.btn_cancel);
		m_btnCancel.setOnClickListener(m_onclickLister);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	View.OnClickListener m_onclickLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_search_type) {
				ShowSearchDailog();
			}else if (id == R.id.tv_user_type) {
				showUserType();
			}else if (id == R.id.btn_cancel) {
				// Clearing the text fires the watcher, which shows the cancel button and sends a
				// count request while m_isSearch is still true. The next lines then reset the flag
				// and hide the button, so they must come after this call.
				m_edtSearch.setText("");
				m_isSearch = false;
				m_btnCancel.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edtSearch.getWindowToken(), 0);
			}
		}
	};

	/**
	 * The position is captured when the menu opens and later used by reqDelUser to pick the
	 * account from m_listNameId.
	 */
	private void showDialogSelect(ArrayList list, final int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,
				null);
		AdapterDialogList adapter = new AdapterDialogList(this, list);
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// The only entry is "delete"
				reqDelUser(position);
				dialog.dismiss();
			}
		});
		dialog.show();
		new DailogUtil().setDailog(dialog, view);
	}

	private void ShowSearchDailog() {
		// Entry order defines m_searchType: 0 is user ID, 1 is name.
		ArrayList list = new ArrayList();
		list.add(getResources().getString(R.string.new_search_user_id));
		list.add(getResources().getString(R.string.new_search_user_name));
		AdapterDialogList adapter = new AdapterDialogList(this, list,1);
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_circle_list, null);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					m_edtSearch.setHint(R.string.new_search_user_id);
				} else {
					m_edtSearch.setHint(R.string.new_search_user_name);
				}
				// Only the hint and search type change here; nothing is sent until the text
				// changes.
				m_searchType = position;
				dialog.dismiss();
			}
		});
		new DailogUtil().setDailog(dialog, view);
	}

	/**
	 * Dispatches server JSON replies by their Cmd field, where Ack 0 means success. Malformed
	 * JSON, or a reply without Cmd or Ack, throws into the catch below and is only logged. The
	 * callback returns false for every message.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_JSON:
			case MsgDefined.CMD_CMS_JSON:
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject jObject = new JSONObject(strJson);
					int s32Cmd = jObject.getInt("Cmd");
					int s32Ack = jObject.getInt("Ack");
					switch (s32Cmd) {
					// JSON_SERVER_DEL_ACCOUNT
					case MsgDefined.JSON_SERVER_DEL_ACCOUNT:
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							// A successful delete reloads from the count, so the total and the
							// paging start over.
							reqgetUserCount();
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					// JSON_SERVER_COUNT_ACCOUNT
					case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
						if (s32Ack == 0) {
							// A new count always restarts paging. Both lists are emptied and the
							// offset is reset to zero before the first page is requested. A page
							// reply still pending for the old request is counted and dropped.
							if (m_bIsDevListUpdating) {
								m_stalePages++;
								m_bIsDevListUpdating = false;
							}
							m_listNameId.clear();
							m_list.clear();
							m_Offset = 0;
							// Example: a count of 25 leads to pages at offsets 0, 10 and 20.
							m_count = jObject.getInt("Count");
							m_tvNum.setText(String.valueOf(m_count));
							// With zero accounts no page is requested, and the cleared list is
							// shown empty.
							if (m_count > 0) {
							reqgetUserList();
							}
							m_adapter.notifyDataSetChanged();
						} else {
							m_adapter.notifyDataSetChanged();
							ToastUtil.showTips(R.string.cmd_result_14);
						}
						break;
					// JSON_SERVER_QUERY_ACCOUNT
					case MsgDefined.JSON_SERVER_QUERY_ACCOUNT:
						// A reply to a replaced request is dropped without touching the flag,
						// because the newer page request still owns it.
						if (m_stalePages > 0) {
							m_stalePages--;
							break;
						}
						// Cleared even when Ack is not 0, so a later request can still go out.
						m_bIsDevListUpdating = false;
						if (s32Ack == 0) {
							StructServerQueryAccountRes data = JsonUtil
									.stringToClass(strJson,StructServerQueryAccountRes.class);
							LogUtil.d("JSON_SERVER_QUERY_ACCOUNT s32Ack = "
									+ s32Ack);
							if (s32Ack == 0) {
								// m_list takes the whole page before the loop builds the matching
								// rows, which keeps the two lists aligned.
								m_list.addAll(data.getL());
								if (data.getL().size() > 0) {
									for (int i = 0; i < data.getL().size(); i++) {
										StructServerQueryAccountRes.StructServerQueryAccountSub sub = data
												.getL().get(i);
										StructNameId nameId = new StructNameId();
										nameId.setName(sub.getName());
										nameId.setId(sub.getUserId());
										nameId.setTime(DateUtil.utc2Local(sub
												.getEndDate()));
										m_listNameId.add(nameId);
									}
								}
							}
							// Keep paging until every account has been fetched or a page comes back empty
							if (data.getL().size() > 0 && m_listNameId.size() < m_count) {
								m_Offset = m_listNameId.size();
								reqgetUserList();
							}
							m_adapter.notifyDataSetChanged();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A RESULT_OK from the add or edit screen reloads the list from the count onwards. That
			// screen took over the NetManage handler, so the replies are claimed back first.
			NetManage.getSingleton().registerHandler(m_handler);
			reqgetUserCount();
		}
	}

	/**
	 * Keys and labels are collected in the same pass over the map, so index i of usertypeArray
	 * matches index i of strKey, in the map's iteration order.
	 */
	public void showUserType() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		final ArrayList list = new ArrayList();
		final ArrayList strKey = new ArrayList();
		final String[] usertypeArray = new String[m_UserTypeMap.size()];
		for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
			strKey.add(entry.getKey());
			list.add(entry.getValue());
		}
		for (int i = 0; i < list.size(); i++) {
			usertypeArray[i] = (String) list.get(i);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,
				null);
		AdapterDialogList adapter = new AdapterDialogList(this, usertypeArray);
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_tvType.setText(usertypeArray[position]);
				m_Type.setText(m_tvType.getText());
				// Choosing a type restarts loading from the count.
				m_userType = (Integer) strKey.get(position);
				reqgetUserCount();
				dialog.dismiss();
			}
		});
		dialog.show();
		new DailogUtil().setDailog(dialog, view);
	}

	/**
	 * Asks the server how many accounts match the current type and search; the reply starts paging
	 * in m_handler. The date-range filters are always sent empty.
	 */
	public void reqgetUserCount() {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
			jObject.put("Id", MaApplication.getAccount());
			jObject.put("User", 0);
			jObject.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
			jObject.put("Account", MaApplication.getAccount());
			jObject.put("CreateTimeE", "");
			jObject.put("CreateTimeS", "");
			jObject.put("EndDateE", "");
			jObject.put("EndDateS", "");
			// Only one of UserId and Name carries the search box contents, chosen by m_searchType;
			// the other is sent empty.
			if (m_searchType == 0) {
				if (m_isSearch) {
					jObject.put("UserId", m_edtSearch.getText());
				}else {
					jObject.put("UserId", "");
				}
				jObject.put("Name", "");
			}else {
				if (m_isSearch) {
					jObject.put("Name",m_edtSearch.getText());
				}else {
					jObject.put("Name", "");
				}
				jObject.put("UserId", "");
			}
			jObject.put("UserType", m_userType);
			// The JSON text is encoded with the platform default charset.
			byte[] sendMsg = jObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(sendMsg, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of up to ten accounts starting at m_Offset, using the same filters as the
	 * count request.
	 */
	public void reqgetUserList() {
		// Only one page request is outstanding at a time. The flag is cleared when a query reply
		// is handled.
		if (m_bIsDevListUpdating) {
			return;
		}
		m_bIsDevListUpdating = true;
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
			jObject.put("Id", MaApplication.getAccount());
			jObject.put("User", 0);
			jObject.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
			jObject.put("Account", MaApplication.getAccount());
			jObject.put("CreateTimeE", "");
			jObject.put("CreateTimeS", "");
			jObject.put("EndDateE", "");
			jObject.put("EndDateS", "");
			if (m_searchType == 0) {
				if (m_isSearch) {
					jObject.put("UserId", m_edtSearch.getText());
				}else {
					jObject.put("UserId", "");
				}
				jObject.put("Name", "");
			}else {
				if (m_isSearch) {
					jObject.put("Name",m_edtSearch.getText());
				}else {
					jObject.put("Name", "");
				}
				jObject.put("UserId", "");
			}
			jObject.put("UserType", m_userType);
			jObject.put("Offset", m_Offset);
			jObject.put("Count", 10);
			byte[] sendMsg = jObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(sendMsg, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the account at the given row; a successful reply reloads the whole list. Unlike the
	 * other requests, Id is sent as 0.
	 */
	public void reqDelUser(int position) {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_ACCOUNT);
			jObject.put("Id", 0);
			jObject.put("User", 0);
			jObject.put("Def", "JSON_SERVER_DEL_ACCOUNT");
			jObject.put("Account", MaApplication.getAccount());
			jObject.put("UserId", m_listNameId.get(position).getId());
			byte[] sendMsg = jObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(sendMsg, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
