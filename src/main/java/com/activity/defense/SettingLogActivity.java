/*
 * Log menu for one device. It lists three entries and, for the tapped row, opens the alarm,
 * operation or system log screen, passing on the device id, the device type and this screen's
 * title as the back label. Which set of log screens opens depends on the controlled device type
 * held by MaApplication, not on the type passed in the intent.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 日志菜单
 *
 */
public class SettingLogActivity extends MaBaseActivity
{
	private TextView tv_title ;
	private TextView textView ;
	private String tv_title_text;
	
	private Context m_context;
	private String m_strDevId;
	/**
	 * Defaults to 0 when the caller gives no IT_DEV_TYPE; this screen only forwards it.
	 */
	private long m_s64DevType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		
		m_context = this;

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_log);
		// Kept as text so it can be passed on as IT_NEXT_BACK, which this screen itself shows on
		// ib_left.
		tv_title_text = tv_title.getText().toString();
		
		Intent intent = this.getIntent();
		
		textView = (TextView) this.findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		ListView lv = (ListView)findViewById(R.id.lv_setting_system);
		List<StructEditItem> structEditItems = new ArrayList<StructEditItem>();
		// The order of rows fixes the positions tested in mItemClickListener: 0, 1 and 2 map in
		// order to the alarm, control and system screens. The 7 is passed to each item unchanged.
		structEditItems.add(new StructEditItem(getString(R.string.setting_dev_log_alarm), 7));
		structEditItems.add(new StructEditItem(getString(R.string.setting_dev_log_ctrl), 7));
		structEditItems.add(new StructEditItem(getString(R.string.setting_dev_log_sys), 7));
		AdapterSimpleEdit adapterSimpleEdit = new AdapterSimpleEdit(this, structEditItems);
		lv.setAdapter(adapterSimpleEdit);
		lv.setOnItemClickListener(mItemClickListener);
	}
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			// Devices that match either DeviceUtil check get the Json variants of the three log
			// screens, and all others get the plain ones. In both branches a position other than
			// 0, 1 or 2 starts nothing.
			if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) || DeviceUtil.checkIsDvrJsonB2(MaApplication.getCtrlDevType()))
			{
				if (position == 0)
				{
					intent.setClass(m_context, MaLogAlarmJsonActivity.class);
					startActivity(intent);
				} 
				else if (position == 1) 
				{
					intent.setClass(m_context, MaLogOperationJsonActivity.class);
					startActivity(intent);
				} 
				else if (position == 2) 
				{
					intent.setClass(m_context, MaLogSystemJsonActivity.class);
					startActivity(intent);
				}
			}
			else
			{
				if (position == 0)
				{
					intent.setClass(m_context, MaLogAlarmActivity.class);
					startActivity(intent);
				} 
				else if (position == 1) 
				{
					intent.setClass(m_context, MaLogOperationActivity.class);
					startActivity(intent);
				} 
				else if (position == 2) 
				{
					intent.setClass(m_context, MaLogSystemActivity.class);
					startActivity(intent);
				}
			}
		}
	};
	
}
