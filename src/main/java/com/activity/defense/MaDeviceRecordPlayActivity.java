/*
 * Plays back the recording picked by the IT_DATA_KEY index through the UploadRecordUtil singleton.
 * It reuses the recording layout, hides the time and action views and relabels the button as play.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.UploadRecordUtil;

public class MaDeviceRecordPlayActivity extends MaBaseActivity {
	private int m_s32SelectIndex;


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
		setTitle(R.string.setting_recording_play);
		
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		TextView tvAction = (TextView) findViewById(R.id.tv_action);
		tvTime.setVisibility(View.INVISIBLE);
		tvAction.setVisibility(View.INVISIBLE);
		Button btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		btnCtrl.setText(R.string.setting_recording_play);
		
		// Is -1 when the extra is absent; it is read once here and passed on every play tap.
		m_s32SelectIndex = getIntent().getIntExtra("IT_DATA_KEY", -1);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ctrl) {	
				// startPlay comes first, then the file data for the selected index is handed over;
				// each tap repeats both calls.
				UploadRecordUtil.getSingleton().startPlay();
				UploadRecordUtil.getSingleton().startPlayWithFileData(m_s32SelectIndex);
			}
		}
	};
}
