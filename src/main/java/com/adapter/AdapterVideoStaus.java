/*
 * Shows one row per video channel: a 1-based channel number, a connection state from the status
 * list and a recording state from the replay list. The count comes from the replay list alone, so
 * the status list must be at least as long or getView throws IndexOutOfBoundsException.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midelin.R;

import java.util.List;

public class AdapterVideoStaus extends BaseAdapter {

	private LayoutInflater m_inflater;
	private Context m_context;
	private List m_listStatus;
	private List m_listReplay;

	public AdapterVideoStaus(Context c, List listStatus, List listReplay) {
		this.m_context = c;
		this.m_inflater = LayoutInflater.from(m_context);
		this.m_listStatus = listStatus;
		this.m_listReplay = listReplay;

	}

	@Override
	public int getCount() {
		return m_listReplay.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {

		// 加载列表项布局文件
		arg1 = m_inflater.inflate(R.layout.item_video_staus, null);
		ViewHolderStatus l_holderStatus = new ViewHolderStatus();
		l_holderStatus.tvCh = (TextView) arg1.findViewById(R.id.tv_ch);
		l_holderStatus.tvStatus = (TextView) arg1.findViewById(R.id.tv_status);
		l_holderStatus.tvReplay = (TextView) arg1.findViewById(R.id.tv_replay);

		l_holderStatus.tvCh.setText((position + 1) + "");
		// equals(1) matches only an Integer 1. A Long 1 or the String "1" fails and shows the loss
		// text.
		if (m_listStatus.get(position).equals(1)) {
			l_holderStatus.tvStatus.setText(R.string.setting_video_connection_success);
		} else {
			l_holderStatus.tvStatus.setText(R.string.setting_video_loss);
		}
		// Only an Integer 0 shows the no-replay text. Any other value, including a String "0",
		// shows the recording text.
		if (m_listReplay.get(position).equals(0)) {
			l_holderStatus.tvReplay.setText(R.string.all_no_replay);
		} else {
			l_holderStatus.tvReplay.setText(R.string.video_item_record);
		}
		return arg1;
	}

	class ViewHolderStatus {
		TextView tvCh;
		TextView tvStatus;
		TextView tvReplay;
	}
}
