/*
 * Downloads one device recording, chosen by the IT_DATA_KEY index, into a local temp file.
 * onCreate hands the CMS user and the IT_DEV_ID device to the NetManage singleton and registers
 * m_handler for its replies. The button sends the start request, and m_handler sorts each
 * CMD_DEVICE_BIN reply by its VoiceInfo type. m_handlerUi owns the downloading and finished flags
 * and the on-screen state. Both flags change only on the UI handler, and the button reads them to
 * choose stop, close or start.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MaApplication;
import com.bean.VoiceInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.FileUtil;

public class MaDeviceRecordDownloadActivity extends MaBaseActivity {
	/**
	 * Message codes used only by m_handlerUi; they never reach NetManage.
	 */
	private final int CMD_DOWNLOAD_START = 3;
	private final int CMD_DOWNLOAD_STOP = 2;
	private final int CMD_UPDATE_TIME = 7;

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;

	private int m_s32SelectIndex;
	private boolean m_bIsUploading;
	private boolean m_bIsUploadFinish;
	private int m_s32pkgCnt;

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
		setTitle(R.string.setting_recording_download);

		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvAction = (TextView) findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);

		// Is -1 when the extra is absent; the index names the temp file and fills the request's
		// num field.
		m_s32SelectIndex = intent.getIntExtra("IT_DATA_KEY", -1);
		StructCmsUserInfo msguser = new StructCmsUserInfo();
		msguser.setUserId(MaApplication.getAccount());
		NetManage.getSingleton().setCmsUserInfo(msguser);
		NetManage.getSingleton().setDeviceId(intent.getStringExtra("IT_DEV_ID"));
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registers again on each return, since the upload and download screens each register
		// their own handler with the same singleton.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ctrl) {
				// The button does one of three things: while downloading it stops, which marks the
				// download finished; once finished it returns RESULT_OK and closes; otherwise it
				// sends the start request.
				if (m_bIsUploading) {
					m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
				} else if (m_bIsUploadFinish) {
					setResult(RESULT_OK);
					finish();
				} else {
					reqDeviceBinToDownload();
				}
			}
		}
	};

	/**
	 * Asks the device to start sending the selected recording
	 */
	private void reqDeviceBinToDownload() {
		// Every header field is zero except num, and type 0 marks this as the start request.
		byte[] data = new byte[4196];
		VoiceInfo voiceInfo = new VoiceInfo();

		voiceInfo.fileSize = 0;
		voiceInfo.offset = 0;
		voiceInfo.num = m_s32SelectIndex;
		voiceInfo.type = 0;
		voiceInfo.pkgCnt = 0;
		voiceInfo.temp = 0;
		voiceInfo.size = 0;
		// Packet prefix: twelve '0' characters followed by "a10e"
		for (int i = 0; i < 12; i++) {
			data[i] = '0';
		}
		data[12] = 'a';
		data[13] = '1';
		data[14] = '0';
		data[15] = 'e';

		voiceInfo.setData(data);

		// Only the 16 prefix bytes and the VoiceInfo header are sent, because a start request
		// carries no payload.
		NetManage.getSingleton().reqReqDeviceBin(data, VoiceInfo.length() + 16);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_DEVICE_BIN) {
				// An arg1 of 0 means the reply carries a packet. Any other value shows a failure
				// tip and sends stop, which ends an active download as finished or resets an idle
				// screen to its start state.
				if (msg.arg1 == 0) {
					byte[] data = (byte[]) msg.obj;
					VoiceInfo voiceInfo = VoiceInfo.getData(data);

					// Type 0 is the start reply. It deletes any earlier temp file for this index
					// before data packets arrive. The device has no stop request: once the user
					// has stopped the download, its later data and end packets are dropped.
					if (voiceInfo.type == 0) {
						FileUtil.deleteDataLocal(m_s32SelectIndex + "voiceTemp.pcm");
						m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_START);
					} else if (voiceInfo.type == 1 && !m_bIsUploadFinish) {
						// Data packets put their payload after the same prefix-plus-header span
						// used by the request, so everything past that span is passed to
						// saveDataLocal under the index-named file.
						int size = VoiceInfo.length() + 16;
						byte[] buf = new byte[data.length - size];
						System.arraycopy(data, size, buf, 0, buf.length);
						FileUtil.saveDataLocal(buf, m_s32SelectIndex + "voiceTemp.pcm");
						m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
					} else if (voiceInfo.type == 2 && !m_bIsUploadFinish) {
						m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
					}
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
				}
			}

			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CMD_DOWNLOAD_START) {
				m_bIsUploading = true;
				m_tvTime.setText("0%");
				m_tvAction.setText(R.string.setting_recording_action_downloading);
			} else if (msg.what == CMD_UPDATE_TIME) {
				m_tvTime.setText(String.valueOf(m_s32pkgCnt));
			} else if (msg.what == CMD_DOWNLOAD_STOP) {
				// Stop while downloading shows 100% and sets the finished flag. Stop while idle,
				// as after a failure before any start reply, clears both flags and shows the start
				// text.
				if (m_bIsUploading) {
					m_bIsUploading = false;
					m_tvTime.setText("100%");
					m_tvAction.setText(R.string.setting_recording_download_finish);
					m_bIsUploadFinish = true;
				} else {
					m_tvTime.setText("0%");
					m_bIsUploading = false;
					m_bIsUploadFinish = false;
					m_tvAction.setText(R.string.all_start);
				}
			}

			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// The message is only queued, so the stop is handled after this method returns.
		m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
		super.onDestroy();
	}
}
