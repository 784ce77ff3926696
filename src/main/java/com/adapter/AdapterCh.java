/*
 * Shows one row per channel, numbered from 1, and marks the row whose index was last given to
 * setSelect. The row count is the channel count given at construction. getItem and getItemId both
 * return the position.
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

public class AdapterCh extends BaseAdapter
{
	private Context m_context;
	private LayoutInflater m_inflater;
	private int m_s32Ch;			// 通道数
	private int m_s32Select;	// 选择

	public AdapterCh(Context context, int s32Ch)
	{
		m_s32Select = 0;

		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_s32Ch = s32Ch;
	}

	/**
	 * Only stores the index. The highlight changes the next time getView runs for those rows.
	 */
	public void setSelect(int s32Select)
	{
		m_s32Select = s32Select;
	}

	@Override
	public int getCount()
	{
		return m_s32Ch;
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
		// A new row is inflated on each call, so the background is set on both branches below.
		convertView = m_inflater.inflate(R.layout.item_ch,null);

		TextView textView = (TextView)convertView.findViewById(R.id.item_name);
		// Labels are 1-based, so position 0 shows "CH 1" and position 3 shows "CH 4".
		textView.setText("CH " + (position + 1));

		ImageView ivSplice = (ImageView)convertView.findViewById(R.id.item_icon);

		if (position == m_s32Select) {
			ivSplice.setBackgroundResource(R.drawable.video_page_sel);
		} else {
			ivSplice.setBackgroundResource(R.drawable.selector_video_page);
		}

		return convertView;
	}
}
