/*
 * Shows progress after Wi-Fi credentials were sent to a Bluetooth device and reports the outcome.
 * onCreate records the start time and starts RefreshThread, which advances the circular progress
 * by 3 for each whole elapsed second. For BLUE_TYPE_LEXIN and BLUE_TYPE_LOWER the thread runs
 * until a SUCCESS broadcast sets m_status. For BLUE_TYPE_RUISHI it runs on time alone and then
 * opens the main screen. A SUCCESS broadcast opens a dialog whose buttons lead to the main screen
 * or close this one.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.midelin.R;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.SharedPreferencesUtil;
import com.view.CircularProgressView;

public class MaNewBlueConfigWifiResultActivity extends MaBaseActivity {
	private ImageView m_ivFinish;
	private CircularProgressView m_cvPro;
	/**
	 * -1 means no result yet; the receiver writes this value and RefreshThread polls it from its
	 * own thread.
	 */
	private int m_status = -1;
	private static long m_startTime;
	/**
	 * Both limits are in milliseconds: 30000 and 25000.
	 */
	private static final long TIMEOUT = 30 * 1000;
	private static final long FINISH = 25 * 1000;
	private RefreshThread m_refreshThread;
	private Context m_context;
	private String m_strAddr;
	private String m_devType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_blue_config_wifi_result);
		setTitle(R.string.config_ruishi_set_wifi_result);
		setBackButton();
		m_cvPro = (CircularProgressView)findViewById(R.id.cv_progress);
		m_context = this;
		m_ivFinish = (ImageView)findViewById(R.id.iv_finish);
		m_strAddr = getIntent().getStringExtra("IT_DEV_ID");
		m_devType = getIntent().getStringExtra("IT_DEV_TYPE");
		m_startTime = System.currentTimeMillis();
		m_refreshThread = new RefreshThread();
		m_refreshThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}

	//注册广播
	private void registerReceiver() {
		String[] broadCastName = new String[]{"SUCCESS"};
		BroadcastReceiverUtil.initBroadcastReceiver(m_context, broadCastName, m_receiveBroadCast);
	}

	private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				if("SUCCESS".equals(intent.getAction())){
					// A missing IT_IS_ONLINE extra yields -1, which keeps the thread polling and
					// shows no dialog.
					m_status = intent.getIntExtra("IT_IS_ONLINE", -1);
				}

				if (m_status != -1){
					ShowConfigSuccess();
				}
		}
	};

	/* 显示配网成功 */
	private void ShowConfigSuccess() {
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(m_context, R.layout.dialog_tips, null);
		dialog.setContentView(view);
		TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView mTvSureTips = (TextView) view.findViewById(R.id.tv_sure_tips);
		TextView mTvCancelTips = (TextView) view.findViewById(R.id.tv_cancel_tips);

		// Status 6 is shown as a failure with both buttons. Every other received value is shown as
		// success, with the cancel button hidden.
		if (6 == m_status) {
			mTvTitle.setText(R.string.smartconfig_esptouch_failed);
			mTvSureTips.setText(R.string.smartconfig_esptouch_again);
		} else {
			mTvTitle.setText(R.string.smartconfig_esptouch_success);
			mTvCancelTips.setVisibility(View.GONE);
			mTvSureTips.setText(R.string.all_sure);
		}
		mTvSureTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only status 0 leads to a main screen, picked by whether the user type is 9. Any
				// other status, including 6, just closes this activity.
				if(0 == m_status) {
					if (SharedPreferencesUtil.getUserType() == 9) {
						startActivity(new Intent(m_context,
								StNewMainActivity.class));
					} else {
						startActivity(new Intent(m_context,
								MaNewMainActivity.class));
					}
				}else {
					finish();
				}
				dialog.dismiss();
			}
		});

		mTvCancelTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel is visible only for status 6 and always goes to a main screen by the same
				// user-type rule.
				if (SharedPreferencesUtil.getUserType() == 9) {
					startActivity(new Intent(m_context,
							StNewMainActivity.class));
				} else {
					startActivity(new Intent(m_context,
							MaNewMainActivity.class));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		DailogUtil dailogUtil = new DailogUtil();
		dailogUtil.setDailog(dialog, view);
	}

	class RefreshThread extends Thread {

		@Override
		public void run() {
			long use;
			try {
				// Device types other than these three end the thread at once, with no progress
				// shown.
				if (m_devType.equals("BLUE_TYPE_LEXIN")
						|| m_devType.equals("BLUE_TYPE_LOWER")) {
					// Integer division makes progress move in whole seconds: 7500 ms elapsed gives
					// 7 * 3 = 21. The loop ends only when m_status changes or an interrupt breaks
					// the sleep.
					while (m_status == -1) {
						use = System.currentTimeMillis() - m_startTime;
						m_cvPro.setProgress(use / 1000 * 3);
						sleep(1000);
					}
				} else if (m_devType.equals("BLUE_TYPE_RUISHI")) {
							// RUISHI ends by time alone. Progress tops out near 75. After about
							// 25 s, the main screen is started once and the thread ends.
							while (true) {
								long flag = (System.currentTimeMillis() - m_startTime);
								if (flag >= TIMEOUT) break;
								m_cvPro.setProgress(flag / 1000 * 3);

								// 页面超时跳转。
								if (flag > FINISH) break;
								sleep(1000);
							}

							if (SharedPreferencesUtil.getUserType() == 9) {
								startActivity(new Intent(m_context,
										StNewMainActivity.class));
							} else {
								startActivity(new Intent(m_context,
										MaNewMainActivity.class));
							}
				}
			} catch (InterruptedException e) {
				// Interruption ends the thread.
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_refreshThread != null) {
			// Interrupting makes the pending sleep throw, so the thread stops instead of polling
			// on or opening a main screen after this screen is gone.
			m_refreshThread.interrupt();
		}
		if(m_receiveBroadCast != null) {
			unregisterReceiver(m_receiveBroadCast);
		}
	}
}
