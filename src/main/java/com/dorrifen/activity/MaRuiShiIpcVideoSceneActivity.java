/*
 * Shows live video from the P2P camera held in MaApplication and lets the user play or stop each
 * channel, toggle audio, zoom, cycle stream quality, pan and tilt by dragging, and save up to six
 * preset scenes as snapshot images. onCreate builds the views, the scene grid and three video
 * fragments that share one Monitor array; onResume registers the SDK broadcast receiver and logs
 * in, which binds the selected Monitor to the stream. Broadcast replies drive authentication,
 * channel discovery, quality and device-config handling, while every icon and flag change goes
 * through m_handlerUi. m_s32ChSelect and m_isPlayVideo are the shared state that nearly every
 * method reads.
 */
package com.dorrifen.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.adapter.AdapterScene;
import com.dorrifen.bean.BindConfig;
import com.dorrifen.bean.DevFunction;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.VideoQuality;
import com.dorrifen.fragment.MaRuishiPIPFragment;
import com.dorrifen.fragment.MaRuishiRealMultiFragment;
import com.dorrifen.fragment.MaRuishiSingleFragment;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpSendUtil;
import com.dorrifen.http.HttpUtils;
import com.dorrifen.util.XmlAnalyze;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaRuiShiIpcVideoSceneActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Sent by devInfo through cmd902 after a successful auth; the receiver parses any config reply
     * whose XML key is Device for talk and storage support.
     */
    private static final String CMD_CAP = "GET /System/DeviceCap";
    private static final String CMD_PTZ = "GET /System/PTZCap";
    /**
     * Requested from msgNotify whenever a notify broadcast reports ok or invalid command.
     */
    private static final String CMD_P2P = "GET /Network/P2PV2";
    /**
     * These four direction words go as the command argument to ptzNormal; the touch handler picks
     * one from the drag direction.
     */
    private final String START_PTZ_TOP = "up";
    private final String START_PTZ_BOTTOM = "down";
    private final String START_PTZ_LEFT = "left";
    private final String START_PTZ_RIGHT = "right";
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Message codes for m_handlerUi; each code updates one icon or visibility and the flag that
     * goes with it.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final String VIDEO_PTZ_CTRL_START = "start";
    private final String VIDEO_PTZ_CTRL_STOP = "stop";
    /**
     * Message.what codes read only by CtrlVideoPtz: 10 sends a start command and 100 sends a stop;
     * any other value sends nothing.
     */
    private final int PTZ_ACTION_DOWN = 10;
    private final int PTZ_ACTION_UP = 100;
    private final String VIDEO_PTZ_SPEED = "1";
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;
    /**
     * Sent when auth fails with AutoBind set to 1 while logged in; the reply comes back with
     * GET_BIND_CONFIG_XML as its XML key.
     */
    private final String GET_BIND_CONFIG = "GET /System/DeviceBindConfig";
    private final String GET_BIND_CONFIG_XML = "DeviceBindConfig";
    private final String CMD_SCODE = "PUT /System/DeviceBindConfig";
    private String P2P_USER_NAME = "admin";
    /**
     * Compared with the result extra of quality and notify broadcasts.
     */
    private String REQ_RESULT_SUCCESS = "ok";
    private LinearLayout m_layoutVideoCtrl;

    private Dialog m_dialog;
    private Context m_context;
    private Timer m_timer;
    private P2pDevice m_RuishiDev;
    private FrameLayout m_frVideo;
    private LinearLayout m_titleBar;

    private MaRuishiSingleFragment m_RuishiSingleFragment;
    private MaRuishiRealMultiFragment m_RuishirealMultiFragment;
    private MaRuishiPIPFragment m_RuishiPIPFragment;

    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    private ImageButton m_btnVideoZoom;
    private Button m_btnVideoStream;

    /**
     * Set only by devLogin when verification returns 1 or more; the receiver checks it before
     * adding the device or requesting the bind config.
     */
    private boolean m_isLogin;
    /**
     * Cleared just before addDevice or unBindDevice is sent, so each of those requests goes out at
     * most once for each time the flag is set.
     */
    private boolean m_isAddMode = false;
    /**
     * While true, a touch in single mode makes the Monitor touchable, and in portrait the touch
     * listener returns false so the view gets the event.
     */
    private boolean m_bIsOpenZoom;
    private boolean m_bIsMultiMode;           // 是否多通道
    private boolean m_bIsLandScape;          // 是否横屏
    private boolean m_bIsCreateVideo;         // 是否创建视频
    private boolean m_isPlayAudio;
    private boolean m_isTalk;
    /**
     * Set false in onCreate; while true the play/stop button only shows a tip, and onDestroy skips
     * teardown.
     */
    private boolean m_bIsPrivacy;
    /**
     * One play flag per channel, sized from chSize; onCreate fills it with true, and onPause and
     * destroyVideoAndTalk fill it with false.
     */
    private boolean[] m_isPlayVideo;

    /**
     * Handed by reference to all three fragments through setReal, so when initVideo replaces its
     * elements, every fragment holding the array sees the new views.
     */
    private Monitor[] m_arrayVideoView;
    /**
     * Index of the selected channel; it picks the Monitor, audio stream, quality query and PTZ
     * target, so it must stay below chSize.
     */
    private int m_s32ChSelect;
    /**
     * -1 means the quality is unknown; otherwise it indexes both m_QualityOption and m_QualityNum,
     * where 0 is VIDEO_SD and 1 is VIDEO_HD.
     */
    private int m_SelectQuality = -1;

    private String[] m_QualityOption;
    private String[] m_QualityNum;

    private GridView m_gvScene;
    private AdapterScene m_adaptScene;
    /**
     * Keys 0 to 5 map to a snapshot path, or to an empty string for a free slot; the select-all
     * branch treats a value containing / as a stored scene.
     */
    private HashMap<Integer, String> m_listScene;
    /**
     * Set by the tv_scene click; while true, drags send PTZ commands even in portrait.
     */
    private boolean m_isScene;
    /**
     * Six entries, each either -1 for not selected or the slot index to delete; it is passed to
     * the adapter as the delete list.
     */
    private ArrayList m_Delete;
    private LinearLayout m_lyScene;
    private PermissionHelper m_permissionHelper;
    /**
     * Touch-down position; move events compare against it with a 150-pixel threshold and do not
     * update it, so a long drag keeps repeating the same start command.
     */
    private float m_lastX = 0;
    private float m_lastY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_scene_ruishi_new);
        setBackButton();
        Window win = getWindow();
        // Clearing translucency, letting the window draw bar backgrounds and laying out
        // full-screen-stable lets the content sit under a status bar whose color is set below.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        View decorView = win.getDecorView();
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        win.setStatusBarColor(getResources().getColor(R.color.st_gray));
        m_QualityOption = getResources().getStringArray(R.array.VideoQuality);
        // Must follow the order of the VideoQuality resource array, because one index selects both
        // the label and the value sent to the device.
        m_QualityNum = new String[]{VideoQuality.VIDEO_SD, VideoQuality.VIDEO_HD};
        //防止动态EditText弹出时挤压布局
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        m_context = this;
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_exit_scene, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_delete, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_cancel, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_all, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
        m_bIsPrivacy = false;
        // This count from MaApplication only goes to the scene adapter; video views are sized from
        // m_RuishiDev.chSize instead.
        int s32Channels = MaApplication.getCtrlChannels();
        m_frVideo = (FrameLayout) findViewById(R.id.layout_video);
        // The device object must already be set in MaApplication with chSize known, because the
        // play-flag array is sized from it and every channel starts marked as playing.
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_isPlayVideo = new boolean[m_RuishiDev.chSize];
        Arrays.fill(m_isPlayVideo, true);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_lyScene = (LinearLayout) findViewById(R.id.ly_scene);
        m_gvScene = (GridView) findViewById(R.id.gv_scene);
        m_Delete = new ArrayList();
        // Six delete slots, all starting as not selected.
        for (int i = 0; i < 6; i++) {
            m_Delete.add(i, -1);
        }
        m_listScene = new HashMap<>();
        // All six slots start empty so that initSceneFile can overwrite just the ones that have a
        // file on disk.
        for (int i = 0; i < 6; i++) {
            m_listScene.put(i, "");
        }
        m_adaptScene = new AdapterScene(m_context, m_listScene);
        // add stores Tag.jpeg under the scene directory for that slot, then saves preset Tag and
        // appends it to the cruise; move recalls preset Tag. All three build their URL from
        // m_RuishiDev.channel.
        m_adaptScene.setCallback(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32Index, int Tag, String event) {
                if (event.equals("add")) {
                    String path = FileUtil.getScenePath();
                    m_listScene.put(Tag, path + "/" + Tag + ".jpeg");
                    m_adaptScene.notifyDataSetChanged();
                    AddScene(Tag);
                    AddCruise(Tag);
                } else if (event.equals("move")) {
                    MoveScene(Tag);
                }
            }
        });
        m_gvScene.setAdapter(m_adaptScene);
        m_adaptScene.notifyDataSetChanged();
        m_adaptScene.setChSize(s32Channels);
        initSceneFile();
        MaApplication.setCtrlRuiShiDev(m_RuishiDev);
        // With no channels known yet, views are not built here; the RET_DEVICEINFO broadcast calls
        // createVideo once a channel count arrives.
        if (m_RuishiDev.chSize > 0) {
            createVideo();
        }
        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for the permissions listed by getPermissions; the result is routed back through
        // onRequestPermissionsResult.
        m_permissionHelper.requestPermissions();
    }

    /**
     * Builds a new confirm dialog for deleting scenes each time and stores it in m_dialog; its two
     * buttons go to the shared click listener, which dismisses m_dialog.
     */
    private void showTips() {
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_tips, null);
        m_dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(R.string.setting_ruishi_scene_delete);
        ViewUtil.setViewListener(view, R.id.tv_cancel_tips, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_sure_tips, m_onClickListener);
        m_dialog.show();
        DailogUtil dPup = new DailogUtil();
        dPup.setDailog(m_dialog, view);
    }

    /**
     * Builds a Monitor for every channel, switches to multi mode from two channels up (hiding the
     * talk layout), gives all three fragments the same array and device, starts every channel in
     * the multi fragment, refreshes the controls, shows the fragment that fits the mode and
     * orientation, and sizes the video area.
     */
    private void createVideoView() {
        m_arrayVideoView = new Monitor[m_RuishiDev.chSize];
        if (m_RuishiDev.chSize >= 2) {
            m_bIsMultiMode = true;
            findViewById(R.id.ly_is_talk).setVisibility(View.GONE);
        }

        m_RuishiSingleFragment = new MaRuishiSingleFragment();
        m_RuishirealMultiFragment = new MaRuishiRealMultiFragment();
        m_RuishiPIPFragment = new MaRuishiPIPFragment();

        m_RuishiSingleFragment.setReal(m_arrayVideoView);
        m_RuishirealMultiFragment.setReal(m_arrayVideoView);
        m_RuishiPIPFragment.setReal(m_arrayVideoView);

        m_RuishiSingleFragment.setDevId(m_RuishiDev);
        m_RuishirealMultiFragment.setDevId(m_RuishiDev);
        m_RuishiPIPFragment.setDevId(m_RuishiDev);

        initVideo();

        m_RuishirealMultiFragment.setReal(m_arrayVideoView);
        m_RuishirealMultiFragment.SetVideoPlay(m_isPlayVideo);
        m_RuishirealMultiFragment.playRealViewAll();
        // The adapter gets the selected channel's Monitor, so m_s32ChSelect must be a valid index
        // here.
        m_adaptScene.setView(m_arrayVideoView[m_s32ChSelect]);
        CtrlVideo();
        // Queued after CtrlVideo, whose VOICE_OPEN message for a playing channel is handled first;
        // this later close message therefore leaves audio shown as off.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        if (m_bIsMultiMode) {
            // On the first call, m_bIsLandScape is still false when read here; it is refreshed
            // from the configuration only after onMeasure below.
            if (m_bIsLandScape) {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_RuishiPIPFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_RuishirealMultiFragment).commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_RuishiSingleFragment).commit();
        }
        onMeasure();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
        } else {
            m_bIsLandScape = false;
        }
    }

    /**
     * Creates a fresh Monitor for every channel, with a clear background when its channel is
     * flagged as playing and the placeholder image otherwise. Each view gets a touch listener that
     * captures its own channel index.
     */
    private void initVideo() {
        for (int i = 0; i < m_arrayVideoView.length; i++) {
            m_arrayVideoView[i] = new Monitor(this);
            if (m_isPlayVideo[i]) {
                m_arrayVideoView[i].setBackgroundResource(R.color.transparent);
            } else {
                m_arrayVideoView[i].setBackgroundResource(R.drawable.st_video_bg);
            }

            //监听窗口有没有被选中,触控控制视频
            m_arrayVideoView[i].setTouchAble(false);
            final int chIndex = i;
            m_arrayVideoView[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View viewb, MotionEvent motionEvent) {
                    // Used only for PTZ; its what field stays 0 unless a branch sets it, and
                    // CtrlVideoPtz ignores 0.
                    Message message = new Message();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_lastX = motionEvent.getX();
                            m_lastY = motionEvent.getY();
                            long startTime = System.currentTimeMillis();
                            // m_RuishiDev.channel and m_s32ChSelect both move to the touched view.
                            // The preset and cruise URLs are built from m_RuishiDev.channel.
                            m_RuishiDev.channel = chIndex;
                            m_s32ChSelect = chIndex;

                            // In multi mode a tap only selects the channel and highlights it in
                            // whichever fragment matches the orientation; playback is left
                            // unchanged.
                            if (m_bIsMultiMode) {
                                CtrlVideo();
                                if (m_bIsLandScape) {
                                    m_RuishiPIPFragment.setSelect(chIndex);
                                } else {
                                    m_RuishirealMultiFragment.setSelect(chIndex);
                                }
                            } else {
                                //切换摄像头
                                if (!m_bIsOpenZoom) {
                                    // m_isTalk tracks whether the control bar is visible. The
                                    // CTRL_BAR_SHOW sent at the top of this case has not been
                                    // handled yet, so the value read here reflects the bar before
                                    // this tap.
                                    if (m_isPlayVideo[chIndex] && !m_bIsLandScape && m_isTalk) {
                                        // A playing channel tapped in portrait while the bar is
                                        // visible is stopped: the stream closes, the bar hides,
                                        // the flag flips to false and the quality resets to
                                        // unknown.
                                        m_RuishiSingleFragment.closeRealView();
                                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
                                        m_isPlayVideo[chIndex] = !m_isPlayVideo[chIndex];
                                        m_SelectQuality = -1;
                                    } else if (m_isPlayVideo[chIndex] && !m_isTalk) {
                                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                                        if (m_isPlayAudio) {
                                            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
                                        }
                                    } else {
                                        // In every other case the channel is started, its flag is
                                        // toggled and the current quality is requested from the
                                        // device.
                                        m_RuishiSingleFragment.playRealView();
                                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
                                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                        m_isPlayVideo[chIndex] = !m_isPlayVideo[chIndex];
                                        getVideoQuality();
                                    }
                                } else {
                                    // With zoom on, the tap goes to the Monitor by making it
                                    // touchable instead of changing playback.
                                    m_arrayVideoView[chIndex].setTouchAble(true);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // On lift in landscape or scene mode, a stop command is sent for a
                            // playing channel; it always carries the left direction word.
                            if (m_bIsLandScape || m_isScene) {
                                if (m_isPlayVideo[chIndex]) {
                                    message.obj = START_PTZ_LEFT;
                                    message.what = PTZ_ACTION_UP;
                                    CtrlVideoPtz(message);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (m_bIsLandScape || m_isScene) {
                                if (m_isPlayVideo[chIndex]) {
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    // Horizontal movement is checked before vertical. For example,
                                    // down at x=400 and a move to x=230 gives -170, which is below
                                    // -150, so left starts; if no axis passes 150 pixels, nothing
                                    // is sent.
                                    if (x - m_lastX < -150) {
                                        message.obj = START_PTZ_LEFT;
                                        message.what = PTZ_ACTION_DOWN;
                                    } else if (x - m_lastX > 150) {
                                        message.obj = START_PTZ_RIGHT;
                                        message.what = PTZ_ACTION_DOWN;
                                    } else if (y - m_lastY < -150) {
                                        message.obj = START_PTZ_TOP;
                                        message.what = PTZ_ACTION_DOWN;
                                    } else if (y - m_lastY > 150) {
                                        message.obj = START_PTZ_BOTTOM;
                                        message.what = PTZ_ACTION_DOWN;
                                    }
                                    CtrlVideoPtz(message);
                                }
                            }
                            break;
                    }
                    // Returns false so the event passes on when zoom is on or in portrait outside
                    // scene mode; in landscape without zoom, or in scene mode, the listener
                    // consumes it.
                    if ((m_bIsOpenZoom || !m_bIsLandScape) && !m_isScene) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        }
    }

    /**
     * Handles the SDK replies registered in registerBroadcastReceiver; actions without a case in
     * the switch are ignored.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String result = intent.getStringExtra("result");
            final String did = intent.getStringExtra("DID");
            // Broadcasts for another device are dropped only when both this device's DID and the
            // broadcast's DID are non-empty; otherwise every broadcast is processed.
            if (m_RuishiDev != null && m_RuishiDev.did.length() > 0 && did != null && did.length() > 0) {
                if (!did.equals(m_RuishiDev.did)) {
                    return;
                }
            }
            switch (action) {
                case "com.echosoft.gcd10000.RET_AUTH":
                    // On successful auth it queries capabilities and device info, sets status 1,
                    // and, in add mode while logged in, registers the device with the server.
                    if ("ok".equals(result)) {
                        devInfo(m_RuishiDev.did);
                        m_RuishiDev.status = 1;
                        if (m_isAddMode && m_isLogin) {
                            m_isAddMode = false;
                            HttpSendUtil.getInstance().addDevice(m_httpHander, m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, "nickname");
                        }
                    } else {
                        String isShared = intent.getStringExtra("DeviceShared");
                        String isAutoBind = intent.getStringExtra("AutoBind");
                        // A failed auth on a device flagged for auto-bind marks it shared and,
                        // when logged in, fetches the bind config; any other failure sets status
                        // 5.
                        if ("1".equals(isAutoBind)) {
                            m_RuishiDev.sharedDevice = true;
                            if (m_isLogin) {
                                DevicesManage.getInstance().cmd902(did, GET_BIND_CONFIG, "");
                            } else {
                                m_RuishiDev.status = 5;
                            }
                        } else {
                            m_RuishiDev.status = 5;
                        }
                    }
                    break;
                case "com.echosoft.gcd10000.RET_DEVICEINFO":
                    String channel = intent.getStringExtra("channel");
                    String type = intent.getStringExtra("dev_type");
                    if (channel != null) {
                        // Integer.parseInt throws on a channel value that is not a number.
                        int ch = Integer.parseInt(channel);
                        Log.e("dev_", "" + ch);
                        m_RuishiDev.status = 1;
                        // createVideo runs before chSize is updated below, so the views it builds
                        // are sized by the chSize held at that moment.
                        createVideo();
                        if (ch == 1) {
                            m_RuishiDev.chSize = 1;
                            m_RuishiDev.channel = 0;
                        } else {
                            m_RuishiDev.chSize = ch;
                        }
                    }
                    break;
                case "com.echosoft.gcd10000.RET_MSG_NOTIFY":
                    msgNotify(intent);
                    break;
                case "com.echosoft.gcd10000.TOO_MANY_CLIENT":
                    m_RuishiDev.status = 6;
                    break;
                case "com.echosoft.gcd10000.RET_GET_DEVICEQUALITY":
                    if (result.equals(REQ_RESULT_SUCCESS)) {
                        String quality = intent.getStringExtra("quality");
                        // Finds the reported value in m_QualityNum and shows its label. When the
                        // first report is index 0 and nothing is selected yet, setVideoQuality
                        // runs (changing the device only if the channel is playing), and the loop
                        // then sets m_SelectQuality to the reported index.
                        for (int i = 0; i < m_QualityNum.length; i++) {
                            if (quality != null && quality.equals(m_QualityNum[i])) {
                                m_btnVideoStream.setText(m_QualityOption[i]);
                                if (m_SelectQuality == -1 && i == 0) {
                                    m_SelectQuality = i;
                                    setVideoQuality();
                                }
                                m_SelectQuality = i;
                            }
                        }
                    }
                    break;
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    String http = intent.getStringExtra("http");
                    String userName = intent.getStringExtra("deviceId");
                    Log.e("dev_", "http:" + http);
                    // The XML key decides the branch: Device carries capabilities,
                    // DeviceBindConfig carries the bind code, and ResponseStatus answers an
                    // earlier PUT.
                    String xml = HttpUtils.getResponseXML(http);
                    String key = HttpUtils.getHttpXmlInfo(xml);
                    if (TextUtils.isEmpty(key)) {
                        break;
                    }
                    if (key.equalsIgnoreCase("Device")) {
                        DevFunction func = XmlAnalyze.parseCAP(xml);
                        if (func.FullDuplexTalkback) {
                            m_RuishiDev.supportFullDuplex = true;
                        }
                        //是否支持SD卡
                        if (func.SD) {
                            m_RuishiDev.setSupportStorage(true);
                            MaApplication.setCtrlRuiShiDev(m_RuishiDev);
                        }
                    } else if (key.equalsIgnoreCase(GET_BIND_CONFIG_XML)) {
                        BindConfig bindConfig = HttpDataUtils.parseBindConfig(xml);
                        // A non-empty SCode is stored, and in add mode it triggers an unbind
                        // through the server.
                        if (!TextUtils.isEmpty(bindConfig.SCode)) {
                            m_RuishiDev.sCode = bindConfig.SCode;
                            if (m_isAddMode) {
                                m_isAddMode = false;
                                HttpSendUtil.getInstance().unBindDevice(m_RuishiDev, m_httpHander);
                            }
                        } else {
                            // With no SCode, it verifies as OWN or GUE depending on attr3 when
                            // attr1 and attr3 are both set, and otherwise asks the server for the
                            // host status.
                            if (!TextUtils.isEmpty(m_RuishiDev.attr1) && !TextUtils.isEmpty(m_RuishiDev.attr3)) {
                                if (HttpDataUtils.isHost(m_RuishiDev.attr3)) {
                                    DevicesManage.getInstance().verificationV2(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1, "OWN");
                                } else if (HttpDataUtils.isGuest(m_RuishiDev.attr3)) {
                                    DevicesManage.getInstance().verificationV2(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1, "GUE");
                                }
                            } else {
                                HttpSendUtil.getInstance().queryHostStatus(m_RuishiDev, m_httpHander);
                            }
                        }
                    } else if (key.equals("ResponseStatus")) {
                        ResponseStatus rspStatus = HttpUtils.parseResponse(xml);
                        // A status code of 0 for a bind-config PUT, such as the one sent from
                        // m_httpHander, is followed by verification as OWN.
                        if (rspStatus.requestURL.contains("System/DeviceBindConfig")) {
                            if ("0".equals(rspStatus.statusCode)) {
                                DevicesManage.getInstance().verificationV2(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1, "OWN");
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so HiddenTask on its timer thread and the touch handlers can
     * change views safely by posting here. Messages are handled in the order they were sent, and
     * each returns false.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == VIDEO_PLAY_SHOW) {
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
                // Uses m_s32ChSelect as it is when the message is handled, not when it was sent.
                m_arrayVideoView[m_s32ChSelect].setBackgroundResource(R.color.transparent);
            } else if (msg.what == VIDEO_STOP_SHOW) {
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
                m_arrayVideoView[m_s32ChSelect].setBackgroundResource(R.drawable.st_video_bg);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                m_isPlayAudio = true;
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
                m_isPlayAudio = false;
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
            } else if (msg.what == VIDEO_ZOOM_START) {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                m_bIsOpenZoom = true;
            } else if (msg.what == VIDEO_ZOOM_STOP) {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                m_bIsOpenZoom = false;
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
                m_isTalk = false;
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
                m_isTalk = true;
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                // Each show restarts the hide countdown, so the bar disappears 5000 ms after the
                // last show.
                setHiddenTime(5000);
            }
            return false;
        }
    });

    /**
     * Receives results of HttpSendUtil requests made from the receiver.
     */
    private Handler m_httpHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    final String hostStatus = (String) msg.obj;
                    TextUtils.isEmpty(hostStatus);
                    break;
                case 1009:
                    // 用设备的 SCode 重新下发绑定配置
                    String bindConfig = HttpDataUtils.getBindConfig(m_RuishiDev.sCode);
                    String cmdSet = "PUT /System/DeviceBindConfig\r\n\r\n" + bindConfig;
                    DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmdSet, "");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * verification is treated as logged in when it returns 1 or more, and only then is the stream
     * bound; on a lower result nothing is retried here, though onResume calls this again.
     */
    private void devLogin(String id, String pwd, String key) {
        int res = DevicesManage.getInstance().verification(id, pwd, key);
        if (res >= 1) {
            m_isLogin = true;
            setStartPlayVideo();
        }
    }

    //开启、关闭声音
    public void CtrlAudio() {
        // Chooses open or close from m_isPlayAudio, which changes only when the queued icon
        // message is handled.
        if (m_isPlayAudio) {
            DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            DevicesManage.getInstance().openAudioStream(m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    //开启、关闭视频
    public void CtrlVideo() {
        // Only refreshes the play and audio icons and the background for the selected channel, and
        // shows the bar; the stream itself is not started or stopped here.
        if (m_isPlayVideo[m_s32ChSelect]) {
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        } else {
            m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
    }

    //多通道 开启、关闭视频
    //当视频横屏、竖屏切换是时
    public void CtrlVideoAll() {
        // Every background follows its own flag, but m_btnStop is overwritten each time through
        // the loop, so the last channel decides the icon; with flags true then false, the icon
        // shows stopped.
        for (int i = 0; i < m_isPlayVideo.length; i++) {
            if (m_isPlayVideo[i]) {
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
                m_arrayVideoView[i].setBackgroundResource(R.color.transparent);
            } else {
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
                m_arrayVideoView[i].setBackgroundResource(R.drawable.st_video_bg);
            }
        }
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
    }

    //获的当前码流
    public void getVideoQuality() {
        // The answer arrives as a RET_GET_DEVICEQUALITY broadcast.
        if (m_RuishiDev != null) {
            DevicesManage.getInstance().getDeviceImageQuality(m_RuishiDev.did, String.valueOf(m_s32ChSelect));
        }
    }

    //设置码流
    private void setVideoQuality() {
        // Cycles the index and sends the new value, only for a playing channel: -1 becomes 0, 0
        // becomes 1, and 1 wraps to 0.
        if (m_isPlayVideo[m_s32ChSelect]) {
            if (m_SelectQuality == 1) {
                m_SelectQuality = 0;
            } else {
                m_SelectQuality++;
            }
            m_btnVideoStream.setText(m_QualityOption[m_SelectQuality]);
            DevicesManage.getInstance().setDeviceImageQuality(m_RuishiDev.did, m_s32ChSelect, String.valueOf(m_QualityNum[m_SelectQuality]));
        }
    }

    //触控控制PTZ
    private void CtrlVideoPtz(Message msg) {
        if (msg.what == PTZ_ACTION_UP) {
            DevicesManage.getInstance().ptzNormal(m_RuishiDev.did, String.valueOf(m_s32ChSelect), String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_STOP);
        } else if (msg.what == PTZ_ACTION_DOWN) {
            DevicesManage.getInstance().ptzNormal(m_RuishiDev.did, String.valueOf(m_s32ChSelect), String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_START);
        }
    }

    /**
     * Adds preset Tag to a cruise with the fixed parameters 0, 6 and 1. The device path is
     * one-based, so channel 0 is sent as /PTZ/1/, followed by a blank line and then the form body.
     */
    private void AddCruise(int Tag) {
        int Param1 = 0;
        int Param2 = Tag;
        int Param3 = 6;
        int Param4 = 1;
        String cmd = "Param1=" + Param1 + "&Param2=" + Param2 + "&Param3=" + Param3 + "&Param4=" + Param4;
        String url = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Cruise/AddPresetToCruise";
        String CruiseCmd = url + "\r\n\r\n" + cmd;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, CruiseCmd, "");
    }

    /**
     * Saves the current position as preset Tag; for Tag 3 on channel 0 the request is a PUT to
     * /PTZ/1/Presets/Set with body Param1=3.
     */
    private void AddScene(int Tag) {
        int Param1 = Tag;
        String cmd = "Param1=" + Param1;
        String url = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Presets/Set";
        String PresetCmd = url + "\r\n\r\n" + cmd;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, PresetCmd, "");
    }

    /**
     * Moves the camera to preset Tag on the current channel.
     */
    private void MoveScene(int Tag) {
        int Param1 = Tag;
        String cmd = "Param1=" + Param1;
        String url = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Presets/Goto";
        String MoveCmd = url + "\r\n\r\n" + cmd;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, MoveCmd, "");
    }

    /**
     * Removes preset Tag; the delete confirmation calls this with each selected slot index.
     */
    private void ClearScene(int Tag) {
        int Param1 = Tag;
        String cmd = "Param1=" + Param1;
        String url = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Presets/Remove";
        String MoveCmd = url + "\r\n\r\n" + cmd;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, MoveCmd, "");
    }

    /**
     * Replies arrive as GET_SET_CONFIG_BY_HTTP broadcasts for the two config queries and as
     * RET_DEVICEINFO for the channel count.
     */
    private void devInfo(String did) {
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, CMD_CAP, "");
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, CMD_PTZ, "");
        DevicesManage.getInstance().getDeviceInfo(did);
    }

    private void msgNotify(Intent intent) {
        String result = intent.getStringExtra("result");
        String did = intent.getStringExtra("DID");
        Log.e("dev_", "notify:" + result);
        // Both ok and invalid command, compared without case, lead to the P2P config request.
        if (REQ_RESULT_SUCCESS.equalsIgnoreCase(result) || "invalid command".equalsIgnoreCase(result)) {
            DevicesManage.getInstance().cmd902(m_RuishiDev.did, CMD_P2P, "");
        }
    }

    /**
     * Binds the selected Monitor to the device and channel and registers it as the AV listener so
     * decoded frames reach it. Registration uses m_RuishiDev.channel; the touch handler moves it
     * together with m_s32ChSelect.
     */
    private void setStartPlayVideo() {
        if (m_arrayVideoView != null && m_arrayVideoView.length > 0) {
            m_arrayVideoView[m_s32ChSelect].setDID(m_RuishiDev.did);
            m_arrayVideoView[m_s32ChSelect].setMchannel(m_s32ChSelect);
            DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_arrayVideoView[m_s32ChSelect]);
            DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
        }
    }

    //创建视频控件
    private void createVideo() {
        createVideoView();
        m_bIsCreateVideo = true;
    }

    //销毁视频和对讲
    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
        Arrays.fill(m_isPlayVideo, false);
        m_isPlayAudio = false;
    }

    //销毁对讲
    private void destroyTalkBack() {
        // Talk is stopped on channel 0 whichever channel is selected.
        DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, m_RuishiDev.channel + "");
        DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, 0);
        DevicesManage.getInstance().speak(m_RuishiDev.did, "stop");
        DevicesManage.getInstance().closeRemoteSpeakStream(m_RuishiDev.did, true);
    }

    //销毁视频控件
    private void destroyVideoView() {
        // Only the selected channel's listener and streams are closed, but every Monitor is
        // detached by setting channel -1 and DID null.
        if (m_RuishiDev.did != null) {
            DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_s32ChSelect, m_arrayVideoView[m_s32ChSelect]);
            DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
            DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            for (int i = 0; i < m_arrayVideoView.length; i++) {
                m_arrayVideoView[i].setMchannel(-1);
                m_arrayVideoView[i].setDID(null);
            }
        }
    }

    //根据横竖屏和通道数调整视频区域大小
    private void onMeasure() {
        DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
        int s32Height;
        int s32Width = dm.widthPixels;
        if (!m_bIsMultiMode) {
            if (!m_bIsLandScape) {
                s32Height = s32Width * 9 / 13;
            } else {
                s32Height = dm.heightPixels;
            }
        } else {
            if (!m_bIsLandScape) {
                s32Height = s32Width * 18 / 16;
            } else {
                s32Height = dm.heightPixels;
            }
        }
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(s32Width, s32Height);
        m_frVideo.setLayoutParams(p);
    }

    @Override
    public void onResume() {
        // The receiver is registered and a login attempted on every resume, so playback is rebound
        // after returning to the activity.
        super.onResume();
        registerBroadcastReceiver();
        devLogin(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks all channels as stopped; streams are not closed here.
        if (null != m_isPlayVideo) {
            Arrays.fill(m_isPlayVideo, false);
        }
    }

    //关闭视频和对讲
    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy; teardown then runs only for created video when
        // privacy mode is off, and CtrlVideo afterwards queues stopped icons.
        if (null != m_broadcastReceiver) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            destroyVideoAndTalk();
            CtrlVideo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 按下的如果是BACK，同时没有重复
                if (0 == event.getRepeatCount()) {
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        finish();
                    }
                }
                break;
        }
        return false;
    }

    //屏幕翻转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles the rotation itself rather than being recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            hideBar();//隐藏状态栏
            if (m_bIsMultiMode) {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_RuishiPIPFragment).commit();
                // In multi mode the Monitor array elements are rebuilt, then handed to the
                // fragment for the new orientation, which starts all channels; single mode keeps
                // its existing Monitor.
                initVideo();
                m_RuishiPIPFragment.setReal(m_arrayVideoView);
                m_RuishiPIPFragment.SetVideoPlay(m_isPlayVideo);
                m_RuishiPIPFragment.playRealViewAll();
            }
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();//显示状态栏
            if (m_bIsMultiMode) {
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_RuishirealMultiFragment).commit();
                initVideo();
                m_RuishirealMultiFragment.setReal(m_arrayVideoView);
                m_RuishirealMultiFragment.SetVideoPlay(m_isPlayVideo);
                m_RuishirealMultiFragment.playRealViewAll();
            }
        }
        // Reapplies backgrounds to the rebuilt views and shows the control bar.
        CtrlVideoAll();
        // When system auto-rotate is on, the orientation goes back to the sensor after enter or
        // exit full screen requested a fixed landscape or portrait.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {//屏幕感应方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//设置横竖屏感应（由方向感应决定显示哪一种屏幕方向）
        }
        // 取消布局无边界
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //使屏幕敞亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //调整视频区域大小
        onMeasure();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the Timer thread, so it hides the bar by posting to m_handlerUi, then cancels and
     * clears itself and the timer so setHiddenTime starts clean.
     */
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

    private HiddenTask m_task;

    /**
     * Cancels any pending task so only one countdown exists; the new Timer is a daemon and runs
     * the task once after time milliseconds.
     */
    private void setHiddenTime(int time) {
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

    //显示状态栏
    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the FLAG_FULLSCREEN bit is changed; other window flags are kept.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setAttributes(attrs);
    }

    //隐藏状态栏
    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looked up on each click because the select and delete branches change its label.
            TextView tv = (TextView) findViewById(R.id.tv_exit_scene);
            int id = v.getId();
            if (id == R.id.btn_stop) {
                //隐私模式
                if (m_bIsPrivacy) {
                    //点击播放/停止
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                // The privacy check comes first so nothing toggles while privacy mode is on. The
                // selected flag is flipped, then multi mode passes the new flags to the current
                // fragment and single mode opens or closes the stream directly.
                m_isPlayVideo[m_s32ChSelect] = !m_isPlayVideo[m_s32ChSelect];
                m_adaptScene.setView(m_arrayVideoView[m_s32ChSelect]);
                if (m_bIsMultiMode) {
                    if (m_bIsLandScape) {
                        m_RuishiPIPFragment.SetVideoPlay(m_isPlayVideo);
                        m_RuishiPIPFragment.playRealView();
                    } else {
                        m_RuishirealMultiFragment.SetVideoPlay(m_isPlayVideo);
                        m_RuishirealMultiFragment.playRealView();
                    }
                } else {
                    if (m_isPlayVideo[m_s32ChSelect]) {
                        m_RuishiSingleFragment.playRealView();
                    } else {
                        m_RuishiSingleFragment.closeRealView();
                    }
                }
                CtrlVideo();
            } else if (id == R.id.btn_audio) {
                CtrlAudio();
            } else if (id == R.id.btn_zoom) {
                if (m_bIsOpenZoom) {
                    //点击缩放
                    m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
                } else {
                    //点击缩放
                    m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
                }
                // Flipped here so the loop below sees the new state at once; the queued zoom
                // message sets the same value again when it is handled. For example, with zoom
                // off, ZOOM_START is sent, the flag becomes true and every view becomes touchable.
                m_bIsOpenZoom = !m_bIsOpenZoom;
                for (int i = 0; i < m_arrayVideoView.length; i++) {
                    if (m_bIsOpenZoom) {
                        m_arrayVideoView[i].setTouchAble(true);
                    } else {
                        m_arrayVideoView[i].setTouchAble(false);
                    }
                }
            } else if (id == R.id.tv_video_stream || id == R.id.btn_video_stream) {
                setVideoQuality();
            } else if (id == R.id.btn_full_screen) {
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if (id == R.id.tv_scene) {
                // Entering scene mode hides the video controls, shows the scene grid and makes the
                // selected Monitor touchable so drags drive PTZ.
                m_dialog.dismiss();
                m_isScene = true;
                findViewById(R.id.ly_video_ctrl).setVisibility(View.GONE);
                m_lyScene.setVisibility(View.VISIBLE);
                m_arrayVideoView[m_s32ChSelect].setTouchAble(true);
            } else if (id == R.id.tv_exit_scene) {
                // While the adapter is in delete mode, leaving asks for confirmation first;
                // otherwise the activity finishes.
                if (m_adaptScene.getDelete()) {
                    showTips();
                    return;
                }
                m_isScene = false;
                m_lyScene.setVisibility(View.GONE);
                finish();
            } else if (id == R.id.iv_delete) {
                // Swaps the buttons for delete mode and hands the adapter the shared m_Delete list
                // to mark selections in.
                m_adaptScene.setDelete(true);
                findViewById(R.id.tv_scene).setVisibility(View.GONE);
                findViewById(R.id.iv_delete).setVisibility(View.GONE);
                findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_all).setVisibility(View.VISIBLE);
                tv.setText(R.string.all_del);
                m_adaptScene.setDeleteList(m_Delete);
                m_adaptScene.notifyDataSetChanged();
            } else if (id == R.id.tv_cancel) {
                m_adaptScene.setDelete(false);
                findViewById(R.id.tv_scene).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_all).setVisibility(View.GONE);
                // Cancel resets every slot to -1 so no scene stays selected.
                for (int i = 0; i < m_Delete.size(); i++) {
                    m_Delete.set(i, -1);
                }
                m_adaptScene.setDeleteList(m_Delete);
                tv.setText(R.string.setting_ruishi_scene_cancel);
                m_adaptScene.notifyDataSetChanged();
            } else if (id == R.id.tv_all) {
                // m_listScene always holds keys 0 to 5, so get(i) returns a value; a slot whose
                // path contains / is selected by storing its index, and an empty slot is set to
                // -1.
                for (int i = 0; i < m_listScene.size(); i++) {
                    if (m_listScene.get(i).toString().contains("/")) {
                        m_Delete.set(i, i);
                    } else {
                        m_Delete.set(i, -1);
                    }
                }
                m_adaptScene.setDeleteList(m_Delete);
                tv.setText(R.string.all_del);
                m_adaptScene.notifyDataSetChanged();
            } else if (id == R.id.tv_cancel_tips) {
                m_dialog.dismiss();
            } else if (id == R.id.tv_sure_tips) {
                m_dialog.dismiss();
                m_adaptScene.setDelete(false);
                ArrayList list = m_adaptScene.getDeleteList();
                // The delete list and m_listScene share slot indices: each slot not marked -1
                // loses its image file and its stored path, and the preset with the stored index
                // is removed from the device.
                for (int i = 0; i < list.size(); i++) {
                    String path = m_listScene.get(i);
                    File file = new File(path);
                    if ((int) list.get(i) != -1) {
                        FileUtil.deleteFile(file);
                        m_listScene.put(i, "");
                        ClearScene((int) list.get(i));
                    }
                }
                // Restores the same buttons, selection and label as the cancel branch.
                findViewById(R.id.tv_scene).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.tv_all).setVisibility(View.GONE);
                for (int i = 0; i < m_Delete.size(); i++) {
                    m_Delete.set(i, -1);
                }
                m_adaptScene.setDeleteList(m_Delete);
                tv.setText(R.string.setting_ruishi_scene_cancel);
                m_adaptScene.notifyDataSetChanged();
            }
        }
    };

    private void initSceneFile() {
        String path = FileUtil.getScenePath();
        File file = new File(path);
        String[] fileStr = file.list();
        // The first character of each file name is parsed as the slot number, so 3.jpeg fills slot
        // 3; a name that does not start with a digit makes parseInt throw.
        for (int i = 0; i < fileStr.length; i++) {
            if (!fileStr[i].isEmpty()) {
                String str = fileStr[i].substring(0, 1);
                m_listScene.put(Integer.parseInt(str), path + fileStr[i]);
            }
        }
    }

    //注册广播
    private void registerBroadcastReceiver() {
        // Actions this activity listens for; BroadcastReceiverUtil registers m_broadcastReceiver
        // for all of them.
        String[] delAction = new String[]{
                "com.echosoft.gcd10000.GET_DEVICES_STATE",
                "com.echosoft.gcd10000.RET_AUTH",
                "com.echosoft.gcd10000.TOO_MANY_CLIENT",
                "ACTION_UPDATE_ALARM_STATUS",
                "com.echosoft.gcd10000.RET_AUTHV2",
                "com.echosoft.gcd10000.RET_CLOSESTREAM",
                "com.echosoft.gcd10000.RET_OPENSTREAM",
                "com.echosoft.gcd10000.RET_GET_DEVICEQUALITY",
                "com.echosoft.gcd10000.RET_SET_DEVICEQUALITY",
                "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP",
                "com.echosoft.gcd10000.RET_MSG_NOTIFY",
        };
        BroadcastReceiverUtil.initBroadcastReceiver(this, delAction, m_broadcastReceiver);
    }

    @Override
    public String getDevId() {
        return m_RuishiDev.did;
    }

    @Override
    public String getDevName() {
        return "";
    }

    @Override
    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏
    }

    @Override
    public void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏
    }

    @Override
    public void ctrlAudio(boolean sel) {

    }

    @Override
    public boolean isOpenAudio() {
        return false;
    }

    @Override
    public long getDevType() {
        return 0;
    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean privacy) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles results carrying its own request code; any other result goes to
        // the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code PermissionHelper uses for the request sent from onCreate.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // External storage read and write plus audio recording are requested together at startup.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
}
