/*
 * Embeds one video surface in an inflated layout that adds a wait spinner, a play button, a
 * selection border, a channel label, a time bar and four direction arrows. Every visual change
 * goes through setView, which posts a message to m_handler, so timer-thread and surface callbacks
 * reach the widgets in queue order on the handler's thread. The VideoSurfaceEx is created lazily
 * by initSurface; network settings given earlier are cached in fields and pushed to it at
 * creation. Touches either pinch-zoom and pan the picture or, in PTZ mode, turn flings into camera
 * moves; a one-shot timer later hides the arrow and sends a stop action.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewEx extends VideoBaseView implements GestureDetector.OnGestureListener {
	/**
	 * Message codes for m_handler's what field, plus gesture tuning: PTZ_SCREEN_DISTANCE is the
	 * minimum fling travel in touch pixels, and PTZ_ROTATION_TIME is both the milliseconds before
	 * the arrow hides and the duration passed to setPtzEx.
	 */
	public static final int TEXT_SHOW_CLEAR = 70, TEXT_SHOW_CH = 71,
			VIDEO_NO_SOURCE = 69, PROGRESS_BAR_VISIBLE = 65,
			PLAY_SUB = 74, PLAY_MAIN = 75, PROGRESS_BAR_GONE = 66,
			BUTTON_PLAY_GONE = 67, BUTTON_PLAY_VISIBLE = 68,
			IMAGE_BOX_GONE = 73, IMAGE_BOX_VISIBLE = 72, PTZ_SCREEN_DISTANCE = 240, // 屏幕上方向滑动屏幕的最小距离
			PTZ_ROTATION_TIME = 200, MAX_PTZ_STEP = 5000, IMAGE_ALL_GONE = 20,
			IMAGE_LEFT_SHOW = 21, IMAGE_RIGHT_SHOW = 22, IMAGE_TOP_SHOW = 23,
			IMAGE_BOTTOM_SHOW = 24;
	/**
	 * Cached until the surface exists; initSurface hands both to it, and the setters forward them
	 * at once if it already exists.
	 */
	private long m_s64NetManage, m_s64NetManageAll;
	private LinearLayout m_layoutReal, m_layoutTime;
	private Context m_context;
	/**
	 * m_bIsStopVideo is set by stopPlayReal and cleared by both start methods, so a late "playing"
	 * message (what 1) cannot hide the play button after a stop; m_bIsZoom is true from a second
	 * finger going down until up or cancel.
	 */
	private boolean m_bIsShowBorder, m_bIsStopVideo, m_bIsZoom,
			m_bIsCanPtz/*是否用来进行上下左右ptz控制*/, m_bIsZoomEn = true;
	private ImageView m_ivLeft, m_ivRight, m_ivTop, m_ivBottom;
	private GestureDetector m_detector;
	private PlaySeekBar m_seekBar;
	private ProgressBar m_progressBar;
	private ImageButton m_btnPlay;
	private TextView m_tvTimeStart, m_tvTimeEnd, m_textView;
	private ImageView m_ivBox;
	private VideoSurfaceEx m_videoSurfaceEx;
	/**
	 * Touch-down point and pinch distance act as moving baselines: each accepted move resets them,
	 * so pan and zoom steps are incremental rather than measured from the first touch.
	 */
	private float m_fTouchDownX, m_fTouchDownY, m_fDownDistance;
	private OnVideoClickListener m_onVideoClickListener;
	/**
	 * Passed back unchanged to the listener so one listener can tell several views apart.
	 */
	private int m_s32VideoListenerIndex;
	/**
	 * Only one hide task is ever pending; setHiddenTime cancels the previous pair before
	 * scheduling a new one.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	/**
	 * getCh and the PLAY_SUB and PLAY_MAIN handler branches read this without a null check, so
	 * setNetInfo must come before them.
	 */
	private StructNetInfo m_stNetInfo;

	/**
	 * The listener receives code 1 for a play-button click or single tap and code 2 for a long
	 * press.
	 */
	public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener,
			int s32VideoListenerIndex) {
		this.m_onVideoClickListener = onVideoClickListener;
		this.m_s32VideoListenerIndex = s32VideoListenerIndex;
	}

	/**
	 * The layout is inflated without a parent and then added at full size; no surface is created
	 * here, so playback calls before initSurface either defer to the handler or do nothing.
	 */
	public VideoViewEx(Context context) {
		super(context);
		this.m_context = context;
		m_detector = new GestureDetector(m_context, this);
		View view = LayoutInflater.from(m_context).inflate(R.layout.view_real,
				null);
		m_progressBar = (ProgressBar) view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton) view.findViewById(R.id.btn_play);
		m_ivBox = (ImageView) view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) view.findViewById(R.id.sb_time);
		m_textView = (TextView) view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView) view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) view.findViewById(R.id.tv_timeEnd);

		m_ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) view.findViewById(R.id.iv_right);
		m_ivTop = (ImageView) view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
		// Besides notifying the listener, a click broadcasts DATA_VIDEO_PLAY=true under
		// BROADCAST_FLAG.
		m_btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != m_onVideoClickListener) {
					m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
				}
				sendBroadcast(true);
			}
		});
		m_btnPlay.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (null != m_onVideoClickListener) {
					m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
				}
				// Returning true consumes the long click, so no ordinary click follows it.
				return true;
			}
		});
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Posting instead of touching views directly lets callers on any thread request a change;
	 * messages run in the order they were sent.
	 */
	public void setView(int s32View) {
		Message msg = m_handler.obtainMessage();
		msg.what = s32View;
		msg.sendToTarget();
	}

	public void setView(int s32View, int s32Time) {
		Message msg = m_handler.obtainMessage();
		msg.what = s32View;
		// arg1 carries seconds for what 3 and 4, or the seek position for what 6.
		msg.arg1 = s32Time;
		msg.sendToTarget();
	}

	public void refresh() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.refresh();
		}
	}

	public void setNetInfo(StructNetInfo stNetInfo) {
		this.m_stNetInfo = stNetInfo;
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.setNetInfo(stNetInfo);
		}
	}

	public void setNetManage(long s64NetManage) {
		this.m_s64NetManage = s64NetManage;
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.setNetManage(s64NetManage);
		}
	}

	public void setNetManageAll(long s64NetManageAll) {
		this.m_s64NetManageAll = s64NetManageAll;
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.setNetManageAll(s64NetManageAll);
		}
	}

	public int getCh() {
		// Throws if setNetInfo has not been called.
		return m_stNetInfo.getCh();
	}

	/*
	 * @function startRealPlay 启动实时预览
	 */
	public void startRealPlay() {
		// Stream 1 is the sub stream (see the PLAY_SUB branch). With no surface, creation and
		// start are deferred to the handler; if already playing, only the stream type is switched
		// instead of restarting.
		m_s32VideoStream = 1;
		m_bIsStopVideo = false;
		if (null == m_videoSurfaceEx) {
			setView(PLAY_SUB);
			return;
		}
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		if (isPlay()) {
			m_videoSurfaceEx.setVideoType(m_s32VideoStream);
			return;
		}
		m_videoSurfaceEx.startPlayReal();
	}

	/*
	 * @function startRealPlayMain 启动实时预览
	 */
	public void startRealPlayMain() {
		// Same flow as startRealPlay with stream 0, the main stream.
		m_s32VideoStream = 0;
		m_bIsStopVideo = false;
		if (null == m_videoSurfaceEx) {
			setView(PLAY_MAIN);
			return;
		}
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		if (isPlay()) {
			m_videoSurfaceEx.setVideoType(m_s32VideoStream);
			return;
		}
		m_videoSurfaceEx.startPlayRealMain();
	}

	/*
	 * @function isPlay 是否播放
	 */
	public boolean isPlay() {
		if (null == m_videoSurfaceEx) {
			return false;
		}
		return m_videoSurfaceEx.isPlay();
	}

	/*
	 * @function isAudio 是否听到了
	 */
	public boolean isAudio() {
		if (null == m_videoSurfaceEx) {
			return false;
		}
		return m_videoSurfaceEx.isAudio();
	}

	/*
	 * @function openAudio 开始播放声音
	 */
	public boolean openAudio() {
		if (null == m_videoSurfaceEx) {
			return false;
		}
		return m_videoSurfaceEx.openAudio();
	}

	/*
	 * @function closeAudio 停止播放声音
	 */
	public boolean closeAudio() {
		if (null == m_videoSurfaceEx) {
			return false;
		}
		return m_videoSurfaceEx.closeAudio();
	}

	/*
	 * @function stopPlayReal 停止实时预览
	 */
	public void stopPlayReal() {
		// The flag is set even when nothing is playing, so a pending "playing" message is still
		// ignored; the UI is reset only if a stop actually happened.
		m_bIsStopVideo = true;
		if (null != m_videoSurfaceEx && m_videoSurfaceEx.isPlay()) {
			m_videoSurfaceEx.stopPlayReal();
			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}

	public void setShowBorder(boolean bIsShowBorder) {
		this.m_bIsShowBorder = bIsShowBorder;
		if (bIsShowBorder) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}

	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}

	public void setShowPlayButton(boolean bIsShow) {
		if (bIsShow) {
			setView(BUTTON_PLAY_VISIBLE);
		} else {
			setView(BUTTON_PLAY_GONE);
		}
	}

	public boolean isShowBorder() {
		return m_bIsShowBorder;
	}

	/*
	 * @function isRecord 是否正在录像
	 */
	public boolean isRecord() {
		if (null != m_videoSurfaceEx) {
			return m_videoSurfaceEx.isRecord();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 双指缩放，单指移动画面
		if (!m_bIsCanPtz && m_bIsZoomEn) {
			int action = event.getAction();
			float x, y, dx, dy, distance;
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				m_fTouchDownX = event.getX();
				m_fTouchDownY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				m_fDownDistance = getDistance(event);
				m_bIsZoom = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_bIsZoom) {
					// getDistance reads pointer index 1 and may throw if fewer than two pointers
					// remain; the event is then consumed and the zoom left unchanged.
					try {
						distance = getDistance(event);
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
					// A 20-pixel threshold steps the zoom by 0.02 and resets the baseline; e.g.
					// fingers 300 apart closing to 275 give dx=25, so setZoom(-0.02) with a new
					// baseline of 275.
					dx = m_fDownDistance - distance;
					if (dx > 20) {
						setZoom(-0.02f);
						m_fDownDistance = distance;
						return true;
					} else if (dx < -20) {
						setZoom(0.02f);
						m_fDownDistance = distance;
						return true;
					}
				} else {
					x = event.getX();
					y = event.getY();
					dx = m_fTouchDownX - x;
					dy = m_fTouchDownY - y;
					// A 10-pixel dead zone filters jitter. X is passed with the finger's direction
					// and Y inverted: a finger moving 15 right and 15 down gives dx=-15, dy=-15,
					// so setMove(15, -15).
					if (dx > 10 || dx < -10 || dy > 10 || dy < -10) {
						setMove(-dx, dy);
						m_fTouchDownX = x;
						m_fTouchDownY = y;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_bIsZoom = false;
				break;
			}
			// Unconsumed events still reach the detector, which produces taps and long presses.
			return m_detector.onTouchEvent(event);
		} else {
			return m_detector.onTouchEvent(event);
		}
	}

	/**
	 * Euclidean distance between the first two pointers.
	 */
	private float getDistance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true for the down event makes the detector's result true, so the view keeps
		// getting the rest of the gesture, which fling and tap detection need.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {// e1:滑动初始触点，e2:滑动结束触点
		// Flings act only in PTZ mode with zoom disabled; otherwise they are swallowed. Horizontal
		// travel is tested first, so a diagonal beyond 240 on both axes counts as left or right;
		// e.g. x from 500 to 200 gives 300 > 240, so left.
		if (m_videoSurfaceEx == null || !m_bIsCanPtz || m_bIsZoomEn) {
			return true;
		}
		if (e1.getX() - e2.getX() > PTZ_SCREEN_DISTANCE) {
			setPtzLeft();
			return true;
		} else if (e1.getX() - e2.getX() < -PTZ_SCREEN_DISTANCE) {
			setPtzRight();
			return true;
		} else if (e1.getY() - e2.getY() > PTZ_SCREEN_DISTANCE) {
			setPtzTop();
			return true;
		} else if (e1.getY() - e2.getY() < -PTZ_SCREEN_DISTANCE) {
			setPtzBottom();
			return true;
		}
		return false;
	}

	/**
	 * Each direction sends its action, shows the matching arrow, and schedules the hide task,
	 * which also sends the stop action.
	 */
	public void setPtzLeft() {
		setPtz(2);
		setView(IMAGE_LEFT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	public void setPtzRight() {
		setPtz(1);
		setView(IMAGE_RIGHT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	public void setPtzTop() {
		setPtz(4);
		setView(IMAGE_TOP_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	public void setPtzBottom() {
		setPtz(3);
		setView(IMAGE_BOTTOM_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	private void setPtz(int ptzAction) {
		if (null != m_videoSurfaceEx) {
			// In P2P mode the action codes are remapped for setPtzEx (1→4, 2→1, 3→2, 4→3) with the
			// rotation time; any other code, including 0, sends nothing on this path.
			if (m_videoSurfaceEx.isP2p()) {// 是P2P就走微调功能
				if (ptzAction == 1) {
					m_videoSurfaceEx.setPtzEx(4,
							PTZ_ROTATION_TIME);
				} else if (ptzAction == 2) {
					m_videoSurfaceEx.setPtzEx(1,
							PTZ_ROTATION_TIME);
				} else if (ptzAction == 3) {
					m_videoSurfaceEx.setPtzEx(2,
							PTZ_ROTATION_TIME);
				} else if (ptzAction == 4) {
					m_videoSurfaceEx.setPtzEx(3,
							PTZ_ROTATION_TIME);
				}
			} else {// 不是p2p就走普通的ptz控制模式
				m_videoSurfaceEx.setPtz(ptzAction);
			}
		}
	}

	/**
	 * Cancelling the old task and timer first means repeated flings restart the 200 ms countdown
	 * instead of stacking hides. Timer(true) runs on a daemon thread, so it does not keep the
	 * process alive.
	 */
	private void setHiddenTime(int s32Time) {
		if (null != m_task) {
			m_task.cancel();
			m_task = null;
		}
		if (null != m_timer) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}

	@Override
	public void setPtzCtrl(boolean bIsCanPtz) {
		this.m_bIsCanPtz = bIsCanPtz;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
		}
		// Returning false leaves the tap unconsumed by the detector.
		return false;
	}

	private void sendBroadcast(boolean data) {
		Intent intent = new Intent();
		intent.putExtra("DATA_VIDEO_PLAY", data);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}

	/*
	 * @function destroy 清除解码
	 */
	public void destroy() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.destroy();
		}
	}

	/**
	 * Does nothing if the surface already exists. The callback sends surface events through
	 * setView, so they are handled on the handler thread like local requests.
	 */
	public void initSurface() {
		if (null == m_videoSurfaceEx) {
			m_videoSurfaceEx = new VideoSurfaceEx(m_context);
			if (null != m_stNetInfo) {
				m_videoSurfaceEx.setNetInfo(m_stNetInfo);
			}
			m_videoSurfaceEx.setNetManage(m_s64NetManage);
			m_videoSurfaceEx.setNetManageAll(m_s64NetManageAll);
			m_layoutReal.addView(m_videoSurfaceEx, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			m_videoSurfaceEx.setICallBack(new ICallBack() {
				@Override
				public void onVideoCallBack(int s32Type, int s32Time) {
					setView(s32Type, s32Time);
				}
			});
		}
	}

	public void setShowProgressBar(boolean bIsShow) {
		if (bIsShow) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}

	/*
	 * @function shotScreen 截图
	 */
	public void shotScreen() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.shotScreen();
		}
	}

	/*
	 * @function startRecord 开始录像
	 */
	public void startRecord() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.startRecord();
		}
	}

	/*
	 * @function stopRecord 停止录像
	 */
	public void stopRecord() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.stopRecord();
		}
	}

	/*
	 * @function pausePlayback 暂停回放
	 */
	public void pausePlayback() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.pausePlayback();
		}
	}

	/*
	 * @function setWaitReplayTime 准备录像回放
	 * @param strDevId 设备ID
	 * @param s32Channel 通道号
	 * @param s32RecordType 设备的录像类型
	 * @param s16Year 年
	 * @param u8Month 月
	 * @param u8Day 日
	 * @param s32SecLen 开始时间在当天的秒数
	 * @param s32Vhash 写入"New"字段的值
	 */
	public void setWaitReplayTime(String strDevId, int s32Channel, int s32RecordType, short s16Year, byte u8Month, byte u8Day, int s32SecLen, int s32Vhash) {
		// Touches m_btnPlay directly, so it must be called on the UI thread. Seconds split into
		// clock fields, e.g. 3725 gives hour 1, min 2, sec 5; all fields plus the raw seconds go
		// into a "Pat"/"StartDevReplay" request built by XmlDevice.
		initSurface();
		if (null != m_videoSurfaceEx) {
			int s32Hour = s32SecLen / 3600;
			int s32Min = (s32SecLen - s32Hour * 3600) / 60;
			int s32Sec = s32SecLen - s32Hour * 3600 - s32Min * 60;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(strDevId));
			map.put("Channel", XmlDevice.setS32Value(s32Channel));
			map.put("Year", XmlDevice.setS32Value(s16Year));
			map.put("Month", XmlDevice.setS32Value(u8Month));
			map.put("Day", XmlDevice.setS32Value(u8Day));
			map.put("Hour", XmlDevice.setS32Value(s32Hour));
			map.put("Min", XmlDevice.setS32Value(s32Min));
			map.put("Sec", XmlDevice.setS32Value(s32Sec));
			map.put("SecLen", XmlDevice.setS32Value(s32SecLen));// 秒数
			map.put("RecordType", XmlDevice.setS32Value(s32RecordType));
			map.put("New", XmlDevice.setS32Value(s32Vhash));
			byte[] buf = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			m_videoSurfaceEx.setWaitReplayTime(buf);
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	/*
	 * @function stopReplay 停止回放
	 */
	public void stopReplay() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.stopPlayback();
		}
	}

	public void startPlayLocalFile(String strFilePath) {
		// initSurface runs first, so the surface is non-null for the call below.
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_videoSurfaceEx.startPlayLocalFile(strFilePath);
	}

	/*
	 * @function stopPlayLocalFile 停止播放本地文件
	 */
	public void stopPlayLocalFile() {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.stopPlayLocalFile();
		}
	}

	public void setShowPlaySeekBar() {
		// Changes the view directly, so it is meant for the UI thread.
		m_layoutTime.setVisibility(View.VISIBLE);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view,
	 * normally the main thread, where all widget changes below run.
	 */
	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				m_progressBar.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				if (m_bIsStopVideo) {
					return;
				}
				m_progressBar.setVisibility(View.GONE);
				m_btnPlay.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				// Formats seconds as hh:mm:ss, e.g. 3725 gives "01:02:05"; for non-negative input,
				// arg1 % 60 equals the remainder after hours and minutes.
				int hour = msg.arg1 / 3600;
				int min = (msg.arg1 - hour * 3600) / 60;
				int sec = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", hour, min, sec));
			} else if (msg.what == 4) {
				int hour = msg.arg1 / 3600;
				int min = (msg.arg1 - hour * 3600) / 60;
				int sec = msg.arg1 % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", hour, min, sec));
			} else if (msg.what == 6) {// 设置播放进度
				m_seekBar.setProgress(msg.arg1);
			} else if (msg.what == PROGRESS_BAR_GONE) {
				m_progressBar.setVisibility(View.GONE);
			} else if (msg.what == PROGRESS_BAR_VISIBLE) {
				m_progressBar.setVisibility(View.VISIBLE);
			} else if (msg.what == BUTTON_PLAY_GONE) {
				m_btnPlay.setVisibility(View.GONE);
			} else if (msg.what == BUTTON_PLAY_VISIBLE) {
				m_btnPlay.setVisibility(View.VISIBLE);
				m_progressBar.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_BOX_GONE) {// 边框
				m_ivBox.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_BOX_VISIBLE) {// 边框
				m_ivBox.setVisibility(View.VISIBLE);
			} else if (msg.what == TEXT_SHOW_CLEAR) {
				m_textView.setText("");
			} else if (msg.what == TEXT_SHOW_CH) {
				if (null != m_stNetInfo) {
					// Channels are shown 1-based: channel 0 appears as "CH1".
					int ch = m_stNetInfo.getCh() + 1;
					m_textView.setText("CH" + ch);
				}
			} else if (msg.what == PLAY_SUB) {// 启动子码流播放
				// Deferred start from startRealPlay: the surface is created here on the handler
				// thread, then started.
				initSurface();
				m_videoSurfaceEx.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int ch = m_stNetInfo.getCh() + 1;
				m_textView.setText("CH" + ch);
			} else if (msg.what == PLAY_MAIN) {// 启动主码流播放
				initSurface();
				m_videoSurfaceEx.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int ch = m_stNetInfo.getCh() + 1;
				m_textView.setText("CH" + ch);
			} else if (msg.what == IMAGE_LEFT_SHOW) {// 左
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_RIGHT_SHOW) {// 右
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_TOP_SHOW) {// 上
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_BOTTOM_SHOW) {// 下
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
			} else if (msg.what == IMAGE_ALL_GONE) {// 都消失
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs once on the timer thread: asks the handler to hide all arrows, sends action 0 as the
	 * stop (through setPtz's mapping), then cancels and clears its own task and timer so the next
	 * setHiddenTime starts fresh.
	 */
	private class HiddenTask extends TimerTask {
		public void run() {
			setView(IMAGE_ALL_GONE);
			setPtz(0);// 停止ptz
			if (null != m_task) {
				m_task.cancel();
				m_task = null;
			}
			if (null != m_timer) {
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	/**
	 * @function setZoom 设置远程SDK的放大或缩小
	 * @param fZoom
	 *            改变的值的大小，正值为放大，负值为缩小
	 */
	protected void setZoom(float fZoom) {
		// Positive values zoom in and negative values zoom out; onTouchEvent uses ±0.02 per step.
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.setZoom(fZoom);
		}
	}

	/**
	 * @function setMove 设置远程SDK的移动
	 * @param fX
	 *            x轴的移动
	 * @param fY
	 *            y轴的移动
	 */
	protected void setMove(float fX, float fY) {
		if (null != m_videoSurfaceEx) {
			m_videoSurfaceEx.setMove(fX, fY);
		}
	}

	@Override
	public void setZoomCtrl(boolean bIsZoom) {
		// Together with setPtzCtrl this picks the touch mode: pinch and pan need PTZ off and zoom
		// on, while flings need PTZ on and zoom off.
		this.m_bIsZoomEn = bIsZoom;
	}

	@Override
	public void setBgResource(int s32Res) {
		// Clearing the foreground image leaves only the new background drawable visible on the
		// play button.
		m_btnPlay.setImageResource(0);
		m_btnPlay.setBackgroundResource(s32Res);
	}
}
