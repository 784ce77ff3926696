/*
 * Shows one page of pay types out of a list of pages, each page being a Map from Integer row index
 * to PayInfo. The constructor fixes which page this adapter shows. Each row shows the entry's icon
 * and type name. A tap turns the row into an index across all pages and passes it to the callback,
 * if one is set.
 */
package com.mimetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetor.bean.PayInfo;
import com.midelin.R;

import java.util.List;
import java.util.Map;

public class AdaptPayType extends BaseAdapter {
    private MyAdapterCallback callback;
    private int m_Position;
    private LayoutInflater m_inflater;
    /**
     * Each element must be a Map keyed by Integer 0 to size minus 1, since getView looks rows up
     * with Integer.valueOf(position) and casts the value to PayInfo.
     */
    private List m_listName;

    public AdaptPayType(Context context, int position, List listName) {
        this.m_Position = position;
        this.m_listName = listName;
        this.m_inflater = LayoutInflater.from(context);
    }

    /**
     * The row count is the size of the map for this adapter's page only.
     */
    public int getCount() {
        return ((Map) this.m_listName.get(this.m_Position)).size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PayInfo payInfo = (PayInfo) ((Map) this.m_listName.get(this.m_Position)).get(Integer.valueOf(position));
        View inflate = this.m_inflater.inflate(R.layout.item_pay_type, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_type);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_name);
        imageView.setImageResource(payInfo.getSrc());
        textView.setText(payInfo.getTypeName());
        inflate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Global index: sizes of all preceding groups plus the position in this group
                int item = 0;
                // Sums the sizes of every page before m_Position. For example, with m_Position 2,
                // page sizes 8 and 8, and a tap on row 3, the result is 8 + 8 + 3 = 19.
                for (int i = AdaptPayType.this.m_Position; i - 1 >= 0; i--) {
                    item += ((Map) AdaptPayType.this.m_listName.get(i - 1)).size();
                }
                AdaptPayType.this.onItemClick(item + position);
            }
        });
        return inflate;
    }

    private void onItemClick(int position) {
        if (this.callback != null) {
            this.callback.onItemClick(position);
        }
    }

    public void setCallback(MyAdapterCallback callback) {
        this.callback = callback;
    }
}
