/*
 * Shows user IDs in a RecyclerView, one card per StructUserId with its ID, its name and an online
 * or offline icon. Each holder wires its item view's click and long-click when it is created.
 * Because the handlers read the adapter's listener fields only when an event fires, listeners set
 * after the holders exist still take effect.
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
import com.tech.util.LogUtil;

import java.util.ArrayList;

public class AdapterDevices extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context m_context;

	private ArrayList<StructUserId> m_listUserId;

	/**
	 * Both listeners belong to this adapter instance; its holders are inner classes that read them.
	 */
	private OnItemClickListener m_onItemClickListener;

	private OnItemLongClickListener m_onItemLongClickListener;

	public class ViewHolderNormal extends RecyclerView.ViewHolder {
		public TextView s_tvId;
		public TextView s_tvName;
		public ImageView s_tvImage;

		public ViewHolderNormal(View v) {
			super(v);
			s_tvImage = (ImageView) itemView.findViewById(R.id.iv_image);
			s_tvId = (TextView) itemView.findViewById(R.id.tv_id);
			s_tvName = (TextView) itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (m_onItemClickListener != null) {
						// The position is read at click time, not at bind time, so a recycled
						// holder reports the row it now shows.
						m_onItemClickListener.onItemClick(v,
								getLayoutPosition());
					}
				}
			});

			itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					if (m_onItemLongClickListener != null) {
						m_onItemLongClickListener.onItemLongClick(v,
								getLayoutPosition());
					}
					// Returning true consumes the long press even when no listener is set, so no
					// ordinary click follows it.
					return true;
				}
			});
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		public void onItemLongClick(View view, int position);
	}

	public void setOnItemClickListner(OnItemClickListener onItemClickListener) {
		this.m_onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) {
		this.m_onItemLongClickListener = onItemLongClickListener;
	}

	public AdapterDevices(Context m_context,
			ArrayList<StructUserId> m_listUserId) {
		LogUtil.d("AdapterDevices()");
		this.m_context = m_context;
		this.m_listUserId = m_listUserId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(m_context).inflate(R.layout.item_device,
				parent, false);
		// Only one row type exists, so viewType is ignored.
		return new ViewHolderNormal(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
		viewHolderNormal.s_tvId.setText("ID:"
				+ m_listUserId.get(position).getId());
		viewHolderNormal.s_tvName.setText(m_listUserId.get(position).getName());
		// Status 1 shows the online drawable; every other value, including 0, shows the offline
		// one.
		if (m_listUserId.get(position).getStatus() == 1) {
			viewHolderNormal.s_tvImage
					.setBackgroundResource(R.drawable.st_eavs);
		} else {
			viewHolderNormal.s_tvImage
					.setBackgroundResource(R.drawable.new_dev_ic_eavs_offline);
		}

	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder is never reached with it.
		if (m_listUserId != null) {
			LogUtil.d("m_listUserId.size() = " + m_listUserId.size());
			return m_listUserId.size();
		}
		return 0;

	}

}
