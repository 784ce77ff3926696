/*
 * Builds a three-column province, city and district picker from a JSON asset. After inflation it
 * finds the three ScrollerNumberPicker children, parses the asset once into m_jsonProvinces and
 * fills the columns top-down. A province change refills cities and districts, a city change
 * refills only districts, and every refilled column restarts at index 0. All lookups go by index
 * into the parsed array, and missing entries become empty lists rather than errors.
 */
package com.view.cityview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midelin.R;
import com.tech.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级联动：包住三个 ScrollerNumberPicker (R.id.province / city / couny)，
 * 数据取自 assets/city.json：[{"name":省,"city":[{"name":市,"area":[区,...]}]}]。
 * 选省后刷新市和区，选市后刷新区。
 */
public class CityPicker extends LinearLayout {

	private static final String CITY_FILE = "city.json";

	private JSONArray m_jsonProvinces = new JSONArray();
	private ScrollerNumberPicker m_pickerProvince;
	private ScrollerNumberPicker m_pickerCity;
	private ScrollerNumberPicker m_pickerCouny;

	public CityPicker(Context context) {
		super(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		m_pickerProvince = (ScrollerNumberPicker) findViewById(R.id.province);
		m_pickerCity = (ScrollerNumberPicker) findViewById(R.id.city);
		m_pickerCouny = (ScrollerNumberPicker) findViewById(R.id.couny);
		// Without all three children nothing is loaded and no listeners are set, so the picker
		// stays blank.
		if (m_pickerProvince == null || m_pickerCity == null || m_pickerCouny == null) {
			return;
		}
		loadData();
		m_pickerProvince.setData(getNames(m_jsonProvinces, "name"));
		// setData resets the province column to index 0 and fires no callback, so the first
		// province's cities and districts are filled here explicitly.
		showCities(0);
		m_pickerProvince.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int s32Id, String strText) {
				showCities(s32Id);
			}
		});
		m_pickerCity.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int s32Id, String strText) {
				// The province index is read back from the province column, because this callback
				// only carries the city index.
				showCounties(m_pickerProvince.getSelected(), s32Id);
			}
		});
	}

	private void loadData() {
		try (InputStream is = getContext().getAssets().open(CITY_FILE)) {
			// The buffer is sized by available() and filled by a single read; a -1 result is
			// clamped to 0, giving an empty string that JSONArray rejects, and any exception is
			// only logged, leaving the earlier array in place.
			byte[] bData = new byte[is.available()];
			int s32Len = is.read(bData);
			m_jsonProvinces = new JSONArray(new String(bData, 0, Math.max(s32Len, 0), StandardCharsets.UTF_8));
		} catch (Exception e) {
			LogUtil.e("load " + CITY_FILE + " failed: " + e);
		}
	}

	private JSONArray getCities(int s32Province) {
		JSONObject province = m_jsonProvinces.optJSONObject(s32Province);
		// optJSONArray gives null when a province has no city key; showCounties and getNames both
		// accept that.
		return province == null ? new JSONArray() : province.optJSONArray("city");
	}

	private void showCities(int s32Province) {
		m_pickerCity.setData(getNames(getCities(s32Province), "name"));
		showCounties(s32Province, 0);
	}

	private void showCounties(int s32Province, int s32City) {
		JSONArray cities = getCities(s32Province);
		JSONObject city = cities == null ? null : cities.optJSONObject(s32City);
		// Area entries are plain strings, so a null key makes getNames take each element itself; a
		// missing city or area yields an empty column.
		m_pickerCouny.setData(getNames(city == null ? null : city.optJSONArray("area"), null));
	}

	/** strKey 为 null 时数组元素本身是名称 */
	private static List<String> getNames(JSONArray array, String strKey) {
		List<String> listName = new ArrayList<>();
		// A null array counts as empty, and non-object elements add an empty string so list
		// positions keep matching the JSON indices.
		for (int i = 0; array != null && i < array.length(); i++) {
			if (strKey == null) {
				listName.add(array.optString(i));
			} else {
				JSONObject object = array.optJSONObject(i);
				listName.add(object == null ? "" : object.optString(strKey));
			}
		}
		return listName;
	}
}
