/*
 * Binds a list of per-zone status integers to rows that show a padded zone number, an optional
 * name, alarm and fault icons, and a bypass switch. getView decodes each status bit by bit: bit 0
 * lets a zone be bypassed, bits 0 and 1 together mean alarm, a low byte above 8 with bit 0 set
 * means fault, and bit 2 holds the switch state. Moving a switch only reports the row position and
 * "T" or "F" through the callback listener, and the stored status changes only when the caller
 * then calls updateCheckStatus.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.util.DeviceUtil;
import com.view.SlipButton;

import java.util.List;

public class MaSettingZoneBypassAdapter extends BaseAdapter {
	
    private LayoutInflater m_inflater;
    /**
     * One status word per row. The constructor stores the caller's list object itself, and getList
     * and updateCheckStatus work on that same instance.
     */
    private List<Integer> m_listByway;
    private List<String> m_listName;
    private CallBackListener m_callBackListener;
    /**
     * When true, names come from m_listName whenever that list is non-empty, whatever the device
     * type.
     */
    private boolean m_bIsEx;

    public MaSettingZoneBypassAdapter(Context context, List<Integer> listZone, List<String> listName, boolean isEx) {
    	m_bIsEx = isEx;
        m_inflater = LayoutInflater.from(context);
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
    
    public void setCallBackListener(CallBackListener callBackListener) {
    	m_callBackListener = callBackListener;
    }
    
    public List<Integer> getList() {
    	return m_listByway;
    }
    
    /**
     * Sets or clears bit 2, the bypass flag, in place. Setting turns 0x01 into 0x05. Clearing
     * masks with 0xFB, which also drops every bit above bit 7, so both 0x05 and 0x105 become 0x01.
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
            convertView = m_inflater.inflate(R.layout.item_ma_simple_bypass, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache)convertView.getTag();
        }

        TextView tvId = viewCache.getIdView();
        // %2d pads to two characters, so position 0 shows as " 1" and position 11 as "12".
        tvId.setText(String.format("%2d", position + 1));

        View viewLayoutName = convertView.findViewById(R.id.ll_log_name);
        // Names show in extended mode with a non-empty name list, or for the listed GSM device
        // types. In both cases m_listName must hold an entry at this position, or get throws.
        if(m_bIsEx && m_listName.size() > 0){
        	viewLayoutName.setVisibility(View.VISIBLE);
        	TextView tvName = viewCache.getNameView();
            tvName.setText(m_listName.get(position));
        }else if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) ||
        		DeviceUtil.checkIsGsm4A(MaApplication.getCtrlDevType()) || 
        		DeviceUtil.checkIsGsm4B(MaApplication.getCtrlDevType()) || 
        		DeviceUtil.checkIsGsm4C(MaApplication.getCtrlDevType()) || 
        		DeviceUtil.checkIsGsm4D(MaApplication.getCtrlDevType())){
        	viewLayoutName.setVisibility(View.VISIBLE);
        	TextView tvName = viewCache.getNameView();
            tvName.setText(m_listName.get(position));
        }else {
        	viewLayoutName.setVisibility(View.GONE);
        }

        
        ImageView imgAlarm = viewCache.getAlarmView();
        // Alarm needs bits 0 and 1 both set: 0x3 and 0x7 show the icon, while 0x1 and 0x2 do not.
        if((m_listByway.get(position) & 0x3) == 3){
        	imgAlarm.setVisibility(View.VISIBLE);
        }else{
        	imgAlarm.setVisibility(View.INVISIBLE);
        }
        
        ImageView imgFault = viewCache.getFaultView();
        // Fault needs the low byte above 8 and bit 0 set: 0x09 shows it, 0x05 does not (5 is not
        // above 8) and 0x10 does not (bit 0 is clear).
        if(((m_listByway.get(position) & 0xFF) > 8) && ((m_listByway.get(position) & 0x1) == 1)){
        	imgFault.setVisibility(View.VISIBLE);
        }else{
        	imgFault.setVisibility(View.INVISIBLE);
        }

        TextView tvStatus = viewCache.getStatusView();
        
        SlipButton slipBtn = viewCache.getButtonView();
        
    
        if((m_listByway.get(position) & 0x1) == 1){
        	slipBtn.setVisibility(View.VISIBLE);
        	tvStatus.setVisibility(View.GONE);
        	slipBtn.setSelect((m_listByway.get(position) & 0x4) == 4);
        	
        	//设置监听器
        	slipBtn.setTag(Integer.valueOf(position));
        	// The position is read back from the view's tag when the switch changes, because a
        	// recycled SlipButton serves many positions; the tag set just above always names the
        	// row last bound.
        	slipBtn.setOnChangedListener(new SlipButton.OnChangedListener() {
    			
    			@Override
    			public void OnChanged(View view, boolean CheckState) {
    				int nPosition = ((Integer)view.getTag()).intValue();
    				if(CheckState){
    					// setCallBackListener must have been called before any switch changes, or
    					// this call throws NullPointerException.
    					m_callBackListener.onVideoCallBack(0, nPosition, "T");
    				}else {
    					m_callBackListener.onVideoCallBack(0, nPosition, "F");
					}
    			}
    		});
        }else {
        	slipBtn.setVisibility(View.GONE);
        	tvStatus.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches each child view after its first findViewById, so a recycled row skips the lookups.
     * The name layout is not cached and is looked up on every bind.
     */
    public class ViewCache {

        private View baseView;
        private TextView idView;
        private TextView nameView;
        private ImageView alarmView;
        private ImageView faultView;
        private TextView statusView;
        private SlipButton slipBtn;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getIdView() {
        	if(idView == null){
        		idView = (TextView)baseView.findViewById(R.id.tv_log_id);
        	}
            return idView;
        }
        
        public TextView getNameView(){
        	if(nameView == null){
        		nameView = (TextView)baseView.findViewById(R.id.tv_log_name);
        	}
        	return nameView;
        }
        
        public ImageView getAlarmView(){
        	if(alarmView == null){
        		alarmView = (ImageView)baseView.findViewById(R.id.iv_alarm);
        	}
        	return alarmView;
        }
        
        public ImageView getFaultView(){
        	if(faultView == null){
        		faultView = (ImageView)baseView.findViewById(R.id.iv_fault);
        	}
        	return faultView;
        }

        public TextView getStatusView() {
        	if(statusView == null){
        		statusView = (TextView)baseView.findViewById(R.id.tv_status);
        	}
            return statusView;
        }

        public SlipButton getButtonView() {
        	if(slipBtn == null){
        		slipBtn = (SlipButton)baseView.findViewById(R.id.sbtn_zone_bypass);
        	}
            return slipBtn;
        }
    }
    
}
