/*
 * Plays back one device's recordings for a chosen day and channel. selectDate resets the timeline
 * and the time bar, then reqReplayList asks for segments one page at a time using an Offset. Each
 * reply reaches m_handler, which passes GetReplayList replies to onReplayList. onReplayList turns
 * S and E into seconds and keeps the valid segments. It then either requests the next page or
 * draws the whole day on the time bar. The video view exists only between onResume and onStop, and
 * m_bIsPlay mirrors the play button. A screen-bright wake lock is held over the same span.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.brasazo.activity.MaNewDownReplayActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.RealViewNew;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * XML 设备的录像回放 (JSON 设备用 MaReplayJsonActivity): 按日期和通道用 Client/GetReplayList 取当天的录像段
 * (每段 S 开始, E 结束, "HH:mm:ss"), 画到时间轴上; 播放时时间轴经视频控件发 Pat/StartDevReplay.
 * JSON 录像机 (Bn, Cn) 的下载 (sp_rate) 打开当天录像文件列表 MaNewDownReplayActivity.
 * 附加信息: IT_DEV_ID 设备, IT_DEV_CH 通道数, IT_DEV_TYPE 类型, IT_NEXT_BACK 返回键文字
 */
public class MaReplayActivity extends MaBaseActivity {

	/**
	 * Used in two places: as the group name sent in reqReplayList, and as the last label m_handler
	 * checks to recognise a replay-list reply.
	 */
	private static final String GROUP = "GetReplayList";

	private RealViewNew m_realView;
	private TimeBarScaleView m_timeBarView;
	private LoadingDialog m_loadingDialog;
	private LinearLayout m_layoutVideo;
	private Button m_btnCtrl;
	private Button m_btnAudio;
	private TextView m_tvSelectCh;
	private PowerManager.WakeLock m_wakeLock;
	/**
	 * Holds the selected date and the segments collected so far. selectDate replaces it with a new
	 * object, so segments from an earlier date or channel never mix with new ones.
	 */
	private StructReplayTimeLine m_stReplayTimeLine;
	private String m_strDevId;
	/**
	 * Channel count from IT_DEV_CH, 1 when the extra is missing. It is passed to the calendar
	 * dialog, whose callback returns the chosen channel.
	 */
	private int m_s32DevChs;
	/**
	 * Zero-based channel, shown to the user as CH plus one; 0 shows "CH1".
	 */
	private int m_s32ChSelect;
	/**
	 * Number of list entries already received for the current date and channel. It is sent as
	 * Offset so the next page starts after them.
	 */
	private int m_s32Offset;
	/**
	 * True after ctrlReplay told the time bar to play. It is cleared by the next ctrlReplay call
	 * or in onStop.
	 */
	private boolean m_bIsPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Created here but acquired only in onResume and released in onStop.
		m_wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
		setContentView(R.layout.activity_ma_replay);
		Intent intent = getIntent();
		String strNextBack = intent.getStringExtra("IT_NEXT_BACK");
		// The extra is optional; without it the back button keeps the text from the layout.
		if (strNextBack != null) {
			((TextView) findViewById(R.id.ib_left)).setText(strNextBack);
		}
		setBackButton();
		setTitle(R.string.video_replay);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);

		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		m_tvSelectCh = (TextView) findViewById(R.id.tv_select_ch);
		ImageView ivMore = (ImageView) findViewById(R.id.iv_more);
		ivMore.setVisibility(View.VISIBLE);
		ivMore.setImageResource(R.drawable.all_search);
		ivMore.setOnClickListener(m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.sp_rate, m_onClickListener);
		// 下载界面只向 JSON 录像机 (Bn, Cn) 要文件列表: 别的设备不给下载入口
		long s64DevType = MaApplication.getCtrlDevType();
		findViewById(R.id.sp_rate).setVisibility(DeviceUtil.checkIsDvrJsonBn(s64DevType)
				|| DeviceUtil.checkIsDvrJsonCn(s64DevType) ? View.VISIBLE : View.GONE);
		m_timeBarView = (TimeBarScaleView) findViewById(R.id.tbv_time);
		m_loadingDialog = new LoadingDialog(this);

		// Registered before the first replay-list request is sent at the end of onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March gives 2 and is sent as 3. The screen opens on
		// today, channel 0.
		selectDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0);
	}

	/**
	 * 换日期或通道: 清空时间轴, 从第一页起取当天录像段
	 */
	private void selectDate(int s32Year, int s32Month, int s32Day, int s32Ch) {
		m_s32ChSelect = s32Ch;
		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(s32Year);
		m_stReplayTimeLine.setMon(s32Month);
		m_stReplayTimeLine.setDay(s32Day);
		// Clears the segments of the previous selection before the new list arrives.
		m_timeBarView.reset();
		m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, 0);
		// Paging restarts at the first entry for the new date and channel.
		m_s32Offset = 0;
		reqReplayList();
	}

	private void reqReplayList() {
		// Shown for every page request. onReplayList dismisses it only on an error or after the
		// last page.
		m_loadingDialog.show();
		HashMap<String, String> hmPara = new HashMap<String, String>();
		// Zero-padded to four, two and two digits; Locale.ENGLISH keeps the digits ASCII.
		hmPara.put("Date", XmlDevice.setStrValue(String.format(Locale.ENGLISH, "%04d-%02d-%02d",
				m_stReplayTimeLine.getYear(), m_stReplayTimeLine.getMon(), m_stReplayTimeLine.getDay())));
		hmPara.put("Ch", XmlDevice.setS32Value(m_s32ChSelect));
		hmPara.put("Offset", XmlDevice.setS32Value(m_s32Offset));
		// Sent empty. The reply carries Total, which onReplayList compares with m_s32Offset, and
		// the Ln segment list.
		hmPara.put("Total", "");
		hmPara.put("Ln", "");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Client", GROUP, hmPara,
				new String[]{"Date", "Ch", "Offset", "Total", "Ln"}), MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * "HH:mm:ss" 转为当天秒数, 格式不对时为 -1
	 */
	static int toSeconds(String strTime) {
		// A null time gives an empty array and so -1.
		String[] arrayTime = strTime == null ? new String[0] : strTime.split(":");
		if (arrayTime.length < 3) {
			return -1;
		}
		try {
			// Example: "01:02:03" gives 3600 + 120 + 3 = 3723. Parts after the third are ignored,
			// surrounding spaces are trimmed, and "01:02" returns -1.
			return Integer.parseInt(arrayTime[0].trim()) * 3600 + Integer.parseInt(arrayTime[1].trim()) * 60
					+ Integer.parseInt(arrayTime[2].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@SuppressWarnings("unchecked")
	private void onReplayList(StructDocument sd) {
		String[] arrayLabels = sd.getArrayLabels();
		// On failure the dialog closes and a toast is shown. Segments from earlier pages stay in
		// the timeline but are not drawn.
		if (!XmlDevice.parseReqIsSuccess(sd.getDocument(), arrayLabels)) {
			m_loadingDialog.dismiss();
			XmlDevice.showXmlResultToastTips(sd.getDocument(), arrayLabels);
			return;
		}
		HashMap<String, Object> hmList = XmlDevice.parseLnListLabel(sd.getDocument(), arrayLabels);
		// A reply without Ln gives null, which counts as zero entries.
		List<HashMap<String, String>> listLn = (List<HashMap<String, String>>) hmList.get("Ln");
		int s32Count = listLn == null ? 0 : listLn.size();
		for (int i = 0; i < s32Count; i++) {
			int s32Start = toSeconds(XmlDevice.getStrValue(listLn.get(i).get("S")));
			int s32End = toSeconds(XmlDevice.getStrValue(listLn.get(i).get("E")));
			// 格式不对或结束不晚于开始的段不画
			if (s32Start >= 0 && s32End > s32Start) {
				m_stReplayTimeLine.addReplayTimeLine(s32Start, s32End);
			}
		}
		// Advances by every entry received, including skipped ones, because the device pages by
		// entries.
		m_s32Offset += s32Count;
		// 还有下一页时接着取, 取完才画
		if (s32Count > 0 && m_s32Offset < XmlDevice.getS32Value((String) hmList.get("Total"))) {
			reqReplayList();
			return;
		}
		m_loadingDialog.dismiss();
		// If no valid segment was collected, reset leaves an empty bar.
		if (m_stReplayTimeLine.getListTime().size() > 0) {
			m_timeBarView.setVideoTime(m_stReplayTimeLine);
		} else {
			m_timeBarView.reset();
		}
		// Device and channel are set again after drawing, as selectDate does after its reset.
		m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, 0);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument sd = (StructDocument) msg.obj;
				String[] arrayLabels = sd.getArrayLabels();
				// Any other XML reply is ignored here.
				if (GROUP.equals(arrayLabels[arrayLabels.length - 1])) {
					onReplayList(sd);
				}
			}
			// Returning false lets the Handler's own handleMessage run too. This Handler does not
			// override it.
			return false;
		}
	});

	private void ctrlReplay() {
		if (m_bIsPlay) {
			// When stopping, audio is closed first. The audio button changes only if closeAudio
			// reports success.
			if (m_realView.isAudio() && m_realView.closeAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			}
			// Play and stop go through the time bar, which onResume linked to the video view.
			m_timeBarView.stop();
			m_bIsPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		} else {
			m_timeBarView.play();
			m_bIsPlay = true;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}
	}

	private void ctrlAudio() {
		// The button image changes only when openAudio or closeAudio reports success, so a failed
		// call keeps the old image.
		if (!m_realView.isAudio()) {
			if (m_realView.openAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
			}
		} else if (m_realView.closeAudio()) {
			m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
		}
	}

	private void createCalendarDialog() {
		CalendarDialog dialog = new CalendarDialog(this, m_s32DevChs, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
			@Override
			public void onPositiveButton(CustomDate customDate, int ch) {
				// A null date leaves the current selection unchanged.
				if (customDate == null) {
					return;
				}
				// Playback stops before the day changes, so the old day does not keep playing.
				if (m_bIsPlay) {
					ctrlReplay();
				}
				// Registered again before the new request, as onResume does.
				NetManage.getSingleton().registerHandler(m_handler);
				selectDate(customDate.getYear(), customDate.getMonth(), customDate.getDay(), ch);
			}
		});
		dialog.show();
	}

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ctrl) {
				ctrlReplay();
			} else if (id == R.id.btn_audio) {
				ctrlAudio();
			} else if (id == R.id.btn_shot) {
				// This button changes the time bar's scale unit; it passes the clicked view to the
				// time bar.
				m_timeBarView.setScaleUnit(v);
			} else if (id == R.id.iv_more) {
				createCalendarDialog();
			} else if (id == R.id.sp_rate) {
				// 下载所选日期和通道的录像文件 (与 MaRuishiReplayActivity 相同)
				Intent intent = new Intent(MaReplayActivity.this, MaNewDownReplayActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				// Here IT_DEV_CH carries the selected zero-based channel, not the channel count
				// this activity receives under the same key.
				intent.putExtra("IT_DEV_CH", m_s32ChSelect);
				// The date uses slashes and ends with a hyphen, "yyyy/MM/dd-".
				intent.putExtra("IT_DATE", String.format(Locale.ENGLISH, "%04d/%02d/%02d-", m_stReplayTimeLine.getYear(),
						m_stReplayTimeLine.getMon(), m_stReplayTimeLine.getDay()));
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 stops replay once while the key is held. The back action itself is
		// left to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && m_realView != null) {
			m_realView.stopReplay();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		// The view is built only when none exists: on the first resume, or after onStop destroyed
		// it.
		if (m_realView == null) {
			m_realView = new RealViewNew(this);
			m_realView.setShowProgressBar(false);
			m_realView.setShowBorder(false);
			m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int event, int viewId) {
					// Video events 1 and 2 toggle play and stop, like the control button.
					if (event == 1 || event == 2) {
						ctrlReplay();
					}
				}
			}, m_s32ChSelect);
			// Connection data comes from the saved registration address and port, with the device
			// id and type 5.
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			netInfo.setId(m_strDevId);
			netInfo.setType(5);
			m_realView.setNetInfo(netInfo);
			// Gives the time bar the view, so the time bar's play and stop act on it.
			m_timeBarView.setVideoView(m_realView);
			m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Acquired only when not held, because wake locks are reference-counted by default.
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
	}

	@Override
	protected void onStop() {
		// If playing, replay stops first. The view is then removed, destroyed and nulled so the
		// next onResume builds a new one. The play state and button reset because the new view
		// starts idle.
		if (m_realView != null) {
			if (m_realView.isPlay()) {
				m_realView.stopReplay();
			}
			m_layoutVideo.removeView(m_realView);
			m_realView.destroy();
			m_realView = null;
			m_bIsPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
		// Released only if held, matching the guarded acquire in onResume.
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
		super.onStop();
	}
}
