/*
 * Lists plans as item_pay_meal rows, one per PayInfo, showing the price with two decimals followed
 * by the money label, plus labelled phone and SMS counts. The list is held by reference and every
 * getView inflates a fresh row.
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

import java.util.Formatter;
import java.util.List;

public class AdapterMeal extends BaseAdapter {
	private Context m_context; 
	private LayoutInflater m_inflater; // 加载布局
	private List<PayInfo> m_list;
	private int m_s32Select = 0;
	
	public void setSelect(int select){
		this.m_s32Select = select;
	}
	public AdapterMeal(Context context, List<PayInfo> list){
		this.m_context = context;
		this.m_inflater = LayoutInflater.from(m_context);
		this.m_list = list;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds and returns a new row.
		View convertView1 = m_inflater.inflate(R.layout.item_pay_meal, null);
		ViewHolder viewholder = new ViewHolder();
		viewholder.tvmoney = ((TextView)convertView1.findViewById(R.id.tv_money));
		viewholder.tvPhoneNum = ((TextView)convertView1.findViewById(R.id.tv_num_phone));
		viewholder.tvSmsNum = ((TextView)convertView1.findViewById(R.id.tv_num_sms));
		// Formats the double price with two decimals in the default locale, e.g. 30.0 becomes
		// "30.00"; unlike the coin list it is not divided by 100.
		String strprice = (new Formatter().format("%.2f", m_list.get(position).getPrice())).toString();
		// Each count line is the label, a colon, then the int, e.g. the SMS label followed by
		// ":5".
		String strsms = m_context.getString(R.string.all_pay_sms_num)+ ":" + m_list.get(position).getSmsNum();
		String strphone = m_context.getString(R.string.all_pay_phone_num)+":" + m_list.get(position).getPhoneNum();
		viewholder.tvmoney.setText(strprice + m_context.getString(R.string.all_pay_money));
		viewholder.tvPhoneNum.setText(strphone);
		viewholder.tvSmsNum.setText(strsms);
		return convertView1;
	}
	public class ViewHolder {
		public TextView tvmoney; // 套餐价格
		public TextView tvPhoneNum; // 电话个数
		public TextView tvSmsNum; // 短信个数
	}


}
