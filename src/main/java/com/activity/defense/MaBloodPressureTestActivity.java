/*
 * Blood pressure screen: the constructor supplies the title, and setListener installs or clears
 * m_listener on the connection. Each reading is formatted into frag_blood_pressure_value and shown
 * through showValue.
 */
package com.activity.defense;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.midelin.R;

/**
 * 血压测量: 在手环上开始测量, 结果(收缩压/舒张压)由连接的血压监听器送来显示
 */
public class MaBloodPressureTestActivity extends MaBandMeasureActivity {

    public MaBloodPressureTestActivity() {
        super(R.string.frag_blood_pressure);
    }

    @Override
    protected void setListener(CRPBleConnection connection, boolean bIsOn) {
        // The base calls this with true from onCreate and false from onDestroy.
        connection.setBloodPressureChangeListener(bIsOn ? m_listener : null);
    }

    private final CRPBloodPressureChangeListener m_listener = new CRPBloodPressureChangeListener() {
        @Override
        public void onBloodPressureChange(final int sbp, final int dbp) {
            // sbp and dbp fill the format string's arguments in that order.
            showValue(getString(R.string.frag_blood_pressure_value, sbp, dbp));
        }
    };
}
