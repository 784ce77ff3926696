/*
 * Base screen for wristband readings. The subclass passes a title id and supplies setListener. The
 * base attaches the subclass's listener to the current BLE connection in onCreate and detaches it
 * in onDestroy, each time only if WristbandUtil returns a connection. Values reach the screen
 * through showValue.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.midelin.R;
import com.util.WristbandUtil;

/**
 * 手环测量界面 (心率, 血压共用): 在手环上开始测量, 子类把自己的监听器挂到连接上, 送来的值显示出来
 */
public abstract class MaBandMeasureActivity extends MaBaseActivity {
    private final int m_s32TitleId;
    private TextView m_tvValue;

    protected MaBandMeasureActivity(int s32TitleId) {
        m_s32TitleId = s32TitleId;
    }

    /** bIsOn: 挂上 (true) 或取下 (false) 本界面的监听器 */
    protected abstract void setListener(CRPBleConnection connection, boolean bIsOn);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_wristband_value);
        setBackButton();
        setTitle(m_s32TitleId);
        m_tvValue = findViewById(R.id.tv_value);
        ((TextView) findViewById(R.id.tv_tips)).setText(R.string.frag_measure_on_band);
        CRPBleConnection connection = WristbandUtil.getBleConnection();
        // With no connection, the screen shows only the tip, and no value arrives.
        if (connection != null) {
            setListener(connection, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The connection is fetched again rather than kept, so detaching acts on whatever
        // connection exists at destroy time.
        CRPBleConnection connection = WristbandUtil.getBleConnection();
        if (connection != null) {
            setListener(connection, false);
        }
        super.onDestroy();
    }

    /** 监听器在连接的线程上回调, 在主线程显示 */
    protected void showValue(final String strValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_tvValue.setText(strValue);
            }
        });
    }
}
