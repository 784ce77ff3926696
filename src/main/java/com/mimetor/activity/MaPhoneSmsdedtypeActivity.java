/*
 * Shows per-user or per-device call and SMS deduction counts fetched from a server as JSON, and
 * lets the operator change which account pays for a row. onCreate builds the screen, registers
 * m_handler with NetManage and sends a count request. The count reply clears m_list and starts
 * paged detail requests of 10 rows at m_offset. Each page reply appends rows, advances m_offset
 * and asks for the next page until the total is reached, and the adapter draws m_list. m_recordId
 * (0 user, 1 device), m_strUserType and m_ParaBack decide what every request sends, and m_position
 * with m_isOther must be set before reqSetDedTYpe runs.
 */
package com.mimetor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.seldeto.manage.NetManage;
import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPhoneSmsdedtypeActivity extends MaBaseActivity {
	private TextView m_tvType,m_tvUserType,m_tvTypeName,m_tvUserId,m_tvCheckName;
	private Context m_context;
	private Handler m_handler;
	private String[] m_payType;
	private Map<Integer, String> m_UserTypeMap;
	private AdaptdedType m_adapt;
	private ArrayList<PayInfo> m_list;
	private LinearLayout m_lyCheck;
	private Button m_check;
	/**
	 * m_recordId is 0 for user mode and 1 for device mode and indexes m_payType, so it must stay 0
	 * or 1; m_count is the total the server reported; m_offset is the number of rows already
	 * loaded and doubles as the next page offset; m_strUserType is a key of m_UserTypeMap.
	 */
	private int m_recordId,m_DevCount,m_UserCount,m_count,m_offset,m_strUserType;
	/**
	 * Set by the choice in showDailogSelect just before reqSetDedTYpe, sent as Enable, and read
	 * again when the setting reply arrives to pick the new OtherId text.
	 */
	private boolean m_isOther;
	/**
	 * Row index saved when a row's setting icon is tapped; reqSetDedTYpe and the setting reply
	 * both read the row at this index.
	 */
	private int m_position;
	/**
	 * Id chosen in MaSelectUserDeviceActivity; null means no choice, and the detail requests then
	 * send an empty UserId.
	 */
	private String m_ParaBack;
	/**
	 * Builds the screen for the mode passed in IT_TYPE, wires every clickable view to
	 * m_onclickLister, and ends by sending the first count request with an empty id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_phone_cencus);
		m_context = MaApplication.getContext();
		setTitle(getIntent().getStringExtra("IT_TITLE"));
		setBackButton();
		// Every JSON reply goes through this callback: the Cmd field picks the branch and Ack 0
		// means success; a parse failure or missing field throws and is only logged, so that reply
		// changes nothing.
		m_handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MsgDefined.CMD_JSON: {
					String jsonString = "";
					JSONObject pJsonData;
					int cmd, ack;
					jsonString = (String) msg.obj;
					LogUtil.d("strJson = " + jsonString);
					try {
						pJsonData = new JSONObject(jsonString);
						cmd = pJsonData.getInt("Cmd");
						ack = pJsonData.getInt("Ack");
					switch (cmd) {							
						case MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_DEV:
						case MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_USER:
							// A successful count reply restarts the listing: old rows are dropped
							// and m_offset goes back to 0 so the first page asks from the start;
							// with a count of 0 only the now empty list is redrawn.
							if(ack == 0){
								m_list.clear();
								m_offset=0;
								m_count = pJsonData.getInt("Count");
								if(m_count >0){
									if(m_recordId == 0){
										reqUserDeductInfo();
									}else{
										reqDevDeductInfo();
									}
								}else{
									m_adapt.notifyDataSetChanged();
								}
							}else{
								// Only the count commands show an error tip; failed page or
								// setting replies are ignored silently.
								ToastUtil.showTips(R.string.all_check_user_type_err);
							}
							break;
						case MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_DEV:
						case MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_USER:
							if(ack == 0){																	
								JSONArray array = pJsonData.getJSONArray("L"); 
								for(int i=0;i<array.length();i++){
									JSONObject object = array.getJSONObject(i);
									PayInfo payInfo = new PayInfo();							
									payInfo.setUserName(object.getString("Name"));
									payInfo.setUserAccount(object.getString("UserId"));
									payInfo.setPhoneNum(object.getInt("TelCount"));
									payInfo.setSmsNum(object.getInt("SmsCount"));
									payInfo.setOtherId(object.getString("OtherId"));
									m_list.add(payInfo);
								}
								// Paging example with Count 23: pages at offsets 0, 10 and 20
								// return 10, 10 and 3 rows, m_offset becomes 23, 23 > 23 is false,
								// so no fourth request is sent. An empty page also stops the loop
								// even if the total was not reached.
								m_offset = m_list.size();
								if(m_count>m_offset && array.length()>0){
									if(m_recordId == 0){
										reqUserDeductInfo();
									}else{
										reqDevDeductInfo();
									}
								}
								m_adapt.notifyDataSetChanged();					
							}
							break;
						// On success the local row is updated without reloading: paying by another
						// account stores the logged-in account as OtherId, otherwise the "oneself"
						// text is stored.
						case MsgDefined.JSON_SERVER_DEDUCT_SETTING:
							if(ack == 0){
								if(m_isOther){
									m_list.get(m_position).setOtherId(MaApplication.getAccount());
								}else{
									m_list.get(m_position).setOtherId(getString(R.string.all_deduct_user_oneself));
								}
								m_adapt.notifyDataSetChanged();
							}
							break;
							default:
								break;
						}
					} catch (Exception e) {
						LogUtil.e("Exception:" + e);
					}
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
		NetManage.getSingleton().registerHandler(m_handler);
		// Index 0 is the user label and index 1 the device label, matching the values of
		// m_recordId.
		m_payType=new String[]{getString(R.string.all_dist_history_check_user),getString(R.string.all_dist_history_check_device)};
		// Keys are the numeric user types the server uses; 2 and 6 to 8 have no label, so those
		// types never change the labels below.
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));
		// Starts from the logged-in user's own type; the user-type dialog or the select screen can
		// replace it later.
		m_strUserType = SharedPreferencesUtil.getUserType();
		ButtonUtil.setButtonListener(this, R.id.btn_cancel,
				m_onclickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_check,
				m_onclickLister);
		findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
		m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
		m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
		m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);

		Intent it = getIntent();
		m_recordId = it.getIntExtra("IT_TYPE", 0);
		if(m_recordId == 0){
			initUserType();
		}else{
			// Device mode: the id field is cleared, the prompt asks for a device id, and the
			// user-type row is hidden because device requests do not filter by it in the count
			// step.
			m_tvUserId.setText("");
			m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
			findViewById(R.id.ly_user_type).setVisibility(View.GONE);
			m_tvTypeName.setText(" " + getString(R.string.query_item_8));
		}
		m_check = (Button) findViewById(R.id.btn_right);
		m_check.setOnClickListener(m_onclickLister);
		m_check.setText(R.string.dialog_inquire);
		m_check.setVisibility(View.VISIBLE);

		m_tvType = (TextView) findViewById(R.id.tv_check_type);
		m_tvType.setOnClickListener(m_onclickLister);
		// Throws if IT_TYPE was anything other than 0 or 1.
		m_tvType.setText(m_payType[m_recordId]);
		m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
		m_tvUserType.setOnClickListener(m_onclickLister);
		// Sets the user-type label to the map value whose key equals m_strUserType; Integer key
		// and int compare by value after unboxing, and with no match the label keeps its layout
		// text.
		for (int i = 0; i < m_UserTypeMap.size(); i++) {
			for (Entry<Integer, String> tEntry : m_UserTypeMap.entrySet()) {
				if (tEntry.getKey() == m_strUserType) {
					m_tvUserType.setText(tEntry.getValue());
				}
			}
		}

		m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
		m_list = new ArrayList<PayInfo>();
		m_adapt = new AdaptdedType();
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(m_adapt);
		// The first query uses an empty id, so the initial list is not limited to one account or
		// device.
		if(m_recordId == 0){
			reqUserDeductNum("");
		}else{
			reqDevDeductNum("");
		}
		
	}
	/**
	 * Writes the title line as the user-query label followed by the name of the current type in
	 * brackets, for types 1, 3, 4, 5 and 9; any other type leaves the title as it was.
	 */
	public void initUserType(){
		if (m_strUserType == 1) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " (" + getString(R.string.all_user_type_super) + ")");
		}
		if (m_strUserType == 3) {
			m_tvTypeName.setText(" " +  getString(R.string.query_item_7)
					+ " (" + getString(R.string.user_oper_management) + ")");
		}
		if (m_strUserType == 4) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " (" + getString(R.string.all_user_type_alarm) + ")");
		}
		if (m_strUserType == 5) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " (" + getString(R.string.all_user_type_terminal) + ")");
		}
		//tb角色 全部用户
		if (m_strUserType == 9) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " (" + getString(R.string.all_user_type) + ")");
		}
		
		
		
	}
	
	/**
	 * Registers m_handler again each time the screen resumes, as onCreate did.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}
	private OnClickListener m_onclickLister = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_cancel:
				m_lyCheck.setVisibility(View.GONE);
				break;
			// Closing the filter panel with btn_check runs a new count request for the current
			// mode using the typed or selected id; its reply then triggers the paged detail
			// requests.
			case R.id.btn_check:
				m_lyCheck.setVisibility(View.GONE);
				if (m_recordId == 0) {
					initUserType();
					reqUserDeductNum(m_tvUserId.getText().toString());
				}else{
					m_tvTypeName.setText(" " + getString(R.string.query_item_8));
					reqDevDeductNum(m_tvUserId.getText().toString());
				}				
				break;
			case R.id.tv_check_type:
				showRecordType();
				break;
			case R.id.tv_check_user_type:
				showUserType();
				break;
			// Passes mode, user type, its label and the whole type map so the select screen can
			// offer matching users or devices; its result returns in onActivityResult with request
			// code 1.
			case R.id.iv_select_id:
				intent.putExtra("IT_TYPE", m_recordId);
				intent.putExtra("IT_USER_TYPE", m_strUserType);
				intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());	    
				intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
				intent.setClass(m_context, MaSelectUserDeviceActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_right:
				m_lyCheck.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Any RESULT_OK result, whatever the request code, replaces m_ParaBack and m_strUserType; a
	 * type of 0 (missing extra) or one without a label leaves both labels unchanged but still
	 * shows the returned id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			m_ParaBack = data.getExtras().getString("IT_USER_INFO");
			m_strUserType = data.getIntExtra("IT_USER_TYPE", 0);
			m_tvUserId.setText(m_ParaBack);
			if (m_recordId == 0) {
				if (m_strUserType == 1) {
					m_tvUserType.setText(getString(R.string.all_user_type_super));
					m_tvTypeName.setText(" "+getString(R.string.query_item_7)
							+ " (" + getString(R.string.all_user_type_super)
							+ ")");
				}
				if (m_strUserType == 3) {
					m_tvUserType.setText(getString(R.string.user_oper_management));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " (" + getString(R.string.user_oper_management)
							+ ")");
				}
				if (m_strUserType == 4) {
					m_tvUserType.setText(getString(R.string.all_user_type_alarm));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " (" + getString(R.string.all_user_type_alarm)
							+ ")");
				}
				if (m_strUserType == 5) {
					m_tvUserType.setText(getString(R.string.all_user_type_terminal));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " (" + getString(R.string.all_user_type_terminal)
							+ ")");
				}
				if (m_strUserType == 9) {
					m_tvUserType.setText(getString(R.string.all_user_type));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " (" + getString(R.string.all_user_type)
							+ ")");
				}
			} else {
				m_tvTypeName.setText(" " + getString(R.string.query_item_8));
			}
		}
	}
	/**
	 * Changing the mode here only resets the filter fields and clears m_ParaBack; no request goes
	 * out until btn_check is pressed.
	 */
	public void showRecordType() {
		// 列表数据
		ArrayList<String> listItems = new ArrayList<String>();
		for (int i = 0; i < m_payType.length; i++) {
			listItems.add(m_payType[i]);
		}
		AdapterDialogList itemListAdapter = new AdapterDialogList(m_context,
				listItems);
		View view = LayoutInflater.from(MaPhoneSmsdedtypeActivity.this).inflate(
				R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(itemListAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MaPhoneSmsdedtypeActivity.this);
		builder.setView(view);
		final Dialog dialog = builder.create();
		// 列表选项点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog lists m_payType in order, so the tapped position is directly the new
				// mode value 0 or 1.
				m_recordId = position;
				m_ParaBack = null;
				m_tvType.setText(m_payType[position]);
				if(m_recordId == 0){
					m_tvUserId.setText("");
					m_tvCheckName.setText(R.string.all_check_account);
					findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
				}else{
					m_tvUserId.setText("");
					m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
					findViewById(R.id.ly_user_type).setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
		// 刷新列表
		itemListAdapter.notifyDataSetChanged();
		// 展示列表
		dialog.show();
	}
	/**
	 * 显示用户类型
	 */
	public void showUserType() {
		// 列表数据
		ArrayList<String> listItems = new ArrayList<String>();
		// Keys and labels are filled in the same pass over the map, so position i in the dialog
		// maps back to strKey.get(i) whatever order the HashMap yields.
		final List<Integer> strKey = new ArrayList<Integer>();
		final String[] struserType = new String[m_UserTypeMap.size()];
		for (Entry<Integer, String> tEntry : m_UserTypeMap
				.entrySet()) {
			strKey.add(tEntry.getKey());
			listItems.add(tEntry.getValue());
		}
		for (int i = 0; i < listItems.size(); i++) {
			struserType[i] = listItems.get(i);
		}
		AdapterDialogList itemListAdapter = new AdapterDialogList(m_context,
				listItems);
		View view = LayoutInflater.from(MaPhoneSmsdedtypeActivity.this).inflate(
				R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(itemListAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MaPhoneSmsdedtypeActivity.this);
		builder.setView(view);
		final Dialog dialog = builder.create();
		// 列表选项点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_tvUserType.setText(struserType[position]);
				m_strUserType = strKey.get(position);
				dialog.dismiss();
			}
		});
		// 刷新列表
		itemListAdapter.notifyDataSetChanged();
		// 展示列表
		dialog.show();
	}	
	/**
	 * Draws m_list; getCount follows the list size, so rows appear only after notifyDataSetChanged
	 * is called from the handler.
	 */
	class AdaptdedType extends BaseAdapter {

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

		/**
		 * Inflates a fresh row on every call and ignores convertView, so the ViewHolder lives only
		 * for this call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder = new ViewHolder();
			View row=View.inflate(m_context,
					R.layout.item_phone_sms_ded,	null);
			holder.tv_id =(TextView) row.findViewById(R.id.tv_id);
			holder.iv_logo = (ImageView) row.findViewById(R.id.iv_image);
			holder.tv_sms = (TextView) row.findViewById(R.id.tv_sms);
			holder.tv_phone = (TextView) row.findViewById(R.id.tv_phone);
			holder.tv_userName = (TextView) row.findViewById(R.id.tv_pay_user_name);
			holder.iv_isSetting=(ImageView) row.findViewById(R.id.setting_pay_user_other);
			// Device mode shows the payer setting only for user types 5 and 9, while user mode
			// shows it for every type except 9.
			if(m_recordId == 1){
				if(m_strUserType == 5 ||m_strUserType == 9){
					holder.iv_isSetting.setVisibility(View.VISIBLE);
				}else{
					holder.iv_isSetting.setVisibility(View.GONE);
				}
			}else{
				//如果是TB用户 不能设置，其他用户可以设置
				if(m_strUserType == 9){
					holder.iv_isSetting.setVisibility(View.GONE);
				}else{
					holder.iv_isSetting.setVisibility(View.VISIBLE);
				}
			}
			holder.iv_isSetting.setImageResource(R.drawable.tab_setting_dark);
			holder.iv_isSetting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row index is stored in m_position before the dialog opens,
					// because reqSetDedTYpe reads the row from there.
					m_position=position;
					showDailogSelect();
				}
			});
			if(m_recordId == 0){
			holder.iv_logo.setImageResource(R.drawable.ai_user_big);
			}else{
				holder.iv_logo.setImageResource(R.drawable.pay_center_ic_opt_device);
			}
			holder.tv_id.setText(m_list.get(position).getUserName()+" ("+m_list.get(position).getUserAccount()+")");
			holder.tv_sms.setText(String.valueOf(m_list.get(position).getSmsNum()));
			holder.tv_phone.setText(String.valueOf(m_list.get(position).getPhoneNum()));
			// An empty OtherId shows the payer as "oneself"; after a successful setting without
			// another payer, OtherId holds that same text, so the row reads the same either way.
			String otherID="";
			if (m_list.get(position).getOtherId().equals("")
					|| m_list.get(position).getOtherId().length() <= 0) {
				otherID="("+getString(R.string.all_deduct_user)+getString(R.string.all_deduct_user_oneself)+")";	       
			}else{
				otherID="("+getString(R.string.all_deduct_user)+m_list.get(position).getOtherId()+")";
			}
			holder.tv_userName.setText(otherID);
			return row;
		}
	}
	class ViewHolder {
		TextView tv_id,tv_sms,tv_phone,tv_userName;
		ImageView iv_logo,iv_isSetting;
	}
	/**
	 * Offers two choices that both send reqSetDedTYpe, differing only in m_isOther; the dialog is
	 * dismissed right after the request is sent, before any reply.
	 */
	private void showDailogSelect(){
		View layout = LayoutInflater.from(MaPhoneSmsdedtypeActivity.this).inflate(R.layout.dialog_ded_is_other, null);		
		TextView tv_select=(TextView) layout.findViewById(R.id.tv_select);
		TextView tv_select_no=(TextView) layout.findViewById(R.id.tv_select_no);
		View view=layout.findViewById(R.id.view);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MaPhoneSmsdedtypeActivity.this);		
		// When the row's account is the logged-in account, the "pay by another" option and its
		// divider are hidden, leaving only the "oneself" choice.
		if(m_list.get(m_position).getUserAccount().equals(MaApplication.getAccount())){
			tv_select.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
		builder.setView(layout);				
		final Dialog dialog = builder.create();		
		tv_select.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				m_isOther=true;				
				reqSetDedTYpe();
				dialog.dismiss();
			}
		});
		tv_select_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				m_isOther=false;
				reqSetDedTYpe();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Asks for the total number of user rows; the id comes from the caller, and the user type
	 * filters the count.
	 */
	public void reqUserDeductNum(String userId){
		try {
			JSONObject parajson = new JSONObject();			
			parajson.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_USER);					
			parajson.put("Id", "");
			parajson.put("User", 0);					
			parajson.put("Def", "JSON_SERVER_COUNT_DEDUCT_BY_USER");
			parajson.put("Account", MaApplication.getAccount());
			parajson.put("UserId", userId);			
			parajson.put("UserType", m_strUserType);			
			// String.getBytes() without arguments encodes with the platform default charset.
			byte[] data = parajson.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests one page of at most 10 user rows starting at m_offset; the reply handler calls this
	 * again until m_offset reaches m_count.
	 */
	public void reqUserDeductInfo(){
		try {
			JSONObject parajson = new JSONObject();			
			parajson.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_USER);					
			parajson.put("Id", "");
			parajson.put("User", 0);					
			parajson.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_USER");
			parajson.put("Account", MaApplication.getAccount());
			parajson.put("UserId", m_ParaBack!=null?m_ParaBack:"");			
			parajson.put("UserType", m_strUserType);
			parajson.put("Count", 10);
			parajson.put("Offset", m_offset);
			byte[] data = parajson.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Device count request; unlike the user count it sends no UserType field.
	 */
	public void reqDevDeductNum(String userId){
		try {
			JSONObject parajson = new JSONObject();			
			parajson.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_DEV);					
			parajson.put("Id", "");
			parajson.put("User", 0);					
			parajson.put("Def", "JSON_SERVER_COUNT_DEDUCT_BY_DEV");
			parajson.put("Account", MaApplication.getAccount());
			parajson.put("UserId", userId);			
			byte[] data = parajson.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Device counterpart of reqUserDeductInfo with the same page size, offset rule and UserType
	 * field.
	 */
	public void reqDevDeductInfo(){
		try {
			JSONObject parajson = new JSONObject();			
			parajson.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_DEV);					
			parajson.put("Id", "");
			parajson.put("User", 0);					
			parajson.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_DEV");
			parajson.put("Account", MaApplication.getAccount());
			parajson.put("UserId", m_ParaBack!=null?m_ParaBack:"");			
			parajson.put("UserType", m_strUserType);
			parajson.put("Count", 10);
			parajson.put("Offset", m_offset);
			byte[] data = parajson.toString().getBytes();			
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求服务器，设置扣费类型
	 */
	public void reqSetDedTYpe(){
		// The row's own account is sent as UserId and m_isOther as Enable; m_position must already
		// point at the tapped row.
		String otherId=m_list.get(m_position).getUserAccount();
		try {
			JSONObject parajson = new JSONObject();						
			parajson.put("Cmd", MsgDefined.JSON_SERVER_DEDUCT_SETTING);
			parajson.put("Id", "");
			parajson.put("User", 0);					
			parajson.put("Def", "JSON_SERVER_DEDUCT_SETTING");
			parajson.put("Account", MaApplication.getAccount());
			parajson.put("UserId", otherId);
			parajson.put("Enable", m_isOther);
			byte[] data = parajson.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
