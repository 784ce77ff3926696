/*
 * Runs the live-video screen for one device. The device id comes from the intent, and the rest of
 * the device data arrives through updateDevData. The screen builds one video view per channel plus
 * a talkback session, shows them in a single-channel or multi-channel fragment, and drives a
 * control bar for play, audio, PTZ, recording, stream quality, screenshots and full screen. Video
 * and talkback are created and destroyed as a pair, with m_bIsCreateVideo as the guard. That pair
 * follows resume/pause, screen on/off broadcasts and device switches from the sliding device list.
 * Icon and visibility changes go through m_handlerUI messages, and channel selection goes through
 * m_handlerCh.
 */
package com.activity.wpro;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.MaApplication;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.wpro.slidingmenu.SlidingMenu;
import com.database.MaDataBase;
import com.quarevex.MaBaseChFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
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
import com.util.JurisdictionUtil;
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
 * Acts as the PermissionInterface that PermissionHelper calls back: it supplies the permission
 * list and request code, and it forwards permission results to the helper.
 */
public class WpVideoActivity extends WpBaseVideoActivity implements PermissionInterface {
    /**
     * Message codes for m_handlerUI. Only their distinctness matters. m_handlerCh uses its own
     * handler because there msg.what carries a channel index, which would collide with these
     * codes.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;

    /**
     * Holds one view per channel, indexed by channel number and read with m_s32ChSelect. It is
     * null after destroyVideoView and has length 0 while m_s32Chs is still 0.
     */
    private VideoBaseView[] m_arrayVideoView;

    /**
     * Receives the delayed message from updateDevData. It rebuilds only if nothing is built and
     * the screen is resumed, so a pause during the delay leaves the rebuild to onResume.
     */
    private Handler m_handlerVideo = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!m_bIsCreateVideo && m_bIsResumed) {
                createVideoAndTalk();
            }
            return false;
        }
    });

    private TalkBack m_talkBack;
    private ReceiveBroadCast m_receiveBroadCast;

    private PermissionHelper m_permissionHelper;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * True from createVideoAndTalk until destroyVideoAndTalk. Every create and destroy call site
     * checks it, so views and talkback are neither built twice nor torn down twice.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Set in onResume and cleared in onPause. The screen-on broadcast and m_handlerVideo check it
     * so video is not rebuilt while the screen is in the background.
     */
    private boolean m_bIsResumed;
    private boolean m_bIsPrivacy;
    /**
     * Set true for any source type other than 0 or 1. When true, the playback buttons and video
     * taps do nothing.
     */
    private boolean m_bIsGSM;
    private boolean m_bIsShareDev;

    private boolean m_bIsOpenPtz;
    private boolean m_bIsMultiMode;
    private boolean m_bIsLandScape;

    /**
     * Index into m_arrayVideoView. createVideoView resets it to 0 when it is not below the channel
     * count.
     */
    private int m_s32ChSelect;
    /**
     * These two fields record the channel and time of the last counted tap; onDoublePressed
     * compares a new tap against them.
     */
    private int m_s32TapChannel;
    private long m_tapPressedTime;

    private RadioGroup m_rgFragmentCtrl;
    private WpArmFragment m_armFragment;
    private MaBaseChFragment m_chFragment;
    private WpTalkbackFragment m_talkbackFragment;
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;

    private Button m_btnStop, m_btnVideoAudio, m_btnVideoPtz, m_btnVideoRecord, m_btnVideoStream, m_btnVideoScreen;

    private ImageView m_ivSettings;
    private LinearLayout m_layoutVideoCtrl;
    private FrameLayout m_flCtrl, m_flTalkback;
    private RelativeLayout m_titleBar;
    private String m_strDevId;
    private String m_strDevAlias;
    private String m_strP2pId;
    private String m_strP2pPwd;

    private long m_s64DevType;
    private int m_s32Chs;
    private int m_s32SourceType;
    private int m_s32AlarmStatus;

    private WpDevListFragment m_devListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible. onConfigurationChanged sets the same
        // flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The orientation follows the sensor only when system auto-rotate is on (setting value 1).
        // Otherwise the requested orientation is left unchanged.
        int type = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (type == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onStop. ON_AFTER_RELEASE keeps the screen lit for a
        // short while after release.
        m_wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                getClass().getSimpleName());

        setContentView(R.layout.activity_wp_video);
        // Only the id is known here. Channels, alias and P2P data are filled in later by
        // updateDevData.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        ACTIVITY_TYPE = 0;
        // initView must run before any updateDevData call. It checks the first radio button, which
        // creates m_armFragment, and updateDevData dereferences that fragment.
        initView();
        initMenu();
    }

    private void initView() {
        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        // Kept as a field because updateDevData hides this icon for shared devices.
        m_ivSettings = (ImageView) ViewUtil.setViewListener(this, R.id.iv_settings, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        setBackButton();
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_dialogTalkBack = new TalkBackDialog(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_talkback);
        ll.setOnClickListener(m_onClickListener);
        // While the press is held, the talkback is set silent and the dialog is shown. On release,
        // the dialog closes and the silent state is cleared. The layout has a click listener, so
        // it is clickable and still receives ACTION_UP even though this listener returns false.
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // m_talkBack is non-null only while m_bIsCreateVideo is true, so this
                        // check guards the dereference.
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogTalkBack.show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_dialogTalkBack.isShowing()) {
                            m_dialogTalkBack.dismiss();
                        }
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                        }
                        break;
                }
                return false;
            }
        });
        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        ((RadioButton) m_rgFragmentCtrl.getChildAt(0)).setChecked(true);
        // These messages are queued and handled after onCreate returns. CTRL_BAR_SHOW also starts
        // the 5000 ms auto-hide timer.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        // The receiver registered here is unregistered in onDestroy.
        registerReceiver();

        // The duplex switch starts off. Its changes reach the talkback only through the fragment,
        // and are dropped if the talkback tab has never been opened.
        SlipButton slipButton = (SlipButton) findViewById(R.id.iv_duplex);
        slipButton.setSelect(false);
        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean bChecked) {
                if (m_talkbackFragment != null) {
                    m_talkbackFragment.setFullDuplex(bChecked);
                }
            }
        });

        // Runs before updateDevData, so m_s32Chs is still 0. The video array is empty, and the
        // real per-channel views come from the delayed rebuild in updateDevData.
        createVideoAndTalk();

        // Requests the permissions from getPermissions on start. The outcome arrives in
        // onRequestPermissionsResult.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    /**
     * Puts the device list fragment in the behind view of the sliding menu. The iv_more click
     * opens it with showMenu. initDevDate reads devices from this fragment.
     */
    private void initMenu() {
        m_devListFragment = new WpDevListFragment();
        setBehindContentView(R.layout.left_menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, m_devListFragment).commit();

        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_dev);
        slidingMenu.setFadeDegree(0.35f);
    }

    @Override
    public void initDevDate() {
        HashMap<String, Object> mapDev = m_devListFragment.getDevData(m_strDevId);
        if (mapDev == null) {
            finish();
            return;
        }
        updateDevData(mapDev);
    }

    @Override
    public void updateDevData(HashMap<String, Object> mapData) {
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }

        m_strDevId = (String) mapData.get("DevId");
        // Only the presence of the FromAccount key is checked, not its value. A shared device gets
        // no settings icon.
        m_bIsShareDev = mapData.containsKey("FromAccount");
        m_ivSettings.setVisibility(m_bIsShareDev ? View.INVISIBLE : View.VISIBLE);
        m_strDevAlias = (String) mapData.get("DevAlias");
        setTitle(m_strDevAlias);

        m_s32AlarmStatus = XmlDevice.changeStrToS32((String) mapData.get("AlarmState"));
        int chs = XmlDevice.changeStrToS32((String) mapData.get("Channels"));
        m_s64DevType = XmlDevice.changeStrToS64((String) mapData.get("DevType"));
        // A missing or zero channel count falls back to 4: "0" gives 4 channels, while "8" gives
        // 8.
        m_s32Chs = chs == 0 ? 4 : chs;
        m_s32SourceType = XmlDevice.changeStrToS32((String) mapData.get("SourceType"));
        // Source types 0 and 1 mean non-GSM. Any other value, for example 2, sets m_bIsGSM.
        switch (m_s32SourceType) {
            case 0:
                m_bIsGSM = false;
                break;
            case 1:
                m_bIsGSM = false;
                break;
            default:
                m_bIsGSM = true;
                break;
        }

        m_strP2pId = (String) mapData.get("P2pId");
        m_strP2pPwd = (String) mapData.get("P2pUserPwd");
        // Publishes the selected device id to the application-wide state in MaApplication.
        MaApplication.setSelectVideoDevId(m_strDevId);
        m_armFragment.setAlarmStateView(m_s32AlarmStatus);
        // Recreation is deferred by 1000 ms. m_handlerVideo rebuilds views and talkback only
        // while the screen is resumed and they are not built yet.
        m_handlerVideo.sendEmptyMessageDelayed(0, 1000);
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Subscribes to the video play-state broadcast, the two device-update actions, and the
        // system screen on/off actions. ReceiveBroadCast dispatches all of them.
        String[] arrayAction = {VideoBaseView.BROADCAST_FLAG,
                "ACTION_UPDATE_AREA", "ACTION_UPDATE_ALARM_STATUS",
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrayAction, m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume. Privacy holds only when jurisdiction code 74 passes and the
        // database marks this device private. createVideoView reads the result to choose the
        // connection type.
        MaDataBase db = new MaDataBase();
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && db.isDevPrivacy(m_strDevId);
        if (m_armFragment != null) {
            m_armFragment.setAlarmState(m_s32AlarmStatus);
        }

        // The isHeld check avoids a second acquire. Wake locks are reference-counted by default,
        // so a double acquire would need two releases.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        m_bIsResumed = true;

        // Rebuilds what onPause or a screen-off broadcast destroyed. On first start, initView has
        // already set the flag, so nothing is rebuilt here.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared first so a pending m_handlerVideo message or a screen-on broadcast
        // cannot rebuild while paused.
        m_bIsResumed = false;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pairs with the acquire in onResume. The isHeld check avoids releasing a lock that is not
        // held, which would throw.
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onStop();
    }

    private void createVideoAndTalk() {
        // The flag is set before building, matching destroyVideoAndTalk, which clears it before
        // tearing down.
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
        // Unregisters the receiver registered in initView.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }

        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onDestroy();
    }

    /**
     * Creates the channel fragment once and registers m_handlerCh on it, so channel picks in that
     * fragment arrive as messages whose what is the channel index. Later calls only refresh the
     * channel count and the highlighted channel.
     */
    private void initChFragment() {
        if (m_chFragment == null) {
            m_chFragment = new WpChFragment();
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        } else {
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectChView(m_s32ChSelect);
        }
    }

    private void initArmFragment() {
        if (m_armFragment == null) {
            m_armFragment = new WpArmFragment();
        }
        m_armFragment.setAlarmState(m_s32AlarmStatus);
    }

    /**
     * Maps the checked button's index to a bottom panel: 0 is alarm, 1 is talkback and 2 is
     * channels. commitAllowingStateLoss avoids an exception when the swap happens after state was
     * saved.
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int position = group.indexOfChild(group.findViewById(checkedId));
            switch (position) {
                case 0:
                    initArmFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
                    break;
                case 1:
                    // Without microphone permission the fragment is not swapped; the permission
                    // request is made instead, so the previous panel stays visible.
                    if (!PermissionUtil.isHasAudioPermission(WpVideoActivity.this)) {
                        m_permissionHelper.requestPermissions();
                        break;
                    }

                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new WpTalkbackFragment();
                    }

                    // Hands over the current TalkBack. createTalkBack updates the fragment again
                    // whenever talkback is rebuilt.
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    // Reads the selected channel's view when video has been created.
                    if (m_arrayVideoView != null) {
                        m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                    break;
                case 2:
                    initChFragment();
                    m_chFragment.setSelectChView(m_s32ChSelect);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_chFragment).commitAllowingStateLoss();
                    break;
            }
        }
    };

    @Override
    public void ctrlAudio(boolean bIsAudio) {
        if (bIsAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The early return covers every button, including settings, close and full screen, so
            // none of them act while no video views exist, for example before updateDevData has
            // rebuilt them.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0) {
                return;
            }

            int id = v.getId();
            if (id == R.id.btn_stop) {
                if (!m_bIsGSM) {
                    // Most playback branches post CTRL_BAR_SHOW first, which shows the bar and
                    // restarts its 5000 ms hide countdown.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                }
            } else if (id == R.id.btn_screenshot) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // A screenshot is taken only while the selected channel is playing.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                }
            } else if (id == R.id.btn_audio) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        if (m_talkbackFragment != null) {
                            // isAudio is read again after ctrlAudio so the talkback fragment gets
                            // the new state.
                            m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        }
                    }
                }
            } else if (id == R.id.btn_ptz) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    // The flag is toggled here. openPtz and closePtz also post PTZ messages that
                    // set the same value later on the handler, so both paths agree.
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                }
            } else if (id == R.id.tv_video_stream) {
                if (!m_bIsGSM) {
                    changeVideoStream();
                }
            } else if (id == R.id.btn_record) {
                if (!m_bIsGSM) {
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Record toggles only while playing. The button icon and tip follow the
                        // new recording state.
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
                }
            } else if (id == R.id.btn_full_screen) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Only the orientation is requested here. onConfigurationChanged then hides or
                // shows the panels and updates m_bIsLandScape.
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if (id == R.id.iv_close) {
                m_flTalkback.setVisibility(View.GONE);
                // Closing the panel stops the talkback. createTalkBack checks this panel's
                // visibility to decide whether to auto-play.
                m_talkBack.stop();
            } else if (id == R.id.iv_settings) {
                // Passes the device id, channel count, type, source type and P2P id to the DVR
                // settings screen.
                Intent intent = new Intent(WpVideoActivity.this, MaSettingDvrActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                intent.putExtra("IT_DEV_DID", m_strP2pId);
                startActivity(intent);
            } else if (id == R.id.iv_more) {
                getSlidingMenu().showMenu();
            }
        }
    };

    public void exitFullScreen() {
        // The sensor variants still allow flipping between the two portrait directions, or the two
        // landscape directions in enterFullScreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN in the window attributes so the status bar shows again.
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;//显示状态栏
        getWindow().setAttributes(params);
    }

    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets FLAG_FULLSCREEN so the status bar is hidden while in landscape.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 隐藏状态栏
        getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the control panel, title bar and status bar, and swaps the full-screen
        // icon. Portrait restores all of them.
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

        // With auto-rotate on, the request returns to the plain sensor, so the lock set by
        // enterFullScreen or exitFullScreen lasts only until this rotation arrives.
        int type = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (type == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the Timer's background thread, so it only posts the hide message to m_handlerUI,
     * which changes the view on the main thread. It then cancels itself and its timer, making each
     * schedule fire once.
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
     * Restarts the hide countdown: any pending task and timer are cancelled and a new daemon timer
     * fires after show ms. With the 5000 passed from CTRL_BAR_SHOW, the bar hides 5 s after the
     * last control action.
     */
    private void setHiddenTime(int show) {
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
        m_timer.schedule(m_task, show);
    }

    /**
     * The current hide task and its timer. setHiddenTime replaces them, and HiddenTask nulls them
     * after firing.
     */
    private HiddenTask m_task;
    private Timer m_timer;

    /**
     * Toggles the selected channel's stream. Mode 1 switches to main via startRealPlayMain and
     * labels it standard; any other mode restarts with startRealPlay and labels it smooth. This
     * matches the mode-to-label mapping used by CTRL_BAR_SHOW.
     */
    private void changeVideoStream() {
        int iCh = m_s32ChSelect;
        if (m_arrayVideoView[iCh].getVideoStreamMode() == 1) {
            m_arrayVideoView[iCh].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[iCh].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
    }

    /**
     * Applies button icons and bar visibility on the main thread for the message codes above.
     * Returning false lets the Handler continue with its default handling.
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
                // Without video views, only visibility and the hide timer change. Otherwise the
                // icons and the stream label are resynced to the selected channel's real state.
                if (m_arrayVideoView != null) {
                    m_btnStop.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isPlay() ?
                            R.drawable.video_ctrl_stop : R.drawable.video_ctrl_start);
                    m_btnVideoAudio.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isAudio() ?
                            R.drawable.video_ctrl_open_audio : R.drawable.video_ctrl_close_audio);
                    m_btnVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() ==
                            1 ? R.string.video_smooth : R.string.video_standard);
                }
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
     * Swaps between single and multi view. m_bIsMultiMode still holds the old mode here and flips
     * at the end. The channel message is queued, so m_handlerCh runs after the flip and sees the
     * new mode. For example, leaving multi on channel 2 shows single view paged to channel 2.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            // PTZ is turned off before entering multi view, and the control bar is hidden there.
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

    private void closePtz() {
        // PTZ control lives only in the single-view fragment, so both methods act on
        // m_realSingleFragment.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what is the channel index. In single view the control bar is shown and the
            // fragment pages to that channel. Both modes reset the audio and play icons to closed
            // and stopped.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not auto-repeats. It leaves landscape first, and
        // finishes only from portrait. false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    private void createVideoView() {
        // Rebuilds one view per channel from the current device fields. A stale selection is
        // clamped, for example a selection of 5 with 4 channels becomes 0.
        m_bIsOpenPtz = false;
        if (m_s32ChSelect >= m_s32Chs) {
            m_s32ChSelect = 0;
        }
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int iCh = 0; iCh < m_s32Chs; iCh++) {
            // The connection mode stored for the device picks the view class: VideoViewEx for 45,
            // VideoView otherwise.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[iCh] = new VideoViewEx(WpVideoActivity.this);
            } else {
                m_arrayVideoView[iCh] = new VideoView(WpVideoActivity.this);
            }

            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            // With P2P enabled and a non-empty P2P id, the device is registered with NetManageAll
            // and its id set as the DID. This happens inside the loop, so it runs once per
            // channel.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strP2pId)) {
                NetManageAll.getSingleton().addDevice(m_strP2pId, m_strP2pPwd);
                structNetInfo.setDid(m_strP2pId);
            }
            // Privacy forces connection type 5. Otherwise the stored connection mode is used.
            int connType = m_bIsPrivacy ? 5 : SharedPreferencesUtil.getConnectionMode(m_strDevId);
            structNetInfo.setType(connType);
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(iCh);

            m_arrayVideoView[iCh].setNetInfo(structNetInfo);
            m_arrayVideoView[iCh].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strP2pId)) {
                m_arrayVideoView[iCh].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            m_arrayVideoView[iCh].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int click, int ch) {
                    // Only click code 1 is handled, and nothing on GSM devices. A second tap on
                    // the same channel within the double-tap window switches view mode instead of
                    // selecting.
                    if (!m_bIsGSM) {
                        if (click == 1) {
                            if (onDoublePressed(ch)) {
                                changeFragment();
                                return;
                            }

                            // In privacy mode a tap shows a tip instead of selecting or playing.
                            // The tapped channel still becomes the selection below.
                            if (m_bIsPrivacy) {
                                ToastUtil.showTips(R.string.setting_privacy_function_on);
                            } else {
                                if (m_bIsMultiMode) {
                                    m_realMultiFragment.setSelect(ch);
                                } else {
                                    m_realSingleFragment.playRealView(ch);
                                }
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }

                            initChFragment();
                            m_s32ChSelect = ch;
                            m_chFragment.setSelectChView(ch);
                        }
                    }
                }
            }, iCh);
        }
        // The channel fragment must exist before it is handed to both video fragments. The screen
        // then starts in single view with PTZ shown as off.
        initChFragment();
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment(m_chFragment);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();

        m_bIsMultiMode = false;
        // Resyncs m_bIsLandScape and the full-screen icon with the orientation in effect, since
        // onConfigurationChanged is not called on a rebuild.
        int oriention = getResources().getConfiguration().orientation;
        if (oriention == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        } else {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        }
    }

    private void destroyVideoView() {
        // Stops playback on every channel before destroying any view, then nulls each slot and the
        // array. With zero channels nothing is touched.
        if (m_s32Chs > 0) {
            if (m_arrayVideoView == null) {
                return;
            }

            for (int iCh = 0; iCh < m_s32Chs; iCh++) {
                if (m_arrayVideoView[iCh] != null) {
                    if (m_arrayVideoView[iCh].isPlay()) {
                        m_arrayVideoView[iCh].stopPlayReal();
                    }
                }
            }

            if (m_arrayVideoView != null) {
                for (int i = 0; i < m_s32Chs; i++) {
                    if (m_arrayVideoView[i] != null) {
                        m_arrayVideoView[i].destroy();
                    }
                    m_arrayVideoView[i] = null;
                }
                m_arrayVideoView = null;
            }
        }
    }

    private TalkBackDialog m_dialogTalkBack;

    private void createTalkBack() {
        // Builds a fresh talkback from the registration address, port, account and device id.
        // Unlike the video views, it gets no connection type or channel.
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

        // When the talkback panel is still open after a rebuild, for example after pause and
        // resume, playback restarts on its own.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // Stops and releases the talkback, then tells the fragment so it drops its reference.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;

        if (m_talkbackFragment != null) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * A tap more than 500 ms after the recorded one is recorded and returns false. A later tap on
     * the same channel counts as double. Example: a tap at t=1000 on ch 1 is recorded; a tap at
     * 1300 on ch 1 returns true, since 1300 <= 1000+800. A tap at 1300 on ch 2 returns false and
     * leaves the record unchanged.
     */
    public boolean onDoublePressed(int ch) {
        if (System.currentTimeMillis() > (m_tapPressedTime + 500)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = ch;
            return false;
        }

        return (System.currentTimeMillis() <= (m_tapPressedTime + 800)) && m_s32TapChannel == ch;
    }

    @Override
    public void setSelectCh(int ch) {
        m_s32ChSelect = ch;
    }

    @Override
    public boolean isOpenAudio() {
        // Reads the selected channel's audio state, so it needs the video views to exist.
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        // Overrides the privacy flag until the next onResume recomputes it. The value takes effect
        // on connections only when createVideoView runs again.
        m_bIsPrivacy = bIsPrivacy;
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

    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Dispatches on the action. Alarm and area updates apply only to this device id. Screen
         * off tears down video and talkback, and screen on rebuilds them only while resumed. The
         * video flag updates the play icon.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                // -1 is the default when the extra is missing, so a missing status or one of -1 or
                // below is ignored.
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (!m_strDevId.equals(devId) || alarmStatus <= -1) {
                    return;
                }
                m_s32AlarmStatus = alarmStatus;
                initArmFragment();
                m_armFragment.setAlarmStateView(alarmStatus);
                // Also refreshes the device list so it shows the new alarm state.
                m_devListFragment.updateListView();
                return;
            }

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (!m_bIsCreateVideo && m_bIsResumed) {
                    createVideoAndTalk();
                }
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
                return;
            }

            if (action.equals(VideoBaseView.BROADCAST_FLAG)) {
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
                return;
            }

            if (action.equals("ACTION_UPDATE_AREA")) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                if (m_strDevId.equals(devId)) {
                    initArmFragment();
                    m_armFragment.updateArea();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles only its own request code. Other codes fall through to the default
        // handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public String[] getPermissions() {
        // Storage read and write plus microphone. The talkback tab checks only the audio one
        // before opening.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // The request code the helper uses for this screen's permission request, so it can tell
        // its own results apart in onRequestPermissionsResult.
        return 10000;
    }
}
