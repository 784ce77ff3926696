/*
 * Shows one text row per entry of the string array, marking each row selected or not from a
 * parallel int array. setSelect must supply that array, at least as long as the strings, before
 * any row is drawn.
 */
package com.dorrifen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;

public class AdaptWeek extends BaseAdapter {
	private Context m_context;
	/**
	 * Labels for the rows, one per row, in display order.
	 */
	private String[] m_listGroup;
	/**
	 * Parallel to m_listGroup; the value -1 means unselected and any other value means selected.
	 */
	private int[] m_select;

	public AdaptWeek(Context context, String[] listGroup) {
		m_context = context;
		m_listGroup = listGroup;
	}

	public void setSelect(int[] select) {
		m_select = select;
	}

	@Override
	public int getCount() {
		return m_listGroup.length;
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

		// A new row view is inflated on every call, so the state of one row never leaks into
		// another.
		convertView = View.inflate(m_context, R.layout.item_week, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_week);
		tvName.setText(m_listGroup[position]);
		// For every valid position the length check passes, so only m_select[position] decides the
		// state: -1 gives unselected, and any other value gives selected.
		if (position != m_listGroup.length
				&& (m_select[position] == -1)) {
			tvName.setSelected(false);
		}else{
			tvName.setSelected(true);
		}

		return convertView;
	}
}
