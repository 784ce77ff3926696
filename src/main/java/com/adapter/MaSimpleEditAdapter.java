/*
 * Binds a list of StructEditItem rows into list rows, choosing the layout from each item's numeric
 * type code. Most types inflate a new layout on every call and ignore the recycled view, while
 * types 9, 10 and 14 reuse a recycled view when its tag holds the matching cache object. Types 2
 * and 14 show a SlipButton whose toggle writes the enable flag back into the shared list. Each
 * toggle then reports the row index with "T" or "F" to the listener given through
 * setCallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItem;
import com.view.SlipButton;

import java.util.List;

public class MaSimpleEditAdapter extends BaseAdapter{

	/**
	 * Rows shown by the adapter. The list is stored as given, not copied, so the toggle handlers'
	 * setEnable calls change the caller's items, and the caller's own changes appear after a
	 * refresh.
	 */
	private List<StructEditItem> m_list;
	private LayoutInflater m_inflater;
	private Context m_context;
	/**
	 * Optional receiver of toggle events from type 2 and 14 rows; while it is null, a toggle only
	 * updates the item in the list.
	 */
	private CallBackListener m_callBackListener;
	
	public MaSimpleEditAdapter(Context context,List<StructEditItem> list) {
		super();
		this.m_context = context;
		this.m_inflater = LayoutInflater.from(context);
		this.m_list = list;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}
	
	public void setCallBackListener(CallBackListener callBackListener){
		this.m_callBackListener = callBackListener;
	}

	@Override
	public StructEditItem getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Types 1, 3 and 6 share one title-and-content layout; like most branches here it inflates
		// a fresh row on every call and never reads convertView.
		if(m_list.get(position).getType() == 1 || m_list.get(position).getType() == 3 || m_list.get(position).getType() == 6){
			convertView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
			TextView tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			tvContent.setText(m_list.get(position).getContent());
		}else if(m_list.get(position).getType() == 9){
			// A recycled view is reused only when it carries a ViewCache tag, which only this
			// branch and type 10 attach.
			ViewCache viewCache;
			if (convertView == null || !(convertView.getTag() instanceof ViewCache)) {
				convertView = m_inflater.inflate(R.layout.item_type_list, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			
			viewCache.getTitleView().setText(m_list.get(position).getTitle());
			viewCache.getContentView().setText(m_list.get(position).getContent());
		}else if(m_list.get(position).getType() == 2){
			// Switch row: the button starts at the item's enable flag and keeps the position in
			// its tag for the change handler.
			convertView = m_inflater.inflate(R.layout.item_ma_enable_slide, null);
			
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_item_title);
			tvTitle.setText(m_list.get(position).getTitle());
			
			SlipButton sbtnZoneBypass = (SlipButton)convertView.findViewById(R.id.sbtn_zone_bypass);
			sbtnZoneBypass.setSelect(m_list.get(position).isEnable());
			sbtnZoneBypass.setTag(position);
			sbtnZoneBypass.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(View v, boolean checkState) {
					// The index is read from the button's tag, set just above. Switching on calls
					// setEnable(true) and sends "T"; switching off calls setEnable(false) and
					// sends "F". Both pass 0 as the first argument.
					int index = ((Integer)v.getTag()).intValue();
					if(checkState){
						m_list.get(index).setEnable(true);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, index, "T");
						}
					}else{
						m_list.get(index).setEnable(false);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, index, "F");
						}
					}
				}
			});
		}else if(m_list.get(position).getType() == 4){
			// Type 4 inflates a layout with no bound data.
			convertView = m_inflater.inflate(R.layout.item_ma_empty, null);
		}else if(m_list.get(position).getType() == 8){
			convertView = m_inflater.inflate(R.layout.item_ma_selector, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
			ImageView ivSelecotr = (ImageView)convertView.findViewById(R.id.iv_selected);
			// The check image is made INVISIBLE rather than GONE, so it keeps its space and the
			// row layout does not shift between selected and unselected items.
			if(m_list.get(position).isEnable()){
				ivSelecotr.setVisibility(View.VISIBLE);
			}else{
				ivSelecotr.setVisibility(View.INVISIBLE);
			}
		}else if(m_list.get(position).getType() == 7){
			convertView = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
		}else if(m_list.get(position).getType() == 13){
			convertView = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
			// Same layout as type 7, with the iv_next image hidden but still taking up its space.
			convertView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
		}else if(m_list.get(position).getType() == 15){
			convertView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
			TextView tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			tvContent.setText(m_list.get(position).getContent());
		}else if(m_list.get(position).getType() == 10){
			ViewCache viewCache;
			// Same row as type 9, but iv_next is hidden here, before the cache is created, so this
			// step runs only for a newly inflated row.
			if(convertView==null || !(convertView.getTag() instanceof ViewCache)){
				convertView = m_inflater.inflate(R.layout.item_type_list, null);
				convertView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			}else{
				viewCache = (ViewCache)convertView.getTag();
			}
			viewCache.getTitleView().setText(m_list.get(position).getTitle());
			viewCache.getContentView().setText(m_list.get(position).getContent());
		}else if(m_list.get(position).getType() == 11){
			convertView = m_inflater.inflate(R.layout.item_ma_simple_edit_number, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
			TextView tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			// TYPE_NULL keeps a soft keyboard from opening for this field, so the value is only
			// displayed.
			tvContent.setInputType(InputType.TYPE_NULL);
			tvContent.setText(m_list.get(position).getContent());
		}else if(m_list.get(position).getType() == 12){
			convertView = m_inflater.inflate(R.layout.item_ma_simple_status_icon, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			tvTitle.setText(m_list.get(position).getTitle());
			TextView tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			int status = m_list.get(position).getStatus();
			ImageView ivStatus = (ImageView)convertView.findViewById(R.id.iv_status);
			// Status 0, 1 and 2 pick the off, on and unknown icon and hide the text; status 3
			// hides the icon and shows the unregistered string instead. Any other value leaves
			// both views as the layout defines them.
			switch(status){
			case 0:
				ivStatus.setImageResource(R.drawable.device_colorlight_off);
				tvStatus.setVisibility(View.GONE);
				break;
			case 1:
				ivStatus.setImageResource(R.drawable.device_colorlight_on);
				tvStatus.setVisibility(View.GONE);
				break;
			case 2:
				ivStatus.setImageResource(R.drawable.device_colorlight_unknown);
				tvStatus.setVisibility(View.GONE);
				break;
			case 3:
				ivStatus.setVisibility(View.GONE);
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setText(m_context.getString(R.string.all_unregister));
				break;
			}
		}else if(m_list.get(position).getType() == 14){
			SwitchViewCache viewCache;
			// A recycled view is reused only when it is tagged with a SwitchViewCache, which only
			// this branch attaches.
			if (convertView == null || !(convertView.getTag() instanceof SwitchViewCache)) {
				convertView = m_inflater.inflate(R.layout.item_setting_smart_switch, null);
				viewCache = new SwitchViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (SwitchViewCache) convertView.getTag();
			}
			
			viewCache.getTitleView().setText(m_list.get(position).getTitle());
			int status = m_list.get(position).getStatus();
			ImageView ivStatus = viewCache.getStatusView();
			// Here status 3 shows the off icon rather than text. Any other value leaves whatever
			// icon the reused view last showed.
			switch(status){
			case 0:
				ivStatus.setImageResource(R.drawable.device_colorlight_off);
				break;
			case 1:
				ivStatus.setImageResource(R.drawable.device_colorlight_on);
				break;
			case 2:
				ivStatus.setImageResource(R.drawable.device_colorlight_unknown);
				break;
			case 3:
				ivStatus.setImageResource(R.drawable.device_colorlight_off);
				break;
			}
			SlipButton sbtnSwitch = viewCache.getButtonView();
			sbtnSwitch.setSelect(m_list.get(position).isEnable());
			// The tag is rewritten to the current position and the listener is replaced on every
			// bind, so a recycled button reports the row it now shows.
			sbtnSwitch.setTag(position);
			sbtnSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(View v, boolean checkState) {
					int index = ((Integer)v.getTag()).intValue();
					if(checkState){
						m_list.get(index).setEnable(true);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, index, "T");
						}
					}else{
						m_list.get(index).setEnable(false);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, index, "F");
						}
					}
				}
			});
		}else if(m_list.get(position).getType() == 16){
			convertView = m_inflater.inflate(R.layout.item_ma_pair_text, null);
			TextView tvNum = (TextView)convertView.findViewById(R.id.tv_num);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			TextView tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			TextView tvDownTitle = (TextView)convertView.findViewById(R.id.tv_title_download);
			TextView tvDownContent = (TextView)convertView.findViewById(R.id.tv_content_sub);
			// The number shown is one-based, so position 0 displays "1".
			tvNum.setText(String.valueOf(position + 1));
			tvTitle.setText(m_list.get(position).getTitle());
			tvContent.setText(m_list.get(position).getContent());
			tvDownTitle.setText(m_list.get(position).getTitleSub());
			tvDownContent.setText(m_list.get(position).getContentSub());
		}
		// A type with no branch returns convertView as it was received, which may be null or a row
		// built for another type.
		return convertView;
	}
	
	/**
	 * Holder for an item_type_list row: each getter finds its view on the first call and keeps it
	 * for later binds.
	 */
	public class ViewCache {
		private View baseView;
		private TextView nameView;
		private TextView idView;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTitleView() {
			if (nameView == null) {
				nameView = (TextView) baseView.findViewById(R.id.tv_title);
			}
			return nameView;
		}

		public TextView getContentView() {
			if (idView == null) {
				idView = (TextView) baseView.findViewById(R.id.tv_content);
			}
			return idView;
		}

	}
	
	/**
	 * Same lazy lookup for item_setting_smart_switch rows, where the title is the tv_name view,
	 * alongside the status image and the switch.
	 */
	public class SwitchViewCache {
		private View baseView;
		private TextView nameView;
		private ImageView statusView;
		private SlipButton buttonView;
		
		public SwitchViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTitleView() {
			if (nameView == null) {
				nameView = (TextView) baseView.findViewById(R.id.tv_name);
			}
			return nameView;
		}
		
		public ImageView getStatusView() {
			if (statusView == null) {
				statusView = (ImageView) baseView.findViewById(R.id.iv_status);
			}
			return statusView;
		}
		
		public SlipButton getButtonView() {
			if (buttonView == null) {
				buttonView = (SlipButton) baseView.findViewById(R.id.sbtn_switch);
			}
			return buttonView;
		}
	}
}
