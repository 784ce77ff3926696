/*
 * Lists device type names as text rows and colors the selected row differently from the rest. The
 * list comes either from a given ArrayList or from a copied String array. Elements are shown with
 * toString(). setSelect changes which row is colored when the rows are next drawn.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;

import java.util.ArrayList;

public class AdapterDevTypeLeft extends BaseAdapter
{
    private Context m_context;
    private LayoutInflater m_inflater;
    private ArrayList m_listDev;
    /**
     * Starts at 0, so the first row is colored until setSelect is called.
     */
    private int m_s32Select;

    /**
     * Keeps the given list by reference, so later changes to it show up after a refresh.
     */
    public AdapterDevTypeLeft(Context context, ArrayList listDev)
    {
        m_inflater = LayoutInflater.from(context);
        this.m_listDev = listDev;
        this.m_context = context;
    }
    public void setSelect(int s32Select) {
        m_s32Select = s32Select;
    }
    /**
     * Copies the array into a new list, so later changes to the array do not affect the rows.
     */
    public AdapterDevTypeLeft(Context context, String[] strings)
    {
        m_inflater = LayoutInflater.from(context);
        m_context = context;

        m_listDev = new ArrayList();
        for (int i = 0; i < strings.length; i++)
        {
            m_listDev.add(strings[i]);
        }
    }

    @Override
    public int getCount()
    {
        return m_listDev.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the element.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on each call. Text color is set in both branches, so no stale
        // color can carry over.
        convertView = m_inflater.inflate(R.layout.item_textview,null);
        TextView textView = (TextView)convertView.findViewById(R.id.tv_option);
        textView.setText(m_listDev.get(position).toString());
        if (m_s32Select == position) {
            // 被选中
            textView.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        } else {
            textView.setTextColor(m_context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}
