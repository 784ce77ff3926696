/*
 * Lists past card orders from PayInfo entries, showing add time, a status text from the
 * CardArrearsStatus string array, cycle count, total price, device id and a zero-padded order
 * number. Each row is inflated fresh from item_pay_card, and the status array is read again on
 * every getView call.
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

public class AdapterHispayCard extends BaseAdapter {
    private ArrayList<PayInfo> m_arrayList;
    private Context m_context;
    private LayoutInflater m_inflater;

    class ViewHolder {
        TextView tvCycle;
        TextView tvDid;
        TextView tvPrice;
        TextView tvSatus;
        TextView tvaddTime;
        TextView tvorderIndex;

        ViewHolder() {
        }
    }

    public AdapterHispayCard(Context context, ArrayList<PayInfo> list) {
        this.m_arrayList = list;
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.m_arrayList.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The array is indexed by reType minus 1 below, so its order must match the reType values
        // starting at 1.
        String[] stringArray = this.m_context.getResources().getStringArray(R.array.CardArrearsStatus);
        View view = this.m_inflater.inflate(R.layout.item_pay_card, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvSatus = (TextView) view.findViewById(R.id.tv_status);
        viewHolder.tvaddTime = (TextView) view.findViewById(R.id.tv_add_order_time);
        viewHolder.tvDid = (TextView) view.findViewById(R.id.tv_did);
        viewHolder.tvCycle = (TextView) view.findViewById(R.id.tv_cycle);
        viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        viewHolder.tvorderIndex = (TextView) view.findViewById(R.id.tv_order_index);
        viewHolder.tvaddTime.setText(this.m_arrayList.get(position).getAddtime());
        // reType 1 maps to stringArray[0]. A reType of 0, or one larger than the array length,
        // throws ArrayIndexOutOfBoundsException.
        viewHolder.tvSatus.setText(stringArray[this.m_arrayList.get(position).getReType() - 1]);
        viewHolder.tvCycle.setText(this.m_arrayList.get(position).getCycle() + this.m_context.getString(R.string.all_pay_card_package_cycles));
        // The total is coin divided by 100, times the cycle count, formatted to two decimals. For
        // example, coin 1500 with 3 cycles gives 15 × 3 = "45.00", and the all_pay_money string is
        // placed before it.
        String format = String.format("%.2f", Float.valueOf(this.m_arrayList.get(position).getCoin() / 100 * this.m_arrayList.get(position).getCycle()));
        viewHolder.tvPrice.setText(this.m_context.getString(R.string.all_pay_money) + format);
        viewHolder.tvDid.setText(this.m_arrayList.get(position).getDevId());
        // The order index must be a decimal integer string, since Integer.parseInt throws
        // otherwise. It is padded to eight digits, so "42" becomes "00000042" after the
        // all_pay_unpay_no prefix.
        viewHolder.tvorderIndex.setText(this.m_context.getString(R.string.all_pay_unpay_no) + String.format("%08d", Integer.valueOf(Integer.parseInt(this.m_arrayList.get(position).getOrderIndex()))));
        return view;
    }
}
