/*
 * Runs the live-view screen for one device. onCreate reads the device record from the IT_HMDATA
 * extra, sets up the control bar, the talkback area and the fragment tabs, and registers a
 * broadcast receiver. One player per channel and a TalkBack session are built together in
 * createVideoAndTalk and torn down together in destroyVideoAndTalk. onStart/onStop and the screen
 * on/off broadcasts drive these, and they are skipped while the privacy flag is set. Click,
 * broadcast and timer paths change the control bar only by posting message codes to m_handlerUI.
 * Channel changes go through m_handlerCh, and the player actions read m_s32ChSelect to pick the
 * current player.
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

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArm3536dFragment;
import com.quarevex.MaArmBaseFragment;
import com.quarevex.MaArmFragment;
import com.quarevex.MaArmMaxFragment;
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
import com.util.DeviceUtil;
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
 * 实况播放界面
 */
public class MaVideoActivity extends MaBaseVideoActivity implements PermissionInterface {
    /*** Handler显示状态,播放实况 */
    private final int VIDEO_PLAY_SHOW = 1;
    /*** Handler显示状态,停止实况 */
    private final int VIDEO_STOP_SHOW = 2;
    /*** Handler显示状态,打开声音 */
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    /*** Handler显示状态,关闭声音 */
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    /*** Handler显示状态,隐藏控制条 */
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    /*** Handler显示状态,显示控制条 */
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    /*** Handler显示状态,ptz开始 */
    private final int VIDEO_PTZ_START = 7;
    /*** Handler显示状态,ptz结束 */
    private final int VIDEO_PTZ_STOP = 8;
    /*** Handler显示状态,zoom开始 */
    private final int VIDEO_ZOOM_START = 9;
    /*** Handler显示状态,zoom结束 */
    private final int VIDEO_ZOOM_STOP = 10;

    /*** 控制区Fragment切换 */
    private RadioGroup m_rgFragmentCtrl;
    /*** 标题栏 */
    private LinearLayout m_titleBar;
    /**
     * Title view that shows the device alias taken from the DevAlias entry of the device record.
     */
    private TextView tv_title;
    /**
     * Title text read back after the alias is set; it is passed as IT_NEXT_BACK when the settings
     * screen is opened.
     */
    private String tv_title_text;

    /*** 绑定的广播 */
    private ReceiveBroadCast m_receiveBroadCast;
    /*** 保持屏幕唤醒 */
    private PowerManager.WakeLock m_wakeLock;

    /*** 停止/播放按钮 */
    private Button m_btnStop;
    /*** 音频按钮 */
    private Button m_btnVideoAudio;
    /*** 码流按钮 */
    private Button m_btnVideoStream;
    /*** 云台控制按钮 */
    private Button m_btnVideoPtz;
    /*** 变倍按钮 */
    private Button m_btnVideoZoom;
    /*** 录像按钮 */
    private Button m_btnVideoRecord;
    /*** 全屏按钮 */
    private Button m_btnVideoScreen;

    /*** 对讲 */
    private TalkBack m_talkBack;
    /*** 全双工半双工设置 */
    private SlipButton m_slipDuplex;
    /*** 对讲时间对话框 */
    private TalkBackDialog m_dialogTalkBack;
    /*** 控制布局和对讲布局 */
    private FrameLayout m_flCtrl, m_flTalkback;

    /*** 实况控制条 */
    private LinearLayout m_layoutVideoCtrl;
    /*** 实况的类 */
    private VideoBaseView[] m_arrayVideoView;
    /*** 通道详细信息 */
    private MaChFragment m_chFragment;
    /*** 布防信息 */
    private MaArmBaseFragment m_armFragment;
    /*** 功能 */
    private MaFunctionFragment m_functionFragment;
    /*** 语音对讲 */
    private MaTalkbackFragment m_talkbackFragment;
    /*** 单画面显示 */
    private MaRealSingleFragment m_realSingleFragment;
    /*** 多画面显示 */
    private MaRealMultiFragment m_realMultiFragment;
    /*** 设备数据 */
    private HashMap<String, Object> m_hmData;
    /*** 设备名称 */
    private String m_strDevAlias;
    /*** 设备Id */
    private String m_strDevId;
    /*** 多画面或单画面切换标志 */
    private boolean m_bIsMultiMode;
    /*** 是否创建实况 */
    private boolean m_bIsCreateVideo;
    /*** 是否打开云台控制 */
    private boolean m_bIsOpenPtz;
    /*** 是否打开变倍控制 */
    private boolean m_bIsOpenZoom;
    /*** 设备是否开启隐私 */
    private boolean m_bIsPrivacy;
    /*** 是否横屏 */
    private boolean m_bIsLandScape;
    /*** 是否为GSM设备 */
    private boolean m_bIsGSM;
    /**
     * True when the device record contains a FromAccount key. It is forwarded to the settings
     * screen and returned by isShareDev.
     */
    private boolean m_bIsShareDev;
    /*** 当前监控通道 */
    private int m_s32ChSelect;
    /*** 通道数 */
    private int m_s32Chs;
    /*** 主机类型 */
    private long m_s64DevType;
    /**
     * Parsed SourceType of the device. Any value other than 0 and 1 marks the device as GSM in
     * onCreate.
     */
    private int m_s32SourceType;
    /**
     * Arm state taken from AlarmState in the device record. ACTION_UPDATE_ALARM_STATUS broadcasts
     * for this device replace it, and onResume pushes it into an existing arm fragment.
     */
    private int m_s32AlarmStatus;

    /**
     * Pending one-shot task that hides the control bar. setHiddenTime replaces it, and it clears
     * itself after it fires.
     */
    private HiddenTask m_task;
    /**
     * Daemon timer that runs m_task. Like the task, it is cancelled and replaced on each
     * setHiddenTime call and cleared after firing.
     */
    private Timer m_timer;

    /**
     * System.currentTimeMillis value of the first tap of a possible double tap. onDoublePressed
     * compares later taps against it.
     */
    private long m_tapPressedTime; //双击时间判断
    /**
     * Channel of the recorded first tap. A second tap counts as a double tap only on this same
     * channel, and changeFragment selects it.
     */
    private int m_s32TapChannel; //双击通道

    /**
     * Requests the permissions listed by getPermissions. It asks once in onCreate and again when
     * the talkback tab is chosen without audio permission.
     */
    private PermissionHelper m_permissionHelper;

    /**
     * Flipped by the vertical full-screen button; true while the control area is hidden in
     * portrait.
     */
    private boolean m_bIsVerticalScreenFull;


    /**
     * Builds the screen from the intent's device record. It wires buttons, listeners and tabs,
     * registers the receiver and asks for permissions. Players are not built here; onStart builds
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // 保持屏幕唤醒，不锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.base_gray));
        // Rotation follows the sensor only when the system auto-rotate setting is 1. With the
        // default 0, the requested orientation is left as it is.
        int accelerometerState = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (accelerometerState == 1){
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The wake lock is only created here. onResume acquires it and onPause releases it, so the
        // screen stays bright only while the screen is in the foreground.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        // The device record must be present. Every later lookup (DevId, DevAlias, Channels,
        // DevType, SourceType, P2pId, Privacy) reads from this map, and DevType is converted with
        // toString(), so that key must exist.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        setContentView(R.layout.activity_ma_video);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        // Opens the settings screen with the device id, channel count, title, type, source, P2P id
        // and share flag. onActivityResult then rereads the privacy flag.
        Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaVideoActivity.this, MaSettingDvrActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                startActivityForResult(intent, 0);
            }
        });
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.all_setting);

        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");

        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(m_strDevAlias);
        tv_title_text = tv_title.getText().toString();
        setBackButton();

        // String.valueOf lets AlarmState be stored as any object type before it is parsed to an
        // int.
        m_s32AlarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));
        //是否开启隐私  1开
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        //通道数据
        int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        // A parsed channel count of 0 falls back to 4. For example, Channels "0" makes
        // createVideoView build four players.
        m_s32Chs = s32Chs == 0 ? 4 : s32Chs;
        //设备来源类型
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));

        // Source types 0 and 1 are the non-GSM cases. For example, SourceType 2 sets m_bIsGSM to
        // true.
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;

        // All control-bar buttons share m_onClickListener, which branches on the view id. Only the
        // screenshot button is not kept in a field.
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoZoom = ButtonUtil.setButtonListener(this, R.id.btn_zoom, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        // A single talk dialog is reused for every press of the talkback area.
        m_dialogTalkBack = new TalkBackDialog(this);
        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        // Push-to-talk. Pressing calls setSilent(true) and shows the dialog; releasing dismisses
        // it and calls setSilent(false). The listener returns false, so the click listener on this
        // layout still runs.
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full-duplex mode (duplex switch selected), touches are not treated as
                // push-to-talk.
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // m_talkBack exists only while live view is built, so the silent toggles
                        // are guarded by m_bIsCreateVideo.
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogTalkBack.show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_dialogTalkBack.isShowing())
                            m_dialogTalkBack.dismiss();
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        // The listener is set before the first button is checked. That check therefore fires it at
        // once and loads the arm fragment as the starting tab.
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        ((RadioButton) m_rgFragmentCtrl.getChildAt(0)).setChecked(true);

        // The receiver is registered once here and stays registered until onDestroy, including
        // while the screen is stopped.
        registerReceiver();

        // The duplex switch starts in half-duplex. Its change callback forwards the new state to
        // the talkback fragment.
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                m_talkbackFragment.setFullDuplex(checkState);
            }
        });
        // Asks for storage and audio permissions at start. The result comes back through
        // onRequestPermissionsResult.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();

    }

    /**
     * For any result from the settings screen, the privacy flag is reread from the database, so
     * later privacy checks see the current setting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_bIsPrivacy = new MaDataBase().isDevPrivacy(m_strDevId);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // The receiver handles play state from VideoBaseView, the area and alarm updates, and
        // screen on/off.
        m_receiveBroadCast = new ReceiveBroadCast();
        // The two custom actions are plain strings. ReceiveBroadCast.onReceive matches them by
        // equals.
        String[] arrayAction = {VideoBaseView.BROADCAST_FLAG
                , "ACTION_UPDATE_AREA"
                , "ACTION_UPDATE_ALARM_STATUS"
                , Intent.ACTION_SCREEN_OFF
                , Intent.ACTION_SCREEN_ON
        };
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrayAction, m_receiveBroadCast);
    }

    /**
     * Reapplies the latest arm state to an existing arm fragment, because broadcasts can change
     * m_s32AlarmStatus while paused. It then takes the wake lock if it is not already held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (m_armFragment != null) {
            m_armFragment.setAlarmState(m_s32AlarmStatus);
        }
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    /**
     * Releases the wake lock only when it is held, so a pause with no matching acquire does
     * nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    /**
     * With privacy on, a toast is shown and taps on the video area show it again; no players are
     * built. Otherwise players are built only when m_bIsCreateVideo is false, so a screen-on
     * broadcast that already built them is not repeated.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else {
            if (!m_bIsCreateVideo) {
                //创建实况播放
                createVideoAndTalk();
            }
        }
    }

    /**
     * Tears down players and talkback before the base onStop runs. The flag checks match onStart,
     * so a build that was skipped is not torn down.
     */
    @Override
    protected void onStop() {
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            //销毁实况播放
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    /**
     * 创建实况播放和对讲
     */
    private void createVideoAndTalk() {
        // The flag is set only after both parts exist. onStart, onStop and the screen broadcasts
        // read it to avoid building or tearing down twice.
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * 销毁实况播放和对讲
     */
    private void destroyVideoAndTalk() {
        // Players are released before the talkback session. The flag is cleared last, so the next
        // onStart or screen-on rebuilds both.
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the base class finishes teardown.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * 创建Fragment的通道信息
     */
    private void initChFragment() {
        // Created once and then reused. It takes the channel count and the selection at creation
        // time, and it reports taps to m_handlerCh, which reads the channel index from msg.what.
        if (m_chFragment == null) {
            m_chFragment = new MaChFragment();
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        }
    }

    /**
     * 创建Fragment的布防信息
     */
    private void initArmFragment() {
        // Chooses the arm panel by device type. SIA devices get the 3536d variant when
        // checkIs3536d matches and the Max variant otherwise; all other devices get MaArmFragment.
        // It is built once and shared by the tab switch and the broadcasts.
        if (m_armFragment == null) {
            if (DeviceUtil.checkIsSia(m_s64DevType)) {
                if (DeviceUtil.checkIs3536d(m_s64DevType)) {
                    m_armFragment = new MaArm3536dFragment();
                } else {
                    m_armFragment = new MaArmMaxFragment();
                }
            } else {
                m_armFragment = new MaArmFragment();
            }
            // The new fragment starts with the current arm state, so a broadcast that arrives
            // before the tab is shown is not lost.
            m_armFragment.setAlarmState(m_s32AlarmStatus);
        }

    }

    /**
     * 广播接收：布防状态、区域更新、屏幕开关、实况播放状态
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Dispatches on the action. The alarm and area updates apply only when IT_DEV_ID equals
         * this screen's device id. Play-state changes go through m_handlerUI instead of touching
         * the buttons directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // A missing IT_ALARM_STATUS reads as -1 and is ignored. Any status of 0 or more for
            // this device is stored and shown, and the arm fragment is created first if needed.
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32AlarmStatus > -1) {
                    m_s32AlarmStatus = s32AlarmStatus;
                    initArmFragment();
                    m_armFragment.setAlarmStateView(s32AlarmStatus);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                // The screen-on and screen-off broadcasts mirror onStart and onStop. Live view is
                // rebuilt with the display only while started, released with it, never while privacy is on.
                if (!m_bIsCreateVideo
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    if (!m_bIsPrivacy) {
                        //创建实况播放
                        createVideoAndTalk();
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                // Screen-off releases live view only when it was built and privacy is off. This
                // mirrors the checks in onStop.
                if (m_bIsCreateVideo) {
                    if (!m_bIsPrivacy) {
                        //销毁实况播放
                        destroyVideoAndTalk();
                    }
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
                // VideoBaseView reports play or stop through DATA_VIDEO_PLAY; a missing extra
                // counts as stopped. The stop/play icon follows.
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            } else if ("ACTION_UPDATE_AREA".equals(strAction)) {
                // Area updates for this device are handed to the arm fragment, which is created
                // first if it does not exist yet.
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                if (m_strDevId.equals(strDevId)) {
                    initArmFragment();
                    m_armFragment.updateArea();
                }
            }
        }
    }

    /**
     * 控制区Fragment切换监听：布防、功能、语音对讲、视频通道
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // Maps the checked button's position, 0 to 3, to the arm, function, talkback or channel
        // fragment in layout_fragmentCtrl. commitAllowingStateLoss lets the swap go through even
        // after state has been saved.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The position is found from the view's index within the group, so the layout order of
            // the buttons decides which fragment each one shows.
            int s32Index = group.indexOfChild(group.findViewById(checkedId));
            switch (s32Index) {
                case 0:
                    initArmFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_armFragment)
                            .commitAllowingStateLoss();
                    break;
                case 1:
                    if (m_functionFragment == null) {
                        m_functionFragment = new MaFunctionFragment();
                    }
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_functionFragment)
                            .commitAllowingStateLoss();
                    break;
                case 2:
                    if (m_bIsPrivacy) {
                        ToastUtil.showTips(R.string.setting_privacy_function_on);
                    } else {
                        // Without audio permission the helper asks again and this switch is
                        // abandoned, so the fragment shown before stays in place.
                        if (!PermissionUtil.isHasAudioPermission(MaVideoActivity.this)) {
                            m_permissionHelper.requestPermissions();
                            return;
                        }
                        if (m_talkbackFragment == null) {
                            m_talkbackFragment = new MaTalkbackFragment();
                        }
                        // The talkback fragment is handed the current TalkBack on every switch,
                        // because createTalkBack makes a new one on each rebuild. It also gets the
                        // selected channel's audio state.
                        m_talkbackFragment.setTalkBack(m_talkBack);
                        m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl,
                                m_talkbackFragment).commitAllowingStateLoss();
                    }
                    break;
            case 3:
                if(m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                } else {
                    initChFragment();
                    // The channel list highlights the current selection before it is shown.
                    m_chFragment.setSelectChView(m_s32ChSelect);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl,
                            m_chFragment).commitAllowingStateLoss();
                }
                break;
            }
        }
    };

    /**
     * 视频监听，开启、关闭、截图、音频、云台、变倍、码流、录像、全屏显示
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        // Does nothing until players exist, and nothing while privacy is on. The player actions
        // work on m_arrayVideoView[m_s32ChSelect], and most branches also show the control bar,
        // which restarts its hide timer.
        @Override
        public void onClick(View v) {
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0) {
                return;
            }
            // 设备隐私开启
            if (m_bIsPrivacy) {
                return;
            }
            int id = v.getId();
            // Toggles playback of the selected channel from its live isPlay state, and sets the
            // icon right away.
            if (id == R.id.btn_stop) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                } else {
                    m_arrayVideoView[m_s32ChSelect].startRealPlay();
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }
            } else if (id == R.id.btn_screenshot) {
                // A screenshot is taken only while playing. FileUtil.getImage then refreshes the
                // stored images.
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].shotScreen();
                    FileUtil.getImage(); //刷新图片显示
                }
            } else if (id == R.id.btn_audio) {
                // ctrlAudio takes the current audio state and flips it. The talkback fragment is
                // then given the new state so both audio controls agree.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    if (m_talkbackFragment != null) {
                        m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                }
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
            } else if (id == R.id.btn_ptz) {
                // PTZ and zoom exclude each other: choosing either one first closes the other if
                // it is open, then toggles the chosen one.
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsOpenZoom) {
                    closeZoom();
                }
                if (m_bIsOpenPtz) {
                    closePtz();
                } else {
                    openPtz();
                }
            } else if (id == R.id.btn_zoom) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsOpenPtz) {
                    closePtz();
                }
                if (m_bIsOpenZoom) {
                    closeZoom();
                } else {
                    openZoom();
                }
            } else if (id == R.id.tv_video_stream) {
                // Switches between main and sub stream without showing the control bar.
                changeVideoStream();
            } else if (id == R.id.btn_record) {
                // Recording toggles only while playing. The icon and toast follow the new state:
                // stop icon while recording, record icon after it ends.
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                        m_arrayVideoView[m_s32ChSelect].stopRecord();
                        m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                        ToastUtil.showTips(R.string.video_take_video_finish);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRecord();
                        m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                        ToastUtil.showTips(R.string.video_start_replay_local);
                    }
                }
            } else if (id == R.id.btn_full_screen) {
                // Full screen is toggled from m_bIsLandScape, which onConfigurationChanged and
                // createVideoView keep up to date.
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if (id == R.id.iv_close) {
                // Closing the talkback panel stops the session and resets the duplex switch to
                // half-duplex.
                m_talkBack.stop();
                closeTalkBackView();
            } else if (id == R.id.btn_vertical_screen_full) {
                // The flag is flipped after the layout change, so each press alternates between
                // hiding and showing the control area.
                if (m_bIsVerticalScreenFull) {
                    setVerticalScreenFullCancel();
                } else {
                    setVerticalScreenFull();
                }
                m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
            }
        }
    };

    /**
     * 启用控制条的Handler，显示暂停/播放，音频，云台控制，变焦焦距控制
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {

        // Runs on the main thread. All icon changes and the ptz and zoom flags are set here, so
        // other threads such as HiddenTask post codes instead of touching views.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == VIDEO_PLAY_SHOW) {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
            } else if (msg.what == VIDEO_STOP_SHOW) {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
                m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
                // 设备开启隐私时不显示控制条
                if (m_bIsPrivacy) {
                    return false;
                }
                // Rebuilds the icons from the selected player's actual state: stream mode 1 shows
                // smooth, anything else shows standard. It then restarts the 5000 ms hide timer,
                // so each interaction keeps the bar visible for five more seconds.
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                m_btnStop.setBackgroundResource(
                        m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.video_ctrl_stop : R.drawable.video_ctrl_start);
                m_btnVideoAudio.setBackgroundResource(
                        m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.video_ctrl_close_audio : R.drawable.video_ctrl_open_audio);
                m_btnVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1 ?
                        R.string.video_smooth : R.string.video_standard);
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_PTZ_START) {
                // m_bIsOpenPtz and m_bIsOpenZoom change only here, after the posted message is
                // handled, not at the moment openPtz or closePtz is called.
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                m_bIsOpenPtz = true;
            } else if (msg.what == VIDEO_PTZ_STOP) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                m_bIsOpenPtz = false;
            } else if (msg.what == VIDEO_ZOOM_START) {
                m_btnVideoZoom.setBackgroundResource(R.drawable.ic_zoom_sel);
                m_bIsOpenZoom = true;
            } else if (msg.what == VIDEO_ZOOM_STOP) {
                m_btnVideoZoom.setBackgroundResource(R.drawable.ic_zoom);
                m_bIsOpenZoom = false;
            }
            return false;
        }
    });

    /**
     * 通道切换回调Handler，切换后重置音频和播放图标
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {

        // msg.what carries the new channel index. In multi view the grid selection moves. In
        // single view the pager turns to that channel and ptz and zoom are closed.
        @Override
        public boolean handleMessage(Message msg) {
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                closePtz();
                closeZoom();
            }
            // Either way the audio icon is reset to closed and the stop/play icon to playing.
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    /**
     * isAudio is the current state: true closes audio and false opens it. The icon is updated
     * through m_handlerUI to match.
     */
    @Override
    public void ctrlAudio(boolean isAudio) {
        if (isAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * 显示顶部和底部
     **/
    private void showBar() {
        // Clearing FLAG_FULLSCREEN brings back the status bar when returning to portrait.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    /**
     * 隐藏顶部和底部
     **/
    private void hideBar() {
        // Setting FLAG_FULLSCREEN hides the status bar for landscape playback.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    /**
     * Landscape hides the control area and the title bar, hides the status bar and switches to the
     * exit-full-screen icon. Portrait reverses all of this. Sensor rotation is requested again
     * when auto-rotate is on, and the window keeps FLAG_KEEP_SCREEN_ON.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        int accelerometerState = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (accelerometerState == 1) this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换主辅码流，0为主码流，1为辅码流
     */
    private void changeVideoStream() {
        // Mode 1 switches to the main stream through startRealPlayMain and labels it standard. Any
        // other mode restarts with startRealPlay and labels it smooth. The audio icon is then
        // reset to closed.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == 1) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    /**
     * 切换多画面、单画面布局
     */
    private void changeFragment() {
        // m_bIsMultiMode still holds the old mode here: true means switching to single view. The
        // tapped channel becomes the selection with audio closed. The message to m_handlerCh is
        // handled later on the main looper, after the flag below has flipped, so it acts for the
        // new mode.
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
        }

        m_s32ChSelect = m_s32TapChannel;
        m_arrayVideoView[m_s32ChSelect].closeAudio();
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        //切换多画面/单画面标志
        m_bIsMultiMode = !m_bIsMultiMode;
        // PTZ and zoom drive the single-view fragment, so their buttons are hidden in multi view.
        m_btnVideoPtz.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
        m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Selects a channel, closes that channel's audio and lets m_handlerCh update the view and
     * icons.
     */
    @Override
    public void setSelectCh(int ch) {
        m_s32ChSelect = ch;
        m_arrayVideoView[m_s32ChSelect].closeAudio();
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
    }

    /**
     * Clears both the ptz mode and its enable flag on the single-view fragment. m_bIsOpenPtz
     * follows only when VIDEO_PTZ_STOP is handled.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * Turns on the single-view fragment's ptz mode and its enable flag, then posts VIDEO_PTZ_START
     * to set the icon and flag.
     */
    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * Clears zoom on the single-view fragment. m_bIsOpenZoom follows only when VIDEO_ZOOM_STOP is
     * handled.
     */
    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    /**
     * Turns on zoom and its enable flag on the single-view fragment, then posts VIDEO_ZOOM_START.
     */
    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    /**
     * On the first back press (repeat count 0), it leaves landscape full screen or finishes the
     * screen. It returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 创建实况播放
     */
    private void createVideoView() {
        // Builds one player per channel. Each gets the registration address, port and account, the
        // device id, its channel index and the device's connection mode; a mode of 45 selects
        // VideoViewEx and any other mode selects VideoView.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[i] = new VideoView(this);
            }
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            String devDid = (String) m_hmData.get("P2pId");
            String devDidPwd = (String) m_hmData.get("P2pUserPwd");
            // The P2P id is registered with NetManageAll and attached only when P2P is enabled and
            // the record has a non-empty P2pId. The same test gates setNetManageAll below.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(devDid)) {
                NetManageAll.getSingleton().addDevice(devDid, devDidPwd);
                structNetInfo.setDid(devDid);
            }
            structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(structNetInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(devDid)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            // With privacy on, taps only show a toast. Only iFlag 1 is handled. A double tap on
            // one channel switches between single and multi view; any other tap selects the
            // channel, shows the bar and updates the channel list.
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int iFlag, int s32Ch) {
                    if (m_bIsPrivacy) {
                        ToastUtil.showTips(R.string.setting_privacy_function_on);
                    } else {
                        //双击全屏/小屏显示
                        if (iFlag == 1) {
                            if (onDoublePressed(s32Ch)) {
                                changeFragment();
                            } else {
                                if (m_bIsMultiMode) {
                                    m_realMultiFragment.setSelect(s32Ch);
                                } else {
                                    m_realSingleFragment.playRealView(s32Ch);
                                }

                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                initChFragment();
                                m_s32ChSelect = s32Ch;
                                m_chFragment.setSelectChView(m_s32ChSelect);
                            }
                        }
                    }

                }
            }, i);
        }
        // The channel fragment must exist before it is handed to both view fragments.
        initChFragment();
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment(m_chFragment);
        //设置初始显示
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        // New players start with the audio icon closed and the control bar hidden.
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        // Every rebuild starts in single view with ptz and zoom off, whatever mode was shown
        // before.
        closePtz();
        closeZoom();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment)
                .commitAllowingStateLoss();

        m_bIsMultiMode = false;

        // Matches the full-screen flag and icon to the current orientation, because players can be
        // rebuilt while already in landscape.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * 销毁实况播放
     */
    private void destroyVideoView() {
        // Stops any playing channel before destroying it, then clears each slot and the array. The
        // onClick null check depends on this to ignore buttons while nothing is built.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (m_arrayVideoView[i] != null) {
                    if (m_arrayVideoView[i].isPlay()) {
                        m_arrayVideoView[i].stopPlayReal();
                    }
                    m_arrayVideoView[i].destroy();
                    m_arrayVideoView[i] = null;
                }
            }
            m_arrayVideoView = null;
        }
    }

    /**
     * 创建对讲
     */
    private void createTalkBack() {
        // Each rebuild makes a new TalkBack with the registration address, port, account and
        // device id. An existing talkback fragment is given it. It plays at once only if the
        // talkback panel is visible.
        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * 销毁对讲
     */
    private void destroyTalkBack() {
        // Hides an open talkback panel and resets the duplex switch first. It then stops and
        // destroys the session, and the fragment releases its own reference.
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
     * 关闭语音对讲界面
     */
    private void closeTalkBackView() {
        // Hiding the panel also returns the duplex switch to half-duplex, so the next session
        // starts in push-to-talk.
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * More than 500 ms after the recorded tap, this tap becomes the new first tap and the method
     * returns false. Otherwise it returns true only for the same channel. Example: a tap on
     * channel 2 at time t, then channel 2 at t+300, returns true; channel 3 at t+300 returns false
     * and the first tap stays at t.
     */
    public boolean onDoublePressed(int s32Ch) {
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis(); //记录双击时间
            m_s32TapChannel = s32Ch;
            return false;
        }
        if (System.currentTimeMillis() <= m_tapPressedTime + 800) {
            //双击事件的处理
            if (m_s32TapChannel == s32Ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels any pending hide and starts a fresh daemon timer, so only the latest request hides
     * the bar. uPlaySecond is a delay in milliseconds: 5000 hides after five seconds.
     */
    private void setHiddenTime(int uPlaySecond) {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

        m_task = new HiddenTask();
        // A daemon timer thread does not keep the process alive by itself.
        this.m_timer = new Timer(true);
        m_timer.schedule(m_task, uPlaySecond);
    }

    /**
     * Runs on the timer thread, so it posts VIDEO_CTRL_BAR_HIDDEN instead of changing the view. It
     * then cancels and clears itself and its timer, so setHiddenTime starts from empty next time.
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
     * Audio state of the selected channel's player.
     */
    @Override
    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    private void setVerticalScreenFull() {
        m_flCtrl.setVisibility(View.GONE);
    }

    private void setVerticalScreenFullCancel() {
        m_flCtrl.setVisibility(View.VISIBLE);
    }

    /**
     * Only the flag changes here; built players are neither released nor rebuilt by this call.
     */
    @Override
    public void setDevPrivacy(boolean isPrivacy) {
        m_bIsPrivacy = isPrivacy;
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
    public boolean isGSM() {
        return m_bIsGSM;
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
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

    /**
     * Player of the currently selected channel, indexed by m_s32ChSelect.
     */
    @Override
    public VideoBaseView getVideoView() {
        return m_arrayVideoView[m_s32ChSelect];
    }

    /**
     * The helper handles results for its own request code, 10000 from getPermissionsRequestCode.
     * Any other result goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Storage for screenshots and recordings, and audio for talkback. The helper asks for all
     * three together.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {
    }
}
