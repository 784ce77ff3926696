package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.midelin.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.LogUtil;

import java.util.ArrayList;

/**
 * 报警弹窗中的报警列表 (最新的在最上面): 设备名、报警内容、时间; 点一条由 OnGotoListener 跳到该设备
 */
public class MaAlarmVideoInfoFragment2 extends Fragment {
    private ArrayList<StructAlarmInfo> m_listAlarmInfo = new ArrayList<>();
    private OnGotoListener m_onGotoListener;
    private AdapterAlarm m_adapter;

    public interface OnGotoListener {
        void onGoto(StructAlarmInfo alarmInfo);
    }

    public void setOnGotoListener(OnGotoListener listener) {
        m_onGotoListener = listener;
    }

    /** 报警列表有变化时由宿主调用 */
    public void setAlarmInfo(ArrayList<StructAlarmInfo> listAlarmInfo) {
        m_listAlarmInfo = listAlarmInfo != null ? listAlarmInfo : new ArrayList<StructAlarmInfo>();
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_video_info2, container, false);
        if (getActivity() instanceof MaNewDeviceAlarmDialogActivity
                && ((MaNewDeviceAlarmDialogActivity) getActivity()).getAlarmInfos() != null) {
            m_listAlarmInfo = ((MaNewDeviceAlarmDialogActivity) getActivity()).getAlarmInfos();
        }
        LogUtil.d("onCreateView() alarms = " + m_listAlarmInfo.size());
        ListView lvAlarm = (ListView) view.findViewById(R.id.lv_alarm);
        m_adapter = new AdapterAlarm();
        lvAlarm.setAdapter(m_adapter);
        lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (m_onGotoListener != null) {
                    m_onGotoListener.onGoto(m_adapter.getItem(position));
                }
            }
        });
        return view;
    }

    class AdapterAlarm extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listAlarmInfo.size();
        }

        @Override
        public StructAlarmInfo getItem(int position) {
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
            StructAlarmInfo info = getItem(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(info.getAlarmDevAlias() + " (" + info.getAlarmDevId() + ")");
            ((TextView) view.findViewById(R.id.tv_code)).setText(info.getAlarmCodeName());
            ((TextView) view.findViewById(R.id.tv_time)).setText(info.getAlarmTime());
            return view;
        }
    }
}
