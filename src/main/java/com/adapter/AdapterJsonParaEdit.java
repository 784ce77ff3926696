/*
 * Shows parameter rows, each with a title from paraInfo and a value from the matching list entry's
 * toString(). paraInfo sets the row count, so the list needs an entry at every row index that
 * shows a value.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.DevInfo;
import com.midelin.R;

import java.util.List;

public class AdapterJsonParaEdit extends BaseAdapter {
	private String[] m_paraInfo;
	private List m_arraryList;
	private Context m_context;
	private boolean m_isArea = false;
	private final LayoutInflater m_inflater;

	public AdapterJsonParaEdit(Context context, List<DevInfo> arraryList,
			String[] paraInfo, boolean isArea) {

		m_paraInfo = paraInfo;

		m_isArea = isArea;

		m_context = context;
		m_arraryList = arraryList;
		m_inflater = LayoutInflater.from(m_context);
	}

	@Override
	public int getCount() {
		return m_paraInfo.length;
	}

	@Override
	public Object getItem(int position) {
		return m_paraInfo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvDevInfo;
		TextView tvDevPara;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		View viewv = m_inflater.inflate(R.layout.item_ma_simple_edit, null);

		holder.tvDevInfo = (TextView) viewv.findViewById(R.id.tv_title);
		holder.tvDevInfo.setText(m_paraInfo[position]);
		holder.tvDevPara = (TextView) viewv.findViewById(R.id.tv_content);

		// In area mode, the row at the list's last index shows an empty value. For example, with
		// five entries, row 4 is blank and its entry is not read.
		if (m_isArea && (position == m_arraryList.size() - 1)) {
			holder.tvDevPara.setText("");
		} else {
			holder.tvDevPara.setText((m_arraryList.get(position)).toString());
		}

		return viewv;
	}

}
