/*
 * Shows the alarms an alarm-video screen has received, newest first. The host's list is copied
 * into m_listAlarmInfo when the view is created and again whenever the host calls setAlarmInfos.
 * The adapter reads that copy in reverse, so the host can keep adding alarms in arrival order.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.tech.struct.StructAlarmInfo;

import java.util.ArrayList;

/**
 * 报警视频界面的报警信息页: 本次收到的报警(设备, 报警名称, 时间), 最新的在最上面
 */
public class MaAlarmVideoInfoFragment extends Fragment {
    /**
     * Kept in arrival order, oldest at index 0; the adapter and subclasses both read it.
     */
    protected final ArrayList<StructAlarmInfo> m_listAlarmInfo = new ArrayList<>();
    /**
     * Null until onCreateView, so a setAlarmInfos call before then only fills the list.
     */
    protected BaseAdapter m_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lvAlarm = (ListView) inflater.inflate(R.layout.fragment_alarm_video_info2, container, false);
        m_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return m_listAlarmInfo.size();
            }

            @Override
            public StructAlarmInfo getItem(int position) {
                // Reverses the index: with 3 alarms, row 0 maps to index 2 (the newest) and row 2
                // maps to index 0.
                return m_listAlarmInfo.get(m_listAlarmInfo.size() - 1 - position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_video_info2, parent, false);
                StructAlarmInfo alarmInfo = getItem(position);
                // The sub-device alias is added as " - alias" only when it is non-empty; otherwise
                // only the device alias is shown.
                String strSubDev = alarmInfo.getAlarmSubDevAlias();
                ((TextView) view.findViewById(R.id.tv_name)).setText(alarmInfo.getAlarmDevAlias()
                        + (strSubDev == null || strSubDev.isEmpty() ? "" : " - " + strSubDev));
                ((TextView) view.findViewById(R.id.tv_code)).setText(alarmInfo.getAlarmCodeName());
                ((TextView) view.findViewById(R.id.tv_time)).setText(alarmInfo.getAlarmTime());
                return view;
            }
        };
        lvAlarm.setAdapter(m_adapter);
        // 宿主已收到的报警(之后到的由宿主经 setAlarmInfos 补上)
        if (getActivity() instanceof MaBaseVideoActivity && ((MaBaseVideoActivity) getActivity()).getAlarmInfos() != null) {
            // Loads alarms the host already has, but only from a MaBaseVideoActivity host whose
            // list is non-null.
            setAlarmInfos(((MaBaseVideoActivity) getActivity()).getAlarmInfos());
        }
        return lvAlarm;
    }

    /** 宿主的报警列表(按收到顺序) */
    public void setAlarmInfos(ArrayList<StructAlarmInfo> listAlarmInfo) {
        // Replaces the rows instead of appending, so passing the host's whole list again never
        // duplicates them. Later changes to the host's list show only after another call.
        m_listAlarmInfo.clear();
        m_listAlarmInfo.addAll(listAlarmInfo);
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }
}
