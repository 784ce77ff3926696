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
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealIpcFragment;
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

public class MaIpcVideoActivity extends MaBaseVideoActivity implements PermissionInterface {

    private RadioGroup m_rgFragmentCtrl;
    private LinearLayout m_titleBar;
    private TalkBack m_talkBack; // 对讲播放库
    private VideoBaseView m_videoView; // 实时视频播放
    private String m_strDevId; // 设备id
    private String m_strDevAlias; // 设备名称
    private int m_s32Chs; // 通道数
    private long m_s64DevType; // 设备类型
    private HashMap<String, Object> m_hmData; // 设备信息
    private TextView tv_title; // 标题
    private LinearLayout m_layoutVideoCtrl; // 底部功能控制栏
    private FrameLayout m_flCtrl;   // 控制区域
    private Button m_btnStop; // 启动或停止
    private Button m_btnVideoAudio, m_btnVideoStream, m_btnVideoRecord,
            m_btnVideoScreen, m_btnVideoPtz;
    private final int VIDEO_PLAY_SHOW = 1; // 视频显示
    private final int VIDEO_STOP_SHOW = 2; // 停止显示
    private final int VIDEO_VOICE_OPEN_SHOW = 3; // 打开音频
    private final int VIDEO_VOICE_CLOSE_SHOW = 4; // 关闭音频
    private final int VIDEO_CTRL_BAR_HIDDEN = 5; // 控制栏隐藏
    private final int VIDEO_CTRL_BAR_SHOW = 6; // 控制栏显示
    private final int VIDEO_PTZ_START = 7; // 冻结左右滑动屏幕画面
    private final int VIDEO_PTZ_STOP = 8; // 解冻左右滑动屏幕画面
    private boolean m_bIsOpenAudio; // 是否开启音频
    private boolean m_bIsLandScape; // 是否为横屏
    private boolean m_bIsSmooth; // 是否为标清
    private boolean m_bIsVerticalScreenFull; // 是否竖屏全屏
    private FrameLayout m_flTalkback;
    private SlipButton m_slipDuplex; // 全双工
    private HiddenTask m_task; // 隐藏 定时任务
    private Timer m_timer; // 隐藏 定时器
    private PowerManager.WakeLock m_wakeLock;
    private int m_s32AlarmStatus;// 设备远程布防状态
    private TalkBackDialog m_dialogTalkback;
    private MaArmFragment m_armFragment;
    private MaFunctionFragment m_ipcFunctionFragment;
    private boolean m_bIsShareDev;  // 是否分享设备
    private String tv_title_text;
    private MaTalkbackFragment m_talkbackFragment;
    public boolean m_bIsOpenPtz;   // 是否打开云台控制
    private boolean m_bIsPrivacy;   // 设备是否为隐私模式
    private boolean m_bIsCreateVideo;   // 是否创建了视频和对讲
    private PermissionHelper m_permissionHelper; // 运行时权限申请

    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            RadioButton radioButton = radioGroup.findViewById(checkedId);
            int index = radioGroup.indexOfChild(radioButton);
            if (index == 0) {
                if (m_armFragment == null) {
                    m_armFragment = new MaArmFragment();
                    m_armFragment.setAlarmState(m_s32AlarmStatus);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            } else if (index == 1) {
                if (m_ipcFunctionFragment == null) {
                    m_ipcFunctionFragment = new MaFunctionFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ipcFunctionFragment).commitAllowingStateLoss();
            } else if (index == 2) {
                if (m_bIsPrivacy){
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                if (!PermissionUtil.isHasAudioPermission(MaIpcVideoActivity.this)) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (m_talkbackFragment == null) {
                    m_talkbackFragment = new MaTalkbackFragment();
                }
                m_talkbackFragment.setTalkBack(m_talkBack);
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
            }
        }
    };

    private ReceiveBroadCast m_receiveBroadCast;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (m_bIsPrivacy){
                return;
            }
            switch (v.getId()) {
                case R.id.btn_stop: // 播放或停止
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        m_videoView.stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_videoView.startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_screenshot: // 截屏
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        if (!PermissionUtil.isHasStoragePermission(MaIpcVideoActivity.this)) {
                            m_permissionHelper.requestPermissions();
                            return;
                        }
                        m_videoView.shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_audio: // 关闭或开启音频
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        ctrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case R.id.tv_video_stream: // 切换标清或高清
                    changeVideoStream();
                    break;
                case R.id.btn_ptz:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenPtz){
                        closePtz();
                    }else{
                        openPtz();
                    }
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                    break;
                case R.id.btn_record: // 录像
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        if (!PermissionUtil.isHasStoragePermission(MaIpcVideoActivity.this)) {
                            m_permissionHelper.requestPermissions();
                            return;
                        }
                        if (m_videoView.isRecord()) {
                            m_videoView.stopRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_videoView.startRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                    break;
                case R.id.btn_full_screen: // 全屏或退出全屏
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.iv_close: // 关闭对讲
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.btn_vertical_screen_full: // 竖屏全屏或退出
                    if (m_bIsVerticalScreenFull) {
                        setVerticalScreenFullCancel();
                    } else {
                        setVerticalScreenFull();
                    }
                    m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
                    break;
            }
        }
    };

    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW: // 正在播放
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
                    break;
                case VIDEO_STOP_SHOW: // 视频已停止
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
                    break;
                case VIDEO_VOICE_OPEN_SHOW: // 打开音频
                    m_bIsOpenAudio = true;
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
                    if(m_talkbackFragment != null) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case VIDEO_VOICE_CLOSE_SHOW: // 关闭音频
                    m_bIsOpenAudio = false;
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
                    if(m_talkbackFragment != null) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case VIDEO_CTRL_BAR_HIDDEN: // 隐藏底部控制栏
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:  // 显示底部控制栏
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    m_btnStop.setBackgroundResource(m_videoView.isPlay() ? R.drawable.video_ctrl_stop : R.drawable.video_ctrl_start);
                    m_btnVideoAudio.setBackgroundResource(m_videoView.isAudio() ? R.drawable.video_ctrl_close_audio : R.drawable.video_ctrl_open_audio);
                    m_btnVideoStream.setText(m_videoView.getVideoStreamMode() == 1 ? R.string.video_smooth : R.string.video_standard);
                    setHiddenTime(5000);
                    break;
                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    m_bIsOpenPtz = true;
                    break;
                case VIDEO_PTZ_STOP:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz = false;
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean isLandscape = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (isLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());

        setContentView(R.layout.activity_ma_ipc_video);
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        m_flCtrl = findViewById(R.id.fl_ctrl);
        m_titleBar = findViewById(R.id.title_bar);
        Button btnSetting = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaIpcVideoActivity.this, MaSettingIpcActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);

                String did = (String) m_hmData.get("P2pId");
                intent.putExtra("IT_DEV_DID", did);
                intent.putExtra("IT_DEV_DID_PWD", (String) m_hmData.get("P2pUserPwd"));

                intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                startActivityForResult(intent, 0);
            }
        });
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setText(R.string.all_setting);

        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);
        m_flTalkback = findViewById(R.id.fl_talkback);

        m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");

        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(m_strDevAlias);

        tv_title_text =  tv_title.getText().toString();

        setBackButton(); // 返回按钮监听

        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener); // 关闭对讲

        m_dialogTalkback = new TalkBackDialog(this);
        m_s32AlarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

        // 长按启动对讲
        LinearLayout button_talkback = findViewById(R.id.layout_talkback);
        button_talkback.setOnClickListener(m_onClickListener);
        button_talkback.setOnTouchListener(new View.OnTouchListener() {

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
                }
                return false;
            }
        });


        m_rgFragmentCtrl = findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_onCheckedChangeListener);

        RadioButton button = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        button.setChecked(true);

        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);

        m_slipDuplex = findViewById(R.id.iv_duplex);
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(View v, boolean checkState) {
                m_talkbackFragment.setFullDuplex(checkState);
            }
        });

        registerReceiver();

        m_permissionHelper = new PermissionHelper(MaIpcVideoActivity.this, this);
        m_permissionHelper.requestPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MaDataBase dataBase = new MaDataBase();
        m_bIsPrivacy = dataBase.isDevPrivacy(m_strDevId);
        m_armFragment.updatePrivacyFunction();
    }

    private void registerReceiver(){
        m_receiveBroadCast = new ReceiveBroadCast();
        String broadcastStrs[] = {
                VideoBaseView.BROADCAST_FLAG,
                "ACTION_UPDATE_ALARM_STATUS",
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON
        };
        BroadcastReceiverUtil.initBroadcastReceiver(this, broadcastStrs, m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_armFragment!=null){
            m_armFragment.setAlarmState(m_s32AlarmStatus);
        }
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    private void createVideoAndTalk(){
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk(){
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    private void closePtz() {
        m_videoView.setZoomCtrl(true);
        m_videoView.setPtzCtrl(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        m_videoView.setZoomCtrl(false);
        m_videoView.setPtzCtrl(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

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
        boolean isLandscape = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (isLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void ctrlAudio(boolean bOpen) {
        if (bOpen) {
            m_videoView.closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_videoView.openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    private void changeVideoStream() {
        if (m_bIsSmooth) {
            m_videoView.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoView.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_bIsSmooth = !m_bIsSmooth;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    // 创建实时视频播放器
    private void createVideoView() {
        m_bIsSmooth = true;
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
        if (DeviceUtil.checkIs9fAi(m_s64DevType)) {
            m_videoView = new VideoView(this); // 普通播放
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            netInfo.setType(5);
            netInfo.setId(m_strDevId);
            netInfo.setCh(0);
            netInfo.setFlag('\u0003');
            m_videoView.setNetInfo(netInfo);
            m_videoView.setNetManage(NetManage.getSingleton().getManage());
        } else {
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_videoView = new VideoViewEx(this); // 后台获取播放地址播放
            } else {
                m_videoView = new VideoView(this); // 普通播放
            }

            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            String did = (String) m_hmData.get("P2pId");
            String didPwd = (String) m_hmData.get("P2pUserPwd");
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                NetManageAll.getSingleton().addDevice(did, didPwd);
                netInfo.setDid(did);
            }
            netInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            netInfo.setId(m_strDevId);
            netInfo.setCh(0);
            m_videoView.setNetInfo(netInfo);
            m_videoView.setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
                m_videoView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
        }
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

            @Override
            public void setOnClick(int type, int ch) {
                if (type == 1) {
                    if (m_bIsPrivacy){
                        ToastUtil.showTips(R.string.setting_privacy_function_on);
                        return;
                    }
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (!m_videoView.isPlay()) {
                        m_videoView.startRealPlay(); // 开始实时播放
                    }
                }
            }

        }, 0);
        MaRealIpcFragment realIpcFragment = new MaRealIpcFragment();
        realIpcFragment.setReal(m_videoView);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, realIpcFragment).commitAllowingStateLoss();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    private void destroyVideoView() {
        if (m_videoView != null) {
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    // 创建对讲库
    private void createTalkBack() {
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
    }

    private void destroyTalkBack(){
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

    @Override
    public void startTalkback() {
        if (m_bIsOpenAudio) {
            ctrlAudio(m_bIsOpenAudio);
        }
    }

    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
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

    private void setHiddenTime(int time) { // 设置底部控制栏隐藏时间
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
        m_timer.schedule(m_task, time);
    }

    private void setVerticalScreenFull() {    // 竖屏全屏
        m_flCtrl.setVisibility(View.GONE);
    }

    private void setVerticalScreenFullCancel() {    // 取消竖屏全屏
        m_flCtrl.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy){
        m_bIsPrivacy = isPrivacy;
    }

    @Override
    public boolean isDevPrivacy(){
        return m_bIsPrivacy;
    }

    @Override
    public long getDevType(){
        return m_s64DevType;
    }

    @Override
    public String getDevName(){
        return m_strDevAlias;
    }

    @Override
    public String getDevId(){
        return m_strDevId;
    }

    @Override
    public boolean isShareDev(){
        return m_bIsShareDev;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ( m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public int getPermissionsRequestCode(){
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public VideoBaseView getVideoView() {
        return m_videoView;
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(devId)
                        && alarmStatus != -1) {
                    m_s32AlarmStatus = alarmStatus;
                    if (m_armFragment==null){
                        m_armFragment = new MaArmFragment();
                        m_armFragment.setAlarmState(m_s32AlarmStatus);
                    }
                    m_armFragment.setAlarmStateView(alarmStatus);
                }
            }else if(Intent.ACTION_SCREEN_ON.equals(action)){
                if (!m_bIsCreateVideo && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    createVideoAndTalk();
                }
            }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            }else if(VideoBaseView.BROADCAST_FLAG.equals(action)){
                boolean isPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (isPlay){
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }else{
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }
}
