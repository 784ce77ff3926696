/*
 * Hosts a lazily created FishSurface that renders video, and lays a status overlay over it
 * (spinner, play button, border box, speed or time text, seek bar, direction arrows). Public
 * playback, audio, record, download and PTZ calls are forwarded to the surface, and most of them
 * do nothing when it does not exist yet. Every overlay change goes through setView, which posts a
 * message code to m_handler, so UI updates run in posting order on the thread that built the view.
 * Surface events arrive through its ICallBack and are turned into the same message codes. Touch
 * input is converted into numbered processCmd calls: drags and single-finger releases by
 * onTouchEvent, and pinches by ScaleListener.
 */
package com.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as its own GestureDetector listener, so taps and long presses that onTouchEvent passes
 * on are reported to the OnVideoClickListener.
 */
public class FishView extends VideoBaseView implements GestureDetector.OnGestureListener
{

	/**
	 * Touch states held in m_s32Mode; each ACTION_DOWN and ACTION_UP resets the state to
	 * MODE_NULL.
	 */
	private static final int MODE_NULL = 0x00; // 无模式
	private static final int MODE_DRAG = 0x01; // 拖动
	private static final int MODE_ZOOM = 0x02; // 缩放
	/**
	 * Set when a second finger lifts, so moves of the remaining finger are ignored until the next
	 * ACTION_DOWN.
	 */
	private static final int MODE_UNUSE = 0x03;
	/**
	 * Handler message codes that create the surface if needed and start the sub or main live
	 * stream.
	 */
	public static final int PLAY_SUB = 0x4A;
	public static final int PLAY_MAIN = 0x4B;
	/**
	 * Minimum finger spacing in pixels for entering zoom mode and for refreshing the pinch
	 * midpoint.
	 */
	private static final int	MIN_DISTANCE_CHANGECARDSCALC	= 10;			// 两点之间最小距离

	private int m_s32Mode;
	/**
	 * The touch-down coordinates are moved to each drag position, so m_fDx and m_fDy are per-event
	 * deltas rather than totals since the press.
	 */
	private float m_fDx, m_fDy, m_fTouchDownX, m_fTouchDownY;

	private GestureDetector m_detector;
	/**
	 * Stays null until initSurface runs.
	 */
	private FishSurface m_fishSurface;
	/**
	 * Kept so a surface created later receives the same info.
	 */
	private StructNetInfo m_stNetInfo;
	private OnVideoClickListener m_onVideoListener;
	/**
	 * Sent back with every listener click, shown one-based in message 11, and used as the Ch value
	 * in replay requests.
	 */
	private int m_s32VideoListenerIndex;
	/**
	 * Speed used by the one-argument setPtzEx.
	 */
	private int m_s32PtzStep = 1000;
	
	/**
	 * Set by a downward drag on the circular view; on release it triggers command 4 instead of the
	 * deceleration or reset commands.
	 */
	private boolean m_bIsRecover;
	/**
	 * The last two horizontal deltas. The older one sets the deceleration value on release.
	 */
	private float m_fDxLast, m_fDxLastEx;
	private String	m_strPlaybackPath;
	private boolean	m_bIsShowBorder;
	private ScaleGestureDetector m_scaleDetector;
	private PointF m_pointMid;
	/**
	 * Pinch spacing, updated on zoom moves; m_fPreDistance is measured when the second finger
	 * lands.
	 */
	private float m_fDistance;		// 两点相距距离	
	private float m_fPreDistance;


	private Context m_context;
	private ProgressBar m_progressBar  ;
	private LinearLayout m_layoutReal ;

	private LinearLayout m_layoutTime ;


	private ImageButton m_btnPlay  ;

	private ImageView m_ivBox  ;

	private PlaySeekBar m_seekBar   ;

	private TextView m_textView  ;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;

	private ImageView m_ivLeft  ;
	private ImageView m_ivRight  ;

	private ImageView m_ivTop  ;
	private ImageView m_ivBottom  ;

	/**
	 * Inflates view_real and caches its views. No surface is created here; the play button is
	 * wired to the listener or to local playback.
	 */
	public FishView(Context context) 
	{
		super(context);
		m_scaleDetector = new ScaleGestureDetector(context,  new ScaleListener());
		m_pointMid = new PointF();
		m_context = context;
		m_detector = new GestureDetector(getContext(), this);
		View view = LayoutInflater.from(m_context).inflate(R.layout.view_real, null);
		m_progressBar  = (ProgressBar) view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real) ;
		m_layoutTime  = (LinearLayout) view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton) view.findViewById(R.id.btn_play);
		m_ivBox  = (ImageView) view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) view.findViewById(R.id.sb_time);
		m_textView  = (TextView) view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView) view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) view.findViewById(R.id.tv_timeEnd);

		m_progressBar.setVisibility(View.GONE);
		m_ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) view.findViewById(R.id.iv_right);
		m_ivTop = (ImageView) view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
		// In replay mode a tap reports code 4. Otherwise, with no playback path set, it reports
		// code 3.
		m_btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(m_bIsReplay)
				{
					if(m_onVideoListener != null)
					{
						m_onVideoListener.setOnClick(4,m_s32VideoListenerIndex);
					}
				}
				else 
				{
					if(m_strPlaybackPath != null)
					{
						if(m_fishSurface.isPlay())
						{
							m_fishSurface.continuePlay();
						}
						else 
						{
							m_fishSurface.startPlayLocalFile(m_strPlaybackPath);
						}
					}
					else 
					{
						if(m_onVideoListener != null)
						{
							m_onVideoListener.setOnClick(3,m_s32VideoListenerIndex);
						}
					}
				}
			}
		});

		// A long press always reports code 3 and consumes the event.
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) 
			{
				if(m_onVideoListener != null)
				{
					m_onVideoListener.setOnClick(3,m_s32VideoListenerIndex);
				}
				return true;
			}
		});
		// The inflated overlay fills this view.
		this.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	public void setOnVideoClickListener(OnVideoClickListener listener,int s32Index)
	{
		m_onVideoListener = listener;
		m_s32VideoListenerIndex = s32Index;
	}

	public void refresh()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.refresh();
		}
	}


	public void setNetInfo(StructNetInfo stNetInfo)
	{
		m_stNetInfo = stNetInfo;
		if(m_fishSurface != null)
		{
			m_fishSurface.setNetInfo(stNetInfo);
		}
	}


	/**
	 * Needs setNetInfo to have been called with info first.
	 */
	public int getCh()
	{
		return m_stNetInfo.getCh();
	}
	/**
	 * Selects stream 1. With no surface it posts PLAY_SUB, and the handler creates the surface,
	 * starts it and sets the spinner and button. Otherwise it shows the spinner, hides the play
	 * button and starts directly.
	 */
	public void startRealPlay()
	{
		m_s32VideoStream = 1;
		if(m_fishSurface == null)
		{
			setView(PLAY_SUB);
			return;
		}
		setView(2);
		setView(3);
		m_fishSurface.startPlayReal();
	}


	/**
	 * Same flow as startRealPlay with stream 0 and PLAY_MAIN.
	 */
	public void startRealPlayMain()
	{
		m_s32VideoStream = 0;
		if(m_fishSurface == null)
		{
			setView(PLAY_MAIN);
			return;
		}
		setView(2);
		setView(3);
		m_fishSurface.startPlayRealMain();
	}
	/**
	 * Preview flags: Start is set here, Finished is set when message 25 arrives, and that message
	 * stops live play once if a preview was started.
	 */
	private boolean m_bIsPreViewStart;
	private boolean m_bIsPreViewFinished;
	public void startPreRealPlay()
	{
		m_bIsPreViewStart = true;
		m_bIsPreViewFinished = false;

		if(m_fishSurface == null)
		{
			setView(PLAY_SUB);
		}
		else 
		{
			m_fishSurface.startPlayReal();
			setView(3);
			setView(2);
		}
	}

	/**
	 * Creates the surface synchronously because it is used right away, then clears the text and
	 * hides the play button.
	 */
	public void startPlayLocalFile(String strFileName)
	{
		initSurface();

		setView(13);
		setView(3);
		m_fishSurface.startPlayLocalFile(strFileName);
	}

	public void stopPlayLocalFile()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopPlayLocalFile();
		}
	}

	/**
	 * After pausing, the spinner is hidden and the play button shown.
	 */
	public void pausePlay()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pausePlay();
		}
		setView(1);
		setView(4);
	}

	/**
	 * Pauses without touching the overlay; pausePlaybackLocal below also hides the spinner and
	 * shows the play button.
	 */
	public void pausePlayback()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pausePlayback();
		}
	}

	public void pausePlaybackLocal()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pausePlayback();
		}
		setView(1);
		setView(4);
	}

	/**
	 * Needs an existing surface.
	 */
	public void continuePlay()
	{
		m_fishSurface.continuePlay();
		setView(3);
	}

	public boolean isPlay()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		return m_fishSurface.isPlay();
	}

	public boolean isAudio()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		return m_fishSurface.isAudio();
	}

	/**
	 * Uses the channel from the stored net info. Returns false when no surface exists.
	 */
	public boolean openAudio()
	{
		if(m_fishSurface == null)
		{

			return false;
		}

		return m_fishSurface.openAudio(m_stNetInfo.getCh());
	}

	public boolean openAudioEx(int index)
	{
		if(m_fishSurface == null)
		{

			return false;
		}

		return m_fishSurface.openAudioEx(m_stNetInfo.getCh(),index);
	}
	public boolean closeAudio()
	{
		if(m_fishSurface == null)
		{
			return false;

		}
		return m_fishSurface.closeAudio(m_stNetInfo.getCh());
	}

	public boolean isPause()
	{
		if(m_fishSurface == null)
		{

			return false;
		}

		return m_fishSurface.isPause();
	}
	/**
	 * Needs an existing surface. Shows the spinner and hides the play button first.
	 */
	public void continueSubVideo()
	{
		setView(2);
		setView(3);
		m_fishSurface.continueSubVideo();
	}

	public void pauseSubVideo()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pauseSubVideo();
		}
	}
	/**
	 * Acts only while playing. Afterwards the play button is shown, the spinner hidden, and the
	 * text set to the channel label.
	 */
	public void stopPlayReal()
	{

		if(m_fishSurface != null && m_fishSurface.isPlay())
		{
			m_fishSurface.stopPlayReal();
			setView(1);
			setView(4);
			setView(11);
		}
	}


	/**
	 * Message 6 shows the border box, and 5 hides it.
	 */
	public void setShowBorder(boolean bIsShowBorder)
	{
		m_bIsShowBorder = bIsShowBorder;
		if(bIsShowBorder)
		{
			setView(6);
		}
		else 
		{
			setView(5);
		}
	}
	public void setHidText()
	{
		setView(13);
	}
	/**
	 * True shows the play button (message 4), and false hides it.
	 */
	public void setShowPlayButton(boolean bJudge)
	{
		if(bJudge)
		{
			setView(4);
		}
		else 
		{
			setView(3);
		}
	}
	public boolean isShowBorder()
	{
		return m_bIsShowBorder;
	}

	/**
	 * Returns -1 when no surface exists, otherwise the surface's own result.
	 */
	public int startRecordVideo()
	{
		if(m_fishSurface != null)
		{
			return m_fishSurface.startRecordVideo();
		}
		else 
		{
			return -1;
		}
	}
	public void stopRecordVideo()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopRecordVideo();
		}
	}
	public boolean isRecord()
	{
		if(m_fishSurface != null)
		{
			return m_fishSurface.isRecord();
		}
		return false;
	}


	public void shotScreen()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.shotScreen();
		}
	}

	/**
	 * Needs an existing surface, unlike the cloud variant below.
	 */
	public void startDownLoadVideoFile(int startTime)
	{

		setView(13);
		setView(3);
		m_fishSurface.startDownLoadVideoFile(startTime);
	}

	public void startDownLoadCloudVideoFile(int startTime)
	{

		setView(13);
		setView(3);
		if(m_fishSurface != null)
		{
			m_fishSurface.startDownLoadCloudVideoFile(startTime);
		}
	}
	public void stopDownLoadVideoFile()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopDownLoadVideoFile();
		}
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so two pointers must be down; for example (0,0)
	 * and (30,40) give 50.
	 */
	private float getDistance(MotionEvent event) 
	{
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of pointers 0 and 1; (0,0) and (30,40) give (15,20).
	 */
	public static PointF getMid(MotionEvent event) 
	{
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(x, y);
	}


	/**
	 * The scale detector sees every event first. Without a surface only the gesture detector
	 * handles the event. Otherwise a small state machine turns drags, releases and second-finger
	 * changes into surface commands.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		m_scaleDetector.onTouchEvent(event);
		if (m_fishSurface == null)
		{
			return m_detector.onTouchEvent(event);
		}
		final float x = (event.getX());
		final float y = (event.getY());

		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			// Clears all per-gesture state, so nothing carries over from the previous touch.
			m_fDxLastEx = 0.0f;
			m_fDxLast = 0.0f;
			m_bIsRecover = false;
			m_s32Mode = MODE_NULL;
			m_fTouchDownX = x;
			m_fTouchDownY = y;
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{	
			// While pinching, only the spacing and midpoint are tracked; the zoom itself is sent
			// by ScaleListener. The event is consumed here.
			if (m_s32Mode == MODE_ZOOM) 
			{ 
				m_fDistance = getDistance(event);
				if (m_fDistance > MIN_DISTANCE_CHANGECARDSCALC) 
				{
					m_pointMid = getMid(event);
				}
				return true;
			}
			if(m_s32Mode == MODE_UNUSE)
			{
				break;
			}

			// Absolute distance from the last anchor, truncated to whole pixels. Any whole-pixel
			// move enters drag mode, but a move from x=100 to 100.6 gives 0 and leaves the mode
			// unchanged.
			int s32DY = (int)(m_fTouchDownY - y);
			if (s32DY < 0) { s32DY = -s32DY; }
			int s32DX = (int)(m_fTouchDownX - x);
			if (s32DX < 0) { s32DX = -s32DX; }

			if ((s32DY != 0) || (s32DX != 0)) 
			{
				m_s32Mode = MODE_DRAG;
			}

			if (m_s32Mode == MODE_DRAG) 
			{
				m_fDx = (x - m_fTouchDownX);
				m_fDy = (y - m_fTouchDownY);
				m_fTouchDownX = x;
				m_fTouchDownY = y;
				LogUtil.d("m_fDx = " + m_fDx + ", m_fDy = " + m_fDy + ", m_fDxLast = " + m_fDxLast);
				// A horizontal step needs |dx| greater than |dy|; ties are treated as vertical.
				if (s32DX > s32DY)
				{
					// Large deltas are halved, so 24 becomes 12. The command always gets a fixed
					// plus or minus 2, so the halving only affects the stored history.
					if (m_fDx > 10.0f || m_fDx < -10.0f) 
					{
						m_fDx /= 2.0f;
					}

					if (m_fDx > 0.0f) 
					{

						m_fishSurface.processCmd(5, 0, 2.0f*1.0f);
					}
					else 
					{

						m_fishSurface.processCmd(5, 0, -2.0f*1.0f);
					}

					// Shifts the history, so the delta before the last one is available at
					// release.
					m_fDxLastEx = m_fDxLast;
					m_fDxLast = m_fDx;
				}
				else 
				{
					// On the circular view an upward step must reach 20 pixels in one event to
					// send command 1. Otherwise the signed delta goes out with command 7.
					if (m_fDy < 0.0f) { //拖动手指向上
						if (m_fishSurface.isCircle()) 
						{
							if (m_fDy <= -20.0f) 
							{
								m_fishSurface.processCmd(1, 0, 0.0f);
							}

						}
						else 
						{

							m_fishSurface.processCmd(7, 0, m_fDy);
						}
					}
					else if (m_fDy > 0.0f) {
						//拖动手指向下
						if (m_fishSurface.isCircle()) 
						{

							// A downward step on the circular view sends command 3 and arms the
							// recover action for release.
							m_fishSurface.processCmd(3, 0, 0.0f);
							m_bIsRecover = true;
						}
						else {	
							m_fishSurface.processCmd(7, 0, m_fDy);
						}
					}
				}
			}
			// Move events are consumed here and never reach the gesture detector.
			return true;
		}
		case MotionEvent.ACTION_UP:
			// Release priority: recover first, then drag deceleration, then reset when no drag
			// happened.
			if (m_bIsRecover) 
			{
				if (m_fishSurface.isCircle()) 
				{
					m_fishSurface.processCmd(4, 0, 0.0f);
				}
			}
			else if (m_s32Mode == MODE_DRAG) 
			{
				// The deceleration value is 0.6 of the older delta, so 8 gives 4.8.
				LogUtil.d("MODE_DRAG");
				//进入减速
				m_fishSurface.processCmd(6, 0, m_fDxLastEx*0.6f*1.0f);
				m_fDx = 0.0f;

			}
			else if (m_s32Mode == MODE_NULL) 
			{
				LogUtil.d("MODE_NULL");
				//进入复位
				m_fishSurface.processCmd(0, 0, 0.0f);
				m_fDx = 0.0f;
			}
			// Falls through to the gesture detector, so taps and long presses are still reported.
			m_s32Mode = MODE_NULL;
			break;
		// Zoom mode starts only if the two fingers are more than 10 pixels apart.
		case MotionEvent.ACTION_POINTER_DOWN: 
		{	
			m_fPreDistance = getDistance(event);
			if (m_fPreDistance > MIN_DISTANCE_CHANGECARDSCALC) 
			{
				m_s32Mode = MODE_ZOOM;
			}
		}
		break;
		// Sends command 9 and blocks further dragging by the remaining finger. The event is not
		// passed to the gesture detector.
		case MotionEvent.ACTION_POINTER_UP:
			m_fishSurface.processCmd(9, 0, 0.0f);
			m_s32Mode = MODE_UNUSE;
			return true;

		default:
			break;
		}

		return m_detector.onTouchEvent(event);
	}


	/**
	 * Posts the code to m_handler instead of changing views directly, so it can be called from any
	 * thread. Effects run later in posting order.
	 */
	public void setView(int msg)
	{
		Message message = m_handler.obtainMessage();
		message.what = msg;
		message.sendToTarget();
	}

	/**
	 * Same as setView, with a value in arg1 for codes that display numbers.
	 */
	public void setView(int msg,int s32Params)
	{
		Message message = m_handler.obtainMessage();
		message.what = msg;
		message.arg1 = s32Params;
		message.sendToTarget();
	}

	/**
	 * Created while the view is constructed, so it runs on that thread's looper. It dispatches by
	 * message code to overlay changes.
	 */
	Handler m_handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			if (msg.what == 1) 
			{
				m_progressBar.setVisibility(View.GONE);
			}
			else if (msg.what == 2) 
			{
				m_progressBar.setVisibility(View.VISIBLE);
			}
			else if (msg.what == 3) 
			{
				m_btnPlay.setVisibility(View.GONE);
			}
			else if (msg.what == 4) 
			{
				m_btnPlay.setVisibility(View.VISIBLE);
			}
			else if (msg.what == 5) 
			{
				m_ivBox.setVisibility(View.GONE);
			}
			else if (msg.what == 6) 
			{
				m_ivBox.setVisibility(View.VISIBLE);
			}
			else if (msg.what == 10) 
			{
				// A rate of 0 is shown as "<1 KB/s".
				if(msg.arg1 == 0)
				{
					m_textView.setText("  <1 KB/s");
				}
				else 
				{
					m_textView.setText("  "+String.valueOf(msg.arg1)+" KB/s");
				}
			}
			else if (msg.what == 11) 
			{

				// Shows the channel label with the index made one-based, so index 0 shows 1.
				m_textView.setText("  "+m_context.getString(R.string.setting_select_ch)+String.valueOf(m_s32VideoListenerIndex+1));
			}
			else if (msg.what == 12) 
			{
				m_textView.setText("Play Finish");
			}
			else if (msg.what == 13) 
			{
				m_textView.setText("");
			}

			else if (msg.what == 14) 
			{
				// arg1 is used both as the seek position and as the percent text.
				m_layoutTime.setVisibility(View.VISIBLE);
				m_seekBar.setProgress(msg.arg1);
				m_textView.setText("");
				m_tvTimeEnd.setText("  "+String.valueOf(msg.arg1)+" %");
			}
			else if (msg.what == 26) 
			{
				LogUtil.d("FishSurface.VIDEO_NO_SOURCE");
				if(m_layoutReal != null)
				{
					// Empties the video layout and shows a placeholder background, along with
					// hiding the button and spinner.
					m_layoutReal.removeAllViewsInLayout();
					m_layoutReal.setBackgroundResource(R.drawable.all_video);
				}
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.GONE);
			}
			else if (msg.what == PLAY_SUB)
			{
				// Both start codes create the surface here if needed, so creation happens on the
				// handler thread.
				initSurface();
				m_fishSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
			}
			else if (msg.what == FishView.PLAY_MAIN)
			{
				initSurface();
				m_fishSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
			}


			else if(msg.what == 8)
			{
				// Hides the time row but still updates its percent text.
				m_layoutTime.setVisibility(View.INVISIBLE);
				m_tvTimeStart.setVisibility(View.GONE);
				m_tvTimeEnd.setText("  "+String.valueOf(msg.arg1)+" %");
				m_seekBar.setProgress(0);
				m_textView.setText("");

			}

			else if(msg.what == 9)
			{
				m_layoutTime.setVisibility(View.VISIBLE);
				m_tvTimeStart.setVisibility(View.VISIBLE);
				m_tvTimeEnd.setText("00:00:00");
				m_seekBar.setProgress(0);
				m_textView.setText("");



			}else if(msg.what == 15)
			{
				// Splits seconds into hh:mm:ss, so 3725 gives 01:02:05.
				int m_nalHour = msg.arg1/3600;
				int m_nalMinute = (msg.arg1-m_nalHour*3600)/60;
				int m_nalSecond = msg.arg1%60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d",m_nalHour,m_nalMinute,m_nalSecond));
			}

			else if(msg.what == 16)
			{
				int m_nalHour = msg.arg1/3600;
				int m_nalMinute = (msg.arg1-m_nalHour*3600)/60;
				int m_nalSecond = msg.arg1%60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d",m_nalHour,m_nalMinute,m_nalSecond));
			}
			else if (msg.what == 17) 
			{
				m_textView.setText("");
				m_seekBar.setProgress(msg.arg1);
			}
			else if (msg.what == 18) 
			{
				m_textView.setText(R.string.real_finish);
			}
			else if (msg.what == 21) 
			{
				// Codes 21 to 24 show only the left, right, top or bottom arrow; code 20 hides all
				// four.
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			else if (msg.what == 22) 
			{
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			else if (msg.what == 23) 
			{
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
			}
			else if (msg.what == 24) 
			{
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
			}
			else if (msg.what == 20) 
			{
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
			}
			else if (msg.what == 25) 
			{
				// Ends a preview started by startPreRealPlay and stops live play only once.
				m_bIsPreViewFinished = true;
				if(m_bIsPreViewStart)
				{
					stopPlayReal();
					m_bIsPreViewStart = false;
				}
			}
			else if (msg.what == 27) 
			{
				int m_nalHour = msg.arg1/3600;
				int m_nalMinute = (msg.arg1-m_nalHour*3600)/60;
				int m_nalSecond = msg.arg1%60;
				m_textView.setVisibility(View.VISIBLE);
				m_textView.setText(String.format("%02d:%02d:%02d",m_nalHour,m_nalMinute,m_nalSecond));
			}

			super.handleMessage(msg);
		};
	};


	/**
	 * Runs on the Timer's thread. It hides the arrows through setView, then cancels itself and the
	 * timer.
	 */
	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			setView(20);
			if (m_task != null)
			{
				m_task.cancel();
				m_task = null;
			}
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	/**
	 * Cancels any pending hide before scheduling a new one, so only the latest delay counts.
	 * Timer(true) uses a daemon thread.
	 */
	private void setHiddenTime(int millisElapsed) {
		if (m_task != null) 
		{
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

		m_task = this.new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, millisElapsed);
	}

	private Timer m_timer;
	private HiddenTask m_task;
	/**
	 * Releases the surface if one was created.
	 */
	@Override
	public void destroy() 
	{
		if (m_fishSurface != null) 
		{
			m_fishSurface.finalClose();
		}	
	}
	/**
	 * Changes views directly rather than through setView, so it must be called on the UI thread.
	 * The effect matches message 9.
	 */
	public void setDownLoadMode() 
	{
		m_layoutTime.setVisibility(View.VISIBLE);
		m_tvTimeStart.setVisibility(View.VISIBLE);
		m_tvTimeEnd.setText("00:00:00");
		m_seekBar.setProgress(0);
		m_textView.setText("");
	}
	public void setPlayFileMode() 
	{
		setView(9);
	}
	public void setPtz(int setPtz)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setPtz(setPtz);
		}
	}

	/**
	 * Uses the speed stored by setPtzStep, 1000 by default.
	 */
	public void setPtzEx(int setPtz)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setPtzEx(setPtz, m_s32PtzStep);
		}
	}

	public void setPtzEx(int setPtz,int ptzSpeed)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setPtzEx(setPtz, ptzSpeed);
		}
	}

	public void setPtzStep(int ptzStep)
	{
		m_s32PtzStep = ptzStep;
	}

	public int getPtzStep()
	{
		return m_s32PtzStep;
	}

	/**
	 * Needs an existing surface.
	 */
	public boolean isFast()
	{
		return m_fishSurface.isFast();
	}
	public void setFast()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setFast();
		}
	}
	public void setNormal()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setNormal();
		}
	}

	/**
	 * Updates the overlay even when no surface exists yet.
	 */
	public void startPlayback(String strAppPath,int lCh)
	{
		setView(2);
		setView(3);

		if(m_fishSurface != null)
		{
			m_fishSurface.startPlayback(strAppPath , lCh);
		}
	}

	public void stopPlayback() 
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopPlayback();
		}
		setView(4);
		setView(1);
	}

	public void setSilent(boolean bSilent) 
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setSilent(bSilent);
		}
	}

	/**
	 * On the circular view only a spread (factor above 1) sends command 1. During the first
	 * non-circular expand, a pinch-in sends 2 and a spread sends 8 with the factor. Otherwise
	 * every scale sends 8 with the factor.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector) 
		{
			if (m_fishSurface == null)
			{
				return false;
			}
			if (m_fishSurface.isCircle()) 
			{
				if (detector.getScaleFactor() > 1.0f) 
				{
					m_fishSurface.processCmd(1, 0, 0.0f);
				}
			}
			//先判断当前是否处于第一次非圆状态展开过程
			else if (m_fishSurface.isFirstExpand()) 
			{
				//缩小 则退出
				if (detector.getScaleFactor() < 1.0) 
				{
					m_fishSurface.processCmd(2, 0, 0.0f);
				}
				else 
				{
					m_fishSurface.processCmd(8, 0, detector.getScaleFactor());
				}
			}
			else 
			{
				m_fishSurface.processCmd(8, 0, detector.getScaleFactor());
			}

			return true;
		}

	}
	public boolean IsPreViewFinished()
	{
		return m_bIsPreViewFinished;
	}
	/**
	 * Does nothing once a surface exists. It copies the stored net info and both handles into the
	 * new surface, so setters called earlier still take effect. The surface is added to the layout
	 * and its callback codes are routed into setView.
	 */
	public void initSurface()
	{
		if(m_fishSurface == null)
		{
			m_fishSurface = new FishSurface(m_context);
			if(m_stNetInfo != null)
			{
				m_fishSurface.setNetInfo(m_stNetInfo);
			}
			m_fishSurface.setNetManage(m_s64NetManage);

			m_fishSurface.setNetManageAll(m_s64NetManageAll);

			m_layoutReal.addView(m_fishSurface,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));	

			m_fishSurface.setICallBack(new ICallBack() {

				@Override
				public void onVideoCallBack(int what,int s32Params) {
					// Finish (code 12) also shows the play button and hides the spinner.
					if(what == 12)
					{
						setView(what);
						setView(4);
						setView(1);
					}
					// these messages carry a value in arg1
					if(what == 10
							|| what == 14
							|| what == 15
							|| what == 16
							|| what == 27
							|| what == 17)
					{
						setView(what,s32Params);
					}
					else 
					{
						setView(what);
					}
				}
			});
		}
	}

	/**
	 * Builds the request as typed strings. With nSecond 3725 the DateTime part ends in 01.02.05,
	 * and the channel comes from the listener index.
	 */
	public void setWaitReplayTime(final short wYear,final byte cMonth,final byte cDay,final int nSecond)
	{
		initSurface();

		if(m_fishSurface != null)
		{
			final int m_nalHour = nSecond/3600;
			final int m_nalMinute = (nSecond-m_nalHour*3600)/60;
			final int m_nalSecond = nSecond%60;

			HashMap<String , String> map = new HashMap<String ,String>();
			map.put("Ctrl", "TYP,Open|0");
			map.put("RecordType", "TYP,ALL|0");
			String year = String.format("%04d", wYear);
			String month = String.format("%02d", cMonth);
			String day = String.format("%02d", cDay);
			String hour = String.format("%02d",m_nalHour);
			String minute = String.format("%02d",m_nalMinute);
			String second = String.format("%02d",m_nalSecond);

			map.put("DateTime", "DTA,19|"+year+"."+month+"."+day+"."+hour+"."+minute+"."+second);
			map.put("Ch", "S32,0,65535|"+m_s32VideoListenerIndex);
			m_fishSurface.setWaitReplayTime(map);
			m_btnPlay.setVisibility(View.GONE);
		}

	}
	/**
	 * Sends a Close request for the listener's channel. The play button is shown even when no
	 * surface exists.
	 */
	public void stopReplay() 
	{
		HashMap<String , String> map = new HashMap<String ,String>();

		map.put("Ctrl", "TYP,Close|1");
		map.put("Ch", "S32,0,65535|"+m_s32VideoListenerIndex);
		if(m_fishSurface != null)
		{
			m_fishSurface.stopTimeBarReplay(map);
		}
		setView(4);
	}
	public void setReplay(boolean bJudge) 
	{
		m_bIsReplay = bJudge;
	}
	public void setShowProgressBar(boolean bJudge) 
	{
		if(bJudge)
		{
			setView(2);
		}
		else 
		{
			setView(1);
		}
	}

	private boolean m_bIsReplay;

	/**
	 * Native handles, kept so initSurface can pass them to a surface created later.
	 */
	private long m_s64NetManage;

	private long m_s64NetManageAll;


	public void setNetManage(long s64NetManage)
	{
		m_s64NetManage = s64NetManage;
		if(m_fishSurface != null)
		{
			m_fishSurface.setNetManage(s64NetManage);
		}
	}

	public void setNetManageAll(long s64NetManageAll)
	{
		m_s64NetManageAll = s64NetManageAll;
		if(m_fishSurface != null)
		{
			m_fishSurface.setNetManageAll(s64NetManageAll);
		}
	}

	public void processCmd(int s32Cmd, int s32Ms, float fValue) 
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.processCmd(s32Cmd, s32Ms, fValue);
		}

	}


	/**
	 * Same time split as the other overload, but each field is encoded through XmlDevice and
	 * packed into a StartDevReplay byte buffer. SecLen carries the raw seconds.
	 */
	@Override
	public void setWaitReplayTime(String strDevId, int lCh,
			int nRecType,short wYear,	byte cMonth,byte cDay, int nSecond,int nNew) 
	{
		initSurface();

		if(m_fishSurface != null)
		{
			final int m_nalHour = nSecond/3600;
			final int m_nalMinute = (nSecond-m_nalHour*3600)/60;
			final int m_nalSecond = nSecond%60;

			HashMap<String , String> map = new HashMap<String ,String>();
			map.put("DevId", XmlDevice.setStrValue(strDevId));
			map.put("Channel", XmlDevice.setS32Value(lCh));
			map.put("Year", XmlDevice.setS32Value(wYear));
			map.put("Month", XmlDevice.setS32Value(cMonth));
			map.put("Day", XmlDevice.setS32Value(cDay));

			map.put("Hour", XmlDevice.setS32Value(m_nalHour));
			map.put("Min", XmlDevice.setS32Value(m_nalMinute));
			map.put("Sec", XmlDevice.setS32Value(m_nalSecond));
			map.put("SecLen", XmlDevice.setS32Value(nSecond));
			map.put("RecordType", XmlDevice.setS32Value(nRecType));
			map.put("New", XmlDevice.setS32Value(nNew));
			byte[] szBuf = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);

			m_fishSurface.setWaitReplayTime(szBuf);
			m_btnPlay.setVisibility(View.GONE);
		}
	}
	@Override
	public void setPtzCtrl(boolean bIsPtz) 
	{
	}
	@Override
	public void onShowPress(MotionEvent e) 
	{

	}
	/**
	 * Returns false after reporting the tap, so the event is not marked handled.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		if(m_onVideoListener != null)
		{
			m_onVideoListener.setOnClick(3,m_s32VideoListenerIndex);
		}
		return false;
	}
	/**
	 * Returning true makes onTouchEvent report ACTION_DOWN as handled, so later events of the
	 * gesture keep arriving at this view.
	 */
	@Override
	public boolean onDown(MotionEvent e) 
	{
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{

		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) 
	{
		if(m_onVideoListener != null)
		{
			m_onVideoListener.setOnClick(3,m_s32VideoListenerIndex);
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		return false;
	}

}
