/*
 * Lists alarm types, each with an on/off switch, labelled from the GetSendbyOption6c string array.
 * m_IsEn holds the switch states the rows show. It is seeded from the caller's list on first bind
 * and afterwards changes only through taps. Each tap flips the row's state, swaps the switch
 * drawable and reports the row and its new value to the CallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterEnable extends BaseAdapter {
	private LayoutInflater m_inflater;
	private Context m_context;
	private List m_alarmType;
	private String[] TypeName;
	private CallBackListener m_callBackListener;

	public AdapterEnable(Context context, ArrayList<Boolean> alarmType) {
		m_context = context;
		m_IsEn = new ArrayList<Boolean>();
		TypeName = m_context.getResources().getStringArray(
				R.array.GetSendbyOption6c);
		m_inflater = LayoutInflater.from(m_context);
		this.m_alarmType = alarmType;
	}

	@Override
	public int getCount() {
		// The row count follows the caller's list, so GetSendbyOption6c needs at least that many
		// names.
		return m_alarmType.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		this.m_callBackListener = callBackListener;
	}

	private ArrayList<Boolean> m_IsEn;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewv = m_inflater.inflate(R.layout.item_setting_enable, null);

		final ImageView en = (ImageView) viewv
				.findViewById(R.id.ib_switch_enable);
		TextView alarmName = (TextView) viewv.findViewById(R.id.tv_alarm_type);
		LinearLayout lyAlarmEnable = (LinearLayout) viewv
				.findViewById(R.id.ly_alarm_enable);

		lyAlarmEnable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// By the time a row is tapped, m_IsEn already holds that row, because getView
				// filled it before returning the view.
				if (m_IsEn.get(position)) {
					m_IsEn.set(position, false);
					en.setBackgroundResource(R.drawable.switch_off);
				} else {
					m_IsEn.set(position, true);
					en.setBackgroundResource(R.drawable.switch_on);
				}
				// Reports the position first, 0 second, and "true" or "false" as the text.
				if (m_callBackListener != null)
					m_callBackListener.onVideoCallBack(position, 0, m_IsEn
							.get(position).toString());
			}
		});
		alarmName.setText(TypeName[position]);
		// Compared through toString(), so Boolean true and the String "true" both count as on.
		// Entries are filled once from alarmType, in order, up to this row; later binds keep the toggled state.
		while (m_IsEn.size() <= position) {
			m_IsEn.add(m_alarmType.get(m_IsEn.size()).toString().equals("true"));
		}
		if (m_IsEn.get(position)) {
			en.setBackgroundResource(R.drawable.switch_on);
		} else {

			en.setBackgroundResource(R.drawable.switch_off);
		}

		return viewv;
	}

	class AlarmType {
		boolean panelEn;
		boolean telEn;
		boolean smsEn;

	}
}
