package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.util.WristbandUtil;

/**
 * 跑步: 开始后每秒刷新用时和本次步数(手环当前步数减去开始时的步数), 再点结束
 */
public class MaRunningActivity extends MaBaseActivity {
    /**
     * Times a run and counts its steps from the wristband. Start records the clock and
     * WristbandUtil's last step count, then runs m_tick at once. m_tick shows elapsed minutes,
     * seconds and steps since start, then reposts itself every second on the main looper. Stop or
     * onDestroy removes the pending tick.
     */
    private TextView m_tvValue;
    private Button m_btnStart;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private long m_s64StartMs;
    /**
     * Wristband step count at start, subtracted from later readings.
     */
    private int m_s32StartStep;
    private boolean m_bIsRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_wristband_value);
        setBackButton();
        setTitle(R.string.frag_running);
        m_tvValue = findViewById(R.id.tv_value);
        m_btnStart = ButtonUtil.setButtonListener(this, R.id.btn_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_bIsRunning) {
                    m_bIsRunning = false;
                    m_handler.removeCallbacks(m_tick);
                    m_btnStart.setText(R.string.frag_start);
                } else {
                    m_bIsRunning = true;
                    m_s64StartMs = System.currentTimeMillis();
                    m_s32StartStep = WristbandUtil.getLastStep();
                    m_btnStart.setText(R.string.frag_stop);
                    // Runs at once so the display updates without waiting a second.
                    m_tick.run();
                }
            }
        });
        m_btnStart.setVisibility(View.VISIBLE);
    }

    private final Runnable m_tick = new Runnable() {
        @Override
        public void run() {
            // Example: 125000 ms elapsed gives 125 s, shown as 2 minutes and 5 seconds.
            long s64Seconds = (System.currentTimeMillis() - m_s64StartMs) / 1000;
            // Clamped at 0 if the wristband reading falls below the starting count.
            int s32Steps = Math.max(0, WristbandUtil.getLastStep() - m_s32StartStep);
            m_tvValue.setText(getString(R.string.frag_running_value, s64Seconds / 60, s64Seconds % 60, s32Steps));
            m_handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending tick so none runs after the activity is destroyed.
        m_handler.removeCallbacks(m_tick);
        super.onDestroy();
    }
}
