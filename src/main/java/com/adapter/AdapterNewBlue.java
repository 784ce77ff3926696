/*
 * Shows a list of scanned Bluetooth devices, one row per device, with a shortened device name and
 * a selection marker. The caller passes the device list to the constructor and calls setSelect
 * with a row position. getView then marks only the row whose position equals that value. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;

import java.util.List;

public class AdapterNewBlue extends BaseAdapter {
    private Context m_context;
    private List<BluetoothDevice> m_list;

    /**
     * Position of the selected row; -1 matches no position, so no row is marked until setSelect is
     * called.
     */
    private int m_select = -1;

    public AdapterNewBlue(final Context context, final List<BluetoothDevice> list) {
        this.m_context = context;
        this.m_list = list;
    }

    /**
     * Only stores the position; rows pick it up the next time getView draws them.
     */
    public void setSelect(int select) {
        m_select = select;
    }

    class ViewHolder {
        TextView tvId;
        ImageView ivSelect;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(final int i) {
        // Returns the position itself, not the BluetoothDevice at that position.
        return i;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.item_blue_config_wifi, null);
            holder = new ViewHolder();
            holder.ivSelect = view.findViewById(R.id.tv_add);
            holder.tvId = view.findViewById(R.id.tv_dev_id);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the child lookups are
            // skipped.
            holder = (ViewHolder) view.getTag();
        }

        BluetoothDevice device = m_list.get(i);
        // Prefixes are tried in this order, and the first match wins. split keeps the text after
        // the first occurrence of the prefix, up to any second one, so "ZWBLE_1234" shows "1234".
        // Names containing "HA-" are shown whole.
        if (device.getName().contains("ZWBLE_")) {
            holder.tvId.setText(device.getName().split("ZWBLE_")[1]);
        } else if (device.getName().contains("FuBLE-")) {
            holder.tvId.setText(device.getName().split("FuBLE-")[1]);
        } else if (device.getName().contains("HA-")) {
            holder.tvId.setText(device.getName());
        } else if (device.getName().contains("MeainNvr-")) {
            holder.tvId.setText(device.getName().split("MeainNvr-")[1]);
        } else if (device.getName().contains("MABLE-")) {
            holder.tvId.setText(device.getName().split("MABLE-")[1]);
        }

        // Both branches set the state explicitly, because a recycled row may still carry the
        // selected state of the row it showed before.
        if (m_select == i) {
            holder.ivSelect.setSelected(true);
        } else {
            holder.ivSelect.setSelected(false);
        }

        return view;
    }
}
