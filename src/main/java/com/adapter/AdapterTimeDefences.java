/*
 * Shows m_s32Ch channel rows labelled from "CH 1" upward, with the row at the position set through
 * setSelect using the selected drawable and every other row using the selector drawable. A fresh
 * item_ch view is inflated for each row.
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

public class AdapterTimeDefences extends BaseAdapter {
	
	private LayoutInflater m_inflater;
	private Context m_context;
	private int m_s32Ch;
	private int m_s32Select = 0;

	public AdapterTimeDefences(Context context, int ch) {
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_s32Ch = ch;
	}

	/**
	 * Takes a zero-based position and triggers no redraw; the new mark appears the next time the
	 * list calls getView.
	 */
	public void setSelect(int id){
		m_s32Select = id;
	}
	
	@Override
	public int getCount() {
		return m_s32Ch;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = m_inflater.inflate(R.layout.item_ch, null);
		
		TextView item_id_name =  (TextView) convertView.findViewById(R.id.item_name);
		// Labels are one-based, so position 0 shows "CH 1".
		item_id_name.setText("CH "+ (position + 1));
		
		ImageView iv_icon = (ImageView)convertView.findViewById(R.id.item_icon);
		if (position == m_s32Select) {
			iv_icon.setBackgroundResource(R.drawable.video_page_sel);
		}
		else {
			iv_icon.setBackgroundResource(R.drawable.selector_video_page);
		}
		return convertView;
	}
}
