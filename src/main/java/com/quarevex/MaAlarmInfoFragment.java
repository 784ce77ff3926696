/*
 * Shows the account's alarm log as a paged list, filtered by processing-state tab, alarm type,
 * device id and a one-day time range. Each query runs in two phases over the shared network
 * manager: regGetTotalAlarmInfo first asks only for the record count, then the reply handler
 * m_handler calls regGetAlarmInfo for pages of rows, and onLoad asks for further pages as the list
 * scrolls to its end. m_s32IsOnlyGetTotal records which phase is pending, and m_handler reads it
 * when the reply arrives, so m_bIsLoading blocks every action that would start another query
 * before then. Request XML is built on a background thread, and replies are parsed on one.
 * m_handlerUi then updates the progress bar, the list footer state and the pull-to-refresh
 * indicator, and clears m_bIsLoading.
 */
package com.quarevex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.activity.defense.MaMainBaseActivity;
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

public class MaAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener{
    /**
     * Values of m_s32IsOnlyGetTotal, sent as IsOnlyGetTotal: TRUE marks the count phase and FALSE
     * the page phase. The field is 0, neither value, until the first request.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * What codes handled by m_handlerUi: a page arrived, no more rows, or the reply failed or
     * could not be parsed.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    private final int MAX_PER_PAGE_SIZE = 10; //每页最大数据条数
    /**
     * The single instance handed out by newInstance. Because it is reused, filter fields such as
     * m_selectLogType, m_AlarmLogType and the time range keep their values when the view is
     * created again.
     */
    private static volatile MaAlarmInfoFragment m_fragment;
    private MaMainBaseActivity m_context;
    private ImageView m_ivRequestTimeout;
    private ProgressBar m_pbProgress;

    /**
     * Rows from every page loaded so far for the current query. The adapter is given this same
     * list object, so changes show once notifyDataSetChanged runs. Each new query clears it.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * Set when a request is sent and cleared only by m_handlerUi. While true, onLoad,
     * pull-to-refresh, tab changes, the search button and the date confirm button start no new
     * query.
     */
    private boolean m_bIsLoading;
    private boolean m_bIsPullDownRefresh;//是否是下拉刷新
    private TextView m_tvLogType; //报警类型
    private TextView m_tvDate; //日期
    private EditText m_edtDevId; //用户id
    private EditText m_edtDevName; //用户name
    /**
     * Ranges over 0 to 4. It indexes m_AlarmType for the label and is sent as AlarmType.
     */
    private int m_AlarmLogType = 0; //报警类型
    private String m_strDevId;
    private String m_strStartTime;//查询的开始时间
    private String m_strEndTime; //查询的结束时间
    private String[] m_AlarmType;
    private Dialog m_AlarmTypeDialog;//选择报警类型的dialog
    private View m_alarmType;     // 选择报警类型的View
    private Dialog m_AlarSelectDialog; //选择报警信息的dialog
    private View m_lyAlarmSelect; //选择报警信息的布局

    private int m_s32IsOnlyGetTotal;
    /**
     * Rows loaded so far, which is also the Index0 of the next page request. Compared with
     * m_s32Total, it stops further page requests.
     */
    private int m_s32Offset;
    /**
     * The count from the last count-phase reply. It is 0 after updateData until that reply
     * arrives, and while it is 0 onLoad skips the end check.
     */
    private int m_s32Total;
    /**
     * When set, query times are converted to UTC before sending and AlarmTime values back to local
     * time for display.
     */
    private boolean m_bIsUtcDate;//是否是发送UTC时间


    private RadioButton m_rbAll;//全部记录
    private RadioButton m_rbNoDeal;//未处理记录
    private RadioButton m_rbDealing;//处理中
    private RadioButton m_rbIsDeal;//已处理

    private View m_v1,m_v2,m_v3,m_v4;//铺满‘图标’
    /**
     * The index of the checked tab, 0 to 3, which is also the RadioGroup child index used to
     * re-check a tab. It is sent as AlarmState after subtracting one.
     */
    private int m_selectLogType; //选择类型 从0开始
    private Dialog m_dialogSetTime;//设置时间按钮弹出日历Dialog
    private DatePicker m_datePicker; //时间控件
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private LayoutInflater m_inflater;



    /**
     * Shared by the filter dialog and the alarm type dialog. Type choices only store
     * m_AlarmLogType and close the type dialog, and the query runs only when tv_search is pressed.
     */
    private View.OnClickListener m_onSearchonclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clean_select:
                    m_AlarmLogType = 0;
                    m_edtDevId.setText("");
                    m_edtDevName.setText("");
                    // Setting the adapter again redraws the current rows; the cleared filter
                    // applies at the next search.
                    m_lvList.setAdapter(m_alarmInfoAdapter);
                    break;
                case R.id.tv_search:
                    if (m_bIsLoading) { // reply pending: the dialog stays open
                        break;
                    }
                    m_AlarSelectDialog.dismiss();
                    searchAlarmType();
                    break;
                case R.id.tv_alarm_type:
                    showDailogType();
                    break;
                case R.id.tv_all: // 选择全部
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 0;
                    break;
                case R.id.tv_report://报警
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 1;
                    break;
                case R.id.tv_arm: // 布防
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 2;
                    break;
                case R.id.tv_disarm: // 撤防
                    m_AlarmLogType = 3;
                    m_AlarmTypeDialog.dismiss();
                    break;
                case R.id.tv_fault: // 故障
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 4;
                    break;
            }
            // Runs after every click handled here, so the label always shows the type now stored,
            // including after a clear.
            m_tvLogType.setText(m_AlarmType[m_AlarmLogType]);
        }
    };

    public MaAlarmInfoFragment() {

    }

    /**
     * Double-checked locking on the volatile field, so concurrent callers all receive the same
     * instance.
     */
    public static MaAlarmInfoFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaAlarmInfoFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaAlarmInfoFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosted by MaNewMainActivity and defense/MaMainActivity; their base's getAccount is used
        // for every request.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        // Builds the list, the tabs, both filter dialogs and the default time range, then starts
        // the first query. It must run before any method that touches these views.
        View v = inflater.inflate(R.layout.fragment_st_alarm_info_new, container, false);
        m_lvList = (PullAbleLoadMoreListView)v.findViewById(R.id.lv_list);
        m_tvDate = (TextView)ViewUtil.setViewListener(v, R.id.tv_date, m_onClickListener);
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = (ImageView)v.findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar)v.findViewById(R.id.pb_progress);
        m_swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Opens the detail screen with the row's whole map, cast to Serializable for the intent
        // extra.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable)m_listAlarmInfo.get(position));
                startActivity(intent);
            }
        });
        // Defaults the range to today. Later changes come from the date dialog or updateAlarmData.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();



        // m_bIsPullDownRefresh is set even when no query starts, so the next m_handlerUi message
        // stops the spinner.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                // A pending reply is read by the phase flag, so no new query starts before it.
                if (!m_bIsLoading) {
                    updateData();
                    // Runs after updateData, so the footer ends in state 0 rather than the state 1
                    // set when the request was sent.
                    m_lvList.changeState(0);
                    m_alarmInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        m_lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the first visible row in the application object each time the scroll state
                // changes.
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row is fully at the top.
                // Otherwise a downward swipe scrolls the list instead of starting a refresh.
                m_swipeRefreshLayout.setEnabled((firstVisibleItem == 0)&&(view.getChildAt(0)!=null)&&(view.getChildAt(0).getTop()==0));
            }
        });

        m_v1 = v.findViewById(R.id.iv_all);
        m_v2 = v.findViewById(R.id.iv_no_deal);
        m_v3 = v.findViewById(R.id.iv_dealing);
        m_v4 = v.findViewById(R.id.iv_is_deal);

        m_rbAll = (RadioButton) v.findViewById(R.id.rb_log_all);
        m_rbNoDeal = (RadioButton) v.findViewById(R.id.rb_log_no_deal);
        m_rbDealing = (RadioButton) v.findViewById(R.id.rb_log_dealing);
        m_rbIsDeal = (RadioButton) v.findViewById(R.id.rb_log_is_deal);

        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
        // Restores the check on the tab saved in m_selectLogType, which can be nonzero because the
        // instance outlives its views. The listener is already attached, so a change here runs it.
        RadioButton childAt= (RadioButton) radioGroup.getChildAt(m_selectLogType);
        childAt.setChecked(true);

        // Servers with a stored version above 1002 exchange times in UTC.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

        // The filter dialog's content is inflated once per view, so the typed device id and the
        // chosen type persist between openings.
        m_lyAlarmSelect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select, null);
        TextView tvClean = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tvClean.setOnClickListener(m_onSearchonclicklistener);
        TextView tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onSearchonclicklistener);
        m_tvLogType = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_alarm_type);
        m_tvLogType.setOnClickListener(m_onSearchonclicklistener);
        m_edtDevId = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_id);
        m_edtDevName = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_name);

        // Indexes 0 to 4 match the m_AlarmLogType values set in m_onSearchonclicklistener.
        m_AlarmType = new String[]{
                getString(R.string.device_type_all),
                getString(R.string.alarm_type_report),
                getString(R.string.all_arm),
                getString(R.string.all_disarm),
                getString(R.string.setting_zone_fault), ""};
        m_AlarmTypeDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_AlarSelectDialog = new Dialog(m_context, R.style.myAlarmDialog);

        // Starts the count phase for the default tab, range and filters.
        updateData(); //更新

        return v;
    }

    private void updateData() {
        // Starts a fresh query with the current filters. It zeroes the offset and total, hides the
        // list behind the progress bar until m_handlerUi shows it, and drops the old rows.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear(); //清除数据
        regGetTotalAlarmInfo();


    }

    public void updateAlarmData(){
        // Resets the range to today before reloading, discarding any date picked in the dialog.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    private void showDailogType() {
        // Inflates a new option view on each opening and wires all five options to the shared
        // listener. The window is centered, sized to content, given a transparent background and
        // padded 30 on the left and right.
        m_alarmType = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_type, null);
        m_AlarmTypeDialog.setContentView(m_alarmType);
        m_AlarmTypeDialog.show();
        m_AlarmTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = m_AlarmTypeDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarmTypeDialog.getWindow().getDecorView().setPadding(30, 0, 30, 0);
        m_AlarmTypeDialog.getWindow().setAttributes(params);
        TextView tvAll = (TextView) m_alarmType.findViewById(R.id.tv_all);
        TextView tvReport = (TextView) m_alarmType.findViewById(R.id.tv_report);
        TextView tvArm = (TextView) m_alarmType.findViewById(R.id.tv_arm);
        TextView tvDisarm = (TextView) m_alarmType.findViewById(R.id.tv_disarm);
        TextView tvFault = (TextView) m_alarmType.findViewById(R.id.tv_fault);
        tvAll.setOnClickListener(m_onSearchonclicklistener);
        tvArm.setOnClickListener(m_onSearchonclicklistener);
        tvReport.setOnClickListener(m_onSearchonclicklistener);
        tvDisarm.setOnClickListener(m_onSearchonclicklistener);
        tvFault.setOnClickListener(m_onSearchonclicklistener);

    }

    //选择用户id和名字的dialog
    public void showDailog() {
        // Shows the filter panel pinned to the bottom at full width with no padding. The close
        // icon only dismisses it and leaves the typed values as they are.
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        ImageView iv = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_AlarSelectDialog.dismiss();
            }
        });
    }

    //与上面的dialog的确定按钮绑定
    private void searchAlarmType() {
        // Restarts the query with the device id typed in the filter panel. It clears the rows,
        // resets the offset to 0 and runs the count phase again. The type dialog is dismissed in
        // case it is still open.
        m_listAlarmInfo.clear();
        m_strDevId = m_edtDevId.getText().toString();
        m_s32Offset = 0;
        m_AlarmTypeDialog.dismiss();
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        m_lvList.changeState(0);
        regGetTotalAlarmInfo(); //再次获取数据
        m_alarmInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView listView) {
        // Pages are requested only after the count phase has finished and while no reply is
        // pending. Example with a total of 23: replies raise the offset to 10, 20 and then 23, and
        // the next call sees 23 >= 23 and reports all loaded instead of sending.
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0) { // 已加载到总条数时不再请求
                if (m_s32Offset >= m_s32Total) {
                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                    return;
                }
            }
            regGetAlarmInfo();
        }
    }



    private void regGetAlarmInfo() {
        // Marks loading and the page phase before the background task starts, so the reply handler
        // treats the answer as rows.
        m_bIsLoading = true;
        m_lvList.changeState(1);

        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> para = new HashMap<>();
                String strReqAccount = m_context.getAccount();
                para.put("ReqAccount", XmlDevice.setStrValue(strReqAccount));
                para.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // Tab 0 (all) sends -1, and tabs 1 to 3 send 0 to 2.
                para.put("AlarmState", XmlDevice.setS32Value(m_selectLogType-1));
                para.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));

                //按需转为UTC时间
                para.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                para.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));

                // Index0 carries the current offset and Index1 the literal 10, the same value as
                // MAX_PER_PAGE_SIZE.
                para.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                para.put("Index1", XmlDevice.setS32Value(10));
                // DevId is left out entirely when the filter is empty.
                if (!TextUtils.isEmpty(m_strDevId))
                    para.put("DevId", XmlDevice.setStrValue(m_strDevId));
                byte[] buffer = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", para);
                return buffer;
            }

            @Override
            protected void onPostExecute(byte[] buffer) {
                super.onPostExecute(buffer);
                // Sends on the UI thread once the buffer is built. The reply comes back through
                // m_handler.
                NetManage.getSingleton().reqTap(buffer, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void regGetTotalAlarmInfo() {
        // The date label shows the part of the start time before the first space.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        // Enters the count phase: the same request as regGetAlarmInfo but without Index0 and
        // Index1, and with IsOnlyGetTotal set to TRUE.
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> para = new HashMap<>();
                String strReqAccount = m_context.getAccount();
                para.put("ReqAccount", XmlDevice.setStrValue(strReqAccount));
                para.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                para.put("AlarmState", XmlDevice.setS32Value(m_selectLogType-1));
                para.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
                //按需转为UTC时间
                para.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                para.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    para.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                byte[] buffer = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", para);
                return buffer;
            }

            @Override
            protected void onPostExecute(byte[] buffer) {
                super.onPostExecute(buffer);
                NetManage.getSingleton().reqTap(buffer, 9);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showSetTimeDialog() {
        // Builds a new date dialog on each opening. m_datePicker points at the newest picker,
        // which the confirm button reads.
        View v = m_inflater.inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker)v.findViewById(R.id.datepicker);
        // Walks the picker's first child and that child's first child to reach its NumberPickers,
        // and gives each a margin of 5 on the left and right. Layout params that carry no margins
        // are copied into MarginLayoutParams first.
        LinearLayout llDatePicker = (LinearLayout)m_datePicker.getChildAt(0);

        LinearLayout llDatePickerSpinner = (LinearLayout)llDatePicker.getChildAt(0);
        for(int i = 0; i < llDatePickerSpinner.getChildCount(); i++){
            if(llDatePickerSpinner.getChildAt(i) instanceof NumberPicker){
                NumberPicker numPicker = (NumberPicker)llDatePickerSpinner.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = numPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                mlp.setMargins(5, 0, 5, 0);
                numPicker.setLayoutParams(mlp);
            }
        }
        ButtonUtil.setButtonListener(v, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(v);
        m_dialogSetTime.show();
    }

    @Override
    public void registerHandler() {
        // Hands m_handler to the network manager so that query replies reach this fragment.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Binds each row map to a recycled item view. The maps hold XML value strings that are decoded
     * through XmlDevice while binding.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private List listAlarmInfo;
        private BitmapUtils s_utils;

        AlarmInfoAdapter(List<HashMap<String, Object>> listAlarmInfo) {
            this.listAlarmInfo = listAlarmInfo;
            // Shows the placeholder drawable while a remote alarm picture is loading.
            s_utils = new BitmapUtils(m_context);
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas); //显示占位图片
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
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            ViewHolder vh;
            // A new view is inflated only when there is none to reuse. Its child views are cached
            // in a ViewHolder kept in the tag.
            if (itemView == null) {
                itemView = View.inflate(m_context, R.layout.item_alarm_info_st_new, null);
                vh = new ViewHolder();
                vh.tvDevName = (TextView) itemView.findViewById(R.id.tv_dev_name);
                vh.tvAlarmTime = (TextView) itemView.findViewById(R.id.tv_alarm_time);
                vh.ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
                vh.ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
                vh.tvDevId = (TextView) itemView.findViewById(R.id.tv_dev_id);
                vh.tvLogType = (TextView) itemView.findViewById(R.id.tv_alarm_type);
                itemView.setTag(vh);
            } else
                vh = (ViewHolder) itemView.getTag();

            HashMap<String, Object> map = (HashMap<String, Object>) listAlarmInfo.get(position);
            String strAlarmCodeId = XmlDevice.getStrValue((String) map.get("AlarmCodeId"));

            int s32AlarmType = XmlDevice.getS32Value((String) map.get("AlarmType"));
            boolean bolAlarmHasVideo = XmlDevice.getBolValue(((String) map.get("IsAlarmVideo")));

           //show image
            boolean bolAlarmHasPicture = false;
            // Each getView of a row with a non-empty AlarmPic loads that picture into the row's own
            // view through s_utils, including when a recycled view is rebound while scrolling.
            if (XmlDevice.getStrValue((String) map.get("AlarmPic")) != null) {
                if (XmlDevice.getStrValue((String) map.get("AlarmPic")).length() > 0) {
                    s_utils.display(vh.ivPicture, XmlDevice.getStrValue((String) map.get("AlarmPic"))); //显示图片
                    bolAlarmHasPicture = true;
                }
            }
            //为item赋值
            String strDevId = XmlDevice.getStrValue((String) map.get("DevId"));
            String strDevAlias = XmlDevice.getStrValue((String) map.get("DevAlias"));
            String strAlarmTime = XmlDevice.getStrValue((String) map.get("AlarmTime"));

            vh.tvDevId.setText(strDevId);
            // When the alias is empty, the name line repeats the device id.
            if (TextUtils.isEmpty(strDevAlias)) {
                vh.tvDevName.setText(strDevId);
            } else {
                vh.tvDevName.setText(strDevAlias);
            }

            // The text comes from AlarmCodeId, while the color and left icon below come from
            // AlarmType: 4 is fault, 2 or 3 is arm or disarm, and any other value uses the alarm
            // style.
            vh.tvLogType.setText(AlarmUtil.getAlarmString(strAlarmCodeId));

            if (bolAlarmHasVideo) {
                vh.ivVideo.setVisibility(View.VISIBLE);
            } else {
                vh.ivVideo.setVisibility(View.INVISIBLE);
            }

            if (bolAlarmHasPicture) {
                vh.ivPicture.setVisibility(View.VISIBLE);
            } else {
                vh.ivPicture.setVisibility(View.INVISIBLE);
            }

            // Converted only when the server exchanges UTC, so the time shown is local.
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }

            // For a value such as "yyyy-MM-dd HH:mm:ss", index 11 is where the hour starts, so
            // only "HH:mm:ss" is shown.
            if (strAlarmTime.length() >= 11)
                vh.tvAlarmTime.setText(strAlarmTime.substring(11));//只显示时间部分

            //根据报警类型设置Item项对应的样式
            if (s32AlarmType == 4) {//报警类型为故障
                //字体颜色
                vh.tvLogType.setTextColor(
                        MaAlarmInfoFragment.this.getResources().getColor(R.color.bg_disarm));
                // 左侧图标
                vh.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_fault, 0, 0, 0);
            } else if (s32AlarmType == 2 || s32AlarmType == 3) {//报警类型布撤防
                //颜色
                vh.tvLogType.setTextColor(
                        MaAlarmInfoFragment.this.getResources().getColor(R.color.bg_arm));
                //图标
                vh.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm_disarm, 0, 0, 0);

            } else {//其他报警
                //颜色
                vh.tvLogType.setTextColor(
                        MaAlarmInfoFragment.this.getResources().getColor(R.color.dev_alarm));
                //图标
                vh.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm, 0, 0, 0);

            }
            return itemView;
        }
    }

    /**
     * Caches an item view's children so getView does not look them up on each rebind.
     */
    static class ViewHolder {
        TextView tvDevName;//报警项中用户名称
        TextView tvDevId; //报警项中用户Id
        TextView tvAlarmTime;//报警的时间
        ImageView ivVideo;//判断是否有视频
        ImageView ivPicture; //判断是否有图片
        TextView tvLogType;
    }

    /**
     * Opens the date dialog and applies a confirmed date as the new query range.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm_time: // 确定日期
                    if (m_bIsLoading) { // reply pending: the dialog stays open
                        break;
                    }
                    m_dialogSetTime.dismiss();
                    // The start is the picked day with hour and minute set to 0. The end is the
                    // next day, because day + 1 rolls over, so the last day of a month gives the
                    // first of the next.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = dateFormat.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = dateFormat.format(calendar.getTime());
                    // Reloads from the count phase with the new range.
                    updateData(); //更新数据
                    break;
                case R.id.tv_date: // 选择日期
                    showSetTimeDialog();
                    break;
            }
        }
    };

    /**
     * Each tab marks its own indicator, stores its index in m_selectLogType and starts a fresh
     * query.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // While a reply is pending the previous tab is checked again, as the reply is read by
            // the phase flag.
            if (m_bIsLoading) {
                ((RadioButton) group.getChildAt(m_selectLogType)).setChecked(true);
                return;
            }
            // The four branches differ only in which indicator is highlighted and which index, 0
            // to 3, is stored.
            if (checkedId == R.id.rb_log_all) { // 全部记录
                m_lvList.changeState(0);
                m_v1.setBackgroundResource(R.color.new_register_bg);
                m_v2.setBackgroundResource(R.color.white);
                m_v3.setBackgroundResource(R.color.white);
                m_v4.setBackgroundResource(R.color.white);

                m_selectLogType =0;
                updateData();

            } else if (checkedId == R.id.rb_log_no_deal) { //未处理
                m_lvList.changeState(0);

                m_v1.setBackgroundResource(R.color.white);
                m_v2.setBackgroundResource(R.color.new_register_bg);
                m_v3.setBackgroundResource(R.color.white);
                m_v4.setBackgroundResource(R.color.white);

                m_selectLogType =1;
                updateData();

            } else if (checkedId == R.id.rb_log_dealing) { //处理中
                m_lvList.changeState(0);

                m_v1.setBackgroundResource(R.color.white);
                m_v2.setBackgroundResource(R.color.white);
                m_v3.setBackgroundResource(R.color.new_register_bg);
                m_v4.setBackgroundResource(R.color.white);

                m_selectLogType =2;
                updateData();

            } else if (checkedId == R.id.rb_log_is_deal) {//已处理
                m_lvList.changeState(0);

                m_v1.setBackgroundResource(R.color.white);
                m_v2.setBackgroundResource(R.color.white);
                m_v3.setBackgroundResource(R.color.white);
                m_v4.setBackgroundResource(R.color.new_register_bg);

                m_selectLogType =3;
                updateData();

            }
        }
    };


    /**
     * Finishes the request on the UI thread. Every message clears m_bIsLoading, refreshes the
     * adapter and, after a pull-down, stops the spinner.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CMD_SUCCESS) {
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_lvList.setVisibility(View.VISIBLE);
                // Footer state 2 follows a page with rows, 3 follows the end of the data, and 0
                // follows a failure.
                m_lvList.changeState(2);
                m_bIsLoading = false;
            }
            else if(msg.what == CMD_SUCCESS_ALL){
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_bIsLoading = false;

            }
            else if (msg.what == CMD_FAILURE) {
                // On failure the list stays hidden as updateData left it, and the timeout image is
                // shown instead.
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_ivRequestTimeout.setVisibility(View.VISIBLE);
                m_lvList.changeState(0);
                m_bIsLoading = false;
            }
            m_alarmInfoAdapter.notifyDataSetChanged();

            if(m_bIsPullDownRefresh){
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });
    /**
     * Receives XML replies from the network manager on the UI thread. Only replies whose last
     * label is QueryAlarmInfo are handled.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    final StructDocument sd = (StructDocument) msg.obj;
                    String strTmp[] = sd.getArrayLabels();
                    if ("QueryAlarmInfo".equals(strTmp[strTmp.length - 1])) {
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument sd = params[0];
                                Document doc = sd.getDocument();
                                String[] strValues = sd.getArrayLabels();
                                // Returns the parsed rows only when the reply reports success, and
                                // null otherwise.
                                boolean bolIsSuccess = XmlDevice.parseReqIsSuccess(doc, strValues);
                                if (bolIsSuccess) {
                                    return XmlDevice.parseLnList(doc, strValues);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> map) {
                                super.onPostExecute(map);
                                // A failed or unparsable reply yields null and is reported to
                                // m_handlerUi as a failure.
                                if (null == map) {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                    return;
                                }
                                // The phase is read when the reply arrives, which is why other
                                // actions wait for m_bIsLoading to clear.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    m_listAlarmInfo.addAll((List<HashMap<String, Object>>) map.get("Ln"));

                                    // The offset still equals the list size only when this page
                                    // added no rows. Example: with 20 rows and an offset of 20, an
                                    // empty page ends the list with state 3.
                                    if (m_s32Offset == m_listAlarmInfo.size()) { //如果偏移量==获取到的数据条数，表示加载完成
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }
                                    else {
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    }
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    // A count of 0 ends the query at once with an empty list.
                                    // Otherwise the first page is requested at offset 0.
                                    m_s32Total = XmlDevice.getS32Value((String) map.get("Total"));
                                    if (m_s32Total == 0) {
                                        m_listAlarmInfo.clear();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        return;
                                    }
                                    // Moves to the page phase. m_bIsLoading stays set, so nothing
                                    // else starts in between.
                                    regGetAlarmInfo(); //请求帧
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sd);
                    }
                    break;
                }
            }
            return false;
        }
    });
}
