/*
 * Shows four direction buttons that pan or tilt the host activity's video. setPtzEnabled() only
 * stores the flag. onActivityCreated applies it to the buttons and the background, so the flag
 * must be set before that point. A click does nothing without a video-activity host and shows a
 * tip while the video isn't playing.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.view.VideoBaseView;

/**
 * 摇头控制Fragment
 *
 */
public class MaPtzFragment extends MaBaseFragment {
	
	private MaBaseVideoActivity m_videoActivity;
	
	private Button m_btnTop;
	private Button m_btnBottom;
	private Button m_btnLeft;
	private Button m_btnRight;
	
	private RelativeLayout m_rlActionControl;
	
	private boolean m_bIsPtzEn;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host leaves m_videoActivity null, and clicks are then ignored.
		if (context instanceof MaBaseVideoActivity) {
			m_videoActivity = (MaBaseVideoActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_ptz, container, false);
		m_rlActionControl = (RelativeLayout) view.findViewById(R.id.rl_action_control);
		m_btnTop = ButtonUtil.setButtonListener(view, R.id.btn_top, m_onClickListener);
		m_btnBottom = ButtonUtil.setButtonListener(view, R.id.btn_bottom, m_onClickListener);
		m_btnLeft = ButtonUtil.setButtonListener(view, R.id.btn_left, m_onClickListener);
		m_btnRight = ButtonUtil.setButtonListener(view, R.id.btn_right, m_onClickListener);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The enabled state is read once here; later calls to setPtzEnabled() don't change the
		// buttons that are already shown.
		m_rlActionControl.setBackgroundResource(
				m_bIsPtzEn?R.drawable.single_video_action_control:R.drawable.single_video_action_control_disable);
		m_btnTop.setEnabled(m_bIsPtzEn);
		m_btnBottom.setEnabled(m_bIsPtzEn);
		m_btnLeft.setEnabled(m_bIsPtzEn);
		m_btnRight.setEnabled(m_bIsPtzEn);
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (m_videoActivity == null) return;
			VideoBaseView videoBaseView = m_videoActivity.getVideoView();
			// Commands are sent only while the video plays; otherwise the user is asked to open it
			// first.
			if (videoBaseView.isPlay() == false) {
				ToastUtil.showTips(R.string.video_open_please);
				return;
			}
			switch (v.getId()) {
				case R.id.btn_top:
						videoBaseView.setPtzTop();
					break;
				case R.id.btn_bottom:
						videoBaseView.setPtzBottom();
					break;
				case R.id.btn_left:
						videoBaseView.setPtzLeft();
					break;
				case R.id.btn_right:
						videoBaseView.setPtzRight();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Takes effect only if called before onActivityCreated runs.
	 */
	public void setPtzEnabled(boolean bIsPtzEn) {
		m_bIsPtzEn = bIsPtzEn;
	}

}
