/*
 * Shows a device's system log for one chosen day using JSON requests sent through NetManage.
 * onCreate sets the date to today, registers m_handler and asks for offset 0. getDataList builds
 * each request and starts the loading animation. m_handler turns each reply's L array into
 * LoggingBean rows in m_listLog, which the adapter reads directly. A reply of 8 or more rows
 * triggers the next request at the current row count, so paging runs on its own until a shorter
 * reply. Confirming a date in the dialog clears the list and starts again from offset 0.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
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
import com.util.DeviceUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备配置 -> 系统日志
 */

public class MaLogSystemJsonActivity extends MaBaseActivity{

	private boolean m_bIsLoading;
	private TextView textView;//TextView显示名字
    private PullAbleLoadMoreListView m_lvSettingLog;
    private ImageView m_ivLoading;	//加载动画
    private String m_strDevId;
    private String m_strTimeE;
    private DatePicker m_datePicker;
    private Dialog m_dialogSetDate;
    /**
     * Shared with m_logAdapter, which reads it directly. Rows are only appended or cleared, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<LoggingBean> m_listLog;
    private AdapterLogJson m_logAdapter;
    private AnimationDrawable m_loadAnim;
    
    
    private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			// Display names indexed by each entry's E value; only 0, 1 and 2 are mapped.
			String[] logTypes = new String[]{
					MaLogSystemJsonActivity.this.getString(R.string.cmd_0),
					MaLogSystemJsonActivity.this.getString(R.string.sys_event_dvr_running),
					MaLogSystemJsonActivity.this.getString(R.string.sys_event_request_reboot),
			};
			
			switch (msg.what) {
			// Replies may arrive under either of these two message codes and are handled the same
			// way.
			case 41226:	//得到json文件
			case 41482:
				{
					LogUtil.d("CMD_JSON=" + msg.obj);
					// The animation is stopped before parsing, so it ends even when the JSON is
					// malformed.
					changeState(2);
					try {
						JSONObject jsonObject = new JSONObject((String)msg.obj);
						int nCmd = jsonObject.getInt("Cmd");	//7114:日志列表
						int nAck = jsonObject.getInt("Ack");	//错误信息
						switch (nCmd) {
							case MsgDefined.JSON_CMD_GET_LOG_SYSTEM:
							{
								if(nAck == 0)
								{
									JSONArray jsonArrayItem = jsonObject.getJSONArray("L");
							        
									for(int i = 0; i < jsonArrayItem.length(); i++){
							    		LoggingBean logBean = new LoggingBean();
							    		JSONObject objectItem = jsonArrayItem.getJSONObject(i);
							    		// Ids continue from the rows already held, so they count
							    		// up from 1 across pages.
							    		logBean.setLogId(m_listLog.size() + 1);
							    		logBean.setLogTime(objectItem.getString("T"));
							    		// An E outside 0 to 2 throws
							    		// ArrayIndexOutOfBoundsException, which is caught below.
							    		// Rows added before it stay in the list, but the adapter
							    		// is not notified and no further page is requested.
							    		logBean.setLogType(logTypes[objectItem.getInt("E")]);
							    		logBean.setLogName("");
							        	m_listLog.add(logBean);
							        }
									// A reply of 8 or more rows is taken to mean more may follow.
									// Replies of 8 and then 3 rows request offsets 0 and 8 and
									// stop at 11 rows.
									if(jsonArrayItem.length() >= 8)
									{
										getDataList(m_listLog.size());
									}
						        	m_logAdapter.notifyDataSetChanged();
								}
								else
								{
									// A nonzero Ack is shown as the message DeviceUtil maps it to,
									// and the list keeps what it had.
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
								}
							}
							default :
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			default :
				break;
			}
			return false;
		}

	});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_bypass);

		Intent intent = getIntent();
		textView = (TextView)findViewById(R.id.ib_left);		//返回显示名字
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_dev_log_sys);
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		
		m_strDevId = intent.getStringExtra("IT_DEV_ID");	//获取设备ID
		m_lvSettingLog = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);

		m_listLog = new ArrayList<LoggingBean>();
        m_logAdapter = new AdapterLogJson(this,m_listLog);
        m_lvSettingLog.setAdapter(m_logAdapter);
        //得到现在时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Only the date is sent, as yyyy-MM-dd; Calendar months are zero-based, hence the + 1.
        m_strTimeE = String.format("%d-%02d-%02d", year,month,day);
        // Registered before the first request, so its reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        getDataList(0);
    }
    
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	} 
    
    @SuppressLint("InflateParams")
	private void showSetTimeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_set_date, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        //更改选择框数字大小间
   		LinearLayout ll = (LinearLayout)m_datePicker.getChildAt(0);
   		LinearLayout ll2 = (LinearLayout)ll.getChildAt(0);
   		for(int i = 0; i < ll2.getChildCount(); i++){
   			//只有NumberPicker才改变大小
   			if(ll2.getChildAt(i) instanceof NumberPicker){
   				NumberPicker numberPicker = (NumberPicker)ll2.getChildAt(i);
   			    ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
   			    ViewGroup.MarginLayoutParams marginParams = null;
   			    if (params instanceof ViewGroup.MarginLayoutParams) {
   				   marginParams = (ViewGroup.MarginLayoutParams) params;
   				} else {
   				   marginParams = new ViewGroup.MarginLayoutParams(params);
   				}
   			    //控制选择框每个item大小
   			    marginParams.setMargins(5, 0, 5, 0);
   			    numberPicker.setLayoutParams(marginParams);
   			}
   		}		      
		ButtonUtil.setButtonListener(view, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_ok, m_onClickListener);
        // A new dialog is built on each open, and the buttons dismiss the latest one.
        m_dialogSetDate = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetDate.setContentView(view);
        m_dialogSetDate.show();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_more) {
				showSetTimeDialog();
			} else if (id == R.id.btn_no) {
				m_dialogSetDate.dismiss();
			} else if (id == R.id.btn_ok) {
				// Old rows are cleared and removed from view before the new date is formatted and
				// fetched from offset 0.
				m_listLog.clear();
				m_logAdapter.notifyDataSetChanged();
				m_dialogSetDate.dismiss();
				m_strTimeE = String.format("%d-%02d-%02d",m_datePicker.getYear(), m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
				getDataList(0);
			}
		}
	};
   
    private void getDataList(int nOffset)
	{
		// Started before the request is built. If building or sending throws, the exception is
		// only printed and the animation runs until a reply calls changeState(2).
		changeState(1);
		try {
			JSONObject jObjectJsonBody = new JSONObject();
			jObjectJsonBody.put("Cmd", MsgDefined.JSON_CMD_GET_LOG_SYSTEM);
			jObjectJsonBody.put("Id", m_strDevId);
			jObjectJsonBody.put("User", 0);
			jObjectJsonBody.put("Def", "JSON_CMD_GET_LOG_SYSTEM");
			jObjectJsonBody.put("Date", m_strTimeE);	//查询日期
			jObjectJsonBody.put("Offset", nOffset);	//偏移量
			// Count is always sent as 0, and the handler decides on paging from each reply's
			// length instead.
			jObjectJsonBody.put("Count", 0);
			// getBytes uses the platform default charset.
			byte[] btJson = jObjectJsonBody.toString().getBytes();	//转换成json字节流
			NetManage.getSingleton().reqDeviceJson(btJson);
	     }catch (Exception e){
	    	 e.printStackTrace();
	     }
	}

	
	// 加载动画
	private void changeState(int nActive) {
		switch (nActive) {
		case 1:
			m_ivLoading.setClickable(false);
			m_ivLoading.setImageResource(android.R.color.transparent);
			m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
			m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
			m_loadAnim.start();
			break;

		case 2:
			// Needs changeState(1) to have run first so m_loadAnim is set; getDataList in onCreate
			// does that before any reply.
			m_loadAnim.stop();
			m_ivLoading.setClickable(true);
			m_ivLoading.setBackgroundResource(android.R.color.transparent);
			m_ivLoading.setImageResource(R.drawable.all_search);
			break;
		}
	}
}
