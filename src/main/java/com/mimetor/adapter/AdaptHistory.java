/*
 * Lists HistorySmsInfo entries, one row each, showing send time, device id with device name,
 * mobile id and a message type label. Unlike the other row adapters here, it reuses recycled row
 * views through the view's tag, so inflation and view lookups happen only when no recycled view is
 * offered.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetor.bean.HistorySmsInfo;
import com.midelin.R;

import java.util.ArrayList;

public class AdaptHistory extends BaseAdapter {
    private ArrayList<HistorySmsInfo> m_arrayList;
    private Context m_context;

    class ViewHolder {
        TextView tvDevId;
        TextView tvMoibelId;
        TextView tvSmsType;
        TextView tvsendTime;

        ViewHolder() {
        }
    }

    public AdaptHistory(Context context, ArrayList<HistorySmsInfo> arrayList) {
        this.m_arrayList = arrayList;
        this.m_context = context;
    }

    public int getCount() {
        return this.m_arrayList.size();
    }

    public Object getItem(int position) {
        return this.m_arrayList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * On the first use of a row, the four TextViews are looked up once and stored as the view's
     * tag. When convertView is not null, its tag supplies the holder, so every row passed back in
     * must have been built by this method.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(this.m_context, R.layout.item_pay_history_info, null);
            viewHolder.tvsendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.tvDevId = (TextView) view.findViewById(R.id.tv_device_id);
            viewHolder.tvMoibelId = (TextView) view.findViewById(R.id.tv_mobile_id);
            viewHolder.tvSmsType = (TextView) view.findViewById(R.id.tv_sms_type);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvsendTime.setText(this.m_arrayList.get(position).getSendTime());
        // Joins the device id and name as "id (name)". For example, id 1001 with name Hall gives
        // "1001 (Hall)".
        viewHolder.tvDevId.setText(this.m_arrayList.get(position).getDeviceId() + " (" + this.m_arrayList.get(position).getDeviceName() + ")");
        viewHolder.tvMoibelId.setText(this.m_arrayList.get(position).getMoibelId());
        // Only smsType 0 gets the all_pay_sms_type_sms label. Every other value, not just 1, gets
        // all_pay_sms_type_phone, and both labels are wrapped in parentheses.
        if (this.m_arrayList.get(position).getSmsType() == 0) {
            viewHolder.tvSmsType.setText("(" + this.m_context.getString(R.string.all_pay_sms_type_sms) + ")");
        } else {
            viewHolder.tvSmsType.setText("(" + this.m_context.getString(R.string.all_pay_sms_type_phone) + ")");
        }
        return view;
    }
}
