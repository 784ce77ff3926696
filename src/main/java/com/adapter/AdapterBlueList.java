/*
 * Shows a caller-owned list in a ListView, one text row per element, using the item_label layout
 * and its tv_option view. getCount and getView read the list live, so changes show after
 * notifyDataSetChanged.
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

/**
 * 蓝牙设备名 / Wi-Fi 名称列表，每行显示一个元素的 toString()。
 * 列表由调用者持有并修改，修改后调用 notifyDataSetChanged。
 */
public class AdapterBlueList extends BaseAdapter {

	/**
	 * Holds the caller's list reference, not a copy. A null list makes getCount throw.
	 */
	private ArrayList m_listName;
	private LayoutInflater m_inflater;

	public AdapterBlueList(Context context, ArrayList listName) {
		m_inflater = LayoutInflater.from(context);
		m_listName = listName;
	}

	@Override
	public int getCount() {
		return m_listName.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listName.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.item_label, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_option);
		// String.valueOf turns a null element into the text "null" instead of throwing.
		tvName.setText(String.valueOf(m_listName.get(position)));
		return convertView;
	}
}
