/*
 * Hosts live video for one device inside a MaBaseVideoActivity, with a control bar, a talkback
 * panel and PTZ and zoom toggles. onStart builds one video view per channel plus a TalkBack
 * session unless the device is in privacy mode, and onStop or a screen-off broadcast tears both
 * down again, with m_bIsCreateVideo keeping the two paired. The video views are shared with a
 * single-channel and a multi-channel child fragment, and a double tap on a channel swaps which one
 * fills the video area. Button handlers act on the channel at m_s32ChSelect and post message codes
 * to m_handlerUI, which redraws icons and sets the PTZ and zoom flags. Showing the control bar
 * starts a 5 second timer that hides it again.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.Timer;
import java.util.TimerTask;

public class MaHomeRealFragment extends MaBaseFragment
{
	/**
	 * True between createVideoAndTalk and destroyVideoAndTalk, so lifecycle callbacks and screen
	 * broadcasts neither build nor tear down twice.
	 */
	private boolean m_bIsCreateVideo;
	/**
	 * False while the single-channel child fragment fills the video area, true while the
	 * multi-channel one does; changeFragment flips it after each swap.
	 */
	private boolean m_bIsMultiMode;
	/**
	 * Set only by the VIDEO_PTZ_START and VIDEO_PTZ_STOP handler messages, so it changes once the
	 * handler runs, not at the openPtz or closePtz call.
	 */
	private boolean m_bIsOpenPtz;
	private boolean m_bIsOpenZoom;
	/**
	 * Index into m_arrayVideoView that every button action uses; it is updated by video taps and
	 * by the first tap in onDoublePressed.
	 */
	private int m_s32ChSelect;

	private View m_view;
	/**
	 * One view per device channel, indexed by channel number; null before creation and after
	 * destroyVideoView.
	 */
	private VideoBaseView[] m_arrayVideoView;
	private TalkBack m_talkBack;

	private MaRealSingleFragment m_realSingleFragment;
	private MaRealMultiFragment m_realMultiFragment;

	private ReceiveBroadCast m_receiveBroadCast;
	private MaBaseVideoActivity m_videoActivity;
	private PowerManager.WakeLock m_wakeLock;
	private FrameLayout m_flVoice;
	private FrameLayout m_flTalkback;

	private Button m_btnStop;
	private Button m_btnVideoAudio;
	private Button m_btnVideoPtz;
	private Button m_btnVideoZoom;
	private Button m_btnVideoStream;
	private Button m_btnVideoRecord;
	private Button m_btnVideoScreen;
	private Button m_btnCtrlOpenAudio;
	private LinearLayout m_layoutVideoCtrl;

	private TalkBackDialog m_dialogTalkBack;
	private SlipButton m_slipDuplex;

	/**
	 * Message codes handled by m_handlerUI; each one selects a single icon or visibility update.
	 */
	private final int VIDEO_PLAY_SHOW = 1;
	private final int VIDEO_STOP_SHOW = 2;
	private final int VIDEO_VOICE_OPEN_SHOW = 3;
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;
	private final int VIDEO_CTRL_BAR_HIDDEN = 5;
	private final int VIDEO_CTRL_BAR_SHOW = 6;
	private final int VIDEO_PTZ_START = 7;
	private final int VIDEO_PTZ_STOP = 8;
	private final int VIDEO_ZOOM_START = 9;
	private final int VIDEO_ZOOM_STOP = 10;

	/**
	 * Time in milliseconds of the last tap that began a possible double tap.
	 */
	private long m_tapPressedTime;
	private HiddenTask m_task;
	private Timer m_timer;

	@Override
	public void onAttach(Context context)
	{
		// Only a MaBaseVideoActivity host is kept, and the rest of the fragment calls it without a
		// null check, so a host of that type is a precondition.
		super.onAttach(context);
		if (context instanceof MaBaseVideoActivity)
		{
			m_videoActivity = (MaBaseVideoActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		PowerManager pm = (PowerManager) m_videoActivity.getSystemService(Context.POWER_SERVICE);
		// The wake lock keeps the screen bright while the fragment is resumed; ON_AFTER_RELEASE
		// makes the screen stay on a little longer after release.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				getClass().getSimpleName());

		m_view = inflater.inflate(R.layout.fragment_ma_home_real, container, false);
		m_flTalkback = m_view.findViewById(R.id.fl_talkback);
		m_flVoice = m_view.findViewById(R.id.fl_voice);
		m_layoutVideoCtrl = m_view.findViewById(R.id.layout_video_ctrl);

		m_btnStop = ButtonUtil.setButtonListener(m_view, R.id.btn_stop, m_onClickListener);
		m_btnVideoAudio = ButtonUtil.setButtonListener(m_view, R.id.btn_audio, m_onClickListener);
		m_btnVideoPtz = ButtonUtil.setButtonListener(m_view, R.id.btn_ptz, m_onClickListener);
		m_btnVideoZoom = ButtonUtil.setButtonListener(m_view, R.id.btn_zoom, m_onClickListener);
		m_btnVideoRecord = ButtonUtil.setButtonListener(m_view, R.id.btn_record, m_onClickListener);
		m_btnVideoStream = ButtonUtil.setButtonListener(m_view, R.id.tv_video_stream, m_onClickListener);
		ButtonUtil.setButtonListener(m_view, R.id.btn_screenshot, m_onClickListener);
		m_btnVideoScreen = ButtonUtil.setButtonListener(m_view, R.id.btn_full_screen, m_onClickListener);

		ViewUtil.setViewListener(m_view, R.id.iv_close, m_onClickListener);
		m_dialogTalkBack = new TalkBackDialog(m_videoActivity);
		LinearLayout layoutTalkback = m_view.findViewById(R.id.layout_talkback);
		layoutTalkback.setOnClickListener(m_onClickListener);
		// Push-to-talk: holding the talkback area mutes the TalkBack and shows a dialog, and
		// lifting the finger undoes both. The listener returns false, so the click listener still
		// gets the event.
		layoutTalkback.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// In full duplex the switch replaces push-to-talk, so touches are not handled
				// here.
				if (m_slipDuplex.isSelect())
				{
					return false;
				}
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// m_talkBack exists only after createVideoAndTalk, so the flag is checked
					// before using it.
					if (m_bIsCreateVideo)
					{
						m_talkBack.setSilent(true);
						m_dialogTalkBack.show();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (m_dialogTalkBack.isShowing())
					{
						m_dialogTalkBack.dismiss();
					}
					if (m_bIsCreateVideo)
					{
						m_talkBack.setSilent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				default:
					break;
				}
				return false;
			}
		});

		m_slipDuplex = m_view.findViewById(R.id.iv_duplex);
		m_slipDuplex.setSelect(false);
		// Toggling the slip switch moves the running TalkBack between full and half duplex.
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(View view, boolean checkState)
			{
				m_talkBack.setFullDuplex(checkState);
			}
		});

		ButtonUtil.setButtonListener(m_view, R.id.btn_talkback, m_onClickListener);
		m_btnCtrlOpenAudio = ButtonUtil.setButtonListener(m_view, R.id.btn_ctrl_audio, m_onClickListener);
		registerReceiver();

		return m_view;
	}

	private void registerReceiver()
	{
		// Screen on and screen off start and stop the streams, and BROADCAST_FLAG carries
		// play-state changes from the video views; onDestroy unregisters this receiver.
		m_receiveBroadCast = new ReceiveBroadCast();
		String actions[] =
		{ VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON };
		BroadcastReceiverUtil.initBroadcastReceiver(m_videoActivity, actions, m_receiveBroadCast);
	}

	public class ReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action))
			{
				// A screen-on event rebuilds the streams only while the fragment is at least
				// STARTED; before that, onStart does the building.
				if (!m_bIsCreateVideo && !m_videoActivity.isDevPrivacy() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
				{
					createVideoAndTalk();
				}
			}
			else if (Intent.ACTION_SCREEN_OFF.equals(action))
			{
				if (m_bIsCreateVideo && !m_videoActivity.isDevPrivacy())
				{
					destroyVideoAndTalk();
				}
			}
			else if (VideoBaseView.BROADCAST_FLAG.equals(action))
			{
				// The DATA_VIDEO_PLAY extra, defaulting to false, picks the play or stop icon on
				// the stop button.
				if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false))
				{
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}
				else
				{
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The isHeld checks keep acquire and release paired, since the lock is reference counted
		// by default.
		if (m_wakeLock != null && !m_wakeLock.isHeld())
		{
			m_wakeLock.acquire();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// In privacy mode no streams are created, and taps on the video area only repeat the
		// privacy tip.
		if (m_videoActivity.isDevPrivacy())
		{
			ToastUtil.showTips(R.string.setting_privacy_function_on);
			m_view.findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ToastUtil.showTips(R.string.setting_privacy_function_on);
				}
			});
		}
		else
		{
			if (!m_bIsCreateVideo)
			{
				createVideoAndTalk();
			}
		}
	}

	@Override
	public void onStop()
	{
		// The privacy check matches onStart: in privacy mode no streams were built, so there is
		// nothing to destroy.
		if (m_bIsCreateVideo && !m_videoActivity.isDevPrivacy())
		{
			destroyVideoAndTalk();
		}
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
	}

	@Override
	public void onDestroy()
	{
		// The receiver was registered on the activity context in onCreateView, so it is
		// unregistered from that same context.
		if (m_receiveBroadCast != null)
		{
			m_videoActivity.unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}

	private void createVideoAndTalk()
	{
		createVideoView();
		createTalkBack();
		m_bIsCreateVideo = true;
	}

	private void destroyVideoAndTalk()
	{
		destroyVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}

	/**
	 * Only updates this fragment's own widgets; the click handler calls the activity's version
	 * first to change the orientation.
	 */
	public void exitFullScreen()
	{
		m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
		m_flVoice.setVisibility(View.VISIBLE);
	}

	public void enterFullScreen()
	{
		m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
		m_flVoice.setVisibility(View.GONE);
	}

	/**
	 * The argument is the channel's current audio state, so true closes audio and false opens it,
	 * toggling each time.
	 */
	private void ctrlAudio(boolean isAudio)
	{
		if (isAudio)
		{
			m_arrayVideoView[m_s32ChSelect].closeAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		}
		else
		{
			m_arrayVideoView[m_s32ChSelect].openAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}

	private void changeVideoStream()
	{
		// Mode 1 switches to startRealPlayMain with the standard label, and any other mode
		// switches to startRealPlay with the smooth label. The audio icon is reset to closed
		// because the stream restarts.
		if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1)
		{
			m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
			m_btnVideoStream.setText(R.string.video_standard);
		}
		else
		{
			m_arrayVideoView[m_s32ChSelect].startRealPlay();
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
	}

	private void changeFragment()
	{
		// Multi to single hands the shared views to the single fragment and opens the selected
		// channel's page. Single to multi first closes PTZ and zoom, whose controls belong to the
		// single fragment.
		if (m_bIsMultiMode)
		{
			m_videoActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
			m_realSingleFragment.setReal(m_arrayVideoView);
			m_realSingleFragment.setCurrentPage(m_s32ChSelect);
		}
		else
		{
			if (m_bIsOpenPtz)
			{
				closePtz();
			}
			if (m_bIsOpenZoom)
			{
				closeZoom();
			}

			m_videoActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
			m_realMultiFragment.setReal(m_arrayVideoView);
			m_realMultiFragment.setStop();
			m_realMultiFragment.setSelect(m_s32ChSelect);
		}

		m_bIsMultiMode = !m_bIsMultiMode;
	}

	/**
	 * Both the control and its enable state are cleared on the single fragment; the icon and
	 * m_bIsOpenPtz follow when the handler message runs.
	 */
	private void closePtz()
	{
		m_realSingleFragment.setPtzCtrl(false);
		m_realSingleFragment.setPtzCtrlEn(false);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
	}

	private void openPtz()
	{
		m_realSingleFragment.setPtzCtrl(true);
		m_realSingleFragment.setPtzCtrlEn(true);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
	}

	private void closeZoom()
	{
		m_realSingleFragment.setZoomCtrl(false);
		m_realSingleFragment.setZoomCtrlEn(false);
		m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_STOP);
	}

	private void openZoom()
	{
		m_realSingleFragment.setZoomCtrl(true);
		m_realSingleFragment.setZoomCtrlEn(true);
		m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_START);
	}

	private void createVideoView()
	{
		// Both child fragments are created anew with each build, so they always reference the
		// current view array.
		m_arrayVideoView = new VideoBaseView[m_videoActivity.getVideoChs()];
		m_realSingleFragment = new MaRealSingleFragment();
		m_realMultiFragment = new MaRealMultiFragment();
		for (int index = 0; index < m_videoActivity.getVideoChs(); index++)
		{
			// When the stored connection mode for the device equals 0x2D, each channel uses
			// VideoViewEx; otherwise it uses VideoView.
			if (SharedPreferencesUtil.getConnectionMode(m_videoActivity.getDevId()) == 0x2D)
			{
				m_arrayVideoView[index] = new VideoViewEx(m_videoActivity);
			}
			else
			{
				m_arrayVideoView[index] = new VideoView(m_videoActivity);
			}
			// Each channel gets its own StructNetInfo holding the registration address, port,
			// account, device id, connection mode and channel index.
			StructNetInfo netTempInfo = new StructNetInfo();
			netTempInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netTempInfo.setPort(SharedPreferencesUtil.getRegPort());
			netTempInfo.setName(MaApplication.getAccount());
			String did = m_videoActivity.getP2pId();
			// P2P is used only when enabled and the activity has a non-empty P2P id; the device is
			// then registered with NetManageAll and that manager is also given to the view.
			if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did))
			{
				NetManageAll.getSingleton().addDevice(did, m_videoActivity.getP2pUserPwd());
				netTempInfo.setDid(did);
			}
			netTempInfo.setType(SharedPreferencesUtil.getConnectionMode(m_videoActivity.getDevId()));
			netTempInfo.setId(m_videoActivity.getDevId());
			netTempInfo.setCh(index);
			m_arrayVideoView[index].setNetInfo(netTempInfo);
			m_arrayVideoView[index].setNetManage(NetManage.getSingleton().getManage());

			if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did))
			{
				m_arrayVideoView[index].setNetManageAll(NetManageAll.getSingleton().getManageAll());
			}

			m_arrayVideoView[index].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener()
			{
				@Override
				public void setOnClick(int id, int ch)
				{
					// id 1: click on the video region
					if (!m_videoActivity.isDevPrivacy() && id == 1)
					{
						// A second tap on the same channel soon after the first swaps single and
						// multi layouts instead of selecting the channel.
						if (onDoublePressed(ch))
						{
							changeFragment();
							return;
						}

						if (m_bIsMultiMode)
						{
							m_realMultiFragment.setSelect(ch);
						}
						else
						{
							m_realSingleFragment.playRealView(ch);
						}
						m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
						// The control bar message is posted before the selection changes, but the
						// handler runs later, so its icons normally reflect the new channel.
						m_s32ChSelect = ch;
					}
				}
			}, index);
		}

		// Every build starts in single-channel mode with audio off, the bar hidden and PTZ and
		// zoom closed.
		m_realSingleFragment.setReal(m_arrayVideoView);
		m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
		closePtz();
		closeZoom();
		m_videoActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
		m_bIsMultiMode = false;
		// The full-screen icon and the activity's landscape flag follow the current orientation:
		// portrait shows the enter icon, landscape shows the exit one.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			m_videoActivity.setLandScapeEn(false);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
		}
		else
		{
			m_videoActivity.setLandScapeEn(true);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
		}
	}

	private void destroyVideoView()
	{
		// Two passes over the channels: all playing streams are stopped before any view is
		// destroyed. The loop bound is the activity's channel count, which is taken to match the
		// array length.
		if (m_videoActivity.getVideoChs() > 0)
		{
			if (m_arrayVideoView != null)
			{
				for (int index = 0; index < m_videoActivity.getVideoChs(); index++)
				{
					if (m_arrayVideoView[index] != null && m_arrayVideoView[index].isPlay())
					{
						m_arrayVideoView[index].stopPlayReal();
					}
				}
			}

			if (m_arrayVideoView != null)
			{
				for (int index = 0; index < m_videoActivity.getVideoChs(); index++)
				{
					if (m_arrayVideoView[index] != null)
					{
						m_arrayVideoView[index].destroy();
					}
					m_arrayVideoView[index] = null;
				}
				m_arrayVideoView = null;
			}
		}
	}

	private void createTalkBack()
	{
		// Playback starts only if the talkback panel is visible; otherwise it waits for the
		// talkback button.
		m_talkBack = new TalkBack(5);
		StructNetInfo netTempInfo = new StructNetInfo();
		netTempInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netTempInfo.setPort(SharedPreferencesUtil.getRegPort());
		netTempInfo.setName(MaApplication.getAccount());
		netTempInfo.setId(m_videoActivity.getDevId());
		m_talkBack.setNetInfo(netTempInfo);
		if (m_flTalkback.getVisibility() == View.VISIBLE)
		{
			m_talkBack.play();
		}
	}

	private void destroyTalkBack()
	{
		// Hiding the panel here also resets the duplex switch, so a later createTalkBack does not
		// start playback until the talkback button is pressed again.
		if (m_flTalkback.getVisibility() == View.VISIBLE)
		{
			closeTalkBackView();
		}
		if (m_talkBack != null)
		{
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
	}

	private void closeTalkBackView()
	{
		m_flTalkback.setVisibility(View.GONE);
		m_slipDuplex.setSelect(false);
	}

	/**
	 * Returns true when this tap falls within 500 ms of the stored first tap and hits the same
	 * channel. Example: with the stored time 0, a tap at 1000 stores 1000 and that channel, and a
	 * tap on the same channel at 1300 returns true. The stored time is not refreshed on a true
	 * result.
	 */
	public boolean onDoublePressed(int ch)
	{
		boolean isTriggered = false;
		if (System.currentTimeMillis() > m_tapPressedTime + 500)
		{
			m_tapPressedTime = System.currentTimeMillis();
			m_s32ChSelect = ch;
		}
		else if (System.currentTimeMillis() <= m_tapPressedTime + 800 && m_s32ChSelect == ch)
		{
			isTriggered = true;
		}
		return isTriggered;
	}

	private void setHiddenTime(int nTime)
	{
		// Any pending hide is cancelled first, so each call restarts the countdown.
		if (m_task != null)
		{
			m_task.cancel();
			m_task = null;
		}

		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		// The daemon timer thread does not keep the process alive; the task posts to the handler
		// so views are only touched on its looper.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, nTime);
	}

	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			// After firing, the task drops both references so the next setHiddenTime starts clean.
			if (m_task != null)
			{
				m_task.cancel();
				m_task = null;
			}

			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Clicks are ignored when no video views exist (before creation, after teardown, or
			// with zero channels) and in privacy mode.
			if (m_arrayVideoView == null)
			{
				return;
			}

			if (m_arrayVideoView.length == 0)
			{
				return;
			}

			if (m_videoActivity.isDevPrivacy())
			{
				return;
			}

			switch (view.getId())
			{
			case R.id.btn_stop:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				// Toggles playback of the selected channel and sets the matching stop button icon
				// right away.
				if (m_arrayVideoView[m_s32ChSelect].isPlay())
				{
					m_arrayVideoView[m_s32ChSelect].stopPlayReal();
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
				else
				{
					m_arrayVideoView[m_s32ChSelect].startRealPlay();
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}
				break;
			case R.id.btn_screenshot:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay())
				{
					m_arrayVideoView[m_s32ChSelect].shotScreen();
					// A screenshot is taken only while the selected channel is playing.
					FileUtil.getImage();
				}
				break;
			case R.id.btn_record:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay())
				{
					// Recording toggles only while playing; the icon and toast show which way it
					// went.
					if (m_arrayVideoView[m_s32ChSelect].isRecord())
					{
						m_arrayVideoView[m_s32ChSelect].stopRecord();
						m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
						ToastUtil.showTips(R.string.video_take_video_finish);
					}
					else
					{
						m_arrayVideoView[m_s32ChSelect].startRecord();
						m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
						ToastUtil.showTips(R.string.video_start_replay_local);
					}
				}
				break;
			case R.id.btn_full_screen:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				// The activity's landscape state picks the direction, and both the activity and
				// this fragment update their layouts.
				if (m_videoActivity.isLandScape())
				{
					m_videoActivity.exitFullScreen();
					exitFullScreen();
				}
				else
				{
					m_videoActivity.enterFullScreen();
					enterFullScreen();
				}
				break;
			case R.id.iv_close:
				// Closing the panel stops TalkBack but keeps it alive, so the talkback button can
				// play it again.
				m_talkBack.stop();
				closeTalkBackView();
				break;
			case R.id.btn_audio:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay())
				{
					// The icon is chosen after ctrlAudio, so it shows the new audio state. Unlike
					// btn_ctrl_audio, this control works only while playing.
					ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
					m_btnCtrlOpenAudio.setBackgroundResource((m_arrayVideoView[m_s32ChSelect].isAudio()
							? R.drawable.replay_open_audio : R.drawable.replay_close_audio));
				}
				break;
			case R.id.btn_ctrl_audio:
				ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
				m_btnCtrlOpenAudio.setBackgroundResource((m_arrayVideoView[m_s32ChSelect].isAudio()
						? R.drawable.replay_open_audio : R.drawable.replay_close_audio));
				break;
			case R.id.tv_video_stream:
				changeVideoStream();
				break;
			case R.id.btn_ptz:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				// PTZ and zoom are exclusive: opening either one closes the other first.
				if (m_bIsOpenZoom)
				{
					closeZoom();
				}
				if (m_bIsOpenPtz)
				{
					closePtz();
				}
				else
				{
					openPtz();
				}
				break;
			case R.id.btn_zoom:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_bIsOpenPtz)
				{
					closePtz();
				}
				if (m_bIsOpenZoom)
				{
					closeZoom();
				}
				else
				{
					openZoom();
				}
				break;
			case R.id.btn_talkback:
				m_flTalkback.setVisibility(View.VISIBLE);
				if (m_talkBack != null)
				{
					m_talkBack.play();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created without an explicit Looper, the handler uses the looper of the thread that
	 * constructs the fragment, hence the deprecation suppression. It funnels all icon and flag
	 * updates through one queue.
	 */
	@SuppressWarnings("deprecation")
	private Handler m_handlerUI = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == VIDEO_PLAY_SHOW)
			{
				m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
			}
			else if (msg.what == VIDEO_STOP_SHOW)
			{
				m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
			}
			else if (msg.what == VIDEO_VOICE_OPEN_SHOW)
			{
				m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
			}
			else if (msg.what == VIDEO_VOICE_CLOSE_SHOW)
			{
				m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
			}
			else if (msg.what == VIDEO_CTRL_BAR_HIDDEN)
			{
				m_layoutVideoCtrl.setVisibility(View.GONE);
			}
			else if (msg.what == VIDEO_CTRL_BAR_SHOW)
			{
				// In privacy mode the bar stays hidden, and the 5 second hide timer is not
				// started.
				if (m_videoActivity.isDevPrivacy())
				{
					return false;
				}

				m_layoutVideoCtrl.setVisibility(View.VISIBLE);
				// Showing the bar redraws the stop, audio and stream controls from the selected
				// channel's live state, hides PTZ and zoom in multi mode, then restarts the 5000
				// ms hide timer.
				m_btnStop.setBackgroundResource(
						(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.video_ctrl_stop
								: R.drawable.video_ctrl_start));
				m_btnVideoAudio.setBackgroundResource(
						(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.video_ctrl_open_audio
								: R.drawable.video_ctrl_close_audio));
				m_btnVideoStream.setText(
						(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1) ? R.string.video_smooth
								: R.string.video_standard);
				m_btnVideoPtz.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
				m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
				setHiddenTime(5000);
			}
			else if (msg.what == VIDEO_PTZ_START)
			{
				m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
				m_bIsOpenPtz = true;
			}
			else if (msg.what == VIDEO_PTZ_STOP)
			{
				m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
				m_bIsOpenPtz = false;
			}
			else if (msg.what == VIDEO_ZOOM_START)
			{
				m_btnVideoZoom.setBackgroundResource(R.drawable.ic_zoom_sel);
				m_bIsOpenZoom = true;
			}
			else if (msg.what == VIDEO_ZOOM_STOP)
			{
				m_btnVideoZoom.setBackgroundResource(R.drawable.ic_zoom);
				m_bIsOpenZoom = false;
			}
			return false;
		}
	});
}
