/*
 * Builds one row per zone name with a number, the name, alarm and fault bubbles, and a bypass
 * switch drawn as a clickable background. The row count comes from m_listName, but statuses are
 * read from m_listStatus at the same position, so the status list must be at least as long as the
 * name list. Each getView inflates a fresh view and ViewHolder and never reuses convertView, so a
 * row's click state lives only in that view's listener. Clicks report through the callback and
 * never write back to m_listStatus.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.CallBackListener;

import java.util.List;

public class MaSettingZoneBypassNewAdapter extends BaseAdapter {
    private LayoutInflater m_inflater;
    
    private List<String> m_listName;
    private CallBackListener m_callBackListener;
    private List<Integer> m_listStatus;

    public MaSettingZoneBypassNewAdapter(Context context, List<Integer> listZoneAlarm, List<String> listName) {
        m_inflater = LayoutInflater.from(context);
        m_listName = listName;
        m_listStatus = listZoneAlarm;
    }
    
    @Override
    public int getCount() {
        if (m_listName != null) {
            return m_listName.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setCallBackListener(CallBackListener callBackListener) {
    	m_callBackListener = callBackListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Because convertView is ignored, every bind costs an inflate and five lookups, but no
    	// listener or state from another row can carry over.
    	View view = m_inflater.inflate(R.layout.item_setting_bypass_head, null);
    	view.findViewById(R.id.ll_log_name).setVisibility(View.VISIBLE);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.m_tvId = (TextView)view.findViewById(R.id.tv_log_id);
		viewHolder.m_tvName = (TextView)view.findViewById(R.id.tv_log_name);
		viewHolder.m_tvAlram = (TextView)view.findViewById(R.id.tv_alarm);
		viewHolder.m_tvfault = (TextView)view.findViewById(R.id.tv_fault);
		viewHolder.m_tvEn = (TextView)view.findViewById(R.id.tv_bypass_enable);
		// A click flips this row's state, swaps the switch drawable and reports this row's position with
		// "T" or "F". setCallBackListener must have been called first.
		final boolean[] bOn = {(m_listStatus.get(position) & 0x5) == 5};
		viewHolder.m_tvEn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bOn starts true only when bits 0 and 2 are both set (0x5 masked equals 5), so
				// 0x05 starts on and 0x04 starts off. It is a one-element array so the anonymous
				// listener can change it.
				if(bOn[0]){
					bOn[0] = false;
					viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_off);
					m_callBackListener.onVideoCallBack(0, position, "F");
				}else{
					bOn[0] = true;
					viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_on);
					m_callBackListener.onVideoCallBack(0, position, "T");
				}
			}
		});
		viewHolder.m_tvId.setText("" + (position + 1));
        // Each m_listName entry must be non-null, since length() is called on it. An empty name is
        // shown as a single space.
        if(m_listName.get(position).length() > 0){
        	viewHolder.m_tvName.setText(m_listName.get(position));
        }else{
        	viewHolder.m_tvName.setText(" ");
        }
		
		// Alarm when bits 0 and 1 are both set, for example 0x03 or 0x07.
		if((m_listStatus.get(position) & 0x3) == 3){
			viewHolder.m_tvAlram.setVisibility(View.VISIBLE);
			viewHolder.m_tvAlram.setText(" ");
			viewHolder.m_tvAlram.setBackgroundResource(R.drawable.bubble_red);
		}else{
			viewHolder.m_tvAlram.setVisibility(View.INVISIBLE);
		}
		
		// Fault when the low byte exceeds 8 and bit 0 is set: 0x09 qualifies, 0x08 has bit 0
		// clear, and 0x07 is not above 8.
		if(((m_listStatus.get(position) & 0xFF) > 8) && ((m_listStatus.get(position)& 0x1) == 1)){
			viewHolder.m_tvfault.setVisibility(View.VISIBLE);
			viewHolder.m_tvfault.setText(" ");
			viewHolder.m_tvfault.setBackgroundResource(R.drawable.bubble_yellow);
		}else{
			viewHolder.m_tvfault.setVisibility(View.INVISIBLE);
		}
		
		// With bit 0 set, the switch background follows bit 2. Otherwise the view is only made
		// visible and keeps the layout's own background, yet its click listener stays attached and
		// starts off, since bOn needs bit 0.
		if((m_listStatus.get(position) & 0x1) == 1){
			if((m_listStatus.get(position) & 0x4) == 4){
				viewHolder.m_tvEn.setText(" ");
				viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_on);
			}else{
				viewHolder.m_tvEn.setText(" ");
				viewHolder.m_tvEn.setBackgroundResource(R.drawable.switch_off);
			}
		}else {
			viewHolder.m_tvEn.setVisibility(View.VISIBLE);
			viewHolder.m_tvEn.setText(" ");
		}

        return view;
    }

    /**
     * Filled fresh in each getView and never stored in the view's tag.
     */
    final static class ViewHolder{
    	TextView m_tvId;
    	TextView m_tvName;
    	TextView m_tvAlram;
    	TextView m_tvfault;
    	TextView m_tvEn;
    }
    
}
