/*
 * Shows selectable rows of icon, title, tip and a selected-state image, and forwards row taps to a
 * MyAdapterCallback. Rows are recycled through the ViewCache stored in each view's tag.
 * setCallbackListener must run before the user can tap a row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.LinerInfo;
import com.mimetor.adapter.MyAdapterCallback;
import com.midelin.R;

import java.util.ArrayList;

public class AdapterTwoLiner extends BaseAdapter {
	// 上下文
	private Context m_context;
	// 列表数据
	private ArrayList m_list;

	private MyAdapterCallback m_callBackListener;

	/* item方法中定义，减少对象的无效创建 */
	public class ViewCache {
		ImageView ivIco;
		TextView tvTitle;
		TextView tvTip;
		ImageView ivSelect;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param userInfo
	 *            消息列表
	 */
	public AdapterTwoLiner(Context context, ArrayList<LinerInfo> userInfo) {
		this.m_context = context;
		this.m_list = userInfo;
	};

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position as an Integer, not the LinerInfo, so callers that need the data
		// have to read it from the list they passed in.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {

		LayoutInflater inflater = LayoutInflater.from(m_context);
		// The list is held as a raw ArrayList, so a cast is needed. An element that is not a
		// LinerInfo would throw ClassCastException here.
		LinerInfo user_info = (LinerInfo) m_list.get(position);
		ViewCache viewCache;
		if (arg1 == null) {
			// 加载列表项布局文件
			arg1 = inflater.inflate(R.layout.item_select_two_liner, null);
			viewCache = new ViewCache();
			viewCache.ivIco = (ImageView) arg1.findViewById(R.id.iv_ico);
			viewCache.tvTitle = (TextView) arg1.findViewById(R.id.tv_title);
			viewCache.tvTip = (TextView) arg1.findViewById(R.id.tv_tip);
			viewCache.ivSelect = (ImageView) arg1.findViewById(R.id.iv_agree);
			arg1.setTag(viewCache);

		} else {
			viewCache = (ViewCache) arg1.getTag();
		}

		viewCache.ivIco.setBackgroundResource(user_info.getIco());
		viewCache.tvTitle.setText(user_info.getTitle());
		viewCache.tvTip.setText(user_info.getTip());
		// setSelected toggles the image's selected state, which a state-list drawable on that view
		// can use to show the tick.
		viewCache.ivSelect.setSelected(user_info.isSelect());
		// The listener is replaced on every bind. A recycled row therefore reports the position it
		// currently shows, not the one it was first built for.
		arg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no callback was set, this line throws NullPointerException on the first tap.
				m_callBackListener.onItemClick(position);
			}
		});

		return arg1;
	}

	/**
	 * 设置回调函数
	 * 
	 * @param listener
	 */
	public void setCallbackListener(MyAdapterCallback listener) {
		this.m_callBackListener = listener;
	}
}
