/*
 * Lists NewDevInfo devices for adding, with names from the SmartDeviceTextSt array and the same
 * icon on every row. Rows are reused through a ViewCache held in the view tag. Each row shows the
 * id and either an "added" label or an add button. A button press sends CMD_ADD and the row
 * position to the AdapterCallBackListener.
 */
package com.adapter;

import android.content.Context;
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

public class AdapterAddSmartDeviceJson extends BaseAdapter
{
	public final static int CMD_ADD = 1;	// 添加

	private Context m_context;
	private LayoutInflater m_inflater;
	private AdapterCallBackListener m_adapterCallBackListener;

	private List<NewDevInfo> m_listAddDevice;
	/**
	 * Names indexed by device type. They come from a different array than the other add-device
	 * adapters use, and this adapter has no icon array.
	 */
	private String m_arrayDeviceName[];

	public AdapterAddSmartDeviceJson(Context context, List<NewDevInfo> listAddDevice, AdapterCallBackListener adapterCallBackListener)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_listAddDevice = listAddDevice;
		m_adapterCallBackListener = adapterCallBackListener;

		m_arrayDeviceName = m_context.getResources().getStringArray(R.array.SmartDeviceTextSt);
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
		// The row id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final NewDevInfo item = getItem(position);
		ViewCache viewCache;
		// A new row is inflated and its child views are cached. A recycled row takes its cache
		// from the tag.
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

		// The icon does not depend on the type, so every device shows device_colorlight_on.
		ivIcon.setImageResource(R.drawable.device_colorlight_on);

		// A type past the end of the name array shows all_sensor. With 5 names, for example, type
		// 7 shows the generic label.
		if (deviceType < m_arrayDeviceName.length) {
			tvName.setText(m_arrayDeviceName[deviceType]);
		} else {
			tvName.setText(m_context.getString(R.string.all_sensor));
		}

		String id = item.getId();
		// Writes "" for a null or empty id, which clears any text left from recycling.
		tvAddr.setText((TextUtils.isEmpty(id))? "" : id);
		if (item.isAdded()) {
			btnAdd.setVisibility(View.GONE);
			tvAdded.setVisibility(View.VISIBLE);
		} else {
			tvAdded.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
			// The position is stored in the tag and read when clicked, which keeps it correct
			// after the view is reused.
			btnAdd.setTag(position);
			btnAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position =(int) v.getTag();
					if (m_adapterCallBackListener != null) {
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
