/*
 * Feeds a RecyclerView with one row per StructNameId, showing a fixed point icon, the record's id
 * and its name. onCreateViewHolder inflates the row and caches its child views in
 * ViewHolderNormal. onBindViewHolder casts the holder back to that type and fills it for the
 * position. getItemCount ties the row count to the list size.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midelin.R;
import com.tech.struct.StructNameId;

import java.util.ArrayList;

public class AdapterOnOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context m_context;
    /**
     * Holds the caller's list by reference, so later changes to it show up once the adapter is
     * notified.
     */
    private ArrayList<StructNameId> m_listNameId;

    public AdapterOnOffline(final Context context, final ArrayList<StructNameId> list) {
        m_context = context;
        m_listNameId = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Inflating with the parent and false gives the row the parent's layout parameters without
        // attaching it; RecyclerView adds the view itself.
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_on_off_line, parent, false);

        final ViewHolderNormal holder = new ViewHolderNormal(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderNormal, whatever
        // the view type.
        final ViewHolderNormal s_Holder = (ViewHolderNormal) holder;
        // The icon is the same for every row; only the two texts vary per record.
        s_Holder.s_tvImage.setImageResource(R.drawable.new_alarm_info_point);
        s_Holder.s_tvId.setText(m_listNameId.get(position).getId());
        s_Holder.s_tvName.setText(m_listNameId.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return m_listNameId.size();
    }

    public class ViewHolderNormal extends RecyclerView.ViewHolder {
        public ImageView s_tvImage;
        public TextView s_tvName;
        public TextView s_tvId;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            s_tvImage = itemView.findViewById(R.id.iv_image);
            s_tvName = itemView.findViewById(R.id.tv_name);
            s_tvId = itemView.findViewById(R.id.tv_id);
        }
    }
}
