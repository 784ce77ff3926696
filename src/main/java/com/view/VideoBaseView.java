/*
 * An abstract FrameLayout base for video views. It declares shared constants for click commands
 * and stream modes, and callback interfaces for clicks, video events and snapshot pictures.
 * Subclasses must implement the core playback, PTZ and border methods. The optional features
 * default to doing nothing or reporting a negative result.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.MaApplication;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructNetInfo;

public abstract class VideoBaseView extends FrameLayout
{
	public static final int CMD_PLAY_CLICK = 1;
	public static final int CMD_LONG_CLICK = 2;
	public static final int CMD_REMOTELY_CLICK = 3;
	public static final int CMD_LOCAL_CLICK = 4;
	
	public static final int	CMD_VIDEO_STREAM_HD = 0;
	public static final int	CMD_VIDEO_STREAM_LD = 1;
	/**
	 * Built from the application package name at class load, so the action string differs for each
	 * app package.
	 */
	public static final String BROADCAST_FLAG = MaApplication.getAppPackageName() + ".VideoBaseView";
	public static final String DATA_VIDEO_PLAY	= "DATA_VIDEO_PLAY";
	
	/**
	 * A public field set by subclasses or callers, and returned unchanged by getVideoStreamMode.
	 */
	public int	m_s32VideoStream;

	public interface OnVideoClickListener
	{
		void setOnClick(int command,int useID);
	}

	public interface ICallBack
	{
		void onVideoCallBack( int event,int useID );
	}
	
	public interface CallBackPic
	{
		void onCallBack( StructFaceBodySnapshotPic pic );
	}
	
	public VideoBaseView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public VideoBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoBaseView(Context context)
	{
		super(context);
	}
	
	public abstract void stopReplay();
	public abstract void startRealPlay();
	public abstract void startRealPlayMain();
	public abstract void stopPlayReal();
	public abstract void setPtzCtrl( boolean isPtzCtrl );
	public abstract void setShowBorder( boolean isBorder );
	public abstract void pausePlayback();
	/**
	 * Carries the replay wait state: an info string, minutes and seconds, an index, a control
	 * byte, a type byte, a handle and a time value.
	 */
	public abstract void setWaitReplayTime( String info,int nMin,int nSec,short s16Index,byte s8PCOControl,byte u8Type,int s32Handle,int u32Time);
	public abstract boolean isAudio();
	public abstract boolean isPlay();
	
	public int getVideoStreamMode()
	{
		return m_s32VideoStream;
	}
	
	/**
	 * The default reports that no audio was opened; subclasses with audio support override this
	 * and closeAudio.
	 */
	public boolean openAudio()	
	{
		return false;
	}
	public boolean closeAudio()	{return false;}
	
	public void setBgResource( int s32Resource )
	{}
	
	public void setZoomCtrl( boolean isZoomCtrl )
	{}
	public void setOnVideoClickListener(OnVideoClickListener listener,int index) {}
	public void setPtzLeft(){}
	public void setPtzRight(){}
	public void setPtzTop(){}
	public void setPtzBottom(){}
	public void startRecord(){}
	public void stopRecord(){}
	/**
	 * The default returns -1 and records nothing; subclasses that support recording override it.
	 */
	public int startRecordVideo( )
	{
		return -1;
	}
	public void stopRecordVideo( )
	{}
	public boolean isRecord(){	return false; }
	public void setNetManage(long s64Manage){}
	public void setNetManageAll(long s64ManageAll){}
	public void setICallBack( ICallBack callBack ){}
	public void setNetInfo( StructNetInfo netInfo ){}
	public void changeMode(int nMode){}
	/**
	 * The stray semicolon after the body is an empty member declaration and has no effect.
	 */
	public void shotScreen(){};
	public void setSilent( boolean on_off )	
	{
	}
	
	/**
	 * The default drops the callback, so no snapshot pictures are delivered unless a subclass
	 * overrides this.
	 */
	public void setCallBackPic(CallBackPic callBackPic) {}
	public void destroy() {}
}
