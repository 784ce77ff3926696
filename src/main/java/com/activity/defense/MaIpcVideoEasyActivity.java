/*
 * Shows live video from one camera channel, with a control bar, a stream quality switch, audio,
 * PTZ and talkback panels, snapshot, recording, and links to settings and playback. Device facts
 * arrive in the intent's serialized map, and onCreate copies them into fields, wires the buttons
 * and disables PTZ, speak and history when the matching device type bits are clear. The video view
 * and talkback object are built together in onStart and torn down in onStop; a screen-off or
 * screen-on broadcast does the same while the activity is started, and m_bIsCreateVideo keeps the
 * two paths from creating or destroying twice. Button handlers and a timer thread post codes to
 * one main-thread handler, which is the single place that updates the play, audio and bar icons.
 */
package com.activity.defense;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaPtzFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video screen for one device channel, which also serves as the permission callback target for its
 * PermissionHelper.
 */
public class MaIpcVideoEasyActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * 键值对集
     */
    private HashMap<String, Object> m_hmData;

    /**
     * 视频视图
     */
    private VideoBaseView m_videoView;

    /**
     * 是否开启音频
     */
    private boolean m_bIsOpenAudio;

    /**
     * 是否横屏
     */
    private boolean m_bIsLandScape;

    /**
     * 对讲
     */
    private TalkBack m_talkBack;

    /**
     * 流畅和标准的标志
     */
    private boolean m_bIsSmooth;

    /**
     * 能力集
     */
    private long m_s64DevType;

    /**
     * 设备隐私模式
     */
    private boolean m_bIsPrivacy;

    /**
     * 设备名称
     */
    private String m_strDevAlias;

    /**
     * 通道号
     */
    private int m_s32Chs;

    /**
     * 设备ID
     */
    private String m_strDevId;

    /**
     * 标题栏
     */
    private LinearLayout m_titleBar;

    /**
     * 控制区域
     */
    private FrameLayout m_flCtrl;

    /**
     * 视频控制界面
     */
    private LinearLayout m_layoutVideoCtrl;

    /**
     * 流畅/标准 控制
     */
    private Button m_btnVideoStream;

    /**
     * 播放暂停按钮
     */
    private ImageButton m_ibtnStop;

    /**
     * 声音控制按钮
     */
    private ImageButton m_ibtnVideoAudio;

    /**
     * 全屏控制按钮
     */
    private ImageButton m_ibtnVideoScreen;

    /**
     * 广播监听
     */
    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * 设备是否是分享设备
     */
    private boolean m_bIsShareDev;

    /**
     * 对讲控制栏
     */
    private FrameLayout m_flTalkback;

    private LinearLayout m_llFragmentCtrl;

    /**
     * Ptz界面
     */
    private MaPtzFragment m_ptzFragment;

    /**
     * 对讲界面
     */
    private MaTalkbackFragment m_talkbackFragment;

    /**
     * 是否已经创建视频和对讲
     */
    private boolean m_bIsCreateVideo;

    /**
     * 电源控制
     */
    private PowerManager.WakeLock m_wakeLock;

    /**
     * 是否全双工
     */
    private SlipButton m_slipDuplex;

    /**
     * 对讲的提示
     */
    private TalkBackDialog m_dialogTalkback;

    /**
     * 权限管理类
     */
    private PermissionHelper m_permissionHelper;

    /**
     * 是否是裁剪之后的全屏状态
     */
    private boolean m_bIsVerticalScreenFull;

    /**
     * Message codes for m_handlerUI: 1 and 2 swap the play/stop icon, 3 and 4 set the audio flag
     * and icon, 5 hides the control bar, and 6 shows it and restarts the 5 second hide countdown.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    /**
     * Timer that runs the pending HiddenTask; it is replaced on every show and cleared once the
     * task has fired.
     */
    private Timer m_timer;

    /**
     * Runs on the Timer's own thread, not the UI thread, so it posts VIDEO_CTRL_BAR_HIDDEN to the
     * handler and leaves the views alone. It then cancels and clears both itself and the timer, so
     * the next setHiddenTime starts from nulls.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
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

    /**
     * Task currently scheduled to hide the control bar, or null when none is pending.
     */
    private HiddenTask m_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while video is shown; onConfigurationChanged sets this flag again
        // after a rotation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Turns on sensor rotation only when the system auto-rotate setting is 1; with 0 or a
        // missing setting the default of 0 leaves the manifest orientation in place.
        if (1 == Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit a little after release; the lock itself is
        // acquired in onResume and released in onPause.
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        setContentView(R.layout.activity_ma_ipc_video_easy);
        // The map must hold Channels, DevId, DevAlias and DevType; a missing DevType makes
        // toString throw a NullPointerException.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");

        // Only the presence of the FromAccount key counts, whatever its value.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);

        // Opens device settings with request code 0; onActivityResult re-reads the privacy flag
        // from the database when that screen returns.
        ImageView ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaIpcVideoEasyActivity.this, MaSettingIpcActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                startActivityForResult(intent, 0);
            }
        });
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.index_setting);

        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);

        // Device facts come from strings in the map and are converted by XmlDevice. m_bIsPrivacy
        // is true only when Privacy equals "1"; a null or any other value means privacy is off.
        m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

        setTitle(m_strDevAlias);
        setBackButton();

        // 停止和播放
        m_ibtnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
        // 声音控制
        m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        // 镜像
        ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);
        // 全屏触发按钮
        m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);

        ImageButton ibtnPtz = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);

        ImageButton ibtnSpeak = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);

        ImageButton ibtnHistory = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaIpcVideoEasyActivity.this, MaReplayActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        });

        // PTZ stays usable if either pan (bit 8) or tilt (bit 9) is present; it is disabled only
        // when both bits are clear.
        if (!isHavePtzLeftAndRight() && !isHavePtzTopAndBottom()) {
            ibtnPtz.setImageResource(R.drawable.single_video_ptz_disable_ex);
            ibtnPtz.setEnabled(false);
        }

        if (!isHaveSpeak()) {
            ibtnSpeak.setImageResource(R.drawable.single_video_action_speak_disable);
            ibtnSpeak.setEnabled(false);
        }

        if (!isHaveHistory()) {
            ibtnHistory.setImageResource(R.drawable.single_video_action_history_disable);
            ibtnHistory.setEnabled(false);
        }

        // Smooth / Standard
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);

        // 关闭对讲
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        // Pop-up shown while the push-to-talk area is held down.
        m_dialogTalkback = new TalkBackDialog(this);

        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Push-to-talk works only while the duplex switch is off. Press sets talkback silent and
        // shows the dialog, and release undoes both. The listener returns false every time, so the
        // view still gets the touch and click events. m_slipDuplex is assigned further down in
        // onCreate, which finishes before any touch can arrive.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_talkBack.setSilent(true);
                        m_dialogTalkback.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        m_talkBack.setSilent(false);
                        m_dialogTalkback.dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        m_llFragmentCtrl = (LinearLayout) findViewById(R.id.ll_fragmentCtrl);

        // The PTZ panel is shown by default in the shared fragment slot; the speak button swaps
        // the talkback panel into the same slot.
        initPtzView();

        // Both messages are queued and only handled after onCreate returns, so the screen opens
        // with audio marked closed and the control bar hidden.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);

        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);

        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_slipDuplex.setSelect(false);
        // Passes each duplex switch change to the talkback fragment; closeTalkBackView turns the
        // switch back off.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                m_talkbackFragment.setFullDuplex(checkState);
            }
        });

        registerReceiver();
        // Built last, after the layout and fields are ready, because this activity is its
        // PermissionInterface.
        m_permissionHelper = new PermissionHelper(this, this);
    }

    // 设备能力级标志位
    private boolean isHavePtzLeftAndRight() {
        // Shift binds tighter than &, so this tests bit 8 of the device type. For example, DevType
        // 768 (0x300) sets bits 8 and 9, so both pan and tilt are reported.
        return 1 == (m_s64DevType >> 8 & 0x01);
    }

    private boolean isHavePtzTopAndBottom() {
        return 1 == (m_s64DevType >> 9 & 0x01);
    }

    /**
     * Bit 12: a DevType of 4096 (0x1000) alone enables the speak button.
     */
    private boolean isHaveSpeak() {
        return 1 == (m_s64DevType >> 12 & 0x01);
    }

    /**
     * Bit 18: a DevType of 262144 (0x40000) enables playback history.
     */
    private boolean isHaveHistory() {
        return 1 == (m_s64DevType >> 18 & 0x01);
    }

    private void initPtzView() {
        // The fragment is reused across calls, so only its enabled flag is refreshed from the
        // current device type.
        if (m_ptzFragment == null) {
            m_ptzFragment = new MaPtzFragment();
        }
        m_ptzFragment.setPtzEnabled(isHavePtzLeftAndRight() || isHavePtzTopAndBottom());
        // commitAllowingStateLoss does not throw if the activity state has already been saved, so
        // the transaction is accepted even then.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment).commitAllowingStateLoss();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In privacy mode every button routed through this listener does nothing; the settings
            // and history buttons have their own listeners and still work.
            if (m_bIsPrivacy) {
                return;
            }
            switch (v.getId()) {
                // 播放和停止
                case R.id.ibtn_stop:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // The play icon follows the real play state. VIDEO_CTRL_BAR_SHOW was sent
                    // first, so any tap also restarts the 5 second hide countdown.
                    if (m_videoView.isPlay()) {
                        m_videoView.stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_videoView.startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                // Smooth / Standard
                case R.id.btn_video_stream:
                    changeVideoStream();
                    break;
                // 镜像
                case R.id.ibtn_flip:
                    break;
                // 声音控制
                case R.id.ibtn_audio:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (!m_videoView.isPlay()) {
                        break;
                    }
                    // Passes the current state, and ctrlAudio inverts it: true (open) closes
                    // audio, false opens it. Nothing happens while video is stopped.
                    ctrlAudio(m_bIsOpenAudio);
                    break;
                // 全屏触发
                case R.id.ibtn_full_screen:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // m_bIsLandScape is set by onConfigurationChanged and createVideoView, so this
                    // picks the direction from the current orientation.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                // 关闭对讲
                case R.id.iv_close:
                    // Stops talkback before hiding the panel; closeTalkBackView also resets the
                    // duplex switch.
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                // 裁剪全屏
                case R.id.btn_vertical_screen_full:
                    // The flag is flipped after the call, so the call always works from the state
                    // before the tap: first tap hides the control area, second shows it.
                    if (m_bIsVerticalScreenFull) {
                        setVerticalScreenFullCancel();
                    } else {
                        setVerticalScreenFull();
                    }
                    m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
                    break;
                // Ptz
                case R.id.ibtn_ptz:
                    initPtzView();
                    break;
                // 对讲
                case R.id.ibtn_speak:
                    // Without audio permission the helper requests the whole permission set and
                    // the panel is not opened; the user must tap again once permission is granted.
                    if (!PermissionUtil.isHasAudioPermission(MaIpcVideoEasyActivity.this)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }
                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }
                    // Rebinds the current TalkBack each time, because createTalkBack makes a new
                    // one after every stop and start cycle.
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                    break;
                // 抓拍
                case R.id.ibtn_shotscreen:
                    // Snapshot and recording need playing video and storage permission. A missing
                    // permission starts the request, and the action is not retried afterwards.
                    if (!m_videoView.isPlay()) {
                        ToastUtil.showTips(R.string.video_open_please);
                        break;
                    }
                    if (PermissionUtil.isHasStoragePermission(MaIpcVideoEasyActivity.this)) {
                        m_videoView.shotScreen();
                        FileUtil.getImage();
                    } else {
                        m_permissionHelper.requestPermissions();
                    }
                    break;
                // 录像
                case R.id.ibtn_record:
                    if (!m_videoView.isPlay()) {
                        ToastUtil.showTips(R.string.video_open_please);
                        break;
                    }
                    if (PermissionUtil.isHasStoragePermission(MaIpcVideoEasyActivity.this)) {
                        // Toggles on the view's own record state, so the button needs no record
                        // flag of its own.
                        if (m_videoView.isRecord()) {
                            m_videoView.stopRecord();
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_videoView.startRecord();
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    } else {
                        m_permissionHelper.requestPermissions();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request or result code, so privacy always reflects the database after
        // returning from another screen.
        MaDataBase dataBase = new MaDataBase();
        m_bIsPrivacy = dataBase.isDevPrivacy(m_strDevId);
    }

    /**
     * 所需广播
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Listens for play state changes from the video view and for screen off/on, which drive
        // teardown and rebuild.
        String[] actionArray = new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, actionArray, m_receiveBroadCast);
    }

    /**
     * 广播监听
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Video and talkback are torn down on screen off and rebuilt on screen on while
            // started.
            // m_bIsCreateVideo keeps this in step with onStart and onStop, so neither path creates
            // or destroys twice.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!m_bIsCreateVideo && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // A missing DATA_VIDEO_PLAY extra defaults to false, which shows the stopped icon.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld checks keep acquire and release paired across repeated resume and pause.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag guards against building again when the screen-on broadcast has already done it.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop so the video and talkback are freed while the activity is still
        // started.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    /**
     * The flag is set only after both parts exist; every create and destroy passes through this
     * pair, so the flag matches the real state.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver built in registerReceiver.
        if (null != m_receiveBroadCast) {
            unregisterReceiver(m_receiveBroadCast);
        }

        super.onDestroy();
    }

    /**
     * 显示状态栏
     */
    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    /**
     * 隐藏状态栏
     */
    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar, the lower control area and the status bar, and shows the
        // shrink icon; portrait restores all three and shows the full-screen icon.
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
        if (1 == Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Clears no-limits layout and sets keep-screen-on again after every rotation; the
        // orientation request is renewed from the auto-rotate setting.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handler
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW:// 播放
                    m_ibtnStop.setImageResource(R.drawable.single_video_stop_ex);
                    break;
                case VIDEO_STOP_SHOW:// 停止
                    m_ibtnStop.setImageResource(R.drawable.single_video_play_ex);
                    break;
                // The audio flag changes only here, so the flag, the icon and the talkback
                // fragment's copy stay in step.
                case VIDEO_VOICE_OPEN_SHOW:
                    m_bIsOpenAudio = true;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
                    if (null != m_talkbackFragment) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_bIsOpenAudio = false;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
                    if (null != m_talkbackFragment) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Each show restarts the countdown: taps at 0 s and 3 s hide the bar at 8 s.
                    setHiddenTime(5000);
                    break;

                default:
                    break;
            }
            return false;
        }
    });


    /**
     * 开关音频
     */
    @Override
    public void ctrlAudio(boolean bIsOpenAudio) {
        if (bIsOpenAudio) {
            m_videoView.closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_videoView.openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * 切换流畅和标准
     */
    private void changeVideoStream() {
        // m_bIsSmooth starts true in createVideoView. The first tap calls startRealPlayMain, shows
        // the standard label and stores false; the next tap calls startRealPlay and stores true
        // again. Audio is shown as closed after every switch.
        if (m_bIsSmooth) {
            m_videoView.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoView.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_bIsSmooth = !m_bIsSmooth;
    }

    /**
     * key_Back事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press acts: in landscape it leaves full screen
        // rather than closing the screen. Returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 创建视频界面
     */
    private void createVideoView() {
        // Each new view starts on the smooth stream, matching the first branch of
        // changeVideoStream.
        m_bIsSmooth = true;

        // Connection mode 45 selects VideoViewEx; any other value uses VideoView.
        if (45 == SharedPreferencesUtil.getConnectionMode(m_strDevId)) {
            m_videoView = new VideoViewEx(this);
        } else {
            m_videoView = new VideoView(this);
        }

        MaRealIpcFragment fragment = new MaRealIpcFragment();

        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        String p2pId = (String) m_hmData.get("P2pId");
        String p2pUserPwd = (String) m_hmData.get("P2pUserPwd");
        // The device is added to the P2P manager and its ID set only if P2P is enabled and P2pId
        // is non-empty; the same test at the later setNetManageAll keeps the two steps together.
        if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {
            NetManageAll.getSingleton().addDevice(p2pId, p2pUserPwd);
            netInfo.setDid(p2pId);
        }
        // Privacy forces type 5 instead of the stored connection mode.
        if (m_bIsPrivacy) {
            netInfo.setType(5);
        } else {
            netInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
        }

        netInfo.setId(m_strDevId);
        // The stream always uses channel 0, whatever the Channels value.
        netInfo.setCh(0);
        m_videoView.setNetInfo(netInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());

        if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {
            m_videoView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }

        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int clickNum, int index) {
                // A single tap shows the control bar and starts playback if it is stopped; in
                // privacy mode it shows a tip instead.
                if (m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                if (clickNum == 1) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // 点击开始播放
                    if (!m_videoView.isPlay()) {
                        m_videoView.startRealPlay();
                    }
                }
            }
        }, 0);
        fragment.setReal(m_videoView);
        // A new MaRealIpcFragment replaces the old one in layout_video on every rebuild.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, fragment).commitAllowingStateLoss();

        // Reads the current orientation because a rotation may have happened while the view was
        // destroyed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
        } else {
            m_bIsLandScape = false;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
        }
    }

    private void destroyVideoView() {
        // m_videoView is null after this, so getVideoView returns null until the next
        // createVideoView.
        if (null != m_videoView) {
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    /**
     * 初始化对讲
     */
    private void createTalkBack() {
        m_bIsOpenAudio = false;
        // A new talkback is made each cycle and audio is marked closed, matching the fresh video
        // view.
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);

        // An existing fragment keeps working after a rebuild because it is handed the new object
        // here.
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }

        // 判断是否是开启状态
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            // Resumes talking only if the talkback panel is still showing.
            m_talkBack.play();
        }
    }

    /**
     * 关闭对讲
     */
    private void destroyTalkBack() {
        // 如果对讲界面是开启的
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (null != m_talkBack) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
        if (null != m_talkbackFragment) {
            // Tells the fragment its TalkBack is gone; createTalkBack hands it a new one.
            m_talkbackFragment.destroyTalkBack();
        }
    }

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        // Turning duplex off also lets the push-to-talk touch handler act again.
        m_slipDuplex.setSelect(false);
    }

    /**
     * 设置bar隐藏时间
     *
     * @param time 指定隐藏时间
     */
    private void setHiddenTime(int time) {
        // Any pending hide is cancelled first so only one countdown runs.
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer does not keep the process alive; its task posts to the handler after time
        // milliseconds.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    /**
     * 裁剪左右边全屏
     */
    private void setVerticalScreenFull() {
        m_flCtrl.setVisibility(View.GONE);
    }

    private void setVerticalScreenFullCancel() {
        m_flCtrl.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        m_bIsPrivacy = bIsPrivacy;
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
        return m_strDevAlias;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

    @Override
    public VideoBaseView getVideoView() {
        // May be null between onStop (or screen off) and the next onStart (or screen on).
        return m_videoView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            // 已由权限管理类处理
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Storage and audio permissions are always requested together, so speak, snapshot and
        // record all ask for the full set.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses for this activity's permission requests and for matching
        // their results.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
}
