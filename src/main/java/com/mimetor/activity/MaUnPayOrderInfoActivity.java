/*
 * Shows the signed-in account's orders with Status 1 for a chosen type, ID and time range, fetched
 * from a server as JSON through the NetManage singleton. Every query first sends a count request.
 * A successful count reply clears the list and asks for pages of 10 rows from m_offset. Each page
 * reply appends PayInfo rows and asks for the next page while the reported count exceeds the rows
 * loaded and the last page was not empty. A row's delete button sends a delete request, and the
 * reply removes the rows that match. Tapping a row opens a package screen, and results from either
 * child screen update the ID field and can run a new query.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replies reach this activity only through m_handler, which is registered with NetManage in
 * onCreate and again in each onResume.
 */
public class MaUnPayOrderInfoActivity extends MaBaseActivity {
	private AdapterUnpayOrder m_adapt;
	/**
	 * Rows shared by the adapter, the row-click listener and the reply handler; a successful count
	 * reply empties it before paging refills it.
	 */
	private ArrayList<PayInfo> m_arrayList;
	private Context m_context;
	private TextView m_tvType;
	private EditText m_tvUserId;
	/**
	 * Bound to the same view id as m_tvCheckName.
	 */
	private TextView m_tvAccount;
	private TextView m_tvStartTime;
	private TextView m_tvEndTime;
	private TextView m_tvCheckName;
	
	private String m_selectTime;
	private LayoutInflater m_inflater;
	private Button btnCheck;
	private String m_userId;
	/**
	 * Order index of the latest delete tap; the delete reply compares rows against it to decide
	 * which to remove.
	 */
	private int m_orderIndex;
	/**
	 * Rebuilt on every tap of a time field, so each instance writes only to the field it was built
	 * for.
	 */
	private TimePickerView pvTime;
	private String m_title;
	
	private String[] m_payType;
	/**
	 * Index into m_payType and the Mode value sent with every count and page request.
	 */
	private int m_recordType;

	/**
	 * Maps user-type codes to labels; used to name the current user's type and passed whole to the
	 * selector screen.
	 */
	private Map<Integer, String> m_UserTypeMap;
	
	/**
	 * Total reported by the latest count reply; paging stops once the list holds this many rows.
	 */
	private int m_count;
	/**
	 * Start position sent with the next page request; reset to 0 by each count reply and moved to
	 * the list size after each page.
	 */
	private int m_offset;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setBackButton();
        m_title = getString(R.string.all_pay_order_no);
        setTitle(R.string.all_pay_order_no);  
        
        m_payType = new String[2];
    	m_payType[0] = getString(R.string.all_pay_user_operator);    	
    	m_payType[1] = getString(R.string.all_pay_device);        	
    	
    	m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));	
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));	
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));	
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));	
		m_UserTypeMap.put(9, getString(R.string.all_user_type));	
        
		Intent intent = getIntent();
        m_userId = intent.getStringExtra("IT_DEV_ID");
        // The value must be 0 or 1, because it indexes the two-element m_payType below; the
        // default of 0 selects the first label.
        m_recordType = intent.getIntExtra("IT_PAY_MODE", 0);
        m_tvCheckName = (TextView)findViewById(R.id.tv_check_id);
    	if(m_recordType == 0){     		
     		m_tvCheckName.setText(getString(R.string.all_account) + ":");
     	}else{
     		if (m_tvUserId != null) {
     			m_tvUserId.setText("");
     		}
     		m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
     	}
        btnCheck = (Button)findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);  
        btnCheck.setText(R.string.dialog_inquire);
        
        m_tvType = (TextView)findViewById(R.id.edt_check_type);
        m_tvType.setOnClickListener(m_onClickLister);      
        m_tvType.setText(m_payType[m_recordType]);
        
        // Both the start and end texts are passed to DateUtil.local2UTC in every request, so
        // whatever these fields show is the queried range.
        m_tvAccount = (TextView)findViewById(R.id.tv_check_id);
        m_tvUserId = (EditText)findViewById(R.id.tv_check_user_id);
        
        m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister); 
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        
        m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);     
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        
        // Must be set before the adapter is built, because the adapter constructor takes its
        // inflater from this context.
        m_context = MaApplication.getContext();
        NetManage.getSingleton().registerHandler(m_handler);
        
        m_arrayList = new ArrayList<PayInfo>();
        
        ListView listView_type = (ListView) findViewById(R.id.lv_unpay_order);
        listView_type.setOnItemClickListener(m_ItemClickLister);                
                
        m_adapt = new AdapterUnpayOrder(); 

        // 添加一个listview的头部
     	View header = new View(this);
     	int h, w;
     	w = ViewGroup.LayoutParams.MATCH_PARENT;
     	h = 0;
     	header.setLayoutParams(new ViewGroup.LayoutParams(w, h));
     	listView_type.addHeaderView(header);

        listView_type.setAdapter(m_adapt);
        
        // The first query runs with an empty UserId and the default time range.
        getOrderCount("");
	}
	
	private View.OnClickListener m_onClickLister = new View.OnClickListener() {
   	 
		@Override
		public void onClick(View arg0) {
			// The filter panel is shown by the title button, and hidden by cancel and after a
			// query is sent.
			LinearLayout ly_check = (LinearLayout)findViewById(R.id.ly_check);
			Intent intent = new Intent();
			switch(arg0.getId())
			{
				case R.id.btn_right:					
					ly_check.setVisibility(View.VISIBLE);
					break;
				case R.id.edt_check_type:
					showRecordType();
					break;
				case R.id.tv_start_time:
					// Type 1 builds a picker that writes the start field; type 2 builds one that
					// writes the end field.
					ShowTimePicker(1);
				    if (pvTime != null) {
				    	pvTime.show();
			        }
					break;	
				case R.id.tv_end_time:
					ShowTimePicker(2);
				    if (pvTime != null) {
				    	pvTime.show();
			        }
					break;	
				case R.id.btn_cancel:
					ly_check.setVisibility(View.GONE);
					break;
				case R.id.btn_check:
					// The query reads the ID field's current text, not m_userId, so text typed by
					// hand is used as-is.
					getOrderCount(m_tvUserId.getText().toString());
					
					ly_check.setVisibility(View.GONE);
					break;
				case R.id.iv_select_id:
					// This label is the fallback when the stored user type is not a key in the
					// map.
					String strUserType = getString(R.string.user_oper_management);
					// The outer loop repeats the same scan once per map entry; keys are unique, so
					// the result is the same as one pass.
					for(int i=0; i<m_UserTypeMap.size(); i++)
					{
						for(Map.Entry<Integer, String> mapEntry:m_UserTypeMap.entrySet())
						{
							if(mapEntry.getKey() == SharedPreferencesUtil.getUserType()){
								strUserType = mapEntry.getValue();
							}	
						}
					}
					int tmpUserType = SharedPreferencesUtil.getUserType();
					
					intent.putExtra("IT_TYPE", m_recordType);
					intent.putExtra("IT_USER_TYPE", tmpUserType);
					intent.putExtra("USER_TYPE_NAME", strUserType);	
					intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
					intent.setClass(m_context, MaSelectUserDeviceActivity.class);
					// Both child screens use request code 1, and onActivityResult handles their
					// results the same way without checking the code.
					startActivityForResult(intent, 1);		
					break;
			}
		}
    };
    
    /**
     * Builds a fresh picker with unit labels and text size 16; the caller shows it, and the chosen
     * time is written back in "yyyy-MM-dd HH:mm:ss" form.
     */
    public void ShowTimePicker(final int type) {
        //时间选择器 
    	pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                	m_selectTime = formatter.format(date);
                	if (pvTime != null) {
                		if(type == 1){
                			pvTime.show();
                			m_tvStartTime.setText(m_selectTime);
                		}	
                		if(type == 2){
                			pvTime.show();
                			m_tvEndTime.setText(m_selectTime);
                		}	
                	}
                }
            })
            .setLabel(getString(R.string.all_check_year),
            getString(R.string.all_check_month),
            getString(R.string.all_check_day),
            getString(R.string.all_check_hour),
            getString(R.string.all_check_minute),
            getString(R.string.all_check_second))
            .setContentSize(16)
            .build();
    }
    
    /**
     * Opens a list dialog of the two type labels; a pick changes the type, the field caption and
     * clears the ID, but the new type is only sent with the next query.
     */
    public void showRecordType(){   	
    	ArrayList<String> typeList = new ArrayList<String>();
    	
    	for(int i=0; i<m_payType.length; i++)
    	{
    		typeList.add(m_payType[i]);
    	} 
    	
    	final AdapterDialogList alarmAdapter = new AdapterDialogList(m_context, typeList);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View rsmview = inflater.inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) rsmview.findViewById(R.id.listview);
		listView.setAdapter(alarmAdapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);    		
		builder.setView(rsmview);		    		
		final Dialog dialog = builder.create();		
			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The dialog list has no header, so the tapped position indexes m_payType
				// directly.
				m_recordType= arg2;
				m_tvType.setText(m_payType[arg2]);
				if(m_recordType == 0){
					m_tvUserId.setText("");
					m_tvCheckName.setText(R.string.all_check_account);
				}else{
					m_tvUserId.setText("");
					m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
				}
				dialog.dismiss();
			}					    		
		});
		alarmAdapter.notifyDataSetChanged();	
		dialog.show();		
    }
    
    /**
     * Any RESULT_OK result copies IT_USER_INFO into the ID field, clearing it when the value is
     * null or empty, and runs a new count query only when IT_PAY_EDIT is true.
     */
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		if (resultCode == RESULT_OK) {
   			// An OK result must carry extras, because getExtras() is dereferenced without a check.
   			String strDevId = data.getExtras().getString("IT_USER_INFO");
   			Boolean bEdit = data.getExtras().getBoolean("IT_PAY_EDIT", false);
   			 			
   			if (strDevId != null && strDevId.length() > 0) {
   				m_userId = strDevId;  
   				m_tvUserId.setText(m_userId);
   			}else{
   				m_userId = "";
   				m_tvUserId.setText(m_userId);
   			}
   			
   			if(bEdit)
   			{
   				getOrderCount(m_userId);
   			}  			
   		}
   	}
    
    /**
     * Opens the package screen for the tapped row and passes the whole list with the row index, so
     * the child screen can find the entry.
     */
    private AdapterView.OnItemClickListener m_ItemClickLister = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]);
			intent.putExtra("IT_HMDATA", m_arrayList);
			intent.putExtra("IT_NEXT_BACK", m_title);
			// Each position is reduced by one because of the zero-height header added in onCreate.
			intent.putExtra("IT_DEV_ID", m_arrayList.get(position-1).getUserAccount());
			intent.putExtra("IT_PAY_PACKAGE_ID", position-1);
			intent.putExtra("IT_PAY_EDIT", 2);
			// Unit prices are total price divided by count, for example a phone total of 5.0 over
			// 10 calls gives 0.5 per call.
			double m_dPhonePrice = m_arrayList.get(position-1).getPhonePrice() / m_arrayList.get(position-1).getPhoneNum();
			double m_dSmsPrice = m_arrayList.get(position-1).getSmsPrice() / m_arrayList.get(position-1).getSmsNum();
			intent.putExtra("PHONE_PRICE", m_dPhonePrice);
			intent.putExtra("SMS_PRICE", m_dSmsPrice);
			intent.setClass(m_context, MaPackageInfoActivity.class);
			startActivityForResult(intent, 1);	
		}  	
	};
	
	/**
	 * Builds one row per loaded order. A new view is inflated on every call, so the ViewHolder
	 * only groups lookups and is never reused.
	 */
	class AdapterUnpayOrder extends BaseAdapter
	{
		
		public AdapterUnpayOrder()
		{
			m_inflater = LayoutInflater.from(m_context);
		}
		
		@Override
		public int getCount() {
			return m_arrayList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0-1;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0-1;
		}
		
		class ViewHolder { 
        	TextView tvOrderType;
        	TextView tvaddTime;
        	TextView tvTypeId;
        	TextView tvTypeName;
        	TextView tvorderPrice;
        	TextView tvorderIndex;
        	Button btnDelOrder;
        	Button btnEdtOrder;
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = m_inflater.inflate(R.layout.item_order, null);
			
			ViewHolder holder = new ViewHolder(); 
			
			holder.tvOrderType = (TextView)convertView.findViewById(R.id.tv_is_pay);
			holder.tvaddTime = (TextView)convertView.findViewById(R.id.tv_add_order_time);
			holder.tvTypeId = (TextView)convertView.findViewById(R.id.tv_type_id);
			holder.tvTypeName = (TextView)convertView.findViewById(R.id.tv_type_name);
			holder.tvorderPrice = (TextView)convertView.findViewById(R.id.tv_order_price);
			holder.tvorderIndex = (TextView)convertView.findViewById(R.id.tv_order_index);
			holder.btnDelOrder = (Button)convertView.findViewById(R.id.btn_del_order);
			holder.btnEdtOrder = (Button)convertView.findViewById(R.id.btn_edit_order);
			// The edit button is hidden, so only the delete button can be used on a row.
			holder.btnEdtOrder.setVisibility(View.GONE);
			
			holder.tvOrderType.setText(R.string.all_sure_and_pay_no);
            holder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
            
            holder.tvTypeId.setText("( " + m_arrayList.get(position).getUserAccount() + " )");
            // A Mode of 0 shows the user/operator label; every other value shows the device label.
            if("0".equals(String.valueOf(m_arrayList.get(position).getReType()))){
                holder.tvTypeName.setText(R.string.all_pay_user_operator);
            }else{
                holder.tvTypeName.setText(R.string.all_pay_device);
            }

            // Uses the default locale, so the decimal separator follows the device settings; for
            // example, 12.5 is shown as "12.50" with a dot.
            String strPrice = new Formatter().format("%.2f", m_arrayList.get(position).getPrice()).toString();
            holder.tvorderPrice.setText(strPrice);
            // Pads the order index to eight digits, for example 42 becomes "00000042"; the index
            // string came from an int in the reply, so parseInt accepts it.
            holder.tvorderIndex.setText(getString(R.string.all_unpay_no) + String.format("%08d",Integer.parseInt(m_arrayList.get(position).getOrderIndex())));

			holder.btnDelOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The index is kept in a field because the delete reply handler reads it from
					// there to find the rows to remove.
					m_orderIndex = Integer.parseInt(m_arrayList.get(position).getOrderIndex());
					reqDelOrder(m_orderIndex);
				}
			});  
			
			holder.btnEdtOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", getString(R.string.all_pay_order_edit));
					intent.putExtra("IT_HMDATA", m_arrayList);
					intent.putExtra("IT_NEXT_BACK", m_title);
					intent.putExtra("IT_DEV_ID", m_arrayList.get(position).getUserAccount());
					intent.putExtra("IT_PAY_PACKAGE_ID", position);
					intent.putExtra("IT_PAY_EDIT", 2);
					double m_dPhonePrice = m_arrayList.get(position).getPhonePrice() / m_arrayList.get(position).getPhoneNum();
					double m_dSmsPrice = m_arrayList.get(position).getSmsPrice() / m_arrayList.get(position).getSmsNum();
					intent.putExtra("PHONE_PRICE", m_dPhonePrice);
					intent.putExtra("SMS_PRICE", m_dSmsPrice);
					intent.setClass(m_context, MaPackageInfoActivity.class);
					startActivityForResult(intent, 1);	
				}
			});  
			
			return convertView;
		}
	}	
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Registers again on resume, so replies keep arriving here after another screen registered
    	// its own handler.
    	NetManage.getSingleton().registerHandler(m_handler);
    }
    
    /**
     * Each CMD_JSON message carries a reply string; Cmd selects the branch and an Ack of 0 means
     * success. Any parse error is logged and the rest of that reply is skipped.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON: {
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObj = new JSONObject(strJson);
                        int cmd = jsonObj.getInt("Cmd");
                        int ack = jsonObj.getInt("Ack");
                        switch(cmd)
                        {
                            case MsgDefined.JSON_SERVER_QUERY_ORDER:
                                if(ack == 0)
                                {
                                    JSONArray infoArray = jsonObj.getJSONArray("L");
                            	    for (int i = 0; i < infoArray.length(); i++) {
                            		    PayInfo info = new PayInfo();
                            		    JSONObject jsonTemp = infoArray.getJSONObject(i);
                            		    info.setOrderIndex(String.valueOf(jsonTemp.getInt("OrderIdIndex")));
                            		    // Money arrives in hundredths, for example 1234 becomes
                            		    // 12.34. Locale.US keeps a dot separator so parseDouble
                            		    // accepts the text.
                            		    String strPrice = new Formatter(Locale.US).format("%.2f", jsonTemp.getInt("Money") / 100.0).toString();
                            		    info.setPrice(Double.parseDouble(strPrice));
                           		        // The row's ReTypeId is also filled from the order index.
                           		        info.setReTypeId(jsonTemp.getString("OrderIdIndex"));           		       
                           		        info.setUserAccount(jsonTemp.getString("UserId")); 
                           		        info.setReType(jsonTemp.getInt("Mode"));
                           		        // Reply times are in UTC and are shown in local time.
                           		        info.setAddtime(DateUtil.utc2Local(jsonTemp.getString("Time")));  
                           		        
                           		        int m_smsCount = jsonTemp.getInt("SmsCount");
                           		        int m_telCount = jsonTemp.getInt("TelCount");
                           		        // SMS and phone prices also arrive in hundredths and are
                           		        // kept as totals; per-unit prices are computed when a row
                           		        // is opened.
                           		        double m_smsPrice = jsonTemp.getInt("SmsPrice") / 100.0;
                           		        double m_telPrice = jsonTemp.getInt("TelPrice") / 100.0;
                           		        info.setSmsNum(m_smsCount);   
                           		        info.setSmsPrice(m_smsPrice);                               		        
                           		        info.setPhoneNum(m_telCount);
                           		        info.setPhonePrice(m_telPrice);                                		      
                           		        
                           		        m_arrayList.add(info);                        		        
                           	        }

                                    // For example, with a count of 25, pages of 10, 10 and 5 give
                                    // offsets 10 and then 20, and paging stops at 25 rows. An
                                    // empty page also stops paging, even when fewer rows than the
                                    // count have arrived.
                                    if(m_count > m_arrayList.size() && infoArray.length() > 0)
                                    {
                                    	m_offset = m_arrayList.size();
                                		// Each page request reads the current ID and time fields
                                		// again, so edits made during paging change the filter for
                                		// later pages.
                                		getUnpayOrder(m_tvUserId.getText().toString());
                                	}
                           	        
                           	        // The list is refreshed after each page, so rows appear page
                           	        // by page.
                           	        m_adapt.notifyDataSetChanged();
                           	    }else{
                           		    ToastUtil.showTips(R.string.all_ctrl_fail);
                           	    }
                           	    break;
                            case MsgDefined.JSON_SERVER_DEL_ORDER:    //删除订单
                            	if(ack == 0)
                          	    {
                            		// Compares the stored index as a string against each row's
                            		// order index, which was stored the same way from the reply's
                            		// int.
                            		for(int i=0; i<m_arrayList.size(); i++)
                                	{
                                		if(String.valueOf(m_orderIndex).equals(m_arrayList.get(i).getOrderIndex()))
                                		{
                                			m_arrayList.remove(i);
                                		}
                                	}
                            		m_adapt.notifyDataSetChanged();
                          	    }else{
                               	 	ToastUtil.showTips(R.string.all_del_order_fail);
                                }
                            	break;
                            case MsgDefined.JSON_SERVER_COUNT_ORDER:    //查询订单数量
                            	if(ack == 0)
                          	    {
                            		// Resetting the offset and list here makes each query replace
                            		// earlier results instead of adding to them.
                            		m_offset = 0;
                            		m_arrayList.clear();
                            		
                            		m_count = jsonObj.getInt("Count");
                            		// A count of 0 sends no page request and only refreshes the
                            		// list, which is now empty.
                            		if(m_count > 0){
                                		getUnpayOrder(m_tvUserId.getText().toString());
                                	}else{
                                		m_adapt.notifyDataSetChanged();
                                	}                                	
                          	    }else{
                               	 	ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            	break;
                        }
                    }catch (Exception ex) {
                        LogUtil.e("Exception:" + ex);
                    }
                }
                default: {
                }break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    
    /**
     * Sends the count request that starts each query; its reply sets m_count and starts paging
     * through getUnpayOrder. If the JSON cannot be built, the trace is printed and nothing is
     * sent.
     */
    public void getOrderCount(String account) {
		 try {
		 	JSONObject jsonObj = new JSONObject();
		 	jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ORDER);
		 	jsonObj.put("Id", "");
		 	jsonObj.put("User", "");
		 	jsonObj.put("Def", "JSON_SERVER_COUNT_ORDER");
		 	jsonObj.put("Account", MaApplication.getAccount());
		 	jsonObj.put("UserId", account);
		 	jsonObj.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
		 	jsonObj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
		 	jsonObj.put("Mode", m_recordType);
		 	// Status 1 is sent with both count and page requests, so the total and the pages use
		 	// the same filter.
		 	jsonObj.put("Status", 1);
			
		 	// getBytes() encodes with the platform's default charset.
		 	byte[] data = jsonObj.toString().getBytes();
		 	NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}
	
	/**
	 * Requests one page of up to 10 rows starting at m_offset, with the same filter fields as the
	 * count request.
	 */
	public void getUnpayOrder(String account) {
		 try {
		 	JSONObject jsonObj = new JSONObject();
		 	jsonObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ORDER);
		 	jsonObj.put("Id", "");
		 	jsonObj.put("User", "");
		 	jsonObj.put("Def", "JSON_SERVER_QUERY_ORDER");
		 	jsonObj.put("Account", MaApplication.getAccount());
		 	jsonObj.put("UserId", account);
		 	jsonObj.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
		 	jsonObj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
		 	jsonObj.put("Mode", m_recordType);
		 	jsonObj.put("Status", 1);
		 	jsonObj.put("Offset", m_offset);
		 	jsonObj.put("Count", 10);
			
		 	byte[] data = jsonObj.toString().getBytes();
		 	NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}
	
	/**
   	  * 删除订单
   	  */
  	public void reqDelOrder(int orderIndex) {
  		 try {
  		 	JSONObject jsonObj = new JSONObject();
  		 	jsonObj.put("Cmd", MsgDefined.JSON_SERVER_DEL_ORDER);
  		 	jsonObj.put("Id", "");
  		 	jsonObj.put("User", "");
  		 	jsonObj.put("Def", "JSON_SERVER_DEL_ORDER");
  		 	jsonObj.put("Account", MaApplication.getAccount());
  		 	// The request carries only the account and the order index; the reply handler finds
  		 	// the affected rows through m_orderIndex.
  		 	jsonObj.put("OrderIdIndex", orderIndex);
  			
  		 	byte[] data = jsonObj.toString().getBytes();
  		 	NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
  		}
  		catch (Exception e) {
  		 	e.printStackTrace();
  		}
  	}
}
