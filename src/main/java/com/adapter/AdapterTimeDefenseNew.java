/*
 * Lists time periods as start text, end text and an enabled label. It uses the standard holder
 * pattern: a row is inflated only when none is recycled, its three TextViews are cached in the
 * tag, and later calls only rebind the texts.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.TimedefenseInfo;
import com.midelin.R;

import java.util.List;

public class AdapterTimeDefenseNew extends BaseAdapter {

	private LayoutInflater m_inflater;
	private Context m_context;
	private List<TimedefenseInfo> m_list;

	public AdapterTimeDefenseNew(Context c, List<TimedefenseInfo> list) {
		this.m_context = c;
		this.m_inflater = LayoutInflater.from(m_context);
		this.m_list = list;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return m_list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {

		ViewHolder l_holder = null;
		// A null convertView means the list has no row to recycle. A non-null one already carries
		// the ViewHolder stored by setTag below.
		if (arg1 == null) {
			// 加载列表项布局文件
			arg1 = m_inflater.inflate(R.layout.item_defense_time_new, null);
			l_holder = new ViewHolder();
			l_holder.tvEnable = (TextView) arg1.findViewById(R.id.tv_enable);
			l_holder.tvStartTime = (TextView) arg1.findViewById(R.id.tv_start_time);
			l_holder.tvEndTime = (TextView) arg1.findViewById(R.id.tv_end_time);
			arg1.setTag(l_holder);
		}else {
			l_holder = (ViewHolder) arg1.getTag();
		}
		
		l_holder.tvStartTime.setText(m_list.get(position).getS());
		l_holder.tvEndTime.setText(m_list.get(position).getE());
		// This is an exact, case-sensitive match on "true", so "True" or any other value shows the
		// not-enabled text. A null flag would throw NullPointerException here.
		if(m_list.get(position).getI().equals("true")) {
			l_holder.tvEnable.setText(R.string.all_deduct_first_is);
		}else {
			l_holder.tvEnable.setText(R.string.all_deduct_first_is_not);
		}
		return arg1;
	}

	class ViewHolder {
		TextView tvEnable;
		TextView tvStartTime;
		TextView tvEndTime;
	}
}
