/*
 * Lists advertisement entries that carry no picture or one, two or three pictures. Each entry's
 * model type is used as the Android view type, so recycled rows come back with the same layout.
 * getView creates or reuses a holder for that layout, fills in the title, push time and text, and
 * loads pictures through BitmapUtils with a default placeholder. Tapping a picture passes the
 * matching click URL to the listener set by setImageClickListen.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AdverInfo;
import com.lidroid.xutils.BitmapUtils;
import com.midelin.R;

import java.util.List;

public class SelectAdverAdapter extends BaseAdapter{

	private Context m_context;
	/**
	 * Image loader built from the context in the constructor; it shows image_default while a
	 * picture loads.
	 */
	private BitmapUtils s_utils;
	private List<AdverInfo> m_listAdverInfos;
	
	private ImageClickListen m_imageClickListen;
	
	/**
	 * Model type codes as getView uses them: 0 shows one picture, 1 none, 2 two and 3 three.
	 */
	private final int SWITCH_ZERO_PICTURE = 1;
    private final int SWITCH_TWO_PICTURE = 2;
    private final int SWITCH_THREE_PICTURE = 3;
    private final int SWITCH_ONE_PICTURE = 0;
    
	public interface ImageClickListen{
		public void onImageClick(String url);
	}
	
	public SelectAdverAdapter(Context context,List<AdverInfo> listAdverInfos){
		super();
		this.m_context = context;
		this.m_listAdverInfos = listAdverInfos;
		s_utils = new BitmapUtils(m_context);
		s_utils.configDefaultLoadingImage(R.drawable.image_default);
	}
	
	
	@Override
	public int getCount() {
		return m_listAdverInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listAdverInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Four view types, for codes 0 to 3. getItemViewType returns the model type directly, so
		// it must lie in that range for the ListView's recycling.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		return m_listAdverInfos.get(position).getModelType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		// Types 0 and 1 share item_adver and ViewHolder1. The ListView only hands back a
		// convertView of the same view type, so the tag casts below match the layout.
		if(convertView == null){
			if(type == SWITCH_ZERO_PICTURE || type == SWITCH_ONE_PICTURE){
				convertView = View.inflate(m_context, R.layout.item_adver, null);
				viewHolder1 = new ViewHolder1();
				viewHolder1.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				viewHolder1.tvPushTime = (TextView)convertView.findViewById(R.id.tv_push_time);
				viewHolder1.tvAdverContent = (TextView)convertView.findViewById(R.id.tv_adver_content);
				viewHolder1.ivImage = (ImageView)convertView.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder1);
			}else if(type == SWITCH_TWO_PICTURE){
				convertView = View.inflate(m_context, R.layout.item_adver_two_pictrue, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				viewHolder2.tvPushTime = (TextView)convertView.findViewById(R.id.tv_push_time);
				viewHolder2.tvAdverContent = (TextView)convertView.findViewById(R.id.tv_adver_content);
				viewHolder2.ivImage1 = (ImageView)convertView.findViewById(R.id.iv_image1);
				viewHolder2.ivImage2 = (ImageView)convertView.findViewById(R.id.iv_image2);
				convertView.setTag(viewHolder2);
			}else if(type == SWITCH_THREE_PICTURE){
				convertView = View.inflate(m_context, R.layout.item_adver_three_pictrue, null);
				viewHolder3 = new ViewHolder3();
				viewHolder3.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				viewHolder3.tvPushTime = (TextView)convertView.findViewById(R.id.tv_push_time);
				viewHolder3.tvAdverContent = (TextView)convertView.findViewById(R.id.tv_adver_content);
				viewHolder3.ivImage1 = (ImageView)convertView.findViewById(R.id.iv_image1);
				viewHolder3.ivImage2 = (ImageView)convertView.findViewById(R.id.iv_image2);
				viewHolder3.ivImage3 = (ImageView)convertView.findViewById(R.id.iv_image3);
				convertView.setTag(viewHolder3);
			}
			
		}else{
			if(type == SWITCH_ZERO_PICTURE || type == SWITCH_ONE_PICTURE){
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}else if(type == SWITCH_TWO_PICTURE){
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}else if(type == SWITCH_THREE_PICTURE){
				viewHolder3 = (ViewHolder3) convertView.getTag();
			}
		}
		// Final so that the click handlers below capture this row's entry.
		final AdverInfo adverInfo = m_listAdverInfos.get(position);
		switch (type) {
		case SWITCH_ONE_PICTURE:
			viewHolder1.tvTitle.setText(adverInfo.getTitle());
			viewHolder1.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder1.tvAdverContent.setText(adverInfo.getAdverCon());
			// A reused item_adver row may come from a type 1 entry whose image was hidden, so the
			// image is made visible again.
			viewHolder1.ivImage.setVisibility(View.VISIBLE);
			// Reads index 0 of both the picture list and the click URL list, so each list needs at
			// least one entry.
			s_utils.display(viewHolder1.ivImage, adverInfo.getPicUrlList().get(0));
			viewHolder1.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_imageClickListen!=null){
						m_imageClickListen.onImageClick(adverInfo.getAlClickPicUrl().get(0));
					}
				}
			});
			break;
		case SWITCH_ZERO_PICTURE: 
			viewHolder1.tvTitle.setText(adverInfo.getTitle());
			viewHolder1.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder1.tvAdverContent.setText(adverInfo.getAdverCon());
			viewHolder1.ivImage.setVisibility(View.GONE);
			break;
		case SWITCH_TWO_PICTURE:
			viewHolder2.tvTitle.setText(adverInfo.getTitle());
			viewHolder2.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder2.tvAdverContent.setText(adverInfo.getAdverCon());
			// Reads indexes 0 and 1 of both the picture list and the click URL list, so each needs
			// at least two entries or get throws IndexOutOfBoundsException.
			s_utils.display(viewHolder2.ivImage1, adverInfo.getPicUrlList().get(0));
			s_utils.display(viewHolder2.ivImage2, adverInfo.getPicUrlList().get(1));
			// Each image gets a new listener on every bind, replacing the one left from the row's
			// previous entry.
			viewHolder2.ivImage1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_imageClickListen!=null){
						m_imageClickListen.onImageClick(adverInfo.getAlClickPicUrl().get(0));
					}
				}
			});
			viewHolder2.ivImage2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_imageClickListen!=null){
						m_imageClickListen.onImageClick(adverInfo.getAlClickPicUrl().get(1));
					}
				}
			});
			break;
		case SWITCH_THREE_PICTURE:
			viewHolder3.tvTitle.setText(adverInfo.getTitle());
			viewHolder3.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder3.tvAdverContent.setText(adverInfo.getAdverCon());
			// Reads indexes 0 to 2 of both URL lists, so each needs at least three entries.
			s_utils.display(viewHolder3.ivImage1, adverInfo.getPicUrlList().get(0));
			s_utils.display(viewHolder3.ivImage2, adverInfo.getPicUrlList().get(1));
			s_utils.display(viewHolder3.ivImage3, adverInfo.getPicUrlList().get(2));
			viewHolder3.ivImage1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_imageClickListen!=null){
						m_imageClickListen.onImageClick(adverInfo.getAlClickPicUrl().get(0));
					}
				}
			});
			viewHolder3.ivImage2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_imageClickListen!=null){
						m_imageClickListen.onImageClick(adverInfo.getAlClickPicUrl().get(1));
					}
				}
			});
			viewHolder3.ivImage3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(m_imageClickListen!=null){
						m_imageClickListen.onImageClick(adverInfo.getAlClickPicUrl().get(2));
					}
				}
			});
			break;
		}
		
		return convertView;
	}
    
	/**
	 * The handlers read this field only when tapped, so a listener set after rows are bound still
	 * receives the taps.
	 */
	public void setImageClickListen(ImageClickListen imageClickListen){
		this.m_imageClickListen = imageClickListen;
	}
	
    /**
     * Holder for item_adver rows, used by both the no-picture and one-picture types.
     */
    class ViewHolder1{
    	TextView tvTitle;
    	TextView tvPushTime;
    	TextView tvAdverContent;
    	ImageView ivImage;
    }
    
    class ViewHolder2{
    	TextView tvTitle;
    	TextView tvPushTime;
    	TextView tvAdverContent;
    	ImageView ivImage1;
    	ImageView ivImage2;
    }
    
    class ViewHolder3{
    	TextView tvTitle;
    	TextView tvPushTime;
    	TextView tvAdverContent;
    	ImageView ivImage1;
    	ImageView ivImage2;
    	ImageView ivImage3;
    }

}
