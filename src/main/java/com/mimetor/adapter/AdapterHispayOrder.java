/*
 * Shows paid orders as list rows built from item_pay_order, one per PayInfo in the caller's list.
 * getView inflates a new row each time and marks every row with the all_pay_over text. Each row
 * shows the add time, the user account in parentheses, a type label chosen from reType, the raw
 * price and an eight-digit order number. The delete and edit buttons in the layout are hidden on
 * every row.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimetor.bean.PayInfo;
import com.midelin.R;

import java.util.ArrayList;

public class AdapterHispayOrder extends BaseAdapter {

	private ArrayList<PayInfo> m_arrayList; // 订单列表

	private Context m_context; // 上下文

	private LayoutInflater m_inflater; // 加载布局

	public AdapterHispayOrder(Context context,
			ArrayList<PayInfo> arrayList) {
		this.m_arrayList = arrayList;
		this.m_context = context;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return m_arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PayInfo; the record must be read from m_arrayList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = m_inflater.inflate(R.layout.item_pay_order, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvIsPay = (TextView) view.findViewById(R.id.tv_is_pay);
		viewHolder.tvIsPay.setText(R.string.all_pay_over);
		viewHolder.tvaddTime = (TextView) view
				.findViewById(R.id.tv_add_order_time);
		viewHolder.tvTypeId = (TextView) view.findViewById(R.id.tv_type_id);
		viewHolder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
		viewHolder.tvorderPrice = (TextView) view
				.findViewById(R.id.tv_order_price);
		viewHolder.tvorderIndex = (TextView) view
				.findViewById(R.id.tv_order_index);
		viewHolder.btnDelOrder = (Button) view.findViewById(R.id.btn_del_order);
		viewHolder.btnEdtOrder = (Button) view
				.findViewById(R.id.btn_edit_order);
		viewHolder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
		// A null account shows as "( null )" because string concatenation prints null as text.
		viewHolder.tvTypeId.setText("( "
				+ m_arrayList.get(position).getUserAccount() + " )");
		// reType is an int turned into a string, so only 0 picks the user-operator label; every
		// other value, negatives included, shows the device label.
		if ("0".equals(m_arrayList.get(position).getReType()+""))
			viewHolder.tvTypeName.setText(R.string.all_pay_user_operator);
		else
			viewHolder.tvTypeName.setText(R.string.all_pay_device);
		
		// Concatenating the double prints Java's default form, e.g. 12.5 as "12.5" and 10 as
		// "10.0", with no currency label or fixed decimals.
		viewHolder.tvorderPrice
				.setText(m_arrayList.get(position).getPrice() + "");
		viewHolder.tvorderIndex.setText( 
				m_context.getString(R.string.all_pay_unpay_no)+
				String.format("%08d", Integer.parseInt(m_arrayList.get(position).getOrderIndex())));
		// Both buttons stay in the layout but are hidden, so rows in this list offer no delete or
		// edit action.
		viewHolder.btnDelOrder.setVisibility(View.GONE);
		viewHolder.btnEdtOrder.setVisibility(View.GONE);
		return view;
	}

	class ViewHolder {
		TextView tvIsPay, // 是否支付
				tvaddTime, // 添加时间
				tvTypeId, // 用户账号
				tvTypeName, // 类型名称
				tvorderIndex, // 订单标号
				tvorderPrice; // 支付金额
		Button btnDelOrder, btnEdtOrder;
	}

}
