/*
 * Lists each smoke-switch output of a device as on or off and toggles one on tap. A read starts
 * when the view is created, with m_handler as the reply target. The reply stores the group's
 * serial and rebuilds the list. A tap sends a control for that serial and the tapped index, and
 * its reply shows a toast and reads the group again.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructSmokeSwitch;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 烟感开关页: 读取设备的烟感组(0x9030), 点一路切换该路(0x9031 回复后重新读取)
 */
public class MaSmokeSwitchFragment extends Fragment {
    private final List<String> m_listText = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    /**
     * Serial from the last read, sent with every toggle; it is 0 before the first reply.
     */
    private int m_s32Sn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the alarm list layout, whose root is a ListView.
        ListView lvSmoke = (ListView) inflater.inflate(R.layout.fragment_alarm_video_info2, container, false);
        m_adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, m_listText);
        lvSmoke.setAdapter(m_adapter);
        lvSmoke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the output index, so tapping the third row controls output 2.
                NetManage.getSingleton().reqCtrlSmoke(m_s32Sn, position);
            }
        });
        NetManage.getSingleton().reqGetSmokeDevGroup(m_handler);
        return lvSmoke;
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply that arrives after the page was left is dropped: getString needs an attached
            // fragment, and a re-read would take the network handler from the page now shown.
            if (!isAdded()) {
                return true;
            }
            if (msg.what == MsgDefined.CMD_R_SMOKE_SWITH) {
                StructSmokeSwitch stSmoke = (StructSmokeSwitch) msg.obj;
                m_s32Sn = stSmoke.getSn();
                m_listText.clear();
                // Capped at MAX_NUM, so a reported count above it shows only MAX_NUM rows.
                int s32Count = Math.min(stSmoke.getCount(), StructSmokeSwitch.MAX_NUM);
                for (int i = 0; i < s32Count; i++) {
                    // A non-zero status shows on; rows are numbered from 1.
                    m_listText.add(getString(stSmoke.getStatus()[i] != 0 ? R.string.frag_smoke_on : R.string.frag_smoke_off, i + 1));
                }
                m_adapter.notifyDataSetChanged();
                return true;
            } else if (msg.what == MsgDefined.CMD_CTRL_SMOKE_SWITH) {
                ToastUtil.showTips(msg.arg1 == 0 ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
                // Reads the group again instead of flipping the row locally, so the list shows the
                // device's state after the control.
                NetManage.getSingleton().reqGetSmokeDevGroup(m_handler);
                return true;
            }
            return false;
        }
    });
}
