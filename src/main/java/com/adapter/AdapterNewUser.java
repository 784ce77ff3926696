/*
 * Lists StructNameId records, one row each, showing an icon chosen by the type given at
 * construction and the record's name, id and time. Each getView call inflates a new row and fills
 * it directly from the record at that position.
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
import com.tech.struct.StructNameId;

import java.util.List;

public class AdapterNewUser extends BaseAdapter {
    private List<StructNameId> m_listNameId;
    private final LayoutInflater m_inflater;
    private Context m_context;
    /**
     * 0 selects the user icon; any other value selects the offline device icon, and the choice
     * applies to every row alike.
     */
    private int m_type;

    public AdapterNewUser(Context context, List<StructNameId> listnameid, int type) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_type = type;
        this.m_listNameId = listnameid;
    }

    @Override
    public int getCount() {
        return m_listNameId.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the StructNameId record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is not reused, so the holder only groups the lookups for this one
        // row.
        ViewHolder holder = new ViewHolder();
        view = m_inflater.inflate(R.layout.item_user_info, null);
        holder.Image = (ImageView) view.findViewById(R.id.iv_image);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvId = (TextView) view.findViewById(R.id.tv_id);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
        if (this.m_type == 0) {
            holder.Image.setImageResource(R.drawable.ai_user_big);
        } else {
            holder.Image.setImageResource(R.drawable.new_dev_ic_eavs_offline);
        }
        // Prefixing an empty string turns each value, null included, into text before setText.
        holder.tvName.setText("" + m_listNameId.get(i).getName());
        holder.tvId.setText("" + m_listNameId.get(i).getId());
        holder.tvTime.setText("" + m_listNameId.get(i).getTime());
        // The status view gets only a background image, never any text.
        holder.tvStatus.setBackgroundResource(R.drawable.all_next_gary);
        return view;
    }

    class ViewHolder {
        ImageView Image;
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
    }
}
