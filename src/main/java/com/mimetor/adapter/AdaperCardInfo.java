/*
 * Shows one row per PayCardInfo in a list view, with the user id, ICCID, operator tab, activation
 * time and expiry time as plain text. The adapter holds the caller's list directly, so getCount
 * follows that list's current size. Each row is built fresh from item_pay_card_info whenever the
 * list view asks for it.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetor.bean.PayCardInfo;
import com.midelin.R;

import java.util.List;

public class AdaperCardInfo extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<PayCardInfo> m_list;

    public AdaperCardInfo(Context context, List<PayCardInfo> list) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = list;
    }

    public int getCount() {
        return this.m_list.size();
    }

    /**
     * Returns the boxed position, not the PayCardInfo, so a caller of getItem gets back only the
     * row index and must read the entry from its own list.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Inflates a new row on every call and never reads convertView, so the ViewHolder lives only
     * for this call. Each of the five text fields is copied straight from the entry at position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = this.m_inflater.inflate(R.layout.item_pay_card_info, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
        viewHolder.tvCard = (TextView) view.findViewById(R.id.tv_card);
        viewHolder.tvOper = (TextView) view.findViewById(R.id.tv_oper);
        viewHolder.tvActivate = (TextView) view.findViewById(R.id.tv_activate);
        viewHolder.tvExpire = (TextView) view.findViewById(R.id.tv_expire);

        viewHolder.tvId.setText(this.m_list.get(position).getUserId());
        viewHolder.tvCard.setText(this.m_list.get(position).getIccid());
        viewHolder.tvOper.setText(this.m_list.get(position).getOperatorTab());
        viewHolder.tvActivate.setText(this.m_list.get(position).getActivateTime());
        viewHolder.tvExpire.setText(this.m_list.get(position).getExpireTime());
        return view;
    }

    private class ViewHolder {
        public TextView tvActivate;
        public TextView tvCard;
        public TextView tvExpire;
        public TextView tvId;
        public TextView tvOper;
    }
}
