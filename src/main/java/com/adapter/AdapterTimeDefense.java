/*
 * Renders each timed-defense entry as a row with a 1-based number, the time and status text, and
 * two strips of CircleView markers built from the entry's day and area flag strings. The
 * constructor fixes the weekday labels and the area labels once, so every row uses the same area
 * width. getView then walks each flag string from its last character to its first and adds one
 * circle per character. The label for each circle comes from the same index as its character.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.TimedefenseInfo;
import com.midelin.R;
import com.view.CircleView;

import java.util.List;

public class AdapterTimeDefense extends BaseAdapter {

	private LayoutInflater m_inflater;
	private Context m_context;
	private List<TimedefenseInfo> m_list;
	private int m_s32Select = 0;
	private String []m_week;
	private String []m_area;

	public AdapterTimeDefense(Context c, List<TimedefenseInfo> list) {
		this.m_context = c;
		this.m_inflater = LayoutInflater.from(m_context);
		this.m_list = list;
		
		// Only the first entry's area string is checked. A length of 8 selects eight area labels,
		// and any other length selects four. An empty list also selects four, and every entry
		// must use the same area width.
		if(!m_list.isEmpty() && m_list.get(0).getArea().toString().length() == 8) {
			m_area = new String[] {m_context.getString(R.string.max_area_belong_1), m_context.getString(R.string.max_area_belong_2),
					m_context.getString(R.string.max_area_belong_3), m_context.getString(R.string.max_area_belong_4), 
					m_context.getString(R.string.max_area_belong_5), m_context.getString(R.string.max_area_belong_6), 
					m_context.getString(R.string.max_area_belong_7), m_context.getString(R.string.max_area_belong_8)};
		}else {
			m_area = new String[] {m_context.getString(R.string.max_area_belong_1), m_context.getString(R.string.max_area_belong_2),
					m_context.getString(R.string.max_area_belong_3), m_context.getString(R.string.max_area_belong_4)};
		}
		// Weekday labels start at Sunday, so index 0 is Sunday and index 6 is Saturday. A day
		// string longer than seven characters would index past this array and throw
		// ArrayIndexOutOfBoundsException.
		m_week = new String[] {m_context.getString(R.string.dialog_calendar_sun), m_context.getString(R.string.dialog_calendar_mon), 
				m_context.getString(R.string.dialog_calendar_tues),m_context.getString(R.string.dialog_calendar_wed), 
				m_context.getString(R.string.dialog_calendar_thur), m_context.getString(R.string.dialog_calendar_fri), 
				m_context.getString(R.string.dialog_calendar_sat)};
	}

	public void setSelect(int index) {
		m_s32Select = index;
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

		// 加载列表项布局文件
		arg1 = m_inflater.inflate(R.layout.item_time_defense, null);
		LinearLayout l_lyDay = (LinearLayout) arg1.findViewById(R.id.ly_day);
		LinearLayout l_lyArea = (LinearLayout) arg1.findViewById(R.id.ly_area);
		TextView l_tvTime = (TextView) arg1.findViewById(R.id.tv_time);
		TextView l_tvNum = (TextView) arg1.findViewById(R.id.tv_num);
		TextView l_tvStatus = (TextView) arg1.findViewById(R.id.tv_status);
		
	
		l_tvTime.setText(m_list.get(position).getTime());
		l_tvStatus.setText(m_list.get(position).getStatus());
		// Concatenating with an empty string turns the 1-based position into text, for example
		// position 0 becomes "1".
		l_tvNum.setText((position + 1)+"");
		
		char []l_caractDay = m_list.get(position).getDay().toCharArray();
		char []l_caractArea = m_list.get(position).getArea().toCharArray();
		// For the day string "0000011", i=0 reads index 6 ('1', Saturday) and i=6 reads index 0
		// ('0', Sunday), so circles are added in the order Saturday down to Sunday.
		for (int i = 0; i < l_caractDay.length; i++) {
			CircleView l_circleView = new CircleView(m_context);
			// A '1' passes 0 as the second init argument and any other character passes 1. The
			// third argument is the string's length.
			if(String.valueOf(l_caractDay[l_caractDay.length - 1 - i]).equals("1")) {
				l_circleView.init(m_week[l_caractDay.length - 1 - i], 0,  l_caractDay.length);
			}else {
				l_circleView.init(m_week[l_caractDay.length - 1 - i], 1,  l_caractDay.length);
			}
			l_lyDay.addView(l_circleView);
		}
		// Area strings index m_area the same way. A string longer than the four or eight labels
		// chosen in the constructor throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < l_caractArea.length; i++) {
			CircleView l_circleView = new CircleView(m_context);
			if(String.valueOf(l_caractArea[l_caractArea.length - 1 - i]).equals("1")) {
				l_circleView.init(m_area[l_caractArea.length - 1 - i], 0, l_caractArea.length);
			}else {
				l_circleView.init(m_area[l_caractArea.length - 1 - i], 1, l_caractArea.length);
			}
			l_lyArea.addView(l_circleView);
		}
		return arg1;
	}
}
