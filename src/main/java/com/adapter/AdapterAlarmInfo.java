/*
 * Shows a list of event names, one TextView per row, taken from the list passed to the
 * constructor. The list is kept by reference, so its size at draw time decides the row count.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;

import java.util.ArrayList;

public class AdapterAlarmInfo extends BaseAdapter
{
	private Context m_context;
	private LayoutInflater m_inflater;
	private ArrayList m_eventName;

	public AdapterAlarmInfo(Context context,ArrayList<String> eventName)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		this.m_eventName = eventName;
	}

	@Override
	public int getCount()
	{
		return m_eventName.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the event name.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on each call and convertView is not reused. The text is the
		// element's toString().
		convertView = m_inflater.inflate(R.layout.item_setting_alarm_info,null);

		TextView textView = (TextView)convertView.findViewById(R.id.tv_alarm_name);
		textView.setText(m_eventName.get(position).toString());

		return convertView;
	}
}
