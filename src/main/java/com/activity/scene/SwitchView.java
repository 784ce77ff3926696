/*
 * Draws up to four square toggles per row, centred in the view, and turns taps on the first row
 * into a channel index for a listener. setData supplies the square count and a bit mask in which
 * bit i fills square i. onDraw records the first square's rectangle, and onTouchEvent uses it as
 * the origin for hit testing, so taps are ignored until one draw has run and until
 * setCtrlEnable(true).
 */
package com.activity.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchView extends View {
    int ITEM_SIZE = 60;
    int ITEM_SPACE = 20;

    int m_s32Count = 3;
    /**
     * Bit mask of lit squares: status 5 (binary 101) with count 3 fills squares 0 and 2 and
     * outlines square 1.
     */
    int m_s32Status = 0;
    String m_strId = "";

    Paint m_paint;
    OnSwitchListener m_onSwitchListener;
    RectF m_firstRectF;
    boolean m_bIsCtrl;

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        m_onSwitchListener = onSwitchListener;
    }

    void init() {
        m_paint = new Paint();
        m_paint.setColor(Color.RED);
        m_paint.setStyle(Style.FILL);
        m_paint.setStrokeWidth(3);
    }

    public void setData(int s32Count, int s32Status) {
        m_s32Count = s32Count;
        m_s32Status = s32Status;
        invalidate();
    }

    public void setDev(String strId) {
        m_strId = strId;
    }

    public String getDev() {
        return m_strId;
    }

    public void setCtrlEnable(boolean bIsCtrl) {
        m_bIsCtrl = bIsCtrl;
    }

    public int getCount() {
        return m_s32Count;
    }

    public int getStatus() {
        return m_s32Status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s32Width = 0;
        // Width of one row of up to four squares: count 3 gives 3*60 + 2*20 = 220, and count 0
        // leaves it 0 with nothing drawn.
        if (m_s32Count > 0) {
            int s32Row = Math.min(m_s32Count, 4);
            s32Width = ITEM_SIZE * s32Row + ITEM_SPACE * (s32Row - 1);
        }
        for (int i = 0; i < m_s32Count; i++) {
            if (((m_s32Status >> i) & 0x1) > 0) {
                m_paint.setStyle(Style.FILL);
            }
            else {
                m_paint.setStyle(Style.STROKE);
            }

            // Column i%4 steps by 80 from a row start that is centred horizontally; in a 400-wide
            // view with count 3, square 0 starts at 10 + 200 - 110 = 100.
            int s32L = ITEM_SPACE / 2 + (ITEM_SPACE + ITEM_SIZE) * (i % 4) + getWidth() / 2 - s32Width / 2;
            int s32T = ITEM_SPACE / 2 + (ITEM_SPACE + ITEM_SIZE) * (i / 4) + getHeight() / 2 -
                    (ITEM_SIZE + ITEM_SPACE) / 2;
            RectF rectF = new RectF(s32L, s32T, s32L + ITEM_SIZE, s32T + ITEM_SIZE);
            if (i == 0) {
                m_firstRectF = rectF;
            }

            canvas.drawRoundRect(rectF, 0, 0, m_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_bIsCtrl == false) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP && m_firstRectF != null) {
            int s32Row = Math.min(m_s32Count, 4);
            float fX = event.getX();
            float fY = event.getY();
            float fMinY = m_firstRectF.top;
            float fMaxY = m_firstRectF.bottom;
            float fMinX = m_firstRectF.left;
            // Right edge of the last square in the first row; with count 3 and the first square at
            // 100..160, this is 320.
            float fMaxX = m_firstRectF.right + (ITEM_SIZE  + ITEM_SPACE) * (s32Row - 1);
            if (fY < fMaxY && fY > fMinY) {
                if (fX > fMinX && fX < fMaxX) {
                    // Scans from the rightmost square leftward: with that layout, x above 260
                    // reports channel 2, x above 180 reports 1, and anything else inside the row
                    // reports 0. With a single square the loop never runs, so no callback fires.
                    for (int i = 1; i < s32Row; i++) {
                        if (fX > fMaxX - ITEM_SIZE * i - ITEM_SPACE * (i - 1)) {
                            if (null != m_onSwitchListener) {
                                m_onSwitchListener.onSwitch(s32Row - i);
                            }
                            break;
                        }
                        else if (i == s32Row - 1) {
                            if (null != m_onSwitchListener) {
                                m_onSwitchListener.onSwitch(0);
                            }
                        }
                    }
                }
            }
        }

        // With control on, the event is always consumed, whether or not it hit a square.
        return true;
    }


    public interface OnSwitchListener {
        void onSwitch(int s32Chn);
    }
}
