/*
 * A GLSurfaceView that owns one native player handle from NetCore and passes most controls to it:
 * live play, local file playback, remote and cloud playback driven by XML requests, recording,
 * snapshots, audio, PTZ and fisheye view transforms. Every call that needs the handle is skipped
 * while it is zero. The view is also its own Renderer, so the GL thread hands frame drawing and
 * surface events to the native side. The native side calls VPCallBack, which turns event types
 * into message codes for the registered ICallBack and asks for redraws. finalClose should come
 * last, because it zeroes the handle and turns the remaining handle calls into no-ops.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FishSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
    /***************************
     * 播放相关
     ************************/
    private long m_s64VideoPlayer; //解码窗体句柄

    /**
     * Receiver of the codes below; VPCallBack drops every event, including its redraw requests,
     * while this is null.
     */
    private VideoBaseView.ICallBack m_iCallBack;

    public static final int MAX_PTZ_STEP = 5000;

    /**
     * Set on the first frame event so that VIDEO_PLAYED reaches the callback only once; nothing in
     * this class resets it.
     */
    private boolean m_bIsPrePlayed = false;		// 前端请求需要预览的标志位

    /******************
     * CallBack 回调参数
     *********************/
    //CallBack for VPCallBack
    /******视频播放消息****/
    public static final int PROGRESS_BAR_GONE = 1;// 进度条取消

    /**
     * These codes are the first argument of ICallBack.onVideoCallBack; VPCallBack emits only
     * PROGRESS_BAR_GONE/VISIBLE, TEXT_SHOW_TIME_START/END, SEEKBAR_SHOW_TIME_NOW,
     * REMOTE_VIDEO_FINISH, VIDEO_PLAYED and TIME_SEC_NOW.
     */
    public static final int PROGRESS_BAR_VISIBLE = 2;// 进度条显示

    public static final int BUTTON_PLAY_GONE = 3;// 播放按钮取消显示

    public static final int BUTTON_PLAY_VISIBLE = 4;// 播放按钮显示

    public static final int IMAGE_BOX_GONE = 5;// 画面显示灰色界面取消

    public static final int IMAGE_BOX_VISIBLE = 6;// 画面显示灰色界面

    public static final int INIT_SURFACE = 7; //  视频子窗口初始化消息

    public static final int DOWNLOAD_MODE = 8; //下载录像消息

    public static final int PLAYFILE_MODE = 9; //播放录像消息

    public static final int TEXT_SHOW_SPEED = 10; //速度显示Text

    public static final int TEXT_SHOW_CH = 11; //通道显示Text

    public static final int TEXT_SHOW_FINISH = 12; //文件下载完成Text

    public static final int TEXT_SHOW_CLEAR = 13; //文件下载完成，清除文件通道Text

    public static final int TEXT_SHOW_DOWNLOAD = 14; //第ch路文件下载

    public static final int TEXT_SHOW_TIME_START = 15; //seekbar起始时间显示

    public static final int TEXT_SHOW_TIME_END = 16; //seekbar结束时间显示

    public static final int SEEKBAR_SHOW_TIME_NOW = 17; //seekbar显示当前时间

    public static final int REMOTE_VIDEO_FINISH = 18; //录像播放完成

    public static final int IMAGE_GONE = 19; // 前端通知画面都是灰色界面

    public static final int IMAGE_ALL_GONE = 20; // 前端通知画面都取消灰色界面

    public static final int IMAGE_LEFT_SHOW = 21; // 前端通知画面左视角显示

    public static final int IMAGE_RIGHT_SHOW = 22; // 前端通知画面右视角显示

    public static final int IMAGE_TOP_SHOW = 23; // 前端通知画面俯视角显示

    public static final int IMAGE_BOTTOM_SHOW = 24; // 前端通知画面仰视角显示

    public static final int VIDEO_PLAYED = 25; // 前端通知需要视频手动预览

    public static final int VIDEO_NO_SOURCE = 26; // 前端通知不能预览视频

    /**
     * Sent with the native dwCode as the second argument of the callback.
     */
    public static final int TIME_SEC_NOW = 27; // time - sec

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so failures
     * found in playback or download calls show their toast on that thread.
     */
    private Handler m_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg1 of 1 comes only from startPlayLocalFile; a message left at the default 0, as
            // sent by startDownLoadVideoFile, falls to the download-failure toast.
            switch (msg.arg1) {
                case 1:
                    ToastUtil.showTips(R.string.real_connect_fail);
                    break;
                default:
                    ToastUtil.showTips(R.string.real_download_fail);
                    break;
            }
        }
    };

    public FishSurface(Context context) {
        super(context);

        // Opens the native player first, because every later setup call and the callback
        // registration need the handle.
        m_s64VideoPlayer = NetCore.VSOpenHandle();
        NetCore.VSSetNsx(m_s64VideoPlayer, true);

        // Hardware decoding is enabled only when the saved decode mode for the current control
        // device equals 1; any other value selects software decoding.
        NetCore.VSSetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);

        // Registers this object with the native player, which then reports its events through
        // VPCallBack.
        NetCore.VSSetCallBack(m_s64VideoPlayer, this);

        // GLSurfaceView accepts the context version and the config chooser only before
        // setRenderer, so these two calls must stay above it.
        setEGLContextClientVersion(2);

        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil; the alpha channel
        // goes with the translucent holder format set below.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(this);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        // Called after setRenderer because the render mode is applied to the GL thread that
        // setRenderer creates. Frames are drawn only when requestRender is called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setICallBack(VideoBaseView.ICallBack iCallBack) {
        m_iCallBack = iCallBack;
    }

    public void setNetManage(long s64NetManage) {
        NetCore.VSSetNetManage(m_s64VideoPlayer, s64NetManage);
    }

    public void setNetManageAll(long s64NetManageAll) {
        NetCore.VSSetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
    }

    public void setNetInfo(StructNetInfo structNetInfo) {
        try {
            // Serialization failures throw IOException here and are only logged; no native call is
            // made in that case.
            ByteArrayOutputStream b = structNetInfo.getByteArrayOutputStream();

            if (m_s64VideoPlayer != 0) {
                NetCore.VSSetNetInfo(m_s64VideoPlayer, b.toByteArray(), b.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlay() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VSIsPlay(m_s64VideoPlayer);
    }

    public boolean isAudio() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VSIsAudio(m_s64VideoPlayer);
    }

	/**
	 * Only acts when not playing, resuming the paused decoder before restarting the live stream;
	 * pauseSubVideo undoes the same two steps in the same order.
	 */
	public void continueSubVideo() {
        if (!isPlay()) {
            continuePlay();
            startPlayReal();
        }
    }

	public void pauseSubVideo() {
        if (isPlay()) {
            pausePlay();
            stopPlayReal();
        }
    }

    /*************************************本地回放相关****************************************************/
    /**
     * 用于打开本地文件
     */
    public void startPlayLocalFile(String strFileName) {
        // Stops any local file already playing, so a second call replaces the first file instead
        // of running alongside it.
        stopPlayLocalFile();
        int i = 0;
        File file;
        file = new File(strFileName);
        // A missing file or a closed handle silently does nothing, with no toast.
        if (m_s64VideoPlayer != 0 && file.exists()) {
            i = NetCore.VSStartPlayLocalFile(m_s64VideoPlayer, strFileName);
            // A nonzero native result counts as failure and triggers the connection-failure toast
            // through arg1 = 1.
            if (i != 0) {
                Message msg = new Message();
                msg.arg1 = 1;
                m_handler.sendMessage(msg);
            }
        }
    }

    public void stopPlayLocalFile() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStopPlayLocalFile(m_s64VideoPlayer);
        }
    }

    public void pausePlay() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSPausePlay(m_s64VideoPlayer);
        }
    }

    public void pausePlayback() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSReqXmlPausePlayback(m_s64VideoPlayer);
        }
    }

    public void continuePlay() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSContinuePlay(m_s64VideoPlayer);
        }
    }

    public boolean isPause() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VSIsPause(m_s64VideoPlayer);
    }

    public boolean isRecord() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VSIsRecord(m_s64VideoPlayer);
    }

    public void startDownLoadVideoFile(int n){
        if (m_s64VideoPlayer != 0) {
            // The channel number is put before the fixed suffix, so channel 2 is written under the
            // video path as 2Replay.h264.
            int ret = NetCore.VSStartDownLoadVideoFile(m_s64VideoPlayer, n,
                    FileUtil.getLocalVideoPath() + n + "Replay.h264");
            if (ret != 0) {
                Message msg = new Message();
                m_handler.sendMessage(msg);
            }
        }
    }

    /**
     * 下载云录像
     */
    public void startDownLoadCloudVideoFile(int n){
        if (m_s64VideoPlayer != 0) {
            // The cloud download always uses the same file name without the channel, and its
            // native result is ignored.
            NetCore.VSStartDownLoadCloudVideoFile(m_s64VideoPlayer, n,
                    FileUtil.getLocalVideoPath() + "Replay.h264");
        }
    }

    public void stopDownLoadVideoFile(){
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStopDownLoadVideoFile(m_s64VideoPlayer);
        }
    }

    /**
     * 开始录像
     */
    public int startRecordVideo() {
        // Returns the native result while playing, where 0 means success; when not playing nothing
        // is started, a prompt is shown and 0 is returned.
        int i = 0;
        if (isPlay()) {
            i = NetCore.VSStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
            if (i == 0) {
                ToastUtil.showTips(R.string.video_take_video_success);
            }
        } else {
            ToastUtil.showTips(R.string.video_open_please);
        }

        return i;
    }

    public void stopRecordVideo() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStopRecordVideo(m_s64VideoPlayer);
        }
        // The finish toast is shown even when the handle is zero.
        ToastUtil.showTips(R.string.video_take_video_finish);
    }

    public void shotScreen() {
        int i = 0;
        if (isPlay()) {
            if (m_s64VideoPlayer != 0) {
                i = NetCore.VSShotScreen(m_s64VideoPlayer,
                        FileUtil.getPicPath());
            } else {
                i = -1;
            }

            if (i == 0) {
                ToastUtil.showTips(R.string.video_shot_screen_success);
            } else {
                ToastUtil.showTips(R.string.video_shot_screen_fail);
            }
        } else {
            ToastUtil.showTips(R.string.video_open_please);
        }
    }

    /**
     * With on-demand rendering, this is the way outside native events to make a changed fisheye
     * view appear.
     */
    public void refresh() {
        requestRender();
    }

    /*************
     * 回调函数 *
     *******************/
    public void VPCallBack(int dwType, int dwCode, byte[] buf) {
        // Runs on whatever thread the native player uses; buf is not read by any case.
        if(m_iCallBack == null) {
            return;
        }

        switch (dwType) {
            // Type 0 shows the progress bar only while the player reports that it is playing.
            case 0:
                if (isPlay()) {
                    m_iCallBack.onVideoCallBack(PROGRESS_BAR_VISIBLE, 0);
                }
                break;
            case 1:
                // Type 1 is a decoded frame: it hides the progress bar, passes dwCode on as the
                // current time and schedules a draw.
                m_iCallBack.onVideoCallBack(PROGRESS_BAR_GONE, 0);
                m_iCallBack.onVideoCallBack(TIME_SEC_NOW, dwCode);
                requestRender();
                if (!m_bIsPrePlayed) {
                    m_iCallBack.onVideoCallBack(VIDEO_PLAYED, 0);
                    m_bIsPrePlayed = true;
                }
                break;
            case 3://seekbar起始时间
                m_iCallBack.onVideoCallBack(TEXT_SHOW_TIME_START, dwCode);
                break;
            case 4://seekbar结束时间
                m_iCallBack.onVideoCallBack(TEXT_SHOW_TIME_END, dwCode);
                break;
            case 6://用于seekbar时间传递
                m_iCallBack.onVideoCallBack(SEEKBAR_SHOW_TIME_NOW, dwCode);
                break;
            case 7://远程回放结束
                m_iCallBack.onVideoCallBack(REMOTE_VIDEO_FINISH, 0);
                break;
            // Type 14 only asks for a redraw and sends nothing to the callback.
            case 14:
                requestRender();
                break;
            default:
                break;
        }
    }

    /*************视频播放函数*************************/

    /**
     * 播放实时视频
     */
    public void startPlayReal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStartPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * 一直播放主码流
     */
    public void startPlayRealMain() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStartPlayRealMain(m_s64VideoPlayer);
        }
    }

    public void stopPlayReal() {
        // Stopping happens only while playing, so a paused or closed player is left as it is.
        if (isPlay()) {
            NetCore.VSStopPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * Synchronized with the three GL callbacks, so the handle cannot be closed while onDrawFrame
     * is inside native drawing.
     */
    public synchronized void finalClose() {
        if (isPlay()) {
            NetCore.VSStopPlayReal(m_s64VideoPlayer);
        }
        if (m_s64VideoPlayer != 0) {
            if (NetCore.VSCloseHandle(m_s64VideoPlayer) == 0) {
                m_s64VideoPlayer = 0;
            }
        }
        // Zeroed even when VSCloseHandle returns nonzero, so no later call reaches the native
        // player with this handle.
        m_s64VideoPlayer = 0;
    }

    /****************************************预览音频相关******************************************************/

    public boolean openAudio(int i) {
        // Returns true only when audio was newly started; it returns false when audio is already
        // on (without a toast) or when nothing is playing.
        boolean flag = false;
        if (isPlay()) {
            if (!isAudio()) {
                NetCore.VSStartAudio(m_s64VideoPlayer);
                ToastUtil.showTips(R.string.video_open_audio_success);
                flag = true;
            }
        } else {
            ToastUtil.showTips(R.string.video_open_please);
            flag = false;
        }
        return flag;
    }

    public boolean openAudioEx(int i, int chNum) {
        boolean flag = false;
        if (isPlay()) {
            if (!isAudio()) {
                // Same as openAudio, but the native call is also given the channel number chNum.
                NetCore.VSStartAudioEx(m_s64VideoPlayer, chNum);
                ToastUtil.showTips(R.string.video_open_audio_success);
                flag = true;
            }
        } else {
            ToastUtil.showTips(R.string.video_open_please);
            flag = false;
        }
        return flag;
    }

    // 关闭音频
    public boolean closeAudio(int i) {
        // Returns true only when audio was on and has been stopped; false if it was already off or
        // nothing is playing.
        boolean flag = false;
        if (isPlay()) {
            if (isAudio()) {
                NetCore.VSStopAudio(m_s64VideoPlayer);
                ToastUtil.showTips(R.string.video_close_audio_success);
                flag = true;
            }
        } else {
            ToastUtil.showTips(R.string.video_open_please);
            flag = false;
        }
        return flag;
    }

    /***********************ptz控制封装******************************/
    public void setPtz(int nValue) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetPtz(m_s64VideoPlayer, nValue);
        }
    }

    public void setPtzEx(int nValue, int nSpeed) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetPtzEx(m_s64VideoPlayer, nValue, nSpeed);
        }
    }
    /*************************************各种音视频模式*************************************/

    public boolean isFast() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }
        return NetCore.VSIsFastMode(m_s64VideoPlayer);
    }

    public void setFast() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetFastMode(m_s64VideoPlayer);
        }
    }

    public void setNormal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetNormalMode(m_s64VideoPlayer);
        }
    }

    /*************************************远程回放相关****************************************************/
    public void startPlayback(String strChn, int nCh) {
        // The XML is built even when the handle is zero, and is then sent together with the local
        // temp path.
        byte xml[] = XmlDevice.playbackOpen(strChn, nCh);
        if (m_s64VideoPlayer != 0) {
            NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, xml, xml.length, FileUtil.getLocalTempPath());
        }
    }

    public void stopPlayback() {
        byte xml[] = XmlDevice.playbackClose();
        if (m_s64VideoPlayer != 0) {
            NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, xml, xml.length);
        }
    }

    /***
     * 回放时，设置时间
     */
    public void setWaitReplayTime(HashMap<String, String> gVals) {
        byte xml[] = null;
        // Builds Client/PlaybackTime parameters from gVals, labelled by R.array.PlaybackTimeLabel.
        // These go through the same start-playback request as startPlayback, so seeking reuses it;
        // only the native call sits inside the try.
        xml = XmlDevice.setSimplePara("Client", "PlaybackTime", gVals, R.array.PlaybackTimeLabel);
        try {
            if (m_s64VideoPlayer != 0) {
                NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, xml, xml.length, FileUtil.getLocalTempPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWaitReplayTime(byte[] xml) {
        if (m_s64VideoPlayer != 0) {
            // The caller supplies ready-made XML here, so xml must not be null while the handle is
            // open.
            NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, xml, xml.length, FileUtil.getLocalTempPath());
        }
    }

    /***
     * 远程回放，停止
     */
    public void stopTimeBarReplay(HashMap<String, String> gVals) {
        byte xml[] = null;
        // The same PlaybackTime XML as setWaitReplayTime, sent as a stop request instead.
        xml = XmlDevice.setSimplePara("Client", "PlaybackTime", gVals, R.array.PlaybackTimeLabel);
        try {
            if (m_s64VideoPlayer != 0) {
                NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, xml, xml.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSilent(boolean bSilent) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetSilent(m_s64VideoPlayer, bSilent);
        }
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // Called on the GL thread; the native player draws the current frame into the GL context
        // this view created.
        if (m_s64VideoPlayer != 0) {
            NetCore.VSOnNdkDrawFrame(m_s64VideoPlayer);
        }
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
        }
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (m_s64VideoPlayer != 0) {
            // Uses the fisheye-specific surface setup rather than a plain one.
            NetCore.VSOnNdkSurfaceCreatedFishEye(m_s64VideoPlayer);
        }
    }

    /**
     * These view transforms only change native state; because of on-demand rendering, the picture
     * updates on the next requestRender, for example from refresh or a frame event.
     */
    public void transByPoint(float dx, float dy) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSTransByPoint(m_s64VideoPlayer, dx, dy);
        }
    }

    /*作用：鱼眼旋转*/
    public void rotateByPoint(int dx, float r) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSRotateByPoint(m_s64VideoPlayer, dx, r);
        }
    }

    public void scaleByFloat(float scale) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSScaleByFloat(m_s64VideoPlayer, scale);
        }
    }

    public void processCmd(int nType, int nValue, float fValue) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSProcessCmd(m_s64VideoPlayer, nType, nValue, fValue);
        }
    }

    public boolean isCircle() {
        // Both fisheye state queries return false once the handle is closed.
        if (m_s64VideoPlayer != 0) {
            return NetCore.VSIsCircle(m_s64VideoPlayer);
        }
        return false;
    }

    public boolean isFirstExpand() {
        if (m_s64VideoPlayer != 0) {
            return NetCore.VSIsFirstExpand(m_s64VideoPlayer);
        }
        return false;
    }


}
