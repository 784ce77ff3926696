/*
 * Shows live video from one networked camera, with buttons for play/stop, stream quality, sound,
 * full screen, pan-tilt, talkback, snapshot, recording and playback history. Device data comes in
 * as a HashMap in the starting intent, and its capability bits decide which buttons are enabled.
 * The video and talkback objects are built in onStart or on screen-on, and torn down in onStop or
 * on screen-off; m_bIsCreateVideo keeps them from being built or destroyed twice. UI state changes
 * go through m_handlerUi messages, which also carry the timer-driven hiding of the control bar and
 * the delayed start of playback once the P2P manager handle is non-zero.
 */
package com.dorvobex;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaReplayActivity;
import com.database.MaDataBase;
import com.quarevex.MaPtzFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaIpcVideoDorvoBexActivity extends MaBaseVideoActivity implements PermissionInterface{
	//播放
	private final int VIDEO_PLAY_SHOW = 1;
	//停止
	private final int VIDEO_STOP_SHOW = 2;
	//音频界面显示，按钮打开
	private final int VIDEO_VOICE_OPEN_SHOW = 3;
	//音频界面显示，按钮关闭
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;
	//视频界面底部控件隐藏
	private final int VIDEO_CTRL_BAR_HIDDEN = 5;
	//视频界面底部控件显示
	private final int VIDEO_CTRL_BAR_SHOW = 6;
	//视频开始预览
	private final int VIDEO_PLAY = 7;
	private LinearLayout m_layoutVideoCtrl;
	/**
	 * Handle returned by NetManageDorvoBex.getManageAll(). Zero means the manager was not ready
	 * yet, so the VIDEO_PLAY message fetches it again before it plays.
	 */
	private long m_s64NetManageBase;
	private String m_strDevId;
	private String m_strDevAlias;//设备别名
	/**
	 * Capability bit field. Bit 8 is read for left/right pan, bit 9 for up/down tilt and bit 18
	 * for history.
	 */
	private long m_s64DevType;//设备支持能力
	private FrameLayout m_flTalkback;
	private boolean m_bIsLandScape;
	/**
	 * True while the sub stream started by createVideoView is playing. changeVideoStream flips it
	 * on each switch.
	 */
	private boolean m_bIsSmooth;
	private VideoBaseView m_videoView;//视频任务对象
	private TalkBack m_talkBack;//对讲任务对象
	private TalkBackDialog m_dialogTalkback;
	private PowerManager.WakeLock m_wakeLock;//高版本唤醒锁
	private ReceiveBroadCast m_receiveBroadCast;//广播对象
	/**
	 * Guards createVideoAndTalk and destroyVideoAndTalk, which are reached both from lifecycle
	 * callbacks and from screen on/off broadcasts.
	 */
	private boolean m_bIsCreateVideo;//视频任务对象是否创建标识
	private FrameLayout m_flCtrl;
	private LinearLayout m_titleBar;
	/**
	 * Timer and task that hide the control bar. setHiddenTime replaces both, so only one countdown
	 * is ever pending.
	 */
	private Timer m_timer;
	private HiddenTask m_task;
	/**
	 * Changed only by the VIDEO_VOICE_OPEN_SHOW and VIDEO_VOICE_CLOSE_SHOW handler cases, so the
	 * flag and the sound icon stay in step.
	 */
	private boolean m_bIsOpenAudio;//是否开启声音
	private Button m_btnVideoStream;//视频流
	private boolean m_bIsVerticalScreenFull;
	private ImageButton m_ibtnVideoScreen;
	private ImageButton m_ibtnVideoAudio;
	private ImageButton m_ibtnStop;
	private HashMap<String, Object> m_hmData;//界面传入参数
	private PermissionHelper m_permissionHelper;//权限检测工具类
	private MaPtzFragment m_ptzFragment;//云台控制对象
	private MaTalkbackFragment m_talkbackFragment;//本地对讲对象
	/**
	 * Read from the intent in createVideoView and reused by createTalkBack and by the VIDEO_PLAY
	 * retry, so createVideoView must run first.
	 */
	private String m_strP2pPsw;
	private boolean m_bIsPrivacy;
	private boolean m_bIsShareDev;
	/**
	 * 控件点击事件
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//隐私模式不允许操作
			if(m_bIsPrivacy){
				return;
			}
			switch (view.getId()) {
				//关闭预览
				case R.id.ibtn_stop:
					// Showing the bar also restarts its 5000 ms hide countdown through
					// setHiddenTime.
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_videoView.isPlay()) {
						m_videoView.stopPlayReal();
						m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
					} else {
						m_videoView.startRealPlay();
						m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
					}
					break;
				//切换视频流
				case R.id.btn_video_stream:
					changeVideoStream();
					break;
				//镜像
				case R.id.ibtn_flip:
					
					break;
				//开启/关闭声音
				case R.id.ibtn_audio:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_videoView.isPlay()) {
						// ctrlAudio takes the current state and does the opposite, so passing
						// m_bIsOpenAudio toggles the sound.
						ctrlAudio(m_bIsOpenAudio);
					}
					break;
				case R.id.ibtn_full_screen:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_bIsLandScape) {
						exitFullScreen();
					} else {
						enterFullScreen();
					}
					break;
				case R.id.iv_close:
					// Passing true always closes the sound, whatever its state was.
					ctrlAudio(true);
					m_talkBack.stop();
					closeTalkBackView();
					break;
				case R.id.btn_vertical_screen_full:
					if (m_bIsVerticalScreenFull) {
						setVerticalScreenFullCancel();
					} else {
						setVerticalScreenFull();
					}
					// Flipped after the call, so the next tap undoes the current one.
					m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
					break;
				case R.id.ibtn_ptz:
					initPtzView();
					break;
				case R.id.ibtn_speak:
					// Without audio permission, the request is made and the talkback panel is not
					// shown; the user has to tap again after granting.
					if(!PermissionUtil.isHasAudioPermission(MaIpcVideoDorvoBexActivity.this)){
						m_permissionHelper.requestPermissions();
						break;
					}else{
						if(m_talkbackFragment == null){
							m_talkbackFragment = new MaTalkbackFragment();
						}
						m_talkbackFragment.setTalkBack(m_talkBack);
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
						// The talkback and pan-tilt fragments share layout_fragmentCtrl, so
						// showing one replaces the other.
						getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
					}
					break;
				case R.id.ibtn_shotscreen:
					// A snapshot needs a playing stream and storage permission; a missing
					// permission triggers the request and skips the shot.
					if(m_videoView.isPlay()){
						if(!PermissionUtil.isHasStoragePermission(MaIpcVideoDorvoBexActivity.this)){
							m_permissionHelper.requestPermissions();
							break;
						}
						m_videoView.shotScreen();
						FileUtil.getImage();
					}else{
						ToastUtil.showTips(R.string.video_open_please);
					}
					break;
				case R.id.ibtn_record:
					if(m_videoView.isPlay()){
						if(!PermissionUtil.isHasStoragePermission(MaIpcVideoDorvoBexActivity.this)){
							m_permissionHelper.requestPermissions();
							break;
						}
						// The same button starts and stops local recording, chosen by the current
						// isRecord state.
						if(m_videoView.isRecord()){
							m_videoView.stopRecord();
							ToastUtil.showTips(R.string.video_take_video_finish);
						}else{
							m_videoView.startRecord();
							ToastUtil.showTips(R.string.video_start_replay_local);
						}
					}else{
						ToastUtil.showTips(R.string.video_open_please);
					}
					break;
				default:
					break;
			}
		}
	};
		
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//是否开启旋转
		int isAutoRotation = android.provider.Settings.System.
				getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		//开启旋转
		if (isAutoRotation == 1) {
			//设置横竖屏自动旋转
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// The wake lock is only created here. onResume acquires it and onPause releases it.
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
				PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		setContentView(R.layout.activity_ma_ipc_video_dorvobex);
		//获取设备数据
		Intent intent = getIntent();
		// All later device fields come from this map, so the intent must carry it under IT_HMDATA.
		m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
		//用户是否为分享用户
		m_bIsShareDev = m_hmData.containsKey("FromAccount");
		m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		//创建对讲提示框对象
		m_dialogTalkback = new TalkBackDialog(this);
		m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_strDevId = (String) m_hmData.get("DevId");
		m_strDevAlias = (String) m_hmData.get("DevAlias");
		// DevType is turned into the long bit field that the isHave... checks read.
		m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
		// Privacy is on only when the value is the string "1"; a missing key or any other value
		// leaves it off.
		m_bIsPrivacy = ("1".equals(m_hmData.get("Privacy"))) ? true:false;
		//设备别名
		setTitle(m_strDevAlias);
		//返回按钮
		setBackButton();
		m_ibtnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
		//关闭预览界面声音按钮
		m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);
		//视频切换按钮
		m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
		ImageButton btnPtz = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
		ImageButton btnSpeak = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_speak,m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_shotscreen,m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_record,m_onClickListener);
		ImageButton btnHistory = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_history,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback history gets only the device id and capability bits.
				Intent intent = new Intent(MaIpcVideoDorvoBexActivity.this,MaReplayActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
			}
		});
		LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
		layoutTalkback.setOnClickListener(m_onClickListener);
		// Holding the talkback area mutes the video sound and talks; releasing it stops talking
		// and turns the sound back on.
		layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//开启对讲
						m_dialogTalkback.show();
						// setSilent(true) on press and setSilent(false) on release bracket one
						// push-to-talk turn.
						m_talkBack.setSilent(true);
						if (m_videoView.isPlay()) {
							if (m_bIsOpenAudio) {
								//关闭音频
								ctrlAudio(m_bIsOpenAudio);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						m_dialogTalkback.dismiss();
						m_talkBack.setSilent(false);
						if (m_videoView.isPlay()) {
							// On release the sound is opened only if it is now closed.
							// ctrlAudio(false) opens it.
							if (!m_bIsOpenAudio) {
								ctrlAudio(m_bIsOpenAudio);
							}
						}
						break;
					default:
						break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after this listener.
				return false;
			}
		});
		// The pan-tilt button is disabled only when both pan and tilt bits are clear. With only
		// one set it stays enabled, but the fragment is disabled.
		if(!isHavePtzLeftAndRight() && !isHavePtzTopAndBottom()){
			btnPtz.setImageResource(R.drawable.single_video_ptz_disable_ex);
			btnPtz.setEnabled(false);
		}
		if (!isHaveSpeak()) {
			btnSpeak.setImageResource(R.drawable.single_video_action_speak_disable);
			btnSpeak.setEnabled(false);
		}
		if (!isHaveHistory()) {
			btnHistory.setImageResource(R.drawable.single_video_action_history_disable);
			btnHistory.setEnabled(false);
		}
		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		// The pan-tilt fragment is shown first in the shared control area by default.
		initPtzView();
		//关闭远程视频声音按钮
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		// The control bar starts hidden and appears once playback starts or a button is used.
		m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
		registerReceiver();
		// Created last. The click and touch handlers use it, and they can only fire after onCreate
		// returns.
		m_permissionHelper = new PermissionHelper(this,this);
	}
	
	/**
	 * 是否有左右转动能力
	 * @return
	 */
	private boolean isHavePtzLeftAndRight() {
		// Example: type 0x300 has bits 8 and 9 set, so both this check and isHavePtzTopAndBottom
		// return true.
		return (((m_s64DevType >> 8) & 0X01) == 1) ? true : false;
	}

	/**
	 * 是否有上下转动能力
	 * @return
	 */
	private boolean isHavePtzTopAndBottom() {
		return (((m_s64DevType >> 9) & 0X01) == 1) ? true : false;
	}
	
	/**
	 * 是否有录像能力
	 * @return
	 */
	private boolean isHaveHistory(){
		// Bit 18 set enables the history button in onCreate.
		if(((m_s64DevType >> 18) & 0x01) == 1){
			return true;
		}else
			return false;
	}
	
	/**
	 * 初始化云台控制界面
	 */
	private void initPtzView(){
		if(m_ptzFragment == null){
			m_ptzFragment = new MaPtzFragment();
		}
		// Both axes are needed. Type 0x100 has pan only, so the fragment gets false.
		m_ptzFragment.setPtzEnabled(isHavePtzLeftAndRight() && isHavePtzTopAndBottom());
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment).commitAllowingStateLoss();
	}
	
	@Override
	public void startTalkback() {
		// Called as the talkback start callback. It opens the video sound only if it is closed.
		if(m_videoView.isPlay()){
			if(!m_bIsOpenAudio){
				ctrlAudio(m_bIsOpenAudio);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MaDataBase dataBase = new MaDataBase();
		// Privacy is read again from the database after any returned activity, whatever the
		// request and result codes.
		m_bIsPrivacy = dataBase.isDevPrivacy(m_strDevId);
	}

	/**
	 * 是否有对讲能力
	 * @return
	 */
	private boolean isHaveSpeak() {
		// Always true, so the speak button is never disabled.
		return true;
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		m_receiveBroadCast = new ReceiveBroadCast();
		// One receiver handles the video play-state broadcast and the screen on/off events.
		// onDestroy unregisters it.
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_wakeLock != null) {
			if (!m_wakeLock.isHeld()) {
				// isHeld is checked so the lock is not acquired twice when the activity resumes
				// again.
				m_wakeLock.acquire();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Skipped if a screen-on broadcast already built the objects.
		if (!m_bIsCreateVideo) {
			//创建播放任务对象
			createVideoAndTalk();
		}
	}

	@Override
	protected void onStop() {
		// The objects are torn down before super.onStop, while the views they use still exist.
		if (m_bIsCreateVideo) {
			//销毁播放任务对象
			destroyVideoAndTalk();
		}
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (m_wakeLock != null) {
			if (m_wakeLock.isHeld()) {
				// Released only if held, so a pause after the screen-off path stays balanced.
				m_wakeLock.release();
			}
		}
	}

	/**
	 * 创建视频任务对象
	 */
	private void createVideoAndTalk() {
		// The video view must be built first because it sets m_strP2pPsw, which createTalkBack
		// puts into its net info.
		createVideoView();
		
		createTalkBack();
		m_bIsCreateVideo = true;
	}

	/**
	 * 销毁视频任务对象
	 */
	private void destroyVideoAndTalk() {
		destroyVideoView();
		destroyTalkBack();
		// Cleared so a later onStart or screen-on can rebuild both objects.
		m_bIsCreateVideo = false;
	}
	
	@Override
	protected void onDestroy() {
		if(m_receiveBroadCast != null){
			// Null only if onCreate did not get as far as registerReceiver.
			unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}
	
	/**
	 * 显示状态栏
	 */
	private void showBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		// Clearing FLAG_FULLSCREEN brings the status bar back for portrait mode.
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		getWindow().setAttributes(lp);
	}

	/**
	 * 隐藏状态栏
	 */
	private void hideBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the controls, title bar and status bar, and shows the shrink icon.
		// Portrait restores all of them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = true;
			//隐藏控件
			m_flCtrl.setVisibility(View.GONE);
			//隐藏标题栏
			m_titleBar.setVisibility(View.GONE);
			//更改为退出全屏图标
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
			//隐藏状态栏
			hideBar();
		} else {
			m_bIsLandScape = false;
			//显示控件
			m_flCtrl.setVisibility(View.VISIBLE);
			//显示标题栏
			m_titleBar.setVisibility(View.VISIBLE);
			//更改为全屏图标
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
			//显示状态栏
			showBar();
		}
		//是否开启旋转
		int isAutoRotation = android.provider.Settings.System.
				getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		//开启旋转
		if (isAutoRotation == 1) {
			//设置横竖屏自动旋转
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		//清除布局不受限制标志
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		//设置屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// super is called after the window flags, so keep-screen-on is set again after each
		// rotation.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void ctrlAudio(boolean bIsOpenAudio) {
		// true means the sound is open now, so it is closed. The handler message then updates the
		// flag and the icon.
		if(bIsOpenAudio){
			//关闭声音
			m_videoView.closeAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		}else{
			//开启声音
			m_videoView.openAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void changeVideoStream(){
		// Playback is stopped before the other stream starts. Smooth (sub stream) goes to main;
		// otherwise main goes back to the sub stream.
		if(m_bIsSmooth){
			//停止预览
			m_videoView.stopPlayReal();
			//启动主码流
			m_videoView.startRealPlayMain();
			//切换为标准，代表当前是流畅码流
			m_btnVideoStream.setText(R.string.video_standard);
		}else{
			//停止预览
			m_videoView.stopPlayReal();
			//启动子码流
			m_videoView.startRealPlay();
			//切换为流畅，代表当前是标准码流
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		// After any switch the sound is marked closed, so the user turns it on again for the new
		// stream.
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_bIsSmooth = !m_bIsSmooth;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//横屏时返回键退出全屏，否则关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (m_bIsLandScape) {
				exitFullScreen();
			} else {
				finish();
			}
		}
		return false;
	}
	
	// 设置广播数据监听
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
				// Rebuilt on screen-on only if the activity is at least started, so a stopped
				// activity does not start streaming.
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !m_bIsCreateVideo) {
					//创建播放任务对象
					createVideoAndTalk();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
				if (m_bIsCreateVideo) {
					//销毁播放任务对象
					destroyVideoAndTalk();
				}
			} else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
				// The play state reported by the video view sets the play/stop icon. A missing
				// extra counts as stopped.
				boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
				if (bIsPlay) {
					//视频按钮状态--停止状态
					m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
				} else {
					//视频按钮状态--播放状态
					m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
			}
		}
	}
	
	//UI更新Handler
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		// Messages are handled in the order they were queued. Cases that send further messages
		// queue them after the current one.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case VIDEO_PLAY_SHOW:
					m_ibtnStop.setImageResource(R.drawable.single_video_stop_ex);
					break;
				case VIDEO_STOP_SHOW:
					m_ibtnStop.setImageResource(R.drawable.single_video_play_ex);
					break;
				case VIDEO_VOICE_OPEN_SHOW:
					// Every audio change ends here, so the flag, the icon and the talkback
					// fragment's audio state stay in step.
					m_bIsOpenAudio = true;
					m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
					if(m_talkbackFragment != null){
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);						
					}
					break;
				case VIDEO_VOICE_CLOSE_SHOW:
					m_bIsOpenAudio = false;
					m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
					if(m_talkbackFragment != null){
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);						
					}
					break;
				case VIDEO_CTRL_BAR_HIDDEN:
					m_layoutVideoCtrl.setVisibility(View.GONE);
					break;
				case VIDEO_CTRL_BAR_SHOW:
					m_layoutVideoCtrl.setVisibility(View.VISIBLE);
					// Each show restarts the 5000 ms countdown. Showing at 0 s and again at 3 s
					// hides the bar at 8 s.
					setHiddenTime(5000);
					break;
				case VIDEO_PLAY:
					//判断NetManage库是否加载完毕，如果没有加载完毕，重新获取NetManage
					if (m_s64NetManageBase == 0) {
						m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
						// If it is still zero, nothing else happens. The next VIDEO_PLAY, sent
						// when the video view reports a click with nWhat 1, tries again.
						if (m_s64NetManageBase != 0) {
							NetManageDorvoBex.getSingleton().resetDidList();
							NetManageDorvoBex.getSingleton().addDevice(
									m_strDevId, m_strP2pPsw, "p2p-server.example", 0);
							m_videoView.setNetManageAll(m_s64NetManageBase);
							//控件显示
							m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
							if (!m_videoView.isPlay()) {
								m_videoView.startRealPlay();
							}
						}
					} else {
						//控件显示
						m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
						if (!m_videoView.isPlay()) {
							m_videoView.startRealPlay();
						}
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage also see the message.
			return false;
		}
	});
	
	/**
	 * 设置视频控制面板隐藏时间
	 */
	private void setHiddenTime(int nDelay){
		// The old task and timer are cancelled first, so a hide from an earlier countdown cannot
		// cut a restarted one short.
		if(m_task != null){
			m_task.cancel();
			m_task = null;
		}
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		// A daemon timer thread, so a pending hide does not keep the process alive.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, nDelay);
	}
	
	/**
	 * 隐藏视频控制面板
	 */
	private class HiddenTask extends TimerTask{
		@Override
		public void run() {
			// Runs on the timer thread, so hiding goes through the handler rather than touching
			// the view here.
			m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			if(m_task != null){
				m_task.cancel();
				m_task = null;
			}
			if(m_timer != null){
				m_timer.cancel();
				m_timer = null;
			}
		}
	}
	
	/**
	 * 创建视频播放线程
	 */
	private void createVideoView() {
		// Each new video view starts on the sub stream, matching the startRealPlay call in
		// VIDEO_PLAY.
		m_bIsSmooth = true;
		m_videoView = new VideoView(this);
		MaRealIpcFragment videoFragment = new MaRealIpcFragment();
		//子码流预览
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain("p2p-server.example");
		netInfo.setPort(0);
		netInfo.setName(MaApplication.getAccount());
		// The P2P password is stored for the talkback setup and for the retry in VIDEO_PLAY.
		m_strP2pPsw = (String) m_hmData.get("P2pUserPwd");
		NetManageDorvoBex.getSingleton().addDevice(
				m_strDevId, m_strP2pPsw, "p2p-server.example", 0);
		netInfo.setDid(m_strDevId);
		netInfo.setType(7);
		netInfo.setId("admin");
		netInfo.setPsw(m_strP2pPsw);
		netInfo.setCh(0);
		m_videoView.setNetInfo(netInfo);
		m_videoView.setNetManage(NetManage.getSingleton().getManage());
		// May be zero here; VIDEO_PLAY checks it before playback starts.
		m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
		m_videoView.setNetManageAll(m_s64NetManageBase);
		m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
			@Override
			public void setOnClick(int nWhat, int nWParam) {
				//隐私模式不允许操作
				if(m_bIsPrivacy){
					ToastUtil.showTips(R.string.setting_privacy_function_on);
					return;
				}
				// Only nWhat 1 starts preview. In privacy mode a toast is shown instead and
				// nothing plays.
				if (nWhat == 1) {
					//控件显示
					m_handlerUi.sendEmptyMessage(VIDEO_PLAY);
				}
			}
		}, 0);
		videoFragment.setReal(m_videoView);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, videoFragment).commitAllowingStateLoss();
		//更改全屏图标
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = false;
			//更改为全屏图标
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
		} else {
			m_bIsLandScape = true;
			//更改为退出全屏图标
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
		}
		//发送消息开启预览
		m_handlerUi.sendEmptyMessageDelayed(VIDEO_PLAY, 500);
	}

	/**
	 * 销毁视频播放线程
	 */
	private void destroyVideoView() {
		// Removes a VIDEO_PLAY still pending from the 500 ms delay, so it cannot reach m_videoView
		// after it is set to null.
		m_handlerUi.removeMessages(VIDEO_PLAY);
		if (m_videoView != null) {
			if (m_videoView.isPlay()) {
				//停止预览
				m_videoView.stopPlayReal();
			}
			// Playback is stopped before destroy, and the field is cleared so getVideoView returns
			// null until it is rebuilt.
			m_videoView.destroy();
			m_videoView = null;
		}
	}
	
	/**
	 * 设置竖屏全屏
	 */
	private void setVerticalScreenFull() {
		// Only the lower control area is hidden; the title bar and status bar stay as they are.
		m_flCtrl.setVisibility(View.GONE);
	}

	/**
	 * 设置竖屏非全屏
	 */
	private void setVerticalScreenFullCancel() {
		m_flCtrl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 创建对讲任务对象
	 * 
	 */
	private void createTalkBack() {
		// A new talkback starts with the sound marked off, matching the fresh video view.
		m_bIsOpenAudio = false;
		m_talkBack = new TalkBack(7, m_s64DevType);
		// 获取数据源
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain("p2p-server.example");
		netInfo.setPort(0);
		netInfo.setDid(m_strDevId);
		netInfo.setPsw(m_strP2pPsw);
		netInfo.setType(7);
		netInfo.setName(MaApplication.getAccount());
		netInfo.setId("admin");
		m_talkBack.setNetInfo(netInfo);
		if(m_talkbackFragment != null){
			m_talkbackFragment.setTalkBack(m_talkBack);
		}
		// If the talkback panel was left visible, talking starts again at once after a rebuild.
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			m_talkBack.play();
		}
	}

	/**
	 * 销毁对讲任务对象
	 */
	private void destroyTalkBack() {
		// 需要判断是否正在播放对讲
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			// The panel is hidden first, so a later createTalkBack does not restart talking by
			// itself.
			closeTalkBackView();
		}
		if (m_talkBack != null) {
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
		if(m_talkbackFragment != null){
			// Lets the fragment drop its talkback; setTalkBack hands it the new one on rebuild or
			// on the next speak tap.
			m_talkbackFragment.destroyTalkBack();
		}
	}
	
	/**
	 * 关闭对讲界面
	 */
	private void closeTalkBackView() {
		m_flTalkback.setVisibility(View.GONE);
	}
	
	@Override
	public boolean isOpenAudio() {
		return m_bIsOpenAudio;
	}

	@Override
	public void setDevPrivacy(boolean isPrivacy) {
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
	public String getDevName() {
		return m_strDevAlias;
	}

	@Override
	public String getDevId(){
		return m_strDevId;
	}
	
	@Override
	public boolean isShareDev() {
		return m_bIsShareDev;
	}
	
	@Override
	public VideoBaseView getVideoView() {
		return m_videoView;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper handles results for its own request code (10000); anything else goes to the
		// base class.
		if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
			return;
		}
		//系统调用Activity的回调函数将结果返回至父类
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	
	}

	@Override
	public String[] getPermissions() {
		// Storage and audio are always requested together, whichever button found one missing.
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
	}

	@Override
	public int getPermissionsRequestCode() {
		// Request code the helper matches in onRequestPermissionsResult.
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {
		
	}

	@Override
	public void requestPermissionsFail() {
	}

}
