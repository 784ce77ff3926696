/*
 * Shows live video for a device's channels, switching between single and multi-view layouts, with
 * talkback, local recording, snapshots, stream switching, zoom and one-key arm, stay, disarm,
 * alarm and clear commands. Video views and talkback are built together in onStart or on screen
 * on, and torn down together in onStop or on screen off, with m_bIsCreateVideo recording which
 * state holds; privacy mode on the host activity blocks building and most controls. Every control
 * routes through m_onClickListener, which acts on the view at m_s32ChSelect and posts codes to
 * m_handlerUi to redraw the control bar and restart its auto-hide timer. One-key commands go out
 * as JSON through NetManage behind a wait dialog, and m_handler, registered in onResume, takes the
 * replies, dismisses the dialog and shows the result.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaReplayJsonActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.quarevex.MaBaseFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class StRealFragment extends MaBaseFragment {
    /**
     * Host activity, set in onAttach only when the context is a StHomeActivity; almost every
     * method dereferences it, starting with onCreateView.
     */
    private StHomeActivity m_videoActivity;

    private View m_view;
    private LinearLayout m_titleBar;
    private ImageView m_ivMore;

    private FrameLayout m_flTalkback;
    private FrameLayout m_flVoice;

    private LinearLayout m_layoutVideoCtrl;
    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    private ImageButton m_btnVideoZoom;
    private ImageView m_ivRecord;
    private Button m_btnVideoStream;

    /**
     * Both layout fragments are created anew by each createVideoView; the single-view one also
     * carries zoom control.
     */
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;
    private LoadingDialog m_dialogWait;

    /**
     * Index into m_arrayVideoView that every control acts on; set by video taps and
     * onDoublePressed, and not reset when createVideoView rebuilds the array.
     */
    private int m_s32ChSelect;
    /**
     * True while m_realMultiFragment is shown; only changeFragment flips it and createVideoView
     * resets it to false.
     */
    private boolean m_bIsMultiMode;
    /**
     * Set only when m_handlerUi processes VIDEO_ZOOM_START or VIDEO_ZOOM_STOP, so it changes after
     * the message runs, not when openZoom or closeZoom returns.
     */
    private boolean m_bIsOpenZoom;
    /**
     * Flipped on every blink tick of m_handlerRecord to alternate the record icon.
     */
    private boolean m_bIsRed;

    /**
     * One view per channel, sized by getVideoChs(); null after destroyVideoView until the next
     * createVideoView, which the shared click listener checks before doing anything.
     */
    private VideoBaseView[] m_arrayVideoView;
    /**
     * Created by createTalkBack and set to null by destroyTalkBack.
     */
    private TalkBack m_talkBack;

    private TalkBackDialog m_dialogTalkBack;

    /**
     * Screen-bright wake lock held from onResume to onPause so the screen stays on while video is
     * watched.
     */
    private PowerManager.WakeLock m_wakeLock;

    private PopupWindow m_popupAccount;
    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * Codes for m_handlerUi; each picks one icon, label or visibility change on the main thread.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;

    /**
     * True between createVideoAndTalk and destroyVideoAndTalk; guards the lifecycle and screen
     * broadcasts against building or freeing twice, and gates the press-to-talk handling.
     */
    private boolean m_bIsCreateVideo;

    /**
     * When switched on, talkback is full-duplex and the press-and-hold touch handling is skipped.
     */
    private SlipButton m_slipDuplex;

    /**
     * Pending auto-hide of the control bar; setHiddenTime replaces both fields each call so only
     * the latest countdown fires.
     */
    private HiddenTask m_task;
    private Timer m_timer;

    /**
     * Time of the last tap counted as a first tap, read by onDoublePressed.
     */
    private long m_tapPressedTime;
    /**
     * Shown together with the zoom button only in single-view mode.
     */
    private View m_viewZoom;

    @Override
    public void onAttach(Context context) {
        // Any host other than StHomeActivity leaves m_videoActivity null.
        super.onAttach(context);

        if (context instanceof StHomeActivity) {
            m_videoActivity = (StHomeActivity)context;
         }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires every control to the shared listener, sets up press-and-hold talk and the duplex
        // switch, and registers the broadcast receiver; video views are not built here but in
        // onStart.
        PowerManager pm = (PowerManager) m_videoActivity.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE resets the user activity timer when onPause releases the lock, so the
        // screen stays lit a little longer after leaving.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        
        m_view = inflater.inflate(R.layout.fragment_st_home_real, container, false);
        m_titleBar = m_view.findViewById(R.id.title_bar);
        TextView tvTitle = m_view.findViewById(R.id.tv_title);
        tvTitle.setText(m_videoActivity.getDevAlias());

        m_ivMore = (ImageView) ViewUtil.setViewListener(m_view, R.id.iv_more, m_onClickListener);
        m_ivMore.setVisibility(View.VISIBLE);
        m_flTalkback = m_view.findViewById(R.id.fl_talkback);
        m_flVoice = m_view.findViewById(R.id.fl_voice);
        m_layoutVideoCtrl = m_view.findViewById(R.id.layout_video_ctrl);
        m_btnStop = (ImageButton) ViewUtil.setViewListener(m_view, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(m_view, R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(m_view, R.id.btn_zoom, m_onClickListener);
        m_ivRecord = (ImageView) ViewUtil.setViewListener(m_view, R.id.iv_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(m_view, R.id.tv_video_stream, m_onClickListener);

        ViewUtil.setViewListener(m_view, R.id.iv_shot, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.iv_close, m_onClickListener);
        m_dialogTalkBack = new TalkBackDialog(m_videoActivity);

        LinearLayout layoutTalkback = m_view.findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Press-and-hold talk: ACTION_DOWN sets the talkback silent flag to true and shows the
        // dialog, ACTION_UP undoes both; returning false lets the same layout still get its click.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full-duplex mode the silent flag is left alone, so touches pass straight
                // through.
                if (m_slipDuplex.isSelect()) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // m_talkBack exists only once m_bIsCreateVideo is true, since
                        // createVideoAndTalk sets the flag after createTalkBack.
                        if (true == m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogTalkBack.show();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // The dialog is dismissed on any release, even if video was torn down
                        // during the press, so it cannot stay open.
                        if (m_dialogTalkBack.isShowing()) {
                            m_dialogTalkBack.dismiss();
                        }
                        if (true == m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                        }
                        break;
                }
                return false;
            }
        });

        m_viewZoom = m_view.findViewById(R.id.view_zoom);
        m_slipDuplex = m_view.findViewById(R.id.iv_duplex);
        // Duplex starts off each time the view is built; every toggle is passed straight to
        // m_talkBack.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean check) {
                m_talkBack.setFullDuplex(check);
            }
        });

        ButtonUtil.setButtonListener(m_view, R.id.btn_talkback, m_onClickListener);
        // The back arrow finishes the whole host activity, not just this fragment.
        ViewUtil.setViewListener(m_view, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_videoActivity.finish();
            }
        });
        ViewUtil.setViewListener(m_view, R.id.iv_arm, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.iv_home, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.iv_disarm, m_onClickListener);

        // Shared wait dialog for one-key commands, shown and dismissed through changeState.
        m_dialogWait = new LoadingDialog(m_videoActivity);
        registerReceiver();

        return m_view;
    }

	/**
	 * Does nothing while no video views exist or the device is in privacy mode, so all buttons
	 * stay inert until onStart has built the views. Most branches first post VIDEO_CTRL_BAR_SHOW,
	 * which shows the bar and restarts its 5000 ms auto-hide.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (null == m_arrayVideoView || 0 == m_arrayVideoView.length) {
                return;
            }
            if (m_videoActivity.isDevPrivacy()) {
                return;
            }

            int id = v.getId();
            // Toggles playback of the selected channel; the play icon is also updated by the
            // play-state broadcast in ReceiveBroadCast.
            if (id == R.id.btn_stop) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                } else {
                    m_arrayVideoView[m_s32ChSelect].startRealPlay();
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }
            } else if (id == R.id.btn_audio) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    // isAudio() true means audio is on, so passing it makes ctrlAudio close audio;
                    // false makes it open audio.
                    ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                }
            } else if (id == R.id.btn_zoom) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Zoom exists only in the single-view fragment, which openZoom and closeZoom
                // drive.
                if (true == m_bIsOpenZoom) {
                    closeZoom();
                } else {
                    openZoom();
                }
            } else if (id == R.id.tv_video_stream) {
                changeVideoStream();
            } else if (id == R.id.iv_record) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Recording works only while playing; starting also begins the icon blink loop and
                // stopping ends it with the on icon.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                        m_arrayVideoView[m_s32ChSelect].stopRecord();
                        ToastUtil.showTips(getString(R.string.video_take_video_finish));
                        stopRecord();
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRecord();
                        ToastUtil.showTips(getString(R.string.video_start_replay_local));
                        startRecord();
                    }
                }
            } else if (id == R.id.iv_shot) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].shotScreen();
                    FileUtil.getImage();
                }
            } else if (id == R.id.btn_full_screen) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // The host activity changes orientation, while this fragment hides or restores its
                // own title bar and voice panel.
                if (m_videoActivity.isLandScape()) {
                    m_videoActivity.exitFullScreen();
                    exitFullScreen();
                } else {
                    m_videoActivity.enterFullScreen();
                    enterFullScreen();
                }
            } else if (id == R.id.iv_close) {
                // Closing the panel stops talkback and resets the duplex switch through
                // closeTalkBackView.
                m_talkBack.stop();
                closeTalkBackView();
            } else if (id == R.id.btn_talkback) {
                m_flTalkback.setVisibility(View.VISIBLE);
                // The panel is shown even without a talkback object; createTalkBack later starts
                // playback when it finds the panel visible.
                if (null != m_talkBack) {
                    m_talkBack.play();
                }
            } else if (id == R.id.iv_more) {
                showPopupWindow();
            } else if (id == R.id.btn_ptz_top) {
                // PTZ branches move the camera of the selected channel, one direction each.
                m_arrayVideoView[m_s32ChSelect].setPtzTop();
            } else if (id == R.id.btn_ptz_bottom) {
                m_arrayVideoView[m_s32ChSelect].setPtzBottom();
            } else if (id == R.id.btn_ptz_left) {
                m_arrayVideoView[m_s32ChSelect].setPtzLeft();
            } else if (id == R.id.btn_ptz_right) {
                m_arrayVideoView[m_s32ChSelect].setPtzRight();
            } else if (id == R.id.iv_arm) {
                // Each one-key command shows the wait dialog and sends JSON; the reply is handled
                // in m_handler.
                reqOneKeyArm();
            } else if (id == R.id.iv_home) {
                reqOneKeyStay();
            } else if (id == R.id.iv_disarm) {
                reqOneKeyDisarm();
            }
        }
    };

    /**
     * Blinks the record icon: each message swaps between the on and off drawables and re-posts
     * itself 500 ms later. With m_bIsRed starting false, the first tick shows off, the next on, a
     * full cycle every 1000 ms.
     */
    private Handler m_handlerRecord = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {

            if (m_bIsRed) {
                m_ivRecord.setImageResource(R.drawable.st_video_record_on);
            } else {
                m_ivRecord.setImageResource(R.drawable.st_video_record_off);
            }
            m_bIsRed = !m_bIsRed;

            // Re-posting from inside the handler keeps the loop alive; removeMessages(0) in
            // stopRecord is the only way it ends.
            m_handlerRecord.sendEmptyMessageDelayed(0, 500);
            return false;
        }
    });

    /**
     * Applies the UI codes on the main thread, so HiddenTask on the timer thread only posts a code
     * and never touches views itself.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {

            if (msg.what == VIDEO_PLAY_SHOW) {
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
            } else if (msg.what == VIDEO_STOP_SHOW) {
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                // Audio open sets the off drawable and audio close sets the on drawable; the
                // isAudio() check further down uses the same pairing, so change both together.
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
                // In privacy mode the bar stays hidden and no auto-hide is scheduled.
                if (m_videoActivity.isDevPrivacy()) {
                    return false;
                }
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);

                int drawableId;
                // Redraws the bar from the selected view's own state rather than from cached
                // flags, so changes made elsewhere show up.
                drawableId = m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on : R.drawable.st_video_play_off;
                m_btnStop.setImageResource(drawableId);

                drawableId = m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off : R.drawable.st_video_audio_on;
                m_btnVideoAudio.setImageResource(drawableId);

                // stream mode 1 is the smooth (sub) stream
                int stringId = m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1 ?
                        R.string.video_smooth : R.string.video_standard;
                m_btnVideoStream.setText(stringId);

                // Zoom is offered only in single-view mode.
                int visibility = m_bIsMultiMode ? View.GONE : View.VISIBLE;
                m_btnVideoZoom.setVisibility(visibility);

                // Each show restarts the countdown: showing at 0 s and again at 3 s hides the bar
                // at 8 s, not 5 s.
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_ZOOM_START) {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                m_bIsOpenZoom = true;
            } else if (msg.what == VIDEO_ZOOM_STOP) {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                m_bIsOpenZoom = false;
            }

            return false;
        }
    });

    /**
     * Receives device replies once registered with NetManage in onResume. Both codes handled carry
     * a JSON string with Cmd and Ack; every one-key command dismisses the wait dialog, then toasts
     * success for Ack 0 or the text DeviceUtil gives for any other Ack. Other commands and codes
     * are ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        // A reply that is not valid JSON or lacks Cmd or Ack goes to the catch,
                        // which only prints the trace, so the wait dialog is not dismissed here.
                        JSONObject jObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jObject.getInt("Cmd");
                        int s32Ack = jObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_CMD_ONE_KEY_ARM: {
                                changeState(2);
                                if (0 == s32Ack) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }

                            case MsgDefined.JSON_CMD_ONE_KEY_STAY:
                            case MsgDefined.JSON_CMD_ONE_KEY_DISARM: {
                                changeState(2);
                                if (0 == s32Ack) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }

                            case MsgDefined.JSON_CMD_ONE_KEY_CLEAR:
                            case MsgDefined.JSON_CMD_ONE_KEY_ALARM: {
                                changeState(2);
                                if (0 == s32Ack) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            }

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Registered in onCreateView and kept until onDestroy. Screen off frees video and talkback,
     * even while the fragment is stopped; screen on builds them again only once it is started.
     * Both are skipped in privacy mode and guarded by m_bIsCreateVideo so neither runs twice.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Besides the screen events, the play-state broadcast from video views only updates
            // the play icon.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // A screen-on while the fragment is stopped is ignored; onStart builds the video
                // instead when it is shown again.
                if (false == m_bIsCreateVideo && false == m_videoActivity.isDevPrivacy()
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (true == m_bIsCreateVideo && false == m_videoActivity.isDevPrivacy()) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // A broadcast without the extra counts as stopped and shows the stop icon.
                boolean isPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (isPlay) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Acquired only if not already held, so a repeated onResume does not stack holds.
        if (null != m_wakeLock && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        // Points NetManage at this device and registers m_handler so one-key replies reach this
        // fragment.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onStart() {
        super.onStart();

        // In privacy mode nothing is built: a tip is shown and the video area gets a listener that
        // repeats it, while the controls stay inert because m_arrayVideoView is null.
        if (m_videoActivity.isDevPrivacy()) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            m_view.findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
            return;
        }

        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    public void onStop() {
        // Frees video and talkback before super.onStop; in privacy mode nothing was built by
        // onStart, so nothing is freed.
        if (m_bIsCreateVideo && !m_videoActivity.isDevPrivacy()) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releasing lets the screen sleep again once the fragment is no longer in front.
        if (null != m_wakeLock && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        if (null != m_receiveBroadCast) {
            m_videoActivity.unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    //one click
    private void reqOneKeyArm() {
        // Shows the wait dialog, then sends a JSON body with Cmd, Id, User 0 and a Def name as
        // bytes through NetManage; the reply dismisses the dialog. If building or sending throws,
        // the trace is printed and the dialog stays up.
        changeState(1);

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ARM);
            jObject.put("Id", m_videoActivity.getDevId());
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_ONE_KEY_ARM");
            String szBuf = jObject.toString();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = szBuf.getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqOneKeyStay() {
        // Same shape as the arm request; only Cmd and Def differ, and m_handler treats its reply
        // the same way.
        changeState(1);

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_STAY);
            jObject.put("Id", m_videoActivity.getDevId());
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_ONE_KEY_STAY");
            String szBuf = jObject.toString();
            byte[] bytes = szBuf.getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqOneKeyAlarm() {
        // Sent only after the SOS confirmation dialog; its reply shares the clear command's branch
        // in m_handler.
        changeState(1);

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ALARM);
            jObject.put("Id", m_videoActivity.getDevId());
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_ONE_KEY_ALARM");
            String szBuf = jObject.toString();
            byte[] bytes = szBuf.getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqOneKeyClear() {
        // Sent only after the clear confirmation dialog, with the same JSON fields as the other
        // one-key requests.
        changeState(1);

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_CLEAR);
            jObject.put("Id", m_videoActivity.getDevId());
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_ONE_KEY_CLEAR");
            String szBuf = jObject.toString();
            byte[] bytes = szBuf.getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqOneKeyDisarm() {
        // The disarm reply shares its branch in m_handler with the stay command.
        changeState(1);

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_DISARM);
            jObject.put("Id", m_videoActivity.getDevId());
            jObject.put("User", 0);
            jObject.put("Def", "JSON_CMD_ONE_KEY_DISARM");
            String szBuf = jObject.toString();
            byte[] bytes = szBuf.getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createVideoAndTalk() {
        // Views are built before talkback, and the flag is set only after both exist so the guards
        // see a complete state.
        createVideoView();
        createTalkBack();

        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        // Mirrors createVideoAndTalk; the flag is cleared only after both are freed.
        destroyVideoView();
        destroyTalkBack();

        m_bIsCreateVideo = false;
    }

    private void showPopupWindow() {
        // Inflates a new popup on every call, anchored under the more icon; the SOS and clear
        // entries appear only for device types that checkIsDvrJsonBn accepts.
        View v = LayoutInflater.from(m_videoActivity).inflate(R.layout.layout_st_more, null);
        if (DeviceUtil.checkIsDvrJsonBn(m_videoActivity.getDevType())) {
            v.findViewById(R.id.tv_one_click_sos).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_one_click_clear).setVisibility(View.VISIBLE);
        }

        ViewUtil.setViewListener(v, R.id.tv_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupAccount.dismiss();
                // Hands the device identity, channel count, type, source, P2P id and share flag to
                // the settings screen.
                Intent intent = new Intent(m_videoActivity, MaSettingDvrJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                intent.putExtra("IT_DEV_SOURCE", m_videoActivity.getSourceType());
                intent.putExtra("IT_DEV_DID", m_videoActivity.getP2pId());
                intent.putExtra("IT_DEV_IS_SHARE", m_videoActivity.isShareDev());
                startActivity(intent);
            }
        });

        ViewUtil.setViewListener(v, R.id.tv_alarm_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupAccount.dismiss();
                Intent intent = new Intent(m_videoActivity, StAlarmInfoActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                startActivity(intent);
            }
        });

        ViewUtil.setViewListener(v, R.id.tv_playback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupAccount.dismiss();
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                intent.putExtra("IT_TITLE", m_videoActivity.getDevAlias());

                // These device types open the JSON replay screen; all others open the plain replay
                // screen.
                if (DeviceUtil.checkIsDvrJsonC8(m_videoActivity.getDevType())
                        || DeviceUtil.checkIsDvrJsonC9(m_videoActivity.getDevType())
                        || DeviceUtil.checkIsGsm6C(m_videoActivity.getDevType())
                        || DeviceUtil.checkIsDvrJsonCn(m_videoActivity.getDevType())) {
                    intent.setClass(m_videoActivity, MaReplayJsonActivity.class);
                } else {
                    intent.setClass(m_videoActivity, MaReplayActivity.class);
                }

                startActivity(intent);
            }
        });

        ViewUtil.setViewListener(v, R.id.tv_one_click_sos, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送一键报警
                showSureSosDialog();
            }
        });

        ViewUtil.setViewListener(v, R.id.tv_one_click_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送一键清除
                showSureclearDialog();
            }
        });

        // Focusable with outside touch enabled, so a tap outside closes it; the transparent
        // background drawable is what lets outside taps dismiss it on older platforms.
        m_popupAccount = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        m_popupAccount.setOutsideTouchable(true);
        m_popupAccount.setBackgroundDrawable(new ColorDrawable(0x00000000));
        m_popupAccount.showAsDropDown(m_ivMore, 0, 0);
    }

    private void showSureSosDialog() {
        // Only the positive button sends the alarm request; touching outside does not close the
        // dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(super.getContext());
        dialog.setTitle(R.string.all_tips);
        dialog.setMessage(R.string.recorder_one_key_alarm);
        dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqOneKeyAlarm();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showSureclearDialog() {
        // Same confirmation flow as the SOS dialog, sending the clear request on confirm.
        AlertDialog.Builder dialog = new AlertDialog.Builder(super.getContext());
        dialog.setTitle(R.string.all_tips);
        dialog.setMessage(R.string.android_host_one_click_clear);
        dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqOneKeyClear();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void startRecord() {
        // The first blink tick comes 500 ms after recording starts.
        m_handlerRecord.sendEmptyMessageDelayed(0, 500);
    }

    private void stopRecord() {
        // Drops the pending tick and forces the on icon, whichever phase the blink was in;
        // destroyVideoView also calls it when video is freed.
        m_handlerRecord.removeMessages(0);
        m_ivRecord.setImageResource(R.drawable.st_video_record_on);
    }

    public void exitFullScreen() {
        // Only this fragment's chrome changes; the host activity handles orientation.
        m_titleBar.setVisibility(View.VISIBLE);
        m_flVoice.setVisibility(View.VISIBLE);
    }

    public void enterFullScreen() {
        m_titleBar.setVisibility(View.GONE);
        m_flVoice.setVisibility(View.GONE);
    }

    private void ctrlAudio(boolean close_audio) {
        // true closes audio and false opens it, each followed by the matching icon code.
        if (close_audio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    private void changeVideoStream() {
        // Mode 1 switches to the main stream, any other mode to the sub stream via startRealPlay,
        // and the label names the stream now chosen.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        // Resets the audio icon to the closed drawable after the switch.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    private void changeFragment() {
        // m_bIsMultiMode holds the mode being left: true switches to single view, false to multi
        // view; the flag flips at the end. Zoom is closed before entering multi view since only
        // single view offers it.
        if (m_bIsMultiMode) {
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the switch go through even after the host has saved its
            // state.
            m_videoActivity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            if (m_bIsOpenZoom) {
                closeZoom();
            }
            m_videoActivity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }

        m_bIsMultiMode = !m_bIsMultiMode;
    }

    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    private void createVideoView() {
        // Sizes the array by channel count and builds one view per channel with its connection
        // details and a tap listener bound to its index, then shows single view with the bar
        // hidden, audio icon closed and zoom off.
        m_arrayVideoView = new VideoBaseView[m_videoActivity.getVideoChs()];

        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

        StructNetInfo netInfo;
        for (int i = 0; i < m_videoActivity.getVideoChs(); i++) {
            // The connection mode is read again for every channel, but for one device it gives the
            // same value each time.
            int connectionMode = SharedPreferencesUtil.getConnectionMode(m_videoActivity.getDevId());
            // connection mode 45 uses the extended video view
            if (connectionMode == 45) {
                m_arrayVideoView[i] = new VideoViewEx(m_videoActivity);
            } else {
                m_arrayVideoView[i] = new VideoView(m_videoActivity);
            }
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);

            netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());

            String did = m_videoActivity.getP2pId();
            // P2P details are added only when P2P is enabled and the device has a non-empty P2P
            // id; addDevice is called once per channel with the same id.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                NetManageAll.getSingleton().addDevice(did, m_videoActivity.getP2pUserPwd());
                netInfo.setDid(did);
            }

            netInfo.setType(connectionMode);
            netInfo.setId(m_videoActivity.getDevId());
            netInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(netInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int type, int index) {
                    if (m_videoActivity.isDevPrivacy()) {
                        return;
                    }

                    // type 1 is a click event
                    if (type == 1) {
                        // A double tap on the same channel toggles between single and multi view;
                        // any other tap selects that channel.
                        boolean isDoubleClicked = onDoublePressed(index);

                        if (isDoubleClicked) {
                            changeFragment();
                        } else {
                            // In multi view a tap only highlights the channel; in single view it
                            // plays it.
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(index);
                            } else {
                                m_realSingleFragment.playRealView(index);
                            }
                            // The message is handled later on the queue, so it reads the index set
                            // on the next line.
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_s32ChSelect = index;
                        }
                    }
                }
            }, i);
        }

        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closeZoom();

        m_videoActivity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();

        m_bIsMultiMode = false;
        // Tells the activity whether landscape is enabled from the orientation at build time.
        m_videoActivity.setLandScapeEn(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
    }

    private void destroyVideoView() {
        // Nothing to free when the device has no channels or the views were already freed.
        if (m_videoActivity.getVideoChs() <= 0 || null == m_arrayVideoView) {
            return;
        }

        // Stops the record blink first, then each view is stopped if playing, destroyed and
        // cleared; nulling the array makes the click listener inert.
        stopRecord();
        // 先停止视频视图，然后再反初始化
        for (int i = 0; i < m_videoActivity.getVideoChs(); i++) {
            VideoBaseView videoView = m_arrayVideoView[i];
            if (null == videoView) {
                continue;
            }

            if (videoView.isPlay()) {
                m_arrayVideoView[i].stopPlayReal();
            }
            m_arrayVideoView[i].destroy();
            m_arrayVideoView[i] = null;
        }
        m_arrayVideoView = null;
    }

    private void createTalkBack() {
        // Talkback gets the registration server, account and device id, but no channel or
        // connection type.
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_videoActivity.getDevId());
        m_talkBack.setNetInfo(netInfo);
        // Starts playing right away only if the talkback panel is already showing.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // Hides the panel and resets duplex before stopping and freeing talkback.
        if (View.VISIBLE == m_flTalkback.getVisibility()) {
            closeTalkBackView();
        }
        if (null != m_talkBack) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    private boolean onDoublePressed(int position) {
        // A tap more than 500 ms after the last first tap becomes a new first tap and returns
        // false. Example: tap at 1000 ms records 1000; tap on the same channel at 1300 ms returns
        // true; tap at 1600 ms starts over.
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = position;
            return false;
        }

        // Reaching here already means at most 500 ms have passed, so this holds and only the
        // channel match decides; a tap on another channel returns false without resetting the
        // time.
        if (System.currentTimeMillis() <= m_tapPressedTime + 800) {
            if (m_s32ChSelect == position) {
                return true;
            }
        }

        return false;
    }

    private void setHiddenTime(int delay) {
        // Cancels any pending countdown so only the latest delay hides the bar.
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }

        m_task = new HiddenTask();
        // A daemon timer does not keep the process alive.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, delay);
    }

    /**
     * Runs on the timer's thread: posts the hide code to the main thread, then clears its own task
     * and timer.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (null != m_task) {
                m_task.cancel();
                m_task = null;
            }

            if (null != m_timer) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }

    private void registerReceiver() {
        // Listens for the video play-state flag and for screen off and on.
        m_receiveBroadCast = new ReceiveBroadCast();

        String[] action = new String[]{
                VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON
        };

        BroadcastReceiverUtil.initBroadcastReceiver(m_videoActivity, action, m_receiveBroadCast);
    }

    // 1 shows the wait dialog, 2 dismisses it
    private void changeState(int flag) {
        // Any other value is ignored.
        switch (flag) {
            case 1:
                m_dialogWait.show();
                break;

            case 2:
                m_dialogWait.dismiss();
                break;

            default:
                break;
        }
    }
}
