/*
 * Shows live video from the camera linked to a pushed alarm, opening a GlnkPlayer on the camera id
 * carried by the alarm intent and offering controls for sound, talkback, pan-tilt, snapshots,
 * recording, stream quality and alarm history. Playback follows the lifecycle: onResume and the
 * screen-on broadcast post VIDEO_PLAY to handler, which calls createVideoView only while
 * m_bIsCreateingVideo is false. onStop, screen-off and a switch to another alarm call stop(),
 * which clears player and releases the old one on a worker thread. Data source and renderer
 * callbacks reach handler as Messages, while m_handlerUI drives the control bar and sound icon.
 * The video window takes its size from rect on LAYOUT_INIT, and initMatrix fits each frame into
 * it.
 */
package com.zenratro;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;

import com.activity.defense.MaBaseVideoActivity;
import com.database.MaDataBase;
import com.quarevex.MaAlarmVideoInfoFragment;
import com.midelin.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import glnk.client.GlnkClient;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述 ipc视频报警界面
 */

public class MaAlarmIpcVideoGlnkActivity extends MaBaseVideoActivity implements PermissionInterface, VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener {

    /**
     * The live player. It is null whenever no stream is open, so every use checks it first; stop()
     * nulls it before releasing the old instance off the main thread, and getGlnkPlayer hands out
     * the current value.
     */
    private GlnkPlayer player;

    private FrameLayout m_flCtrl;
    private LinearLayout m_titleBar;
    private ReceiveBroadCast m_receiveBroadCast;
    /**
     * Alarms shown for the current camera. The list starts with the launch alarm, grows when
     * onNewIntent receives one for the same device, and is reset to one entry when the user
     * switches to another camera.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    /**
     * One-shot task and timer that hide the control bar. setHiddenTime cancels any pending pair
     * before it schedules a new one, so only the latest deadline fires.
     */
    private HiddenTask m_task;
    private Timer m_timer;
    private FrameLayout m_flTalkback;
    private LinearLayout m_llFragmentCtrl;
    private ProgressBar m_pbWaiting;
    private LinearLayout m_layoutVideoCtrl;
    /**
     * Checked by VIDEO_PLAY so that repeated resume or screen-on events do not build a second
     * player over the first; stop() resets it so the next VIDEO_PLAY can create one again.
     */
    private boolean m_bIsCreateingVideo;
    /**
     * True between a started and a stopped local recording; onStop finishes the recording if it is
     * still true.
     */
    private boolean m_bIsRecording;
    private boolean m_bIsPrivacy;
    private boolean m_bIsLandScape;
    /**
     * Whether live sound is on. ctrlAudio takes this value and inverts it, and the talkback
     * fragment is told each new value.
     */
    private boolean m_bIsOpenAudio;
    /**
     * Flipped by each tap on the video window, which hides the bar when it is shown and shows it
     * when it is hidden.
     */
    private boolean m_bIsShowingCtrlBar;
    /**
     * Inverted after each tap on btn_vertical_screen_full, so it always records the state that tap
     * has just applied.
     */
    private boolean m_bIsVerticalScreenFull;
    /**
     * Camera id taken from the alarm's getRelateIpcId. It is the device id given to the data
     * source and the prefix of snapshot and recording file names, and it is replaced when the user
     * switches to another alarm.
     */
    private String m_strDevId;
    private Dialog m_dialogNewAlarm;
    private TalkBackDialog m_dialogTalkback;
    private ImageButton m_ibtnVideoAudio;
    private ImageButton m_ibtnVideoScreen;
    private Button m_btnVideoStream;
    private MaAlarmVideoInfoFragment m_alarmVideoInfoFragment;
    private GlnkPtzFragment m_ptzFragment;
    private GlnkTalkbackFragment m_talkbackFragment;
    private MaDataBase m_dataBase;
    private PermissionHelper m_permissionHelper;

    private RelativeLayout   m_rlWindow;

    /**
     * Message codes for handler: LAYOUT_INIT re-measures the video window, VIDEO_PLAY opens a
     * player if none exists, and VIDEO_GETCUR_TIME is the repeating position poll. The listener
     * callbacks below post the literal codes 15 to 24 to the same handler, so any new code must
     * avoid that range as well as 10 and 14.
     */
    private final int LAYOUT_INIT = 1;
    private final int VIDEO_PLAY = 2;
    private final int VIDEO_GETCUR_TIME = 3;

    /**
     * Sent by onTalkingResp with the device's reply in arg1; a value of 1 means talkback opened.
     */
    private final int TALK_OPENED = 10; //当前设备是否在讲话

    /**
     * Posted 8 s after startTalking returns 0 and removed when TALK_OPENED arrives, so the timeout
     * tip appears only if no reply came in that time.
     */
    private final int TALK_OPEN_TIMEOUT = 14; //打开对讲超时

    /**
     * Codes for m_handlerUI. That queue is separate from handler, so sharing the values 1 to 6
     * with handler's codes does not mix the two.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;

    /**
     * Stream-quality request values: TLV_T_VIDEOMODE_REQ is the type passed to sendData, and the
     * two view modes go in the request's mode field. nCurVideoMode starts at SD, and the button
     * text follows it: video_smooth for SD, video_standard for HD.
     */
    private static int TLV_T_VIDEOMODE_REQ = 431;
	private static int OWSP_VIEWMODE_HD = 7;
	private static int OWSP_VIEWMODE_SD = 6;
	private int nCurVideoMode = OWSP_VIEWMODE_SD;

    /**
     * One listener serves every control button and dispatches on the view id. Buttons that need a
     * permission request it and return at once, so the user has to tap again after granting.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Acts only on a stream that is playing. It switches nCurVideoMode between HD and SD,
            // relabels the button, and sends the serialized request for channel 0 over the data
            // source's channel. The local mode changes before sending, so the label follows the
            // request rather than any reply.
            if(id == R.id.btn_video_stream){
                if(player != null && player.isPlaying()) {
                    GlnkDataSource dataSource = player.getDataSource();
                    _TLV_V_VideoModeRequest request = new _TLV_V_VideoModeRequest();
                    request.channel = 0;
                    if(nCurVideoMode == OWSP_VIEWMODE_HD){
                        request.mode = OWSP_VIEWMODE_SD;
                        nCurVideoMode = request.mode;
                        m_btnVideoStream.setText(R.string.video_smooth);
                    }else {
                        request.mode = OWSP_VIEWMODE_HD;
                        nCurVideoMode = request.mode;
                        m_btnVideoStream.setText(R.string.video_standard);
                    }
                    byte[] byData = request.serialize();
                    dataSource.getGlnkChannel().sendData(TLV_T_VIDEOMODE_REQ, byData);
                }
            }else if(id == R.id.ibtn_flip){

            }else if (id == R.id.ibtn_audio) {
                // Showing the bar also restarts its 5 s hide timer; sound is then toggled from its
                // current state, but only while playing.
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if(player != null && player.isPlaying()){
                    ctrlAudio(m_bIsOpenAudio);
                }
            } else if (id == R.id.ibtn_full_screen) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // m_bIsLandScape, kept up to date by changeLayout, decides whether the tap leaves
                // or enters full screen.
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if (id == R.id.iv_close) {
                m_flTalkback.setVisibility(View.GONE);
            } else if (id == R.id.btn_vertical_screen_full) {
                // Only hides or shows the bottom control frame; the title bar and the video stay
                // as they are.
                if (m_bIsVerticalScreenFull) {
                    setVerticalScreenFullCancel();
                } else {
                    setVerticalScreenFull();
                }
                m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
            } else if (id == R.id.ibtn_ptz) {
                // Puts the pan-tilt fragment back into the shared layout_fragmentCtrl slot, where
                // it replaces talkback or history.
                initPtzView();
            } else if (id == R.id.ibtn_speak) {
                // Talkback needs audio permission. The fragment is created once and is given the
                // current sound state before it is shown in the shared slot.
                if (!PermissionUtil.isHasAudioPermission(MaAlarmIpcVideoGlnkActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (m_talkbackFragment == null) {
                    m_talkbackFragment = new GlnkTalkbackFragment();
                }
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment)
                        .commitAllowingStateLoss();
            } else if (id == R.id.ibtn_shotscreen) {
                // Snapshots and recordings both need storage permission, which is requested first.
                if (!PermissionUtil.isHasStoragePermission(MaAlarmIpcVideoGlnkActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                //抓拍
                if (player != null) {
                    // A null frame, or a write that throws, falls through to the failure tip, and
                    // a successful save returns before it; with no player nothing happens. The
                    // name is the picture path plus device id plus epoch millis, so id CAM at time
                    // 123 gives CAM123.png.
                    Bitmap bitmap = player.getFrame();
                    if (bitmap != null) {
                        FileOutputStream fos = null;
                        boolean saved = false;
                        String name = m_strDevId;
                        long time = System.currentTimeMillis();
                        File file = new File(FileUtil.getPicPath() + name + time + ".png");
                        try {
                            // saved becomes true only if compress returns without throwing, and
                            // the finally block closes the stream either way.
                            fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            saved = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (saved) {
                            FileUtil.getImage();
                            return;
                        }
                    }
                    // 无画面或保存失败
                    ToastUtil.showTips(R.string.video_shot_screen_fail);
                }
            } else if (id == R.id.ibtn_record) {
                // Starts or stops local recording on the player's data source; with no player or
                // no data source the tap does nothing. The file is the local video directory, a
                // slash, the device id, the epoch millis and .mp4.
                if (!PermissionUtil.isHasStoragePermission(MaAlarmIpcVideoGlnkActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }

                //录像
				GlnkDataSource dataSource = player == null ? null : player.getDataSource();
				if(dataSource != null){
					if (m_bIsRecording) {
						dataSource.stopRecordVideo();
						ToastUtil.showTips(R.string.video_take_video_finish);
						m_bIsRecording = false;
					} else {
						dataSource.startRecordVideo(2, FileUtil.getLocalVideoPath()+"/"+
								m_strDevId + System.currentTimeMillis() + ".mp4");
						ToastUtil.showTips(R.string.video_start_replay_local);
						m_bIsRecording = true;
					}
				}
            } else if (id == R.id.ibtn_history) {
                // The history fragment is created once; onNewIntent and the new-alarm dialog push
                // later alarm lists into it if it exists.
                if (m_alarmVideoInfoFragment == null) {
                    m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_alarmVideoInfoFragment)
                        .commitAllowingStateLoss();
            }
        }
    };

    /**
     * Created with the activity, so it runs on the main thread, and HiddenTask, which fires on a
     * Timer thread, hides the bar through it. The show case re-arms the auto-hide, so the bar
     * stays up for 5 s after the latest show.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_bIsShowingCtrlBar = false;
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    m_bIsShowingCtrlBar = true;
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // 5 * 1000 is 5000 ms, which setHiddenTime hands straight to Timer.schedule.
                    setHiddenTime(5 * 1000);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
                    break;
                case VIDEO_VOICE_OPEN_SHOW:
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Glnk support the activity finishes before setContentView, so no views, receiver
        // or player are set up; onDestroy's null check covers this path.
        if (!GlnkClient.supported()) {
            ToastUtil.showTips(R.string.video_hardware_not_supported);
            finish();
            return;
        }

        // The shared GlnkClient is configured and started here, before createVideoView builds a
        // GlnkDataSource from getInstance().
        GlnkClient glnkClient = GlnkClient.getInstance();
        glnkClient.init(getApplication(), "langtao", "20141101", "1234567890", 1, 1);
        glnkClient.setStatusAutoUpdate(true);
        glnkClient.setAppKey("YOUR_GLNK_APP_KEY");
        glnkClient.setCliLbsType(4);
        glnkClient.start(); // 启动 GlnkClient 服务
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 判断设置是否开启了允许旋转屏幕
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // 如果开启了屏幕旋转
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The wake lock is only created here. onResume acquires it and onStop releases it, so it
        // is held only while the screen is visible.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                this.getClass().getSimpleName());

        setContentView(R.layout.activity_ma_ipc_video_glnk);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_pbWaiting = (ProgressBar) findViewById(R.id.pb_waiting);
        // The list starts with the alarm from the launch intent, and that alarm's related camera
        // id decides which device is streamed.
        m_listAlarmInfo = new ArrayList<>();
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(getIntent());
        m_listAlarmInfo.add(alarmInfo);
        m_strDevId = alarmInfo.getRelateIpcId();

        setBackButton();
        setTitle(R.string.dialog_device_alarm_please_note);

        // setViewListener returns the view it wired, which is kept for the audio and full-screen
        // buttons because their icons change later.
        m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);
        m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_history, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_dialogTalkback = new TalkBackDialog(this);
        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Press and hold to talk: press starts talking and shows the dialog, release stops it and
        // hides the dialog. A startTalking result of -20 shows the failure tip and skips the
        // dialog, 0 also arms the 8 s timeout, and any other value just shows the dialog.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(player!=null){
                    GlnkDataSource dataSource = player.getDataSource();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int nRet = dataSource.startTalking();
                            if(nRet == -20){
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                                return false;
                            }else if(nRet==0){
                                handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8000);
                            }
                            m_dialogTalkback.show();
                            break;
                        case MotionEvent.ACTION_UP:
                            dataSource.stopTalking();
                            m_dialogTalkback.dismiss();
                            break;
                    }
                }
                return false;
            }
        });

        m_llFragmentCtrl = (LinearLayout) findViewById(R.id.ll_fragmentCtrl);

        // The screen starts with the mute icon and a visible bar whose 5 s hide timer begins now.
        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

        // m_dataBase is used in onResume to look up whether the device is private.
        m_dataBase = new MaDataBase();
        registerReceiver();

        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();

        // rect holds the video window size. left and top stay 0, and right and bottom act as width
        // and height, which initMatrix reads.
        rect = new Rect();

        m_rlWindow = (RelativeLayout) findViewById(R.id.rl_window);
        m_rlVideoWindow = (RelativeLayout) findViewById(R.id.rl_video_window);

        // A black AView fills rl_video_window; videoviewLocateTo later resizes it to the window
        // computed in rect.
        mVideoView = new AView(this);
        mVideoView.setBackgroundColor(0xFF000000);

        RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        glp.leftMargin = 0;
        glp.topMargin = 0;
        m_rlVideoWindow.addView(mVideoView, glp);
        nCurVideoMode = OWSP_VIEWMODE_SD;
        m_btnVideoStream.setText(R.string.video_smooth);

        // Posted so that LAYOUT_INIT runs after the first layout pass, when m_rlWindow has a
        // measured size; before that, the portrait branch of initVideoWindowLayout would read
        // zeros.
        m_rlWindow.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LAYOUT_INIT);
            }
        });

        // Returning false leaves the touch unconsumed; each touch event reaching this listener
        // toggles the bar.
        m_rlWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_bIsShowingCtrlBar) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                }
                return false;
            }
        });

        // The pan-tilt panel is the default content of the fragment slot.
        initPtzView();
    }

     /**
      * Reuses a single fragment instance and enables pan-tilt each time it is shown.
      * commitAllowingStateLoss lets the swap go through even after the activity state is saved.
      */
     private void initPtzView() {
		 if (m_ptzFragment == null) {
		 	m_ptzFragment = new GlnkPtzFragment();
		 }
		 m_ptzFragment.setPtzEnabled(true);
		 getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment)
		 .commitAllowingStateLoss();
     }

    /**
     * Registers for VideoBaseView.BROADCAST_FLAG and for screen on and off; ReceiveBroadCast acts
     * only on the screen actions.
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
    }

    /**
     * m_bIsPrivacy is recomputed on every resume and is true only when checkJurisdictionCode(74)
     * passes and the database marks this device private. VIDEO_PLAY then opens a player unless one
     * already exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        handler.sendEmptyMessage(VIDEO_PLAY);
    }

    /**
     * Releases the wake lock, finishes any running recording, and tears the player down through
     * stop(), so a stopped screen keeps no stream open.
     */
    @Override
    protected void onStop() {
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        // The recording is closed and announced before stop() releases the data source that writes
        // it.
        if (m_bIsRecording && player != null) {
			GlnkDataSource dataSource =  player.getDataSource();
			if(dataSource == null){
				return;
			}
            dataSource.stopRecordVideo();
            ToastUtil.showTips(R.string.video_take_video_finish);
        }
        m_bIsRecording = false;
        stop();
        super.onStop();
    }

    /**
     * Undoes registerReceiver from onCreate.
     */
    @Override
    protected void onDestroy() {
		if(m_receiveBroadCast != null){
			unregisterReceiver(m_receiveBroadCast);
		}
        super.onDestroy();
    }

    /**
     * Detaches the player on the main thread and releases it on a new thread. player is therefore
     * null at once and VIDEO_PLAY can build a new player while the old stream shuts down. On the
     * worker the order is: stop the stream, stop the player, release it.
     */
    private void stop() {
        handler.removeMessages(VIDEO_GETCUR_TIME);
        final GlnkPlayer oldPlayer = player;
        player = null;
        m_bIsCreateingVideo = false;
        Thread stopThread = new Thread(){
            @Override
            public void run(){
                super.run();
                if (oldPlayer != null) {
                    GlnkDataSource dataSource = oldPlayer.getDataSource();
                    dataSource.stopStream();
                    oldPlayer.stop();
                    oldPlayer.release();
                }
            }
        };
        stopThread.start();
    }

    /**
     * Clearing FLAG_FULLSCREEN brings the status bar back in portrait; hideBar sets the flag for
     * landscape.
     */
    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * Takes the current state and inverts it. true stops playback sound and shows the mute icon.
     * false calls startTracking: a result of -20 leaves sound off, shows the failure tip and
     * returns before the talkback fragment is updated, and any other result counts as sound on.
     */
    @Override
    public void ctrlAudio(boolean isOpenAudio) {
        if (player == null) {
            return;
        }
		GlnkDataSource dataSource = player.getDataSource();
		if (isOpenAudio) {
			dataSource.stopTracking();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_bIsOpenAudio = false;
		} else {
			int nRet = dataSource.startTracking();
			if(nRet == -20){
				m_bIsOpenAudio = false;
				ToastUtil.showTips(R.string.all_ctrl_fail);
	    		return;
			}else{
				m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
				m_bIsOpenAudio = true;
			}
		}
        if (m_talkbackFragment != null) {
            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
        }
    }

    /**
     * Only the first back press acts: from landscape it leaves full screen, otherwise it closes
     * the activity. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Builds a fresh renderer, data source and player for m_strDevId and starts them. Callers
     * check m_bIsCreateingVideo first, as VIDEO_PLAY does, so that an existing player is not
     * replaced without being released. The orientation check first puts m_bIsLandScape and the
     * full-screen icon in line with the current configuration.
     */
    private void createVideoView() {

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
        } else {
            m_bIsLandScape = true;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
        }

        renderer = new AViewRenderer(this, mVideoView);
        renderer.setOnVideoSizeChangedListener(this);

        // The data source reports to this activity as its GlnkDataSourceListener, and those
        // callbacks post to handler. Talk and playback volume are both set to 1.0 before the
        // player starts.
        GlnkDataSource dataSource = new GlnkDataSource(GlnkClient.getInstance());
		dataSource.setMetaData(m_strDevId, "admin", "123456", 0, 1, 2);
		dataSource.setGlnkDataSourceListener(this);
		dataSource.setTalkVolue(1.0);
		dataSource.setTrackVole(1.0);
	
		player = new GlnkPlayer();
		player.prepare();
		player.setDataSource(dataSource);
		player.setDisplay(renderer);
		player.start();
		
        // Marks a player as existing until stop() clears it. The spinner stays up until the first
        // size report.
        m_bIsCreateingVideo = true;
        m_pbWaiting.setVisibility(View.VISIBLE);
    }



    /**
     * Rewrites the renderer's matrix in place to scale the frame uniformly and center it in rect.
     * Whichever side has the larger gap is scaled to fit and the other is centered. For a 1280x720
     * frame in a 1080x608 window, gapW 200 beats gapH 112, so the scale is 1080/1280 = 0.84375,
     * the frame height becomes 607.5, and y shifts by 0.25.
     */
    private void initMatrix(Matrix matrix, int videoWidth, int videoHeight) {
        matrix.reset();
        int windowWidth = rect.right;
        int windowHeight = rect.bottom;
        if (videoWidth > windowWidth || videoHeight > windowHeight) {
            int gapW = videoWidth - windowWidth;
            int gapH = videoHeight - windowHeight;

            if (gapW > gapH) {
                float scale = windowWidth / (videoWidth * 1.0f);
                matrix.postScale(scale, scale);
                matrix.postTranslate(0, (windowHeight - videoHeight * scale) / 2.0f);
            } else {
                float scale = windowHeight / (videoHeight * 1.0f);
                matrix.postScale(scale, scale);
                matrix.postTranslate((windowWidth - videoWidth * scale) / 2.0f, 0);
            }
        } else {
            // The branch for a frame no larger than the window uses the same rule to enlarge it: a
            // 320x240 frame in a 640x480 window gives gapW 320 over gapH 240, a scale of 2 and a
            // vertical shift of 0.
            int gapW = windowWidth - videoWidth;
            int gapH = windowHeight - videoHeight;
            if (gapW > gapH) {
                float scale = windowWidth / (videoWidth * 1.0f);
                matrix.postScale(scale, scale);
                matrix.postTranslate(0, (windowHeight - videoHeight * scale) / 2.0f);
            } else {
                float scale = windowHeight / (videoHeight * 1.0f);
                matrix.postScale(scale, scale);
                matrix.postTranslate((windowWidth - videoWidth * scale) / 2.0f, 0);
            }
        }
    }

    /**
     * In landscape the window takes the full display size from DisplayMetrics; in portrait it
     * takes m_rlWindow's measured size, which is why this runs only after layout.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics dm;

        rect.left = 0;
        rect.top = 0;
        if (m_bIsLandScape) {
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            rect.right = dm.widthPixels;
            rect.bottom = dm.heightPixels;
        } else {
            rect.right = m_rlWindow.getMeasuredWidth();
            rect.bottom = m_rlWindow.getMeasuredHeight();
        }
        setVideowindowLayoutParams(rect);
    }

    /**
     * Applies rect as the margins and size of rl_video_window, then sizes the video view and
     * refits the frame to the same dimensions.
     */
    private void setVideowindowLayoutParams(Rect rc) {
        RelativeLayout.LayoutParams glp = (RelativeLayout.LayoutParams) m_rlVideoWindow.getLayoutParams();
        glp.leftMargin = rc.left;
        glp.topMargin = rc.top;
        glp.width = rc.right;
        glp.height = rc.bottom;

        m_rlVideoWindow.setLayoutParams(glp);

        videoviewLocateTo(rc.right, rc.bottom);
    }

    /**
     * Fills the window with the AView and recomputes the matrix from the video size the renderer
     * currently reports, so renderer must already have been set by createVideoView.
     */
    private void videoviewLocateTo(int windowWidth, int windowHeight) {
        RelativeLayout.LayoutParams glp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        glp.leftMargin = 0;
        glp.topMargin = 0;
        glp.width = windowWidth;
        glp.height = windowHeight;

        mVideoView.setLayoutParams(glp);
        initMatrix(((AViewRenderer)renderer).getMatrix(), renderer.getVideoWidth(), renderer.getVideoHeight());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * Landscape hides the bottom controls, title and fragment area, shows the shrink icon and
     * hides the status bar; portrait reverses all of this. For any orientation, the window flags
     * are re-applied and LAYOUT_INIT is posted so the video window is resized for the new shape.
     */
    private void changeLayout(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_llFragmentCtrl.setVisibility(View.GONE);
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
            m_bIsLandScape = true;
            hideBar();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_llFragmentCtrl.setVisibility(View.VISIBLE);
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
            m_bIsLandScape = false;
            showBar();

        }
        // When system auto-rotate is on, sensor rotation is requested again after each change.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // 如果开启了屏幕旋转
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.sendEmptyMessage(LAYOUT_INIT);
    }

    /**
     * Timer.schedule takes the argument as a delay in milliseconds; the only caller passes 5000.
     * Timer(true) runs on a daemon thread, so a pending hide never keeps the process alive.
     */
    private void setHiddenTime(int second) {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, second);
    }

    /**
     * Runs on the Timer thread, so it hides the bar through m_handlerUI. It then cancels and
     * clears the task and timer so that the next setHiddenTime starts from nothing.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (m_task != null) {
                m_task.cancel();
                m_task = null;
            }
            if (m_timer != null) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }

    /**
     * Screen-on restarts playback only while the activity is at least STARTED, so a screen that is
     * in the background does not begin streaming; screen-off always stops the player.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    handler.sendEmptyMessage(VIDEO_PLAY);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stop();
            }
        }
    }

    /**
     * Built with the activity, so it runs on that thread. The listener callbacks hand their data
     * over with sendMessage, and all handling here happens on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A reply of 1 unmutes the microphone and announces talkback; any other reply
                // shows the failure tip. Either way the pending timeout message is dropped.
                case TALK_OPENED:
                    if(msg.arg1 == 1){
                        ToastUtil.showTips(R.string.video_start_talkback);
                        if(player!=null){
                            player.setMicrophoneMute(false);
                        }
                    }
                    else{
                        ToastUtil.showTips(R.string.video_open_talkback_fail);
                    }
                    removeMessages(TALK_OPEN_TIMEOUT);
                    break;
                case TALK_OPEN_TIMEOUT:
                    ToastUtil.showTips(R.string.video_talkback_timeout);
                    break;
                case LAYOUT_INIT:
                    initVideoWindowLayout();
                    break;
                // Ignored while a player exists, so duplicate VIDEO_PLAY posts from resume and
                // screen-on are harmless.
                case VIDEO_PLAY:
                    if (!m_bIsCreateingVideo) {
                        createVideoView();
                    }
                    break;
                case VIDEO_GETCUR_TIME:
                    {
                        // The poll reschedules itself every 500 ms for as long as a player exists.
                        // It ends when stop() clears the player or removes the message.
                        if(player!=null){
                            player.getCurrentPosition();
                            sendEmptyMessageDelayed(VIDEO_GETCUR_TIME,500);
                        }
                    }
                    break;
                // Authorization result from onAuthorized. Code 0x01 starts the 500 ms position
                // poll; any other code is shown as a tip.
                case 18: // 鉴权结果
                    {
                        int errorcode = msg.arg1;
                        if(errorcode == 0x01){
                            handler.sendEmptyMessageDelayed(VIDEO_GETCUR_TIME, 500);
                        } else {
                            // Codes that ErrorCodeToStr cannot map fall back to the generic
                            // failure text.
                            String strErr = ErrorCodeToStr.getAuthErrStrByErrcode(errorcode);
                            ToastUtil.showTips(strErr != null ? strErr : getString(R.string.all_ctrl_fail));
                        }
                    }
                    break;
                // Size from onVideoSizeChanged. The first report hides the spinner that
                // createVideoView showed, and every report refits the matrix to the new frame size
                // in the current rect.
                case 15: // 视频尺寸变化
                    {
                        m_pbWaiting.setVisibility(View.INVISIBLE);
                        int videoWidth = msg.arg1;
                        int videoHeight = msg.arg2;
                        initMatrix(((AViewRenderer)renderer).getMatrix(), videoWidth, videoHeight);
                    }
                    break;
                // Stream data rate from onDataRate, carried in arg1.
                case 19: // 数据速率
                    {
                        int dataRate = msg.arg1;
                    }
                    break;
                default: break;
            }
        }
    };

	/**
	 * These two only toggle the bottom control frame; the click handler flips
	 * m_bIsVerticalScreenFull after calling them.
	 */
	private void setVerticalScreenFull() {
		m_flCtrl.setVisibility(View.GONE);
	}

	private void setVerticalScreenFullCancel() {
		m_flCtrl.setVisibility(View.VISIBLE);
	}

	/**
	 * These answer the base class's device queries from this activity's fields and fixed values:
	 * the device is never shared, its type is 0, and its id is m_strDevId.
	 */
	@Override
	public boolean isOpenAudio() {
		return m_bIsOpenAudio;
	}

	@Override
	public boolean isShareDev() {
		return false;
	}

	/**
	 * Lets a caller override the privacy flag until the next onResume recomputes it.
	 */
	@Override
	public void setDevPrivacy(boolean isDevPrivacy) {
		m_bIsPrivacy = isDevPrivacy;
	}

	@Override
	public boolean isDevPrivacy() {
		return m_bIsPrivacy;
	}

	@Override
	public long getDevType() {
		return 0;
	}

	@Override
	public String getDevName() {
		return "";
	}

	@Override
	public String getDevId() {
		return m_strDevId;
	}

    /**
     * The helper consumes results for its own request code; any other result goes to the default
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The request code the permission helper uses to match its results.
     */
    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    /**
     * Storage covers snapshots and recordings, and RECORD_AUDIO covers talkback, matching the
     * checks in the click listener.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    /**
     * Returns the list itself, so alarms added later in onNewIntent are visible to whoever holds
     * it.
     */
    @Override
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        return m_listAlarmInfo;
    }

    /**
     * A new alarm for the same camera is appended and pushed to the history fragment; an alarm for
     * any other camera opens a dialog that offers to switch to it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(intent);
        String devId = alarmInfo.getRelateIpcId();
        if (m_strDevId.equals(devId)) {
            m_listAlarmInfo.add(alarmInfo);
            if (m_alarmVideoInfoFragment != null) {
                m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
            }
            return;
        }
        showHaveNewAlarmDialog(alarmInfo);
    }

    /* 弹出有新报警对话框 */
    private void showHaveNewAlarmDialog(final StructAlarmInfo alarmInfo) {

        // Only one new-alarm dialog is shown at a time; a visible one is cancelled before the
        // newer alarm's dialog replaces it.
        if (m_dialogNewAlarm != null && m_dialogNewAlarm.isShowing()) {
            m_dialogNewAlarm.cancel();
        }

        String alarmDevAlias = alarmInfo.getAlarmDevAlias();
        String alarmSubDevAlias = alarmInfo.getAlarmSubDevAlias();
        String alarmCodeName = alarmInfo.getAlarmCodeName();
        String alias = alarmDevAlias;
        // Sub-device alias and code name joined by two spaces, so "Door" and "Open" give "Door
        // Open".
        String message = alarmSubDevAlias + "  " + alarmCodeName;

        View newAlarmView = LayoutInflater.from(MaAlarmIpcVideoGlnkActivity.this).inflate(R.layout.dialog_device_alarm, null);
        Button btnAlarm = (Button) newAlarmView.findViewById(R.id.btn_positive);
        Button btnCancel = (Button) newAlarmView.findViewById(R.id.btn_negative);
        TextView tvTitle = (TextView) newAlarmView.findViewById(R.id.tv_title);
        TextView tvAlias = (TextView) newAlarmView.findViewById(R.id.tv_message_name);
        TextView tvMessage = (TextView) newAlarmView.findViewById(R.id.tv_message_code);

        tvTitle.setText(R.string.video_alarm_new_info);
        tvAlias.setText(alias);
        tvMessage.setText(message);
        btnAlarm.setText(R.string.video_alarm_at_once_view);

        // The order matters. stop() clears player and m_bIsCreateingVideo so VIDEO_PLAY is not
        // skipped. The list and history are reset to the chosen alarm, and m_strDevId is switched
        // before VIDEO_PLAY because createVideoView reads it.
        btnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                m_listAlarmInfo.clear();
                m_listAlarmInfo.add(alarmInfo);
                if (m_alarmVideoInfoFragment != null) {
                    m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
                }
                m_strDevId = alarmInfo.getRelateIpcId();
                m_dialogNewAlarm.cancel();
                handler.sendEmptyMessage(VIDEO_PLAY);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogNewAlarm.cancel();
            }
        });

        // Both button listeners read m_dialogNewAlarm when they are clicked, so they cancel the
        // dialog assigned here.
        m_dialogNewAlarm = new Dialog(this, R.style.newAlarmDialogStyle);

        m_dialogNewAlarm.setContentView(newAlarmView);
        m_dialogNewAlarm.show();

        // The window is resized after show(): 250 dp wide, content height, centered.
        WindowManager.LayoutParams layoutParams = m_dialogNewAlarm.getWindow().getAttributes();
        layoutParams.width = ViewUtil.dp2px(250);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        m_dialogNewAlarm.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns null while no stream is open, for example between stop() and the next VIDEO_PLAY.
     */
    @Override
    public GlnkPlayer getGlnkPlayer() {
        return player;
    }

	/**
	 * Forwards the size to handler as code 15, with width in arg1 and height in arg2, so the
	 * spinner and matrix are updated on the main thread.
	 */
	@Override
	public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        Message msg = new Message();
        msg.what = 15;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);	
	}

	/*** GlnkDataSourceListener ***/

	@Override
	public void onConnecting() {
		handler.sendEmptyMessage(16);
	}
		
	@Override
	public void onConnected(int connType, String connIp, int connPort) {
        // Connection details travel in a Bundle under "mode", "ip" and "port", the same keys
        // onModeChanged uses.
        Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", connType);
		bundle.putString("ip", connIp);
		bundle.putInt("port", connPort);
		msg.setData(bundle);
        msg.what = 17;
        handler.sendMessage(msg);	
	}

	@Override
	public void onAuthorized(int errorcode) {
        Message msg = new Message();
        // The error code rides in arg1; handler's case 18 starts the position poll only for 0x01.
        msg.arg1 = errorcode;
        msg.what = 18;
        handler.sendMessage(msg);	
	}

	@Override
	public void onDisconnected(int errorcode) {
        Message msg = new Message();
        msg.arg1 = errorcode;
        msg.what = 20;
        handler.sendMessage(msg);	
	}
	@Override
	public void onModeChanged(int nMode, String ip, int port) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", nMode);
        bundle.putString("ip", ip);
        bundle.putInt("port", port);
        msg.setData(bundle);
        msg.what = 21;
        handler.sendMessage(msg);	
	}

	@Override
	public void onReConnecting() {
		handler.sendEmptyMessage(22);
	}

	@Override
	public void onDataRate(int datarate) {
        Message msg = new Message();
        // The rate rides in arg1 of code 19.
        msg.arg1 =  datarate;
        msg.what = 19;
        handler.sendMessage(msg);	
	}
	/**
	 * These fields are set in onCreate and createVideoView and are used by the layout and matrix
	 * methods above.
	 */
	private Rect rect;
	private RelativeLayout   m_rlVideoWindow;
	private AView mVideoView;
	private PowerManager.WakeLock m_wakeLock; // 主动获取 wake lock ，防止息屏
	/**
	 * Replaced with each new player in createVideoView; its matrix is the one initMatrix edits.
	 */
	private VideoRenderer renderer;
	@Override
	public void onTalkingResp(int errcode) {
        // The reply to startTalking becomes arg1 of TALK_OPENED, which also cancels the 8 s
        // timeout.
        Message msg = new Message();
        msg.arg1 = errcode;
        msg.what = TALK_OPENED;
        handler.sendMessage(msg);
	}
	/**
	 * Frame-rate, file-playback, forwarding-address, JSON and permission callbacks have empty
	 * bodies, so those events have no effect on this screen.
	 */
	@Override
	public void onVideoFrameRate(int framrate) {
		
	}
	@Override
	public void onAppVideoFrameRate(int framrate) {
		
	}
	@Override
	public void onEndOfFileCtrl(int compcode) {
		
	}
	@Override
	public void onRemoteFileResp(int result, int handle, int filesize) {
		
	}
	@Override
	public void onRemoteFileEOF() {
		
	}
	@Override
	public void onRemoteFileCtrlResp2(int filectrlcode, int result) {
		
	}
	@Override
	public void onLocalFileOpenResp(int result, int filesize) {
		
	}
	@Override
	public void onLocalFilePlayingStamp(int us) {
		
	}
	@Override
	public void onLocalFileEOF() {
		
	}
	@Override
	public void onGetFwdAddr(int mode, String ip, int port) {
		
	}
	@Override
	public void onJsonDataRsp(byte[] json) {
		
	}
	@Override
	public void onPermision(int permission) {
		
	}
        @Override
        public void onIOCtrl(int ioType, byte[] IOData) {
            // The I/O control type and raw payload go to handler as code 23 under the keys "type"
            // and "data".
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("type", ioType);
            bundle.putByteArray("data", IOData);
            msg.setData(bundle);
            msg.what = 23;
            handler.sendMessage(msg);	
        }
    
        @Override
        public void onIOCtrlByManu(byte[] IOData) {
            // The manufacturer payload goes to handler as code 24 under the key "data".
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", IOData);
            msg.setData(bundle);
            msg.what = 24;
            handler.sendMessage(msg);
        }
	@Override
	public void onOpenVideoProcess(int nTimes) {
	}

}
