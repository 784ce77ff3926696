/*
 * Lets the user choose how video connects to one device (auto, P2P or platform) and stores the
 * choice per device ID. initModeState turns the stored code into a spinner position and writes a
 * status line. The spinner listener turns a position back into a code, saves it and refreshes the
 * status. m_bIsFirst keeps the first selection callback from showing a success toast.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

public class MaSettingConnectionModeActivity extends MaBaseActivity
{
	/**
	 * Spinner positions. Each maps to a stored code in onItemSelected and back again in
	 * initModeState.
	 */
	private final int	CONNECTION_MODE_AUTO	= 0;
	private final int	CONNECTION_MODE_P2P		= 1;
	private final int	CONNECTION_MODE_PLATFORM		= 2;

	private TextView	textView, tv_title, m_tvConnectionState;
	private String m_strDevId, m_strDevDid;
	
	/**
	 * True until the first onItemSelected call, which is treated as the initial selection rather
	 * than a user choice.
	 */
	private boolean m_bIsFirst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.d("onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_connection_mode);

		Intent intent = getIntent();
		setBackButton();
		m_bIsFirst = true;
		
		//获取名称
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_video_connection_mode);
        //标题栏
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_strDevDid = intent.getStringExtra("IT_DEV_DID");
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        
        m_tvConnectionState = (TextView) findViewById(R.id.tv_connection_state);
        
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        int iMode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
        // Example: a stored 4 becomes position 1 (P2P). Any code other than 45, 4 or 5 becomes
        // position 0.
        iMode = initModeState(iMode);
        // Passing false asks the spinner not to animate the jump to the stored position.
        spinner.setSelection(iMode, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// stored modes: 45 auto, 4 P2P, 5 platform
				int iSelectMode = 45;
				switch (position)
				{
					case CONNECTION_MODE_AUTO:
						iSelectMode = 45;
						break;
						
					case CONNECTION_MODE_P2P:
						iSelectMode = 4;
						break;
						
					case CONNECTION_MODE_PLATFORM:
						iSelectMode = 5;
						break;

					default:
						break;
				}

				// Saved even when the code is unchanged, and the status text is refreshed for the
				// new code.
				SharedPreferencesUtil.saveConnectionMode(m_strDevId, iSelectMode);
				initModeState(iSelectMode);
				if (m_bIsFirst)
				{
					m_bIsFirst = false;
				}
				else
				{
					ToastUtil.showTips(R.string.all_ctrl_success);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * Returns the spinner position for a stored code and sets the status text. For P2P the status
	 * depends on the P2P state for m_strDevDid: login 1 with mode 1 shows success, login 1 with
	 * any other mode shows relay, and any other login value shows busy. All other codes show
	 * success.
	 */
	private int initModeState(int iSelectMode)
	{
		int iResult = 0;
		switch (iSelectMode)
		{
			case 45:
				iResult = CONNECTION_MODE_AUTO;
				m_tvConnectionState.setText(R.string.setting_video_connection_success);
				break;
				
			case 4:
				iResult = CONNECTION_MODE_P2P;
				int iP2PLogin = NetManageAll.getSingleton().getP2pLogin(m_strDevDid);
				if (iP2PLogin == 1)
				{
					int iP2PMode = NetManageAll.getSingleton().getP2pMode(m_strDevDid);
					if (iP2PMode == 1)
					{
						m_tvConnectionState.setText(R.string.setting_video_connection_success);
					}
					else
					{
						m_tvConnectionState.setText(R.string.setting_video_connection_relay);
					}
				}
				else
				{
					m_tvConnectionState.setText(R.string.setting_video_connection_busy);
				}
				break;
				
			case 5:
				iResult = CONNECTION_MODE_PLATFORM;
				m_tvConnectionState.setText(R.string.setting_video_connection_success);
				break;

			default:
				iResult = CONNECTION_MODE_AUTO;
				m_tvConnectionState.setText(R.string.setting_video_connection_success);
				break;
		}
		
		return iResult;
	}
}
