/*
 * Wraps a native player handle from NetCore in an OpenGL ES 2 view. The constructor opens and
 * configures the handle and installs this view both as the GL renderer and as the native callback
 * object. The GL thread then forwards surface creation, resize and per-frame drawing to native
 * code, and frames are drawn only on demand. Operation type 21 is parsed as a metadata block, and
 * the best detection that has both a picture and a feature is passed to the VsCallBackPic
 * listener; other types go to the ICallBack listener. destroy zeroes the handle, and most calls
 * are no-ops afterwards.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructFaceBodyDetectResult;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructFaceFeature;
import com.tech.struct.StructMetaDataInfo;
import com.tech.struct.StructMetaDataTail;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/***********************************************************************
 Module:  VideoSurface.java
 Purpose:  视频显示控件类
 ***********************************************************************/
public class VideoSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Native player handle; zero means already destroyed, and the guarded methods then skip native
	 * calls. Volatile so the zero written by destroy is seen by the GL thread and other callers.
	 */
	private volatile long m_s64VideoPlayer;
	/**
	 * When null, type-21 metadata is not parsed at all.
	 */
	private VsCallBackPic m_callBackPic;
	private VideoBaseView.ICallBack m_iCallBack;

	public VideoSurface(Context context) {
		super(context);
		// The handle is opened before GL setup, so the renderer callbacks, which check for zero,
		// can use it once the surface exists.
		m_s64VideoPlayer = NetCore.VSOpenHandle();
		NetCore.VSSetNsx(m_s64VideoPlayer, true);
		// Hardware decoding is on only when the saved decode mode for the current control device
		// equals 1.
		NetCore.VSSetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId())==1);
		NetCore.VSSetCallBack(m_s64VideoPlayer, this);
		NetCore.VSSetSurfaceNormal(m_s64VideoPlayer, true);
		// GLSurfaceView requires the client version and config chooser to be set before
		// setRenderer; the chooser asks for 8-bit RGBA, 16-bit depth and no stencil.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);// 设置背景透明
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// Frames are drawn only after requestRender, which this class calls from refresh and from
		// the type-1 callback.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Synchronized on this view, the same lock destroy takes, so destroy cannot zero the handle
	 * between the check and the draw call.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSOnNdkDrawFrame(m_s64VideoPlayer);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSOnNdkSurfaceCreated(m_s64VideoPlayer);
		}
	}

	// 回调接口
	public void setICallBack(VideoBaseView.ICallBack iCallBack) {
		m_iCallBack = iCallBack;
	}

	// 设置网络基础信息
	public void setNetInfo(StructNetInfo structNetInfo) {
		// The struct is serialized and sent with its byte count; if serialization throws, the
		// trace is printed and nothing is sent.
		try {
			ByteArrayOutputStream outputStream = structNetInfo
					.getByteArrayOutputStream();
			if (m_s64VideoPlayer != 0) {
				NetCore.VSSetNetInfo(m_s64VideoPlayer,
						outputStream.toByteArray(), outputStream.size());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// 设置网络对讲接口
	public void setNetManage(long s64NetManageBase){
		NetCore.VSSetNetManage(m_s64VideoPlayer, s64NetManageBase);
	}
	// 设置网络对讲接口
	public void setNetManageAll(long s64NetManageBase){
		NetCore.VSSetNetManageAll(m_s64VideoPlayer, s64NetManageBase);
	}

	// 是否播放
	public boolean isPlay() {
		// Returning false for a destroyed handle also makes openAudio and closeAudio return false.
		if (m_s64VideoPlayer == 0) {
			return false;
		}
		return NetCore.VSIsPlay(m_s64VideoPlayer);
	}

	// 是否播放音频
	public boolean isAudio() {
		if (m_s64VideoPlayer == 0) {
			return false;
		}
		return NetCore.VSIsAudio(m_s64VideoPlayer);
	}

	// 是否录像
	public boolean isRecord() {
		if (m_s64VideoPlayer == 0) {
			return false;
		}
		return NetCore.VSIsRecord(m_s64VideoPlayer);
	}

	/**
	 * Needed because the view draws only when dirty.
	 */
	public void refresh() {
		requestRender();
	}

	// 播放回调逻辑
	public void VPCallBack(int nOpType, int nStatus, byte[] bBuffer) {
		// The buffer is read from its end backwards: a fixed-size tail, then count fixed-size
		// index entries before it, each pointing by offset and size to a payload elsewhere in the
		// same buffer.
		if (nOpType == 21) {// 智能分析数据回调
			if (m_callBackPic != null && bBuffer != null) {
				int length = bBuffer.length;
				StructMetaDataTail struMetaDataTail = new StructMetaDataTail();
				// A buffer shorter than the tail is dropped without any callback.
				if (length < struMetaDataTail.getLength()) {
					return;
				}
				byte bMrtaDataTailBuffer[] = new byte[struMetaDataTail
						.getLength()];
				// 尾部结构位于缓冲区末尾，元数据信息依次位于其前面
				length -= struMetaDataTail.getLength();
				System.arraycopy(bBuffer, length,
						bMrtaDataTailBuffer, 0, struMetaDataTail.getLength());
				struMetaDataTail.readObject(bMrtaDataTailBuffer);
				int nMetaDataInfoLength = new StructMetaDataInfo().getLength();
				// The count must fit in the bytes left before the tail, so the backward walk
				// cannot go below index 0; with 100 bytes left and 24-byte entries, at most 100 /
				// 24 = 4 entries are accepted.
				if (struMetaDataTail.getMetaDataCount() > 0
						&& nMetaDataInfoLength > 0
						&& struMetaDataTail.getMetaDataCount() <= length / nMetaDataInfoLength) {
					// A parsed detection replaces this one only when it scores strictly higher, so
					// the best score wins and a tie keeps the earlier entry.
					StructFaceBodyDetectResult structFaceBody = new StructFaceBodyDetectResult();
					// Features and pictures are keyed by id so they can be joined to the best
					// detection after the loop; a repeated id keeps the later entry.
					Map<Integer, StructFaceFeature> mapFeatureData = new HashMap<Integer, StructFaceFeature>();
					Map<Integer, StructFaceBodySnapshotPic> mapPicData = new HashMap<Integer, StructFaceBodySnapshotPic>();
					StructMetaDataInfo metaDataInfo[] = new StructMetaDataInfo[struMetaDataTail
							.getMetaDataCount()];
					for (int i = 0; i < metaDataInfo.length; i++) {
						metaDataInfo[i] = new StructMetaDataInfo();
						byte bBytes[] = new byte[metaDataInfo[i].getLength()];
						// Entry 0 sits just before the tail, entry 1 before that, and so on.
						length -= metaDataInfo[i].getLength();
						System.arraycopy(bBuffer, length, bBytes, 0,
								metaDataInfo[i].getLength());
						metaDataInfo[i].readObject(bBytes);

						switch (metaDataInfo[i].getType()) {
						case MsgDefined.ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_DETECT_RESULT: {// 人脸人体检测结果
							// A payload whose offset and size fall outside the buffer is skipped
							// instead of copied.
							if (!isInBuffer(bBuffer, metaDataInfo[i].getOffset(),
									metaDataInfo[i].getSize())) {
								break;
							}
							byte bFaceBodyBuffer[] = new byte[metaDataInfo[i]
									.getSize()];
							System.arraycopy(bBuffer,
									metaDataInfo[i].getOffset(),
									bFaceBodyBuffer, 0,
									metaDataInfo[i].getSize());
							StructFaceBodyDetectResult structFaceBody1 = new StructFaceBodyDetectResult();
							structFaceBody1.readObject(bFaceBodyBuffer);
							if (structFaceBody.getScore() < structFaceBody1
									.getScore()) {
								structFaceBody = structFaceBody1;
							}
							break;
						}
						case MsgDefined.ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_SNAPSHOT_PIC: {// 抓拍图片
							if (!isInBuffer(bBuffer, metaDataInfo[i].getOffset(),
									metaDataInfo[i].getSize())) {
								break;
							}
							byte bPicBuffer[] = new byte[metaDataInfo[i]
									.getSize()];
							System.arraycopy(bBuffer,
									metaDataInfo[i].getOffset(), bPicBuffer, 0,
									metaDataInfo[i].getSize());
							StructFaceBodySnapshotPic structFace = new StructFaceBodySnapshotPic();
							structFace.readObject(bPicBuffer);
							// Pictures whose magic does not match are dropped.
							if (structFace.getMagic() == MsgDefined.CONFIG_SENSETIME_DATA_MAGIC) {
								mapPicData.put(structFace.getId(), structFace);
							}
							break;
						}
						case MsgDefined.ENU_META_DATA_TYPE_SENSETIME_FACE_FEATURE_RESULT: {// 人脸特征
							if (!isInBuffer(bBuffer, metaDataInfo[i].getOffset(),
									metaDataInfo[i].getSize())) {
								break;
							}
							byte bFeatureBuffer[] = new byte[metaDataInfo[i]
									.getSize()];
							System.arraycopy(bBuffer,
									metaDataInfo[i].getOffset(),
									bFeatureBuffer, 0,
									metaDataInfo[i].getSize());
							StructFaceFeature structFaceFeature = new StructFaceFeature();
							structFaceFeature.readObject(bFeatureBuffer);
							if (structFaceFeature.getMagic() == MsgDefined.CONFIG_SENSETIME_DATA_MAGIC) {
								mapFeatureData.put(structFaceFeature.getId(),
										structFaceFeature);
							}
							break;
						}
						}
					}
						// The listener fires at most once per buffer, only when the best score is
						// positive and both a picture and a feature share its id; the picture is
						// sent with that score and the feature's data filled in.
						if (structFaceBody.getScore() > 0) {
							int nKey = structFaceBody.getId();
							if (mapFeatureData.containsKey(nKey)
									&& mapPicData.containsKey(nKey)) {
								StructFaceBodySnapshotPic struPic = mapPicData
										.get(nKey);
								struPic.setScore(structFaceBody.getScore());
								struPic.setFeature(mapFeatureData.get(nKey)
										.getFeature());
								m_callBackPic.onCallBack(struPic);
							}
						}
				}
			}
		} else {
			// Without a listener all these types are dropped, including the redraw for type 1.
			if (m_iCallBack != null) {
				// Types 0 and 7 are forwarded with status 0, types 1, 3, 4 and 6 with the native
				// status; other types are ignored.
				if (nOpType == 0) {
					m_iCallBack.onVideoCallBack(0, 0);
				} else if (nOpType == 1) {
					m_iCallBack.onVideoCallBack(1, nStatus);
					requestRender();
				} else if (nOpType == 3) {
					m_iCallBack.onVideoCallBack(3, nStatus);
				} else if (nOpType == 4) {
					m_iCallBack.onVideoCallBack(4, nStatus);
				} else if (nOpType == 6) {
					m_iCallBack.onVideoCallBack(6, nStatus);
				} else if (nOpType == 7) {
					m_iCallBack.onVideoCallBack(7, 0);
				}
			}
		}
	}

	/**
	 * Checks that offset..offset+size lies inside the buffer; comparing size with length minus
	 * offset avoids overflowing offset + size. With length 100, offset 90 and size 20, 20 > 10, so
	 * it is rejected.
	 */
	private static boolean isInBuffer(byte[] bBuffer, int nOffset, int nSize) {
		return nOffset >= 0 && nSize >= 0 && nSize <= bBuffer.length - nOffset;
	}

	// 开始实时视频
	public void startPlayReal() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartPlayReal(m_s64VideoPlayer);
		}
	}

	// 开始主码流实时视频
	public void startPlayRealMain() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartPlayRealMain(m_s64VideoPlayer);
		}
	}

	// 停止实时视频
	public void stopPlayReal() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStopPlayReal(m_s64VideoPlayer);
		}
	}

	// 打开音频
	public boolean openAudio() {
		// Returns true only when playing with audio off and the start was requested; otherwise no
		// native call is made.
		if (isPlay() && !isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VSStartAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	// 关闭音频
	public boolean closeAudio() {
		if (isPlay() && isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VSStopAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	// 抓屏
	public void shotScreen() {
		if (m_s64VideoPlayer != 0) {
			// A native return of 0 counts as success; any other value, or a destroyed handle,
			// shows the failure tip.
			if (NetCore.VSShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath()) == 0) {
				ToastUtil.showTips(R.string.video_shot_screen_success);
				return;
			}
		}
		ToastUtil.showTips(R.string.video_shot_screen_fail);
	}

	// 开始录像
	public void startRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartRecordVideo(m_s64VideoPlayer,
					FileUtil.getLocalVideoPath());
		}
	}

	// 停止录像
	public void stopRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStopRecordVideo(m_s64VideoPlayer);
		}
	}

	// 设置回放时间
	public void setWaitReplayTime(byte[] bPlayback) {
		if (m_s64VideoPlayer != 0) {
			// The request bytes go with their length and the local temp path.
			NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, bPlayback,
					bPlayback.length, FileUtil.getLocalTempPath());
		}
	}

	// 暂停录像回放
	public void pausePlayback() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSReqXmlPausePlayback(m_s64VideoPlayer);
		}
	}

	// 停止录像回放
	public void stopPlayback() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
		}
	}

	// 开始播放本地文件
	public void startPlayLocalFile(String specifyFile) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartPlayLocalFile(m_s64VideoPlayer, specifyFile);
		}
	}

	// 停止播放本地文件
	public void stopPlayLocalFile() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStopPlayLocalFile(m_s64VideoPlayer);
		}
	}

	// PTZ控制
	public void setPtz(int nPTZCommand) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSSetPtz(m_s64VideoPlayer, nPTZCommand);
		}
	}

	public void setPtzEx(int nPTZCommand, int nParam) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSSetPtzEx(m_s64VideoPlayer, nPTZCommand, nParam);
		}
	}

	// 销毁对象
	public synchronized void destroy() {
		// The old handle is closed on a new thread, and the field is zeroed under the same lock as
		// onDrawFrame; a second call finds zero and starts nothing.
		if (m_s64VideoPlayer != 0) {
			new ThreadDestroy(m_s64VideoPlayer).start();
			m_s64VideoPlayer = 0;
		}
	}

	/**
	 * Holds its own copy of the handle because destroy zeroes the field right after starting it.
	 */
	class ThreadDestroy extends Thread {
		long m_s64NetManageBase;

		ThreadDestroy(long s64NetManageBase) {
			m_s64NetManageBase = s64NetManageBase;
		}

		@Override
		public void run() {
			NetCore.VSCloseHandle(m_s64NetManageBase);
		}
	}

	public void setZoom(float scale) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSZoom(m_s64VideoPlayer, scale);
		}
	}

	public void setMove(float x, float y) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSMove(m_s64VideoPlayer, x, y);
		}
	}

	/**
	 * Called on whichever thread runs VPCallBack, with the joined snapshot.
	 */
	public interface VsCallBackPic {
		void onCallBack(StructFaceBodySnapshotPic struFace);
	}

	public void setCallBackPic(VsCallBackPic callBackPic) {
		m_callBackPic = callBackPic;
	}
}
