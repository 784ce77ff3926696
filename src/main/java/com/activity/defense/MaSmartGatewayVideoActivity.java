/*
 * Shows live video for every channel of one device, read from the IT_HMDATA intent map. It offers
 * play, snapshot, audio, PTZ, recording, stream-quality and full-screen controls, plus tabbed
 * control fragments and push-to-talk. Video views and the TalkBack are built together on resume or
 * screen-on and torn down together on pause or screen-off; m_bIsCreateVideo records which state
 * holds. Icon and control-bar changes go through m_handlerUI, and channel changes go through
 * m_handlerCh, which reads the channel index from the message code. A second tap on the same
 * channel within 500 ms swaps between the single-window and multi-window fragments.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.quarevex.MaArmFragment;
import com.quarevex.MaChFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaSmartGatewayVideoActivity extends MaBaseVideoActivity implements PermissionInterface {
    // 窗格个数
    private int m_s32Chs;
    /**
     * True while m_realMultiFragment fills the video area. It is flipped only in changeFragment
     * and reset to false in createVideoView; PTZ toggling is refused while it is set.
     */
    private boolean m_bIsMultiMode;
    // 各通道的视频窗口
    private VideoView[] m_arrayVideoView;
    // 选中
    private int m_s32ChSelect;
    // 播放图标
    private final int VIDEO_PLAY_SHOW = 1;
    // 暂停图标
    private final int VIDEO_STOP_SHOW = 2;
    // 打开声音图标
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    // 关闭声音图标
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    // 底部视频控制bar，隐藏
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    // 底部视频控制bar，显示
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    // PTZ开始
    private final int VIDEO_PTZ_START = 7;
    // PTZ停止
    private final int VIDEO_PTZ_STOP = 8;
    // 权限帮助类
    private PermissionHelper m_permissionHelper;
    // 底部功能按键
    private FrameLayout m_flCtrl;
    private RadioGroup m_rgFragmentCtrl;
    private MaArmFragment m_armFragment;
    private MaFunctionFragment m_functionFragment;
    private MaChFragment m_chFragment;
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;
    /**
     * Parsed from the SourceType entry; any value other than 0 or 1 sets m_bIsGSM.
     */
    private int m_s32SourceType;

    /**
     * When true, every video action in m_onClickListener and the video tap callback is ignored;
     * full screen, back, settings and closing talkback still respond.
     */
    private boolean m_bIsGSM;

    private String m_strDevId;
    /**
     * Channel of the last first tap seen by onDoublePressed; changeFragment later selects it.
     */
    private int m_s32TapChannel;
    /**
     * Wall-clock milliseconds of the last tap that opened a double-tap window.
     */
    private long m_tapPressedTime = 0;
    private int m_s32AlarmStatus;
    private TalkBack m_talkBack;
    /**
     * True from createVideoAndTalk until destroyVideoAndTalk; guards teardown in onPause,
     * onDestroy and SCREEN_OFF, and gates the push-to-talk touch handling.
     */
    private boolean m_bIsCreateVideo;
    private MaTalkbackFragment m_talkbackFragment;
    private TalkBackDialog m_dialogWait;
    private FrameLayout m_flTalkback;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Current audio state of the selected channel; ctrlAudio takes it as input and flips it.
     */
    public boolean m_bIsOpenAudio;
    public boolean m_bIsOpenPtz;
    /**
     * True when the sub stream (startRealPlay) is playing, false after switching to
     * startRealPlayMain; reset to true by createVideoView.
     */
    private boolean m_bIsSmooth;
    //全屏
    private boolean m_bIsLandScape;
    private LinearLayout m_titleBar;
    private LinearLayout m_layoutVideoCtrl;
    private Button m_btnStop;
    private Button m_btnVideoAudio;
    private Button m_btnVideoPtz;
    private Button m_btnVideoScreen;
    private Button m_btnVideoRecord;
    private Button m_btnVideoStream;
    //  接收广播
    private ReceiveBroadCast m_ReceiveBroadCast;
    // 定时器线程
    private Timer m_timer;
    /**
     * Pending hide task for the control bar, replaced by every setHiddenTime call and cleared by
     * the task itself once it fires.
     */
    private HiddenTask m_task;
    /**
     * Device attributes from the launching intent, read by key (DevId, DevAlias, AlarmState,
     * Channels, SourceType, P2pId, P2pUserPwd, DevType).
     */
    private HashMap<String, Object> m_hmData;

    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Video views are built only in onResume, so a check made before that, such as the one
            // in onCreate, attaches no fragment until onResume dispatches it again.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0) return;

            // The child position, not the view id, chooses the tab: 0 arm, 1 function, 2 talkback,
            // 3 channel list.
            int s32Child = group.indexOfChild(group.findViewById(checkedId));
            if (s32Child == 0) {
                if (m_armFragment == null) {
                    // Alarm state is pushed only when the fragment is first made; later changes
                    // reach it through ReceiveBroadCast.
                    m_armFragment = new MaArmFragment();
                    // 设置报警状态
                    m_armFragment.setAlarmState(m_s32AlarmStatus);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            } else if (s32Child == 1) {
                if (m_functionFragment == null) {
                    m_functionFragment = new MaFunctionFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_functionFragment).commitAllowingStateLoss();
            } else if (s32Child == 2) {
                if (!PermissionUtil.isHasAudioPermission(MaSmartGatewayVideoActivity.this)) {
                    // Without audio permission the request is started and the method returns
                    // without replacing the fragment.
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (m_talkbackFragment == null) {
                    m_talkbackFragment = new MaTalkbackFragment();
                }
                // 每次切换都重新设置TalkBack
                m_talkbackFragment.setTalkBack(m_talkBack);
                // Passes the current audio flag so the fragment's audio control matches the bottom
                // bar.
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
            } else if (s32Child == 3) {
                if (m_chFragment == null) {
                    m_chFragment = new MaChFragment();
                    // 设置窗格数
                    m_chFragment.setChs(m_s32Chs);
                    // 注册通道Handler
                    m_chFragment.registerHandler(m_handlerCh);
                }
                // The selected channel is set after the replace is queued, so the fragment
                // instance reused on later visits shows the current selection.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_chFragment).commitAllowingStateLoss();
                // 设置选中通道
                m_chFragment.setSelectChView(m_s32ChSelect);
            }
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once destroyVideoView nulls the array, every click here is ignored, including back
            // and settings; with zero channels the array is empty and the same happens.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0) return;

            int i = v.getId();
            if (i == R.id.btn_stop) {
                if (!m_bIsGSM) {
                    // Each video action first re-shows the control bar, which also restarts its 5
                    // second hide timer.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                }
            } else if (i == R.id.btn_screenshot) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                }
            } else if (i == R.id.btn_audio) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // The flag passed is the current state, so ctrlAudio closes audio when it
                        // is open and opens it when closed; the talkback fragment then receives
                        // the new value.
                        ctrlAudio(m_bIsOpenAudio);
                        if (m_talkbackFragment != null) {
                            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        }
                    }
                }

            } else if (i == R.id.btn_ptz) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // PTZ is only available in single-window mode.
                    if (m_bIsMultiMode)
                        return;

                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    // The flag is flipped here, and again set to the same value when m_handlerUI
                    // handles the PTZ_START or PTZ_STOP message posted by openPtz or closePtz.
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                }

            } else if (i == R.id.tv_video_stream) {
                if (!m_bIsGSM) {
                    changeVedioStream();
                }
            } else if (i == R.id.btn_record) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            // The record icon shows the action the next press will take: stop
                            // while recording, record while idle.
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                }
            } else if (i == R.id.btn_full_screen) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if (i == R.id.ib_left) {
                finish();
            } else if (i == R.id.iv_close) {
                // 关闭语音对讲
                m_flTalkback.setVisibility(View.GONE);
                // Stops only the TalkBack; the object stays alive until destroyTalkBack.
                m_talkBack.stop();
            } else if (i == R.id.btn_right) {
                Intent intent = new Intent(MaSmartGatewayVideoActivity.this, MaSettingDvrActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                // DevType is converted to a long for the settings screen, while the other extras
                // are passed as stored.
                intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                startActivity(intent);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the screen on while this window is visible; onConfigurationChanged sets the flag
        // again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 判断屏幕旋转是否锁定
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // 根据传感器方向旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager m_powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // The lock is created here but acquired only in onResume and released in onStop;
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when it is acquired.
        m_wakeLock = m_powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getSimpleName());
        setContentView(R.layout.activity_ma_smart_gateway_video);

        m_flCtrl = findViewById(R.id.fl_ctrl);
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_titleBar = findViewById(R.id.title_bar);
        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (m_hmData == null) {
            // Without the device map nothing below can be filled in, so the screen closes at once.
            finish();
            return;
        }

        m_strDevId = (String) m_hmData.get("DevId");
        String strDevAlias = (String) m_hmData.get("DevAlias");
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(strDevAlias);
        m_s32AlarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));
        // Channel count sets the size of m_arrayVideoView and the number of panes the channel
        // fragment shows.
        m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        if (m_s32SourceType != 0 && m_s32SourceType != 1)
            m_bIsGSM = true;
        else
            m_bIsGSM = false;


        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        // 关闭语音对讲
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_dialogWait = new TalkBackDialog(this);
        LinearLayout m_layoutTalback = findViewById(R.id.layout_talkback);
        m_layoutTalback.setOnClickListener(m_onClickListener);
        // Holding the talk area sets the TalkBack silent and shows the wait dialog; releasing
        // dismisses the dialog and clears silent mode.
        m_layoutTalback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogWait.show();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (m_dialogWait.isShowing()) {
                            m_dialogWait.dismiss();
                        }
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the layout's normal click
                // handling still runs.
                return false;
            }
        });

        m_rgFragmentCtrl = findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        RadioButton radioBtnPtz = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        // Checking the first tab fires m_checkedChangeListener now, but it returns early because
        // the video views do not exist yet.
        radioBtnPtz.setChecked(true);

        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        // Showing the bar at start also starts the 5 second hide countdown.
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        registerReceiver();
        // Created after the radio check above, which is safe only because that first dispatch
        // returns before reaching the talkback branch.
        m_permissionHelper = new PermissionHelper(this, this);
    }

    private void registerReceiver() {
        m_ReceiveBroadCast = new ReceiveBroadCast();
        // Four actions: playback state from video views, alarm state updates, and screen off and
        // on, which tear down and rebuild video.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{VideoBaseView.BROADCAST_FLAG,
                        "ACTION_UPDATE_ALARM_STATUS", Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON},
                m_ReceiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_wakeLock != null) {
            if (!m_wakeLock.isHeld()) {
                // 屏幕唤醒
                m_wakeLock.acquire();
            }
        }
        // A SCREEN_ON broadcast may already have rebuilt the video before this resume, so the flag
        // prevents building it twice.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
        // Re-dispatches the checked tab only while no control fragment is attached, as after
        // onCreate; later resumes keep the fragment already shown.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) == null) {
            m_checkedChangeListener.onCheckedChanged(m_rgFragmentCtrl, m_rgFragmentCtrl.getCheckedRadioButtonId());
        }
    }

    @Override
    protected void onPause() {
        if (m_bIsCreateVideo) {
            // Video and talkback run only while the activity is in the foreground; onResume
            // rebuilds them.
            destroyVideoAndTalk();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // 屏幕锁
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                // 屏幕解锁
                m_wakeLock.release();
            }
        }
        super.onStop();
    }

    private void createVideoAndTalk() {
        // Video views must exist before the TalkBack, and both are rebuilt as a pair; the flag is
        // set last so it is true only after both succeed.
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
        // 删除广播接收者
        if (m_ReceiveBroadCast != null) {
            // Pairs with registerReceiver in onCreate; it is null if onCreate returned early
            // because the device map was missing.
            unregisterReceiver(m_ReceiveBroadCast);
        }
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onDestroy();
    }

    @Override
    public void ctrlAudio(boolean bIsOpen) {
        if (bIsOpen) {
            // Example: audio open (true) leads to closeAudio, the closed icon and the flag set to
            // false; passing false reverses each step.
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts VIDEO_CTRL_BAR_HIDDEN and leaves the
     * view change to m_handlerUI on the main thread.
     */
    private class HiddenTask extends TimerTask {

        @Override
        public void run() {
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (m_task != null) {
                // Each task is one-shot; it cancels itself and its Timer so the next setHiddenTime
                // starts from empty fields.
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
     * 显示状态栏
     */
    private void showBar() {
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags; setAttributes is
        // needed for the change to take effect.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attrs);
    }

    /**
     * 隐藏状态栏
     */
    private void hideBar() {
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        // Sets only the FLAG_FULLSCREEN bit; showBar clears the same bit.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape is treated as full screen: bottom controls, title bar and status bar are
        // hidden and the full-screen button shows the exit icon.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }
        // 判断屏幕旋转是否锁定
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // 根据传感器方向旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Drops any no-limits layout flag so the window content goes back inside the system bars.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    private void changeVedioStream() {
        // Example: the sub stream is playing (m_bIsSmooth true), so a tap restarts the channel on
        // startRealPlayMain, shows the standard label and sets the flag to false; the next tap
        // reverses this.
        if (m_bIsSmooth) {
            // 标清直播
            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            // 流畅直播
            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }


    /**
     * Every icon and control-bar change is posted here so the Timer thread and broadcast code can
     * trigger UI updates through one main-thread path.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == VIDEO_PLAY_SHOW) {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
            } else if (msg.what == VIDEO_STOP_SHOW) {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
                m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                // Every show restarts the hide countdown, so the bar stays visible until 5 seconds
                // after the last action.
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_PTZ_START) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                m_bIsOpenPtz = true;
            } else if (msg.what == VIDEO_PTZ_STOP) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                m_bIsOpenPtz = false;
            }
            return false;
        }
    });

    /**
     * msg.what carries the selected channel index, not a command code; it must lie within 0 to
     * m_s32Chs - 1 because it indexes m_arrayVideoView.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode) {
                // In multi-window mode the current stream is stopped before the new pane is
                // selected.
                m_realMultiFragment.setStop();
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
            }
            // 把声音和播放图标设置为初始
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
            return false;
        }
    });

    /**
     * Swaps the video area between the single and multi fragments, handing each the same VideoView
     * array.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            // 切换到单窗口
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            if (m_bIsOpenPtz) {
                // PTZ works only in single mode, so it is switched off before leaving it.
                closePtz();
            }
            // 切换到多窗口
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
        }
        m_s32ChSelect = m_s32TapChannel;
        // The message is handled after this method returns, when m_bIsMultiMode already holds the
        // new mode, so m_handlerCh acts on the fragment just shown.
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    private void closePtz() {
        // PTZ is driven through the single-window fragment only, and the posted message sets
        // m_bIsOpenPtz to match.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 acts only on the first key-down, so holding back does not fire twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                // 全屏
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // The alarm update applies only when its device id matches this screen and the status
            // extra is present; the default of -1 marks a missing extra.
            if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
                // 更新报警状态
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32AlarmStatus != -1) {
                    m_s32AlarmStatus = s32AlarmStatus;
                    if (m_armFragment == null) {
                        // Created if absent so the state is held for when the arm tab is first
                        // shown.
                        m_armFragment = new MaArmFragment();
                        // 设置报警状态
                        m_armFragment.setAlarmState(m_s32AlarmStatus);
                    }
                    m_armFragment.setAlarmStateView(s32AlarmStatus);
                }
            } else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen-on rebuilds video only while the activity is resumed; otherwise onResume
                // builds it later.
                if (!m_bIsCreateVideo && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    createVideoAndTalk();
                }
            } else if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (strAction.equals(VideoBaseView.BROADCAST_FLAG)) {
                // 更新摄像头播放状态
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }

            }
        }
    }

    /**
     * Fixed answers to the base activity's queries; this screen reports device type 0, no name,
     * audio off, no sharing and no privacy.
     */
    @Override
    public long getDevType() {
        return 0;
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the permission helper uses to recognise its own result in
        // onRequestPermissionsResult.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Storage permissions cover snapshots and recordings, and RECORD_AUDIO covers talkback;
        // the talkback tab checks the audio permission before showing.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper takes results it recognises; other request codes go to the default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            // 权限请求结果，并已经处理了该回调
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public String getDevName() {
        return null;
    }

    @Override
    public boolean isOpenAudio() {
        return false;
    }

    @Override
    public boolean isShareDev() {
        return false;
    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {

    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    /**
     * Example: a tap at 1000 ms on channel 2 is more than 500 ms after the last recorded tap, so
     * it records time and channel and returns false. A tap on channel 2 at 1300 ms fails the first
     * test and passes the 800 ms test, so it returns true. The same tap on channel 3 returns
     * false.
     */
    public boolean onDoublePressed(int s32Channel) {
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Channel;
            return false;
        } else if (System.currentTimeMillis() <= m_tapPressedTime + 800) {
            // 两次点击同一个控件
            if (m_s32TapChannel == s32Channel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels any pending hide before scheduling a new one, so only the latest request can hide
     * the bar. The Timer is a daemon so it does not keep the process alive.
     */
    private void setHiddenTime(int s32Time) {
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
        m_timer.schedule(m_task, s32Time);
    }

    private void createVideoView() {
        // Rebuilding after a pause starts from PTZ off and the sub stream, whatever the state was
        // before.
        m_bIsOpenPtz = false;
        m_bIsSmooth = true;

        // One VideoView per channel; index i is both the array slot and the channel number set
        // with setCh.
        m_arrayVideoView = new VideoView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        // 通道设置
        for (int i = 0; i < m_s32Chs; ++i) {
            // 创建VideoView
            m_arrayVideoView[i] = new VideoView(this);
            // 设置参数
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            String strP2pId = (String) m_hmData.get("P2pId");
            String strP2pUserPwd = (String) m_hmData.get("P2pUserPwd");
            // Without P2P enabled or a P2pId the view uses connection type 5; otherwise the device
            // is registered with NetManageAll and its per-device connection mode is used.
            if (!SharedPreferencesUtil.isHaveP2p() || TextUtils.isEmpty(strP2pId)) {
                structNetInfo.setType(5);
            } else {
                NetManageAll.getSingleton().addDevice(strP2pId, strP2pUserPwd);
                structNetInfo.setDid(strP2pId);
                structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            }
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(structNetInfo);
            // 设置NetManage
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            // Same condition as the branch above, so the P2P manager is attached only to views set
            // up for P2P.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2pId)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            // 设置点击回调
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

                @Override
                public void setOnClick(int s32ClickType, int s32Channel) {
                    if (!m_bIsGSM) {
                        // Only click type 1 is handled; other types are ignored.
                        if (s32ClickType == 1) {
                            // 判断是否是点了两次
                            if (onDoublePressed(s32Channel)) {
                                // A double tap swaps layouts and skips the single-tap selection
                                // below.
                                changeFragment();
                                return;
                            }
                            if (m_bIsMultiMode) {
                                // 多窗口
                                m_realMultiFragment.setSelect(s32Channel);
                            } else {
                                // 进入单窗口界面
                                m_realSingleFragment.playRealView(s32Channel);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }
                            // Same lazy setup as the channel tab in m_checkedChangeListener and
                            // below; the three creation sites must set the channel count and
                            // handler identically.
                            if (m_chFragment == null) {
                                m_chFragment = new MaChFragment();
                                // 设置通道数
                                m_chFragment.setChs(m_s32Chs);
                                // 注册通道Handler
                                m_chFragment.registerHandler(m_handlerCh);
                            }
                            m_chFragment.setSelectChView(s32Channel);
                        }
                    }

                }

            }, i);
        }
        // The single fragment always gets the views here, and the single layout is shown first
        // with m_bIsMultiMode reset to false.
        m_realSingleFragment.setReal(m_arrayVideoView);
        if (m_chFragment == null) {
            m_chFragment = new MaChFragment();
            // 设置通道数
            m_chFragment.setChs(m_s32Chs);
            // 注册通道Handler
            m_chFragment.registerHandler(m_handlerCh);

        }
        m_realSingleFragment.setChFragment(m_chFragment);
        // Resets the PTZ icon and flag to off to match the m_bIsOpenPtz reset above.
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // The full-screen flag and icon are read from the current orientation, because
        // onConfigurationChanged runs only on a change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        } else {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        }
    }

    private void destroyVideoView() {
        // Playback on every channel is stopped in a first pass, before any view is destroyed in a
        // second pass.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            // 停止播放
            for (int i = 0; i < m_s32Chs; ++i) {
                if (m_arrayVideoView[i] != null) {
                    if (m_arrayVideoView[i].isPlay()) {
                        // 正在播放，停止播放
                        m_arrayVideoView[i].stopPlayReal();
                    }
                }
            }
            // 摧毁VideoView
            if (m_arrayVideoView != null) {
                for (int i = 0; i < m_s32Chs; ++i) {
                    if (m_arrayVideoView[i] != null) {
                        m_arrayVideoView[i].destroy();
                    }
                    m_arrayVideoView[i] = null;
                }
                // Nulling the array makes the listeners' null checks ignore input until
                // createVideoView runs again.
                m_arrayVideoView = null;
            }
        }
    }

    private void createTalkBack() {
        m_bIsOpenAudio = false;
        // A fresh TalkBack each time; its network info carries device and account but no channel
        // or P2P data.
        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);
        if (m_talkbackFragment != null) {
            // The fragment still holds the instance destroyed in destroyTalkBack, so it is given
            // the new one.
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // If the talkback panel was open when video was torn down, talk resumes on rebuild.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // Stop comes before destroy; the reference is nulled, so it must not be used until
        // createTalkBack runs again.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if (m_talkbackFragment != null) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

}
