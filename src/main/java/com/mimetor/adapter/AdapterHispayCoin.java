/*
 * Fills a list with one row per coin record in the caller's PayInfo list, each row built from
 * item_pay_coin. The adapter keeps that list by reference, so rows show whatever it holds when the
 * view asks again. For each row, getView looks up the event label in the CoinCheckType string
 * array and shows the add time. It also turns two integer coin amounts into two-decimal money
 * strings and pads the order number to eight digits.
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

import java.util.ArrayList;
import java.util.Formatter;

public class AdapterHispayCoin extends BaseAdapter {

	private ArrayList<PayInfo> m_arrayList; // 记录列表

	private Context m_context; // 上下文

	private LayoutInflater m_inflater; // 加载布局

	public AdapterHispayCoin(Context context,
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
		// Returns the position itself rather than the PayInfo, so callers of getItem get an
		// Integer and must read m_arrayList for the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and never reuses convertView, so the ViewHolder lives
		// only for this call.
		View view = m_inflater.inflate(R.layout.item_pay_coin, null);
		String[] coinoper=m_context.getResources().getStringArray(R.array.CoinCheckType);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvevent = (TextView) view.findViewById(R.id.tv_event);
		viewHolder.tvaddTime = (TextView) view
				.findViewById(R.id.tv_add_order_time);
		viewHolder.tvPayCoin = (TextView) view.findViewById(R.id.tv_pay_coin);
		viewHolder.tvRemainPrice = (TextView) view.findViewById(R.id.tv_remain_price);
		viewHolder.tvorderIndex = (TextView) view
				.findViewById(R.id.tv_order_index);
		int event = m_arrayList.get(position).getEvent();
		// event indexes the string array directly; a value below zero or past its length throws
		// ArrayIndexOutOfBoundsException.
		viewHolder.tvevent.setText(coinoper[event]);
		viewHolder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
		// Dividing by 100.00 shows the int as hundredths, e.g. 1234 becomes "12.34". strPayCoin
		// holds CoinRemain and goes to tvRemainPrice, while strRemainPrice holds CoinUsed and goes
		// to tvPayCoin.
		String  strPayCoin = (new Formatter().format("%.2f", m_arrayList.get(position).getCoinRemain()/100.00)).toString();
		String  strRemainPrice = (new Formatter().format("%.2f", m_arrayList.get(position).getCoinUsed()/100.00)).toString();
		viewHolder.tvRemainPrice.setText(m_context.getString(R.string.all_pay_money) + strPayCoin);
		viewHolder.tvPayCoin.setText(m_context.getString(R.string.all_pay_money)+strRemainPrice);
		// parseInt throws NumberFormatException on a null or non-numeric index; "%08d" zero-pads,
		// so "42" shows as "00000042".
		viewHolder.tvorderIndex.setText(
				m_context.getString(R.string.all_pay_unpay_no)+
				String.format("%08d", Integer.parseInt(m_arrayList.get(position).getOrderIndex())));
		return view;
	}

	class ViewHolder {
		TextView tvevent, // 事件
				tvaddTime, // 添加时间
				tvPayCoin, // 使用金额
				tvorderIndex, // 订单标号
				tvRemainPrice; // 剩余金额
	}

}
