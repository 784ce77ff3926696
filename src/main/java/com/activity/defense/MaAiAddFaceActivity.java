/*
 * Plays a live camera stream for one device and collects a face snapshot whose score beats a
 * threshold the user typed, then hands that snapshot's feature to the next setup screen. The
 * stream view is built in onStart and torn down in onStop, and the screen-on and screen-off
 * broadcasts do the same; all four paths share the m_bIsCreateVideo flag. Snapshot callbacks,
 * video taps and the auto-hide timer do not touch views directly; they post codes to m_handlerUi,
 * which updates the control bar and face preview. A wake lock is held only between onResume and
 * onPause.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;

import com.MaApplication;
import com.quarevex.MaRealIpcFragment;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PermissionInterface so PermissionHelper can read the request code and permission list
 * from this activity and report the outcome back to it.
 */
public class MaAiAddFaceActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Message codes for m_handlerUi: 5 hides the control bar, 6 shows it and starts the auto-hide
     * countdown, and 7 displays the collected snapshot.
     */
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_SHOW_PIC = 7;
    /**
     * Pending auto-hide job and its timer; setHiddenTime replaces both, and HiddenTask clears both
     * once it has fired.
     */
    private HiddenTask m_task;
    private Timer m_timer;
    private ReceiveBroadCast m_receiveBroadCast;
    /**
     * True while m_videoView exists, so create and destroy never run twice when lifecycle
     * callbacks and screen broadcasts overlap.
     */
    private boolean m_bIsCreateVideo;
    private boolean m_bIsLandScape;
    /**
     * Reset to true by every createVideoView and flipped by changeVideoStream; it decides which
     * stream the next tap switches to.
     */
    private boolean m_bIsSmooth;
    /**
     * While true, incoming snapshots are compared against the threshold; it is cleared once a
     * snapshot is shown or the next screen returns OK.
     */
    private boolean m_bCollecting;
    private LinearLayout m_layoutVideoCtrl;
    private Button m_btnPlay;
    private Button m_btnCollect;
    private Button m_btnVideoStream;
    private Button m_btnVideoRecord;
    private ImageView m_ivFace;
    /**
     * Last snapshot that passed the threshold; btn_next only proceeds while this is non-null.
     */
    private StructFaceBodySnapshotPic m_structFaceBodySnapshotPicNew;
    private PowerManager.WakeLock m_wakeLock;
    private TextView m_tvSimilarity;
    private long m_s64DevType;
    private String m_strDevId;
    private PermissionHelper m_permissionHelper;
    private VideoBaseView m_videoView;
    private LinearLayout m_titleBar;

    /**
     * Dispatches every control by view id; play-dependent actions (collect, screenshot, record) do
     * nothing useful unless the stream is playing.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_play) {
                // Play toggles the live stream, and the label always names the action the next tap
                // will take.
                if (m_videoView.isPlay()) {
                    m_videoView.stopPlayReal();
                    m_btnPlay.setText(R.string.face_play_start);
                } else {
                    m_videoView.startRealPlay();
                    m_btnPlay.setText(R.string.face_play_stop);
                }
            } else if (id == R.id.btn_collect) {
                // Collecting can only be toggled while playing, because snapshots arrive only from
                // a running stream.
                if (m_videoView.isPlay()) {
                    m_bCollecting = !m_bCollecting;
                    m_btnCollect.setText(m_bCollecting ? R.string.face_collect_stop : R.string.face_collect_start);
                } else {
                    ToastUtil.showTips(R.string.face_tip_click_play);
                }
            } else if (id == R.id.btn_next) {
                // Only the feature data goes to the next screen, not the JPEG; request code 100 is
                // matched in onActivityResult to reset collection.
                if (m_structFaceBodySnapshotPicNew != null) {
                    Intent intent = new Intent(MaAiAddFaceActivity.this, MaAiAddFaceBasicActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_RESULT_DATA_KEY", m_structFaceBodySnapshotPicNew.getFeature());
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtil.showTips(R.string.face_tip_collect);
                }
            } else if (id == R.id.btn_screenshot) {
                if (m_videoView.isPlay()) {
                    // Storage permission is checked on every tap; when it is missing, the helper
                    // asks again and this tap's action is dropped, so the user must tap again.
                    if (PermissionUtil.isHasStoragePermission(MaAiAddFaceActivity.this)) { // 有权限
                        m_videoView.shotScreen();

                        FileUtil.getImage();
                    } else {
                        m_permissionHelper.requestPermissions();
                    }
                }
            } else if (id == R.id.tv_video_stream) {
                changeVideoStream();
            } else if (id == R.id.fl_similarity) {
                showSimilarityDialog();
            } else if (id == R.id.btn_record) {
                if (m_videoView.isPlay()) {
                    if (PermissionUtil.isHasStoragePermission(MaAiAddFaceActivity.this)) { // 有权限
                        // Recording toggles, and the icon and toast show the state just entered.
                        if (m_videoView.isRecord()) {
                            m_videoView.stopRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_videoView.startRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    } else {
                        m_permissionHelper.requestPermissions();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the display on while this screen is visible; onConfigurationChanged reapplies the
        // same flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor orientation only when the system auto-rotate setting is on; otherwise
        // the default orientation stays.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once here; onResume and onPause acquire and release it so the screen stays
        // bright only while this activity is in front.
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_ai_add_face);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_tvSimilarity = (TextView) findViewById(R.id.tv_similarity);
        m_ivFace = (ImageView) findViewById(R.id.iv_face);

        Intent intent = getIntent();
        // The device id feeds the stream's net info, getDevId and the extra sent to the next
        // screen.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        setTitle(R.string.setting_face_add);
        setBackButton();
        m_btnPlay = ButtonUtil.setButtonListener(this, R.id.btn_play, m_onClickListener);
        m_btnCollect = ButtonUtil.setButtonListener(this, R.id.btn_collect, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.fl_similarity, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        // Starts with the control bar hidden; the message is queued and handled after onCreate
        // returns, by which point the views are bound.
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN); // 隐藏控制框
        // Registered here and unregistered in onDestroy, so screen events reach the activity for
        // its whole life.
        registerReceiver();
        // 获取权限
        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for permissions at launch; the answer comes through onRequestPermissionsResult.
        m_permissionHelper.requestPermissions();
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this,
                new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON},
                m_receiveBroadCast);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld checks keep acquire and release paired across repeated resume and pause.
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
        // The stream is rebuilt on every start, so returning from the next screen gets a fresh
        // view with m_bIsSmooth reset to true.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }


    @Override
    protected void onStop() {
        // Tears the stream down before the base stop so playback ends while the activity is still
        // in a known state.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    private void createVideoAndTalk() {
        createVideoView();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        destroyVideoView();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Built in a field initializer, so it is bound to the thread that constructs the activity;
     * snapshot callbacks and the Timer thread post here instead of touching views.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;

                case VIDEO_CTRL_BAR_SHOW:
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Labels are refreshed on each show because play state or stream mode may have
                    // changed while the bar was hidden; mode 1 is labelled smooth.
                    m_btnPlay.setText(m_videoView.isPlay() ? R.string.face_play_stop : R.string.face_play_start);
                    int mode = m_videoView.getVideoStreamMode();
                    m_btnVideoStream.setText(mode == 1 ? R.string.video_smooth : R.string.video_standard);
                    // Each show restarts the countdown, so the bar hides 5000 ms after the most
                    // recent tap.
                    setHiddenTime(5000);
                    break;

                case VIDEO_SHOW_PIC:
                    // Decodes whatever snapshot is stored when the message runs, then stops
                    // collecting so only the first accepted face is kept.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(m_structFaceBodySnapshotPicNew.getJpeg(), 0, m_structFaceBodySnapshotPicNew.getJpeg().length);
                    m_ivFace.setImageBitmap(bitmap);
                    m_bCollecting = false;
                    m_btnCollect.setText(R.string.face_collect_start);
                    break;
            }
            return false;
        }
    });

    /**
     * The threshold exists only as the text of m_tvSimilarity; the dialog is prefilled with it,
     * the cursor is put at the end, and OK writes the trimmed text back unchecked.
     */
    private void showSimilarityDialog() {
        final EditText editText = new EditText(this);
        String text = m_tvSimilarity.getText().toString().trim();
        editText.setText(text);
        editText.setSelection(text.length());
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(editText)
                .setTitle(R.string.face_collect_title)
                .setMessage(R.string.face_collect_message)
                .setNegativeButton(R.string.all_cancel, null)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_tvSimilarity.setText(editText.getText().toString().trim());
                    }
                })
                .create();
        alertDialog.show();
    }

    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN brings the status bar back; hideBar sets the same bit to remove
        // it.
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
        // Landscape hides the title bar and status bar, and m_bIsLandScape later tells the back
        // key to leave full screen instead of finishing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();
        }
        // Re-applies sensor orientation and keep-screen-on after the change, and clears
        // FLAG_LAYOUT_NO_LIMITS.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starting with m_bIsSmooth true from createVideoView, the first tap switches to the main
     * stream and shows "standard", and the second switches back and shows "smooth".
     */
    private void changeVideoStream() {
        if (m_bIsSmooth) {
            m_videoView.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoView.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated back events from a held key are ignored; only the first press acts.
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
        m_bIsSmooth = true;
        // Channel 0 is used for both the net info and the click listener.
        int CH = 0; // 根据CH选择通道
        // 创建接口对象
        m_videoView = new VideoView(this);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setType(5);
        structNetInfo.setId(m_strDevId);
        structNetInfo.setCh(CH);
        structNetInfo.setFlag((char) 3);
        m_videoView.setNetInfo(structNetInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int WhichMap, int index) {
                // A tap on the video (map 0x01) starts playback if stopped and shows the control
                // bar.
                if (WhichMap == 0x01) {
                    if (!m_videoView.isPlay()) {
                        m_videoView.startRealPlay();
                    }
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                }
            }
        }, CH);

        m_videoView.setCallBackPic(new VideoBaseView.CallBackPic() {
            @Override
            public void onCallBack(StructFaceBodySnapshotPic structFaceBodySnapshotPic) {
                // The threshold is re-parsed for each snapshot, so edits apply at once; with "80",
                // a score of 80 is rejected and 80.5 is accepted because the test is strictly
                // greater.
                if (m_bCollecting) {
                    Float similarity;
                    try {
                        similarity = Float.valueOf(m_tvSimilarity.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // 相似度不是有效数字时忽略本次抓拍
                        return;
                    }
                    if (structFaceBodySnapshotPic.getScore() > similarity) {
                        // Stored before posting so the handler finds it when VIDEO_SHOW_PIC runs.
                        m_structFaceBodySnapshotPicNew = structFaceBodySnapshotPic;
                        m_handlerUi.sendEmptyMessage(VIDEO_SHOW_PIC);
                    }
                }
            }
        });

        MaRealIpcFragment maRealIpcFragment = new MaRealIpcFragment();
        maRealIpcFragment.setReal(m_videoView);
        // Replacing the fragment in layout_video means each rebuild leaves a single real-play
        // fragment holding the new view.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, maRealIpcFragment).commitAllowingStateLoss();
        // Syncs the landscape flag with the orientation current at creation, since
        // onConfigurationChanged only reports later changes.
        m_bIsLandScape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void destroyVideoView() {
        if (m_videoView != null) {
            // Playback is stopped before destroy; afterwards m_videoView is null, so getVideoView
            // returns null until the next create.
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    /**
     * Cancels any pending task and timer before scheduling, so only the latest countdown can hide
     * the bar; Timer(true) runs as a daemon thread.
     */
    private void setHiddenTime(int time_millisecond) {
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
        m_timer.schedule(m_task, time_millisecond);
    }

    /**
     * Runs on the Timer thread, so it hides the bar through m_handlerUi and then discards itself
     * and its timer.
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


    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on and off rebuild and tear down the video the same way onStart and onStop
            // do, guarded by the same flag; screen on rebuilds only while the activity is started.
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                if (!m_bIsCreateVideo && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) { // 视频推送
                // A missing DATA_VIDEO_PLAY extra defaults to false, so the button then offers to
                // start playback.
                boolean isSuccess = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (isSuccess) {
                    m_btnPlay.setText(R.string.face_play_stop);
                } else {
                    m_btnPlay.setText(R.string.face_play_start);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the next screen clears the stored snapshot, the preview and
        // collection state, so another face can be collected.
        if (resultCode == RESULT_OK && requestCode == 100) {
            m_structFaceBodySnapshotPicNew = null;
            m_ivFace.setImageBitmap(null);
            m_bCollecting = false;
            m_btnCollect.setText(R.string.face_collect_start);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    /**
     * This screen has no device name, sharing, privacy, audio or talkback, so these base-class
     * hooks return fixed values or do nothing.
     */
    @Override
    public String getDevName() {
        return "";
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public boolean isShareDev() {
        return false;
    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {

    }

    @Override
    public boolean isOpenAudio() {
        return false;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_videoView;
    }

    @Override
    public void ctrlAudio(boolean isOpen) {

    }

    @Override
    public void startTalkback() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // PermissionHelper uses 10000 for its request and recognizes the same code in
        // requestPermissionsResult.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Storage covers screenshots and recordings; audio is asked for at the same time.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles results for its own request code; anything else goes to the default
        // handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            // 由权限助手处理
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
