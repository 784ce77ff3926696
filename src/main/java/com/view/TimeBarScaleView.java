/*
 * Draws a horizontally scrollable 24-hour ruler for one day of recorded video, with the time under
 * the centre marker as the selected time. Dragging or flinging changes a pixel offset from 00:00,
 * and each draw turns that offset into hour, minute and second, then paints two rulers, the
 * recorded segments as filled rectangles, and the time and date text. Releasing a drag while
 * playing, or calling play, maps the offset to a second of the day, snaps it into a recorded
 * segment and asks the video view to replay from there. Playback callbacks go through a Handler
 * and move the ruler back to the playing second. setVideoTime supplies the segments and date,
 * setInfo the device, channel and type, and setVideoView the player that play and the release path
 * call when a segment is found.
 */
package com.view;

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
 * The position is held in m_fMove, the pixel distance from 00:00 to the centre marker at the
 * current scale, clamped to 0..24 hours of pixels on each draw. m_s32Value is the whole hour at or
 * left of the centre.
 */
public class TimeBarScaleView extends View {
    public static final int ITEM_MAX_HEIGHT = 20;
    public static final int MOD_TYPE_ONE = 10;
    public static final int MOD_TYPE_HALF = 2;
    public static final int TEXT_SIZE = 16;
    /**
     * Pixels per hour at scale 1, in density-independent units: with density 2 one hour spans 120
     * px and the whole day 2880 px.
     */
    public static final int ITEM_HALF_DIVIDER = 60;// 半刻度线之间的距离

    /**
     * Segments whose start and end are read as seconds since midnight, both when drawing and when
     * seeking.
     */
    private List<StructReplayTimeLine.StructTime> m_listTime;
    private String m_strDevId;
    private int m_s32Ch;
    private int m_s32Type;
    /**
     * Passed through to setWaitReplayTime; setIsNewJson can set it to 1 but never back to 0.
     */
    private int m_s32IsNew;
    private short m_s16Year;
    private byte m_s8Mon;
    private byte m_s8Day;

    /**
     * Clamped to 0..24 in drawScaleLine, and copied into m_s32Hour before the minutes and seconds
     * are derived.
     */
    private int m_s32Value = 12;// 刻度值
    private int m_s32LineDivider = ITEM_HALF_DIVIDER;// 最小刻度量
    /**
     * Pixels per hour at the current multiplier: the default unit times 1 or 2.
     */
    private float m_fScaleUnit;// 每小时刻度的像素长度
    private float m_fScaleDefaultUnit;
    /*刻度倍率，1或2*/
    private int m_s32ScaleVal = 1;
    /*分割线线宽*/
    private int m_s32IndexWidth = 4;

    /**
     * 视图宽度
     */
    private float m_fWidth;

    /**
     * 视图高度
     */
    private float m_fHeight;

    /**
     * Lower ruler spans m_fLineTop to m_fLineBottom and the upper ruler m_fLineTopAbove to
     * m_fLineAbove, all recomputed in onDraw from the view height.
     */
    private float m_fLineBottom;
    private float m_fLineTop;
    private float m_fLineAbove;
    private float m_fLineTopAbove;

    /**
     * 偏移量
     */
    private float m_fMove;// 偏移量
    /**
     * Fraction of an hour the centre lies past the hour tick m_s32Value, e.g. 0.5 for half past.
     */
    private float m_fOffsetPercent;
    /*可以偏移的最小距离*/
    private float m_fMoveMin;
    /*可以偏移的最大距离*/
    private float m_fMoveMaxRange;
    /* 可视区域左端对应的秒数 */
    private int m_s32LeftTimeSecond;
    /* 可视区域右端对应的秒数 */
    private int m_s32RightTimeSecond;

    /**
     * 当前时间标签
     */
    private int m_s32TimeNow = 0;

    private float m_fLastX;
    private float m_fTextWidth = 0;

    private TextPaint m_textPaint;
    private TextPaint m_dateAndTimePaint;
    private Paint m_middlePaint;
    private Paint m_linePaint;
    private Paint m_bgColorPaint;
    private Scroller m_scroller;
    private VelocityTracker m_velocityTracker;// 滑动速度监听
    private int m_s32MinVelocity;
    private float m_fDensity;
    /**
     * Offset recorded at the last seek or release.
     */
    private float m_fPosOld = 0;

    private OnValueChangeListener m_onValueChangeListener;

    private int m_s32Hour;
    private int m_s32Minute;
    private int m_s32Second;

    /**
     * initDateAndTime stores the caller's Calendar object itself, so drawTimeText writes the
     * centre hour, minute and second into it, and that same object goes to onValueChangeEnd.
     */
    private Calendar m_calendar;
    private String m_strTime;
    private String m_strDate;
    private boolean m_bIsChange = false;
    /**
     * True from touch-down until notifyChangeOver, so setCalendar from outside is ignored while
     * the user is still dragging or flinging.
     */
    private boolean m_bIsChangeFromInSide = false;
    private boolean m_bIsPlay = false;
    /**
     * While true, playback progress callbacks are dropped so they do not pull the ruler away from
     * the finger.
     */
    private boolean m_bIsMoving = false;
    private boolean m_bIsNeedDrawableLeft;
    private boolean m_bIsNeedDrawableRight;
    private String m_strColor = "#FA690C";
    private String m_strColors = "#80AEEE";
    private OnChangeVideoView m_onChangeVideoView;
    private VideoBaseView m_videoView;


    /**
     * Handler created without a Looper, so it runs on the thread that constructed the view. arg1
     * is the playing second of the day, which is converted to an offset and redrawn.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            m_s32TimeNow = msg.arg1;
            // Example: with unit 120 px, second 46800 (13:00) gives 2880 * 46800 / 86400 = 1560
            // px.
            m_fMove = getPositionOffset(m_s32TimeNow);
            invalidate();
        }
    };


    /**
     * 提供给activity或fragment初始化
     *
     * @param context
     * @param attrs
     */
    public TimeBarScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_scroller = new Scroller(getContext());
        m_fDensity = getContext().getResources().getDisplayMetrics().density;
        m_s32MinVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();
        m_linePaint = new Paint();
        m_linePaint.setStrokeWidth(2);
        m_linePaint.setColor(Color.parseColor("#464646"));
        m_bgColorPaint = new Paint();
        m_bgColorPaint.setStrokeWidth(2);//线条宽度
        m_bgColorPaint.setColor(Color.parseColor("#00a3dd"));
        m_textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        m_textPaint.setTextSize(TEXT_SIZE * m_fDensity);
        m_dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        m_dateAndTimePaint.setTextSize(18 * m_fDensity);
        m_dateAndTimePaint.setColor(context.getResources().getColor(R.color.theme));
        m_middlePaint = new Paint();
        // Both the default and current unit start as pixels per hour at multiplier 1; setScaleUnit
        // derives later units from the default.
        m_fScaleDefaultUnit = m_fScaleUnit = m_s32LineDivider * m_fDensity;
        m_calendar = Calendar.getInstance();
        // Starts at today 00:00:00, so the initial offset is 0 and the ruler opens at the left end
        // of the day.
        m_calendar.set(Calendar.HOUR_OF_DAY, 0);
        m_calendar.set(Calendar.MINUTE, 0);
        m_calendar.set(Calendar.SECOND, 0);
        initDateAndTime(m_calendar);
    }

    /**
     * A false argument leaves the flag as it was.
     */
    public void setIsNewJson(boolean isNew) {
        if (isNew) {
            m_s32IsNew = 1;
        }
    }

    /**
     * 计算初始偏移量
     *
     * @param
     */
    private void initOffSet() {
        int s32SecondTotal = (m_s32Hour * 3600) + (m_s32Minute * 60) + m_s32Second;
        // Hour, minute and second all feed this offset, so a calendar at 00:00:00 (as set in the
        // constructor) gives 0.
        m_fMoveMin = 0;
        // Example: 13:30:00 is 48600 s; at 120 px per hour the offset is 48600 * 120 / 3600 = 1620
        // px.
        m_fMove = s32SecondTotal * m_fScaleUnit / 3600f;
        // Upper bound for m_fMove, i.e. the 24:00 position.
        m_fMoveMaxRange = 24 * m_fScaleUnit;
    }

    /**
     * 初始化时间
     *
     * @param calendar
     */
    private void initDateAndTime(Calendar calendar) {
        m_calendar = calendar;
        m_s32Hour = calendar.get(Calendar.HOUR_OF_DAY);
        m_s32Minute = calendar.get(Calendar.MINUTE);
        m_s32Second = calendar.get(Calendar.SECOND);
        m_s32Value = m_s32Hour;
        initOffSet();
    }

    public void setInfo(String strDevId, int s32Ch, int s32Type) {
        m_strDevId = strDevId;
        m_s32Ch = s32Ch;
        m_s32Type = s32Type;
    }

    /**
     * 设置刻度倍率
     *
     * @param imageView
     * @return
     */
    public int setScaleUnit(View imageView) {

        // Toggles the multiplier between 1 and 2 and returns the new value.
        if (m_s32ScaleVal == 1) {
            m_s32ScaleVal = 2;
        } else if (m_s32ScaleVal == 2) {
            m_s32ScaleVal = 1;
        } else {
            m_s32ScaleVal = 1;
        }
        // The day length in pixels follows the new unit, so the clamp range in drawScaleLine
        // changes with it.
        m_fScaleUnit = m_fScaleDefaultUnit * m_s32ScaleVal;
        m_fMoveMaxRange = 24 * m_fScaleUnit;
        // Scaling the offset by the same factor as the unit keeps the same time at the centre:
        // 1620 px at 120 px per hour becomes 3240 px at 240. m_s32Value stays valid because offset
        // divided by unit is unchanged.
        if (m_s32ScaleVal == 2) {
            m_fMove = m_fMove * 2;
            imageView.setBackgroundResource(R.drawable.replay_x1);
        } else if (m_s32ScaleVal == 1) {
            m_fMove = m_fMove / 2;
            imageView.setBackgroundResource(R.drawable.replay_x2);
        }
        postInvalidate();
        return m_s32ScaleVal;
    }

    public void setCalendar(Calendar calendar) {
        // Ignored while a drag or fling started by this view is unfinished, so an outside update
        // cannot overwrite the position the user is choosing.
        if (m_bIsChangeFromInSide) {
            // 内部触发的不更新
        } else {
            initDateAndTime(calendar);
            initOffSet();
            invalidate();
        }
    }

    public void setValueChangeListener(OnValueChangeListener l) {
        m_onValueChangeListener = l;
    }

    public float getValue() {
        return m_s32Value;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Width and height are cached here and used by every draw and position calculation, so
        // nothing is placed correctly before the first layout.
        m_fWidth = getWidth();
        m_fHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //线条的距离
        m_fLineBottom = m_fHeight / 2 + 20 * m_fDensity + 140 - getPaddingBottom();
        m_fLineAbove = m_fHeight / 2 + 20 * m_fDensity - 140 - getPaddingTop();
        m_fLineTop = m_fLineBottom - 20 * m_fDensity;
        m_fLineTopAbove = m_fLineAbove + 20 * m_fDensity;
        drawScaleLine(canvas);
        drawMiddleLine(canvas);
    }

    /**
     * 画刻度尺
     *
     * @param canvas
     */
    private void drawScaleLine(Canvas canvas) {
        float fLineStart;
        canvas.save();
        m_bIsNeedDrawableLeft = true;
        m_bIsNeedDrawableRight = true;
        // Runs before the hour, minute and second are refreshed below, so the rectangles use the
        // values left by the previous pass or by initDateAndTime. getPositionByTime reads the same
        // values, so all rectangles stay consistent with each other.
        if (null != m_listTime && m_listTime.size() > 0) {
            calulateDrawPosition(canvas);
        }
        if (m_s32Value > 24) {
            m_s32Value = 24;
        } else if (m_s32Value < 0) {
            m_s32Value = 0;
        }
        // The clamp happens here rather than on touch, so m_fMove may go below 0 or past the
        // maximum between draws; an overshooting fling just stops at the end of the day.
        if (m_fMove < 0) {
            m_fMove = 0;
        } else if (m_fMove > m_fMoveMaxRange) {
            m_fMove = m_fMoveMaxRange;
        }
        m_s32Hour = m_s32Value;
        // Example: m_fMove 1620, hour 13, unit 120 gives (1620 - 1560) / 120 = 0.5, which
        // countMinAndSecond turns into 30 minutes and 0 seconds.
        m_fOffsetPercent = (m_fMove - (m_s32Value * m_fScaleUnit))
                / m_fScaleUnit;
        countMinAndSecond(m_fOffsetPercent);
        drawTimeText(canvas);
        // 从中间向两侧绘制，直到两侧都超出可视区域
        for (int i = 0; ; i++) {
            // x of hour tick m_s32Value + i. With width 1080, m_fMove 1620, hour 13 and unit 120,
            // tick 13 sits at 540 - 60 = 480 and tick 14 at 600.
            fLineStart = m_fWidth / 2 - (m_fMove - (m_s32Hour * m_fScaleUnit)) + i * m_fScaleUnit;
            // Each iteration draws one tick to the right and one to the left of the centre hour. A
            // side stops once a tick passes its edge, and the loop ends when both sides have
            // stopped.
            if (m_bIsNeedDrawableRight && fLineStart + getPaddingRight() < m_fWidth) {
                if (m_s32Value + i >= 0 && m_s32Value + i < 25) {
                    // Horizontal baseline spanning one hour each side of the tick on both rulers,
                    // skipped at hour 0 so nothing is drawn left of 00:00.
                    if (m_s32Value + i > 0) {
                        // 绘制半刻度
                        canvas.drawLine(fLineStart - m_fScaleUnit, m_fLineBottom, fLineStart
                                + m_fScaleUnit, m_fLineBottom, m_linePaint);
                        canvas.drawLine(fLineStart - m_fScaleUnit, m_fLineAbove, fLineStart
                                + m_fScaleUnit, m_fLineAbove, m_linePaint);
                    }
                    // 绘制一刻度
                    canvas.drawLine(fLineStart, m_fLineTop,
                            fLineStart, m_fLineBottom, m_linePaint);
                    canvas.drawLine(fLineStart, m_fLineTopAbove,
                            fLineStart, m_fLineAbove, m_linePaint);
                    m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value + i), m_textPaint);
                    canvas.drawText(int2Str(m_s32Value + i),
                            fLineStart - m_fTextWidth / 2, m_fLineTop
                                    - 16 * 8, m_textPaint);
                }
            } else {
                // First tick past the right edge: only the lower baseline from the previous hour
                // up to it is drawn, to fill the gap at the edge, and the right side then stops.
                if (m_s32Value + i >= 0 && m_s32Value + i < 25) {
                    if (m_s32Value + i > 0) {
                        canvas.drawLine(fLineStart - m_fScaleUnit, m_fLineBottom, fLineStart,
                                m_fLineBottom, m_linePaint);
                    }
                }
                m_bIsNeedDrawableRight = false;
            }
            if (i > 0) {
                // Mirror of the right side for hour m_s32Value - i. i starts at 1 here so the
                // centre hour is not drawn twice, and no tick is drawn below 00:00.
                fLineStart = m_fWidth / 2 - (m_fMove - (m_s32Hour * m_fScaleUnit)) - i * m_fScaleUnit;
                if (m_bIsNeedDrawableLeft && fLineStart > getPaddingLeft()) {
                    if (m_s32Value - i >= 0) {
                        if (m_s32Value - i > 0) {
                            canvas.drawLine(fLineStart - m_fScaleUnit, m_fLineBottom, fLineStart,
                                    m_fLineBottom, m_linePaint);
                            canvas.drawLine(fLineStart - m_fScaleUnit, m_fLineAbove, fLineStart,
                                    m_fLineAbove, m_linePaint);
                        }
                        canvas.drawLine(fLineStart, m_fLineTop, fLineStart, m_fLineBottom,
                                m_linePaint);
                        canvas.drawLine(fLineStart, m_fLineTopAbove, fLineStart, m_fLineAbove,
                                m_linePaint);
                        m_fTextWidth = Layout.getDesiredWidth(
                                int2Str(m_s32Value - i), m_textPaint);
                        canvas.drawText(int2Str(m_s32Value - i), fLineStart
                                        - m_fTextWidth / 2, m_fLineTop - 16 * 8,
                                m_textPaint);
                    }
                } else {
                    m_bIsNeedDrawableLeft = false;
                }
            }
            // Both sides end because each step moves a full unit outward and the view width is
            // finite.
            if (!m_bIsNeedDrawableLeft && !m_bIsNeedDrawableRight) {
                break;
            }
        }
        canvas.restore();
    }

    /**
     * 根据时间位置计算出偏移量值
     *
     * @param s32Time
     * @return
     */
    public float getPositionByTime(int s32Time) {
        float fOffset;
        // Seconds between the centre time and s32Time. The x position moves left of the centre by
        // one unit per hour of difference, e.g. centre 13:30, target 13:00, unit 120 gives 540 -
        // 60 = 480 on a 1080 px view.
        long cha = (m_s32Hour * 3600 + m_s32Minute * 60 + m_s32Second) - s32Time;
        if (cha >= 0) {
            fOffset = (float) ((m_fWidth / 2) - cha * 1.0 * m_fScaleUnit / 3600);
        } else {
            fOffset = (float) ((m_fWidth / 2) - cha * 1.0 * m_fScaleUnit / 3600);
        }
        return fOffset;
    }

    /**
     * 根据时间比值计算出偏移量值
     *
     * @param value
     * @return
     */
    public float getPositionOffset(int value) {
        float fOffset = 0;
        // Maps a second of the day to an offset in m_fMove space, linear over 0..86400.
        fOffset = m_fMoveMin + m_fMoveMaxRange * value / (24 * 3600);
        return fOffset;
    }

    /**
     * 根据偏移量计算对应的秒值
     *
     * @param value
     * @return
     */
    private int getOffsetSeconds(float value) {
        int s32Value = 0;
        // Inverse of getPositionOffset, truncated to whole seconds: 1620 px of 2880 gives 48600.
        s32Value = (int) ((value - m_fMoveMin) / m_fMoveMaxRange * 24 * 3600);
        return s32Value;
    }

    private void drawTimeText(Canvas canvas) {
        // Writes the derived centre time into the shared Calendar before formatting it as
        // HH:mm:ss.
        m_calendar.set(Calendar.HOUR_OF_DAY, m_s32Hour);
        m_calendar.set(Calendar.MINUTE, m_s32Minute);
        m_calendar.set(Calendar.SECOND, m_s32Second);
        m_strTime = dateTotimeStr(m_calendar.getTime());
        m_fTextWidth = Layout.getDesiredWidth(m_strTime, m_textPaint);
        canvas.drawText(m_strTime, m_fWidth / 2
                - 5 * 7 * m_fDensity, m_fLineBottom + 16 * 5, m_dateAndTimePaint);
        drawDateText(canvas);
    }

    private void drawDateText(Canvas canvas) {
        // Year, month and day come from setVideoTime; before that call they hold their default of
        // zero.
        m_strDate = String.format("%04d-%02d-%02d", m_s16Year, m_s8Mon, m_s8Day);
        m_fTextWidth = Layout.getDesiredWidth(m_strDate, m_textPaint);
        canvas.drawText(m_strDate, m_fWidth / 2 - m_fTextWidth
                + 5 * 7 * m_fDensity, m_fLineTop - 280, m_dateAndTimePaint);
    }

    /**
     * 计算刻度值
     *
     * @param s32SecondValue
     * @return
     */
    public int[] countMinAndSecond(float s32SecondValue) {
        int[] s32Res = new int[2];
        // The fraction of an hour becomes seconds, then whole minutes and the remaining whole
        // seconds: 0.25 gives 900 s, so 15 minutes and 0 seconds.
        float fSecond = s32SecondValue * 3600;
        int s32Minute = (int) (fSecond / 60);
        m_s32Minute = s32Minute;
        s32Res[0] = m_s32Minute;
        int s32Second = (int) (fSecond % 60);
        m_s32Second = s32Second;
        s32Res[1] = m_s32Second;
        return s32Res;
    }

    /**
     * 画中间分隔线
     *
     * @param canvas
     */
    private void drawMiddleLine(Canvas canvas) {
        canvas.save();
        m_middlePaint.setStrokeWidth(m_s32IndexWidth);
        m_middlePaint.setColor(Color.parseColor(m_strColor));
        // Vertical marker at the centre from 220 px above the lower ruler's top down to its
        // bottom; the time under it is the selected time.
        canvas.drawLine(m_fWidth / 2, m_fLineTop - 20 * 11, m_fWidth / 2, m_fLineBottom,
                m_middlePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int s32Action = event.getAction();
        int x = (int) event.getX();
        // One tracker is obtained lazily and reused for every gesture.
        if (m_velocityTracker == null) {
            m_velocityTracker = VelocityTracker.obtain();
        }
        m_velocityTracker.addMovement(event);
        switch (s32Action) {
            case MotionEvent.ACTION_DOWN:
                if (null != m_onChangeVideoView) {
                    m_onChangeVideoView.changeVideoView();
                }
                // Stops any running fling so the finger takes over from the current offset.
                m_scroller.forceFinished(true);
                m_fLastX = x;
                // Blocks outside calendar updates until notifyChangeOver, and pauses playback
                // while the user chooses a new time.
                m_bIsChangeFromInSide = true;
                m_bIsMoving = true;
                if (null != m_videoView) {
                    m_videoView.pausePlayback();
                }
                m_fLastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                m_bIsMoving = true;
                // Moving the finger left (x decreasing) increases the offset, so later times slide
                // under the centre marker.
                m_fMove += m_fLastX - x;
                changeMoveAndValue();
                m_fLastX = x;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel first report the final hour and redraw, then either start a
                // fling or report completion at once.
                countMoveEnd();
                countVelocityTracker(event);
                if (m_bIsPlay) {
                    // 滑动到某个位置
                    float pos = m_fMove;
                    int seekTime = 0;
                    if (null != m_listTime) {
                        float posMin = 0;
                        float posMax = 0;
                        float posPrevEnd = 0;
                        boolean isFound = false;
                        for (StructReplayTimeLine.StructTime time : m_listTime) {
                            // 录像按一天走一般是86400秒
                            posMin = getPositionOffset(time.getTimeS());
                            // Offsets are compared in m_fMove space. The walk treats the list as
                            // ordered by time: a position in the gap since the previous segment's
                            // end snaps to this segment's start, and one inside a segment seeks to
                            // itself.
                            posMax = getPositionOffset(time.getTimeE());
                            if (pos >= posPrevEnd && pos < posMin) {
                                // 位于两段录像之间，跳到下一段的开头
                                isFound = true;
                                m_fMove = posMin;
                                m_fPosOld = m_fMove;
                                m_s32TimeNow = time.getTimeS();
                                seekTime = m_s32TimeNow;
                                invalidate();
                                break;
                            } else if (pos >= posMin && pos < posMax) {
                                isFound = true;
                                m_fPosOld = pos;
                                m_s32TimeNow = getOffsetSeconds(pos);
                                seekTime = m_s32TimeNow;
                                break;
                            }
                            posPrevEnd = posMax;
                        }
                        // A position past every segment finds nothing and shows the no-replay tip
                        // instead of seeking.
                        if (!isFound) {
                            m_fPosOld = m_fMove;
                            ToastUtil.showTips(R.string.all_no_replay);
                        } else {
                            m_videoView.setWaitReplayTime(m_strDevId, m_s32Ch, m_s32Type,
                                    m_s16Year, m_s8Mon, m_s8Day, seekTime, m_s32IsNew);
                        }
                    } else {
                        // With no segment list the playing second is only updated from the offset,
                        // without asking the video view to seek.
                        m_s32TimeNow = getOffsetSeconds(pos);
                        m_fPosOld = m_fMove;
                    }
                } else {
                    m_fPosOld = m_fMove;
                }
                m_bIsMoving = false;
                // Returning false on release and cancel reports the event as not consumed.
                return false;
        }
        m_fLastX = x;
        return true;
    }

    private void changeMoveAndValue() {
        // Hour under the centre is the offset in units truncated toward zero: 1620 / 120 = 13.5
        // gives 13. When the offset is exactly 0 nothing is updated or notified.
        float div = m_fMove / m_fScaleUnit;
        int value = (int) div;
        if (Math.abs(div) > 0) {
            m_s32Value = value;
            notifyValueChange();
            postInvalidate();
        }
    }

    private void countVelocityTracker(MotionEvent event) {
        // Velocity in pixels per second, capped at 1500.
        m_velocityTracker.computeCurrentVelocity(1000, 1500);
        float xVelocity = m_velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > m_s32MinVelocity) {
            // The fling starts its scroller at x = 0, so the last x is reset to match;
            // computeScroll then applies each step's change to m_fMove.
            m_fLastX = 0;
            // Only a release faster than the system's minimum fling velocity starts a fling; a
            // slower one reports completion immediately.
            m_scroller.fling(0, 0, (int) (xVelocity), 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        } else {
            notifyChangeOver();
        }
    }

    private void countMoveEnd() {
        // Clears the last touch x when no playing second has been set yet.
        if (m_s32TimeNow <= 0) {
            m_fLastX = 0;
        }
        notifyValueChange();
        postInvalidate();
    }

    private void notifyValueChange() {
        if (null != m_onValueChangeListener) {
            m_onValueChangeListener.onValueChange(m_s32Value);
        }
    }

    private void notifyChangeOver() {
        if (null != m_onValueChangeListener) {
            m_onValueChangeListener.onValueChangeEnd(m_calendar);
        }
        // Re-enables outside calendar updates once the user's change is complete.
        m_bIsChangeFromInSide = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (m_scroller.computeScrollOffset()) {
            // The fling's final step ends the gesture instead of moving the ruler, so completion
            // is reported only once the scroller reaches its final x.
            if (m_scroller.getCurrX() == m_scroller.getFinalX()) {
                countMoveEnd();
                notifyChangeOver();
                return;
            }
            int x = m_scroller.getCurrX();
            // A positive fling velocity makes currX grow, so m_fMove shrinks and earlier times
            // come under the centre, matching the drag direction.
            m_fMove += (m_fLastX - x);
            changeMoveAndValue();
            m_fLastX = x;
        }
    }

    public String int2Str(int value) {
        // Clamps to 0..24 and pads to two digits, e.g. 7 gives "07:00" and 13 gives "13:00".
        if (value > 24) {
            value = 24;
        } else if (value < 0) {
            value = 0;
        }
        String str = String.valueOf(value);
        if (str.length() == 1) {
            return ("0" + str + ":00");
        }
        if (str.length() == 2) {
            return (str + ":00");
        }
        return "";
    }

    public String dateToDateStr(Date date) {
        // Formats the date part as yyyy-MM-dd in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public String dateTotimeStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    /**
     * 初始化时间条数据
     *
     * @param timeReplayTimeLine
     */
    public void setVideoTime(StructReplayTimeLine timeReplayTimeLine) {
        // Replaces the segments and the day shown in the date text, then redraws.
        m_listTime = timeReplayTimeLine.getListTime();
        /**
         * 取得时间
         */
        m_s16Year = timeReplayTimeLine.getYear();
        m_s8Mon = timeReplayTimeLine.getMon();
        m_s8Day = timeReplayTimeLine.getDay();
        invalidate();
    }

    /**
     * 计算目前在刻度尺上可百移动的长度，并加入缓冲范围，防止在寻找开始和结束时间的时候， 在边界上不够计算,缓冲初步设置为一半窗口范围
     *
     * @param canvas
     */
    private void calulateDrawPosition(Canvas canvas) {
        /** 目前界面能显示的左侧比当前时刻少的时间, 缓冲区域*/
        long s32TimeLeftBuffer = 0;
        // Half the view width in seconds at the current scale: 540 px at 120 px per hour is 16200
        // s, so the window is the centre time plus or minus 4.5 hours. The window can start below
        // 0 or end past 86400 near the day's ends.
        s32TimeLeftBuffer = (long) (m_fWidth / 2 / m_fScaleUnit * 3600);
        long s32TotalSecond = ((m_s32Hour * 3600)
                + (long) (m_s32Minute * 60) + (long) (m_s32Second));
        // Same buffer on both sides of the centre time.
        m_s32LeftTimeSecond = (int) (s32TotalSecond - s32TimeLeftBuffer);
        m_s32RightTimeSecond = (int) (s32TotalSecond + s32TimeLeftBuffer);
        int size = m_listTime.size();
        for (int i = 0; i < size; i++) {
            StructReplayTimeLine.StructTime time = m_listTime.get(i);
            int s32StartTime = time.getTimeS();
            int s32EndTime = time.getTimeE();
            // Looks for the first segment in list order that starts inside the window, or that
            // starts before the left edge and ends after it. Drawing begins at that segment and
            // the loop stops there.
            if (m_s32LeftTimeSecond < s32StartTime
                    && m_s32RightTimeSecond > s32StartTime) {//说明只有一部分显示在界面内或者刚好在最左侧
                drawBgColor(canvas, s32StartTime, s32EndTime, i);
                break;
            } else if (m_s32LeftTimeSecond > s32StartTime
                    && m_s32LeftTimeSecond < s32EndTime) { //说明该时间内有区间处于最左边
                // A segment straddling the left edge is drawn from the edge time rather than its
                // own start.
                drawBgColor(canvas, m_s32LeftTimeSecond, s32EndTime, i);
                break;
            }
        }
    }

    /**
     * s32StartTime 秒数
     *
     * @param canvas
     */
    public void drawBgColor(Canvas canvas, int s32StartTime, int s32EndTime, int index) {
        // Rectangles fill the lower ruler from 16 px below its top down to its bottom.
        float fStartPosition = getPositionByTime(s32StartTime);
        float fEndPosition = getPositionByTime(s32EndTime);
        drawBgColorRect(fStartPosition, m_fLineTop + 16, fEndPosition, m_fLineBottom, canvas);
        int size = m_listTime.size();
        // Later segments are drawn in list order until one starts past the right edge of the view,
        // and everything after it is skipped.
        for (int j = index + 1; j < size; j++) {
            StructReplayTimeLine.StructTime time = m_listTime.get(j);
            int s32StartTimeNow = time.getTimeS();
            int s32EndTimeNow = time.getTimeE();
            fStartPosition = getPositionByTime(s32StartTimeNow);
            fEndPosition = getPositionByTime(s32EndTimeNow);
            if (fStartPosition <= m_fWidth) {
                drawBgColorRect(fStartPosition, m_fLineTop + 16, fEndPosition, m_fLineBottom,
                        canvas);
            } else {
                break;
            }
        }
    }

    private void drawBgColorRect(float s32StartPosition, float fLineTop,
                                 float s32EndPosition, float fLineBottom, Canvas canvas) {
        canvas.drawRect(s32StartPosition, fLineTop, s32EndPosition, fLineBottom, m_bgColorPaint);
    }

    public void setVideoView(VideoBaseView videoView) {
        m_videoView = videoView;
        // Registers a callback on the player so playback progress can move the ruler.
        videoView.setICallBack(new VideoBaseView.ICallBack() {
            @Override
            public void onVideoCallBack(int nType, int arg1) {
                if (nType == 1) {
                    // Callback type 1 carries the playing second in arg1, and it is ignored while
                    // the user is touching the ruler.
                    if (!m_bIsMoving) {
                        //此回调函数与主线程调用跨线程了
                        Message msg = m_handler.obtainMessage();
                        // The message is delivered through m_handler on its thread, where
                        // m_s32TimeNow and m_fMove are updated and the view redraws.
                        msg.what = nType;
                        msg.arg1 = arg1;
                        msg.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 开始播放视频
     *
     */
    public void play() {
        // Marks playback as active first, so a later touch release also seeks. The flag is cleared
        // again if no recorded segment is found.
        m_bIsPlay = true;
        int seekTime = 0;
        float pos = m_fMove;
        if (null != m_listTime) {
            float posMin = 0;
            float posMax = 0;
            float posPrevEnd = 0;
            boolean isFound = false;
            for (StructReplayTimeLine.StructTime time : m_listTime) {
                posMin = getPositionOffset(time.getTimeS());
                posMax = getPositionOffset(time.getTimeE());
                // Same gap-or-inside search as on touch release: a centre in a gap jumps to the
                // next segment's start, and a centre past all segments gives the no-replay tip.
                if (pos >= posPrevEnd && pos < posMin) {
                    // 位于两段录像之间，跳到下一段的开头
                    isFound = true;
                    m_fMove = posMin;
                    m_fPosOld = m_fMove;
                    m_s32TimeNow = time.getTimeS();
                    seekTime = m_s32TimeNow;
                    invalidate();
                    break;
                } else if (pos >= posMin && pos < posMax) {
                    isFound = true;
                    m_fPosOld = pos;
                    m_s32TimeNow = getOffsetSeconds(pos);
                    seekTime = m_s32TimeNow;
                    break;
                }
                posPrevEnd = posMax;
            }
            if (!isFound) {
                // No playable segment at or after the centre, so playback is not started.
                m_bIsPlay = false;
                m_fPosOld = m_fMove;
                ToastUtil.showTips(R.string.all_no_replay);
            } else {
                m_videoView.setWaitReplayTime(m_strDevId, m_s32Ch,
                        m_s32Type, m_s16Year, m_s8Mon, m_s8Day,
                        seekTime, m_s32IsNew);
            }
        } else {
            ToastUtil.showTips(R.string.all_no_replay);
        }
    }

    /**
     * 主线程停止播放
     */
    public void stop() {
        // Clears the playing flag so later releases only move the ruler and do not seek.
        m_bIsPlay = false;
        if (null != m_videoView) {
            m_videoView.stopReplay();
        }
    }

    public void reset() {
        // With the list cleared, no segment rectangles are drawn and play shows the no-replay tip.
        m_listTime = null;
        invalidate();
    }

    public void setChangeVideoViewListener(OnChangeVideoView listener) {
        m_onChangeVideoView = listener;
    }

    /**
     * onValueChange receives the whole hour under the centre during moves. onValueChangeEnd
     * receives the shared Calendar holding the centre time when a drag or fling finishes.
     */
    public interface OnValueChangeListener {
        void onValueChange(float value);

        void onValueChangeEnd(Calendar calendar);
    }

    /**
     * Called on every touch-down before playback is paused.
     */
    public interface OnChangeVideoView {
        void changeVideoView();
    }

}
