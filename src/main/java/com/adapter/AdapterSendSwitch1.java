/*
 * Shows a fixed list of eight send-switch rows: four labelled with the switch-on text and four
 * with the switch-off text, each followed by a number.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;

public class AdapterSendSwitch1 extends BaseAdapter {
	private Context m_Context;
	private LayoutInflater m_inflater;		
	
	public AdapterSendSwitch1(Context context){
		this.m_Context = context;		
		m_inflater = LayoutInflater.from(this.m_Context);
	}

	public int getCount(){
		return 8;
	}
	
	public Object getItem(int position){
		return position;
	}
	
	public long getItemId(int position){
		return position;
	}
	
	public View getView(int position,View convertView,ViewGroup parent){
		View view = m_inflater.inflate(R.layout.item_common_v, null);		
		ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_icon);			
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		// Positions 0 to 3 give on rows numbered 1 to 4, and positions 4 to 7 give off rows
		// numbered 1 to 4, so position 5 shows the off text followed by 2.
		if(position <4){
			tvName.setText(m_Context.getString(R.string.send_switch_on) + (position + 1));				
			ivIcon.setImageResource(R.xml.send_switch_on_selector);
		}else{
			tvName.setText(m_Context.getString(R.string.send_switch_off) + (position-3));
			ivIcon.setImageResource(R.xml.send_switch_off_selector);
		}
		return view;
	}
}
