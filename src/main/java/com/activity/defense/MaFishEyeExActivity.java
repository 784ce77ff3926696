/*
 * Shows a live fisheye camera stream for one device, with tabbed controls for arming, talkback,
 * local recording and screen mode. The device record arrives as a serializable map in the intent;
 * onCreate reads it, wires the views, selects the first tab and then requests storage and audio
 * permissions. The stream and its talkback channel are built and torn down together through
 * createVideoAndTalk and destroyVideoAndTalk. These are driven by onStart/onStop, screen on/off
 * broadcasts and the result of the settings screen, with m_bIsCreateVideo recording which state is
 * current. Privacy mode blocks the stream and most controls, and the fragments read this
 * activity's state through the overridden getters.
 */
package com.activity.defense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaLocalVideoFragment;
import com.quarevex.MaScreenModeFragment;
import com.quarevex.MaSmokeSwitchFragment;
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
import com.util.SharedPreferencesUtil;
import com.view.FishViewEx;
import com.view.FishViewVf;
import com.view.SlipButton;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import java.util.HashMap;

/**
 * Implements PermissionInterface so PermissionHelper can ask this activity for the permission list
 * and request code, and report the outcome back to it.
 */
public class MaFishEyeExActivity extends MaBaseVideoActivity implements PermissionInterface {

    /**
     * Returned by getPermissionsRequestCode so the helper can recognise its own result in
     * onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_CODE = 10000;

    /**
     * Whether live audio is playing; reset to false whenever a talkback is created, and pushed to
     * the talkback fragment each time its tab is shown.
     */
    public boolean m_bIsOpenAudio;
    /**
     * True only between createVideoAndTalk and destroyVideoAndTalk; each caller checks it so the
     * stream is not built twice or torn down when absent.
     */
    private boolean m_bIsCreateVideo;
    /**
     * True when the device map has a FromAccount key; forwarded to the settings screen as
     * IT_DEV_IS_SHARE.
     */
    private boolean m_bIsShareDev;

    private int m_s32SourceType;
    private int m_s32AlarmStatus;
    /**
     * Screen height in dp, measured once by getScreenHeight; zero means it has not been measured
     * yet.
     */
    private int m_s32screenHeight;

    private String m_strDevId;
    private String m_strDevAlias;

    private VideoBaseView m_fishView;
    private FrameLayout m_flTalkback;
    private FrameLayout m_flBottom;
    private FrameLayout m_flVideo;
    private LinearLayout m_layoutTitleBar;
    private SquareLinearLayout m_layoutVideo;

    private ImageButton m_btnPlay;
    private SlipButton m_slipDuplex;

    private TalkBack m_talkBack;
    private TalkBackDialog m_dialogWait;

    private long m_s64DevType;
    /**
     * Starts from the intent map's Privacy entry ("1" means on), is reloaded from the database
     * after the settings screen returns, and fragments can change it through setDevPrivacy.
     */
    private boolean m_bIsPrivacy;
    /**
     * Chooses which of the two vertical sizes the full-screen button applies next.
     */
    private boolean m_bIsVerticalScreenFull;
    private MaArmFragment m_armFragment;
    private MaTalkbackFragment m_talkbackFragment;
    private MaScreenModeFragment m_screenModeFragment;
    private MaLocalVideoFragment m_localVideoFragment;
    private MaSmokeSwitchFragment m_smokeSwitchFragment;
    /**
     * Device record from the intent, read by key for id, alias, type, channels, alarm state and
     * P2P credentials.
     */
    private HashMap<String, Object> m_hmData;
    private ReceiveBroadCast m_receiveBroadCast;
    private PermissionHelper m_permissionHelper;

    /**
     * Acquired in onResume and released in onPause, so it is held only while the activity is in
     * the foreground.
     */
    private PowerManager.WakeLock m_wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Follows the sensor only when system auto-rotate is on; otherwise the orientation already
        // in effect is kept.
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ON_AFTER_RELEASE,
                getClass().getSimpleName());

        setContentView(R.layout.activity_ma_fish_eye);

        Intent intent = getIntent();
        // Every later lookup dereferences this map, so the caller must supply IT_HMDATA.
        m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        m_layoutTitleBar = findViewById(R.id.title_bar);
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_flBottom = findViewById(R.id.fl_bottom);
        m_flVideo = findViewById(R.id.fl_video);
        m_layoutVideo = findViewById(R.id.layout_video);
        m_btnPlay = findViewById(R.id.btn_play);

        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        // Opens the IPC settings screen with request code 0; onActivityResult reacts to any return
        // from it without checking the code.
        Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaFishEyeExActivity.this, MaSettingIpcActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_CH",
                        XmlDevice.changeStrToS32((String) m_hmData.get("Channels")));
                intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                startActivityForResult(intent, 0);
            }
        });
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.all_setting);

        RadioGroup radioGroup = findViewById(R.id.rg_fragmentCtrl);
        radioGroup.setOnCheckedChangeListener(m_checkedChangeListener);

        m_dialogWait = new TalkBackDialog(this);

        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        setTitle((String) m_hmData.get("DevAlias"));
        setBackButton();

        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        LinearLayout layoutTalkBack = findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        // Push-to-talk for half-duplex mode: while the talk area is pressed the talkback is set
        // silent and the wait dialog shows, and both are undone on release. With duplex selected
        // the touch is ignored. Returning false leaves the event unconsumed, so the click listener
        // on the same layout still fires.
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (motionEvent.getAction()) {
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

                    default:
                        break;
                }
                return false;
            }
        });

        // Read before the first tab is checked below, because checking it runs the tab listener,
        // which builds the arm fragment with this value.
        m_s32AlarmStatus = XmlDevice.changeStrToS32(String.valueOf(m_hmData.get("AlarmState")));
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
        // Checking tab 0 runs m_checkedChangeListener at once, so m_armFragment exists before
        // onActivityResult calls it without a null check.
        radioButton.setChecked(true);

        // Assigned after the touch listener above is installed; that listener reads it only on a
        // touch, by which point it is set.
        m_slipDuplex = findViewById(R.id.iv_duplex);
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                m_talkbackFragment.setFullDuplex(checkState);
            }
        });

        registerReceiver();

        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // One receiver handles alarm-status updates for this device and screen on/off, which stop
        // and restart the stream.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                "ACTION_UPDATE_ALARM_STATUS", Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON
        }, m_receiveBroadCast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MaDataBase db = new MaDataBase();
        m_bIsPrivacy = db.isDevPrivacy(m_strDevId);
        m_armFragment.updatePrivacyFunction();
        if (m_bIsPrivacy && m_bIsCreateVideo) {
            destroyVideoAndTalk();
        } else if (!m_bIsPrivacy && !m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    protected void onResume() {
        // The isHeld check keeps repeated resumes from acquiring the lock more than once.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With privacy on, no stream is built and taps on the video area only repeat the privacy
        // tip. Otherwise the stream is built when none exists, which pairs with the teardown in
        // onStop.
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            m_layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // Tears the stream down before super.onStop so nothing keeps playing once the activity is
        // no longer visible.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that registerReceiver installed in onCreate.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }

        super.onDestroy();
    }

    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        // The play button is visible exactly while no stream exists; createVideoView hides it
        // again.
        m_btnPlay.setVisibility(View.VISIBLE);
        // Stops an active recording before the view is destroyed, keeping the local video
        // fragment's record state in step with the view.
        if (m_localVideoFragment != null && m_fishView.isRecord()) {
            m_fishView.stopRecordVideo();
            m_localVideoFragment.stopRecord();
        }
        
        removeVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    private void createVideoView() {
        m_btnPlay.setVisibility(View.INVISIBLE);
        
        // The per-device connection mode picks the view class, where 45 selects FishViewVf and any
        // other value FishViewEx. The same value becomes the net info type below.
        int streamType = SharedPreferencesUtil.getConnectionMode(m_strDevId);

        if (streamType == 45) {
            m_fishView = new FishViewVf(this);
        } else {
            m_fishView = new FishViewEx(this);
        }

        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());

        String strDID = (String) m_hmData.get("P2pId");
        String strDidPwd = (String) m_hmData.get("P2pUserPwd");
        // P2P is used only when the app has P2P enabled and the map has a non-empty P2pId. The
        // device is then registered with NetManageAll and its DID added to the net info; otherwise
        // only the regular NetManage path is set.
        boolean isHaveP2P = SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDID);
        if (isHaveP2P) {
            NetManageAll.getSingleton().addDevice(strDID, strDidPwd);
            netInfo.setDid(strDID);
        }

        netInfo.setType(streamType);
        netInfo.setId(m_strDevId);
        // Always channel 0 for this view, whatever the Channels entry says.
        netInfo.setCh(0);
        m_fishView.setNetInfo(netInfo);
        m_fishView.setNetManage(NetManage.getSingleton().getManage());

        if (isHaveP2P) {
            m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }
        
        m_fishView.setShowBorder(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_layoutVideo.addView(m_fishView, params);

        // Playback starts once the view is attached to the layout. The screen mode fragment, if it
        // exists, is given the new view because its previous one was destroyed in removeVideoView.
        m_fishView.startRealPlayMain();
        if (m_screenModeFragment != null) {
            m_screenModeFragment.setFishView(m_fishView);
        }
    }

    private void removeVideoView() {
        if (m_fishView != null) {
            // Playback is stopped before destroy, then the view is detached and the field cleared,
            // so getVideoView returns null while no stream exists.
            if (m_fishView.isPlay()) {
                m_fishView.stopPlayReal();
            }
            m_fishView.destroy();
            m_layoutVideo.removeView(m_fishView);
            m_fishView = null;
        }
    }

    private void createTalkBack() {
        // Each stream gets a fresh TalkBack with audio marked closed. An existing talkback
        // fragment is rebound now, and one created later picks it up when its tab is selected.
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

    private void destroyTalkBack() {
        // Hides the talkback panel first, then stops and destroys the channel and tells the
        // fragment it is gone, so it holds no stale instance.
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

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        // Hiding the panel also resets the duplex switch to off, so the next session starts in
        // push-to-talk mode.
        m_slipDuplex.setSelect(false);
    }

    @Override
    public void ctrlAudio(boolean isSoundSwitch) {
        // A false argument opens audio and a true one closes it, and m_bIsOpenAudio follows the
        // result. isOpenAudio reports it to fragments.
        if (!isSoundSwitch) {
            m_fishView.openAudio();
            m_bIsOpenAudio = true;
        } else {
            m_fishView.closeAudio();
            m_bIsOpenAudio = false;
        }
    }

    @Override
    public void videoShotScreen() {
        // Screenshots are taken only while the stream is playing.
        if (m_fishView.isPlay()) {
            m_fishView.shotScreen();
            FileUtil.getImage();
        }
    }

    @Override
    public void videoRecord() {
        // Only while playing, flips recording and the local video fragment's record state
        // together, so both always agree.
        if (m_fishView.isPlay()) {
            if (m_fishView.isRecord()) {
                m_fishView.stopRecordVideo();
                m_localVideoFragment.stopRecord();
            } else {
                m_fishView.startRecordVideo();
                m_localVideoFragment.startRecord();
            }
        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In privacy mode every click routed here is ignored, including closing the talkback
            // panel.
            if (m_bIsPrivacy) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_close) {
                m_talkBack.stop();
                closeTalkBackView();
            } else if (id == R.id.btn_vertical_screen_full) {
                if (m_bIsVerticalScreenFull) {
                    setVerticalScreenFullCancel();
                } else {
                    setVerticalScreenFull();
                }
                // Flipped after applying the size, so the next press applies the opposite size.
                m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tabs are chosen by position, not id: 0 arm, 1 talkback, 2 local video and 3 screen
            // mode. Each fragment is created on first use and reused afterwards, and replace swaps
            // it into the shared container.
            RadioButton rb = group.findViewById(checkedId);
            int index = group.indexOfChild(rb);
            if (index == 0) {
                if (m_armFragment == null) {
                    m_armFragment = new MaArmFragment();
                    m_armFragment.setAlarmState(m_s32AlarmStatus);
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragmentCtrl, m_armFragment).commit();
            } else if (index == 1) {
                // Under privacy, tabs 1 to 3 change nothing, so the previous fragment stays shown.
                // The arm tab stays available.
                if (!m_bIsPrivacy) {
                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }
                    // Rebinds the current talkback and audio state on every visit, because both
                    // are recreated with each stream; the talkback may be null while no stream
                    // exists.
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commit();
                }
            } else if (index == 2) {
                if (!m_bIsPrivacy) {
                    if (m_localVideoFragment == null) {
                        m_localVideoFragment = new MaLocalVideoFragment();
                    }
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_localVideoFragment).commit();
                }
            }  else if (index == 3) {
                if (!m_bIsPrivacy) {
                    if (m_screenModeFragment == null) {
                        m_screenModeFragment = new MaScreenModeFragment();
                    }
                    // Gives the fragment the current view each visit, since the view object is
                    // replaced whenever the stream is rebuilt.
                    m_screenModeFragment.setFishView(m_fishView);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_screenModeFragment).commit();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar and bottom controls, lets the video frame fill the screen
        // and sets the window full-screen. Portrait restores the wrap-content frame, both bars and
        // the status bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutTitleBar.setVisibility(View.GONE);
            m_flBottom.setVisibility(View.GONE);
            m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            hideBar();
        } else {
            m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            m_layoutTitleBar.setVisibility(View.VISIBLE);
            m_flBottom.setVisibility(View.VISIBLE);
            showBar();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    private void showBar() {
        WindowManager.LayoutParams ctrlParam = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN lets the status bar show again; the attributes must be written
        // back for the change to apply.
        ctrlParam.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(ctrlParam);
    }

    private void hideBar() {
        WindowManager.LayoutParams ctrlParam = getWindow().getAttributes();
        // Setting FLAG_FULLSCREEN hides the status bar for the landscape layout.
        ctrlParam.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(ctrlParam);
    }

    private void getScreenHeight() {
        // The value is cached, so it reflects the orientation at the first call. Example: 1920 px
        // at density 3.0 gives 640 dp.
        if (m_s32screenHeight != 0) {
            return;
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float screenHeight = displayMetrics.heightPixels / displayMetrics.density;
        m_s32screenHeight = (int) screenHeight;
    }

    private void setVerticalScreenFull() {
        m_flBottom.setVisibility(View.GONE);
        getScreenHeight();
        ViewGroup.LayoutParams params = m_layoutVideo.getLayoutParams();
        // Full vertical mode makes the video a square of screen height minus 60 dp; with 640 dp
        // that is 580 dp, converted back to pixels.
        params.width = ViewUtil.dp2px(m_s32screenHeight - 60);
        params.height = ViewUtil.dp2px(m_s32screenHeight - 60);
        m_layoutVideo.setLayoutParams(params);
    }

    private void setVerticalScreenFullCancel() {
        m_flBottom.setVisibility(View.VISIBLE);
        getScreenHeight();
        ViewGroup.LayoutParams params = m_layoutVideo.getLayoutParams();
        // Leaving full mode makes the square 60 percent of the screen height; with 640 dp, (int)
        // 384.0 gives 384 dp.
        params.width = ViewUtil.dp2px((int) (m_s32screenHeight * 0.6));
        params.height = ViewUtil.dp2px((int) (m_s32screenHeight * 0.6));
        m_layoutVideo.setLayoutParams(params);
    }

    @Override
    public int getSourceType() {
        return m_s32SourceType;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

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
    public String getDevName() {
        return m_strDevAlias;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_fishView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The helper handles results carrying its own request code; any other result falls through
        // to the default handling.
        if (!m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        return PERMISSIONS_REQUEST_CODE;
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Applies only when the broadcast names this device and carries a status, since -1
            // marks a missing extra. The arm fragment is created here if needed, and its view is
            // updated with the new state.
            if (action.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int alarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && alarmState != -1) {
                    m_s32AlarmStatus = alarmState;
                    if (m_armFragment == null) {
                        m_armFragment = new MaArmFragment();
                        m_armFragment.setAlarmState(m_s32AlarmStatus);
                    }
                    m_armFragment.setAlarmStateView(alarmState);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen on/off mirror onStart/onStop: the stream is rebuilt while started and
                // not in privacy mode, and torn down whenever it exists.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !m_bIsCreateVideo && !m_bIsPrivacy) {
                    createVideoAndTalk();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off tears the stream down whenever one exists, regardless of privacy.
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            }
        }
    }
}
