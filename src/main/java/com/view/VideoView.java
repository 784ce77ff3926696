/*
 * Hosts a video surface inside an inflated layout, with overlays for a wait spinner, a play
 * button, a selection border, channel text, a replay seek bar and four PTZ direction arrows. The
 * surface is created lazily by initSurface on the first play or replay request, and receives the
 * net info and handles cached by the setters. Every overlay change goes through setView, which
 * posts a code to m_handler, and the surface's status callback feeds that same handler. Touch
 * input either pinch-zooms and drag-pans the picture or, when PTZ control is on or zoom is off,
 * goes to the gesture detector, whose flings start a PTZ move that a timer stops 200 ms later.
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
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView extends VideoBaseView implements GestureDetector.OnGestureListener  {
	/**
	 * Message codes for m_handler. The handler also acts on the raw codes 0, 1, 3, 4 and 6, which
	 * arrive from the surface callback installed in initSurface, so these values must stay clear
	 * of them.
	 */
	public static final int PROGRESS_BAR_VISIBLE = 65;
	public static final int PROGRESS_BAR_GONE = 66;
	public static final int BUTTON_PLAY_GONE = 67;
	public static final int BUTTON_PLAY_VISIBLE = 68;
	public static final int VIDEO_NO_SOURCE = 69;
	public static final int TEXT_SHOW_CLEAR = 70;
	public static final int TEXT_SHOW_CH = 71;
	public static final int IMAGE_BOX_VISIBLE = 72;
	public static final int IMAGE_BOX_GONE = 73;
	public static final int PLAY_SUB = 74;
	public static final int PLAY_MAIN = 75;
	public static final int IMAGE_LEFT_SHOW = 21;
	public static final int IMAGE_RIGHT_SHOW = 22;
	public static final int IMAGE_TOP_SHOW = 23;
	public static final int IMAGE_BOTTOM_SHOW = 24;
	public static final int IMAGE_ALL_GONE = 20;

	/**
	 * Minimum fling travel in pixels along one axis before onFling issues a PTZ command.
	 */
	public static final int PTZ_SCREEN_DISTANCE = 240;
	public static final int MAX_PTZ_STEP = 5000;
	/**
	 * Milliseconds a PTZ move lasts: passed to setPtzEx and used as the delay before HiddenTask
	 * stops the move.
	 */
	public static final int PTZ_ROTATION_TIME = 200;
	
	private ProgressBar m_progressBar;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	private ImageButton m_btnPlay;
	private ImageView m_ivBox;
	private PlaySeekBar m_seekBar; 
	private TextView m_textView;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;
	
	private boolean m_bIsShowBorder;
	/**
	 * Set by stopPlayReal and cleared by the start methods, so that a late "playing" message (code
	 * 1) does not hide the play button after a stop.
	 */
	private boolean m_bIsStopVideo;
	/**
	 * True from the second finger going down until ACTION_UP or ACTION_CANCEL, and switches
	 * ACTION_MOVE from panning to zooming.
	 */
	private boolean m_bIsZoom;
	/**
	 * Finger distance at the last applied zoom step, which is the reference for the next step.
	 */
	private float m_fDownDistance;
	/**
	 * Reference point for panning, moved to the current point after each applied pan so moves are
	 * incremental.
	 */
	private float m_fTouchDownX;
	private float m_fTouchDownY;
	private boolean m_bIsZoomEn = true;
	private GestureDetector m_detector;
	
	private Context m_context;

	/**
	 * Cached so that a surface created later by initSurface receives them too.
	 */
	private StructNetInfo m_stNetInfo;
	private long m_s64NetManage;
	private long m_s64NetManageAll;
	
	private VideoSurface m_videoSurface;
	
	private OnVideoClickListener m_onVideoClickListener;
	private int m_s32VideoListenerIndex;
	/**
	 * At most one pending hide task exists, because setHiddenTime cancels the old timer and task
	 * before scheduling a new pair.
	 */
	private Timer m_timer;
	private HiddenTask m_task;
	private boolean m_bIsCanPtz;
	
	// Hides the PTZ direction arrows and stops the PTZ movement
	private class HiddenTask extends TimerTask {
		/**
		 * Runs on the Timer thread. It posts IMAGE_ALL_GONE instead of touching views directly,
		 * sends direction 0 to stop the move, then drops both references so the next setHiddenTime
		 * builds fresh objects. For non-type-5 devices, setPtz(0) falls into the default case and
		 * issues no call.
		 */
		@Override
		public void run() {
			setView(IMAGE_ALL_GONE);
			setPtz(0);
			if(m_task != null) {
				m_task.cancel();
				m_task = null;
			}
			if(m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	/**
	 * Inflates view_real, binds its children and wires the play button: a click reports code 1 to
	 * the click listener and broadcasts a play request, and a long click reports code 2.
	 */
	public VideoView(Context context){
		super(context);
		m_context = context;
		
		m_detector = new GestureDetector(m_context, this);

		View view = LayoutInflater.from(m_context).inflate(
				R.layout.view_real, null);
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
		
		m_btnPlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
				}
				// Broadcasts DATA_VIDEO_PLAY=true under the base class's BROADCAST_FLAG action so
				// other components can react to the play tap.
				sendBroadcast(true);
			}
		});
		
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
				}
				return true;
			}
		});
		
		// The inflated tree fills this view. The surface is added later to m_layoutReal inside it.
		addView(view, new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Applies each overlay change on the handler's looper thread. Codes 3 and 4 carry seconds in
	 * arg1 and format them as HH:MM:SS, e.g. 3725 gives 1 hour with 125 left over, so 2 minutes
	 * and 5 seconds, shown as "01:02:05".
	 */
	Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 0) {
				m_progressBar.setVisibility(View.VISIBLE);
				
			} else if (msg.what == 1) {
				// Code 1 signals that playback has begun, but the overlays are left alone if a
				// stop was requested in the meantime.
				if (!m_bIsStopVideo) {
					m_progressBar.setVisibility(View.GONE);
					m_btnPlay.setVisibility(View.GONE);
				}
				
			} else if (msg.what == 3) {
				int time = msg.arg1;
				int nHour = time / 3600;
				int nNum = time - nHour * 3600;
				int nMin = nNum / 60;
				int nSec = nNum % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", nHour, nMin, nSec));
			
			} else if (msg.what == 4) {
				int time = msg.arg1;
				int nHour = time / 3600;
				int nNum = time - nHour * 3600;
				int nMin = nNum / 60;
				int nSec = nNum % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", nHour, nMin, nSec));
				
			} else if (msg.what == 6) {
				m_seekBar.setProgress(msg.arg1);
				
			} else if (msg.what == 7) {
			} else if (msg.what == PROGRESS_BAR_VISIBLE) {
				m_progressBar.setVisibility(View.VISIBLE);
				
			} else if (msg.what == PROGRESS_BAR_GONE) {
				m_progressBar.setVisibility(View.GONE);
				
			} else if (msg.what == BUTTON_PLAY_GONE) {
				m_btnPlay.setVisibility(View.GONE);
				
			} else if (msg.what == BUTTON_PLAY_VISIBLE) {
				m_btnPlay.setVisibility(View.VISIBLE);
				
			} else if (msg.what == IMAGE_BOX_GONE) {
				m_ivBox.setVisibility(View.GONE);
				
			} else if (msg.what == IMAGE_BOX_VISIBLE) {
				m_ivBox.setVisibility(View.VISIBLE);
				
			} else if (msg.what == TEXT_SHOW_CLEAR) {
				m_textView.setText("");
				
			} else if (msg.what == TEXT_SHOW_CH) {
				if (null != m_stNetInfo) {
					// Channels are zero-based in StructNetInfo and shown one-based.
					m_textView.setText("CH" + (m_stNetInfo.getCh() + 1));
				}
				
			} else if (msg.what == PLAY_SUB) {
				// Creates the surface on the handler thread, then starts the sub stream.
				// m_stNetInfo must already be set, because getCh is called on it without a null
				// check.
				initSurface();
				m_videoSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int nCh = m_stNetInfo.getCh()+1;
				m_textView.setText("CH" + nCh);
				
			} else if (msg.what == PLAY_MAIN) {
				initSurface();
				m_videoSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int nCh = m_stNetInfo.getCh()+1;
				m_textView.setText("CH" + nCh);
				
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
			}else if (msg.what == IMAGE_ALL_GONE){
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	public void setOnVideoClickListener(OnVideoClickListener onListener, int nCh){
		m_onVideoClickListener = onListener;
		m_s32VideoListenerIndex = nCh;
	}
	
	/**
	 * Posts asynchronously, and messages are handled in posting order. This is why HiddenTask can
	 * call it from the Timer thread.
	 */
	public void setView(int n) {
		Message message = m_handler.obtainMessage();
		message.what = n;
		message.sendToTarget();
	}

	/**
	 * Two-argument form used for codes whose value rides in arg1: time labels, seek progress and
	 * surface callbacks.
	 */
	public void setView(int n, int m) {
		Message message = m_handler.obtainMessage();
		message.what = n;
		message.arg1 = m;
		message.sendToTarget();
	}	
	
	public void refresh() {
		if(m_videoSurface != null){
			m_videoSurface.refresh();
		}
	}
	
	@Override
	public void setNetInfo(StructNetInfo info) {
		m_stNetInfo = info;
		
		if(m_videoSurface != null){
			m_videoSurface.setNetInfo(info);
		}
	}
	
	@Override
	public void setNetManage(long s64){
		m_s64NetManage = s64;
		
		if(m_videoSurface != null){
			m_videoSurface.setNetManage(s64);
		}
	}
	
	@Override
	public void setNetManageAll(long s64){
		m_s64NetManageAll = s64;
		
		if(m_videoSurface != null){
			m_videoSurface.setNetManageAll(s64);
		}
	}
	
	public int getCh(){
		return m_stNetInfo.getCh();
	}
	
	@Override
	public void startRealPlay() {
		// Records sub stream 1 (main is 0) in the base class. Without a surface, PLAY_SUB creates
		// it and starts playback on the handler thread instead of here.
		m_s32VideoStream = 1;
		m_bIsStopVideo = false;
		
		if(m_videoSurface == null) {
			setView(PLAY_SUB);
			return;
		}
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayReal();
	}
	
	@Override
	public void startRealPlayMain() {
		m_s32VideoStream = 0;
		m_bIsStopVideo = false;
		
		if(m_videoSurface == null) {
			setView(PLAY_MAIN);
			return;
		}
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayRealMain();
	}
	
	@Override
	public boolean isPlay() {
		if(m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.isPlay();
	}
	
	@Override
	public boolean isAudio(){
		if(m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.isAudio();
	}
	
	@Override
	public boolean openAudio(){
		if(m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.openAudio();
	}
	
	@Override
	public boolean closeAudio(){
		if(m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.closeAudio();
	}
	
	@Override
	public void stopPlayReal() {
		// The flag is set even when nothing is playing, so pending code-1 messages cannot hide the
		// play button.
		m_bIsStopVideo = true;
		
		// Overlays are reset only when the surface reports it was actually playing.
		if (m_videoSurface != null && m_videoSurface.isPlay()) {
			m_videoSurface.stopPlayReal();
			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}
	
	@Override
	public void setShowBorder(boolean bool) {
		m_bIsShowBorder = bool;
		if (bool) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}
	
	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}
	
	public void setShowPlayButton(boolean bool) {
		if(bool) {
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
		if(m_videoSurface != null){
			return m_videoSurface.isRecord();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With PTZ on or zoom disabled, every event goes straight to the detector so flings can
		// drive PTZ. Otherwise the manual zoom/pan tracking runs first, and the detector still
		// gets any event not consumed, for taps and long presses.
		if (m_bIsCanPtz || !m_bIsZoomEn) {
			return m_detector.onTouchEvent(event);
		}
		
		int nAction = event.getAction();
		switch (nAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			m_fTouchDownX = event.getX();
			m_fTouchDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(m_bIsZoom) {
				float fDistance = 0.0f;
				try {
					fDistance = getDistance(event);
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				// Positive when the fingers moved closer. A 20 px dead band applies: going from
				// 200 to 175 px gives 25, which zooms out by 0.02 and makes 175 the new reference.
				float val = m_fDownDistance - fDistance;
				if (val > 20) {
					setZoom(-0.02f);
					m_fDownDistance = fDistance;
					return true;
				} else if (val < -20) {
					setZoom(0.02f);
					m_fDownDistance = fDistance;
					return true;
				}
			}else {
				float x = event.getX();
				float y = event.getY();
				float sx = m_fTouchDownX - x;
				float sy = m_fTouchDownY - y;
				// A single-finger drag pans once it exceeds 10 px on either axis. The sign flips
				// make rightward and upward positive, e.g. moving from (100,100) to (115,95) gives
				// setMove(15, 5).
				if((sx > 10 || sx < -10) || (sy > 10 || sy < -10)) {
					setMove(-sx, sy);
					m_fTouchDownX = x;
					m_fTouchDownY = y;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Stores the starting spread of the first two pointers for the zoom steps in
			// ACTION_MOVE.
			m_fDownDistance = getDistance(event);
			m_bIsZoom = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			m_bIsZoom = false;
			break;
		case MotionEvent.ACTION_UP:
			m_bIsZoom = false;
			break;
		}
		
		return m_detector.onTouchEvent(event);
	}
	
    /**
     * Euclidean distance between pointers 0 and 1. The ACTION_MOVE caller catches any exception
     * from it and consumes the event.
     */
    private float getDistance(MotionEvent event) {
           float x = event.getX(1) - event.getX(0);
           float y = event.getY(1) - event.getY(0);
           return (float) Math.sqrt(x * x + y * y);
    }

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only acts with a surface, PTZ on and zoom disabled. The horizontal axis is tested first,
		// so a diagonal fling with both displacements over 240 px pans. A finger moving left (e1
		// minus e2 greater than 240) turns the camera left.
		if (m_videoSurface != null && m_bIsCanPtz && !m_bIsZoomEn) {
			if (e1.getX() - e2.getX() > PTZ_SCREEN_DISTANCE) {
				setPtzLeft();
			} else if (e1.getX() - e2.getX() < -PTZ_SCREEN_DISTANCE) {
				setPtzRight();
			} else if (e1.getY() - e2.getY() > PTZ_SCREEN_DISTANCE) {
				setPtzTop();
			} else if (e1.getY() - e2.getY() < -PTZ_SCREEN_DISTANCE) {
				setPtzBottom();
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		if(m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
		}
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
		}
		return false;
	}
	
	@Override
	public void setPtzLeft() {
		// Each direction method sends its code in setPtz's numbering (right 1, left 2, bottom 3,
		// top 4), shows the matching arrow and schedules the stop. These methods rely on
		// m_stNetInfo and m_videoSurface being non-null.
		setPtz(2);
		setView(IMAGE_LEFT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzRight() {
		setPtz(1);
		setView(IMAGE_RIGHT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzTop() {
		setPtz(4);
		setView(IMAGE_TOP_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzBottom() {
		setPtz(3);
		setView(IMAGE_BOTTOM_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	private void setPtz(int nDirect) {
		// Device type 5 takes the direction code directly. Other types get setPtzEx with codes
		// remapped 1→4, 2→1, 3→2 and 4→3, plus the move duration.
		if(m_stNetInfo.getType() == 5) {
			m_videoSurface.setPtz(nDirect);
		} else {
			// Other device types use a different direction numbering
			switch (nDirect) {
			case 1:
				m_videoSurface.setPtzEx(4, PTZ_ROTATION_TIME);
				break;
			case 2:
				m_videoSurface.setPtzEx(1, PTZ_ROTATION_TIME);
				break;
			case 3:
				m_videoSurface.setPtzEx(2, PTZ_ROTATION_TIME);
				break;
			case 4:
				m_videoSurface.setPtzEx(3, PTZ_ROTATION_TIME);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * Cancelling the pending pair first makes repeated flings restart the 200 ms window instead of
	 * stacking stops. A cancelled TimerTask cannot be rescheduled, hence the new instances.
	 * Timer(true) runs on a daemon thread.
	 */
	private void setHiddenTime(int time) {
		if(m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, time);
	}
	
	@Override
	public void setPtzCtrl(boolean bool) {
		m_bIsCanPtz = bool;
	}
	
	private void sendBroadcast(boolean bool) {
		Intent intent = new Intent();  
		intent.putExtra("DATA_VIDEO_PLAY", bool);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}
	
	@Override
	public void destroy() {
		if(m_videoSurface != null) {
			m_videoSurface.destroy();
		}
	}
	
	/**
	 * Builds the surface once and replays the cached net info and handles into it before adding it
	 * to the layout. The status callback maps type to msg.what and status to arg1, feeding the
	 * surface's codes into m_handler. The picture callback is installed only if the net info flag
	 * is 3 when the surface is created.
	 */
	public void initSurface() {
		if (m_videoSurface == null) {
			m_videoSurface = new VideoSurface(m_context);
			if(m_stNetInfo != null) {
				m_videoSurface.setNetInfo(m_stNetInfo);
			}
			m_videoSurface.setNetManage(m_s64NetManage);
			m_videoSurface.setNetManageAll(m_s64NetManageAll);
			
			m_layoutReal.addView(m_videoSurface, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			m_videoSurface.setICallBack(new ICallBack(){
				@Override
				public void onVideoCallBack(int s32Type, int s32Status){
					setView(s32Type, s32Status);
				}
			});
			if(m_stNetInfo != null && m_stNetInfo.getFlag() == 3) {
				m_videoSurface.setCallBackPic(new VideoSurface.VsCallBackPic() {
					@Override
					public void onCallBack(StructFaceBodySnapshotPic stFaceBodySnapshotPic) {
						// m_callBackPic is read when each picture arrives, so it can be assigned
						// after the surface exists.
						if (m_callBackPic != null) {
							m_callBackPic.onCallBack(stFaceBodySnapshotPic);
						}
					}
				});
			}
		}
	}
	
	public void setShowProgressBar(boolean bool) {
		if (bool) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}

	@Override
	public void shotScreen() {
		if(m_videoSurface != null) {
			m_videoSurface.shotScreen();
		}
	}

	@Override
	public void startRecord() {
		if(m_videoSurface != null) {
			m_videoSurface.startRecord();
		}
	}

	@Override
	public void stopRecord() {
		if(m_videoSurface != null) {
			m_videoSurface.stopRecord();
		}
	}

	@Override
	public void pausePlayback() {
		if(m_videoSurface != null) {
			m_videoSurface.pausePlayback();
		}
	}

	@Override
	public void setWaitReplayTime(String sid, int ch, int recordType, short year, byte month,
			byte day, int time, int s) {
		// Splits the start time in seconds into clock fields, e.g. 5430 gives hour 1, remainder
		// 1830, min 30 and sec 30. SecLen carries the full 5430. The fields are packed into a
		// "Pat"/"StartDevReplay" parameter buffer for the surface.
		initSurface();
		if (m_videoSurface != null) {
			int hour = time / 3600;
			int num = time - hour * 3600;
			int min = num / 60;
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(sid));
			map.put("Channel", XmlDevice.setS32Value(ch));
			map.put("Year", XmlDevice.setS32Value(year));
			map.put("Month", XmlDevice.setS32Value(month));
			map.put("Day", XmlDevice.setS32Value(day));
			map.put("Hour", XmlDevice.setS32Value(hour));
			map.put("Min", XmlDevice.setS32Value(min));
			map.put("Sec", XmlDevice.setS32Value(num - min * 60));
			map.put("SecLen", XmlDevice.setS32Value(time));
			map.put("RecordType", XmlDevice.setS32Value(recordType));
			map.put("New", XmlDevice.setS32Value(s));
			byte[] buff = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			
			m_videoSurface.setWaitReplayTime(buff);
			
			// Changes visibility directly rather than through the handler, so this method expects
			// to run on the view's thread.
			m_btnPlay.setVisibility(GONE);
		}
	}
	
	@Override
	public void stopReplay() {
		if(m_videoSurface != null) {
			m_videoSurface.stopPlayback();
		}
	}
	
	public void startPlayLocalFile(String path) {
		// The surface is created first, so the later startPlayLocalFile call never runs on null.
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayLocalFile(path);
	}
	
	public void stopPlayLocalFile() {
		if(m_videoSurface != null) {
			m_videoSurface.stopPlayLocalFile();
		}
	}

	public void setShowPlaySeekBar() {
		m_layoutTime.setVisibility(View.VISIBLE);
	}
	
	protected void setZoom(float f) {
		if(m_videoSurface != null) {
			m_videoSurface.setZoom(f);
		}
	}
	
	protected void setMove(float x, float y) {
		if(m_videoSurface != null) {
			m_videoSurface.setMove(x, y);
		}
	}
	
	@Override
	public void setZoomCtrl(boolean bool) {
		m_bIsZoomEn = bool;
	}

	/**
	 * Sends the same replay command as setWaitReplayTime, but with only the device id and record
	 * type 1.
	 */
	public void startAlarmVideo(String sid) {
		initSurface();
		if (m_videoSurface != null) {			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(sid));
			map.put("RecordType", XmlDevice.setS32Value(1));
			byte[] buff = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			
			m_videoSurface.setWaitReplayTime(buff);
			
			m_btnPlay.setVisibility(GONE);
		}
	}

	@Override
	public void setBgResource(int resId) {
		// Clearing the foreground image leaves only the given background visible on the play
		// button.
		m_btnPlay.setImageResource(0);
		m_btnPlay.setBackgroundResource(resId);
	}

	private CallBackPic m_callBackPic;

	@Override
	public void setCallBackPic(CallBackPic callBackPic) {
		m_callBackPic = callBackPic;
	}
}
