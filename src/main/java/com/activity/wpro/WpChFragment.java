/*
 * Shows a horizontal row of channel entries, labelled CH 1 upward, and a replay button for the
 * video activity that hosts it. The host sets the channel count and the selected channel, and
 * registers a Handler. A tap on an entry sends that position to the Handler as the message code.
 * The replay button starts the replay screen with the device id, channels and type taken from the
 * host activity.
 */
package com.activity.wpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaReplayActivity;
import com.quarevex.MaBaseChFragment;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.view.HorizontalListView;

public class WpChFragment extends MaBaseChFragment {
    private int m_s32ChSelect;
    private int m_s32ChCnt;
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
    private WpBaseVideoActivity m_videoActivity;
    private Handler m_handlerCh;

    @Override
    public void onAttach(Context activity) {
        // The host is kept only when it is a WpBaseVideoActivity; replay and row inflation both
        // use this reference.
        if (activity instanceof WpBaseVideoActivity) {
            m_videoActivity = (WpBaseVideoActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void registerHandler(Handler m_handlerCh) {
        // Channel taps are posted here, so this must be set before the user taps a channel.
        this.m_handlerCh = m_handlerCh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wp_ch, container, false);
        ButtonUtil.setButtonListener(view, R.id.btn_replay, m_onClickListener);
        HorizontalListView hlvCh = (HorizontalListView) view.findViewById(R.id.hls_ch);
        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        hlvCh.setAdapter(m_horizontalListViewAdapterArea);
        hlvCh.setOnItemClickListener(m_onItemClickListenerArea);
        return view;
    }

    @Override
    public void setChs(int s32ChCnt) {
        // Sets the count only; the row redraws on the next notify, such as in onResume.
        this.m_s32ChCnt = s32ChCnt;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != m_horizontalListViewAdapterArea) {
            m_horizontalListViewAdapterArea.notifyDataSetChanged();
        }
    }

    @Override
    public void setSelectCh(int s32Ch) {
        // Stores the selection without redrawing, unlike setSelectChView.
        this.m_s32ChSelect = s32Ch;
    }

    @Override
    public void setSelectChView(int s32Ch) {
        // Redraws only when the selection actually changes.
        if (this.m_s32ChSelect != s32Ch) {
            this.m_s32ChSelect = s32Ch;
            if (null != m_horizontalListViewAdapterArea) {
                m_horizontalListViewAdapterArea.notifyDataSetChanged();
            }
        }
    }

    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The zero-based position is sent as the message code, so the first channel sends 0.
            m_handlerCh.sendEmptyMessage(position);
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_replay) {
                Intent intent = new Intent(m_videoActivity, MaReplayActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                startActivity(intent);
            }
        }
    };

    public class HorizontalListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The entry count is exactly the value given to setChs, with position as both item and
            // id.
            return m_s32ChCnt;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_ch, null);
            TextView tvMsg = (TextView) view.findViewById(R.id.item_name);
            // Labels are one-based, so position 0 shows "CH 1".
            tvMsg.setText("CH " + (position + 1));

            ImageView ivIcon = (ImageView) view.findViewById(R.id.item_icon);
            // The entry at the selected position gets the fixed selected background, and the
            // others get the selector.
            if (position == m_s32ChSelect) {
                ivIcon.setBackgroundResource(R.drawable.video_page_sel);
            } else {
                ivIcon.setBackgroundResource(R.drawable.selector_video_page);
            }
            return view;
        }
    }
}
