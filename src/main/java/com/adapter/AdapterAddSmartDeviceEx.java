/*
 * Shows add-device rows for StructAddDevice items, whose fields are strings in a map read through
 * XmlDevice. DevType picks the icon and name from the DeviceIcon and SmartDeviceText arrays loaded
 * once in the constructor. WlType decides whether WlId is shown as the address. Rows are reused
 * through a ViewCache in the view tag. An add press reports CMD_ADD with the row position to the
 * AdapterCallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructAddDevice;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

public class AdapterAddSmartDeviceEx extends BaseAdapter
{
	public final static int CMD_ADD = 1;	// 添加

	private Context m_context;
	private LayoutInflater m_inflater;
	private AdapterCallBackListener m_adapterCallBackListener;

	/**
	 * Each item supplies getMapData(), and getView reads its "DevType", "WlType" and "WlId"
	 * entries.
	 */
	private List<StructAddDevice> m_listAddDevice;

	private int m_iconIds[];
	private String m_arrayDeviceName[];

	public AdapterAddSmartDeviceEx(Context context, List<StructAddDevice> listAddDevice, AdapterCallBackListener adapterCallBackListener)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_listAddDevice = listAddDevice;
		m_adapterCallBackListener = adapterCallBackListener;

		// Icon ids are resolved into an int array indexed by device type. A non-resource entry
		// becomes 0.
		TypedArray typedArray = m_context.getResources().obtainTypedArray(R.array.DeviceIcon);
		m_iconIds = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			m_iconIds[i] = typedArray.getResourceId(i, 0);
		}

		m_arrayDeviceName = m_context.getResources().getStringArray(R.array.SmartDeviceText);
	}

	@Override
	public int getCount()
	{
		return m_listAddDevice.size();
	}

	@Override
	public StructAddDevice getItem(int position)
	{
		return m_listAddDevice.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final StructAddDevice item = getItem(position);
		ViewCache viewCache;
		// Views are looked up only on first inflation. Recycled rows reuse the ViewCache stored in
		// the tag.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.item_ma_add_device,null);
			viewCache = new ViewCache();
			viewCache.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			viewCache.tvAddr = (TextView)convertView.findViewById(R.id.tv_addr);
			viewCache.tvAdded = (TextView)convertView.findViewById(R.id.tv_added);
			viewCache.btnAdd = (Button)convertView.findViewById(R.id.btn_add);
			viewCache.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache)convertView.getTag();
		}

		final TextView tvName = viewCache.tvName;
		final TextView tvAddr = viewCache.tvAddr;
		final TextView tvAdded = viewCache.tvAdded;
		final Button btnAdd = viewCache.btnAdd;
		final ImageView ivIcon = viewCache.ivIcon;

		final HashMap<String, String> mapData = item.getMapData();
		// Both type fields are parsed from their string map values by XmlDevice.getS32Value.
		int deviceType = XmlDevice.getS32Value(mapData.get("DevType"));
		int wlType = XmlDevice.getS32Value(mapData.get("WlType"));

		// An out-of-range type falls back. With 10 icons, type 10 gets device_wlalarm_on, and the
		// name check below likewise falls back to all_sensor.
		if (deviceType < m_iconIds.length) {
			ivIcon.setImageResource(m_iconIds[deviceType]);
		} else {
			ivIcon.setImageResource(R.drawable.device_wlalarm_on);
		}

		if (deviceType < m_arrayDeviceName.length) {
			tvName.setText(m_arrayDeviceName[deviceType]);
		} else {
			tvName.setText(m_context.getString(R.string.all_sensor));
		}

		// Only these wireless types show their id as address
		String addr = "";
		// For every other wireless type addr stays "". setText still runs, so a recycled row loses
		// its previous address.
		switch (wlType)
		{
			case 0:
			case 3:
			case 12:
				String wlId = mapData.get("WlId");
				addr = XmlDevice.getStrValue(wlId);
				break;

			default:
				break;
		}

		tvAddr.setText(addr);
		// The added state comes from isAdd(). Added rows show only the label, and the rest show
		// the add button.
		if (item.isAdd()) {
			btnAdd.setVisibility(View.GONE);
			tvAdded.setVisibility(View.VISIBLE);
		} else {
			tvAdded.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
			// The position is kept in the button tag and read when clicked, so a recycled button
			// reports the row it now shows.
			btnAdd.setTag(position);
			btnAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position =(int) v.getTag();
					if (m_adapterCallBackListener != null) {
						// The third argument is 1 here, unlike the NewDevInfo adapters, which pass
						// 0.
						m_adapterCallBackListener.onListenerCallBack(CMD_ADD, position, 1, 0);
					}
				}
			});
		}

		return convertView;
	}

	public class ViewCache
	{
		private TextView tvName;
		private TextView tvAddr;
		private TextView tvAdded;
		private Button btnAdd;
		private ImageView ivIcon;
	}
}
