/*
 * Shows one alarm record as a two-line list of titles and values. Each field is read from the
 * IT_HMDATA map, decoded with XmlDevice, and added only when it is non-empty. The alarm code
 * becomes text through AlarmUtil, and the state number through getStateString. A missing map logs
 * an error and leaves the list empty.
 */
package com.activity.defense;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单条报警记录详情: 报警列表把该行的 HashMap (值为 XmlDevice 编码的 "STR,n|x" 形式) 以 IT_HMDATA 传入
 */
public class MaSingleAlarmInfoActivity extends MaBaseActivity {

	private List<Map<String, String>> m_listItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_single_alarm_info);
		setBackButton();
		setTitle(R.string.title_alarm_info);

		@SuppressWarnings("unchecked")
		HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		m_listItem = new ArrayList<Map<String, String>>();
		if (hmData == null) {
			LogUtil.e("IT_HMDATA is null");
		} else {
			addItem(getString(R.string.all_name), value(hmData, "DevAlias"));
			addItem(getString(R.string.all_dev_id), value(hmData, "DevId"));
			addItem(getString(R.string.alarm_info_alarm_type), AlarmUtil.getAlarmString(value(hmData, "AlarmCodeId")));
			addItem(getString(R.string.def1_alarm_time), value(hmData, "AlarmTime"));
			addItem(getString(R.string.all_zone), value(hmData, "Zone"));
			addItem(getString(R.string.def1_alarm_area), value(hmData, "Area"));
			// AlarmState is read with getS32Value rather than getStrValue so the number can be
			// mapped to text. An unknown state yields "", and addItem then drops the row.
			addItem(getString(R.string.alarm_status), getStateString(XmlDevice.getS32Value(str(hmData, "AlarmState"))));
			addItem(getString(R.string.def1_alarm_detail), value(hmData, "AlarmDetail"));
		}

		ListView lvList = (ListView) findViewById(R.id.lv_list);
		// The keys "title" and "value" must match the ones addItem puts into each map. They fill
		// text1 and text2 of the built-in two-line row.
		lvList.setAdapter(new SimpleAdapter(this, m_listItem, android.R.layout.simple_list_item_2,
				new String[]{"title", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}

	/**
	 * Returns the entry only if it is a String. A missing key or a value of another type gives
	 * null.
	 */
	private static String str(HashMap<String, Object> hmData, String key) {
		Object obj = hmData.get(key);
		return obj instanceof String ? (String) obj : null;
	}

	private static String value(HashMap<String, Object> hmData, String key) {
		return XmlDevice.getStrValue(str(hmData, key));
	}

	/**
	 * 空值的项不显示
	 */
	private void addItem(String strTitle, String strValue) {
		if (TextUtils.isEmpty(strValue)) {
			return;
		}
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", strTitle);
		item.put("value", strValue);
		m_listItem.add(item);
	}

	/**
	 * 0 未处理, 1 已处理, 2 处理中 (与报警列表相同)
	 */
	private String getStateString(int s32State) {
		switch (s32State) {
			case 0:
				return getString(R.string.device_type_no_deal);
			case 1:
				return getString(R.string.device_type_is_deal);
			case 2:
				return getString(R.string.device_type_dealing);
			default:
				return "";
		}
	}
}
