/*
 * Shows live video for one channel taken from the shared ShotScreenManage list, with controls for
 * stream audio, push-to-talk, snapshots, switching between the startRealPlay and startRealPlayMain
 * streams, a camera cover toggle, full-screen rotation, playback and wifi settings. Started
 * without an "IT_DATA_KEY" position, it builds a one-entry channel list for a single device and
 * treats that device as an IPC, using TalkBack and PTZ calls; otherwise it uses Speaker and the
 * XML SetChCover command. onResume creates the RealView and the audio helper, and onStop destroys
 * them, so every view-dependent field is valid only between those two calls. A 5 s timer hides the
 * control overlay, and accelerometer readings release the full-screen orientation lock when system
 * auto-rotate is on.
 */
package com.activity.gaosi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingIpcWifiNetActivity;
import com.activity.defense.SettingDeviceWifiActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.RealView;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GsVideoActivity extends MaBaseActivity implements SensorEventListener, PermissionInterface
{
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * The code treats true as muted: closeAudio sets it to true and openAudio sets it to false.
	 */
	private boolean m_bIsOpenAudio = true;//是否已经关闭声音
	private boolean m_bIsEnterAndExit;//是否进入横屏
	/**
	 * When true, the next sharpness tap starts startRealPlayMain; each tap flips it.
	 */
	private boolean m_bIsStandard = true;//是否标准播放
	/**
	 * This is an index into ShotScreenManage; -1 from the intent selects single-device mode and is
	 * then replaced by 0.
	 */
	private int m_s32Position;//代表页面第几个通道
	private RelativeLayout m_layoutVideoCtrl;//视频控件布局
	private TextView m_tvCover;//控制摄像头遮蔽开启关闭
	private ImageView m_ivSpeaker;//对讲
	private ImageView m_ivFullScreen;//全屏
	private ImageView m_ivCover;//摄像头遮蔽开关
	private ImageView m_ivAudio;//音频
	private Button m_btnSharpness;//流畅高清切换

	private LinearLayout m_llVideoFrame;
	private TalkBackDialog m_dialogTalkback;
	private LinearLayout m_titleBar;
	private LinearLayout m_layoutBottom;

	/**
	 * A one-shot task hides the RealView border 2 s after the view is created; a new pair is made
	 * on each resume because a cancelled TimerTask cannot be scheduled again.
	 */
	private Timer m_taskTimer;
	private TaskStop m_taskStop;

	/**
	 * This timer and task auto-hide the control overlay; setHiddenTime replaces both on every
	 * show.
	 */
	private Timer m_timer;
	private HiddenTask m_task;

	private RealView m_realView;
	private TalkBack m_talkBack;
	private Speaker m_speaker;
	private StructChInfo m_stChInfo;

	private SensorManager m_sensorManager;
	private Sensor m_accelerometer;
	private PermissionHelper m_permissionHelper;
	/**
	 * True while the camera cover is on; it starts false and is flipped by the iv_cover button.
	 */
	private boolean m_bIsShelter;
	/**
	 * Set only in single-device mode; it chooses TalkBack over Speaker, and PTZ calls over the
	 * SetChCover XML for the cover.
	 */
	private boolean m_bIsIpc;

	/**
	 * Held from onResume until onStop.
	 */
	private PowerManager.WakeLock m_wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The window follows the sensor only when system auto-rotate is on (value 1); otherwise
		// the declared orientation stays.
		int iResult = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		if(iResult == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

		this.setContentView(R.layout.activity_gs_video);
		setBackButton();

		// Network replies arrive on m_handler, which reacts only to SetChCover replies.
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = getIntent();
		m_s32Position = intent.getIntExtra("IT_DATA_KEY", -1);
		if(m_s32Position == -1){//单通道
			// The list is cleared so the single entry built below becomes index 0, which
			// m_s32Position is later set to.
			ShotScreenManage.getSingleton().clear();
			HashMap<String, String> hmData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
			m_strDevId = hmData.get("DevId");
			m_s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType"));
			SingleShotScreen singleShotScreen = new SingleShotScreen();
			StructNetInfo structNetInfo = new StructNetInfo();
			structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
			structNetInfo.setName(MaApplication.getAccount());
			structNetInfo.setId(m_strDevId);
			structNetInfo.setCh(0);
			StructChInfo structChInfo = new StructChInfo();
			structChInfo.setNetInfo(structNetInfo);
			structChInfo.setStatus("1");
			structChInfo.setName(hmData.get("DevAlias"));
			singleShotScreen.setChInfo(structChInfo);
			singleShotScreen.setHandler(new Handler());
			singleShotScreen.setStatus("1");

			ShotScreenManage.getSingleton().add("CH1", singleShotScreen);

			Button btnWifi = ButtonUtil.setButtonListener(GsVideoActivity.this, R.id.btn_wifi, m_onClickListener);
			btnWifi.setVisibility(View.VISIBLE);

			m_s32Position = 0;
			NetManage.getSingleton().setDeviceId(m_strDevId);
			// This is the same call setChIpcCover(false) makes, so the cover starts off for the
			// device.
			NetManage.getSingleton().setPtz(0, 1);
			m_bIsIpc = true;
		}

		// In multi-channel mode this relies on the caller having filled ShotScreenManage for this
		// position.
		m_stChInfo = ShotScreenManage.getSingleton().get(m_s32Position).getChInfo();
		setTitle(m_stChInfo.getName());
		initViews();

		m_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		m_permissionHelper = new PermissionHelper(this, this);
		// The results come back through onRequestPermissionsResult into the helper.
		m_permissionHelper.requestPermissions();
	}

	private void initViews()
	{
		m_ivAudio = (ImageView) findViewById(R.id.iv_audio);
		m_ivAudio.setOnClickListener(m_onClickListener);

		m_ivFullScreen = (ImageView) findViewById(R.id.iv_fullScreen);
		m_ivFullScreen.setOnClickListener(m_onClickListener);

		ViewUtil.setViewListener(this, R.id.iv_shotScreen, m_onClickListener);

		m_ivCover = (ImageView) findViewById(R.id.iv_cover);
		m_ivCover.setOnClickListener(m_onClickListener);

		m_tvCover = (TextView) findViewById(R.id.tv_cover);

		m_btnSharpness = (Button) findViewById(R.id.btn_sharpness);
		m_btnSharpness.setOnClickListener(m_onClickListener);

		m_ivSpeaker = (ImageView) findViewById(R.id.iv_speaker);

		m_layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_llVideoFrame = (LinearLayout) findViewById(R.id.layout_video);

		m_dialogTalkback = new TalkBackDialog(this);
		m_layoutVideoCtrl = (RelativeLayout) findViewById(R.id.layout_video_ctrl);

		ButtonUtil.setButtonListener(GsVideoActivity.this, R.id.btn_record, m_onClickListener);

		// Push-to-talk: ACTION_DOWN starts talking and ACTION_UP stops it; returning true keeps
		// the view receiving the later ACTION_UP.
		m_ivSpeaker.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(m_bIsIpc){
					int action = event.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							m_talkBack.setSilent(true);
							m_dialogTalkback.show();
							// With the flag true (muted), this re-applies closeAudio; when it is
							// false, the stream audio is left unchanged during the talk.
							if(m_bIsOpenAudio){
								videoCtrlAudio(m_bIsOpenAudio);
							}
							m_talkBack.play();
							break;
						case MotionEvent.ACTION_UP:
							m_talkBack.setSilent(false);
							m_dialogTalkback.dismiss();
							// Audio is reopened only when the flag is false, so a stream that was
							// muted stays muted after release.
							if(!m_bIsOpenAudio){
								videoCtrlAudio(m_bIsOpenAudio);
							}
							break;
					}
				}else{
					int action = event.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							// Outside IPC mode the live view is silenced while the speaker plays
							// and restored on release.
							m_realView.setSilent(true);
							m_speaker.play();
							m_dialogTalkback.show();
							break;
						case MotionEvent.ACTION_UP:
							m_speaker.stop();
							m_dialogTalkback.dismiss();
							m_realView.setSilent(false);
							break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		NetManage.getSingleton().registerHandler(m_handler);

		if(m_wakeLock != null && !m_wakeLock.isHeld()){
			m_wakeLock.acquire();
		}

		// These must exist before createVideoView, which schedules m_taskStop on m_taskTimer.
		m_taskStop = new TaskStop();
		m_taskTimer = new Timer(true);
		createVideoView();
		if(m_bIsIpc){
			createTalkBack();
		}else{
			createSpeaker();
		}

		// onConfigurationChanged fires only on a change, so the bars are matched here to the
		// orientation the activity resumed in.
		changeOrientation();
		m_sensorManager.registerListener(this, m_accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	//控制音频 , ture 关闭,false 打开
	private void videoCtrlAudio(boolean isNoAudio)
	{
		if(isNoAudio){
			m_realView.closeAudio();//设置静音
			m_bIsOpenAudio = true;
		}else{
			m_realView.openAudio();
			m_bIsOpenAudio = false;
		}
	}

	private void createTalkBack()
	{
		// Each new talkback session starts with the flag in its muted state.
		m_bIsOpenAudio = true;
		m_talkBack = new TalkBack(5);
		// Unlike the Speaker, which reuses the channel's net info, this one is built from the
		// registration address, account and device id, with no channel set.
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		structNetInfo.setName(MaApplication.getAccount());
		structNetInfo.setId(m_strDevId);
		m_talkBack.setNetInfo(structNetInfo);
	}

	private void destroyTalkBack()
	{
		if(m_talkBack != null){
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
	}

	private void changeOrientation()
	{
		// In landscape the title and bottom bars are hidden; m_bIsEnterAndExit records landscape
		// for the full-screen button and the sensor logic.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){// 横屏
			m_titleBar.setVisibility(View.GONE);
			m_layoutBottom.setVisibility(View.GONE);
			m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_lessen));
			m_bIsEnterAndExit = true;
		}else{
			m_titleBar.setVisibility(View.VISIBLE);
			m_layoutBottom.setVisibility(View.VISIBLE);
			m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_full_screen));
			m_bIsEnterAndExit = false;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(m_bIsIpc){
			destroyTalkBack();
		}else{
			destroySpeaker();
		}
		destroyVideoView();

		// Cancelling here matters if 2 s have not passed, because TaskStop.run calls m_realView,
		// which destroyVideoView has just set to null.
		if(m_taskStop != null){
			m_taskStop.cancel();
		}

		if(m_wakeLock != null && m_wakeLock.isHeld()){
			m_wakeLock.release();
		}
	}

	@Override
	public void onDestroy()
	{
		m_sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if(id == R.id.iv_shotScreen){//截图
				setShotScreen();
			}else if(id == R.id.btn_sharpness){//流畅清晰
				setVideoStatus();
			}else if(id == R.id.iv_audio){
				setAudio();
			}else if(id == R.id.iv_fullScreen){//全屏
				// A fixed sensor orientation is requested; the resulting onConfigurationChanged
				// then updates the bars and the icon.
				if(m_bIsEnterAndExit){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}else if(id == R.id.iv_cover){
				// The flag flips first, then the new state is sent; true means the cover is on and
				// shows the lock-screen icon.
				if(m_bIsShelter){//需要打开
					m_bIsShelter = false;
					m_ivCover.setBackground(getResources().getDrawable(R.drawable.video_no_screen));
					m_tvCover.setText(getResources().getString(R.string.camera_show));
				}else{
					m_bIsShelter = true;
					m_ivCover.setBackground(getResources().getDrawable(R.drawable.video_lock_screen));
					m_tvCover.setText(getResources().getString(R.string.camera_show_no));
				}
				setChIpcCover(m_bIsShelter);
			}else if(id == R.id.btn_record){//录像回放
				// The playback screen receives the same ShotScreenManage index.
				Intent intent = new Intent(GsVideoActivity.this, MaReplayTimeSeekActivity.class);
				intent.putExtra("Position", m_s32Position);
				startActivity(intent);
			}else if(id == R.id.btn_wifi){
				Intent intent;
				// Device types for which checkIsA106 is true get their id and type as extras; the
				// others have the account and device id put on NetManage before
				// MaSettingIpcWifiNetActivity opens with no extras.
				if(DeviceUtil.checkIsA106(m_s64DevType)){
					intent = new Intent(GsVideoActivity.this, SettingDeviceWifiActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				}else{
					StructCmsUserInfo structCmsUserInfo = new StructCmsUserInfo();
					structCmsUserInfo.setUserId(MaApplication.getAccount());
					NetManage.getSingleton().setCmsUserInfo(structCmsUserInfo);
					NetManage.getSingleton().setDeviceId(m_strDevId);

					intent = new Intent(GsVideoActivity.this, MaSettingIpcWifiNetActivity.class);
				}
				startActivity(intent);
			}
		}
	};

	private void setVideoStatus()
	{
		// Both branches mute first through setSoundOn, so the icon and flag match the restarted
		// stream, and then stop before starting. Example: first tap (true) starts
		// startRealPlayMain and leaves the flag false; the second tap returns to startRealPlay.
		if(m_bIsStandard){//设置为标准
			setSoundOn();
			m_realView.stopPlayReal();
			m_realView.startRealPlayMain();
			m_btnSharpness.setText(R.string.video_standard);
			Toast.makeText(GsVideoActivity.this, "已切换至标准播放", Toast.LENGTH_SHORT).show();
		}else{//设置为流畅
			setSoundOn();
			m_realView.stopPlayReal();
			m_realView.startRealPlay();
			m_btnSharpness.setText(R.string.video_smooth);
			Toast.makeText(GsVideoActivity.this, "已切换至流畅播放", Toast.LENGTH_SHORT).show();
		}
		m_bIsStandard = !m_bIsStandard;
	}

	private void setAudio()
	{
		// Taps are ignored while nothing is playing. Flag true leads to openAudio, the sound_off
		// icon and flag false; otherwise setSoundOn mutes again.
		if(m_realView.isPlay()){
			if(m_bIsOpenAudio){
				m_realView.openAudio();
				m_ivAudio.setBackground(getResources().getDrawable(R.drawable.video_sound_off));
				m_bIsOpenAudio = false;
			}else{
				setSoundOn();
			}
		}
	}

	private void setSoundOn()
	{
		m_realView.closeAudio();//设置静音
		m_ivAudio.setBackground(getResources().getDrawable(R.drawable.video_sound_on));
		m_bIsOpenAudio = true;
	}

	private void setShotScreen()
	{
		if(m_realView.isPlay()){
			// Without storage permission the tap only re-requests permissions, so the user must
			// tap again after granting.
			if(PermissionUtil.isHasStoragePermission(this)){
				m_realView.shotScreen();
				FileUtil.getImage();
			}else{
				m_permissionHelper.requestPermissions();
			}
		}
	}

	private void setChIpcCover(boolean enable)
	{
		// In IPC mode enable maps to setPtz(0, 2) and disable maps to setPtz(0, 1).
		if(m_bIsIpc){
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().setPtz(0, enable ? 2 : 1);
		}else{
			HashMap<String, String> hmData = new HashMap<>();
			hmData.put("Ch", XmlDevice.setS32Value(m_stChInfo.getNetInfo().getCh()));
			hmData.put("En", XmlDevice.setBolValue(enable));
			// This builds an XML SetChCover request carrying the channel number and the En flag;
			// the reply is read in m_handler.
			byte[] setSimplePara = XmlDevice.setSimplePara(m_stChInfo.getNetInfo().getId(), "Nvr", "SetChCover", hmData);
			NetManage.getSingleton().reqTap(setSimplePara, MsgDefined.CMD_CMS_SMART_CMD);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// This runs when the activity handles a rotation itself instead of being recreated;
		// landscape also sets FLAG_FULLSCREEN through hideBar.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			m_titleBar.setVisibility(View.GONE);
			m_layoutBottom.setVisibility(View.GONE);
			m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_lessen));
			m_bIsEnterAndExit = true;
			hideBar();
		}else {
			m_titleBar.setVisibility(View.VISIBLE);
			m_layoutBottom.setVisibility(View.VISIBLE);
			m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_full_screen));
			m_bIsEnterAndExit = false;
			showBar();
		}
		// With auto-rotate on, this replaces any fixed landscape or portrait request from the
		// full-screen button, so the sensor drives rotation again.
		if(Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	private void showBar()
	{
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Only the FLAG_FULLSCREEN bit is cleared; the other window flags are kept.
		attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attributes);
	}

	private void hideBar()
	{
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attributes);
	}

	@Override
	public String[] getPermissions()
	{
		// Storage is for snapshots and RECORD_AUDIO is for talking; the helper uses these with
		// request code 10000.
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
	}

	@Override
	public int getPermissionsRequestCode()
	{
		return 10000;
	}

	/**
	 * Neither outcome does anything; setShotScreen re-checks the permission on every tap.
	 */
	@Override
	public void requestPermissionsSuccess()
	{

	}

	@Override
	public void requestPermissionsFail()
	{

	}

	private class TaskStop extends TimerTask
	{
		@Override
		public void run()
		{
			// This runs once on the timer thread, 2 s after createVideoView scheduled it.
			m_realView.setShowBorder(false);
			if(m_taskStop != null){
				m_taskStop.cancel();
			}
		}
	}

	private void createVideoView()
	{
		m_btnSharpness.setText(R.string.video_smooth);

		m_realView = new RealView(this);
		// The border is hidden now, and m_taskStop hides it again 2 s later.
		m_realView.setShowBorder(false);
		m_realView.setNetInfo(m_stChInfo.getNetInfo());
		m_taskTimer.schedule(m_taskStop, 2 * 1000);
		m_realView.setPtzCtrl(true);
		showVideoCtrlBar();
		// The cover is switched off before the first start, and playback begins with
		// startRealPlay, matching the smooth label set above.
		if(!m_realView.isPlay()){
			setChIpcCover(false);
			m_realView.startRealPlay();
		}
		// Each tap on the video shows the overlay again and restarts its 5 s countdown.
		m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener()
		{
			@Override
			public void setOnClick(int chInfo, int nowPercent)
			{
				showVideoCtrlBar();
			}
		}, 0);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_realView.setLayoutParams(layoutParams);
		m_llVideoFrame.addView(m_realView, layoutParams);
	}

	private void destroyVideoView()
	{
		// The view is stopped, destroyed and removed in that order, so the next createVideoView
		// adds to an empty frame.
		if(m_realView != null){
			if(m_realView.isPlay()){
				m_realView.stopPlayReal();
			}

			m_realView.destroy();
			m_realView = null;

			m_llVideoFrame.removeAllViews();
		}
	}

	private void createSpeaker()
	{
		m_speaker = new Speaker(this);
		m_speaker.setNetInfo(m_stChInfo.getNetInfo());
	}

	private void destroySpeaker()
	{
		//第一步停止，第二部释放资源
		if(m_speaker != null){
			m_speaker.stop();
			m_speaker.destroy();
		}
		// The audio icon is reset to its muted look; m_bIsOpenAudio is not changed here.
		m_ivAudio.setBackground(getResources().getDrawable(R.drawable.video_sound_on));
	}

	void showVideoCtrlBar()
	{
		m_layoutVideoCtrl.setVisibility(View.VISIBLE);
		setHiddenTime();
	}

	/**
	 * Built on the main thread, so a message sent from the timer thread hides the overlay on the
	 * UI thread; any message hides it.
	 */
	private Handler m_handlerHidden = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			m_layoutVideoCtrl.setVisibility(View.GONE);
			return false;
		}
	});

	/**
	 * Cancelling the earlier task and timer leaves only the latest countdown. Example: taps at 0 s
	 * and 3 s hide the overlay at 8 s.
	 */
	private void setHiddenTime()
	{
		if(m_task != null){
			m_task.cancel();
			m_task = null;
		}
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, 5 * 1000);
	}

	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			// After posting the hide message, the task cancels its timer, which ends that timer's
			// thread.
			m_handlerHidden.sendMessage(new Message());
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

	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		float valueX = sensorEvent.values[0];
		float valueY = sensorEvent.values[1];
		// Values are in m/s². Example: a device on its side reads x about 9.5, which counts as
		// landscape (1); upright it reads y about 9.6, which counts as portrait (0). Flat or
		// in-between readings change nothing.
		if(Math.abs(valueX) >= 7){//横屏
			setSensorOrientation(1);
		}else if(valueY >= 8){//竖屏
			setSensorOrientation(0);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	public void setSensorOrientation(int iAn)
	{
		// The orientation is re-requested only when the tilt disagrees with the current layout.
		// Example: full-screen locked landscape (m_bIsEnterAndExit true) and the phone held
		// upright gives iAn 0, so SENSOR is requested and the screen rotates back.
		if(Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){//判断是否开启了系统自动旋转的开关
			if(iAn == 1 && m_bIsEnterAndExit == false ){//横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//设置传感器方向  根据传感器自动切换 竖屏和横屏
			}else if(iAn == 0 && m_bIsEnterAndExit == true){//竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//设置传感器方向  根据传感器自动切换 竖屏和横屏
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The helper handles its own request code; anything else goes to the base class.
		if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Only XML replies (a StructDocument with at least one label) are read; the last label
			// is the command name. JSON text replies pass through.
			if (!(msg.obj instanceof StructDocument)) {
				return false;
			}
			StructDocument info = (StructDocument) msg.obj;
			String[] strCmds = info.getArrayLabels();
			String s = strCmds[strCmds.length - 1];
			if("SetChCover".equals(s)){
				// A tip appears only when the reply's En is true; disabling the cover or a false
				// reply shows nothing.
				String en = (String) XmlDevice.parseThird(info.getDocument()).get("En");
				if(XmlDevice.getBolValue(en)){
					ToastUtil.showTips("遮蔽成功");
				}
			}
			return false;
		}
	});
}
