/*
 * Shows the dialog_share_app layout under the share_app title with a back button, and keeps no
 * state or handlers.
 */
package com.brasazo.activity;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;

/**
 * 分享APP
 * 
 */
public class MaNewShareAppActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_app);
		setBackButton();
		setTitle(R.string.share_app);
	}

}
