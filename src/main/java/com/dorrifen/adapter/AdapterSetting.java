/*
 * Renders the rows of one settings group, chosen by m_Position from a shared list of Map<Integer,
 * SettingInfo> groups, with row n read from map key n. Rows with an image source use the icon
 * layout. Other rows show a switch for "BOL" parameters and a text value for "STR" ones, both
 * parsed by XmlDevice. Clicks and switch changes report a flat index that counts the rows of all
 * earlier groups, so one receiver can address settings across every group.
 */
package com.dorrifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrifen.bean.SettingInfo;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.xml.XmlDevice;
import com.view.SlipButton;

import java.util.List;
import java.util.Map;

public class AdapterSetting extends BaseAdapter {
	private int m_Position;
	private List m_listName;
	private LayoutInflater m_inflater;
	private CallBackListener m_callBackListener;

	public AdapterSetting(Context context, int position, List listName) {
		m_Position = position;
		m_listName = listName;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the size of this group's map only.
		return ((Map) m_listName.get(m_Position)).size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int m_ViewType;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are looked up by Integer key equal to position; a missing key yields null, and that
		// row gets the two-parameter layout with no name.
		SettingInfo settingInfo = (SettingInfo) ((Map) m_listName.get(m_Position))
				.get(position);
		View view = null;
		if (settingInfo != null && settingInfo.isHasSrc()) {
			view = m_inflater.inflate(R.layout.item_ruishi_setting_para, null);
		} else {
			view = m_inflater.inflate(R.layout.item_ruishi_setting_two_para,
					null);
		}

		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_ico);
		SlipButton btEn = (SlipButton) view.findViewById(R.id.sbtn_en);
		TextView tvPara = (TextView) view.findViewById(R.id.tv_para);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);

		if (settingInfo != null && settingInfo.isHasSrc()) {
			ivIcon.setVisibility(View.VISIBLE);
		} else {
			ivIcon.setVisibility(View.GONE);

			// The "BOL" and "STR" checks are independent, so a parameter string containing both
			// shows both the switch and the text.
			if (settingInfo != null && settingInfo.getSettingPara() != null
					&& settingInfo.getSettingPara().contains("BOL")) {
				btEn.setVisibility(View.VISIBLE);
				btEn.setSelect(XmlDevice.getBolValue(settingInfo
						.getSettingPara()));
				btEn.setOnChangedListener(new SlipButton.OnChangedListener() {

					@Override
					public void OnChanged(View v, boolean CheckState) {
						// Global index: sizes of all preceding groups plus this row
						int tem[] = { 0 };
						// Walks back over earlier groups: with group sizes 3 and 4 and m_Position
						// 2, the sum is 4 + 3 = 7, and row 1 then gives index 8.
						int tem2[] = { m_Position };
						while (tem2[0] - 1 >= 0) {
							tem[0] += ((Map) m_listName.get(tem2[0] - 1))
									.size();
							tem2[0]--;
						}
						tem[0] += position;

						// Switching on reports "T" and switching off reports "F"; with no listener
						// set, the change is dropped.
						if (CheckState) {
							if (null != m_callBackListener) {
								m_callBackListener.onVideoCallBack(tem[0],
										tem[0], "T");
							}
						} else if (null != m_callBackListener) {
							m_callBackListener.onVideoCallBack(tem[0], tem[0],
									"F");
						}
					}
				});
			}

			if (settingInfo != null && settingInfo.getSettingPara() != null
					&& settingInfo.getSettingPara().contains("STR")) {
				tvPara.setVisibility(View.VISIBLE);
				tvPara.setText(XmlDevice.getStrValue(settingInfo
						.getSettingPara()));
			}
		}
		// The icon is assigned even when hidden, which is harmless for rows without an image
		// source.
		if (settingInfo != null) {
			ivIcon.setImageResource(settingInfo.getSettingSrc());
		}
		if (settingInfo != null) {
			tvName.setText(settingInfo.getSettingName());
		}

		// The click path reports an empty code with the same flat index as the switch; it calls
		// the listener without a null check, so setCallback must come before any row can be
		// clicked.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tem[] = { 0 };
				int tem2[] = { m_Position };
				while (tem2[0] - 1 >= 0) {
					tem[0] += ((Map) m_listName.get(tem2[0] - 1)).size();
					tem2[0]--;
				}
				tem[0] += position;
				m_callBackListener.onVideoCallBack(tem[0], tem[0], "");
			}
		});

		return view;

	}

	public void setCallback(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}
}
