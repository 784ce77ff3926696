/*
 * Shows a list of StructUserId schedule entries. Each row has an enabled or disabled label plus
 * start and end times, each time prefixed with a localized caption. getView inflates a new
 * three-text row on every call and reads the entry at that position. getItem returns the entry
 * itself, unlike the position-returning adapters beside it.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructUserId;

import java.util.List;

public class AdapterPIR extends BaseAdapter {
    private Context m_context;
    private List<StructUserId> m_list;
    private LayoutInflater m_inflater;

    public AdapterPIR(final Context context, final List<StructUserId> list) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = list;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(final int i) {
        return m_list.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        // The recycled view is ignored and a new row is inflated each time, so no earlier text
        // carries over.
        view = m_inflater.inflate( R.layout.item_three_text,null);
        TextView tvEn = view.findViewById(R.id.tv_en);
        TextView tvStartTime = view.findViewById(R.id.tv_start_time);
        TextView tvEndTime = view.findViewById(R.id.tv_end_time);

        // The label depends only on the entry's enable flag: true shows the "on" string, false the
        // "off" string.
        if(m_list.get(position).isEnable()){
            tvEn.setText(R.string.setting_device_sleep_en_on);
        }else{
            tvEn.setText(R.string.setting_device_sleep_en_off);
        }

        // The caption and the time are joined by plain concatenation; for example, a caption
        // "Start:" and a time "08:00" give "Start:08:00".
        tvStartTime.setText(m_context.getString(R.string.all_check_start_time)+m_list.get(position).getStTime());
        tvEndTime.setText(m_context.getString(R.string.all_check_end_time)+m_list.get(position).getEdTime());
        return view;
    }
}
