/*
 * Lists a panel's sub-devices, one row per StructMainPanelParaMux. Each row shows the zone number
 * plus a name and a code chosen by the entry's device type. A null list is replaced by an empty
 * one, so getCount returns 0 instead of failing.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructMainPanelParaMux;

import java.util.ArrayList;

public class AdapterDeviceConfig extends BaseAdapter {

	private LayoutInflater m_inflater;
	private ArrayList<StructMainPanelParaMux> m_listMainPanelParaMux;

	public AdapterDeviceConfig(Context m_context, ArrayList<StructMainPanelParaMux> m_listMainPanelParaMux) {

		m_inflater = LayoutInflater.from(m_context);
		if (m_listMainPanelParaMux == null) {
			this.m_listMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
		} else {
			this.m_listMainPanelParaMux = m_listMainPanelParaMux;
		}

	}

	@Override
	public int getCount() {
		return m_listMainPanelParaMux.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry itself, while getItemId returns only the position.
		return m_listMainPanelParaMux.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewNew = m_inflater.inflate(R.layout.item_ma_sub_device, null);
		TextView tvNum = (TextView) viewNew.findViewById(R.id.tv_num);
		TextView tvNName = (TextView) viewNew.findViewById(R.id.tv_name);
		TextView tvCode = (TextView) viewNew.findViewById(R.id.tv_code);

		// Concatenating with an empty string turns the zone number into a String, so setText shows
		// it as text.
		tvNum.setText("" + m_listMainPanelParaMux.get(position).getZoneNum());

		int type = m_listMainPanelParaMux.get(position).getDevType();
		// Type 1 reads the zone fields, 2 the remote fields and 3 the switch fields. Any other
		// type leaves the name and code as the layout inflated them.
		if (type == 1) {
			tvNName.setText(m_listMainPanelParaMux.get(position).getZoneName());
			tvCode.setText(m_listMainPanelParaMux.get(position).getZoneID());
		} else if (type == 2) {
			tvNName.setText(m_listMainPanelParaMux.get(position)
					.getRemoteName());
			tvCode.setText(m_listMainPanelParaMux.get(position).getRemoteID());
		} else if (type == 3) {
			tvNName.setText(m_listMainPanelParaMux.get(position).getSwitchName());
			tvCode.setText(m_listMainPanelParaMux.get(position).getSwitchID());
		}

		return viewNew;
	}
}
