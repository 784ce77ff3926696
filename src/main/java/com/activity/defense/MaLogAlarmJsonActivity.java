/*
 * Shows the alarm log of one device for one chosen day, using JSON messages instead of XML.
 * onCreate sets the date string to today and sends a request with offset 0 through getDataList.
 * m_handler accepts replies for two message codes, parses the JSON, and for the alarm-log command
 * appends each element of "L" to m_listLog. m_listLog is the same list the adapter displays. A
 * reply with 8 or more entries triggers another request. Confirming a date in the dialog clears
 * the list and asks again, and changeState switches the header icon between the loading animation
 * and the search icon.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.adapter.AdapterLogJson;
import com.bean.LoggingBean;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaLogAlarmJsonActivity extends MaBaseActivity {
	private ImageView m_ivLoading;
	private TextView textView;
	private PullAbleLoadMoreListView m_lvSettingLog;
	
	private AdapterLogJson m_logAdapter;
	/**
	 * Shared with m_logAdapter. It is changed in place and then notifyDataSetChanged is called.
	 */
	private ArrayList<LoggingBean> m_listLog;
    private AnimationDrawable m_loadAnim;
    private String m_strDevId;	
    private long m_s64DevType;
    
    /**
     * Only a date is sent, in year-month-day form with zero padding; there are no start or end
     * times.
     */
    private String m_strTimeE;
	private DatePicker m_datePicker;
	private Dialog m_dialogSetDate;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_bypass);
		
		Intent intent = this.getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		String next = intent.getStringExtra("IT_NEXT_BACK");
		textView.setText(next);
		setBackButton();
		setTitle(R.string.setting_dev_log_alarm);
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		
		m_listLog = new ArrayList<LoggingBean>();
		m_logAdapter = new AdapterLogJson(this, m_listLog);
		m_lvSettingLog.setAdapter(m_logAdapter);
		
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
		m_strTimeE = String.format("%d-%02d-%02d", year, month, today);
		
		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}	
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.iv_more) {
				showSetTimeDialog();
			} else if(id == R.id.btn_no) {
				m_dialogSetDate.dismiss();
			} else if(id == R.id.btn_ok) {
				// Clearing before the new request keeps the old day's entries out of the new list.
				m_listLog.clear();
				m_logAdapter.notifyDataSetChanged();
				m_dialogSetDate.dismiss();
				
				m_strTimeE = String.format("%d-%02d-%02d", m_datePicker.getYear(), 
						m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
				getDataList(0);
			}
		}
	};
		
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only these two message codes are handled. Other messages return false untouched.
			if((msg.what != 41226) 
					&& (msg.what != 41482)) return false;
			LogUtil.d("CMD_JSON=" + msg.obj);	
			// Stops the animation before parsing, so it also stops when parsing or the command
			// later fails.
			changeState(2);
			
			try {
				// msg.obj must be a JSON string. Bad JSON or a missing key is caught and printed.
				// Entries added before the error stay in the list, but the adapter is not
				// notified.
				JSONObject json = new JSONObject((String)msg.obj);
				int nCmd = json.getInt("Cmd");
				int nAck = json.getInt("Ack");
				if(nCmd == MsgDefined.JSON_CMD_GET_LOG_ALARM) {
					if(nAck == 0) {
						JSONArray array = json.getJSONArray("L");
						for(int i = 0; i < array.length(); i++){
							LoggingBean log = new LoggingBean();
							JSONObject item = array.getJSONObject(i);
							// Ids run from 1 by the list size; for example, with 3 entries held,
							// the next entry gets 4.
							log.setLogId(m_listLog.size() + 1);
							log.setLogTime(item.getString("T"));
							// The "C" code is turned into display text by AlarmUtil.
							log.setLogType(AlarmUtil.getAlarmString(item.getString("C")));
							log.setLogName(item.getString("N"));
							m_listLog.add(log);
						}
						
						// A page of 8 or more entries is taken as a sign that more may remain, and
						// getDataList(1) is called again.
						if(array.length() >= 8) {
							getDataList(1);
						}
						m_logAdapter.notifyDataSetChanged();
						
					} else {
						// A nonzero Ack is shown as a tip, with text chosen by DeviceUtil.
						ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	private void showSetTimeDialog() {
		View dialogSetBright = getLayoutInflater().inflate(R.layout.dialog_set_date, null);
		m_datePicker = (DatePicker) dialogSetBright.findViewById(R.id.datepicker);
		
	    LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
	    LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
	    for (int i = 0; i < mSpinners.getChildCount(); i++) {
	        if (mSpinners.getChildAt(i) instanceof NumberPicker) {
	            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
	            ViewGroup.LayoutParams pp = picker.getLayoutParams();
	            ViewGroup.MarginLayoutParams mlp;
	            if (pp instanceof ViewGroup.MarginLayoutParams) {
	                mlp = (ViewGroup.MarginLayoutParams) pp;
	            } else {
	                mlp = new ViewGroup.MarginLayoutParams(pp);
	            }
	            mlp.setMargins(5, 0, 5, 0);
	            picker.setLayoutParams(mlp);
	        }
	    }
	    
	    ButtonUtil.setButtonListener(dialogSetBright, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(dialogSetBright, R.id.btn_ok, m_onClickListener);
	    
		m_dialogSetDate = new Dialog(this,  R.style.BaseDialogStyle);
		m_dialogSetDate.setContentView(dialogSetBright);
		m_dialogSetDate.show();
	}
	
	private void getDataList(int position) {
		// The animation starts before the request is built.
		changeState(1);
		
		try {
			JSONObject jsonObject = new JSONObject();
			// Cmd, Id, Date and Offset vary; User and Count are always 0.
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_LOG_ALARM);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_GET_LOG_ALARM");
			jsonObject.put("Date", m_strTimeE);
			jsonObject.put("Offset", position);
			jsonObject.put("Count", 0);
			// getBytes without an argument uses the platform default charset.
			byte[] bysCmd = jsonObject.toString().getBytes();
			// The reply comes back asynchronously through m_handler.
			NetManage.getSingleton().reqDeviceJson(bysCmd);			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
			
    private void changeState(int nState) {
    	if(nState == 1) {
    		m_ivLoading.setClickable(false);
    		m_ivLoading.setImageResource(android.R.color.transparent);
    		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
    		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
    		m_loadAnim.start();    		
    	} else if(nState == 2) {
    		// As in state 2 of the XML screen, m_loadAnim exists only after state 1 has run.
    		m_loadAnim.stop();
    		m_ivLoading.setClickable(true);
    		m_ivLoading.setBackgroundResource(android.R.color.transparent);
    		m_ivLoading.setImageResource(R.drawable.all_search);
    	}
    }
}
