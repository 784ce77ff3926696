/*
 * Shows a paged list of one day's alarm records, filtered by handling state and fetched from a
 * server as JSON. `updateData` clears the list and paging counters and sends a count request.
 * `m_handler` receives the replies: a nonzero count triggers the first page query, and each page
 * reply is appended to `m_listAlarmInfo`, advances `m_s32Offset` and posts a status code to
 * `m_handlerUi`, which redraws the list and frees `m_bIsLoading`. Scrolling to the end calls
 * `onLoad` for the next page, and the date and state dialogs change the filter and restart through
 * `updateData`. Tapping a row opens a detail screen, and a per-row button queues a state-update
 * task.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.bean.RspAlarmInfo;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaAlarmFilterInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Recorded in `m_s32IsOnlyGetTotal` by the two request methods so that `onLoad` pages only
     * after a page query has been sent, never while the count reply is still pending.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Codes posted to `m_handlerUi`: `CMD_SUCCESS` after a page arrived, `CMD_SUCCESS_ALL` when
     * there is nothing more to fetch or the rows only need redrawing, `CMD_FAILURE` when the
     * server returned a nonzero Ack.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Sent as Count in every page query, so each reply appends up to this many records.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * Sent as AlarmTypeId in both requests; no shown code changes it from 0.
     */
    private int m_s32AlarmType = 0;
    /**
     * -1 requests every state; 0, 1 and 2 come from items 1 to 3 of `showListDialog`. Besides
     * filtering the requests, a value of 0 lets rows show their pick button.
     */
    private int m_s32AlarmState = -1;

    private TextView m_tvDate;
    private TextView m_tvClassifyDeal;

    private ProgressBar m_pbProgress;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;

    private LayoutInflater m_inflater;
    private DatePicker m_datePicker;
    private Dialog m_dialogSetTime;

    private SwipeRefreshLayout m_swipeRefreshLayout;
    private Context m_context;

    /**
     * Local times in yyyy-MM-dd HH:mm:ss form, covering one day; converted to UTC only when the
     * request is built and `m_bIsUtcDate` is set.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    /**
     * `m_s32Total` comes from the count reply; `m_s32Offset` always equals the number of records
     * appended so far. For example, with a total of 23, pages of 10, 10 and 3 bring the offset to
     * 23, and the next `onLoad` posts `CMD_SUCCESS_ALL` instead of querying.
     */
    private int m_s32Total;
    private int m_s32Offset;
    private int m_s32IsOnlyGetTotal;

    /**
     * Set when either request is sent and cleared only by `m_handlerUi`, so `onLoad` and swipe
     * refresh cannot start a second request while one is outstanding.
     */
    private boolean m_bIsLoading;

    private ImageView m_ivRequestTimeout;

    /**
     * Shared by the adapter, the row click listener and the JSON handler; rows map one to one onto
     * its indexes.
     */
    List<RspAlarmInfo.AlarmInfo> m_listAlarmInfo;

    /**
     * When true, request times go out in UTC and each row's alarm time is converted back to local
     * before display.
     */
    private boolean m_bIsUtcDate;

    /**
     * Set by a swipe so `m_handlerUi` stops the refresh spinner after the next result, whatever
     * its outcome.
     */
    private boolean m_bIsPullDownRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_alarm_info);
        setBackButton();
        setTitle(R.string.alarm_info_title);

        Intent intent = getIntent();

        // `IT_TYPE` 0 opens with every state listed; any other value opens filtered to state 0
        // with the matching label.
        int s32Type = intent.getIntExtra("IT_TYPE", 0);

        m_context = this;

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

        m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);
        m_tvClassifyDeal = (TextView) ViewUtil.setViewListener(this, R.id.tv_deal, m_onClickListener);

        if (s32Type == 0) {
            m_s32AlarmState = -1;
        } else {
            m_s32AlarmState = 0;
            m_tvClassifyDeal.setText((String) getText(R.string.device_type_no_deal));
        }

        m_listAlarmInfo = new ArrayList<>();

        m_alarmInfoAdapter = new AlarmInfoAdapter();

        m_lvList.setAdapter(m_alarmInfoAdapter);

        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes the same list the adapter draws from, so it selects
                // the tapped record.
                RspAlarmInfo.AlarmInfo alarmInfo = m_listAlarmInfo.get(position);

                // Each field is wrapped by the matching `XmlDevice` setter and handed as
                // `IT_HMDATA` to `MaSingleAlarmInfoActivity`.
                HashMap<String, String> mapHmData = new HashMap<>();
                mapHmData.put("AlarmId", XmlDevice.setStrValue(alarmInfo.getAlarmId()));
                mapHmData.put("Zone", XmlDevice.setS32Value(alarmInfo.getZone()));
                mapHmData.put("Area", XmlDevice.setS32Value(alarmInfo.getArea()));

                mapHmData.put("AlarmReceiptId", XmlDevice.setStrValue(alarmInfo.getGotAlarmUserId()));
                mapHmData.put("ReceiptAlias", XmlDevice.setStrValue(alarmInfo.getGotAlarmUserName()));
                mapHmData.put("AlarmOpearteId", XmlDevice.setStrValue(alarmInfo.getDealAlarmUserId()));

                mapHmData.put("OpearteAlias", XmlDevice.setStrValue(alarmInfo.getDealAlarmUserName()));
                mapHmData.put("AlarmTime", XmlDevice.setStrValue(alarmInfo.getAlarmTime()));
                mapHmData.put("ReceiptTime", XmlDevice.setStrValue(alarmInfo.getGotAlarmTime()));

                mapHmData.put("OpearteTime0", XmlDevice.setStrValue(alarmInfo.getDealAlarmBeginTime()));
                mapHmData.put("OpearteTime1", XmlDevice.setStrValue(alarmInfo.getDealAlarmEndTime()));
                mapHmData.put("OpearteMark", XmlDevice.setStrValue(alarmInfo.getDealAlarmRemark()));
                mapHmData.put("AlarmState", XmlDevice.setS32Value(alarmInfo.getAlarmState()));

                mapHmData.put("Channel", XmlDevice.setS32Value(alarmInfo.getAlarmCh()));
                mapHmData.put("AlarmCodeName", XmlDevice.setStrValue(alarmInfo.getAlarmCodeName()));
                mapHmData.put("AlarmDetail", XmlDevice.setStrValue(alarmInfo.getAlarmText()));
                mapHmData.put("DevId", XmlDevice.setStrValue(alarmInfo.getUserId()));

                mapHmData.put("DevAlias", XmlDevice.setStrValue(alarmInfo.getName()));
                mapHmData.put("DevLongitude", XmlDevice.setStrValue(alarmInfo.getLongitude()));
                mapHmData.put("DevLatitude", XmlDevice.setStrValue(alarmInfo.getLatitude()));
                mapHmData.put("Height", "" + XmlDevice.setStrValue(alarmInfo.getHeight()));

                mapHmData.put("AlarmCodeId", XmlDevice.setStrValue(alarmInfo.getAlarmCodeId()));
                mapHmData.put("ZoneName", XmlDevice.setStrValue(alarmInfo.getZoneName()));
                mapHmData.put("AlarmPic", XmlDevice.setStrValue(alarmInfo.getAlarmPicture()));

                // A non-empty video string is the same test the adapter uses to show the video
                // icon.
                if (alarmInfo.getAlarmVideo().length() > 0) {
                    mapHmData.put("IsAlarmVideo", XmlDevice.setBolValue(true));
                } else {
                    mapHmData.put("IsAlarmVideo", XmlDevice.setBolValue(false));
                }

                mapHmData.put("AlarmType", XmlDevice.setS32Value(alarmInfo.getAlarmTypeId()));

                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", mapHmData);
                startActivity(intent);
            }

        });

        // The filter starts on today's range until the date picker replaces it.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                // During an in-flight request only the flag is set; that request's reply then
                // stops the spinner without a second fetch.
                if (!m_bIsLoading) {
                    updateData();
                }
            }
        });

        // Decided once per screen from the stored server version; versions above 1002 take the UTC
        // path.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering on each resume routes JSON replies to `m_handler`, and the reload that
        // follows refreshes the list on return from the detail screen.
        NetManage.getSingleton().registerHandler(m_handler);
        updateData();
    }

    /**
     * Runs the UI side of every result on the thread that created the activity. Each code passes
     * its own footer state to `changeState` and clears `m_bIsLoading`, which re-enables `onLoad`
     * and swipe refresh.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CMD_SUCCESS) {
                LogUtil.d("CMD_SUCCESS");
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_lvList.setVisibility(View.VISIBLE);
                // The list stays invisible from `updateData` until the first result, so the
                // progress bar alone shows loading.
                m_lvList.changeState(2);
                m_bIsLoading = false;
            } else if (msg.what == CMD_SUCCESS_ALL) {
                LogUtil.d("CMD_SUCCESS_ALL");
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_bIsLoading = false;
            } else if (msg.what == CMD_FAILURE) {
                LogUtil.d("CMD_FAILURE");
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_pbProgress.setVisibility(View.INVISIBLE);
                // The timeout image is shown on failure; the list is left as `updateData` set it.
                m_ivRequestTimeout.setVisibility(View.VISIBLE);
                m_lvList.changeState(0);
                m_bIsLoading = false;
            }

            // Ends the swipe spinner for success and failure alike.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }

            return false;
        }
    });

    /**
     * Receives server replies delivered by `NetManage`; messages other than `CMD_JSON` are
     * declined with false. It reads Cmd and Ack, and only the count and page-query commands are
     * acted on.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }

            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);

            try {

                JSONObject jsonObject = new JSONObject(strJson);
                int s32Cmd = jsonObject.getInt("Cmd");
                int s32Result = jsonObject.getInt("Ack");
                if (s32Cmd == MsgDefined.JSON_SERVER_COUNT_ALARM_FILTER) {
                    if (s32Result == 0) {
                        // 总数
                        m_s32Total = jsonObject.getInt("Count");
                        LogUtil.d("MsgDefined.JSON_SERVER_COUNT_ALARM_FILTER");

                        // A zero total skips the page query and finishes at once, leaving the list
                        // empty.
                        if (m_s32Total == 0) {
                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                        } else {
                            // The first page is requested straight from the count reply, because
                            // `onLoad` ignores calls until a page query has been sent.
                            regGetAlarmInfo();
                        }

                    } else {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
                        m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                    }
                } else if (s32Cmd == MsgDefined.JSON_SERVER_QUERY_ALARM_FILTER) {
                    if (s32Result == 0) {
                        // 报警信息
                        RspAlarmInfo rspAlarmInfo = JsonUtil.stringToClass(strJson, RspAlarmInfo.class);
                        // The offset is taken from the list size after appending, so the next
                        // query continues after the last record held. For example, a second page
                        // of 10 gives offset 20.
                        m_listAlarmInfo.addAll(rspAlarmInfo.getL());
                        m_s32Offset = m_listAlarmInfo.size();
                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                        LogUtil.d("rspAlarmInfo = " + rspAlarmInfo.getL().size());
                    } else {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
                        m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Resets paging and empties the list before sending the count, because page replies append to
     * whatever the list holds.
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
     * Sets the range back to today before reloading, unlike the other reload paths, which keep the
     * chosen range.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        updateData();
    }

    @Override
    public void onLoad(final PullAbleLoadMoreListView pullToRefreshView) {
        LogUtil.d("onLoad() m_s32Total = " + m_s32Total + " m_s32Offset = " + m_s32Offset);

        if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }

        // The total must be positive here; with a total of 0, the count handler has already posted
        // `CMD_SUCCESS_ALL`.
        if (m_s32Total > 0 && (m_s32Offset >= m_s32Total)) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            return;
        }

        regGetAlarmInfo();
    }

    // 设备报警
    private void regGetTotalAlarmInfo() {
        LogUtil.d("regGetTotalAlarmInfo()");
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ALARM_FILTER);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_COUNT_ALARM_FILTER");
            jsonObject.put("Account", MaApplication.getAccount());

            jsonObject.put("AlarmState", m_s32AlarmState);
            jsonObject.put("AlarmTypeId", m_s32AlarmType);
            jsonObject.put("StartTime", m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime);
            jsonObject.put("EndTime", m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime);

            String strMsg = jsonObject.toString();
            byte[] btMsg = strMsg.getBytes();
            NetManage.getSingleton().reqServerJson(btMsg, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 设备报警
    private void regGetAlarmInfo() {
        // The label shows the part of the start time before the first space, which is the
        // yyyy-MM-dd date.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ALARM_FILTER);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_ALARM_FILTER");
            jsonObject.put("Account", MaApplication.getAccount());

            jsonObject.put("AlarmState", m_s32AlarmState);
            jsonObject.put("AlarmTypeId", m_s32AlarmType);
            jsonObject.put("StartTime", m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime);
            jsonObject.put("EndTime", m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime);
            // Offset and Count select one window of at most `MAX_PER_PAGE_SIZE` records, starting
            // after those already held.
            jsonObject.put("Offset", m_s32Offset);
            jsonObject.put("Count", MAX_PER_PAGE_SIZE);

            String strMsg = jsonObject.toString();
            byte[] btMsg = strMsg.getBytes();
            NetManage.getSingleton().reqServerJson(btMsg, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Builds a new range from the picked day, with hour and minute zero, to the same time
            // on the following day, then reloads.
            if (id == R.id.btn_confirm_time) { // 确定设置时间
                LogUtil.d("Onclicked btn_confirm_time");
                m_dialogSetTime.dismiss();

                Calendar calendar = Calendar.getInstance();
                calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_strStartTime = simpleDateFormat.format(calendar.getTime());

                // Day plus one relies on the lenient Calendar, so the last day of a month rolls
                // over into the first day of the next.
                calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0,
                        0);
                m_strEndTime = simpleDateFormat.format(calendar.getTime());

                updateData();
            } else if (id == R.id.tv_date) {
                LogUtil.d("Onclicked tv_date");
                showSetTimeDialog();
            } else if (id == R.id.tv_deal) {
                LogUtil.d("Onclicked tv_deal");
                showListDialog();
            }
        }
    };

    /**
     * Builds a fresh dialog and DatePicker on every tap; the confirm handler reads whichever
     * picker was created last.
     */
    private void showSetTimeDialog() {
        m_inflater = LayoutInflater.from(m_context);

        View rootView = m_inflater.inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) rootView.findViewById(R.id.datepicker);

        // Walks the DatePicker's own view tree, taking its first child and then that child's first
        // child, to reach the row holding the NumberPickers.
        LinearLayout rootVG = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout vGroupDatePick = (LinearLayout) rootVG.getChildAt(0);

        for (int i = 0; i < vGroupDatePick.getChildCount(); i++) {
            if (vGroupDatePick.getChildAt(i) instanceof NumberPicker) {
                NumberPicker type = (NumberPicker) vGroupDatePick.getChildAt(i);

                ViewGroup.LayoutParams layoutPara = type.getLayoutParams();

                ViewGroup.MarginLayoutParams mlayoutPara = null;
                if (layoutPara instanceof ViewGroup.MarginLayoutParams) {
                    mlayoutPara = (ViewGroup.MarginLayoutParams) layoutPara;
                } else {
                    // Parameters without margins are wrapped in `MarginLayoutParams` so a 5-pixel
                    // gap can be set on each side of every picker.
                    mlayoutPara = new ViewGroup.MarginLayoutParams(layoutPara);
                }
                mlayoutPara.setMargins(5, 0, 5, 0);
                type.setLayoutParams(mlayoutPara);
            }
        }

        // Confirm goes through the shared `m_onClickListener`, which dismisses `m_dialogSetTime`
        // and reads `m_datePicker`.
        ButtonUtil.setButtonListener(rootView, R.id.btn_confirm_time, m_onClickListener);

        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(rootView);
        m_dialogSetTime.show();
    }

    private void showListDialog() {
        // Item order fixes the state codes chosen below: index 0 selects -1, and indexes 1 to 3
        // select 0 to 2.
        String[] strArrType = new String[]{(String) this.getText(R.string.device_type_all),
                (String) getText(R.string.device_type_no_deal), (String) getText(R.string.device_type_dealing),
                (String) getText(R.string.device_type_is_deal)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strArrType, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if (which == 0) {
                    m_s32AlarmState = -1;
                    m_tvClassifyDeal.setText((String) getText(R.string.device_type_all));
                } else if (which == 1) {
                    m_s32AlarmState = 0;
                    m_tvClassifyDeal.setText((String) getText(R.string.device_type_no_deal));
                } else if (which == 2) {
                    m_s32AlarmState = 1;
                    m_tvClassifyDeal.setText((String) getText(R.string.device_type_dealing));
                } else if (which == 3) {
                    m_s32AlarmState = 2;
                    m_tvClassifyDeal.setText((String) getText(R.string.device_type_is_deal));
                }

                // Every choice reloads from the first page, even when the state is unchanged.
                updateData();
            }
        });
        builder.show();
    }

    /**
     * Cached in each row's tag so recycled rows skip repeated view lookups.
     */
    static class ViewHolder {
        Button btnAlarm;
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;
    }

    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils s_utils;

        AlarmInfoAdapter() {
            // The loader is set up with a default loading image when the adapter is created.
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
        public View getView(int position, View v, ViewGroup parent) {

            ViewHolder holder = null;
            if (v == null) {
                v = View.inflate(m_context, R.layout.item_alarm_info_st, null);

                holder = new ViewHolder();

                holder.tvDevName = ((TextView) v.findViewById(R.id.tv_dev_name));
                holder.tvAlarmTime = ((TextView) v.findViewById(R.id.tv_alarm_time));
                holder.ivVideo = ((ImageView) v.findViewById(R.id.iv_video));
                holder.btnAlarm = ((Button) v.findViewById(R.id.btn_pick));

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            RspAlarmInfo.AlarmInfo alarmInfo = m_listAlarmInfo.get(position);
            holder.ivVideo.setVisibility(alarmInfo.getAlarmVideo().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            // A record with no zone name is titled with its user id, and one with a zone name with
            // its name; either is followed by the text for its alarm code.
            if (TextUtils.isEmpty(alarmInfo.getZoneName())) {
                holder.tvDevName.setText(alarmInfo.getUserId() + ":  " + AlarmUtil.getAlarmString(alarmInfo.getAlarmCodeId()));
            } else {
                holder.tvDevName.setText(alarmInfo.getName() + ":  " + AlarmUtil.getAlarmString(alarmInfo.getAlarmCodeId()));
            }

            String time;

            if (m_bIsUtcDate){
                time = DateUtil.utc2Local(alarmInfo.getAlarmTime());
            } else {
                time = alarmInfo.getAlarmTime();
            }

            // Index 11 skips the yyyy-MM-dd date and the space, so only HH:mm:ss is shown.
            if (time.length() >= 11) {
                holder.tvAlarmTime.setText(time.substring(11));
            }

            // Three specific alarm codes each get their own title colour; every other code uses
            // `dev_alarm`.
            if ("1401".equals(alarmInfo.getAlarmCodeId())) {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(alarmInfo.getAlarmCodeId())) {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(alarmInfo.getAlarmCodeId())) {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));

            } else {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            // The button appears only under the state-0 filter and for records whose flag is still
            // 0. The position is stored in its tag so the click reads the row the view currently
            // shows.
            if (m_s32AlarmState == 0 && alarmInfo.getFlag() == 0) {
                holder.btnAlarm.setVisibility(View.VISIBLE);
                holder.btnAlarm.setTag(position);
            } else {
                holder.btnAlarm.setVisibility(View.GONE);
                // Returning here leaves the hidden button without a new listener.
                return v;
            }

            holder.btnAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag to 1 first means the redraw triggered below hides this
                    // row's button.
                    m_listAlarmInfo.get(((int) v.getTag())).setFlag(1);
                    regUpdateAlarmInfoState(m_listAlarmInfo.get(((int) v.getTag())).getAlarmId());
                    // Posting `CMD_SUCCESS_ALL` redraws the rows. It also sets footer state 3 and
                    // clears `m_bIsLoading`, whether or not more pages remain.
                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                }
            });

            return v;
        }
    }

    /**
     * Queues an update instead of sending it directly, and does not wait for a result. It writes
     * AlarmState 1 and ReadState 1, stamps the receipt time and both operate times with the
     * current time, and names the current account, stored user id and alias as both receiver and
     * operator, with an empty remark. `TaskDispatcher` carries the task, built from command 2, the
     * two labels, the `UpdateAlarmInfoState` resource array and tap definition 6.
     */
    private void regUpdateAlarmInfoState(String strAlarmId) {

        HashMap<String, String> mapHmData = new HashMap<>();

        mapHmData.put("AlarmId", XmlDevice.setStrValue(strAlarmId));
        mapHmData.put("ReadState", XmlDevice.setS32Value(1));
        mapHmData.put("AlarmState", XmlDevice.setS32Value(1));
        mapHmData.put("ReceiptTime", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
        mapHmData.put("OpearteTime0", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
        mapHmData.put("OpearteTime1", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
        mapHmData.put("ReceiptDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        mapHmData.put("AlarmReceiptId", XmlDevice.setStrValue(MaApplication.getAccount()));
        mapHmData.put("ReceiptAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        mapHmData.put("OpearteDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        mapHmData.put("AlarmOpearteId", XmlDevice.setStrValue(MaApplication.getAccount()));
        mapHmData.put("OpearteAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        mapHmData.put("OpearteMark", XmlDevice.setStrValue(""));

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("UpdateAlarmInfoState");
        structTask.setMapLabel(mapHmData);
        structTask.setResId(R.array.UpdateAlarmInfoState);
        structTask.setTapDef(6);

        TaskDispatcher.getInstance().addTask(structTask);
    }
}
