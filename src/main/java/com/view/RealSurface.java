/*
 * Wraps a native video player handle in a GLSurfaceView that is also its own renderer, for live
 * view, playback and local file play. The constructor opens and configures the handle, registers
 * this view with it and sets up an OpenGL ES 2 surface that redraws only on request. The GL thread
 * forwards surface setup, resizing and drawing to the player under m_lock, and player events reach
 * the ICallBack through VPCallBack. destroy() zeroes the handle under the same lock and closes it
 * on a separate thread, after which each guarded call does nothing.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera 实时或回放
 */
public class RealSurface extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Stays null until setICallBack is called; while null, VPCallBack drops every event.
     */
    private VideoBaseView.ICallBack m_iCallBack;
    /**
     * 0 means no handle, and guarded methods then skip the native call. Volatile so that methods
     * reading it without m_lock see the zero written by destroy().
     */
    private volatile long m_s64VideoPlayer;
    /**
     * Guards the handle while the GL thread uses it and while destroy() hands it over.
     */
    private final Object m_lock = new Object();

    public RealSurface(Context context) {
        super(context);
        // The rest of the setup acts on this handle, so it must be opened first.
        m_s64VideoPlayer = NetCore.VPOpenHandle(5);
        NetCore.VPSetNsx(m_s64VideoPlayer, true);
        // Hardware decoding is on only when the stored decode mode for the current control device
        // equals 1; any other value turns it off.
        NetCore.VPSetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);
        NetCore.VPSetCallBack(m_s64VideoPlayer, this);
        NetCore.VPSetNetManage(m_s64VideoPlayer, NetManage.getSingleton().getManage());
        setEGLContextClientVersion(2);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer; the alpha channel goes with the translucent holder format set below.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        // A frame is drawn only after requestRender(), which refresh() and type 1 events call.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Holding m_lock on the GL thread means destroy() cannot zero and hand off the handle
        // while a native draw is running.
        synchronized (m_lock) {
            if (m_s64VideoPlayer != 0) {
                NetCore.VPOnNdkDrawFrame(m_s64VideoPlayer);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (m_lock) {
            if (m_s64VideoPlayer != 0) {
                NetCore.VPOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (m_lock) {
            // GLSurfaceView calls this again whenever it recreates the GL context, so the player
            // is asked to set up its GL state each time.
            if (m_s64VideoPlayer != 0) {
                NetCore.VPOnNdkSurfaceCreated(m_s64VideoPlayer);
            }
        }
    }

    public void setICallBack(VideoBaseView.ICallBack iCallBack) {
        this.m_iCallBack = iCallBack;
    }

    public void setNetInfo(StructNetInfo info) {
        try {
            ByteArrayOutputStream bos = info.getByteArrayOutputStream();
            // The info is serialised even when the handle is 0; only the native call is skipped.
            // On an IOException the trace is printed and nothing is sent.
            if (m_s64VideoPlayer != 0) {
                NetCore.VPSetNetInfo(m_s64VideoPlayer, bos.toByteArray(), bos.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setNetManage(long manage) {
        NetCore.VPSetNetManage(m_s64VideoPlayer, manage);
    }

    public void setNetManageAll(long manage) {
        NetCore.VPSetNetManageAll(m_s64VideoPlayer, manage);
    }

    public boolean isPlay() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VPIsPlay(m_s64VideoPlayer);
    }

    public boolean isAudio() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VPIsAudio(m_s64VideoPlayer);
    }

    public boolean isRecord() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VPIsRecord(m_s64VideoPlayer);
    }

    public void refresh() {
        requestRender();
    }

    /**
     * Types 0 and 7 are reported with argument 0, types 1, 3, 4 and 6 pass arg through, and any
     * other type is ignored. Type 1 also requests a redraw, so each such event leads to one drawn
     * frame.
     */
    public void VPCallBack(int type, int arg) {
        if (null == m_iCallBack) {
            return;
        }

        if (type == 0) {
            m_iCallBack.onVideoCallBack(0, 0);
        } else if (type == 1) {
            m_iCallBack.onVideoCallBack(1, arg);
            requestRender();
        } else if (type == 3) {
            m_iCallBack.onVideoCallBack(3, arg);
        } else if (type == 4) {
            m_iCallBack.onVideoCallBack(4, arg);
        } else if (type == 6) {
            m_iCallBack.onVideoCallBack(6, arg);
        } else if (type == 7) {
            m_iCallBack.onVideoCallBack(7, 0);
        }
    }

    /**
     * 开始播放实时视频
     */
    public void startPlayReal() {
        LogUtil.d("startPlayReal()");
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStartPlayReal(m_s64VideoPlayer);
        }
    }

    public void startPlayRealMain() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStartPlayRealMain(m_s64VideoPlayer);
        }
    }

    /**
     * 停止播放实时视频
     */
    public void stopPlayReal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStopPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * Returns true when the player is playing and audio is off, after asking it to start audio; if
     * audio is already on, it returns false and makes no native call. The result does not reflect
     * whether the native start worked.
     */
    public boolean openAudio() {//เปิดเสียง
        if (isPlay() && !isAudio()) {
            if (m_s64VideoPlayer != 0) {
                NetCore.VPStartAudio(m_s64VideoPlayer);
            }

            return true;
        }

        return false;
    }

    public boolean closeAudio() {//ปิดเสียง
        if (isPlay() && isAudio()) {
            if (m_s64VideoPlayer != 0) {
                NetCore.VPStopAudio(m_s64VideoPlayer);
            }

            return true;
        }

        return false;
    }

    public void shotScreen() {//ถ่ายภาพ
        if (m_s64VideoPlayer != 0) {
            NetCore.VPShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath());
        }
    }

    public void startRecord() {//เริ่มอัดวีดีโอ
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
        }
    }

    public void stopRecord() {//หยุดอัดวีดีโอ
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStopRecordVideo(m_s64VideoPlayer);
        }
    }

    /**
     * pData must not be null while a handle is open, because its length is read and passed with
     * it.
     */
    public void setWaitReplayTime(byte[] pData) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPReqXmlStartPlaybackEx(m_s64VideoPlayer, pData, pData.length, FileUtil.getLocalTempPath());
        }
    }

    public void pausePlayback() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPReqXmlPausePlayback(m_s64VideoPlayer);
        }
    }

    public void stopPlayback() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
        }
    }

    public void startPlayLocalFile(String filePhtoh) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStartPlayLocalFile(m_s64VideoPlayer, filePhtoh);
        }
    }

    public void stopPlayLocalFile() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPStopPlayLocalFile(m_s64VideoPlayer);
        }
    }

    /**
     * Zeroing the field inside the lock makes every later guarded call a no-op, and the close runs
     * on its own thread so the caller does not wait. A second call finds 0 and starts no further
     * close.
     */
    public void destroy() {
        synchronized (m_lock) {
            if (m_s64VideoPlayer != 0) {
                new ThreadDestroy(m_s64VideoPlayer).start();
            }
            m_s64VideoPlayer = 0;
        }
    }

    public void setPtz(int nPtzCtrl) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPSetPtz(m_s64VideoPlayer, nPtzCtrl);
        }
    }

    public void setPtzEx(int ptzCode, int dwPreset) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPSetPtzEx(m_s64VideoPlayer, ptzCode, dwPreset);
        }
    }

    public void setSilent(boolean bSilent) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VPSetSilent(m_s64VideoPlayer, bSilent);
        }
    }

    /**
     * m_s64NetManageBase holds the player handle given by destroy(), and run() closes it.
     */
    class ThreadDestroy extends Thread {
        long m_s64NetManageBase = 0;

        public ThreadDestroy(long s64NetManageBase) {
            super();
            m_s64NetManageBase = s64NetManageBase;
        }

        public void run() {
            NetCore.VPCloseHandle(m_s64NetManageBase);
        }
    }
}
