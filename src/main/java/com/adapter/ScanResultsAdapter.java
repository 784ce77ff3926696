/*
 * Keeps BLE scan results for a list, one entry per Bluetooth device, ordered by device address.
 * addScanResult either replaces the entry for a device already listed or appends and re-sorts, and
 * clearScanResults empties the list; both notify the view to redraw. getView inflates a new row on
 * each call and shows the address and the name.
 */
package com.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.midelin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanResultsAdapter extends BaseAdapter {

	private Context m_context;
	private LayoutInflater m_inflater;
	
	private List<CRPScanDevice> data;
	
	/**
	 * Sorts by the address string with a plain lexicographic compare. The field is public and not
	 * final, so other code can read or replace it.
	 */
	public Comparator<CRPScanDevice> SORTING_COMPARATOR = new Comparator<CRPScanDevice>() {
        @Override
        public int compare(CRPScanDevice lhs, CRPScanDevice rhs) {
            return lhs.getDevice().getAddress().compareTo(rhs.getDevice().getAddress());
        }
    };
    
    
    
    public ScanResultsAdapter(Context context) {
		super();
		this.m_context = context;
		this.m_inflater = LayoutInflater.from(m_context);
		this.data=new ArrayList<CRPScanDevice>();
	}

	public void addScanResult(CRPScanDevice result) {
        // an entry for the same device is replaced in place; a new device is added and the list re-sorted
        for(int i = 0;i<data.size();i++)
        {
        	if(data.get(i).getDevice().equals(result.getDevice()))
        	{
        		data.set(i, result);
        		notifyDataSetChanged();
        		return;
        	}
        }
        // Sorting only after an append is enough, because a replaced entry is for the same device
        // and so keeps the same address and slot.
        data.add(result);
        Collections.sort(data, SORTING_COMPARATOR);
        notifyDataSetChanged();
    }
    public void clearScanResults() {
        data.clear();
        notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CRPScanDevice getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = m_inflater.inflate(R.layout.item_scan_wristband, null);
        TextView text = (TextView)convertView.findViewById(R.id.text1);
        final BluetoothDevice dev = data.get(position).getDevice();
        // Shows "address (name)"; a device with no name appears as "(null)", since String.format
        // prints a null argument as "null".
        text.setText(String.format("%s (%s)", dev.getAddress(), dev.getName()));
        return convertView;
	}

}
