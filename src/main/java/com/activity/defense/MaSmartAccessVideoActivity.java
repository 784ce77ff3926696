/*
 * Shows live video from one device's channels, with controls for play and stop, audio, recording,
 * screenshots, stream quality, pan-tilt and push-to-talk or duplex talkback. The launching intent
 * supplies the device id, alias and channel count. onResume builds one video view per channel plus
 * the talkback speaker, and onStop or a screen-off broadcast tears them down; m_bIsCreateVideo
 * keeps each side from running twice. Buttons act on the view at index m_s32ChSelect. Most icon
 * and visibility changes are posted as messages to m_handlerUI, which the hide timer's thread also
 * uses. A double tap on a channel swaps between the single and multi-channel fragments.
 */
package com.activity.defense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.MaApplication;
import com.activity.gaosi.ShotScreenManage;
import com.activity.gaosi.SingleShotScreen;
import com.activity.gaosi.Speaker;
import com.activity.gaosi.StructChInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class MaSmartAccessVideoActivity extends MaBaseVideoActivity implements PermissionInterface {
	/**
	 * Message codes for m_handlerUI; each code maps to one icon or visibility change in its
	 * callback.
	 */
	private final int VIDEO_PLAY_SHOW = 1;
	private final int VIDEO_STOP_SHOW = 2;
	private final int VIDEO_VOICE_OPEN_SHOW = 3;
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;
	private final int VIDEO_CTRL_BAR_HIDDEN = 5;
	private final int VIDEO_CTRL_BAR_SHOW = 6;
	private final int VIDEO_PTZ_START = 7;
	private final int VIDEO_PTZ_STOP = 8;
	private FrameLayout m_flCtrl, m_flTalkback;
	private String m_strDevId, m_strDevAlias;
	/**
	 * m_s32Chs is the channel count and sizes every per-channel array; m_s32TapChannel is the
	 * channel of the last recorded first tap; m_s32ChSelect indexes m_arrayVideoView for all
	 * button actions.
	 */
	private int m_s32Chs,m_s32TapChannel ,m_s32ChSelect;
	/**
	 * m_bIsCreateVideo is true only between createVideoAndTalk and destroyVideoAndTalk, so it
	 * marks when m_speaker and m_arrayVideoView exist. m_bIsForeground is true between onResume
	 * and onStop and lets the screen-on broadcast rebuild only a visible activity.
	 */
	private boolean  m_bIsMultiMode, m_bIsCreateVideo, m_bIsSmooth, m_bIsOpenAudio, m_bIsOpenPtz, m_bIsLandScape, m_bIsForeground;
	private VideoBaseView[] m_arrayVideoView;
	private Button m_btnStop, m_btnVideoRecord, m_btnVideoAudio, m_btnVideoStream, m_btnVideoPtz, m_btnVideoScreen;
	private MaRealSingleFragment m_realSingleFragment;
	private MaRealMultiFragment m_realMultiFragment;
	private MaTalkbackFragment m_talkbackFragment;
	private LinearLayout m_titleBar, m_layoutVideoCtrl;
	private SlipButton m_slipDuplex;
	private Speaker m_speaker;
	private PowerManager.WakeLock m_wakeLock;

	private Timer m_timer;
	private long m_tapPressedTime;
	private ReceiveBroadCast m_receiveBroadCast;
	private PermissionHelper m_permissionHelper;
	private TalkBackDialog m_dialogTalkBack;// 对讲提示框
	/**
	 * Given to every SingleShotScreen in initShotScreen; it returns false for any message and
	 * changes nothing.
	 */
	private Handler m_handlerVideo = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	/**
	 * Runs on the thread that created the activity, so messages from the Timer thread and from
	 * other callbacks end up changing views on that thread.
	 */
	private Handler m_handlerUI = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == VIDEO_PLAY_SHOW){
				m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
			}else if(msg.what == VIDEO_STOP_SHOW){
				m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
			}else if(msg.what == VIDEO_VOICE_OPEN_SHOW){
				m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
			}else if(msg.what == VIDEO_VOICE_CLOSE_SHOW){
				m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
			}else if(msg.what == VIDEO_CTRL_BAR_HIDDEN){
				m_layoutVideoCtrl.setVisibility(View.GONE);
			}else if(msg.what == VIDEO_CTRL_BAR_SHOW){
				m_layoutVideoCtrl.setVisibility(View.VISIBLE);
				// Each show restarts the 5000 ms countdown, so the bar stays up while the user
				// keeps pressing controls.
				setHiddenTime(5000);
			}else if(msg.what == VIDEO_PTZ_START){
				m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
				m_bIsOpenPtz = true;
			}else if(msg.what == VIDEO_PTZ_STOP){
				m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
				m_bIsOpenPtz = false;
			}
			return false;
		}
	});
	/**
	 * The message's what field carries the channel index, not a command code. The mode check runs
	 * when the message is handled, which comes after the sending method has returned.
	 */
	private Handler m_handlerCh = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			m_s32ChSelect = msg.what;
			if(m_bIsMultiMode)
				m_realMultiFragment.setSelect(m_s32ChSelect);
			else{
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				m_realSingleFragment.setCurrentPage(m_s32ChSelect);
			}
			// Switching channels resets the audio and play icons to their off state, whatever the
			// new channel is doing.
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
			return false;
		}
	});
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Before onResume creates the views and after onStop destroys them, every tap is
			// ignored, including close and settings.
			if (m_arrayVideoView == null ||m_arrayVideoView.length == 0)
				return;
			int id = v.getId();
			if (id == R.id.btn_stop) {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					m_arrayVideoView[m_s32ChSelect].stopPlayReal();
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
				} else {
					m_arrayVideoView[m_s32ChSelect].startRealPlay();
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}
			}else if (id == R.id.btn_screenshot) {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					m_arrayVideoView[m_s32ChSelect].shotScreen();
					FileUtil.getImage();
				}
			}else if (id == R.id.btn_audio) {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					// Passing the current flag toggles it. If audio is open, true is passed and
					// audio closes; if it is closed, false is passed and audio opens.
					ctrlAudio(m_bIsOpenAudio);
					if(m_talkbackFragment != null)
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
				}
			} else if (id == R.id.btn_ptz) {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_bIsOpenPtz)
					closePtz();
				else
					openPtz();
				m_bIsOpenPtz = !m_bIsOpenPtz;
			} else if (id == R.id.tv_video_stream) {
				// Unlike the other controls, this one does not check isPlay and does not re-show
				// the control bar.
				changeVideoStream();
			} else if (id == R.id.btn_record) {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					// Recording works only while the channel is playing; the icon and toast follow
					// the new recording state.
					if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
						m_arrayVideoView[m_s32ChSelect].stopRecord();
						m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
						ToastUtil.showTips(R.string.video_take_video_finish);
					}
					else {
						m_arrayVideoView[m_s32ChSelect].startRecord();
						m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
						ToastUtil.showTips(R.string.video_start_replay_local);
					}
				}
			} else if (id == R.id.btn_full_screen) {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_bIsLandScape) {
					exitFullScreen();
				} else {
					enterFullScreen();
				}
			}else if (id == R.id.iv_close) {
				closeTalkback();
			} else if (id == R.id.btn_right) {
				Intent intent = new Intent(MaSmartAccessVideoActivity.this,MaSettingDvrActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		// Keeps the screen on while this window is visible; the wake lock taken in onResume is a
		// second hold on the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Follows the sensor only when the system auto-rotate setting is on; otherwise the default
		// orientation is kept.
		if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

		setContentView(R.layout.activity_ma_smart_access_video);
		m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		Button btnSetting = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		btnSetting.setVisibility(View.VISIBLE);
		btnSetting.setText(R.string.all_setting);
		m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// When the extra is missing, six channels are assumed.
		m_s32Chs = intent.getIntExtra("IT_DEV_CH", 6);
		m_strDevAlias = intent.getStringExtra("IT_DEV_ALIAS");
		setTitle(m_strDevAlias);
		setBackButton();
		// Must run after m_s32Chs and m_strDevId are read, because it builds one entry per channel
		// for this device.
		initShotScreen();

		m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
		m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
		m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
		m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
		m_dialogTalkBack = new TalkBackDialog(this);
		m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean bCheckState) {
				// Switch on starts full-duplex talk. Switch off stops the speaker and reopens
				// playback audio, but only while views exist, because m_speaker and
				// m_arrayVideoView are null or stale otherwise.
				if (bCheckState) {
					startTalkback();
				} else {
					if (m_bIsCreateVideo) {
						m_speaker.stop();
						ctrlAudio(false);
					}
				}
			}
		});

		LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
		layoutTalkback.setOnClickListener(m_onClickListener);
		layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Push-to-talk applies only while the duplex switch is off; in duplex mode the
				// speaker is already running.
				if (!m_slipDuplex.isSelect() && m_bIsCreateVideo) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							m_dialogTalkBack.show();
							// The speaker is pointed at the selected channel's entry from
							// initShotScreen, so talk goes to whichever channel is selected.
							m_speaker.setNetInfo(ShotScreenManage.getSingleton().get(m_s32ChSelect).getChInfo().getNetInfo());
							m_speaker.play();
							// true mutes playback for as long as the finger is down; ACTION_UP
							// reopens it with false.
							ctrlAudio(true);
							break;
						case MotionEvent.ACTION_UP:
							if (m_dialogTalkBack.isShowing())
								m_dialogTalkBack.dismiss();
							m_speaker.stop();
							ctrlAudio(false);
							break;
						default:
							break;
					}
				}
				// Returning false lets the event continue, so the click listener on the same
				// layout still gets it.
				return false;
			}
		});

		// The receiver is registered here and unregistered in onDestroy, so it also gets screen
		// events while the activity is stopped.
		registerReceiver();
		m_permissionHelper = new PermissionHelper(this, this);
		m_permissionHelper.requestPermissions();
	}

	@Override
	public void ctrlAudio(boolean bIsOpen) {
		if (bIsOpen) {
			m_arrayVideoView[m_s32ChSelect].setSilent(true);
			m_arrayVideoView[m_s32ChSelect].closeAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_bIsOpenAudio = false;
		} else {
			m_arrayVideoView[m_s32ChSelect].setSilent(false);
			m_arrayVideoView[m_s32ChSelect].openAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
			m_bIsOpenAudio = true;
		}
	}

	@Override
	public void startTalkback() {
		m_slipDuplex.setSelect(true);
		if (m_bIsCreateVideo) {
			// Only reached after views are created. In duplex mode playback audio is opened, not
			// muted, and the talkback fragment is told the same.
			m_speaker.setNetInfo(ShotScreenManage.getSingleton().get(m_s32ChSelect).getChInfo().getNetInfo());
			m_speaker.play();
			ctrlAudio(false);
			if(m_talkbackFragment != null)
				m_talkbackFragment.videoCtrlAudio(false);
		}
	}

	private void initShotScreen() {
		// Cleared first so entries from an earlier device or channel count do not remain.
		ShotScreenManage.getSingleton().clear();
		for (int index = 0; index < m_s32Chs; index++) {
			// Names are one-based ("CH1" for channel 0), while setCh stores the zero-based index.
			String strName = new StringBuilder().append("CH").append(index + 1).toString();
			SingleShotScreen singleShotScreen = new SingleShotScreen();
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			netInfo.setName(MaApplication.getAccount());
			netInfo.setId(m_strDevId);
			netInfo.setCh(index);
			StructChInfo chInfo = new StructChInfo();
			chInfo.setNetInfo(netInfo);
			chInfo.setStatus("1");
			chInfo.setName(strName);
			singleShotScreen.setChInfo(chInfo);
			singleShotScreen.setHandler(m_handlerVideo);
			singleShotScreen.setStatus("1");
			ShotScreenManage.getSingleton().add(strName, singleShotScreen);
			NetManage.getSingleton().setDeviceId(m_strDevId);
		}
	}

	private void registerReceiver() {
		m_receiveBroadCast = new ReceiveBroadCast();
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] { VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON }, m_receiveBroadCast);
	}

	/**
	 * Views come before talkback, and the flag is set last, so code guarded by m_bIsCreateVideo
	 * never sees half-built state.
	 */
	private void createVideoAndTalk() {
		createVideoView();
		createTalkBack();
		m_bIsCreateVideo = true;
	}

	private void destroyVideoAndTalk() {
		// closeTalkback runs first because its ctrlAudio call indexes m_arrayVideoView, which
		// destroyVideoView sets to null.
		closeTalkback();
		destroyVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken on every resume and released in onStop; the isHeld checks keep acquire and release
		// balanced across repeated calls.
		if (m_wakeLock != null && !m_wakeLock.isHeld())
			m_wakeLock.acquire();//获取wakeLock
		m_bIsForeground = true;
		if (!m_bIsCreateVideo)
			createVideoAndTalk();
	}

	@Override
	protected void onStop() {
		if (m_wakeLock != null && m_wakeLock.isHeld())
			m_wakeLock.release();//释放wakeLock
		m_bIsForeground = false;
		if (m_bIsCreateVideo)
			destroyVideoAndTalk();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (m_receiveBroadCast != null)
			unregisterReceiver(m_receiveBroadCast);
		super.onDestroy();
	}

	private void closeTalkback() {
		m_flTalkback.setVisibility(android.view.View.GONE);
		// The speaker and views exist only while the flag is set. The panel and the switch are
		// reset in either case.
		if (m_bIsCreateVideo) {
			m_speaker.stop();
			ctrlAudio(true);
			if(m_talkbackFragment != null)
				m_talkbackFragment.videoCtrlAudio(false);
		}
		m_slipDuplex.setSelect(false);
	}

	private void showBar() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
	}

	private void hideBar() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attr);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the control frame, the title bar and the status bar to give the video
		// the whole screen; portrait restores them. The full-screen icon shows the action the next
		// press will take.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = true;
			m_flCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
			hideBar();
		} else {
			m_bIsLandScape = false;
			m_flCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
			showBar();
		}
		// Orientation is requested again after each change, so auto-rotate keeps working once full
		// screen has been entered or left.
		if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	private void changeVideoStream() {
		// m_bIsSmooth starts true in createVideoView, so the first press restarts the channel with
		// startRealPlayMain; the next press goes back to startRealPlay.
		if (m_bIsSmooth) {
			m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
			m_btnVideoStream.setText(R.string.video_standard);
		} else {
			m_arrayVideoView[m_s32ChSelect].startRealPlay();
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		m_bIsSmooth = !m_bIsSmooth;
	}

	private void changeFragment() {
		// The flag still holds the old mode here. From multi mode the single fragment is shown;
		// from single mode pan-tilt is closed and the multi fragment is shown with playback
		// stopped and the bar hidden.
		if (m_bIsMultiMode) {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
			m_realSingleFragment.setReal(m_arrayVideoView);
		} else {
			if (m_bIsOpenPtz)
				closePtz();
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
			m_realMultiFragment.setReal(m_arrayVideoView);
			m_realMultiFragment.setStop();
			m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
		}
		m_s32ChSelect = m_s32TapChannel;
		// Queued rather than handled now, so when m_handlerCh runs, the flag at the next line has
		// already flipped and the handler sees the new mode.
		m_handlerCh.sendEmptyMessage(m_s32ChSelect);
		m_bIsMultiMode = !m_bIsMultiMode;
	}

	private void closePtz() {
		m_realSingleFragment.setPtzCtrl(false);
		m_realSingleFragment.setPtzCtrlEn(false);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
	}

	private void openPtz() {
		m_realSingleFragment.setPtzCtrl(true);
		m_realSingleFragment.setPtzCtrlEn(true);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts, so holding the key does not repeat it. In landscape,
		// back leaves full screen and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(m_bIsLandScape){
				exitFullScreen();
				return false;
			}
			finish();
		}
		return false;
	}

	private void createVideoView() {
		m_bIsOpenPtz = false;
		m_bIsSmooth = true;
		// Both fragments and all views are rebuilt on each resume; the old ones were released by
		// destroyVideoView.
		m_arrayVideoView = new VideoBaseView[m_s32Chs];
		m_realSingleFragment = new MaRealSingleFragment();
		m_realMultiFragment = new MaRealMultiFragment();
		for (int s32CurrCh = 0; s32CurrCh < m_s32Chs; s32CurrCh++) {
			m_arrayVideoView[s32CurrCh] = new VideoView(this);
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			netInfo.setName(MaApplication.getAccount());
			netInfo.setType(5);
			netInfo.setId(m_strDevId);
			netInfo.setCh(s32CurrCh);
			m_arrayVideoView[s32CurrCh].setNetInfo(netInfo);
			m_arrayVideoView[s32CurrCh].setNetManage(NetManage.getSingleton().getManage());
			m_arrayVideoView[s32CurrCh].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int type, int s32CurrCh) {
					// Only type 1 is handled. A double tap swaps the layout; a single tap selects
					// the channel in multi mode, or plays it and shows the bar in single mode.
					if (type == 1) {
						if (onDoublePressed(s32CurrCh)) {
							changeFragment();
							return;
						}
						if (m_bIsMultiMode)
							m_realMultiFragment.setSelect(s32CurrCh);
						else {
							m_realSingleFragment.playRealView(s32CurrCh);
							m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
						}
						m_s32ChSelect = s32CurrCh;
					}
				}
			}, s32CurrCh);
		}
		m_realSingleFragment.setReal(m_arrayVideoView);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
		// commitAllowingStateLoss is used because this can also run from the screen-on broadcast,
		// and it does not throw if state has already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
		m_bIsMultiMode = false;
		// The full-screen icon and flag are set from the current orientation, since the activity
		// may start in landscape.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = false;
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
		} else {
			m_bIsLandScape = true;
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
		}
	}

	private void destroyVideoView() {
		if (m_s32Chs <= 0 || m_arrayVideoView == null)
			return;
		// All playing channels are stopped first; then each view is destroyed and its slot set to
		// null, and the array is dropped last.
		for (int s32CurrCh = 0; s32CurrCh < m_s32Chs; s32CurrCh++) {
			VideoBaseView view = m_arrayVideoView[s32CurrCh];
			if (view != null && view.isPlay()) {
				m_arrayVideoView[s32CurrCh].stopPlayReal();
			}
		}
		if (m_arrayVideoView != null) {
			for (int index = 0; index < m_s32Chs; index++) {
				VideoBaseView view = m_arrayVideoView[index];
				if (view != null)
					view.destroy();
				m_arrayVideoView[index] = null;
			}
			m_arrayVideoView = null;
		}
	}

	private void createTalkBack() {
		// The talkback fragment is created once and kept across stop and resume; only the speaker
		// is rebuilt each time.
		if(m_talkbackFragment == null){
			m_talkbackFragment = new MaTalkbackFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
		}
		m_speaker = new Speaker(this);
		m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
		// If the talkback panel was left open, the new speaker starts at once.
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			m_speaker.play();
		}
	}

	private void destroyTalkBack() {
		// Null before the first createTalkBack. After a destroy, the reference is kept until the
		// next createTalkBack replaces it.
		if (m_speaker != null) {
			m_speaker.stop();
			m_speaker.destroy();
		}
	}

	public boolean onDoublePressed(int channel) {
		// A tap more than 500 ms after the last recorded tap records its time and channel and
		// returns false. A later tap on the same channel inside that window returns true. Example:
		// channel 2 at t=1000 is recorded, and channel 2 at t=1300 returns true. Channel 3 at
		// t=1300 returns false and leaves the record unchanged.
		if (System.currentTimeMillis() > m_tapPressedTime + 500) {//尝试是否双击事件
			m_tapPressedTime = System.currentTimeMillis();
			m_s32TapChannel = channel;
			return false;
		}
		if ((System.currentTimeMillis() <= m_tapPressedTime + 800) && m_s32TapChannel == channel) {//双击事件
			return true;//表示双击事件
		}
		return false;
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			// Screen on/off mirror onResume/onStop, each guarded by m_bIsCreateVideo; screen on
			// creates nothing while the activity is stopped.
			if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
				if (!m_bIsCreateVideo && m_bIsForeground)
					createVideoAndTalk();
			} else if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
				// Tearing down on screen off also stops talkback and releases the video views.
				if (m_bIsCreateVideo)
					destroyVideoAndTalk();
			} else if (strAction.equals(VideoBaseView.BROADCAST_FLAG)) {
				// Views report play or stop through this broadcast, so the play icon follows the
				// stream even when the change did not start with a button.
				if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				} else {
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
			}
		}
	}

	/**
	 * Runs on the Timer's thread, so it only posts the hide message. It then cancels itself and
	 * its timer, leaving both fields null for the next setHiddenTime.
	 */
	private class HiddenTask extends TimerTask {
		@Override
		public void run() {
			m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			if(m_task != null){
				m_task.cancel();
				m_task = null;
			}
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
		}
	}
	private HiddenTask m_task;
	private void setHiddenTime(int time) {
		// Any earlier countdown is cancelled, so only the latest schedule fires. The new Timer
		// runs as a daemon thread.
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, time);
	}

	@Override
	public void setSelectCh(int ch) {
		m_s32ChSelect = ch;
	}

	@Override
	public boolean isOpenAudio() {
		return m_bIsOpenAudio;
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper returns true when it handled this request code, 10000; any other result goes
		// to the superclass.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//******************************权限相关************************************
	@Override
	public String[] getPermissions() {
		// Storage permissions cover screenshots and recordings; RECORD_AUDIO covers talkback.
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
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
	public long getDevType() {
		// Fixed answers: device type 0, never private and never shared; setDevPrivacy ignores its
		// argument.
		return 0;
	}
	@Override
	public void setDevPrivacy(boolean bIsIn) {

	}
	@Override
	public boolean isDevPrivacy() {
		return false;
	}
	@Override
	public boolean isShareDev() {
		return false;
	}
}
