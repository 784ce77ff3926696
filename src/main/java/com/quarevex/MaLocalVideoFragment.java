/*
 * Shows the record and screenshot buttons of a video screen and passes their clicks to the host,
 * which onAttach casts to MaBaseVideoActivity. The host calls startRecord() and stopRecord() to
 * drive the blinking record button. A handler message every 500 ms swaps the button image.
 * stopRecord() removes any pending message and puts back the idle image.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.tech.util.ViewUtil;

/**
 * 本地视频录制控制Fragment
 *
 */
public class MaLocalVideoFragment extends Fragment implements View.OnClickListener {
	private MaBaseVideoActivity m_videoActivity;
	
	private ImageButton m_ibtnRecord;
	
	/**
	 * Which image the next handler tick swaps away from; it flips on every tick.
	 */
	private boolean m_bIsRed;

	@Override
	public void onAttach(Context context) {
		m_videoActivity = (MaBaseVideoActivity) context;
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_loacl_video, container, false);
		m_ibtnRecord = (ImageButton) ViewUtil.setViewListener(view, R.id.ibtn_record, this);
		ViewUtil.setViewListener(view, R.id.ibtn_shotscreen, this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_record:
					m_videoActivity.videoRecord();
				break;
			case R.id.ibtn_shotscreen:
					m_videoActivity.videoShotScreen();
				break;
			default:break;
		}
	}
	
	public void startRecord() {
		// The first image swap comes 500 ms after recording starts.
		m_handler.sendEmptyMessageDelayed(0, 500);
	}
	
	public void stopRecord() {
		// Removing pending messages ends the chain that each handler tick reschedules.
		m_handler.removeMessages(0);
		m_ibtnRecord.setImageResource(R.drawable.video_record);
	}
	
	private Handler m_handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (m_bIsRed) m_ibtnRecord.setImageResource(R.drawable.video_record_sel);
			else m_ibtnRecord.setImageResource(R.drawable.video_record_red);
			m_bIsRed = !m_bIsRed;
			// Blink the record button while recording
			m_handler.sendEmptyMessageDelayed(0, 500);
			super.handleMessage(msg);
		}
	};
	
}
