/*
 * Shows one device's alarm records for a single day, fetched from the server ten rows at a time.
 * onResume registers m_handler with the NetManage singleton and starts a fresh query.
 * regGetTotalAlarmInfo builds the XML request off the UI thread and sends it, and the reply
 * arrives later in m_handler. m_handler parses the reply in the background, appends the rows and
 * signals m_handlerUi, which updates the list and progress views. m_bIsLoading is set when a
 * request goes out and cleared only by m_handlerUi, so refresh, resume and load-more skip starting
 * a query while one is pending.
 */
package com.activity.smart;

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
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class StAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

	/**
	 * Message codes for m_handlerUi: a page arrived, no more pages are left, or the query failed.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	
	/**
	 * Sent as Index1 with every request, alongside the current offset in Index0.
	 */
	private final int MAX_PER_PAGE_SIZE = 10;
	
	private Context m_context;
	
	private ImageView m_ivRequestTimeout;
	private PullAbleLoadMoreListView m_lvList;
    private ProgressBar m_pbProgress;
    private TextView m_tvDate;
	private TextView m_tvLeft;
	
	/**
	 * Bounds of the queried day, which the date dialog writes as yyyy-MM-dd HH:mm:ss; they are
	 * converted to UTC only while building the request, and only when m_bIsUtcDate is set.
	 */
	private String m_strStartTime;
	private String m_strEndTime;
	
	/**
	 * Number of rows already loaded, sent as Index0; after two full pages it is 20, so the next
	 * request starts at row 20.
	 */
	private int m_s32Offset;
	
	private List<HashMap<String, Object>> m_listAlarmInfo;
	private AlarmInfoAdapter m_alarmInfoAdapter;

	/**
	 * m_bIsFinish means an empty page came back, so load-more only reports the end;
	 * m_bIsPullDownRefresh means a swipe refresh is showing its spinner, which m_handlerUi stops
	 * when a result arrives.
	 */
	private boolean m_bIsFinish;
	private boolean m_bIsLoading;
	private boolean m_bIsUtcDate;
	private boolean m_bIsPullDownRefresh;

	private Dialog m_dialogSetTime;
	private DatePicker m_datePicker;
    private SwipeRefreshLayout m_swipeRefreshLayout;
	
	private String m_strDevId;
	
	/**
	 * Runs on the UI thread; each of the three result codes clears m_bIsLoading, and that is what
	 * lets the next refresh or load-more go ahead.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CMD_SUCCESS) {
                m_alarmInfoAdapter.notifyDataSetChanged();
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(2);
				m_bIsLoading = false;
			} else if (msg.what == CMD_SUCCESS_ALL) {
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

            // Stops the swipe spinner whatever the result, including a refresh that only set the
            // flag because a request was already pending.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_context = this;
		setContentView(R.layout.activity_st_alarm_info);
		setTitle(R.string.title_alarm_info);
		
		Intent intent = getIntent();
		m_tvLeft = (TextView)findViewById(R.id.ib_left);
		m_tvLeft.setText(intent.getStringExtra("IT_TITLE"));

		setBackButton();
		
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
		m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		m_tvDate = (TextView) findViewById(R.id.tv_date);
		m_tvDate.setOnClickListener(m_onClickListener);

        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        m_lvList.setOnItemClickListener(new MyItemClickListener());

		// Overwritten again by onResume, which follows onCreate.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		
		m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                // A refresh during a pending request only sets the flag; the pending reply then
                // stops the spinner.
                if (!m_bIsLoading) {
                    updateData();
                }
            }
        });

		// When the stored server version is above 1002, request times are converted from local to
		// UTC and row times from UTC back to local.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the query is sent so the reply can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		// Resets the range to today, so coming back from the detail screen drops a date picked in
		// the dialog, unless a request is still pending.
		if (!m_bIsLoading) {
			updateAlarmData();
		}
	}
	
	/**
	 * Starts over from the first page: clears rows, offset and the end flag, hides the list behind
	 * the progress bar, then sends the first request.
	 */
	private void updateData() {
		m_s32Offset = 0;
		m_bIsFinish = false;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_alarmInfoAdapter.notifyDataSetChanged();
		m_lvList.changeState(0);
		regGetTotalAlarmInfo();
	}

	private void updateAlarmData() {
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		
		updateData();
	}
	
	/**
	 * Load-more callback from the list: once the end was reached it replays CMD_SUCCESS_ALL
	 * without asking the server again; otherwise it requests the page starting at m_s32Offset.
	 */
	@Override
	public void onLoad(PullAbleLoadMoreListView pullDownView) {
		if (!m_bIsLoading) {
			if (m_bIsFinish) {
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			} else {
				regGetTotalAlarmInfo();
			}
		}
	}
	
	private void regGetTotalAlarmInfo() {
		// Set on the UI thread before the task starts, so a second trigger that arrives before the
		// reply is ignored by the guarded callers.
		m_bIsLoading = true;
		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmXmlData = new HashMap<>();
				hmXmlData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				hmXmlData.put("IsOnlyGetTotal", XmlDevice.setS32Value(0));
				hmXmlData.put("AlarmState", XmlDevice.setS32Value(-1));
				hmXmlData.put("AlarmType", XmlDevice.setS32Value(0));
				// The range and offset are read when the task runs, so whatever values are current
				// at that moment are sent.
				hmXmlData.put("StartTime", XmlDevice.setStrValue((m_bIsUtcDate) ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				hmXmlData.put("EndTime", XmlDevice.setStrValue((m_bIsUtcDate) ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				hmXmlData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmXmlData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				hmXmlData.put("DevId", XmlDevice.setStrValue(m_strDevId));

				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmXmlData);
			}

			@Override
			protected void onPostExecute(byte[] req) {
				super.onPostExecute(req);
				// Sent from onPostExecute on the UI thread; no reply comes back here, it arrives
				// later as a CMD_XML message in m_handler.
				NetManage.getSingleton().reqTap(req, 0x09);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Receives every XML reply NetManage delivers while this handler is registered and acts only
	 * on those whose last label is QueryAlarmInfo.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument std = (StructDocument) msg.obj;
				String[] strArrayRoute = std.getArrayLabels();
				String strLast = strArrayRoute[strArrayRoute.length - 1];
				if ("QueryAlarmInfo".equals(strLast)) {
					new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
						@Override
						protected HashMap<String, Object> doInBackground(StructDocument... params) {
							StructDocument paramStd = params[0];
							Document doc = paramStd.getDocument();
							String[] arrLabels = paramStd.getArrayLabels();
							// Returns null when the server reports failure, and onPostExecute then
							// leaves the list untouched and reports the failure.
							if (XmlDevice.parseReqIsSuccess(doc, arrLabels)) {
								return XmlDevice.parseLnList(doc, arrLabels);
							}
							return null;
						}

						@Override
						protected void onPostExecute(HashMap<String, Object> resultMap) {
							super.onPostExecute(resultMap);
							// Parsing ran in the background, but the list and offset change here
							// on the UI thread, the same thread the adapter reads them on.
							if (resultMap != null) {
								List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) resultMap.get("Ln");

								// A short page is still appended and the list stays open; only an
								// empty page marks the end. With 23 rows, pages of 10, 10 and 3
								// arrive, then a fourth request returns 0 and sets m_bIsFinish.
								if (list.size() > 0) {
									m_listAlarmInfo.addAll(list);
									// The offset follows the total row count instead of adding the
									// page size, so a short page still gives the right start for
									// the next request.
									m_s32Offset = m_listAlarmInfo.size();
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
								} else {
									m_bIsFinish = true;
									m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
								}
							} else {
								m_handlerUi.sendEmptyMessage(CMD_FAILURE);
							}
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, std);
				}
			}

			return false;
		}
	});
	
    /**
     * Reads m_listAlarmInfo directly, so notifyDataSetChanged must follow any change to it, as in
     * updateData and the CMD_SUCCESS branch.
     */
    class AlarmInfoAdapter extends BaseAdapter {

        private BitmapUtils s_utils;

        public AlarmInfoAdapter() {
            s_utils = new BitmapUtils(m_context);
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        @Override
        public int getCount() {
            return m_listAlarmInfo.size();
        }
        @Override
        public Object getItem(int position) {
            return m_listAlarmInfo.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // Recycled rows reuse the ViewHolder kept in the tag, so the three findViewById
            // lookups happen once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
                vh = new ViewHolder();

                vh.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                vh.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                vh.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            HashMap<String, Object> hmData = m_listAlarmInfo.get(position);
            String strAlarmCodeId = (String) hmData.get("AlarmCodeId");
            strAlarmCodeId = XmlDevice.getStrValue(strAlarmCodeId);

            boolean isAlarmVideo = XmlDevice.getBolValue((String)hmData.get("IsAlarmVideo"));
            vh.ivVideo.setVisibility((isAlarmVideo) ? View.VISIBLE : View.INVISIBLE);

            String strDevId = (String) hmData.get("DevId");
            strDevId = XmlDevice.getStrValue(strDevId);
            String strDevAlias = XmlDevice.getStrValue((String) hmData.get("DevAlias"));

            // Falls back to the device id when the alias is empty or missing.
            if (TextUtils.isEmpty(strDevAlias)) {
                vh.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            } else {
                vh.tvDevName.setText(strDevAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            }

            String strTime = XmlDevice.getStrValue((String) hmData.get("AlarmTime"));
            // Converted with utc2Local before parsing so the hour shown is local.
            if (m_bIsUtcDate) {
                strTime = DateUtil.utc2Local(strTime);
            }
            // If AlarmTime does not parse, both values stay 0 and the row shows "12:0" AM.
            int s32Hour = 0;
            int s32Minute = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date textDate = sdf.parse(strTime);
                // Date.getHours and getMinutes read the parsed time in the default time zone, the
                // same zone SimpleDateFormat parsed it in.
                s32Hour = textDate.getHours();
                s32Minute = textDate.getMinutes();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Hours from 12 get PM and the rest AM; hours 0 and 12 show as 12. Minutes are
            // not zero-padded, so 13:05 shows as "1:5" PM and 09:07 as "9:7" AM.
            int s32TempHour = (s32Hour % 12 == 0) ? 12 : s32Hour % 12;
            vh.tvAlarmTime.setText(s32TempHour + ":" + s32Minute + (s32Hour >= 12 ? "\nPM" : "\nAM"));

			// Three specific alarm codes get their own color and every other code uses the alarm
			// color; each branch sets a color because a recycled row keeps the previous row's
			// color.
			if ("1401".equals(strAlarmCodeId)) {
				vh.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
			} else if ("3401".equals(strAlarmCodeId)) {
				vh.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
			} else if ("3441".equals(strAlarmCodeId)) {
				vh.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
			} else {
                vh.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            return convertView;
        }
    }

    static class ViewHolder {
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;
    }

	/**
	 * Builds a new dialog on each tap; its confirm button shares m_onClickListener, which reads
	 * m_datePicker, so that field must point at the picker of the dialog last shown.
	 */
	private void showSetTimeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_time_st, null);
		m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		// Assumes the DatePicker's first child, and that child's first child, are LinearLayouts
		// holding the NumberPickers; any other layout makes these casts throw.
		LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
		// Narrow the gaps between the date picker's number columns
		for (int i = 0; i < llSecond.getChildCount(); i++) {
			if (llSecond.getChildAt(i) instanceof NumberPicker) {
				NumberPicker picker = (NumberPicker) llSecond.getChildAt(i);
				ViewGroup.LayoutParams lp = picker.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp = null;
				if (lp instanceof ViewGroup.MarginLayoutParams) {
					mlp = (ViewGroup.MarginLayoutParams) lp;
				} else {
					// Wraps plain LayoutParams so margins can be set; the margin values are in
					// pixels.
					mlp = new ViewGroup.MarginLayoutParams(lp);
				}
				mlp.setMargins(5, 0, 5, 0);
				picker.setLayoutParams(mlp);
			}
		}

		ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);

		m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(view);
		m_dialogSetTime.show();
	}

	/**
	 * Opens the detail screen with the tapped row's map; the cast compiles because HashMap
	 * implements Serializable.
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
			intent.putExtra("IT_HMDATA", (Serializable)m_listAlarmInfo.get(position));
			startActivity(intent);
		}
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_confirm_time) {
				m_dialogSetTime.dismiss();
				Calendar calendar = Calendar.getInstance();
				// Start is the chosen day with hour and minute zeroed, end the same time on the
				// next day; Calendar is lenient by default, so day + 1 past a month's last day
				// rolls into the next month.
				calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				m_strStartTime = format.format(calendar.getTime());
				calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
				m_strEndTime = format.format(calendar.getTime());
				// Unlike updateAlarmData, keeps the chosen range instead of resetting it to today.
				updateData();
			} else if (id == R.id.tv_date) {
				showSetTimeDialog();
			}
		}
	};
}
