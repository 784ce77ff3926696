/*
 * Lists device log entries in one of four modes fixed at construction: alarm (0), operation (1),
 * system (2) or all (3). The row count is cached in m_size and is refreshed only by the overridden
 * notifyDataSetChanged, so updateData must be followed by that call. getView reuses rows through
 * ViewCache, numbers them from 1 and formats the time. It then hands off to displayCid,
 * displayOpLog or displaySysLog. Operation and system codes are used as indexes into tables of
 * string resource ids built in the constructor.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;
import com.tech.struct.StructLogEvent;
import com.util.AlarmUtil;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterLogXml extends BaseAdapter {
    /**
     * These are compared against m_LogType in getView to choose how each row's event text is
     * built.
     */
    private final int TYPE_ALARM = 0;
    private final int TYPE_OP = 1;
    private final int TYPE_SYS = 2;
    private final int TYPE_ALL = 3;
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * getCount returns this cached value instead of the list size; it changes only in the
     * constructor and in notifyDataSetChanged.
     */
    private int m_size;
    private List<StructLogEvent.StructSingleLog> m_listStructXmlParam;
    private List<Integer> m_listOperEvent;
    private List<Integer> m_listSysEvent;
    private int m_LogType;

    /**
     * A null list is replaced by an empty one, so the adapter starts with zero rows instead of
     * failing.
     */
    public AdapterLogXml(Context context, List<StructLogEvent.StructSingleLog> listParam, int LogType) {
        this.m_context = context;
        m_inflater = LayoutInflater.from(context);
        if (listParam != null) {
            this.m_listStructXmlParam = listParam;
        } else {
            this.m_listStructXmlParam = new ArrayList<StructLogEvent.StructSingleLog>();
        }
        m_size = m_listStructXmlParam.size();
        m_LogType = LogType;
        // The index is the operation code: code 0 is login, 3 is time sync and 7 is the "wrong"
        // text. The order must match the device's codes, and codes past the end fall back in
        // displayOpLog.
        m_listOperEvent = new ArrayList<Integer>();
        m_listOperEvent.add(R.string.open_event_user_login);
        m_listOperEvent.add(R.string.open_event_user_logout);
        m_listOperEvent.add(R.string.open_event_chang_para);
        m_listOperEvent.add(R.string.open_event_sync_time);
        m_listOperEvent.add(R.string.open_event_factory_def);
        m_listOperEvent.add(R.string.open_event_format_hdd);
        m_listOperEvent.add(R.string.open_event_ch_ntp);
        m_listOperEvent.add(R.string.open_event_wrong);

        // The system event code is the index: 0 is reboot request, 1 is unknown and 2 is running.
        m_listSysEvent = new ArrayList<Integer>();
        m_listSysEvent.add(R.string.sys_event_request_reboot);
        m_listSysEvent.add(R.string.all_unknown);
        m_listSysEvent.add(R.string.sys_event_dvr_running);
    }

    @Override
    public int getCount() {
        return m_size;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Swaps the list but leaves m_size alone; the count updates only when notifyDataSetChanged
     * runs.
     */
    public void updateData(List<StructLogEvent.StructSingleLog> list) {
        m_listStructXmlParam = list;
    }

    @Override
    public void notifyDataSetChanged() {
        // The size is recomputed before super is called so the list view reads the new count when
        // it rebinds.
        m_size = m_listStructXmlParam.size();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view;
        ViewCache cache;
        if (convertView == null) {
            view = m_inflater.inflate(R.layout.item_log, null);
            cache = new ViewCache(view);
            view.setTag(cache);
        } else {
            view = convertView;
            cache = (ViewCache) view.getTag();
        }
        // Shows the position plus 1 as a row number, not an id from the log data.
        cache.getLogIdView().setText(String.valueOf(position + 1));
        cache.getLogTimeView().setText(StringUtil.formatDateTime(m_listStructXmlParam.get(position).getLogTime()));


        TextView tvEvent=cache.getLogEventView();
        TextView tvZone=cache.getLogZoneView();
        // In alarm mode, a row without a CID gets no event or zone text set here.
        if ((m_LogType == TYPE_ALARM) && (m_listStructXmlParam.get(position).getLogCid() != null)) {
            displayCid(tvEvent,tvZone,position);
        } else if (m_LogType == TYPE_OP) {
            tvZone.setVisibility(View.GONE);
            displayOpLog(tvEvent,position);
        } else if (m_LogType == TYPE_SYS) {
            tvZone.setVisibility(View.GONE);
            displaySysLog(tvEvent,position);
        } else if (m_LogType == TYPE_ALL) {
            // In all mode, a non-null CID marks an alarm entry, then a non-null operator marks an
            // operation entry, and anything else is treated as a system entry; only alarm rows
            // show the zone view.
            if (m_listStructXmlParam.get(position).getLogCid() != null) {
                tvZone.setVisibility(View.VISIBLE);
                displayCid(tvEvent,tvZone,position);
            } else if (m_listStructXmlParam.get(position).getOperator() != null) {
                tvZone.setVisibility(View.GONE);
                displayOpLog(tvEvent,position);
            } else {
                tvZone.setVisibility(View.GONE);
                displaySysLog(tvEvent,position);
            }
        }

        return view;
    }

    /**
     * 显示Cid报警事件
     */
    private void displayCid(TextView tvEvent,TextView tvZone,int position) {
        // The event text is the alarm-status label followed by AlarmUtil's text for the CID, and
        // the zone text is the zone label followed by the log number.
        tvEvent.setText(
                m_context.getString(R.string.alarm_status)
                        + AlarmUtil.getAlarmString(m_listStructXmlParam.get(position).getLogCid()));
        tvZone.setText(m_context.getString(R.string.alarm_zone)
                + String.valueOf(m_listStructXmlParam.get(position).getLogNum()));
    }

    /**
     * 显示操作日志
     */
    private void displayOpLog(TextView tvEvent,int position) {
        int resId;
        try {
            // The operation code is a list index, so a negative or too-large code throws and is
            // caught here. For example, code 9 with eight entries shows open_event_wrong.
            resId = m_listOperEvent.get(m_listStructXmlParam.get(position).getOptCode());
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.string.open_event_wrong;
        }
        // The operator and the event text are joined by two spaces.
        tvEvent.setText(m_listStructXmlParam.get(position).getOperator() + "  " + m_context.getString(resId));
    }

    /**
     * 显示系统日志
     */
    private void displaySysLog(TextView tvEvent,int position) {
        int resId;
        try {
            // Any code outside 0 to 2 throws an index error that is caught, so the unknown string
            // is shown instead.
            resId = m_listSysEvent.get(m_listStructXmlParam.get(position).getLogEvent());
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.string.all_unknown;
        }
        tvEvent.setText(m_context.getString(resId));
    }

    /**
     * Each getter looks up its child view on first use and keeps it, so repeat binds of a recycled
     * row skip findViewById.
     */
    public class ViewCache {
        private View baseView;
        private TextView tvLogId;
        private TextView tvLogTime;
        private TextView tvLogZone;
        private TextView tvLogEvent;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getLogZoneView() {
            if (tvLogZone == null) {
                tvLogZone = (TextView) baseView.findViewById(R.id.tv_zone);
            }
            return tvLogZone;
        }

        public TextView getLogIdView() {
            if (tvLogId == null) {
                tvLogId = (TextView) baseView.findViewById(R.id.tv_num);
            }
            return tvLogId;
        }

        public TextView getLogTimeView() {
            if (tvLogTime == null) {
                tvLogTime = (TextView) baseView.findViewById(R.id.tv_time);
            }
            return tvLogTime;
        }

        public TextView getLogEventView() {
            if (tvLogEvent == null) {
                tvLogEvent = (TextView) baseView.findViewById(R.id.tv_content);
            }
            return tvLogEvent;
        }

    }

}
