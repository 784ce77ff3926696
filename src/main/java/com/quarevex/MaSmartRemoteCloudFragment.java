/*
 * Inflates the smart remote learning layout and stores a device id and sub-device id that callers
 * pass through the two setters.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midelin.R;

public class MaSmartRemoteCloudFragment extends MaBaseFragment
{
	private String	m_strDevId;
	private String	m_strSubDevId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passing false for attachToRoot lets the container add the returned view itself.
		View view = inflater.inflate(R.layout.fragment_ma_smart_remote_learn, container, false);

		return view;
	}


	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_devConfig:
					break;
				case R.id.btn_replay:
					break;
			}
		}
	};

	public void setDevId(String devId)
	{
		m_strDevId = devId;
	}

	public void setSubDevId(String subDevId)
	{
		m_strSubDevId = subDevId;
	}
}
