/*
 * Shows the bound wristband address and the step record kept in preferences, with a no-data text
 * as fallback.
 */
package com.activity.defense;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.midelin.R;
import com.util.SharedPreferencesUtil;

/**
 * 手环数据统计: 绑定的手环和最近一天记录的步数(配置里的 mac#日期#步数)
 */
public class MaWristbandDataStatisticsActivity extends MaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_wristband_value);
        setBackButton();
        setTitle(R.string.frag_wristband_statistics);
        TextView tvValue = findViewById(R.id.tv_value);
        ((TextView) findViewById(R.id.tv_tips)).setText(SharedPreferencesUtil.getWristbandMac());
        String[] arrayStep = SharedPreferencesUtil.getWristbandStep().split("#");
        // The record must split into exactly three '#' parts with a non-empty second part; an
        // empty stored string, for example, splits into one part and shows no data.
        if (arrayStep.length == 3 && !TextUtils.isEmpty(arrayStep[1])) {
            tvValue.setText(getString(R.string.frag_step_value, arrayStep[1], arrayStep[2]));
        } else {
            tvValue.setText(R.string.frag_no_data);
        }
    }
}
