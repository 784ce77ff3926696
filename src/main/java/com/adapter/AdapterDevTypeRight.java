/*
 * Builds a two-level device-type picker: an outer list of sections, each holding a grid of device
 * icons. m_select indexes the NewDevType string array, and that string is the key into
 * m_MapDevType. The key's inner map gives one outer row per entry, and each entry's value is the
 * HashMap of DeviceType items shown in that row's grid. Tapping an icon reports 0 or 1 through
 * MyAdapterCallback when one is set.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.DeviceType;
import com.mimetor.adapter.MyAdapterCallback;
import com.midelin.R;
import com.util.IsTabletDeviceUtil;
import com.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdapterDevTypeRight extends BaseAdapter {
	private Context m_context;
	private LayoutInflater m_inflater;
	private AdaptDevType adaptDevType;
	private int m_select;
	private LinkedHashMap<String, Object> m_MapDevType;
	private int m_s32Position;
	private String m_left[];
	private List m_listType;
	private List m_listName;
	private MyAdapterCallback callback;

	public AdapterDevTypeRight(Context m_context,
			LinkedHashMap<String, Object> m_mapDevType, int m_select) {

		m_inflater = LayoutInflater.from(m_context);
		this.m_context = m_context;
		this.m_MapDevType = m_mapDevType;
		this.m_select = m_select;
		m_left = m_context.getResources().getStringArray(R.array.NewDevType);

	}

	/**
	 * Flattens the selected group's inner map into two parallel lists in the inner map's iteration
	 * order: keys go to m_listType and values to m_listName, so index i in both lists is outer row
	 * i.
	 */
	private void init() {
		m_listType = new ArrayList();
		m_listName = new ArrayList();
		// key 种类
		// value map如 1 -1灯
		// 取出m_mapDevTypeKey和vlue对存放list
		String m_strName = m_left[m_select];

		Set<Map.Entry<String, Object>> setdev = ((Map) m_MapDevType.get(m_strName))
				.entrySet();

		Map.Entry entry;
		Set set = setdev;
		Iterator it = set.iterator();
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());
		}
	}

	@Override
	public int getCount() {

		return ((Map) m_MapDevType.get(m_left[m_select])).size();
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
		// Rebuilt on every call, so both lists match the map's current contents before they are
		// indexed by position.
		init();
		// Must be set before AdaptDevType is built, because its strmap field initializer reads
		// m_s32Position to pick this row's item map.
		m_s32Position = position;
		View viewNew = m_inflater.inflate(R.layout.item_new_dev_type_add, null);

		ViewCache viewCache = new ViewCache();
		viewCache.tvDevType = (TextView) viewNew.findViewById(R.id.tv_dev_name);
		viewCache.tvDevType.setText((String) m_listType.get(position));
		viewCache.gvDevIcon = (ExpandableGridView) viewNew
				.findViewById(R.id.gv_type_name);
		IsTabletDeviceUtil device = new IsTabletDeviceUtil();
		// Tablets get four icon columns and other devices three.
		if (device.isTabletDevice()) {
			viewCache.gvDevIcon.setNumColumns(4);
		} else {
			viewCache.gvDevIcon.setNumColumns(3);
		}
		adaptDevType = new AdaptDevType(m_s32Position);
		viewCache.gvDevIcon.setAdapter(adaptDevType);
		return viewNew;
	}

	class AdaptDevType extends BaseAdapter {
		private HashMap<Integer, DeviceType> strmap = (HashMap<Integer, DeviceType>) m_listName
				.get(m_s32Position);
		/**
		 * Stays -1 except in the first outer row (p == 0), where it is 0; the click handler uses
		 * it to single out the first section.
		 */
		private int m_Position = -1;

		public AdaptDevType(int p) {
			if (p == 0) {
				m_Position = 0;
			}
		}

		@Override
		public int getCount() {
			return strmap.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View viewv = m_inflater
					.inflate(R.layout.item_new_dev_type, null);
			// Looked up by key, so the item map must hold Integer keys 0 to size-1 that match the
			// grid positions.
			DeviceType devType = strmap.get(position);
			View viewHead = m_inflater
					.inflate(R.layout.item_new_dev_type, null);
			ImageView ivType = (ImageView) viewHead
					.findViewById(R.id.iv_dev_type);
			TextView tvName = (TextView) viewHead.findViewById(R.id.tv_dev_name);
			ivType.setImageResource(devType.getSrc());
			tvName.setText(devType.getDevTypeName());
			viewHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// With m_select 1, every icon in the first section reports 0. With m_select 0,
					// only the first icon of the first section reports 0. Every other icon reports
					// 1; for example, m_select 0, outer row 0, icon 2 reports 1.
					if (m_select == 1 && m_Position == 0) {
						onItemClick(0);
					} else if (m_select == 0 && m_Position == 0) {
						if (position == 0) {
							onItemClick(0);
						} else {
							onItemClick(1);
						}
					} else {
						onItemClick(1);
					}

				}
			});

			return viewHead;
		}
	}

	class ViewCache {
		TextView tvDevType;
		ExpandableGridView gvDevIcon;
	}

	public void setCallback(MyAdapterCallback callback) {
		this.callback = callback;
	}
	
	private void onItemClick(int id) {
		// Taps made before setCallback is called are dropped.
		if (callback != null) {
			callback.onItemClick(id);
		}
	}

}
