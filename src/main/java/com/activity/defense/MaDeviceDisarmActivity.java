/*
 * Shows one day's alarm records of a single alarm type as a paged list, loaded from the server
 * with XML "QueryAlarmInfo" requests. Each reload first sends a count-only query. When m_handler
 * receives that reply, a background task parses it and either reports that nothing is left to load
 * or requests the first page. Later page replies are appended and the offset moves forward, and
 * load-more and pull-to-refresh start further pages or a full reload. m_bIsLoading and
 * m_s32IsOnlyGetTotal are shared by the request, reply and UI code, and m_handlerUi turns each
 * outcome into progress, list and footer state.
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

/**
 * Receives load-more callbacks from the list through onLoad and feeds the adapter from
 * m_listAlarmInfo.
 */
public class MaDeviceDisarmActivity extends MaBaseActivity
        implements PullAbleLoadMoreListView.OnLoadListener {

    private Context m_context;

    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;

    private PullAbleLoadMoreListView m_lvList;
    /**
     * Rows of raw reply values taken from the parsed "Ln" list; the adapter reads it directly,
     * updateData clears it and each page reply appends to it.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * True from the moment a query is issued until m_handlerUi handles a result, so onLoad and
     * pull-to-refresh cannot start an overlapping request.
     */
    private boolean m_bIsLoading;

    /**
     * Set by the swipe gesture so that whichever result message comes next stops the refresh
     * spinner once.
     */
    private boolean m_bIsPullDownRefresh;
    private SwipeRefreshLayout m_swipeRefreshLayout;

    /**
     * m_s32Offset counts the records already loaded and is sent as Index0 of the next page;
     * m_s32Total holds the count from the count-only reply.
     */
    private int m_s32Offset;
    private int m_s32Total;
    /**
     * Local time range of the query; the text before the first space of the start time is shown as
     * the selected date.
     */
    private String m_strStartTime, m_strEndTime;
    /**
     * Sent as IsOnlyGetTotal, and also kept in m_s32IsOnlyGetTotal to decide how the next reply is
     * read.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Message codes understood by m_handlerUi.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size, sent as Index1 of each page query.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    /**
     * Mode of the most recent query; the reply handler reads the current value when a reply
     * arrives, not the value at the time the query was sent.
     */
    private int m_s32IsOnlyGetTotal;

    /**
     * Sent as AlarmType in both queries; nothing in this class changes it.
     */
    private int m_s32AlarmType = 3;

    private TextView m_tvDate;

    private DatePicker m_datePicker;
    private LayoutInflater m_inflater;
    /**
     * Above server version 1002 the query times are sent converted from local time to UTC, and the
     * alarm times received are converted back to local time.
     */
    private boolean m_bIsUtcDate;
    private Dialog m_dialogSetTime;

    /**
     * Applies a query outcome on the main thread. Success refreshes the adapter and sets footer
     * state 2, all-loaded sets state 3, and failure shows the timeout icon with state 0. Every
     * outcome clears m_bIsLoading.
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

            // Runs after any message, so a refresh spinner also stops when the outcome is a
            // failure.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * Registered with NetManage in onResume; only CMD_XML replies whose last label is
     * "QueryAlarmInfo" are handled, and any other message is ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case MsgDefined.CMD_XML: {
                    final StructDocument stDocument = (StructDocument) msg.obj;
                    String[] arrayLabel = stDocument.getArrayLabels();
                    // The last label names the command this reply answers.
                    String strLabel = arrayLabel[arrayLabel.length - 1];

                    if ("QueryAlarmInfo".equals(strLabel)) {
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {

                                Document doc = params[0].getDocument();
                                String[] label_array = params[0].getArrayLabels();

                                // Parsing runs off the main thread, and onPostExecute then updates
                                // the shared fields on the main thread.
                                boolean bReq = XmlDevice.parseReqIsSuccess(doc, label_array);

                                if (bReq) {
                                    return XmlDevice.parseLnList(doc, label_array);
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hashMap) {
                                super.onPostExecute(hashMap);

                                // A reply the server marks unsuccessful parses to null and is
                                // reported to the UI as a failure.
                                if (hashMap != null) {

                                    // Page reply: the rows are appended and the offset becomes the
                                    // list size, so two full pages of 10 give offset 20 for the
                                    // next Index0.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hashMap.get("Ln"));
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);

                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // Count reply: a total of 0 ends loading with no rows;
                                        // otherwise the first page is requested, still at offset 0
                                        // as reset by updateData.
                                        m_s32Total = XmlDevice.getS32Value((String) hashMap.get("Total"));

                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                            return;
                                        }
                                        regGetAlarmInfo();
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stDocument);
                    }
                }
                break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_device_disarm);
        setBackButton();
        setTitle(R.string.device_disarm_title);

        // Kept for the inner listeners and the adapter, where this refers to the anonymous class.
        m_context = this;
        m_inflater = LayoutInflater.from(this);

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);

        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Opens the detail screen with the tapped row's map; the map is a HashMap, so it can be
        // passed as a Serializable extra.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentSingleAlarmInfo = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intentSingleAlarmInfo.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
                startActivity(intentSingleAlarmInfo);
            }
        });

        // The range defaults to today until a date is picked.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        // If a load is already running, no new reload starts; the flag alone lets the running
        // request's result stop the spinner.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                if (!m_bIsLoading) {
                    updateData();
                }
            }
        });

        // Read once here, so a server version change takes effect only when the screen is created
        // again.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler must be registered before the query is sent, and every resume reloads the
        // list from the first record.
        NetManage.getSingleton().registerHandler(m_handler);
        updateData();
    }

    /**
     * Resets the paging state and the list, then always starts with the count query. Load-more
     * stays disabled until regGetAlarmInfo switches the mode to ONLY_GET_TOTAL_FALSE.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    /**
     * Resets the range to today and reloads, unlike updateData, which keeps the chosen date.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    /**
     * Ignored while a request is running or while the count phase is active. With a total of 23,
     * pages at offsets 0, 10 and 20 bring the offset to 23, and the next call reports all loaded
     * instead of sending a query.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullToLoadMoreListView) {
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                return;
            }
            regGetAlarmInfo();
        }
    }

    /**
     * Sets the mode before the background task runs, so doInBackground sends IsOnlyGetTotal as
     * ONLY_GET_TOTAL_FALSE. The XML is built off the main thread, and NetManage sends it from
     * onPostExecute on the main thread.
     */
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                map.put("AlarmState", XmlDevice.setS32Value(-1));
                map.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
                // The same conversion applies to both ends of the range whenever m_bIsUtcDate is
                // set.
                map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Index0 carries the current offset and Index1 the page size.
                map.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                map.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Count-only form of the query: the same account, state, type and range fields, but no Index0
     * or Index1. It also refreshes the date label from the current start time.
     */
    private void regGetTotalAlarmInfo() {
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                map.put("AlarmState", XmlDevice.setS32Value(-1));
                map.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
                map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds and shows the date dialog. It reaches two levels into the DatePicker's children,
     * assuming both are LinearLayouts, and gives each NumberPicker a 5 px left and right margin.
     */
    private void showSetTimeDialog() {

        View view = m_inflater.inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < llSecond.getChildCount(); i++) {
            View child = llSecond.getChildAt(i);
            if (child instanceof NumberPicker) {
                NumberPicker npChild = (NumberPicker) llSecond.getChildAt(i);
                ViewGroup.LayoutParams params = npChild.getLayoutParams();
                android.view.ViewGroup.MarginLayoutParams mlp;
                // Layout params without margin support are copied into MarginLayoutParams so that
                // setMargins can be applied.
                if (params instanceof android.view.ViewGroup.MarginLayoutParams)
                    mlp = (android.view.ViewGroup.MarginLayoutParams) params;
                else
                    mlp = new android.view.ViewGroup.MarginLayoutParams(params);
                int px = 5;
                mlp.setMargins(px, 0, px, 0);
                npChild.setLayoutParams(mlp);
            }
        }

        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);

        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    /**
     * ui listener
     **/
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The start becomes hour 0, minute 0 of the chosen day and the end the same time
                // one day later. Calendar rolls day 31 of a 31-day month over to the 1st of the
                // next month, and the list then reloads with the new range.
                case R.id.btn_confirm_time: {
                    m_dialogSetTime.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(),
                            m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(),
                            0, 0);
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = dateformat.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(),
                            m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1,
                            0, 0);
                    m_strEndTime = dateformat.format(calendar.getTime());
                    updateData();
                }
                break;

                case R.id.tv_date: {
                    showSetTimeDialog();
                }
                break;
            }
        }
    };

    /**
     * Binds m_listAlarmInfo rows to recycled item views, showing the device name, alarm text,
     * alarm time and a video marker.
     */
    class AlarmInfoAdapter extends BaseAdapter {

        private BitmapUtils s_utils;

        AlarmInfoAdapter() {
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
            // A new item view stores its child views in a ViewHolder tag, and a recycled view
            // reuses them instead of calling findViewById again.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
                viewHolder = new ViewHolder();
                viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                viewHolder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> dataInfo = m_listAlarmInfo.get(position);

            String strAlarmType = XmlDevice.getStrValue((String) dataInfo.get("AlarmCodeId"));
            boolean bAlarmVideo = XmlDevice.getBolValue((String) dataInfo.get("IsAlarmVideo"));
            viewHolder.ivVideo.setVisibility(bAlarmVideo ? View.VISIBLE : View.INVISIBLE);

            String strDevId = XmlDevice.getStrValue((String) dataInfo.get("DevId"));
            String strDevAlias = XmlDevice.getStrValue((String) dataInfo.get("DevAlias"));

            // An empty alias falls back to the device id, followed by the alarm text for the code.
            if (TextUtils.isEmpty(strDevAlias)) {
                viewHolder.tvDevName.setText(strDevId + ":" + "  " + AlarmUtil.getAlarmString(strAlarmType));
            } else {
                viewHolder.tvDevName.setText(strDevAlias + ":" + "  " + AlarmUtil.getAlarmString(strAlarmType));
            }

            String strAlarmTime = XmlDevice.getStrValue((String) dataInfo.get("AlarmTime"));
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            // Dropping the first 11 characters removes the "yyyy-MM-dd " date part, so only the
            // time is shown; an 11-character value becomes empty.
            if (strAlarmTime.length() >= 11) {
                viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
            }

            // alarm codes: 1401 disarm, 3401 arm, 3441 stay arm
            if ("1401".equals(strAlarmType)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(strAlarmType)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(strAlarmType)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                // Any code other than the three listed gets the general alarm color.
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            return convertView;
        }
    }

    /**
     * Caches one item view's children so that recycled rows skip the view lookups.
     */
    static class ViewHolder {
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;
    }
}
