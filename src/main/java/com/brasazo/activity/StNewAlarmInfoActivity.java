/*
 * Shows one day's device log entries from the network service, page by page, filtered by the log
 * kind given in the starting intent and by one of four state tabs. A load first asks only for the
 * entry count with regGetTotalAlarmInfo, then fetches pages of up to ten with regGetAlarmInfo.
 * Replies come back through m_handler, which NetManage holds from onCreate to onDestroy. m_handler
 * reads each reply by the shared phase flag m_s32IsOnlyGetTotal and appends page rows to
 * m_listAlarmInfo. searchAlarmType then copies the matching rows into the list the adapter shows,
 * and m_handlerUi updates the progress, list and refresh views. m_bIsLoading keeps a second
 * request from starting while one reply is pending.
 */
package com.brasazo.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class StNewAlarmInfoActivity extends MaBaseActivity
        implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Sent as the IsOnlyGetTotal request value and kept in m_s32IsOnlyGetTotal, so that m_handler
     * knows whether a reply carries the count (1) or a page of rows (2).
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;//获取总数
    private final int ONLY_GET_TOTAL_FALSE = 2;//获取日志信息
    /**
     * Message codes for m_handlerUi: a page arrived, every entry is loaded (or there are none), or
     * the reply failed to parse or reported no success.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Sent as Index1, the page length; Index0 carries the current offset.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * Every row fetched so far for the current day and state tab, before the log-kind filter; its
     * size is the next page offset.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    /**
     * Rows of m_listAlarmInfo that pass searchAlarmType. The adapter and the item click handler
     * both use this same list object, so positions match.
     */
    private List<HashMap<String, Object>> m_listSearchAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private Context m_context;
    private PullAbleLoadMoreListView m_lvList;

    private ImageView m_ivMore;
    private ImageView m_ivRequestTimeout;
    private ProgressBar m_pbProgress;//进度加载
    private boolean m_bIsLoading;//是否正在加载

    private TextView m_tvDate;

    private SwipeRefreshLayout m_swipeRefreshLayout;//下拉刷新控件

    private DatePicker m_datePicker;//日历控件
    private Dialog m_dialogSetTime;
    private String m_strStartTime;
    private String m_strEndTime;

    private int m_s32IsOnlyGetTotal;
    private int m_selectLogType;
    /**
     * Count returned by the total request; together with m_s32Offset it decides in onLoad whether
     * more pages remain.
     */
    private int m_s32Total;
    /**
     * Number of rows fetched so far, sent as Index0. For example, after two full pages it is 20,
     * so the third request asks for rows from 20 onward.
     */
    private int m_s32Offset;

    /**
     * True when the server version is above 1002. Times are then sent as UTC and shown in local
     * time.
     */
    private boolean m_bIsUtcDate;

    private View m_v1;
    private View m_v2;
    private View m_v3;
    private View m_v4;
    private View m_alarmType;//警报类型
    private View m_lyAlarmSelect;
    private boolean m_bIsPullDownRefresh;
    /**
     * Log kind used by searchAlarmType: 1 to 4 from IT_TYPE, or 0 (keep every row) when IT_TYPE
     * has any other value.
     */
    private int m_AlarmLogType;

    /**
     * Runs on the main thread and turns the result codes into view state. Every branch clears
     * m_bIsLoading, which lets onLoad, the tabs, the date dialog and pull-down refresh send a new
     * request again.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CMD_SUCCESS) {
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_lvList.setVisibility(View.VISIBLE);
                // The list state moves to 1 while a request is sent, 2 after a page arrives, 3
                // when all rows are loaded, and 0 on reset or failure.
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
            // This runs for every result code, so a pull-down spinner started while a request was
            // already pending stops when that request's reply arrives.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * Receives every XML reply that NetManage delivers. It acts only when the last label is
     * QueryAlarmInfo, because the count and page requests share that name.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_XML) {
                final StructDocument stDocBj = (StructDocument) msg.obj;
                String[] label = stDocBj.getArrayLabels();
                if ("QueryAlarmInfo".equals(label[label.length - 1])) {

                    // Parsing runs on a pool thread. onPostExecute runs back on the main thread,
                    // so the lists and fields change only there.
                    new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                        @Override
                        protected HashMap<String, Object> doInBackground(StructDocument... params) {
                            StructDocument stDoc = params[0];
                            Document doc = stDoc.getDocument();
                            String[] arrayLabels = stDoc.getArrayLabels();
                            if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                                return XmlDevice.parseLnList(doc, arrayLabels);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
                            super.onPostExecute(stringObjectHashMap);
                            if (stringObjectHashMap != null) {
                                // Both request kinds produce the same reply label, so the phase
                                // set by whichever request was sent last decides how the reply is
                                // read.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    m_listAlarmInfo.addAll((List<HashMap<String, Object>>)
                                            stringObjectHashMap.get("Ln"));
                                    // The offset is the raw row count before filtering, so pages
                                    // advance by what the server returned even when
                                    // searchAlarmType hides some rows.
                                    m_s32Offset = m_listAlarmInfo.size();
                                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    searchAlarmType();
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    m_s32Total = XmlDevice.getS32Value((String)
                                            stringObjectHashMap.get("Total"));
                                    // With no entries there is no page to fetch, and the phase
                                    // stays at the total phase. onLoad therefore ignores load-more
                                    // until the next reset.
                                    if (m_s32Total == 0) {
                                        m_listSearchAlarmInfo.clear();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        // The filtered list was cleared here rather than through
                                        // searchAlarmType, so the adapter is told directly.
                                        m_alarmInfoAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    // A count above zero starts the first page at offset 0, which
                                    // updateData set.
                                    regGetAlarmInfo();
                                }
                            } else {
                                // A null result means the reply reported no success. The spinner
                                // is hidden, the timeout image is shown, and loading is released.
                                m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stDocBj);
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        // Registered before any request can be sent, so no reply is missed; onDestroy removes it.
        NetManage.getSingleton().registerHandler(m_handler);
        View view = View.inflate(m_context, R.layout.activity_ma_alarm_new, null);
        setContentView(view);
        //IT_TYPE: 0-报警 1-布防 2-撤防 5-故障, 对应日志类型: 1-报警 2-布防 3-撤防 4-故障
        Intent intent = getIntent();
        int type = intent.getIntExtra("IT_TYPE", 0);
        // Any IT_TYPE other than 0, 1, 2 or 5 leaves the default title and m_AlarmLogType at 0,
        // which keeps every row.
        if (type == 0) {
            //日志类型 报警
            setTitle(R.string.alarm_info_title);
            m_AlarmLogType = 1;
        } else if (type == 1) {
            //布防
            setTitle(R.string.device_arm_title);
            m_AlarmLogType = 2;
        } else if (type == 2) {
            //撤防
            setTitle(R.string.device_disarm_title);
            m_AlarmLogType = 3;
        } else if (type == 5) {
            //故障
            m_AlarmLogType = 4;
            setTitle(R.string.device_fault_title);
        }

        m_lvList = ((PullAbleLoadMoreListView) view.findViewById(R.id.lv_list));
        m_tvDate = ((TextView) ViewUtil.setViewListener(view, R.id.tv_date, m_onClickListener));


        m_listAlarmInfo = new ArrayList<>();
        m_listSearchAlarmInfo = new ArrayList<>();
        // The adapter wraps m_listSearchAlarmInfo itself, so searchAlarmType and the clear in
        // m_handler change the shown rows without a new adapter.
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_listSearchAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_ivMore = ((ImageView) view.findViewById(R.id.iv_more));
        m_ivMore.setImageResource(R.drawable.search_alarm_log);
        m_ivMore.setVisibility(View.GONE);
        m_ivMore.setOnClickListener(m_onClickListener);

        m_ivRequestTimeout = ((ImageView) view.findViewById(R.id.iv_request_timeout));
        m_pbProgress = ((ProgressBar) view.findViewById(R.id.pb_progress));

        m_swipeRefreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.swipe_container));

        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);


        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the filtered list, the same list the adapter draws from.
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", m_listSearchAlarmInfo.get(i));
                startActivity(intent);
            }
        });

        // Starts at today's range. The date dialog later replaces it, and updateAlarmData sets it
        // back to today.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set even while loading, so the spinner keeps turning until the
                // pending reply clears it through m_handlerUi.
                m_bIsPullDownRefresh = true;
                if (!m_bIsLoading) {
                    // Reloads the current date range and tab, not today's.
                    updateData();
                    m_alarmInfoAdapter.notifyDataSetChanged();
                }
            }
        });

        m_v1 = view.findViewById(R.id.iv_all);
        m_v2 = view.findViewById(R.id.iv_no_deal);
        m_v3 = view.findViewById(R.id.iv_dealing);
        m_v4 = view.findViewById(R.id.iv_is_deal);

        setBackButton();

        RadioGroup group = ((RadioGroup) view.findViewById(R.id.rg));
        group.setOnCheckedChangeListener(m_onCheckedChangeListener);
        // m_selectLogType is 0 here. If checking this child changes its state, the listener set
        // just above runs and starts the first load. onCreate makes no request of its own.
        RadioButton childAt = (RadioButton) group.getChildAt(m_selectLogType);
        childAt.setChecked(true);

        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        //加载布局
        m_lyAlarmSelect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select, null);

    }

    @Override
    protected void onDestroy() {
        // Registered once in onCreate, so the handler is given back when the screen closes.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Resets paging and shows the spinner, then starts the count request. m_listSearchAlarmInfo is
     * left as it is until the reply rebuilds or clears it. The list is hidden meanwhile.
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
     * Same as updateData, but first moves the range back to today.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }


    /**
     * Binds rows of the shared filtered list to item views and reuses each item's ViewHolder
     * through its tag.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils s_utils;
        private List listAlarmInfo;

        AlarmInfoAdapter(List<HashMap<String, Object>> listAlarmInfo) {
            this.listAlarmInfo = listAlarmInfo;
            // Shows the placeholder drawable while a picture URL is loading.
            s_utils = new BitmapUtils(m_context);
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        @Override
        public int getCount() {
            return listAlarmInfo.size();
        }

        @Override
        public Object getItem(int i) {
            return listAlarmInfo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(m_context, R.layout.item_alarm_info_st_new, null);
                viewHolder = new ViewHolder();
                viewHolder.tvDevName = ((TextView) view.findViewById(R.id.tv_dev_name));
                viewHolder.tvAlarmTime = ((TextView) view.findViewById(R.id.tv_alarm_time));
                viewHolder.ivVideo = ((ImageView) view.findViewById(R.id.iv_video));
                viewHolder.ivPicture = ((ImageView) view.findViewById(R.id.iv_picture));
                viewHolder.tvDevId = (TextView) view.findViewById(R.id.tv_dev_id);
                viewHolder.tvLogType = (TextView) view.findViewById(R.id.tv_alarm_type);
                view.setTag(viewHolder);
            } else {
                viewHolder = ((ViewHolder) view.getTag());
            }
            HashMap<String, Object> hmData = ((HashMap<String, Object>) listAlarmInfo.get(i));
            String strAlarmCodeId = XmlDevice.getStrValue((String) hmData.get("AlarmCodeId"));
            int iAlarmType = XmlDevice.getS32Value((String) hmData.get("AlarmType"));
            boolean bIsVideo = XmlDevice.getBolValue((String) hmData.get("IsAlarmVideo"));
            boolean bIsPicture = false;
            // A row has a picture only when AlarmPic holds a value. On a reused view without one,
            // the image view is just hidden and keeps its old bitmap.
            if (XmlDevice.getStrValue((String) hmData.get("AlarmPic")) != null) {
                bIsPicture = true;
                s_utils.display(viewHolder.ivPicture,
                        XmlDevice.getStrValue((String) hmData.get("AlarmPic")));
            }
            viewHolder.ivVideo.setVisibility(bIsVideo ? View.VISIBLE : View.INVISIBLE);
            viewHolder.ivPicture.setVisibility(bIsPicture ? View.VISIBLE : View.INVISIBLE);

            String strDevId = XmlDevice.getStrValue((String) hmData.get("DevId"));
            String strDevAlias = XmlDevice.getStrValue((String) hmData.get("DevAlias"));
            // Falls back to the device id when the alias is empty, so the name line is never
            // blank.
            if (TextUtils.isEmpty(strDevAlias)) {
                viewHolder.tvDevName.setText(strDevId);
            } else {
                viewHolder.tvDevName.setText(strDevAlias);
            }
            viewHolder.tvDevId.setText(strDevId);
            viewHolder.tvLogType.setText(AlarmUtil.getAlarmString(strAlarmCodeId));
            String time = XmlDevice.getStrValue((String) hmData.get("AlarmTime"));
            if (m_bIsUtcDate) {
                time = DateUtil.utc2Local(time);
            }
            // Times have the form yyyy-MM-dd HH:mm:ss (19 characters), so substring(11) keeps only
            // HH:mm:ss. The date already shows in the header.
            if (time.length() >= 11) {
                viewHolder.tvAlarmTime.setText(time.substring(11));
            }
            int color;
            int iconId;
            //根据日志类型,显示不同的颜色
            if (iAlarmType == 4) {
                //故障
                color = getResources().getColor(R.color.bg_disarm);
                viewHolder.tvLogType.setTextColor(color);
                viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_fault,
                        0, 0, 0);
            } else if (iAlarmType == 2 || iAlarmType == 3) {
                //提示日志(布防,撤防等信息)
                color = getResources().getColor(R.color.bg_arm);
                iconId = R.drawable.device_arm_disarm;
                viewHolder.tvLogType.setTextColor(color);
                viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            } else {
                //报警日志
                color = getResources().getColor(R.color.dev_alarm);
                viewHolder.tvLogType.setTextColor(color);
                viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm,
                        0, 0, 0);
            }
            return view;
        }
    }

    /**
     * Holds one item's child views, so getView skips findViewById on reused rows.
     */
    static class ViewHolder {
        TextView tvDevName;
        TextView tvDevId;
        TextView tvAlarmTime;
        TextView tvLogType;
        ImageView ivVideo;
        ImageView ivPicture;

    }

    /**
     * Rebuilds the shown list from every fetched row, filtering on the client because each request
     * asks for AlarmType 0. For kind 1, types above 4 are kept as well. For example, rows of types
     * 1, 3 and 6 keep 1 and 6; for kind 3 only the type-3 row is kept.
     */
    private void searchAlarmType() {
        m_listSearchAlarmInfo.clear();
        for (int i = 0; i < m_listAlarmInfo.size(); i++) {
            String alarmType = (String) m_listAlarmInfo.get(i).get("AlarmType");
            int iAlarmType = XmlDevice.getS32Value(alarmType);
            if (m_AlarmLogType ==0){
                m_listSearchAlarmInfo.add(m_listAlarmInfo.get(i));
            }else {
                if (m_AlarmLogType == iAlarmType) {
                    m_listSearchAlarmInfo.add(m_listAlarmInfo.get(i));
                }
                if (m_AlarmLogType ==1&&iAlarmType> 4) {
                    m_listSearchAlarmInfo.add(m_listAlarmInfo.get(i));
                }
            }

        }
        m_alarmInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new date dialog on each tap. Confirming it sets the range and reloads.
     */
    private void showSetTimeDialog() {
        View view = View.inflate(m_context, R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);

        //调整日期选择器各列的间距
        LinearLayout l1 = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout l2 = (LinearLayout) l1.getChildAt(0);
        for (int i = 0; i < l2.getChildCount(); i++) {
            if (l2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) l2.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                mlp.setMargins(5, 0, 5, 0);
                np.setLayoutParams(mlp);
            }
        }

        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);

        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }


    /**
     * Called by the list for load-more. It acts only in the page phase with no request pending.
     * For example, with a total of 23, pages arrive at offsets 0, 10 and 20, and once the offset
     * reaches 23 the next call reports all loaded instead of requesting.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleLoadMoreListView) {
        if (!m_bIsLoading) {
            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                    return;
                }
                regGetAlarmInfo();
            }
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_confirm_time: {
                    if (m_bIsLoading) { // reply pending: the dialog stays open
                        break;
                    }
                    m_dialogSetTime.dismiss();
                    // Calendar and DatePicker both number months from 0, so the picker values pass
                    // straight through. The hour and minute are set to 0.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = sdf.format(calendar.getTime());
                    // The end is the next day. Calendar rolls an overflowing day into the next
                    // month, so the 31st of a 31-day month becomes the 1st of the following month.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = sdf.format(calendar.getTime());
                    // The dialog is dismissed first; the new range then goes through the same
                    // count-then-pages load.
                    updateData();
                    break;
                }
                case R.id.tv_date: {
                    showSetTimeDialog();
                    break;
                }

            }
        }
    };

    /**
     * Highlights one of four indicator views and stores the tab index 0 to 3. Requests send it as
     * AlarmState, index minus 1, so the first tab sends -1.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // While a reply is pending the previous tab is checked again, as the reply
                    // is read by the phase flag.
                    if (m_bIsLoading) {
                        ((RadioButton) group.getChildAt(m_selectLogType)).setChecked(true);
                        // Checking the old tab again calls this listener once more. m_bIsLoading
                        // is still true and the button is already checked, so nothing changes and
                        // there is no loop.
                        return;
                    }
                    if (checkedId == R.id.rb_log_all) {
                        m_v1.setBackgroundResource(R.color.new_register_bg);
                        m_v2.setBackgroundResource(R.color.white);
                        m_v3.setBackgroundResource(R.color.white);
                        m_v4.setBackgroundResource(R.color.white);
                        m_selectLogType = 0;
                        updateData();
                    } else if (checkedId == R.id.rb_log_no_deal) {
                        m_v1.setBackgroundResource(R.color.white);
                        m_v2.setBackgroundResource(R.color.new_register_bg);
                        m_v3.setBackgroundResource(R.color.white);
                        m_v4.setBackgroundResource(R.color.white);
                        m_selectLogType = 1;
                        updateData();
                    } else if (checkedId == R.id.rb_log_dealing) {
                        m_v1.setBackgroundResource(R.color.white);
                        m_v2.setBackgroundResource(R.color.white);
                        m_v3.setBackgroundResource(R.color.new_register_bg);
                        m_v4.setBackgroundResource(R.color.white);
                        m_selectLogType = 2;
                        updateData();
                    } else if (checkedId == R.id.rb_log_is_deal) {
                        m_v1.setBackgroundResource(R.color.white);
                        m_v2.setBackgroundResource(R.color.white);
                        m_v3.setBackgroundResource(R.color.white);
                        m_v4.setBackgroundResource(R.color.new_register_bg);
                        m_selectLogType = 3;
                        updateData();
                    }
                }
            };

    /**
     * Requests the next page at m_s32Offset. The phase flag changes before the background task, so
     * a reply can only be read as rows.
     */
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                // Runs on a pool thread and reads the range, tab and offset fields when it runs,
                // not when the task was created.
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                // Local times are converted to UTC only for servers that use UTC dates; the stored
                // strings stay local.
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC
                        (m_strStartTime) : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC
                        (m_strEndTime) : m_strEndTime));
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                // Sending happens on the main thread once the request bytes are built. The reply
                // returns later through m_handler.
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same query as regGetAlarmInfo, but without Index0 and Index1, and with the phase set to
     * total so the reply is read as a count.
     */
    private void regGetTotalAlarmInfo() {
        // Shows the date part of the range start, the text before its first space, in the header.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC
                        (m_strStartTime) : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC
                        (m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
