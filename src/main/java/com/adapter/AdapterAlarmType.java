/*
 * Lists alarm type strings, highlights the row whose index was passed to the constructor, and
 * reports taps through CallBackListener.onVideoCallBack. Each tap sends the tapped position with a
 * flag: "0" when the list's first entry equals the scene_area_no_sms string, otherwise "1".
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.CallBackListener;

import java.util.List;

public class AdapterAlarmType extends BaseAdapter
{
	private CallBackListener m_callBackListener;

	private Context m_context;
	private LayoutInflater m_inflater;
	private final List m_alarmType;
	/**
	 * Index of the highlighted row, fixed at construction. A value outside the list highlights
	 * nothing.
	 */
	private int m_position;

	public AdapterAlarmType(Context context, List<String> arrayList,int position)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_alarmType = arrayList;
		m_position = position;
	}

	@Override
	public int getCount()
	{
		return m_alarmType.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new view. Because of that, only the selected row needs a background
		// set and the others need no reset.
		convertView = m_inflater.inflate(R.layout.item_alarm_type,null);
		TextView textView = (TextView)convertView.findViewById(R.id.tv_alarm_type);
		textView.setText(m_alarmType.get(position).toString());

		if (position == m_position){
			textView.setBackground(m_context.getResources().getDrawable(R.color.bottom_text));
		}
		textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag depends on the first list entry, not on the tapped one. Every row in
				// the same list therefore sends the same flag.
				if (m_alarmType.get(0).toString().equals(m_context.getString(R.string.scene_area_no_sms))){
					m_callBackListener.onVideoCallBack(0, position, "0");
				}else {
					m_callBackListener.onVideoCallBack(0, position, "1");
				}

			}
		});

		return convertView;
	}

	/**
	 * Must be set before any row is tapped, because onClick calls the listener without checking
	 * it.
	 */
	public void setCallBackListener(CallBackListener listener){
		m_callBackListener = listener;
	}
}
