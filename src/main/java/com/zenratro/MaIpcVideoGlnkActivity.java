/*
 * Shows live video from one camera and lets the user control sound, talkback, pan/tilt, snapshots,
 * local recording, stream quality and full screen, or open card playback. onCreate starts the
 * GlnkClient, reads the device from the intent and builds the views; onResume posts VIDEO_PLAY,
 * which creates a GlnkPlayer at most once until stopVideo runs from onStop or a screen-off
 * broadcast. Player callbacks become messages on m_handler, while m_handlerUI only drives the
 * auto-hiding control bar and the sound icon. The video area is sized from the window, and the
 * picture is fitted into it with a scaling Matrix whenever the layout or video size changes.
 */
package com.zenratro;

import android.Manifest;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.lifecycle.Lifecycle;

import com.activity.defense.MaBaseVideoActivity;
import com.database.MaDataBase;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.view.TalkBackDialog;

import glnk.client.GlnkClient;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 功能描述 Glnk 摄像机实时视频 (设备列表进入): 云台, 对讲, 声音, 抓拍, 录像, 高清/标清, 回放
 * 与报警视频界面 MaAlarmIpcVideoGlnkActivity 共用布局, 设备来自 IT_HMDATA (DevId, DevAlias, DevType)
 */
public class MaIpcVideoGlnkActivity extends MaBaseVideoActivity implements PermissionInterface, VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener {

    private GlnkPlayer m_player;
    private VideoRenderer m_renderer;
    private AView m_videoView;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Target area for the video in pixels; left and top stay 0, so right and bottom act as width
     * and height in initMatrix.
     */
    private Rect m_rect;
    private RelativeLayout m_rlWindow;
    private RelativeLayout m_rlVideoWindow;
    private FrameLayout m_flCtrl;
    private FrameLayout m_flTalkback;
    private LinearLayout m_titleBar;
    private LinearLayout m_llFragmentCtrl;
    private LinearLayout m_layoutVideoCtrl;
    private ProgressBar m_pbWaiting;
    private ImageButton m_ibtnVideoAudio;
    private ImageButton m_ibtnVideoScreen;
    private Button m_btnVideoStream;
    private TalkBackDialog m_dialogTalkback;
    private GlnkPtzFragment m_ptzFragment;
    private GlnkTalkbackFragment m_talkbackFragment;
    private PermissionHelper m_permissionHelper;
    private MaDataBase m_dataBase;
    private ReceiveBroadCast m_receiveBroadCast;

    private String m_strDevId;
    private String m_strDevAlias;
    private long m_s64DevType;
    /**
     * Set when a player is created and cleared by stopVideo, so repeated VIDEO_PLAY messages from
     * onResume and screen-on do not build a second player.
     */
    private boolean m_bIsCreateingVideo;
    private boolean m_bIsRecording;
    private boolean m_bIsPrivacy;
    private boolean m_bIsLandScape;
    private boolean m_bIsOpenAudio;
    private boolean m_bIsShowingCtrlBar;
    /**
     * Current stream mode, reset to SD whenever a new player starts and flipped by ctrlVideoMode.
     */
    private int m_s32VideoMode = OWSP_VIEWMODE_SD;

    /**
     * Type id sent with the serialized mode request over the player's channel; the two mode values
     * below are what that request carries.
     */
    private static final int TLV_T_VIDEOMODE_REQ = 431;
    private static final int OWSP_VIEWMODE_HD = 7;
    private static final int OWSP_VIEWMODE_SD = 6;

    /**
     * Message ids for m_handler; the next group belongs to m_handlerUI.
     */
    private final int LAYOUT_INIT = 1;
    private final int VIDEO_PLAY = 2;
    private final int TALK_OPENED = 10;
    private final int TALK_OPEN_TIMEOUT = 14;
    private final int VIDEO_SIZE = 15;
    private final int AUTHORIZED = 18;
    private final int DISCONNECTED = 20;

    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    /**
     * Milliseconds the control bar stays visible after it was last shown.
     */
    private final int CTRL_BAR_HIDE_DELAY = 5000;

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
                    // Cancelling the pending hide first restarts the countdown, so each show keeps
                    // the bar up for a full five seconds more.
                    m_handlerUI.removeMessages(VIDEO_CTRL_BAR_HIDDEN);
                    m_handlerUI.sendEmptyMessageDelayed(VIDEO_CTRL_BAR_HIDDEN, CTRL_BAR_HIDE_DELAY);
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

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LAYOUT_INIT:
                    initVideoWindowLayout();
                    break;
                case VIDEO_PLAY:
                    if (!m_bIsCreateingVideo) {
                        createVideoView();
                    }
                    break;
                case AUTHORIZED:
                    // Only 0x01 counts as success; any other code hides the spinner, logs the
                    // mapped text and shows a generic failure.
                    if (msg.arg1 != 0x01) {
                        m_pbWaiting.setVisibility(View.INVISIBLE);
                        String strErr = ErrorCodeToStr.getAuthErrStrByErrcode(msg.arg1);
                        LogUtil.e("glnk auth " + msg.arg1 + " " + strErr);
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case DISCONNECTED:
                    m_pbWaiting.setVisibility(View.INVISIBLE);
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    break;
                case VIDEO_SIZE:
                    m_pbWaiting.setVisibility(View.INVISIBLE);
                    // The first known frame size ends the wait and refits the picture; arg1 and
                    // arg2 carry width and height.
                    initMatrix(((AViewRenderer) m_renderer).getMatrix(), msg.arg1, msg.arg2);
                    break;
                case TALK_OPENED:
                    // Any response, good or bad, cancels the pending timeout toast.
                    m_handler.removeMessages(TALK_OPEN_TIMEOUT);
                    if (msg.arg1 == 1) {
                        ToastUtil.showTips(R.string.video_start_talkback);
                        if (m_player != null) {
                            // The microphone is unmuted only after the device accepts talkback
                            // with code 1.
                            m_player.setMicrophoneMute(false);
                        }
                    } else {
                        ToastUtil.showTips(R.string.video_open_talkback_fail);
                    }
                    break;
                case TALK_OPEN_TIMEOUT:
                    ToastUtil.showTips(R.string.video_talkback_timeout);
                    break;
            }
            return false;
        }
    });

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_video_stream) {
                ctrlVideoMode();
            } else if (id == R.id.ibtn_audio) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_player != null && m_player.isPlaying()) {
                    // The current state is passed in and ctrlAudio inverts it; nothing happens
                    // while no stream is playing.
                    ctrlAudio(m_bIsOpenAudio);
                }
            } else if (id == R.id.ibtn_full_screen) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if (id == R.id.iv_close) {
                m_flTalkback.setVisibility(View.GONE);
            } else if (id == R.id.ibtn_ptz) {
                initPtzView();
            } else if (id == R.id.ibtn_speak) {
                if (!PermissionUtil.isHasAudioPermission(MaIpcVideoGlnkActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                // The fragment is created once and reused; it is told the current sound state,
                // then replaces whichever control fragment holds the shared container.
                if (m_talkbackFragment == null) {
                    m_talkbackFragment = new GlnkTalkbackFragment();
                }
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment)
                        .commitAllowingStateLoss();
            } else if (id == R.id.ibtn_shotscreen) {
                // Snapshot and recording both need storage permission; without it the request is
                // shown again and the tap is dropped.
                if (!PermissionUtil.isHasStoragePermission(MaIpcVideoGlnkActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                videoShotScreen();
            } else if (id == R.id.ibtn_record) {
                if (!PermissionUtil.isHasStoragePermission(MaIpcVideoGlnkActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                videoRecord();
            } else if (id == R.id.ibtn_history) {
                // 卡录像回放
                Intent intent = new Intent(MaIpcVideoGlnkActivity.this, MaReplayGlnkActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On unsupported hardware the activity finishes before the views, receiver and wake lock
        // are set up, which is why onDestroy checks the receiver for null.
        if (!GlnkClient.supported()) {
            ToastUtil.showTips(R.string.video_hardware_not_supported);
            finish();
            return;
        }
        GlnkClient glnkClient = GlnkClient.getInstance();
        glnkClient.init(getApplication(), "langtao", "20141101", "1234567890", 1, 1);
        glnkClient.setStatusAutoUpdate(true);
        glnkClient.setAppKey("YOUR_GLNK_APP_KEY");
        glnkClient.setCliLbsType(4);
        glnkClient.start();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Rotation follows the sensor only when the system auto-rotate setting is on.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                getClass().getSimpleName());

        setContentView(R.layout.activity_ma_ipc_video_glnk);

        HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (hmData != null) {
            m_strDevId = (String) hmData.get("DevId");
            m_strDevAlias = (String) hmData.get("DevAlias");
            Object devType = hmData.get("DevType");
            // DevType may arrive as any object; its string form is parsed, and a missing value
            // gives 0.
            m_s64DevType = devType == null ? 0 : XmlDevice.changeStrToS64(devType.toString());
        }
        if (m_strDevId == null) {
            // An empty id keeps later string building, database lookups and the title off null.
            m_strDevId = "";
        }

        setBackButton();
        setTitle(m_strDevAlias != null && m_strDevAlias.length() > 0 ? m_strDevAlias : m_strDevId);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_pbWaiting = (ProgressBar) findViewById(R.id.pb_waiting);
        m_llFragmentCtrl = (LinearLayout) findViewById(R.id.ll_fragmentCtrl);
        m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_history, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        m_btnVideoStream.setText(R.string.video_smooth);

        m_dialogTalkback = new TalkBackDialog(this);
        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_player == null) {
                    return false;
                }
                GlnkDataSource dataSource = m_player.getDataSource();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A -20 return is treated as immediate failure and the touch is not
                        // consumed. A 0 return starts an 8-second timeout that the TALK_OPENED
                        // reply cancels; other returns show the dialog without a timeout.
                        int s32Ret = dataSource.startTalking();
                        if (s32Ret == -20) {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            return false;
                        } else if (s32Ret == 0) {
                            m_handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8000);
                        }
                        m_dialogTalkback.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        dataSource.stopTalking();
                        m_dialogTalkback.dismiss();
                        break;
                }
                return true;
            }
        });

        // The screen starts with the sound icon off and the control bar shown, which also
        // schedules its first auto-hide.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

        m_dataBase = new MaDataBase();
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
        m_permissionHelper = new PermissionHelper(this, this);
        // Permissions are requested once here and the result callbacks do nothing, so each feature
        // checks its permission again when tapped.
        m_permissionHelper.requestPermissions();

        m_rect = new Rect();
        m_rlWindow = (RelativeLayout) findViewById(R.id.rl_window);
        m_rlVideoWindow = (RelativeLayout) findViewById(R.id.rl_video_window);
        m_videoView = new AView(this);
        m_videoView.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_rlVideoWindow.addView(m_videoView, glp);
        // Posting defers the layout pass until rl_window has been measured, so
        // initVideoWindowLayout reads real sizes instead of zero.
        m_rlWindow.post(new Runnable() {
            @Override
            public void run() {
                m_handler.sendEmptyMessage(LAYOUT_INIT);
            }
        });
        m_rlWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the video toggles the bar; returning false lets the touch continue
                // to other handling.
                m_handlerUI.sendEmptyMessage(m_bIsShowingCtrlBar ? VIDEO_CTRL_BAR_HIDDEN : VIDEO_CTRL_BAR_SHOW);
                return false;
            }
        });
        // PTZ controls are shown first in the shared fragment container.
        initPtzView();
    }

    private void initPtzView() {
        if (m_ptzFragment == null) {
            m_ptzFragment = new GlnkPtzFragment();
        }
        m_ptzFragment.setPtzEnabled(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Privacy needs both the permission code check and the per-device database flag.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        // Playback is requested on every resume; the creating flag keeps this from duplicating a
        // running player.
        m_handler.sendEmptyMessage(VIDEO_PLAY);
    }

    @Override
    protected void onStop() {
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        // Recording is closed before stopVideo releases the player that owns it.
        if (m_bIsRecording && m_player != null) {
            m_player.getDataSource().stopRecordVideo();
            m_bIsRecording = false;
            ToastUtil.showTips(R.string.video_take_video_finish);
        }
        stopVideo();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    private void createVideoView() {
        m_bIsLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The button shows the shrink icon in landscape and the expand icon in portrait.
        m_ibtnVideoScreen.setImageResource(m_bIsLandScape ? R.drawable.single_video_small_small_ex : R.drawable.single_video_full_screen_ex);

        m_renderer = new AViewRenderer(this, m_videoView);
        m_renderer.setOnVideoSizeChangedListener(this);
        GlnkDataSource dataSource = new GlnkDataSource(GlnkClient.getInstance());
        dataSource.setMetaData(m_strDevId, "admin", "123456", 0, 1, 2);
        dataSource.setGlnkDataSourceListener(this);
        dataSource.setTalkVolue(1.0);
        dataSource.setTrackVole(1.0);
        // The player is prepared, given its source and renderer, then started, in that order.
        m_player = new GlnkPlayer();
        m_player.prepare();
        m_player.setDataSource(dataSource);
        m_player.setDisplay(m_renderer);
        m_player.start();
        // A new stream is treated as standard definition, so mode and button label are reset to
        // match.
        m_s32VideoMode = OWSP_VIEWMODE_SD;
        m_btnVideoStream.setText(R.string.video_smooth);
        m_bIsCreateingVideo = true;
        // The spinner stays until a video size arrives, authorization fails or the connection
        // drops.
        m_pbWaiting.setVisibility(View.VISIBLE);
    }

    private void stopVideo() {
        if (m_player != null) {
            // Stream, player and native resources are released in that order, and the reference is
            // cleared so the null checks elsewhere treat the stream as stopped.
            m_player.getDataSource().stopStream();
            m_player.stop();
            m_player.release();
            m_player = null;
        }
        // Sound is marked off because createVideoView does not start tracking on the next player.
        m_bIsOpenAudio = false;
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_bIsCreateingVideo = false;
    }

    /** 高清/标清切换 */
    private void ctrlVideoMode() {
        if (m_player == null || !m_player.isPlaying()) {
            return;
        }
        _TLV_V_VideoModeRequest request = new _TLV_V_VideoModeRequest();
        request.channel = 0;
        // Example: from SD (6) the request asks for HD (7), and from HD it asks for SD.
        request.mode = m_s32VideoMode == OWSP_VIEWMODE_HD ? OWSP_VIEWMODE_SD : OWSP_VIEWMODE_HD;
        // A negative send result keeps the old mode and label; only a successful send updates
        // them.
        if (m_player.getDataSource().getGlnkChannel().sendData(TLV_T_VIDEOMODE_REQ, request.serialize()) < 0) {
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_s32VideoMode = request.mode;
        // While HD is active the button shows the standard label, otherwise the smooth label.
        m_btnVideoStream.setText(m_s32VideoMode == OWSP_VIEWMODE_HD ? R.string.video_standard : R.string.video_smooth);
    }

    @Override
    public void videoShotScreen() {
        Bitmap bitmap = m_player == null ? null : m_player.getFrame();
        if (bitmap != null) {
            // The name joins picture folder, device id and current milliseconds, so repeated shots
            // get distinct files.
            File file = new File(FileUtil.getPicPath() + m_strDevId + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // Success returns before the failure toast; a null frame or any write error falls
                // through to it.
                FileUtil.getImage();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtil.showTips(R.string.video_shot_screen_fail);
    }

    @Override
    public void videoRecord() {
        if (m_player == null || !m_player.isPlaying()) {
            ToastUtil.showTips(R.string.video_open_please);
            return;
        }
        GlnkDataSource dataSource = m_player.getDataSource();
        if (m_bIsRecording) {
            dataSource.stopRecordVideo();
            m_bIsRecording = false;
            ToastUtil.showTips(R.string.video_take_video_finish);
        } else if (dataSource.startRecordVideo(2, FileUtil.getLocalVideoPath() + "/" + m_strDevId + System.currentTimeMillis() + ".mp4") == 0) {
            m_bIsRecording = true;
            ToastUtil.showTips(R.string.video_start_replay_local);
        } else {
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    }

    /** isOpenAudio 为当前状态: true 关闭声音, false 打开声音 */
    @Override
    public void ctrlAudio(boolean isOpenAudio) {
        if (m_player == null) {
            return;
        }
        GlnkDataSource dataSource = m_player.getDataSource();
        // With sound on, tracking is stopped; with sound off, tracking is started, where -20
        // counts as failure and any other return as success.
        if (isOpenAudio) {
            dataSource.stopTracking();
            m_bIsOpenAudio = false;
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else if (dataSource.startTracking() == -20) {
            m_bIsOpenAudio = false;
            ToastUtil.showTips(R.string.all_ctrl_fail);
        } else {
            m_bIsOpenAudio = true;
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
        // The talkback fragment receives the result so its own sound state stays in step.
        if (m_talkbackFragment != null) {
            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so a held key does not repeat; in landscape it leaves
        // full screen instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m_bIsLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the control frame, title and fragment area and sets the fullscreen
        // window flag; portrait restores them and clears the flag.
        int s32Visible = m_bIsLandScape ? View.GONE : View.VISIBLE;
        m_flCtrl.setVisibility(s32Visible);
        m_titleBar.setVisibility(s32Visible);
        m_llFragmentCtrl.setVisibility(s32Visible);
        m_ibtnVideoScreen.setImageResource(m_bIsLandScape ? R.drawable.single_video_small_small_ex : R.drawable.single_video_full_screen_ex);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (m_bIsLandScape) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
        // Window sizes change with orientation, so the video area is recomputed.
        m_handler.sendEmptyMessage(LAYOUT_INIT);
    }

    private void initVideoWindowLayout() {
        m_rect.left = 0;
        m_rect.top = 0;
        // Landscape fills the whole display, while portrait takes the measured rl_window size.
        if (m_bIsLandScape) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            m_rect.right = dm.widthPixels;
            m_rect.bottom = dm.heightPixels;
        } else {
            m_rect.right = m_rlWindow.getMeasuredWidth();
            m_rect.bottom = m_rlWindow.getMeasuredHeight();
        }
        RelativeLayout.LayoutParams glp = (RelativeLayout.LayoutParams) m_rlVideoWindow.getLayoutParams();
        glp.width = m_rect.right;
        glp.height = m_rect.bottom;
        m_rlVideoWindow.setLayoutParams(glp);
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) m_videoView.getLayoutParams();
        vlp.width = m_rect.right;
        vlp.height = m_rect.bottom;
        m_videoView.setLayoutParams(vlp);
        // The renderer exists only after createVideoView; before that, the VIDEO_SIZE message fits
        // the picture later.
        if (m_renderer != null) {
            initMatrix(((AViewRenderer) m_renderer).getMatrix(), m_renderer.getVideoWidth(), m_renderer.getVideoHeight());
        }
    }

    /** 画面等比缩放到窗口, 另一方向居中 */
    private void initMatrix(Matrix matrix, int s32VideoWidth, int s32VideoHeight) {
        matrix.reset();
        // With any size unknown or zero the matrix stays reset, which also avoids division by
        // zero.
        if (s32VideoWidth <= 0 || s32VideoHeight <= 0 || m_rect.right <= 0 || m_rect.bottom <= 0) {
            return;
        }
        // Example: a 1080×810 window and 1280×720 video give scale min(0.84375, 1.125) = 0.84375,
        // a 1080×607.5 picture, and a vertical offset of (810 − 607.5) / 2 = 101.25.
        float fScale = Math.min(m_rect.right / (float) s32VideoWidth, m_rect.bottom / (float) s32VideoHeight);
        matrix.postScale(fScale, fScale);
        matrix.postTranslate((m_rect.right - s32VideoWidth * fScale) / 2.0f, (m_rect.bottom - s32VideoHeight * fScale) / 2.0f);
    }

    /** 熄屏停止视频, 亮屏重新出图 */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Screen-on restarts video only while the activity is at least started, so a
                // backgrounded screen does not reconnect.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    m_handler.sendEmptyMessage(VIDEO_PLAY);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Screen-off closes any recording and stops video the same way onStop does.
                if (m_bIsRecording && m_player != null) {
                    m_player.getDataSource().stopRecordVideo();
                    m_bIsRecording = false;
                    ToastUtil.showTips(R.string.video_take_video_finish);
                }
                stopVideo();
            }
        }
    }

    @Override
    public GlnkPlayer getGlnkPlayer() {
        // Null whenever no stream is active.
        return m_player;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public String getDevName() {
        return m_strDevAlias;
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public void setDevPrivacy(boolean isDevPrivacy) {
        m_bIsPrivacy = isDevPrivacy;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles its own request code first; other codes go to the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code PermissionHelper uses to recognise its own result.
        return 10000;
    }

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

    /*** VideoRenderer.OnVideoSizeChangedListener ***/
    @Override
    public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        // Width and height travel in arg1 and arg2, so the matrix work runs in m_handler's
        // callback.
        m_handler.sendMessage(m_handler.obtainMessage(VIDEO_SIZE, width, height));
    }

    /*** GlnkDataSourceListener ***/
    @Override
    public void onAuthorized(int errorcode) {
        // The error code is forwarded unchanged; m_handler decides what counts as success.
        m_handler.sendMessage(m_handler.obtainMessage(AUTHORIZED, errorcode, 0));
    }

    @Override
    public void onDisconnected(int errorcode) {
        m_handler.sendMessage(m_handler.obtainMessage(DISCONNECTED, errorcode, 0));
    }

    @Override
    public void onTalkingResp(int errcode) {
        // The response code goes to TALK_OPENED, where 1 means talkback opened.
        m_handler.sendMessage(m_handler.obtainMessage(TALK_OPENED, errcode, 0));
    }

    @Override
    public void onGetFwdAddr(int mode, String ip, int port) {
    }

    @Override
    public void onPermision(int permission) {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected(int mode, String ip, int port) {
    }

    @Override
    public void onVideoFrameRate(int fps) {
    }

    @Override
    public void onAppVideoFrameRate(int fps) {
    }

    @Override
    public void onDataRate(int rate) {
    }

    @Override
    public void onRemoteFileResp(int result, int handle, int fileSize) {
    }

    @Override
    public void onRemoteFileEOF() {
    }

    @Override
    public void onEndOfFileCtrl(int code) {
    }

    @Override
    public void onLocalFileOpenResp(int result, int fileSize) {
    }

    @Override
    public void onLocalFilePlayingStamp(int us) {
    }

    @Override
    public void onLocalFileEOF() {
    }

    @Override
    public void onOpenVideoProcess(int times) {
    }

    @Override
    public void onJsonDataRsp(byte[] json) {
    }

    @Override
    public void onIOCtrlByManu(byte[] data) {
    }

    @Override
    public void onIOCtrl(int type, byte[] data) {
    }

    @Override
    public void onRemoteFileCtrlResp2(int ctrl, int result) {
    }

    @Override
    public void onModeChanged(int mode, String ip, int port) {
    }

    @Override
    public void onReConnecting() {
    }
}
