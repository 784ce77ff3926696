/*
 * Shows a draggable floating alarm badge over other apps, with a count of the alarms collected so
 * far. onCreate adds the overlay window and registers for alarm-update broadcasts, and
 * onStartCommand and the receiver fill the alarm list and redraw the count. A touch drags the
 * badge, a release snaps it to the left or right side, and a release without movement opens the
 * alarm dialog with the list. A one-shot 5-second timer slides the strip 20dp toward its edge and
 * marks it shadowed. The next touch pulls it back, and m_handle repositions the count circle after
 * each change.
 */
package com.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.MaApplication;
import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.midelin.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.view.CircleViewFloat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmFramangeService extends Service implements OnTouchListener {
	private WindowManager windowManager;
	private LayoutParams layoutParams;
	private float initialTouchX;
	private float initialTouchY;
	private int initialX;
	private int initialY;
	private View popupView;
	private DisplayMetrics m_displayMetrics;
	private CircleViewFloat m_cvNum;
	private WindowManager m_windowMan;
	/**
	 * Accumulated alarms, counted on the badge and passed whole to the dialog activity;
	 * onStartCommand replaces it with a new list.
	 */
	private ArrayList<StructAlarmInfo> m_listAlarmInfo;
	/**
	 * Snapped side: 0 after snapping right (x > 0), 1 after snapping left; TimeoutTask and
	 * m_handle read it to pick the slide direction and the circle offset.
	 */
	private int m_Left;
	private int m_screenWidth;
	private int m_screenHeight;
    private int m_num;
    private LinearLayout m_strLy;
    /**
     * True while the strip is slid out by TimeoutTask; the next ACTION_DOWN resets it to false.
     */
    private boolean m_IsShadow;
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start builds a new list, so earlier alarms are dropped: a start carrying 3 alarms
		// shows "3", and a later broadcast carrying 2 raises it to "5".
		m_listAlarmInfo = new ArrayList<StructAlarmInfo>();
		if (intent != null) {
			ArrayList<StructAlarmInfo> list = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
			Boolean show = intent.getBooleanExtra("ACTION_SHOW_FLOAT", false);
			m_listAlarmInfo.addAll(list);
			m_num = m_listAlarmInfo.size();
			m_cvNum.init(m_num + "", 0, ViewUtil.dp2px(10));
			m_cvNum.invalidate();
			// The flag can only make the badge visible, so after send() hid it, the badge stays
			// hidden until a start asks to show it.
			if (show) {
				popupView.setVisibility(View.VISIBLE);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// If the strip was slid out, put it back at x 0 and let m_handle re-place the
				// count circle before the drag begins.
				if(m_IsShadow){	
					m_strLy.setX(0);		
					m_handle.sendEmptyMessage(m_Left);
				}
				m_IsShadow = false;
				// Window and raw finger positions at touch-down; ACTION_MOVE measures from them,
				// and ACTION_UP compares against them to tell a tap from a drag.
				initialX = layoutParams.x;
				initialY = layoutParams.y;
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// Cancel any running countdown so the 5-second slide-out restarts from this
				// release.
				if (m_timeoutTask != null || m_timer != null) {
					stopTimeTask();
				}
				startTimeTask();
				// A tap only if the window never moved: a 0.4px drift truncates to 0 in
				// ACTION_MOVE and still counts as a tap, while any whole-pixel move counts as a
				// drag.
				if(layoutParams.x == initialX && layoutParams.y == initialY){
					send();
				}
				// Snap by the sign of x. The screen width, stored in dp, goes back to pixels and
				// is applied as +width or -width, sending the badge to the right side (m_Left 0)
				// or the left side (m_Left 1).
				if (layoutParams.x > 0) {
					m_Left = 0;
					layoutParams.x = ViewUtil.dp2px(m_screenWidth);
					windowManager.updateViewLayout(popupView, layoutParams);
				} else {
					m_Left = 1;
					layoutParams.x = -ViewUtil.dp2px(m_screenWidth);
					windowManager.updateViewLayout(popupView, layoutParams);
				}
				m_handle.sendEmptyMessage(m_Left);
				break;
			case MotionEvent.ACTION_MOVE:
				// Offset is raw finger travel added to the start position, so the badge follows
				// the finger one-to-one.
				int x = (int)(event.getRawX() - initialTouchX);
				int y = (int)(event.getRawY() - initialTouchY);
				layoutParams.x = initialX + x;
				layoutParams.y = initialY + y;
				windowManager.updateViewLayout(popupView, layoutParams);
				break;
		}
		return false;
	}
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	m_windowMan = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    m_displayMetrics = new DisplayMetrics();
	    m_windowMan.getDefaultDisplay().getMetrics(m_displayMetrics);
	    // Width and height are kept in dp and converted back with dp2px where used as window
	    // offsets.
	    m_screenWidth = ViewUtil.px2dp(m_displayMetrics.widthPixels);
	    m_screenHeight = ViewUtil.px2dp(m_displayMetrics.heightPixels);

    	windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	LayoutInflater inflater = LayoutInflater.from(MaApplication.getContext());
    	popupView = inflater.inflate(R.layout.float_alarm_image, null);
    	m_strLy = (LinearLayout)popupView.findViewById(R.id.ly_alarm);
    	m_cvNum = (CircleViewFloat)popupView.findViewById(R.id.cv_num);

    	m_strLy.setOnTouchListener(this);

    	// An overlay window needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE with
    	// FLAG_NOT_TOUCH_MODAL lets keys and touches outside the badge reach the apps underneath.
    	layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
    	// Starts on the right side, matching the default m_Left of 0.
    	layoutParams.x = ViewUtil.dp2px(m_screenWidth);
    	
		windowManager.addView(popupView, layoutParams);
		// Broadcasts with this action add more alarms to the current list.
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"IT_SERVER_INFO_UPDATE"},showActivityReceiver);
		startTimeTask();
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(showActivityReceiver);
		// removeView throws for a view that is not attached, so check first.
		if (popupView.isAttachedToWindow()) {
			windowManager.removeView(popupView);
        }
		if (m_timeoutTask != null) {
			stopTimeTask();
		}
	}

    public void send(){
    	// Hidden while the dialog is open; only a start carrying ACTION_SHOW_FLOAT shows it again.
    	popupView.setVisibility(View.GONE);
    	Intent i = new Intent();
		i.setClass(MaApplication.getContext(), MaNewDeviceAlarmDialogActivity.class);
		// A service context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("IT_HMDATA", m_listAlarmInfo);
		startActivity(i);
    }
    
    private BroadcastReceiver showActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("unchecked")
			ArrayList<StructAlarmInfo> list =  (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
			// Appends to the current list, so the count grows across broadcasts until the next
			// start resets it.
			m_listAlarmInfo.addAll(list);
			m_num = m_listAlarmInfo.size();
			m_cvNum.init(m_num + "", 0, ViewUtil.dp2px(10));
			m_cvNum.invalidate();
		}
	};
	
    /**
     * Runs on the main thread; msg.what is m_Left: 0 puts the count circle at x 0, and 1 puts it
     * at 20dp. It then redraws the circle and reapplies the window layout.
     */
    Handler m_handle = new Handler(new Handler.Callback() {    	          
         @Override  
         public boolean handleMessage(Message msg) {  
        	 if(msg.what == 0){
        		 m_cvNum.setX(ViewUtil.dp2px(0));
        	 }else if(msg.what == 1){
        		 m_cvNum.setX(ViewUtil.dp2px(20));
        	 }
        	 m_cvNum.init(m_num + "", 0, ViewUtil.dp2px(10));
        	 m_cvNum.invalidate();
   			 windowManager.updateViewLayout(popupView, layoutParams);
             return false;  
         }  
    });
	
    private void stopTimeTask() {
		// 停止定时器的工作
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel(); // 将原任务从队列中移除
			m_timeoutTask = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}
    /**
     * One-shot run after 5 seconds on a new Timer thread each call; callers stop any earlier timer
     * first so only one countdown is pending.
     */
    private void startTimeTask() {
		m_timer = new Timer();
		m_timeoutTask = new TimeoutTask();

		m_timer.schedule(m_timeoutTask, 5 * 1000);// 启动定时器
	}
    
    /**
     * Fires on the Timer thread and hands the work to m_handle's main thread, where views may be
     * changed. It pushes the layout 20dp toward the snapped edge and sets the shadow flag, so the
     * next touch pulls it back.
     */
    class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			m_handle.post(new Runnable() {
				@Override
				public void run() {
					if(m_Left == 0){
						m_strLy.setX(ViewUtil.dp2px(20));
					}else{
						m_strLy.setX(-ViewUtil.dp2px(20));
					}
					m_IsShadow = true;
					m_handle.sendEmptyMessage(m_Left);
				}
			});
		}
	}
}
