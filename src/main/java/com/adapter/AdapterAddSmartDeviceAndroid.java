/*
 * Lists NewDevInfo devices in a ListView. Each row shows an icon and a name chosen by device type,
 * the device id, and either an "added" label or an add button. The constructor reads the icon and
 * name resource arrays once, and both are indexed by getType(). getView reuses rows through a
 * ViewCache kept in the view's tag. An add press reports CMD_ADD and the row position to the
 * AdapterCallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.NewDevInfo;
import com.midelin.R;

import java.util.List;

public class AdapterAddSmartDeviceAndroid extends BaseAdapter
{
	/**
	 * Command code passed as the first argument of onListenerCallBack when an add button is
	 * pressed.
	 */
	public final static int CMD_ADD = 1;	// 添加

	private Context m_context;
	private LayoutInflater m_inflater;
	private AdapterCallBackListener m_adapterCallBackListener;

	private List<NewDevInfo> m_listAddDevice;

	/**
	 * Drawable ids from DeviceIcon, indexed by device type. An entry that is not a resource reads
	 * as 0, the default given to getResourceId.
	 */
	private int m_iconIds[];
	private String m_arrayDeviceName[];

    /*
      @param context
     * @param listAddDevice 添加设备
     * @param adapterCallBackListener 回调
     * */
	public AdapterAddSmartDeviceAndroid(Context context, List<NewDevInfo> listAddDevice, AdapterCallBackListener adapterCallBackListener)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_listAddDevice = listAddDevice;
		m_adapterCallBackListener = adapterCallBackListener;

		// Copies the ids into a plain int array, so getView never needs the TypedArray.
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
	public NewDevInfo getItem(int position)
	{
		return m_listAddDevice.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final NewDevInfo item = getItem(position);
		ViewCache viewCache;
		// Child views are looked up only when a row is first inflated. Recycled rows get their
		// ViewCache back from the tag.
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

		int deviceType = item.getType();

		// Types beyond the end of the array fall back to a fixed icon. With 10 icons, for example,
		// type 9 uses the last one and type 10 shows device_wlalarm_on.
		if (deviceType < m_iconIds.length) {
			ivIcon.setImageResource(m_iconIds[deviceType]);
		} else {
			ivIcon.setImageResource(R.drawable.device_wlalarm_on);
		}

		// The same bound check applies to names. An out-of-range type shows the generic all_sensor
		// string.
		if (deviceType < m_arrayDeviceName.length) {
			tvName.setText(m_arrayDeviceName[deviceType]);
		} else {
			tvName.setText(m_context.getString(R.string.all_sensor));
		}

		String id = item.getId();
		// A null or empty id becomes "", so a recycled row never keeps an old address.
		tvAddr.setText((TextUtils.isEmpty(id))? "" : id);
		// An added device shows only the label. Otherwise only the button shows.
		if (item.isAdded()) {
			btnAdd.setVisibility(View.GONE);
			tvAdded.setVisibility(View.VISIBLE);
		} else {
			tvAdded.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
			// The position is stored on the button because the view may be recycled for another
			// row. onClick reads the tag when the tap happens instead of a captured value.
			btnAdd.setTag(position);
			btnAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position =(int) v.getTag();
					if (m_adapterCallBackListener != null) {
						// The last two arguments are 0 here, while AdapterAddSmartDeviceEx passes
						// 1 as the third.
						m_adapterCallBackListener.onListenerCallBack(CMD_ADD, position, 0, 0);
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
