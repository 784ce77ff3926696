/*
 * Runs the home screen for one alarm panel, identified by the device map passed in the IT_HMDATA
 * extra. The screen shows each area's arm state as a row of numbered circles and lets the user
 * arm, stay, disarm or clear the selected area. It also pages through alarm log entries for a
 * chosen day, and offers SOS, settings and linked screens. Every request goes out through
 * NetManage.reqTap, and replies come back to m_handler, which dispatches on the last label of the
 * XML reply. A 15-second Timer started by changeState(1) and stopped by changeState(2) turns a
 * missing reply into a timeout message on the same handler. Log paging shares m_s32IsOnlyGetTotal,
 * m_s32Offset, m_s32Total and m_bIsLoading between the request builders, the reply task and
 * onLoad.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 设备首页
 */
public class MaNewB2cIndex7688Activity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Points at this activity, so inner listeners and dialogs have a Context without qualifying
     * the outer class.
     */
    private Context m_context;
    private LinearLayout m_linearLayout;
    private View m_AreaView, m_LogView;
    private LinearLayout m_lyArea, m_lyLog;
    /**
     * Maps area index (0, 1, 2 …) to the Status value last reported for it: 0 arm, 1 disarm, 2
     * stay. It is filled from the area-status reply and read when drawing circles and the state
     * banner.
     */
    private SparseArray<Integer> m_saAreaAlarmState;
    /**
     * Zero-based index of the area the user selected; defaults to 0, so the first area is shown
     * before any tap. Arm, stay, disarm and clear commands all target this index.
     */
    private int m_s32SelectArea;
    private int m_selectView;
    /**
     * Status codes sent in the Status field of the area set command. Arm, disarm and stay use the
     * same 0, 1, 2 numbering that setDevStateUI reads back from the panel.
     */
    private final int ALARM_STATUM_ARM = 0;
    private final int ALARM_STATUM_DISARM = 1;
    private final int ALARM_STATUM_STAY = 2;
    private final int ALARM_STATUM_CLEAR = 3;

    private ImageView m_ivDefense;
    private LinearLayout m_llRoot;
    private TextView m_tvDefense, m_tvDefenseInfo;
    private Button m_btnClearAlarm;
    /**
     * Timer and task pair that exists only while a request is pending; stopTimeTask cancels both
     * and nulls them, so a new pair is built for every changeState(1).
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    /**
     * The last label of a reply is compared against these two strings to tell area-status replies
     * from area-command replies.
     */
    private String m_strDevId, thirdLabelGet = "GetArea", thirdLabelSet = "SetArea";
    private TextView m_tvDate;//时间
    private TextView m_tvArea, m_tvLog;
    private ImageView m_ivLearnDefense, m_ivStayDefense, m_ivCacelDefense;
    //日志数据
    private PullAbleLoadMoreListView m_lvList;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    //是否正在加载
    private boolean m_bIsLoading;

    /**
     * Paging state for the alarm log: total count reported by the server, number of entries
     * already loaded (also the next start index), and whether the request in flight asks only for
     * the total.
     */
    private int m_s32Total, m_s32Offset, m_s32IsOnlyGetTotal;
    /**
     * Values for m_s32IsOnlyGetTotal. They are sent as IsOnlyGetTotal, and the reply task reads
     * them to decide how to treat the reply.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Message codes for m_handlerUi: a page was added, nothing more to load, or the query failed.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    private Button m_btnMOre;
    private long m_s64DevType;
    /**
     * Bounds of the log query as "yyyy-MM-dd HH:mm:ss" text in local time. They start as today's
     * range and change only when the date dialog's search is pressed.
     */
    private String m_strStartTime, m_strEndTime;
    private DatePicker m_datePicker;
    private ImageView m_ivWifi, m_ivGsm;
    //日志时间是否使用UTC
    private boolean m_bIsUtcDate;

    private TextView m_tvTemperature;
    private Dialog m_dialog;
    /**
     * Page size sent as Index1 with each page request; with 23 entries in all, pages start at 0,
     * 10 and 20.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**初始化控件*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Expects IT_HMDATA to be a HashMap holding DevId, DevType and DevAlias. The presence of
        // FromAccount marks a device shared from another account.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_new_7688);
        // Registered before any request is sent, so the temperature and log-total replies started
        // below reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        m_context = this;
        HashMap<String, Object> hmDevData = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hmDevData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) hmDevData.get("DevType"));
        m_saAreaAlarmState=new SparseArray<>();
        // Only the presence of the key matters: a shared device hides the settings icon, as does a
        // failed jurisdiction check.
        boolean isSharePerDevice = hmDevData.containsKey("FromAccount");
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        TextView tvDeviceName = (TextView) findViewById(R.id.tv_dev_Alias);
        m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);
        tvDeviceName.setText((String) hmDevData.get("DevAlias"));
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        //设置
        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener)
                .setVisibility(!isSharePerDevice && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_area, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_alarm_log, m_onClickListener);

        //Defense
        ViewUtil.setViewListener(this, R.id.iv_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.iv_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.iv_cancelDefense, m_onDefenseClickListener);
        m_ivLearnDefense = (ImageView) findViewById(R.id.iv_leaveDefense);
        m_ivStayDefense = (ImageView) findViewById(R.id.iv_stayDefense);
        m_ivCacelDefense = (ImageView) findViewById(R.id.iv_cancelDefense);
        m_linearLayout = (LinearLayout) findViewById(R.id.hs_ly_area);
        m_AreaView = findViewById(R.id.view_area);
        m_LogView = findViewById(R.id.view_log);
        m_tvArea = (TextView) findViewById(R.id.tv_select_area);
        m_tvLog = (TextView) findViewById(R.id.tv_select_log);
        m_listAlarmInfo = new ArrayList<>();
        // The adapter and the reply task share this list instance: pages are appended to it in
        // place and the adapter is then notified.
        m_alarmInfoAdapter = new AlarmInfoAdapter(this, m_listAlarmInfo);
        // One dialog is created here and reused by showMoreDialog, which replaces its content on
        // every open; btn_close dismisses it.
        m_dialog = new Dialog(this, R.style.myAlarmDialog);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        // Paging starts empty; the list is put in state 0, the same state used after a reset or a
        // failed query.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.changeState(0);
        //日期
        m_strStartTime = DateUtil.getTodayStartTime();
        // Today's bounds must be set before regGetTotalAlarmInfo runs, because it splits the start
        // time on the space to show the date.
        m_strEndTime = DateUtil.getTodayEndTime();
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        //查看报警信息详细内容
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's map is handed to the next screen under the same IT_HMDATA key
                // this activity reads; HashMap is Serializable.
                Intent intent = new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
                startActivity(intent);
            }
        });
        //清除警号
        m_btnClearAlarm = ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm, m_onDefenseClickListener);
        //更多
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fra_more);
        frameLayout.setOnClickListener(m_onClickListener);
        //注册广播
        registerBroadcastReceiver();
        reqGetTemperature();//获取温度
        // Decides whether log and alarm times are converted to UTC before sending. It is set
        // before the first log query, whose background task reads it.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        m_lyArea=findViewById(R.id.ly_select_area);
        m_lyLog=findViewById(R.id.ly_select_log);
        m_lyArea.setVisibility(View.VISIBLE);
        // Starts the log chain: a total-only query whose reply triggers the first page fetch when
        // the total is not zero.
        regGetTotalAlarmInfo();
    }


    @Override
    protected void onResume() {
        // Registered again on every resume, so replies come here after returning from screens
        // opened from this one.
        NetManage.getSingleton().registerHandler(m_handler);
        // Re-reads area states on each resume and shows the loading spinner with its 15-second
        // timeout. The area-status reply hides the spinner again.
        getAreaAlarmStatus();
        changeState(1);
        super.onResume();
    }

    /**
     * 更新gsm,wifi信号值
     *
     * @param s32Gsm  0无卡 1一级信号... 4四级信号
     * @param s32Wifi 0 关闭Wifi 1一级信号。。。4四级信号
     */
    private void updateSignal(int s32Gsm, int s32Wifi) {
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        // Unlisted GSM values show the weakest-bar image, and 0 hides the icon. Because both icons
        // are made visible first, a later nonzero value shows the icon again.
        switch (s32Gsm) {
            default:
                m_ivGsm.setImageResource(R.drawable.sign_15);
                break;
            case 4://4级信号(最强)
                m_ivGsm.setImageResource(R.drawable.sign_14);
                break;
            case 3://3级信号
                m_ivGsm.setImageResource(R.drawable.sign_13);
                break;
            case 2://2级信号
                m_ivGsm.setImageResource(R.drawable.sign_12);
                break;
            case 1://1级信号(最弱)
                m_ivGsm.setImageResource(R.drawable.sign_11);
                break;
            case 0://无卡
                m_ivGsm.setVisibility(View.GONE);
                break;
        }
        // The default label sits on case 4, so any Wifi value outside 0 to 4 shows the
        // strongest-signal image; 0 hides the icon.
        switch (s32Wifi) {
            default:
            case 4://4级信号(最强)
                m_ivWifi.setImageResource(R.drawable.wifi_14);
                break;
            case 3://3级信号
                m_ivWifi.setImageResource(R.drawable.wifi_13);
                break;
            case 2://2级信号
                m_ivWifi.setImageResource(R.drawable.wifi_12);
                break;
            case 1://1级信号(最弱)
                m_ivWifi.setImageResource(R.drawable.wifi_11);
                break;
            case 0://关闭
                m_ivWifi.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取报警状态
     */
    private void getAreaAlarmStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Offset", XmlDevice.setS32Value(0));
        // Asks the panel for all area states under the Total, Offset and Ln fields. The reply
        // arrives under thirdLabelGet and fills m_saAreaAlarmState.
        byte[] cmd = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet,new String[]{"Total","Offset","Ln"});
        NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
    }
    /**
     * アラームホストの温度を获取する
     */
    private void reqGetTemperature() {
        // The reply, labelled GetTemperature, is shown with a degree sign only if the request
        // succeeded and the value is not empty.
        byte[] cmd = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature",
                new String[]{"Temperature"});
        NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 获取信号强度
     */
    private void reqGetSignal() {
        // The reply, labelled GetSignal, is read for Gsm and Wifi levels and passed to
        // updateSignal.
        byte[] cmd = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal",
                new String[]{"Wifi", "Gsm"});
        NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
    }
    /**
     * 获取分区数量
     */
    private void getAreaNum() {
        // Rebuilds the area row from scratch: one 40×40 circle per entry in m_saAreaAlarmState,
        // numbered from 1, each in its own LinearLayout wrapper.
        m_linearLayout.removeAllViews();
        DisplayMetrics dm01 = MaApplication.getContext().getResources().getDisplayMetrics();
        for (int i = 0; i < m_saAreaAlarmState.size(); i++) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.dp2px(40), ViewUtil.dp2px(40)));
            textView.setGravity(Gravity.CENTER);
            textView.setText(String.valueOf(i+1));
            if (m_s32SelectArea==i){
                textView.setBackgroundResource(R.drawable.bg_circle_area);
                textView.setTextColor(getResources().getColor(R.color.white));
            }else{
                textView.setBackgroundResource(R.drawable.bg_circle_area_white);
                textView.setTextColor(getResources().getColor(R.color.new_zone_text));
            }
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //获取屏幕宽度，得到边距
            int noRemain=(dm01.widthPixels-ViewUtil.dp2px(160)) / 8;
            tvParams.setMargins(noRemain, 0, noRemain, 0);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(tvParams);
            linearLayout.addView(textView);
            m_linearLayout.addView(linearLayout);
        }

        // Child index j equals area index, because the row was built in area order. finalJ
        // captures the loop value for the listener.
        for (int j = 0; j <  m_linearLayout.getChildCount(); j++) {
           int finalJ=j;
            m_linearLayout.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_s32SelectArea=finalJ;
                    //通过Handler刷新分区选中状态
                    Message message=new Message();
                    message.what=m_s32SelectArea;
                    m_AreaHandle.sendMessage(message);
                    setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea));
                }
            });
        }
         // A default of -1 makes setDevStateUI show the unknown state when the selected index has
         // no entry, such as before any reply.
         setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
    }

    Handler m_ha=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Restyles every circle: the one whose index equals msg.what gets the filled style, and all
     * others the white style. Children are cast to LinearLayout holding a TextView first, as built
     * by getAreaNum.
     */
    Handler m_AreaHandle=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            for (int k = 0; k <  m_linearLayout.getChildCount(); k++) {
                LinearLayout linearLayoutChild = (LinearLayout) m_linearLayout.getChildAt(k);
                TextView textView = (TextView) linearLayoutChild.getChildAt(0);
                if (k== msg.what) {
                    textView.setBackgroundResource(R.drawable.bg_circle_area);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }else{
                    textView.setBackgroundResource(R.drawable.bg_circle_area_white);
                    textView.setTextColor(getResources().getColor(R.color.new_zone_text));
                }
            }
            return false;
        }
    });
    /**
     * 设置布撤防等状态UI
     *
     * @param s32Type 0: 布防(警戒); 1: 撤防; 2: 在家
     */
    private void setDevStateUI(int s32Type) {
        // Highlights one of the three command icons in green and sets the big icon, title,
        // description and background color for the state. Any other value, including -1, shows the
        // unknown text and leaves the command icons as they were.
        switch (s32Type) {
            case 0:
                m_ivLearnDefense.setImageResource(R.drawable.st_arm_green);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_arm_7664);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_arm));
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
            case 1:
                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm_green);
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_disarm));
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case 2:
                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home_green);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_stay_home_7664);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.theme));
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;
            // The unknown state reuses the disarm image and background color.
            default:
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_disarm));
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
    }
    /**
     * 设置分区布撤防状态
     *
     * @param pos    分区
     * @param status ALARM_STATUM_ARM=布防, ALARM_STATUM_DISARM=撤防, ALARM_STATUM_STAY = 在家, ALARM_STATUM_CLEAR = 清除警报
     */
    private void setAreaAlarmStatus(int pos, int status) {
        // Builds an ordered Pos/Status command for the selected area and shows the loading
        // spinner. The panel's reply under thirdLabelSet stops it and shows the result as a toast.
        HashMap<String, String> map = new HashMap<>();
        map.put("Pos", XmlDevice.setS32Value(pos));
        map.put("Status", XmlDevice.setTypValue(status));
        byte[] cmd = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelSet, map,new String[]{"Pos","Status"});
        NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
        // Called after reqTap, so the 15-second timeout starts once the command has been handed to
        // NetManage.
        changeState(1);
    }
    private View m_lyAlarmSelect;//选择日期dialog
    private Dialog m_AlarSelectDialog;//选择日期dialog
    /**
     * 显示选择日期dialog
     */
    private void ShowSelectAlarmLog() {
        //获取控件
        LayoutInflater inflater = LayoutInflater.from(this);
        //选择日期dialog
        m_lyAlarmSelect = inflater.inflate(R.layout.dialog_alarm_select_data, null);
        // A new dialog and view are built on every open, so the picker starts fresh each time;
        // m_datePicker keeps the latest one for the search and clean handlers.
        m_datePicker = m_lyAlarmSelect.findViewById(R.id.datepicker);
        DateUtil.setDatePicker(m_datePicker);
        // Reaches the NumberPicker columns through the picker's first child and its first child,
        // assuming the spinner layout holds that nesting. Only NumberPicker children are given 5
        // px side margins.
        LinearLayout llChild0 = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout llChild1 = (LinearLayout) llChild0.getChildAt(0);
        for (int i = 0; i < llChild1.getChildCount(); i++) {
            if (llChild1.getChildAt(i) instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) llChild1.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = picker.getLayoutParams();

                // Existing margin params are edited in place; other params are wrapped in new
                // MarginLayoutParams, because setMargins needs that type.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(5, 0, 5, 0);
                    picker.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(layoutParams);
                    params.setMargins(5, 0, 5, 0);
                    picker.setLayoutParams(params);
                }
            }
        }
        //选择时间
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        // show() comes before the window attributes are changed, so the bottom-anchored,
        // full-width sizing is applied to a window that already exists.
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        //大小设置
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = m_AlarSelectDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置边距
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(lp);
        //按键监听
        ImageView imgClose = m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        imgClose.setOnClickListener(m_onClickListener);
        TextView tvClean = m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tvClean.setOnClickListener(m_onClickListener);
        TextView tvSearch = m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onClickListener);
    }
    //按键监听
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the top bar, the tab headers, the date dialog and the buttons of
            // the more dialog, so the branches are chosen by view id.
            int viewId = view.getId();
            if (viewId == R.id.iv_setting) {
                //设置
                Intent intent = new Intent(MaNewB2cIndex7688Activity.this, MaB2cIndexSettingActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }else if (viewId == R.id.iv_back) {
                finish();
            }else if (viewId == R.id.btn_clear) {
                //清空警报状态
                setAreaAlarmStatus(m_s32SelectArea, ALARM_STATUM_CLEAR);
            }else if (viewId == R.id.btn_alarm_log) {
                // 报警日志
                Intent intent2AlarmLog = new Intent(MaNewB2cIndex7688Activity.this, SettingPanelLogActivity.class);
                intent2AlarmLog.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent2AlarmLog.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent2AlarmLog);
            }
            else if (viewId == R.id.btn_video) {
                //关联视频
                Intent intent2Video = new Intent(MaNewB2cIndex7688Activity.this, MaRelateVideoActivity.class);
                intent2Video.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent2Video.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent2Video);
            }
            else if (viewId == R.id.btn_switch){
                //智能开关
                Class aimActivityClass = DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) ? MaHiFiSwitchSettingActivity.class : SettingSmartSwitchActivity.class;
                Intent intent2SwitchSetting = new Intent(MaNewB2cIndex7688Activity.this, aimActivityClass);
                intent2SwitchSetting.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent2SwitchSetting.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent2SwitchSetting);
            }
            else if (viewId == R.id.btn_bypass){
                //旁路设置
                Intent intent2DvrSettingActivity = new Intent(MaNewB2cIndex7688Activity.this, SettingBypassActivity.class);
                intent2DvrSettingActivity.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent2DvrSettingActivity.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent2DvrSettingActivity);
            }
            else if (viewId == R.id.btn_sos){
                //sos
                showSureSosDialog();
            }
            else if (viewId == R.id.btn_talkback){
                //呼叫
                Intent intent2HostTalkbackActivity = new Intent(MaNewB2cIndex7688Activity.this, MaHostTalkbackActivity.class);
                intent2HostTalkbackActivity.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent2HostTalkbackActivity.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent2HostTalkbackActivity);
            }
            else if (viewId == R.id.fra_more){
                //弹窗
                showMoreDialog();
            }
            else if(viewId == R.id.btn_close){
                m_dialog.dismiss();
            }
            else if (viewId == R.id.ly_data) {
                //展示选日期
                ShowSelectAlarmLog();
            }
            else if (viewId == R.id.tv_clean_select)
            {
                // Resets the picker to today. DatePicker months count from zero, so one is
                // subtracted from DateUtil.getMonth() for init; the Calendar c is not used
                // afterward.
                Calendar c = Calendar.getInstance();
                c.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth()-1, DateUtil.getCurrentMonthDay(), null);
            } else if (viewId == R.id.tv_search)
            {
                m_AlarSelectDialog.dismiss();
                Calendar calendar = Calendar.getInstance();
                // DatePicker and Calendar both count months from zero, so the picker's values pass
                // straight through; hour and minute are set to zero.
                calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_strStartTime = simpleDateFormat.format(calendar.getTime());
                // Adding one to the day relies on the lenient Calendar rolling over, so picking 31
                // January gives an end on 1 February. Afterward updateData clears the list and
                // restarts the total-then-page chain.
                calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                m_strEndTime = simpleDateFormat.format(calendar.getTime());
                //重新拉取数据
                updateData();
            }
            else if (viewId == R.id.iv_close_alarm_select) {
                m_AlarSelectDialog.dismiss();
            }
            else if (viewId == R.id.ly_area) {
                // The two tabs are exclusive: each branch shows its own panel and underline and
                // grays the other tab's label.
                m_lyArea.setVisibility(View.VISIBLE);
                m_lyLog.setVisibility(View.GONE);
                m_AreaView.setVisibility(View.VISIBLE);
                m_LogView.setVisibility(View.GONE);
                m_tvArea.setTextColor(getResources().getColor(R.color.black));
                m_tvLog.setTextColor(getResources().getColor(R.color.new_zone_text));
            }
            else if (viewId == R.id.ly_alarm_log) {
                m_lyArea.setVisibility(View.GONE);
                m_lyLog.setVisibility(View.VISIBLE);
                m_AreaView.setVisibility(View.GONE);
                m_LogView.setVisibility(View.VISIBLE);
                m_tvArea.setTextColor(getResources().getColor(R.color.new_zone_text));
                m_tvLog.setTextColor(getResources().getColor(R.color.black));
            }
    }};
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Any id not listed returns before a command is sent, so -1 never reaches
            // setAreaAlarmStatus.
            int alarm_status = -1;
            if (viewId == R.id.iv_leaveDefense) {
                alarm_status = ALARM_STATUM_ARM;
            } else if (viewId == R.id.iv_stayDefense) {
                alarm_status = ALARM_STATUM_STAY;
            } else if (viewId == R.id.iv_cancelDefense) {
                alarm_status = ALARM_STATUM_DISARM;
            } else if (viewId == R.id.btn_clearAlarm) {
                alarm_status = ALARM_STATUM_CLEAR;
            }else {
                return;
            }
            // Every defense button acts on the currently selected area, not on all areas.
            setAreaAlarmStatus(m_s32SelectArea, alarm_status);
        }
    };

    /**
     * sos二次确认弹框
     */
    private void showSureSosDialog() {
        //弹框提示
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MaNewB2cIndex7688Activity.this);
        // 设置对话框标题
        alertDialogBuilder.setTitle(R.string.all_tips);
        // 设置显示的内容
        alertDialogBuilder.setMessage(R.string.recorder_one_key_alarm);
        // 确定按钮
        alertDialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The four GSM model checks pick a panel-side emergency command; every other type
                // gets an app alarm report to the server instead.
                if (DeviceUtil.checkIsGsm4C(m_s64DevType) ||
                        DeviceUtil.checkIsGsm4D(m_s64DevType) ||
                        DeviceUtil.checkIsGsm4A(m_s64DevType) ||
                        DeviceUtil.checkIsGsm4B(m_s64DevType)) {
                    sendHostAlarm();
                }else {
                    sendAppAlarm();
                }
                dialog.dismiss();
            }
        });
        // 取消按钮
        alertDialogBuilder.setNegativeButton(R.string.all_cancel, null);
        // 创建对话框
        AlertDialog alertDialog = alertDialogBuilder.create();
        // 设置点击屏幕Dialog不消失
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * SOS
     */
    private void sendHostAlarm() {
        // The spinner and timeout start first; the reply labelled EmergencyAlarm stops them and
        // shows the result toast.
        changeState(1);
        byte[] cmd = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
        NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
    }
    /**
     * APP报警上传
     */
    private void sendAppAlarm() {
        //报警上传
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // Describes the alarm as raised from the app by the current account and user, and tags it
        // with this device id.
        dataMap.put("Token", XmlDevice.setStrValue("APP"));
        dataMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        dataMap.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        dataMap.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        dataMap.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        dataMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // The time follows the same UTC rule as the log queries, chosen by m_bIsUtcDate.
        dataMap.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        dataMap.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] cmd = XmlDevice.setSimplePara("Pat", "AppAlarm", dataMap);
        NetManage.getSingleton().reqTap(cmd, 517);
    }
    /**
     * 发送获取报警日志总数请求
     */
    private void regGetTotalAlarmInfo() {
        // Marks loading before the request so onLoad ignores pull-to-load until m_handlerUi clears
        // the flag.
        m_bIsLoading = true;
        // Shows only the date part of the start time; the split assumes a space between date and
        // time.
        String noDateStr = m_strStartTime.split(" ")[0];
        m_tvDate.setText(noDateStr);
        // Must be set before the task runs: the background builder sends it, and the reply task
        // reads it to handle the reply as a total.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                // Asks only for the count of entries in the time range; unlike the page request,
                // it sends no DevId or index fields.
                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                dataMap.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                dataMap.put("AlarmState", XmlDevice.setS32Value(-1));
                dataMap.put("AlarmType", XmlDevice.setS32Value(0));
                dataMap.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                dataMap.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", dataMap);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // The request is built off the main thread and sent from onPostExecute, which runs
                // on the main thread.
                NetManage.getSingleton().reqTap(result, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 发送获取报警日志数据请求
     */
    private void regGetAlarmInfo() {
        // Used for every page, the first one included. Mode is switched to page so the reply task
        // appends the rows.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                dataMap.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                dataMap.put("AlarmState", XmlDevice.setS32Value(-1));
                dataMap.put("AlarmType", XmlDevice.setS32Value(0));
                dataMap.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                dataMap.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                dataMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // Index0 is the start offset, which equals the number of rows already loaded;
                // Index1 is the page size of 10.
                dataMap.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                dataMap.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", dataMap);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_XML replies and the timer's CMD_TIME_OUT are handled; other message codes
            // fall through and are ignored.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] arrLabels = structDoc.getArrayLabels();
                    // Replies are routed by their last label, which names the command that was
                    // answered.
                    String fourLabel = arrLabels[arrLabels.length - 1];
                    if ("AppAlarm".equals(fourLabel)) {
                        XmlDevice.showXmlResultToastTips(doc, arrLabels);
                    } else if ("GetTemperature".equals(fourLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrLabels)) {
                            HashMap<String, String> map = XmlDevice.parseThird(doc);
                            String temperature = XmlDevice.getStrValue(map.get("Temperature"));
                            if (!TextUtils.isEmpty(temperature)){
                                m_tvTemperature.setText(temperature+"℃");
                            }
                        }
                    }else if (thirdLabelGet.equals(fourLabel)){
                        // Any reply to the area-status request stops the spinner, even a failed
                        // one.
                        changeState(2);
                        //获取分区报警状态
                        if (XmlDevice.parseReqIsSuccess(doc, arrLabels)) {
                            // Area i in the Ln list becomes key i, so keys run 0, 1, 2 … in reply
                            // order, matching the circle numbers 1, 2, 3.
                            HashMap<String, Object> map = XmlDevice.parseLnListLabel(doc, arrLabels);
                            if (map.containsKey("Ln") && map.get("Ln") != null) {
                                List<HashMap<String, String>> listData = (List<HashMap<String, String>>) map.get("Ln");
                                for (int i = 0; i < listData.size(); i++) {
                                    HashMap<String, String> dataMap = listData.get(i);
                                    //Status: 0: 布防(警戒); 1: 撤防; 2: 在家
                                    int s32AlarmingStatus = XmlDevice.getS32Value(dataMap.get("Status"));
                                    m_saAreaAlarmState.put(i,s32AlarmingStatus);
                                }
                                // A missing key for m_s32SelectArea yields -1, which setDevStateUI
                                // shows as the unknown state.
                                setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
                                getAreaNum();//获取分区数量
                            } else {
                                ToastUtil.showTips(R.string.setting_get_area_fail);
                            }
                        }
                    }
                    else if ("GetSignal".equals(fourLabel)) {
                            // Signal values are parsed without checking the request result, and go
                            // straight to the icon update.
                            HashMap<String, String> dataMap = XmlDevice.parseThird(doc);
                            int gsm = XmlDevice.getS32Value(dataMap.get("Gsm"));
                            int wifi = XmlDevice.getS32Value(dataMap.get("Wifi"));
                            updateSignal(gsm, wifi);
                    } else if ("QueryAlarmInfo".equals(fourLabel)) {
                        // Parsing runs on the pool thread; the reply is handled in onPostExecute
                        // on the main thread, where paging state and the shared list are touched.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument structDoc = params[0];
                                Document document = structDoc.getDocument();
                                String[] arrLabel = structDoc.getArrayLabels();
                                if (XmlDevice.parseReqIsSuccess(document, arrLabel)) {
                                    HashMap<String, Object> map = XmlDevice.parseLnList(document, arrLabel);
                                    return map;
                                }
                                return null;
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            protected void onPostExecute(HashMap<String, Object> result) {
                                super.onPostExecute(result);
                                // Null means parseReqIsSuccess rejected the reply. A failure
                                // message is sent in that case.
                                if (result == null) {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                    return;
                                }
                                // The mode read here is the field's current value, set by
                                // whichever request was sent last.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    List<HashMap<String, Object>> lnList = (List<HashMap<String, Object>>) result.get("Ln");
                                    if (lnList.size() > 0) {
                                        m_listAlarmInfo.addAll(lnList);
                                        // The next offset is the list size: after pages of 10, 10
                                        // and 3, it moves 10, 20, 23.
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    // A total of zero ends the chain at once. Any other total
                                    // starts the page fetch at the current offset, 0 after a
                                    // reset.
                                    m_s32Total = XmlDevice.getS32Value((String) result.get("Total"));
                                    if (m_s32Total == 0) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        regGetAlarmInfo();
                                    }
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                    }
                    else if (thirdLabelSet.equals(fourLabel) || "EmergencyAlarm".equals(fourLabel)){
                        // Area commands and emergency alarms share the handling: stop the spinner,
                        // then toast the result.
                        changeState(2);
                        XmlDevice.showXmlResultToastTips(doc, arrLabels);
                    }
                    break;
                // Posted by TimeoutTask 15 seconds after changeState(1) if changeState(2) has not
                // cancelled it; it hides the spinner and shows a timeout tip.
                case MsgDefined.CMD_TIME_OUT:
                    changeState(2);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
            }
            return false;
        }
    });

    /**
     * 更新数据
     */
    private void updateData() {
        // Resets paging and hides the list before the new query, so rows from the old range are
        // not shown while it loads.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    @Override
    protected void onDestroy() {
        // Both the receiver and the timeout timer are released before the activity is destroyed.
        if (m_broadcastReceiver != null)
            unregisterReceiver(m_broadcastReceiver);
        if (m_timeoutTask != null)
            stopTimeTask();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // The three actions are handled the same way: they trigger a re-read of area states.
        String[] arrActions = {"ACTION_UPDATE_ALARM_STATUS", "ACTION_UPDATE_AREA", "ACTION_ALARM_XML"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrActions, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)
                    || "ACTION_UPDATE_AREA".equals(action)
                    || "ACTION_ALARM_XML".equals(action)) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                // Only broadcasts whose IT_DEV_ID equals this screen's device trigger a refresh; a
                // missing id does not match.
                if (m_strDevId.equals(devId)) {
                    getAreaAlarmStatus();
                }
            }
        }
    };

    /**
     * 1 shows the loading animation and arms a fresh 15-second timeout; 2 hides it and cancels the
     * timeout. Other values do nothing.
     */
    private void changeState(int type) {
        switch (type) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                // Cancels any pending timeout first, so back-to-back requests keep one timer,
                // measured from the latest request.
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000L);
                break;
            // Stopping is idempotent: stopTimeTask checks each field for null before cancelling.
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message; the handler then reacts on the
     * thread it was created on.
     */
    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Cancels the task and then the timer thread, and nulls both, so changeState can test them for
     * null.
     */
    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * 设置
     * {@link MaNewB2cIndex7688Activity#ALARM_STATUM_ARM布防、 #ALARM_STATUM_DISARM撤防、 #ALARM_STATUM_STAY在家}
     *
     * @param imageView 按键
     * @param type      自定义类型
     */
    private void setImageStatus(ImageView imageView, int type) {
        // Maps the arm, disarm and stay codes to the index images; any other code, the clear code
        // included, shows the disarm image.
        switch (type) {
            case ALARM_STATUM_ARM:
                imageView.setImageResource(R.drawable.index_arm);
                break;
            case ALARM_STATUM_DISARM:
                imageView.setImageResource(R.drawable.index_disarm);
                break;
            case ALARM_STATUM_STAY:
                imageView.setImageResource(R.drawable.index_stay);
                break;
            default:
                imageView.setImageResource(R.drawable.index_disarm);
                break;
        }
    }
    /**
     * Opens the reused bottom dialog with a new content view, and wires each of its buttons back
     * to m_onClickListener.
     */
    private void showMoreDialog(){
        View contentView = View.inflate(this, R.layout.dialog_7688_more_new, null);
        m_dialog.setContentView(contentView);
        m_dialog.show();
        //大小设置
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = m_dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // A dim of 0.3 darkens the screen behind the bottom sheet.
        lp.dimAmount=0.3f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置边距
        m_dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_dialog.getWindow().setAttributes(lp);
        //监听
        ButtonUtil.setButtonListener(contentView, R.id.btn_clear, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_clear, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_alarm_log, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_video, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_switch, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_bypass, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_sos, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_talkback, m_onClickListener);
        ButtonUtil.setButtonListener(contentView, R.id.btn_close, m_onClickListener);
    }

    /**
     * Called by the list when the user pulls to load more. It fetches the next page only when no
     * request is running and page mode has started.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullToRefreshView) {
        //正在加载中则不重复请求
        if (m_bIsLoading) {
            return;
        }
        // Before the total reply has switched to page mode, a pull does nothing, because that
        // reply starts the first page itself.
        if (m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }
        // Once every reported entry is loaded, for example offset 23 of 23, the list is told
        // everything is loaded and no request is sent.
        if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            return;
        }
        regGetAlarmInfo();
    }

    /**
     * Applies the paging results on the main thread and always clears m_bIsLoading, so onLoad can
     * send again.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A page was appended: refresh the adapter, show the list and set state 2.
            if (msg.what == CMD_SUCCESS) {
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_lvList.setVisibility(View.VISIBLE);
                m_lvList.changeState(2);
                m_bIsLoading = false;
            } else if (msg.what == CMD_SUCCESS_ALL) {
                // Nothing more to load: refresh and show the list in state 3, the end state.
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_bIsLoading = false;
            } else if (msg.what == CMD_FAILURE) {
                // On failure the list goes back to state 0 and keeps its current visibility.
                m_lvList.changeState(0);
                m_bIsLoading = false;
            }
            return false;
        }
    });
}
