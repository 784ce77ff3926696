/*
 * Shows the live camera feed linked to a pushed alarm, together with talkback, the list of alarm
 * records and a list of smart switches the user can toggle. The alarm in the launching intent sets
 * the camera id and channel. createVideoAndTalk and destroyVideoAndTalk build and tear down the
 * video view and talkback together; onResume, onStop, screen on/off broadcasts and the new-alarm
 * dialog drive them, and m_bIsCreateVideo keeps either step from running twice. UI changes are
 * posted to m_handlerUi, while XML replies from NetManage arrive on m_handler and either page in
 * the device list or report control failures. JSON status broadcasts update the on/off state of
 * the switches in m_listData, which the switch fragment reads through getSwitchData.
 */
package com.activity.defense;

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
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterCallBackListener;
import com.database.MaDataBase;
import com.quarevex.MaAlarmVideoInfoFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaSwitchFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MaAlarmVideoActivity extends MaBaseVideoActivity implements PermissionInterface{


    /**
     * Flattened switch list shown by the switch fragment. It is rebuilt from m_listAreaDev by
     * classifyDeviceByTypeEx after each device-list page, with a header entry (type 0) before each
     * group of devices that share a DevType.
     */
    private List<StructDeviceClassify> m_listData = new ArrayList<>();
    private MaSwitchFragment m_switchFragment;
    /**
     * Raw device maps kept from every page received so far; cleared only when a reply carries
     * Offset 0.
     */
    private List<HashMap<String, Object>> m_listAreaDev = new ArrayList<>();
    /**
     * Count of entries received across pages, including the ones filtered out; it is used as the
     * Offset of the next DevList request.
     */
    private int m_s32Offset;
    /**
     * Message codes for m_handlerUi; each one maps to a single case in m_handlerCallbackUi.
     */
    private final int VIDEO_PLAY_SHOW = 1;

    private final int VIDEO_STOP_SHOW = 2;

    private final int VIDEO_VOICE_OPEN_SHOW = 3;

    private final int VIDEO_VOICE_CLOSE_SHOW = 4;


    private final int VIDEO_CTRL_BAR_HIDDEN = 5;

    private final int VIDEO_CTRL_BAR_SHOW = 6;

    /**
     * Rebuilds video and talkback; posted with a delay after the user switches to a newly pushed
     * alarm.
     */
    private final int VIDEO_RESET = 7;

    private final int VIDEO_PTZ_START = 8;

    private final int VIDEO_PTZ_STOP = 9;





    private LinearLayout m_llCtrl;

    private LinearLayout m_titleBar;

    /**
     * The timer and task pair that hides the video control bar. setHiddenTime replaces both, so
     * only one countdown runs at a time.
     */
    private Timer m_timer;

    private HiddenTask m_task;


    /**
     * Device number of the last switch control sent. Status broadcasts are matched against it, and
     * the DevNo in each status overwrites it when present.
     */
    private int m_s32CtrlDevNo;


    private FrameLayout m_flTalkback;

    private TalkBack m_talkBack;

    private TalkBackDialog m_dialogTalkBack;

    /**
     * Camera id used for video, the privacy lookup and talkback, while m_strAlarmDevId is the
     * alarm host that the smart-device requests address.
     */
    private String m_strDevId;

    private Button m_btnStop;

    private Button m_btnVideoRecord;

    private Button m_btnVideoPtz;

    private Button m_btnVideoAudio;

    private Button m_btnVideoScreen;

    private Button m_btnVideoStream;

    /**
     * Camera channel; together with m_strDevId it decides whether a new alarm belongs to the
     * current view.
     */
    private int m_s32DevCh;

    /**
     * True while stream audio is on; reset to false each time talkback is created.
     */
    private boolean m_bIsOpenAudio;

    public boolean m_bIsOpenPtz;

    /**
     * Tracks landscape orientation; the full-screen button and the back key use it to choose
     * between entering and leaving full screen.
     */
    private boolean m_bIsLandScape;

    private boolean m_bIsPrivacy;



    private LinearLayout m_llVideoCtrl;

    /**
     * True while the stream started by startRealPlay is in use, false after switching to
     * startRealPlayMain.
     */
    private boolean m_bIsSmooth;

    /**
     * Set only by createVideoAndTalk and cleared only by destroyVideoAndTalk, so lifecycle
     * callbacks and screen broadcasts can check it before building or tearing down.
     */
    private boolean m_bIsCreateVideo;

    /**
     * True between onResume and onStop; a screen-on broadcast rebuilds video only while this
     * holds.
     */
    private boolean m_bIsVisible;

    /**
     * Alarms for the current camera and channel, in arrival order. Index 0 is the alarm the screen
     * was opened or switched for, and its alarm device id filters status broadcasts.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;


    private VideoBaseView m_videoViews;

    private ReceiveBroadCast m_receiveBroadCast;

    private Dialog m_dialogNewAlarm;

    /**
     * Held from onResume to onStop so the screen stays bright; ON_AFTER_RELEASE keeps it lit for a
     * short while after release.
     */
    private PowerManager.WakeLock m_wakeLock;

    private RadioGroup m_rgFragmentCtrl;

    private MaTalkbackFragment m_talkbackFragment;

    private String m_strAlarmDevId;

    private MaAlarmVideoInfoFragment m_alarmVideoInfoFragment;

    private PermissionHelper m_permissionHelper;

    private MaDataBase m_dataBase;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The wake lock is only created here; onResume acquires it and onStop releases it.
        m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());


        // The sensor is followed only when the system auto-rotate setting is on; otherwise the
        // requested orientation is left as it is.
        if (Settings.System.getInt(getContentResolver(),
                "accelerometer_rotation", 0) == 1) {
            //重力未关闭
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_ma_alarm_video);

        setBackButton();

        setTitle(R.string.dialog_device_alarm_please_note);

        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);

        m_llCtrl = (LinearLayout) findViewById(R.id.ll_ctrl);

        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);

        m_llVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        m_listAlarmInfo = new ArrayList<>();


        // The pushed alarm in the launch intent decides which camera and channel to show and which
        // alarm host receives smart-device commands.
        StructAlarmInfo info = PushUtil.getAlarmInfo(getIntent());

        m_listAlarmInfo.add(info);

        m_strDevId = info.getRelateIpcId();
        m_strAlarmDevId = info.getAlarmDevId();
        m_s32DevCh = info.getRelateCh();

        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);

        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);


        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);

        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);

        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);

        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);



        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_dialogTalkBack = new TalkBackDialog(this);

        m_talkbackFragment = new MaTalkbackFragment();

        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();

        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);

        layoutTalkback.setOnClickListener(m_onClickListener);

        // Press and hold to talk: pressing calls setSilent(true) and shows the talk dialog, and
        // lifting reverses both. Returning false lets the click listener still receive the
        // gesture. It uses m_talkBack, so it relies on createVideoAndTalk having run.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_talkBack.setSilent(true);
                        m_dialogTalkBack.show();
                        break;

                    case MotionEvent.ACTION_UP:
                        m_talkBack.setSilent(false);
                        m_dialogTalkBack.dismiss();
                        break;
                }
                return false;
            }
        });

        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);

        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);

        // Checking the first tab fires m_checkedChangeListener, which puts the alarm info fragment
        // into the fragment area.
        RadioButton rbType = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        rbType.setChecked(true);

        // The screen starts with the muted audio icon and a visible control bar; showing the bar
        // also schedules it to hide after 5000 ms.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);

        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

        m_dataBase = new MaDataBase();

        // Listens for screen on/off and for sub-device status JSON; the receiver is unregistered
        // in onDestroy.
        registerReceiver();

        // The talkback tab asks for permissions through this helper, and results come back through
        // onRequestPermissionsResult.
        m_permissionHelper = new PermissionHelper(this, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        StructAlarmInfo infoNew = PushUtil.getAlarmInfo(intent);

        String strDevIdNew = infoNew.getRelateIpcId();
        int s32CurrentChNew = infoNew.getRelateCh();

        // An alarm for the same camera and channel just joins the list shown by the info fragment.
        // An alarm for any other camera or channel goes through a dialog before the view switches.
        if(m_strDevId.equals(strDevIdNew) && m_s32DevCh == s32CurrentChNew) {
            m_listAlarmInfo.add(infoNew);
            m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);

        } else {
            showHaveNewAlarmDialog(infoNew);
        }
    }

    private void showHaveNewAlarmDialog(final StructAlarmInfo info) {

        // Any dialog still showing is cancelled, so only the latest new alarm is offered.
        if(null != m_dialogNewAlarm && m_dialogNewAlarm.isShowing()) {
            m_dialogNewAlarm.cancel();
        }

        String strMainDevAlias = info.getAlarmDevAlias();
        String strSubDevAlias = info.getAlarmSubDevAlias();
        String strAlarmName = info.getAlarmCodeName();

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_device_alarm,  null);

        Button btnShow = (Button) v.findViewById(R.id.btn_positive);
        Button btnCancle = (Button) v.findViewById(R.id.btn_negative);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);

        TextView tvMessageName = (TextView) v.findViewById(R.id.tv_message_name);
        TextView tvMessageCode = (TextView) v.findViewById(R.id.tv_message_code);
        tvTitle.setText(R.string.video_alarm_new_info);
        tvMessageName.setText(strMainDevAlias);
        tvMessageCode.setText(strSubDevAlias + "  " + strAlarmName);

        btnShow.setText(R.string.video_alarm_at_once_view);

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // To switch, the current video and talkback are torn down and this alarm becomes
                // the only entry. Camera, alarm host and channel are then retargeted, and
                // VIDEO_RESET rebuilds everything after 1000 ms.
                destroyVideoAndTalk();
                m_listAlarmInfo.clear();
                m_listAlarmInfo.add(info);
                m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
                m_strDevId = info.getRelateIpcId();
                m_strAlarmDevId = info.getAlarmDevId();

                m_s32DevCh = info.getRelateCh();
                m_dialogNewAlarm.cancel();
                m_handlerUi.sendEmptyMessageDelayed(VIDEO_RESET, 1000);

            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogNewAlarm.cancel();
            }
        });


        m_dialogNewAlarm = new Dialog(this, R.style.newAlarmDialogStyle);
        m_dialogNewAlarm.setContentView(v);
        m_dialogNewAlarm.show();

        // Window attributes are applied after show, giving a dialog 250 dp wide, with content
        // height, centred on screen.
        WindowManager.LayoutParams lp = m_dialogNewAlarm.getWindow().getAttributes();
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        m_dialogNewAlarm.getWindow().setAttributes(lp);
    }


    @Override
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        return m_listAlarmInfo;
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();

        String[] strFilters = {
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON,
                "ACTION_SUB_DEV_ALARM_JSON"
        };

        BroadcastReceiverUtil.initBroadcastReceiver(this, strFilters, m_receiveBroadCast);

    }


    @Override
    protected void onResume() {

        super.onResume();

        // Routes NetManage replies to m_handler, so CMD_XML answers for device lists and controls
        // reach m_handlerCallback.
        NetManage.getSingleton().registerHandler(m_handler);

        m_bIsVisible = true;

        // 74: 隐私屏幕权限码
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74)
                && m_dataBase.isDevPrivacy(m_strDevId);

        if (null != m_wakeLock && !m_wakeLock.isHeld()) {
            //开启屏幕常亮
            m_wakeLock.acquire();
        }

        // Rebuilds video only if it was torn down, for example by onStop or a screen-off
        // broadcast.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }

    }

    @Override
    protected void onStop() {

        // Clearing m_bIsVisible first keeps a later screen-on broadcast from restarting video
        // while stopped; the wake lock is released and video and talkback are torn down.
        m_bIsVisible = false;

        if (null != m_wakeLock && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }

        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }

        super.onStop();

    }

    @Override
    protected void onDestroy() {

        if (null != m_receiveBroadCast) {
            unregisterReceiver(m_receiveBroadCast);
        }

        super.onDestroy();

    }


    /**
     * Video is built before talkback, and the flag is set last.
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
     * PTZ and pinch zoom are exclusive: closing PTZ turns zoom back on, and the posted message
     * updates the icon and m_bIsOpenPtz.
     */
    private void closePtz() {
        m_videoViews.setZoomCtrl(true);
        m_videoViews.setPtzCtrl(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }


    /**
     * Opening PTZ turns zoom off; the posted VIDEO_PTZ_START switches the icon and sets
     * m_bIsOpenPtz.
     */
    private void openPtz() {
        m_videoViews.setZoomCtrl(false);
        m_videoViews.setPtzCtrl(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * isOpen is the current audio state, so passing m_bIsOpenAudio toggles it: true closes audio
     * and false opens it, and the icon updates through the handler.
     */
    @Override
    public void ctrlAudio(boolean isOpen) {
        if (isOpen) {
            m_videoViews.closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;

        } else {
            m_videoViews.openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    /**
     * Switches streams by stopping and restarting. Because createVideoView leaves m_bIsSmooth
     * true, the first tap calls startRealPlayMain and labels the button video_standard; the next
     * tap goes back to startRealPlay and video_smooth.
     */
    private void changeVedioStream() {

        if (m_bIsSmooth) {
            m_videoViews.stopPlayReal();
            m_videoViews.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoViews.stopPlayReal();
            m_videoViews.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }

        m_bIsSmooth = !m_bIsSmooth;

    }


    /**
     * Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
     */
    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }


    /**
     * Sets only the FLAG_FULLSCREEN bit and keeps the other window flags.
     */
    private void hideBar() {

        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape hides the control list and the title bar and makes the window full screen;
        // portrait restores them. Afterwards the sensor orientation is requested again when
        // auto-rotate is on, and keep-screen-on is applied again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_llCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_llCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }

        if (Settings.System.getInt(getContentResolver(),
                "accelerometer_rotation", 0) == 1) {
            //重力未关闭
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key event (repeat count 0) acts, so holding the key does not act
        // repeatedly. In landscape it leaves full screen instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(0 == event.getRepeatCount()) {
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    private void createVideoView() {

        // Every new view starts on the startRealPlay stream with PTZ off.
        m_bIsSmooth = true;

        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);

        MaRealIpcFragment realIpcfragment = new MaRealIpcFragment();

        // 连接模式 45 使用 VideoViewEx
        int mode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
        if (mode == 45) {
            m_videoViews = new VideoViewEx(this);
        } else {

            m_videoViews = new VideoView(this);

        }

        // Net info carries the registration server address, port and account. The P2P id is added
        // only when P2P is enabled in preferences and the database has an id for this camera; the
        // same test below decides whether setNetManageAll is called.
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());

        String strP2pId = m_dataBase.getDevP2pId(m_strDevId);
        String strP2pPsw = m_dataBase.getDevP2pPsw(m_strDevId);

        if(SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2pId))  {
            NetManageAll.getSingleton().addDevice(strP2pId, strP2pPsw);
            structNetInfo.setDid(strP2pId);
        }

        // 隐私模式下连接类型为 5
        structNetInfo.setType(m_bIsPrivacy ? 5 : mode);
        structNetInfo.setId(m_strDevId);
        structNetInfo.setCh(m_s32DevCh);

        m_videoViews.setNetInfo(structNetInfo);

        m_videoViews.setNetManage(NetManage.getSingleton().getManage());

        if(SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2pId))  {
            m_videoViews.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }

        // A click of type 1 on the video shows the control bar again and restarts playback if it
        // had stopped.
        m_videoViews.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int type, int index) {
                if (type == 1) {
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

                    if (!m_videoViews.isPlay()) {
                        m_videoViews.startRealPlay();
                    }
                }
            }
        }, 0);

        realIpcfragment.setReal(m_videoViews);

        // commitAllowingStateLoss lets the replace go through even when it runs after state was
        // saved, as it can from the delayed VIDEO_RESET.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_video, realIpcfragment).commitAllowingStateLoss();


        int ori = getResources().getConfiguration().orientation;     //获取屏幕方向

        // The full-screen button is synced with the current orientation here, because
        // onConfigurationChanged only runs when the orientation changes.
        if (ori != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;

            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);

        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }

        if (!m_videoViews.isPlay()) {
            m_videoViews.startRealPlay();
        }

    }

    private void destroyVideoView() {
        // The null checks let this run when no view exists; the field is cleared so the next
        // create starts fresh.
        if(null != m_videoViews && m_videoViews.isPlay()){
            m_videoViews.stopPlayReal();
        }

        if (null != m_videoViews) {
            m_videoViews.destroy();
        }
        m_videoViews = null;
    }


    /**
     * Talkback targets the same camera id but no channel. It is handed to the talkback fragment
     * and starts playing only if the talkback frame is visible.
     */
    private void createTalkBack() {

        m_bIsOpenAudio = false;

        m_talkBack = new TalkBack(5);

        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);

        m_talkBack.setNetInfo(netInfo);

        if(null != m_talkbackFragment) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }

        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }

    }

    private void destroyTalkBack() {

        // Expects m_talkBack to have been created; the talkback fragment is also told to drop its
        // instance.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;

        if(null != m_talkbackFragment) {
            m_talkbackFragment.destroyTalkBack();
        }
    }


    /***********************************Handler**********************************************/


    private Handler.Callback m_handlerCallbackUi = new Handler.Callback() {
        // Runs on the main thread, where m_handlerUi was created, so HiddenTask can post from its
        // timer thread; each case changes only a view or a flag.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW:
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
                    break;

                case VIDEO_STOP_SHOW:
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);

                    break;

                case VIDEO_VOICE_OPEN_SHOW:
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
                    break;

                case VIDEO_VOICE_CLOSE_SHOW:
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
                    break;

                case VIDEO_CTRL_BAR_HIDDEN:
                    m_llVideoCtrl.setVisibility(View.GONE);
                    break;

                case VIDEO_CTRL_BAR_SHOW:
                    m_llVideoCtrl.setVisibility(View.VISIBLE);
                    // Each show restarts the 5000 ms countdown, so the bar hides 5 s after the
                    // last control tap.
                    setHiddenTime(5000);
                    break;

                case VIDEO_RESET:
                    createVideoAndTalk();
                    break;

                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    m_bIsOpenPtz = true;
                    break;

                case VIDEO_PTZ_STOP:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz = false;
                    break;

                default:
                    break;

            }

            return false;
        }
    };

    private Handler m_handlerUi = new Handler(m_handlerCallbackUi);


    private Handler.Callback m_handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                // Replies are told apart by the last label of their path: DevList pages, CtrlDev
                // results, and anything else is only logged.
                case MsgDefined.CMD_XML: // XML 解析结果
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    String lastLabel = arrayLabels[arrayLabels.length - 1];
                    if ("DevList".equals(lastLabel)) {

                        // Offset 0 starts a fresh accumulation. Each entry advances m_s32Offset,
                        // but only entries whose DevType is 0 are kept, and the switch list is
                        // rebuilt from everything kept so far. While m_s32Offset is above 0 and
                        // below Total, the next page is requested from m_s32Offset. For Total 25
                        // with pages of 10, requests go out at 10 and 20, and the last 5 entries
                        // reach 25 and hide the waiting view.
                        m_listData.clear();

                        int offset = getOffset(doc);

                        if (offset == 0) {

                            m_s32Offset = 0;
                            m_listAreaDev.clear();
                        }
                        HashMap<String, Object> map = XmlDevice.parseLnSnList(doc, arrayLabels, "DevNo");

                        List<HashMap<String, Object>> list = new ArrayList<>();

                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            m_s32Offset++;

                            HashMap<String, Object> listItem = (HashMap<String, Object>) entry.getValue();

                            int s32DevType = 0;

                            // A DevType that is not a number leaves s32DevType at 0, so such
                            // entries are kept as well.
                            try {
                                s32DevType = Integer.parseInt(XmlDevice.getStrValue((String) listItem.get("DevType")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if(s32DevType == 0) {
                                list.add(listItem);
                            }
                        }

                        m_listAreaDev.addAll(list);

                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));

                        if(null != m_switchFragment) {
                            m_switchFragment.updateListView();
                        }

                        // If the Total node is missing, getTotal gives 0 and no further page is
                        // requested.
                        int total = getTotal(doc);

                        if (m_s32Offset > 0 && m_s32Offset < total) {
                            reqDeviceList(m_s32Offset);
                        } else {
                            if(null != m_switchFragment &&  null != m_switchFragment.getWaitingView()) {
                                m_switchFragment.getWaitingView().setVisibility(View.INVISIBLE);
                            }
                        }

                    }else if ("CtrlDev".equals(lastLabel)) {
                        // Only a failed CtrlDev reply is handled here: the waiting view is hidden,
                        // a failure toast shows and the list is refreshed. Success is reported by
                        // the ACTION_SUB_DEV_ALARM_JSON broadcast, which also hides the waiting
                        // view.
                        if (!XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            if(null != m_switchFragment &&  null != m_switchFragment.getWaitingView()) {
                                m_switchFragment.getWaitingView().setVisibility(View.INVISIBLE);
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);

                            if(null != m_switchFragment) {
                                m_switchFragment.updateListView();
                            }
                        }
                    }else {
                        LogUtil.d("lastLabel is " + lastLabel);
                    }
                    break;
            }
            return false;
        }


    };

    private Handler m_handler = new Handler(m_handlerCallback);


    /*************************监听*****************************************/



    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // The tab is chosen by its child position in the group, not by view id: 0 is alarm
            // info, 1 is talkback and 2 is the switch list.
            View radioButton = group.findViewById(checkedId);
            int index = group.indexOfChild(radioButton);

            switch (index) {

                case 0://数据信息

                    if(null == m_alarmVideoInfoFragment) {
                        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
                    }

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_alarmVideoInfoFragment).commitAllowingStateLoss();
                    break;

                case 1://对讲

                    // Without audio permission, the helper requests the permissions from
                    // getPermissions and the fragment area is not swapped.
                    if(!PermissionUtil.isHasAudioPermission(MaAlarmVideoActivity.this)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }

                    if(null == m_talkbackFragment) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }

                    // The fragment gets the current m_talkBack and audio state each time it is
                    // shown, because both change whenever video is rebuilt.
                    m_talkbackFragment.setTalkBack(m_talkBack);

                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                    break;

                case 2://开关列表

                    // The switch fragment and its callback are created once and reused. Command 8
                    // from a row sends a control request for the device on that row; the position
                    // indexes m_listData, header entries included.
                    if(null == m_switchFragment) {
                        m_switchFragment = new MaSwitchFragment();

                        m_switchFragment.setAdapterCallBackListener(new AdapterCallBackListener() {
                            @Override
                            public void onListenerCallBack(int cmd, int position, int index, int onff) {

                                StructDeviceClassify item = m_listData.get(position);
                                int devNo = XmlDevice.getS32Value((String) item.getDevMap().get("DevNo"));

                                switch (cmd) {
                                    case 8:
                                        reqCtrlDev(devNo, onff, index);
                                        break;

                                    default:
                                        LogUtil.d("m_dapterCallBackListener callback cmd = " + cmd);
                                        break;
                                }
                            }
                        });
                    }

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragmentCtrl, m_switchFragment).commitAllowingStateLoss();
                    break;
            }
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every control except the stream toggle and the talkback close first shows the
            // control bar again, restarting its hide timer.
            int id = v.getId();

            if (id == R.id.btn_stop) { //播放

                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // The play/stop toggle follows the view's own isPlay state, and the icon message
                // is posted after the view call.
                if (m_videoViews.isPlay()) {
                    m_videoViews.stopPlayReal();
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                } else {
                    m_videoViews.startRealPlay();
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }

            } else if (id == R.id.btn_screenshot) {//截图

                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Screenshot, audio and record do nothing unless the stream is playing.
                if (m_videoViews.isPlay()) {
                    m_videoViews.shotScreen();
                    FileUtil.getImage();
                }

            } else if (id == R.id.btn_audio) {//打开/关闭音频

                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_videoViews.isPlay()) {
                    // ctrlAudio flips m_bIsOpenAudio, and the talkback fragment then receives the
                    // new value.
                    ctrlAudio(m_bIsOpenAudio);

                    if(null != m_talkbackFragment) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                }

            } else if (id == R.id.btn_record) {//录像

                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_videoViews.isPlay()) {
                    // Recording toggles on the view's isRecord state, and each direction sets its
                    // own icon and toast.
                    if (m_videoViews.isRecord()) {
                        m_videoViews.stopRecord();
                        m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                        ToastUtil.showTips(R.string.video_take_video_finish);
                    } else {
                        m_videoViews.startRecord();
                        m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                        ToastUtil.showTips(R.string.video_start_replay_local);
                    }
                }

            } else if (id == R.id.btn_ptz) {//ptz

                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // m_bIsOpenPtz flips here at once; the VIDEO_PTZ_START or VIDEO_PTZ_STOP posted by
                // openPtz or closePtz later sets the same value.
                if (m_bIsOpenPtz) {
                    closePtz();
                } else {
                    openPtz();
                }
                m_bIsOpenPtz = !m_bIsOpenPtz;

            } else if (id == R.id.tv_video_stream) {
                changeVedioStream();

            } else if (id == R.id.btn_full_screen) {

                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }

            } else if (id == R.id.iv_close) {//对讲

                // Closing hides the talkback frame and stops talkback; with the frame gone,
                // createTalkBack no longer starts playback.
                m_flTalkback.setVisibility(View.GONE);
                m_talkBack.stop();
            }
        }
    };



    /**************广播接收***************************/

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Screen off tears down video and talkback and screen on rebuilds them while the
            // activity is not stopped, using the same flag as onStop and onResume.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {

                if (!m_bIsCreateVideo && m_bIsVisible) {
                    createVideoAndTalk();
                }

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }

            } else if("ACTION_SUB_DEV_ALARM_JSON".equals(action)) {
                // Handles the status pushed after a switch control, but only when the JSON Id
                // equals the alarm device id of the first listed alarm. For each row,
                // Status.DevNo, when present, replaces m_s32CtrlDevNo, and rows with a different
                // DevNo are skipped.
                String strInfo = intent.getStringExtra("IT_ALARM_INFO");

                try {
                    JSONObject objRoot = new JSONObject(strInfo);
                    String strAlarmDevId = objRoot.getString("Id");

                    StructAlarmInfo info = m_listAlarmInfo.get(0);
                    String alarmDevId = info.alarmDevId;
                    if(alarmDevId.equals(strAlarmDevId)) {
                        for (int i = 0; i < m_listData.size(); i++) {

                            StructDeviceClassify item = m_listData.get(i);

                            HashMap<String, Object> map = item.getDevMap();
                            int devNo = XmlDevice.getS32Value((String) map.get("DevNo"));
                            JSONObject jGetArray = objRoot.getJSONObject("Status");
                            if (!jGetArray.isNull("DevNo")){
                                m_s32CtrlDevNo = jGetArray.getInt("DevNo");
                            }

                            if(devNo != m_s32CtrlDevNo) {
                                continue;
                            }

                            // The first matching row hides a visible waiting view and shows the
                            // success toast, so the toast appears once per control.
                            if(null != m_switchFragment && null != m_switchFragment.getWaitingView() &&
                                    m_switchFragment.getWaitingView().getVisibility() == View.VISIBLE) {
                                m_switchFragment.getWaitingView().setVisibility(View.INVISIBLE);
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            }

                            JSONArray jArray = jGetArray.getJSONArray("Array");

                            // Header rows share the map of the first device in their group, so the
                            // same Sn list can be updated twice with the same values.
                            List<HashMap<String, String>> listSn = (List<HashMap<String, String>>) map.get("Sn");

                            // States are copied only when the JSON array and the Sn list have the
                            // same length, and only for lengths 1 to 3; other lengths leave the
                            // list unchanged. Each OnOffStatus is stored as the string setS32Value
                            // produces, like the other map values.
                            if(jArray.length() == listSn.size()) {

                                switch (listSn.size()) {

                                    case 1:
                                        JSONObject jArrayItem1 = (JSONObject) jArray.get(0);
                                        listSn.get(0).put("OnOffStatus", XmlDevice.setS32Value(jArrayItem1.getInt("OnOffStatus")));
                                        break;

                                    case 2:
                                        JSONObject jArrayItem2 = (JSONObject) jArray.get(0);
                                        listSn.get(0).put("OnOffStatus", XmlDevice.setS32Value(jArrayItem2.getInt("OnOffStatus")));

                                        jArrayItem2 = (JSONObject) jArray.get(1);
                                        listSn.get(1).put("OnOffStatus", XmlDevice.setS32Value(jArrayItem2.getInt("OnOffStatus")));
                                        break;

                                    case 3:
                                        JSONObject jArrayItem3 = (JSONObject) jArray.get(0);
                                        listSn.get(0).put("OnOffStatus", XmlDevice.setS32Value(jArrayItem3.getInt("OnOffStatus")));

                                        jArrayItem3 = (JSONObject) jArray.get(1);
                                        listSn.get(1).put("OnOffStatus", XmlDevice.setS32Value(jArrayItem3.getInt("OnOffStatus")));

                                        jArrayItem3 = (JSONObject) jArray.get(2);
                                        listSn.get(2).put("OnOffStatus", XmlDevice.setS32Value(jArrayItem3.getInt("OnOffStatus")));
                                        break;
                                }

                                if(null != m_switchFragment) {
                                    m_switchFragment.updateListView();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // A JSON error, a missing key or a failed cast stops the rest of the update,
                    // and the exception is only printed.
                    e.printStackTrace();
                }

            } else {
                // Any other action carries a play flag, which picks the play or the stop icon.
                boolean isVideoPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);

                if (isVideoPlay) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts VIDEO_CTRL_BAR_HIDDEN instead of
     * touching views. It then cancels and clears itself and the timer, so the next setHiddenTime
     * starts clean.
     */
    private class HiddenTask extends TimerTask {

        @Override
        public void run() {
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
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

    private void setHiddenTime(int s32Time) {

        // Any pending countdown is cancelled before a new one is scheduled on a daemon timer; with
        // 5000 the bar hides 5 s after the latest call.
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
        m_timer.schedule(m_task, s32Time);

    }


    private void reqCtrlDev(int s32DevNo, int onff, int index) {

        // Builds a CtrlDev request for the alarm host, with onff under Index, index under
        // OnOffStatus and s32DevNo under DevNo, each as an s32 string. The waiting view stays up
        // until the failure reply or the status broadcast hides it, and m_s32CtrlDevNo remembers
        // the target so that broadcast can be matched.
        if(null != m_switchFragment &&  null != m_switchFragment.getWaitingView()) {
            m_switchFragment.getWaitingView().setVisibility(View.VISIBLE);
        }

        HashMap<String, String> setMap = new HashMap<>();
        setMap.put("Index", XmlDevice.setS32Value(onff));
        setMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        setMap.put("OnOffStatus", XmlDevice.setS32Value(index));

        byte[] sendByte = XmlDevice.setSimplePara(m_strAlarmDevId, "Home", "CtrlDev", setMap);

        NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);

        m_s32CtrlDevNo = s32DevNo;
    }

    private void reqDeviceList(int offset) {
        // Requests one page of the AreaNo 1 device list starting at offset; the reply comes back
        // through m_handler as CMD_XML with last label DevList.
        if(null != m_switchFragment &&  null != m_switchFragment.getWaitingView()) {
            m_switchFragment.getWaitingView().setVisibility(View.VISIBLE);
        }

        HashMap<String, String> setMap = new HashMap<>();
        setMap.put("Offset", XmlDevice.setS32Value(offset));
        setMap.put("AreaNo", XmlDevice.setS32Value(1));

        byte[] sendByte = XmlDevice.setSimplePara(m_strAlarmDevId, "Home", "DevList", setMap,
                new String[]{"Total", "Ln", "Offset"});

        NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);

    }

    private int getTotal(Document doc) {

        // Reads /Root/Home/DevList/Total; a missing node or a failed expression gives 0.
        XPath xPath = XPathFactory.newInstance().newXPath();

        String total = "/Root/Home/DevList/Total";

        try {
            Node nodeTotal = (Node) xPath.evaluate(total, doc, XPathConstants.NODE);

            if (null != nodeTotal) {
                return XmlDevice.getResultInt(nodeTotal);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }


    private int getOffset(Document doc) {

        // Reads /Root/Home/DevList/Offset; a missing node gives 0, which the handler treats as a
        // first page and resets accumulation.
        XPath xPath = XPathFactory.newInstance().newXPath();

        String total = "/Root/Home/DevList/Offset";

        try {
            Node nodeOffSet = (Node) xPath.evaluate(total, doc, XPathConstants.NODE);

            if (null != nodeOffSet) {
                return XmlDevice.getResultInt(nodeOffSet);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> list) {

        // Groups devices by DevType, with a header entry (type 0) first and then device entries
        // (type 1) that keep their input position in setDeviceInfo. Take A of type 3, B of type 5,
        // then C of type 3. A gives [H3, A], and B gives [H3, A, H5, B]. C matches A at position 1
        // and is inserted there, giving [H3, C, A, H5, B].
        List<StructDeviceClassify> listDataTemp = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            HashMap<String, Object> mapTemp = list.get(i);
            int devTypeNew = XmlDevice.getS32Value((String) mapTemp.get("DevType"));

            boolean isFind = false;
            int index = 0;

            for (int j = 0; j < listDataTemp.size(); j++) {

                StructDeviceClassify item = listDataTemp.get(j);
                // Only device entries are compared; headers are skipped even though they share a
                // device's map.
                if(item.getType() == 0) {
                    continue;
                }

                int devType = XmlDevice.getS32Value((String) item.getDevMap().get("DevType"));

                if (devType == devTypeNew) {
                    isFind = true;
                    index = j;
                    break;

                }
            }

            if (isFind) {

                StructDeviceClassify item = new StructDeviceClassify();
                item.setType(1);
                item.setDevMap(mapTemp);
                item.setDeviceInfo(i);
                // Inserting at the first matching device puts the newer device directly after its
                // header, ahead of the older ones.
                listDataTemp.add(index, item);

            } else {

                StructDeviceClassify item1 = new StructDeviceClassify();
                item1.setType(0);
                item1.setDevMap(mapTemp);
                listDataTemp.add(item1);

                StructDeviceClassify item2 = new StructDeviceClassify();
                item2.setType(1);
                item2.setDevMap(mapTemp);
                item2.setDeviceInfo(i);
                listDataTemp.add(item2);
            }
        }

        return listDataTemp;
    }

    @Override
    public List<StructDeviceClassify> getSwitchData() {
        // Returns the field itself, so the switch fragment sees each rebuild and status update
        // once updateListView runs.
        return m_listData;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        // Only the flag changes; createVideoView reads it the next time video is built.
        m_bIsPrivacy = bIsPrivacy;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }


    /******************权限处理********************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The helper consumes results that match its request code; other results go to the base
        // class.
        if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This callback is empty, so a grant does not by itself open the talkback fragment.
     */
    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // The request code the helper matches in onRequestPermissionsResult.
        return 10000;
    }


    @Override
    public String[] getPermissions() {
        // Storage and microphone permissions are requested together whenever audio permission is
        // missing.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public String getDevName() {
        // This screen supplies no device name; callers get null.
        return null;
    }

    @Override
    public long getDevType() {
        return 0;
    }
}
