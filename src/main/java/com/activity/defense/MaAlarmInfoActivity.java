/*
 * Shows a pageable list of alarm records for one chosen day, fetched from a server over NetManage.
 * Each refresh first sends a QueryAlarmInfo request that asks only for the total. The reply then
 * starts paged requests of up to ten rows, and scrolling to the end of the list asks for the next
 * page. Replies come back on m_handler, are parsed on a thread pool, and m_handlerUi updates the
 * progress bar, the list and its footer state. The date dialog and the handling-state menu change
 * the query's time range or AlarmState and restart from the total request.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class MaAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{
	/**
	 * List view that calls onLoad when the user reaches its end; changeState sets its footer to 0
	 * after a reset or failure, 1 while a request is out, 2 after a page and 3 when everything is
	 * loaded.
	 */
	private PullAbleLoadMoreListView m_lvList;

	private LayoutInflater m_inflater;
	/**
	 * Rows received so far, one map per alarm as returned under the "Ln" key; the adapter and the
	 * item click both index into it.
	 */
	private List<HashMap<String, Object>> m_listAlarmInfo;
	private AlarmInfoAdapter m_alarmInfoAdapter;
	private DatePicker m_datePicker;
	private TextView m_tvDate, m_tvClassifyDeal;

	private Dialog m_dialogSetTime;

	private Context m_context;
	/**
	 * m_s32Offset is the count of rows already held and is sent as Index0 of the next page
	 * request; m_s32Total is the count the server reported in the total-only reply.
	 */
	private int m_s32Offset, m_s32Total;
	/**
	 * m_s32IsOnlyGetTotal records which stage the last request belongs to, so the reply handler
	 * knows whether to read "Total" or "Ln"; m_s32AlarmState of -1 is the value set for the first
	 * menu entry, device_type_all.
	 */
	private int m_s32IsOnlyGetTotal, m_s32AlarmType = 0, m_s32AlarmState = -1;
	/**
	 * Local times in the yyyy-MM-dd HH:mm:ss form; the start is midnight of the shown day and the
	 * end is midnight of the following day.
	 */
	private String m_strStartTime, m_strEndTime;

	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	private final int MAX_PER_PAGE_SIZE = 10;

	/**
	 * m_bIsLoading blocks onLoad from sending another page while one is pending, and each message
	 * in m_handlerUi clears it; m_bIsUtcDate makes times go to the server in UTC and be shown in
	 * local time.
	 */
	private boolean m_bIsLoading, m_bIsUtcDate;
	private boolean m_bIsPullDownRefresh;

	private ProgressBar m_pbProgress;
	private ImageView m_ivRequestTimeout;
	private SwipeRefreshLayout m_swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_ma_alarm_info);

		setBackButton();
		setTitle(R.string.alarm_info_title);

		m_context = this;
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);
		m_tvClassifyDeal = (TextView) ViewUtil.setViewListener(this, R.id.tv_deal, m_onClickListener);
		m_listAlarmInfo = new ArrayList<>();
		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);

		m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
		m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
				// HashMap is Serializable, so the whole row map goes to the detail screen under
				// IT_HMDATA.
				intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
				startActivity(intent);
			}
		});

		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();

		m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The flag makes m_handlerUi stop the swipe spinner once the next result message
				// arrives.
				m_bIsPullDownRefresh = true;
				updateData();
			}
		});

		// Only servers that report a version above 1002 get UTC times.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The handler is registered before the first request so that the reply to it can reach
		// m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		updateData();
	}

	/**
	 * Restarts from an empty list: total and offset go to zero, the spinner hides the list, and
	 * the total-only request is sent. Every filter change ends here.
	 */
	private void updateData()
	{
		m_s32Total = 0;
		m_s32Offset = 0;
		m_pbProgress.setVisibility(View.VISIBLE);
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_lvList.changeState(0);
		regGetTotalAlarmInfo();
	}

	public void updateAlarmData()
	{
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		updateData();
	}

	/**
	 * Runs on the main thread and turns parse results into view updates; each branch clears
	 * m_bIsLoading so that paging can continue.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == CMD_SUCCESS)
			{
				LogUtil.d("CMD_SUCCESS");
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_lvList.setVisibility(View.VISIBLE);
				// State 2 lets the list view fire onLoad again when scrolled to the end.
				m_lvList.changeState(2);
				m_bIsLoading = false;
			}
			else if (msg.what == CMD_SUCCESS_ALL)
			{
				LogUtil.d("CMD_SUCCESS_ALL");
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.changeState(3);
				m_lvList.setVisibility(View.VISIBLE);
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_bIsLoading = false;
			}
			else if (msg.what == CMD_FAILURE)
			{
				LogUtil.d("CMD_FAILURE");
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_ivRequestTimeout.setVisibility(View.VISIBLE);
				m_lvList.changeState(0);
				m_bIsLoading = false;
			}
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
			if (msg.what != MsgDefined.CMD_XML)
			{
				return false;
			}
			StructDocument doc = (StructDocument) msg.obj;
			// The last label of the reply names the service; replies for any other service are
			// ignored here.
			String strIndexService = doc.getArrayLabels()[doc.getArrayLabels().length - 1];
			if ("QueryAlarmInfo".equals(strIndexService))
			{
				// XML parsing runs on the thread pool; onPostExecute then runs on the main thread,
				// where the list and counters are changed.
				new AsyncTask<StructDocument, Void, HashMap<String, Object>>()
				{
					@Override
					protected HashMap<String, Object> doInBackground(StructDocument... params)
					{
						StructDocument doc = params[0];
						Document document = doc.getDocument();
						String[] strArrayLabels = doc.getArrayLabels();

						if (XmlDevice.parseReqIsSuccess(document, strArrayLabels))
						{
							HashMap<String, Object> hmData = XmlDevice.parseLnList(document, strArrayLabels);
							return hmData;
						}
						return null;
					}

					@Override
					protected void onPostExecute(HashMap<String, Object> hashMap)
					{
						super.onPostExecute(hashMap);
						if (null != hashMap)
						{
							// The stage is read when the reply is handled, so it decides how this
							// reply is used.
							if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
							{
								m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hashMap.get("Ln"));
								// The offset becomes the number of rows held. For example, with a
								// total of 23, replies of 10, 10 and 3 rows move it to 10, 20 and
								// 23.
								m_s32Offset = m_listAlarmInfo.size();
								m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
							}
							else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE)
							{
								String strTotal = (String) hashMap.get("Total");
								m_s32Total = XmlDevice.getS32Value(strTotal);
								// A total of zero skips the page request and marks the list as
								// fully loaded.
								if (m_s32Total == 0)
								{
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
								}
								else
								{
									regGetAlarmInfo();
								}
							}
						}
						else
						{
							// Both a reply that parseReqIsSuccess rejects and a null map from
							// parsing end here, and they show the timeout image.
							m_handlerUi.sendEmptyMessage(CMD_FAILURE);
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, doc);
			}
			return false;
		}
	});

	@Override
	public void onLoad(PullAbleLoadMoreListView lv)
	{
		// Ignored while a request is in flight or before the total-only stage has finished.
		if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE)
		{
			return;
		}
		// With a total of 23 and an offset of 23 nothing more is requested, and the footer
		// switches to the "all loaded" state.
		if (m_s32Total > 0 && m_s32Offset >= m_s32Total)
		{
			m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
		}
		else
		{
			regGetAlarmInfo();
		}
	}

	private void regGetAlarmInfo()
	{
		m_bIsLoading = true;
		m_lvList.changeState(1);
		// The stage is set before the task starts, so both the request body and the reply handler
		// see ONLY_GET_TOTAL_FALSE.
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		new AsyncTask<Integer, Void, byte[]>()
		{
			@Override
			protected byte[] doInBackground(Integer... type)
			{
				HashMap<String, String> hmData = new HashMap<String, String>();
				hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmData.put("AlarmState", XmlDevice.setS32Value(m_s32AlarmState));
				hmData.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				// Index0 is the position of the first row wanted and Index1 is the page size. For
				// example, offset 20 asks for up to 10 rows starting at row 20.
				hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				byte[] buf = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
				return buf;
			}

			@Override
			protected void onPostExecute(byte[] buf)
			{
				super.onPostExecute(buf);
				// The request is built off the main thread, and the send happens in onPostExecute
				// on the main thread.
				NetManage.getSingleton().reqTap(buf, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same request as regGetAlarmInfo without Index0 and Index1, marked as total-only. It also
	 * shows the date part of the start time, the text before the first space.
	 */
	private void regGetTotalAlarmInfo()
	{
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		m_bIsLoading = true;
		m_lvList.changeState(1);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		new AsyncTask<Integer, Void, byte[]>()
		{
			@Override
			protected byte[] doInBackground(Integer... type)
			{
				HashMap<String, String> hmData = new HashMap<String, String>();
				hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmData.put("AlarmState", XmlDevice.setS32Value(m_s32AlarmState));
				hmData.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				byte[] buf = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
				return buf;
			}

			@Override
			protected void onPostExecute(byte[] buf)
			{
				super.onPostExecute(buf);
				NetManage.getSingleton().reqTap(buf, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showSetTimeDialog()
	{
		m_inflater = LayoutInflater.from(m_context);
		View contentView = m_inflater.inflate(R.layout.dialog_set_time_st, null);

		m_datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);
		// Add horizontal spacing between the date picker's number wheels
		LinearLayout llCl = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout llGroup = (LinearLayout) llCl.getChildAt(0);
		for (int i = 0; i < llGroup.getChildCount(); ++i)
		{
			if (llGroup.getChildAt(i) instanceof android.widget.NumberPicker)
			{

				NumberPicker numPick = (NumberPicker) llGroup.getChildAt(i);
				ViewGroup.LayoutParams params = numPick.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp;
				if (params instanceof ViewGroup.MarginLayoutParams)
				{
					mlp = (ViewGroup.MarginLayoutParams) params;
				}
				else
				{
					// Layout params without margin support are wrapped in MarginLayoutParams so
					// that setMargins can be applied.
					mlp = new ViewGroup.MarginLayoutParams(params);
				}
				mlp.setMargins(5, 0, 5, 0);
				numPick.setLayoutParams(mlp);
			}
		}

		ButtonUtil.setButtonListener(contentView, R.id.btn_confirm_time, m_onClickListener);

		m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(contentView);
		m_dialogSetTime.show();
	}

	private void showListDialog()
	{
		// The order of this array sets the mapping in onClick: index 0 to 3 become AlarmState -1,
		// 0, 1 and 2.
		final String[] strArraySet = new String[] { (String) getText(R.string.device_type_all), (String) getText(R.string.device_type_no_deal), (String) getText(R.string.device_type_is_deal),
				(String) getText(R.string.device_type_dealing) };
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setItems(strArraySet, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == 0)
				{
					m_s32AlarmState = -1;
				}
				else if (which == 1)
				{
					m_s32AlarmState = 0;
				}
				else if (which == 2)
				{
					m_s32AlarmState = 1;
				}
				else if (which == 3)
				{
					m_s32AlarmState = 2;
				}
				// A new filter throws away the loaded pages and starts again from the total
				// request.
				updateData();
			}
		});
		alertBuilder.show();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_confirm_time:
				LogUtil.d("Onclicked btn_confirm_time");
				m_dialogSetTime.dismiss();
				Calendar ca = Calendar.getInstance();
				// Month comes from DatePicker as a zero-based value, which matches Calendar's
				// month numbering, so it is passed through unchanged.
				ca.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				m_strStartTime = format.format(ca.getTime());
				// The end is the next day's midnight. With Calendar's default lenient mode, a day
				// one past the end of the month rolls into the next month.
				ca.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
				m_strEndTime = format.format(ca.getTime());
				updateData();
				break;
			case R.id.tv_date:
				LogUtil.d("Onclicked tv_date");
				showSetTimeDialog();
				break;
			case R.id.tv_deal:
				LogUtil.d("Onclicked tv_deal");
				showListDialog();
				break;
			default:
				break;
			}
		}
	};

	class AlarmInfoAdapter extends BaseAdapter
	{
		/**
		 * One BitmapUtils per adapter; the constructor sets the image shown while loading.
		 */
		private BitmapUtils s_utils = new BitmapUtils(m_context);

		AlarmInfoAdapter()
		{
			s_utils.configDefaultLoadingImage(R.drawable.ic_evas); // 设置默认的图片
		}

		@Override
		public int getCount()
		{
			return m_listAlarmInfo.size();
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
			ViewHolder viewHolder;
			// Row views are reused. Only new views are inflated, and the ViewHolder kept in the
			// tag saves repeated findViewById calls.
			if (convertView == null)
			{
				convertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
				viewHolder = new ViewHolder();
				viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
				viewHolder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
				viewHolder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> hmData = m_listAlarmInfo.get(position);
			String strDevId = XmlDevice.getStrValue((String) hmData.get("DevId"));
			String strAlarmCodeId = XmlDevice.getStrValue((String) hmData.get("AlarmCodeId"));
			String strAlarmTime = XmlDevice.getStrValue((String) hmData.get("AlarmTime"));
			String strDevAlias = XmlDevice.getStrValue((String) hmData.get("DevAlias"));
			boolean bIsVideo = XmlDevice.getBolValue((String) hmData.get("IsAlarmVideo"));

			viewHolder.ivVideo.setVisibility(bIsVideo ? View.VISIBLE : View.INVISIBLE);

			// The alias is shown when present, otherwise the device id, followed by the text
			// AlarmUtil gives for the alarm code.
			if (TextUtils.isEmpty(strDevAlias))
			{
				viewHolder.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
			}
			else
			{
				viewHolder.tvDevName.setText(strDevAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
			}

			// The stored time is converted to local time before display only when the server works
			// in UTC.
			if (m_bIsUtcDate)
			{
				strAlarmTime = DateUtil.utc2Local(strAlarmTime);
			}

			// For a time in yyyy-MM-dd HH:mm:ss form, the first 11 characters are the date and the
			// space, so only HH:mm:ss is shown.
			if (strAlarmTime.length() >= 11)
			{
				viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
			}

			// Three specific alarm codes each get their own color (bg_disarm, bg_arm and bg_stay),
			// and every other code uses dev_alarm. The color is set on every call because views
			// are reused.
			if ("1401".equals(strAlarmCodeId))
			{
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
			}
			else if ("3401".equals(strAlarmCodeId))
			{
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
			}
			else if ("3441".equals(strAlarmCodeId))
			{
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
			}
			else
			{
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
			}
			return convertView;
		}
	}

	/**
	 * Holds the child views of one row so that a reused row does not need to look them up again.
	 */
	static class ViewHolder
	{
		TextView tvDevName;
		TextView tvAlarmTime;
		ImageView ivVideo;
	}
}
