/*
 * Plays live video from the channels a device reports and offers push-to-talk talkback. onCreate
 * reads the device ID from the intent's map, registers m_handler with the NetManage singleton and
 * sends JSON command 81. m_handler turns the reply's "Array" into m_listVideo and then calls
 * createVideoAndTalk, which builds one VideoBaseView per channel inside a single or multi channel
 * fragment, plus a TalkBack. After that, onPause tears video and talkback down and onResume
 * rebuilds them. m_s32ChSelect indexes the view array for every control button, most icon and
 * visibility changes pass through m_handlerUI messages, and each control bar show restarts a 5 s
 * Timer that hides the bar again.
 */
package com.activity.defense;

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

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.bean.AndroidHostVideoInfo;
import com.database.MaDataBase;
import com.quarevex.MaChFragment;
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
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two flags gate setup: m_bIsReqVideo says the channel list has arrived, and m_bIsCreateVideo says
 * views and talkback exist at this moment; lifecycle and broadcast code checks both before
 * creating or destroying.
 */
public class MaAndroidHostVideoActivity extends FragmentActivity {
    /**
     * Set at the start of createVideoAndTalk and cleared at the start of destroyVideoAndTalk; the
     * talkback touch listener uses it before it touches m_talkBack.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Becomes true only when a reply holds at least one channel; until then onResume and onPause
     * skip video setup and teardown.
     */
    private boolean m_bIsReqVideo;
    /**
     * Recomputed on every onResume; when true, createVideoView gives each channel connection type
     * 5 instead of the stored mode.
     */
    private boolean m_bIsPrivacy;
    /**
     * createVideoView resets this to true; while true, the next stream button press switches the
     * selected channel to startRealPlayMain.
     */
    private boolean m_bIsSmooth;
    public boolean m_bIsOpenPtz;
    /**
     * Holds the current audio state of the selected channel; videoCtrlAudio receives it unchanged
     * and flips it.
     */
    public boolean m_bIsOpenAudio;
    private boolean m_bIsLandScape; // 是否是全屏
    private boolean m_bIsMultiMode; // 是否是多通道模式

    /**
     * Index into m_arrayVideoView, so it must stay below m_s32Chs; taps, m_handlerCh,
     * changeFragment and setSelectCh write it.
     */
    private int m_s32ChSelect; // 当前选择的通道
    /**
     * Set to m_listVideo.size() from the reply; it sizes the view array and bounds both loops in
     * destroyVideoView.
     */
    private int m_s32Chs; // 登录设备的通道数
    /**
     * Channel of the last accepted single tap; changeFragment copies it into m_s32ChSelect.
     */
    private int m_s32TapChannel; // 单击通道号

    /**
     * Wall-clock milliseconds of the last tap that counted as a single tap.
     */
    private long m_tapPressedTime; // 单击时间
    private String m_strDevId; // 设备ID

    /**
     * Serializable map from the "IT_HMDATA" extra; only its "DevId" entry is read here.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Each channel-list reply appends its entries; the list size becomes the channel count.
     */
    private List<AndroidHostVideoInfo> m_listVideo;

    /**
     * m_timer and m_task are created together by setHiddenTime and cancelled together, both there
     * and in HiddenTask.
     */
    private Timer m_timer; // 计时器
    private HiddenTask m_task; // 隐藏任务

    private FrameLayout m_flCtrl; // 多通道列表
    private FrameLayout m_flTalkback;
    private LinearLayout m_layoutVideoCtrl; // 控制条
    private RadioGroup m_rgFragmentCtrl;
    private Button m_btnStop;
    private Button m_btnVideoAudio;
    private Button m_btnVideoPtz;
    private Button m_btnVideoRecord;
    private Button m_btnVideoStream;
    private Button m_btnVideoScreen;
    /**
     * One view per channel, indexed by channel number; null while video is torn down, and the
     * click listener returns early in that state.
     */
    private VideoBaseView[] m_arrayVideoView;

    private TalkBackDialog m_dialogTalkBack; // 按下对讲条弹框
    private LoadingDialog m_dialogWait; // 等待框
    private MaChFragment m_chFragment;
    private MaRealSingleFragment m_realSingleFragment; // 单通道
    private MaRealMultiFragment m_realMultiFragment; // 多通道
    private MaTalkbackFragment m_talkbackFragment;
    /**
     * Null after destroyTalkBack, so callers outside this class's lifecycle guard on
     * m_bIsCreateVideo.
     */
    private TalkBack m_talkBack; // 对讲

    /**
     * Created in onCreate, acquired in onResume and released in onStop; ON_AFTER_RELEASE keeps the
     * screen lit briefly after release.
     */
    private PowerManager.WakeLock m_wakeLock; // 屏幕常亮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Orientation is locked to portrait before the layout is set; full-screen mode later
        // switches to sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).
                newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        getClass().getSimpleName());

        setContentView(R.layout.activity_ma_android_host_video);

        // Unchecked cast; with no map the activity finishes before any view is wired or any
        // handler registered.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (null == m_hmData) {
            finish();
            return;
        }
        m_strDevId = (String) m_hmData.get("DevId");
        m_flCtrl = findViewById(R.id.fl_ctrl);
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);
        // ButtonUtil attaches the shared m_onClickListener and returns the button; the screenshot
        // button's reference isn't kept, since only its click is used.
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_listVideo = new ArrayList<>();
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setCanceledOnTouchOutside(false);
        m_dialogTalkBack = new TalkBackDialog(this);

        LinearLayout layoutTalkback = findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // ACTION_DOWN calls setSilent(true) and shows the dialog, and ACTION_UP dismisses it and
        // calls setSilent(false); returning false lets the view keep processing the touch, so its
        // click listener still runs.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (m_dialogTalkBack.isShowing()) {
                            m_dialogTalkBack.dismiss();
                        }
                        // m_talkBack exists only while video is created, so the flag guards it
                        // against a null reference before the list arrives.
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogTalkBack.show();
                        }
                        break;
                }
                return false;
            }
        });

        m_rgFragmentCtrl = findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        // Starts with the closed-audio icon and a visible control bar; the show message also arms
        // the 5 s auto-hide timer.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

        // Registered before the request goes out so the reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        reqVideoList();
    }

    /**
     * Sends {"Cmd":81} as bytes through NetManage and shows the loading dialog; m_handler
     * dismisses the dialog when any device JSON reply arrives.
     */
    private void reqVideoList() {
        final int CMD_GET_ANDROID_HOST_VIDEO_LIST = 81; // 请求通道列表
        // The show branch also sets NetManage's current device to m_strDevId, so the device is set
        // before reqDeviceJson runs.
        changeState(LOADING_ANIM_SHOW);
        try {
            JSONObject item = new JSONObject();
            item.put("Cmd", CMD_GET_ANDROID_HOST_VIDEO_LIST);
            byte[] sendData = item.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the LOADING_ANIM_* codes to dialog dismiss or show; any other code does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case LOADING_ANIM_DISMISS: {
                m_dialogWait.dismiss();
            }
            break;
            case LOADING_ANIM_SHOW: {
                // 设置当前设备
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
            }
            break;
        }
    }

    private final int LOADING_ANIM_DISMISS = 0x00;
    private final int LOADING_ANIM_SHOW = 0x01;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume, in addition to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        // 隐私模式
        MaDataBase database = new MaDataBase();
        // Privacy applies only when jurisdiction code 74 passes and the database marks this device
        // private.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74)
                && database.isDevPrivacy(m_strDevId);

        if (null != m_wakeLock && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        // Rebuilds only after the list has arrived and only if nothing exists yet; the first build
        // happens in m_handler, not here.
        if (m_bIsReqVideo && !m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onPause() {
        // Teardown happens before super.onPause, so the views stop while the activity is still in
        // its resumed state.
        if (m_bIsReqVideo && m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (null != m_wakeLock && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onStop();
    }

    /**
     * The flag is set first, then views are built before talkback; destroyVideoAndTalk undoes the
     * same steps in the same order.
     */
    private void createVideoAndTalk() {
        m_bIsCreateVideo = true;
        createVideoView();
        createTalkBack();
    }

    private void destroyVideoAndTalk() {
        m_bIsCreateVideo = false;
        destroyVideoView();
        destroyTalkBack();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (null != m_dialogWait && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Created once; the channel count and selection it captures at creation are not refreshed
     * here, and later selection changes go through setSelectChView.
     */
    private void initChFragment() {
        if (null == m_chFragment) {
            m_chFragment = new MaChFragment();
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        }
    }

    /**
     * 语音功能触发
     *
     * @param bOpen 开关
     */
    public void videoCtrlAudio(boolean bOpen) {
        // bOpen is the current state, not the requested one: passing m_bIsOpenAudio=false opens
        // audio, shows the open icon and sets the flag to true.
        if (bOpen) {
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
     * 退出全屏
     */
    public void exitFullScreen() {
        // The sensor variant lets the device use either portrait direction; onConfigurationChanged
        // then restores the bars and the channel list.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * 设置为全屏
     */
    public void enterFullScreen() {
        // Sensor landscape allows either landscape direction; the resulting configuration change
        // hides the channel list and status bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN brings the status bar back; hideBar sets the same bit.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 屏幕因为横竖屏切换
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }

        // When system auto-rotate is on (value 1), orientation goes back to the sensor; otherwise
        // the orientation last requested by enter or exitFullScreen remains.
        int flag = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (flag == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 视频流畅度切换
     */
    private void changeVedioStream() {
        // Example: m_bIsSmooth=true stops the stream, starts the main stream, labels the button
        // standard and flips the flag to false; the next press goes back to startRealPlay.
        if (m_bIsSmooth) {
            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    /**
     * m_bIsMultiMode true means the multi fragment is showing, so this swaps in the single
     * fragment, and false swaps in the multi one.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            // PTZ belongs to the single view, so it is closed before leaving it.
            if (m_bIsOpenPtz) {
                closePtz();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
        }
        m_s32ChSelect = m_s32TapChannel;
        // The message is handled after the mode flip below, so m_handlerCh sees the new mode and
        // updates the matching fragment.
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    private void closePtz() {
        // closePtz and openPtz set the fragment's PTZ state directly; m_bIsOpenPtz and the icon
        // change later, when m_handlerUI handles the message.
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
        // Acts only on the first back event, not on repeats: landscape leaves full screen,
        // portrait finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                this.exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Runs when a radio button is checked; without audio permission it returns before creating or
     * showing the talkback fragment.
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            group.indexOfChild(group.findViewById(checkedId));
            if (!PermissionUtil.isHasAudioPermission(MaAndroidHostVideoActivity.this)) {
                return;
            }
            if (null == m_talkbackFragment) {
                m_talkbackFragment = new MaTalkbackFragment();
            }
            // The fragment is reused and given the current TalkBack and audio state each time;
            // createTalkBack later hands it any new TalkBack.
            m_talkbackFragment.setTalkBack(m_talkBack);
            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_fragmentCtrl, m_talkbackFragment)
                    .commitAllowingStateLoss();
        }
    };

    /**
     * 按通道数创建视频窗口
     */
    private void createVideoView() {
        // Resets PTZ and stream flags and creates new fragments on every build, so a rebuild after
        // onResume starts in single mode with the smooth stream.
        m_bIsOpenPtz = false;
        m_bIsSmooth = true;
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        MaDataBase dataBase;
        for (int ch = 0; ch < m_s32Chs; ch++) {
            // Connection mode 45 selects VideoViewEx; any other mode uses VideoView.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[ch] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[ch] = new VideoView(this);
            }
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            dataBase = new MaDataBase();
            String did = dataBase.getDevP2pId(m_strDevId);
            String key = dataBase.getDevP2pPsw(m_strDevId);
            // P2P is used only when enabled and the database has an ID for this device; the device
            // is added to NetManageAll once per channel.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                NetManageAll.getSingleton().addDevice(did, key);
                structNetInfo.setDid(did);
            }
            // Privacy mode replaces the stored connection mode with type 5 for every channel.
            int connectionMode = m_bIsPrivacy ? 5
                    : SharedPreferencesUtil.getConnectionMode(m_strDevId);
            structNetInfo.setType(connectionMode);
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(ch);

            m_arrayVideoView[ch].setNetInfo(structNetInfo);
            m_arrayVideoView[ch].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                m_arrayVideoView[ch].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            m_arrayVideoView[ch].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int event, int ch) {
                    // Event 1 is a tap: a double tap on the same channel switches fragments, and a
                    // single tap selects that channel in the fragment currently shown.
                    switch (event) {
                        case 1: {
                            if (onDoublePressed(ch)) {
                                changeFragment();
                            } else {
                                if (m_bIsMultiMode) {
                                    m_realMultiFragment.setSelect(ch);
                                } else {
                                    m_realSingleFragment.playRealView(ch);
                                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                }
                                // The channel fragment is created if needed before its highlight
                                // moves to the tapped channel.
                                initChFragment();
                                m_s32ChSelect = ch;
                                m_chFragment.setSelectChView(m_s32ChSelect);
                            }
                        }
                        default:
                            break;
                    }
                }
            }, ch);
        }
        // Only the single fragment gets the views now; the multi fragment receives them in
        // changeFragment.
        m_realSingleFragment.setReal(m_arrayVideoView);
        initChFragment();

        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment(m_chFragment);

        // Resets the PTZ icon, and the flag with it, for the new views.
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_video, m_realSingleFragment)
                .commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Matches m_bIsLandScape and the full-screen icon to the orientation at build time,
        // because a rebuild can happen in landscape.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * Stops playing channels first and then destroys each view, leaving the array null so the
     * click listener ignores buttons; with zero channels nothing is done.
     */
    private void destroyVideoView() {
        if (m_s32Chs > 0 && null != m_arrayVideoView) {
            for (int ch = 0; ch < m_s32Chs; ch++) {
                if (null != m_arrayVideoView[ch] && m_arrayVideoView[ch].isPlay()) {
                    m_arrayVideoView[ch].stopPlayReal();
                }
            }
            if (null != m_arrayVideoView) {
                for (int ch = 0; ch < m_s32Chs; ch++) {
                    if (null != m_arrayVideoView[ch]) {
                        m_arrayVideoView[ch].destroy();
                    }
                    m_arrayVideoView[ch] = null;
                }
                m_arrayVideoView = null;
            }
        }
    }

    /**
     * Audio starts closed; the TalkBack gets server, account and device ID but no channel, and
     * plays right away only if the talkback panel is visible.
     */
    private void createTalkBack() {
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);

        if (null != m_talkbackFragment) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * Requires a non-null m_talkBack; destroyVideoAndTalk is the only caller, and it runs when
     * m_bIsCreateVideo is true.
     */
    private void destroyTalkBack() {
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if (null != m_talkbackFragment) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * Message codes for m_handlerUI; codes from outside this set are ignored there.
     */
    private final int VIDEO_PLAY_SHOW = 0x01;
    private final int VIDEO_STOP_SHOW = 0x02;
    private final int VIDEO_VOICE_OPEN_SHOW = 0x03;
    private final int VIDEO_VOICE_CLOSE_SHOW = 0x04;
    private final int VIDEO_CTRL_BAR_HIDDEN = 0x05;
    private final int VIDEO_CTRL_BAR_SHOW = 0x06;
    private final int VIDEO_PTZ_START = 0x07;
    private final int VIDEO_PTZ_STOP = 0x08;
    /**
     * Created during construction on the main thread, so its messages run on the main looper;
     * HiddenTask posts here from the Timer thread.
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
                // Each show cancels any pending hide and schedules a new one 5000 ms away.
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
    android.view.View.OnClickListener m_onClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early before the channel list arrives and after teardown, when no views
            // exist.
            if (null == m_arrayVideoView || 0 == m_arrayVideoView.length) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_stop) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Toggles playback of the selected channel and sets the matching start or stop
                // icon.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                } else {
                    m_arrayVideoView[m_s32ChSelect].startRealPlay();
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }
            } else if (id == R.id.btn_screenshot) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // A screenshot is taken only from a channel that is playing.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].shotScreen();
                    FileUtil.getImage();
                }
            } else if (id == R.id.btn_audio) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Audio changes only while playing; the talkback fragment gets the updated state
                // so both controls match.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    videoCtrlAudio(m_bIsOpenAudio);
                    if (null != m_talkbackFragment) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                }
            } else if (id == R.id.btn_ptz) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // PTZ toggles only in single mode; the flip below matches the value that the PTZ
                // message then sets.
                if (!m_bIsMultiMode) {
                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                }
            } else if (id == R.id.tv_video_stream) {
                // The stream switch does not refresh the control bar and does not check whether
                // the channel is playing.
                changeVedioStream();
            } else if (id == R.id.btn_record) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    // Recording starts and stops only on a playing channel; the icon and toast
                    // follow the new state.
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
            } else if (id == R.id.iv_close) {
                // Closing the talkback panel stops the TalkBack but keeps it; createTalkBack plays
                // a new one when it finds the panel visible.
                m_flTalkback.setVisibility(View.GONE);
                m_talkBack.stop();
            }
        }
    };
    /**
     * Receives NetManage replies; both the direct reply (0xA10A) and the forwarded reply (0xA20A)
     * dismiss the loading dialog before parsing.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //设备JSON数据回应
            final int CMD_DEVICE_JSON_RESPOND = 0xA10A;
            //设备JSON数据透传回应
            final int CMD_DEVICE_JSON_TRANSPOND_RESPOND = 0xA20A;
            if (msg.what == CMD_DEVICE_JSON_RESPOND || msg.what == CMD_DEVICE_JSON_TRANSPOND_RESPOND) {
                LogUtil.d("CMD_JSON=" + msg.obj);
                changeState(LOADING_ANIM_DISMISS);
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int CMD_GET_ANDROID_HOST_VIDEO_LIST = 81; // 请求通道列表
                    // Only Cmd 81 with Ack 0 is processed; a missing key throws JSONException, the
                    // catch prints it, and the remaining entries are skipped.
                    if (jsonObject.getInt("Cmd") == CMD_GET_ANDROID_HOST_VIDEO_LIST
                            && jsonObject.getInt("Ack") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Array");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AndroidHostVideoInfo androidHostVideoInfo = new AndroidHostVideoInfo();
                            JSONObject item = jsonArray.getJSONObject(i);
                            androidHostVideoInfo.setCh(item.getInt("Ch"));
                            androidHostVideoInfo.setIp(item.getString("Ip"));
                            androidHostVideoInfo.setName(item.getString("Name"));
                            androidHostVideoInfo.setPath(item.getString("Path"));
                            androidHostVideoInfo.setPwd(item.getString("Pwd"));
                            androidHostVideoInfo.setUrl(item.getString("Url"));
                            androidHostVideoInfo.setUser(item.getString("User"));
                            m_listVideo.add(androidHostVideoInfo);
                        }
                        // With an empty array, the loading dialog is closed and no views are
                        // built.
                        if (m_listVideo.size() > 0) {
                            // 通道存在才创建
                            m_bIsReqVideo = true;
                            m_s32Chs = m_listVideo.size();
                            ((RadioButton) m_rgFragmentCtrl.getChildAt(0)).setChecked(true);

                            createVideoAndTalk();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * Example: a tap on channel 2 at t=1000 is single, so it returns false and records time and
     * channel; a tap on channel 2 at t=1300 returns true; a tap on channel 3 at t=1300 returns
     * false and records nothing.
     */
    public boolean onDoublePressed(int ch) {
        //单击响应
        if (System.currentTimeMillis() > (m_tapPressedTime + 500)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = ch;
            return false;
        } else {
            //双击响应
            if (System.currentTimeMillis() <= (m_tapPressedTime + 800) && m_s32TapChannel == ch) {
                return true;
            }
            return false;
        }
    }

    /**
     * Screen off tears down video and talkback, and screen on rebuilds them while resumed. A
     * missing DATA_VIDEO_PLAY extra shows the stopped icon.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // The lifecycle check keeps a screen-on event while paused from building views.
                if (!m_bIsCreateVideo && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    createVideoAndTalk();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (action.equals(VideoBaseView.BROADCAST_FLAG)) {
                // Play-state broadcasts from the video views set the start/stop button icon
                // through m_handlerUI.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * Runs on the Timer's thread, so hiding is posted to m_handlerUI; it then cancels and clears
     * its own task and timer.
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
     * Cancels any pending hide, then schedules a new one on a daemon Timer, so only the latest
     * request fires.
     */
    private void setHiddenTime(int time) {
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    /**
     * Only sets the index; no fragment or icon is updated.
     */
    public void setSelectCh(int ch) {
        m_s32ChSelect = ch;
    }

    /**
     * msg.what carries the channel index; MaChFragment and changeFragment send it, and each
     * selection resets the audio and play icons.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
            }
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
            return false;
        }
    });

    @Override
    public void finish() {
        super.finish();
        // Slide animations: returning slides in from the left, and startActivity below slides in
        // from the right.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
