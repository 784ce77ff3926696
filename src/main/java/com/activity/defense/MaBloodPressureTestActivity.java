package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.midelin.R;
import com.util.WristbandUtil;

/**
 * 血压测量: 在手环上开始测量, 结果(收缩压/舒张压)由连接的血压监听器送来显示
 */
public class MaBloodPressureTestActivity extends MaBaseActivity {
    private TextView m_tvValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_wristband_value);
        setBackButton();
        setTitle(R.string.frag_blood_pressure);
        m_tvValue = findViewById(R.id.tv_value);
        ((TextView) findViewById(R.id.tv_tips)).setText(R.string.frag_measure_on_band);
        CRPBleConnection connection = WristbandUtil.getBleConnection();
        if (connection != null) {
            connection.setBloodPressureChangeListener(m_listener);
        }
    }

    @Override
    protected void onDestroy() {
        CRPBleConnection connection = WristbandUtil.getBleConnection();
        if (connection != null) {
            connection.setBloodPressureChangeListener(null);
        }
        super.onDestroy();
    }

    private final CRPBloodPressureChangeListener m_listener = new CRPBloodPressureChangeListener() {
        @Override
        public void onBloodPressureChange(final int sbp, final int dbp) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_tvValue.setText(getString(R.string.frag_blood_pressure_value, sbp, dbp));
                }
            });
        }
    };
}
