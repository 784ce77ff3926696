/*
 * Shows alarm log entries held as string-keyed maps: the alarm name, its time and a colored
 * handling state. Whether times are converted from UTC is decided once, in the constructor, from
 * the stored server version. Later changes to that version have no effect on an adapter that
 * already exists.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

public class AlarmInfoAdapter extends BaseAdapter {

	private Context m_context;
	private List<HashMap<String, Object>> m_arrayList;
	private boolean m_bIsUtcDate;

	public AlarmInfoAdapter(Context c, List<HashMap<String, Object>> arrayList) {
		// The version is read only here. For example, 1003 turns conversion on and 1002 leaves the
		// times as they are.
		this.m_bIsUtcDate = (SharedPreferencesUtil.getServerVersion() > 1002);
		this.m_context = c;
		this.m_arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return m_arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return m_arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// A fresh row is inflated on every call, so a state outside the three handled below never
		// shows leftover text from another row.
		arg1 = View.inflate(m_context, R.layout.item_alarm_log_new, null);
		TextView l_tvLogName = (TextView) arg1.findViewById(R.id.tv_dev_name);
		TextView l_tvLogDate = (TextView) arg1.findViewById(R.id.tv_alarm_time);
		TextView l_tvLogType = (TextView) arg1.findViewById(R.id.tv_alarm_type);

		HashMap<String, Object> l_hItem = m_arrayList.get(arg0);
		// The raw "AlarmCodeId" value passes through XmlDevice.getStrValue before AlarmUtil maps
		// it to the text that is shown. A missing key yields null for that call.
		l_tvLogName.setText(AlarmUtil.getAlarmString(
				XmlDevice.getStrValue((String) l_hItem.get("AlarmCodeId"))));
		int l_s32AlarmType = XmlDevice.getS32Value((String) l_hItem.get("AlarmState"));
		String l_strLogDate = XmlDevice.getStrValue((String) l_hItem.get("AlarmTime"));
		l_tvLogDate.setText(m_bIsUtcDate ? DateUtil.utc2Local(l_strLogDate) : l_strLogDate);

		// Only states 0, 1 and 2 set a color and a label. Any other value leaves the type view
		// with its layout defaults.
		if (l_s32AlarmType == 0) {
			l_tvLogType.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
			l_tvLogType.setText(m_context.getString(R.string.device_type_no_deal));
		} else if (l_s32AlarmType == 1) {
			l_tvLogType.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
			l_tvLogType.setText(m_context.getString(R.string.device_type_is_deal));
		} else if (l_s32AlarmType == 2) {
			l_tvLogType.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
			l_tvLogType.setText(m_context.getString(R.string.device_type_dealing));
		}
		return arg1;
	}
}
