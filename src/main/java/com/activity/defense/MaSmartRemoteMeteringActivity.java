/*
 * Metering sub-screen opened from the smart remote menu. It sets up its layout, back button and
 * title, and keeps the hub id (IT_DEV_ID) and the metering endpoint id (SUB_DEV_ID) from the
 * launching intent; getStringExtra leaves either field null when its extra is absent.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midelin.R;
import com.tech.util.LogUtil;

//计量
public class MaSmartRemoteMeteringActivity extends MaBaseFragmentActivity
{
    private String m_strDevId;
    private String m_strSubDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_metering);
        setBackButton();
        setTitle("计量");

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                default:
                    break;
            }
        }
    };
}
