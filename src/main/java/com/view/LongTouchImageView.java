/*
 * An ImageView that calls OnMyLongTouchListener once the finger has stayed down for m_s64ClickTime
 * milliseconds.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按住超过设定时间(setClickTime, 毫秒)后回调 OnMyLongTouchListener。
 */
@SuppressLint("AppCompatCustomView")
public class LongTouchImageView extends ImageView {

	public interface OnMyLongTouchListener {
		void onMyLongTouch();
	}

	/**
	 * Hold time in milliseconds, 3000 unless setClickTime changes it.
	 */
	private long m_s64ClickTime = 3000;
	private OnMyLongTouchListener m_listener;

	private final Runnable m_runnable = new Runnable() {
		@Override
		public void run() {
			if (m_listener != null) {
				m_listener.onMyLongTouch();
			}
		}
	};

	public LongTouchImageView(Context context) {
		super(context);
	}

	public LongTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClickTime(long s64ClickTime) {
		m_s64ClickTime = s64ClickTime;
	}

	public void setMyLongTouchListener(OnMyLongTouchListener listener) {
		m_listener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN schedules the callback. UP or CANCEL before the delay removes it, so only an
		// unbroken hold fires. Returning true on DOWN keeps the rest of the gesture coming to this
		// view.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				postDelayed(m_runnable, m_s64ClickTime);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(m_runnable);
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}
