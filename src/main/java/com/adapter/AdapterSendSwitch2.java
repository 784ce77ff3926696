/*
 * Supplies a fixed list of eight rows, each inflated fresh from a shared icon-and-name layout. The
 * first four rows show the on selector and the on text, and the last four show the off selector
 * and the off text. Each label ends with a number.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;

public class AdapterSendSwitch2 extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;

    public AdapterSendSwitch2(Context context) {
        m_Context = context;
        m_inflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Fixed at eight rows. getView splits them into two groups of four by position, so
        // changing this count changes which rows get which icon and number.
        return 8;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused. Inflating with a
        // null parent is the reason the lint warning is suppressed.
        convertView = m_inflater.inflate(R.layout.item_common_v, null);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        // Both halves are numbered 5 to 8. Position 2 shows the on text followed by 7 (2 + 5), and
        // position 6 shows the off text followed by 7 (6 + 1).
        if (position < 4) {
            tvName.setText(m_Context.getString(R.string.send_switch_on)
                    + (position + 5));
            ivIcon.setImageResource(R.xml.send_switch_on_selector);
        } else {
            tvName.setText(m_Context.getString(R.string.send_switch_off)
                    + (position + 1));
            ivIcon.setImageResource(R.xml.send_switch_off_selector);
        }
        return convertView;
    }
}
