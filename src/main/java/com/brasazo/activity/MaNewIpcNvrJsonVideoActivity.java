/*
 * Shows live video for a networked alarm-and-camera device and, beside it, that device's arm
 * state, its area list and a paged, date-filtered alarm log. The device record arrives as a map in
 * the launching intent; onCreate reads it, wires the buttons to one shared click listener and
 * sends the first area, function and alarm-total queries. Live views and the talkback session are
 * built together in onStart or on screen-on, and torn down together in onStop or on screen-off,
 * with m_bIsCreateVideo guarding against a second build. Replies from the network layer arrive on
 * m_handler, which parses XML alarm pages on a background task and handles JSON command acks
 * inline, while widget updates are funnelled through m_handlerUi message codes. The selected
 * channel index m_s32ChSelect is the shared cursor into the view array for every playback, audio,
 * record and PTZ action.
 */
package com.brasazo.activity;

import android.Manifest;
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
import android.text.TextUtils;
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
import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaReplayJsonActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.defense.SettingVideoChannelJsonActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AndroidHostAreaInfo;
import com.zalredex.MessageJson;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.service.WakenService;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Also serves as the PermissionInterface for its own PermissionHelper and as the load listener of
 * the alarm list, so onLoad runs when the user pulls the list for more rows.
 */
public class MaNewIpcNvrJsonVideoActivity extends MaBaseVideoActivity implements PermissionInterface, PullAbleLoadMoreListView.OnLoadListener {

	/**
	 * Values for m_s32IsOnlyGetTotal: 1 marks the pending alarm query as a count-only request, 2
	 * as a page request. The reply handler reads this field to decide whether a reply carries a
	 * total or a page of rows.
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	private final int ONLY_GET_TOTAL_FALSE = 2;
	
	/**
	 * What-codes posted to m_handlerUi after an alarm query: a page was appended, every record is
	 * loaded (or there are none), or the query failed. Each one clears m_bIsLoading.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	
	private final int MAX_PER_PAGE_SIZE = 10;  //每页显示的数量
	
	/**
	 * Message codes for m_handlerUi covering the play icon, the audio icon, control bar visibility
	 * and the zoom icon.
	 */
	private final int VIDEO_PLAY_SHOW = 1;
	private final int VIDEO_STOP_SHOW = 2;
	private final int VIDEO_VOICE_OPEN_SHOW = 3;
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;
	private final int VIDEO_CTRL_BAR_HIDDEN = 5;
	private final int VIDEO_CTRL_BAR_SHOW = 6;
	private final int VIDEO_ZOOM_START = 7;
	private final int VIDEO_ZOOM_STOP = 8;
	/**
	 * VIDEO_PTZ_START and VIDEO_PTZ_STOP hold the same values as the zoom pair, so m_handlerUi
	 * handles them as the zoom messages.
	 */
	private final int VIDEO_PTZ_START = 7;
	private final int VIDEO_PTZ_STOP = 8;
	
	private Context m_context;
	private HashMap<String, Object> m_hmData;
	private String m_strDevId;
	private String m_strDevAlias;
	/**
	 * Channel count from the device map, with 4 used when the map yields 0. It sizes
	 * m_arrayVideoView and bounds every valid m_s32ChSelect.
	 */
	private int m_s32Chs;
	private int m_s32SourceType;
	/**
	 * True for any source type other than 0 and 1.
	 */
	private boolean m_bIsGSM;
	private long m_s64DevType;
	
	private TalkBack m_talkBack;
	
	private LinearLayout m_titleBar;
	private LinearLayout m_lymore;
	private LinearLayout m_layoutVideoCtrl;
	private ImageButton m_btnStop;
	private ImageButton m_btnVideoZoom;
	private ImageButton m_btnVideoAudio;
	private TextView m_tvVideoStream;
	private TextView m_tvRecord;
	private Button m_btnVideoStream;
	private ImageView m_ivArm;
	private DatePicker m_datePicker;
	private View m_lyAlarmSelect;
	private TextView m_tvArea;
	private TextView m_tvAreaSetting;
	private TextView m_tvPeriCtrl;
	private TextView m_tvPeriAdd;
	private TextView m_tvSceneSetting;
	private TextView m_tvCleanArm;
	private PowerManager.WakeLock m_wakeLock;
	private LinearLayout m_lyDefense;
	/**
	 * Mirrors the zoom icon. Only the VIDEO_ZOOM_START and VIDEO_ZOOM_STOP branches of m_handlerUi
	 * change it, so it becomes true only after that message is handled.
	 */
	private boolean m_bIsOpenZoom;
	/**
	 * One view per channel, where the index is the channel number. It is null between
	 * destroyVideoView and the next createVideoView, which is why the click listener checks it
	 * before anything else.
	 */
	private VideoBaseView[] m_arrayVideoView;

	private Dialog m_AlarSelectDialog;
	/**
	 * Set from the current orientation when views are built and on each configuration change. The
	 * back key and the full-screen button use it to choose between leaving and entering full
	 * screen.
	 */
	private boolean m_bIsLandScape;
	/**
	 * Index of the channel that playback, audio, record, stream and PTZ actions apply to. It is
	 * set by single taps, by m_handlerCh and by the double-tap check.
	 */
	private int m_s32ChSelect;
	private MaRealSingleFragment m_realSingleFragment;
	private MaRealMultiFragment m_realMultiFragment;
	/**
	 * True while the multi-view fragment is shown. Only changeFragment toggles it, and each
	 * createVideoView resets it to false because that method always installs the single-view
	 * fragment.
	 */
	private boolean m_bIsMultiMode;

	private Dialog m_dialog;
	private TextView m_tvMore;
	private TextView m_tvScreen;
	private Button m_btnPri;
	/**
	 * Time of the last tap that opened a double-tap window; onDoublePressed compares new taps
	 * against it.
	 */
	private long m_tapPressedTime;

	/**
	 * True between createVideoAndTalk and destroyVideoAndTalk. onStart, onStop and the screen
	 * broadcasts check it so views and talkback are never built twice or torn down when absent.
	 */
	private boolean m_bIsCreateVideo;
	private ReceiveBroadCast m_receiveBroadCast;
	private FrameLayout m_flTalkback;

	private PullAbleLoadMoreListView m_lvList;
	private AlarmInfoAdapter m_alarmInfoAdapter;
	private List<HashMap<String, Object>> m_listAlarmInfo;

	/**
	 * Paging state of the alarm log: total from the count reply, rows already fetched (also the
	 * next Index0), whether a page request is in flight, and which kind of query was sent last.
	 */
	private int m_s32Total;
	private int m_s32Offset;
	private boolean m_bIsLoading;
	private int m_s32IsOnlyGetTotal;

	/**
	 * Local time strings bounding the alarm query. They start as today's window and are replaced
	 * by the date picked in the search dialog; regGetTotalAlarmInfo shows the part before the
	 * first space as the date label.
	 */
	private String m_strStartTime;
	private String m_strEndTime;

	/**
	 * Pending auto-hide of the control bar. setHiddenTime replaces both objects, and HiddenTask
	 * clears them after it fires.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	private PermissionHelper m_permissionHelper;
	/**
	 * When true, both query times are converted with DateUtil.local2UTC before being sent.
	 */
	private boolean m_bIsUtcDate;
	private ImageView m_ivDisarm;

	private TextView m_tvCh;
	/**
	 * Index into m_listArea of the area whose status the arm icons show and whose data the arm,
	 * home and disarm buttons send.
	 */
	private int m_s32AreaSelect;
	private ImageView m_ivHome;
	/**
	 * Set once an area-list reply holds at least one entry; showMore needs it to offer area and
	 * scene settings.
	 */
	private boolean m_bIsAreas;

	/**
	 * When true, onStart builds no video, every click on the shared listener returns at once and
	 * the control bar is never shown.
	 */
	private boolean m_bIsPrivacy;

	private boolean m_bIsShareDev;

	private Intent m_Wakenintent;                       //唤醒服务
	private SlipButton m_slipDuplex;
	private View m_viewZoom;
	private FrameLayout m_lyVoice;
	private TextView m_tvDate;
	private TextView m_tvVideo;
	private TextView m_tvLog;

	/**
	 * Areas parsed from the JSON area-list reply, in reply order; m_s32AreaSelect indexes into it.
	 */
	private ArrayList<AndroidHostAreaInfo> m_listArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_ipc_video_new);
        NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
        setBackButton();
		Window window = getWindow();

		// Lets the layout draw behind the status bar and paints the bar gray. The new flags are
		// ORed into the current visibility, so flags already set are kept.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		int option = window.getDecorView().getSystemUiVisibility()| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		window.getDecorView().setSystemUiVisibility(option);
		window.setStatusBarColor(getResources().getColor(R.color.st_gray));

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Servers newer than version 1002 take UTC query times; older ones get local times
		// unchanged.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		// Keeps the screen bright while this screen is in front. It is acquired in onResume and
		// released in onPause; ON_AFTER_RELEASE lets the screen stay lit a little longer after
		// release.
		m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		m_context = MaApplication.getContext();

		// Device record from the caller. Every device property read below (Privacy, Channels,
		// AlarmState, DevId, SourceType, DevType, P2pId) comes from this map.
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		m_listArea = new ArrayList<>();
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_tvDate = (TextView) findViewById(R.id.tv_data);
		// Starts the alarm log for today's window. A count request goes first, and its reply
		// triggers the first page.
		regGetTotalAlarmInfo();

		m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
		// Every clickable view shares m_onClickListener, which dispatches on the view id.
		m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListener);
		m_ivDisarm = (ImageView)ViewUtil.setViewListener(this,R.id.iv_disarm,m_onClickListener);
		m_ivHome = (ImageView)ViewUtil.setViewListener(this,R.id.iv_home,m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
		m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
		m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
		ViewUtil.setViewListener(this,R.id.iv_more,m_onClickListener);
		ViewUtil.setViewListener(this,R.id.iv_talk,m_onClickListener);

		m_tvRecord = (TextView) ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
		m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);
		m_tvMore = (TextView) ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
		m_tvScreen = (TextView) ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
		m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);
		m_tvVideo = (TextView) ViewUtil.setViewListener(this,R.id.tv_video,m_onClickListener);
		m_tvLog = (TextView) ViewUtil.setViewListener(this,R.id.tv_select_log,m_onClickListener);
		m_tvCh = (TextView) ViewUtil.setViewListener(this,R.id.tv_video_ch,m_onClickListener);
		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
		ButtonUtil.setButtonListener(this,R.id.btn_ptz_top,m_onClickListener);
		ButtonUtil.setButtonListener(this,R.id.btn_ptz_bottom,m_onClickListener);
		ButtonUtil.setButtonListener(this,R.id.btn_ptz_left,m_onClickListener);
		ButtonUtil.setButtonListener(this,R.id.btn_ptz_right,m_onClickListener);
		m_btnPri = ButtonUtil.setButtonListener(this,R.id.btn_pri,m_onClickListener);
		ViewUtil.setViewListener(this,R.id.btn_full_screen,m_onClickListener);
		m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);

        m_viewZoom = findViewById(R.id.view_zoom);
        m_lyVoice = (FrameLayout) findViewById(R.id.ly_voice);
        m_lymore = (LinearLayout) findViewById(R.id.ly_more);

		// Privacy counts as on only when the map holds the exact string "1".
		m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
		int channels = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));

		// String.valueOf lets AlarmState be stored as any type. The parsed value picks which of
		// the three arm icons is highlighted.
		int status = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));
		setDefenseStatus(status);

		m_s32Chs = (channels == 0) ? 4 : channels;
		m_strDevId = (String) m_hmData.get("DevId");
		m_strDevAlias = (String) m_hmData.get("DevAlias");
		m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
		// Any source type other than 0 and 1 is treated as GSM.
		m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;
		m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
		// Presence of the FromAccount key alone marks the device as shared, whatever its value.
		m_bIsShareDev = m_hmData.containsKey("FromAccount");
        NetManage.getSingleton().setDeviceId(m_strDevId);
		// The area-list and function queries go out here; their replies come back through
		// m_handler, which is already registered.
		registerReceiver();
		reqAreaList();
		MessageJson.reqGetDevFunction(m_strDevId);

        /*
		 * 通话
		 */
        final LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        final ChangeCircle talkCircle = (ChangeCircle) findViewById(R.id.ch_talk);
        // Hold-to-talk on the talkback panel, used only while duplex mode is off.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full-duplex mode, pressing has no effect and the event is passed on.
                if(m_slipDuplex.isSelect()){
                    return false;
                }

                switch (event.getAction()) {
                    // Pressing calls setSilent(true) and starts the circle animation, and
                    // releasing calls setSilent(false) and stops it. Both do nothing until the
                    // video and talkback have been created.
                    case MotionEvent.ACTION_DOWN:
                        if(m_bIsCreateVideo)
                        {
                            m_talkBack.setSilent(true);
                            talkCircle.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(m_bIsCreateVideo)
                        {
                            m_talkBack.setSilent(false);
                            talkCircle.stop();
                        }
                        break;
                    // A cancelled gesture only stops the animation and leaves the silent state as
                    // the press set it.
                    case MotionEvent.ACTION_CANCEL:
                        if(m_bIsCreateVideo)
                        {
                            talkCircle.stop();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed for other handlers.
                return false;
            }
        });
		// Duplex starts off. The listener passes each switch change straight to m_talkBack, so the
		// switch relies on the talkback object existing.
		m_slipDuplex.setSelect(false);
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				m_talkBack.setFullDuplex(checkState);
			}
		});

		/*
		 * 报警信息
		 */
		m_lvList = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
		// The adapter holds this same list object, so later addAll and clear calls show up after
		// notifyDataSetChanged.
		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter(m_context,m_listAlarmInfo);
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		m_permissionHelper = new PermissionHelper(this, this);
		m_permissionHelper.requestPermissions();

		// For these device types a keep-alive message is posted ten times, at 0, 1, … 9 seconds.
		// m_handlerUi handles code 1000 by starting WakenService with the device id, and onDestroy
		// removes any that are still pending.
		if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)){
			//启动保活服务
			for (int i = 0; i < 10; i++) {
				Message msg = new Message();
				msg.what = 1000;
				m_handlerUi.sendMessageDelayed(msg, i*1000);
			}
		}

		// HuiYun devices hide the area row, the video message row, the more button and the
		// divider. INVISIBLE keeps their space in the layout.
		if (DeviceUtil.checkIsHuiYun(m_s64DevType)){
			findViewById(R.id.ly_area).setVisibility(View.INVISIBLE);
			findViewById(R.id.ly_video_messag).setVisibility(View.INVISIBLE);
			findViewById(R.id.fly_more).setVisibility(View.INVISIBLE);
			findViewById(R.id.v1).setVisibility(View.INVISIBLE);
		}

		if(m_s32Chs > 1){
			findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
		}else {
			findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
		}

		m_lyDefense = (LinearLayout) findViewById(R.id.ll_leaveDefense);

		// The same device types that get the keep-alive service also hide the arm, home and disarm
		// row.
		if(DeviceUtil.checkIsLowJsonCB(m_s64DevType)){
			m_lyDefense.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Request code 100 is the area-settings screen launched from the more menu. A successful
	    // return reloads the area list so any changes show.
	    if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					reqAreaList();
					break;
                default:

                    break;
			}
		}
    }
	
	/**
	 * Restarts the alarm log for the current window. It zeroes paging, empties and hides the list,
	 * resets its state, and sends a new count request. The search button calls it after a date is
	 * picked.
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
	 * 报警信息
	 * @param listView
	 */
	@Override
	public void onLoad(PullAbleLoadMoreListView listView) {
		// Runs when the list asks for more rows. A pull is ignored while a page request is in
		// flight, and also while the count reply is still pending, because the mode is still 1
		// then.
		if(!m_bIsLoading)
		{
			if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE){
				// With a total of 23, pages arrive at offsets 0, 10 and 20, leaving the offset at
				// 23; the next pull meets 23 >= 23 and reports that everything is loaded instead
				// of sending another request.
				if(m_s32Total > 0 && m_s32Offset >= m_s32Total){
					m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
				}else{
					regGetAlarmInfo();
				}
			}
		}
	}
	
	// 注册广播接收器
	private void registerReceiver(){
		// Listens for play-state changes from the video views, alarm status pushes and screen
		// on/off. onDestroy unregisters it.
		m_receiveBroadCast = new ReceiveBroadCast();

		BroadcastReceiverUtil.initBroadcastReceiver(this,
				new String[] { VideoBaseView.BROADCAST_FLAG, "ACTION_ALARM_XML",
						Intent.ACTION_SCREEN_OFF,Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
	}
	
	/**
	 * Views are built before talkback, and the flag is set last so touch handlers only reach the
	 * talkback once it exists.
	 */
	private void createVideoAndTalk(){
		createVideoView();
		createTalkBack();
		m_bIsCreateVideo = true;
	}
	
	private void destroyVideoAndTalk(){
		destroyVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}
	
	/**
	 * Builds the talk session with the registration server address and port, the account and the
	 * device id. If the talk panel is already open, as when the screen comes back on with the
	 * panel shown, it starts playing right away.
	 */
	private void createTalkBack(){
		m_talkBack = new TalkBack(5);
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		structNetInfo.setName(MaApplication.getAccount());
		structNetInfo.setId(m_strDevId);
		m_talkBack.setNetInfo(structNetInfo);
		if(m_flTalkback.getVisibility() == View.VISIBLE){
			m_talkBack.play();
		}
	}
	
	/**
	 * Closes the panel first so the UI never shows an open talk panel without a session, then
	 * stops, destroys and drops the object. It is safe to call when no session exists.
	 */
	private void destroyTalkBack(){
		if(m_flTalkback.getVisibility() == View.VISIBLE){
			closeTalkBackView();
		}
		if(m_talkBack != null){
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
	}
	
	/**
	 * Brings back the video selector row and switches duplex off, matching the state a new session
	 * starts in.
	 */
	private void closeTalkBackView(){
		m_flTalkback.setVisibility(View.GONE);
		findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
		m_slipDuplex.setSelect(false);
	}
	
	/**
	 * Taps at 1000 ms and 1300 ms on the same channel: the first is more than 500 ms after the
	 * stored time, so it records 1000 and the channel and returns false. The second is within both
	 * windows on the same channel, so it returns true. A second tap at 1600 ms instead reopens the
	 * window.
	 */
	private boolean onDoublePressed(int ch){
		if (System.currentTimeMillis() > m_tapPressedTime + 500) {
			m_tapPressedTime = System.currentTimeMillis();
			m_s32ChSelect = ch;
			return false;
		}
		if (System.currentTimeMillis() <= m_tapPressedTime + 800) {
			if (m_s32ChSelect == ch) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds one view per channel, each carrying its own network info with the channel index, and
	 * hands the array to a new single-view fragment. Both fragments are recreated on every call.
	 */
	private void createVideoView(){
		m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

		for (int i = 0; i < m_s32Chs; i++) {
			// Connection mode 45 selects VideoViewEx, and any other mode selects VideoView. The
			// same mode is stored as the net info type below.
			if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
				m_arrayVideoView[i] = new VideoViewEx(this);
			} else {
				m_arrayVideoView[i] = new VideoView(this);
			}

			m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);
			StructNetInfo structNetInfo = new StructNetInfo();
			structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
			structNetInfo.setName(MaApplication.getAccount());

			String strP2pId = (String) m_hmData.get("P2pId");

			// Peer-to-peer routing applies only when the app has P2P and the device map has a
			// P2pId. The device is then registered with NetManageAll using P2pUserPwd, and the
			// view also gets that manager.
			if (SharedPreferencesUtil.isHaveP2p()) {
				if (!TextUtils.isEmpty(strP2pId)) {
					NetManageAll.getSingleton().addDevice(strP2pId, (String) m_hmData.get("P2pUserPwd"));
					structNetInfo.setDid(strP2pId);
				}
			}

			structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
			structNetInfo.setId(m_strDevId);
			structNetInfo.setCh(i);
			m_arrayVideoView[i].setNetInfo(structNetInfo);

			m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());

			if (SharedPreferencesUtil.isHaveP2p()) {
				if (!TextUtils.isEmpty(strP2pId)) {
					m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
				}
			}
			
			// The listener captures the channel index given as the second argument, so each view
			// reports its own channel.
			m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int clickType,int ch) {
					// In privacy mode, taps on the video do nothing.
					if(m_bIsPrivacy){
						return;
					}
					if (clickType == 1) {
						// A double tap switches between single and multi view, but only when there
						// is more than one channel. Any other single tap selects the channel in
						// the current fragment, shows the control bar and makes that channel the
						// target of later controls.
						if (onDoublePressed(ch) && m_arrayVideoView.length > 1) {
							changeFragment();
						}else{
                            if(m_bIsMultiMode){
                                m_realMultiFragment.setSelect(ch);
                            }else{
                                m_realSingleFragment.playRealView(ch);
                            }
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_s32ChSelect = ch;
                        }
					}
				}
			}, i);
		}
		// Resets the shared UI state for the fresh views: audio icon closed, control bar hidden
		// and zoom off. Then the single-view fragment is installed and the current orientation is
		// recorded.
		m_realSingleFragment.setReal(m_arrayVideoView);
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
		closeZoom();
		// commitAllowingStateLoss lets the replace go through even when this runs from the
		// screen-on broadcast after the activity state was saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)  {
			m_bIsLandScape = false;
		} else {
			m_bIsLandScape = true;
		}
		m_bIsMultiMode = false;
	}
	
	/**
	 * Stops any view still playing before destroying it, then drops the array so later clicks see
	 * no views.
	 */
	private void destroyVideoView(){
		if (m_s32Chs > 0 && m_arrayVideoView != null) {
			for (int i = 0; i < m_s32Chs; i++) {
				if (m_arrayVideoView[i] != null )
				{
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
	
	@Override
	public void ctrlAudio(boolean isAudio){
		if (isAudio) {
			m_arrayVideoView[m_s32ChSelect].closeAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		}else {
			m_arrayVideoView[m_s32ChSelect].openAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}
	
	/**
	 * Toggles between the single and multi fragments, giving each the current view array and
	 * channel. Zoom exists only in single view, so its button is hidden and an open zoom is closed
	 * when switching to multi.
	 */
	private void changeFragment(){
		if(m_bIsMultiMode){
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video,
                    m_realSingleFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        }else{
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video,
                    m_realMultiFragment).commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            if(m_bIsOpenZoom){
                closeZoom();
            }
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }
        // The flag is flipped after the swap, so the branch above is chosen by the mode being
        // left.
        m_bIsMultiMode = !m_bIsMultiMode;
	}

	/**
	 * Stream mode 1 is labelled smooth elsewhere; selecting it here switches the channel to the
	 * main stream labelled standard, and any other mode switches back to startRealPlay labelled
	 * smooth. The audio icon is reset to closed after either switch.
	 */
	private void changeVideoStream() {
		if(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1){
			m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
			m_tvVideoStream.setText(R.string.video_standard);
			m_btnVideoStream.setText(R.string.video_standard);
		}else {
			m_arrayVideoView[m_s32ChSelect].startRealPlay();
			m_tvVideoStream.setText(R.string.video_smooth);
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
	}

	/**
	 * Both PTZ helpers set the control and its enable flag together and report through the zoom
	 * icon codes.
	 */
	private void closePtz(){
		m_realSingleFragment.setPtzCtrl(false);
		m_realSingleFragment.setPtzCtrlEn(false);
		m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
	}

	private void openPtz(){
		m_realSingleFragment.setPtzCtrl(true);
		m_realSingleFragment.setPtzCtrlEn(true);
		m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
	}
	
	/**
	 * Turns off digital zoom in the single-view fragment. The handled ZOOM_STOP message then
	 * clears m_bIsOpenZoom.
	 */
	private void closeZoom(){
		m_realSingleFragment.setZoomCtrl(false);
		m_realSingleFragment.setZoomCtrlEn(false);
		m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
	}

	private void openZoom(){
		m_realSingleFragment.setZoomCtrl(true);
		m_realSingleFragment.setZoomCtrlEn(true);
		m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
	}

	private Handler m_handlerCh = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what carries the new channel index itself, not a message code.
			m_s32ChSelect = msg.what;
			if(m_bIsMultiMode){
				m_realMultiFragment.setSelect(m_s32ChSelect);
			}else{
				m_realSingleFragment.setCurrentPage(m_s32ChSelect);
				// In single view the page moves to the new channel, and PTZ and zoom are switched
				// off so the new channel starts with both off.
				closePtz();
				closeZoom();
			}
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
			return false;
		}
	});
	
	/*
	 * 主线程消息
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Widget changes are funnelled through this handler so that callers on other threads,
			// such as HiddenTask on the Timer thread, only post codes and views are touched on the
			// main thread.
			if (msg.what == VIDEO_PLAY_SHOW) {
				m_btnStop.setImageResource(R.drawable.st_video_play_on);
			} else if (msg.what == VIDEO_STOP_SHOW) {
				m_btnStop.setImageResource(R.drawable.st_video_play_off);
			} else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                // The icons are paired in reverse: the audio_off drawable is shown while audio is
                // open, and audio_on while it is closed.
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
			} else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
				m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
			} else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
				m_layoutVideoCtrl.setVisibility(View.GONE);
			} else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
				// In privacy mode the bar stays hidden and no hide timer starts.
				if(m_bIsPrivacy)
				{
					return false;
				}
				m_layoutVideoCtrl.setVisibility(View.VISIBLE);
				// Refreshes the play, audio and stream labels from the selected view, since they
				// may have changed while the bar was hidden. This branch needs m_arrayVideoView to
				// exist.
				m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on : R.drawable.st_video_play_off);
				m_btnVideoAudio.setImageResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off : R.drawable.st_video_audio_on);
				m_tvVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1 ?  R.string.video_smooth : R.string.video_standard);
				m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
				// Each show restarts a 5000 ms countdown, so repeated taps keep the bar up until 5
				// seconds after the last one.
				setHiddenTime(5000);
			} else if (msg.what == VIDEO_ZOOM_START) {
				 m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
				 m_bIsOpenZoom = true;
			} else if (msg.what == VIDEO_ZOOM_STOP) {
				m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
				m_bIsOpenZoom = false;
			}else if(msg.what == CMD_SUCCESS) {
				// A page was appended: the list is refreshed and shown, and the loader moves to
				// state 2. The all-loaded and failure branches use states 3 and 0 instead.
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_lvList.setVisibility(View.VISIBLE);
				m_lvList.changeState(2);
				m_bIsLoading = false;
			}else if(msg.what == CMD_SUCCESS_ALL) {
				m_lvList.changeState(3);
				m_lvList.setVisibility(View.VISIBLE);
				m_bIsLoading = false;
			}else if(msg.what == CMD_FAILURE) {
				m_lvList.changeState(0);
				m_bIsLoading = false;
			}else if (msg.what == 1000){
					m_Wakenintent = new Intent(m_context, WakenService.class);
					m_Wakenintent.putExtra("IT_DEV_ID", m_strDevId);
					startService(m_Wakenintent);
			}
			return false;
		}
	});
	
	/*
	 * 返回消息
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only these three message codes are looked at; all others are ignored. Within them,
			// MsgDefined.CMD_XML carries a parsed XML document, and every other code is read as a
			// JSON string.
			if(msg.what == 41226 || msg.what == 41482 || msg.what == 4660){
				if (msg.what == MsgDefined.CMD_XML) {
					StructDocument structDocument = (StructDocument) msg.obj;
					structDocument.getDocument();
					String[] strArray = structDocument.getArrayLabels();
					// Only the alarm query reply is handled, recognised by its last label.
					if ("QueryAlarmInfo".equals(strArray[strArray.length - 1])) {
						// Parsing runs on the thread pool, and the result is applied in
						// onPostExecute on the main thread. A null result means the request failed
						// or was not parsed.
						new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
							@Override
							protected HashMap<String, Object> doInBackground(StructDocument... params) {
								StructDocument structDocument = params[0];
								Document document = structDocument.getDocument();
								String[] strArray = structDocument.getArrayLabels();
								if (XmlDevice.parseReqIsSuccess(document, strArray)) {
									return XmlDevice.parseLnList(document, strArray);
								}
								return null;
							}

							@Override
							protected void onPostExecute(HashMap<String, Object> result) {
								super.onPostExecute(result);
								if(result != null){
									// How the reply is read depends on the mode at the time it
									// arrives, which is the mode set by the most recent request.
									if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE){
										List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) result.get("Ln");
										// An empty page means no more rows exist, even when the
										// offset has not yet reached the total.
										if(list.size() > 0){
											m_listAlarmInfo.addAll(list);
											// The offset always equals the rows held; after two
											// full pages it is 20, and the next page asks from
											// index 20.
											m_s32Offset = m_listAlarmInfo.size();
											m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
									
										}else{
											m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
										}
									}else if(m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE){
										// A total of 0 ends loading at once. Any other total
										// chains straight into the first page request, so a count
										// reply always leads to a page request.
										m_s32Total = XmlDevice.getS32Value((String)result.get("Total"));
										if(m_s32Total == 0){
											m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
										}else{
											regGetAlarmInfo();
										}
									}
								}else{
									m_handlerUi.sendEmptyMessage(CMD_FAILURE);
								}
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
					}
				} else {
                    // JSON acks carry the command in Cmd and the result in Ack, where 0 means
                    // success. Any parse error or missing key drops the message after printing the
                    // stack trace.
                    try {
                        LogUtil.d("Cmd json = "+msg.obj);
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ret = jsonObject.getInt("Ack");
                        switch (cmd){
                            case MsgDefined.JSON_CMD_ONE_KEY_CLEAR:
                            case MsgDefined.JSON_CMD_ONE_KEY_ALARM:
								// Failed acks are shown with the text DeviceUtil maps from the
								// code.
								if (ret == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								}else{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ret));
								}
								break;
                            case MsgDefined.JSON_CMD_AREA_LIST://获取布防区域
								// Rebuilds m_listArea from the L array, where N is the name, A the
								// area number, S the status and T the type.
								if(ret == 0){
									m_listArea.clear();
									JSONArray jsonArray = jsonObject.getJSONArray("L");
									if(jsonArray != null && jsonArray.length() > 0){
										m_bIsAreas = true;
									}
									for (int i=0;i<jsonArray.length();i++){
										AndroidHostAreaInfo info = new AndroidHostAreaInfo();
										JSONObject object = jsonArray.getJSONObject(i);
										info.setName(object.getString("N"));
										info.setNum(object.getInt("A"));
										info.setStatus(object.getInt("S"));
										info.setType(object.getInt("T"));
										m_listArea.add(info);
									}
									// If area 3 was selected and the new list holds only 2 areas,
									// the selection falls back to the first area so the index
									// stays valid.
									if(m_s32AreaSelect >= m_listArea.size()){
										m_s32AreaSelect = 0;
									}
									// The area label shows the selected area's name, or nothing
									// when the list is empty.
									m_tvArea.setText(m_listArea.isEmpty() ? "" : m_listArea.get(m_s32AreaSelect).getName());
								}else{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ret));
								}
                                break;
							case MsgDefined.JSON_CMD_AREA_EDIT:
								// The device answers an edit with the new status S. The icons
								// update from it at once, and the list is fetched again so every
								// area's status is current.
								if(ret == 0){
									int status = jsonObject.getInt("S");
									setDefenseStatus(status);//更新布撤防状态
									reqAreaList();
								}
								break;
							case MsgDefined.JSON_CMD_ONE_KEY_ARM:
								if (ret == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								}else{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ret));
								}
								break;
							case MsgDefined.JSON_CMD_ONE_KEY_STAY:
							case MsgDefined.JSON_CMD_ONE_KEY_DISARM:
								if (ret == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								}else{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ret));
								}
								break;

                            case MsgDefined.JSON_CMD_GET_FUNCTION_INFO:
								if(ret == 0){
									// The function string is saved to preferences; onDestroy
									// clears it again.
									String strFuncSupport = jsonObject.getString("Func");
									SharedPreferencesUtil.saveFuncInfo(strFuncSupport);
									// Reads the 15th character and tests its lowest bit: '1' (code
									// 49) passes and '0' (code 48) does not. When it passes, the
									// video privacy state is requested.
									if(strFuncSupport.length() >0 && (strFuncSupport.charAt(14) & 1) == 1){
										MessageJson.reqGetVideoPrivacy(m_strDevId);
									}
								}
                                break;
                            default:

                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    });

	/**
	 * Fires once on the Timer thread. It posts the hide code rather than touching views directly,
	 * then cancels and clears itself and its timer so the next setHiddenTime starts fresh.
	 */
	private class HiddenTask extends TimerTask {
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
	};
	
	/**
	 * Copies all four area fields so an edit request can change only the status while keeping the
	 * area's number, name and type.
	 */
	private void copyArea(AndroidHostAreaInfo fromInfo,AndroidHostAreaInfo toInfo){
		toInfo.setNum(fromInfo.getNum());
		toInfo.setName(fromInfo.getName());
		toInfo.setStatus(fromInfo.getStatus());
		toInfo.setType(fromInfo.getType());
	}

	/**
	 * Two-row list dialog whose row index is sent as the privacy value: the first row sends 0 and
	 * the second sends 1. The dialog closes after a pick.
	 */
	private void ShowPriDialog(){
		String[] priArr = {m_context.getResources().getString(R.string.open_privacy),
				m_context.getResources().getString(R.string.close_privacy)};
		ArrayList<String> priList = new ArrayList<String>();
		for (int i=0;i<2;i++) {
			priList.add(priArr[i]);
		}

		AdapterDialogList priAdapter = new AdapterDialogList(m_context, priList);
		LayoutInflater vv = LayoutInflater.from(this);
		View myView = vv.inflate(R.layout.dialog_list, null);
		ListView priListView = (ListView) myView.findViewById(R.id.listview);
		priListView.setAdapter(priAdapter);
		final Dialog informDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		informDialog.setContentView(myView);
		new DailogUtil().setDailog(informDialog,myView);
		priListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==0){
					MessageJson.reqSetVideoPrivacy(m_strDevId,0);
				}else{
					MessageJson.reqSetVideoPrivacy(m_strDevId,1);
				}
				informDialog.dismiss();
			}
		});
		priAdapter.notifyDataSetChanged();
		informDialog.show();
	}
	
	/**
	 * 抓取总数
	 */
	private void regGetTotalAlarmInfo() {
		// Shows the date part of the start time, the text before the first space.
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		// The mode is set before the task starts, so doInBackground reads 1 and the reply handler
		// treats the answer as a count.
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;

		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(0));
				// Start and end go out in UTC when m_bIsUtcDate is set, otherwise as the stored
				// local strings.
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?  DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				// The request is built off the main thread and sent from onPostExecute. Its reply
				// reaches m_handler under the QueryAlarmInfo label.
				NetManage.getSingleton().reqTap(result, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 抓取
	 */
	private void regGetAlarmInfo() {
		// m_bIsLoading stays true until m_handlerUi handles one of the three result codes, and
		// onLoad ignores pulls until then.
		m_bIsLoading = true;
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;

		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(0));
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?  DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?  DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				map.put("DevId", XmlDevice.setStrValue(m_strDevId));
				// Index0 is the first row to fetch (the current offset) and Index1 is the page
				// size; with 10 rows held the request asks for 10 rows from index 10.
				map.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				map.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, 9);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/*
	 * 修改区域名称状态
	 */
	private void reqEditArea(AndroidHostAreaInfo info){

			// Sends the full area record with its new status. The ack handler updates the icons
			// from the returned S and reloads the list.
			try {
				JSONObject requestJSONObject = new JSONObject();
				requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_AREA_EDIT);
				requestJSONObject.put("Id", m_strDevId);
				requestJSONObject.put("User", MaApplication.getAccount());
				requestJSONObject.put("Def", "JSON_CMD_AREA_EDIT");
				requestJSONObject.put("N",info.getName());
				requestJSONObject.put("A",info.getNum());
				requestJSONObject.put("S",info.getStatus());
				requestJSONObject.put("T",info.getType());
				byte[] reqByteArray = requestJSONObject.toString().getBytes();
				NetManage.getSingleton().reqDeviceJson(reqByteArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/*
	 * 获取区域名称状态
	 */
	private void reqAreaList(){
			try {
				JSONObject requestJSONObject = new JSONObject();
				requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_AREA_LIST);
				requestJSONObject.put("Id", m_strDevId);
				requestJSONObject.put("User", MaApplication.getAccount());
				requestJSONObject.put("Def", "JSON_CMD_AREA_LIST");
				// Requests 5 areas from the first: the 1101 reply rebuilds the whole list.
				requestJSONObject.put("count",5);
				requestJSONObject.put("Offset",0);
				byte[] reqByteArray = requestJSONObject.toString().getBytes();
				NetManage.getSingleton().reqDeviceJson(reqByteArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/*
	 * 一键布防
	 */
	private void reqOneKeyArm(){
		// The one-key commands send User as 0, unlike the area requests, which send the account.
		// Their acks are only shown as a success or error toast.
		try {
			JSONObject requestJSONObject = new JSONObject();
			requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ARM);
			requestJSONObject.put("Id", m_strDevId);
			requestJSONObject.put("User", 0);
			requestJSONObject.put("Def", "JSON_CMD_ONE_KEY_ARM");

			byte[] reqByteArray = requestJSONObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(reqByteArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void reqOneKeyStay(){
		try {
			JSONObject requestJSONObject = new JSONObject();
			requestJSONObject.put("Id", m_strDevId);
			requestJSONObject.put("User", 0);
			requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_STAY);
			requestJSONObject.put("Def", "JSON_CMD_ONE_KEY_STAY");
			byte[] reqByteArray = requestJSONObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(reqByteArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void reqOneKeyAlarm(){
		try {
			JSONObject requestJSONObject = new JSONObject();
			requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ALARM);
			requestJSONObject.put("Id", m_strDevId);
			requestJSONObject.put("User", 0);
			requestJSONObject.put("Def", "JSON_CMD_ONE_KEY_ALARM");

			byte[] reqByteArray = requestJSONObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(reqByteArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void reqOneKeyClear(){
		try {
			JSONObject requestJSONObject = new JSONObject();
			requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_CLEAR);
			requestJSONObject.put("Id", m_strDevId);
			requestJSONObject.put("User", 0);
			requestJSONObject.put("Def", "JSON_CMD_ONE_KEY_CLEAR");

			byte[] reqByteArray = requestJSONObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(reqByteArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void reqOneKeyDisarm(){
		try {
			JSONObject requestJSONObject = new JSONObject();
			requestJSONObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_DISARM);
			requestJSONObject.put("Id", m_strDevId);
			requestJSONObject.put("User", 0);
			requestJSONObject.put("Def", "JSON_CMD_ONE_KEY_DISARM");

			byte[] reqByteArray = requestJSONObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(reqByteArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 展开更多菜单
     */
    private void showMore(){
		// Builds the more menu each time it opens, so the item visibility reflects the current
		// area list and device type.
		int[] location = new int[2];
		m_lymore.getLocationOnScreen(location);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
        m_tvAreaSetting = (TextView) view.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = (TextView) view.findViewById(R.id.tv_peri_ctrl);
		m_tvPeriAdd = (TextView) view.findViewById(R.id.tv_peri_add);
        m_tvSceneSetting = (TextView) view.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = (TextView) view.findViewById(R.id.tv_clean_arm);

		// Area and scene settings appear only when areas exist, the device is not an IPC, and more
		// than one control channel is reported.
		if(m_bIsAreas && !DeviceUtil.checkIsIpc(m_s64DevType) && MaApplication.getCtrlChannels()>1 ){
			m_tvAreaSetting.setVisibility(View.VISIBLE);
			m_tvSceneSetting.setVisibility(View.VISIBLE);
		}else{
			m_tvAreaSetting.setVisibility(View.GONE);
			m_tvSceneSetting.setVisibility(View.GONE);
		}

		// These device types keep only the clear-alarm item, whatever the check above decided.
		if(DeviceUtil.checkIsLowJsonCB(m_s64DevType)){
			m_tvAreaSetting.setVisibility(View.GONE);
			m_tvPeriCtrl.setVisibility(View.GONE);
			m_tvPeriAdd.setVisibility(View.GONE);
			m_tvSceneSetting.setVisibility(View.GONE);
		}
        m_dialog.setContentView(view);
        Window dialogWindow = m_dialog.getWindow();
        // The menu sits at the bottom right, 30 px in from the right edge, 200 dp wide and as tall
        // as its content, on a transparent background.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 30;
        lp.width = ViewUtil.dp2px(200);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
		m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        m_tvCleanArm.setOnClickListener(m_onClickListener);
        m_dialog.show();
    }

    /*
     * 选择报警日志对话框
     */
    private void ShowSelectAlarmLog() {
		// Inflates the date dialog and keeps both the root view and the picker in fields; the
		// search and clear buttons read the picker later.
		m_datePicker = (DatePicker)(m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null)).findViewById(R.id.datepicker);
		LinearLayout ll =(LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout ll1 = (LinearLayout) ll.getChildAt(0);
		// Walks the DatePicker's own child layout, first child of the first child, and gives each
		// NumberPicker there 5 px side margins. Layout params that are not margin params are
		// wrapped first so margins can be set.
		for(int i=0;i<ll1.getChildCount();i++){
			if(ll1.getChildAt(i) instanceof NumberPicker){
				NumberPicker picker =(NumberPicker) ll1.getChildAt(i);
				ViewGroup.LayoutParams params =picker.getLayoutParams();
				ViewGroup.MarginLayoutParams marginParams=null;
				if (params instanceof ViewGroup.MarginLayoutParams) {
					marginParams = (ViewGroup.MarginLayoutParams) params;
				} else {
					marginParams = new ViewGroup.MarginLayoutParams(params);
				}
				marginParams.setMargins(5, 0, 5, 0);
				picker.setLayoutParams(marginParams);
			}
		}
        // Full-width dialog docked at the bottom with no decor padding. Its three buttons go to
        // the shared click listener.
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
		m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams localLayoutParams = m_AlarSelectDialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(localLayoutParams);
		ImageView ivClose = ((ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select));
		TextView clean = ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select));
		TextView search = ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_search));
        ivClose.setOnClickListener(m_onClickListener);
        clean.setOnClickListener(m_onClickListener);
        search.setOnClickListener(m_onClickListener);
    }

	/**
	 * 选择区域弹窗
	 */
	private void showAreaName(){
		// Names are listed in m_listArea order, so the clicked row index is also the area index.
		ArrayList<String> nameList = new ArrayList<String>();
		for(int i = 0; i < m_listArea.size(); i++) {
			nameList.add(m_listArea.get(i).getName());
		}

		m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		AdapterDialogList adapter = new AdapterDialogList(m_context, nameList,1);
		LayoutInflater vv = LayoutInflater.from(this);
		View myView = vv.inflate(R.layout.dialog_list, null);
		m_dialog.setContentView(myView);
		ListView listview = (ListView) myView.findViewById(R.id.listview);
		TextView tvTitle = (TextView)myView.findViewById(R.id.tv_title);
		View view = myView.findViewById(R.id.view);
		view.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.select_area_new);
		tvTitle.setVisibility(View.VISIBLE);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int which, long id) {
				// Picking an area only changes the local selection, the icons and the label; no
				// request is sent to the device.
				m_s32AreaSelect = which;
				setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
				m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
				m_dialog.dismiss();
			}
		});
		Window dialogWindow = m_dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ViewUtil.dp2px(250);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawableResource(R.color.white);
		m_dialog.show();
	}

    /**
     * 设置布防状态
     * @param state
     */
    private void setDefenseStatus(int state) {
		// Status 3 highlights arm, 2 highlights home and 1 highlights disarm. Any other value,
		// such as the -1 default of an alarm broadcast, highlights none. The arm, home and disarm
		// buttons send these same numbers.
		switch (state) {
			case 3:
				m_ivArm.setImageResource(R.drawable.st_arm_green);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;
			case 2:
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home_green);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;
			case 1:
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
				break;
			default:
				m_ivArm.setImageResource(R.drawable.st_arm);
				m_ivHome.setImageResource(R.drawable.st_home);
				m_ivDisarm.setImageResource(R.drawable.st_disarm);
				break;
		}
    }

	
	/**
	 * 设置控制栏隐藏时间
	 * @param time
	 */
	private void setHiddenTime(int time) {
		// Cancels any pending hide before scheduling a new one, so only the latest call's delay
		// counts.
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		// A daemon timer, so a pending hide never keeps the process alive.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, time);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The wake lock is only acquired when it is not already held, which keeps the acquire and
		// release calls paired across resume and pause.
		if (m_wakeLock != null) {
			if (!m_wakeLock.isHeld()) {
				m_wakeLock.acquire();
			}
		}
        // The device id and reply handler are set again on every resume, so replies reach
        // m_handler after returning from other screens.
        NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public void onStart(){
		super.onStart();
		// In privacy mode no video is built, and a tap on the video area only shows the privacy
		// notice.
		if(m_bIsPrivacy)
		{
			ToastUtil.showTips(R.string.setting_privacy_function_on);
			findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showTips(R.string.setting_privacy_function_on);
				}
			});
		}
		else{
			// The flag check stops a second build when onStart runs while views created by a
			// screen-on broadcast still exist.
			if(!m_bIsCreateVideo){
				createVideoAndTalk();
			}
		}
	}
	
	@Override
	public void onStop(){
		// Teardown runs before super.onStop, and only when views were built, which never happens
		// in privacy mode.
		if(m_bIsCreateVideo && !m_bIsPrivacy){
			destroyVideoAndTalk();
		}
	    super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (m_wakeLock != null) {
			if (m_wakeLock.isHeld()) {
				m_wakeLock.release();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Undoes onCreate's registrations: the broadcast receiver, plus the pending keep-alive
		// messages and the service for the device types that started them.
		if (m_receiveBroadCast != null) {
			unregisterReceiver(m_receiveBroadCast);
		}

		if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)){
			m_handlerUi.removeMessages(1000);
			stopService(m_Wakenintent);
		}

		// 清空该设备的功能信息
		SharedPreferencesUtil.saveFuncInfo("");
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper gets first refusal, and only results it does not handle reach the superclass.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		// Storage access and audio recording are requested together in onCreate; both outcome
		// callbacks are empty.
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
				,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
	}

	@Override
	public void requestPermissionsSuccess() {
	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// Back while in landscape only returns to portrait; in portrait it closes the screen. The
		// return value is false either way.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(m_bIsLandScape){
				exitFullScreen();
			}else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Landscape hides the title bar and voice panel and goes full screen, and portrait
		// restores all three.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			m_bIsLandScape = true;
			m_titleBar.setVisibility(View.GONE);
			m_lyVoice.setVisibility(View.GONE);
			hideBar();
		}else {
			m_bIsLandScape = false;
			m_titleBar.setVisibility(View.VISIBLE);
			m_lyVoice.setVisibility(View.VISIBLE);
			showBar();
		}
		// When the system auto-rotate setting is on, the requested orientation is reset to the
		// sensor, so after a forced full-screen or portrait switch the screen follows the device
		// again.
		if (android.provider.Settings.System.getInt(getContentResolver(),android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The keep-screen-on flag is set on every orientation change, alongside the wake lock.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}
	
	// 显示status bar
	private void showBar() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// Clears just the full-screen bit with AND NOT, leaving every other window flag as it was;
		// hideBar sets the same bit with OR.
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
	}

	// 全屏显示
	private void hideBar() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attr);
	}

	/**
	 * Inner receiver, so it reads and changes this activity's fields directly on the main thread.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if(Intent.ACTION_SCREEN_ON.equals(action)){
				// Screen-on rebuilds video only while the activity is at least started, so a
				// screen turned on behind another screen builds nothing.
				if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !m_bIsCreateVideo && !m_bIsPrivacy){
					createVideoAndTalk();
				}
			}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
				if(m_bIsCreateVideo && !m_bIsPrivacy){
					destroyVideoAndTalk();
				}
			}else if(VideoBaseView.BROADCAST_FLAG.equals(action))
			{
				// Play-state broadcasts from the views only swap the play icon; a missing extra
				// counts as stopped.
				if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false) == false) {
					m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
				} else {
					m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}
			}else if("ACTION_ALARM_XML".equals(action)){
				String devid = intent.getStringExtra("IT_DEV_ID");
				int AreaNum = intent.getIntExtra("IT_DEV_AREA",-1);
				int status = intent.getIntExtra("IT_ALARM_STATUS", -1);
				// Only pushes for this device are applied. Status and area default to -1 when the
				// extras are absent.
				if(m_strDevId.equals(devid)){
					if(!m_listArea.isEmpty() && AreaNum != -1){
						for(int i=0;i<m_listArea.size();i++){
							AndroidHostAreaInfo info = m_listArea.get(i);
							// Every area with the pushed number gets the new status, and the icons
							// change only when the matching area is the selected one; the loop
							// stops at that point.
							if(m_listArea.get(i).getNum() == AreaNum){
								m_listArea.get(i).setStatus(status);
							}
							if(info.getNum() == AreaNum && m_s32AreaSelect == i){
								setDefenseStatus(status);
								break;
							}
						}
					}else{
						// With no area list or no area number, the pushed status goes straight to
						// the icons.
						setDefenseStatus(status);
					}
				}
			}
		}
	}

	@Override
	public void setDevPrivacy(boolean isPrivacy) {
		// Only stores the flag; the click listener, control bar, video taps and lifecycle methods
		// read it on their next run.
		m_bIsPrivacy = isPrivacy;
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
	public void exitFullScreen() {
		// Changing the requested orientation triggers onConfigurationChanged, which swaps the bars
		// and updates m_bIsLandScape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	@Override
	public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	public VideoBaseView getVideoView() {
		// Both accessors index the view array by the selected channel, so they need the views to
		// exist.
		return m_arrayVideoView[m_s32ChSelect];
	}

	@Override
	public boolean isOpenAudio() {
		return m_arrayVideoView[m_s32ChSelect].isAudio();
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click is ignored while no video views exist, including those for the area, log
			// and dialog buttons, and again while privacy mode is on.
			if(m_arrayVideoView == null || m_arrayVideoView.length == 0) return;
			if(m_bIsPrivacy){
				return;
			}
			Intent intent = new Intent();
			switch (v.getId()) {
				// Toggles live play on the selected channel and shows the control bar, which
				// restarts its hide timer.
				case R.id.btn_stop:  // 关闭开启视频
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if(!m_arrayVideoView[m_s32ChSelect].isPlay()){
						m_arrayVideoView[m_s32ChSelect].startRealPlay();
						m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
					} else {
						m_arrayVideoView[m_s32ChSelect].stopPlayReal();
						m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
					}
					break;
				case R.id.tv_screenshot: //截图
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					// Screenshot and audio toggles act only while the channel is playing.
					if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
						m_arrayVideoView[m_s32ChSelect].shotScreen();
						FileUtil.getImage();
					}
					break;
				case R.id.btn_audio://开启关闭声音
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
						ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
					}
					break;
				case R.id.btn_zoom://打开关闭数字缩放
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					// Zoom toggles from the icon state in m_bIsOpenZoom.
					if (m_bIsOpenZoom) {
						closeZoom();
					} else {
						openZoom();
					}
					break;
				case R.id.tv_video_stream:
				case R.id.btn_video_stream:
					changeVideoStream();
					break;

				case R.id.tv_record://录像
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
						// Recording starts or stops only while the channel is playing, with a
						// toast for each.
						if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
							m_arrayVideoView[m_s32ChSelect].stopRecord();
							ToastUtil.showTips(R.string.video_take_video_finish);
						} else {
							m_arrayVideoView[m_s32ChSelect].startRecord();
							ToastUtil.showTips(R.string.video_start_replay_local);
						}
					}
					break;

				case R.id.btn_full_screen:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if(m_bIsLandScape){
						exitFullScreen();
					}else {
						enterFullScreen();
					}
					break;
				case R.id.iv_close:
					// The talkback is stopped but kept; iv_talk plays it again later.
					m_talkBack.stop();//stop talkback
					closeTalkBackView();
					break;
				case R.id.iv_talk:
					// Opens the talk panel in place of the video selector and video tab, and
					// starts the session when one exists.
					m_flTalkback.setVisibility(View.VISIBLE);
					findViewById(R.id.ly_select_video).setVisibility(View.GONE);
					findViewById(R.id.view_video).setVisibility(View.GONE);
					if(m_talkBack != null){
						m_talkBack.play();
					}
					break;
				case R.id.tv_area:
					if(m_listArea.size() > 0){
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
					if(m_talkBack != null){
						m_talkBack.play();
					}
					break;
				case R.id.tv_video_playback:
					intent.putExtra("IT_DEV_ID",m_strDevId);
					intent.putExtra("IT_DEV_CH",m_s32Chs);
					intent.putExtra("IT_DEV_TYPE",m_s64DevType);
					intent.putExtra("IT_NEXT_BACK",m_strDevId);
					intent.putExtra("IT_TITLE",m_strDevAlias);
					// C8, C9 and C0 device types open the JSON replay screen; all others open the
					// older one.
					if(DeviceUtil.checkIsDvrJsonC8(m_s64DevType)||DeviceUtil.checkIsDvrJsonC9(m_s64DevType)
							||DeviceUtil.checkIsDvrJsonC0(m_s64DevType)){
						intent.setClass(m_context, MaReplayJsonActivity.class);
					}else{
						intent.setClass(m_context,MaReplayActivity.class);
					}
					startActivity(intent);
					break;
				case R.id.iv_more:
					// CC device types get no settings screen from this button.
					if(!DeviceUtil.checkIsDvrJsonCC(m_s64DevType)){
						intent.putExtra("IT_DEV_ID",m_strDevId);
						intent.putExtra("IT_DEV_CH",m_s32Chs);
						intent.putExtra("IT_DEV_TYPE",m_s64DevType);
						intent.putExtra("IT_DEV_SOURCE",m_s32SourceType);
						intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
						intent.putExtra("IT_DEV_IS_SHARE",m_bIsShareDev);
						intent.putExtra("IT_TITLE",m_strDevAlias);
						// B8/B9 devices have their own settings menu (version and basic info)
						intent.setClass(m_context, DeviceUtil.checkIsDvrJsonB8(m_s64DevType) || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)
								? MaNewSettingDvrJsonActivity.class : MaSettingDvrJsonActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.btn_ptz_top:
					m_arrayVideoView[m_s32ChSelect].setPtzTop();
					break;
				case R.id.btn_ptz_bottom:
					m_arrayVideoView[m_s32ChSelect].setPtzBottom();
					break;
				case R.id.btn_ptz_left:
					m_arrayVideoView[m_s32ChSelect].setPtzLeft();
					break;
				case R.id.btn_ptz_right:
					m_arrayVideoView[m_s32ChSelect].setPtzRight();
					break;
				case R.id.iv_arm:
				{
					AndroidHostAreaInfo info = new AndroidHostAreaInfo();
					if(m_listArea.size() > 0){
						copyArea(m_listArea.get(m_s32AreaSelect),info);
					}
					info.setStatus(3);
					reqEditArea(info);
				}
					break;
				case R.id.iv_home:
				{
					AndroidHostAreaInfo info = new AndroidHostAreaInfo();
					if(m_listArea.size() > 0){
						copyArea(m_listArea.get(m_s32AreaSelect),info);
					}
					info.setStatus(2);
					reqEditArea(info);
				}
					break;
				case R.id.iv_disarm:
				{
					AndroidHostAreaInfo info = new AndroidHostAreaInfo();
					if(m_listArea.size() > 0){
						copyArea(m_listArea.get(m_s32AreaSelect),info);
					}
					info.setStatus(1);
					reqEditArea(info);
				}
					break;
				case R.id.tv_clean_arm:
					reqOneKeyClear();
					break;
				case R.id.tv_peri_ctrl:
					// Peripheral control and scene settings open the same screen with the device
					// map, starting on tab 0 or 1.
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
					intent.setClass(m_context, MaNewRoomJsonActivity.class);
					// Started for a result under code 100 so onActivityResult can reload the
					// areas.
					startActivityForResult(intent, 100);
					break;
				case R.id.tv_peri_add:
					m_dialog.dismiss();
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_DEV_CH", m_s32Chs);
					intent.setClass(m_context, MaPeripheralDevJsonActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_scene_setting:
					m_dialog.dismiss();
					intent.putExtra("IT_HMDATA", m_hmData);
					intent.putExtra("IT_POSITION", 1);
					intent.setClass(m_context, StNewHomeActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_select_log://选择查看日志或者视频
					// The log tab hides the talk panel and video controls and shows the log list;
					// tv_video below reverses this, and the text colours mark the active tab.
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
				case R.id.tv_clean_select://清空时间选择
					Calendar calendar = Calendar.getInstance();
					calendar.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
					// DatePicker takes a zero-based month, so the month from DateUtil is lowered
					// by one when resetting the picker to today.
					m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
					break;
				case R.id.tv_search:
					m_AlarSelectDialog.dismiss();
					Calendar temp = Calendar.getInstance();
					// Both Calendar and DatePicker count months from zero, so the picker values
					// pass straight through. The time is set to 00:00 of the picked day.
					temp.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					m_strStartTime = format.format(temp.getTime());
					// The end is 00:00 of the next day. Picking day 31 of a 31-day month sets day
					// 32, which Calendar rolls over to the 1st of the next month.
					temp.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
					m_strEndTime = format.format(temp.getTime());
					updateData();//根据输入时间查询
					break;
				case R.id.iv_close_alarm_select://关闭报警日志时间选择框
					m_AlarSelectDialog.dismiss();
					break;
				case R.id.tv_video_ch:
					// Opens the channel settings screen for this device.
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_NEXT_BACK", m_strDevId);
					intent.setClass(m_context, SettingVideoChannelJsonActivity.class);
					startActivity(intent);
					break;
				case R.id.btn_pri://隐私模式设置
                    ShowPriDialog();
					break;
			}
		}
	};
}
