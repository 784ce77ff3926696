package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.midelin.R;
import com.util.WristbandUtil;

import java.util.List;

/**
 * 心率测量: 在手环上开始测量, 测量中的值和结果由连接的心率监听器送来显示
 */
public class MaHeartRateTestActivity extends MaBaseActivity {
    private TextView m_tvValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_wristband_value);
        setBackButton();
        setTitle(R.string.frag_heart_rate);
        m_tvValue = findViewById(R.id.tv_value);
        ((TextView) findViewById(R.id.tv_tips)).setText(R.string.frag_measure_on_band);
        CRPBleConnection connection = WristbandUtil.getBleConnection();
        if (connection != null) {
            connection.setHeartRateChangeListener(m_listener);
        }
    }

    @Override
    protected void onDestroy() {
        CRPBleConnection connection = WristbandUtil.getBleConnection();
        if (connection != null) {
            connection.setHeartRateChangeListener(null);
        }
        super.onDestroy();
    }

    private void show(final int s32HeartRate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_tvValue.setText(getString(R.string.frag_heart_rate_value, s32HeartRate));
            }
        });
    }

    private final CRPHeartRateChangeListener m_listener = new CRPHeartRateChangeListener() {
        @Override
        public void onMeasuring(int heartRate) {
            show(heartRate);
        }

        @Override
        public void onOnceMeasureComplete(int heartRate) {
            show(heartRate);
        }

        @Override
        public void onMeasureComplete(CRPHeartRateInfo heartRateInfo) {
        }

        @Override
        public void on24HourMeasureResult(CRPHeartRateInfo heartRateInfo) {
        }

        @Override
        public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> movementHeartRateInfoList) {
        }
    };
}
