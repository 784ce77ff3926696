/*
 * Shows the device list inside the sliding menu of a SlidingFragmentActivity. When the fragment
 * attaches, it picks one of two application-wide device lists from MaApplication. DevAdapter reads
 * that list on every call, so callers must run updateListView after the list changes. Tapping a
 * row passes the row's map to the activity when it names a different device, then toggles the
 * menu. The add-device label opens WpAddDevActivity, and getDevData finds a row by its DevId.
 */
package com.activity.wpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.wpro.slidingmenu.SlidingFragmentActivity;
import com.quarevex.MaBaseFragment;
import com.midelin.R;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

public class WpDevListFragment extends MaBaseFragment implements View.OnClickListener {

	/**
	 * Created in onCreateView and null until then, which is why updateListView checks it.
	 */
	private DevAdapter m_devAdapter;
	private SlidingFragmentActivity m_activity;
	/**
	 * Each element is one device's field map keyed by names such as "DevId", "DevAlias",
	 * "DevState" and "AlarmState".
	 */
	private List<HashMap<String, Object>> m_listMapDev;

	@Override
	public void onAttach(Context activity) {
		if (activity instanceof SlidingFragmentActivity) {
			m_activity = (SlidingFragmentActivity) activity;
		}
		// Activity type 1 lists host devices, any other type lists video devices
		if (m_activity.ACTIVITY_TYPE == 1) {
			m_listMapDev = MaApplication.getHostDevList();
		} else {
			m_listMapDev = MaApplication.getVideoDevList();
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wp_dev_list, container,
				false);
		ViewUtil.setViewListener(view, R.id.tv_add_dev, this);
		ListView lvDev = (ListView) view.findViewById(R.id.lv_dev);
		m_devAdapter = new DevAdapter();
		lvDev.setAdapter(m_devAdapter);
		lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the row map returned by DevAdapter.getItem.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				String devId = (String) hm.get("DevId");
				// The activity reloads device data only when a different device is picked;
				// re-tapping the current device just toggles the menu.
				if (!m_activity.getDevId().equals(devId)) {
					m_activity.updateDevData(hm);
				}
				m_activity.toggle();
			}
		});
		// Runs after the adapter is attached, so an updateListView call reached from here finds a
		// live adapter.
		m_activity.initDevDate();
		return view;
	}

	/**
	 * Does nothing if the view has not been created yet.
	 */
	public void updateListView() {
		if (m_devAdapter != null) {
			m_devAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan that returns the first map whose DevId equals devId, or null when no row matches
	 * or the list is empty.
	 */
	public HashMap<String, Object> getDevData(String devId) {
		for (int i = 0; i < m_listMapDev.size(); i++) {
			HashMap<String, Object> hm = m_listMapDev.get(i);
			if (((String) hm.get("DevId")).equals(devId)) {
				return hm;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_dev:
			Intent intent = new Intent(m_activity, WpAddDevActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves rows straight from m_listMapDev, with the position doubling as the item id.
	 */
	class DevAdapter extends BaseAdapter {
		/**
		 * A parsed DevState equal to this value marks the device offline.
		 */
		private final int ALARM_STATE_DEV_OFFLINE = 0;

		@Override
		public int getCount() {
			return m_listMapDev.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return m_listMapDev.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(m_activity,
						R.layout.item_wp_dev, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> item = getItem(position);
			// Both states are stored as strings and parsed to integers before the checks below.
			int devState = XmlDevice.changeStrToS32((String) item
					.get("DevState"));
			int alarmState = XmlDevice.changeStrToS32((String) item
					.get("AlarmState"));
			String devAlias = (String) item.get("DevAlias");
			String devId = (String) item.get("DevId");
			// Falls back to the id when the alias is null or empty, so alias "" and id "A1" shows
			// "A1" on both lines.
			holder.tvName.setText(TextUtils.isEmpty(devAlias)?devId:devAlias);
			holder.tvId.setText(devId);
			// Alarm state: 1 = disarm, 2 = stay, 3 = arm
			if (devState == ALARM_STATE_DEV_OFFLINE) {
				holder.ivIcon.setImageResource(R.drawable.wp_dev_list_gray);
				holder.tvStatus.setText(R.string.all_dev_offline);
				holder.tvStatus.setTextColor(m_activity.getResources().getColor(
						R.color.dev_wp_arm_off_line));
			} else if (alarmState == 1) {
				holder.ivIcon.setImageResource(R.drawable.wp_dev_list_disarm);
				holder.tvStatus.setText(R.string.all_system_disarm);
				holder.tvStatus.setTextColor(m_activity.getResources()
						.getColor(R.color.bg_wp_disarm));
			} else if (alarmState == 2) {
				holder.ivIcon.setImageResource(R.drawable.wp_dev_list_stay);
				holder.tvStatus.setText(R.string.all_system_stay);
				holder.tvStatus.setTextColor(m_activity.getResources().getColor(
						R.color.bg_wp_stay));
			} else if (alarmState == 3) {
				holder.ivIcon.setImageResource(R.drawable.wp_dev_list_arm);
				holder.tvStatus.setText(R.string.all_system_arm);
				holder.tvStatus.setTextColor(m_activity.getResources().getColor(
						R.color.bg_wp_arm));
			} else {
				holder.ivIcon.setImageResource(R.drawable.wp_dev_list_gray);
				holder.tvStatus.setText(R.string.all_state_unknow);
				holder.tvStatus.setTextColor(m_activity.getResources().getColor(
						R.color.dev_wp_arm_unknown));
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvId;
		TextView tvStatus;
	}

}
