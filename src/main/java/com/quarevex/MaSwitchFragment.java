/*
 * Shows the host video activity's switch data as a list and gives the host a waiting icon and a
 * refresh hook. onAttach keeps the host only when it is a MaBaseVideoActivity. onCreateView then
 * reads the host's switch data and builds the adapter with whatever callback listener was set
 * before that point. After that the host uses getWaitingView and updateListView.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.midelin.R;
import com.tech.struct.StructDeviceClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警视频界面的开关页: 宿主的智能设备(按类型分组)列表, 开关操作经回调交给宿主发送, 等待中显示等待图标
 */
public class MaSwitchFragment extends Fragment {
    private MaBaseVideoActivity m_videoActivity;
    private AdapterCallBackListener m_adapterCallBackListener;
    private AdapterSmartDeviceClassifyEx m_adapter;
    private View m_viewWaiting;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves m_videoActivity null, and onCreateView then starts with an empty
        // list.
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_switch, container, false);
        m_viewWaiting = view.findViewById(R.id.iv_waiting);
        List<StructDeviceClassify> listData = m_videoActivity == null ? null : m_videoActivity.getSwitchData();
        // The listener is handed over only here, so setAdapterCallBackListener must run before the
        // view is created. A null list from the host becomes an empty list.
        m_adapter = new AdapterSmartDeviceClassifyEx(inflater.getContext(),
                listData == null ? new ArrayList<StructDeviceClassify>() : listData, m_adapterCallBackListener);
        ((ListView) view.findViewById(R.id.lv_switch)).setAdapter(m_adapter);
        return view;
    }

    public void setAdapterCallBackListener(AdapterCallBackListener listener) {
        m_adapterCallBackListener = listener;
    }

    /** 等待设备回复时宿主显示, 收到回复后隐藏; 页面未创建时为 null */
    public View getWaitingView() {
        return m_viewWaiting;
    }

    /** 宿主的设备列表已更新 */
    public void updateListView() {
        // Before onCreateView, m_adapter is null and nothing happens. This only notifies the
        // adapter; it does not ask the host for the list again.
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }
}
