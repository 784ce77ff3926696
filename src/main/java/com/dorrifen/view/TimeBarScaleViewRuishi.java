/*
 * Draws a horizontal 24-hour ruler with a fixed centre pointer that marks a time of day, shades
 * replay periods under it, and lets the user drag or fling it. The core state is m_fMove, a pixel
 * distance from 00:00, and m_fScaleUnit, the pixels per hour, which can be doubled. Each onDraw
 * clamps the offset and derives hour, minute and second from it. It writes them into the shared
 * Calendar and paints ticks, labels, date, time and pointer. Drags and Scroller fling steps change
 * the offset and notify an OnValueChangeListener, ending with onValueChangeEnd carrying that
 * Calendar. Callers set the day and segments with setVideoTime and move the pointer with
 * setCalendar or by posting seconds to m_handler; while play() is active, a release snaps into the
 * segments.
 */
package com.dorrifen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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
import com.tech.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description: 时间进度条
 */
public class TimeBarScaleViewRuishi extends View {

    public static final int TEXT_SIZE = 16;
    public static final int ITEM_MAX_HEIGHT = 20; // 刻度最大高度
    public static final int ITEM_HALF_DIVIDER = 60; // 中间大刻度之间相隔的小刻度线

    /**
     * Whole hour at or left of the pointer, kept in 0 to 24 by drawScaleLine and taken from
     * m_fMove by changeMoveAndValue; drawScaleLine uses it as the hour of the pointer and the
     * first tick label.
     */
    private int m_s32Value = 12; // 当前要显示的数值
    private int m_s32LineDivider = ITEM_HALF_DIVIDER; // 中间大刻度之间相隔的小刻度线
    private int m_s32ScaleVal = 1; // 缩放倍数
    private int m_s32IndexWidth = 4; // 指针宽度

    private float m_fDensity;
    /**
     * Pixels per hour: m_fScaleDefaultUnit times the zoom factor 1 or 2, so at density 2 one hour
     * spans 120 or 240 px.
     */
    private float m_fScaleUnit;
    private float m_fScaleDefaultUnit;
    private float m_fWidth;
    private float m_fHeight;
    private float m_fMove; // 指针移动距离
    private float m_fMoveMaxRange; // 移动范围距离
    /**
     * Last x of the touch or of the fling Scroller, used to turn each new x into a change of
     * m_fMove; it is set to 0 before a fling because the Scroller starts at x 0.
     */
    private float m_fLastX;

    private OnChangeVideoView m_onChangeVideoView;

    private int m_s32MinVelocity;
    private Scroller m_scroller;
    private VelocityTracker m_velocityTracker;

    private Paint m_linePaint, m_middlePaint, m_bgColorPaint;
    private TextPaint m_textPaint, m_dateAndTimePaint;
    private Calendar m_calendar;
    private OnValueChangeListener m_onValueChangeListener;

    // 回放部分
    private List<StructReplayTimeLine.StructTime> m_listTime;
    /**
     * Seconds since midnight chosen for replay, written by the handler, by play() and on touch
     * release.
     */
    private int m_s32TimeNow = 0; // 当前回放时间 方便移动还是画面内容
    private short m_s16Year;
    private byte m_s8Mon;
    private byte m_s8Day;
    private float m_fPosOld = 0.0f;
    private boolean m_bIsChange = false; // 从playView change
    private boolean m_bIsPlay = false; // 当前是否在后台播放
    private boolean m_bIsMoving = false;  // 是否正在快速滚动
    private String m_strColor = "#FA690C"; // 回放时间滚动
    private String m_strColors = "#80AEEE";  // 当前时间
    private int m_s32LeftTimeSecond;
    private int m_s32RightTimeSecond;

    /**
     * Bound to the looper of the thread that builds the view; a message's arg1 is taken as seconds
     * of the day, the pointer jumps there and the view redraws, while m_s32Value is left as it
     * was.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_s32TimeNow = msg.arg1;
            m_fMove = getPositionOffset(m_s32TimeNow);
            invalidate();
        }
    };

    // 布局参数
    private float m_fLineBottom;
    private float m_fLineAbove;
    private float m_fLineTop;
    private float m_fLineTopAbove;

    public TimeBarScaleViewRuishi(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_scroller = new Scroller(getContext());
        m_fDensity = getContext().getResources().getDisplayMetrics().density;
        // Releases slower than this, in px per second, end the gesture at once instead of
        // flinging.
        m_s32MinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        m_linePaint = new Paint();
        m_linePaint.setStrokeWidth(2);
        m_linePaint.setColor(Color.parseColor("#464646"));

        m_bgColorPaint = new Paint();
        m_bgColorPaint.setStrokeWidth(2);
        m_bgColorPaint.setColor(Color.parseColor("#00a3dd"));

        m_textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        m_textPaint.setTextSize(TEXT_SIZE * m_fDensity);

        m_dateAndTimePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        m_dateAndTimePaint.setTextSize(18 * m_fDensity);
        m_dateAndTimePaint.setColor(context.getResources().getColor(R.color.theme));

        m_middlePaint = new Paint();

        // Base hour width of 60 dp, e.g. 120 px at density 2; the default is kept so setScaleUnit
        // can rebuild the unit from it.
        m_fScaleUnit = m_s32LineDivider * m_fDensity;
        m_fScaleDefaultUnit = m_fScaleUnit;

        // Starts at today's midnight, so the pointer begins at offset 0.
        m_calendar = Calendar.getInstance();
        m_calendar.set(Calendar.HOUR_OF_DAY, 0);
        m_calendar.set(Calendar.MINUTE, 0);
        m_calendar.set(Calendar.SECOND, 0);
        initDateAndTime(m_calendar);
    }

    private void initOffSet() {
        // The hour, minutes and seconds all enter the offset, measured from 00:00:00.
        m_fMove = (m_s32Hour * 3600 + m_s32Minute * 60 + m_s32Second) * m_fScaleUnit / 3600;
        // The day spans 24 units, e.g. 2880 px at 120 px per hour.
        m_fMoveMaxRange = 24 * m_fScaleUnit;
    }

    private void initDateAndTime(Calendar calendar) {
        // Keeps the caller's object itself, so later draws set its hour, minute and second, and
        // this same object is handed to onValueChangeEnd.
        m_calendar = calendar;
        m_s32Hour = m_calendar.get(Calendar.HOUR_OF_DAY);
        m_s32Minute = m_calendar.get(Calendar.MINUTE);
        m_s32Second = m_calendar.get(Calendar.SECOND);
        // The hour seeds m_s32Value, which the next frame uses as the pointer hour.
        m_s32Value = m_s32Hour;
        initOffSet();
    }

    /**
     * Toggles the zoom between 1 and 2, with any other value going to 1. It also scales m_fMove by
     * the same factor so the pointer stays on the same time: at 120 px per hour, 1500 px (12:30)
     * becomes 3000 px at 240 px per hour. The given view's background switches between the two
     * drawables and the new factor is returned.
     */
    public int setScaleUnit(View view) {
        if (m_s32ScaleVal == 1) {
            m_s32ScaleVal = 2;
        } else if (m_s32ScaleVal == 2) {
            m_s32ScaleVal = 1;
        } else {
            m_s32ScaleVal = 1;
        }
        m_fScaleUnit = m_fScaleDefaultUnit * m_s32ScaleVal;
        m_fMoveMaxRange = 24 * m_fScaleUnit;

        if (m_s32ScaleVal == 2) {
            m_fMove *= 2;
            view.setBackgroundResource(R.drawable.replay_x1);
        } else if (m_s32ScaleVal == 1) {
            m_fMove /= 2;
            view.setBackgroundResource(R.drawable.replay_x2);
        }
        postInvalidate();
        return m_s32ScaleVal;
    }

    /**
     * True from touch down until notifyChangeOver; setCalendar is ignored in that span so outside
     * updates don't fight the gesture.
     */
    private boolean m_bIsChangeFromInSide;

    /**
     * Moves the pointer to the calendar's time of day; the date text does not come from here but
     * from setVideoTime.
     */
    public void setCalendar(Calendar calendar) {
        if (!m_bIsChangeFromInSide) {
            initDateAndTime(calendar);
            initOffSet();
            invalidate();
        }
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.m_onValueChangeListener = listener;
    }

    /**
     * Returns the whole hour only, without minutes or seconds.
     */
    public float getValue() {
        return m_s32Value;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached for onDraw and the position maths; before the first layout both are 0.
        m_fWidth = getWidth(); //获取宽度
        m_fHeight = getHeight(); //获取高度

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A lower baseline with 20 dp ticks rising from it and an upper baseline with 20 dp ticks
        // hanging from it; the 140 px shift is not density-scaled. With height 400, density 2 and
        // no padding these are 380, 340, 100 and 140.
        m_fLineBottom = m_fHeight / 2 + ITEM_MAX_HEIGHT * m_fDensity + 140 - getPaddingBottom(); // 最下面的线
        m_fLineTop = m_fLineBottom - ITEM_MAX_HEIGHT * m_fDensity; // 小刻度线
        m_fLineAbove = m_fHeight / 2 + ITEM_MAX_HEIGHT * m_fDensity - 140 - getPaddingTop(); // 上面的大刻度线
        m_fLineTopAbove = m_fLineAbove + ITEM_MAX_HEIGHT * m_fDensity; // 上面的小刻度线

        // The pointer is drawn last so it sits on top of ticks and shading.
        drawScaleLine(canvas); // 绘制刻度尺
        drawMiddleLine(canvas); // 绘制中间指针
    }

    /**
     * Draws ticks outwards from the pointer hour, one hour per pass of a: the right side for hour
     * m_s32Value+a, the left for m_s32Value-a, each stopping at its padded edge; the loop ends
     * once both sides have stopped.
     */
    private void drawScaleLine(Canvas canvas) {
        canvas.save();
        m_bIsNeedDrawableLeft = true;
        m_bIsNeedDrawableRight = true;
        float x;
        int a = 0;
        float divider = m_fWidth;

        // Shading uses the hour, minute and second left by the previous frame or by
        // initDateAndTime, since they are recomputed only below.
        if (m_listTime != null && m_listTime.size() > 0) {
            calulateDrawPosition(canvas);
        }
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
        m_s32Hour = m_s32Value;
        // Fraction of the hour past the whole hour: m_fMove 1500, unit 120 and hour 12 give (1500
        // - 1440) / 120 = 0.5, which countMinAndSecond turns into 30 min 0 s.
        m_fOffsetPercent = (m_fMove - m_s32Hour * m_fScaleUnit) / m_fScaleUnit;
        countMinAndSecond(m_fOffsetPercent);
        drawTimeText(canvas); // 更新中间大刻度数值
        while (true) {
            // x of hour m_s32Value+a is the centre, minus the part of the hour already passed,
            // plus a units; with width 1080, unit 120 and the pointer at 12:30, hour 12 lands at
            // 480 and hour 13 at 600.
            x = divider / 2 - (m_fMove - m_s32Hour * m_fScaleUnit) + a * m_fScaleUnit;
            // Hours 0 to 24 get a tick and an HH:00 label 128 px above the lower tick tops, plus a
            // baseline stretch one unit wide each side except at hour 0, so the baselines begin at
            // midnight.
            if (m_bIsNeedDrawableRight && x + getPaddingRight() < m_fWidth) {
                if (m_s32Value + a >= 0 && m_s32Value + a < 25) {
                    if (m_s32Value + a > 0) { // 非首个刻度，绘制短横线
                        canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x + m_fScaleUnit, m_fLineBottom, m_linePaint);
                        canvas.drawLine(x - m_fScaleUnit, m_fLineAbove, x + m_fScaleUnit, m_fLineAbove, m_linePaint);
                    }
                    canvas.drawLine(x, m_fLineTop, x, m_fLineBottom, m_linePaint); // 绘制下面大刻度线
                    canvas.drawLine(x, m_fLineTopAbove, x, m_fLineAbove, m_linePaint); // 绘制上面大刻度线
                    m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value + a), m_textPaint);
                    canvas.drawText(int2Str(m_s32Value + a), x - m_fTextWidth / 2, m_fLineTop - 128, m_textPaint);
                }
            } else {
                // Past the right edge a half stretch still closes the lower baseline; once the
                // flag clears, every later pass lands here too.
                if (!(m_s32Value + a < 0 || m_s32Value + a >= 25)) {
                    if (m_s32Value + a > 0) {
                        canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x, m_fLineBottom, m_linePaint);
                    }
                }
                m_bIsNeedDrawableRight = false;
            }
            if (a > 0) {
                // Mirror of x for hour m_s32Value-a, e.g. 360 for hour 11 in the example above; a
                // = 0 is skipped since the pointer hour is already drawn.
                float y = divider / 2 - (m_fMove - m_s32Hour * m_fScaleUnit) - a * m_fScaleUnit;
                // Once y reaches the left padding the flag stays false for the rest of the loop.
                if (!m_bIsNeedDrawableLeft || y <= getPaddingLeft()) {
                    m_bIsNeedDrawableLeft = false;
                } else {
                    if (m_s32Value - a >= 0) {
                        if (m_s32Value - a > 0) { // 非首个刻度，绘制短横线
                            canvas.drawLine(y - m_fScaleUnit, m_fLineBottom, y, m_fLineBottom, m_linePaint);
                            canvas.drawLine(y - m_fScaleUnit, m_fLineAbove, y, m_fLineAbove, m_linePaint);
                        }
                        canvas.drawLine(y, m_fLineTop, y, m_fLineBottom, m_linePaint); // 绘制下面大刻度线
                        canvas.drawLine(y, m_fLineTopAbove, y, m_fLineAbove, m_linePaint); // 绘制上面大刻度线
                        m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value - a), m_textPaint);
                        canvas.drawText(int2Str(m_s32Value - a), y - m_fTextWidth / 2, m_fLineTop - 128, m_textPaint);
                    }
                }
            }
            if (!m_bIsNeedDrawableLeft && !m_bIsNeedDrawableRight) {
                break;
            }
            a++;
        }
        canvas.restore();
    }

    private boolean m_bIsNeedDrawableLeft;
    private boolean m_bIsNeedDrawableRight;

    /**
     * Screen x of a time in seconds relative to the centre time built from hour, minute and
     * second. It is width/2 minus the gap in hours times the unit: centre 43200 s, time 39600 s,
     * unit 120 and width 1080 give 540 - 120 = 420. Later times land right of centre.
     */
    public float getPositionByTime(int time) {
        float offset;
        long seconds = m_s32Hour * 3600 + m_s32Minute * 60 + m_s32Second;
        long offsetSeconds = seconds - time;
        if (offsetSeconds >= 0) {
            offset = (float) (m_fWidth / 2 - 1.0d * offsetSeconds * m_fScaleUnit / 3600);
        } else {
            offset = (float) (m_fWidth / 2 - 1.0d * offsetSeconds * m_fScaleUnit / 3600);
        }
        return offset;
    }

    public float getPositionOffset(int seconds) {
        // Seconds of the day map linearly onto the 24 scale units from 0. With density 2 and
        // scale 1, a unit is 120 px and the range 2880 px, so 43200 s lands at 1440 px.
        float offset = m_fMoveMaxRange * seconds / (24 * 3600);
        return offset;
    }

    private int getOffsetSeconds(float movePoint) {
        // This is the inverse of getPositionOffset, truncated to whole seconds; a negative
        // position gives a negative result.
        return (int) (movePoint / m_fMoveMaxRange * (24 * 3600));
    }

    private String m_strTime;
    private String m_strDate;

    private int m_s32Hour;
    private int m_s32Minute;
    private int m_s32Second;
    private float m_fTextWidth = 0;
    private float m_fOffsetPercent;

    /**
     * Writes the derived time into the shared Calendar, draws it as HH:mm:ss below the ruler, then
     * draws the date above it.
     */
    private void drawTimeText(Canvas canvas) {
        // Hour 24 is shown as 23:59:59 so the Calendar stays within the same day.
        if (m_s32Hour >= 24) {
            m_calendar.set(Calendar.HOUR_OF_DAY, 23);
            m_calendar.set(Calendar.MINUTE, 59);
            m_calendar.set(Calendar.SECOND, 59);
        } else {
            m_calendar.set(Calendar.HOUR_OF_DAY, m_s32Hour);
            m_calendar.set(Calendar.MINUTE, m_s32Minute);
            m_calendar.set(Calendar.SECOND, m_s32Second);
        }
        m_strTime = dateTotimeStr(m_calendar.getTime());

        m_fTextWidth = Layout.getDesiredWidth(m_strTime, m_textPaint);
        // The time text starts 35 dp left of centre and 80 px below the lower baseline.
        canvas.drawText(m_strTime, m_fWidth / 2 - 35 * m_fDensity, m_fLineBottom + 80, m_dateAndTimePaint); // 画时分秒

        drawDateText(canvas);
    }

    private void drawDateText(Canvas canvas) {
        // Year, month and day come only from setVideoTime, zero-padded as yyyy-MM-dd.
        m_strDate = String.format("%04d-%02d-%02d", m_s16Year, m_s8Mon, m_s8Day);
        m_fTextWidth = Layout.getDesiredWidth(m_strDate, m_textPaint);
        canvas.drawText(m_strDate, (m_fWidth / 2 - m_fTextWidth + 35 * m_fDensity), m_fLineTop - 280, m_dateAndTimePaint); // 画年月日
    }

    /**
     * Turns a fraction of an hour into whole minutes and seconds by truncation and stores both in
     * the fields drawTimeText reads. It returns them as {minute, second}: 0.75 gives 2700 s, so 45
     * min 0 s.
     */
    public int[] countMinAndSecond(float offsetPercent) {
        int[] array = new int[2];
        float offsetSecond = offsetPercent * 3600;
        m_s32Minute = (int) (offsetSecond / 60);
        m_s32Second = (int) (offsetSecond % 60);
        array[0] = m_s32Minute;
        array[1] = m_s32Second;
        return array;
    }

    /**
     * A fixed vertical line at the horizontal centre, from 220 px above the lower tick tops down
     * to the lower baseline.
     */
    private void drawMiddleLine(Canvas canvas) {
        canvas.save();
        m_middlePaint.setStrokeWidth(m_s32IndexWidth);
        m_middlePaint.setColor(Color.parseColor(m_strColor));
        canvas.drawLine(m_fWidth / 2, m_fLineTop - 220, m_fWidth / 2, m_fLineBottom, m_middlePaint); // 中间的线
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncated, so drag deltas are whole pixels.
        int x = (int) event.getX();
        // One tracker is obtained lazily and reused by later gestures.
        if (m_velocityTracker == null) {
            m_velocityTracker = VelocityTracker.obtain();
        }
        m_velocityTracker.addMovement(event);
        switch (event.getAction()) {
            // A press tells the OnChangeVideoView listener first, stops any fling, and marks the
            // gesture as internal.
            case MotionEvent.ACTION_DOWN:
                if (null != m_onChangeVideoView) {
                    m_onChangeVideoView.changeVideoView();
                }
                m_scroller.forceFinished(true);
                m_fLastX = x;
                m_bIsChangeFromInSide = true;
                m_bIsMoving = true;
                break;
            case MotionEvent.ACTION_MOVE:
                m_bIsMoving = true;
                // Dragging left adds to m_fMove and moves the pointer later: from x 500 to 450 the
                // offset grows 50 px, 25 min at 120 px per hour.
                m_fMove += (m_fLastX - x);
                changeMoveAndValue();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // countMoveEnd zeroes m_fLastX before any fling, matching the Scroller's start at
                // x 0.
                countMoveEnd();
                countVelocityTracker(event);

                // 是否在回放时间范围内
                if (m_bIsPlay) {
                    // While playing, pos carries the previous segment's end, so a pointer in the
                    // gap before a segment jumps to that segment's start and one inside a segment
                    // stays put. This search relies on segments in ascending time order.
                    float pos = 0;
                    boolean isFind = false;
                    float posNow = m_fMove;
                    if (m_listTime != null) {
                        for (StructReplayTimeLine.StructTime time : m_listTime) {
                            float start = getPositionOffset(time.getTimeS());
                            float end = getPositionOffset(time.getTimeE());
                            if (posNow >= pos && posNow < start) { // 在空闲区域设置位置为开头
                                m_fMove = start;
                                m_fPosOld = start;
                                m_s32TimeNow = time.getTimeS();
                                invalidate();
                                isFind = true;
                                break;
                            } else if (posNow >= start && posNow < end) {
                                isFind = true;
                                m_fPosOld = posNow; // 以松手后的时间段去播放
                                m_s32TimeNow = getOffsetSeconds(m_fPosOld);
                                break;
                            }
                            pos = end;
                        }
                        // A release past every segment keeps the position and shows a tip.
                        if (!isFind) {
                            m_fPosOld = m_fMove;
                            ToastUtil.showTips(R.string.all_no_replay);
                        }
                    } else {
                        // With no segment list the released position itself becomes the play time.
                        m_s32TimeNow = getOffsetSeconds(m_fMove);
                        m_fPosOld = m_fMove;
                    }
                } else {
                    m_fPosOld = m_fMove;
                }
                m_bIsMoving = false;
                // Returning false skips the m_fLastX = x below, which would undo the 0 set for the
                // fling.
                return false;
            default:
                break;
        }

        m_fLastX = x;
        return true;
    }

    /**
     * Truncates m_fMove / unit to the hour, e.g. 1500 / 120 = 12.5 gives 12, then notifies and
     * redraws; at exactly 0 nothing is updated.
     */
    private void changeMoveAndValue() {
        float fValue = m_fMove / m_fScaleUnit;
        int s32Value = (int) fValue;
        if (Math.abs(fValue) > 0) {
            m_s32Value = s32Value;
            notifyValueChange();
            postInvalidate();
        }
    }

    /**
     * Velocity is in px per second, capped at 1500 either way; a fast release starts an unbounded
     * horizontal fling from x 0, a slow one ends the gesture now.
     */
    private void countVelocityTracker(MotionEvent event) {
        m_velocityTracker.computeCurrentVelocity(1000, 1500);
        float xVelocity = m_velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > m_s32MinVelocity) {
            m_scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else {
            notifyChangeOver();
        }
    }

    /**
     * Resets the x origin to 0 for a following fling, reports the current hour and redraws.
     */
    private void countMoveEnd() {
        m_fLastX = 0;
        notifyValueChange();
        postInvalidate();
    }

    private void notifyValueChange() {
        if (null != this.m_onValueChangeListener) {
            this.m_onValueChangeListener.onValueChange(m_s32Value);
        }
    }

    /**
     * Reports the end with m_calendar, holding the time drawn last, and lets setCalendar work
     * again.
     */
    private void notifyChangeOver() {
        if (null != m_onValueChangeListener) {
            m_onValueChangeListener.onValueChangeEnd(m_calendar);
        }
        m_bIsChangeFromInSide = false;
    }

    /**
     * Runs during drawing; each step turns the Scroller's x change into a change of m_fMove the
     * same way a drag does. The redraw posted by changeMoveAndValue brings the next step. When the
     * Scroller reaches its final x the gesture is reported as over.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (m_scroller.computeScrollOffset()) {
            if (m_scroller.getCurrX() == m_scroller.getFinalX()) {
                countMoveEnd();
                notifyChangeOver();
            } else {
                int x = m_scroller.getCurrX();
                m_fMove += (m_fLastX - x);
                changeMoveAndValue();
                m_fLastX = x;
            }
        }
    }

    /**
     * onValueChange gets the whole hour; onValueChangeEnd gets the view's own Calendar set to the
     * time last drawn.
     */
    public interface OnValueChangeListener { // 时间改变回调
        void onValueChange(float value);

        void onValueChangeEnd(Calendar calendar);
    }

    /**
     * Called on every touch down, before the ruler moves.
     */
    public interface OnChangeVideoView {
        void changeVideoView(); // 通知改变view
    }

    /**
     * Clamps to 0..24 and formats a tick label, e.g. 7 gives 07:00 and 24 gives 24:00.
     */
    public String int2Str(int value) {
        if (value > 24) {
            value = 24;
        } else if (value < 0) {
            value = 0;
        }
        String string = String.valueOf(value);
        if (string.length() == 1) {
            string = "0" + string + ":00";
        } else if (string.length() == 2) {
            string = string + ":00";
        } else {
            string = "";
        }
        return string;
    }

    /**
     * Both formatters use the default locale and time zone and are built on each call.
     */
    public String dateToDateStr(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    public String dateTotimeStr(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    // 回放部分
    public void setVideoTime(StructReplayTimeLine marshalTimeLine) {
        // Replaces the segments and the shown date; each segment's start and end are read as
        // seconds of the day.
        m_listTime = marshalTimeLine.getListTime();
        m_s16Year = marshalTimeLine.getYear();
        m_s8Mon = marshalTimeLine.getMon();
        m_s8Day = marshalTimeLine.getDay();
        invalidate();
    }

    /**
     * Finds the first segment visible within half a width either side of the centre time, then
     * lets drawBgColor draw it and the ones after it.
     */
    private void calulateDrawPosition(Canvas canvas) {
        // 计算刻度尺，左还有右的时间
        long offsetSeconds = (long) (m_fWidth / 2 / m_fScaleUnit * 3600);
        // Half the width in seconds: width 1080 and unit 120 give 540 / 120 * 3600 = 16200 s, so a
        // centre of 43200 s shows 27000 s to 59400 s.
        long centerSeconds = m_s32Hour * 3600 + m_s32Minute * 60 + m_s32Second;
        m_s32LeftTimeSecond = (int) (centerSeconds - offsetSeconds);
        m_s32RightTimeSecond = (int) (centerSeconds + offsetSeconds);

        // 计算需要绘制的position
        int size = m_listTime.size();
        for (int i = 0; i < size; i++) {
            StructReplayTimeLine.StructTime structTime = m_listTime.get(i);
            int timeStart = structTime.getTimeS();
            int timeEnd = structTime.getTimeE();
            // A segment starting inside the window is drawn from its start, and one covering the
            // left edge from that edge; segments wholly left of the window match neither branch
            // and are passed over.
            if (m_s32LeftTimeSecond < timeStart && m_s32RightTimeSecond > timeStart) { // 在左边界外， 在右边界内，从左边界开始，到右结束
                drawBgColor(canvas, timeStart, timeEnd, i);
                break;
            } else if (m_s32LeftTimeSecond > timeStart && m_s32LeftTimeSecond < timeEnd) { // 在左边界内， 从左边界开始，到时间段结束位置
                drawBgColor(canvas, m_s32LeftTimeSecond, timeEnd, i);
                break;
            }
        }
    }

    /**
     * Shades the found segment, then each later one until a segment starts beyond the right edge,
     * as a band from 16 px below the lower tick tops down to the lower baseline.
     */
    public void drawBgColor(Canvas canvas, int timeStart, int timeEnd, int index) {
        float x1 = getPositionByTime(timeStart);
        float x2 = getPositionByTime(timeEnd);
        drawBgColorRect(x1, m_fLineTop + 16, x2, m_fLineBottom, canvas);

        for (int i = index + 1; i < m_listTime.size(); i++) {
            StructReplayTimeLine.StructTime structTime = m_listTime.get(i);
            timeStart = structTime.getTimeS();
            timeEnd = structTime.getTimeE();

            x1 = getPositionByTime(timeStart);
            x2 = getPositionByTime(timeEnd);

            if (x1 <= m_fWidth) {
                drawBgColorRect(x1, m_fLineTop + 16, x2, m_fLineBottom, canvas);
            } else {
                break;
            }
        }
    }

    private void drawBgColorRect(float x1, float y1, float x2, float y2, Canvas canvas) {
        canvas.drawRect(x1, y1, x2, y2, m_bgColorPaint);
    }

    /**
     * Starts play at the pointer with the same snapping as a release; if no segment lies under or
     * after the pointer, play is turned off again and a tip is shown.
     */
    public void play() { // 当前帧开始播放
        m_bIsPlay = true;
        float pos = 0;
        boolean isFind = false;
        float posNow = m_fMove;
        if (m_listTime != null) {
            for (StructReplayTimeLine.StructTime time : m_listTime) {
                float start = getPositionOffset(time.getTimeS());
                float end = getPositionOffset(time.getTimeE());
                if (posNow >= pos && posNow < start) { // 在空闲区域设置位置为开头
                    m_fMove = start;
                    m_fPosOld = start;
                    m_s32TimeNow = time.getTimeS();
                    invalidate();
                    isFind = true;
                    break;
                } else if (posNow >= start && posNow < end) {
                    isFind = true;
                    m_fPosOld = posNow;
                    m_s32TimeNow = getOffsetSeconds(m_fPosOld);
                    break;
                }
                pos = end;
            }
            if (!isFind) {
                m_bIsPlay = false;
                m_fPosOld = m_fMove;
                ToastUtil.showTips(R.string.all_no_replay);
            }
        } else {
            ToastUtil.showTips(R.string.all_no_replay);
        }
    }

    /**
     * Releases no longer snap into segments once this flag is cleared.
     */
    public void stop() { // 当前关闭播放
        m_bIsPlay = false;
    }

    /**
     * With no segments the ruler draws no shading and play() only shows a tip.
     */
    public void reset() { // 清除回放时间段
        m_listTime = null;
        invalidate();
    }
}
