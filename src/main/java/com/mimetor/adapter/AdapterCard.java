/*
 * Lists PayInfo card packages as rows showing the price to two decimals with the all_pay_money
 * suffix, and a cycle label numbered from the row position. Each row is inflated fresh from
 * item_pay_card.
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

public class AdapterCard extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<PayInfo> m_list;
    private int m_s32Select = 0;

    public class ViewHolder {
        public TextView tvNum;
        public TextView tvmoney;
    }

    public AdapterCard(Context context, List<PayInfo> list) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = list;
    }

    public void setSelect(int i) {
        this.m_s32Select = i;
    }

    public int getCount() {
        return this.m_list.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the PayInfo.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = this.m_inflater.inflate(R.layout.item_pay_card, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvmoney = (TextView) view.findViewById(R.id.tv_money);
        viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_num);
        Formatter formatter = new Formatter();
        // Rounds the price to two decimals, so 12.5 becomes "12.50" before the money string is
        // appended.
        String price = formatter.format("%.2f", new Object[]{Double.valueOf(this.m_list.get(position).getPrice())}).toString();
        // The cycle number is position plus 1, so the first row reads the
        // all_pay_card_package_cycle string followed by ":1". It depends only on the position, not
        // on any field of the entry.
        String cycle = this.m_context.getString(R.string.all_pay_card_package_cycle) + ":" + (position + 1);
        viewHolder.tvmoney.setText(price + this.m_context.getString(R.string.all_pay_money));
        viewHolder.tvNum.setText(cycle);
        return view;
    }
}
