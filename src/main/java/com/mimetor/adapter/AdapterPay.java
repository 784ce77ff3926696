/*
 * Builds a two-level list of pay types. Each outer row shows one key of the LinkedHashMap and
 * holds a three-column ExpandableGridView, whose items come from an AdaptPayType built for that
 * row. init, run once from the constructor, splits the map into parallel key and value lists in
 * insertion order, so index pos matches in both. Clicks in any inner grid are forwarded through
 * this adapter's callback.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetor.bean.PayInfo;
import com.midelin.R;
import com.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class AdapterPay extends BaseAdapter {

	private List m_listType; //类型名称集合

	private AdaptPayType adaptPayType; //第二层适配器

	private LinkedHashMap<String, Map<Integer,PayInfo>> m_MapDevType; //存储类型名称和支付信息

	private Context m_Context; //上下文

	private List m_listName; //支付信息集合

	private MyAdapterCallback callback; // 自定义adapter回调

	public AdapterPay(Context context,
			LinkedHashMap<String, Map<Integer,PayInfo>> m_MapDevType) {
		this.m_Context = context;
		this.m_MapDevType = m_MapDevType;
		init();
	}

	@Override
	public int getCount() {
		return m_MapDevType.size();
	}

	/**
	 * Parallel lists: m_listType.get(i) is the key whose value map is m_listName.get(i). Because
	 * they are filled only here, getCount's map size and the lists agree only while the map keeps
	 * the entries it had at construction.
	 */
	private void init() {
		m_listType = new ArrayList();
		m_listName = new ArrayList();
		for (Map.Entry<String,Map<Integer,PayInfo>> entry : m_MapDevType.entrySet()) {
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());
		}
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		// Inflates a new outer row on each call without reusing convertView.
		convertView = LayoutInflater.from(m_Context).inflate(R.layout.item_pay_type_add, null);
		ViewCache viewCache = new ViewCache();
		viewCache.tvType = (TextView) convertView.findViewById(R.id.tv_name);
		viewCache.tvType.setText((String) m_listType.get(pos)); //添加类型
		viewCache.gvIcon = (ExpandableGridView) convertView.findViewById(R.id.gv_type_name);
		viewCache.gvIcon.setNumColumns(3);
		// Each row gets a new AdaptPayType with the row index and the whole value list, and the
		// field keeps only the last one built.
		adaptPayType = new AdaptPayType(m_Context, pos, m_listName);
		adaptPayType.setCallback(new MyAdapterCallback() { //监听点击事件
			@Override
			public void onItemClick(int pos1) {
				// callback is read at click time, so setCallback must have run before the first
				// click or this throws NullPointerException.
				callback.onItemClick(pos1);
			}
		});
		viewCache.gvIcon.setAdapter(adaptPayType);
		return convertView;
	}
	
	

	class ViewCache {

		TextView tvType; // 类型名称

		ExpandableGridView gvIcon; // 类型列表
	}

	public void setCallback(MyAdapterCallback callback) {
		this.callback = callback;
	}

}
