/*
 * Heart-rate measurement page built on MaBandMeasureActivity. The constructor passes the title
 * string; setListener attaches m_listener to the band connection when bIsOn is true and removes it
 * otherwise. Live readings and single-measurement results are shown through showValue, while the
 * other result callbacks are left empty, so those results are not displayed.
 */
package com.activity.defense;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.midelin.R;

import java.util.List;

/**
 * 心率测量: 在手环上开始测量, 测量中的值和结果由连接的心率监听器送来显示
 */
public class MaHeartRateTestActivity extends MaBandMeasureActivity {

    public MaHeartRateTestActivity() {
        super(R.string.frag_heart_rate);
    }

    @Override
    protected void setListener(CRPBleConnection connection, boolean bIsOn) {
        // Passing null detaches the listener when measuring is switched off.
        connection.setHeartRateChangeListener(bIsOn ? m_listener : null);
    }

    private final CRPHeartRateChangeListener m_listener = new CRPHeartRateChangeListener() {
        @Override
        public void onMeasuring(int heartRate) {
            // Readings taken during a measurement and a finished single reading use the same
            // formatted string.
            showValue(getString(R.string.frag_heart_rate_value, heartRate));
        }

        @Override
        public void onOnceMeasureComplete(int heartRate) {
            showValue(getString(R.string.frag_heart_rate_value, heartRate));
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
