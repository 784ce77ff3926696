/*
 * Plays back a remote device's recordings for one chosen day through the glnk client library.
 * onCreate sends CONNECT, which opens a search channel. When that channel authorizes, a SEARCH
 * message asks for recordings from 00:00:00 to 23:59:59 of the date in m_stReplayTimeLine. Each
 * returned segment (message 45) is added to the time bar and starts a GlnkPlayer; the player
 * source's own authorization then requests the day's file and starts a once-per-second VIDEO_TIME
 * loop that moves the bar to the playing position. Library callbacks are turned into messages for
 * the handler, so their effects run on the thread that created the activity.
 */
package com.zenratro;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.view.LoadingDialog;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.util.Calendar;

@SuppressLint("InlinedApi")
public class MaReplayGlnkActivity extends MaBaseActivity implements VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener {
	/** 该界面使用的常量 */
	/** 消息常量 */
	private static final int LAYOUT_INIT = 1;
	private static final int VIDEO_PLAY = 2;
	private static final int VIDEO_TIME = 3;
	private static final int CONNECT = 4;
	private static final int SEARCH = 5;
	/**
	 * Holds the replayed date and the recorded segments found for it. Its hour, minute and second
	 * fields are overwritten with the player position on each VIDEO_TIME tick.
	 */
	private StructReplayTimeLine m_stReplayTimeLine;// 点播的开始时间
	private LinearLayout m_titleBar;// 标题栏
	// 视频窗口
	private FrameLayout m_flVideo;// 视频窗口层(包含画面和状态信息)
	private LinearLayout m_layoutVideo;// 视频窗口
	private AView mVideoView;
	private ProgressBar m_pbWaiting;// 等待进度条
	private LinearLayout m_layoutCtrl;// 控制按钮总层
	private Button m_btnScale;// 缩放按钮
	private Button m_btnCtrl;// 开始与暂停播放按钮
	private Button m_btnAudio;// 打开与关闭音频按钮
	private LoadingDialog m_dialogWait;// 加载对话框
	private PowerManager.WakeLock m_wakeLock;// 屏幕保持常亮
	/**
	 * left and top stay 0, while right and bottom hold the video area's width and height.
	 * initVideoWindowLayout sets these values and initMatrix reads them.
	 */
	private Rect rect = new Rect();// 视图的上下左右边距
	private boolean m_bIsLandScape;// 是否横屏

	/** 音频使用的变量 */
	private boolean m_bIsOpenAudio;// 是否打开音频

	/** 点播使用的变量 */
	private int fileCount;

	/**
	 * True from the moment play() builds a player until stop() releases it, so play() never builds
	 * a second player.
	 */
	private boolean bIsCreateVideo;

	/**
	 * Used only to search recordings. connectTo replaces it, and a failed search authorization
	 * releases it and nulls it.
	 */
	private GlnkChannel vodChannel ;
	
	/** 其他 */
	private int m_32NumberSeekTo;
	private boolean m_bIsSeeked;
	private String m_strDevId;
	private TimeBarScaleGlnkView m_timeBarView;
	
	/**
	 * Set by the first segment message. It decides whether authorization message 18 came from the
	 * search channel (false) or the playback source (true), and it lets onResume rebuild the
	 * player.
	 */
	private boolean m_bIsEndSearch;
	
	private GlnkPlayer player;
	
	private GlnkDataSource source;
	
	private VideoRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Follows the sensor only when the system auto-rotate setting is on.
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onStop.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
		setContentView(R.layout.activity_ma_replay_glnk);
		setBackButton();
		setTitle(R.string.video_replay);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_flVideo = (FrameLayout) findViewById(R.id.fl_video);
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		m_pbWaiting = (ProgressBar) findViewById(R.id.pb_waiting);
		m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
		ImageView ivMore = (ImageView)findViewById(R.id.iv_more);
		TextView tvSelectCh = (TextView)findViewById(R.id.tv_select_ch);
		ivMore.setVisibility(View.VISIBLE);
		ivMore.setImageResource(R.drawable.all_search);
		ivMore.setOnClickListener(m_onClickListener);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_timeBarView = (TimeBarScaleGlnkView) findViewById(R.id.tbv_time);
		m_dialogWait = new LoadingDialog(this);
		// 初始化各个变量

		Calendar c = Calendar.getInstance();
		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(c.get(Calendar.YEAR));
		m_stReplayTimeLine.setMon(c.get(Calendar.MONTH) + 1);
		m_stReplayTimeLine.setDay(c.get(Calendar.DATE));
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		tvSelectCh.setText(":  CH1");
		// 设置拖动时的监听
		m_timeBarView.setOnValueChangeListener(new TimeBarScaleGlnkView.OnValueChangeListener() {
			@Override
			public void onValueChange(int year, int mon, int day, int hour, int min, int second) {
				m_stReplayTimeLine.setYear(year);
				m_stReplayTimeLine.setMon(mon);
				m_stReplayTimeLine.setDay(day);
				m_stReplayTimeLine.setHour(hour);
				m_stReplayTimeLine.setMin(min);
				m_stReplayTimeLine.setSecond(second);

				// Seeking happens only while playing. Otherwise a drag only stores the values, and
				// the date part is used by the next search.
				if (player != null && player.isPlaying())
				{
					m_bIsSeeked = true;
					m_pbWaiting.setVisibility(View.VISIBLE);
					// Year goes in the high 16 bits, with month and day in the next two bytes;
					// timeLow packs the time the same way. For example, 13:05:09 gives 13<<16 |
					// 5<<8 | 9 = 851968 + 1280 + 9 = 853257.
					int timeHigh = (year&0xFFFF)<<16|(mon&0xFF)<<8|(day&0xFF);
					int timeLow = (hour&0xFFFF)<<16|(min&0xFF)<<8|(second&0xFF);
					// m_bIsSeeked, set above, makes VIDEO_TIME hold the bar for three ticks while
					// the seek takes effect.
					source.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_SeekTo, 0, timeHigh, timeLow);
				}
			}
		});
		// 初始化视频窗口
		mVideoView= new AView(this);
		mVideoView.setBackgroundColor(0xFF000000);
		FrameLayout.LayoutParams Param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Param.leftMargin = 0;
		Param.topMargin = 0;
		m_layoutVideo.addView(mVideoView, Param);
		// Deferred with post so that initVideoWindowLayout reads m_flVideo's measured size after
		// layout rather than zeros.
		m_flVideo.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(LAYOUT_INIT);
			}
		});
		handler.sendMessage(handler.obtainMessage(CONNECT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onStop has released the player, returning here rebuilds it through VIDEO_PLAY, but
		// only if a search has already delivered segments.
		if (m_wakeLock != null && !m_wakeLock.isHeld())
			m_wakeLock.acquire();
		if(m_bIsEndSearch)
			handler.sendEmptyMessage(VIDEO_PLAY);
	}

	private void connectTo()
	{
		// The dialog is dismissed by a segment (45), a search result (46) or a failed search
		// authorization.
		m_dialogWait.show();
		// The previous search channel is stopped and released before a new one replaces it on a
		// date change.
		if(vodChannel!=null)
		{
			vodChannel.stop();
			vodChannel.release();
		}
		vodChannel = new GlnkChannel(new MyGlnkVodSearchDataSource());
		vodChannel.setMetaData(m_strDevId, "admin", "123456", 0, 2, 2);
		vodChannel.start();
	}
	/**
	 * Returns true only when it created a new player. Playback then continues through callbacks:
	 * the source's authorization arrives as message 18, which requests the remote file.
	 */
	private boolean play() {
		if (!bIsCreateVideo) {
			m_pbWaiting.setVisibility(View.VISIBLE);
			bIsCreateVideo = true;
			
		
			renderer = new AViewRenderer(MaReplayGlnkActivity.this,mVideoView);
			// Size reports go through onVideoSizeChanged as message 15, which refits the scaling
			// matrix.
			renderer.setOnVideoSizeChangedListener(this);
			
			source = new GlnkDataSource(GlnkClient.getInstance());
			source.setMetaData(m_strDevId, "admin", "123456", 1, 2, 2);
			source.setGlnkDataSourceListener(this);
			
			player = new GlnkPlayer();
			player.prepare();
			player.setDataSource(source);
			player.setDisplay(renderer);
			player.start();
			return true;
		}
		return false;
	}

	/**
	 * Only the player is released here. source and renderer keep their last objects, so
	 * videoviewLocateTo can still refit the old renderer.
	 */
	private void stop() {
		if (bIsCreateVideo) {
			if(player!=null)
			{
				player.stop();
				player.release();
				player = null;
				bIsCreateVideo = false;
			}

		}
	}

	/**
	 * 切换播放暂停 播放时实现控制
	 */
	private void ctrlReplay() {
		if (player != null)
		{
			if (player.isPlaying()) {

				player.pause();
				m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
			} else {
				player.resume();
				m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
			}
		} else {
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
			play();
		}

	}

	/**
	 * 切换打开关闭音频
	 */
	private void ctrlAudio(boolean bIsOpen) {
		GlnkDataSource dataSource = (player.getDataSource());
		if(bIsOpen)//关闭
		{
			dataSource.stopTracking();
			m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			m_bIsOpenAudio = false;
		}
		else{
			int result = dataSource.startTracking();
			// Only a result of -20 counts as failure. It leaves the icon unchanged and keeps audio
			// marked closed.
			if(result==-20)
			{
				m_bIsOpenAudio = false;
				ToastUtil.showTips(R.string.all_ctrl_fail);
				return;
			}
			m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
			m_bIsOpenAudio = true;
		}


	}
	/**
	 * 设置具体的年月日
	 */
	public void setDate() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				stop();
				// Old segments are cleared so that the new search's segments are not mixed with
				// them.
				m_stReplayTimeLine.getListTime().clear();
				m_stReplayTimeLine.setYear(year);
				m_stReplayTimeLine.setMon(monthOfYear + 1);
				m_stReplayTimeLine.setDay(dayOfMonth);
				// With the flag cleared, the next authorization (18) is handled as the search
				// channel's.
				m_bIsEndSearch = false;
				handler.sendMessage(handler.obtainMessage(CONNECT));
			}
		}, year, month, day).show();
	}

	/**
	 * 全屏预览退回处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// In landscape, Back requests portrait instead of finishing.
			if (m_bIsLandScape) { // 当相对于全屏显示时需要先转化为竖屏
				exitFullScreen();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onStop() {
		// Releases the player and the wake lock; onResume restores both.
		stop();
		if (m_wakeLock != null && m_wakeLock.isHeld())
			m_wakeLock.release();
		super.onStop();
	}

	/**
	 * Scales the video of nWidth x nHeight uniformly and centres it on the other axis. The axis is
	 * chosen by the larger size difference, not by aspect ratio. For example, a 640x360 video in a
	 * 1080x600 area gives 440 > 240, so the scale is 1080/640 = 1.6875, the height becomes 607.5,
	 * and the y offset is -3.75.
	 */
	private void initMatrix(Matrix matrix, int nWidth, int nHeight) {
		matrix.reset();
		int windowWidth = rect.right;
		int windowHeight = rect.bottom;
		if (nWidth <= windowWidth && nHeight <= windowHeight) {
			if ((windowWidth - nWidth) > (windowHeight - nHeight)) {
				float fScale = (float) windowWidth / ((float) nWidth * 1.0f);
				matrix.postScale(fScale, fScale);
				matrix.postTranslate(0, (windowHeight - nHeight * fScale) / 2);
			} else {
				float fScale = (float) windowHeight / (nHeight * 1.0f);
				matrix.postScale(fScale, fScale);
				matrix.postTranslate((windowWidth - nWidth * fScale) / 2, 0);
			}
		} else {
			if ((nWidth - windowWidth) > (nHeight - windowHeight)) {
				float fScale = (float) windowWidth / (nWidth * 1.0f);
				matrix.postScale(fScale, fScale);
				matrix.postTranslate(0, (windowHeight - nHeight * fScale) / 2);
			} else {
				float fScale = (float) windowHeight / (nHeight * 1.0f);
				matrix.postScale(fScale, fScale);
				matrix.postTranslate((windowWidth - nWidth * fScale) / 2, 0);
			}
		}
	}

	private void initVideoWindowLayout() {
		rect.left = 0;
		rect.top = 0;

		// Landscape uses the whole display, while portrait uses the measured size of m_flVideo.
		if (m_bIsLandScape) {
			DisplayMetrics metric = new DisplayMetrics();
			WindowManager wm = getWindowManager();
			wm.getDefaultDisplay().getMetrics(metric);
			rect.right = metric.widthPixels;
			rect.bottom = metric.heightPixels;
		} else {
			rect.right = m_flVideo.getMeasuredWidth();
			rect.bottom = m_flVideo.getMeasuredHeight();
		}
		setVideowindowLayoutParams(rect);
	}
	
	private void setVideowindowLayoutParams(Rect rect) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) m_layoutVideo
				.getLayoutParams();
		param.leftMargin = rect.left;
		param.topMargin = rect.top;
		param.width = rect.right;
		param.height = rect.bottom;
		m_layoutVideo.setLayoutParams(param);
		// The outer layout is sized first, then the AView inside it.
		videoviewLocateTo(rect.right, rect.bottom);
	}

	/**
	 * 视频矩形窗口定位到确定的矩形框中
	 * 
	 * @param right
	 * @param bottom
	 */
	private void videoviewLocateTo(int right, int bottom) {
		// This cast holds because mVideoView was added to the LinearLayout m_layoutVideo.
		android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) mVideoView
				.getLayoutParams();
		param.leftMargin = 0;
		param.topMargin = 0;
		param.width = right;
		param.height = bottom;
		mVideoView.setLayoutParams(param);
		// The matrix is refit only once play() has created a renderer.
		if (renderer != null) {
			initMatrix(((AViewRenderer)renderer).getMatrix(), renderer.getVideoWidth(), renderer.getVideoHeight());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	// 根据横屏与竖屏显示不同的画面
	private void changeLayout(Configuration newConfig) {
		// Landscape hides the controls, the title bar and the status bar; portrait restores them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			m_bIsLandScape = true;
			hideBar();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			m_bIsLandScape = false;
			showBar();
		}
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Re-layout is queued as a message, so it runs after this configuration callback returns.
		handler.sendEmptyMessage(LAYOUT_INIT);
	}

	public void exitFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	public void enterFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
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

	/**
	 * 点击监听回调函数
	 */
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ctrl:
				ctrlReplay();
				break;
			case R.id.btn_audio:
				// Audio toggles only while playing, since ctrlAudio reads the player's data
				// source.
				if (player != null && player.isPlaying())
					ctrlAudio(m_bIsOpenAudio);
				break;
			case R.id.btn_shot:
				// Toggles the time bar's scale. A return of 2 shows the x1 icon, and any other
				// value shows x2.
				int direction = m_timeBarView.setScaleUnit();
				if (direction == 2) {
					m_btnScale.setBackgroundResource(R.drawable.replay_x1);
				} else
					m_btnScale.setBackgroundResource(R.drawable.replay_x2);
				break;
			case R.id.iv_more:
				setDate();
				break;
			}
		}
	};

	
	/**
	 * Created with the activity, so it runs on the thread that created it; every library callback
	 * is routed through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH:
			{
				// The date is packed as Y*10000 + M*100 + D and unpacked below. For example, month
				// 7 and day 9 give ...0709, where /100%100 = 7 and %100 = 9. Start and end fall on
				// the same day, from 0:0:0 to 23:59:59.
				long startTime = m_stReplayTimeLine.getYear()*10000 + m_stReplayTimeLine.getMon()*100 + m_stReplayTimeLine.getDay();
				long endTime = m_stReplayTimeLine.getYear()*10000 + m_stReplayTimeLine.getMon()*100 + m_stReplayTimeLine.getDay();
				// A negative return shows a failure toast. Otherwise results arrive later as
				// segment (45) and result (46) messages.
				if(vodChannel.searchRemoteFile2(1L, 255, (int)(startTime/(100*100)), (int)((startTime/100)%100), (int)(startTime%100), 0, 0, 0, (int)(endTime/(100*100)), (int)((endTime/100)%100), (int)(endTime%100), 23, 59, 59)<0)
				{
					ToastUtil.showTips(R.string.video_replay_search_fail);
				}
				else
				{
					ToastUtil.showTips(R.string.video_replay_search_new);
				}
			}
				break;
			case CONNECT:
				connectTo();
				break;
			case LAYOUT_INIT:
				initVideoWindowLayout();
				break;
			case VIDEO_PLAY:
				play();
				break;
			case VIDEO_TIME: 
			{	
				// The loop reschedules itself every second while a player exists, and it stops
				// once stop() nulls the player.
				if(player!=null)
				{

					long curPosition = 0;
					// Only a positive position is used; zero or negative leaves 0.
					if(player.getCurrentPosition()>0)
						curPosition = player.getCurrentPosition();
					if (m_bIsSeeked == true) {
						if (m_32NumberSeekTo == 3) {
							m_bIsSeeked = false;
							m_32NumberSeekTo = 0;
							
							// The position in milliseconds is taken directly as the time of day.
							// For example, 3725000 ms gives 3725 s, which is 1 h, 62 % 60 = 2 min
							// and 3725 % 60 = 5 s.
							m_stReplayTimeLine.setHour((int)(curPosition/1000/60/60));
							m_stReplayTimeLine.setMin((int)(curPosition/1000/60%60));
							m_stReplayTimeLine.setSecond((int)(curPosition/1000%60));
							m_timeBarView.seekToTime(m_stReplayTimeLine);
							m_pbWaiting.setVisibility(View.INVISIBLE);
						} else {
							m_32NumberSeekTo++;
						}
					} else {
						m_stReplayTimeLine.setHour((int)(curPosition/1000/60/60));
						m_stReplayTimeLine.setMin((int)(curPosition/1000/60%60));
						m_stReplayTimeLine.setSecond((int)(curPosition/1000%60));
						m_timeBarView.seekToTime(m_stReplayTimeLine);
						m_pbWaiting.setVisibility(View.INVISIBLE);
					}

					sendEmptyMessageDelayed(VIDEO_TIME, 1000);
				}
			}
			break;
			case 18:// 认证结果(搜索结束前来自搜索通道, 之后来自播放数据源)
			{
				int result = msg.arg1;
				// The same code 18 comes from both sources, and m_bIsEndSearch tells them apart.
				if(m_bIsEndSearch)
				{
					if(result==1)
					{
						// Requests the day's recording from 00:00:00. A nonzero return is treated
						// as failure; success starts the VIDEO_TIME loop.
						if(player.getDataSource().remoteFileRequest2(m_stReplayTimeLine.getYear(), m_stReplayTimeLine.getMon(), m_stReplayTimeLine.getDay(), 0, 0, 0)!=0)
						{
							ToastUtil.showTips(R.string.video_replay_search_fail);
						}
						else
						{	
							sendEmptyMessageDelayed(VIDEO_TIME, 1000);
						}
					}
				}
				else
				{
					fileCount = 0;
					if(result==1)
					{
						// After a successful authorization, the search is sent 500 ms later.
						vodChannel.getPlayBackVersion();
						sendEmptyMessageDelayed(SEARCH, 500);
					}
					else
					{
						// A failed authorization closes the dialog and drops the search channel.
						m_dialogWait.dismiss();
						if(vodChannel!=null)
						{
							vodChannel.stop();
							vodChannel.release();
							vodChannel = null;
						}
					}
				}
			}
				break;
			case 15:// 视频大小改变
			{
				int w = msg.arg1;
				int h = msg.arg2;
				// A size report shows the player is producing video, so the button shows its
				// playing icon, and the matrix is refit to w x h.
				m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
				initMatrix(((AViewRenderer)renderer).getMatrix(), w, h);
			}
				break;
			case 45:// 搜索到一个录像时间段
			{
				m_dialogWait.dismiss();
				// Each segment marks the search as finished and takes its date from the segment
				// start. The segment is stored as a pair of seconds since midnight.
				m_bIsEndSearch = true;
				PlayBackTime startTime = (PlayBackTime)msg.obj;
				int end = msg.arg2;
				m_stReplayTimeLine.setYear(startTime.getStartYear());
				m_stReplayTimeLine.setMon(startTime.getStartMonth());
				m_stReplayTimeLine.setDay(startTime.getStartDay());
				m_stReplayTimeLine.addReplayTimeLine(getSecond(startTime.getStartHour(), startTime.getStartMin(), startTime.getStartSecond()), getSecond(startTime.getEndHour(), startTime.getEndMin(), startTime.getEndSecond()));
				if(m_stReplayTimeLine.getListTime().size()>0)
				{
					m_timeBarView.setVideoTime(m_stReplayTimeLine);
					// play() builds a player only for the first segment; later segments just
					// redraw the bar.
					play();
				}
				else
				{
					m_timeBarView.reset();
				}
			}
				break;
			case 46:// 录像搜索结果
			{
				int result = msg.arg1;
				m_dialogWait.dismiss();
				if(result==1)
				{
					// On success, arg2 holds the file count.
					fileCount = msg.arg2;
				}
				else
				{
					ToastUtil.showTips(R.string.video_replay_search_fail);
				}
			}
				break;
			}
		}
	};
	
	/**
	 * Forwards search-channel callbacks to the handler using the same codes as the activity's own
	 * playback-source callbacks.
	 */
	class MyGlnkVodSearchDataSource extends DataSourceListener2 {
	@Override
	public void onPermision(int arg0) {
		
	}
	@Override
	public void onConnected(int type, String ip, int port) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("mode", type);
		b.putString("ip", ip);
		b.putInt("port", port);
		msg.setData(b);
		msg.what = 17;
		handler.sendMessage(msg);
	}
	@Override
	public void onConnecting() {
		super.onConnecting();
		handler.sendEmptyMessage(16);
	}
	@Override
	public void onAuthorized(int errorCode) {
		Message msg = new Message();
		msg.arg1 = errorCode;
		msg.what = 18;
		handler.sendMessage(msg);
	}
	@Override
	public void onDisconnected(int errorCode) {
		Message msg = new Message();
		msg.arg1 = errorCode;
		msg.what = 20;
		handler.sendMessage(msg);
	}
	@Override
	public void onRemoteFileSearchResp(int channel, int count) {
		Message msg = new Message();
		msg.arg1 = channel;
		msg.arg2 = count;
		msg.what = 36;
		handler.sendMessage(msg);
	}
	@Override
	protected void onRemoteFileSearchItem2(int channel, int startYear, int startMonth, int startDay, int startHour,
			int startMin, int startSecond, int levelStart, int endYear, int endMonth, int endDay, int endHour, int endMin, int endSecond,
			int levelEnd) {
		PlayBackTime pbt = new PlayBackTime(startYear, startMonth, startDay, startHour, startMin, startSecond, endYear, endMonth, endDay, endHour, endMin, endSecond);
		// arg1 carries fileCount, arg2 the channel, and obj the segment's start and end.
		Message msg = handler.obtainMessage(45, fileCount, channel, pbt);
		handler.sendMessage(msg);
	}
	@Override
	protected void onRemoteFileSearchResp2(int channel, int count) {
		super.onRemoteFileSearchResp2(channel, count);
		Message msg = new Message();
		msg.arg1 = channel;
		msg.arg2 = count;
		msg.what = 46;
		handler.sendMessage(msg);
	}
	
	}

	/**
	 * The activity itself is the playback source's listener, registered in play(). Each callback
	 * that does work is forwarded to the handler as a numbered message.
	 */
	@Override
	public void onGetFwdAddr(int type, String ip, int port) {
		
	}

	@Override
	public void onPermision(int arg0) {
		
	}

	@Override
	public void onConnected(int mode, String ip, int port) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("mode", mode);
		b.putString("ip", ip);
		b.putInt("port", port);
		msg.setData(b);
		msg.what = 17;
		handler.sendMessage(msg);
	}

	@Override
	public void onConnecting() {
		handler.sendEmptyMessage(16);
	}

	@Override
	public void onAuthorized(int errorCode) {
		Message msg = new Message();
		msg.arg1 = errorCode;
		msg.what = 18;
		handler.sendMessage(msg);
	}

	@Override
	public void onDisconnected(int errorCode) {
		Message msg = new Message();
		msg.arg1 = errorCode;
		msg.what = 20;
		handler.sendMessage(msg);
	}

	@Override
	public void onVideoFrameRate(int arg0) {
		
	}

	@Override
	public void onRemoteFileResp(final int channel, final int type, final int reason) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.what = 47;
		handler.sendMessage(msg);
	}
	/**
	 * 视频窗口大小改变回调
	 */
	@Override
	public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
		// Posted to the handler so that the matrix change runs there.
		Message msg = new Message();
		msg.arg1 = width;
		msg.arg2 = height;
		msg.what = 15;
		handler.sendMessage(msg);
	}

	@Override
	public void onAppVideoFrameRate(int fps) {
		
	}

	@Override
	public void onDataRate(int rate) {
		Message msg = new Message();
		msg.arg1 = rate;
		msg.what = 19;
		handler.sendMessage(msg);
	}

	@Override
	public void onRemoteFileEOF() {
		
	}

	@Override
	public void onEndOfFileCtrl(int arg0) {
		handler.sendEmptyMessage(48);
	}

	@Override
	public void onLocalFileOpenResp(int arg0, int arg1) {
		
	}

	@Override
	public void onLocalFilePlayingStamp(int arg0) {
		
	}

	@Override
	public void onLocalFileEOF() {
		
	}

	@Override
	public void onOpenVideoProcess(int arg0) {
		
	}

	@Override
	public void onTalkingResp(int arg0) {
		
	}

	@Override
	public void onJsonDataRsp(byte[] arg0) {
		
	}

	@Override
	public void onIOCtrlByManu(byte[] arg0) {
		
	}

	@Override
	public void onIOCtrl(int arg0, byte[] arg1) {
		
	}

	@Override
	public void onRemoteFileCtrlResp2(int arg0, int arg1) {
		
	}

	@Override
	public void onModeChanged(int mode, String ip, int port) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("mode", mode);
		b.putString("ip", ip);
		b.putInt("port", port);
		msg.setData(b);
		msg.what = 21;
		handler.sendMessage(msg);
	}

	@Override
	public void onReConnecting() {
		handler.sendEmptyMessage(22);
	}
	/**
	 * Converts a time to seconds since midnight, and each negative field adds nothing. For
	 * example, 1, 2 and 5 give 3600 + 120 + 5 = 3725.
	 */
	private int getSecond(int hour,int min,int second)
	{
		int seconds = 0;
		if(hour>0)
		seconds+=hour*60*60;
		if(min>0)
		seconds+=min*60;
		if(second>0)
		seconds+=second;
		return seconds;
	}
}
