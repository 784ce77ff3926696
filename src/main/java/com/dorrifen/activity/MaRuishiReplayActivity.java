/*
 * Plays back one device channel's recordings for a chosen day, using the P2pDevice passed in the
 * launching intent under IT_HMDATA. The day query through DevicesManage fills a
 * StructReplayTimeLine for the time bar and sets the range to play. The month query answers by
 * broadcast and marks days for the calendar dialog. Play, time-bar drags and calendar picks all
 * end in reqCtrlPlayback, which closes playback and restarts it only while m_bIsPlay is set.
 * onStop tears down the streams, listener, receiver and wake lock, and onRestart and onResume set
 * them up again.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.bean.DownLoadReplay;
import com.echosoft.gcd10000.core.DevRetCallback;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.entity.RecordListVO;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.brasazo.activity.MaNewDownReplayActivity;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.view.TimeBarScaleViewRuishi;
import com.midelin.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.view.LoadingDialog;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MaRuishiReplayActivity extends MaBaseActivity {

	/**
	 * Start of the play range: the first record's start after a day query, or yyyyMMdd HH:mm:ss
	 * from the time bar after a drag.
	 */
	private String m_startTime;
	/**
	 * End of the play range, from the last record of the day query; a drag moves only the start.
	 */
	private String m_EndTime;
	private boolean m_bIsPlay;
	private boolean m_isPlayAudio;
	private P2pDevice m_RuishiDev;

	private LoadingDialog m_loadingDialog;

	private Monitor m_MonitorVideo;
	private Context m_context;

	/**
	 * Selected date, sent as strings in the record queries; the month is 1-based.
	 */
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;

	private LinearLayout m_titleBar;
	private LinearLayout m_layoutCtrl;
	private ImageView m_ivMore;
	private ArrayList<DownLoadReplay> m_arrayList;
	private TextView m_tvSelectCh;

	/**
	 * Zero-based channel, shown as CH plus one, so 0 shows as CH1.
	 */
	private int m_s32ChSelect;
	private String REQ_RESULT_SUCCESS = "ok";

	/**
	 * Static, so one zoom setting is shared by every instance of this activity.
	 */
	private static boolean m_bIsCanScroll = true;
	private PowerManager.WakeLock m_wakeLock;
	private int m_s32DevChs; // 设备通道数
	private TimeBarScaleViewRuishi m_timeBarView;
	private Button m_btnCtrl;
	private Button m_btnAudio;
	private Button m_btnScale;
	/**
	 * Index is day minus one; holds the day number when the month query flags a recording, else
	 * -1.
	 */
	private int[] m_dayNum;
	private TextView m_spRate;

	private StructReplayTimeLine m_stReplayTimeLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕保持长亮
		LogUtil.d("onCreate()");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Follows the sensor only when the system auto-rotate setting is 1.
		if (android.provider.Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Held from onResume to onStop; ON_AFTER_RELEASE keeps the screen lit briefly after
		// release.
		m_wakeLock = pMgr.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE,
				this.getClass().getSimpleName());

		setContentView(R.layout.activity_ma_replay_ruishi);
		Intent intent = this.getIntent();
		// Every request in this class uses this device's did, channel and chSize.
		m_RuishiDev = (P2pDevice) intent
				.getSerializableExtra("IT_HMDATA");

		setBackButton();
		m_context = this;

		setTitle(R.string.video_replay);
		m_MonitorVideo = (Monitor) findViewById(R.id.layout_video);
		m_MonitorVideo.setDID(m_RuishiDev.did);
		m_MonitorVideo.setMchannel(m_RuishiDev.channel);
		DevicesManage.getInstance().regAVListener(m_RuishiDev.did,
				m_RuishiDev.channel, m_MonitorVideo);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_tvSelectCh = (TextView) findViewById(R.id.tv_select_ch);
		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setImageResource(R.drawable.all_search);
		m_ivMore.setOnClickListener(m_onClickListener);

		m_arrayList = new ArrayList<DownLoadReplay>();
		registerBroadcastReceiver();

		// Channel count for the calendar dialog, 0 when the extra is absent.
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);

		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot,
				m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl,
				m_onClickListener);


		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio,
				m_onClickListener);

		m_spRate = (TextView) findViewById(R.id.sp_rate);
		m_spRate.setOnClickListener(m_onClickListener);

		m_timeBarView = (TimeBarScaleViewRuishi) findViewById(R.id.tbv_time);

		m_loadingDialog = new LoadingDialog(MaRuishiReplayActivity.this);

		Calendar ca = Calendar.getInstance();
		m_s32Year = ca.get(Calendar.YEAR);
		// Calendar months count from zero, hence plus one.
		m_s32Month = ca.get(Calendar.MONTH) + 1;
		m_s32Day = ca.get(Calendar.DAY_OF_MONTH);
		reqGetReplayInfo();

		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(m_s32Year);
		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		m_timeBarView
				.setValueChangeListener(new TimeBarScaleViewRuishi.OnValueChangeListener() {

					@Override
					public void onValueChangeEnd(Calendar calendar) {

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMdd HH:mm:ss");
						String dateStr = sdf.format(calendar.getTime());
						int start = DateUtil.getTimeDateNum(dateStr);

						m_startTime = dateStr;
						// Before a day query has set an end, no segment is added.
						if (m_EndTime != null) {
							int end = DateUtil.getTimeDateNum(m_EndTime);
							m_stReplayTimeLine.addReplayTimeLine(start, end);
						}
						m_timeBarView.setVideoTime(m_stReplayTimeLine);
						reqCtrlPlayback();
						m_timeBarView.play();

					}

					@Override
					public void onValueChange(float nextPos) {
					}
				});

		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
		// One slot per day of the current month, so a 31-day month gives 31 slots, each -1 until
		// flagged.
		m_dayNum = new int[DateUtil.getMonthDays(new CustomDate().getYear(),
				new CustomDate().getMonth())];

		Arrays.fill(m_dayNum, -1);

		reqGetReplayByMonth();

		onMeasure();
	}

	private void onMeasure() {
		// 屏幕宽度
		int w = m_context.getResources().getDisplayMetrics().widthPixels;
		// 等比例尺
		int h = w * 9 / 13;
		// 根据w和h做出相应变化

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				w, h);
		m_MonitorVideo.setLayoutParams(layoutParams);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop cleared the monitor's did and channel, so they are set again before the day is
		// re-queried.
		m_MonitorVideo.setDID(m_RuishiDev.did);
		m_MonitorVideo.setMchannel(m_RuishiDev.channel);
		DevicesManage.getInstance().regAVListener(m_RuishiDev.did,
				m_RuishiDev.channel, m_MonitorVideo);
		registerBroadcastReceiver();
		reqGetReplayInfo();
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// channel holds the result extra, the request status compared with ok below.
			String channel = intent.getStringExtra("result");
			String did = intent.getStringExtra("DID");
			// Broadcasts for another device are dropped only when both DIDs are non-empty; one
			// without a DID extra is handled here.
			if (m_RuishiDev != null && m_RuishiDev.did.length() > 0
					&& did != null && did.length() > 0
					&& !did.equals(m_RuishiDev.did)) {
				return;
			}
			switch (action) {
			case "com.echosoft.gcd10000.RET_PLAYBACK_START":
				if (channel.equals(REQ_RESULT_SUCCESS)) {

					// Transparent lets the video show; failure restores the placeholder
					// background.
					m_MonitorVideo.setBackgroundResource(R.color.transparent);
				} else {
					m_MonitorVideo
							.setBackgroundResource(R.drawable.st_video_bg);
				}
				break;
			case "com.echosoft.gcd10000.RET_GET_RECORDINFO_BY_MONTH":
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.dismiss();
				}
				if (channel.equals(REQ_RESULT_SUCCESS)) {
					String queryResult = intent.getStringExtra("queryResult");
					// One character per day in order, and only the lowest bit counts: '1' marks a
					// recording and '0' does not. For 0110, the slots for days 2 and 3 get 2 and
					// 3.
					char[] dayChar = queryResult.toCharArray();

					for (int i = 0; i < dayChar.length; i++) {
						int queryResultNum = dayChar[i] & 0x000001;
						if (queryResultNum == 1) {
							m_dayNum[i] = i + 1;
						}
					}
				}
				break;
			}
		}
	};

	private void registerBroadcastReceiver() {
		String[] action = { "com.echosoft.gcd10000.RET_GET_RECORDINFO_BY_MONTH",
				"com.echosoft.gcd10000.RET_PLAYBACK_START" };
		// onStop unregisters this receiver, so onRestart calls this again.
		BroadcastReceiverUtil.initBroadcastReceiver(this, action,
				m_broadcastReceiver);
	}

	private void reqGetReplayByMonth() {
		// The answer arrives as the RET_GET_RECORDINFO_BY_MONTH broadcast, not as a callback.
		DevicesManage.getInstance().getRecordinfoByMonth(m_RuishiDev.did,
				m_RuishiDev.channel, m_RuishiDev.chSize, "all",
				String.valueOf(m_s32Year), String.valueOf(m_s32Month));
	}

	private void reqCtrlPlayback() {

		// Playback is always closed first; it restarts over m_startTime to m_EndTime only when
		// m_bIsPlay is set.
		if (m_bIsPlay) {
			DevicesManage.getInstance().playbackClose(m_RuishiDev.did, m_RuishiDev.channel);
			DevicesManage
					.getInstance()
					.playbackStart(m_RuishiDev.did, m_RuishiDev.channel, m_RuishiDev.chSize, "all", m_startTime, m_EndTime, null);

		}
		else
		{
			DevicesManage.getInstance().playbackClose(m_RuishiDev.did, m_RuishiDev.channel);

		}
	}

	private void reqGetReplayInfo() {

		// Records are added to m_stReplayTimeLine, which must already be set to the day queried.
		DevicesManage.getInstance().getRecordInfoByDay(m_RuishiDev.did,
				m_RuishiDev.channel, m_RuishiDev.chSize, "all",
				String.valueOf(m_s32Year), String.valueOf(m_s32Month),
				String.valueOf(m_s32Day),
				new DevRetCallback.GetRecordInfoByDayListener() {

					@Override
					public void onSuccess(List<RecordListVO> ver) {

						// The first record gives the start and the last the end. Records
						// 08:00-09:00 and 14:00-15:00 give a play range of 08:00 to 15:00, and the
						// timeline gets both segments. An empty list changes nothing.
						for (int i = 0; i < ver.size(); i++) {

							if (i == 0) {
								m_startTime = ver.get(0).getStart_time();
							}

							if ((ver.size() - 1) == i) {
								m_EndTime = ver.get(ver.size() - 1)
										.getEnd_time();
							}

							RecordListVO recordListVO = ver.get(i);

							int start = DateUtil.getTimeDateNum(recordListVO
									.getStart_time());
							int end = DateUtil.getTimeDateNum(recordListVO
									.getEnd_time());

							m_stReplayTimeLine.addReplayTimeLine(start, end);

							m_timeBarView.setVideoTime(m_stReplayTimeLine);
						}

					}

					// Failure changes nothing, so the time bar keeps what it showed.
					@Override
					public void onFail() {

					}
				});

	}

	/**
	 * The branch acts on the state before the toggle. The flipped flag then tells reqCtrlPlayback
	 * to close or restart.
	 */
	private void ctrlReplay() {
		if (m_bIsPlay) {
			m_timeBarView.stop();
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		} else {
			m_timeBarView.play();
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}
		m_bIsPlay = !m_bIsPlay;
		reqCtrlPlayback();
	}

	/**
	 * The click handler flips m_isPlayAudio first. True closes the audio stream and shows the
	 * closed-audio icon; false opens it.
	 */
	public void CtrlAudio() {
		if (m_isPlayAudio) {
			DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did,
					String.valueOf(m_RuishiDev.channel));
			m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio_new);
		} else {
			DevicesManage.getInstance().openAudioStream(m_RuishiDev.did,
					String.valueOf(m_RuishiDev.channel));
			m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio_new);
		}
	}

	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_ctrl:
				ctrlReplay();
				break;
			case R.id.sp_rate:

				Intent intent = new Intent();

				intent.putExtra("IT_HMDATA", m_arrayList);
				intent.putExtra("IT_DEV_CH", m_s32ChSelect);
				// Month and day are padded to two digits, such as 3 and 7 giving 03 and 07, and a
				// dash is appended.
				intent.putExtra("IT_DATE",
						String.format("%02d/%02d/%02d-", m_s32Year, m_s32Month,
								m_s32Day));
				intent.setClass(MaRuishiReplayActivity.this,
						MaNewDownReplayActivity.class);
				boolean isPlay = m_bIsPlay;
				
				startActivity(intent);
				break;

			case R.id.btn_audio:
				m_isPlayAudio = !m_isPlayAudio;
				CtrlAudio();
				break;

			case R.id.btn_shot:
				if (m_timeBarView != null) {
					// The pressed view goes to the time bar, which changes its scale unit.
					m_timeBarView.setScaleUnit(v);
				}
				break;
			case R.id.iv_more:
				createCalendarDialog();
				break;
			default:
				break;
			}
		}
	};

	private void createCalendarDialog() {
		// m_dayNum lets the dialog show which days have recordings.
		CalendarDialog mCalendarDialog = new CalendarDialog(
				MaRuishiReplayActivity.this, m_s32DevChs, m_dayNum);
		mCalendarDialog.setCanceledOnTouchOutside(false);

		mCalendarDialog
				.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
					public void onPositiveButton(CustomDate date, int chSelect) {
						if (date == null) {
							return;
						}

						// This stops playback, if it is on, before the date fields change. The
						// close it sends still uses the previous day's range.
						if (m_bIsPlay) {
							ctrlReplay();
						}
						// Another channel moves the monitor and the later requests to that channel.
						if (chSelect != m_s32ChSelect) {
							DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
							m_RuishiDev.channel = chSelect;
							m_MonitorVideo.setMchannel(m_RuishiDev.channel);
							DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
						}
						m_s32ChSelect = chSelect;
						m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
						// A new timeline drops the old day's segments. The date fields are set
						// before reqGetReplayInfo, which builds its query from them.
						m_stReplayTimeLine = new StructReplayTimeLine();
						m_stReplayTimeLine.setYear(date.getYear());
						m_stReplayTimeLine.setMon(date.getMonth());
						m_stReplayTimeLine.setDay(date.getDay());
						m_s32Year = date.getYear();
						m_s32Month = date.getMonth();
						m_s32Day = date.getDay();
						m_timeBarView.setVideoTime(m_stReplayTimeLine);
						reqGetReplayInfo();
					}

				});

		mCalendarDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the flag is cleared here; stream and receiver teardown happens in onStop.
		m_bIsPlay = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, not a held repeat, clears both flags, closes playback and finishes;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				m_bIsPlay = false;
				m_isPlayAudio = false;
				reqCtrlPlayback();
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Acquired only when not held, so repeated resumes don't stack.
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
	}

	private void destroyVideoView() {

		// Teardown runs only when a did is known. It leaves the monitor with no did and channel -1
		// until onRestart. The time bar is reset in any case.
		if (m_RuishiDev.did != null) {
			
			DevicesManage.getInstance().unregAVListener(m_RuishiDev.did,m_RuishiDev.channel, m_MonitorVideo);
			
			DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did,String.valueOf(m_RuishiDev.channel));
			DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
			DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did,String.valueOf(m_RuishiDev.channel)); m_MonitorVideo.setMchannel(-1); m_MonitorVideo.setDID(null);
		}
		
		m_timeBarView.reset();
	}

	@Override
	protected void onStop() {
		// This undoes onCreate and onResume: streams closed, receiver unregistered, wake lock
		// released. onRestart restores the video view and receiver and re-queries the day list.
		destroyVideoView();
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}

		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 检测屏幕的方向：纵向或横向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			m_layoutCtrl.setVisibility(View.GONE);
			// Landscape hides the control row, title bar and status bar; portrait shows all three
			// again.
			m_titleBar.setVisibility(View.GONE);
			hideBar();
		} else {
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			showBar();
		}

		if (android.provider.Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Layout-no-limits is cleared and keep-screen-on is set again after each change.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕亮度

		super.onConfigurationChanged(newConfig);

	}

	private void showBar() { // 显示状态栏
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clearing FLAG_FULLSCREEN shows the status bar; hideBar sets the same bit.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	private void hideBar() { // 隐藏状态栏
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	public void setZoomCtrl(boolean isZoom) {
		if (isZoom) {
			// Zooming stops this activity's touch handling through the shared flag.
			this.setIsCanScroll(false);
		} else {
			this.setIsCanScroll(true);
		}
	}

	public void setIsCanScroll(boolean isCanScroll) {
		m_bIsCanScroll = isCanScroll;
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With scrolling off, the event is reported unhandled and super is skipped.
		if (m_bIsCanScroll) {
			return super.onTouchEvent(event);
		}
		return false;
	}

}
