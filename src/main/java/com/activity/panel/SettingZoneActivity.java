/*
 * Shows a two-row zone settings menu and opens the screen for the tapped row, passing along the
 * device id and type it was started with. The device type, checked with
 * DeviceUtil.checkIsMaxPanel, picks both the second row's label and the screen that row opens.
 * startActivity(Class) sends the same "IT_DEV_ID" and "IT_DEV_TYPE" extras that onCreate reads.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingZoneActivity extends MaBaseActivity
{
	private ListView m_lvLiset;
	private AdapterSimpleEdit m_adapterSimpleEdit;
	private List<StructEditItem> m_listEditItem;
	
	private String m_strDevId;
	private long m_s64DevType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_zone);
		
		Intent itData = getIntent();
		m_strDevId = itData.getStringExtra("IT_DEV_ID");
		// Defaults to 0 when the extra is absent, and that value is passed unchanged to
		// checkIsMaxPanel and to child screens.
		m_s64DevType = itData.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvLiset = (ListView) findViewById(R.id.lv_setting_system);
		
		m_listEditItem = new ArrayList<StructEditItem>();
		m_listEditItem.add(new StructEditItem(getString(R.string.setting_zone), 7));
		// The same check is repeated for position 1 in the click handler, so the label and the
		// screen it opens always agree.
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType))
			m_listEditItem.add(new StructEditItem(getString(R.string.setting_keyboard_area), 7));
		else
			m_listEditItem.add(new StructEditItem(getString(R.string.setting_zone_relation_zone), 7));
			
		
		m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
		m_lvLiset.setAdapter(m_adapterSimpleEdit);
		m_lvLiset.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions match the order of m_listEditItem, so adding or reordering rows needs
				// the same change here. Any other position does nothing.
				switch (position)
				{
					case 0:
						startActivity(SettingZoneAreaActivity.class);
						break;
						
					case 1:
						if (DeviceUtil.checkIsMaxPanel(m_s64DevType))
							startActivity(SettingZoneKeyboardActivity.class);
						else
							startActivity(SettingZoneGroupActivity.class);
						break;

					default:
						break;
				}
			}
		});
	}
	
	/**
	 * Overloads Activity.startActivity(Intent); the call below takes an Intent, so it resolves to
	 * the framework method and does not recurse.
	 */
	private void startActivity(Class<?> class1)
	{
		Intent intent = new Intent(this, class1);
		intent.putExtra("IT_DEV_ID", m_strDevId);
		intent.putExtra("IT_DEV_TYPE", m_s64DevType);
		startActivity(intent);
	}

}
