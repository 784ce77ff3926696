/*
 * Feeds a settings grid with one cell per title in the GvSettingTitles string array. Each cell
 * also gets an icon from a fixed position-to-drawable map built in the constructor. getView looks
 * up both by the same position, so the titles array and the icon map must stay in step.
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

import java.util.HashMap;
import java.util.Map;

public class AdapterSettingGridView extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * Keyed by grid position 0 to 11. A position with no entry gives null from get, and unboxing
     * that null for setImageResource throws a NullPointerException.
     */
    private Map<Integer, Integer> m_mapIcon;
    private String[] m_arraySetting;

    public AdapterSettingGridView(Context context) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_arraySetting = m_context.getResources().getStringArray(R.array.GvSettingTitles);
        // Runs after the titles are loaded; both must be ready before the grid asks for its first
        // cell.
        initIcon();
    }

    private void initIcon() {
        m_mapIcon = new HashMap<>();
        m_mapIcon.put(0, R.drawable.setting_center);
        m_mapIcon.put(1, R.drawable.setting_network);
        m_mapIcon.put(2, R.drawable.setting_system);
        m_mapIcon.put(3, R.drawable.setting_phone);
        m_mapIcon.put(4, R.drawable.setting_wireless);
        m_mapIcon.put(5, R.drawable.setting_zone);
        m_mapIcon.put(6, R.drawable.setting_rfid);
        m_mapIcon.put(7, R.drawable.setting_alarm);
        m_mapIcon.put(8, R.drawable.setting_gprs);
        m_mapIcon.put(9, R.drawable.setting_protection);
        m_mapIcon.put(10, R.drawable.setting_email);
        m_mapIcon.put(11, R.drawable.setting_time);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The cell count comes from the titles array, not the icon map. Every cell therefore finds
        // an icon only while the array holds at most twelve entries.
        return m_arraySetting.length;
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
        // Every call inflates a new cell and ignores convertView. The null parent is why the lint
        // warning is suppressed.
        convertView = m_inflater.inflate(R.layout.item_common_v, null);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(m_mapIcon.get(position));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(m_arraySetting[position]);
        return convertView;
    }
}
