/*
 * Fills a dialog list with one text row per item, using each item's toString(). Items come either
 * from a caller's ArrayList, used as given, or from a String array copied into a new list. The
 * constructors that take a type set m_type; the others leave it at 0, so the text keeps the
 * layout's color.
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

public class AdapterDialogList extends BaseAdapter {

	private ArrayList m_listDev;
	private LayoutInflater m_inflater;

	private Context m_context;
	// 1 highlights the item text
	private int m_type = 0;

	public AdapterDialogList(Context m_context, ArrayList listDev, int type) {

		m_inflater = LayoutInflater.from(m_context);

		this.m_listDev = listDev;
		this.m_type = type;
		this.m_context = m_context;

	}

	public AdapterDialogList(Context m_context, ArrayList listDev) {

		m_inflater = LayoutInflater.from(m_context);
		this.m_listDev = listDev;
		this.m_context = m_context;
	}

	public AdapterDialogList(Context m_context, String[] DeviceArray, int type) {

		m_inflater = LayoutInflater.from(m_context);
		this.m_listDev = new ArrayList<String>();
		this.m_context = m_context;
		// A null array throws NullPointerException here; an empty array gives zero rows.
		for (int i = 0; i < DeviceArray.length; i++) {
			m_listDev.add(DeviceArray[i]);

		}
		this.m_type = type;
	}

	public AdapterDialogList(Context m_context, String[] DeviceArray) {

		m_inflater = LayoutInflater.from(m_context);
		this.m_listDev = new ArrayList<String>();
		this.m_context = m_context;
		for (int i = 0; i < DeviceArray.length; i++) {
			m_listDev.add(DeviceArray[i]);

		}

	}

	@Override
	public int getCount() {
		return m_listDev.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the item, so callers that want the text must read their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewv = m_inflater.inflate(R.layout.item_label, null);
		TextView tvDev = (TextView) viewv.findViewById(R.id.tv_option);
		if (m_type == 1) {
			tvDev.setTextColor(m_context.getResources().getColor(
					R.color.bottom_text_sel));
		}

		tvDev.setText(m_listDev.get(position).toString());
		return viewv;
	}
}
