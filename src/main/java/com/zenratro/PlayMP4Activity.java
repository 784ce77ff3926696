/*
 * Plays a local video file whose path comes from the launching Intent's IT_DATA_KEY extra, in a
 * titled screen with a back button. A VideoView fitted with a standard MediaController starts
 * playing from the beginning as soon as the activity is created.
 */
package com.zenratro;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;

public class PlayMP4Activity extends MaBaseActivity {
	
	VideoView mVideoView;
	MediaController mMediaController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_frame);
		setBackButton();
		setTitle(R.string.setting_local_video);
		
		final String videoPath = this.getIntent().getStringExtra("IT_DATA_KEY");
		
        this.mVideoView = (VideoView) findViewById(R.id.video_view);  
        this.mMediaController = new MediaController(this);  
  
        this.mVideoView.setVideoPath(videoPath);  
          
        this.mVideoView.setMediaController(this.mMediaController);  
        // Seeking to 0 before start makes playback begin at the first frame.
        this.mVideoView.seekTo(0);  
        this.mVideoView.requestFocus();  
        this.mVideoView.start();  		
	}
}
