/*
 * Sends the local recording file to the device named by IT_DEV_ID as a stream of device-bin
 * packets. The stream is a type 0 start packet, then type 1 data packets of at most 4096 bytes,
 * then a type 2 end packet. All of them share one buffer that begins with a fixed 16-byte prefix.
 * The button runs the whole send in reqDeviceBinToUpload, m_handler turns each CMD_DEVICE_BIN
 * reply into a tip, and m_handlerUi sets the uploading and finished flags that the button reads.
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

import java.io.IOException;

public class MaDeviceRecordUploadActivity extends MaBaseActivity {
	private final int CMD_UPLOAD_START = 3;
	private final int CMD_UPLOAD_STOP = 2;
	private final int CMD_UPDATE_TIME = 7;

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;

	private int m_s32SelectIndex;
	private boolean m_bIsUploading;
	private boolean m_bIsUploadFinish;
	private int m_s32pkgCnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_ma_device_recording);
		setBackButton();
		setTitle(R.string.setting_recording_upload);

		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvAction = (TextView) findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);

		Intent intent = getIntent();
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
		
		// Registers again on each return, since the download and upload screens each register
		// their own handler with the same singleton.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ctrl) {
				// The button does one of three things: while uploading it stops and marks the
				// upload finished; once finished it returns RESULT_OK and closes; otherwise it
				// sends the file.
				if (m_bIsUploading) {
					m_handlerUi.sendEmptyMessage(CMD_UPLOAD_STOP);
				} else if (m_bIsUploadFinish) {
					setResult(RESULT_OK);
					finish();
				} else {
					reqDeviceBinToUpload();
				}
			}
		}
	};

	/**
	 * Sends the local recording to the device in 4096-byte packets
	 */
	private void reqDeviceBinToUpload() {
		byte[] byte1 = null;
		try {
			// A read failure shows a tip and returns before any packet is sent.
			byte1 = FileUtil.file2ByteArray("voiceTemp.pcm");
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showTips(R.string.all_ctrl_fail);
			return;
		}
		long fileLen = byte1.length;
		int offset = 0;
		int size = 0;

		// The 4296-byte buffer holds the 4096-byte payload plus up to 200 bytes of prefix and
		// header.
		byte[] data = new byte[4296];
		byte[] sendData;

		VoiceInfo voiceInfo = new VoiceInfo();

		voiceInfo.fileSize = fileLen;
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

		NetManage.getSingleton().reqReqDeviceBin(data, VoiceInfo.length() + 16);

		// This click runs on the thread that owns m_handlerUi. The messages posted here are
		// therefore handled only after the method returns, in order: start, one update per packet,
		// then stop.
		m_handlerUi.sendEmptyMessage(CMD_UPLOAD_START);

		m_s32pkgCnt = 0;

		while (true) {
			sendData = new byte[4096];

			// Takes the lesser of what remains and 4096. A 10000-byte file gives 4096, 4096 and
			// 1808, then 0, which ends the loop after packets numbered 0, 1 and 2. An empty file
			// sends no data packets.
			size = (int) (fileLen - offset < 4096 ? fileLen - offset : 4096);
			System.arraycopy(byte1, offset, sendData, 0, size);

			if (size > 0) {
				voiceInfo.fileSize = fileLen;
				voiceInfo.offset = 0;
				voiceInfo.num = m_s32SelectIndex;
				voiceInfo.type = 1;
				// pkgCnt numbers the packets from 0, while the header's offset stays 0; the
				// running offset lives only in this loop.
				voiceInfo.pkgCnt = m_s32pkgCnt++;
				voiceInfo.temp = 0;
				voiceInfo.size = size;
				voiceInfo.setData(data);

				// The payload is copied after setData has written the header, at the
				// prefix-plus-header offset that the length passed to reqReqDeviceBin also counts.
				System.arraycopy(sendData, 0, data, VoiceInfo.length() + 16, size);

				NetManage.getSingleton().reqReqDeviceBin(data, VoiceInfo.length() + 16 + size);

				m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
				offset += size;
			} else {
				break;
			}
		}

		voiceInfo.fileSize = fileLen;
		voiceInfo.offset = 0;
		voiceInfo.num = m_s32SelectIndex;
		voiceInfo.type = 2;
		// The end packet carries the total packet count, 3 in the 10000-byte example, and no
		// payload.
		voiceInfo.pkgCnt = m_s32pkgCnt;
		voiceInfo.temp = 0;
		voiceInfo.size = 0;
		voiceInfo.setData(data);

		NetManage.getSingleton().reqReqDeviceBin(data, VoiceInfo.length() + 16);

		m_handlerUi.sendEmptyMessage(CMD_UPLOAD_STOP);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_DEVICE_BIN) {
				// A tip is shown for every reply, with no change to the upload state.
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}

			return false;
		}
	});

	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == CMD_UPLOAD_START) {
				m_bIsUploading = true;
				m_tvTime.setText("0%");
				m_tvAction.setText(R.string.setting_recording_action_uploading);
			} else if (msg.what == CMD_UPDATE_TIME) {
				m_tvTime.setText(String.valueOf(m_s32pkgCnt));
			} else if (msg.what == CMD_UPLOAD_STOP) {
				// Only the first stop after a start marks the upload finished; a stop while idle
				// leaves the screen unchanged.
				if (m_bIsUploading) {
					m_bIsUploading = false;
					m_tvTime.setText("100%");
					m_tvAction.setText(R.string.setting_recording_upload_finish);
					m_bIsUploadFinish = true;
				}
			}

			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// The message is only queued, so it is handled after this method returns.
		m_handlerUi.sendEmptyMessage(CMD_UPLOAD_STOP);
		super.onDestroy();
	}
}
