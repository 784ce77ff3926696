/*
 * Lists zones with the same layout and title scheme as the wireless device list, but shows each
 * ZoneInfo's name as the content. Every getView call builds a new row and holder.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.ZoneInfo;
import com.midelin.R;

import java.util.List;

public class AdapterZone extends BaseAdapter {
    private LayoutInflater m_inflater;
    private Context m_context;
    private List<ZoneInfo> m_arrayList;
    private String m_strPreTitle;
    public AdapterZone(Context c, List<ZoneInfo> arrayList, String preTitle) {
        this.m_context = c;
        this.m_arrayList = arrayList;
        this.m_inflater = LayoutInflater.from(m_context);
        this.m_strPreTitle = preTitle;
    }

    @Override
    public int getCount() {
        return m_arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return m_arrayList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder l_holder = new ViewHolder();
        arg1= m_inflater.inflate(R.layout.item_ma_simple_edit, null);
        l_holder.tvDevName=(TextView) arg1.findViewById(R.id.tv_title);
        // The padding makes single-digit numbers two characters wide: with the prefix "Zone",
        // position 3 gives "Zone04" and position 12 gives "Zone13".
        if(arg0 < 9) {
        	l_holder.tvDevName.setText(m_strPreTitle + "0"+ (arg0+1));
        }else {
        	l_holder.tvDevName.setText(m_strPreTitle + (arg0+1));
        }
        
        l_holder.tvDevId=(TextView) arg1.findViewById(R.id.tv_content);
        // The content shows the zone name, read fresh from the list on each call.
        l_holder.tvDevId.setText(m_arrayList.get(arg0).getName());
        return arg1;
    }

    class ViewHolder {
    	TextView tvDevName;
    	TextView tvDevId;
    }
}
