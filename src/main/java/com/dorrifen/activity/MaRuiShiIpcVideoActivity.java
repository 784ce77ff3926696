/*
 * Shows live video from one networked camera and lets the user drive it. On resume it logs in
 * through DevicesManage, and the device's replies come back as broadcasts that m_broadcastReceiver
 * routes: auth leads to capability queries, and device info rebuilds the video views.
 * createVideoView allocates one Monitor per channel and hosts them in a single, grid or
 * picture-in-picture fragment depending on channel count and orientation. The selected channel
 * index m_s32ChSelect and the per-channel flags in m_isPlayVideo are shared by touch handlers,
 * buttons, PTZ, talkback, quality, recording and screenshots. A second path through NetManage and
 * m_handler pages the alarm log, fetches the server list and sends arm or disarm requests, while
 * m_handlerUi applies every icon and visibility change on the main thread.
 */
package com.dorrifen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AndroidHostAreaInfo;
import com.echosoft.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.echosoft.gcd10000.core.device.P2PNewDevProtocol;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dorrifen.adapter.AdapterScene;
import com.dorrifen.bean.BindConfig;
import com.dorrifen.bean.DevFunction;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.PushInfo;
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
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.ChangeCircle;
import com.view.PullAbleLoadMoreListView;
import com.view.SlipButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Live-view screen for one device. As a PermissionInterface it supplies the permission list and
 * request code that PermissionHelper asks for in onCreate, and as the list's OnLoadListener it
 * receives the scroll-to-end callback that loads the next alarm log page.
 */
public class MaRuiShiIpcVideoActivity extends MaBaseVideoActivity implements PermissionInterface,
        PullAbleLoadMoreListView.OnLoadListener
{
    /**
     * Mode flags for the QueryAlarmInfo exchange, also sent as the IsOnlyGetTotal field. The first
     * query asks only for the total, and later queries ask for entry pages. m_handler reads
     * m_s32IsOnlyGetTotal to tell which kind of reply has arrived.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Direction words passed as msg.obj to CtrlVideoPtz and sent unchanged to ptzNormal.
     */
    private final String START_PTZ_TOP = "up";
    private final String START_PTZ_BOTTOM = "down";
    private final String START_PTZ_LEFT = "left";
    private final String START_PTZ_RIGHT = "right";
    /**
     * m_handlerUi codes for alarm paging results. They share that handler with the codes 1 to 8
     * below, so any new code must not reuse a value from either group.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size sent as Index1 with each page request. Index0 carries the running offset.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * m_handlerUi message codes for play, voice and control-bar state. Views change only when the
     * handler runs them, so flags set inside the handler, such as m_isPlayAudio and m_isTalk,
     * change a little after the send.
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
     * msg.what values shared by CtrlVideoPtz and CtrlVideoTalk. DOWN starts the motion or the talk
     * and UP stops it; any other value makes both methods do nothing.
     */
    private final int PTZ_ACTION_DOWN = 10;
    private final int PTZ_ACTION_UP = 100;
    /**
     * PTZ speed passed as a string to every ptzNormal call.
     */
    private final String VIDEO_PTZ_SPEED = "1";
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;
    /**
     * Login user written into m_RuishiDev.username in onResume before devLogin.
     */
    private String P2P_USER_NAME = "admin";

    /**
     * Result string that marks success in the RET_AUTH, quality and notify broadcasts.
     */
    private String REQ_RESULT_SUCCESS = "ok";
    /**
     * When true, the next successful auth while logged in sends one addDevice request, and a bind
     * config reply carrying an SCode sends one unbind. Each branch clears the flag first, so the
     * request goes out at most once.
     */
    private boolean m_isAddMode = false;

    /**
     * Device requests sent through cmd902. Their XML replies arrive as GET_SET_CONFIG_BY_HTTP
     * broadcasts, and the reply's root tag picks the branch in the receiver.
     */
    private static final String CMD_CAP = "GET /System/DeviceCap";
    private static final String CMD_PTZ = "GET /System/PTZCap";
    private static final String CMD_P2P = "GET /Network/P2PV2";
    private String REQ_GET_PUSH = "GET /System/HTTPEventServerConfigV2";
    private String REQ_SET_PUSH = "PUT /System/HTTPEventServerConfigV2";
    private final static String CMD_SCODE = "PUT /System/DeviceBindConfig";
    private static final String GET_BIND_CONFIG = "GET /System/DeviceBindConfig";
    /**
     * Device record created in onCreate. It holds the did, channel count, current channel, status
     * code, credentials and capability flags, and is handed to the fragments and MaApplication, so
     * changes to it are seen there.
     */
    private P2pDevice m_RuishiDev;

    private static final String GET_BIND_CONFIG_XML = "DeviceBindConfig";

    /**
     * The three fragments share one Monitor array. The single fragment serves one channel, the
     * multi fragment serves several channels in portrait, and the PIP fragment serves several
     * channels in landscape.
     */
    private MaRuishiSingleFragment m_RuishiSingleFragment;
    private MaRuishiRealMultiFragment m_RuishirealMultiFragment;
    private MaRuishiPIPFragment m_RuishiPIPFragment;

    private PermissionHelper m_permissionHelper;
    private Timer m_timer;
    /**
     * Index into m_QualityOption and m_QualityNum for the current stream quality. The value -1
     * means not yet known; it is set that way at start and after a single-mode stop.
     */
    private int m_SelectQuality = -1;
    private boolean m_bIsOpenZoom;
    /**
     * Set once createVideoView finds two or more channels. Tap handling, the play button,
     * orientation changes and onMeasure then take their multi-channel paths.
     */
    private boolean m_bIsMultiMode;
    /**
     * 设备ID
     */
    private String m_strDevId;
    /**
     * 设备名称
     */
    private String m_strDevAlias;
    private int m_s32SourceType;
    private long m_s64DevType;
    private boolean m_bIsShareDev;
    private boolean m_bIsPrivacy;
    /**
     * 全双工对讲开关
     */
    private SlipButton m_slipDuplex;
    private FrameLayout m_lyVoice;
    private TextView m_tvVideoStream;
    /**
     * Labels from the VideoQuality resource array, kept parallel to m_QualityNum. Index i pairs a
     * label with a device quality code. With two codes the valid indices are 0 and 1, which is the
     * range setVideoQuality cycles through.
     */
    private String[] m_QualityOption;
    private String[] m_QualityNum;
    private Button m_btnVideoStream;
    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    /**
     * Push-server settings read back from the device. The HttpEventServerCfgV2 branch appends
     * eleven entries in a fixed order, and reqSetPushInfoPara reads them back by position.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * 画面布局
     */
    private FrameLayout m_frVideo;
    /** 视频区 */
    private Monitor[] m_arrayVideoView;
    /** 是否开启实时视频 */
    private boolean[] m_isPlayVideo;
    /** 是否开启音频 */
    private boolean m_isPlayAudio;
    /**
     * Selected channel, starting at 0 and set by a tap on a Monitor. Audio, quality, recording,
     * screenshots, talk and PTZ all act on this channel.
     */
    private int m_s32ChSelect;
    /**
     * 操作提示框
     */
    private Dialog m_dialog;
    private LinearLayout m_titleBar;
    private LinearLayout m_layoutVideoCtrl;
    private LinearLayout m_lyScene;
    private FrameLayout m_flTalkback;
    /**
     * Touch-down position, used as the origin for the 150-pixel swipe test that drives PTZ.
     */
    private float m_lastX = 0;
    private float m_lastY = 0;
    /**
     * True in scene mode, which allows swipe PTZ in portrait and makes the Monitor listener
     * consume touches.
     */
    private boolean m_isScene;
    /**
     * Set by devLogin once verification returns 1 or more. It gates the addDevice and bind-config
     * requests after auth.
     */
    private boolean m_isLogin;
    /**
     * Tracks control-bar visibility: true after CTRL_BAR_SHOW and false after CTRL_BAR_HIDDEN. The
     * single-channel tap logic uses it to tell a stop tap from a reveal tap.
     */
    private boolean m_isTalk;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    /**
     * True when the stored server version is above 1002. In that case query start and end times
     * are converted from local time to UTC before sending.
     */
    private boolean m_bIsUtcDate;
    /*--------------------------------报警日志查询Start----------------------------------*/
    /**
     * 报警日志查询对话框
     */
    private Dialog m_AlarSelectDialog;
    private DatePicker m_datePicker;
    private View m_lyAlarmSelect;
    /**
     * Paging state for the alarm log. m_s32Total is the count from the total query, m_s32Offset is
     * how many rows are held, and m_bIsLoading blocks overlapping page requests.
     */
    private int m_s32IsOnlyGetTotal;
    private int m_s32Total;
    private int m_s32Offset;
    private boolean m_bIsLoading;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * Query window in "yyyy-MM-dd HH:mm:ss" form. It starts as today and is replaced by tv_search.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    /**
     * 日志
     */
    private TextView m_tvLog;
    /*----------------------------------报警日志查询End----------------------------------*/
    private TextView m_tvDate;
    /**
     * Alarm areas. The arm, home and disarm buttons copy the entry at m_s32AreaSelect when the
     * list is non-empty, and the area picker opens only when it holds more than one entry.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    private TextView m_tvVideo;
    private GridView m_gvScene;
    /**
     * Scene thumbnails for slots 0 to 5, keyed by preset id. Each value is a file path, or an
     * empty string when the slot is unused.
     */
    private HashMap<Integer, String> m_listScene;
    private AdapterScene m_adaptScene;

    /**
     * Delete marks parallel to m_listScene, with six entries. The value -1 means not marked;
     * otherwise the entry holds the slot's preset id.
     */
    private ArrayList m_Delete;
    private int m_s32AreaSelect;
    /**
     * Icon code (1 disarm, 2 home, 3 arm, as used by setDefenseStatus) applied right after an area
     * edit request is sent.
     */
    private int m_s32AlarmStateTemp;

    private HashMap<String, Object> m_hmData;
    private ImageView m_IvRecord;
    private ImageView m_ivDisarm;
    private ImageView m_ivHome;
    private ImageView m_ivArm;
    private LinearLayout m_lymore;
    /**
     * True between createVideo and destroyVideoAndTalk. The push-to-talk listener ignores touches
     * while it is false.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Toggled by tv_record just before CtrlVideoRecord, which starts recording when it is true and
     * the selected channel is playing, and stops recording otherwise.
     */
    private boolean m_isVideoRecord;
    private boolean m_bIsLandScape;
    private Context m_context;

    /**
     * One-shot task on the Timer thread that hides the control bar. It posts to m_handlerUi
     * instead of touching views, because it does not run on the UI thread. It then cancels and
     * clears both itself and the timer so setHiddenTime starts from nothing.
     */
    private class HiddenTask extends TimerTask
    {
        @Override
        public void run()
        {
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);

            if (m_task != null)
            {
                m_task.cancel();
                m_task = null;
            }
            if (m_timer != null)
            {
                m_timer.cancel();
                m_timer = null;
            }
        }

    }

    private HiddenTask m_task;

    /**
     * Restarts the hide countdown. The old task and timer are cancelled first, so an earlier
     * schedule cannot hide the bar early. For example, CTRL_BAR_SHOW at 0 s and again at 3 s hides
     * the bar at 8 s, not 5 s. Timer(true) runs as a daemon, so it does not keep the process
     * alive.
     */
    private void setHiddenTime(int s32Time)
    {
        if (m_task != null)
        {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    /**
     * Single place where play, voice, zoom, control-bar and alarm-list views change, on the thread
     * that built the activity. Callers on other threads or in touch handlers send codes here
     * instead of updating views directly. Every branch returns false.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // PLAY and STOP style whichever channel is selected when the message is handled, not
            // when it was sent.
            if (msg.what == VIDEO_PLAY_SHOW)
            {
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
                m_arrayVideoView[m_s32ChSelect].setBackgroundResource(R.color.transparent);
            } else if (msg.what == VIDEO_STOP_SHOW)
            {
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
                m_arrayVideoView[m_s32ChSelect].setBackgroundResource(R.drawable.st_video_bg);

            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW)
            {
                m_isPlayAudio = false;
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN)
            {
                m_isTalk = false;
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW)
            {
                // Showing the bar also restarts the five-second hide timer, so each show extends
                // the bar's life.
                m_isTalk = true;
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW)
            {
                m_isPlayAudio = true;
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
            } else if (msg.what == VIDEO_ZOOM_START)
            {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                m_bIsOpenZoom = true;
            } else if (msg.what == VIDEO_ZOOM_STOP)
            {
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                m_bIsOpenZoom = false;
            } else if (msg.what == CMD_SUCCESS)
            {
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_lvList.setVisibility(View.VISIBLE);
                m_lvList.changeState(2);
                m_bIsLoading = false;
            } else if (msg.what == CMD_SUCCESS_ALL)
            {
                m_lvList.changeState(3);
                m_lvList.setVisibility(View.VISIBLE);
                m_bIsLoading = false;
            } else if (msg.what == CMD_FAILURE)
            {
                m_lvList.changeState(0);
                m_bIsLoading = false;
            }
            return false;
        }
    });

    /**
     * Receives HttpSendUtil results; m_broadcastReceiver's add, unbind and host-status requests
     * hand it in as their reply handler.
     */
    private Handler m_httpHander = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 1003)
            {
                TextUtils.isEmpty((String) msg.obj);
            } else if (msg.what == 1009)
            {
                // Message 1009 sends the saved sCode back to the device as a bind config. As with
                // every PUT here, the request line and body are joined by a blank line,
                // "\r\n\r\n". The device's ResponseStatus reply is handled further down in the
                // receiver.
                String cmd = CMD_SCODE + "\r\n\r\n"
                        + HttpDataUtils.getBindConfig(m_RuishiDev.sCode);
                DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
            }

            return false;
        }
    });

    /**
     * Routes device broadcasts by action. It reads the result and DID extras that most branches
     * need, updates m_RuishiDev, and starts the next request in each flow.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            String result = intent.getStringExtra("result");
            String receiveDid = intent.getStringExtra("DID");

            // Drops a broadcast only when both this device's id and the broadcast's DID are
            // non-empty and differ. For example, with did "A", a DID of "B" is ignored, while a
            // broadcast without a DID passes through.
            if (m_RuishiDev != null
                    && m_RuishiDev.did.length() > 0
                    && receiveDid != null
                    && receiveDid.length() > 0
                    && !receiveDid.equals(m_RuishiDev.did))
            {
                return;
            }

            // Device info carries the channel count. When it is present the video views are
            // rebuilt, and the stored count and play flags are brought in line.
            if ("com.echosoft.gcd10000.RET_DEVICEINFO".equals(action))
            {
                String channel = intent.getStringExtra("channel");
                String deviceType = intent.getStringExtra("dev_type");
                if (channel != null)
                {
                    int ch = Integer.parseInt(channel);
                    Log.e("dev_", ch + "");
                    m_RuishiDev.status = 1;
                    // createVideo runs before chSize is updated below, so the Monitor array and
                    // fragments it builds are sized by the chSize already stored (from
                    // MaApplication.getCtrlChannels in onCreate). Each RET_DEVICEINFO that carries
                    // a channel builds the views again, so the play flags follow the new count.
                    createVideo();
                    // With one channel, the current channel is forced to 0 so stream calls address
                    // the only channel.
                    if (ch == 1)
                    {
                        m_RuishiDev.chSize = 1;
                        m_RuishiDev.channel = 0;
                    } else
                    {
                        m_RuishiDev.chSize = ch;
                    }
                    // copyOf keeps existing flags and pads new entries with false. For example,
                    // growing from 1 to 4 channels keeps flag 0 and sets flags 1 to 3 to false.
                    m_isPlayVideo = Arrays.copyOf(m_isPlayVideo, m_RuishiDev.chSize);
                }
            }else if ("com.echosoft.gcd10000.TOO_MANY_CLIENT".equals(action))
            {
                m_RuishiDev.status = 6;
            }else if ("com.echosoft.gcd10000.RET_AUTH".equals(action))
            {
                // On success, devInfo sends the capability queries and the device-info request
                // whose replies drive the branches above and below.
                if (REQ_RESULT_SUCCESS.equals(result))
                {
                    devInfo(m_RuishiDev.did);
                    m_RuishiDev.status = 1;
                    if(m_isAddMode&&m_isLogin){
                        m_isAddMode = false;
                        HttpSendUtil.getInstance().addDevice(m_httpHander,m_RuishiDev.did,m_RuishiDev.username,m_RuishiDev.password,"nickname");
                    }
                } else
                {
                    String devShared = intent.getStringExtra("DeviceShared");
                    String autoBind = intent.getStringExtra("AutoBind");
                    // On failure, an AutoBind of "1" marks the device as shared. When logged in it
                    // asks for the bind config, and that reply's DeviceBindConfig branch decides
                    // the next step. Without login, or without AutoBind, only the status is set.
                    if ("1".equals(autoBind))
                    {
                        m_RuishiDev.sharedDevice = true;
                        if (m_isLogin)
                        {
                            DevicesManage.getInstance().cmd902(receiveDid, GET_BIND_CONFIG, "");
                        } else
                        {
                            m_RuishiDev.status = 5;
                        }
                    } else
                    {
                        m_RuishiDev.status = 5;
                    }
                }
            } else if (action.equals("ACTION_UPDATE_ALARM_STATUS"))
            {
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                setDefenseStatus(s32AlarmStatus);
            } else if (action.equals("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP"))
            {
                String msgHttp = intent.getStringExtra("http");
                String deviceId = intent.getStringExtra("deviceId");
                Log.e("dev_", "http response received");
                // The XML body is pulled from the HTTP-style reply and its root tag selects the
                // branch. An empty root tag stops handling.
                String xml = HttpUtils.getResponseXML(msgHttp);
                String rootTag = HttpUtils.getHttpXmlInfo(xml);
                if (TextUtils.isEmpty(rootTag))
                {
                    return;
                } else if (rootTag.equalsIgnoreCase("Device"))
                {
                    // Capability reply. Full duplex support is recorded on the device, and SD
                    // support is recorded and the device republished to MaApplication so other
                    // screens see the flag.
                    DevFunction devFunction = XmlAnalyze.parseCAP(xml);
                    if (devFunction.FullDuplexTalkback)
                    {
                        m_RuishiDev.supportFullDuplex = true;
                    }
                    if (devFunction.SD)
                    {
                        m_RuishiDev.setSupportStorage(true);
                        MaApplication.setCtrlRuiShiDev(m_RuishiDev);
                    }

                } else if (rootTag.equalsIgnoreCase("DeviceBindConfig"))
                {
                    // With an SCode, the code is stored for a later 1009 send and, in add mode,
                    // the old binding is removed. Without one, attr1 and attr3 pick an owner or
                    // guest verification, and if either is empty the host status is queried
                    // instead.
                    BindConfig bindConfig = HttpDataUtils.parseBindConfig(xml);
                    if (!TextUtils.isEmpty(bindConfig.SCode))
                    {
                        m_RuishiDev.sCode = bindConfig.SCode;
                        if(m_isAddMode){
                            m_isAddMode = false;
                            //解绑原绑定账号
                            HttpSendUtil.getInstance().unBindDevice(m_RuishiDev,m_httpHander);
                        }
                    } else
                    {
                        if (!TextUtils.isEmpty(m_RuishiDev.attr1)
                                && !TextUtils.isEmpty(m_RuishiDev.attr3))
                        {
                            if (HttpDataUtils.isHost(m_RuishiDev.attr3))
                            {
                                DevicesManage.getInstance().verificationV2(m_RuishiDev.did,
                                        m_RuishiDev.username, m_RuishiDev.password,
                                        m_RuishiDev.attr1, "OWN");
                            } else if (HttpDataUtils.isGuest(m_RuishiDev.attr3))
                            {
                                DevicesManage.getInstance().verificationV2(m_RuishiDev.did,
                                        m_RuishiDev.username, m_RuishiDev.password,
                                        m_RuishiDev.attr1, "GUE");
                            }
                        } else
                        {
                            HttpSendUtil.getInstance().queryHostStatus(m_RuishiDev, m_httpHander);
                        }
                    }
                }
                // This test is separate from the chain above, so it runs for any non-empty root
                // tag. Tags containing HttpEventServerCfgV2 end in the return below.
                if (rootTag.contains("HttpEventServerCfgV2"))
                {
                    PushInfo info = HttpDataUtils.GetPushInfo(xml);
                    // Builds the eleven settings in a fixed order: enable, protocol, host, URL
                    // path, port, user name, password, timeout, auth mode, token, secret.
                    // reqSetPushInfoPara depends on this order by index, and only entry 0 is
                    // marked visible.
                    for (int i = 0; i < 11; i++)
                    {
                        StructXmlParam param = new StructXmlParam();
                        String item = "";
                        switch (i)
                        {
                            case 0:
                                item = info.isEnable() ? XmlDevice.setBolValue(true) : XmlDevice.setBolValue(false);
                                break;
                            case 1:
                                item = XmlDevice.setStrValue(info.getProtocol());
                                break;
                            case 2:
                                item = XmlDevice.setStrValue(info.getHost());
                                break;
                            case 3:
                                item = XmlDevice.setStrValue(info.getURLPath());
                                break;
                            case 4:
                                item = XmlDevice.setS32Value(info.getPort());
                                break;
                            case 5:
                                item = XmlDevice.setStrValue(info.getUserName());
                                break;
                            case 6:
                                item = XmlDevice.setStrValue(info.getPassword());
                                break;
                            case 7:
                                item = XmlDevice.setS32Value(info.getDataTransfer2ServerTimeout());
                                break;
                            case 8:
                                item = XmlDevice.setStrValue(info.getAuthMode());
                                break;
                            case 9:
                                item = XmlDevice.setStrValue(info.getDeviceToken());
                                break;
                            case 10:
                                item = XmlDevice.setStrValue(info.getSecret());
                                break;
                        }
                        param.setVisible(i == 0);
                        param.setXmlVal(item);
                        m_listStructXmlParam.add(param);
                    }
                    // Writes the settings straight back with the stored push host and port, so
                    // each read of the push config is followed by a write.
                    reqSetPushInfoPara();
                    return;
                }
                // A status code of "0" for a DeviceBindConfig request means the bind PUT sent by
                // message 1009 was accepted. It is followed by an owner verification.
                if (rootTag.equals("ResponseStatus"))
                {
                    ResponseStatus response = HttpUtils.parseResponse(xml);
                    if (response.requestURL.contains("System/DeviceBindConfig")
                            && "0".equals(response.statusCode))
                    {
                        DevicesManage.getInstance().verificationV2(m_RuishiDev.did,
                                m_RuishiDev.username, m_RuishiDev.password, m_RuishiDev.attr1,
                                "OWN");
                    }

                }
            } else if (action.equals("com.echosoft.gcd10000.RET_GET_DEVICEQUALITY"))
            {
                // Finds the index whose code matches the reported quality and shows its label on
                // both the button and the text view. On the first reply after a reset
                // (m_SelectQuality == -1) that reports index 0, setVideoQuality is asked to step
                // to the next option.
                if (result.equals(REQ_RESULT_SUCCESS))
                {
                    String ccm_quality = intent.getStringExtra("quality");
                    for (int i = 0; i < m_QualityNum.length; i++)
                    {
                        if (ccm_quality != null && ccm_quality.equals(m_QualityNum[i]))
                        {
                            m_btnVideoStream.setText(m_QualityOption[i]);
                            m_tvVideoStream.setText(m_QualityOption[i]);
                            if (m_SelectQuality == -1)
                            {
                                if (i == 0)
                                {
                                    m_SelectQuality = i;
                                    setVideoQuality();
                                }
                            }
                            m_SelectQuality = i;
                        }
                    }
                }

            } else if (action.equals("com.echosoft.gcd10000.RET_MSG_NOTIFY"))
            {
                msgNotify(intent);

            }
        }
    };

    /**
     * Continues only on a result of "ok" or "invalid command", compared without case. It then asks
     * for the P2PV2 network settings of the current device.
     */
    private void msgNotify(Intent intent)
    {
        final String result = intent.getStringExtra("result");
        final String did = intent.getStringExtra("DID");
        Log.e("dev_", "notify:" + result);
        if (!REQ_RESULT_SUCCESS.equalsIgnoreCase(result)
                && !"invalid command".equalsIgnoreCase(result))
        {
            return;
        }
        String req = CMD_P2P;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, req, "");
    }

    private ImageButton m_btnVideoZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The layout must be set before the findViewById calls below, and the handler is
        // registered so NetManage replies reach m_handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_ruishi_new);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        setBackButton();
        m_QualityOption = getResources().getStringArray(R.array.VideoQuality);
        // Two codes, so m_SelectQuality ranges over 0 and 1, and the labels array must hold at
        // least two entries.
        m_QualityNum = new String[]{
                VideoQuality.VIDEO_SD, VideoQuality.VIDEO_HD};
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_listArea = new ArrayList<AndroidHostAreaInfo>();
        m_Delete = new ArrayList();
        // Six unmarked delete slots, matching the six scene slots filled below.
        for (int i = 0; i < 6; i++)
        {
            m_Delete.add(i, -1);
        }
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_context = this;
        // The IT_HMDATA map is required. Privacy, DevId, DevAlias, SourceType, DevType and
        // AlarmState are read from it here, and P2pUserPwd is read in onResume.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        m_IvRecord = (ImageView) findViewById(R.id.iv_record);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop,
                m_onClickListener);

        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio,
                m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom,
                m_onClickListener);
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListener);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListener);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_exit_scene, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_delete, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_cancel, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_all, m_onClickListener);
        m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream,
                m_onClickListener);

        ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
        m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
        m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream,
                m_onClickListener);
        findViewById(R.id.iv_close_ptz).setOnClickListener(m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_lyVoice = (FrameLayout) findViewById(R.id.ly_voice);
        m_lymore = (LinearLayout) findViewById(R.id.ly_more);
        // Privacy "1" blocks the play button and skips stream teardown in onDestroy.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        // Channel count known before the device answers. It sizes the first Monitor array and the
        // play flags, and RET_DEVICEINFO may later change it.
        int ch = MaApplication.getCtrlChannels();
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        int alarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
        setDefenseStatus(alarmState);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        LinearLayout talkbackLayout = (LinearLayout) findViewById(R.id.layout_talkback);
        final ChangeCircle circle = (ChangeCircle) findViewById(R.id.ch_talk);
        // Push-to-talk area. While the duplex switch is on, touches pass through untouched.
        // Otherwise, once video exists, a press starts talking with the animation and a release
        // stops both, while a cancel stops only the animation. Returning false leaves the touch to
        // other listeners.
        talkbackLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(m_slipDuplex.isSelect()){
                    return false;
                }
                Message msg = new Message();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo)
                        {
                            circle.start();
                            msg.what = PTZ_ACTION_DOWN;
                            CtrlVideoTalk(msg);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_bIsCreateVideo)
                        {
                            msg.what = PTZ_ACTION_UP;
                            circle.stop();
                            CtrlVideoTalk(msg);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (m_bIsCreateVideo)
                        {
                            circle.stop();
                        }
                        break;
                }
                return false;
            }
        });

        // Queues the server-list request early, because its reply supplies the push host and port
        // used later by reqSetPushInfoPara.
        regServerList();

        m_slipDuplex.setSelect(false);
        // Switching duplex on starts talk and switching it off stops it. m_isPlayAudio is cleared
        // first, so the CtrlAudio that follows opens the audio stream in both cases.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener()
        {
            @Override
            public void OnChanged(View v, boolean isCheck)
            {
                Message msg = new Message();
                m_isPlayAudio = false;
                if (isCheck)
                {
                    msg.what = PTZ_ACTION_DOWN;
                } else
                {
                    msg.what = PTZ_ACTION_UP;
                }
                CtrlVideoTalk(msg);
                CtrlAudio();
            }
        });
        m_frVideo = (FrameLayout) findViewById(R.id.layout_video);
        // Fresh device record that starts with status 1 and every channel flagged as playing.
        // initVideo uses these flags to pick transparent backgrounds.
        m_RuishiDev = new P2pDevice();
        m_RuishiDev.did = m_strDevId;
        m_RuishiDev.chSize = ch;
        m_RuishiDev.status = 1;
        m_isPlayVideo = new boolean[m_RuishiDev.chSize];
        Arrays.fill(m_isPlayVideo, true);

        // 报警日志
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        m_lyScene = (LinearLayout) findViewById(R.id.ly_scene);
        m_gvScene = (GridView) findViewById(R.id.gv_scene);
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);

        // Empty strings mark free slots. initSceneFile then fills the slots whose thumbnails exist
        // on disk.
        m_listScene = new HashMap<Integer, String>();
        for (int i = 0; i < 6; i++)
        {
            m_listScene.put(i, "");
        }
        m_adaptScene = new AdapterScene(m_context, m_listScene);
        // "add" stores the thumbnail path for slot id, saves the camera position as preset id and
        // adds it to cruise. "move" sends the camera to preset id and clears that slot's delete
        // mark.
        m_adaptScene.setCallback(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int position, int id, String strtype)
            {
                if (strtype.equals("add"))
                {

                    String path = FileUtil.getScenePath();
                    m_listScene.put(id, path + "/" + id + ".jpeg");
                    m_adaptScene.notifyDataSetChanged();
                    AddScene(id);
                    AddCruise(id);

                } else if (strtype.equals("move"))
                {
                    MoveScene(id);
                    m_Delete.set(id, -1);
                    m_adaptScene.notifyDataSetChanged();

                }
            }
        });
        m_gvScene.setAdapter(m_adaptScene);
        m_adaptScene.notifyDataSetChanged();
        m_adaptScene.setChSize(ch);
        initSceneFile();
        regGetTotalAlarmInfo();
        MaApplication.setCtrlRuiShiDev(m_RuishiDev);
        // With zero channels no views are built, since createVideoView indexes the array at
        // m_s32ChSelect.
        if (m_RuishiDev.chSize > 0)
        {
            createVideo();
        }
        // Requests storage and audio permissions through the helper, which reads getPermissions
        // and getPermissionsRequestCode.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    /**
     * Queues a GetServerList task asking for servers of Type 4. m_handler's GetServerList branch
     * stores the first matching IP and port in SharedPreferences.
     */
    private void regServerList()
    {
        HashMap<String, String> hmReqMap = new HashMap<String, String>();
        hmReqMap.put("Type", XmlDevice.setS32Value(4));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetServerList");
        task.setMapLabel(hmReqMap);
        task.setResId(R.array.GetServerList);
        task.setTapDef(221);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Confirmation dialog for deleting scenes. Its buttons route to tv_cancel_tips and
     * tv_sure_tips in m_onClickListener, and it replaces whatever m_dialog held.
     */
    private void showTips()
    {
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_tips, null);
        m_dialog.setContentView(view);
        TextView tvTitile = (TextView) view.findViewById(R.id.tv_title);
        tvTitile.setText(R.string.setting_ruishi_scene_delete);
        ViewUtil.setViewListener(view, R.id.tv_cancel_tips, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_sure_tips, m_onClickListener);
        m_dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
    }

    /**
     * Builds the whole video area. It wires the eight PTZ buttons, allocates one Monitor per
     * channel, creates new fragments that share the array, starts all channels in the multi
     * fragment, syncs icons, requests the quality, and places one fragment. The fragment choice
     * and onMeasure read m_bIsLandScape as it stood before this call, and the flag is refreshed
     * from the configuration only at the end.
     */
    private void createVideoView()
    {
        setButtonTouchEvent(this, R.id.btn_ptz_top, START_PTZ_TOP);
        setButtonTouchEvent(this, R.id.btn_ptz_bottom, START_PTZ_BOTTOM);
        setButtonTouchEvent(this, R.id.btn_ptz_left, START_PTZ_LEFT);
        setButtonTouchEvent(this, R.id.btn_ptz_right, START_PTZ_RIGHT);
        setButtonTouchEvent(this, R.id.btn_ptz_top_new, START_PTZ_TOP);
        setButtonTouchEvent(this, R.id.btn_ptz_bottom_new, START_PTZ_BOTTOM);
        setButtonTouchEvent(this, R.id.btn_ptz_left_new, START_PTZ_LEFT);
        setButtonTouchEvent(this, R.id.btn_ptz_right_new, START_PTZ_RIGHT);
        m_arrayVideoView = new Monitor[m_RuishiDev.chSize];

        // Two or more channels switch to multi mode for good and hide the talk row.
        if (m_RuishiDev.chSize >= 2)
        {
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

        // The scene adapter is given the selected channel's Monitor. Taps and the play button
        // update it whenever the selection changes.
        m_adaptScene.setView(m_arrayVideoView[m_s32ChSelect]);

        CtrlVideo();
        getVideoQuality();
        // The voice icon starts closed and clears m_isPlayAudio, even though CtrlVideo just above
        // may have queued VOICE_OPEN.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);

        if (m_bIsMultiMode)
        {
            if (m_bIsLandScape)
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_video, m_RuishiPIPFragment)
                        .commit();
            } else
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_video, m_RuishirealMultiFragment)
                        .commit();
            }
        } else
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_video, m_RuishiSingleFragment)
                    .commit();
        }
        onMeasure();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
        {
            m_bIsLandScape = false;
        } else
        {
            m_bIsLandScape = true;
        }
    }

    /**
     * Fills every slot of m_arrayVideoView with a new Monitor. It is used on build and again on
     * rotation in multi mode. Backgrounds follow the play flags, and touch stays off until zoom or
     * scene mode turns it on.
     */
    private void initVideo()
    {
        for (int i = 0; i < m_arrayVideoView.length; ++i)
        {

            m_arrayVideoView[i] = new Monitor(MaRuiShiIpcVideoActivity.this);
            if (m_isPlayVideo[i])
            {
                m_arrayVideoView[i].setBackgroundResource(R.color.transparent);
            } else
            {
                m_arrayVideoView[i].setBackgroundResource(R.drawable.st_video_bg);
            }
            m_arrayVideoView[i].setTouchAble(false);

            // Fixed copy of the loop index, so each listener knows its own channel.
            final int channel = i;
            m_arrayVideoView[i].setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    Message msg = new Message();
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_MOVE:
                            // Swipe PTZ works only in landscape or scene mode on a playing
                            // channel. The horizontal test comes first and the threshold is 150
                            // pixels from the down point. For example, down at x=100 and a move to
                            // x=300 gives 200 > 150, which starts a right move; later moves past
                            // the threshold send start again.
                            if ((m_bIsLandScape || m_isScene) && m_isPlayVideo[channel])
                            {
                                float x = event.getX();
                                float y = event.getY();
                                if (x - m_lastX < -150)
                                {
                                    msg.obj = START_PTZ_LEFT;
                                    msg.what = PTZ_ACTION_DOWN;
                                    CtrlVideoPtz(msg);
                                } else if (x - m_lastX > 150)
                                {
                                    msg.obj = START_PTZ_RIGHT;
                                    msg.what = PTZ_ACTION_DOWN;
                                    CtrlVideoPtz(msg);
                                } else if (y - m_lastY < -150)
                                {
                                    msg.obj = START_PTZ_TOP;
                                    msg.what = PTZ_ACTION_DOWN;
                                    CtrlVideoPtz(msg);
                                } else if (y - m_lastY > 150)
                                {
                                    msg.obj = START_PTZ_BOTTOM;
                                    msg.what = PTZ_ACTION_DOWN;
                                    CtrlVideoPtz(msg);
                                }
                            }
                            break;
                        // Release sends stop for the same conditions. The left direction string is
                        // only a placeholder for the stop action.
                        case MotionEvent.ACTION_UP:
                            if ((m_bIsLandScape || m_isScene) && m_isPlayVideo[channel])
                            {
                                msg.obj = START_PTZ_LEFT;
                                msg.what = PTZ_ACTION_UP;
                                CtrlVideoPtz(msg);
                            }
                            break;
                        // Every press shows the control bar and records the swipe origin before
                        // the selection changes.
                        case MotionEvent.ACTION_DOWN:
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_lastX = event.getX();
                            m_lastY = event.getY();

                            // The device channel, m_s32ChSelect and the scene thumbnail's view all
                            // switch to the tapped one.
                            m_RuishiDev.channel = channel;
                            m_s32ChSelect = channel;
                            m_adaptScene.setView(m_arrayVideoView[channel]);

                            if (m_bIsMultiMode)
                            {
                                CtrlVideo();
                                if (m_bIsLandScape)
                                {
                                    m_RuishiPIPFragment.setSelect(channel);
                                    // The third-of-screen width and 9:13 height give, for a
                                    // 1080-pixel-wide display, 360 and 360*9/13 = 249.
                                    int width = m_context.getResources()
                                            .getDisplayMetrics().widthPixels / 3;
                                    int height = width * 9 / 13;

                                    if (m_lastX > width)
                                    {
                                        if (m_lastY < height)
                                        {

                                        }
                                    }
                                } else
                                {
                                    m_RuishirealMultiFragment.setSelect(channel);
                                }

                            } else
                            {
                                // With zoom on, a press only enables the Monitor's own touch
                                // handling and leaves playback alone.
                                if (m_bIsOpenZoom)
                                {
                                    m_arrayVideoView[channel].setTouchAble(true);
                                    break;
                                }
                                // Single-channel tap cycle. A playing channel in portrait with the
                                // bar showing is stopped, and quality is reset to unknown. A
                                // playing channel with the bar hidden only reveals the bar and
                                // icons. Any other case starts playback and flips the flag.
                                if (m_isPlayVideo[channel] && !m_bIsLandScape && m_isTalk)
                                {
                                    m_RuishiSingleFragment.closeRealView();
                                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                                    m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
                                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
                                    m_isPlayVideo[channel] = !m_isPlayVideo[channel];
                                    m_SelectQuality = -1;

                                } else if (m_isPlayVideo[channel] && !m_isTalk)
                                {
                                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                                    if (m_isPlayAudio)
                                    {
                                        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
                                    } else
                                    {
                                        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
                                    }
                                } else
                                {
                                    m_RuishiSingleFragment.playRealView();
                                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                                    m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
                                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                    m_isPlayVideo[channel] = !m_isPlayVideo[channel];
                                }
                            }

                            break;

                    }
                    // && binds tighter than ||, so the event is consumed either in landscape with
                    // zoom off or whenever scene mode is on.
                    return !m_bIsOpenZoom && m_bIsLandScape || m_isScene;
                }
            });
        }
    }

    /**
     * Registers the receiver for these device actions. onReceive has branches for auth, device
     * info, too many clients, alarm status, HTTP config, quality and notify; any new branch needs
     * its action added here.
     */
    private void registerBroadcastReceiver()
    {
        String[] actions = {
                "com.echosoft.gcd10000.GET_DEVICES_STATE",
                "com.echosoft.gcd10000.RET_AUTH",
                "com.echosoft.gcd10000.TOO_MANY_CLIENT",
                "ACTION_UPDATE_ALARM_STATUS",
                "com.echosoft.gcd10000.RET_AUTHV2", "com.echosoft.gcd10000.RET_CLOSESTREAM",
                "com.echosoft.gcd10000.RET_OPENSTREAM",
                "com.echosoft.gcd10000.RET_GET_DEVICEQUALITY",
                "com.echosoft.gcd10000.RET_SET_DEVICEQUALITY",
                "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP",
                "com.echosoft.gcd10000.RET_MSG_NOTIFY",
        };
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    /**
     * Two-item menu in which position 0 starts cruise and any other position stops it. StartCruise
     * and StopCruise each dismiss m_dialog, which here is this same dialog.
     */
    private void showCruise()
    {
        ArrayList<String> list = new ArrayList<String>();

        list.add(getResources().getString(R.string.setting_ruishi_cruise_start));
        list.add(getResources().getString(R.string.setting_ruishi_cruise_stop));
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapter = new AdapterDialogList(m_context, list, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);

        m_dialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)
                {
                    StartCruise();
                } else
                {
                    StopCruise();
                }
                m_dialog.dismiss();

            }
        });
        m_dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
    }

    /**
     * Lists area names in m_listArea order, so a clicked position indexes m_listArea directly. The
     * choice updates the defense icons from that area's status.
     */
    private void showAreaName()
    {
        ArrayList<String> list = new ArrayList<String>();
        AndroidHostAreaInfo biasInfo;
        for (int i = 0; i < m_listArea.size(); i++)
        {
            biasInfo = m_listArea.get(i);
            String strAreaName = biasInfo.getName();
            list.add(strAreaName);
        }

        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList adapter = new AdapterDialogList(m_context, list, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);

        m_dialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_area_new);
        tvTitle.setVisibility(View.VISIBLE);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
                m_dialog.dismiss();

            }
        });
        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.color.white);
        m_dialog.show();
    }

    /**
     * Highlights one icon: 1 is disarm, 2 is home and 3 is arm. Any other value, including the -1
     * default from the alarm status broadcast, shows all three plain.
     */
    private void setDefenseStatus(int status)
    {

        switch (status)
        {
            case 1:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
                break;
            case 2:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_green);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            case 3:
                m_ivArm.setImageResource(R.drawable.st_arm_green);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            default:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
        }
    }

    /**
     * Rebuilds slots from files in the scene folder. The slot id is the first character of the
     * file name, so "3.jpeg" fills slot 3. Names must start with a digit from 0 to 5 to match the
     * six slots.
     */
    private void initSceneFile()
    {
        String path = FileUtil.getScenePath();
        File file = new File(path);
        String[] filecontent = file.list();
        for (int i = 0; i < filecontent.length; i++)
        {
            if (!filecontent[i].isEmpty())
            {
                int id = Integer.parseInt(filecontent[i].substring(0, 1));
                m_listScene.put(id, path + filecontent[i]);

            }
        }
    }

    /**
     * Verification returns a code, and 1 or more counts as logged in. The selected Monitor is then
     * bound to the stream.
     */
    private void devLogin(String strUid, String strUser, String strPwd)
    {

        int verCode = DevicesManage.getInstance().verification(strUid, strUser, strPwd);
        if (verCode >= 1)
        {
            m_isLogin = true;
            setStartPlayVideo();
        }

    }

    /**
     * Toggles audio on the selected channel from m_isPlayAudio. The flag flips only when
     * m_handlerUi handles the VOICE message, so two calls before that both see the old value.
     */
    public void CtrlAudio()
    {
        if (m_isPlayAudio)
        {
            DevicesManage.getInstance().closeAudioStream(
                    m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else
        {
            DevicesManage.getInstance().openAudioStream(
                    m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Syncs the play and voice icons to the selected channel's flag and shows the control bar,
     * which restarts the hide timer.
     */
    public void CtrlVideo()
    {
        if (m_isPlayVideo[m_s32ChSelect])
        {
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        } else
        {
            m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
    }

    /**
     * Sets each channel's background from its flag. The single play-button icon ends up matching
     * the last channel in the loop.
     */
    public void CtrlVideoAll()
    {
        for (int i = 0; i < m_isPlayVideo.length; i++)
        {
            if (m_isPlayVideo[i])
            {
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
                m_arrayVideoView[i].setBackgroundResource(R.color.transparent);
            } else
            {
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
                m_arrayVideoView[i].setBackgroundResource(R.drawable.st_video_bg);
            }
        }

        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
    }

    /**
     * Asks for the selected channel's quality. The answer arrives as RET_GET_DEVICEQUALITY.
     */
    public void getVideoQuality()
    {
        if (m_RuishiDev != null)
        {
            DevicesManage.getInstance().getDeviceImageQuality(m_RuishiDev.did,
                    String.valueOf(m_s32ChSelect));
        }
    }

    /**
     * Steps through the two options only while the selected channel plays: 1 goes to 0 and
     * anything else adds one, so -1 becomes 0 and 0 becomes 1. It shows the new label and sends
     * the matching code.
     */
    private void setVideoQuality()
    {
        if (m_isPlayVideo[m_s32ChSelect])
        {
            if (m_SelectQuality == 1)
            {
                m_SelectQuality = 0;
            } else
            {
                m_SelectQuality = m_SelectQuality + 1;
            }

            m_btnVideoStream.setText(m_QualityOption[m_SelectQuality]);
            m_tvVideoStream.setText(m_QualityOption[m_SelectQuality]);
            DevicesManage.getInstance().setDeviceImageQuality(m_RuishiDev.did,
                    m_s32ChSelect, String.valueOf(m_QualityNum[m_SelectQuality]));
        } else
        {
            return;
        }

    }

    /**
     * Converts the selected Monitor's current YUV frame to a bitmap and saves it as a JPEG named
     * by the current time in the picture folder. Nothing happens while the channel is stopped.
     */
    private void StartVideoScreen()
    {
        if (m_isPlayVideo[m_s32ChSelect])
        {

            Bitmap bitmap = Monitor.convertBitmap(
                    m_arrayVideoView[m_s32ChSelect].m_yuvDatas,
                    m_arrayVideoView[m_s32ChSelect].m_width,
                    m_arrayVideoView[m_s32ChSelect].m_height);

            String strFileName = FileUtil.getPicPath() + DateUtil.getCurrentTime().trim() + ".jpeg";
            FileUtil.saveImage(bitmap, strFileName);
            FileUtil.getImage();

        } else
        {
            return;
        }

    }

    private void CtrlVideoRecord()
    {
        // The file name carries the time, the did and a 1-based channel number. For example,
        // channel index 1 gives "..._CH2.prv".
        String recordFile = FileUtil.getLocalVideoPath() + "/" + DateUtil.getCurrentTimeFace()
                + "_" + m_RuishiDev.did + "_CH" + (m_s32ChSelect + 1) + ".prv";

        if (m_isPlayVideo[m_s32ChSelect] && m_isVideoRecord)
        {
            ToastUtil.showTips(R.string.video_start_replay_local);
            m_IvRecord.setVisibility(View.VISIBLE);
            DevicesManage.getInstance().startRecord(m_RuishiDev.did,
                    m_s32ChSelect, recordFile, true, new OnMp4ConvertOver()
                    {
                        @Override
                        public void onSuccess(String localPath)
                        {
                        }

                        @Override
                        public void onProgress(int bytesSend)
                        {
                        }

                        @Override
                        public void onFail()
                        {
                        }
                    });

            // After recording starts, a key frame is requested. Ids starting "p6s---" use
            // P2PNewDevProtocol with the 0-based channel; others send a PUT whose URL holds the
            // channel plus one.
            if (m_RuishiDev.did.startsWith("p6s---"))
            {
                P2PNewDevProtocol.getInstance().remoteForceIFrame(m_RuishiDev.did, m_s32ChSelect);
            } else
            {
                String cmd = String.format("PUT /System/%d/RemoteForceIFrame", m_s32ChSelect + 1);
                DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
            }
        } else
        {
            ToastUtil.showTips(R.string.video_take_video_finish);
            m_IvRecord.setVisibility(View.GONE);
            // Stopping is wrapped so an exception from stopRecord does not leave the screen.
            try
            {
                DevicesManage.getInstance().stopRecord(m_RuishiDev.did);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts or stops PTZ in msg.obj's direction on the selected channel. A what value other than
     * DOWN or UP, such as the 0 left by a move event, sends nothing.
     */
    private void CtrlVideoPtz(Message msg)
    {
        if (msg.what == PTZ_ACTION_UP)
        {
            DevicesManage.getInstance().ptzNormal(
                    m_RuishiDev.did, String.valueOf(m_s32ChSelect),
                    String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_STOP);
        } else if (msg.what == PTZ_ACTION_DOWN)
        {
            DevicesManage.getInstance().ptzNormal(
                    m_RuishiDev.did, String.valueOf(m_s32ChSelect),
                    String.valueOf(msg.obj), VIDEO_PTZ_SPEED, null, VIDEO_PTZ_CTRL_START);
        }
    }

    /**
     * Sends a Calibration PUT with an XML body built from an empty map. URLs here number channels
     * from 1, so channel 0 becomes /PTZ/1. It then closes the dialog in m_dialog.
     */
    private void CtrlReLaction()
    {
        HashMap<String, String> hmReqMap = new HashMap<String, String>();

        byte[] byXml = XmlDevice.setRuiShiPara("", "", "1.0", hmReqMap, "");
        String pushContent = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Calibration\r\n\r\n"
                + new String(byXml);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, pushContent, "");
        m_dialog.dismiss();
    }

    /**
     * Adds preset ID to cruise. For example, channel 0 and ID 2 give "PUT
     * /PTZ/1/Cruise/AddPresetToCruise" with body "Param1=0&Param2=2&Param3=6&Param4=1". Like the
     * preset methods below, it dismisses m_dialog, which must already have been created by an
     * earlier dialog.
     */
    private void AddCruise(int ID)
    {

        String strContent = "Param1=" + 0 + "&Param2=" + ID + "&Param3=6" + "&Param4=1";
        String cmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Cruise/AddPresetToCruise\r\n\r\n"
                + strContent;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        m_dialog.dismiss();
    }

    private void StartCruise()
    {

        // Both cruise commands send Param1=0 on the current channel's URL.
        String strContent = "Param1=" + 0;
        String cmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Cruise/StartCruise\r\n\r\n"
                + strContent;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        m_dialog.dismiss();
    }

    private void StopCruise()
    {

        String strContent = "Param1=" + 0;
        String cmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Cruise/StopCruise\r\n\r\n"
                + strContent;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        m_dialog.dismiss();
    }

    /**
     * Saves the camera's current position as preset ID (0 to 5, the scene slot).
     */
    private void AddScene(int ID)
    {

        String strContent = "Param1=" + ID;
        String cmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Presets/Set\r\n\r\n"
                + strContent;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        m_dialog.dismiss();
    }

    /**
     * Moves the camera to preset ID.
     */
    private void MoveScene(int ID)
    {

        String strContent = "Param1=" + ID;
        String cmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Presets/Goto\r\n\r\n"
                + strContent;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        m_dialog.dismiss();
    }

    /**
     * Removes preset ID after its thumbnail has been deleted.
     */
    private void ClearScene(int ID)
    {

        String strContent = "Param1=" + ID;
        String cmd = "PUT /PTZ/" + (m_RuishiDev.channel + 1) + "/Presets/Remove\r\n\r\n"
                + strContent;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, cmd, "");
        m_dialog.dismiss();

    }

    /**
     * DOWN opens the talk channel, the remote speak stream and then speaking. UP stops speaking
     * before stopping the talk channel, which is the reverse order.
     */
    private void CtrlVideoTalk(Message msg)
    {
        if (msg.what == PTZ_ACTION_UP)
        {
            DevicesManage.getInstance().speak(m_RuishiDev.did, VIDEO_PTZ_CTRL_STOP);
            DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, m_s32ChSelect);
        } else if (msg.what == PTZ_ACTION_DOWN)
        {
            DevicesManage.getInstance().startTalkByChannel(m_RuishiDev.did, m_s32ChSelect);
            DevicesManage.getInstance().openRemoteSpeakStream(m_RuishiDev.did, 1, false);
            DevicesManage.getInstance().speak(m_RuishiDev.did, VIDEO_PTZ_CTRL_START);
        }
    }

    /**
     * Sends the device-capability and PTZ-capability queries, whose replies arrive as
     * GET_SET_CONFIG_BY_HTTP, then requests device info, which arrives as RET_DEVICEINFO.
     */
    private void devInfo(String did)
    {
        String req = CMD_CAP;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, req, "");
        req = CMD_PTZ;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, req, "");
        DevicesManage.getInstance().getDeviceInfo(did);
    }

    /**
     * Receives NetManage replies. XML replies carry a label path whose last label names the
     * command, and other replies are logged as JSON.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == MsgDefined.CMD_XML)
            {
                StructDocument document = (StructDocument) msg.obj;
                Document doc = document.getDocument();
                String[] arrayLabels = document.getArrayLabels();
                String cmd = arrayLabels[arrayLabels.length - 1];
                if ("QueryAlarmInfo".equals(cmd))
                {
                    // Parses the alarm reply off the main thread and applies it in onPostExecute
                    // on the main thread. m_s32IsOnlyGetTotal is read when the result is applied,
                    // which assumes only one query is outstanding.
                    new AsyncTask<StructDocument, Void, HashMap<String, Object>>()
                    {

                        @Override
                        protected HashMap<String, Object> doInBackground(StructDocument... params)
                        {
                            StructDocument document = params[0];
                            Document doc = document.getDocument();
                            String[] arrayLabels = document.getArrayLabels();
                            if (XmlDevice.parseReqIsSuccess(doc, arrayLabels))
                            {
                                return XmlDevice.parseLnList(doc, arrayLabels);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(HashMap<String, Object> result)
                        {
                            super.onPostExecute(result);
                            if (result != null)
                            {
                                // For a page, rows are appended and the offset becomes the row
                                // count, so 10 rows give the next request Index0=10. An empty page
                                // means everything is loaded.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
                                {
                                    List<HashMap<String, Object>> alars = (List<HashMap<String, Object>>) result
                                            .get("Ln");
                                    if (alars.size() > 0)
                                    {
                                        m_listAlarmInfo.addAll(alars);
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else
                                    {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE)
                                {
                                    // For the total, zero ends loading and any other count fetches
                                    // the first page.
                                    m_s32Total = XmlDevice.getS32Value((String) result
                                            .get("Total"));
                                    if (m_s32Total == 0)
                                    {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else
                                    {
                                        regGetAlarmInfo();
                                    }
                                }
                            } else
                            {
                                m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, document);
                } else if ("GetServerList".equals(cmd))
                {
                    // A server list with Err "00" is a success. The first entry of Type "4" has
                    // its IP and port stored, and later entries are ignored.
                    HashMap<String, Object> NetInfo = XmlDevice.parseLnListNoType(doc, arrayLabels);

                    if ("00".equals((String) NetInfo.get("Err")))
                    {
                        // 获取服务器列表
                        List<HashMap<String, Object>> server = (List<HashMap<String, Object>>) NetInfo
                                .get("Ln");
                        if (server.isEmpty())
                        {
                            return false;
                        }
                        for (int i = 0; i < server.size(); i++)
                        {
                            String type = (String) server.get(i).get("Type");
                            if (type.equals("4"))
                            {
                                SharedPreferencesUtil.savePushIpRuishi((String) server.get(i).get("Ip"));
                                SharedPreferencesUtil.savePushPortRuishi(Integer
                                        .parseInt((String) server.get(i).get("Port")));
                                LogUtil.e("_+++000++++++" + server.get(i).get("Ip"));
                                LogUtil.e("_++++111+++++"
                                        + Integer.parseInt((String) server.get(i).get("Port")));
                                break;
                            }
                        }

                    }
                }
            } else
            {
                try
                {
                    String json = (String) msg.obj;
                    LogUtil.d("Cmd json = " + json);
                    JSONObject jb = new JSONObject(json);
                    int cmd = jb.getInt("Cmd");
                    int ack = jb.getInt("Ack");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });


    /**
     * Binds the selected Monitor to the device and channel and registers it for frames, then opens
     * audio decoding. It does nothing until createVideoView has built the array.
     */
    private void setStartPlayVideo()
    {
        if (m_arrayVideoView != null && m_arrayVideoView.length > 0)
        {
            m_arrayVideoView[m_s32ChSelect].setDID(m_RuishiDev.did);
            m_arrayVideoView[m_s32ChSelect].setMchannel(m_s32ChSelect);

            DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel,
                    m_arrayVideoView[m_s32ChSelect]);
            DevicesManage.getInstance().openAudioDecode(m_RuishiDev.did);
        }
    }

    /**
     * The flag is set after the views exist, which enables push-to-talk and the teardown in
     * onDestroy.
     */
    private void createVideo()
    {
        createVideoView();
        m_bIsCreateVideo = true;
    }

    /**
     * Tears down streams and talk, then clears every play flag and the audio flag.
     */
    private void destroyVideoAndTalk()
    {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
        Arrays.fill(m_isPlayVideo, false);
        m_isPlayAudio = false;
    }

    /**
     * Closes audio on m_RuishiDev.channel, stops talk on channel 0, stops speaking and closes the
     * remote speak stream.
     */
    private void destroyTalkBack()
    {
        DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did,
                m_RuishiDev.channel + "");

        DevicesManage.getInstance().stopTalkByChannel(m_RuishiDev.did, 0);
        DevicesManage.getInstance().speak(m_RuishiDev.did, VIDEO_PTZ_CTRL_STOP);

        DevicesManage.getInstance().closeRemoteSpeakStream(m_RuishiDev.did, true);
    }

    /**
     * Hides the talk panel, shows the video selector again and turns the duplex switch off.
     */
    private void CloseTalkBackView()
    {
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);

    }

    /**
     * Unregisters and closes streams for the selected channel only. It then clears the did and
     * sets the channel to -1 on every Monitor.
     */
    private void destroyVideoView()
    {
        if (m_RuishiDev.did != null)
        {
            DevicesManage.getInstance().unregAVListener(
                    m_RuishiDev.did,
                    m_s32ChSelect,
                    m_arrayVideoView[m_s32ChSelect]);
            DevicesManage.getInstance().closeVideoStream(
                    m_RuishiDev.did, String.valueOf(m_s32ChSelect));

            DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
            DevicesManage.getInstance().closeAudioStream(
                    m_RuishiDev.did, String.valueOf(m_s32ChSelect));
            for (int i = 0; i < m_arrayVideoView.length; i++)
            {
                m_arrayVideoView[i].setMchannel(-1);
                m_arrayVideoView[i].setDID(null);
            }
        }
    }

    /**
     * Requests the push config. The HttpEventServerCfgV2 branch of the receiver answers it by
     * sending reqSetPushInfoPara.
     */
    private void reqGetPushInfoPara()
    {
        String req = REQ_GET_PUSH;
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, req, "");
    }

    /**
     * Hooks a PTZ button. Press starts and release stops movement in strMove's direction. Other
     * events leave msg.what at 0, so CtrlVideoPtz ignores them. Returning false keeps the button's
     * own touch handling, and ID must name a Button.
     */
    private void setButtonTouchEvent(Activity activity, int ID, final String strMove)
    {
        Button button = (Button) activity.findViewById(ID);
        button.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Message msg = new Message();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        msg.obj = strMove;
                        msg.what = PTZ_ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_UP:
                        msg.obj = strMove;
                        msg.what = PTZ_ACTION_UP;
                        break;
                }
                CtrlVideoPtz(msg);
                return false;
            }
        });
    }

    /**
     * Builds the push-config write. Keys come from the RuishiPush array in the same index order as
     * m_listStructXmlParam. Enable is forced true, host and port come from the stored server list,
     * and the other fields repeat the device's own values.
     */
    private void reqSetPushInfoPara()
    {
        String req = REQ_SET_PUSH;
        String[] strPush = MaApplication.getContext().getResources().getStringArray(R.array.RuishiPush);
        HashMap<String, String> hmReqPush = new HashMap<String, String>();
        hmReqPush.put(strPush[0], String.valueOf(true));
        hmReqPush.put(strPush[1], XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
        LogUtil.e(SharedPreferencesUtil.getPushPortRuishi() + "_++++++SharedPreferencesUtil.getPushIpRuishi()++++++" + SharedPreferencesUtil.getPushIpRuishi());
        hmReqPush.put(strPush[2], SharedPreferencesUtil.getPushIpRuishi());
        hmReqPush.put(strPush[3], XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));
        hmReqPush.put(strPush[4], String.valueOf(SharedPreferencesUtil.getPushPortRuishi()));
        hmReqPush.put(strPush[5], XmlDevice.getStrValue(m_listStructXmlParam.get(5).getXmlVal()));
        hmReqPush.put(strPush[6], XmlDevice.getStrValue(m_listStructXmlParam.get(6).getXmlVal()));
        hmReqPush.put(strPush[7], XmlDevice.getStrValue(m_listStructXmlParam.get(7).getXmlVal()));
        hmReqPush.put(strPush[8], XmlDevice.getStrValue(m_listStructXmlParam.get(8).getXmlVal()));
        hmReqPush.put(strPush[9], XmlDevice.getStrValue(m_listStructXmlParam.get(9).getXmlVal()));
        hmReqPush.put(strPush[10], XmlDevice.getStrValue(m_listStructXmlParam.get(10).getXmlVal()));
        byte[] byXml = XmlDevice.setRuiShiPara("HttpEventServerCfgV2", "", "1.0", hmReqPush, null);
        String pushContent = req + "\r\n\r\n" + new String(byXml);
        LogUtil.e("_+++++reqSetPushInfoPara+++" + req);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, pushContent, "");

    }

    /**
     * Resets paging, hides and clears the list, then starts again from the total query.
     */
    private void updateData()
    {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    /**
     * Copies number, name, status and type so an edit does not change the stored area entry.
     */
    private void copyArea(AndroidHostAreaInfo areaOld, AndroidHostAreaInfo aearNew)
    {
        aearNew.setNum(areaOld.getNum());
        aearNew.setName(areaOld.getName());
        aearNew.setStatus(areaOld.getStatus());
        aearNew.setType(areaOld.getType());
    }

    /**
     * Requests the push config first, then sends SetAlarmState for area 0 with the new state. The
     * icons switch to m_s32AlarmStateTemp right away, without waiting for a reply.
     */
    private void reqEditArea(AndroidHostAreaInfo info)
    {
        reqGetPushInfoPara();
        try
        {
            HashMap<String, String> hmReqDeleteArea = new HashMap<String, String>();
            hmReqDeleteArea.put("Area", XmlDevice.setS32Value(0));
            hmReqDeleteArea.put("DevId", XmlDevice.setStrValue(m_strDevId));
            hmReqDeleteArea.put("State", XmlDevice.setS32Value(info.getStatus()));
            byte[] byteReq = XmlDevice.setSimplePara(m_strDevId, "Client",
                    "SetAlarmState", hmReqDeleteArea);
            NetManage.getSingleton().reqTap(byteReq, 3850);
            setDefenseStatus(m_s32AlarmStateTemp);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the date part of the start time, the text before the space, then builds the total-only
     * query in the background and sends it from onPostExecute. DevId is added only when non-empty.
     */
    private void regGetTotalAlarmInfo()
    {
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>()
        {
            @Override
            protected byte[] doInBackground(Integer... params)
            {
                HashMap<String, String> hmReqMap = new HashMap<String, String>();
                hmReqMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmReqMap.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmReqMap.put("AlarmState", XmlDevice.setS32Value(-1));
                hmReqMap.put("AlarmType", XmlDevice.setS32Value(0));
                hmReqMap.put("StartTime", XmlDevice
                        .setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmReqMap.put("EndTime", XmlDevice
                        .setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                if (!TextUtils.isEmpty(m_strDevId))
                {
                    hmReqMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",
                        hmReqMap);
            }

            @Override
            protected void onPostExecute(byte[] result)
            {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks loading and switches to page mode before building the request, so the reply is read as
     * a page. Index0 is the offset and Index1 the page size.
     */
    private void regGetAlarmInfo()
    {
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>()
        {
            @Override
            protected byte[] doInBackground(Integer... params)
            {
                HashMap<String, String> hmReqMap = new HashMap<String, String>();
                hmReqMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmReqMap.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmReqMap.put("AlarmState", XmlDevice.setS32Value(-1));
                hmReqMap.put("AlarmType", XmlDevice.setS32Value(0));
                hmReqMap.put("StartTime", XmlDevice
                        .setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmReqMap.put("EndTime", XmlDevice
                        .setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmReqMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmReqMap.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmReqMap.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",
                        hmReqMap);
            }

            @Override
            protected void onPostExecute(byte[] result)
            {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dispatches clicks from the screen, the more menu, the scene tips and the date dialog.
     * tv_exit_scene is looked up on each click because several delete cases change its text.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            TextView tvExit = (TextView) findViewById(R.id.tv_exit_scene);
            Intent intent = new Intent();
            switch (v.getId())
            {

                // Privacy mode blocks the toggle. Otherwise the selected flag flips; multi mode
                // passes all flags to the active fragment, and single mode opens or closes the one
                // view.
                case R.id.btn_stop:
                    if (m_bIsPrivacy)
                    {
                        ToastUtil.showTips(R.string.setting_privacy_function_on);
                        return;
                    }
                    m_isPlayVideo[m_s32ChSelect] = !m_isPlayVideo[m_s32ChSelect];
                    m_adaptScene.setView(m_arrayVideoView[m_s32ChSelect]);
                    if (m_bIsMultiMode)
                    {
                        if (m_bIsLandScape)
                        {
                            m_RuishiPIPFragment.SetVideoPlay(m_isPlayVideo);
                            m_RuishiPIPFragment.playRealView();
                        } else
                        {
                            m_RuishirealMultiFragment.SetVideoPlay(m_isPlayVideo);
                            m_RuishirealMultiFragment.playRealView();
                        }
                    } else
                    {
                        if (m_isPlayVideo[m_s32ChSelect])
                        {
                            m_RuishiSingleFragment.playRealView();
                        } else
                        {
                            m_RuishiSingleFragment.closeRealView();
                        }
                    }
                    CtrlVideo();
                    break;
                case R.id.btn_audio:
                    CtrlAudio();
                    break;
                // The zoom message is sent using the old value, then the flag flips at once so the
                // loop enables or disables touch on all Monitors. For example, false sends
                // ZOOM_START, flips to true and enables touch; the handler later sets true again.
                case R.id.btn_zoom:
                    if (m_bIsOpenZoom)
                    {

                        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
                    } else
                    {
                        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
                    }
                    m_bIsOpenZoom = !m_bIsOpenZoom;

                    for (int i = 0; i < m_arrayVideoView.length; i++)
                    {
                        if (m_bIsOpenZoom)
                        {
                            m_arrayVideoView[i].setTouchAble(true);
                        } else
                        {
                            m_arrayVideoView[i].setTouchAble(false);
                        }
                    }
                    break;
                case R.id.tv_screenshot:
                    StartVideoScreen();
                    break;
                case R.id.tv_video_stream:
                case R.id.btn_video_stream:
                    setVideoQuality();
                    break;
                // The flag flips before CtrlVideoRecord reads it, so clicks alternate between
                // start and stop.
                case R.id.tv_record:
                    m_isVideoRecord = !m_isVideoRecord;
                    CtrlVideoRecord();
                    break;
                case R.id.btn_full_screen:
                    if (m_bIsLandScape)
                    {
                        exitFullScreen();
                    } else
                    {
                        enterFullScreen();
                    }
                    break;
                // Stops talk before hiding the panel, so closing never leaves the microphone open.
                case R.id.iv_close:
                    Message msg = new Message();
                    msg.what = PTZ_ACTION_UP;
                    CtrlVideoTalk(msg);
                    CloseTalkBackView();
                    break;
                case R.id.iv_talk:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    break;

                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_shot_record).setVisibility(View.GONE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    break;
                // Playback receives the device record under IT_HMDATA, not the map this screen was
                // given.
                case R.id.tv_video_playback:
                    intent.putExtra("IT_HMDATA", m_RuishiDev);
                    intent.setClass(m_context, MaRuishiReplayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_more:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                    intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    intent.setClass(m_context, MaRuishiSettingActivity.class);
                    startActivity(intent);
                    break;
                // Opens the home screen with this screen's data map at position 0, after closing
                // the dialog.
                case R.id.tv_peri_ctrl:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 0);
                    intent.setClass(m_context, StHomeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_more:
                    showMore();
                    break;
                case R.id.iv_close_ptz:
                    findViewById(R.id.ly_video_ctrl).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_ptz_new).setVisibility(View.GONE);
                    break;
                case R.id.tv_ptz:
                    findViewById(R.id.ly_video_ctrl).setVisibility(View.GONE);
                    findViewById(R.id.ly_ptz_new).setVisibility(View.VISIBLE);
                    m_dialog.dismiss();
                    break;
                case R.id.tv_relocation:
                    CtrlReLaction();
                    break;
                // Scene mode hides the normal controls, shows the scene grid and lets the selected
                // Monitor take touches, which also enables swipe PTZ in portrait.
                case R.id.tv_scene:
                    m_dialog.dismiss();
                    m_isScene = true;
                    findViewById(R.id.ly_video_ctrl).setVisibility(View.GONE);
                    m_lyScene.setVisibility(View.VISIBLE);
                    m_arrayVideoView[m_s32ChSelect].setTouchAble(true);

                    break;
                // In delete mode the exit button asks for confirmation first; otherwise it leaves
                // scene mode.
                case R.id.tv_exit_scene:
                    if (m_adaptScene.getDelete())
                    {
                        showTips();
                    } else
                    {
                        m_isScene = false;
                        findViewById(R.id.ly_video_ctrl).setVisibility(View.VISIBLE);
                        m_lyScene.setVisibility(View.GONE);
                    }

                    break;
                // Enters delete mode and hands the adapter the shared mark list so ticks write
                // into m_Delete.
                case R.id.iv_delete:
                    m_adaptScene.setDelete(true);
                    findViewById(R.id.tv_scene).setVisibility(View.GONE);
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_all).setVisibility(View.VISIBLE);
                    tvExit.setText(R.string.all_del);
                    m_adaptScene.setDeleteList(m_Delete);
                    m_adaptScene.notifyDataSetChanged();
                    break;
                // Leaves delete mode and resets all six marks to -1.
                case R.id.tv_cancel:
                    m_adaptScene.setDelete(false);
                    findViewById(R.id.tv_scene).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                    findViewById(R.id.tv_all).setVisibility(View.GONE);
                    for (int i = 0; i < m_Delete.size(); i++)
                    {
                        m_Delete.set(i, -1);
                    }
                    m_adaptScene.setDeleteList(m_Delete);
                    tvExit.setText(R.string.setting_ruishi_scene_cancel);
                    m_adaptScene.notifyDataSetChanged();
                    break;
                // Marks every slot that holds a path, using "/" as the test. For example,
                // {0:".../0.jpeg", 1:""} gives marks 0 and -1.
                case R.id.tv_all:
                    for (int i = 0; i < m_listScene.size(); i++)
                    {
                        String path = m_listScene.get(i);
                        if (path.contains("/"))
                        {
                            m_Delete.set(i, i);
                        } else
                        {
                            m_Delete.set(i, -1);
                        }
                    }
                    m_adaptScene.setDeleteList(m_Delete);
                    tvExit.setText(R.string.all_del);
                    m_adaptScene.notifyDataSetChanged();
                    break;
                case R.id.tv_cancel_tips:
                    m_dialog.dismiss();
                    break;
                // For each marked slot this deletes the thumbnail file, empties the slot and
                // removes the device preset. It then clears all marks and restores the scene
                // buttons.
                case R.id.tv_sure_tips:
                    m_dialog.dismiss();
                    m_adaptScene.setDelete(false);
                    ArrayList listDelete = m_adaptScene.getDeleteList();
                    for (int i = 0; i < listDelete.size(); i++)
                    {
                        String url = m_listScene.get(i);
                        File file = new File(url);
                        if ((Integer) listDelete.get(i) != -1)
                        {
                            FileUtil.deleteFile(file);
                            m_listScene.put(i, "");
                            ClearScene((Integer) listDelete.get(i));
                        }
                    }
                    findViewById(R.id.tv_scene).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                    findViewById(R.id.tv_all).setVisibility(View.GONE);
                    for (int i = 0; i < m_Delete.size(); i++)
                    {
                        m_Delete.set(i, -1);
                    }
                    m_adaptScene.setDeleteList(m_Delete);
                    tvExit.setText(R.string.setting_ruishi_scene_cancel);
                    m_adaptScene.notifyDataSetChanged();
                    break;

                case R.id.tv_cruise:
                    m_dialog.dismiss();
                    showCruise();
                    break;

                case R.id.tv_video:

                    findViewById(R.id.view_log).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_log).setVisibility(View.GONE);
                    findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));

                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    break;

                case R.id.tv_select_log:
                    m_flTalkback.setVisibility(View.GONE);
                    findViewById(R.id.view_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));

                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
                    break;
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                // Resets the picker to today. DatePicker counts months from 0, which is why one is
                // subtracted here.
                case R.id.tv_clean_select:
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(DateUtil.getYear(), DateUtil.getMonth(),
                            DateUtil.getCurrentMonthDay(), 0, 0);
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1,
                            DateUtil.getCurrentMonthDay(), null);
                    break;
                // Sets the window from the picked day at 00:00 to the next day at 00:00. Calendar
                // rolls a day past the month's end into the next month, then the log reloads.
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    Calendar selectCalendar = Calendar.getInstance();
                    selectCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = simpleDateFormat.format(selectCalendar.getTime());
                    selectCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = simpleDateFormat.format(selectCalendar.getTime());
                    updateData();
                    break;
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                // The icon code and the sent state differ. Arm shows 3 and sends 0, home shows 2
                // and sends 1, disarm shows 1 and sends 2. The selected area is copied first when
                // any exist.
                case R.id.iv_arm:
                    m_s32AlarmStateTemp = 3;
                    AndroidHostAreaInfo armInfo = new AndroidHostAreaInfo();
                    if (m_listArea.size() > 0)
                    {
                        copyArea(m_listArea.get(m_s32AreaSelect), armInfo);
                    }
                    armInfo.setStatus(0);
                    reqEditArea(armInfo);
                    break;
                case R.id.iv_home:
                    m_s32AlarmStateTemp = 2;
                    AndroidHostAreaInfo homeInfo = new AndroidHostAreaInfo();
                    if (m_listArea.size() > 0)
                    {
                        copyArea(m_listArea.get(m_s32AreaSelect), homeInfo);
                    }
                    homeInfo.setStatus(1);
                    reqEditArea(homeInfo);
                    break;
                case R.id.iv_disarm:
                    m_s32AlarmStateTemp = 1;
                    AndroidHostAreaInfo disarmInfo = new AndroidHostAreaInfo();
                    if (m_listArea.size() > 0)
                    {
                        copyArea(m_listArea.get(m_s32AreaSelect), disarmInfo);
                    }
                    disarmInfo.setStatus(2);
                    reqEditArea(disarmInfo);
                    break;
                // The picker opens only when there is a choice between two or more areas.
                case R.id.tv_area:
                    if (m_listArea.size() > 1)
                    {

                        showAreaName();

                    }
                    break;
            }
        }
    };

    /**
     * Menu dialog anchored bottom-right, 30 px and 40 dp from the edges and 200 dp wide. Its four
     * items route to m_onClickListener.
     */
    private void showMore()
    {
        int[] location = new int[2];
        m_lymore.getLocationOnScreen(location);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_action_more_ruishi, null);
        m_dialog.setContentView(view);
        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 30;
        lp.y = ViewUtil.dp2px(40);
        lp.width = ViewUtil.dp2px(200);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        m_dialog.show();
        view.findViewById(R.id.tv_ptz).setOnClickListener(m_onClickListener);
        view.findViewById(R.id.tv_relocation).setOnClickListener(m_onClickListener);
        view.findViewById(R.id.tv_scene).setOnClickListener(m_onClickListener);
        view.findViewById(R.id.tv_cruise).setOnClickListener(m_onClickListener);
    }

    /**
     * Narrows the date picker by reaching its first child's first child and giving each
     * NumberPicker 5 px side margins. This depends on the platform picker's internal layout. The
     * dialog sits full-width at the bottom.
     */
    private void ShowSelectAlarmLog()
    {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
        LinearLayout mSpinners = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout mSplinner = (LinearLayout) mSpinners.getChildAt(0);
        for (int j = 0; j < mSplinner.getChildCount(); j++)
        {
            final View mView = mSplinner.getChildAt(j);
            if (mView instanceof NumberPicker)
            {
                ViewGroup.LayoutParams params = mView.getLayoutParams();
                ViewGroup.MarginLayoutParams mmParams;
                if (params instanceof ViewGroup.MarginLayoutParams)
                {
                    mmParams = (ViewGroup.MarginLayoutParams) params;
                } else
                {
                    mmParams = new ViewGroup.MarginLayoutParams(params);
                }
                mmParams.setMargins(5, 0, 5, 0);
                mView.setLayoutParams(mmParams);
            }
        }
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);

        ((ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select)).setOnClickListener(m_onClickListener);
        ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select)).setOnClickListener(m_onClickListener);
        ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_search)).setOnClickListener(m_onClickListener);
    }

    /**
     * Sizes the video frame. Single portrait uses width*9/13, so 1080 gives 747. Multi portrait
     * uses width*9*2/16, so 1080 gives 1215. Landscape uses the full screen height.
     */
    private void onMeasure()
    {

        int screenWidth = m_context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight;
        if (!m_bIsMultiMode)
        {
            if (!m_bIsLandScape)
            {
                screenHeight = screenWidth * 9 / 13;
            } else
            {
                screenHeight = m_context.getResources().getDisplayMetrics().heightPixels;
            }
        } else
        {
            if (!m_bIsLandScape)
            {
                screenHeight = screenWidth * 9 * 2 / 16;
            } else
            {
                screenHeight = m_context.getResources().getDisplayMetrics().heightPixels;
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                screenWidth, screenHeight);
        m_frVideo.setLayoutParams(params);

    }

    /**
     * Registers the receiver and handler, then logs in with the fixed user and the map's
     * P2pUserPwd, which must be present, since length is called on it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        registerBroadcastReceiver();

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        String password = (String) m_hmData.get("P2pUserPwd");
        m_RuishiDev.username = P2P_USER_NAME;
        m_RuishiDev.password = password.length() > 0 ? password : "";
        devLogin(m_RuishiDev.did, m_RuishiDev.username, m_RuishiDev.password);
    }

    /**
     * Marks every channel stopped, so flags read after returning start from stopped.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (m_isPlayVideo != null)
        {
            Arrays.fill(m_isPlayVideo, false);
        }

    }

    /**
     * The receiver is unregistered before teardown. Video and talk are torn down only if they were
     * created and privacy is off.
     */
    @Override
    public void onDestroy()
    {
        if (m_broadcastReceiver != null)
        {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
        if (m_bIsCreateVideo && !m_bIsPrivacy)
        {
            destroyVideoAndTalk();
            CtrlVideo();
        }

    }

    /**
     * PermissionHelper handles its own request code, and other results go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (!m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions()
    {
        return new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"
        };
    }

    @Override
    public int getPermissionsRequestCode()
    {
        // Request code that PermissionHelper uses to match its results.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess()
    {

    }

    @Override
    public void requestPermissionsFail()
    {

    }

    /**
     * Runs only in page mode and only when no request is pending. It fetches more while the total
     * is unknown (0 or less) or the offset is below it; otherwise it reports that everything is
     * loaded.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleLoadMoreListView)
    {
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)
        {
            if (m_s32Total <= 0 || m_s32Offset < m_s32Total)
            {
                regGetAlarmInfo();
            } else
            {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            }
        }
    }

    /**
     * Back leaves full screen by rotating to portrait, or closes the screen when already in
     * portrait. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            if (m_bIsLandScape)
            {
                exitFullScreen();

            } else
            {
                finish();
            }
        }
        return false;
    }

    /**
     * Rotation handled in place. Landscape hides the title and voice bars and goes full screen,
     * while portrait restores them. In multi mode the matching fragment is swapped in and
     * initVideo rebuilds the Monitors in the same array, then all channels restart and quality is
     * requested again.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {// landscape
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);

            hideBar();
            if (m_bIsMultiMode)
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_video, m_RuishiPIPFragment)
                        .commit();
                initVideo();
                m_RuishiPIPFragment.setReal(m_arrayVideoView);
                m_RuishiPIPFragment.SetVideoPlay(m_isPlayVideo);
                m_RuishiPIPFragment.playRealViewAll();
                getVideoQuality();

            }

        } else
        {

            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);

            m_lyVoice.setVisibility(View.VISIBLE);


            showBar();
            if (m_bIsMultiMode)
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_video, m_RuishirealMultiFragment)
                        .commit();
                initVideo();
                m_RuishirealMultiFragment.setReal(m_arrayVideoView);
                m_RuishirealMultiFragment.SetVideoPlay(m_isPlayVideo);
                m_RuishirealMultiFragment.playRealViewAll();
                getVideoQuality();
            }
        }
        CtrlVideoAll();

        // When system auto-rotate is on, the sensor orientation replaces the one forced by the
        // full-screen button.
        int state = Settings.System.getInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (state == 1)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onMeasure();
        super.onConfigurationChanged(config);
    }

    /**
     * Clears the fullscreen flag so the status bar shows again.
     */
    private void showBar()
    {// 显示通知栏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Sets the fullscreen flag to hide the status bar in landscape.
     */
    private void hideBar()
    {// 隐藏通知栏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * Only requests portrait; the layout changes come from onConfigurationChanged.
     */
    @Override
    public void exitFullScreen()
    {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Only requests landscape; onConfigurationChanged applies the full-screen layout.
     */
    @Override
    public void enterFullScreen()
    {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Returns the DevType value read from the data map in onCreate.
     */
    @Override
    public long getDevType()
    {
        return m_s64DevType;
    }

    /**
     * Returns the did held in the device record, which comes from the map's DevId.
     */
    @Override
    public String getDevId()
    {
        return m_RuishiDev.did;
    }

    @Override
    public String getDevName()
    {
        return "";
    }

    @Override
    public void ctrlAudio(boolean ctrlAudio)
    {

    }

    @Override
    public boolean isOpenAudio()
    {
        return false;
    }

    @Override
    public boolean isDevPrivacy()
    {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean privacy)
    {

    }
}
