/*
 * Records a short clip through the UploadRecordUtil singleton while showing a countdown.
 * startRecording resets the second counter and starts a background thread that counts it down and
 * posts updates. m_handlerUi, on the UI thread, starts and closes the recorder and owns the
 * recording and finished flags that the button reads. A stop from the button, the countdown or
 * onDestroy takes effect once; later stops find the flag cleared and do nothing.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.UploadRecordUtil;

public class MaDeviceRecordingActivity extends MaBaseActivity {
	private final int CMD_RECORD_START = 3;
	private final int CMD_RECORD_STOP = 2;
	private final int CMD_UPDATE_TIME = 7;
	private final int CMD_UPDATE_RECORD = 8;

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;
	private int m_s32Second;
	private boolean m_bIsRecording;
	private boolean m_bIsRecordFinish;

	/**
	 * Back label, filled from the IT_NEXT_BACK extra.
	 */
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_ma_device_recording);
		
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));		
		setBackButton();
		setTitle(R.string.setting_recording);

		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvAction = (TextView) findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ctrl) {
				if (m_bIsRecording) {
					m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);
				} else if (m_bIsRecordFinish) {
					setResult(RESULT_OK);
					finish();
				} else {
					startRecording();
				}
			}
		}
	};

	/**
	 * The background thread and the UI handler share m_s32Second.
	 */
	private void startRecording() {
		m_s32Second = 3;
		m_handlerUi.sendEmptyMessage(CMD_RECORD_START);

		// Counts down once per second, then stops the recording
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop checks and then decrements. Starting at 3 it posts updates after the
				// value becomes 2, 1 and 0, about a second apart. It exits when the check sees 0,
				// leaving -1, and then posts stop.
				while (m_s32Second-- > 0) {
					m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
					SystemClock.sleep(1000);
				}

				m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);
			}
		}).start();
	}

	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CMD_RECORD_START) {
				m_bIsRecording = true;
				m_tvTime.setText(String.valueOf(m_s32Second));
				m_tvAction.setText(R.string.setting_recording_action_recording);

				// The recorder is started from the UI handler, the same thread that later closes
				// it.
				UploadRecordUtil.getSingleton().startRecord();
			} else if (msg.what == CMD_UPDATE_TIME) {
				m_tvTime.setText(String.valueOf(m_s32Second));
			} else if (msg.what == CMD_RECORD_STOP) {
				if (m_bIsRecording) {
					m_bIsRecording = false;
					// Zeroing the counter makes a countdown thread that is still running exit at
					// its next check. That thread's own stop message then finds m_bIsRecording
					// false and is ignored.
					m_s32Second = 0;
					UploadRecordUtil.getSingleton().close();
					m_tvAction.setText(R.string.setting_recording_action_finish);
					m_bIsRecordFinish = true;
				}
			} 
			

			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// If recording is still under way, this closes the recorder once the queued message is
		// handled after onDestroy returns.
		m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);
		super.onDestroy();
	}
}
