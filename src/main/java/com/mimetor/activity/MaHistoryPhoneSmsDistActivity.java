package com.mimetor.activity;

import android.os.Bundle;

import com.midelin.R;

/**
 * 分配记录: the SMS/call transfer records opened from the distribution centre
 * (MaPhoneSmsDistActivity); the same query as the pay centre's record screen.
 */
public class MaHistoryPhoneSmsDistActivity extends MaHistoryPayOrderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.all_history);
	}
}
