/*
 * Shows the parent's newest-first alarm list inside the alarm dialog, and hands a tapped row's
 * alarm to the registered OnGotoListener. Its first alarms come from a
 * MaNewDeviceAlarmDialogActivity host, and later ones arrive through setAlarmInfo.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasazo.activity.MaNewDeviceAlarmDialogActivity;
import com.tech.struct.StructAlarmInfo;

import java.util.ArrayList;

/**
 * 报警弹窗里的报警列表: 同 MaAlarmVideoInfoFragment, 点一条交给 OnGotoListener 去该设备
 */
public class MaAlarmVideoInfoFragment2 extends MaAlarmVideoInfoFragment {

    public interface OnGotoListener {
        void onGoto(StructAlarmInfo alarmInfo);
    }

    private OnGotoListener m_onGotoListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the list and adapter, so m_adapter is set before the click listener
        // below uses it.
        ListView lvAlarm = (ListView) super.onCreateView(inflater, container, savedInstanceState);
        // 弹窗打开时带来的报警 (之后到的由宿主经 setAlarmInfo 补上)
        if (getActivity() instanceof MaNewDeviceAlarmDialogActivity
                && ((MaNewDeviceAlarmDialogActivity) getActivity()).getAlarmInfos() != null) {
            setAlarmInfos(((MaNewDeviceAlarmDialogActivity) getActivity()).getAlarmInfos());
        }
        lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_onGotoListener != null) {
                    // getItem applies the reversal, so the alarm passed is the one shown in the
                    // row, not the one at that raw list index.
                    m_onGotoListener.onGoto((StructAlarmInfo) m_adapter.getItem(position));
                }
            }
        });
        return lvAlarm;
    }

    /**
     * Can be set before or after the view exists; taps made while no listener is set are ignored.
     */
    public void setOnGotoListener(OnGotoListener listener) {
        m_onGotoListener = listener;
    }

    /**
     * Does the same replace-and-refresh as setAlarmInfos.
     */
    public void setAlarmInfo(ArrayList<StructAlarmInfo> listAlarmInfo) {
        setAlarmInfos(listAlarmInfo);
    }
}
