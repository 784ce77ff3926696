/*
 * Shows a fixed four-entry channel settings menu for one device and opens the matching screen for
 * the tapped entry. onCreate builds the rows, reads the device ID and type from the launching
 * Intent and attaches the click listener. The listener forwards those values, plus this screen's
 * title, to the chosen activity.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道配置
 *
 */
public class MaSettingChannelActivity extends MaBaseActivity
{

	private TextView	textView, tv_title;
	private ListView	m_lvSettingChannel;
    private String m_strDevId;
    private ImageView	m_ivLoading;
	private AnimationDrawable	m_loadAnim;
	private List<StructEditItem>	m_listStructXmlParam;
	private AdapterSimpleEdit	m_simpleTextAdapter;
	private Context	m_context;
	private String tv_title_text;
	private long m_s64DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        
        //获取名称
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_channel);
        // Read back as text so that it can be passed to child screens as IT_NEXT_BACK, the same
        // extra this screen puts on its own back label.
        tv_title_text = tv_title.getText().toString();
        
        Intent intent = getIntent();
        //标题栏
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
        m_context = MaSettingChannelActivity.this;
        
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        
		m_lvSettingChannel = (ListView) findViewById(R.id.lv_setting_system);
        //获取序列号
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listStructXmlParam = new ArrayList<StructEditItem>();
		StructEditItem struct = null;
		// The order of rows here fixes the positions that the click listener's switch maps to
		// activities. Adding or reordering rows means changing both places.
		struct = new StructEditItem(getString(R.string.setting_graphics), 7);
		m_listStructXmlParam.add(struct);
		struct = new StructEditItem(getString(R.string.setting_channelname), 7);
		m_listStructXmlParam.add(struct);
		struct = new StructEditItem(getString(R.string.setting_lighting), 7);
		m_listStructXmlParam.add(struct);
		struct = new StructEditItem(getString(R.string.setting_volume), 7);
		m_listStructXmlParam.add(struct);
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
		m_lvSettingChannel.setAdapter(m_simpleTextAdapter);
		m_lvSettingChannel.setOnItemClickListener(m_onItemClickListener);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * State 1 shows the loading image and starts its animation; state 2 stops the animation and
	 * hides the image; other values do nothing.
	 */
	private void changeState(int iState)
	{
		switch (iState)
		{
			// loading
			case 1:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
			// content
			case 2:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
		}
	}
	
	/**
	 * 列表项点击事件
	 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Every target receives the same extras. IT_TITLE is the tapped row's title.
			Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_NEXT_BACK", tv_title_text);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getTitle());
			// Positions 0 to 3 match the four rows in creation order; any other position opens
			// nothing.
			switch (position)
			{
			case 0:
				intent.setClass(m_context, MaSettingGraphActivity.class);
	            startActivity(intent);
				break;
				
			case 1:
				intent.setClass(m_context, SettingChannelInfoActivity.class);
	            startActivity(intent);
				break;
				
			case 2:
				intent.setClass(m_context, SettingLightingActivity.class);
				startActivity(intent);
				break;
				
			case 3:
				intent.setClass(m_context, SettingVolumeActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	};
	
}
