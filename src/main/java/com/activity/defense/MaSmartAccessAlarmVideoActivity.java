/*
 * Shows live video from a door-access device's six channels, with a talkback panel for answering,
 * hanging up and asking the server to open the door. onCreate reads the device and door ids from
 * the intent, registers one shot-screen entry per channel, wires the buttons and requests storage
 * and audio permissions. onResume builds the six VideoView channels, both fragments and the
 * Speaker, and onStop or a screen-off broadcast tears them down again; m_bIsCreateVideo keeps
 * creation and teardown from running twice. Every control acts on the channel in m_s32ChSelect,
 * and icon and control-bar changes go through m_handlerUI, which hides the bar five seconds after
 * each show.
 */
package com.activity.defense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.gaosi.ShotScreenManage;
import com.activity.gaosi.SingleShotScreen;
import com.activity.gaosi.Speaker;
import com.activity.gaosi.StructChInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.AccessUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MaSmartAccessAlarmVideoActivity extends MaBaseVideoActivity implements PermissionInterface{
    /**
     * m_strDevId comes from the IT_DEV_ID extra and is used as the title, as the id in every
     * StructNetInfo, and as the value of both getDevName and getDevId; m_strDoorId comes from
     * IT_DATA_KEY and is only passed to the open-door request.
     */
    private String m_strDevId, m_strDoorId;
    /**
     * Index of the channel the buttons act on; it indexes m_arrayVideoView directly, so it must
     * stay within 0 to m_s32Chs - 1.
     */
    private int m_s32ChSelect;
    /**
     * Fixed at 6 in onCreate; it sizes both the shot-screen registration loop and the video view
     * array, and destroyVideoView loops over the same count.
     */
    private int m_s32Chs;
    private Button m_btnStop, m_btnVideoAudio, m_btnVideoPtz, m_btnVideoRecord, m_btnVideoStream, m_btnVideoScreen;
    private LinearLayout m_titleBar;
    private FrameLayout m_flTalkback, m_flCtrl;
    private LinearLayout m_layoutVideoCtrl;
    private TextView tvAnswer;

    /**
     * Created in onCreate, acquired in onResume and released in onStop, so the bright wake lock is
     * held only while the activity is visible.
     */
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Passed to ctrlAudio as the current state, so true there means mute; starts false to match
     * the closed-audio icon shown in onCreate.
     */
    private boolean m_bIsOpenAudio;//音频开关
    /**
     * Set by createVideoAndTalk and cleared by destroyVideoAndTalk; onResume, onStop and the
     * screen broadcasts check it so views and speaker are built or torn down only once.
     */
    private boolean  m_bIsCreateVideo;
    /**
     * True between onResume and onStop; a screen-on broadcast rebuilds the video only while this
     * is set.
     */
    private boolean m_bIsVisible;
    private boolean m_bIsOpenPtz;//PTZ操作

    private boolean m_bIsSmooth;//视频流畅
    private boolean m_bIsLandScape;//横屏
    /**
     * changeFragment flips this only after swapping fragments, so inside that method it still
     * holds the old mode.
     */
    private boolean m_bIsMultiMode;//true:多画面，false单画面

    /**
     * Time of the first tap of a possible double tap; together with m_s32TapChannel it lets
     * onDoublePressed match a second tap, and changeFragment takes m_s32TapChannel as the new
     * selection.
     */
    private long m_tapPressedTime;// 双击判断
    private int m_s32TapChannel;

    /**
     * Rebuilt with m_s32Chs entries in createVideoView and set to null in destroyVideoView; the
     * click listener returns early while it is null.
     */
    private VideoBaseView[] m_arrayVideoView;
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;

    private ReceiveBroadCast m_receiveBroadCast;// 视频播放状态及屏幕开关广播
    /**
     * At most one hide timer and task exist at a time: setHiddenTime cancels and replaces them,
     * and HiddenTask clears both after it fires.
     */
    private Timer m_timer;
    private HiddenTask m_task;
    private Speaker m_speaker;
    /**
     * These four message codes continue the 1 to 4 codes declared beside m_handlerUI; all eight
     * must stay distinct because the handler compares msg.what against each.
     */
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;
    private PermissionHelper m_permissionHelper;
    /**
     * Builds the screen and its listeners once; video and talkback are not created here but in
     * onResume, after permissions have been requested.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // Keeps the screen on through the window flag; the wake lock below adds a bright lock only
        // while the activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor only when the system auto-rotate setting is 1; otherwise the
        // activity's default orientation is left in place.
        if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1 )
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_smart_access_alarm_video);
        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strDoorId = intent.getStringExtra("IT_DATA_KEY");
        // Set before initShotScreen, whose loop reads it.
        m_s32Chs = 6;
        setTitle(m_strDevId);
        setBackButton();
        // Runs after m_strDevId is read because every registered channel carries that id in its
        // net info.
        initShotScreen();

        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_hangup, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_open_door, m_onClickListener);
        // Kept so the answer button can be hidden while the talkback panel is shown and brought
        // back when it is closed.
        tvAnswer = (TextView) ViewUtil.setViewListener(this, R.id.tv_answer, m_onClickListener);

        // Shows the muted icon to match m_bIsOpenAudio being false, then shows the control bar,
        // which also schedules its hide after 5000 ms.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        registerReceiver();
        m_permissionHelper = new PermissionHelper(this, this);
        // The permission results come back through onRequestPermissionsResult, which hands them to
        // this helper first.
        m_permissionHelper.requestPermissions();
    }

    /**
     * The argument is the current audio state: true mutes the selected channel, closes its audio
     * and shows the closed icon; false does the reverse. The audio button passes m_bIsOpenAudio,
     * so each press flips the state. Needs m_arrayVideoView built and m_s32ChSelect in range.
     */
    @Override
    public void ctrlAudio(boolean b) {
        if(b){
            m_arrayVideoView[m_s32ChSelect].setSilent(true);//控制静音
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;
        } else {
            m_arrayVideoView[m_s32ChSelect].setSilent(false);
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    /**
     * Empties the shared ShotScreenManage registry and adds one entry per channel, named CH1 to
     * CH6 for channel indexes 0 to 5, each pointing at the registered server address, port,
     * account and this device. The answer button later looks up the entry for m_s32ChSelect to
     * give the Speaker its net info. The device id is also set on NetManage on each pass, always
     * to the same value.
     */
    private void initShotScreen() {
        ShotScreenManage.getSingleton().clear();
        for (int i = 0;i < m_s32Chs;i++) {
            String chName = "CH" + (i + 1);
            SingleShotScreen singleShotScreen = new SingleShotScreen();

            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            netInfo.setId(m_strDevId);
            netInfo.setCh(i);

            StructChInfo chInfo = new StructChInfo();
            chInfo.setNetInfo(netInfo);
            chInfo.setStatus("1");
            chInfo.setName(chName);

            singleShotScreen.setChInfo(chInfo);
            singleShotScreen.setHandler(m_handlerVideo);
            singleShotScreen.setStatus("1");// 默认开启设备不管是否真的开启

            ShotScreenManage.getSingleton().add(chName, singleShotScreen);
            NetManage.getSingleton().setDeviceId(m_strDevId);
        }
    }

    /**
     * One receiver handles VideoBaseView play-state broadcasts as well as screen off and on; it is
     * unregistered in onDestroy.
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        String[] t = {VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, t, m_receiveBroadCast);
    }

    /**
     * Views are created before the speaker, and the flag is set last so it is true only once both
     * exist.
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

    /**
     * Acquires the wake lock only if not already held, so repeated resumes do not stack
     * acquisitions.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (null != m_wakeLock && !m_wakeLock.isHeld())
            m_wakeLock.acquire();
        m_bIsVisible = true;
    
        // Skips creation when a screen-on broadcast has already rebuilt the video.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    /**
     * Releases the wake lock and tears down video and talkback before super.onStop, so streams
     * stop whenever the activity is hidden.
     */
    @Override
    protected void onStop() {
        if (null != m_wakeLock && m_wakeLock.isHeld())
            m_wakeLock.release();
        m_bIsVisible = false;

        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }

        super.onStop();
    }

    /**
     * Removes the receiver registered in onCreate; nothing else is released here because onStop
     * already tore down the video.
     */
    @Override
    protected void onDestroy() {
        if(null != m_receiveBroadCast) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Reads the current window attributes and clears only the FLAG_FULLSCREEN bit, leaving the
     * other flags unchanged; hideBar sets the same bit.
     */
    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    /**
     * Landscape hides the control frame and title bar, switches the full-screen button to its
     * restore image and enters window full screen; portrait undoes each step. Afterwards it
     * reapplies sensor orientation when auto-rotate is on, clears FLAG_LAYOUT_NO_LIMITS and keeps
     * the screen on.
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
        if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION,0) == 1 ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * m_bIsSmooth starts true in createVideoView, so the first press calls startRealPlayMain, sets
     * the label to video_standard and flips to false; the next press calls startRealPlay, sets
     * video_smooth and flips back.
     */
    private void changeVideoStream() {
        if (m_bIsSmooth) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    /**
     * Called on a double tap. Multi to single: shows the single fragment with the same views.
     * Single to multi: closes PTZ first, shows the multi fragment, calls setStop and hides the
     * control bar. The tapped channel becomes the selection, and m_handlerCh gets it as a message,
     * which runs after m_bIsMultiMode has flipped, so it sees the new mode.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            if (m_bIsOpenPtz) {
                closePtz();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        }
        m_s32ChSelect = m_s32TapChannel;
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * PTZ exists only on the single fragment; closePtz and openPtz switch its control off or on,
     * and the handler message updates the PTZ icon and m_bIsOpenPtz.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * Acts only on the first back event, not on repeats: in landscape it leaves full screen
     * through the base activity, otherwise it finishes. Returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape)
                exitFullScreen();
            else
                finish();
        }
        return false;
    }

    /**
     * Resets PTZ to off and stream mode to smooth, then builds one VideoView per channel with the
     * same server and device info as initShotScreen plus a channel index and type.
     */
    private void createVideoView() {
        m_bIsOpenPtz = false;
        m_bIsSmooth = true;
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

        for (int i = 0; i < m_s32Chs; i++) {
            m_arrayVideoView[i] = new VideoView(this);
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            netInfo.setType(5);
            netInfo.setId(m_strDevId);
            netInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(netInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            // Only type 1 clicks are handled. A second tap on the same channel soon enough toggles
            // single and multi mode; any other tap selects the channel, in the multi fragment or
            // by playing it in the single fragment and showing the bar.
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

                @Override
                public void setOnClick(int type, int s32Ch) {
                    if (type == 1) {
                        if (onDoublePressed(s32Ch)) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode)
                                m_realMultiFragment.setSelect(s32Ch);
                            else {
                                m_realSingleFragment.playRealView(s32Ch);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }
                            m_s32ChSelect = s32Ch;
                        }
                    }
                }
            }, i);
        }

        // Always starts in single-fragment mode with PTZ off, whatever mode was active before
        // teardown.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Syncs m_bIsLandScape and the full-screen button image with the current orientation,
        // since onConfigurationChanged only runs when it changes.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * Stops every playing channel in a first pass, then destroys and nulls each view in a second,
     * and finally nulls the array so the click guard blocks further use.
     */
    private void destroyVideoView() {
        if (m_s32Chs > 0 && null != m_arrayVideoView) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (null != m_arrayVideoView[i] && m_arrayVideoView[i].isPlay()) {
                    m_arrayVideoView[i].stopPlayReal();
                }
            }

            if (null != m_arrayVideoView) {
                for (int i = 0; i < m_s32Chs; i++) {
                    if (null != m_arrayVideoView[i]) {
                        m_arrayVideoView[i].destroy();
                    }
                    m_arrayVideoView[i] = null;
                }

                m_arrayVideoView = null;
            }
        }
    }

    /**
     * A new Speaker is made on every rebuild; it starts playing at once only when the talkback
     * panel is visible, meaning the call was answered before the teardown.
     */
    private void createTalkBack() {
        m_speaker = new Speaker(this);
        if(m_flTalkback.getVisibility() == View.VISIBLE) {
            m_speaker.play();
        }
    }

    /**
     * Stops and destroys the speaker; the field keeps the old object until createTalkBack replaces
     * it.
     */
    private void destroyTalkBack() {
        if(null != m_speaker) {
            m_speaker.stop();
            m_speaker.destroy();
        }
    }

    /**
     * Trace: a tap on channel 2 at 1000 ms with no recent tap records 1000 and channel 2 and
     * returns false; a tap on channel 2 at 1300 ms is within 500 ms and on the same channel, so it
     * returns true; a tap on channel 3 at 1300 ms returns false without updating the record.
     */
    public boolean onDoublePressed(int ch) {// 双击事件，确认为一次双击还是两次单击，并记个通道
        // 判断是否为双击1、二次点击的时间间隔不能大于500毫秒，2、要在同一个通道上
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            // Only a tap that starts a new window updates the time and channel; a true result
            // leaves them in place.
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = ch;
            return false;//单击
        } else {//双击
            if (System.currentTimeMillis() <= m_tapPressedTime + 800 && m_s32TapChannel == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels any pending hide, then schedules one HiddenTask on a new daemon Timer after s32Delay
     * ms, so each control-bar show restarts the countdown from the full delay.
     */
    private void setHiddenTime(int s32Delay) {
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
        m_timer.schedule(m_task, s32Delay);
    }

    /**
     * Given to every SingleShotScreen; its callback handles no message and returns false.
     */
    private Handler m_handlerVideo = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Codes 1 to 4 for play and audio icons; they share one what space with the control-bar and
     * PTZ codes above.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;

    /**
     * Created with the activity on its main thread, so messages sent from the Timer thread by
     * HiddenTask still change views on the UI thread.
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
                // Every show restarts the 5000 ms hide timer, so a button press keeps the bar up
                // another five seconds.
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_PTZ_START) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                // The PTZ flag is set here, when the message is handled, not when openPtz or
                // closePtz is called.
                m_bIsOpenPtz = true;
            } else if (msg.what == VIDEO_PTZ_STOP) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                m_bIsOpenPtz = false;
            }
            return false;
        }
    });

    /**
     * Here msg.what carries a channel index, not a message code. It selects the channel in the
     * current mode and resets the audio and play icons to their off images for the newly selected
     * channel.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode)
                m_realMultiFragment.setSelect(m_s32ChSelect);
            else {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
            }
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
            return false;
        }
    });

    /**
     * Every button needs the video views, so clicks are ignored between teardown and rebuild.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null == m_arrayVideoView || m_arrayVideoView.length == 0)
                return;

            switch (v.getId()) {
                case R.id.btn_stop:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles playback of the selected channel and updates the play icon to match.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_screenshot:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Screenshots are taken only while the selected channel is playing.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_audio:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Passes the current state, so an open channel is muted and a muted one is
                        // opened.
                        ctrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case R.id.btn_ptz:

                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // openPtz and closePtz each set m_bIsOpenPtz through a posted handler message;
                    // the direct flip on the next line runs before that message is handled.
                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                    break;
                case R.id.tv_video_stream:

                    // The stream switch does not show the control bar, unlike the other video
                    // buttons.
                    changeVideoStream();
                    break;
                case R.id.btn_record:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Recording needs a playing channel; each press toggles recording and the
                        // button image, with a tip for start or finish.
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

                    break;
                case R.id.btn_full_screen:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.iv_close:
                    // Closes the talkback panel and brings back the answer button; the speaker is
                    // stopped and the channel muted only while the video is built.
                    m_flTalkback.setVisibility(View.INVISIBLE);
                    tvAnswer.setVisibility(View.VISIBLE);
                    if(m_bIsCreateVideo) {
                        m_speaker.stop();
                        ctrlAudio(true);
                    }
                    break;
                case R.id.tv_hangup:
                    finish();
                    break;
                case R.id.tv_open_door:
                    // The reply to the open-door request is delivered to m_handlerCtrl.
                    AccessUtil.getSingleton().reqDialOpenDoor(m_handlerCtrl, m_strDoorId);
                    break;
                case R.id.tv_answer:
                    // Answers the call: shows the talkback panel, points the speaker at the
                    // selected channel's shot-screen net info, starts it and opens channel audio.
                    m_flTalkback.setVisibility(View.VISIBLE);
                    tvAnswer.setVisibility(View.GONE);

                    if(m_bIsCreateVideo) {
                        m_speaker.setNetInfo(ShotScreenManage.getSingleton().get(m_s32ChSelect).getChInfo().getNetInfo());
                        m_speaker.play();
                        ctrlAudio(false);
                    }
                    break;
            }
        }
    };

    /**
     * Handles only CMD_JSON replies shaped as an object with a response object holding an int ret:
     * 0 shows the success tip, -1 shows a fixed text tip, any other value shows the failure tip.
     * Empty replies are skipped, and parse errors are printed with no tip shown.
     */
    private Handler m_handlerCtrl = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String result = (String) msg.obj;
            LogUtil.e("handleMessage result:" + result);
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    if (!TextUtils.isEmpty(result)) {
                        try{
                            JSONObject json_str = new JSONObject(result);
                            JSONObject json_response = json_str.getJSONObject("response");

                            int ret = json_response.getInt("ret");
                            switch (ret){
                                case 0:
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    break;
                                case -1:
                                    ToastUtil.showTips("\u60a8\u6ca1\u6709\u5f00\u95e8\u6743\u9650");
                                    break;
                                default:
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                    break;
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Screen on rebuilds the video only when it is not built and the activity is visible; screen
     * off tears it down if built. A play-state broadcast without the DATA_VIDEO_PLAY extra counts
     * as stopped.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (!m_bIsCreateVideo && m_bIsVisible) {
                    createVideoAndTalk();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (action.equals(VideoBaseView.BROADCAST_FLAG)) {
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false))
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                else
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
            }
        }
    }

    /**
     * Runs on the Timer thread: posts the hide message to the UI handler, then cancels and clears
     * itself and its timer so the next setHiddenTime starts from empty fields.
     */
    private class HiddenTask extends TimerTask {// 设置定时隐藏底部栏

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

    @Override
    public String[] getPermissions() {
        // Storage is requested for screenshots and recordings, and audio recording for talkback;
        // the helper uses request code 10000.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    /**
     * Neither result of the permission request triggers any action.
     */
    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }

    /**
     * These device queries return fixed values: type 0, not private and not shared; setDevPrivacy
     * ignores its argument.
     */
    @Override
    public long getDevType() {
        return 0;
    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {

    }

    @Override
    public boolean isShareDev() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results the helper recognizes stop here; all others go to the base activity.
        if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setSelectCh(int ch) {
        // Only stores the index; unlike m_handlerCh it updates neither the fragments nor the
        // icons.
        m_s32ChSelect = ch;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
    }

    /**
     * Both the name and the id are the device id taken from the intent.
     */
    @Override
    public String getDevName() {
        return m_strDevId;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

}
