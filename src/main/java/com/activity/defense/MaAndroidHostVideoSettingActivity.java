/*
 * Shows a settings list for one device with a single video-channel row; tapping it opens
 * SettingAndroidHostVideoChannelActivity. The device id and back-button label arrive as Intent
 * extras. The id is passed on unchanged, and this screen's title becomes the next screen's back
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
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaAndroidHostVideoSettingActivity extends MaBaseActivity
{

	private TextView tv_title;
	private String m_strDevId;
	private String tv_title_text;
	private List<StructEditItem> m_listStructEditItem;
	private TextView textView;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_setting);
		// The title is kept as a plain string so the click handler can pass it on as the next
		// screen's back label.
		tv_title_text = tv_title.getText().toString();
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows whatever label the caller put in IT_NEXT_BACK.
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		ListView candidateListView = (ListView) findViewById(R.id.lv_setting);
		// The id is only stored and forwarded, never read here, so a missing extra just passes
		// null along.
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_listStructEditItem = new ArrayList();
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_video_channel), null, 7));
		candidateListView.setAdapter(new AdapterSimpleEdit(this, m_listStructEditItem));
		candidateListView.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		// Every position opens the same screen, since the list holds only the one row built in
		// onCreate.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent();
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.setClass(MaAndroidHostVideoSettingActivity.this, SettingAndroidHostVideoChannelActivity.class);
			startActivity(intent);
		}
	};
}
