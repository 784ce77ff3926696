/*
 * Shows one day's alarm records from the server as a paged, pull-to-refresh list, and colours each
 * row by its alarm code. Every reload first sends a QueryAlarmInfo request for the record count
 * only. If that count is not zero, it then requests pages of ten records, and the list fetches
 * more pages when it asks to load more. Requests are built off the UI thread and sent through the
 * NetManage singleton. Replies reach m_handler, are parsed on a worker thread and become view
 * updates through m_handlerUi, while m_s32IsOnlyGetTotal tells the reply handler which kind of
 * request was sent last.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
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

public class MaDeviceArmActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{
	//******ImageView class******//
	private ImageView m_ivRequestTimeout;

	//******ProgressBar class******//
	private ProgressBar m_pbProgress;

	//******ListView class******//
	private PullAbleLoadMoreListView m_lvList;

	//******TextView class******//
	private TextView m_tvDate;

	//******SwipeRefreshLayout******//
	private SwipeRefreshLayout m_swipeRefreshLayout;

	//******List class******//
	private List<HashMap<String, Object>> m_listAlarmInfo;

	//******Dialog class******//
	private Dialog m_dialogSetTime;

	//******DatePicker class******//
	private DatePicker m_datePicker;

	//******Adapter class******//
	private AlarmInfoAdapter m_alarmInfoAdapter;

	//******Context class******//
	private Context m_context;

	//******LayoutInflater class******//
	private LayoutInflater m_inflater;

	/**
	 * Set by the swipe gesture; the next UI message, whatever its outcome, stops the refresh
	 * spinner and clears this flag again.
	 */
	private boolean m_bIsPullDownRefresh;

	/**
	 * True from the moment a count or page request is sent until m_handlerUi handles a result;
	 * onLoad ignores load-more calls while it is set, so page requests do not overlap.
	 */
	private boolean m_bIsLoading;

	/**
	 * True when the stored server version is above 1002; then query bounds go out converted from
	 * local to UTC and alarm times are converted back to local for display.
	 */
	private boolean m_bIsUtcDate;

	/**
	 * Holds the mode of the most recently sent request and is also written into its IsOnlyGetTotal
	 * field; it starts at zero, so onLoad does nothing until a count reply has led to a page
	 * request.
	 */
	private int m_s32IsOnlyGetTotal;

	/**
	 * 1为获取总条数，2为获取记录信息
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1, ONLY_GET_TOTAL_FALSE = 2;

	/**
	 * Message codes for m_handlerUi: a page was appended, nothing more is left to load, or the
	 * reply was not a success.
	 */
	private final int CMD_SUCCESS = 100, CMD_SUCCESS_ALL = 101, CMD_FAILURE = 102;

	/**
	 * Maximum number of records asked for per page, sent as Index1.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;

	/**
	 * Record count from the last count reply; updateData resets it to zero before each reload.
	 */
	private int m_s32Total;

	/**
	 * Offset of the next record to request, sent as Index0; after each page it becomes the list
	 * size. With a total of 25, pages start at 0, 10 and 20, and once the offset reaches 25 onLoad
	 * reports everything loaded instead of sending another request.
	 */
	private int m_s32Offset;

	/**
	 * Bounds of the queried day as local date-time strings whose date part precedes the first
	 * space.
	 */
	private String m_strStartTime, m_strEndTime;

	/**
	 * Sent unchanged as AlarmType in both the count and the page requests.
	 */
	private int m_s32AlarmType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_device_arm);
		setBackButton();
		setTitle(R.string.device_arm_title);
		m_context = this;
		m_inflater = getLayoutInflater();
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_tvDate = (TextView) ViewUtil.setViewListener(this,R.id.tv_date, m_onClickListener);
		m_listAlarmInfo = new ArrayList<>();
		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
		m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Hands the clicked row's raw field map to the detail screen; the cast holds
				// because HashMap is Serializable.
				Intent singleAlarmInfo = new Intent(m_context, MaSingleAlarmInfoActivity.class);
				singleAlarmInfo.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
				startActivity(singleAlarmInfo);
			}
		});

		// The screen starts on today's range until another date is picked.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();

		m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The flag must be set before updateData so that the result message of this reload
				// ends the swipe animation.
				m_bIsPullDownRefresh = true;
				updateData();
			}
		});

		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers m_handler so replies to the requests below reach this screen, then reloads on
		// every resume, so returning from the detail screen refetches the current range.
		NetManage.getSingleton().registerHandler(m_handler);
		updateData();
	}

	private void updateData()
	{
		// Paging is reset and old rows cleared before the count request, so its reply starts a
		// fresh list; the list is hidden behind the progress bar until a result arrives.
		m_s32Total = 0;
		m_s32Offset = 0;
		m_pbProgress.setVisibility(View.VISIBLE);
		m_lvList.setVisibility(View.INVISIBLE);

		m_listAlarmInfo.clear();
		m_lvList.changeState(0);

		regGetTotalAlarmInfo();
	}

	/**
	 * Unlike updateData, this also moves the range back to today before reloading.
	 */
	public void updateAlarmData()
	{
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		updateData();
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullToRefreshListView)
	{
		// Load-more is honoured only when no request is in flight and the last request was a page
		// request; while the count is pending or after a zero count it does nothing.
		if (!m_bIsLoading)
		{
			if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
			{
				// Once the offset has reached the known total, the list is told that everything is
				// loaded and no request is sent.
				if (m_s32Total > 0 && m_s32Offset >= m_s32Total)
				{
					m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
					return;
				}
				regGetAlarmInfo();
			}
		}
	}

	private void regGetAlarmInfo()
	{
		// The flag and mode are set on the UI thread before the task starts, so both the
		// background builder and the reply handler see page mode.
		m_bIsLoading = true;
		m_lvList.changeState(1);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>()
		{
			@Override
			protected byte[] doInBackground(Integer... params)
			{
				HashMap<String, String> hmChild = new HashMap<>();
				hmChild.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmChild.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmChild.put("AlarmState", XmlDevice.setS32Value(-1));
				hmChild.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				// A UTC server gets the local day bounds converted; otherwise they are sent as
				// stored.
				hmChild.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmChild.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				// Index0 is the position of the first record wanted and Index1 the most records to
				// return.
				hmChild.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmChild.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmChild);
			}

			@Override
			protected void onPostExecute(byte[] bReqData)
			{
				super.onPostExecute(bReqData);
				// Built in the background, the request bytes are handed to the network layer from
				// onPostExecute on the UI thread.
				NetManage.getSingleton().reqTap(bReqData, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 获取总条目数
	 */
	private void regGetTotalAlarmInfo()
	{
		// Shows only the date part of the start time, the text before the first space.
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		m_bIsLoading = true;
		m_lvList.changeState(1);
		// Count mode makes the reply handler read Total instead of appending rows; this request
		// carries no Index0 or Index1.
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		new AsyncTask<Integer, Void, byte[]>()
		{
			@Override
			protected byte[] doInBackground(Integer... params)
			{
				HashMap<String, String> hmChild = new HashMap<>();
				hmChild.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmChild.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmChild.put("AlarmState", XmlDevice.setS32Value(-1));
				hmChild.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				hmChild.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmChild.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmChild);
			}

			@Override
			protected void onPostExecute(byte[] bReqData)
			{
				super.onPostExecute(bReqData);
				NetManage.getSingleton().reqTap(bReqData, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//******************************** Dialog Function ********************************//

	private void showSetTimeDialog()
	{
		// Inflated without a parent; the dialog's setContentView supplies the container.
		View layout = m_inflater.inflate(R.layout.dialog_set_time_st, null);

		m_datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		// Reaches into the DatePicker's own view tree, taking its first child's first child as the
		// row of spinners, and gives each NumberPicker in it a 5-pixel margin left and right.
		LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++)
		{
			if (mSpinners.getChildAt(i) instanceof NumberPicker)
			{
				NumberPicker npsr = (NumberPicker) mSpinners.getChildAt(i);
				ViewGroup.LayoutParams layoutParams = npsr.getLayoutParams();
				ViewGroup.MarginLayoutParams mlParams;
				// Params without margin support are copied into MarginLayoutParams so setMargins
				// has somewhere to store the values.
				if (layoutParams instanceof ViewGroup.MarginLayoutParams)
					mlParams = (ViewGroup.MarginLayoutParams) layoutParams;
				else
					mlParams = new ViewGroup.MarginLayoutParams(layoutParams);
				mlParams.setMargins(5, 0, 5, 0);
				npsr.setLayoutParams(mlParams);
			}
		}
		ButtonUtil.setButtonListener(layout, R.id.btn_confirm_time, m_onClickListener);
		m_dialogSetTime = new Dialog(m_context,R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(layout);
		m_dialogSetTime.show();
	}

	//******************************** Button's OnClickListener ********************************//

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Builds the new range from the picked date: the start is that day and the end the
				// following day, each with hour and minute set to zero. Calendar is lenient by
				// default, so day + 1 on a month's last day rolls into the first of the next
				// month.
				case R.id.btn_confirm_time:
					m_dialogSetTime.dismiss();
					Calendar calendar = Calendar.getInstance();
					calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					m_strStartTime = sdf.format(calendar.getTime());

					calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
					m_strEndTime = sdf.format(calendar.getTime());

					// Reloads from the count request using the new range.
					updateData();
					break;
				case R.id.tv_date:
					showSetTimeDialog();
					break;
				default:
					break;
			}
		}
	};

	//******************************** Listview Adapter ********************************//

	class AlarmInfoAdapter extends BaseAdapter
	{
		// 图片下载器
		private BitmapUtils s_utils;

		AlarmInfoAdapter()
		{
			s_utils = new BitmapUtils(m_context);
			s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
		}

		@Override
		public int getCount()
		{
			return m_listAlarmInfo.size(); // 返回数组的长度
		}

		@Override
		public Object getItem(int position)
		{
			return m_listAlarmInfo.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// 1.初始化布局
			if (convertView == null)
			{
				// A new row is inflated only when no recycled view is offered; a recycled one
				// already carries its ViewHolder as tag.
				convertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
				// 2.初始化ViewHolder
				holder = new ViewHolder();
				holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
				holder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
				holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
				convertView.setTag(holder);
			}
			else
			{
				// 3.复用
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> hmChild = m_listAlarmInfo.get(position);
			String sAlarmCode = XmlDevice.getStrValue((String) hmChild.get("AlarmCodeId"));
			boolean bIsAlarmVideo = XmlDevice.getBolValue((String) hmChild.get("IsAlarmVideo"));
			// INVISIBLE rather than GONE keeps the icon's space, so rows with and without video
			// stay aligned.
			holder.ivVideo.setVisibility(bIsAlarmVideo ? View.VISIBLE : View.INVISIBLE);

			String sDevId = XmlDevice.getStrValue((String) hmChild.get("DevId"));
			String sAlias = XmlDevice.getStrValue((String) hmChild.get("DevAlias"));
			// Rows are labelled by alias when one is set, otherwise by device id, followed by the
			// text AlarmUtil gives for the alarm code.
			if (TextUtils.isEmpty(sAlias))
				holder.tvDevName.setText(sDevId + ":  " + AlarmUtil.getAlarmString(sAlarmCode));
			else
				holder.tvDevName.setText(sAlias + ":  " + AlarmUtil.getAlarmString(sAlarmCode));
			// AlarmTime: yyyy-MM-dd HH:mm:ss
			String sAlarmTime = XmlDevice.getStrValue((String) hmChild.get("AlarmTime"));
			// With a UTC server the received time is converted to local before it is shown.
			if (m_bIsUtcDate)
				sAlarmTime = DateUtil.utc2Local(sAlarmTime);
			// Only the part from index 11 on, the "HH:mm:ss" of a "yyyy-MM-dd HH:mm:ss" string, is
			// shown. Below, codes 1401, 3401 and 3441 each get their own colour and every other
			// code the general alarm colour; a colour is set in every branch because rows are
			// recycled.
			if (sAlarmTime.length() >= 11)
				holder.tvAlarmTime.setText(sAlarmTime.substring(11));
			//3401 布防 bg_arm 3441 留守 bg_stay 1401 撤防bg_disarm
			if ("1401".equals(sAlarmCode))
				holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
			else if("3401".equals(sAlarmCode))
				holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
			else if("3441".equals(sAlarmCode))
				holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
			else
				holder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));

			return convertView;
		}
	}

	static class ViewHolder
	{
		TextView tvDevName, tvAlarmTime;
		ImageView ivVideo;
	}

	//******************************** The Handler Function ********************************//

	private Handler m_handlerUi = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// A page was appended: redraw, show the list in place of the progress bar, and clear
			// the loading flag so onLoad may ask for the next page.
			if (msg.what == CMD_SUCCESS)
			{
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(2);
				m_bIsLoading = false;
			}
			else if (msg.what == CMD_SUCCESS_ALL)
			{
				// Reached both when the count reply is zero and when onLoad finds the offset at
				// the total.
				m_lvList.changeState(3);
				m_lvList.setVisibility(View.VISIBLE);
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_bIsLoading = false;
			}
			else if (msg.what == CMD_FAILURE)
			{
				// On failure the list stays hidden and the timeout image is shown instead.
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_ivRequestTimeout.setVisibility(View.VISIBLE);
				m_lvList.changeState(0);
				m_bIsLoading = false;
			}
			// Runs after every outcome, so a pull-to-refresh spinner is stopped whichever result
			// arrives.
			if (m_bIsPullDownRefresh)
			{
				m_swipeRefreshLayout.setRefreshing(false);
				m_bIsPullDownRefresh = false;
			}
			return false;
		}
	});

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MsgDefined.CMD_XML:
					StructDocument document = (StructDocument) msg.obj;
					final String[] arrayLabels = document.getArrayLabels();
					// Only replies whose last label is QueryAlarmInfo are handled here; every
					// other XML reply is ignored.
					String sMsgLabel = arrayLabels[arrayLabels.length - 1];
					if ("QueryAlarmInfo".equals(sMsgLabel))
						new AsyncTask<StructDocument, Void, HashMap<String, Object>>()
						{
							@Override
							protected HashMap<String, Object> doInBackground(StructDocument... params)
							{
								StructDocument document = params[0];
								Document xmlDocument = document.getDocument();
								String[] arrayLabels = document.getArrayLabels();
								// Parsing runs on a worker thread; a reply not marked successful
								// yields null, which onPostExecute turns into CMD_FAILURE.
								if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels))
									return XmlDevice.parseLnList(xmlDocument, arrayLabels);
								return null;
							}

							@SuppressWarnings("unchecked")
							@Override
							protected void onPostExecute(HashMap<String, Object> hmLnList)
							{
								super.onPostExecute(hmLnList);
								if (hmLnList != null)
								{
									// The mode of the last sent request decides how the reply is
									// read, so each reply is treated as the answer to the most
									// recent request.
									if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
									{
										m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hmLnList.get("Ln"));
										// The next offset is the number of rows now held, so a
										// short last page leaves the offset equal to the total and
										// ends paging.
										m_s32Offset = m_listAlarmInfo.size();
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
									}
									else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE)
									{
										// A zero total ends loading at once; otherwise the first
										// page is requested, which switches the mode to page
										// requests.
										m_s32Total = XmlDevice.getS32Value((String) hmLnList.get("Total"));
										if(m_s32Total == 0)
											m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
										else
											regGetAlarmInfo();
									}
								}
								else
									m_handlerUi.sendEmptyMessage(CMD_FAILURE);
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, document);
					break;
				default:
					break;
			}
			return false;
		}
	});
}
