/*
 * Plays back one device's recorded video for a chosen day on a time bar, with play, audio, scale
 * and calendar controls. On creation it sends JSON requests through the NetManage singleton for
 * the day's recording time axis and for the month's recorded days, and m_handler parses the
 * replies into m_stReplayTimeLine and m_dayNum. The time bar draws the timeline and drives
 * playback through the RealViewNew that onResume creates and onStop destroys, with the wake lock
 * held over the same span. Picking a date and channel in the calendar dialog replaces the timeline
 * and requests it again.
 */
package com.activity.defense;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.RealViewNew;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaReplayJsonActivity extends MaBaseActivity {

	private RealViewNew m_realView;
	private TimeBarScaleView m_timeBarView;
	private LoadingDialog m_loadingDialog;
	private TextView textView;
	private LinearLayout m_titleBar;
	private LinearLayout m_layoutVideo;
	private LinearLayout m_layoutCtrl;
	private String m_strDevId;
	private StructReplayTimeLine m_stReplayTimeLine;
	private PowerManager.WakeLock m_wakeLock;
	private Button m_btnCtrl;
	private Button m_btnAudio;
	private Button m_btnScale;
	private ImageView m_ivMore;
	private TextView m_tvSelectCh;
	/**
	 * Play state mirrored by the icon on m_btnCtrl; flipped only by ctrlReplay and read by the
	 * calendar callback to restart playback on the new date.
	 */
	private boolean m_bIsPlay;
	/**
	 * Guards createVideoView so repeated onResume calls add only one video view; destroyVideoView
	 * clears it so the next resume builds a fresh one.
	 */
	private boolean m_bIsVideoViewCreated;
	/**
	 * Zero-based channel index; labels show it plus one, so 0 appears as CH1.
	 */
	private int m_s32ChSelect;
	/**
	 * Year, month and day start at today; the month is one-based because Calendar.MONTH is
	 * zero-based and one is added.
	 */
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	private int m_s32Type;
	private int m_s32DevChs;
	/**
	 * One slot per day of the current month: -1 means no recording, otherwise the slot holds its
	 * own day number, e.g. a reply listing day 17 sets index 16 to 17.
	 */
	private int[] m_dayNum;
	private boolean m_bIsNewJson;
	private boolean m_bIsLandScape = false;
	private String m_data;

	private int VIDEO_CTRL_BAR_SHOW = 6;
	private long m_s64DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Follows the system auto-rotate setting; when it is off the requested orientation is left
		// as is.
		if (Settings.System.getInt(MaReplayJsonActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Only created here; onResume acquires it and onStop releases it, each checking isHeld
		// first.
		m_wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass()
				.getSimpleName());
		setContentView(R.layout.activity_ma_replay);
		Intent intent = getIntent();

		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

		setBackButton();
		setTitle(R.string.video_replay);

		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_tvSelectCh = (TextView) findViewById(R.id.tv_select_ch);

		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setImageResource(R.drawable.all_search);
		m_ivMore.setOnClickListener(m_onClickListener);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_timeBarView = (TimeBarScaleView) findViewById(R.id.tbv_time);
		m_loadingDialog = new LoadingDialog(this);

		Calendar c = Calendar.getInstance();
		m_s32Year = c.get(Calendar.YEAR);
		m_s32Month = c.get(Calendar.MONTH) + 1;
		m_s32Day = c.get(Calendar.DAY_OF_MONTH);
		// Built without zero padding, so month 3 and day 5 give the parts "-3-5"; this string is
		// the Date sent by reqgetdata.
		m_data = "" + m_s32Year + "-" + m_s32Month + "-" + m_s32Day;
		// The reply is handled on this thread after onCreate returns, so the timeline created
		// below exists before segments are added to it. The handler is registered before the
		// request, so the reply cannot reach the previous screen's handler.
		NetManage.getSingleton().registerHandler(m_handler);
		reqgetdata();

		m_stReplayTimeLine = new StructReplayTimeLine();

		m_stReplayTimeLine.setYear(m_s32Year);
		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);

		// 判断是否为新的json
		m_bIsNewJson = DeviceUtil.checkIsNewJson(m_s64DevType);

		m_timeBarView.setIsNewJson(m_bIsNewJson);
		m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		// The label uses the same plus-one numbering as the calendar callback.
		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));

		CustomDate customDateToday = new CustomDate();
		// Sized from CustomDate's year and month, and every slot is filled with -1 before any
		// reply marks days with recordings.
		m_dayNum = new int[DateUtil.getMonthDays(customDateToday.getYear(), customDateToday.getMonth())];
		Arrays.fill(m_dayNum, -1);

		getPlayDataNum();
	}

	/**
	 * Requests the days with recordings for the current month, as "year-MM" with the month
	 * zero-padded (month 7 becomes "07"); the reply fills m_dayNum in the
	 * JSON_CMD_GET_PLAYBACK_DAY branch.
	 */
	private void getPlayDataNum() {
		// 获取该月有废数据
		NetManage.getSingleton().registerHandler(m_handler);
		String mon = "";
		if (DateUtil.getMonth() < 10) {
			mon = "0" + DateUtil.getMonth();
		} else {
			mon = DateUtil.getMonth() + "";
		}
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_DAY);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Def", "JSON_CMD_GET_PLAYBACK_DAY");
			js.put("Month", DateUtil.getYear() + "-" + mon);
			byte[] send_buf = js.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(send_buf);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Requests the recording segments of m_data on channel 0; the device id is set on NetManage
	 * before each send, and the reply is parsed by m_handler.
	 */
	public void reqgetdata() {
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_TIME_AXIS);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Def", "JSON_CMD_GET_PLAYBACK_TIME_AXIS");
			js.put("Date", "" + m_data);
			js.put("Ch", 0);

			byte[] send_buf = js.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(send_buf);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Two message codes carry a JSON reply string in msg.obj; it is dispatched on its Cmd field
	 * and used only when Ack is 0. A JSONException from malformed text or a missing field is
	 * caught and the message dropped; every path returns false.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 41226:
			case 41482: {
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					JSONObject jsonobj = new JSONObject((String) msg.obj);
					int cmd = jsonobj.getInt("Cmd");
					int ack = jsonobj.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_CMD_GET_PLAYBACK_TIME_AXIS: {
						// Playback time axis: each entry holds start/end times as "HH:mm:ss"
						if (ack == 0) {
							JSONArray jsonArray = jsonobj.getJSONArray("L");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								String sVal = jObject.getString("S");
								String eVal = jObject.getString("E");
								String[] time_1 = sVal.split(":");
								String[] time_2 = eVal.split(":");
								// Entries whose start or end lacks three colon-separated fields
								// are skipped.
								if (time_1.length < 3 || time_2.length < 3) {
									continue;
								}
								// Converts to seconds since midnight: "01:02:03" gives 1*3600 +
								// 2*60 + 3 = 3723.
								int astime_1 = (Integer.parseInt(time_1[0]) * 3600) + (Integer.parseInt(time_1[1]) * 60)
										+ (Integer.parseInt(time_1[2]));
								int astime_2 = (Integer.parseInt(time_2[0]) * 3600) + (Integer.parseInt(time_2[1]) * 60)
										+ (Integer.parseInt(time_2[2]));
								// Segments go into whichever timeline is current; the calendar
								// callback replaces it with an empty one before asking for a new
								// date.
								m_stReplayTimeLine.addReplayTimeLine(astime_1, astime_2);
							}
							// An empty timeline resets the bar instead of drawing it.
							if (m_stReplayTimeLine.getListTime().size() > 0) {
								m_timeBarView.setVideoTime(m_stReplayTimeLine);
							} else {
								m_timeBarView.reset();
							}
							m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
						}
						break;
					}

					case MsgDefined.JSON_CMD_GET_PLAYBACK_DAY: {
						// Days of the month that have recordings
						if (ack == 0) {
							JSONArray jsonArray = jsonobj.getJSONArray("Day");
							LogUtil.e("JSON_CMD_GET_PLAYBACK_DAY" + jsonArray.get(0));
							for (int i = 0; i < jsonArray.length(); i++) {
								int day = jsonArray.getInt(i);
								// Days outside 1 to the array length are ignored, so day 31 in a
								// 30-day month is dropped.
								if (day > 0 && day <= m_dayNum.length) {
									m_dayNum[day - 1] = day;
								}
							}
						}
						break;
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			}
			return false;
		}
	});

	/**
	 * Toggles playback through the time bar; stopping also closes open audio, and each button icon
	 * shows the action that the next tap will take.
	 */
	private void ctrlReplay() {
		if (m_bIsPlay) {
			if (m_realView.isAudio()) {
				if (m_realView.closeAudio()) {
					m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
				}
			}
			m_timeBarView.stop();
			m_bIsPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		} else {
			// Relies on the video view that createVideoView handed to the time bar.
			m_timeBarView.play();
			m_bIsPlay = true;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}

	}

	/**
	 * Each button image changes only when openAudio or closeAudio returns true, so a failed switch
	 * leaves the icon as it was.
	 */
	private void ctrlAudio() {
		if (!m_realView.isAudio()) {
			if (m_realView.openAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
			}
		} else {
			if (m_realView.closeAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			}
		}
	}

	private void createCalendarDialog() {
		// The dialog receives the channel count and m_dayNum to mark days that have recordings.
		final CalendarDialog dialog = new CalendarDialog(this, m_s32DevChs, m_dayNum);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {

			@Override
			public void onPositiveButton(CustomDate customDate, int ch) {
				// A null date leaves the channel, timeline and request unchanged.
				if (customDate != null) {
					m_s32ChSelect = ch;
					m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
					NetManage.getSingleton().registerHandler(m_handler);

					JSONObject jsGD = new JSONObject();
					String msg = "";
					// Unpadded year-month-day, the same form as m_data.
					msg += customDate.getYear();
					msg += "-";
					msg += customDate.getMonth();
					msg += "-";
					msg += customDate.getDay();
					try {
						jsGD.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_TIME_AXIS);
						jsGD.put("Id", m_strDevId);
						jsGD.put("User", 0);
						jsGD.put("Def", "JSON_CMD_GET_PLAYBACK_TIME_AXIS");
						jsGD.put("Date", msg);
						// Unlike reqgetdata, the channel chosen in the dialog is sent here.
						jsGD.put("Ch", m_s32ChSelect);

						byte[] send_buf = jsGD.toString().getBytes();
						NetManage.getSingleton().reqDeviceJson(send_buf);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// The new empty timeline is set on the bar before the reply arrives, so
					// segments from the reply are added to the new date and not to the old one.
					m_stReplayTimeLine = new StructReplayTimeLine();
					m_stReplayTimeLine.setYear(customDate.getYear());
					m_stReplayTimeLine.setMon(customDate.getMonth());
					m_stReplayTimeLine.setDay(customDate.getDay());
					m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
					m_timeBarView.setVideoTime(m_stReplayTimeLine);
					// When playing, playback stops and restarts 1000 ms later on a new local
					// Handler bound to the calling thread's looper, which shadows the m_handler
					// field.
					if (m_bIsPlay) {
						m_timeBarView.stop();
						Handler m_handler = new Handler();
						m_handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								m_timeBarView.play();
							}
						}, 1 * 1000);
					}
				}

			}
		});
		dialog.show();
	}

	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The btn_shot view is the one stored as m_btnScale; clicking it passes the view to
			// the time bar's setScaleUnit.
			int id = v.getId();
			switch (id) {
			case R.id.btn_ctrl:
				ctrlReplay();
				break;
			case R.id.btn_audio:
				ctrlAudio();
				break;
			case R.id.btn_shot:
				if (m_timeBarView != null)
					m_timeBarView.setScaleUnit(v);
				break;
			case R.id.iv_more:
				createCalendarDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press stops any replay and finishes; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (m_realView != null) {
				m_realView.stopReplay();
			}
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers m_handler on every resume, rebuilds the video view if onStop removed it, and
		// takes the wake lock if it is not held.
		NetManage.getSingleton().registerHandler(m_handler);

		createVideoView();

		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}

	}

	private void createVideoView() {
		if (!m_bIsVideoViewCreated) {
			// Built only while the flag is false; video clicks with event 1 or 2 toggle playback
			// like the control button.
			m_realView = new RealViewNew(this);
			m_realView.setShowProgressBar(false);
			m_realView.setShowBorder(false);
			m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int event, int viewId) {
					switch (event) {
					case 1:
					case 2:
						ctrlReplay();
					}
				}
			}, m_s32ChSelect);

			StructNetInfo Netinfo = new StructNetInfo();
			// Network info comes from the saved registration address and port plus this device id.
			Netinfo.setDomain(SharedPreferencesUtil.getRegAddress());
			Netinfo.setPort(SharedPreferencesUtil.getRegPort());
			Netinfo.setId(m_strDevId);
			Netinfo.setType(5);
			m_realView.setNetInfo(Netinfo);
			m_timeBarView.setVideoView(m_realView);
			m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			m_bIsVideoViewCreated = true;

		}
	}

	/**
	 * Stops any playing replay, removes and destroys the view, resets the play icon and the time
	 * bar, and clears the flag so onResume builds again.
	 */
	private void destroyVideoView() {
		if (m_realView != null) {
			if (m_realView.isPlay()) {
				m_realView.stopReplay();
			}
		}
		if (m_layoutVideo.getChildCount() > 0) {
			m_layoutVideo.removeView(m_realView);
		}
		if (m_realView != null) {
			m_realView.destroy();
			m_realView = null;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
		m_timeBarView.reset();
		m_bIsVideoViewCreated = false;

	}

	@Override
	protected void onStop() {
		// The video view is torn down and the wake lock released before the superclass stop.
		destroyVideoView();

		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the control bar and title bar and sets full screen; any other
		// orientation shows them and clears full screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			hideBar();
		} else {
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			showBar();
		}
		if (Settings.System.getInt(MaReplayJsonActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Keep-screen-on is set again after the layout-no-limits flag is cleared.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	private void showBar() {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Clears only the FLAG_FULLSCREEN bit and keeps every other window flag.
		p.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(p);
	}

	private void hideBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Sets only the FLAG_FULLSCREEN bit on the current attributes.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	public void enterFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	public void exitFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	public void setscreen() {
		// While m_bIsLandScape is true the sensor-driven portrait orientation is requested;
		// otherwise sensor-driven landscape.
		if (m_bIsLandScape) {
			exitFullScreen();
		} else {
			enterFullScreen();
		}
	}
}
