/*
 * Shows live video from the camera linked to a pushed alarm, with audio, talkback, PTZ, snapshot,
 * recording and stream switching. onCreate reads the alarm from the launching intent to get the
 * device id and channel, wires most buttons to one shared click listener, and registers a receiver
 * for screen on/off and for the video view's play-state broadcast. The video view and talkback are
 * built in onStart or on screen-on, and torn down in onStop or on screen-off, guarded by
 * m_bIsCreateVideo so each pair is built at most once. Icon and control-bar changes go through
 * m_handlerUI messages, and a timer hides the control bar five seconds after it is shown. A later
 * alarm for the same device and channel is appended to the list shared with the alarm info
 * fragment; any other alarm raises a dialog that can switch this screen to the new camera.
 */
package com.dorvobex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.database.MaDataBase;
import com.quarevex.MaAlarmVideoInfoFragment;
import com.quarevex.MaPtzFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.midelin.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructNetInfo;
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
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MaAlarmIpcVideoDorvoBexActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Message codes for m_handlerUI; each must stay distinct because handleMessage picks its case
     * by value.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_RESET = 7;

    /**
     * Set from the current orientation in createVideoView and onConfigurationChanged; decides
     * whether the full-screen button and the back key leave full screen or not.
     */
    private boolean m_bIsLandScape;
    /**
     * When true, every button in m_onClickListener and the tap callback on the video return early;
     * set in onResume from a JurisdictionUtil check combined with the database flag, or from
     * outside through setDevPrivacy.
     */
    private boolean m_bIsPrivacy;    // 隐私
    /**
     * True while the stream started by startRealPlay is showing, false after changeVideoStream
     * switches to startRealPlayMain; each new video view resets it to true.
     */
    private boolean m_bIsSmooth;
    /**
     * Mirrors the audio icon; apart from createTalkBack it is written only when the handler
     * processes a voice open or close message, so it lags a posted message.
     */
    private boolean m_bIsOpenAudio;
    /**
     * Guards createVideoAndTalk and destroyVideoAndTalk so lifecycle callbacks and screen
     * broadcasts never build or tear down twice.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Flipped by the btn_vertical_screen_full case after it shows or hides the control area.
     */
    private boolean m_bIsVerticalScreenFull;

    /**
     * Bit flags read from the database for the current device; bit 8, bit 9 and bit 12 are tested
     * by the capability checks below.
     */
    private long m_s64DevType;
    /**
     * Handle from NetManageDorvoBex.getManageAll; zero is treated as not yet available, and a tap
     * on the video retries fetching it.
     */
    private long m_s64NetManageBase = 0;

    private String m_strDevId;
    private String m_strDidUserPwd;

    /**
     * Channel from the alarm; the video connection uses channel 0, so this value is only compared
     * against incoming alarms in onNewIntent.
     */
    private int m_s32DevCh;

    /**
     * The pending hide of the control bar and its timer; both are cancelled and replaced each time
     * the bar is shown.
     */
    private HiddenTask m_task;
    private Timer m_timer;

    /**
     * Built in createTalkBack and set to null in destroyTalkBack; handed to the talkback fragment
     * whenever that fragment exists.
     */
    private TalkBack m_talkBack;
    private VideoBaseView m_videoView;
    private MaPtzFragment m_ptzFragment;
    private TalkBackDialog m_dialogTalkback;
    private PowerManager.WakeLock m_wakeLock;
    private MaDataBase m_dataBase;
    private ReceiveBroadCast m_receiveBroadCast;

    private ImageButton m_ibtnStop;
    private ImageButton m_ibtnVideoAudio;
    private ImageButton m_ibtnVideoScreen;
    private ImageButton m_ibtnPtz;
    private ImageButton m_ibtnSpeak;

    private Button m_btnVideoStream;

    private LinearLayout m_llFragmentCtrl;
    private FrameLayout m_flTalkback;
    private SlipButton m_slipDuplex;
    private MaTalkbackFragment m_talkbackFragment;
    private PermissionHelper m_permissionHelper;
    private MaAlarmVideoInfoFragment m_alarmVideoInfoFragment;
    /**
     * Alarms for the current device and channel, starting with the one from the launching intent;
     * the same list object is passed to the alarm info fragment and returned by getAlarmInfos.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    /**
     * The dialog offering to switch to a different alarm's camera; at most one is shown, as any
     * earlier one is cancelled first.
     */
    private Dialog m_dialogNewAlarm;

    //最上面的标题栏
    private LinearLayout m_titleBar;
    //视频操作区域，除开视频播放区域
    private FrameLayout m_flCtrl;
    //视频操作按钮区域
    private LinearLayout m_layoutVideoCtrl;

    /**
     * Builds the screen for the alarm in the launching intent; the video itself is not started
     * here but in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front; onConfigurationChanged sets the flag
        // again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor only when system auto-rotate is on; with it off, the requested
        // orientation is left as is.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The wake lock is acquired in onResume and released in onPause; ON_AFTER_RELEASE keeps
        // the screen lit briefly after release.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        this.m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());

        setContentView(R.layout.activity_ma_ipc_video_dorvobex);

        // The list must exist before the first alarm is added and before the history fragment can
        // be given it.
        m_listAlarmInfo = new ArrayList<StructAlarmInfo>();

        // The alarm's related IPC id and channel select which camera is shown.
        StructAlarmInfo structAlarmInfo = PushUtil.getAlarmInfo(getIntent());
        m_listAlarmInfo.add(structAlarmInfo);
        m_strDevId = structAlarmInfo.getRelateIpcId();
        m_s32DevCh = structAlarmInfo.getRelateCh();

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);

        m_dataBase = new MaDataBase();
        setTitle(R.string.dialog_device_alarm_please_note);
        setBackButton();

        // These buttons share m_onClickListener, which dispatches on the view id.
        m_ibtnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
        m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);
        m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
        m_ibtnPtz = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
        m_ibtnSpeak = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);

        // Swaps the lower control area to the alarm info fragment; m_alarmVideoInfoFragment is
        // assigned a few lines below, before any click can arrive.
        ViewUtil.setViewListener(this, R.id.ibtn_history, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the swap go ahead even after the activity state has
                // been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_alarmVideoInfoFragment).commitAllowingStateLoss();
            }
        });
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();

        // Shown only while the talk area is held down in half-duplex mode.
        m_dialogTalkback = new TalkBackDialog(this);
        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Push-to-talk: pressing sets the talkback silent flag and shows the dialog, releasing
        // clears the flag and dismisses it; returning false lets the click listener still receive
        // the touch.
        layoutTalkback.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full-duplex mode the press is ignored, so the silent flag is not touched.
                if (m_slipDuplex.isSelect()) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        m_talkBack.setSilent(true);
                        m_dialogTalkback.show();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        m_talkBack.setSilent(false);
                        m_dialogTalkback.dismiss();
                        break;
                    }
                }
                return false;
            }
        });

        m_llFragmentCtrl = (LinearLayout) findViewById(R.id.ll_fragmentCtrl);
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        // Duplex starts off; each change is passed on to the talkback fragment's full-duplex
        // setting.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean isCheck) {
                m_talkbackFragment.setFullDuplex(isCheck);
            }
        });

        //注册广播
        registerReceiver();

        // This activity is passed as the PermissionInterface, so the helper uses getPermissions
        // and getPermissionsRequestCode below.
        m_permissionHelper = new PermissionHelper(this, this);

        // Needs m_dataBase and m_strDevId, both set above.
        initUi();
    }

    /**
     * Handles the three actions registered in registerReceiver; all run on the main thread.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {                       //开屏广播
                // Rebuilds on screen-on only when the activity is at least STARTED; otherwise
                // onStart will build it.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !m_bIsCreateVideo) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {              //锁屏广播
                // Screen-off frees the video and talkback even though onStop may not have run.
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // The play state comes in the DATA_VIDEO_PLAY extra; a missing extra reads as
                // false and shows the play icon.
                boolean videoPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (videoPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * Reads the type flags and P2P password for m_strDevId, sets the PTZ and speak buttons from
     * them, and shows the PTZ panel; runs from onCreate and again when an alarm dialog switches
     * device.
     */
    private void initUi() {
        m_s64DevType = m_dataBase.getDevType(m_strDevId);
        m_strDidUserPwd = m_dataBase.getDevP2pPsw(m_strDevId);

        // A device with at least one PTZ axis keeps the layout's enabled button; the PTZ panel
        // itself needs both axes.
        if (isHavePtzLeftAndRight() || isHavePtzTopAndBottom()) {
        } else {
            m_ibtnPtz.setImageResource(R.drawable.single_video_ptz_disable_ex);
            m_ibtnPtz.setEnabled(false);
        }
        if (isHaveSpeak()) {
        } else {
            m_ibtnSpeak.setImageResource(R.drawable.single_video_action_speak_disable);
            m_ibtnSpeak.setEnabled(false);
        }

        initPtzView();

        // Starts with the audio icon off and the control bar hidden.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
    }

    /**
     * Example: type 0x100 gives (0x100 >> 8) & 1 = 1, so left/right is true, while (0x100 >> 9) &
     * 1 = 0 makes up/down false.
     */
    private boolean isHavePtzLeftAndRight() {
        long flag = 1;
        return ((m_s64DevType >> 8) & flag) == 1 ? true : false;
    }

    private boolean isHavePtzTopAndBottom() {
        long flag = 1;
        return ((m_s64DevType >> 9) & flag) == 1 ? true : false;
    }

    /**
     * Example: type 0x1000 shifted right 12 gives 1, so the speak button stays enabled.
     */
    private boolean isHaveSpeak() {
        long flag = 1;
        return ((m_s64DevType >> 12) & flag) == 1 ? true : false;
    }

    /**
     * Reuses one PTZ fragment and puts it in the lower control area, replacing the talkback or
     * history fragment.
     */
    private void initPtzView() {
        if (m_ptzFragment == null) {
            m_ptzFragment = new MaPtzFragment();
        }
        // Needs both axes: with type 0x100 the PTZ button stays enabled but the fragment is told
        // PTZ is off.
        m_ptzFragment.setPtzEnabled(isHavePtzLeftAndRight() && isHavePtzTopAndBottom());
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment).commitAllowingStateLoss();
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        String[] actions = new String[]{VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_receiveBroadCast);
    }

    /**
     * Privacy is re-read on each resume, so a change made on another screen takes effect when
     * returning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);

        // Checks isHeld so the lock is not acquired twice.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    /**
     * Builds video and talkback when the activity becomes visible, unless the screen-on broadcast
     * already did.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    /**
     * Tears down before super.onStop so the stream stops while the activity is still valid.
     */
    @Override
    protected void onStop() {
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    /**
     * Releasing here matches the acquire in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    /**
     * Video is built before talkback, and the flag is set only after both exist.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * Clears the flag after both are freed so the next start or screen-on builds them again.
     */
    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    /**
     * The receiver from onCreate is removed here.
     */
    @Override
    protected void onDestroy() {
        if(m_receiveBroadCast != null){
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Clearing FLAG_FULLSCREEN brings back the status bar.
     */
    private void showBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
    }

    /**
     * Setting FLAG_FULLSCREEN hides the status bar for landscape video.
     */
    private void hideBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the control area and title bar so the video fills the screen; portrait
        // restores both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
            showBar();
        }
        // Rotation keeps following the sensor when system auto-rotate is on.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Removes the no-limits layout flag and sets keep-screen-on again after the change.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /*****************  视频相关   *****************/

    OnClickListener m_onClickListener = new OnClickListener() {
        // Privacy blocks every button here, including stream switching and closing talkback.
        @Override
        public void onClick(View v) {
            if (m_bIsPrivacy) {
                return;
            }
            switch (v.getId()) {
                case R.id.ibtn_stop: {  //暂停或者播放
                    // Showing the bar also restarts the five-second hide timer.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        m_videoView.stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_videoView.startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                }
                case R.id.ibtn_audio: {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Audio can only be toggled while video plays.
                    if (m_videoView.isPlay()) {
                        // ctrlAudio gets the current state and inverts it; m_bIsOpenAudio only
                        // changes when the posted message is handled, so the fragment below still
                        // receives the pre-toggle value. Example: audio off gives
                        // ctrlAudio(false), which opens audio and later sets the flag true.
                        ctrlAudio(m_bIsOpenAudio);
                        if (m_talkbackFragment != null) {
                            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        }
                    }
                    break;
                }
                case R.id.ibtn_full_screen: {  //全屏或者小屏
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // In landscape the button leaves full screen, otherwise it enters it.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                }
                // Switches the lower control area back to PTZ.
                case R.id.ibtn_ptz: {
                    initPtzView();
                    break;
                }
                case R.id.ibtn_speak: {
                    // Without record-audio permission, all three permissions are requested and the
                    // tap ends; requestPermissionsSuccess does nothing, so the user taps again
                    // after granting.
                    if (!PermissionUtil.isHasAudioPermission(MaAlarmIpcVideoDorvoBexActivity.this)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }

                    // The fragment is reused but gets the current TalkBack each time, because a
                    // new one is built on every start.
                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                    break;
                }
                case R.id.ibtn_shotscreen: {  //截屏
                    // A snapshot needs playing video and storage permission; a failed check shows
                    // a tip or asks for permissions and stops.
                    if (!m_videoView.isPlay()) {
                        ToastUtil.showTips(R.string.video_open_please);
                        return;
                    }
                    if (!PermissionUtil.isHasStoragePermission(MaAlarmIpcVideoDorvoBexActivity.this)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }
                    m_videoView.shotScreen();
                    FileUtil.getImage();
                    break;
                }
                case R.id.ibtn_record: {  //录像
                    if (!m_videoView.isPlay()) {
                        ToastUtil.showTips(R.string.video_open_please);
                        return;
                    }
                    if (!PermissionUtil.isHasStoragePermission(MaAlarmIpcVideoDorvoBexActivity.this)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }
                    // Toggles recording; the same checks as for snapshots apply first.
                    if (m_videoView.isRecord()) {
                        m_videoView.stopRecord();
                        ToastUtil.showTips(R.string.video_take_video_finish);
                    } else {
                        m_videoView.startRecord();
                        ToastUtil.showTips(R.string.video_start_replay_local);
                    }
                    break;
                }
                case R.id.btn_video_stream: {  //标清视频和高清视频切换
                    changeVideoStream();
                    break;
                }
                // Stops talkback audio and hides its panel, which also resets duplex to off.
                case R.id.iv_close: {
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                }
                // Shows or hides the control area, then flips the flag to match.
                case R.id.btn_vertical_screen_full: {
                    if (m_bIsVerticalScreenFull) {
                        setVerticalScreenFullCancel();
                    } else {
                        setVerticalScreenFull();
                    }
                    m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * The argument is the current state: true closes audio, false opens it; the icon and
     * m_bIsOpenAudio follow through the handler.
     */
    @Override
    public void ctrlAudio(boolean bIsOpen) {
        if (bIsOpen) {
            m_videoView.closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_videoView.openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Stops the current stream and starts the other one. Example: after creation m_bIsSmooth is
     * true, so the first tap plays startRealPlayMain, sets the text to video_standard and the flag
     * to false; the next tap goes back.
     */
    private void changeVideoStream() {
        if (m_bIsSmooth) {
            m_videoView.stopPlayReal();
            m_videoView.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoView.stopPlayReal();
            m_videoView.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        // Restarting the stream leaves audio closed, so the icon and flag are reset.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_bIsSmooth = !m_bIsSmooth;
    }

    /**
     * Back in landscape leaves full screen instead of closing; a repeated key event from a held
     * key is ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        // Returns false for every key, including back.
        return false;
    }

    /**
     * Builds a new video view for m_strDevId, connects it, places it in the video area and starts
     * playing.
     */
    private void createVideoView() {
        // A new view starts on the startRealPlay stream, matching the true value.
        m_bIsSmooth = true;
        m_videoView = new VideoView(this);

        MaRealIpcFragment realIpcFragment = new MaRealIpcFragment();
        // Connection details: account name, device id, type 7, the fixed id, the P2P password and
        // channel 0.
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain("relay.example");
        structNetInfo.setPort(0);
        structNetInfo.setName(MaApplication.getAccount());
        // The device is registered with the DorvoBex manager before its handle is read below.
        NetManageDorvoBex.getSingleton().addDevice(m_strDevId, m_strDidUserPwd, "relay.example", 0);

        structNetInfo.setDid(m_strDevId);
        structNetInfo.setType(7);
        structNetInfo.setId("admin");
        structNetInfo.setPsw(m_strDidUserPwd);
        structNetInfo.setCh(0);

        m_videoView.setNetInfo(structNetInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());
        // This handle may be zero here; the tap handler below fetches it again.
        m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
        m_videoView.setNetManageAll(m_s64NetManageBase);
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int nChannel, int lParam) {
                // Under privacy a tap only shows a tip.
                if (m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                // Only callbacks with nChannel 1 are handled.
                if (nChannel == 1) {
                    // With no handle yet, fetches it again; if it is now non-zero, the device list
                    // is cleared, this device is re-added, the handle is re-read and given to the
                    // view before playing. If it is still zero the tap does nothing.
                    if (m_s64NetManageBase == 0) {
                        m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
                        if (m_s64NetManageBase != 0) {
                            NetManageDorvoBex.getSingleton().resetDidList();
                            NetManageDorvoBex.getSingleton().addDevice(m_strDevId, m_strDidUserPwd, "relay.example", 0);
                            m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
                            m_videoView.setNetManageAll(m_s64NetManageBase);
                            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            if (!m_videoView.isPlay()) {
                                m_videoView.startRealPlay();
                            }
                        }
                    } else {
                        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        if (!m_videoView.isPlay()) {
                            m_videoView.startRealPlay();
                        }
                    }
                }
            }
        }, 0);

        // The fragment hosts the new view and replaces whatever was in the video area.
        realIpcFragment.setReal(m_videoView);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, realIpcFragment).commitAllowingStateLoss();

        // Matches the full-screen icon and flag to the current orientation.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
        } else {
            m_bIsLandScape = true;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
        }
        // Starts playing at once unless the view already reports playing.
        if (!m_videoView.isPlay()) {
            m_videoView.startRealPlay();
        }
    }

    /**
     * Stops playback before destroying; the field is cleared so nothing uses the freed view.
     */
    private void destroyVideoView() {
        if (m_videoView != null) {
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    /**
     * Builds a new TalkBack with the same device, password, type, account and id as the video, and
     * resets the audio flag.
     */
    private void createTalkBack() {
        m_bIsOpenAudio = false;

        m_talkBack = new TalkBack(5);
        StructNetInfo talkNetInfo = new StructNetInfo();
        talkNetInfo.setDomain("relay.example");
        talkNetInfo.setPort(0);
        talkNetInfo.setDid(m_strDevId);
        talkNetInfo.setPsw(m_strDidUserPwd);
        talkNetInfo.setType(7);
        talkNetInfo.setName(MaApplication.getAccount());
        talkNetInfo.setId("admin");

        // An existing talkback fragment gets the new object so it does not keep the destroyed one.
        m_talkBack.setNetInfo(talkNetInfo);
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // If the talkback panel was left visible, talking resumes right away.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * Hides the panel first, then stops and destroys the TalkBack, then has the fragment release
     * its side.
     */
    private void destroyTalkBack() {
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
        if (m_talkbackFragment != null) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * Hiding the panel also switches duplex back to half-duplex.
     */
    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    /*****************  视频相关   *****************/

    /*****************  UI消息处理  *****************/

    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        // The handler is created on the main thread, so messages posted from the timer thread or
        // the receiver update views there.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW: {
                    m_ibtnStop.setImageResource(R.drawable.single_video_stop_ex);
                    break;
                }
                case VIDEO_STOP_SHOW: {
                    m_ibtnStop.setImageResource(R.drawable.single_video_play_ex);
                    break;
                }
                case VIDEO_VOICE_OPEN_SHOW: {
                    m_bIsOpenAudio = true;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
                    break;
                }
                case VIDEO_VOICE_CLOSE_SHOW: {
                    m_bIsOpenAudio = false;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
                    break;
                }
                case VIDEO_CTRL_BAR_HIDDEN: {
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                }
                // Each showing restarts the hide countdown at 5000 ms.
                case VIDEO_CTRL_BAR_SHOW: {
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    setHiddenTime(5000);
                    break;
                }
                // Posted one second after an alarm dialog switches device, to rebuild video and
                // talkback for it.
                case VIDEO_RESET: {
                    createVideoAndTalk();
                    break;
                }
            }
            // Returning false leaves the message to the default handling.
            return false;
        }
    });

    /**
     * Cancels any pending hide and its timer so only the latest showing counts, then schedules a
     * new hide on a daemon timer. Example: shown at 0 s and again at 3 s, the bar hides at 8 s.
     */
    private void setHiddenTime(int nTime) {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

        // A new TimerTask is needed each time, since a cancelled task cannot be scheduled again.
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, nTime);
    }

    /**
     * 5秒钟定时器
     */
    private class HiddenTask extends TimerTask {
        /**
         * Runs on the timer thread: posts the hide to the UI handler, then clears and cancels its
         * own task and timer.
         */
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

    /*****************  UI消息处理  *****************/

    private void setVerticalScreenFull() {
        // Hides only the control area below the video; the title bar stays.
        m_flCtrl.setVisibility(View.GONE);
    }

    private void setVerticalScreenFullCancel() {
        m_flCtrl.setVisibility(View.VISIBLE);
    }

    /**
     * Reflects the icon state, which updates only after the handler processes its message.
     */
    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    /**
     * Lets callers change privacy; onResume recomputes it from the database and JurisdictionUtil
     * check.
     */
    @Override
    public void setDevPrivacy(boolean bIsOpen) {
        m_bIsPrivacy = bIsOpen;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public String getDevName() {
        return "";
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_videoView;
    }

    /**
     * The helper handles its own request code first; any other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * All three permissions are requested together by any button that lacks one of them.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Nothing is retried here; the user repeats the action after granting.
     */
    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    /**
     * The activity is reused when a new alarm arrives.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(intent);
        String strDevId = alarmInfo.getRelateIpcId();
        int ch = alarmInfo.getRelateCh();
        // Same device and channel: the alarm joins the list and the fragment is refreshed;
        // otherwise the switch dialog opens. Example: an alarm for another channel of the same
        // device still opens the dialog.
        if (m_strDevId.equals(strDevId) && this.m_s32DevCh == ch) {
            m_listAlarmInfo.add(alarmInfo);
            m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
        } else {
            showHaveNewAlarmDialog(alarmInfo);
        }
    }

    /**
     * Shows a dialog for an alarm on another camera; the positive button moves this screen to it,
     * the negative one just closes.
     */
    private void showHaveNewAlarmDialog(StructAlarmInfo alarmInfo) {
        // Any dialog still open for an earlier alarm is cancelled first, so only the newest one
        // shows.
        if (m_dialogNewAlarm != null && m_dialogNewAlarm.isShowing()) {
            m_dialogNewAlarm.cancel();
        }
        final StructAlarmInfo structAlarmInfo = alarmInfo;
        String alarmDevName = structAlarmInfo.getAlarmDevAlias();
        String alarmChannelName = structAlarmInfo.getAlarmSubDevAlias();
        String alarmCodeName = structAlarmInfo.getAlarmCodeName();

        // Inflated without a parent because the dialog supplies its own window.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_alarm, null);
        Button btnPositive = (Button) view.findViewById(R.id.btn_positive);
        Button btnNegative = (Button) view.findViewById(R.id.btn_negative);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMessageName = (TextView) view.findViewById(R.id.tv_message_name);
        TextView tvMessageCode = (TextView) view.findViewById(R.id.tv_message_code);

        tvTitle.setText(R.string.video_alarm_new_info);
        tvMessageName.setText(alarmDevName);
        // Sub-device alias and alarm code name share one line, two spaces apart.
        tvMessageCode.setText(alarmChannelName + "  " + alarmCodeName);

        btnPositive.setText(R.string.video_alarm_at_once_view);
        // Order matters: free the current camera, replace the list with the new alarm, switch id
        // and channel, re-read device data in initUi, then rebuild after 1000 ms through
        // VIDEO_RESET.
        btnPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyVideoAndTalk();
                m_listAlarmInfo.clear();
                m_listAlarmInfo.add(structAlarmInfo);
                m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
                m_strDevId = structAlarmInfo.getRelateIpcId();
                m_s32DevCh = structAlarmInfo.getRelateCh();
                initUi();
                m_dialogNewAlarm.cancel();
                m_handlerUI.sendEmptyMessageDelayed(VIDEO_RESET, 1000);
            }
        });
        btnNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialogNewAlarm.cancel();
            }
        });

        // The listeners above refer to this field, which is assigned before any click can reach
        // them.
        m_dialogNewAlarm = new Dialog(this, R.style.newAlarmDialogStyle);
        m_dialogNewAlarm.setContentView(view);
        m_dialogNewAlarm.show();

        // The width of 250 dp and centring are set after show so they apply to the dialog's
        // window.
        WindowManager.LayoutParams layoutParams = m_dialogNewAlarm.getWindow().getAttributes();
        layoutParams.width = ViewUtil.dp2px(250);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        m_dialogNewAlarm.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns the live list itself, so the fragment sees later additions from onNewIntent.
     */
    @Override
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        return m_listAlarmInfo;
    }

    /**
     * Request code 10000 lets onRequestPermissionsResult send the helper's results to it.
     */
    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }
}
