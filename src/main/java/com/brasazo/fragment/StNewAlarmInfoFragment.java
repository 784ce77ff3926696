/*
 * Shows a paged list of alarm log entries for one chosen day, filtered by a handling-state tab, an
 * alarm type and an optional device id. Loading happens in two steps. regGetTotalAlarmInfo sends a
 * QueryAlarmInfo request that asks only for the total. If the total is non-zero, regGetAlarmInfo
 * then asks for pages of MAX_PER_PAGE_SIZE rows starting at m_s32Offset. Replies reach m_handler
 * through NetManage, are parsed on a thread pool, and are applied on the main thread, where
 * m_handlerUi updates the progress bar, the list footer state and the swipe spinner.
 * m_s32IsOnlyGetTotal tells the reply handler which kind of request it is answering, and
 * m_bIsLoading blocks refresh and load-more while a request is in flight.
 */
package com.brasazo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.quarevex.MaBaseFragment;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class StNewAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener{
	/**
	 * One shared instance handed out by newInstance; it is volatile so the double-checked locking
	 * there publishes a fully constructed object.
	 */
	private static volatile StNewAlarmInfoFragment m_fragment;
	/**
	 * Set in onAttach by a cast, so the host activity must be a StNewMainActivity; it supplies the
	 * request account and is the Context for dialogs and the adapter.
	 */
	private StNewMainActivity m_context;
	private LayoutInflater m_inflater;

	private PullAbleLoadMoreListView m_lvList;
	private ImageView m_ivRequestTimeout;
	private ProgressBar m_pbProgress;

	/**
	 * m_s32Total comes from the total-only reply; m_s32Offset is the number of rows received so
	 * far and is sent as Index0 for the next page.
	 */
	private int m_s32Total, m_s32Offset;

	/**
	 * Local time strings that bound the query; regGetTotalAlarmInfo shows the text before the
	 * first space of m_strStartTime, so the start value must contain a space.
	 */
	private String m_strEndTime,m_strStartTime;
	/**
	 * m_bIsUtcDate is true when the stored server version is above 1002; then the query times are
	 * converted with local2UTC before sending, and row times with utc2Local before display.
	 */
	private boolean m_bIsPullDownRefresh, m_bIsLoading, m_bIsUtcDate;
	private AlarmInfoAdapter m_alarmInfoAdapter;
	private List<HashMap<String, Object>> m_listAlarmInfo;
	/**
	 * Index 0..3 of the checked tab, also used as the radio group child index; it is sent as
	 * AlarmState minus one, so the first tab sends -1 and the last sends 2.
	 */
	private int m_selectLogType;
	private RadioButton m_rbAll,m_rbNoDeal,m_rbDealing,m_rbIsDeal;
	private View m_v1,m_v2,m_v3,m_v4;
	private DatePicker m_datePicker;
	private Dialog m_dialogSetTime;
	private TextView m_tvDate;
	private Dialog m_AlarselectDidailog;
	private Dialog m_alarmtypedidailog;
	private EditText m_edtDevId;
	private EditText m_edtDevName;
	private String m_strDevId;
	/**
	 * Index 0..4 into m_alarmtype for the type label, and sent unchanged as AlarmType; 0 is the
	 * first entry.
	 */
	private int m_AlarmLogType;
	private TextView m_tvLogType;
	private View m_alarmType;
	private View m_lyAlarmselect;

	private SwipeRefreshLayout m_swipeRefreshLayout;

	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;
	private String[] m_alarmtype;
	/**
	 * Starts at 0, which is neither constant, so onLoad does nothing until a page request has set
	 * it to ONLY_GET_TOTAL_FALSE.
	 */
	private int m_s32IsOnlyGetTotal;
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;

	/**
	 * Sent as Index1, so each page asks for at most ten rows.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;
	
	public StNewAlarmInfoFragment() {
	}

	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * from both creating one.
	 */
	public static StNewAlarmInfoFragment newInstance() {
		if (m_fragment == null) {
			synchronized (StNewAlarmInfoFragment.class) {
				if (m_fragment == null) {
					m_fragment = new StNewAlarmInfoFragment();
				}
			}
		}
		return m_fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	
		// The cast throws ClassCastException for any other host, before any view exists.
		m_context = (StNewMainActivity) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_inflater=inflater;
		View view = inflater.inflate(R.layout.fragment_st_alarm_info_new,container,false);
		m_lvList = (PullAbleLoadMoreListView) view.findViewById(R.id.lv_list);
		m_tvDate=(TextView) ViewUtil.setViewListener(view,R.id.tv_date,m_onClickListener);

		m_listAlarmInfo = new ArrayList<>();
		m_alarmInfoAdapter = new AlarmInfoAdapter(m_listAlarmInfo);
		m_lvList.setAdapter(m_alarmInfoAdapter);
		
		m_lvList.setOnLoadListener(this);
		m_ivRequestTimeout = (ImageView) view.findViewById(R.id.iv_request_timeout);
		m_pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
		
		m_swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		//lvlist 点击事件
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(m_context,MaSingleAlarmInfoActivity.class);
				// The click position is used directly as the index into the backing list, and the
				// whole row map is passed on as a Serializable extra.
				HashMap itemData = (HashMap) m_listAlarmInfo.get(position);
				intent.putExtra("IT_HMDATA",(Serializable) itemData);
				startActivity(intent);
			}
		});
		
		// The default window is today; the date dialog and updateAlarmData replace it later.
		m_strStartTime=DateUtil.getTodayStartTime();
		m_strEndTime=DateUtil.getTodayEndTime();

		m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is set even while a request is running, so that request's UI message
				// still stops the spinner; a new load starts only when none is in flight.
				m_bIsPullDownRefresh = true;
				if (!m_bIsLoading) {
					updateData();
					m_lvList.changeState(0);
					m_alarmInfoAdapter.notifyDataSetChanged();
				}
			}
		});

		m_lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The first visible row is stored in the application whenever the scroll state
				// changes.
				MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe-to-refresh is enabled only when the first row is fully at the top. For
				// example, if firstVisibleItem is 0 but the child's top is -20, it stays disabled,
				// so pulling down scrolls the list instead of refreshing.
				m_swipeRefreshLayout.setEnabled((firstVisibleItem == 0)
						&& (view.getChildAt(0) != null)
						&& (view.getChildAt(0).getTop() == 0));
			}
		});

		m_v1= view.findViewById(R.id.iv_all);
		m_v2= view.findViewById(R.id.iv_no_deal);
		m_v3= view.findViewById(R.id.iv_dealing);
		m_v4= view.findViewById(R.id.iv_is_deal);
		m_rbAll = view.findViewById(R.id.rb_log_all);
		m_rbNoDeal = view.findViewById(R.id.rb_log_no_deal);
		m_rbDealing = view.findViewById(R.id.rb_log_dealing);
		m_rbIsDeal = view.findViewById(R.id.rb_log_is_deal);
		RadioGroup radioGroup = view.findViewById(R.id.rg);
		radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
		// Relies on the radio buttons being the group's direct children in the same order as
		// m_selectLogType.
		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(m_selectLogType);
		// setChecked(true) on a button that is already checked fires no change event, so the
		// listener would not load anything; bWasChecked makes updateData run explicitly further
		// down in that case.
		boolean bWasChecked = radioButton.isChecked();
		radioButton.setChecked(true);
		m_bIsUtcDate=SharedPreferencesUtil.getServerVersion()>1002;

		// The filter sheet is inflated once and reused; the device id field is only read when a
		// search runs.
		m_lyAlarmselect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select,null);
		TextView tvClean = m_lyAlarmselect.findViewById(R.id.tv_clean_select);
		tvClean.setOnClickListener(m_onSearchonclicklistener);
		TextView tvConfirm=m_lyAlarmselect.findViewById(R.id.tv_search);
		tvConfirm.setOnClickListener(m_onSearchonclicklistener);
		m_tvLogType = m_lyAlarmselect.findViewById(R.id.tv_alarm_type);
		m_tvLogType.setOnClickListener(m_onSearchonclicklistener);
		m_edtDevId = m_lyAlarmselect.findViewById(R.id.edt_dev_id);
		m_edtDevName = m_lyAlarmselect.findViewById(R.id.edt_dev_name);
		// The order of these labels matches the m_AlarmLogType values 0 to 4 set by the type
		// dialog.
		m_alarmtype= new String[]{getString(R.string.device_type_all), getString(R.string.alarm_type_report), getString(R.string.all_arm), getString(R.string.all_disarm), getString(R.string.setting_zone_fault),""};
		m_alarmtypedidailog =new Dialog(m_context, R.style.myAlarmTypeDialog);
		m_AlarselectDidailog = new Dialog(m_context, R.style.myAlarmDialog);
		if (bWasChecked) {
			updateData();
		}
		return view;
	}

	/**
	 * Resets paging and clears the rows, hides the list behind the progress bar, then starts the
	 * total request; the page request follows from the reply.
	 */
	private void updateData() {
		m_s32Total = 0;
		m_s32Offset = 0;
		m_pbProgress.setVisibility(View.VISIBLE);
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		regGetTotalAlarmInfo();
	}
	/**
	 * Sets the window back to today and reloads, keeping the current tab, type and device filters.
	 */
	public void updateAlarmData()
	{
		m_strStartTime= DateUtil.getTodayStartTime();
		m_strEndTime= DateUtil.getTodayEndTime();
		updateData();
	}
	/**
	 * Inflates a new type-picker layout each time and rebinds its five options to the shared
	 * filter listener; the window attributes are applied after show().
	 */
	private void showDailogType(){
		m_alarmType = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_type, null);//获取自定义布局
		m_alarmtypedidailog.setContentView(m_alarmType);
		m_alarmtypedidailog.show();
		m_alarmtypedidailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除弹出dialog框体外围的空白区域
		WindowManager.LayoutParams  params = m_alarmtypedidailog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_alarmtypedidailog.getWindow().getDecorView().setPadding(30,0,30,0);
		m_alarmtypedidailog.getWindow().setAttributes(params);
		TextView tvAll = m_alarmType.findViewById(R.id.tv_all);
		TextView tvBaoJinr = m_alarmType.findViewById(R.id.tv_report);
		TextView tvGuanBuDi = m_alarmType.findViewById(R.id.tv_arm);
		TextView tvCcuFengdi = m_alarmType.findViewById(R.id.tv_disarm);
		TextView tvQuexiandi = m_alarmType.findViewById(R.id.tv_fault);
		tvAll.setOnClickListener(m_onSearchonclicklistener);
		tvGuanBuDi.setOnClickListener(m_onSearchonclicklistener);
		tvBaoJinr.setOnClickListener(m_onSearchonclicklistener);
		tvCcuFengdi.setOnClickListener(m_onSearchonclicklistener);
		tvQuexiandi.setOnClickListener(m_onSearchonclicklistener);
	}
	/**
	 * Shows the reused filter sheet full-width at the bottom of the screen with no padding, and
	 * wires its close icon to dismiss it.
	 */
	public void showDailog() {
		m_AlarselectDidailog.setContentView(m_lyAlarmselect);
		m_AlarselectDidailog.show();
		m_AlarselectDidailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除弹出dialog框体外围的空白区域
		WindowManager.LayoutParams  params = m_AlarselectDidailog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_AlarselectDidailog.getWindow().getDecorView().setPadding(0,0,0,0);
		m_AlarselectDidailog.getWindow().setAttributes(params);
		ImageView ivClose = m_lyAlarmselect.findViewById(R.id.iv_close_alarm_select);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_AlarselectDidailog.dismiss();
			}
		});


	}
	/**
	 * Runs the filtered search. It reads the device id, clears the rows and resets the offset;
	 * regGetTotalAlarmInfo then switches the mode to total-only, so the ONLY_GET_TOTAL_FALSE set
	 * here is overwritten before any reply arrives.
	 */
	private void searchAlarmType(){
		m_listAlarmInfo.clear();
		m_strDevId = m_edtDevId.getText().toString();
		m_s32Offset=0;
		m_alarmtypedidailog.dismiss();
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		m_lvList.changeState(0);
		regGetTotalAlarmInfo();
		m_alarmInfoAdapter.notifyDataSetChanged();
	}
	/**
	 * Shared by the filter sheet and the type picker. Picking a type only records m_AlarmLogType;
	 * nothing is queried until tv_search is tapped.
	 */
	private View.OnClickListener m_onSearchonclicklistener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_clean_select://清空筛选条件
					// Resets the type to the first label and empties both text fields; the rows
					// already loaded stay until the next search.
					m_AlarmLogType = 0;
					m_edtDevId.setText("");
					m_edtDevName.setText("");
					m_lvList.setAdapter(m_alarmInfoAdapter);
					break;
				case R.id.tv_search:
					m_AlarselectDidailog.dismiss();
					searchAlarmType();//查找
					break;
				case R.id.tv_alarm_type://显示筛选类型
					showDailogType();
					break;
				case R.id.tv_all://筛选界面 类型选择
					m_alarmtypedidailog.dismiss();
					m_AlarmLogType=0;
					break;
				case R.id.tv_report:
					m_alarmtypedidailog.dismiss();
					m_AlarmLogType=1;
					break;
				case R.id.tv_arm:
					m_alarmtypedidailog.dismiss();
					m_AlarmLogType=2;
					break;
				case R.id.tv_disarm:
					m_alarmtypedidailog.dismiss();
					m_AlarmLogType=3;
					break;
				case R.id.tv_fault:
					m_alarmtypedidailog.dismiss();
					m_AlarmLogType=4;
					break;
				default:
					break;
			}
			// Runs after every click, so the type label always matches m_AlarmLogType, including
			// after a reset.
			m_tvLogType.setText(m_alarmtype[m_AlarmLogType]);
		}
	};

	/**
	 * Turns a load outcome into view state: CMD_SUCCESS shows the list with footer state 2,
	 * CMD_SUCCESS_ALL uses state 3, and CMD_FAILURE shows the timeout image with state 0. Each
	 * branch clears m_bIsLoading so refresh and load-more work again.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CMD_SUCCESS) {
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(2);
				m_bIsLoading = false;
			} else if (msg.what == CMD_SUCCESS_ALL){
				m_lvList.changeState(3);
				m_lvList.setVisibility(View.VISIBLE);
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_bIsLoading = false;
			} else if (msg.what == CMD_FAILURE) {
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_ivRequestTimeout.setVisibility(View.VISIBLE);
				m_lvList.changeState(0);
				m_bIsLoading = false;
			}
			m_alarmInfoAdapter.notifyDataSetChanged();
			// Stops the swipe spinner only when the load came from a pull-down, then clears the
			// flag.
			if (m_bIsPullDownRefresh) {
				m_swipeRefreshLayout.setRefreshing(false);
				m_bIsPullDownRefresh = false;
			}
			
			
			return false;
		}
	});

	/**
	 * Receives replies from NetManage once registerHandler has run and acts only on those whose
	 * last label is QueryAlarmInfo. XML parsing runs on the thread pool, and onPostExecute applies
	 * the result on the main thread, where the list and the paging fields are changed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// reply delivered by NetManage
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument inObj = (StructDocument) msg.obj;
				String[] arrayStr = inObj.getArrayLabels();
				if ("QueryAlarmInfo".equals(arrayStr[arrayStr.length - 1])) {
					new AsyncTask<StructDocument, Void, HashMap<String,Object>>() {
						
						@Override
						protected HashMap<String, Object> doInBackground(StructDocument... params) {
							StructDocument inObj = params[0];
							
							Document doc = inObj.getDocument();
							String[] arrayLabels = inObj.getArrayLabels();
							
							// A reply that does not report success yields null, which leads to
							// CMD_FAILURE.
							boolean bRet = XmlDevice.parseReqIsSuccess(doc, arrayLabels);
							if (bRet) {
								return XmlDevice.parseLnList(doc, arrayLabels);
							} else {
								return null;
							}
						}
						
						@Override
						protected void onPostExecute(HashMap<String, Object> hmAlarmInfo) {
							super.onPostExecute(hmAlarmInfo);
							
							if (null != hmAlarmInfo) {
								// A page reply appends its "Ln" rows. The offset equals the new
								// size only when the page added nothing, which signals the end.
								// For example, with offset 20, a page of 10 makes size 30, so the
								// offset becomes 30 and CMD_SUCCESS is sent; an empty next page
								// leaves size 30 equal to offset 30 and sends CMD_SUCCESS_ALL.
								if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
									m_listAlarmInfo.addAll((List) hmAlarmInfo.get("Ln"));

									if (m_s32Offset == m_listAlarmInfo.size()) {
										m_s32Offset = m_listAlarmInfo.size();
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
									} else {
										m_s32Offset = m_listAlarmInfo.size();
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
									}
								} else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
									// A total-only reply: a total of 0 ends the load at once with
									// an empty list; otherwise the first page is requested, and
									// m_bIsLoading stays true until that reply arrives.
									m_s32Total = XmlDevice.getS32Value((String) hmAlarmInfo.get("Total"));
									if (m_s32Total == 0){
										m_listAlarmInfo.clear();
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
									}
									else
										regGetAlarmInfo();
								}
							} else {
								m_handlerUi.sendEmptyMessage(CMD_FAILURE);
							}
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inObj);
				}
			}
			return false;
		}
	});

	@Override
	public void registerHandler() {
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView lv) {
		if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
			if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			} else {
				regGetAlarmInfo();
			}
		}
	}
	

	/**
	 * Requests the next page. The fields are read on the worker thread when the task runs, not
	 * when it is queued, and the bytes are sent from onPostExecute on the main thread.
	 */
	private void regGetAlarmInfo() {
		m_bIsLoading = true;
		m_lvList.changeState(1);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Integer... arg0) {
				
				HashMap<String, String> hmPara = new HashMap<>();
				hmPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
				hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				// Maps the tab index down by one: all -1, no-deal 0, dealing 1, handled 2.
				hmPara.put("AlarmState", XmlDevice.setS32Value(m_selectLogType-1));
				hmPara.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
				hmPara.put("StartTime",XmlDevice.setStrValue(m_bIsUtcDate?DateUtil.local2UTC(m_strStartTime): m_strStartTime));
				hmPara.put("EndTime",XmlDevice.setStrValue(m_bIsUtcDate? DateUtil.local2UTC(m_strEndTime):m_strEndTime));
				// Paging window: for the third page Index0 is 20 and Index1 is 10.
				hmPara.put("Index0",XmlDevice.setS32Value(m_s32Offset));
				hmPara.put("Index1",XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

				// DevId is added only when the device id is non-empty; both null and "" leave it
				// out.
				if(!TextUtils.isEmpty(m_strDevId)){
					hmPara.put("DevId",XmlDevice.setStrValue(m_strDevId));
				}

				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
			}
			
			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Requests only the total for the current filters. It carries the same parameters as a page
	 * request without Index0/Index1, and first shows the date part of the start time on m_tvDate.
	 */
	private void regGetTotalAlarmInfo() {
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		m_bIsLoading = true;
		m_lvList.changeState(1);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... arg0) {
				HashMap<String, String> hmPara = new HashMap<>();
				hmPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
				hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmPara.put("AlarmState", XmlDevice.setS32Value(m_selectLogType-1));
				hmPara.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
				hmPara.put("StartTime",XmlDevice.setStrValue(m_bIsUtcDate?DateUtil.local2UTC(m_strStartTime): m_strStartTime));
				hmPara.put("EndTime",XmlDevice.setStrValue(m_bIsUtcDate? DateUtil.local2UTC(m_strEndTime):m_strEndTime));
				if(!TextUtils.isEmpty(m_strDevId)){
					hmPara.put("DevId",XmlDevice.setStrValue(m_strDevId));
				}
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
			}
			
			
			@Override
			protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
				
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Builds a new date dialog each time. It walks the DatePicker's first child and that child's
	 * first child to give each NumberPicker 5px side margins, so the casts assume a spinner layout
	 * built from LinearLayouts.
	 */
	private void showSetTimeDialog() {
		View dialog_set_time = m_inflater.inflate(R.layout.dialog_set_time_st, null);
		m_datePicker = (DatePicker) dialog_set_time.findViewById(R.id.datepicker);
		LinearLayout rootLayout = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout secondLayout = (LinearLayout) rootLayout.getChildAt(0);
		for (int i = 0; i < secondLayout.getChildCount(); i++) {
			if (secondLayout.getChildAt(i) instanceof NumberPicker) {
				NumberPicker picker = (NumberPicker) secondLayout.getChildAt(i);
				ViewGroup.LayoutParams params = picker.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp;
				if(params instanceof ViewGroup.MarginLayoutParams){
					mlp= (ViewGroup.MarginLayoutParams) params;
				}
				else{
					// Non-margin params are wrapped so setMargins has a MarginLayoutParams to work
					// on.
					mlp=new ViewGroup.MarginLayoutParams(params);
				}
				mlp.setMargins(5, 0, 5, 0);
				picker.setLayoutParams(mlp);
			}
		}

		ButtonUtil.setButtonListener(dialog_set_time, R.id.btn_confirm_time, m_onClickListener);

		m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(dialog_set_time);
		m_dialogSetTime.show();
	}
	/**
	 * Confirming the date sets the start to the chosen day at 00:00 and the end to the next day at
	 * 00:00, then reloads. The Calendar is lenient, so day+1 rolls over: the last day of a month
	 * becomes the first of the next month.
	 */
	View.OnClickListener m_onClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_confirm_time:
						m_dialogSetTime.dismiss();
						Calendar calendar = Calendar.getInstance();

						calendar.set(m_datePicker.getYear(), m_datePicker.getMonth()
								, m_datePicker.getDayOfMonth(),0,0);
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						m_strStartTime = sdf.format(calendar.getTime());

						calendar.set(m_datePicker.getYear(), m_datePicker.getMonth()
								, m_datePicker.getDayOfMonth()+1,0,0);
						m_strEndTime = sdf.format(calendar.getTime());
						updateData();
						break;
					case R.id.tv_date:
						showSetTimeDialog();
						break;
				}
		};
	};
	/**
	 * Each tab clears and redraws the list at once, highlights its own indicator view and whitens
	 * the other three, stores its index, then reloads through updateData.
	 */
	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rb_log_all) {
				m_listAlarmInfo.clear();
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.changeState(0);
				m_v1.setBackgroundResource(R.color.new_register_bg); m_v2.setBackgroundResource(R.color.white);m_v3.setBackgroundResource(R.color.white);m_v4.setBackgroundResource(R.color.white);
				m_selectLogType = 0; updateData();
			}
			else if (checkedId == R.id.rb_log_no_deal) {
				m_listAlarmInfo.clear();
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.changeState(0);
				m_v1.setBackgroundResource(R.color.white);m_v2.setBackgroundResource(R.color.new_register_bg);m_v3.setBackgroundResource(R.color.white);m_v4.setBackgroundResource(R.color.white);
				m_selectLogType = 1; updateData();
			}else if (checkedId == R.id.rb_log_dealing) {
				m_listAlarmInfo.clear();
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.changeState(0);
				m_v1.setBackgroundResource(R.color.white);m_v2.setBackgroundResource(R.color.white);m_v3.setBackgroundResource(R.color.new_register_bg);m_v4.setBackgroundResource(R.color.white);
				m_selectLogType = 2; updateData();
			}else if (checkedId == R.id.rb_log_is_deal) {
				m_listAlarmInfo.clear();
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.changeState(0);
				m_v1.setBackgroundResource(R.color.white);m_v2.setBackgroundResource(R.color.white);m_v3.setBackgroundResource(R.color.white);m_v4.setBackgroundResource(R.color.new_register_bg);
				m_selectLogType = 3; updateData();
			}
		}
	};

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView tvLogType;
		private TextView tvDevName;
		private TextView tvAlarmTime;
		private TextView tvDevId;

		private ImageView ivVideo;
		private ImageView ivPicture;
	}
	
	/**
	 * Holds the same list object as m_listAlarmInfo, so rows the fragment appends appear after
	 * notifyDataSetChanged; BitmapUtils loads the AlarmPic images and shows ic_evas while they
	 * load.
	 */
	class AlarmInfoAdapter extends BaseAdapter {
		private List listAlarmInfo;
		private BitmapUtils s_utils;

		AlarmInfoAdapter(List<HashMap<String, Object>> listAlarmInfo) {
			this.listAlarmInfo = listAlarmInfo;
			s_utils = new BitmapUtils(m_context);
			s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
		}

		@Override
		public int getCount() {
			return listAlarmInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return listAlarmInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (null == convertView) {
				convertView = View.inflate(m_context, R.layout.item_alarm_info_st_new, null);
				viewHolder = new ViewHolder();
				viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
				viewHolder.tvAlarmTime=(TextView) convertView.findViewById(R.id.tv_alarm_time);
				viewHolder.ivVideo = convertView.findViewById(R.id.iv_video);
				viewHolder.ivPicture = convertView.findViewById(R.id.iv_picture);
				viewHolder.tvDevId=convertView.findViewById(R.id.tv_dev_id);
				viewHolder.tvLogType = convertView.findViewById(R.id.tv_alarm_type);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			HashMap<String, Object> itemData = (HashMap<String, Object>) listAlarmInfo.get(position);
			
			String strAlarmCodeId = XmlDevice.getStrValue((String) itemData.get("AlarmCodeId"));
			int s32AlarmType = XmlDevice.getS32Value((String) itemData.get("AlarmType"));
			boolean bIsAlarmVedio = XmlDevice.getBolValue((String) itemData.get("IsAlarmVideo"));
			boolean bIsAlarmPic=false;
			// A picture is shown only when AlarmPic decodes to a non-null, non-empty string.
			if(XmlDevice.getStrValue((String) itemData.get("AlarmPic"))!=null && XmlDevice.getStrValue((String) itemData.get("AlarmPic")).length()>0){
				bIsAlarmPic=true;
			}


			String strDevId = XmlDevice.getStrValue((String) itemData.get("DevId"));
			String strDevName=XmlDevice.getStrValue((String) itemData.get("DevAlias"));
			String strAlarmTime=XmlDevice.getStrValue((String) itemData.get("AlarmTime"));
			if (bIsAlarmPic) {
				s_utils.display(viewHolder.ivPicture, XmlDevice.getStrValue((String) itemData.get("AlarmPic")));
			} else {
				// Clears the image so a recycled row does not keep the previous row's picture.
				viewHolder.ivPicture.setImageBitmap(null);
			}
			viewHolder.tvDevId.setText(strDevId);


			// When the alias is empty, the device id is shown as the name.
			if (TextUtils.isEmpty(strDevName)) {
				viewHolder.tvDevName.setText(strDevId);
			} else {
				viewHolder.tvDevName.setText(strDevName);
			}
			viewHolder.tvLogType.setText(AlarmUtil.getAlarmString(strAlarmCodeId));
			viewHolder.ivVideo.setVisibility(bIsAlarmVedio?View.VISIBLE:View.INVISIBLE);
			viewHolder.ivPicture.setVisibility(bIsAlarmPic?View.VISIBLE:View.INVISIBLE);
			if(m_bIsUtcDate){ strAlarmTime=DateUtil.utc2Local(strAlarmTime);}
				// Drops the first 11 characters (the date and the space) to show only the time, so
				// "yyyy-MM-dd HH:mm:ss" shows "HH:mm:ss"; a string of exactly 11 characters gives
				// an empty label.
				if (strAlarmTime.length() >= 11) {
					viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
				}
			// Types 2 and 3 share the arm/disarm style, 4 uses the fault style, and every other
			// value, including 0 and 1, uses the alarm style.
			switch (s32AlarmType){
				case 2:
				case 3:
					viewHolder.tvLogType.setTextColor(getResources().getColor(R.color.bg_arm));
					viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm_disarm,0,0,0);
					break;
				case 4:
					viewHolder.tvLogType.setTextColor(getResources().getColor(R.color.bg_disarm));
					viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_fault,0,0,0);
					break;
				default:
					viewHolder.tvLogType.setTextColor(getResources().getColor(R.color.dev_alarm));
					viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm,0,0,0);
					break;
			}

			return convertView;
		}
	}
}
