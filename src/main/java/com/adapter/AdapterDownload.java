/*
 * Shows playback files as rows with a name and a selection tick, and reports taps to a
 * CallBackListener. Each bind draws the tick from the node's stored state. A tap flips a local
 * copy of that state, redraws the tick and passes the new state and the row position to the
 * listener, without changing the node itself.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.PlayBackNode;
import com.midelin.R;
import com.tech.custom.CallBackListener;

import java.util.ArrayList;

public class AdapterDownload extends BaseAdapter {

	private ArrayList<PlayBackNode> m_strFile;
	private LayoutInflater s_inflater;
	private CallBackListener m_callBackListener;

	public AdapterDownload(Context m_context,
			ArrayList<PlayBackNode> strFilePlayBackNode) {
		s_inflater = LayoutInflater.from(m_context);
		this.m_strFile = strFilePlayBackNode;

	}

	@Override
	public int getCount() {

		return m_strFile.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivImageSelectedState;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled through convertView, with the ViewHolder kept as its tag.
		if (convertView == null) {
			convertView = s_inflater.inflate(R.layout.item_download_replay,
					null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tvName.setText(m_strFile.get(position).getFileName());

		viewHolder.ivImageSelectedState = (ImageView) convertView
				.findViewById(R.id.iv_image_selected_state);
		// Every bind shows the tick matching the node's stored state.
		viewHolder.ivImageSelectedState
				.setImageResource(m_strFile.get(position).getState() == 1 ? R.drawable.image_selected
						: R.drawable.image_no_selected);
		viewHolder.ivImageSelectedState.setVisibility(View.VISIBLE);
		final ViewHolder finalViewHolder = viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 0 becomes 1 and 1 becomes 0; any other value passes through unchanged and
				// shows the unselected tick. If the listener does not store the new state in the
				// node, the next bind redraws the old tick.
				int state = m_strFile.get(position).getState();
				if (state == 0) {
					state = 1;
				} else if (state == 1) {
					state = 0;
				}
				finalViewHolder.ivImageSelectedState
						.setImageResource(state == 1 ? R.drawable.image_selected
								: R.drawable.image_no_selected);
				// The listener is used without a null check, so setCallBackListener must be called
				// before any row is tapped.
				m_callBackListener.onVideoCallBack(state, position, "");
			}
		});
		return convertView;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		this.m_callBackListener = callBackListener;
	}

}
