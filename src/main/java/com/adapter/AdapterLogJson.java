/*
 * Shows LoggingBean entries as log rows, with the id in the number column, the time, the log type
 * in the zone column and the log name as content. A null list counts as empty, and each getView
 * call inflates a new row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.LoggingBean;
import com.midelin.R;
import com.tech.struct.StructLogEvent;

import java.util.List;

public class AdapterLogJson extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;
    private List<StructLogEvent.StructSingleLog> m_listStructXmlParam;
    private final List<LoggingBean> m_list;

    public AdapterLogJson(Context context, List<LoggingBean> list) {
        this.m_Context = context;
        this.m_list = list;
        m_inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called on it.
        return m_list != null ? m_list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the LoggingBean; callers read the bean from the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = m_inflater.inflate(R.layout.item_log, null);
        TextView tvNum = (TextView) v.findViewById(R.id.tv_num);
        TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
        TextView tvZone = (TextView) v.findViewById(R.id.tv_zone);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);

        LoggingBean bean = m_list.get(i);
        tvNum.setText(bean.getLogId() + "");
        tvTime.setText(bean.getLogTime());
        // The log type goes into the view with id tv_zone.
        tvZone.setText(bean.getLogType());
        tvContent.setText(bean.getLogName());
        return v;
    }
}
