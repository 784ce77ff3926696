/*
 * Device settings page with two rows, one opening the room list and one the sensor list for the
 * host activity's device. The host activity supplies the title, device id, type and video
 * channels, and the back control finishes the whole host activity.
 */
package com.activity.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.defense.MaRoomJsonActivity;
import com.quarevex.MaBaseFragment;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;

public class StDeviceSettingFragment extends MaBaseFragment implements View.OnClickListener {

    private StHomeActivity m_context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any activity other than StHomeActivity makes this cast throw, and every
        // later call relies on it.
        m_context = (StHomeActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_device_setting, container, false);

        ((TextView) view.findViewById(R.id.tv_title)).setText(m_context.getDevAlias());

        ViewUtil.setViewListener(view, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_context.finish();
            }
        });

        ButtonUtil.setRelativeLayout(view, R.id.rl_room, this);
        ButtonUtil.setRelativeLayout(view, R.id.rl_sensor, this);
        return view;
    }

    /**
     * Both rows pass the device id and type, and the sensor row also passes the video channels;
     * any other view leaves the intent null and starts nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.rl_room) {
            intent = new Intent(m_context, MaRoomJsonActivity.class);
            intent.putExtra("IT_DEV_ID", m_context.getDevId());
            intent.putExtra("IT_DEV_TYPE", m_context.getDevType());
        } else if (id == R.id.rl_sensor) {
            intent = new Intent(m_context, MaPeripheralDevJsonActivity.class);
            intent.putExtra("IT_DEV_ID", m_context.getDevId());
            intent.putExtra("IT_DEV_TYPE", m_context.getDevType());
            intent.putExtra("IT_DEV_CH", m_context.getVideoChs());
        }

        if (null != intent) {
            startActivity(intent);
        }
    }
}
