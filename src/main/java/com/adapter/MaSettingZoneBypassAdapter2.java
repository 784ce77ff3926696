/*
 * Binds per-zone status integers to a compact row holding only the zone number and one colored
 * bubble. getView folds the alarm test (bits 0 and 1 set) and the fault test (low byte above 8
 * with bit 0 set) into a choice of four drawables: red-and-yellow first, then red, then yellow,
 * then green. The caller can swap the whole list with updateData or flip bit 2 with
 * updateCheckStatus, and getList returns whichever list is bound now.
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

import java.util.List;

public class MaSettingZoneBypassAdapter2 extends BaseAdapter {
	
    private LayoutInflater m_inflater;
    private List<Integer> m_listByway;
    private List<String> m_listName;
    private Context m_context;

    public MaSettingZoneBypassAdapter2(Context context, List<Integer> listZone, List<String> listName) {
    	m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_listByway = listZone;
        m_listName = listName;
    }
    
    @Override
    public int getCount() {
        if (m_listByway != null) {
            return m_listByway.size();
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

    public List<Integer> getList(){
    	return m_listByway;
    }
    
    /**
     * Replaces the list reference only and does not call notifyDataSetChanged itself.
     */
    public void updateData(List<Integer> listZoneAlarm){
    	m_listByway = listZoneAlarm;
    }
    
    /**
     * Checking turns 0x01 into 0x05. Unchecking masks with 0xFB, which clears bit 2 and every bit
     * above bit 7.
     */
    public void updateCheckStatus(int pos,boolean isChecked){
    	if(isChecked){
    		m_listByway.set(pos, m_listByway.get(pos)|(1<<2));
    	}else{
    		m_listByway.set(pos, m_listByway.get(pos)&0xFB);
    	}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        ViewCache viewCache;
    	if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_ma_simple_bypass2, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache)convertView.getTag();
        }

        TextView tvId = viewCache.getIdView();
        // No padding here, so position 0 shows "1".
        tvId.setText("" + (position + 1));

        
        ImageView imgAlarm = viewCache.getAlarmView();
        // alarm and fault together show the red-and-yellow bubble
        boolean bIsAlarm = false;
        if((m_listByway.get(position) & 0x3) == 3){
        	bIsAlarm = true;
        }
        boolean bIsFault = false;
        // Example: 0x0B is both alarm (bits 0 and 1 set) and fault (11 is above 8 with bit 0 set),
        // so it gets the red-and-yellow bubble; 0x03 is alarm only and gets red.
        if(((m_listByway.get(position) & 0xFF) > 8) && ((m_listByway.get(position) & 0x1) == 1)){
        	bIsFault = true;
        }
        // Every branch sets an image, so a recycled row never keeps the previous zone's bubble.
        if(bIsAlarm && bIsFault){
        	imgAlarm.setImageResource(R.drawable.bubble_redandyellow);
        }else if(bIsAlarm){
        	imgAlarm.setImageResource(R.drawable.bubble_red);
        }else if(bIsFault){
        	imgAlarm.setImageResource(R.drawable.bubble_yellow);
        }else {
        	imgAlarm.setImageResource(R.drawable.bubble_green);
		}

        return convertView;
    }

    public class ViewCache {

        private View baseView;
        private TextView idView;
        private ImageView alarmView;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getIdView() {
        	if(idView == null){
        		idView = (TextView)baseView.findViewById(R.id.tv_id);
        	}
            return idView;
        }
        
        public ImageView getAlarmView(){
        	if(alarmView == null){
        		alarmView = (ImageView)baseView.findViewById(R.id.iv_alarm);
        	}
        	return alarmView;
        }
        
    }
    
}
