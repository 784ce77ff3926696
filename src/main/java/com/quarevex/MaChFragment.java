/*
 * Grid of channel cells labeled "CH 1" to "CH n" for the video screen. The host sets the count and
 * the current channel. A tapped cell's zero-based index goes to the host's handler as the message
 * what, and the highlight moves only when setSelectChView is called, not on the tap itself.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.midelin.R;

/**
 * 视频界面的通道页: 每个通道一格, 当前通道高亮, 点一格经宿主的 handler 切换通道
 */
public class MaChFragment extends MaBaseChFragment {
    /**
     * Stays 0 until setChs is called, so the grid starts empty.
     */
    private int m_s32ChCnt;
    private int m_s32ChSelect;
    private Handler m_handlerCh;
    private BaseAdapter m_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gvCh = (GridView) inflater.inflate(R.layout.fragment_ma_ch, container, false);
        m_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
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
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ch, parent, false);
                ((TextView) view.findViewById(R.id.item_name)).setText("CH " + (position + 1));
                // Only the cell equal to m_s32ChSelect gets the selected drawable; a recycled view
                // is reset either way.
                view.findViewById(R.id.item_icon).setBackgroundResource(position == m_s32ChSelect
                        ? R.drawable.video_page_sel : R.drawable.selector_video_page);
                return view;
            }
        };
        gvCh.setAdapter(m_adapter);
        gvCh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_handlerCh != null) {
                    // The what value is the zero-based position, so tapping "CH 3" sends 2. Taps
                    // before registerHandler are ignored.
                    m_handlerCh.sendEmptyMessage(position);
                }
            }
        });
        return gvCh;
    }

    @Override
    public void registerHandler(Handler handler) {
        m_handlerCh = handler;
    }

    @Override
    public void setChs(int s32ChCnt) {
        m_s32ChCnt = s32ChCnt;
        // Null before the view exists; the count is still kept and used once the adapter is
        // created.
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSelectCh(int s32Ch) {
        // Stored only; the highlight changes at the next redraw, such as the next setChs call.
        m_s32ChSelect = s32Ch;
    }

    @Override
    public void setSelectChView(int s32Ch) {
        m_s32ChSelect = s32Ch;
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }
}
