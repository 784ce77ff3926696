/*
 * Lists the entries of the SendSms string array; each row shows the text at its position and the
 * icon that m_mapIcon maps to that position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterSendAlarm extends BaseAdapter {
	private LayoutInflater m_inflater;
	private String[] m_strSendAlarm;
	private Context m_Context;	
	/**
	 * Maps positions 0 to 5 to selector drawables; getView looks the icon up here by position.
	 */
	public Map<Integer,Integer> m_mapIcon;
	
	public AdapterSendAlarm(Context context){	
		this.m_Context = context;		
		m_inflater = LayoutInflater.from(this.m_Context);
		m_strSendAlarm = this.m_Context.getResources().getStringArray(R.array.SendSms);
		initIcon();
	}
	
	private void initIcon(){
		m_mapIcon = new HashMap<>();
		m_mapIcon.put(0, R.xml.send_leave_defense_selector);
		m_mapIcon.put(1, R.xml.send_exit_defense_selector);		
		m_mapIcon.put(2, R.xml.send_stay_defense_selector);
		m_mapIcon.put(3, R.xml.send_get_info_selector);
		m_mapIcon.put(4, R.xml.send_cancel_alarm_selector);
		m_mapIcon.put(5, R.xml.send_setting_info_selector);
	}

	public int getCount(){
		return m_strSendAlarm.length;
	}
	
	public Object getItem(int position){
		return position;
	}
	
	public long getItemId(int position){
		return position;
	}
	
	public View getView(int position,View convertView,ViewGroup parent){		
		View view = m_inflater.inflate(R.layout.item_common_v, null);
		
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);		
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		
		// The array must have at most six entries, because for position 6 or above get returns
		// null and unboxing it throws NullPointerException.
		ivIcon.setImageResource(m_mapIcon.get(position));
		tvName.setText(m_strSendAlarm[position]);
		
		return view;
	}
}
