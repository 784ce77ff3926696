/*
 * Displays one live or recorded video channel in a tile that lazily creates a RealSurface to do
 * the playing, and overlays a play button, progress spinner, channel label, selection border, time
 * bar and four direction arrows. Almost every overlay change goes through setView, which posts a
 * message code to m_handler so the view changes run on the handler's looper thread. The surface
 * reports its own state back through the same codes via the callback installed in initSurface.
 * Most control calls (audio, record, replay, snapshot) forward to the surface and do nothing or
 * return false until it exists. Taps and long presses go to the registered OnVideoClickListener
 * with the tile's index, and flings, when PTZ is enabled, send a direction to the surface and show
 * an arrow that a one-second timer hides again while sending direction 0.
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

public class RealView extends VideoBaseView implements GestureDetector.OnGestureListener {
	
	/**
	 * Message codes for m_handler, passed through setView; the handler also accepts the bare codes
	 * 0, 1, 3, 4, 6 and 7, which callers such as the surface callback can send the same way.
	 */
	public static final int PROGRESS_BAR_VISIBLE = 0X41;
	public static final int PROGRESS_BAR_GONE = 0X42;
	public static final int BUTTON_PLAY_GONE = 0X43;
	public static final int BUTTON_PLAY_VISIBLE = 0X44;
	public static final int VIDEO_NO_SOURCE = 0X45;
	public static final int TEXT_SHOW_CLEAR = 0X46;
	public static final int TEXT_SHOW_CH = 0X47;
	public static final int IMAGE_BOX_VISIBLE = 0X48;
	public static final int IMAGE_BOX_GONE = 0X49;
	public static final int PLAY_SUB = 0X4A;
	public static final int PLAY_MAIN = 0X4B;
	/**
	 * Each of the four SHOW codes makes its arrow visible and hides the other three;
	 * IMAGE_ALL_GONE hides all four.
	 */
	public static final int IMAGE_LEFT_SHOW = 0X15;
	public static final int IMAGE_RIGHT_SHOW = 0X16;
	public static final int IMAGE_TOP_SHOW = 0X17;
	public static final int IMAGE_BOTTOM_SHOW = 0X18;
	public static final int IMAGE_ALL_GONE = 0X14;
	
	private Context m_context;
	private ImageButton m_btnPlay;
	private GestureDetector m_detector;
	private ProgressBar m_progressBar;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	private PlaySeekBar m_seekBar;
	private TextView m_tvCh;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	private ImageView m_ivBox;
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;
	public static final int MAX_PTZ_STEP = 5000;
	/**
	 * Stays null until initSurface runs, and only initSurface assigns it.
	 */
	private RealSurface m_realSurface;
	/**
	 * Last value given to setShowBorder, read back by isShowBorder.
	 */
	private boolean m_bIsShowBorder;
	private StructNetInfo m_stNetInfo;
	/**
	 * Gates onFling: while false, swipes never reach the surface.
	 */
	private boolean m_bIsCanPtz;
	/**
	 * Handed back to the listener with every click code so it can tell which tile was touched.
	 */
	private int m_s32VideoListenerIndex;
	private OnVideoClickListener m_onVideoClickListener;
	/**
	 * Pending arrow-hide timer and its task; setHiddenTime replaces both, and HiddenTask clears
	 * both when it fires.
	 */
	private Timer m_timer;
	private HiddenTask m_task;
	
	/**
	 * Created during construction without a Looper argument, so messages run on the looper of the
	 * thread that builds the view; returning false lets Handler fall through to its default
	 * handleMessage, which does nothing.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				m_progressBar.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				// Code 1 hides the spinner and play button and clears the black background that
				// initSurface gave the surface.
				m_progressBar.setVisibility(View.GONE);
				m_btnPlay.setVisibility(View.GONE);
				m_realSurface.setBackgroundResource(android.R.color.transparent);
			} else if (msg.what == 3) {
				// Codes 3 and 4 take seconds in arg1 and show them as HH:MM:SS; for example 3725
				// gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, so
				// "01:02:05".
				int s32Hour = msg.arg1 / 3600;
				int s32Min = (msg.arg1 - s32Hour * 3600) / 60;
				int s32Sec = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32Hour, s32Min, s32Sec));
			} else if (msg.what == 4) {
				int s32Hour = msg.arg1 / 3600;
				int s32Min = (msg.arg1 - s32Hour * 3600) / 60;
				int s32Sec = msg.arg1 % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32Hour, s32Min, s32Sec));
			} else if (msg.what == 6) {
				// Code 6 passes arg1 unchanged to the seek bar as its progress.
				m_seekBar.setProgress(msg.arg1);
			} else if (msg.what == 7) {
				// message 7 is ignored
			} else if (msg.what == PROGRESS_BAR_GONE) {
				m_progressBar.setVisibility(View.GONE);
			} else if (msg.what == PROGRESS_BAR_VISIBLE) {
				m_progressBar.setVisibility(View.VISIBLE);
			} else if (msg.what == BUTTON_PLAY_GONE) {
				m_btnPlay.setVisibility(View.GONE);
			} else if (msg.what == BUTTON_PLAY_VISIBLE) {
				m_btnPlay.setVisibility(View.VISIBLE);
			} else if (msg.what == IMAGE_BOX_GONE) {
				m_ivBox.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_BOX_VISIBLE) {
				m_ivBox.setVisibility(View.VISIBLE);
			} else if (msg.what == TEXT_SHOW_CLEAR) {
				m_tvCh.setText("");
			} else if (msg.what == TEXT_SHOW_CH) {
				if (null != m_stNetInfo) {
					// The label is one higher than the stored channel, so channel 0 shows as CH1.
					m_tvCh.setText("CH" + (m_stNetInfo.getCh() + 1));
				}
			} else if (msg.what == PLAY_SUB) {
				// PLAY_SUB and PLAY_MAIN are posted by startRealPlay and startRealPlayMain when no
				// surface exists yet, so the surface is created and started here on the handler
				// thread.
				initSurface();
				m_realSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch = m_stNetInfo.getCh();
				s32Ch++;
				m_tvCh.setText("CH" + s32Ch);
			} else if (msg.what == PLAY_MAIN) {
				initSurface();
				m_realSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch = m_stNetInfo.getCh();
				s32Ch++;
				m_tvCh.setText("CH" + s32Ch);
			} else if (msg.what == IMAGE_LEFT_SHOW) {
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_RIGHT_SHOW) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_TOP_SHOW) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
			} else if (msg.what == IMAGE_BOTTOM_SHOW) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
			} else if (msg.what == IMAGE_ALL_GONE) {
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			
			return false;
		}
		
	});

	/**
	 * Inflates view_real, keeps references to its overlay children and adds the tree to fill this
	 * view; the spinner starts hidden. The detector is built first because onTouchEvent hands
	 * every event to it.
	 */
	public RealView(Context context) {
		super(context);
		m_context = context;
		m_detector = new GestureDetector(getContext(), this);
		LayoutInflater inflater = LayoutInflater.from(m_context);
		View view = inflater.inflate(R.layout.view_real, null);
		m_progressBar = (ProgressBar)view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton)view.findViewById(R.id.btn_play);
		m_ivBox = (ImageView)view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar)view.findViewById(R.id.sb_time);
		m_tvCh = (TextView)view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView)view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView)view.findViewById(R.id.tv_timeEnd);
		m_progressBar.setVisibility(View.GONE);
		
		m_ivLeft = (ImageView)view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView)view.findViewById(R.id.iv_right);
		m_ivTop = (ImageView)view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView)view.findViewById(R.id.iv_bottom);
		
		m_btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the play button reports code 1 and also broadcasts a play request,
				// which a tap on the video through onSingleTapUp does not.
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
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setOnVideoClickListener(VideoBaseView.OnVideoClickListener listener, int s32Index) {
		m_onVideoClickListener = listener;
		m_s32VideoListenerIndex = s32Index;
	}
	
	public void setView(int s32WhatMethord) {
		// Posts the code instead of touching views, so it can be called from the timer thread or
		// the surface callback; messages run in the order they were posted.
		Message msg = m_handler.obtainMessage();
		msg.what = s32WhatMethord;
	    msg.sendToTarget();
	}
	
	public void setView(int s32WhatMethord, int s32Data) {
		// Same, with arg1 carrying the value that codes 3, 4 and 6 read.
		Message msg = m_handler.obtainMessage();
		msg.what = s32WhatMethord;
		msg.arg1 = s32Data;
	    msg.sendToTarget();
	}
	
	public void refresh() {
		if (m_realSurface != null) {
			m_realSurface.refresh();
		}
	}
	
	@Override
	public void setNetInfo(StructNetInfo stNetInfo) {
		// Kept even without a surface so initSurface can apply it later and TEXT_SHOW_CH can read
		// the channel.
		m_stNetInfo = stNetInfo;
		if (m_realSurface != null) {
			m_realSurface.setNetInfo(stNetInfo);
		}
	}
	
	@Override
	public void setNetManage(long s64HanlderNetManageHandler) {
		// Unlike setNetInfo, the handle is not stored, so it only reaches a surface that already
		// exists.
		if (m_realSurface != null) {
			m_realSurface.setNetManage(s64HanlderNetManageHandler);
		}
	}
	
	public int getCh() {
		return m_stNetInfo.getCh();
	}
	
	@Override
	public void startRealPlay() {
		// Records stream 1 in the inherited m_s32VideoStream; on first play the whole start is
		// deferred to the PLAY_SUB message, otherwise the overlay changes are posted and the
		// surface starts at once on the caller's thread.
		m_s32VideoStream = 1;
		if (null == m_realSurface) {
			setView(PLAY_SUB);
			return;
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	@Override
	public boolean isPlay() {
		if (null == m_realSurface) {
			return false;
		}
		return m_realSurface.isPlay();
	}

	@Override
	public boolean isAudio() {
		if (null == m_realSurface) {
			return false;
		}
		return m_realSurface.isAudio();
	}

	@Override
	public boolean openAudio() {
		if (null == m_realSurface) {
			return false;
		}
		return m_realSurface.openAudio();
	}

	@Override
	public boolean closeAudio() {
		if (null == m_realSurface) {
			return false;
		}
		return m_realSurface.closeAudio();
	}

	@Override
	public void stopPlayReal() {
		// Does nothing unless a surface is playing; afterwards the tile returns to its idle look
		// with the play button and channel label.
		if (null == m_realSurface || !m_realSurface.isPlay()) {
			return;
		}
		m_realSurface.stopPlayReal();
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
		setView(TEXT_SHOW_CH);
	}

	@Override
	public void setShowBorder(boolean bIsShow) {
		m_bIsShowBorder = bIsShow;
		if (bIsShow) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}
	
	public void  setHidText() {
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

	@Override
	public boolean isRecord() {
		if (m_realSurface != null) {
			return m_realSurface.isRecord();
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, and its result becomes this view's result.
		return m_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning true on down lets the detector keep receiving the gesture, so fling, tap and
		// long press can be recognized.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal movement is tested before vertical, so a swipe moving 150 px left and 150 px
		// up pans left. Each test compares start minus end: starting at x 400 and ending at x 250
		// gives 150 > 120, so direction 1 is sent with the left arrow; a move of 120 px or less on
		// both axes returns false and sends nothing.
		if (m_realSurface == null) {
			return true;
		}
		
		if (!m_bIsCanPtz) {
			return true;
		}
		
		// a swipe longer than 120 px moves the camera in that direction
		if (e1.getX() - e2.getX() > 120) {
			setPtz(1);
			setView(IMAGE_LEFT_SHOW);
			setHiddenTime(1000);
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			setPtz(4);
			setView(IMAGE_RIGHT_SHOW);
			setHiddenTime(1000);
			return true;
		} else if (e1.getY() - e2.getY() > 120) {
			setPtz(3);
			setView(IMAGE_TOP_SHOW);
			setHiddenTime(1000);
			return true;
		} else if (e1.getY() - e2.getY() < -120) {
			setPtz(2);
			setView(IMAGE_BOTTOM_SHOW);
			setHiddenTime(1000);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		// Reports the same code 2 as a long press on the play button.
		if (null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// A tap reports code 1 like the play button, but returns false and sends no broadcast.
		if (null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
		}
		return false;
	}
	
	/**
	 * Direction codes pass unchanged to the surface; HiddenTask sends 0 once a fling's arrow timer
	 * expires.
	 */
	public void setPtz(int s32Direction) {
		if (m_realSurface != null) {
			m_realSurface.setPtz(s32Direction);
		}
	}
	
	/**
	 * Runs on the Timer's thread one delay after the last fling: it posts the arrow hide, sends
	 * direction 0 to the surface, and drops the timer and task so the next fling starts fresh.
	 */
	private class HiddenTask extends TimerTask {
		@Override
		public void run() {
			setView(IMAGE_ALL_GONE);
			setPtz(0);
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
	
	/**
	 * Cancels any pending hide before scheduling a new one, so repeated flings extend the window:
	 * two flings 600 ms apart hide the arrow 1000 ms after the second. The daemon Timer does not
	 * keep the process alive.
	 */
	private void setHiddenTime(int s32Time) {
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
    	m_timer.schedule(m_task, s32Time);
	}

	@Override
	public void startRealPlayMain() {
		// Same pattern as startRealPlay, but stream 0 through PLAY_MAIN and startPlayRealMain.
		m_s32VideoStream = 0;
		if (null == m_realSurface) {
			setView(PLAY_MAIN);
			return;
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayRealMain();
		}
	}
	
	@Override
	public void setPtzCtrl(boolean bIsCanPtz) {
		m_bIsCanPtz = bIsCanPtz;
	}
	
	public void setPtzCtrl(boolean bIsCanPtz, int s32Index) {
		m_bIsCanPtz = bIsCanPtz;
	}
	
	/**
	 * Broadcasts on the inherited BROADCAST_FLAG action with the DATA_VIDEO_PLAY extra, through
	 * the context passed to the constructor.
	 */
	private void sendBroadcast(boolean bIsPlay) {
		Intent intent = new Intent();
		intent.putExtra("DATA_VIDEO_PLAY", bIsPlay);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}
	
	@Override
	public void destroy() {
		if (m_realSurface != null) {
			m_realSurface.destroy();
		}
	}

	/**
	 * Creates the surface at most once, gives it the stored net info and fills m_layoutReal with
	 * it; its callback routes every surface event into setView, so the surface drives the overlay
	 * through the same message codes. It adds views directly, so it runs on the view's thread.
	 */
	public void initSurface() {
		if (m_realSurface == null) {
			m_realSurface = new RealSurface(m_context);
			m_realSurface.setBackgroundResource(R.color.black);
			if (null != m_stNetInfo) {
				m_realSurface.setNetInfo(m_stNetInfo);
			}
			m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			m_realSurface.setICallBack(new VideoBaseView.ICallBack() {
				
				@Override
				public void onVideoCallBack(int s32Method, int s32Data) {
					setView(s32Method, s32Data);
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

	@Override
	public void shotScreen() {
		if (m_realSurface != null) {
			m_realSurface.shotScreen();
		}
	}

	@Override
	public void startRecord() {
		if (m_realSurface != null) {
			m_realSurface.startRecord();
		}
	}

	@Override
	public void stopRecord() {
		if (m_realSurface != null) {
			m_realSurface.stopRecord();
		}
	}

	@Override
	public void pausePlayback() {
		if (m_realSurface != null) {
			m_realSurface.pausePlayback();
		}
	}

	@Override
	public void setWaitReplayTime(String m_strDevId, int s32Ch, int s32Mask,
			short s16Year, byte s8Month, byte s8Day, int s32SecondTemp, int s32ViewType) {
		// Splits the start second into hour, minute and second while SecLen keeps the raw value;
		// 3725 gives 1, 2 and 5. The fields are encoded as a StartDevReplay parameter block under
		// "Pat" and handed to the surface. The play button is hidden directly, not through the
		// handler, so this runs on the view's thread.
		initSurface();
		if (m_realSurface != null) {
			int s32Hour =  s32SecondTemp / 3600;
			int s32Minute = (s32SecondTemp - s32Hour * 3600) / 60;
			int s32Second = s32SecondTemp - s32Hour * 3600 - s32Minute * 60;
			HashMap<String, String> map = new HashMap<String, String>();
            map.put("DevId", XmlDevice.setStrValue(m_strDevId));
            map.put("Channel", XmlDevice.setS32Value(s32Ch));
            map.put("Year", XmlDevice.setS32Value(s16Year));
            map.put("Month", XmlDevice.setS32Value(s8Month));
            map.put("Day", XmlDevice.setS32Value(s8Day));
            map.put("Hour", XmlDevice.setS32Value(s32Hour));
            map.put("Min", XmlDevice.setS32Value(s32Minute));
            map.put("Sec", XmlDevice.setS32Value(s32Second));
            map.put("SecLen", XmlDevice.setS32Value(s32SecondTemp));
            map.put("RecordType", XmlDevice.setS32Value(s32Mask));
            map.put("New", XmlDevice.setS32Value(s32ViewType));

            byte[] arrByte = XmlDevice.setSimplePara("Pat", 
    				"StartDevReplay", map);
			m_realSurface.setWaitReplayTime(arrByte);
			m_btnPlay.setVisibility(View.GONE);
		}
	}
	
	public void startAlarmVideo(String m_strDevId) {
		// Requests replay with only the device id and record type 1, leaving out the date and time
		// fields that setWaitReplayTime sends.
		initSurface();
		if (m_realSurface != null) {
			HashMap<String, String> map = new HashMap<String, String>();
            map.put("DevId", XmlDevice.setStrValue(m_strDevId));
            map.put("RecordType", XmlDevice.setS32Value(1));

            byte[] arrByte = XmlDevice.setSimplePara("Pat", 
    				"StartDevReplay", map);
			m_realSurface.setWaitReplayTime(arrByte);
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void stopReplay() {
		if (m_realSurface != null) {
			m_realSurface.stopPlayback();
		}
	}

	public void startPlayLocalFile(String strPath) {
		// Creates the surface if needed, posts the label clear and button hide, then starts the
		// file on the surface directly.
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startPlayLocalFile(strPath);
	}
	
	public void stopPlayLocalFile() {
		if (m_realSurface != null) {
			m_realSurface.stopPlayLocalFile();
		}
	}

	public void setShowPlaySeekBar() {
		// The time bar is shown only here; nothing in this view hides it again.
		m_layoutTime.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setSilent(boolean bIsSilent) {
		if (m_realSurface != null) {
			m_realSurface.setSilent(bIsSilent);
		}
	}
}
