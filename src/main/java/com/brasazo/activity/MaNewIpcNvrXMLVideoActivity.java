/*
 * Runs a live-view screen for one device described by the map in the launching intent. It builds
 * one video view per channel, hosted in a single- or multi-channel fragment, along with a talkback
 * session and a paged list of alarm records. Requests are built with XmlDevice and sent through
 * the NetManage singleton; replies return to m_handler as CMD_XML messages and are dispatched on
 * the last label of their path. View updates from background tasks and the hide timer go through
 * m_handlerUi. Video and talkback are created in onStart or on screen-on and destroyed in onStop
 * or on screen-off, each guarded by m_bIsCreateVideo, and creation is skipped while privacy mode
 * is set.
 */
package com.brasazo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.defense.MaPeripheralDevMaxActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.MaSettingIpcActivity;
import com.activity.defense.SettingVideoChannelActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AreaInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.ChangeCircle;
import com.view.PullAbleLoadMoreListView;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements PullAbleLoadMoreListView.OnLoadListener so scrolling to the end of the alarm list
 * asks for the next page, and PermissionInterface so PermissionHelper can read the permission list
 * and request code from this activity.
 */
public class MaNewIpcNvrXMLVideoActivity extends MaBaseVideoActivity implements PermissionInterface, PullAbleLoadMoreListView.OnLoadListener {
    //region Constant
    private final int ONLY_GET_TOTAL_TRUE = 1;
    /**
     * Values for m_s32IsOnlyGetTotal: TRUE asks the server only for the record count, FALSE asks
     * for one page of records. The reply handler reads the field to decide how to parse the
     * answer, so it must describe the request most recently sent.
     */
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * What codes for m_handlerUi that report the outcome of an alarm page load. CMD_SUCCESS marks
     * a page as added (list state 2), CMD_SUCCESS_ALL marks the list as complete (state 3), and
     * CMD_FAILURE resets it to state 0; all three clear m_bIsLoading. They do not overlap the
     * VIDEO_* codes 1 to 8 handled by the same handler.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size sent as Index1 in regGetAlarmInfo; Index0 is the number of records already held.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * What codes for m_handlerUi that change the play, audio and zoom icons and show or hide the
     * control bar; they are posted from click listeners, the broadcast receiver, the channel
     * handler and the timer thread.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;
    //endregion

    //region Variable
    private VideoBaseView[] m_arrayVideoView;
    private long m_tapPressedTime;//按钮被双击的时间

    private Context m_context;
    /**
     * Device attributes from the IT_HMDATA extra. Most values are read as strings (Channels,
     * SourceType, DevType, P2pId, P2pUserPwd, Privacy), and the whole map is forwarded to
     * StNewHomeActivity.
     */
    private HashMap<String, Object> m_hmData;
    private String m_strDevId;
    private String m_strDevAlias;
    private long m_s64DevType;
    /**
     * Raw source type, kept so it can be forwarded as IT_DEV_SOURCE to the settings screen.
     */
    private int m_s32SourceType;
    private boolean m_bIsShareDev;
    private int m_s32Chs;//总 ch 数
    /**
     * Index into m_arrayVideoView that every control acts on, so it must stay below m_s32Chs.
     */
    private int m_s32ChSelect;//选中的当前播放 ch 的索引
    private boolean m_bIsOpenZoom;//是否打开了zoom
    private boolean m_bIsLandScape;//是否处于横屏状态
    /**
     * True while the video views and talkback exist. Lifecycle callbacks and screen broadcasts
     * check it, so that creation and teardown each happen only once.
     */
    private boolean m_bIsCreateVideo;
    private boolean m_bIsGSM;
    private boolean m_bIsPrivacy;//隐私模式
    private TalkBack m_talkBack;

    private boolean m_bIsAdd;
    /**
     * Alarm state reported by a broadcast or a setter, converted by getXmlClientStatus; onResume
     * copies it into the first area.
     */
    private int m_s32AlarmState;
    /**
     * Icon state chosen by the last arm, home or disarm tap. The clean-arm entry does not set it,
     * so it reuses whatever was stored before.
     */
    private int m_s32AlarmStateTemp;
    private ArrayList<AreaInfo> m_listArea;
    /**
     * Index into m_listArea of the selected area; it is reset to 0 when a new area list is
     * shorter.
     */
    private int m_s32AreaSelect;
    /**
     * True when the area list reply carries SmsMode, as tested by isHadSms; only then are SmsMode
     * and TelMode read into each AreaInfo.
     */
    private boolean m_bIsHacSms;
    /**
     * Set once any non-System area arrives. Without it, the more dialog hides the area and scene
     * settings.
     */
    private boolean m_bIsAreas;
    private Dialog m_dialog;

    //报警记录
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * Total record count from the count-only query. It stays 0 until that reply arrives and is set
     * back to 0 by updateData.
     */
    private int m_s32Total;
    /**
     * Number of records already in m_listAlarmInfo, sent as Index0 of the next page request.
     */
    private int m_s32Offset;
    private int m_s32IsOnlyGetTotal;
    private boolean m_bIsLoading;
    /**
     * Chosen once in onCreate: servers reporting a version above 1002 receive query times
     * converted to UTC.
     */
    private boolean m_bIsUtcDate;
    /**
     * Query window as local yyyy-MM-dd HH:mm:ss strings. It defaults to today and is replaced when
     * the date picker search is run.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    private Dialog m_AlarSelectDialog;

    /**
     * Both fragments share m_arrayVideoView. Only one is attached to layout_video at a time, and
     * m_bIsMultiMode records which one.
     */
    private MaRealMultiFragment m_realMultiFragment;
    private MaRealSingleFragment m_realSingleFragment;
    /**
     * Pending control-bar hide task and its timer. setHiddenTime replaces both, and HiddenTask
     * clears them after it runs.
     */
    private HiddenTask m_task;//直播界面UI定时隐藏
    private Timer m_timer;
    private boolean m_bIsMultiMode;
    private PermissionHelper m_permissionHelper;
    //endregion

    //region Broadcast
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Registered in registerReceiver for four actions and unregistered only in onDestroy, so
         * it keeps receiving while the activity is stopped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Screen-on recreates video only when the activity is at least started, so streams are
            // not opened for a hidden screen; onStart creates them later when the screen becomes
            // visible.
            if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !m_bIsCreateVideo && !m_bIsPrivacy) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                // Screen-off tears down streams and talkback unless they are already gone, so
                // nothing streams while the display is off.
                if (m_bIsCreateVideo && !m_bIsPrivacy) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
                // Video views broadcast their play state here. Only the play/stop icon changes,
                // and the change is posted to m_handlerUi instead of being applied directly.
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            } else if ("ACTION_ALARM_XML".equals(strAction)) {
                // Broadcasts for other devices are ignored. A missing IT_ALARM_STATUS arrives as
                // -1, which getXmlClientStatus maps to 1.
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId)) {
                    m_s32AlarmState = s32AlarmState;
                    setAlarmState(m_s32AlarmState);
                }
            }
        }
    }
    private ReceiveBroadCast m_receiveBroadCast;
    //endregion

    //region UI
    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivHome;
    private LinearLayout m_layoutVideoCtrl;
    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    private ImageButton m_btnVideoZoom;
    private Button m_btnVideoStream;
    private TextView m_tvVideoStream;
    private TextView m_tvRecord;
    private TextView m_tvLog;
    private TextView m_tvCh;
    private View m_viewZoom;
    private LinearLayout m_lymore;
    private TextView m_tvMore;
    private TextView m_tvScreen;
    private TextView m_tvArea;
    private TextView m_tvVideo;
    private SlipButton m_slipDuplex;
    private LinearLayout m_titleBar;
    private FrameLayout m_flTalkback;
    private FrameLayout m_lyVoice;
    //msg
    private PullAbleLoadMoreListView m_lvList;
    private TextView m_tvDate;
    private View m_lyAlarmSelect;
    private DatePicker m_datePicker;
    //more
    private TextView m_tvPeriAdd;
    private TextView m_tvPeriCtrl;
    private TextView m_tvAreaSetting;
    private TextView m_tvSceneSetting;
    private TextView m_tvCleanArm;
    //endregion

    private PowerManager.WakeLock m_wakeLock;

    /**
     * Reads the device data from the intent, binds views and listeners, registers for network
     * replies and broadcasts, and starts the count-only alarm query for today. It also loads areas
     * and requests permissions. Video is not created here; onStart does that.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_new);
        setBackButton();
        /** init Immersive mode **/
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Lays content out behind the status bar while keeping stable insets; the status bar is
        // then given a solid grey background.
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(getResources().getColor(R.color.st_gray));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        /** init Immersive mode **/
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright wake lock tagged with the class name. It is acquired in onResume and
        // released in onPause, so the display stays lit while the screen is in the foreground.
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        m_context = MaApplication.getContext();
        // The intent must carry a HashMap under IT_HMDATA; later lines read from it without a null
        // check.
        m_hmData = (HashMap) getIntent().getSerializableExtra("IT_HMDATA");
        m_listArea = new ArrayList<>();

        // ui
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_titleBar = findViewById(R.id.title_bar);
        m_tvDate = findViewById(R.id.tv_data);
        // Must come after m_tvDate is found and after the start and end times are set, because it
        // reads all three. The request itself is sent from onPostExecute on the main thread, so it
        // goes out only after onCreate returns and m_handler is registered.
        regGetTotalAlarmInfo();

        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        // The arm, disarm and home icons share m_onClickListenerArm, which tells them apart by
        // view id.
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListenerArm);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListenerArm);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListenerArm);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);
        m_tvRecord = (TextView) ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);
        m_tvMore = (TextView) ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
        m_tvScreen = (TextView) ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
        m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);
        m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
        m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
        m_tvCh = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_ch, m_onClickListener);

        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_top, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_bottom, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_left, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_right, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_viewZoom = findViewById(R.id.view_zoom);
        m_lyVoice = (FrameLayout) findViewById(R.id.ly_voice);
        m_lymore = (LinearLayout) findViewById(R.id.ly_more);

        // Privacy is on only when the map holds the exact string 1.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));//通道数
        // A parsed channel count of 0 falls back to 4 channels; any other value is used as it is.
        m_s32Chs = s32Chs == 0 ? 4 : s32Chs;
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        int s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));//来源 DVR or GSM
        m_s32SourceType = s32SourceType;
        // Source types 0 and 1 count as non-GSM; any other value, for example 2, sets m_bIsGSM.
        m_bIsGSM = !(s32SourceType == 0 || s32SourceType == 1);
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));//设备类型
        // A device counts as shared whenever the map has a FromAccount key, whatever its value.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");//是否为分享设备
        // AlarmState is read through String.valueOf, so it may be stored as a number or as a
        // string. A missing key yields the text null, and parseInt then throws.
        int s32AlarmState = Integer.parseInt(String.valueOf(m_hmData.get("AlarmState")));//防区状态
        // The stored state is converted before the icons are chosen; for example, 4 becomes 3.
        setDefenseStatus(getXmlClientStatus(s32AlarmState));
        // Binds NetManage to this device id and routes its replies to m_handler; onResume repeats
        // the registration.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        //注册广播
        registerReceiver();

        //Request AreaList
        if (DeviceUtil.checkIsSia(m_s64DevType)) {
            // SIA devices have a real area list, and its reply fills m_listArea in the AreaList
            // branch of m_handler.
            reqAreaList();
        } else {
            // Other devices get one synthetic area numbered 0, so m_listArea has an entry for the
            // area label and the area dialog.
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.setAreaNo(0);
            areaInfo.setType(1);
            areaInfo.setName(m_context.getString(R.string.setting_area));
            areaInfo.setAlarmStatus(m_s32AlarmState);
            m_listArea.add(areaInfo);
        }

        // Push-to-talk. While full duplex is off, holding the layout calls setSilent(true) and
        // starts the circle animation, and releasing it reverses both. With duplex on, touches are
        // passed through untouched.
        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        ChangeCircle changeCircle = (ChangeCircle) findViewById(R.id.ch_talk);
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // m_talkBack exists only while m_bIsCreateVideo is true, so the flag keeps
                        // these calls off a null session.
                        if (m_bIsCreateVideo) {
                            // 按紧后语音变小且打开圈后闪
                            m_talkBack.setSilent(true);
                            changeCircle.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                            changeCircle.stop();
                        }
                        break;
                    // A cancelled gesture stops the animation but does not call setSilent(false).
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo) {
                            changeCircle.stop();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // slip
        m_slipDuplex.setSelect(false);
        // The switch starts off, and closeTalkBackView sets it off again. Each change is passed to
        // the live session as the full-duplex setting.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean bIsSet) {
                m_talkBack.setFullDuplex(bIsSet);
            }
        });

        //MSG
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        // The adapter is backed by m_listAlarmInfo itself, so pages appear by appending to that
        // list and calling notifyDataSetChanged.
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        // Asks for the storage and microphone permissions from getPermissions; the results come
        // back through onRequestPermissionsResult.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
        if (m_s32Chs > 1) {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 100 is used only by the area-settings launch in m_onClickListener. A
            // successful return reloads the area list.
            if (requestCode == 100) {
                reqAreaList();
            }
        }
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView lv) {
        // m_bIsLoading is set in regGetAlarmInfo and cleared by the CMD_* UI messages. It keeps a
        // second page request from going out while one is pending.
        if (m_bIsLoading) {
            return;
        }
        // Page requests follow only a completed, non-zero count query. For example, with a total
        // of 23, pages load at offsets 0, 10 and 20; once the offset reaches 23, the list is
        // marked complete without another request.
        if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                return;
            }
            regGetAlarmInfo();
        }

    }

    /**
     * Converts a reported state with getXmlClientStatus and stores it without touching the icons.
     * onResume later copies it into the first area when more than one area exists.
     */
    public void setAlarmState(final int alarmState) {
        this.m_s32AlarmState = getXmlClientStatus(alarmState);
    }

    /**
     * Same conversion, then reloads the area list so the icons follow the device's reply.
     */
    public void setAlarmStateView(final int alarmState) {
        this.m_s32AlarmState = getXmlClientStatus(alarmState);
        reqAreaList();
    }

    /**
     * One receiver handles the video play-state changes, alarm-state broadcasts and screen on/off
     * events.
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this,
                new String[]{VideoBaseView.BROADCAST_FLAG, "ACTION_ALARM_XML", Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON},
                m_receiveBroadCast);
    }

    /**
     * Creates the views, then the talkback, and marks both as present. Every caller checks
     * m_bIsCreateVideo first, so they are not created twice.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * Destroys the views, then the talkback, and clears the flag so onStart or screen-on can
     * create them again.
     */
    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    /**
     * Builds a talkback session addressed by registration server, port, account and device id.
     * Playback starts at once only if the talkback panel is visible; otherwise iv_talk starts it.
     */
    private void createTalkBack() {
        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * The panel is closed before the session is stopped and destroyed, so a recreated session
     * stays idle until iv_talk is tapped again.
     */
    private void destroyTalkBack() {
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    /**
     * Hides the talkback panel, shows the video selector again and turns the duplex switch off.
     */
    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);
    }

    //region onClickListener
    private boolean onDoublePressed(int ch) {
        // Returns true only for a second tap on the same channel within 500 ms of the tap that
        // opened the window. For example, taps on channel 2 at 1000 ms and 1300 ms: the first
        // opens the window and returns false, and the second returns true. A tap at 1600 ms opens
        // a new window instead. Opening a window also sets m_s32ChSelect, so a single tap selects
        // the channel.
        if (System.currentTimeMillis() > (m_tapPressedTime + 500)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = ch;
            return false;
        }
        // Reached only while the window is still open. The window is not reset on success, so a
        // third quick tap also counts as a double tap.
        return System.currentTimeMillis() <= (m_tapPressedTime + 800)
                && m_s32ChSelect == ch;
    }

    //endregion

    //region Video
    private void createVideoView() {
        // Views and both fragments are built anew on every creation, one view slot per channel, so
        // no earlier state is carried over.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            // Connection mode 45 for this device selects VideoViewEx; any other mode selects
            // VideoView.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[i] = new VideoView(this);
            }
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());//服务器地址
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());//服务器端口
            structNetInfo.setName(MaApplication.getAccount());//用户名
            String strDIDDev = (String) m_hmData.get("P2pId");

            // P2P details are attached only when the app has P2P enabled and the map has a
            // non-empty P2pId; the same test gates setNetManageAll below.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDIDDev)) {
                NetManageAll.getSingleton().addDevice(strDIDDev, (String) m_hmData.get("P2pUserPwd"));
                structNetInfo.setDid(strDIDDev);
            }
            // Each view gets its own StructNetInfo, carrying the same server, account, device id
            // and mode but its own channel index i.
            int mode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
            structNetInfo.setType(mode);
            structNetInfo.setId(m_strDevId);//设备 id
            structNetInfo.setCh(i);//通道
            m_arrayVideoView[i].setNetInfo(structNetInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDIDDev)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int index, int ch) {
                    // Taps are ignored in privacy mode, and only index 1, a play tap, is handled.
                    if (m_bIsPrivacy) return;//privacy
                    if (index == 1) {//点击播放
                        // A double tap switches between the single and multi fragments, but only
                        // for multi-channel devices. Otherwise the tap selects or plays that
                        // channel and shows the control bar.
                        if (onDoublePressed(ch) && m_arrayVideoView.length > 1) {//change fragment
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(ch);
                            } else {
                                m_realSingleFragment.playRealView(ch);
                            }
                            //显示控制面板
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_s32ChSelect = ch;
                        }
                    }
                }
            }, i);
        }
        // The single fragment starts attached, and the state is reset to match: audio icon closed,
        // control bar hidden, zoom closed, single mode.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closeZoom();
        // commitAllowingStateLoss avoids the exception that commit throws when this runs from the
        // screen-on receiver after the instance state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Orientation is read here because onConfigurationChanged only reports later changes.
        m_bIsLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void destroyVideoView() {
        // Playing channels are stopped before they are destroyed. The array is then dropped, so
        // m_onClickListener ignores clicks until video is recreated, and a second call does
        // nothing.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (m_arrayVideoView[i] != null) {
                    if (m_arrayVideoView[i].isPlay()) {
                        m_arrayVideoView[i].stopPlayReal();
                    }
                    m_arrayVideoView[i].destroy();
                    m_arrayVideoView[i] = null;
                }
            }
            m_arrayVideoView = null;
        }
    }

    /**
     * bIsAudio is the current state, so the call toggles it: true closes audio and shows the
     * closed icon, false opens it. Callers pass isAudio() of the selected view.
     */
    @Override
    public void ctrlAudio(boolean bIsAudio) {
        if (bIsAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Switching to single restores the zoom button and shows the selected channel's page.
     * Switching to multi hides zoom, closes it if open, calls setStop and selects the channel. The
     * flag flips last, so each branch reads the mode it is leaving.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {//切换到单播 fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {//切换到多播 fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);

            if (m_bIsOpenZoom) {
                closeZoom();
            }
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    private void changeVideoStream() {
        // Stream mode 1 switches the selected channel to the main stream and labels it standard;
        // any other mode restarts the default stream and labels it smooth. The audio icon is reset
        // to closed after either switch.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_tvVideoStream.setText(R.string.video_standard);
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_tvVideoStream.setText(R.string.video_smooth);
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    /**
     * Turns zoom control off in the single fragment and posts VIDEO_PTZ_STOP, which clears
     * m_bIsOpenZoom and resets the zoom icon.
     */
    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * m_bIsOpenZoom becomes true only when the posted VIDEO_PTZ_START runs, not inside this
     * method.
     */
    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    //endregion

    //region Alarm

    private void regGetTotalAlarmInfo() {
        // Shows the part before the first space, which is the date half of the yyyy-MM-dd HH:mm:ss
        // start string.
        String[] strStartTime = m_strStartTime.split(" ");
        m_tvDate.setText(strStartTime[0]);
        // Set before the task starts, so both the request body and the reply handler see
        // count-only mode.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The XML body is built on a pool thread and sent from onPostExecute on the main thread.
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // AlarmState -1 and AlarmType 0 are the same in both queries. This one carries no
                // DevId or paging indexes.
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                // Times are converted to UTC only when m_bIsUtcDate is set; otherwise the local
                // strings are sent.
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            @Override
            protected void onPostExecute(byte[] aByString) {
                super.onPostExecute(aByString);
                NetManage.getSingleton().reqTap(aByString, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void regGetAlarmInfo() {
        // m_bIsLoading blocks onLoad until a CMD_* message clears it. The mode switch makes the
        // reply append records instead of reading a total.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> hmData = new HashMap<>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // Index0 is the count already loaded and Index1 the page size; for example, after
                // two full pages Index0 is 20 and Index1 is 10.
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            @Override
            protected void onPostExecute(byte[] aByString) {
                super.onPostExecute(aByString);
                NetManage.getSingleton().reqTap(aByString, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //endregion

    private void reqAreaList() {
        // Asks the device for its area list from offset 0, passing Total, Ln and Offset as the
        // extra label array. The reply is parsed in the AreaList branch of m_handler.
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("Offset", XmlDevice.setS32Value(0));
        byte[] req = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList",
                hmData, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Sends a WifiSuitSearch command for this device with Mode 0; true sends Status 0 and false
     * sends Status 1.
     */
    private void checkNewIpc(boolean bIsCheck) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("Mode", XmlDevice.setTypValue(0));
        int s32State = bIsCheck ? 0 : 1;
        hmData.put("Status", XmlDevice.setTypValue(s32State));
        byte[] req = XmlDevice.setSimplePara("Client", "WifiSuitSearch", hmData);
        NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
    }

    //region Handler
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what carries a channel index, which becomes the selection. In single mode the
            // page changes and PTZ and zoom are closed; both modes reset the audio icon and show
            // the playing state.
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                closePtz();
                closeZoom();
            }
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            //控制面板转为播放状态
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    /**
     * Created while the activity is constructed on the main thread, so every message runs there.
     * Timers and background tasks post here instead of touching views themselves.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == VIDEO_PLAY_SHOW) {
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
            } else if (msg.what == VIDEO_STOP_SHOW) {
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
                // In privacy mode the bar stays hidden. Otherwise the icons and stream label are
                // read from the selected channel, and the 5 s hide timer restarts, so each
                // interaction keeps the bar up for another 5 s.
                if (m_bIsPrivacy) return false;
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ?
                        R.drawable.st_video_play_on : R.drawable.st_video_play_off);
                m_btnVideoAudio.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ?
                        R.drawable.st_video_audio_off : R.drawable.st_video_audio_on);
                m_tvVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode()
                        == 1 ?
                        R.string.video_smooth : R.string.video_standard);
                m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
                //start hidden task
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_PTZ_START) {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                m_bIsOpenZoom = true;
            } else if (msg.what == VIDEO_PTZ_STOP) {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                m_bIsOpenZoom = false;
            } else if (msg.what == CMD_SUCCESS) {
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_lvList.setVisibility(View.VISIBLE);
                m_lvList.changeState(2);
                m_bIsLoading = false;
            } else if (msg.what == CMD_SUCCESS_ALL) {
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_bIsLoading = false;
            } else if (msg.what == CMD_FAILURE) {
                m_lvList.changeState(0);
                m_bIsLoading = false;
            }
            return false;
        }
    });

    /**
     * Reply dispatcher registered with NetManage. Only CMD_XML messages are handled, and the last
     * element of the label path selects the branch.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    final StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the command, such as QueryAlarmInfo or AreaList.
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("QueryAlarmInfo".equals(strLabel)) {
                        // Alarm replies are parsed on a pool thread; onPostExecute then updates
                        // the fields and posts to m_handlerUi on the main thread.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                String[] arrayLabels = structDocument.getArrayLabels();
                                // A reply that does not report success returns null, which becomes
                                // CMD_FAILURE.
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hashMap) {
                                super.onPostExecute(hashMap);
                                if (hashMap == null) {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                    return;
                                }
                                // The mode in effect when the reply arrives decides how it is
                                // parsed, so m_s32IsOnlyGetTotal must still describe the request
                                // being answered.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    List<HashMap<String, Object>> listAlarmInfo = (List<HashMap<String, Object>>) hashMap.get("Ln");
                                    // Records are appended and the offset becomes the new list
                                    // size, for example 10 and then 20; an empty page marks the
                                    // list complete.
                                    if (listAlarmInfo.size() > 0) {
                                        m_listAlarmInfo.addAll(listAlarmInfo);
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    // A total of 0 ends loading at once. Any other total triggers
                                    // the first page request, with the offset left at 0 as set
                                    // after onCreate or updateData.
                                    m_s32Total = XmlDevice.getS32Value((String) hashMap.get("Total"));
                                    if (m_s32Total == 0) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        regGetAlarmInfo();
                                    }
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    } else if ("AreaList".equals(strLabel)) {
                        // On each successful reply the list is rebuilt from scratch, and entries
                        // named System are skipped.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            m_listArea.clear();
                            // Whether SmsMode appears in the first entry decides, for all entries,
                            // whether SmsMode and TelMode are read.
                            m_bIsHacSms = isHadSms(document);
                            HashMap<String, Object> hashMap = XmlDevice.parseLnList(document, arrayLabels);
                            List<HashMap<String, Object>> listArea = (List<HashMap<String, Object>>) hashMap.get("Ln");
                            for (int i = 0; i < listArea.size(); i++) {
                                HashMap<String, Object> hmData = listArea.get(i);
                                String name = XmlDevice.getStrValue((String) hmData.get("Name"));
                                if (name.equals("System")) {
                                    continue;
                                }
                                m_bIsAreas = true;
                                AreaInfo areaInfo = new AreaInfo();
                                int areaNo = XmlDevice.getS32Value((String) hmData.get("AreaNo"));
                                areaInfo.setAreaNo(areaNo);
                                int type = XmlDevice.getS32Value((String) hmData.get("Type"));
                                areaInfo.setType(type);
                                // A blank name becomes the max_area string followed by i + 1,
                                // where i counts every entry, skipped ones included; for example,
                                // a blank third entry gets 3 appended.
                                if (XmlDevice.getStrValue((String) hmData.get("Name")).trim().equals("") ||
                                        XmlDevice.getStrValue((String) hmData.get("Name")).trim().length() == 0) {
                                    name = m_context.getString(R.string.max_area) + (i + 1);
                                    areaInfo.setName(name);
                                } else {
                                    areaInfo.setName(XmlDevice.getStrValue((String) hmData.get("Name")));
                                }
                                int alarmState = XmlDevice.getS32Value((String) hmData.get("AlarmStatus"));
                                areaInfo.setAlarmStatus(alarmState);
                                if (m_bIsHacSms) {
                                    int sms = XmlDevice.getS32Value((String) hmData.get("SmsMode"));
                                    areaInfo.setSmsMode(sms);
                                    int tel = XmlDevice.getS32Value((String) hmData.get("TelMode"));
                                    areaInfo.setTelMode(tel);
                                }
                                m_listArea.add(areaInfo);
                            }
                            // m_bIsAdd is true while fewer than 5 areas are held: 4 areas gives
                            // true and 5 gives false.
                            if (m_listArea.size() < 5) {
                                m_bIsAdd = true;
                            } else {
                                m_bIsAdd = false;
                            }
                            // A selection beyond the new list, such as index 3 when only 2 areas
                            // came back, falls back to the first area.
                            if (m_s32AreaSelect >= m_listArea.size()) {
                                m_s32AreaSelect = 0;
                            }
                            // The label and icons follow the selected area only when at least one
                            // area remains.
                            if (m_listArea.size() > 0) {
                                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
                            }
                        } else {
                            ToastUtil.showTips(R.string.setting_get_area_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strLabel)) {
                        // Status replies only show a result toast; SetAlarmStatus also passes the
                        // document to parseThird.
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                        XmlDevice.parseThird(structDocument.getDocument());
                    } else if ("SetAlarmState".equals(strLabel)) {
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    }
                    break;
            }
            return false;
        }

    });

    /**
     * 定时隐藏视频控制栏
     */
    private class HiddenTask extends TimerTask {
        /**
         * Runs on the Timer thread, so it only posts VIDEO_CTRL_BAR_HIDDEN. It then cancels itself
         * and its timer and clears both fields.
         */
        @Override
        public void run() {
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (m_task != null) {
                m_task.cancel();
                m_task = null;
            }

            if (m_timer != null) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }
    //endregion

    //region LifeCycle
    @Override
    public void onResume() {
        super.onResume();
        // Acquired only when not already held, pairing with the release in onPause.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        //重新监听 handler
        NetManage.getSingleton().registerHandler(m_handler);
        // Copies the converted alarm state into the first area only when more than one area
        // exists; with a single area nothing changes.
        if (m_listArea.size() > 1) {
            m_listArea.get(0).setAlarmStatus(m_s32AlarmState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // In privacy mode a toast is shown, video is not created, and taps on the video area only
        // repeat the toast.
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else if (!m_bIsCreateVideo) {//double open
            // Skipped when video already exists, for example after ACTION_SCREEN_ON has recreated
            // it before onStart runs.
            createVideoAndTalk();
        }
    }

    @Override
    public void onStop() {
        // Teardown runs before super.onStop and is skipped in privacy mode, mirroring onStart.
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        //关闭广播
        if (m_receiveBroadCast != null) {
            // The receiver registered in onCreate is removed only here. Broadcasts therefore keep
            // arriving while the activity is stopped, which is why the screen-on branch checks the
            // lifecycle state.
            unregisterReceiver(m_receiveBroadCast);
        }

        super.onDestroy();
    }

    //end

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles results for its own request code; anything else falls through
        // to the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调

        } else {
            //权限请求结果，并未处理 需要开发者自行处理
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode,只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        //设置该界面所需的全部权限
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only returns to portrait; in portrait it finishes the activity.
        // Repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar, the voice area and the status bar; portrait restores them
        // and clears m_bIsLandScape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_lyVoice.setVisibility(View.VISIBLE);
            showBar();
        }
        // When auto-rotate is on, orientation is handed back to the sensor. This replaces the lock
        // set by enterFullScreen or exitFullScreen, so the device can rotate freely again.
        int value = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (value == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Keeps the screen on in both orientations, alongside the wake lock.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }
    //endregion

    //region 横竖屏
    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears only the fullscreen bit and leaves other window flags alone; hideBar sets the
        // same bit.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    //end

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        m_bIsPrivacy = bIsPrivacy;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public boolean isGSM() {
        return m_bIsGSM;
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
    }

    @Override
    public String getDevName() {
        return m_strDevAlias;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

    @Override
    public VideoBaseView getVideoView() {
        // Valid only while the video views exist; the index is the selected channel.
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public boolean isOpenAudio() {
        // Like getVideoView, this needs the video views to exist.
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    @Override
    public void exitFullScreen() {
        // Locks to sensor portrait; onConfigurationChanged then updates m_bIsLandScape and the
        // bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Builds the more dialog on each call and stores it in m_dialog, which the option handlers
     * dismiss. Peripheral control is hidden, and area and scene settings appear only for non-IPC
     * devices with at least one real area.
     */
    private void showMore() {
        int[] location = new int[2];
        m_lymore.getLocationOnScreen(location);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        final View contentView = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
        m_tvAreaSetting = (TextView) contentView.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = (TextView) contentView.findViewById(R.id.tv_peri_ctrl);
        m_tvPeriCtrl.setVisibility(View.GONE);
        m_tvPeriAdd = (TextView) contentView.findViewById(R.id.tv_peri_add);
        m_tvPeriAdd.setText(R.string.peripheral_device_new);
        m_tvSceneSetting = (TextView) contentView.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = (TextView) contentView.findViewById(R.id.tv_clean_arm);
        if (DeviceUtil.checkIsIpc(m_s64DevType) || !m_bIsAreas) {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        } else {
            m_tvAreaSetting.setVisibility(View.VISIBLE);
            m_tvSceneSetting.setVisibility(View.VISIBLE);
        }
        m_dialog.setContentView(contentView);
        Window dialogWindow = m_dialog.getWindow();
        // Anchored to the bottom-right corner, 30 px in from the right edge, 200 dp wide and as
        // tall as its content.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams wmLp = dialogWindow.getAttributes();
        wmLp.x = 30;
        wmLp.width = ViewUtil.dp2px(200);
        wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(wmLp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
        m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        // The clean-arm entry goes to the arm listener, which sends status 3.
        m_tvCleanArm.setOnClickListener(m_onClickListenerArm);
        m_dialog.show();
    }

    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
        // Reaches into the DatePicker's view tree, the first child of its first child, to give
        // each NumberPicker 5 px side margins. This relies on the platform's internal spinner
        // layout.
        ViewGroup mContainer = (ViewGroup) m_datePicker.getChildAt(0);
        ViewGroup mSpinners = (ViewGroup) mContainer.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            if (mSpinners.getChildAt(i) instanceof NumberPicker) {   //调整各 NumberPicker 左右的间距
                NumberPicker numberPicker = (NumberPicker) mSpinners.getChildAt(i);
                ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    // Params without margins are wrapped so margins can be set, and the wrapper
                    // replaces the original params.
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                    params = marginLayoutParams;
                }
                int leftMargin = 5;
                int topMargin = 0;
                int rightMargin = 5;
                int bottomMargin = 0;
                marginLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                numberPicker.setLayoutParams(params);
            }
        }
        // Shown full width at the bottom, with no padding or background. The close, clear and
        // search controls all use m_onClickListener.
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        ImageView mIvClose = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        mIvClose.setOnClickListener(m_onClickListener);
        TextView mTvClear = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        mTvClear.setOnClickListener(m_onClickListener);
        TextView mTvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(m_onClickListener);
    }

    /**
     * Lists area names in m_listArea order, so the tapped position is also the index into
     * m_listArea. The chosen area updates the icons and label, and the dialog is dismissed.
     */
    private void showAreaName() {
        ArrayList<String> listArea = new ArrayList<>();
        for (int i = 0; i < m_listArea.size(); i++) {
            listArea.add(m_listArea.get(i).getName());
        }
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapterDialog = new AdapterDialogList(m_context, listArea, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_new, null);
        m_dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        tv_title.setText(R.string.select_area_new);
        tv_title.setVisibility(View.VISIBLE);
        listView.setAdapter(adapterDialog);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getAlarmStatus());
                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                m_dialog.dismiss();
            }
        });
        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wmLp = dialogWindow.getAttributes();
        wmLp.width = ViewUtil.dp2px(250);
        wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(wmLp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        m_dialog.show();
    }

    /**
     * Highlights one icon per state. SIA codes are 0 arm, 1 disarm and 2 home; other devices use 3
     * arm, 1 disarm and 2 home. Any other value, including 0 for non-SIA devices, leaves all three
     * unhighlighted.
     */
    private void setDefenseStatus(int alarmStatus) {
        if (DeviceUtil.checkIsSia(m_s64DevType)) {
            switch (alarmStatus) {
                case 0:
                    m_ivArm.setImageResource(R.drawable.st_arm_green);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
                case 1:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
                    break;
                case 2:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home_green);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
                default:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
            }
        } else {
            switch (alarmStatus) {
                case 3:
                    m_ivArm.setImageResource(R.drawable.st_arm_green);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
                case 1:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
                    break;
                case 2:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home_green);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
                default:
                    m_ivArm.setImageResource(R.drawable.st_arm);
                    m_ivHome.setImageResource(R.drawable.st_home);
                    m_ivDisarm.setImageResource(R.drawable.st_disarm);
                    break;
            }
        }
    }

    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // status is the value sent to the device and m_s32AlarmStateTemp the value shown. For
            // SIA devices they match; for others they differ, for example arm sends 0 but shows 3.
            // An unknown id keeps status -1 and the click is dropped.
            int status = -1;
            if (DeviceUtil.checkIsSia(m_s64DevType)) {
                switch (v.getId()) {
                    case R.id.iv_arm:
                        status = 0;
                        m_s32AlarmStateTemp = 0;
                        break;
                    case R.id.iv_home:
                        status = 2;
                        m_s32AlarmStateTemp = 2;
                        break;
                    case R.id.iv_disarm:
                        status = 1;
                        m_s32AlarmStateTemp = 1;
                        break;
                    case R.id.tv_clean_arm:
                        // Clean-arm leaves m_s32AlarmStateTemp unchanged, so the icons redraw with
                        // the last tapped state.
                        status = 3;
                        break;
                    default:
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.iv_arm:
                        status = 0;
                        m_s32AlarmStateTemp = 3;
                        break;
                    case R.id.iv_home:
                        status = 1;
                        m_s32AlarmStateTemp = 2;
                        break;
                    case R.id.iv_disarm:
                        status = 2;
                        m_s32AlarmStateTemp = 1;
                        break;
                    case R.id.tv_clean_arm:
                        status = 3;
                        break;
                    default:
                        break;
                }
            }


            if (status == -1) return;

            HashMap<String, String> hmData = new HashMap<>();
            if (DeviceUtil.checkIsSia(m_s64DevType)) {
                // SIA requests target the selected area's number and are skipped when no area is
                // known.
                if (m_listArea.isEmpty()) return;
                hmData.put("AreaNo", XmlDevice.setU32Value(m_listArea.get(m_s32AreaSelect).getAreaNo()));
                hmData.put("DevStatus", XmlDevice.setTypValue(status));
                byte[] req = XmlDevice.setSimplePara(m_strDevId, "Client",
                        "SetAlarmStatus", hmData);
                NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
                // Icons change right after sending, before any reply; the SetAlarmStatus reply
                // only shows a toast.
                setDefenseStatus(m_s32AlarmStateTemp);
            } else {
                // Other devices always target area 0 by device id, and the request is passed to
                // reqTap with 3850 as its second argument instead of CMD_CMS_SMART_CMD.
                hmData.put("Area", XmlDevice.setS32Value(0));
                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmData.put("State", XmlDevice.setS32Value(status));
                byte[] req = XmlDevice.setSimplePara(m_strDevId, "Client",
                        "SetAlarmState", hmData);
                NetManage.getSingleton().reqTap(req, 3850);
                setDefenseStatus(m_s32AlarmStateTemp);
            }
        }
    };

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click handled here, including the settings, dialog and date-picker controls,
            // is ignored while the video views are absent or privacy mode is on.
            if (m_arrayVideoView == null
                    || m_arrayVideoView.length == 0) {
                return;
            }
            if (m_bIsPrivacy) return;//privacy
            Intent intent = new Intent();
            switch (v.getId()) {
                // Play toggle: a playing channel is stopped, a stopped one is restarted, and the
                // icon is posted to match. The control bar is shown first, which restarts its 5 s
                // timer.
                case R.id.btn_stop://停止播放
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.tv_screenshot://截图
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Screenshot, audio and record act only while the selected channel is playing.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_audio://声音控制
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                    break;
                case R.id.btn_zoom://打开zoom
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenZoom) {
                        closeZoom();
                    } else {
                        openZoom();
                    }
                    break;
                // Stream switching neither shows the control bar nor restarts its hide timer.
                case R.id.tv_video_stream:
                case R.id.btn_video_stream:
                    changeVideoStream();
                    break;
                case R.id.tv_record:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                            //结束录像
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            //开始录像
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                    break;
                case R.id.btn_full_screen://全屏
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.iv_close:
                    // Requires a live m_talkBack. The session is stopped but kept, so iv_talk can
                    // play it again.
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.iv_talk:
                    // Opens the talkback panel in place of the video selector and starts playback
                    // if a session exists.
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                case R.id.tv_area:
                    // select area
                    if (m_listArea.size() > 0) {
                        showAreaName();
                    }
                    break;
                case R.id.tv_more:
                    showMore();
                    break;
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_shot_record).setVisibility(View.GONE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                // Opens playback for this device with its id, channel count, type and alias.
                case R.id.tv_video_playback:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    intent.setClass(m_context, MaReplayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_more:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    String strDIDDev = (String) m_hmData.get("P2pId");
                    intent.putExtra("IT_DEV_DID", strDIDDev);
                    intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    // IPC devices open the IPC settings screen; all others open the DVR one.
                    if (DeviceUtil.checkIsIpc(m_s64DevType)) {
                        intent.setClass(m_context, MaSettingIpcActivity.class);
                    } else {
                        intent.setClass(m_context, MaSettingDvrActivity.class);
                    }
                    startActivity(intent);
                    break;
                // PTZ buttons act on the selected channel directly, without showing the control
                // bar.
                case R.id.btn_ptz_top://PTZ_up
                    m_arrayVideoView[m_s32ChSelect].setPtzTop();
                    break;
                case R.id.btn_ptz_bottom://PTZ_down
                    m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                    break;
                case R.id.btn_ptz_left://PTZ_left
                    m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                    break;
                case R.id.btn_ptz_right://PTZ_right
                    m_arrayVideoView[m_s32ChSelect].setPtzRight();
                    break;
                case R.id.tv_peri_ctrl:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 0);
                    intent.setClass(m_context, StNewHomeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_area_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.setClass(m_context, MaNewRoomXMLActivity.class);
                    // Launched for result with code 100, so onActivityResult reloads the area list
                    // on RESULT_OK.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.tv_peri_add:
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    // IPC devices that are also SIA, and all non-IPC devices, open the max
                    // peripheral screen; plain IPC devices open the basic one.
                    if (DeviceUtil.checkIsIpc(m_s64DevType)) {
                        if (DeviceUtil.checkIsSia(m_s64DevType)) {
                            intent.setClass(m_context, MaPeripheralDevMaxActivity.class);
                        } else {
                            intent.setClass(m_context, MaPeripheralDevActivity.class);
                        }
                    } else {
                        intent.setClass(m_context, MaPeripheralDevMaxActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.tv_scene_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 1);
                    intent.setClass(m_context, StNewHomeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_select_log:
                    // Switches the lower pane to the alarm log and recolours the tabs to match;
                    // tv_video does the reverse.
                    m_flTalkback.setVisibility(View.GONE);
                    findViewById(R.id.view_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
                    break;
                case R.id.tv_video:
                    findViewById(R.id.view_log).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_log).setVisibility(View.GONE);
                    findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    break;
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                case R.id.tv_clean_select:
                    Calendar c = Calendar.getInstance();
                    c.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                    // Resets the picker to the current date from DateUtil, reducing the month by
                    // one because DatePicker months start at 0.
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                    break;
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    // The picked day at 00:00 becomes the start time and the next day at 00:00 the
                    // end time. Calendar rolls an overflowing day into the next month, so the last
                    // day of a month ends on the first of the next.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = fmt.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = fmt.format(calendar.getTime());
                    // updateData clears the list and starts again with a count query for the new
                    // window.
                    updateData();
                    break;
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                case R.id.tv_video_ch:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.setClass(m_context, SettingVideoChannelActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets paging and hides the list before the new count query, so records from the previous
     * window are not mixed with the new ones.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    /**
     * Closes PTZ in the single fragment and posts VIDEO_PTZ_STOP, the same message closeZoom uses,
     * so both share m_bIsOpenZoom and the zoom icon.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * Mirror of closePtz; the posted VIDEO_PTZ_START sets m_bIsOpenZoom.
     */
    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        //云台ui显示
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * 制定若干毫秒之后执行 hiddenTask
     * 每次改变前先暂停上一次的
     *
     * @param s32Delay 毫秒
     */
    private void setHiddenTime(int s32Delay) {
        // Cancels any pending task and timer before scheduling, so only the latest call counts;
        // for example, two shows 3 s apart hide the bar 5 s after the second.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer thread, so it does not keep the process alive. A new timer is made on
        // each call because a cancelled Timer cannot schedule again.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Delay);
    }

    /**
     * Returns true when the first area entry, L0, has a SmsMode element; an XPath error is printed
     * and treated as absent.
     */
    private boolean isHadSms(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        String strPath = "/Root/Home/AreaList/L0/SmsMode";
        try {
            Node node = (Node) xPath.evaluate(strPath, document, XPathConstants.NODE);
            if (node != null) {
                return true;
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return false;
    }

    //region XML parse
    private int getXmlClientStatus(int index) {
        // Converts a reported alarm state to the code used for icons and areas: 1 stays 1, 2 stays
        // 2, 3 becomes 0, 4 becomes 3, and anything else, such as -1 or 0, becomes 1.
        int s32Status = 0;

        switch (index) {
            case 1:
                s32Status = 1;
                break;
            case 2:
                s32Status = 2;
                break;
            case 3:
                s32Status = 0;
                break;
            case 4:
                s32Status = 3;
                break;
            default:
                s32Status = 1;
                break;
        }
        return s32Status;
    }
}
