/*
 * Shows the SMS edit commands as rows of icon and label. The labels come from the EditSms string
 * array, which also sets the row count. The icons come from m_mapIcon, filled once in the
 * constructor with nine drawables keyed 0 to 8 by row.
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

public class AdapterEdit extends BaseAdapter {
	private LayoutInflater m_inflater;
	private String m_strSendAlarm[];
	public Map<Integer, Integer> m_mapIcon;

	private Context m_Context;

	public AdapterEdit(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		m_strSendAlarm = m_Context.getResources().getStringArray(
				R.array.EditSms);
		initIcon();

	}

	private void initIcon() {
		m_mapIcon = new HashMap<Integer, Integer>();
		m_mapIcon.put(0, R.drawable.edit_leave_defense);
		m_mapIcon.put(1, R.drawable.edit_exit_defense);
		m_mapIcon.put(2, R.drawable.edit_stay_defense);
		m_mapIcon.put(3, R.drawable.edit_get_info);
		m_mapIcon.put(4, R.drawable.edit_cancel_alarm);
		m_mapIcon.put(5, R.drawable.edit_setting_info);
		m_mapIcon.put(6, R.drawable.edit_switch_on);
		m_mapIcon.put(7, R.drawable.edit_switch_off);
		m_mapIcon.put(8, R.drawable.edit_search_log);

	}

	@Override
	public int getCount() {
		return m_strSendAlarm.length;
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

		View viewv = m_inflater.inflate(R.layout.item_msm_common_e, null);
		ImageView ivPicture = (ImageView) viewv.findViewById(R.id.iv_icon);
		// The icon is looked up by row position and unboxed. EditSms must therefore have no more
		// than nine entries, because a tenth row would get null here and fail on unboxing.
		ivPicture.setImageResource(m_mapIcon.get(position));
		TextView tvOption = (TextView) viewv.findViewById(R.id.tv_name);
		tvOption.setText(m_strSendAlarm[position]);
		return viewv;
	}

}
