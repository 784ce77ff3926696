/*
 * Shows four direction buttons that send pan and tilt commands through the host activity's player
 * channel, but only while that player is playing. onAttach keeps the host when it is a
 * MaBaseVideoActivity. onCreateView inflates the layout and hands all four buttons to one shared
 * listener, which tells them apart by view id. setPtzEnabled reads the views stored by
 * onCreateView, so it must run after the view is created.
 */
package com.zenratro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.activity.defense.MaBaseVideoActivity;
import com.quarevex.MaBaseFragment;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;

import glnk.client.GlnkChannel;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkPlayer;

public class GlnkPtzFragment extends MaBaseFragment {
	/**
	 * Stays null when the host is another kind of activity; the click listener then does nothing.
	 */
	private MaBaseVideoActivity m_videoActivity; 
    private RelativeLayout m_rlActionControl;   
    private Button m_btnTop;
    private Button m_btnBottom;
    private Button m_btnLeft;
    private Button m_btnRight;
    
	public GlnkPtzFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
    	// The instanceof check keeps a host of another type from causing a ClassCastException.
    	if(context instanceof MaBaseVideoActivity) {
    		m_videoActivity = (MaBaseVideoActivity)context;
    	}
		super.onAttach(context);
	}
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {  
    	View view = inflater.inflate(R.layout.fragment_ma_ptz, container, false);
        m_rlActionControl = (RelativeLayout) view.findViewById(R.id.rl_action_control);
        // The Button returned by ButtonUtil.setButtonListener for each id is kept so setPtzEnabled
        // can disable it later.
        m_btnTop = ButtonUtil.setButtonListener(view, R.id.btn_top, m_onClickListener);
        m_btnBottom = ButtonUtil.setButtonListener(view, R.id.btn_bottom, m_onClickListener);
        m_btnLeft =  ButtonUtil.setButtonListener(view, R.id.btn_left, m_onClickListener);
        m_btnRight = ButtonUtil.setButtonListener(view, R.id.btn_right, m_onClickListener);
        return view;  
    }  
    
    /**
     * Only the false case acts: it swaps in the disabled background and disables all four buttons.
     * Passing true changes nothing.
     */
    public void setPtzEnabled(boolean enabled) {
    	if (!enabled)
    	{
    		m_rlActionControl.setBackgroundResource(R.drawable.single_video_action_control_disable);
    		m_btnTop.setEnabled(false);
        	m_btnBottom.setEnabled(false);
        	m_btnLeft.setEnabled(false);
        	m_btnRight.setEnabled(false);
    	}
    }
    
    /**
     * Built as a field initializer, so it already exists when onCreateView passes it to
     * ButtonUtil.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
    	@Override
		public void onClick(View v) {
    		if(m_videoActivity != null) {
                GlnkPlayer glnkPlayer = m_videoActivity.getGlnkPlayer();
                // With no player there is nothing to control, so the click is ignored without any
                // message.
                if(glnkPlayer == null) return;
                
                // Commands go out only while playing; otherwise a video_open_please tip is shown
                // instead.
                if(glnkPlayer.isPlaying()) {
                	GlnkDataSource mpDataSource = glnkPlayer
                			.getDataSource();
                	GlnkChannel mChannel = mpDataSource.getGlnkChannel();

                	// sendPTZCmd(direction command, step)
                	int id = v.getId();
                	if(id == R.id.btn_top) { // 云台上移
                		// Up, down, left and right send command codes 9, 10, 11 and 12, each with
                		// step 4. A click from any other view id sends nothing.
                		mChannel.sendPTZCmd(9, 4);
                	}
                	else if(id == R.id.btn_bottom) { // 云台下移
                		mChannel.sendPTZCmd(10, 4);
                	}
                	else if(id == R.id.btn_left) { // 云台左移
                		mChannel.sendPTZCmd(11, 4);
                	}
                	else if(id == R.id.btn_right) { // 云台右移
                		mChannel.sendPTZCmd(12, 4);
                	}
               }
               else {
                   ToastUtil.showTips(R.string.video_open_please);
               }
    		}
    	}
	};    
}
