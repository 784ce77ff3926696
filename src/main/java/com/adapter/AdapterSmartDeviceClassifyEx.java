/*
 * Binds a list of StructDeviceClassify entries to list rows, turning each entry's device map into
 * either a group header or a device row whose layout depends on the parsed DevType. Rows for types
 * 0, 7, 17, 19, 20 and 21 get up to three SlipButton toggles, type 8 gets three ImageButtons, and
 * any other type shows signal and battery icons. getView stores the device type, row position and,
 * where set, node index or control code as view tags. The four listener fields read those tags
 * back and pass them to the AdapterCallBackListener along with one of the CMD_ constants, and they
 * send nothing when no listener was given.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructDeviceClassify;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.SlipButton;

import java.util.HashMap;
import java.util.List;

public class AdapterSmartDeviceClassifyEx extends BaseAdapter {
	
	/**
	 * Command codes passed as the first argument of onListenerCallBack; of these, only
	 * CMD_ONCLICK, CMD_ONLONG_CLICK, CMD_ONCHANGE_SWITCH, CMD_ONCHANGE_LIGHT and
	 * CMD_ONCHANGE_CURTAIN are sent from this class.
	 */
	public final static int CMD_ONCLICK				=	0;
	public final static int CMD_ONLONG_CLICK		=	1;
	public final static int CMD_ONCLICK_OPEN		=	2;
	public final static int CMD_ONCLICK_CLOSE		=	3;	
	public final static int CMD_ONCLICK_UP			=	4;
	public final static int CMD_ONCLICK_DOWN		=	5;
	public final static int CMD_ONCLICK_ICON		=	6;
	public final static int CMD_ONCLICK_THREE_LED	=	7;	
	public final static int CMD_ONCHANGE_SWITCH		=	8;	
	public final static int CMD_ONCHANGE_LIGHT		=	9;	
	public final static int CMD_ONCHANGE_CURTAIN	=	10;	
	private LayoutInflater m_inflater;
	/**
	 * Backing rows, assigned by reference in the constructor and in notifyDataSetChanged(List), so
	 * changes the caller makes to the list show up at the next redraw.
	 */
	private List<StructDeviceClassify> m_listTypeDevice;
	private AdapterCallBackListener m_adapterCallBackListener;
	/**
	 * Header text per device type, indexed directly by DevType in header rows.
	 */
	private String [] m_arrayDeviceName;	
	/**
	 * Drawable ids from R.array.DeviceIcon indexed by DevType; any type at or past its length
	 * falls back to device_wlalarm_on in getView.
	 */
	private int [] m_arrayIconOnStatusIds;
	/**
	 * Reads the resource arrays once so that getView can index them by DevType without touching
	 * resources again.
	 */
	public AdapterSmartDeviceClassifyEx(Context context, List<StructDeviceClassify> list, AdapterCallBackListener listener) {
			
		m_inflater = LayoutInflater.from(context);
		m_listTypeDevice = list;
		m_adapterCallBackListener = listener;
		
		m_arrayDeviceName = context.getResources().getStringArray(R.array.SmartDeviceText);
		
		TypedArray array = null;
		int i = 0;
		array = context.getResources().obtainTypedArray(R.array.DeviceIcon);
		int [] indexs = new int[array.length()];
		for (i = 0; i < array.length(); i++) {
			// getResourceId yields 0 for an entry that is not a resource reference.
			indexs[i] = array.getResourceId(i, 0);
		}
		// A TypedArray must be recycled after use, so each array is released once its ids are
		// copied out.
		array.recycle();
		
		array = context.getResources().obtainTypedArray(R.array.DeviceIcon);
		m_arrayIconOnStatusIds = new int[array.length()];
		for (i = 0; i < array.length(); i++) {
			m_arrayIconOnStatusIds[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		
		array = context.getResources().obtainTypedArray(R.array.DeviceIconOffStatus);
		int [] arrayIconOffStatusIds = new int[array.length()];
		for (i = 0; i < array.length(); i++) {
			arrayIconOffStatusIds[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		
	}

	@Override
	public int getCount() {
		return m_listTypeDevice.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		if (position < m_listTypeDevice.size()) {
			return m_listTypeDevice.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Two row kinds, headers and device rows; by the Adapter contract, getType() must return 0 or
	 * 1 here or view recycling fails.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return m_listTypeDevice.get(position).getType();
	}

	/**
	 * Swaps in a new backing list and then asks the attached list to redraw.
	 */
	public void notifyDataSetChanged(List<StructDeviceClassify> list) {
		m_listTypeDevice = list;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parsed DevType picks both the header text and, for device rows, which layout and
		// which case of the switch below run.
		HashMap<String, Object> map = m_listTypeDevice.get(position).getDevMap();
		int devType = XmlDevice.getS32Value((String)map.get("DevType"));		
		// view type 0 is a group header
		if (getItemViewType(position) == 0) {	
			convertView = m_inflater.inflate(R.layout.item_smart_device_head, null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// A type past the name array shows the last name; with ten names and DevType 12, index
			// 9 is used.
			if (devType < m_arrayDeviceName.length) {
				tv_name.setText(m_arrayDeviceName[devType]);
			}
			else {
				tv_name.setText(m_arrayDeviceName[m_arrayDeviceName.length - 1]);
			}
			return convertView;
		}
		
		// Every case must inflate a layout that contains layout_smart_device, since the code after
		// the switch looks it up to attach the row click handlers.
		switch (devType) {
		case 0:
		{
			convertView = m_inflater.inflate(R.layout.item_smart_device_light, null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_wlid = (TextView) convertView.findViewById(R.id.tv_wlid);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			tv_name.setText(XmlDevice.getStrValue((String)map.get("Name")));
			tv_wlid.setText(XmlDevice.getStrValue((String)map.get("WlId")));
			if (devType < m_arrayIconOnStatusIds.length) {
				iv_icon.setImageResource(m_arrayIconOnStatusIds[devType]);
			}
			else {
				iv_icon.setImageResource(R.drawable.device_wlalarm_on);
			}			
			LinearLayout ll_swith_group = (LinearLayout) convertView.findViewById(R.id.ll_swith_group);
			SlipButton sbtn_smart_swith_1 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_1);
			SlipButton sbtn_smart_swith_2 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_2);
			SlipButton sbtn_smart_swith_3 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_3);
			sbtn_smart_swith_1.setOnChangedListener(m_onChangedListener);
			sbtn_smart_swith_2.setOnChangedListener(m_onChangedListener);
			sbtn_smart_swith_3.setOnChangedListener(m_onChangedListener);
			// Type tag 0 makes m_onChangedListener send CMD_ONCHANGE_SWITCH, and the position tag
			// tells the callback which row changed.
			sbtn_smart_swith_1.setTag(R.id.sbtn_smart_dev_type, 0);
			sbtn_smart_swith_2.setTag(R.id.sbtn_smart_dev_type, 0);
			sbtn_smart_swith_3.setTag(R.id.sbtn_smart_dev_type, 0);
			sbtn_smart_swith_1.setTag(R.id.smart_dev_position, position);
			sbtn_smart_swith_2.setTag(R.id.smart_dev_position, position);
			sbtn_smart_swith_3.setTag(R.id.smart_dev_position, position);
			
			LinearLayout ll_switch_name_group = (LinearLayout) convertView.findViewById(R.id.ll_switch_name_group);
			TextView tv_smart_switch_name_1 = (TextView) convertView.findViewById(R.id.tv_smart_switch_name_1);
			TextView tv_smart_switch_name_2 = (TextView) convertView.findViewById(R.id.tv_smart_switch_name_2);
			TextView tv_smart_switch_name_3 = (TextView) convertView.findViewById(R.id.tv_smart_switch_name_3);
			
			// Each map in "Sn" describes one switch node, and the number of nodes decides how many
			// toggles are shown.
			List<HashMap<String, Object>> list_sn = (List<HashMap<String, Object>>)map.get("Sn");
			if (list_sn != null && list_sn.size() > 0) {
				// With one or two nodes, the unused toggles are made INVISIBLE so the row keeps
				// its spacing; an empty or missing list takes the else branch and hides the whole
				// group.
				switch (list_sn.size()) {
				case 1:
				{
					HashMap<String, Object> map_sn = list_sn.get(0);
					sbtn_smart_swith_1.setTag(R.id.smart_dev_sn, 0);
					sbtn_smart_swith_1.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					sbtn_smart_swith_2.setVisibility(View.INVISIBLE);
					sbtn_smart_swith_3.setVisibility(View.INVISIBLE);
					// Node names are shown only when the first node has a NodeName key.
					if (map_sn.containsKey("NodeName")) {
						ll_switch_name_group.setVisibility(View.VISIBLE);
						tv_smart_switch_name_1.setText(XmlDevice.getStrValue((String)map_sn.get("NodeName")));
					}
				}
					break;
				case 2:
				{
					HashMap<String, Object> map_sn = list_sn.get(0);
					sbtn_smart_swith_1.setTag(R.id.smart_dev_sn, 0);
					sbtn_smart_swith_1.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					HashMap<String, Object> map_sn2 = list_sn.get(1);
					sbtn_smart_swith_2.setTag(R.id.smart_dev_sn, 1);
					sbtn_smart_swith_2.setSelect(XmlDevice.getS32Value((String)map_sn2.get("OnOffStatus")) == 1);
					sbtn_smart_swith_3.setVisibility(View.INVISIBLE);
					// Only the first node's NodeName key is checked; the second node's name is
					// read even if that node has no such key.
					if (map_sn.containsKey("NodeName")) {
						ll_switch_name_group.setVisibility(View.VISIBLE);
						String name1 = XmlDevice.getStrValue((String)map_sn.get("NodeName"));
						String name2 = XmlDevice.getStrValue((String)map_sn2.get("NodeName"));
						tv_smart_switch_name_1.setText(name1);
						tv_smart_switch_name_2.setText(name2);
					}
				}
					break;
				// From three to eight nodes, only the first three are bound; with five nodes, the
				// toggles carry node indexes 0, 1 and 2, and nodes 3 and 4 get no control.
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				{
					HashMap<String, Object> map_sn = list_sn.get(0);
					sbtn_smart_swith_1.setTag(R.id.smart_dev_sn, 0);
					sbtn_smart_swith_1.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					HashMap<String, Object> map_sn2 = list_sn.get(1);
					sbtn_smart_swith_2.setTag(R.id.smart_dev_sn, 1);
					sbtn_smart_swith_2.setSelect(XmlDevice.getS32Value((String)map_sn2.get("OnOffStatus")) == 1);
					HashMap<String, Object> map_sn3 = list_sn.get(2);
					sbtn_smart_swith_3.setTag(R.id.smart_dev_sn, 2);
					sbtn_smart_swith_3.setSelect(XmlDevice.getS32Value((String)map_sn3.get("OnOffStatus")) == 1);
					if (map_sn.containsKey("NodeName")) {
						ll_switch_name_group.setVisibility(View.VISIBLE);
						String name1 = XmlDevice.getStrValue((String)map_sn.get("NodeName"));
						String name2 = XmlDevice.getStrValue((String)map_sn2.get("NodeName"));
						String name3 = XmlDevice.getStrValue((String)map_sn3.get("NodeName"));
						tv_smart_switch_name_1.setText(name1);
						tv_smart_switch_name_2.setText(name2);
						tv_smart_switch_name_3.setText(name3);
					}
				}
					break;
				default:
					// More than eight nodes hides every toggle.
					ll_swith_group.setVisibility(View.GONE);
					break;
				}
			}
			else {
				ll_swith_group.setVisibility(View.GONE);
			}
		}
			break;
		// Same binding as type 0, but without node names, and four or more nodes hide the toggle
		// group here.
		case 7:
		case 17:
		case 19:
		case 20:
		case 21:
		{
			convertView = m_inflater.inflate(R.layout.item_smart_device_light, null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_wlid = (TextView) convertView.findViewById(R.id.tv_wlid);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			tv_name.setText(XmlDevice.getStrValue((String)map.get("Name")));
			tv_wlid.setText(XmlDevice.getStrValue((String)map.get("WlId")));
			if (devType < m_arrayIconOnStatusIds.length) {
				iv_icon.setImageResource(m_arrayIconOnStatusIds[devType]);
			}
			else {
				iv_icon.setImageResource(R.drawable.device_wlalarm_on);
			}			
			LinearLayout ll_swith_group = (LinearLayout) convertView.findViewById(R.id.ll_swith_group);
			SlipButton sbtn_smart_swith_1 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_1);
			SlipButton sbtn_smart_swith_2 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_2);
			SlipButton sbtn_smart_swith_3 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_3);
			sbtn_smart_swith_1.setOnChangedListener(m_onChangedListener);
			sbtn_smart_swith_2.setOnChangedListener(m_onChangedListener);
			sbtn_smart_swith_3.setOnChangedListener(m_onChangedListener);
			// Tag 7 is written for all five types in this case, so m_onChangedListener reports 17,
			// 19, 20 and 21 the same way as 7, with CMD_ONCHANGE_LIGHT.
			sbtn_smart_swith_1.setTag(R.id.sbtn_smart_dev_type, 7);
			sbtn_smart_swith_2.setTag(R.id.sbtn_smart_dev_type, 7);
			sbtn_smart_swith_3.setTag(R.id.sbtn_smart_dev_type, 7);
			sbtn_smart_swith_1.setTag(R.id.smart_dev_position, position);
			sbtn_smart_swith_2.setTag(R.id.smart_dev_position, position);
			sbtn_smart_swith_3.setTag(R.id.smart_dev_position, position);
			
			List<HashMap<String, Object>> list_sn = (List<HashMap<String, Object>>)map.get("Sn");
			if (list_sn != null && list_sn.size() > 0) {
				switch (list_sn.size()) {
				case 1:
				{
					HashMap<String, Object> map_sn = list_sn.get(0);
					sbtn_smart_swith_1.setTag(R.id.smart_dev_sn, 0);
					sbtn_smart_swith_1.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					sbtn_smart_swith_2.setVisibility(View.INVISIBLE);
					sbtn_smart_swith_3.setVisibility(View.INVISIBLE);
				}
					break;
				case 2:
				{
					HashMap<String, Object> map_sn = list_sn.get(0);
					sbtn_smart_swith_1.setTag(R.id.smart_dev_sn, 0);
					sbtn_smart_swith_1.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					map_sn = list_sn.get(1);
					sbtn_smart_swith_2.setTag(R.id.smart_dev_sn, 1);
					sbtn_smart_swith_2.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					sbtn_smart_swith_3.setVisibility(View.INVISIBLE);
				}
					break;
				case 3:
				{
					HashMap<String, Object> map_sn = list_sn.get(0);
					sbtn_smart_swith_1.setTag(R.id.smart_dev_sn, 0);
					sbtn_smart_swith_1.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					map_sn = list_sn.get(1);
					sbtn_smart_swith_2.setTag(R.id.smart_dev_sn, 1);
					sbtn_smart_swith_2.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
					map_sn = list_sn.get(2);
					sbtn_smart_swith_3.setTag(R.id.smart_dev_sn, 2);
					sbtn_smart_swith_3.setSelect(XmlDevice.getS32Value((String)map_sn.get("OnOffStatus")) == 1);
				}
					break;
				default:
					ll_swith_group.setVisibility(View.GONE);
					break;
				}
			}
			else {
				ll_swith_group.setVisibility(View.GONE);
			}
		}
			break;
		// Type 8 rows get three ImageButtons instead of toggles, all wired to m_onClickListener.
		case 8:
		{
			convertView = m_inflater.inflate(R.layout.item_smart_device_curtain, null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_wlid = (TextView) convertView.findViewById(R.id.tv_wlid);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			tv_name.setText(XmlDevice.getStrValue((String)map.get("Name")));
			tv_wlid.setText(XmlDevice.getStrValue((String)map.get("WlId")));
			if (devType < m_arrayIconOnStatusIds.length) {
				iv_icon.setImageResource(m_arrayIconOnStatusIds[devType]);
			}
			else {
				iv_icon.setImageResource(R.drawable.device_wlalarm_on);
			}
			ImageButton btn_smart_swith_1 = (ImageButton) ViewUtil.setViewListener(convertView, R.id.btn_smart_swith_1, m_onClickListener);
			ImageButton btn_smart_swith_2 = (ImageButton) ViewUtil.setViewListener(convertView, R.id.btn_smart_swith_2, m_onClickListener);
			ImageButton btn_smart_swith_3 = (ImageButton) ViewUtil.setViewListener(convertView, R.id.btn_smart_swith_3, m_onClickListener);
			btn_smart_swith_1.setTag(R.id.sbtn_smart_dev_type, 8);
			btn_smart_swith_2.setTag(R.id.sbtn_smart_dev_type, 8);
			btn_smart_swith_3.setTag(R.id.sbtn_smart_dev_type, 8);
			btn_smart_swith_1.setTag(R.id.smart_dev_position, position);
			btn_smart_swith_2.setTag(R.id.smart_dev_position, position);
			btn_smart_swith_3.setTag(R.id.smart_dev_position, position);
			// The control code tag is sent as the third callback argument: 1 for the first button,
			// 3 for the second and 2 for the third.
			btn_smart_swith_1.setTag(R.id.smart_dev_ctrl, 1);
			btn_smart_swith_2.setTag(R.id.smart_dev_ctrl, 3);
			btn_smart_swith_3.setTag(R.id.smart_dev_ctrl, 2);
		}
			break;
		default:
		{
			convertView = m_inflater.inflate(R.layout.item_smart_device_text, null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_wlid = (TextView) convertView.findViewById(R.id.tv_wlid);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			tv_name.setText(XmlDevice.getStrValue((String)map.get("Name")));
			tv_wlid.setText(XmlDevice.getStrValue((String)map.get("WlId")));
			if (devType < m_arrayIconOnStatusIds.length) {
				iv_icon.setImageResource(m_arrayIconOnStatusIds[devType]);
			}
			else {
				iv_icon.setImageResource(R.drawable.device_wlalarm_on);
			}
			// Other types show only status icons, read from the first "Sn" node.
			if (map.containsKey("Sn")) {
				List<HashMap<String, Object>> list_sn = (List<HashMap<String, Object>>)map.get("Sn");
				if (list_sn != null && list_sn.size() > 0) {
					HashMap<String, Object> map_sn = list_sn.get(0);
					int signal = 0;
					if (map_sn.containsKey("Signal")) {
						ImageView iv_signal = (ImageView) convertView.findViewById(R.id.iv_signal);
						iv_signal.setVisibility(View.VISIBLE);
						signal = XmlDevice.getS32Value((String)map_sn.get("Signal"));
						// Signal thresholds: for example, 30 is not above 34 but is above 24, so
						// it shows wifi_03; zero or a negative value hides the icon.
						if (signal > 34) {
							iv_signal.setImageResource(R.drawable.wifi_04);
						}
						else if (signal > 24) {
							iv_signal.setImageResource(R.drawable.wifi_03);
						}
						else if (signal > 14) {
							iv_signal.setImageResource(R.drawable.wifi_02);
						}
						else if (signal > 0) {
							iv_signal.setImageResource(R.drawable.wifi_01);
						}
						else {
							iv_signal.setVisibility(View.GONE);
						}
					}
					if (map_sn.containsKey("Battery")) {
						ImageView iv_battery = (ImageView) convertView.findViewById(R.id.iv_battery);
						iv_battery.setVisibility(View.VISIBLE);
						// battery level is held in the upper three bits of the low byte
						int battery = (XmlDevice.getS32Value((String)map_sn.get("Battery")) & 0xff);
						// For example, a Battery value of 200 keeps 200 after the mask (binary
						// 11001000), and shifting right by 5 gives 6, which shows battery_4; a
						// value of 31 gives 0 and hides the icon.
						battery = battery >> 5;
						if (battery > 3) {
							iv_battery.setImageResource(R.drawable.battery_4);
						}
						else if (battery > 2) {
							iv_battery.setImageResource(R.drawable.battery_3);
						}
						else if (battery > 1) {
							iv_battery.setImageResource(R.drawable.battery_2);
						}
						else if (battery > 0) {
							iv_battery.setImageResource(R.drawable.battery_1);
						}
						else {
							iv_battery.setVisibility(View.GONE);
						}
					}
				}
			}
		}
			break;
		}
		// Header rows returned early, so only device rows reach this point; their root gets the
		// type and position tags that the item click and long-click listeners read.
		LinearLayout ll_parent = (LinearLayout) convertView.findViewById(R.id.layout_smart_device);
		ll_parent.setTag(R.id.sbtn_smart_dev_type, devType);
		ll_parent.setTag(R.id.smart_dev_position, position);
		ll_parent.setOnLongClickListener(m_onItemLongClickListener);
		ll_parent.setOnClickListener(m_onItemClickListener);
		return convertView;
	}	
	
	
	/**
	 * One listener is shared by every toggle and reads back the tags set in getView; a type tag
	 * other than 0 or 7 sends nothing.
	 */
	SlipButton.OnChangedListener m_onChangedListener = new SlipButton.OnChangedListener() {
		
		@Override
		public void OnChanged(View v, boolean CheckState) {
			if (m_adapterCallBackListener != null) {
				int devType = (Integer) v.getTag(R.id.sbtn_smart_dev_type);
				int status;
				// status 1 = on, 2 = off
				switch (devType) {
				case 0:
				{
					int position = (Integer)v.getTag(R.id.smart_dev_position);
					// The node index tells the callback which switch node of the row was toggled.
					int sn = (Integer)v.getTag(R.id.smart_dev_sn);
					status = CheckState?1:2;
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCHANGE_SWITCH, 
							position, status, sn);
				}
					break;
				case 7:
				{
					int position = (Integer)v.getTag(R.id.smart_dev_position);
					int sn = (Integer)v.getTag(R.id.smart_dev_sn);
					status = CheckState?1:2;
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCHANGE_LIGHT, 
							position, status, sn);
				}
					break;
				default:
					break;
				}					
			}	
		}
	};
	
	/**
	 * Returning true consumes the long press, so the row's plain click does not also fire.
	 */
	View.OnLongClickListener m_onItemLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			int position = (Integer) v.getTag(R.id.smart_dev_position);
			if (m_adapterCallBackListener != null) {
				m_adapterCallBackListener.onListenerCallBack(CMD_ONLONG_CLICK, position, 0, 0);
			}
			return true;
		}
	};
	
	View.OnClickListener m_onItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.smart_dev_position);
			if (m_adapterCallBackListener != null) {
				m_adapterCallBackListener.onListenerCallBack(CMD_ONCLICK, position, 0, 0);
			}
		}
	};
	
	/**
	 * Only the type 8 buttons get this listener; for them it sends CMD_ONCHANGE_CURTAIN with the
	 * button's control code, and any other type tag falls back to a plain CMD_ONCLICK.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int devType = (Integer) v.getTag(R.id.sbtn_smart_dev_type);
			int position = (Integer)v.getTag(R.id.smart_dev_position);
			if (devType == 8) {
				int ctrl = (Integer)v.getTag(R.id.smart_dev_ctrl);
				if (m_adapterCallBackListener != null) {
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCHANGE_CURTAIN, 
							position, ctrl, 0);
				}			
			}
			else {
				if (m_adapterCallBackListener != null) {
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCLICK, 
							position, 0, 0);
				}
			}
		}
	};
}
