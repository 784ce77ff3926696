/*
 * Draws a horizontally scrollable 24-hour replay time scale whose centre line marks the selected
 * time, with recorded segments shaded. The offset m_fMove, in pixels from 00:00 at m_fScaleUnit
 * pixels per hour, is the shared state: touch drags and Scroller fling steps in computeScroll
 * change it, and each onDraw derives the hour, minute and second under the centre from it before
 * drawing ticks, labels, time, date and segments. When a drag or fling ends, FingerMoveTime snaps
 * the offset into or onto a recorded segment and reports that time to the listener. setVideoTime
 * supplies the date and segments, and seekToTime moves the offset unless a gesture is under way.
 */
package com.zenratro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.midelin.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.struct.StructReplayTimeLine.StructTime;
import com.tech.util.ToastUtil;

import java.util.List;

public class TimeBarScaleGlnkView extends View {

	private static final int TEXT_SIZE = 16;
	/**
	 * Tick length in dp, multiplied by density in onDraw.
	 */
	private static final int ITEM_MAX_HEIGHT = 20;
	private static final int ITEM_HALF_DIVIDER = 60;
	private static final String MIDDLE_LINE_COLOR = "#FA690C";
	private static final int INDEX_WIDTH = 4;
	
	private int m_s32Hour;
	private int m_s32Minute;
	private int m_s32Second;
	/**
	 * Whole hour under the centre line, taken as the truncated m_fMove / m_fScaleUnit and clamped
	 * to 0..24 while drawing.
	 */
	private int m_s32Value;

	private int m_s32Year, m_s32Mon, m_s32Day;
	private Paint m_linePaint, m_middlePaint, m_bgColorPaint;

	private float m_fWidth, m_fHeight;
	private TextPaint m_textPaint, m_dateAndTimePaint;

	private float m_fLineTopAbove;
	private float m_fLineAbove, m_fLineBottom, m_fLineTop;
	private float m_fScaleDefaultUnit;
	private int m_s32ScaleVal = 1;
    /**
     * m_fMove is clamped to 0..m_fMoveMaxRange only in drawScaleLine, so between draws it may
     * briefly lie outside that range.
     */
    private float m_fMove, m_fMoveMin, m_fMoveMaxRange;

	private Scroller m_scroller;
	private VelocityTracker m_velocityTracker;
	private int m_s32MinVelocity;
	private float m_fLastX;
	private float m_fDensity;

	private float m_fTextWidth;
	private OnValueChangeListener m_onValueChangeListener;
	/**
	 * Pixels per hour; 60dp at zoom 1 and 120dp at zoom 2.
	 */
	private float m_fScaleUnit;
	/**
	 * Set by any touch down or move and cleared only at the end of FingerMoveTime, so seekToTime
	 * is ignored for the whole drag and fling.
	 */
	private boolean m_bIsMoving;
	private List<StructTime> m_listTime;

	public TimeBarScaleGlnkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_scroller = new Scroller(getContext());
		m_fDensity = getContext().getResources().getDisplayMetrics().density;
		m_s32MinVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		m_linePaint = new Paint();
		m_linePaint.setStrokeWidth(2);
		m_linePaint.setColor(Color.parseColor("#464646"));

		m_bgColorPaint = new Paint();
		m_bgColorPaint.setStrokeWidth(2);
		m_bgColorPaint.setColor(Color.parseColor("#AA00a3dd"));
		m_textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.setTextSize(TEXT_SIZE * m_fDensity);

		m_dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		m_dateAndTimePaint.setTextSize(18 * m_fDensity);
		m_dateAndTimePaint.setColor(context.getResources().getColor(R.color.theme));
		
		m_middlePaint = new Paint();
		
		// 比例尺单位
		m_fScaleDefaultUnit = m_fScaleUnit = 60 * m_fDensity;
		// Must follow the scale unit assignment, because initOffSet reads m_fScaleUnit to set the
		// 24-hour range.
		initDateAndTime();
	}

	public void setOnValueChangeListener(
			OnValueChangeListener onValueChangeListener) {
		this.m_onValueChangeListener = onValueChangeListener;
	}
	
	/**
	 * The time fields are all zero when this runs from the constructor, so the offset and its
	 * minimum start at 0; at density 2 the range is 24 × 120 = 2880 px.
	 */
	private void initOffSet(){
		int s32Seconds = m_s32Minute *60 + m_s32Second;
		m_fMove = m_fMoveMin = 1.f * (s32Seconds * m_fScaleUnit) / 3600;
		m_fMoveMaxRange = m_fScaleUnit * 24;
	}

	private void initDateAndTime() {
		m_s32Hour = 0;
		m_s32Minute = 0;
		m_s32Second = 0;
		m_s32Value = 0;
		initOffSet();
	}

	/**
	 * Toggles between zoom 1 and 2 and returns the new value. The offset is scaled with the unit
	 * so the same time stays under the centre: 300 px at 120 px/hour is 2.5 h, and after zooming
	 * 600 px at 240 px/hour is still 2.5 h.
	 */
	public int setScaleUnit() {
		if (m_s32ScaleVal == 1) {
			m_s32ScaleVal = 2;
		} else if (m_s32ScaleVal == 2) {
			m_s32ScaleVal = 1;
		} else {
			m_s32ScaleVal = 1;
		}
		m_fScaleUnit = m_fScaleDefaultUnit * m_s32ScaleVal;
		m_fMoveMaxRange = m_fScaleUnit * 24;
		if(m_s32ScaleVal == 2){
			m_fMove *= 2;
		}else{
			m_fMove /= 2;
		}
		postInvalidate();
		return m_s32ScaleVal;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		m_fWidth = getWidth();
		m_fHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		m_fLineBottom = (m_fHeight / 2 + 20 * m_fDensity) + 140 - getPaddingBottom();
		m_fLineAbove = (m_fHeight / 2 + 20 * m_fDensity) - 140 - getPaddingTop();
		m_fLineTop = m_fLineBottom - (ITEM_MAX_HEIGHT * m_fDensity);
		m_fLineTopAbove = m_fLineAbove + (ITEM_MAX_HEIGHT * m_fDensity);
		drawScaleLine(canvas);
		drawMiddleLine(canvas);
	}

    /**
     * Tick x for hour m_s32Value+i is the centre minus the offset inside the current hour plus i
     * units. With width 720, unit 120 and m_fMove 300, hour 2 sits at 300 and hour 3 at 420. The
     * loop walks right and left at once and stops once both sides leave the view or the 0..24
     * range.
     */
    private void drawScaleLine(Canvas canvas) {
		canvas.save();
		float fWidth = m_fWidth;
		if (m_s32Value > 24) {
			m_s32Value = 24;
		} else if (m_s32Value < 0) {
			m_s32Value = 0;
		}
		if (m_fMove < 0) {
			m_fMove = 0;
		} else if (m_fMove > m_fMoveMaxRange) {
			m_fMove = m_fMoveMaxRange;
		}
		// Hour, minute and second must be refreshed here before drawTimeText and the segment
		// drawing, which both read them.
		m_s32Hour = m_s32Value;
		float fMiuntes = (m_fMove - m_s32Value * m_fScaleUnit) / m_fScaleUnit;
		countMinAndSecond(fMiuntes);
		drawTimeText(canvas);
		float x = 0f;
		boolean bIsDrawRight = true;
		boolean bIsDrawLess = true;
		for (int i = 0;; i++) {
			x = (fWidth / 2) - (m_fMove-m_s32Hour*m_fScaleUnit) + m_fScaleUnit * i;
			if (bIsDrawRight && (x + getPaddingRight() < m_fWidth) && (m_s32Value+i >= 0) && (m_s32Value+i<25)) {
				if((m_s32Value+i) > 0){
					canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x + m_fScaleUnit, m_fLineBottom, m_linePaint);
					canvas.drawLine(x - m_fScaleUnit, m_fLineAbove, x + m_fScaleUnit, m_fLineAbove, m_linePaint);
				}
				canvas.drawLine(x, m_fLineTop, x, m_fLineBottom, m_linePaint);
				canvas.drawLine(x, m_fLineTopAbove, x, m_fLineAbove, m_linePaint);

				m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value+i), m_textPaint);
				canvas.drawText(
						int2Str((m_s32Value+i)),
						x - m_fTextWidth / 2,
						m_fHeight-m_fLineAbove, m_textPaint);
			} else {
				// The first hour past the right edge still gets the half baseline leading into it,
				// so the lower baseline reaches the edge.
				if((m_s32Value+i) >= 0 && (m_s32Value+i) < 25){
					if((m_s32Value+i) > 0){
						canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x,	m_fLineBottom, m_linePaint);
					}
				}
				bIsDrawRight = false;
			}

			if (i > 0) {
				x = (fWidth / 2) - (m_fMove-m_s32Hour*m_fScaleUnit) - i * m_fScaleUnit;
				if (bIsDrawLess && (x > getPaddingLeft())) {
					if(m_s32Value-i>=0){
						if((m_s32Value-i) > 0 ){
							canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x, m_fLineBottom, m_linePaint);
							canvas.drawLine(x - m_fScaleUnit, m_fLineAbove, x, m_fLineAbove, m_linePaint);
						}
						canvas.drawLine(x, m_fLineTop, x, m_fLineBottom, m_linePaint);
						canvas.drawLine(x, m_fLineTopAbove, x, m_fLineAbove, m_linePaint);

						m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value-i), m_textPaint);
						canvas.drawText(
								int2Str(m_s32Value-i),
								x - m_fTextWidth / 2,
								m_fHeight-m_fLineAbove, m_textPaint);
					}
				} else {
					bIsDrawLess = false;
				}
			}

			if (!bIsDrawRight && !bIsDrawLess) {
				break;
			}
		}
		// Segments are drawn after the ticks so their rectangles cover them.
		if (m_listTime != null && m_listTime.size() > 0) {
			calculateDrawPosition(canvas);
		}
		canvas.restore();
	}
	
	/**
	 * Converts a time of day in seconds to a screen x relative to the centre time. Centre 02:30:00
	 * (9000 s) and time 7200 give a difference of 1800 s, so at 120 px/hour x = 360 − 60 = 300.
	 */
	private float getPositionByTime(int s32Time){
		long ltime = m_s32Hour * 3600 + m_s32Minute * 60 + m_s32Second - s32Time;
		float x;
		if(ltime >= 0){
			x = (float) ((m_fWidth / 2.0f) - ltime*1.0*m_fScaleUnit/3600);
		}else{
			x = (float) ((m_fWidth / 2.0f) - ltime*1.0*m_fScaleUnit/3600);
		}
		return x;
	}
	
	/**
	 * Maps a time of day in seconds into m_fMove space, 86400 s spanning the 24-hour range; with
	 * unit 120 and a zero minimum, 9000 s gives 300.
	 */
	private float getPositionOffset(int s32Second){
		float fWidth = 24 * 1.f * 3600;
		float fOffset = m_fMoveMin + m_fMoveMaxRange*s32Second/fWidth;
		return fOffset;
	}

	private void drawTimeText(Canvas canvas) {
		StringBuilder sb = new StringBuilder();
		if (m_s32Hour < 10) {
			sb.append("0");
		}
		sb.append(m_s32Hour);
		sb.append(":");
		if (m_s32Minute < 10) {
			sb.append("0");
		}
		sb.append(m_s32Minute);
		sb.append(":");
		if (m_s32Second < 10) {
			sb.append("0");
		}
		sb.append(m_s32Second);
		final String str = sb.toString();
		m_fTextWidth = Layout.getDesiredWidth(str, m_textPaint);
		canvas.drawText(str, m_fWidth / 2.0f - (35*m_fDensity), m_fHeight-m_fLineAbove*2-5,
				m_dateAndTimePaint);
		drawDateText(canvas);
	}
	
	private void drawDateText(Canvas canvas){
		String s = String.format("%04d-%02d-%02d", m_s32Year, m_s32Mon, m_s32Day);
		float x = m_fTextWidth = Layout.getDesiredWidth(s, m_textPaint);
		// The date is drawn at a fixed y of 100 px and measured with m_textPaint, though drawn
		// with m_dateAndTimePaint.
		canvas.drawText(s, m_fWidth/2.0f-x+(35*m_fDensity), 100, m_dateAndTimePaint);
	}

	/**
	 * Takes the fraction of an hour and truncates twice: 0.5125 gives 30.75 minutes, so 30 minutes
	 * and 45 seconds.
	 */
	private void countMinAndSecond(float f) {
		float data = f * 60;
		m_s32Minute = (int) (data);
		m_s32Second = (int) ((data - m_s32Minute) * 60);
	}

	private void drawMiddleLine(Canvas canvas){
		canvas.save();
		m_middlePaint.setStrokeWidth(INDEX_WIDTH);
		m_middlePaint.setColor(Color.parseColor(MIDDLE_LINE_COLOR));
		canvas.drawLine(m_fWidth/2, m_fLineTop-220, m_fWidth/2, m_fLineBottom, m_middlePaint);
		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int s32Action = event.getAction();
		int x = (int) event.getX();
		if (m_velocityTracker == null) {
			m_velocityTracker = VelocityTracker.obtain();
		}
		m_velocityTracker.addMovement(event);
		switch (s32Action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// Resetting m_fLastX to 0 before starting the fling matters, because the Scroller
			// starts at x 0 and computeScroll applies m_fLastX minus its current x as the offset
			// step.
			countMoveEnd();
			countVelocityTracker();
			return false;
		}
		case MotionEvent.ACTION_DOWN: {
			m_bIsMoving = true;
			m_scroller.forceFinished(true);
			m_fLastX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			m_bIsMoving = true;
			float dx = m_fLastX - x;
			m_fMove += dx;
			changeMoveAndValue();
			break;
		}
		default:
			break;
		}
		m_fLastX = x;
		// Returning true from the down event keeps later move and up events coming to this view.
		return true;
	}

	private void changeMoveAndValue() {
		float fValue = m_fMove / m_fScaleUnit;
		int tValue = (int) fValue;
		// A zero offset leaves the hour and the drawing unchanged; negative offsets truncate
		// toward zero, so the hour becomes 0.
		if (Math.abs(fValue) > 0) {
			m_s32Value = tValue;
			postInvalidate();
		}
	}

	private void countVelocityTracker() {
		// Velocity in pixels per second, capped at 1500; a slower release snaps at once instead of
		// flinging.
		m_velocityTracker.computeCurrentVelocity(1000, 1500);
		float xVelocity = m_velocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > m_s32MinVelocity) {
			m_scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
		} else {
			FingerMoveTime();
		}
	}

	private void countMoveEnd() {
		m_fLastX = 0;
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (m_scroller.computeScrollOffset()) {
			int x = m_scroller.getCurrX();
			if (m_scroller.getCurrX() == m_scroller.getFinalX()) {
				FingerMoveTime();
				countMoveEnd();
			} else {
				int xPosition = m_scroller.getCurrX();
				// Moving the finger right raises the Scroller x, which lowers the offset and moves
				// the scale toward earlier times, as in the drag branch of onTouchEvent.
				m_fMove = m_fMove + (m_fLastX - xPosition);
				changeMoveAndValue();
				m_fLastX = x;
			}
		}
	}

	/**
	 * Checks segments in list order and the first match wins. A position before a segment start
	 * jumps to that start; a position inside a segment stays put. Both cases report the time and
	 * return. With segments 01:00–02:00 and 03:00–04:00 at 120 px/hour, an offset of 300 skips the
	 * first and snaps to 360, 03:00:00. A position past every end shows the no-replay tip.
	 */
	private void FingerMoveTime() {
		if (m_listTime != null && m_listTime.size() > 0) {
			float destPosion = m_fMove ;
			for(StructTime t : m_listTime){
				float positionS = getPositionOffset(t.getTimeS());
				float positionE = getPositionOffset(t.getTimeE());
				if((destPosion >= 0 &&  (destPosion < positionS))){
					m_fMove = positionS;
					m_s32Value = (int) (m_fMove / m_fScaleUnit);
					m_s32Hour = m_s32Value;
					countMinAndSecond((m_fMove - m_s32Value * m_fScaleUnit) / m_fScaleUnit);
					invalidate();
				}else if(!(destPosion >= positionS && destPosion < positionE)){
					continue;
				}
				if(m_onValueChangeListener != null){
					// Reports the time now under the centre line.
					m_onValueChangeListener.onValueChange(m_s32Year, m_s32Mon, m_s32Day, m_s32Hour, m_s32Minute, m_s32Second);
				}
				m_bIsMoving = false;
				return;
			}
			ToastUtil.showTips(R.string.all_no_replay);
		}else{
			ToastUtil.showTips(R.string.all_no_replay);
		}
		m_bIsMoving = false;
	}

	/**
	 * Clamps to 0..24 and pads, so 3 becomes "03:00".
	 */
	private String int2Str(int s32Value) {
		if (s32Value > 24) {
			s32Value = 24;
		} else if (s32Value < 0) {
			s32Value = 0;
		}
		StringBuilder sb = new StringBuilder();
		if (s32Value < 10) {
			sb.append("0");
		}
		sb.append(s32Value);
		sb.append(":00");
		final String str = sb.toString();
		return str;
	}

	/**
	 * Times of segments are seconds from the start of the day. The hour, minute and second stored
	 * here are recomputed from m_fMove on the next draw, so they do not move the scale; seekToTime
	 * does that.
	 */
	public void setVideoTime(StructReplayTimeLine stReplay) {
		m_listTime = stReplay.getListTime();
		m_s32Year = stReplay.getYear();
		m_s32Mon = stReplay.getMon();
		m_s32Day = stReplay.getDay();
		m_s32Hour = stReplay.getHour();
		m_s32Minute = stReplay.getMin();
		m_s32Second = stReplay.getSecond();
		invalidate();
	}
	
	private void calculateDrawPosition(Canvas canvas){
		for (int i = 0; i < m_listTime.size(); i++) {
			StructTime st = m_listTime.get(i);
			drawBgColor(canvas,st.getTimeS(),st.getTimeE());
		}
	}
	
	private void drawBgColor(Canvas canvas,int s32S,int s32E){
		float left = getPositionByTime(s32S);
		float right = getPositionByTime(s32E);
		canvas.drawRect(left, m_fHeight - m_fLineAbove * 2, right, m_fLineBottom, m_bgColorPaint);
	}
	
	/**
	 * With no segments, nothing is shaded and any snap attempt shows the no-replay tip.
	 */
	public void reset(){
		m_listTime = null;
		invalidate();
	}
	
	public void seekToTime(StructReplayTimeLine timeLine){
		if(m_bIsMoving){
			return;
		}
		int s32Hour = timeLine.getHour();
		int s32Min = timeLine.getMin();
		int s32Second = timeLine.getSecond();
		m_s32Value = s32Hour;
        // Turns the time into the offset: 02:30:00 at 120 px/hour gives 2.5 × 120 = 300.
        m_fMove = (s32Hour + (s32Min * 1.f / 60) + (s32Second * 1.f / 3600))*m_fScaleUnit;
		
		invalidate();
	}

	/**
	 * Receives the date and the time under the centre line after a drag or fling settles.
	 */
	public interface OnValueChangeListener {
		public void onValueChange(int year, int mon, int day, int hour,
				int minute, int second);
	}

}
