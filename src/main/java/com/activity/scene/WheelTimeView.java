/*
 * Builds a two-wheel hour and minute picker from an inflated layout, starting both wheels at the
 * current local time. The setters move the wheels or change their labels and visible item count,
 * and getTime reads the positions back as a zero-padded HH:mm string. Every method except getTime
 * skips a wheel that the layout did not provide.
 */
package com.activity.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.midelin.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.WheelView;

import java.util.Calendar;

public class WheelTimeView extends LinearLayout {
    private Context m_context;
    private WheelView m_wvHour;
    private WheelView m_wvMin;

    public WheelTimeView(Context context) {
        super(context);

        initData(context);
    }

    public WheelTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initData(context);
    }

    public WheelTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context);
    }

    private void initData(Context context) {
        m_context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own parameters are dropped and the
        // wrap-content ones passed to addView below apply.
        View view = inflater.inflate(R.layout.view_hour_min, null);
        m_wvHour = (WheelView) view.findViewById(R.id.wv_hour);
        m_wvMin = (WheelView) view.findViewById(R.id.wv_min);

        // Calendar.getInstance uses the default time zone, so the wheels start at the device's
        // local time in 24-hour form.
        Calendar calendar = Calendar.getInstance();

        int s32Hour = calendar.get(Calendar.HOUR_OF_DAY);
        int s32Min = calendar.get(Calendar.MINUTE);

        if (null != m_wvHour) {
            m_wvHour.setAdapter(new NumericWheelAdapter(0, 23));
            m_wvHour.setCyclic(true);
            m_wvHour.setCurrentItem(s32Hour);
        }

        if (null != m_wvMin) {
            m_wvMin.setAdapter(new NumericWheelAdapter(0, 59));
            m_wvMin.setCyclic(true);
            m_wvMin.setCurrentItem(s32Min);
        }

        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Values outside 0..23 are ignored; a valid hour turns the hour wheel, which getTime reads.
     */
    public void setCurrentHour(int s32Hour) {
        if (s32Hour >= 0 && s32Hour < 24) {
            if (null != m_wvHour) m_wvHour.setCurrentItem(s32Hour);
        }
    }

    /**
     * Minutes outside 0..59 are ignored, and the wheel stays where it was.
     */
    public void setCurrentMinute(int s32Min) {
        if (s32Min >= 0 && s32Min < 60) {
            if (null != m_wvMin) m_wvMin.setCurrentItem(s32Min);
        }
    }

    public void setVisibleItems(int s32Count) {
        if (null != m_wvHour) {
            m_wvHour.setVisibleItems(s32Count);
        }

        if (null != m_wvMin) {
            m_wvMin.setVisibleItems(s32Count);
        }
    }

    public void setTimeLabel(String strHour, String strMin, String strSecond) {
        if (null != m_wvHour) {
            m_wvHour.setLabel(strHour);
        }

        if (null != m_wvMin) {
            m_wvMin.setLabel(strMin);
        }
    }

    /**
     * Formats the wheel indexes directly as hour and minute, so 7 and 5 give "07:05"; unlike the
     * setters, it assumes both wheels were found.
     */
    public String getTime() {
        return String.format("%02d:%02d", m_wvHour.getCurrentItem(), m_wvMin.getCurrentItem());
    }
}
