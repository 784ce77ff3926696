/*
 * RecyclerView adapter that shows each user as "ID:" plus the id, and the name. It passes taps and
 * long presses to listeners held in static fields. Because those fields are static, setting a
 * listener on one AdapterUser replaces it for every instance, and listeners stay referenced after
 * the adapter is gone. The static nested ViewHolderNormal can read those fields directly.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelin.R;
import com.tech.struct.StructUserId;

import java.util.ArrayList;

public class AdapterUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Static, so it is shared by all instances. It stays null until a setter runs, and the holders
	 * check for null before calling it.
	 */
	private static onItemClickListener onItemClickListener;
	private static onItemLongClickListener onItemLongClickListener;
	private ArrayList<StructUserId> m_listNameId;
	private Context m_context;
	
	public interface onItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListner(onItemClickListener onItemClickListener) {
		AdapterUser.onItemClickListener = onItemClickListener;
	}

	public interface onItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
		AdapterUser.onItemLongClickListener = onItemLongClickListener;
	}

    public AdapterUser(Context context, ArrayList<StructUserId> listNameId) {
 
        this.m_context = context;
        this.m_listNameId = listNameId;
    }
 
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Inflating with the parent but attachToRoot false applies the parent's layout params
    	// without adding the view. RecyclerView attaches the view itself.
    	View view = LayoutInflater.from(m_context).inflate(R.layout.item_user, parent, false);
    	return new ViewHolderNormal(view);
    }
 
 
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    	ViewHolderNormal mHolderL = (ViewHolderNormal) holder;
    	// Only the id and name are bound. Each holder's click handlers are wired once in its
    	// constructor, not here.
    	mHolderL.s_tvId.setText("ID:" + m_listNameId.get(position).getId());
    	mHolderL.s_tvName.setText(m_listNameId.get(position).getName());
        
    }
 
    @Override
    public int getItemCount() {
        return m_listNameId.size();
    }

    static public class ViewHolderNormal extends RecyclerView.ViewHolder {

        public ImageView s_tvImage;
        public TextView s_tvId;
        public TextView s_tvName;
        public ViewHolderNormal(final View view) {
            super(view);
            s_tvImage = view.findViewById(R.id.iv_image);
            s_tvId = view.findViewById(R.id.tv_id);
            s_tvName = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition gives the row's position at click time, so a recycled
                        // holder reports its current row.
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                	if(onItemLongClickListener != null) {
                		onItemLongClickListener.onItemLongClick(view, getLayoutPosition());
                	}
                	
                	// Returning true consumes the long press, so no click event follows it, even
                	// when no long-click listener is set.
                	return true;
                }
            });
        }
    }
}
