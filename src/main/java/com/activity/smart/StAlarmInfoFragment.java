/*
 * Shows a paged list of alarm records for one day, fetched from the server in two phases over one
 * shared "QueryAlarmInfo" command. A date change, pull-down refresh or search resets the paging
 * state and sends a count-only query; the reply handler reads the total and, if it is nonzero,
 * asks for the first page of up to ten records. Scrolling to the list end calls onLoad for the
 * next page until the offset reaches the total. Replies reach m_handler after registerHandler has
 * attached it to NetManage. They are parsed off the main thread and then signalled to m_handlerUi,
 * which updates the views and clears the loading flag.
 */
package com.activity.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.defense.MaSingleAlarmInfoActivity;
import com.quarevex.MaBaseFragment;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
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

public class StAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Volatile so that the double-checked locking in newInstance never hands out a half-built
     * fragment to another thread.
     */
    private static volatile StAlarmInfoFragment m_fragment;
    /**
     * Sent as IsOnlyGetTotal and kept in m_s32IsOnlyGetTotal; it marks the count-only phase of the
     * query.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    /**
     * Marks the page-fetch phase. onLoad only pages while this phase is active, so no page is
     * asked for before a count has been received.
     */
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * What m_handlerUi does for each result: a page was appended, everything is loaded (or the
     * total was zero), or the server reported failure.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size sent as Index1. For a total of 23, pages start at offsets 0, 10 and 20, and the
     * next onLoad after that sees 23 >= 23 and reports all loaded.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    private StMainActivity m_context;
    private TextView m_tvDate;
    private PullAbleLoadMoreListView m_lvList;
    private ImageView m_ivRequestTimeout;
    /**
     * Set when a request goes out and cleared by every m_handlerUi result. It keeps the date
     * confirm, search and refresh paths from starting an overlapping query.
     */
    private boolean m_bIsLoading;
    private ProgressBar m_pbProgress;
    /**
     * Shared by the request builders and the reply handler. Both phases use the same command name,
     * so this flag is the only thing that tells a count reply from a page reply.
     */
    private int m_s32IsOnlyGetTotal;
    private int m_s32Total;
    /**
     * Number of records already held. It is reset to 0 before each new query and set to the list
     * size after each page.
     */
    private int m_s32Offset;
    /**
     * Local "yyyy-MM-dd HH:mm:ss" bounds of the queried day. The end is the following midnight,
     * not the last second of the day.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private Bitmap m_bitmap;
    private boolean m_bIsPullDownRefresh;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener handles the confirm button of the date dialog and the date label.
            int i = v.getId();
            // While a request is pending the dialog stays open: its reply is read by the phase flag.
            if (i == R.id.btn_confirm_time && !m_bIsLoading) {
                m_dialogSetTime.dismiss();
                // The date picker's month is zero-based, like Calendar's, so it can be passed
                // through unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                        m_datePicker.getDayOfMonth(), 0, 0, 0);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_strStartTime = format.format(calendar.getTime());
                // Day + 1 relies on Calendar's lenient rollover: picking the last day of a month
                // makes the end the first of the next month at 00:00:00.
                calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                        m_datePicker.getDayOfMonth() + 1, 0, 0, 0);
                m_strEndTime = format.format(calendar.getTime());
                updateData();
            } else if (i == R.id.tv_date) {
                showSetTimeDialog();
            }
        }
    };
    private LayoutInflater m_inflater;
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private boolean m_bIsUtcDate;
    private View m_lyAlarmSelect;
    private Dialog m_AlarSelectDialog;
    private TextView m_tvLogType;
    private EditText m_edtDevId;
    private EditText m_edtDevName;
    private String m_strDevId;
    private int m_AlarmLogType;
    private String[] m_AlarmType;
    private Dialog m_AlarmTypeDialog;
    private View m_alarmType;
    private int m_selectLogType;

    /**
     * Always returns the same fragment, so the list, paging state and dialogs persist across
     * calls.
     */
    public static StAlarmInfoFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StAlarmInfoFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StAlarmInfoFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not StMainActivity. The account used
        // in every request comes from that activity.
        m_context = (StMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_st_alarm_info, container, false);
        m_lvList = (PullAbleLoadMoreListView) view.findViewById(R.id.lv_list);
        m_tvDate = (TextView) ViewUtil.setViewListener(view, R.id.tv_date, m_onClickListener);
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = (ImageView) view.findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        m_swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                // HashMap is Serializable, so the row's raw field map can go to the detail screen
                // as it is.
                intent.putExtra("IT_HMDATA",
                        (Serializable) m_listAlarmInfo.get(position));
                startActivity(intent);
            }
        });
        // Until a date is picked, the query covers today.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set even while a request is pending, so the spinner is still stopped
                // when that pending reply arrives.
                m_bIsPullDownRefresh = true;
                if (!m_bIsLoading) {
                    updateData();
                }
            }
        });
        // Servers above version 1002 take and return UTC times. Outgoing bounds are converted with
        // local2UTC and displayed alarm times with utc2Local.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        LayoutInflater inflater2 = LayoutInflater.from(m_context);
        m_lyAlarmSelect = inflater2.inflate(R.layout.dialog_alarm_select, null);
        TextView tv_clean_select = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tv_clean_select.setOnClickListener(m_onSearchonclicklistener);
        TextView tv_search = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(m_onSearchonclicklistener);
        m_tvLogType = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_alarm_type);
        m_tvLogType.setOnClickListener(m_onSearchonclicklistener);
        m_edtDevId = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_id);
        m_edtDevName = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_name);
        // Labels indexed by m_AlarmLogType. The type handlers set only indices 0 to 4.
        m_AlarmType = new String[]{
                getString(R.string.device_type_all),
                getString(R.string.alarm_type_report),
                getString(R.string.all_arm),
                getString(R.string.all_disarm),
                getString(R.string.setting_zone_fault),
                ""};
        m_AlarmTypeDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_AlarSelectDialog = new Dialog(m_context, R.style.myAlarmDialog);
        return view;
    }

    /**
     * Clears the shown rows and paging counters before counting again. Without resetting
     * m_s32Offset, the new day's first page would start at the old offset.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_alarmInfoAdapter.notifyDataSetChanged();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    /**
     * Resets the range to today and reloads. It is public so that the host can refresh the list
     * from outside.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView l) {
        // Ignores scroll-end events while a request is pending or before the count phase has
        // finished. This prevents duplicate page requests.
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            // The m_s32Total > 0 test matters because a zero total already sent CMD_SUCCESS_ALL
            // from the reply handler.
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    /**
     * 分页获取告警信息
     */
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_lvList.changeState(1);
        // The phase flag must be set before the task runs: doInBackground reads it into the
        // request, and the reply handler reads it to route the answer.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                //封装xml请求信息
                HashMap<String, String> hmPara = new HashMap<>();
                hmPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // Same fixed filter values as the count query, so that the pages match the counted
                // set.
                hmPara.put("AlarmState", XmlDevice.setS32Value(-1));
                hmPara.put("AlarmType", XmlDevice.setS32Value(0));
                hmPara.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmPara.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Index0 is the start offset and Index1 the page size. The reply's "Ln" list is
                // appended and the offset advances by the number of rows actually returned.
                hmPara.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmPara.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
            }

            @Override
            protected void onPostExecute(byte[] buf) {
                // The request bytes are built on a pool thread and handed to NetManage back on the
                // main thread. The answer comes back later through m_handler.
                super.onPostExecute(buf);
                //注册请求
                NetManage.getSingleton().reqTap(buf, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds each alarm map to a row that shows the device name or id with the alarm text, the time
     * of day, and a video marker.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils s_utils = new BitmapUtils(m_context);

        AlarmInfoAdapter() {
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
            ViewHolder viewHolder;
            // Standard holder reuse: views are looked up once per inflated row and cached in the
            // tag.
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
            HashMap<String, Object> map = m_listAlarmInfo.get(position);
            String strAlarmCodeId = XmlDevice.getStrValue((String) map.get("AlarmCodeId"));
            boolean isAlarmVideo = XmlDevice.getBolValue((String) map.get("IsAlarmVideo"));
            viewHolder.ivVideo.setVisibility(isAlarmVideo ? View.VISIBLE : View.INVISIBLE);
            String strDevId = XmlDevice.getStrValue((String) map.get("DevId"));
            String strDevAlias = XmlDevice.getStrValue((String) map.get("DevAlias"));
            // The alias is preferred; the device id is shown only when the alias is empty.
            if (TextUtils.isEmpty(strDevAlias)) {
                viewHolder.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            } else {
                viewHolder.tvDevName.setText(strDevAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            }
            String strAlarmTime = XmlDevice.getStrValue((String) map.get("AlarmTime"));
            // Converted before slicing, so that the displayed time is local on UTC servers.
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            // For "yyyy-MM-dd HH:mm:ss", substring(11) skips the 10-character date and the space
            // and leaves "HH:mm:ss". A string of exactly 11 characters gives an empty text, and a
            // shorter one leaves the recycled row's previous time in place.
            if (strAlarmTime.length() >= 11) {
                viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
            }
            // Picks the name colour by alarm code: 1401 gets bg_disarm, 3401 bg_arm, 3441 bg_stay,
            // and every other code dev_alarm.
            if ("1401".equals(strAlarmCodeId)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(strAlarmCodeId)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(strAlarmCodeId)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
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
     * Receives every XML reply that NetManage delivers once registerHandler has run, and acts only
     * on those whose last label is "QueryAlarmInfo".
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    String[] arrStrLabel = structDocument.getArrayLabels();
                    if ("QueryAlarmInfo".equals(arrStrLabel[arrStrLabel.length - 1])) {
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument sd = params[0];
                                Document document = sd.getDocument();
                                String[] arrayLabels = sd.getArrayLabels();
                                // Stays null when the server reports failure, and onPostExecute
                                // then reports the failure.
                                HashMap<String, Object> hmDevices = null;
                                //判断请求是否成功
                                boolean bReqSucceed = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                                if (bReqSucceed) {
                                    // Yields a map with "Total" for a count reply and an "Ln" list
                                    // of field maps for a page reply.
                                    hmDevices = XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return hmDevices;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmDevices) {
                                super.onPostExecute(hmDevices);
                                if (hmDevices != null) {
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hmDevices.get("Ln");
                                        m_listAlarmInfo.addAll(list);
                                        // The offset comes from the list size and not from a fixed
                                        // page step, so a short page still leaves the offset
                                        // correct.
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        String strTotal = (String) hmDevices.get("Total");
                                        m_s32Total = XmlDevice.getS32Value(strTotal);
                                        // A zero total skips the page request and shows the list
                                        // as fully loaded and empty.
                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            //更新数据
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * fragment. All view changes after a reply happen here.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CMD_SUCCESS) {
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_lvList.setVisibility(View.VISIBLE);
                m_lvList.changeState(2);
                // Each result clears m_bIsLoading, which re-enables onLoad, the date confirm,
                // search and refresh.
                m_bIsLoading = false;
            } else if (msg.what == CMD_SUCCESS_ALL) {
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_bIsLoading = false;
            } else if (msg.what == CMD_FAILURE) {
                m_pbProgress.setVisibility(View.INVISIBLE);
                // Only the failure path shows the timeout image. The list is not made visible
                // again here.
                m_ivRequestTimeout.setVisibility(View.VISIBLE);
                m_lvList.changeState(0);
                m_bIsLoading = false;
            }
            // Runs for every message, so the refresh spinner stops whichever way the load ended.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Inflates a fresh type picker each time it opens. Its five entries route back to
     * m_onSearchonclicklistener, which stores the index.
     */
    private void showDailogType() {
        m_alarmType = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_type, null);
        m_AlarmTypeDialog.setContentView(m_alarmType);
        m_AlarmTypeDialog.show();
        // Window attributes are changed after show(), so they apply to the window that is already
        // created.
        m_AlarmTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params =
                m_AlarmTypeDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The 30 px side padding keeps the wrap-content dialog away from the screen edges.
        m_AlarmTypeDialog.getWindow().getDecorView().setPadding(30, 0, 30, 0);
        m_AlarmTypeDialog.getWindow().setAttributes(params);
        TextView tv_all = (TextView) m_alarmType.findViewById(R.id.tv_all);
        TextView tv_report = (TextView) m_alarmType.findViewById(R.id.tv_report);
        TextView tv_arm = (TextView) m_alarmType.findViewById(R.id.tv_arm);
        TextView tv_disarm = (TextView) m_alarmType.findViewById(R.id.tv_disarm);
        TextView tv_fault = (TextView) m_alarmType.findViewById(R.id.tv_fault);
        tv_all.setOnClickListener(m_onSearchonclicklistener);
        tv_arm.setOnClickListener(m_onSearchonclicklistener);
        tv_report.setOnClickListener(m_onSearchonclicklistener);
        tv_disarm.setOnClickListener(m_onSearchonclicklistener);
        tv_fault.setOnClickListener(m_onSearchonclicklistener);
    }

    private View.OnClickListener m_onSearchonclicklistener = new View.OnClickListener() {//搜索对话框
        // The label update at the end runs for every click, including clear and search, so the
        // type label always matches m_AlarmLogType.
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_clean_select) {
                // Clearing resets the type to 0 and empties both fields. Resetting the same
                // adapter makes the list rebind its rows.
                m_AlarmLogType = 0;
                m_edtDevId.setText("");
                m_edtDevName.setText("");
                m_lvList.setAdapter(m_alarmInfoAdapter);
            } else if (i == R.id.tv_search && !m_bIsLoading) {   // like the date, waits for a pending reply
                m_AlarSelectDialog.dismiss();
                searchAlarmType();//搜索处理
            } else if (i == R.id.tv_alarm_type) {
                showDailogType();
            } else if (i == R.id.tv_all) {
                m_AlarmTypeDialog.dismiss();
                m_AlarmLogType = 0;
            } else if (i == R.id.tv_report) {
                m_AlarmTypeDialog.dismiss();
                m_AlarmLogType = 1;
            } else if (i == R.id.tv_arm) {
                m_AlarmTypeDialog.dismiss();
                m_AlarmLogType = 2;
            } else if (i == R.id.tv_disarm) {
                m_AlarmLogType = 3;
                m_AlarmTypeDialog.dismiss();
            } else if (i == R.id.tv_fault) {
                m_AlarmTypeDialog.dismiss();
                m_AlarmLogType = 4;
            }
            m_tvLogType.setText(m_AlarmType[m_AlarmLogType]);
        }
    };

    /**
     * Restarts the query from offset 0 after a search, through the same two-phase count-then-page
     * path as a date change.
     */
    private void searchAlarmType() {
        m_listAlarmInfo.clear();
        m_strDevId = m_edtDevId.getText().toString();
        m_s32Offset = 0;
        m_AlarmTypeDialog.dismiss();
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
        // Notifies the adapter after clearing, so that the old rows disappear while the count
        // request is pending.
        m_alarmInfoAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the search dialog. It reuses the view built in onCreateView, so text typed into the
     * fields stays until it is cleared.
     */
    public void showDailog() {

        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params =
                m_AlarSelectDialog.getWindow().getAttributes();
        // Bottom gravity with MATCH_PARENT width makes the dialog a full-width sheet at the bottom
        // of the screen.
        params.gravity = Gravity.BOTTOM;
        //设置dialog横向占满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        ImageView iv_close_alarm_select = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        iv_close_alarm_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_AlarSelectDialog.dismiss();

            }
        });
    }

    /**
     * Starts the count phase. It also shows the date part of the start time (split on the space,
     * "yyyy-MM-dd") in the date label.
     */
    private void regGetTotalAlarmInfo() {
        String strStartTime = m_strStartTime.split(" ")[0];
        m_tvDate.setText(strStartTime);
        m_bIsLoading = true;
        m_lvList.changeState(1);
        // Count phase. The request carries no Index0 or Index1, and the reply handler reads only
        // "Total".
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                //封装xml请求信息
                HashMap<String, String> hmPara = new HashMap<>();
                hmPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmPara.put("AlarmState", XmlDevice.setS32Value(-1));
                hmPara.put("AlarmType", XmlDevice.setS32Value(0));
                hmPara.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmPara.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
            }

            @Override
            protected void onPostExecute(byte[] buf) {
                super.onPostExecute(buf);
                //注册请求
                NetManage.getSingleton().reqTap(buf, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 弹出修改日期对话框
     */
    private void showSetTimeDialog() {
        // Builds a new picker and dialog on each open. m_datePicker is replaced so that the
        // confirm handler reads the picker that is now showing.
        View view = m_inflater.inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        // Assumes the picker's first child and that child's first child are LinearLayouts holding
        // the column NumberPickers. Any other layout throws ClassCastException here.
        LinearLayout viewGroup = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout viewGroup2 = (LinearLayout) viewGroup.getChildAt(0);
        //设置日期选择器各列的左右间距
        for (int i = 0; i < viewGroup2.getChildCount(); i++) {
            if (viewGroup2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) viewGroup2.getChildAt(i);
                ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) params;
                } else {
                    // Layout params without margins are wrapped so that setMargins has an effect.
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }
                mlp.setMargins(5, 0, 5, 0);
                numberPicker.setLayoutParams(mlp);
            }
        }
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }
}
