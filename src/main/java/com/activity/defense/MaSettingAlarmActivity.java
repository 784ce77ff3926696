/*
 * Shows the device's alarm settings as a menu and opens the chosen settings screen for the device
 * passed in by the caller. Three entries are always present; gesture and statistics entries are
 * added only when the stored feature string marks support at positions 17 and 18. Labels and
 * target classes are kept in two lists built in the same order, so a clicked row index selects its
 * class. Each opened screen receives the same device extras, plus this screen's title as its back
 * label.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.brasazo.activity.MaNewSettingGestureParaJsonActivity;
import com.brasazo.activity.MaNewSettingStatistParaJsonActivity;
import com.brasazo.activity.SettingNewTimeDefenseJsonActivity;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingAlarmActivity extends MaBaseActivity {
	private TextView textView;
	private TextView tv_title;
	/**
	 * Relies on m_listClass having exactly one class per row, at the same index as the row's
	 * label.
	 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
			Intent intent = new Intent(MaSettingAlarmActivity.this, m_listClass.get(index));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_CH", m_s32DevCh);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			startActivity(intent);
		}
	};

	private long m_s64DevType;

	private int m_s32DevCh;

	private String m_strDevId;

	private int m_s32SourceType;

	private String tv_title_text;

	/**
	 * Target activity for each menu row, kept in the same order as the row labels.
	 */
	private List<Class<?>> m_listClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        Intent intent = getIntent();

        textView= (TextView) findViewById(R.id.ib_left);
        // The caller's title arrives as IT_NEXT_BACK and is shown as this screen's back-button
        // text.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        ListView lv_logistics = (ListView) findViewById(R.id.lv_setting_system);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_alarm);
        // The title text is stored so that it can be passed on as the next screen's back label.
        tv_title_text=tv_title.getText().toString();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
        // Extras missing from the intent default to 0, and a missing device id stays null; either
        // way the values are forwarded unchanged.
        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);

		m_listClass = new ArrayList<>();
		List<StructEditItem> m_listItems = new ArrayList<StructEditItem>();
		m_listItems.add(new StructEditItem(getString(R.string.time_defensing), 7));
		m_listClass.add(SettingNewTimeDefenseJsonActivity.class);

		m_listItems.add(new StructEditItem(getString(R.string.setting_alarm_rule), 7));
		m_listClass.add(MaSettingAlarmRulesActivity.class);

		m_listItems.add(new StructEditItem(getString(R.string.setting_alarm_output), 7));
		m_listClass.add(MaSettingAlarmRulesOutActivity.class);

        String strFuncInfo = SharedPreferencesUtil.getFuncInfo();


		// Only the lowest bit of the character is tested: '1' (0x31) adds the gesture entry and
		// '0' (0x30) does not. A string of 17 characters or fewer skips the check.
		if(strFuncInfo.length() > 17 && ((strFuncInfo.charAt(17) & 0x01) == 0x01))
		{
			m_listItems.add(new StructEditItem(getString(R.string.setting_alarm_gesture_param), 7));
			m_listClass.add(MaNewSettingGestureParaJsonActivity.class);
			//功能之一：是否支持设备手势
		}

        // The same low-bit test at index 18 controls the statistics entry, and it needs a string
        // of at least 19 characters.
        if(strFuncInfo.length() > 18 && ((strFuncInfo.charAt(18) & 0x01) == 0x01))
        {
			m_listItems.add(new StructEditItem(getString(R.string.setting_alarm_statist_param), 7));
			m_listClass.add(MaNewSettingStatistParaJsonActivity.class);
			//功能之二：是否支持设备统计
        }

		// The adapter is built after all optional rows have been added, so the row list is final
		// from the first display.
		AdapterSimpleEdit adapterSimpleEdit = new AdapterSimpleEdit(this, m_listItems);
		lv_logistics.setAdapter(adapterSimpleEdit);
        lv_logistics.setOnItemClickListener(m_onItemClickListener);


    }
}
