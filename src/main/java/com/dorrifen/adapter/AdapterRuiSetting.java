/*
 * Builds an outer list in which each row holds a nested ListView, backed by AdapterSetting, for
 * one group of SettingInfo entries. Groups come either from a map keyed by title or from a list,
 * which is turned into a map keyed "0", "1" and so on. init and SetData flatten the map into two
 * index-aligned lists of keys and values, in the map's iteration order. The nested adapters read
 * those values by row position. Inner clicks are forwarded to the callback given through
 * setCallback, which must be set before any inner row reports.
 */
package com.dorrifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrifen.bean.SettingInfo;
import com.midelin.R;
import com.tech.custom.CallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterRuiSetting extends BaseAdapter {
	/**
	 * Each group's Map<Integer, SettingInfo>, index-aligned with m_listType, which holds the group
	 * keys; both lists are rebuilt together.
	 */
	private List m_listName;
	private List m_listType;
	private Map<String, Map<Integer, SettingInfo>> m_MapTitle;
	private CallBackListener m_callback;
	private boolean m_hasTitle = true;
	private Context m_Context;
	/**
	 * Holds only the inner adapter built most recently by getView, so SetData can notify just that
	 * one.
	 */
	private AdapterSetting adapterSetting;

	public AdapterRuiSetting(Context context,
			Map<String, Map<Integer, SettingInfo>> mapTitle) {
		m_Context = context;
		m_MapTitle = mapTitle;
		init();
	}

	/**
	 * Each list element becomes a group keyed by its index as a string, so element 2 is stored
	 * under "2".
	 */
	public AdapterRuiSetting(Context context,
			ArrayList<Map<Integer, SettingInfo>> list) {
		m_Context = context;
		m_MapTitle = new HashMap<String, Map<Integer, SettingInfo>>();

		for (int i = 0; i < list.size(); i++) {
			m_MapTitle.put(String.valueOf(i), list.get(i));
		}
		init();
	}

	public void setTitleHas(boolean hasTitle) {
		m_hasTitle = hasTitle;
	}

	@Override
	public int getCount() {
		return m_MapTitle.size();
	}

	/**
	 * Must run before getView, because getView reads the two lists by position.
	 */
	private void init() {
		m_listType = new ArrayList();
		m_listName = new ArrayList();
		for (Map.Entry<String, Map<Integer, SettingInfo>> entry : m_MapTitle
				.entrySet()) {
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());
		}
	}

	public void SetData(Map<String, Map<Integer, SettingInfo>> mapTitle) {
		m_MapTitle = mapTitle;
		m_listType.clear();
		m_listName.clear();
		for (Map.Entry<String, Map<Integer, SettingInfo>> entry : m_MapTitle
				.entrySet()) {
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());
		}

		if (null != adapterSetting) {
			adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the current map in place rather than replacing it, so a map that a caller passed to
	 * the constructor is emptied too.
	 */
	public void SetData(ArrayList<Map<Integer, SettingInfo>> list) {
		m_MapTitle.clear();

		for (int i = 0; i < list.size(); i++) {
			m_MapTitle.put(String.valueOf(i), list.get(i));
		}
		m_listType.clear();
		m_listName.clear();
		for (Map.Entry<String, Map<Integer, SettingInfo>> entry : m_MapTitle
				.entrySet()) {
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());
		}

		if (null != adapterSetting) {
			adapterSetting.notifyDataSetChanged();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewCache vc = new ViewCache();
		// Titled rows show the group key as their heading; untitled rows use a layout without one.
		if (m_hasTitle) {
			convertView = LayoutInflater.from(m_Context).inflate(
					R.layout.item_ruishi_setting, null);
			vc.tvType = (TextView) convertView.findViewById(R.id.tv_name);
			vc.tvType.setText((String) m_listType.get(position));
		} else {
			convertView = LayoutInflater.from(m_Context).inflate(
					R.layout.item_ruishi_setting_not_title, null);

			vc.vi = convertView.findViewById(R.id.vi);
		}

		vc.lvSetting = (ListView) convertView.findViewById(R.id.lv_setting);
		// Each row gets a fresh inner adapter over the whole shared group list, so that adapter
		// can read its own group and count the rows of the groups before it.
		adapterSetting = new AdapterSetting(m_Context, position, m_listName);

		// Relays inner row events unchanged; m_callback is not null-checked here.
		adapterSetting.setCallback(new CallBackListener() {

			@Override
			public void onVideoCallBack(int code, int id, String name) {
				m_callback.onVideoCallBack(code, id, name);
			}
		});

		vc.lvSetting.setAdapter(adapterSetting);

		// Size the inner list to show all its rows without scrolling
		int totalHeight = 0;
		// Every inner row is built and measured unconstrained, so the inner list can be made tall
		// enough that it never scrolls inside the outer list.
		for (int i = 0, len = adapterSetting.getCount(); i < len; i++) {
			View listItem = adapterSetting.getView(i, null, vc.lvSetting);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		android.view.ViewGroup.LayoutParams params = vc.lvSetting
				.getLayoutParams();
		// Adds a divider between each pair of rows: three 48px rows with a 2px divider give 144 +
		// 2 * 2 = 148.
		params.height = totalHeight
				+ (vc.lvSetting.getDividerHeight() * (adapterSetting.getCount() - 1));
		vc.lvSetting.setLayoutParams(params);
		vc.lvSetting.requestLayout();

		return convertView;
	}

	public void setCallback(CallBackListener callback) {
		m_callback = callback;
	}

	/**
	 * Created anew for each getView call and never attached to the view, so it only groups the
	 * looked-up views for that call.
	 */
	class ViewCache {
		TextView tvType;
		View vi;
		ListView lvSetting;
	}
}
