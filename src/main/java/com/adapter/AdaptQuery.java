/*
 * Feeds a RecyclerView from one of two StructUserId lists, and the type passed to the constructor
 * picks which one. Type 0 shows summary rows with a count, and any other type shows icon rows.
 * Every row is inflated from the same layout into a ViewHolderNormal. onBindViewHolder and
 * getItemCount both branch on m_type, so they always read the list the constructor stored. A tap
 * goes from the holder's click listener to the OnItemClickListener set with setOnItemClickListner,
 * which receives the adapter position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelin.R;
import com.tech.struct.StructUserId;

import java.util.ArrayList;

public class AdaptQuery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds rows only when m_type is 0; it stays null in the other mode.
     */
    private ArrayList<StructUserId> m_listTop;
    /**
     * Holds rows only when m_type is not 0; it stays null in type-0 mode.
     */
    private ArrayList<StructUserId> m_listNameId;
    private  Context m_context;
    private int m_type;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is stored by reference in one field chosen by type. m_type is never changed
     * afterwards, so binding and counting keep reading that same list.
     */
    public AdaptQuery(Context context,int type,ArrayList<StructUserId> m_list){
        m_type = type;
        m_context = context;
        if (type == 0){
            this.m_listTop = m_list;
        }else {
            this.m_listNameId = m_list;
        }

    }

    public void setOnItemClickListner(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public  interface OnItemClickListener{
        void onItemClick(int i);
    }


    /**
     * viewType is ignored because both modes share one layout and one holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_query_middle_new,parent,false);
        return new ViewHolderNormal(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
        StructUserId structUserId ;
        // The background depends only on the position. Row 0 gets the area drawable, row 1 the
        // user drawable, and every later row the dev drawable, so position 2 and position 5 both
        // show the dev background.
        if (m_type == 0){
            if (position == 0){
                viewHolderNormal.lyType.setBackgroundResource(R.drawable.new_style_report_ic_area);
            }else  if (position == 1){
                viewHolderNormal.lyType.setBackgroundResource(R.drawable.new_style_report_ic_user);
            }else {
                viewHolderNormal.lyType.setBackgroundResource(R.drawable.new_style_report_ic_dev);
            }
            structUserId= m_listTop.get(position);
            viewHolderNormal.tvName.setText(structUserId.getType());
            viewHolderNormal.tvNum.setText(String.valueOf(structUserId.getNum()));
            viewHolderNormal.IvIcon.setVisibility(View.GONE);
        }else {
            viewHolderNormal.lyType.setBackgroundResource(R.drawable.linearlayout_pay_cencus);
            structUserId = m_listNameId.get(position);
            viewHolderNormal.tvName.setText(structUserId.getType());
            viewHolderNormal.tvName.setTextColor(0xff000000);
            viewHolderNormal.tvNum.setVisibility(View.GONE);
            viewHolderNormal.IvIcon.setVisibility(View.VISIBLE);
            viewHolderNormal.IvIcon.setImageResource(structUserId.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        // Branches the same way as binding, so the count matches the list that onBindViewHolder
        // indexes.
        if (m_type == 0){
            return m_listTop.size();
        }else {
            return m_listNameId.size();
        }
    }

    public class ViewHolderNormal extends RecyclerView.ViewHolder {


        public LinearLayout lyType;

        public TextView tvName;

        public TextView tvNum;

        public ImageView IvIcon;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            lyType = itemView.findViewById(R.id.ly_type);
            tvName = itemView.findViewById(R.id.tv_type);
            tvNum = itemView.findViewById(R.id.textView_table);
            IvIcon = itemView.findViewById(R.id.iv_dev_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        // Reads the position at tap time, so it stays correct after items move.
                        // NO_POSITION means the holder is no longer bound, and the tap is dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            onItemClickListener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }
}
