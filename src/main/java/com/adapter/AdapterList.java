/*
 * Shows any list as plain text rows, one per element, using the element's toString and hiding the
 * row's arrow icon. Every getView call inflates a new row and ignores the recycled view.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelin.R;

import java.util.List;

public class AdapterList extends BaseAdapter {
    private LayoutInflater m_inflater;
    private List m_list;
    private Context m_context;

    public AdapterList(Context context, List list) {
        this.m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the element, so callers that need the element must index the
        // list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in recycled view is overwritten, so rows are never reused.
        view = m_inflater.inflate(R.layout.item_list, null);
        TextView tvList = (TextView) view.findViewById(R.id.tv_list);
        ImageView ivNext = (ImageView) view.findViewById(R.id.iv_next);
        tvList.setText(m_list.get(i).toString());
        ivNext.setVisibility(View.GONE);
        return view;
    }

}
