/*
 * Shows one alarm panel's arming state, its temperature and a day-filtered, paged list of alarm
 * records, and opens the panel's other screens or raises an emergency alarm. Requests go out
 * through the NetManage singleton, and replies come back to m_handler, which routes each reply by
 * the last label of the reply's label array. Loading the record list takes two steps: a count-only
 * QueryAlarmInfo, then pages of ten records. The shared field m_s32IsOnlyGetTotal tells the reply
 * handler which of the two queries a reply answers. Arming state comes first from the launch
 * intent and later from broadcasts. changeState pairs a loading animation with a 15-second Timer
 * that posts CMD_TIME_OUT unless a reply stops it first.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 四代面板
 */
public class StNew4GPanelActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{

	/**
	 * setDevStateUI swaps this root's background colour to match the arming state.
	 */
	private LinearLayout m_llRoot;
	
	private TextView  m_tvDefense;//布防状态文字
	private TextView  m_tvDefenseInfo;//布防状态提示文字
	private TextView  m_tvTemperature;//温度
	private ImageView m_ivLoading;
	
	private ImageView 	m_ivLearnDefense;//学习模式
	private ImageView 	m_ivStayDefense;
	private ImageView 	m_ivDefense;//布防状态图标
	private ImageView 	m_ivCacelDefense;
	/**
	 * Frame animation taken from m_ivLoading's background; only changeState starts and stops it.
	 */
	private AnimationDrawable 		m_loadAnim;
	
	private PullAbleLoadMoreListView m_lvList;//log 列表 
	/**
	 * The same list object is handed to m_alarmInfoAdapter, so pages are appended in place and
	 * shown after notifyDataSetChanged; updateData clears it for a new date.
	 */
	private List<HashMap<String, Object>> 		m_listAlarmInfo;
	/**
	 * Set before each QueryAlarmInfo request and cleared only by m_handlerUi; while it is true,
	 * onLoad sends nothing.
	 */
	private boolean  					m_bIsLoading;//是否正在加载数据
	/**
	 * Taken from the "Total" of the count-only reply; updateData resets it to 0, and onLoad
	 * compares against it only when it is above 0.
	 */
	private int 						m_s32Total;//当前条件下使用的报警记录总条数
	/**
	 * Sent as Index0; after each non-empty page it equals m_listAlarmInfo.size().
	 */
	private int 						m_s32Offset;//当前获取报警记录起始点
	private AlarmInfoAdapter 			m_alarmInfoAdapter;
	/**
	 * Holds ONLY_GET_TOTAL_TRUE or ONLY_GET_TOTAL_FALSE; a QueryAlarmInfo reply is read according
	 * to the value at its arrival, not at its sending.
	 */
	private int                         m_s32IsOnlyGetTotal;//是否仅仅获取总数查询条件
	private Context 				   	m_context;
	private TextView					m_tvDate;//当前查询的日期
	
	/**
	 * Local time in "yyyy-MM-dd HH:mm:ss"; start and end bound the queried day, and the date part
	 * before the space is shown in m_tvDate.
	 */
	private String  
	 						m_strStartTime;
	private String   		m_strEndTime;
	private Dialog 			m_AlarSelectDialog;
	private String  		m_strDevId;
	/**
	 * Parsed from the intent's DevType string; it picks the switch screen and the emergency-alarm
	 * path, and it is passed to every screen opened from here.
	 */
	private long  	 	    m_s64DevType;
	/**
	 * When true, times are converted to UTC before sending.
	 */
	private boolean             m_bIsUtcDate;
	private View			m_lyAlarmSelect;//日期选择控件
	private DatePicker		m_datePicker;//日期选择下拉
	/**
	 * Maps the position of each entry in a GetArea reply's Ln list to its Status value; a later
	 * reply overwrites the same positions.
	 */
	private SparseArray<Integer> m_saAreaAlarmState;//存放布防 状态	
	
	/**
	 * Used both to build the request and to recognise the reply label in m_handler.
	 */
	private String thirdLabelGet = "GetArea";
	private String thirdLabelSet = "SetArea";
	/**
	 * At most one timer/task pair is live; changeState(1) cancels the old pair before making a new
	 * one.
	 */
	private Timer    m_timer;
	private  TimeoutTask m_timeoutTask;	
	
	/**
	 * Sent as IsOnlyGetTotal: 1 asks only for the count, 2 asks for a page of records.
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1; //获取总数
	private final int ONLY_GET_TOTAL_FALSE = 2;//获取多条记录
	
	/**
	 * Message codes for m_handlerUi; each one also ends the loading flag.
	 */
	private final int CMD_SUCCESS 		= 100;
	private final int CMD_SUCCESS_ALL   = 101;
	private final int CMD_FAILURE 		= 102;
	
	/**
	 * Sent as Index1, the number of records asked for per page.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;//加载更多时，每页仅仅拉取10条记录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ma_index_4g);
		// Registered before the first requests below, so the temperature and count replies reach
		// m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;
		Intent it = getIntent();
		// The launch intent must carry this map with DevId, DevType, DevAlias and AlarmState;
		// without the map the next line throws a NullPointerException.
		HashMap<String, Object> map = (HashMap<String, Object>) it.getSerializableExtra("IT_HMDATA");
		
		m_strDevId = (String) map.get("DevId");
		String strDevType = (String) map.get("DevType");
		m_s64DevType = XmlDevice.changeStrToS64(strDevType);
		m_saAreaAlarmState = new SparseArray<Integer>();		
		// Only the presence of the key is checked; its value is ignored.
		boolean bHasFromAccount = map.containsKey("FromAccount");
		
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		
		TextView tvAlias = (TextView) findViewById(R.id.tv_dev_Alias);
		tvAlias.setText((String) map.get("DevAlias"));
		
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// The image is made transparent so only the background animation shows; the cast below
		// needs loading_anim to inflate as an AnimationDrawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		//非分享设备且有权限才显示设置入口
		View view = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
		// Settings are shown only when the intent has no FromAccount key and
		// checkJurisdictionCode(66) passes; INVISIBLE keeps the icon's space in the layout.
		view.setVisibility((!bHasFromAccount && JurisdictionUtil.checkJurisdictionCode(66))?View.VISIBLE:View.INVISIBLE);

		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		
		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter(this, m_listAlarmInfo);
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);	
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		m_s32Total = 0;
		m_s32Offset = 0;
		// The list footer states used here are 0 (idle or failed), 2 (more may follow) and 3 (all
		// loaded); m_handlerUi sets them.
		m_lvList.changeState(0);
		// The first query covers today.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		m_tvDate = (TextView) findViewById(R.id.tv_data);
		ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent it = new Intent(m_context,MaSingleAlarmInfoActivity.class);
				// The tapped position indexes m_listAlarmInfo directly, and that row's map is
				// passed on as the detail screen's IT_HMDATA.
				it.putExtra("IT_HMDATA", (Serializable)m_listAlarmInfo.get(position));
				startActivity(it);
			}
		});
		registerBroadcastReceiver();
		
		reqGetTemperature();
		// Server versions above 1002 get UTC times in alarm queries and in app alarms.
		m_bIsUtcDate = (SharedPreferencesUtil.getServerVersion() > 1002?true:false);
		String strAlarmState = (String)map.get("AlarmState");
		int s32AlarmState = XmlDevice.changeStrToS32(strAlarmState);
		// Initial state from the intent; m_broadcastReceiver updates it later.
		setDevStateUI(s32AlarmState);

		// Starts the count-then-page sequence, which ends in m_handler's QueryAlarmInfo branch.
		regGetTotalAlarmInfo();
		
	}	
	/*
	** 改变报警记录查询日期，更新报警记录
	*/
	private void updateData()
	{
		// Resetting the total to 0 means onLoad will not compare the new offset against the old
		// day's count.
		m_s32Total = 0;
		m_s32Offset = 0;
		// The list stays hidden until m_handlerUi handles the next reply.
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_lvList.changeState(0);
		regGetTotalAlarmInfo();
	}
	
	@Override
	protected void onResume() {
		// Registered again on every return to the screen, before the area request whose reply it
		// must receive.
		NetManage.getSingleton().registerHandler(m_handler);
		getAreaAlarmStatus();
		// Starts the spinner and 15 s timeout; the GetArea reply or CMD_TIME_OUT ends it through
		// changeState(2).
		changeState(1);
		super.onResume();
	}
	/*
	** 获取布撤防区域状态
	*/
	private void getAreaAlarmStatus()
	{
		HashMap<String, String> hmPara = new HashMap<String, String>();
		hmPara.put("Offset", XmlDevice.setS32Value(0));
		// Asks for the Total, Offset and Ln labels in that order; m_handler handles the reply in
		// its thirdLabelGet branch.
		byte[] sendData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",thirdLabelGet, new String[]{"Total","Offset","Ln"});
		
		NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
	}


	/*
	**获取温度值
	*/
	private void reqGetTemperature()
	{
		// The reply comes back labelled GetTemperature, and m_handler writes it to
		// m_tvTemperature.
		byte[] sendData = XmlDevice.setSimplePara(m_strDevId,"Host","GetTemperature",new String[]{"Temperature"});
		NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/*
	**更新布撤防状态
	*/
	private void setDevStateUI(int s32AlarmState)
	{
		// 1 selects the disarm resources, 2 the stay-home ones and 3 the arm ones. Any other
		// value, including -1, falls back to the disarm resources. For example, a broadcast
		// carrying 3 sets the arm icon, text, background and hint together.
		switch(s32AlarmState)
		{
			case 1:
			m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
			m_tvDefense.setText(R.string.all_status_disarm);
			m_llRoot.setBackgroundResource(R.color.new_disarm);
			m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
			break;
			case 3:
			m_ivDefense.setImageResource(R.drawable.new_arm_7664);
			m_tvDefense.setText(R.string.all_status_arm);
			m_llRoot.setBackgroundResource(R.color.bg_arm);
			m_tvDefenseInfo.setText(R.string.alarm_info_arm);
			break;
			case 2:
			m_ivDefense.setImageResource(R.drawable.new_stay_home_7664);
			m_tvDefense.setText(R.string.all_status_stay);
			m_llRoot.setBackgroundResource(R.color.bg_stay);
			m_tvDefenseInfo.setText(R.string.alarm_info_home);

			break;
			default: 
			m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
			m_tvDefense.setText(R.string.all_status_disarm);
			m_llRoot.setBackgroundResource(R.color.new_disarm);			
			m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
			break;
		}		
	}
	

	/*
	** 界面点击事件监听
	*/
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles both the panel's own views and the two buttons inside the date dialog, so
			// m_AlarSelectDialog and m_datePicker exist only once ShowSelectAlarmLog has run.
			int id = v.getId();
			if (id == R.id.iv_setting) {
					Intent it = new Intent(StNew4GPanelActivity.this ,MaB2cIndexSettingActivity.class);
					it.putExtra("IT_DEV_ID", m_strDevId);
					it.putExtra("IT_DEV_TYPE", m_s64DevType);
					startActivity(it);
			} else if (id == R.id.iv_back) {
					finish();
			} else if (id == R.id.btn_alarm_log) {
					Intent intentLog = new Intent(StNew4GPanelActivity.this ,SettingPanelLogActivity.class);
					intentLog.putExtra("IT_DEV_TYPE", m_s64DevType);
					intentLog.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intentLog);
			} else if (id == R.id.btn_video) {
					Intent intentRelateVideo = new Intent(StNew4GPanelActivity.this ,MaRelateVideoActivity.class);
					intentRelateVideo.putExtra("IT_DEV_TYPE", m_s64DevType);
					intentRelateVideo.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intentRelateVideo);
			} else if (id == R.id.btn_switch) {
					Class cls;
					// WiFi-GSM 66 panels open MaHiFiSwitchSettingActivity; all other types open
					// SettingSmartSwitchActivity, with the same two extras.
					if(DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType))
					{
						cls = MaHiFiSwitchSettingActivity.class;
					}else
					{
						cls = SettingSmartSwitchActivity.class; 
					}	
					Intent intentSmartSwitch = new Intent(StNew4GPanelActivity.this ,cls);
					intentSmartSwitch.putExtra("IT_DEV_TYPE", m_s64DevType);
					intentSmartSwitch.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intentSmartSwitch);
			} else if (id == R.id.btn_bypass) {
					Intent intentBypass = new Intent(StNew4GPanelActivity.this ,SettingBypassActivity.class);
					intentBypass.putExtra("IT_DEV_TYPE", m_s64DevType);
					intentBypass.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intentBypass);
			} else if (id == R.id.btn_sos) {
					showSureSosDialog();
			} else if (id == R.id.btn_talkback) {
					Intent intentTalkback = new Intent(StNew4GPanelActivity.this ,MaHostTalkbackActivity.class);
					intentTalkback.putExtra("IT_DEV_TYPE", m_s64DevType);
					intentTalkback.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intentTalkback);
			} else if (id == R.id.ly_data) {
					ShowSelectAlarmLog();
			} else if (id == R.id.tv_search) {
					m_AlarSelectDialog.dismiss();
					Calendar c= Calendar.getInstance();
				    // DatePicker months are zero-based like Calendar's, so they pass straight
				    // through; hour and minute are set to 0.
				    c.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                
				    m_strStartTime = formatter.format(c.getTime());
					// Calendar is lenient, so day+1 past the month's end rolls over; picking day
					// 31 of a 31-day month gives day 1 of the next month as the end.
					c.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth()+1, 0, 0);
				    m_strEndTime = formatter.format(c.getTime());
					// A new date restarts the count-then-page sequence from offset 0.
					updateData();
			} else if (id == R.id.tv_clean_select) {
					Calendar calendar=Calendar.getInstance();
				    calendar.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
					// DateUtil.getMonth() is treated as one-based here, hence the -1 for the
					// picker; this only resets the picker, and a search tap is still needed to
					// query.
					m_datePicker.init(DateUtil.getYear(),DateUtil.getMonth()-1,DateUtil.getCurrentMonthDay(), null);
			}
		}
	};
    /*
    ** 报警记录列表界面更新
    */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread; it is the only place m_bIsLoading goes back to false.
			if(msg.what == CMD_SUCCESS)
			{
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(2);
				m_bIsLoading = false;
			}
			else if(msg.what == CMD_SUCCESS_ALL)
			{
				m_alarmInfoAdapter.notifyDataSetChanged();	
				// State 3 marks the list as fully loaded.
				m_lvList.changeState(3);	
				m_lvList.setVisibility(View.VISIBLE);
				m_bIsLoading = false;				
			}
			else if(msg.what == CMD_FAILURE)
			{
				m_lvList.setVisibility(View.VISIBLE);
				// A failed query puts the footer back to state 0 and shows the list as it was.
				m_lvList.changeState(0);
				m_bIsLoading = false;
			}			
			return false;
		}
	});
    /*
    ** 网络消息回调
    */
    private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Reached from NetManage replies and from TimeoutTask; the reply is routed by its last
			// label, so an empty label array would throw here.
			if(msg.what == MsgDefined.CMD_XML)
			{
				StructDocument stDoc = (StructDocument) msg.obj;  
				final Document content = stDoc.getDocument();              
				String arrayLabels[] = stDoc.getArrayLabels();
				String arrayLabelsTemp = arrayLabels[arrayLabels.length - 1];                 
				if("AppAlarm".equals(arrayLabelsTemp))
				{ 
					// An app alarm starts no spinner, so only the result toast is needed.
					XmlDevice.showXmlResultToastTips(content,arrayLabels);					
				}else if("GetTemperature".equals(arrayLabelsTemp))
				{
					if(XmlDevice.parseReqIsSuccess(content, arrayLabels))
					{
						HashMap<String, Object> hmData = XmlDevice.parseThird(content);
						String strTemperature = (String)hmData.get("Temperature");
						strTemperature = XmlDevice.getStrValue(strTemperature);
						if(!TextUtils.isEmpty(strTemperature))
						{
							m_tvTemperature.setText(strTemperature+"\u2103");
						}
					}
				}
				else if(thirdLabelGet.equals(arrayLabelsTemp))
				{   
		    		// The spinner stops before the success check, so a failed reply also ends the
		    		// timeout.
		    		changeState(2);
					if(XmlDevice.parseReqIsSuccess(content, arrayLabels))
					{			
						HashMap<String, Object> hmData = XmlDevice.parseLnListLabel(content, arrayLabels);			
						// Without an Ln list, a toast is shown and the area states are left
						// unchanged.
						if(!hmData.containsKey("Ln") || hmData.get("Ln") ==null)
						{
							ToastUtil.showTips(R.string.setting_get_area_fail);
							return false;
						}
						List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)hmData.get("Ln");
						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> stateMap= list.get(i);
							int s32Status = XmlDevice.getS32Value((String)stateMap.get("Status"));
							m_saAreaAlarmState.put(i, s32Status);
						}
					}
				}	
				else if("QueryAlarmInfo".equals(arrayLabelsTemp))
				{
					// The XML is parsed on a pool thread; onPostExecute runs on the main thread,
					// where it touches the list and the paging fields.
					new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

						@Override
						protected HashMap<String, Object> doInBackground(StructDocument... params) {
							StructDocument stDoc = params[0];
							Document document = stDoc.getDocument();
							String arrayLabels[] = stDoc.getArrayLabels();
							if(XmlDevice.parseReqIsSuccess(document, arrayLabels))
							{
								return XmlDevice.parseLnList(document, arrayLabels);
							}
							return null;
						}
						@Override
						protected void onPostExecute(HashMap<String, Object> hmData) {
							super.onPostExecute(hmData);
							// On a failed or unparsed reply only the failure message is sent,
							// which clears m_bIsLoading.
							if(hmData == null)
							{
								m_handlerUi.sendEmptyMessage(CMD_FAILURE);
								return ;
							}
							if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
							{
								List<HashMap<String, Object>> listData = (List<HashMap<String, Object>>) hmData.get("Ln");
								if(listData.size()>0)
								{		
									m_listAlarmInfo.addAll(listData);
									// With pages of 10, after two pages the offset is 20, and the
									// next request starts at Index0 = 20.
									m_s32Offset = m_listAlarmInfo.size();
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
								}
								else
								{							
									// An empty page is read as the end of the records.
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
								}
							}
							else if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE)
							{
								String strTotal = (String) hmData.get("Total");
								m_s32Total = XmlDevice.getS32Value(strTotal);
								// With a total of 0 no page is requested, and the mode stays
								// count-only, so onLoad will ignore pull-to-load.
								if(m_s32Total == 0)
								{
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
								}
								else
								{
									// A non-zero total goes straight on to the first page at the
									// current offset.
									regGetAlarmInfo();
								}
							}
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stDoc);
				}
				else if(thirdLabelSet.equals(arrayLabelsTemp) || "EmergencyAlarm".equals(arrayLabelsTemp))
				{
					// Ends the spinner started by sendHostAlarm and shows the panel's result.
					changeState(2);	
					XmlDevice.showXmlResultToastTips(content,arrayLabels);					
				}				
			}
			else if(msg.what == MsgDefined.CMD_TIME_OUT)
			{
				// Only the spinner and timer are reset here; list loading has no timer of its own,
				// and m_bIsLoading is untouched.
				changeState(2);
				ToastUtil.showTips(R.string.all_network_timeout);
			}
			return false;
		}
	});

    /**  
     *  
     * 功能说明 ：调整日期选择器布局
     *   
     * @param datePicker  
     * @return DatePicker  
     */  
    private  DatePicker setDatePicker(DatePicker datePicker)   
    {  
        //获得LinearLayout对象  
        LinearLayout linearLayout=(LinearLayout) m_datePicker.getChildAt(0);  
        // Walks the picker's internal layout, two LinearLayout levels down, to reach its
        // NumberPicker columns; it reads m_datePicker, which ShowSelectAlarmLog sets to the same
        // picker before calling.
        LinearLayout linearLayout2=(LinearLayout) linearLayout.getChildAt(0);  
        //调整DatePicker日期控件的大小  
        for(int i=0;i<linearLayout2.getChildCount();i++)  
        {  
            View yearView=linearLayout2.getChildAt(i);  
            if(yearView instanceof NumberPicker)   
            {  
                //设置NumberPicker布局参数  
                ViewGroup.LayoutParams layoutParams = yearView.getLayoutParams();
                WindowManager wm=this.getWindowManager();  
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width=dm.widthPixels;  
                // Each column gets a third of the screen width minus 20 px; on a 1080 px screen
                // that is 340 px.
                layoutParams.width=width/3-20;  
                ViewGroup.MarginLayoutParams numPickerParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    numPickerParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    // Parameters without margins are wrapped so setMargins can be applied.
                    numPickerParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                numPickerParams.setMargins(0, 0, 0, 0);  
                ((NumberPicker)yearView).setLayoutParams(numPickerParams); 
                //设置日期控件的分割线  
                ((NumberPicker)yearView).setSelectionDividerHeight(1);
                ((NumberPicker)yearView).setDividerDrawable(new ColorDrawable(R.color.new_zone_text));
                ((NumberPicker)yearView).setShowDividers(NumberPicker.SHOW_DIVIDER_BEGINNING);
            }  
        }  
        //获取系统DatePicker中的年月日选择器  
        Resources mResources = Resources.getSystem();
        // Looks up the framework's year, month and day view ids by name; getIdentifier returns 0
        // when a name is not found.
        int yearSpinnerId = mResources.getIdentifier("year", "id", "android");
        int monthId = mResources.getIdentifier("month", "id", "android");
        int dayId = mResources.getIdentifier("day", "id", "android");

        NumberPicker dayPicker=(NumberPicker) datePicker.findViewById(dayId); 
        NumberPicker monthPicker=(NumberPicker) datePicker.findViewById(monthId); 
        NumberPicker yearPicker=(NumberPicker) datePicker.findViewById(yearSpinnerId);    

        return datePicker;  
    }  	
	   
	
	private void ShowSelectAlarmLog()
	{
		// A new layout and dialog are built on each tap, replacing the field references that the
		// search and clear handlers use.
		m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
		m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);

	 	m_datePicker = setDatePicker(m_datePicker);
		m_datePicker.setCalendarViewShown(false);		
		
		m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
		m_AlarSelectDialog.setContentView(m_lyAlarmSelect);		
		m_AlarSelectDialog.show();
		// ColorDrawable(0) is fully transparent, so only the inflated layout shows.
		m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = m_AlarSelectDialog
				.getWindow().getAttributes();
		// Anchors the dialog at the bottom, at full width and with its content's height.
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Removing the decor padding lets the full-width layout reach the screen edges.
		m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

		m_AlarSelectDialog.getWindow().setAttributes(params);
		
		
		TextView tvClearSelect = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
		tvClearSelect.setOnClickListener(m_onClickListener);
		TextView tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(m_onClickListener);		
	}
	/**显示是否发起一键报警提示**/
	private void showSureSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);

        builder.setPositiveButton(R.string.all_sure,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // GSM 4A to 4D panels raise the alarm through the host (EmergencyAlarm);
                        // all other types use the app alarm sent to the platform.
                        if(DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType) ||
                        	DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType))
                        {
                        	sendHostAlarm();
                        }else
                        {
                			sendAppAlarm();
                        }
                        
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        // Only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
	/**
	 *通过主机发起报警
	 */
	private void sendHostAlarm() {
		// Only the host path shows the spinner. It is stopped by the reply or the 15 s timeout.
		changeState(1);
		// The reply is labelled EmergencyAlarm, and m_handler stops the spinner when it arrives.
		byte[] sendData = XmlDevice.setSimplePara(m_strDevId,"Host","EmergencyAlarm");
		NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
	}
    /**
    *发起一键报警
    */
	private void sendAppAlarm()
    {
        // Each value is wrapped by XmlDevice's string or integer setter before it goes into the
        // XML; the reply comes back labelled AppAlarm.
        HashMap<String, String> hmPara = new HashMap<String, String>();
    	hmPara.put("Token", XmlDevice.setStrValue("APP"));
    	hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
    	hmPara.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
    	hmPara.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
    	hmPara.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // The alarm time is sent in UTC when m_bIsUtcDate is set, otherwise in device local time.
        hmPara.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        hmPara.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] sendData = XmlDevice.setSimplePara("Pat","AppAlarm", hmPara);
        NetManage.getSingleton().reqTap(sendData, 517);
       
    }
	
    /*
    ** 发送报警信息总数获取请求
    */
	private void regGetTotalAlarmInfo()
	{ 	
		// The flag and the count-only mode are set before the async build, so the reply and onLoad
		// see them.
		m_bIsLoading = true;
		// The start time's date part, "yyyy-MM-dd", is shown as the queried day.
		String strDate = m_strStartTime.split(" ")[0];
		m_tvDate.setText(strDate);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(0));
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				// Built on a pool thread; the send happens in onPostExecute on the main thread.
				return  XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
			}
			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
    /*
    ** 分页获取报警信息
    */
    private void regGetAlarmInfo()
    { 
    	// Switching to page mode here is what lets later onLoad calls fetch more pages.
    	m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		
		new AsyncTask<Integer, Void, byte[]>() {
			
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(0));
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				map.put("DevId", XmlDevice.setStrValue(m_strDevId));
				// Index0 is the current offset and Index1 the page size; with an offset of 20 this
				// asks for up to 10 records starting at 20.
				map.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				map.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return  XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
			}
			
			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			}		
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
    	
    }
    
	@Override
	protected void onDestroy() {
		// 取消注册的广播接收器
        if(null != m_broadcastReceiver)
        {
            // The receiver field is set at construction, so the check passes and it is
            // unregistered.
            unregisterReceiver(m_broadcastReceiver);
        }
		if(m_timeoutTask != null)
		{
			// Cancelling stops a pending TimeoutTask from posting to m_handler after the screen is
			// gone.
			stopTimeTask();
		}
		super.onDestroy();
	}
	/*
	** 布撤防信息改变广播
	*/
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	       String   action = intent.getAction();	
	         	
			// Of the actions registered below, only these two change the UI.
			if("ACTION_UPDATE_ALARM_STATUS".equals(action)
			||"ACTION_ALARM_XML".equals(action))//XML 报文的报警状态更新
			{
				 String strDevId = intent.getStringExtra("IT_DEV_ID");
				 int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
				// Broadcasts for other devices, and those without a status (default -1), are
				// ignored.
				if(m_strDevId.equals(strDevId) && s32AlarmStatus != -1)
				{
					setDevStateUI(s32AlarmStatus);
				}				
			}
		
		}
	};	
	/**
	 * 注册广播接收器
	 */
    private void registerBroadcastReceiver()
    {
        String[] strArrayAction =
            new String[] {
            		"ACTION_UPDATE_ALARM_STATUS",
					"ACTION_UPDATE_AREA",
					"ACTION_ALARM_XML"};
        
        // Registers the receiver for all three actions; onDestroy unregisters it.
        BroadcastReceiverUtil.initBroadcastReceiver(StNew4GPanelActivity.this, strArrayAction, m_broadcastReceiver);
    } 
	private void changeState(int state)
	{
		// 1 starts the spinner and the timeout, 2 stops both, and any other value does nothing.
		switch (state) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			// Cancelling first keeps only one timeout pending; for example, onResume followed by
			// sendHostAlarm leaves just the newer 15 s timer.
			if (m_timeoutTask != null || m_timer != null) {
				stopTimeTask();
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			m_timer.schedule(m_timeoutTask, 15000L);
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			stopTimeTask();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on the Timer's own thread, so it only posts CMD_TIME_OUT, and m_handler does the UI
	 * work on the main thread.
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}
	private void stopTimeTask() {
		// The null checks let it be called when nothing is scheduled, as changeState(2) does after
		// every reply.
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel();
			m_timeoutTask = null;
		}
		if (m_timer != null) {
			// Timer.cancel also ends the timer's background thread.
			m_timer.cancel();
			m_timer = null;
		}
	}	
	@Override
	public void onLoad(PullAbleLoadMoreListView listView) {
		// Acts only once the count has been fetched and paging has begun, and not while a request
		// is in flight.
		if(!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
		{
			if(m_s32Total > 0)
			{
				// With a total of 23, pages bring the offset to 10, 20 and then 23; the next pull
				// reaches this branch and marks the list complete without a request.
				if(m_s32Offset >= m_s32Total)
				{
					m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
					return ;
				}
			}
			regGetAlarmInfo();
		}		
	}

}
