/*
 * Shows one device's arm state, battery and signal icons, and a paged list of today's alarm
 * records, and lets the user change the arm state. onCreate reads the device map from the intent
 * and sends three requests: the alarm total, the linked camera and the device info. Replies come
 * back through m_handler, which is registered with NetManage. For a QueryAlarmInfo reply,
 * m_s32IsOnlyGetTotal tells whether the reply is the total or a page. A nonzero total triggers the
 * first page, and later pages come from onLoad. m_handlerUi sets the list footer state and clears
 * m_bIsLoading.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements PullAbleLoadMoreListView.OnLoadListener so that the list's load-more gesture calls
 * onLoad, which requests the next page.
 */
public class MaNbActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{
	/**
	 * Message codes for m_handlerUi: a page was appended, no more records remain, or the query
	 * failed.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	
	/**
	 * Query modes stored in m_s32IsOnlyGetTotal and sent as IsOnlyGetTotal. The reply handler
	 * reads the current value to decide how to read a QueryAlarmInfo reply, so only one query
	 * should be in flight at a time.
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;
	/**
	 * Number of records asked for per page, sent as Index1.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;
	
	private TextView m_tvStatus;
	private String m_strBindDevId;
	private String m_strDevId;
	/**
	 * m_s32AlarmState is the shown state. m_s32AlarmStateTemp holds the state picked in the dialog
	 * and is copied over only when SetAlarmState succeeds.
	 */
	private int m_s32AlarmState;
	private int m_s32AlarmStateTemp;
	private long m_s64DevType;
	/**
	 * Channel of the linked camera, stored as the reply's Channel plus one, so a reply of 0 is
	 * kept as 1.
	 */
	private int m_s32BindDevCh;
	
	private AlarmInfoAdapter m_alarmInfoAdapter;
	private PullAbleLoadMoreListView m_lvList;
	private ImageView m_ivbattery;
	private ImageView m_ivsignal;
	private List<HashMap<String, Object>> m_listAlarmInfo;
	/**
	 * Set to the list size after each non-empty page, so after two full pages it is 20.
	 */
	private int m_s32Offset;//index of the next page to request
	private int m_s32Total;//total number of alarm records
	private int m_s32IsOnlyGetTotal;
	private boolean m_bIsLoading;//a query is in progress
	//query time range
	private String m_strStartTime;
	private String m_strEndTime;
	/**
	 * True when the server version is above 1002. Query times are then converted local to UTC, and
	 * alarm times UTC to local for display.
	 */
	private boolean m_bIsUtcDate;
	
	private LoadingDialog m_loadingDialog;
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only XML replies and JSON messages with code 41226 are handled here. Every path
			// returns false.
			if(msg.what != MsgDefined.CMD_XML
					&& msg.what != 41226){
				return false;
			}
			if(msg.what == MsgDefined.CMD_XML){
				StructDocument structDocument = (StructDocument) msg.obj;
				Document doc = structDocument.getDocument();
				String[] arr = structDocument.getArrayLabels();
				// The last label of the XML reply names the command it answers.
				String strcmd = arr[arr.length - 1];
				if("SetAlarmState".equals(strcmd)){
					// The loading dialog is dismissed before the result is checked, so it closes
					// on failure too.
					changeState(2);
					if(XmlDevice.parseReqIsSuccess(doc, arr)){
						ToastUtil.showTips(R.string.all_ctrl_success);
						m_s32AlarmState = m_s32AlarmStateTemp;
						setDevStateUI(m_s32AlarmState);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if("GetRelateIpc".equals(strcmd)){
					changeState(2);
					if(XmlDevice.parseReqIsSuccess(doc, arr)){
						HashMap<String, String> hashMap = XmlDevice.parseThird(doc);
						m_strBindDevId = XmlDevice.getStrValue(hashMap.get("IpcId"));
						m_s32BindDevCh = XmlDevice.getS32Value(hashMap.get("Channel")) + 1;
					}
				} else if("QueryAlarmInfo".equals(strcmd)){
					// The reply is parsed off the main thread. onPostExecute then runs on the main
					// thread and may touch fields and views.
					new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

						@Override
						protected HashMap<String, Object> doInBackground(StructDocument... params) {
							StructDocument structDocument = params[0];
							Document doc = structDocument.getDocument();
							String[] arr = structDocument.getArrayLabels();
							if(!XmlDevice.parseReqIsSuccess(doc, arr)){
								return null;
							}
							HashMap<String, Object> hashMap = XmlDevice.parseLnList(doc, arr);
							return hashMap;
						}
						@Override
						protected void onPostExecute(HashMap<String, Object> result) {
							super.onPostExecute(result);
							if(result == null){
								m_handlerUi.sendEmptyMessage(CMD_FAILURE);
								return;
							}
							
							// A page reply appends its records. An empty page means every record
							// is loaded.
							if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE){
								List<HashMap<String, Object>> listAlarmInfo = (List<HashMap<String, Object>>)result.get("Ln");
								if(listAlarmInfo.size() > 0){
									m_listAlarmInfo.addAll(listAlarmInfo);
									// The offset becomes the count of loaded records. After 10
									// records the next request starts at 10.
									m_s32Offset = m_listAlarmInfo.size();
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
								}else{
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
								}
							} else if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE){
								// A total of 0 ends loading at once. Otherwise the first page is
								// requested with m_s32Offset still 0 from onCreate.
								m_s32Total = XmlDevice.getS32Value((String)result.get("Total"));
								if(m_s32Total == 0){
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
									return;
								}
								regGetAlarmInfo();
							}
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
					
				}
			} else {
				try {
					LogUtil.d("JSON_CMD:" + msg.obj);
					// JSON messages are strings carrying Cmd and Ack. Only the device-info reply
					// with Ack 0 updates the icons; a nonzero Ack shows that result as a toast.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int cmd = jsonObject.getInt("Cmd");
					int u16Ack = jsonObject.getInt("Ack");
					if(cmd == MsgDefined.JSON_CMD_GET_DEV_INFO){
						if(u16Ack == 0){							
							int Battery = jsonObject.getInt("Battery");
							int Signal = jsonObject.getInt("Signal");
							//battery level is held in the bits above bit 13
							Battery = (Battery >> 13);
							if(Battery == 0){
								m_ivbattery.setImageResource(R.drawable.battery_0);
							} else if(Battery == 1){
								m_ivbattery.setImageResource(R.drawable.battery_1); 
							} else if(Battery == 2){
								m_ivbattery.setImageResource(R.drawable.battery_2);
							} else if(Battery == 3){
								m_ivbattery.setImageResource(R.drawable.battery_3);
							} else {
								m_ivbattery.setImageResource(R.drawable.battery_4); 
							}
							// Signal buckets are 0, 1 to 19, 20 to 39, 40 to 69 and 70 to 90.
							// Anything else, including above 90, shows sign_5. For example, 55
							// shows sign_3.
							if(Signal == 0){
								m_ivsignal.setImageResource(R.drawable.sign_0);
							}else if(Signal < 20 && Signal > 0){
								m_ivsignal.setImageResource(R.drawable.sign_1);
							}else if(Signal >= 20 && Signal < 40){
								m_ivsignal.setImageResource(R.drawable.sign_2);
							}else if(Signal >= 40 && Signal < 70){
								m_ivsignal.setImageResource(R.drawable.sign_3);
							}else if(Signal >= 70 && Signal <= 90){
								m_ivsignal.setImageResource(R.drawable.sign_4);
							}else{
								m_ivsignal.setImageResource(R.drawable.sign_5);
							}
						}else{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(u16Ack));
						}
					}
				}catch(Exception e){
					
				}
			}

			return false;
		}
	});
	
	/**
	 * Only the iv_more button is wired to this listener; it opens the action dialog.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_more:
				showListDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Applies a broadcast state change only when the device id matches this screen's device and
	 * the status extra is present. A missing extra defaults to -1 and is ignored.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction())){
				String devId = intent.getStringExtra("IT_DEV_ID");
				int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
				if(!m_strDevId.equals(devId)||s32AlarmStatus==-1){
					return;
				}
				m_s32AlarmState = s32AlarmStatus;
				setDevStateUI(m_s32AlarmState);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_nb);
		setBackButton();
		Intent intent = getIntent();
		// The caller must put a serializable map under IT_HMDATA holding DevId, DevType,
		// AlarmState and DevAlias.
		HashMap<String, Object> hashMap = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
		m_strDevId = (String)hashMap.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64((String)hashMap.get("DevType"));		
		m_s32AlarmState = XmlDevice.changeStrToS32((String)hashMap.get("AlarmState"));
		setTitle((String)hashMap.get("DevAlias"));
		ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_tvStatus = (TextView) findViewById(R.id.tv_status);
		m_ivsignal = (ImageView) findViewById(R.id.iv_signal);
		m_ivbattery = (ImageView) findViewById(R.id.iv_battery);
		ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_listAlarmInfo = new ArrayList<HashMap<String,Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		// The icon depends on the device type. A type that matches none of these checks keeps the
		// layout's default image.
		if(DeviceUtil.checkIsNbD0(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_sos);
		} else if(DeviceUtil.checkIsNbD1(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_pir);
		} else if(DeviceUtil.checkIsNbD2(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_smoke);
		} else if(DeviceUtil.checkIsNbD3(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_door);
		} else if(DeviceUtil.checkIsNbD4(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_gas);
		} else if(DeviceUtil.checkIsNbD5(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_water);
		} else if(DeviceUtil.checkIsNbD7(m_s64DevType)){
			ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_co);
		}
		setDevStateUI(m_s32AlarmState);
		// The loading dialog must exist before reqGetRelateIpc below, which shows it.
		m_loadingDialog = new LoadingDialog(this);
		// This flag is read both when building queries and in getView, so it is set before any
		// request.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		registerBroadcastReceiver();
		// The alarm query covers only today, from the start to the end of the day.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		m_s32Total = 0;
		m_s32Offset = 0;
		m_lvList.changeState(0);
		// Sets m_bIsLoading and total mode first. The built request is sent later, from
		// onPostExecute on the main thread.
		regGetTotalAlarmInfo();
		reqGetRelateIpc(1);
		NetManage.getSingleton().registerHandler(m_handler);
		getDevInfo();
	}  
	
	@Override
	protected void onResume() {
		// Registers the reply handler again each time the screen comes back to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * Asks only for the total count and carries no DevId or index range. The body is built in the
	 * background and sent with code 9 from onPostExecute.
	 */
	private void regGetTotalAlarmInfo() {
		m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		new AsyncTask<Integer, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Integer... arg0) {
		    	HashMap<String,String> hmDoc = new HashMap<String,String>();
				hmDoc.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmDoc.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmDoc.put("AlarmState", XmlDevice.setS32Value(-1));
				hmDoc.put("AlarmType", XmlDevice.setS32Value(0));
				hmDoc.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate?DateUtil.local2UTC(m_strStartTime):m_strStartTime));
				hmDoc.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate?DateUtil.local2UTC(m_strEndTime):m_strEndTime));
				byte[] temp = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmDoc);
				return temp;
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);	
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	/**
	 * Requests up to MAX_PER_PAGE_SIZE records starting at m_s32Offset. With an offset of 20, it
	 * asks for records 20 to 29. The mode is set before sending, so the reply is read as a page.
	 */
	private void regGetAlarmInfo() {
		m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Integer... arg0) {
		    	HashMap<String,String> hmDoc = new HashMap<String,String>();
				hmDoc.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmDoc.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmDoc.put("AlarmState", XmlDevice.setS32Value(-1));
				hmDoc.put("AlarmType", XmlDevice.setS32Value(0));
				hmDoc.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate?DateUtil.local2UTC(m_strStartTime):m_strStartTime));
				hmDoc.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate?DateUtil.local2UTC(m_strEndTime):m_strEndTime));
				hmDoc.put("DevId", XmlDevice.setStrValue(m_strDevId));
				hmDoc.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmDoc.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

				byte[] temp = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmDoc);
				return temp;
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);

				NetManage.getSingleton().reqTap(result, 9);
				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	/**
	 * The reply arrives in m_handler's JSON branch and sets the battery and signal icons. The
	 * device id is set on NetManage before the request is sent.
	 */
	public void getDevInfo() {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_CMD_GET_DEV_INFO");
			byte [] bReq = jsonReq.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(bReq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * nIndex0 is sent as Zone. The loading dialog shown here is dismissed when the GetRelateIpc
	 * reply arrives.
	 */
	private void reqGetRelateIpc(int nIndex0) {
		changeState(1);
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("Token", XmlDevice.setStrValue("APP"));
		hashMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hashMap.put("Zone", XmlDevice.setS32Value(nIndex0));
		byte[] temp = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hashMap);
		NetManage.getSingleton().reqTap(temp,2562);	
	}
	
	/**
	 * Stores the status even when the view is not yet bound. Code 1 is disarm, 2 is stay, 3 is arm
	 * and 9 is offline; any other code shows unknown.
	 */
	public void setDevStateUI(int Status){
		m_s32AlarmState = Status;
		if(m_tvStatus == null){
			return;
		}
		switch (Status) {
		case 1:
			m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_system_disarm));
			m_tvStatus.setTextColor(this.getResources().getColor(R.color.bg_disarm));
			break;
		case 2:
			m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_system_stay));
			m_tvStatus.setTextColor(this.getResources().getColor(R.color.bg_stay));
			break;
		case 3:
			m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_system_arm));
			m_tvStatus.setTextColor(this.getResources().getColor(R.color.dev_alarm));
			break;
		case 9:
			m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_dev_offline));
			m_tvStatus.setTextColor(this.getResources().getColor(R.color.dev_wp_arm_off_line));
			break;
		default:
			m_tvStatus.setText(getString(R.string.video_index_status) + getString(R.string.all_state_unknow));
			m_tvStatus.setTextColor(this.getResources().getColor(R.color.dev_arm_unknown));
			break;
		}
	}
	   /**
	    * The item order sets which. Arm keeps 3 and sends State 0, stay keeps 2 and sends State 1,
	    * and disarm keeps 1 and sends State 2. Stay is refused while the state is 3.
	    */
	   private void showListDialog() {  
	    	final String[] items = new String[] {  
	    			getString(R.string.all_system_arm),  
	    			getString(R.string.all_system_stay),  
	    			getString(R.string.all_system_disarm),
	    			getString(R.string.title_setting),  
	        };  
	        android.app.AlertDialog.Builder listDialog =
	                new android.app.AlertDialog.Builder(MaNbActivity.this);  
	         listDialog.setItems(items, new DialogInterface.OnClickListener() {  
	                 public void onClick(DialogInterface dialog, int which) {
	                	int Status = -1;
	                	switch (which) {
						case 0:
							m_s32AlarmStateTemp = 3;
							Status = 0;
							break;
						case 1:
							if(m_s32AlarmState==3){
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}else{
								m_s32AlarmStateTemp = 2;
								Status = 1;
							}
							break;
						case 2:
							m_s32AlarmStateTemp = 1;
							Status = 2;
							break;
						case 3:
							Intent intent = new Intent(MaNbActivity.this,MaSettingDvrJsonActivity.class);
							intent.putExtra("IT_DEV_ID", m_strDevId);
							intent.putExtra("IT_DEV_TYPE", m_s64DevType);
							startActivity(intent);
							break;
						default:
							break;
						}
	                 	// Status stays -1 for the settings item or a refused stay, so no request
	                 	// is sent.
	                 	if(Status != -1){
	                 		changeState(1);
	                 		HashMap<String,String> hashMap = new HashMap<String,String>();
	    					hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
	    					hashMap.put("Area", XmlDevice.setS32Value(0));
	    					hashMap.put("State", XmlDevice.setS32Value(Status));
	    					byte[] temp = XmlDevice.setSimplePara("Pat", "SetAlarmState", hashMap);
	    					NetManage.getSingleton().reqTap(temp,3850);	
	                 	}
	                	dialog.dismiss();  
	                }  
	         });  
	         listDialog.show();  
	    }  	

	   @Override
		protected void onDestroy() {
			// Undoes the registration made in onCreate through registerBroadcastReceiver.
			if(m_broadcastReceiver != null){
				unregisterReceiver(m_broadcastReceiver);
			}
			super.onDestroy();
		}
	   
		private void registerBroadcastReceiver() {
			String[] arrAction = new String[]{
					"ACTION_UPDATE_ALARM_STATUS",
			};
			BroadcastReceiverUtil.initBroadcastReceiver(this, arrAction, m_broadcastReceiver);
		}
		
		@Override
		public void onLoad(PullAbleLoadMoreListView pullAbleLoadMoreListView) {
			// Paging starts only after the total query has led to a page request. Zero totals and
			// failures leave total mode set, so load-more does nothing.
			if(m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE){
				return;
			}
			// For example, with a total of 25, three pages bring the offset to 25 and the footer
			// shows that all records are loaded.
			if(m_s32Total > 0 && m_s32Offset >= m_s32Total){
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
				return;
			}
			regGetAlarmInfo();
		}
		
		/**
		 * Footer states are 2 after a page, 3 when all records are loaded and 0 on failure. Each
		 * case clears m_bIsLoading so onLoad can request again.
		 */
		private Handler m_handlerUi = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == CMD_SUCCESS){
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_lvList.setVisibility(View.VISIBLE);
					m_lvList.changeState(2);
					m_bIsLoading = false;
				} else if(msg.what == CMD_SUCCESS_ALL){
					m_lvList.changeState(3);
					m_lvList.setVisibility(View.VISIBLE);
					m_bIsLoading = false;
				} else if(msg.what == CMD_FAILURE){
					m_lvList.changeState(0);
					m_bIsLoading = false;
				}
				return false;
			}
		});
		
		 /**
		  * Reads m_listAlarmInfo directly. CMD_SUCCESS calls notifyDataSetChanged after records
		  * are appended.
		  */
		 class AlarmInfoAdapter extends BaseAdapter {  	       
	        public int getCount() {   
	            return m_listAlarmInfo.size();   
	        }   
	        public Object getItem(int position) {   
	            return m_listAlarmInfo.get(position);  
	        }   
	        public long getItemId(int position) {   
	            return position;   
	        }   
	        public View getView(int position, View convertView, ViewGroup parent) {        	
        		// A new row is inflated for every call, and the passed-in convertView is not
        		// reused.
        		convertView = View.inflate(MaNbActivity.this, R.layout.item_alarm_info_nb, null);        		
	            TextView tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
	            TextView tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
	            HashMap<String, Object> hashMap = m_listAlarmInfo.get(position);
	            String strAlarmCodeId = XmlDevice.getStrValue((String) hashMap.get("AlarmCodeId"));
	            tvDevName.setText(AlarmUtil.getAlarmString(strAlarmCodeId));	            
	            String strAlarmTime = XmlDevice.getStrValue((String) hashMap.get("AlarmTime"));
	    		if(m_bIsUtcDate){
	    			strAlarmTime = DateUtil.utc2Local(strAlarmTime);
	    		}
	    		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		//show only the time part of "yyyy-MM-dd HH:mm:ss"
	    		if(strAlarmTime.length() >=11){
	    			strAlarmTime = strAlarmTime.substring(11);
	    			tvAlarmTime.setText(strAlarmTime);
	    		}
	    		
	            // Three alarm codes get their own colors, and every other code uses the alarm
	            // color.
	            if("1401".equals(strAlarmCodeId)){
	            	tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
	            } else if("3401".equals(strAlarmCodeId)){
	            	tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
	            } else if("3441".equals(strAlarmCodeId)){
	            	tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
	            } else {
					tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
	            }
	            return convertView;
	        }  
	    }

			/**
			 * State 1 shows the loading dialog and 2 dismisses it. Other values do nothing.
			 */
			private void changeState(int nState){
				switch (nState) {
				case 1:
					m_loadingDialog.show();
					break;
				case 2:
					m_loadingDialog.dismiss();
					break;
				default:
					break;
				}
			}
		}
