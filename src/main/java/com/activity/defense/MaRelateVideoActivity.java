/*
 * Shows live video from the cameras linked to one detector device, whose ID comes from the
 * launching intent. On creation it sends two GetRelateIpcList requests through NetManage. The
 * first asks only for a total, and the second fetches that many entries, which are filtered into
 * m_hmData and turned into one VideoBaseView per camera channel. Those views are shared by a
 * single-picture fragment and a multi-picture fragment in the video area, while a radio group
 * swaps the control fragment below (arm, function, talkback, channel list). Video and talkback are
 * built on resume or screen-on and torn down on pause or screen-off, and m_bIsCreateVideo records
 * which state is current. View updates are posted as m_handlerUI messages, and a timer hides the
 * control bar five seconds after it was last shown.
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
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaChFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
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

import org.w3c.dom.Document;

/**
 * 探测器关联摄像机实时视频预览页面
 */
public class MaRelateVideoActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Control bar over the video, shown by VIDEO_CTRL_BAR_SHOW and hidden again by HiddenTask
     * through VIDEO_CTRL_BAR_HIDDEN.
     */
    private LinearLayout m_layoutVideoCtrl;
    private Button m_btnStop;
    private Button m_btnVideoAudio;
    private Button m_btnVideoPtz;
    private Button m_btnVideoRecord;
    private Button m_btnVideoStream;
    private Button m_btnVideoScreen;
    /**
     * Area holding the control fragments; it is hidden together with the title bar in landscape.
     */
    private FrameLayout m_flCtrl;
    private LinearLayout m_titleBar;
    /**
     * Talkback panel; if it is visible when createTalkBack runs, the new TalkBack starts playing
     * at once.
     */
    private FrameLayout m_flTalkback;

    /**
     * Shown while GetRelateIpcList is pending, and dismissed when its reply arrives or in
     * onDestroy.
     */
    private LoadingDialog m_dialogWait;

    private String m_strDevId;
    /**
     * Camera count from the first, total-only reply; it becomes Index1 of the second request.
     */
    private int m_s32Total;
    private int m_s32TapChannel;// 上次点击的通道
    /**
     * Phase flag of the two-step request: true while asking only for the total, false once the
     * entries are being fetched.
     */
    private boolean m_bIsTotal;
    /**
     * True while the selected channel plays through startRealPlay, false after startRealPlayMain;
     * createVideoView sets it back to true.
     */
    private boolean m_bIsSmooth;// 是否流畅
    private boolean m_bIsMultiMode;// 当前是否多画面
    private boolean m_bIsLandScape;// 是否是横向
    /**
     * Checked by onResume, onPause, onDestroy and the screen broadcasts before they create or
     * destroy video and talkback.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Start time in ms of the current double-tap window used by onDoublePressed.
     */
    private long m_tapPressedTime;// 上次按键时间
    private PowerManager.WakeLock m_wakeLock;// 界面唤醒锁
    /**
     * Camera entries kept from the list reply, each with string values under "IpcId" and
     * "Channel"; entry i configures video view i.
     */
    private List<HashMap<String, Object>> m_hmData;
    private ReceiveBroadCast m_ReceiveBroadCast;

    private MaChFragment m_chFragment;
    private MaArmFragment m_armFragment;
    private MaFunctionFragment m_functionFragment;
    private MaTalkbackFragment m_talkbackFragment;
    private RadioGroup m_rgFragmentCtrl;
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;

    /**
     * Message codes understood only by m_handlerUI.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;// 声音（开)
    private final int VIDEO_VOICE_CLOSE_SHOW= 4;// 声音（闭)
    private final int VIDEO_CTRL_BAR_HIDDEN= 5;// 隐藏视频控制条
    private final int VIDEO_CTRL_BAR_SHOW= 6;// 展示视频控制条
    private final int VIDEO_PTZ_START = 7;// 云台(开始)
    private final int VIDEO_PTZ_STOP = 8;// 云台(停止)

    /**
     * Runs on the Timer's background thread, so it posts VIDEO_CTRL_BAR_HIDDEN instead of touching
     * views, then cancels itself and its timer so the next setHiddenTime starts from empty fields.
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

    private HiddenTask m_task;
    private Timer m_timer;
    private TalkBack m_talkBack;
    /**
     * Index into m_arrayVideoView that every control button acts on; set by taps, the channel
     * handler and changeFragment.
     */
    private int m_s32ChSelect;// 通道选中
    /**
     * One view per kept camera entry, built in createVideoView and set to null by
     * destroyVideoView; the click and radio listeners return early while it is null or empty.
     */
    private VideoBaseView[] m_arrayVideoView;
    /**
     * Set to m_hmData.size() from the list reply; it is 0 before that, so an earlier
     * createVideoView builds an empty array.
     */
    private int m_s32Chs;// 通道数

    private TalkBackDialog m_dialogTalkBack;

    /**
     * Toggled by the PTZ button and also set by the VIDEO_PTZ_START and VIDEO_PTZ_STOP messages.
     */
    public boolean m_bIsOpenPtz;// 是否开启云台
    /**
     * Audio state of the selected view; ctrlAudio receives it as the state to leave and stores the
     * opposite.
     */
    public boolean m_bIsOpenAudio;// 是否开启音频
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The sensor orientation is requested only when system auto-rotate is on; otherwise the
        // requested orientation is left unchanged.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            // 应用程序是否开启自动旋转权限
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The wake lock is acquired in onResume and released in onStop, so it is held only while
        // the page is started.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //保存一个唤醒锁
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                this.getClass().getSimpleName());
        setContentView(R.layout.activity_ma_relate_video);
        m_flCtrl=(FrameLayout)findViewById(R.id.fl_ctrl);
        m_flTalkback=(FrameLayout)findViewById(R.id.fl_talkback);
        m_titleBar=(LinearLayout)findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout)findViewById(R.id.layout_video_ctrl);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        ViewUtil.setViewListener(this,R.id.ib_left,m_onClickListener);

        m_btnStop=ButtonUtil.setButtonListener(this,R.id.btn_stop,m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz =  ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord=ButtonUtil.setButtonListener(this,R.id.btn_record,m_onClickListener);
        m_btnVideoStream=ButtonUtil.setButtonListener(this,R.id.tv_video_stream,m_onClickListener);
        ButtonUtil.setButtonListener(this,R.id.btn_screenshot,m_onClickListener);
        m_btnVideoScreen =ButtonUtil.setButtonListener(this,R.id.btn_full_screen,m_onClickListener);

        ViewUtil.setViewListener(this,R.id.iv_close,m_onClickListener);
        // Filled only by the second GetRelateIpcList reply.
        m_hmData = new ArrayList<HashMap<String, Object>>();

        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setCanceledOnTouchOutside(false);
        m_dialogTalkBack = new TalkBackDialog(this);

        LinearLayout layoutTalkback=(LinearLayout)findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Hold-to-talk behaviour. ACTION_DOWN sets the talkback silent and shows the dialog, and
        // ACTION_UP closes the dialog and lifts the silence. Both talkback calls are skipped while
        // m_bIsCreateVideo is false. Returning false leaves the event unconsumed, so the click
        // listener still runs.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogTalkBack.show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_dialogTalkBack.isShowing()){
                            m_dialogTalkBack.dismiss();
                        }
                        if(m_bIsCreateVideo){
                            m_talkBack.setSilent(false);
                        }
                        break;
                }
                return false;
            }
        });

        m_rgFragmentCtrl=((RadioGroup)findViewById(R.id.rg_fragmentCtrl));
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        ((RadioButton)m_rgFragmentCtrl.getChildAt(0)).setChecked(true);
        // The page starts with the audio icon showing closed and the control bar visible, which
        // also starts the five-second hide timer.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        registerReceiver();
        m_permissionHelper=new PermissionHelper(this,this);
        // The first request asks only for the total.
        m_bIsTotal = true;
        // m_handler is where the GetRelateIpcList reply is parsed; onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetRelateIpcListInfo();
    }

    /**
     * 注册广播
     **/
    private void registerReceiver(){
        // Receives playback state from the video views and screen on/off events; onDestroy
        // unregisters it.
        m_ReceiveBroadCast = new ReceiveBroadCast();
        String[] arrayAction = new String[]{
                VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this,arrayAction, m_ReceiveBroadCast);
    }
    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        if(m_wakeLock!=null && !m_wakeLock.isHeld()){
            m_wakeLock.acquire();
        }
        // Before the list reply, m_s32Chs is 0, so this builds an empty view array; the reply
        // handler later builds again with the real count.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onPause() {
        // Video and talkback are released while the page is paused and rebuilt by onResume.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if(m_wakeLock!=null && m_wakeLock.isHeld()){
            m_wakeLock.release();
        }
        super.onStop();
    }

    /** 启动设备 **/
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /** 停止设备 **/
    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no screen broadcast can rebuild video while the page is being
        // destroyed.
        if (m_ReceiveBroadCast != null) {
            unregisterReceiver(m_ReceiveBroadCast);
        }
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        if (m_dialogWait.isShowing()){
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    /**获取关联的摄像机**/
    private void reqGetRelateIpcListInfo() {
        m_dialogWait.show();
        HashMap<String,String> hmPara=new HashMap<String, String>();
        hmPara.put("Token", XmlDevice.setStrValue("APP"));//公共参数
        hmPara.put("ReqAccount",XmlDevice.setStrValue(MaApplication.getAccount()));
        hmPara.put("DevId",XmlDevice.setStrValue(m_strDevId));
        hmPara.put("ReqType",XmlDevice.setS32Value(0));
        if(m_bIsTotal){
            hmPara.put("IsOnlyTotal",XmlDevice.setS32Value(1));
            hmPara.put("Index0",XmlDevice.setS32Value(-1));
            hmPara.put("Index1",XmlDevice.setS32Value(-1));
        }else {
            hmPara.put("IsOnlyTotal",XmlDevice.setS32Value(0));
            hmPara.put("Index0",XmlDevice.setS32Value(0));
            hmPara.put("Index1",XmlDevice.setS32Value(m_s32Total));
        }
        byte[] baData= XmlDevice.setSimplePara("Pat", "GetRelateIpcList", hmPara);
        NetManage.getSingleton().reqTap(baData, 204);
    }

    /**
     * Parses XML replies passed to this handler; only a reply whose last label is GetRelateIpcList
     * is acted on.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document =structDocument.getDocument();
                    String strLabels[] = structDocument.getArrayLabels();
                    int indexLabel = strLabels.length;
                    if ("GetRelateIpcList".equals(strLabels[indexLabel-1])) {
                        if(m_dialogWait.isShowing()){
                            m_dialogWait.dismiss();
                        }
                        // A failed reply leaves the page as it is, with only the wait dialog
                        // dismissed.
                        boolean bResult = XmlDevice.parseReqIsSuccess(document, strLabels);
                        if (bResult) {
                            // Phase one reads Total through parseThird. A positive total flips the
                            // phase flag and sends the entry request; zero or less shows a tip and
                            // closes the page.
                            if (m_bIsTotal) {
                                HashMap<String,String> hmPara = XmlDevice.parseThird(document);
                                m_s32Total = XmlDevice.getS32Value(hmPara.get("Total"));
                                if (m_s32Total > 0) {
                                    m_bIsTotal = false;
                                    reqGetRelateIpcListInfo();
                                } else {
                                    ToastUtil.showTips(R.string.video_no_detector_bind_camera);
                                    MaRelateVideoActivity.this.finish();
                                }
                            } else {
                                // Phase two rebuilds m_hmData from the Ln list.
                                m_hmData.clear();
                                List<HashMap> listData = (List<HashMap>) (List) XmlDevice.parseLnList(document, strLabels).get("Ln");
                                loop:for (HashMap hmItem : listData) {
                                    // 判断实体信息是否合法
                                    String strIpcId = XmlDevice.getStrValue((String) hmItem.get("IpcId"));
                                    int s32Channel = XmlDevice.getS32Value((String) hmItem.get("Channel"));
                                    // Entries with an empty IPC ID or a channel outside 0..62 are
                                    // skipped.
                                    if (TextUtils.isEmpty(strIpcId) || s32Channel < 0 || s32Channel >=63) {
                                        continue;
                                    }
                                    // 如果列表有这组IPC和Channel 则不添加
                                    for (HashMap<String, Object> hmData1 : m_hmData) {
                                        String strIpcId1 = XmlDevice.getStrValue((String) hmData1.get("IpcId"));
                                        int s32Channel1 = XmlDevice.getS32Value((String) hmData1.get("Channel"));
                                        if (strIpcId.endsWith(strIpcId1) && s32Channel == s32Channel1) {
                                            continue loop;
                                        }
                                    }
                                    m_hmData.add(hmItem);
                                }
                                if (m_hmData.size() > 0) {
                                    m_s32Chs = m_hmData.size();
                                    // Clearing the channel fragment makes initChFragment build a
                                    // new one with the new channel count.
                                    m_chFragment = null;
                                    createVideoAndTalk();
                                    // A control fragment is chosen here only if none is shown yet,
                                    // because the check in onCreate returned before views existed.
                                    if (getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) == null) {
                                        m_checkedChangeListener.onCheckedChanged(m_rgFragmentCtrl, m_rgFragmentCtrl.getCheckedRadioButtonId());
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.video_no_detector_bind_camera);
                                    MaRelateVideoActivity.this.finish();
                                }
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Every button acts on m_arrayVideoView[m_s32ChSelect], and nothing happens while the views
     * are not built. Most actions re-show the control bar, which restarts its hide timer.
     */
    View.OnClickListener m_onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == m_arrayVideoView||m_arrayVideoView.length==0) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_stop) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // The button toggles play/stop of the selected view and switches its icon to
                // match.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                } else {
                    m_arrayVideoView[m_s32ChSelect].startRealPlay();
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }
            } else if (id == R.id.btn_screenshot) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].shotScreen();
                    FileUtil.getImage();
                }
            } else if (id == R.id.btn_audio) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    // ctrlAudio flips m_bIsOpenAudio, so the talkback fragment receives the new
                    // state.
                    ctrlAudio(m_bIsOpenAudio);
                    if(m_talkbackFragment!=null){
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                }
            } else if (id == R.id.btn_ptz) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // PTZ is only toggled in single-picture mode; changeFragment closes it before
                // switching to multi-picture mode.
                if (!m_bIsMultiMode) {
                    if (m_bIsOpenPtz) {
                        // 关闭云台
                        closePtz();
                    } else {
                        // 开启云台
                        openPtz();
                    }
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                }
            } else if (id == R.id.tv_video_stream) {
                // 切换视频流
                changeVideoStream();
            } else if(id==R.id.btn_record){
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    // Recording toggles only while playing, and the icon and tip show the new
                    // state.
                    if(m_arrayVideoView[m_s32ChSelect].isRecord()){
                        m_arrayVideoView[m_s32ChSelect].stopRecord();
                        m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                        ToastUtil.showTips(R.string.video_take_video_finish);
                    }else {
                        m_arrayVideoView[m_s32ChSelect].startRecord();
                        m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                        ToastUtil.showTips(R.string.video_start_replay_local);
                    }
                }
            } else if (id == R.id.btn_full_screen) {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            } else if(id==R.id.ib_left){
                MaRelateVideoActivity.this.finish();
            }else if(id == R.id.iv_close){
                // Hiding the talkback panel also stops m_talkBack.
                m_flTalkback.setVisibility(View.GONE);
                m_talkBack.stop();
            } else if (id == R.id.btn_right) {
            }
        }
    };

    /**
     * Created in a field initializer, so it runs on the main thread's looper. Other code posts
     * here to change view state.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {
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
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                // Each show restarts the five-second countdown.
                case VIDEO_CTRL_BAR_SHOW:
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    setHiddenTime(5000);// 5秒隐藏
                    break;
                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    m_bIsOpenPtz=true;
                    break;
                case VIDEO_PTZ_STOP:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz=false;
                    break;
            }
            return false;
        }
    });

    /**
     * msg.what is the chosen channel index. For example, a message with what=2 selects channel 2:
     * multi mode highlights it, while single mode pages to it and shows the bar. The audio and
     * play icons are then reset to closed and stopped.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int s32Ch = msg.what;
            m_s32ChSelect=s32Ch;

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

    /**
     * 初始化通道界面
     **/
    private void initChFragment() {
        // The fragment is created once per channel list. Later selection changes go through setSelectChView.
        if (null == m_chFragment) {
            // The channel count and initial selection are fixed at creation; the list handler
            // nulls m_chFragment to force a rebuild.
            m_chFragment = new MaChFragment();
            m_chFragment.setChs( m_s32Chs);
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        }
    }

    @Override
    public void ctrlAudio(boolean bIsOn) {
        if (bIsOn) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio=false;
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio=true;
        }
    }

    /**
     * 弹出系统照时间信息栏
     **/
    private void showBar() {
        // Clearing FLAG_FULLSCREEN brings the status bar back; used when returning to portrait.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏
        getWindow().setAttributes(attrs);
    }

    /**
     * 隐藏系统照时间信息栏
     **/
    private void hideBar() {
        // Setting FLAG_FULLSCREEN hides the status bar; used in landscape.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
        getWindow().setAttributes(attrs);
    }

    /**
     * The position of the checked button picks the control fragment: 0 arm, 1 function, 2
     * talkback, 3 channel list. Each fragment is created once and reused. commitAllowingStateLoss
     * lets the swap go through even after state has been saved.
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(null == m_arrayVideoView||m_arrayVideoView.length==0){
                return;
            }
            RadioButton rb_item=(RadioButton)group.findViewById(checkedId);
            int index=group.indexOfChild(rb_item);
            if (index == 0) {
                if (null == m_armFragment) {
                    m_armFragment = new MaArmFragment();
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            } else if (index == 1) {
                if (null == m_functionFragment) {
                    m_functionFragment = new MaFunctionFragment();
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragmentCtrl, m_functionFragment).commitAllowingStateLoss();
            } else if (index == 2) {
                // Without record-audio permission, permissions are requested and the current
                // fragment stays in place, although the talkback button remains checked.
                if(!PermissionUtil.isHasAudioPermission(MaRelateVideoActivity.this)){//是否有录音的权限
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (null == m_talkbackFragment) {
                    m_talkbackFragment = new MaTalkbackFragment();
                }
                // The fragment is given the current TalkBack on every visit, because
                // createTalkBack replaces that object on each rebuild.
                m_talkbackFragment.setTalkBack(m_talkBack);
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
            }else if(index == 3){
                initChFragment();
                // setSelectChView brings the channel highlight in line with the current selection.
                m_chFragment.setSelectChView(m_s32ChSelect);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragmentCtrl, m_chFragment).commitAllowingStateLoss();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the video the whole screen by hiding controls, title and status bar;
        // portrait restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        } else {
            m_bIsLandScape = false;
            // The control area is shown again in portrait.
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }
        // Sensor orientation and keep-screen-on are applied again after each configuration change.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            // 应用程序是否开启自动旋转权限
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换视频流
     **/
    private void changeVideoStream() {
        // If m_bIsSmooth is true, the view switches to startRealPlayMain and shows the standard
        // label. If false, it switches to startRealPlay and shows the smooth label. The flag is
        // then flipped.
        if (m_bIsSmooth) {
            //是流畅 现在要切换到清晰
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            //是清晰 现在要切换到流畅
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    /**
     * 切换界面
     **/
    private void changeFragment() {
        // m_bIsMultiMode still holds the old mode here, and is flipped only at the end.
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            if (m_bIsOpenPtz) {
                closePtz();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
        }
        // The selection moves to the last tapped channel. When this runs on the main thread,
        // m_handlerCh handles the message after the flip below and so sees the new mode.
        m_s32ChSelect = m_s32TapChannel;
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        m_bIsMultiMode = !m_bIsMultiMode;//取反，界面翻转了，多画面变成了单画面，单画面变成了多画面
    }

    /**
     * 关闭云台
     **/
    private void closePtz() {
        // Turns off PTZ control on the single-picture fragment; the queued VIDEO_PTZ_STOP resets
        // the icon and flag.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * 开启云台
     **/
    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back leaves full screen instead of closing the page; the method returns
        // false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                MaRelateVideoActivity.this.finish();
            }
        }
        return false;
    }

    /**
     * 创建VideoView
     **/
    private void createVideoView() {
        // Each call makes new fragments and views. It resets the stream to smooth, the mode to
        // single picture and the PTZ state to stopped.
        m_bIsSmooth = true;
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            // The view class is chosen from the connection mode stored for the detector device.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId)==45){
                m_arrayVideoView[i] = new VideoViewEx(this);
            }else {
                m_arrayVideoView[i] = new VideoView(this);
            }

            String strIpcId = XmlDevice.getStrValue((String) m_hmData.get(i).get("IpcId"));
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            // P2P ID and password are looked up by IPC ID. The device is added to NetManageAll and
            // its DID set only when P2P is on and the ID is not empty.
            MaDataBase db=new MaDataBase();
            String strP2pId=db.getDevP2pId(strIpcId);
            String strP2pPsw=db.getDevP2pPsw(strIpcId);
            if(SharedPreferencesUtil.isHaveP2p() &&(!TextUtils.isEmpty(strP2pId))){
                NetManageAll.getSingleton().addDevice(strP2pId,strP2pPsw);
                structNetInfo.setDid(strP2pId);
            }
            // The type is 5 when the database marks the IPC as private; otherwise it is the
            // detector's stored connection mode.
            int type = db.isDevPrivacy(strIpcId) ?
                    5 : SharedPreferencesUtil.getConnectionMode(m_strDevId);
            structNetInfo.setType(type);
            structNetInfo.setId(strIpcId);
            structNetInfo.setCh(XmlDevice.getS32Value((String) m_hmData.get(i).get("Channel")));
            m_arrayVideoView[i].setNetInfo(structNetInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if(SharedPreferencesUtil.isHaveP2p() && (!TextUtils.isEmpty(strP2pId))){
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            // A callback with flag 1 handles taps. A double tap on the same channel switches
            // between single and multi-picture mode. A single tap selects that channel in the
            // current mode and updates the channel fragment. Other flag values are ignored.
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Flag, int s32Ch) {
                    if (s32Flag == 1) {
                        if (onDoublePressed(s32Ch)) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(s32Ch);
                            } else {
                                m_realSingleFragment.playRealView(s32Ch);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }
                            initChFragment();
                            m_s32ChSelect = s32Ch;
                            m_chFragment.setSelectChView(m_s32ChSelect);
                        }
                    }
                }
            }, i);
        }
        // Only the single-picture fragment gets the views now; changeFragment hands them to the
        // multi-picture fragment.
        m_realSingleFragment.setReal(m_arrayVideoView);
        initChFragment();
        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment( m_chFragment);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // The full-screen button icon is set to match the current orientation.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * 销毁VideoView
     **/
    private void destroyVideoView() {
        // Works in two passes: first every playing view is stopped, then all views are destroyed
        // and the array cleared. Nothing happens when m_s32Chs is 0.
        if (m_s32Chs > 0 && null != m_arrayVideoView) {
            for (int i = 0; i < m_s32Chs; i++) {
                VideoBaseView videoView = m_arrayVideoView[i];
                if(null == videoView){
                    continue;
                }
                if (videoView.isPlay()) {
                    m_arrayVideoView[i].stopPlayReal();
                }
            }
            if (null != m_arrayVideoView) {
                for (int i = 0; i < m_s32Chs; i++) {
                    VideoBaseView videoView = m_arrayVideoView[i];
                    if(null != videoView){
                        videoView.destroy();
                    }
                    m_arrayVideoView[i] = null;
                }
                m_arrayVideoView = null;
            }
        }
    }

    /**
     * 创建TalkBack
     **/
    private void createTalkBack() {
        // Talkback is set up for the detector device ID, not for any IPC, and the audio flag is
        // reset.
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);
        if(m_talkbackFragment!=null){
            m_talkbackFragment.setTalkBack(m_talkBack);
        }

        if(m_flTalkback.getVisibility()==View.VISIBLE){
            m_talkBack.play();
        }
    }

    /**
     * 销毁TalkBack
     **/
    private void destroyTalkBack() {
        // Expects m_talkBack to exist; it is reached only through destroyVideoAndTalk while
        // m_bIsCreateVideo is true.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if(m_talkbackFragment!=null){
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * For example: a tap on channel 1 at t=1000 stores 1000 and channel 1, and returns false.
     * Another tap on channel 1 at 1300 is not past 1500, is within 1800 and matches the channel,
     * so it returns true. A tap on channel 2 at 1300 returns false and keeps the stored values. A
     * tap at 1600 opens a new window and returns false.
     */
    public boolean onDoublePressed(int s32Channel) {
        boolean isDoubleClick = false;
        // 判断上一次是按键时间是否大于500ms
        if (System.currentTimeMillis() > (m_tapPressedTime + 500)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Channel;
            isDoubleClick = false;
        } else { // 如果500ms内
            // 判断是否小于800ms，是否同一个Item
            if (System.currentTimeMillis() <= (m_tapPressedTime + 800)
                    && m_s32TapChannel == s32Channel) {
                isDoubleClick = true;
            } else {
                // 如果不是，都重置为false
                isDoubleClick = false;
            }
        }
        return isDoubleClick;
    }

    /**
     * 视频控制延时隐藏
     * @param s32Time 延时隐藏时间 ms
     */
    private void setHiddenTime(int s32Time) {
        // Any pending hide is cancelled first, so the bar hides s32Time after the latest call. For
        // example, a show at 0 s and another at 3 s hides it at 8 s. The timer thread is a daemon
        // thread.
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

    /**
     * 当前选中的通道
     *
     * @param s32Ch 通道
     */
    @Override
    public void setSelectCh(int s32Ch) {
        // Only the index is stored; views and fragments are not refreshed here.
        m_s32ChSelect = s32Ch;
    }

    @Override
    public String getDevId() {
        // Returns the detector ID from the launching intent.
        return m_strDevId;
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
    public String getDevName() {
        return null;
    }

    @Override
    public boolean isShareDev() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean hasPrivacy) {

    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper handles its own request code first; other results go to the
        // superclass.
        if(m_permissionHelper.requestPermissionsResult(requestCode,permissions,grantResults)){
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // This set is requested when the talkback tab is opened without record-audio permission.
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

    /**
     * Screen-on rebuilds video and talkback only if they are absent and the page is at least
     * resumed; while paused, onResume does it instead. Screen-off tears them down. A video-view
     * broadcast sets the play icon from DATA_VIDEO_PLAY, and a missing extra counts as stopped.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if(Intent.ACTION_SCREEN_ON.equals(strAction)){
                if (!m_bIsCreateVideo && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    createVideoAndTalk();
                    return;
                }
            }else if(Intent.ACTION_SCREEN_OFF.equals(strAction)){
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                    return;
                }
            }else if(VideoBaseView.BROADCAST_FLAG.equals(strAction)){
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

}
