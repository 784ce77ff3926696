/*
 * Shows per-account or per-device SMS and phone-call counts fetched from a server and lets the
 * user narrow the query. onCreate registers m_handler with NetManage and sends a count request for
 * the current mode (m_recordId 0 for accounts, 1 for devices). When the count reply arrives, the
 * handler clears m_list and pulls detail pages of ten rows, advancing m_offset until the reported
 * total is reached or a page comes back empty. AdaptCencus then renders m_list. The query panel
 * (m_lyCheck) is opened by the title-bar button; its check button, the type dialogs and the picker
 * activity all change the shared fields that later requests read.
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
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPhoneSmsCencusActivity extends MaBaseActivity {

	private Context m_context;
	private LinearLayout m_lyCheck;
	private TextView m_tvType,m_tvUserType,m_tvCheckName,m_tvUserId,m_tvTypeName;
	private ArrayList<PayInfo> m_list;
	private int m_strUserType;
	private String[] m_payType;
	private Button m_check;
	/**
	 * Id last confirmed through the check button or returned by the picker; the paged detail
	 * requests send it as UserId, falling back to an empty string while it is still null.
	 */
	private String m_ParaBack;
	/**
	 * Maps the user-type codes 1, 3, 4, 5 and 9 to display names; showUserType lists these entries
	 * and the picker receives the whole map.
	 */
	private Map<Integer, String> m_UserTypeMap;
	/**
	 * m_count is the total from the count reply, and m_offset is the index of the next detail page
	 * to request.
	 */
	private int m_count,m_offset;
	private AdaptCencus m_adapt;
	private int m_recordId;//0账户 其它设备
	/**
	 * The check button hides the panel, stores the typed id in m_ParaBack and restarts the count
	 * query for the current mode, which clears the list again once the reply arrives.
	 */
	private OnClickListener m_onclickLister = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_cancel:
				m_lyCheck.setVisibility(View.GONE);
				break;
			case R.id.btn_check:
				m_lyCheck.setVisibility(View.GONE);
				m_ParaBack = m_tvUserId.getText().toString();
				if(m_recordId==0){
					initUserType();
					reqUserSmsPhoneNum(m_tvUserId.getText().toString());
				}else{
					m_tvTypeName.setText(" "+getString(R.string.query_item_8));
					reqDevSmsPhoneNum(m_tvUserId.getText().toString());
				}
				break;
			case R.id.tv_check_type:
				showRecordType();
				break;
			case R.id.tv_check_user_type:
				showUserType();
				break;
			case R.id.iv_select_id:
				intent.putExtra("IT_TYPE", m_recordId);//区分选择用户还是终端ID
				intent.putExtra("IT_USER_TYPE", m_strUserType);
				intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
				intent.putExtra("IT_HMDATA",(Serializable)m_UserTypeMap);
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
	 * Builds the lookup tables before any view reads them, then sends an initial count query with
	 * an empty id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_phone_cencus);
		m_context = MaApplication.getContext();
		String strTitle = getIntent().getStringExtra("IT_TITLE");
		setTitle(strTitle);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler); 
		
		m_payType = new String[]{getString(R.string.all_pay_user_operator),getString(R.string.all_pay_device)};
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));
		m_strUserType = SharedPreferencesUtil.getUserType();
		
		ButtonUtil.setButtonListener(this, R.id.btn_cancel,m_onclickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_check,m_onclickLister);
		findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
		m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
		m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
		m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);
		Intent intentFrom = this.getIntent();
		// Must be 0 or 1, because it indexes the two-entry m_payType array further down.
		m_recordId = intentFrom.getIntExtra("IT_TYPE", 0);//0登陆账户查询 1设备ID查询
		if(m_recordId==0){
			initUserType();
		}else{
			m_tvUserId.setText("");
			m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
			findViewById(R.id.ly_user_type).setVisibility(View.GONE);
			m_tvTypeName.setText(" "+getString(R.string.query_item_8));
		}
		m_check = (Button) findViewById(R.id.btn_right);
		m_check.setOnClickListener(m_onclickLister);
		m_check.setText(R.string.dialog_inquire);
		m_check.setVisibility(View.VISIBLE);
		
		m_tvType = (TextView) findViewById(R.id.tv_check_type);
		m_tvType.setOnClickListener(m_onclickLister);
		m_tvType.setText(m_payType[m_recordId]);
		m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
		m_tvUserType.setOnClickListener(m_onclickLister);
		// Sets the label to the name whose key equals the stored user type, for example 4 gives
		// the alarm-user name; if no key matches, the label keeps its layout text.
		for(int i=0;i<m_UserTypeMap.size();i++){
			for (Entry<Integer, String> entry : m_UserTypeMap.entrySet()) { 
				if( entry.getKey() == m_strUserType){
					m_tvUserType.setText(entry.getValue());
				}
			}
		}
		
		m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
		m_list = new ArrayList<PayInfo>();
		m_adapt = new AdaptCencus();
		ListView lv_group = (ListView) findViewById(R.id.lv_list);
		lv_group.setAdapter(m_adapt);
		// The initial query passes an empty id while m_ParaBack is still null, so the paged
		// requests that follow also send an empty UserId.
		if(m_recordId==0){
			reqUserSmsPhoneNum("");
		}else{
			reqDevSmsPhoneNum("");
		}
		
		
	}
	/**
	 * Writes the heading for account mode; only the five mapped codes change it, and any other
	 * type leaves the previous text in place.
	 */
	public void initUserType(){
		if(m_strUserType==1){
			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type_super)+")");
		}else if(m_strUserType==3){
			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.user_oper_management)+")");
		}else if(m_strUserType==4){
			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type_alarm)+")");
		}
		if(m_strUserType==5){
			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type_terminal)+")");
		}
		if(m_strUserType==9){
			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type)+")");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler); 
	}
	/**
	 * Takes the id and user type chosen in MaSelectUserDeviceActivity and updates only the labels;
	 * no request is sent until the check button is pressed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        if(resultCode==RESULT_OK){  
            Bundle bundle = data.getExtras();  
            m_ParaBack = bundle.getString("IT_USER_INFO");  
            // Defaults to 0 when the extra is missing, which matches no mapped type, so neither
            // label is changed in that case.
            m_strUserType = data.getIntExtra("IT_USER_TYPE", 0);
            m_tvUserId.setText(m_ParaBack);
            if(m_recordId==0){
            	if(m_strUserType==1){
        			m_tvUserType.setText(getString(R.string.all_user_type_super));
        			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type_super)+")");
        		}else if(m_strUserType==3){
        			m_tvUserType.setText(getString(R.string.user_oper_management));
        			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.user_oper_management)+")");
        		}else if(m_strUserType==4){
        			m_tvUserType.setText(getString(R.string.all_user_type_alarm));
        			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type_alarm)+")");
        		}
            	if(m_strUserType==5){
        			m_tvUserType.setText(getString(R.string.all_user_type_terminal));
        			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type_terminal)+")");
        		}
            	if(m_strUserType==9){
        			m_tvUserType.setText(getString(R.string.all_user_type));
        			m_tvTypeName.setText(" "+getString(R.string.query_item_7)+" ("+getString(R.string.all_user_type)+")");
        		}
            }else{
            	m_tvTypeName.setText(" "+getString(R.string.query_item_8));
            }
        }  
    }
	 

	/**
	 * Offers the user types in a list dialog; a pick only updates the label and m_strUserType, and
	 * later requests read the new value.
	 */
	public void showUserType() {
		ArrayList<Object> boxList = new ArrayList<Object>();
		final ArrayList<Integer> boxItem = new ArrayList<Integer>();
		final String[] userTypeNames=new String[m_UserTypeMap.size()];
		// Keys and names are added in a single pass over the same entry set, so row position i in
		// the dialog maps to boxItem.get(i) and to userTypeNames[i].
		for (Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {   
			boxItem.add(entry.getKey());
			boxList.add(entry.getValue());
        }
		for(int i=0;i<boxList.size();i++){
			userTypeNames[i]=(String) boxList.get(i);
		}
		final AdapterDialogList adapter = new AdapterDialogList(m_context,boxList);
		LayoutInflater inflaterABC = LayoutInflater.from(this);
		View dialogView = inflaterABC.inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		final Dialog dialog = builder.create();
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				m_tvUserType.setText(userTypeNames[arg2]);
				m_strUserType = boxItem.get(arg2);
				dialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();
		dialog.show();
	}
	/**
	 * Switches between account mode (row 0) and device mode (row 1); it clears the typed id and
	 * shows or hides the user-type row, but sends no request.
	 */
	public void showRecordType() {
		ArrayList<Object> boxList = new ArrayList<Object>();
		for(int i=0;i<m_payType.length;i++){
			boxList.add(m_payType[i]);
		}
		final AdapterDialogList adapter = new AdapterDialogList(m_context,boxList);
		LayoutInflater inflaterABC = LayoutInflater.from(this);
		View dialogView = inflaterABC.inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		final Dialog dialog = builder.create();
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Later requests and the row icons read this value, so a switch made while pages
				// are still arriving changes which page request the handler sends next.
				m_recordId = arg2;
				m_tvType.setText(m_payType[arg2]);
				if( m_recordId==0){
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
		adapter.notifyDataSetChanged();
		dialog.show();
	}
	/**
	 * Processes server JSON replies; each reply carries Cmd to pick the branch and Ack, where 0
	 * means success.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_JSON: 
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject jsonObject = new JSONObject(strJson);
					int Cmd = jsonObject.getInt("Cmd");
					int Ack = jsonObject.getInt("Ack");
					switch(Cmd){
						case MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER://客户
						case MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV://设备
							// A successful count resets paging; with a count of 0 no detail
							// request goes out, and the adapter is refreshed to show the now-empty
							// list.
							if(Ack==0){
								m_list.clear();
								m_offset = 0;
								m_count = jsonObject.getInt("Count");
								if(m_count>0){
									if(m_recordId==0){
										reqUserSmsPhoneInfo();
									}else{
										reqDevSmsPhoneInfo();
									}
								}else{
									m_adapt.notifyDataSetChanged();
								}
							}else{
								ToastUtil.showTips(R.string.all_check_user_type_err);
							}
							break;
						case MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER://客户
						case MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV://设备
							// Each element of L becomes a PayInfo with name, id, call count and
							// SMS count.
							if(Ack==0){
								JSONArray  array = jsonObject.getJSONArray("L"); 
								for(int j=0; j<array.length(); j++){
									jsonObject = array.getJSONObject(j);
									PayInfo payUnit = new PayInfo();
									payUnit.setUserName(jsonObject.getString("Name"));
									payUnit.setUserAccount(jsonObject.getString("UserId"));
									payUnit.setPhoneNum(jsonObject.getInt("TelCount"));
									payUnit.setSmsNum(jsonObject.getInt("SmsCount"));
									m_list.add(payUnit);	
								}
								// Continues paging from the current list size. Example: with Count
								// 25, replies of 10, 10 and 5 rows lead to requests at offsets 0,
								// 10 and 20, and paging stops once the size reaches 25. An empty
								// page also stops it, so a total that is too high cannot loop
								// forever.
								if(m_count>m_list.size() && array.length()>0){
									m_offset = m_list.size();
									if(m_recordId==0){
										reqUserSmsPhoneInfo();
									}else{
										reqDevSmsPhoneInfo();
									}
								}
								m_adapt.notifyDataSetChanged();
							}else{
								ToastUtil.showTips(R.string.all_check_user_type_err);
							}
							break;
					}
				} catch (Exception e) {
					LogUtil.e("Exception:" + e);
				} 
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which is the
			// default and does nothing here.
			return false;
		}
	});
	
	/**
	 * Asks for the total row count for accounts matching the id and m_strUserType; the handler's
	 * count branch reads the reply and starts paging.
	 */
	public void reqUserSmsPhoneNum(String str){
		try {
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER);
			jsonOb.put("Id", "");
			jsonOb.put("User", 0);
			jsonOb.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER");
			jsonOb.put("Account",MaApplication.getAccount());
			jsonOb.put("UserId", str);
			jsonOb.put("UserType", m_strUserType);
			// The JSON text is sent as bytes in the platform default charset, with CMD_CMS_JSON as
			// the transport command.
			byte [] bt = jsonOb.toString().getBytes();  
			NetManage.getSingleton().reqServerJson(bt,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Device-mode count query; it sends no UserType, because device results do not depend on it.
	 */
	public void reqDevSmsPhoneNum(String str){
		try {
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV);
			jsonOb.put("Id", "");
			jsonOb.put("User", 0);
			jsonOb.put("Def", "JSON_SERVER_COUNT_SMS_BY_DEV");
			jsonOb.put("Account",MaApplication.getAccount());
			jsonOb.put("UserId", str);
			byte [] bt = jsonOb.toString().getBytes();  
			NetManage.getSingleton().reqServerJson(bt,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests one page of up to 10 account rows starting at m_offset, which the handler sets
	 * before each call.
	 */
	public void reqUserSmsPhoneInfo(){
		try {
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER);
			jsonOb.put("Id", "");
			jsonOb.put("User", 0);
			jsonOb.put("Def", "JSON_SERVER_QUERY_SMS_BY_USER");
			jsonOb.put("Account",MaApplication.getAccount());
			jsonOb.put("UserId",m_ParaBack!=null?m_ParaBack:"");
			jsonOb.put("UserType", m_strUserType);
			jsonOb.put("Count", 10);
			jsonOb.put("Offset", m_offset);
			byte [] bt = jsonOb.toString().getBytes();  
			NetManage.getSingleton().reqServerJson(bt,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Device-mode page request with the same size and offset rules as reqUserSmsPhoneInfo, again
	 * without UserType.
	 */
	public void reqDevSmsPhoneInfo(){
		try {
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV);
			jsonOb.put("Id", "");
			jsonOb.put("User", 0);
			jsonOb.put("Def", "JSON_SERVER_QUERY_SMS_BY_DEV");
			jsonOb.put("Account",MaApplication.getAccount());
			jsonOb.put("UserId",m_ParaBack!=null?m_ParaBack:"");
			jsonOb.put("Count", 10);
			jsonOb.put("Offset", m_offset);
			byte [] bt = jsonOb.toString().getBytes();  
			NetManage.getSingleton().reqServerJson(bt,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves m_list to the ListView; the handler calls notifyDataSetChanged after each change to
	 * the list.
	 */
	class AdaptCencus extends BaseAdapter {
		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			ViewHolder holder = new ViewHolder();
			View view = View.inflate(m_context, R.layout.item_phone_sms_cencus, null);
			holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_image);
			holder.tv_sms = (TextView) view.findViewById(R.id.tv_sms);
			holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			if(m_recordId==0){
				holder.iv_logo.setImageResource(R.drawable.ai_user_big);
			}else{
				holder.iv_logo.setImageResource(R.drawable.new_dev_ic_eavs_offline);
			}
			holder.tv_id.setText(m_list.get(position).getUserName()+" ("+m_list.get(position).getUserAccount()+")");
			holder.tv_sms.setText(m_list.get(position).getSmsNum()+"");
			holder.tv_phone.setText(m_list.get(position).getPhoneNum()+"");
			return view;
		}
	}
	/**
	 * Holds the row's views only for the length of one getView call, because it is never stored on
	 * the view.
	 */
	class ViewHolder{
		ImageView iv_logo;
		TextView tv_id,tv_sms,tv_phone;
	}
}
