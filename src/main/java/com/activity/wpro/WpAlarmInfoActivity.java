/*
 * Shows a device's alarm records fetched from the server for a time range, which defaults to the
 * last day and ends now, optionally limited to the device id passed in the intent. A query first
 * asks only for the total count. The reply arrives through the NetManage handler, is parsed off
 * the main thread, and then either ends the load (total zero) or requests the first page. Later
 * pages of ten are appended as the list asks for more, until the offset reaches the total. The
 * shared mode field tells each reply which request it answers, and m_bIsLoading keeps a second
 * load from starting while one is pending.
 */
package com.activity.wpro;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;
import com.view.PullAbleLoadMoreListView.OnLoadListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class WpAlarmInfoActivity extends MaBaseActivity implements OnLoadListener, OnClickListener{

    /**
     * Values for m_s32IsOnlyGetTotal, which is also sent as the IsOnlyGetTotal field: TRUE marks
     * the count-only query and FALSE a page query.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    
    /**
     * Message codes posted to m_handlerUi once a reply has been handled: a page was added, nothing
     * more to load, or the request failed.
     */
    private final int CMD_SUCCESS= 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    
    private PullAbleLoadMoreListView m_lvList;
    private List<HashMap<String, Object>> m_listAlarmInfos;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    
    private String m_strDevId;
    private String m_strStartTime;
    private String m_strEndTime;
    
    /**
     * Mode of the most recent request; the reply is handled according to this field, since the
     * reply itself is not checked for which kind of query it answers.
     */
    private int m_s32IsOnlyGetTotal;
    /**
     * Total number of records the count-only query reported; reset to 0 by updateData before each
     * new query.
     */
    private int m_s32Total;
    
    /**
     * Page size sent as Index1 with every page request.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    /**
     * Number of records held so far, sent as Index0 so the next page starts after them; with a
     * total of 23 it steps 0, 10, 20, 23.
     */
    private int m_s32Offset;
    /**
     * Set when a request is sent and cleared only by m_handlerUi, so pull-down refresh and
     * load-more do nothing while a reply is pending.
     */
    private boolean m_bIsLoading;
    
    private Dialog m_dialogSelectTime;
    private EditText m_etStartTime;
    private EditText m_etEndTime;
    
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private TimePicker m_timePicker;
    private EditText m_etSetTime;
    
    private SwipeRefreshLayout m_swipeRefreshLayout;
    /**
     * True while a pull-down refresh is running, so the next handled result stops the swipe
     * spinner.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * When set, query times are converted from local time to UTC before sending, and alarm times
     * are converted back to local time for display.
     */
    private boolean m_bIsUtcDate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.systemUiVisibility = 2050;
        window.setAttributes(localLayoutParams);
        setContentView(R.layout.activity_wp_alarm_info);

        setBackButton();
        setTitle(R.string.title_alarm_info);
        NetManage.getSingleton().registerHandler(m_handler);
        
        // May be null or empty, in which case the DevId field is left out of both queries.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ImageView ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.all_search);

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfos = new ArrayList<HashMap<String,Object>>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        
        m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Opens the detail screen for the tapped row and passes its record map whole as a
        // Serializable extra.
        m_lvList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Intent intent = new Intent(WpAlarmInfoActivity.this, MaSingleAlarmInfoActivity.class);
                HashMap<String, Object> hmData = m_listAlarmInfos.get(i);
                intent.putExtra("IT_HMDATA", (Serializable) hmData);
                startActivity(intent);
            }
        });
        
        // Default range runs from yesterday to now; a refresh moves only the end time forward.
        m_strStartTime = DateUtil.getYesterdayTime();
        m_strEndTime = DateUtil.getCurrentTime();
        m_swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set even when a load is pending, so the spinner stops when that
                // pending reply is handled instead of starting a second query.
                m_bIsPullDownRefresh = true;
                if (!m_bIsLoading) {
                    updateAlarmData();
                }
            }
        });
        
        // Chosen once, from the stored server version being above 1002.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        updateAlarmData();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Runs on the main thread and applies the outcome of a reply to the list, spinner and progress
     * bar; every branch clears m_bIsLoading so the next load can start.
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
            // Applies after any of the three outcomes, so a pull-down refresh never stays spinning
            // once its reply is handled.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }

            return false;
        }
    });
    
    /**
     * Receives every XML reply NetManage delivers and handles only those whose last label is
     * QueryAlarmInfo; the XML is parsed on the thread pool and the result is acted on back on the
     * main thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument sd = (StructDocument) msg.obj;
            String[] arrayWho = sd.getArrayLabels();

            // Both the count-only and the page query send this same label, so they share this one
            // branch.
            if ("QueryAlarmInfo".equals(arrayWho[arrayWho.length - 1])) {

                new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

                    @Override
                    protected HashMap<String, Object> doInBackground(StructDocument... params) {
                        StructDocument structDocument = params[0];
                        Document doc = structDocument.getDocument();
                        String[] arrayWho = structDocument.getArrayLabels();
                        // A reply the parser reports as unsuccessful yields null, which
                        // onPostExecute turns into CMD_FAILURE.
                        if (XmlDevice.parseReqIsSuccess(doc, arrayWho)) {
                            return XmlDevice.parseLnList(doc, arrayWho);
                        } else {
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            // Reading the mode here, on the main thread, pairs the reply with the
                            // latest request sent.
                            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {

                                // The offset follows the list size rather than adding the page
                                // size, so a short last page of 3 after 20 records gives 23.
                                m_listAlarmInfos.addAll((List) result.get("Ln"));
                                m_s32Offset = m_listAlarmInfos.size();

                                m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                            } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {

                                // A total of 0 ends the load at once and leaves the mode at
                                // count-only, so onLoad later sends nothing; any other total
                                // starts the first page at offset 0.
                                m_s32Total = XmlDevice.getS32Value((String) result.get("Total"));
                                if (m_s32Total == 0) {
                                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                } else {
                                    regGetAlarmInfo();
                                }
                            }
                        } else {
                            m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                        }
                    }
                    
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sd);
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_more:
            showSelectTimeDialog();
            break;
        }
    }
    
    /**
     * Resets the count, offset and list, shows the progress bar, then sends the count-only query
     * 50 ms later on the main thread; it keeps the current start and end times as they are.
     */
    private void updateData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_s32Total = 0;
                m_s32Offset = 0;
                m_pbProgress.setVisibility(View.VISIBLE);
                m_lvList.setVisibility(View.INVISIBLE);
                m_listAlarmInfos.clear();
                m_lvList.changeState(0);
                regGetTotalAlarmInfo();
            }
        }, 50);
    }
    
    /**
     * Used on create and on pull-down refresh: it moves the end time to now before reloading,
     * unlike a search from the time dialog, which calls updateData to keep the chosen end.
     */
    private void updateAlarmData() {
        m_strEndTime = DateUtil.getCurrentTime();
        updateData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullToRefreshLayout) {
        // Ignored while a request is pending, and also until a count-only reply has switched the
        // mode to page queries.
        if (m_bIsLoading) {
            return;
        }
        if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            // With a total of 23 and an offset of 23, no request is sent and the list is told
            // everything is loaded; the total > 0 check keeps a zero total from reaching this
            // branch as finished.
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }
    
    /**
     * Sends the next page query, which starts at m_s32Offset and asks for MAX_PER_PAGE_SIZE
     * records; its reply is handled in m_handler.
     */
    private void regGetAlarmInfo () {
        m_bIsLoading = true;
        m_lvList.changeState(1);
        // Set before the task starts, so doInBackground reads page mode when it builds the
        // IsOnlyGetTotal field.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String,String> hmData = new HashMap<String, String>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime):m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime):m_strEndTime));
                // Index0 and Index1 are what set this apart from the count-only query built in
                // regGetTotalAlarmInfo.
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                // The device filter is added only when the intent supplied an id.
                if (!TextUtils.isEmpty(m_strDevId)) {
                    hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }
            
            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // The request bytes are built on the thread pool but handed to NetManage back on
                // the main thread.
                NetManage.getSingleton().reqTap(result, 9);
            }
            
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Sends the count-only query for the current range and device; its reply sets m_s32Total and,
     * if it is nonzero, triggers the first page request.
     */
    private void regGetTotalAlarmInfo () {
        m_bIsLoading = true;
        m_lvList.changeState(1);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> hmData = new HashMap<String, String>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime):m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime):m_strEndTime));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }
            
            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, 9);
            }
            
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Caches one row's views in the row's tag so a recycled row skips the findViewById calls.
     */
    static class ViewHolder{
        public ImageView ivAlarmPic;
        public TextView tvDevId;
        public TextView tvDevName;
        public TextView tvSubDevName;
        public TextView tvAlarmCodeName;
        public TextView tvAlarmTime;
    }
    
    /**
     * Draws each record map in m_listAlarmInfos as a row; the count is read live from that list,
     * so notifyDataSetChanged in m_handlerUi is what makes added pages appear.
     */
    class AlarmInfoAdapter extends BaseAdapter {

        /**
         * Loads alarm pictures from their paths, showing the default image while loading.
         */
        private BitmapUtils s_utils = new BitmapUtils(WpAlarmInfoActivity.this);
        
        AlarmInfoAdapter () {
            s_utils.configDefaultLoadingImage(R.drawable.image_default);
        }
        
        @Override
        public int getCount() {
            return m_listAlarmInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listAlarmInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(WpAlarmInfoActivity.this, R.layout.item_alarm_info, null);
                
                viewHolder = new ViewHolder();
                viewHolder.ivAlarmPic = (ImageView) convertView.findViewById(R.id.iv_alarm_pic);
                viewHolder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
                viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tvSubDevName = (TextView) convertView.findViewById(R.id.tv_sub_dev_name);
                viewHolder.tvAlarmCodeName = (TextView) convertView.findViewById(R.id.tv_alarm_dev_alias);
                viewHolder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row is reset to the default image first, so a record with no picture
                // does not show the previous row's picture.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.ivAlarmPic.setImageResource(R.drawable.image_default);
            }

            Map<String,Object> map= m_listAlarmInfos.get(position);
            String strAlarmCode = XmlDevice.getStrValue((String) map.get("AlarmCodeId"));
            String strAlarmPic = XmlDevice.getStrValue((String) map.get("AlarmPic"));

            if (!TextUtils.isEmpty(strAlarmPic)) {
                // The thumbnail path is made by inserting _s before .jpg, so a/1.jpg becomes
                // a/1_s.jpg; String.replace changes every occurrence in the path.
                strAlarmPic = strAlarmPic.replace(".jpg", "_s.jpg");
                s_utils.display(viewHolder.ivAlarmPic, strAlarmPic);
                viewHolder.ivAlarmPic.setTag(strAlarmPic);
            }
            viewHolder.tvDevId.setText(XmlDevice.getStrValue((String) map.get("DevId")));
            viewHolder.tvDevName.setText(XmlDevice.getStrValue((String) map.get("DevAlias")));
            viewHolder.tvSubDevName.setText(XmlDevice.getStrValue((String) map.get("ZoneName")));
            viewHolder.tvAlarmCodeName.setText(AlarmUtil.getAlarmString(strAlarmCode));
            String strAlarmTime = XmlDevice.getStrValue((String) map.get("AlarmTime"));
            // Stored times are taken as UTC when m_bIsUtcDate is set and shown converted to local
            // time.
            viewHolder.tvAlarmTime.setText(m_bIsUtcDate ? DateUtil.utc2Local(strAlarmTime):strAlarmTime);
            return convertView;
        }
        
    }

    /**
     * Serves the buttons of both time dialogs; m_etSetTime records which text field the picker
     * dialog will fill.
     */
    OnClickListener m_onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_set_start_time:
                // The picker dialog writes its result into whichever field is stored here, start
                // or end.
                m_etSetTime = m_etStartTime;
                showSetTimeDialog();
                break;
            case R.id.btn_set_end_time:
                m_etSetTime = m_etEndTime;
                showSetTimeDialog();
                break;
            case R.id.btn_confirm:
                // The dialog closes before checking the input, so a rejected range needs the
                // dialog opened again.
                m_dialogSelectTime.dismiss();
                // Both fields must hold text, and each must parse in the yyyy-MM-dd HH:mm:ss
                // pattern.
                if (TextUtils.isEmpty(m_etStartTime.getText().toString()) || TextUtils.isEmpty(m_etEndTime.getText().toString())) {
                    ToastUtil.showTips(R.string.alarm_info_time_empty);
                } else {
                    try{
                        m_strStartTime = m_etStartTime.getText().toString();
                        m_strEndTime = m_etEndTime.getText().toString();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
                        Date start = sdf.parse(m_strStartTime);   
                        Date end = sdf.parse(m_strEndTime);   
                        // The start must be strictly earlier than the end; equal times are
                        // rejected with a tip and no query is sent.
                        if (start.getTime() < end.getTime()) {
                            updateData();
                        } else {
                            ToastUtil.showTips(R.string.alarm_info_time_error);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    } 
                }
                break;
            case R.id.btn_confirm_time:
                m_dialogSetTime.dismiss();
                // The seconds are not set, so the formatted text carries the seconds of the moment
                // getInstance was called.
                Calendar calendar = Calendar.getInstance();
                calendar.set(m_datePicker.getYear(), 
                        m_datePicker.getMonth(), //月份从0开始，与Calendar一致
                        m_datePicker.getDayOfMonth(),
                        m_timePicker.getCurrentHour(),
                        m_timePicker.getCurrentMinute());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strTime = sdf.format(calendar.getTime());
                m_etSetTime.setText(strTime);
                break;
            }
        }
    };
    
    private void showSelectTimeDialog() {
        View view = View.inflate(this, R.layout.dialog_select_time, null);
        m_etStartTime = (EditText) view.findViewById(R.id.et_start_time);
        m_etEndTime = (EditText) view.findViewById(R.id.et_end_time);
        ViewUtil.setViewListener(view, R.id.btn_set_start_time, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.btn_set_end_time, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_confirm, m_onClickListener);
        m_dialogSelectTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSelectTime.setContentView(view);
        m_dialogSelectTime.show();
    }
    
    private void showSetTimeDialog() {
        View view = View.inflate(this, R.layout.dialog_set_time, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        m_timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        
        //调整选择器各列的边距
        LinearLayout llDatepicker = (LinearLayout) m_datePicker.getChildAt(0);
        // The casts follow the picker's internal nesting: the first child of the DatePicker's
        // first child holds one NumberPicker per column, and each gets 5 px of margin on both
        // sides; any other nesting makes the casts throw.
        LinearLayout llRootSpinner =(LinearLayout) llDatepicker.getChildAt(0);
        for (int i = 0; i < llRootSpinner.getChildCount(); i++) {
            if (llRootSpinner.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) llRootSpinner.getChildAt(i);
                LayoutParams layoutParams = numberPicker.getLayoutParams();
                MarginLayoutParams marginLayoutParams;
                if(layoutParams instanceof MarginLayoutParams){
                    marginLayoutParams = (MarginLayoutParams) layoutParams;  
                } else {
                    marginLayoutParams = new MarginLayoutParams(layoutParams);   
                }
                // setMargins takes pixels, so the gap does not scale with screen density.
                marginLayoutParams.setMargins(5, 0, 5, 0);
                numberPicker.setLayoutParams(marginLayoutParams);
            }
        }
        
        // In the TimePicker's inner layout, the first child, when it is a NumberPicker, gets zero
        // margins.
        LinearLayout llTimepicker = (LinearLayout) m_timePicker.getChildAt(0);
        if (llTimepicker.getChildAt(0) instanceof NumberPicker) {
            NumberPicker numberPicker = (NumberPicker) llTimepicker.getChildAt(0);
            LayoutParams layoutParams = numberPicker.getLayoutParams();
            MarginLayoutParams marginLayoutParams;
            if(layoutParams instanceof MarginLayoutParams){
                marginLayoutParams = (MarginLayoutParams) layoutParams;  
            } else {
                marginLayoutParams = new MarginLayoutParams(layoutParams);   
            }
            marginLayoutParams.setMargins(0, 0, 0, 0);
            numberPicker.setLayoutParams(marginLayoutParams);
        }
        
        // The second child of the TimePicker's inner layout is cast as the row of hour and minute
        // columns, whose NumberPickers all get zero margins.
        LinearLayout llRootSpinnerTimepicker =(LinearLayout) llTimepicker.getChildAt(1);
        for (int i = 0; i < llRootSpinnerTimepicker.getChildCount(); i++) {
            if (llRootSpinnerTimepicker.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) llRootSpinnerTimepicker.getChildAt(i);
                LayoutParams layoutParams = numberPicker.getLayoutParams();
                MarginLayoutParams marginLayoutParams;
                if(layoutParams instanceof MarginLayoutParams){
                    marginLayoutParams = (MarginLayoutParams) layoutParams;  
                } else {
                    marginLayoutParams = new MarginLayoutParams(layoutParams);   
                }
                marginLayoutParams.setMargins(0, 0, 0, 0);
                numberPicker.setLayoutParams(marginLayoutParams);
            }
        }
        
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        // A fresh dialog and new pickers are created on each open, so the fields point at the
        // pickers of the dialog shown last.
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }
}
