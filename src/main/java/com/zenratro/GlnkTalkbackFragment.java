/*
 * Holds the talkback and audio buttons for a video screen hosted by MaBaseVideoActivity and passes
 * clicks to that activity. The audio button's icon mirrors the activity's isOpenAudio state:
 * onActivityCreated sets it once at start, and each audio click sets it again after ctrlAudio
 * runs. The talkback button reveals a panel (fl_talkback) that lives in the activity's layout, not
 * in this fragment's view.
 */
package com.zenratro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.midelin.R;
import com.tech.util.ButtonUtil;

public class GlnkTalkbackFragment extends Fragment {
	private MaBaseVideoActivity m_videoActivity; 
    private Button m_btnCtrlOpenAudio;    
    
	public GlnkTalkbackFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
    	if(context instanceof MaBaseVideoActivity) {
    		m_videoActivity = (MaBaseVideoActivity)context;
    	}
		super.onAttach(context);
	}
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {  
    	View view = inflater.inflate(R.layout.fragment_ma_talkback, container, false);
        ButtonUtil.setButtonListener(view, R.id.btn_talkback, m_onClickListener);
        // Only the audio button is kept, because videoCtrlAudio changes its background later.
        m_btnCtrlOpenAudio = ButtonUtil.setButtonListener(view, R.id.btn_ctrl_audio, m_onClickListener);
        return view;  
    } 
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if(m_videoActivity != null) {
	        // Runs after onCreateView, so m_btnCtrlOpenAudio is already set when the icon is first
	        // synced.
	        videoCtrlAudio(m_videoActivity.isOpenAudio());
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void videoCtrlAudio(boolean audioEnable)
	{
		// Public and guarded by isAdded, so it returns early when the fragment is not attached to
		// an activity.
		if(!isAdded())
			return;
		
		m_btnCtrlOpenAudio.setBackgroundResource(audioEnable ? R.drawable.replay_open_audio : R.drawable.replay_close_audio);
	}	
    
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
    	@Override
		public void onClick(View v) {
    		int id = v.getId();
    		if(id == R.id.btn_talkback) { // 开启对讲
    			if(m_videoActivity != null) {
    				m_videoActivity.findViewById(R.id.fl_talkback).setVisibility(View.VISIBLE);
    				if(!m_videoActivity.isOpenAudio()) {
    					m_videoActivity.ctrlAudio(false); // 保持静音状态
    				}
    			}
    		}
    		else if(id == R.id.btn_ctrl_audio) { // 开启音频
    			if(m_videoActivity != null) {
	       			// ctrlAudio gets the current state, then isOpenAudio is read again to redraw
	       			// the icon. The icon therefore follows whatever state ctrlAudio leaves behind.
	       			m_videoActivity.ctrlAudio(m_videoActivity.isOpenAudio());
	       			videoCtrlAudio(m_videoActivity.isOpenAudio());
    			}
    		}  		
		}
	};       
}
