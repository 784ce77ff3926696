/*
 * Same GL-backed native player view as VideoSurface, driven through the VE functions of NetCore.
 * The constructor opens and configures the handle and registers this view as renderer and native
 * callback object; the GL thread forwards surface and draw events to native code, and drawing
 * happens only on demand. VPCallBack only relays operation types to the ICallBack listener, with
 * no metadata parsing. Most control calls become no-ops once destroy zeroes the handle, and there
 * are extra calls to query P2P state and set a video type.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/***********************************************************************
 Module:  VideoSurfaceEx.java
 Purpose:  视频显示控件类
 ***********************************************************************/
public class VideoSurfaceEx extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Zero after destroy; volatile so other threads see the zero.
	 */
	private volatile long m_s64VideoPlayer;
	private VideoBaseView.ICallBack m_iCallBack;

	public VideoSurfaceEx(Context context) {
		super(context);
		m_s64VideoPlayer = NetCore.VEOpenHandle();
		NetCore.VESetNsx(m_s64VideoPlayer, true);
		NetCore.VESetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId())==1);
		// The surface setting comes from the saved video adapter value for the control device;
		// VideoSurface always passes true here.
		NetCore.VESetSurfaceNormal(m_s64VideoPlayer, SharedPreferencesUtil.getVideoAdapter(MaApplication.getCtrlDevId()));
		NetCore.VESetCallBack(m_s64VideoPlayer, this);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Locks this view, as destroy does, so the handle cannot be zeroed between the check and the
	 * draw.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			if (m_s64VideoPlayer==0) {
				return;
			}
			NetCore.VEOnNdkDrawFrame(m_s64VideoPlayer);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (m_s64VideoPlayer==0) {
			return;
		}
		NetCore.VEOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (m_s64VideoPlayer==0) {
			return;
		}
		NetCore.VEOnNdkSurfaceCreated(m_s64VideoPlayer);
	}

	//回调接口
	public void setICallBack(VideoBaseView.ICallBack iCallBack) {
		m_iCallBack=iCallBack;
	}
	
	// 设置网络基础信息
	public void setNetInfo(StructNetInfo structNetInfo){
		// If serialization throws, the trace is printed and nothing is sent.
		try {
			ByteArrayOutputStream outputStream=structNetInfo.getByteArrayOutputStream();
			if (m_s64VideoPlayer != 0) {
				NetCore.VESetNetInfo(m_s64VideoPlayer, outputStream.toByteArray(), outputStream.size());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// 设置网络对讲接口
	public void setNetManage(long s64NetManageBase){
		NetCore.VESetNetManage(m_s64VideoPlayer, s64NetManageBase);
	}
	// 设置网络对讲接口
	public void setNetManageAll(long s64NetManageBase){
		NetCore.VESetNetManageAll(m_s64VideoPlayer, s64NetManageBase);
	}
	//是否播放
	public boolean isPlay() {
		if (m_s64VideoPlayer==0) {
			return false;
		}
		return NetCore.VEIsPlay(m_s64VideoPlayer);
	}
	//是否播放音频
	public boolean isAudio() {
		if (m_s64VideoPlayer==0) {
			return false;
		}
		return NetCore.VEIsAudio(m_s64VideoPlayer);
	}
	//是否录像
	public boolean isRecord() {
		if (m_s64VideoPlayer==0) {
			return false;
		}
		return NetCore.VEIsRecord(m_s64VideoPlayer);
	}
	
	/**
	 * Needed because the view draws only when dirty.
	 */
	public void refresh() {
		requestRender();
	}
	
	//播放回调逻辑
	public void VPCallBack(int nOpType,int nStatus,byte[] bBuffer) {
		// With no listener every type is dropped, including the redraw for type 1; otherwise types
		// 0 and 7 carry status 0 and types 1, 3, 4 and 6 the native status.
		if (m_iCallBack!=null) {
			if(nOpType==0){
				m_iCallBack.onVideoCallBack(0, 0);
			}else if (nOpType == 1) {
				m_iCallBack.onVideoCallBack(1, nStatus);
				requestRender();
			}else if (nOpType==3) {
				m_iCallBack.onVideoCallBack(3, nStatus);
			}else if (nOpType==4) {
				m_iCallBack.onVideoCallBack(4, nStatus);
			}else if (nOpType==6) {
				m_iCallBack.onVideoCallBack(6, nStatus);
			}else if (nOpType == 7) {
				m_iCallBack.onVideoCallBack(7, 0);
			}
		}
	}
	
	//开始实时视频
	public void startPlayReal() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStartPlayReal(m_s64VideoPlayer);
		}
	}
	//开始主码流实时视频
	public void startPlayRealMain(){
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStartPlayRealMain(m_s64VideoPlayer);
		}
	}
	//停止实时视频
	public void stopPlayReal() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStopPlayReal(m_s64VideoPlayer);
		}
	}

	//打开音频
	public boolean openAudio() {
		// Returns true only when playing with audio off and the start was requested.
		if (isPlay()&&!isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VEStartAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	//关闭音频
	public boolean closeAudio() {
		if (isPlay()&&isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VEStopAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}
	
	//抓屏
	public void shotScreen() {
		if (m_s64VideoPlayer != 0) {
			// A native return of 0 counts as success; anything else, or a destroyed handle, shows
			// the failure tip.
			if (NetCore.VEShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath()) == 0) {
				ToastUtil.showTips(R.string.video_shot_screen_success);
				return;
			}
		}
		ToastUtil.showTips(R.string.video_shot_screen_fail);
	}
	
	//开始录像
	public void startRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
		}
	}
	
	//停止录像
	public void stopRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStopRecordVideo(m_s64VideoPlayer);
		}
	}
	
	//设置回放时间
	public void setWaitReplayTime(byte[] bPlayback) {
		if (m_s64VideoPlayer != 0) {
			// Only the request bytes and their length are sent, with no temp path.
			NetCore.VEReqXmlStartPlayback(m_s64VideoPlayer, bPlayback,bPlayback.length);
		}
	}
	//暂停录像回放
	public void pausePlayback() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEReqXmlPausePlayback(m_s64VideoPlayer);
		}
	}
	//停止录像回放
	public void stopPlayback() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
		}
	}
	//开始播放本地文件
	public void startPlayLocalFile(String specifyFile) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStartPlayLocalFile(m_s64VideoPlayer, specifyFile);
		}
	}
	//停止播放本地文件
	public void stopPlayLocalFile() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VEStopPlayLocalFile(m_s64VideoPlayer);
		}
	}
	//PTZ控制
	public void setPtz(int nPTZCommand) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VESetPtz(m_s64VideoPlayer, nPTZCommand);
		}
	}
	public void setPtzEx(int nPTZCommand,int nParam){
		if (m_s64VideoPlayer != 0) {
			NetCore.VESetPtzEx(m_s64VideoPlayer, nPTZCommand, nParam);
		}
	}
	//获取P2p状态
	public boolean isP2p(){
		// Reports false once destroyed, without calling native code.
		if (m_s64VideoPlayer != 0) {
			return NetCore.VEIsP2p(m_s64VideoPlayer);
		}
		return false;
	}
	//销毁对象
	public void destroy() {
		// The field is zeroed inside the lock even when already zero; the close runs on a new
		// thread with the old value, so a repeat call starts nothing.
		synchronized (this) {
			if (m_s64VideoPlayer != 0) {
				new ThreadDestroy(m_s64VideoPlayer).start();
			}
			m_s64VideoPlayer = 0;
		}
	}

	/**
	 * Keeps its own copy of the handle because destroy zeroes the field right after starting it.
	 */
	class ThreadDestroy extends Thread {
		long m_s64NetManageBase;

		ThreadDestroy(long s64NetManageBase) {
			m_s64NetManageBase = s64NetManageBase;
		}

		@Override
		public void run() {
			NetCore.VECloseHandle(m_s64NetManageBase);
		}
	}
	public void setZoom(float scale){
		if (m_s64VideoPlayer != 0) {
			NetCore.VEZoom(m_s64VideoPlayer,scale);
		}
	}
	public void setMove(float x,float y){
		if (m_s64VideoPlayer != 0) {
			NetCore.VEMove(m_s64VideoPlayer,x,y);
		}
	}
	public void setVideoType(int type){
		if (m_s64VideoPlayer != 0) {
			NetCore.VESetVideoType(m_s64VideoPlayer,type);
		}
	}

}
