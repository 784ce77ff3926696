package com.activity.defense;

import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructDeviceClassify;
import com.view.VideoBaseView;

import glnk.media.GlnkPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备回显 功能
 */
public abstract class MaBaseVideoActivity extends MaBaseFragmentActivity {

	/**
	 * The defaults in this class return null, 0, "" or false, or do nothing. Subclasses that
	 * support a feature override them, so callers must handle these values.
	 */
	public VideoBaseView getVideoView() {
		return null;
	}

	/**
	 * (屏幕设置)切换全屏，横屏或自动切换(横竖屏)
	 */
	public void enterFullScreen() {
		// Sensor landscape lets the screen follow either landscape direction.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/**
	 * (屏幕设置)切换半屏 ， 为竖屏
	 */
	public void exitFullScreen() {
		// Sensor portrait lets the screen follow either portrait direction.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	/**
	 * 屏幕设置
	 * @return 当前是否为横屏
	 */
	public boolean isLandScape() {
		// Always false unless a subclass tracks orientation.
		return false;
	}
	
	public void setLandScapeEn(boolean enable) {
	}
	
	/**
	 * 得到设备id
	 */
	public abstract String getDevId();

	/**
	 * 得到设备的名称
	 */
	public abstract String getDevName();

	/**
	 * 得到设备的P2Pid
	 */
	public String getP2pId() {
		return "";
	}

	/**
	 * 得到P2p设备的密码
	 */
	public String getP2pUserPwd() {
		return "";
	}

	/**
	 * 获取设备类型
	 */
	public abstract long getDevType();

	/**
	 * 获取设备的通道数
	 */
	public int getVideoChs() {
		return 0;
	}

	/**
	 * 获取设备的源类型
	 */
	public int getSourceType() {
		return 0;
	}

	/**
	 * 设置选择通道
	 */
	public void setSelectCh(int ch) {

	}

	/**
	 * 获取播放器
	 */
	public GlnkPlayer getGlnkPlayer() {
		return null;
	}

	/**
	 * 获取视频源所有的数据
	 */
	public List<StructDeviceClassify> getSwitchData() {
		return null;
	}


	/**
	 * 录像
	 */
	public void videoRecord() {
	}

	/**
	 * 截图
	 */
	public void videoShotScreen() {
	}

	/**
	 * 开启对讲
	 */
	public void startTalkback() {
	}

	/**
	 * 是否为共享设备
	 */
	public boolean isShareDev() {
		return false;
	}

	/**
	 * 当前是否在播放音频状态
	 * 
	 * @return true：音频播放中, false：音频关闭
	 */
	public abstract boolean isOpenAudio();

	/**
	 * 是否是3G设备
	 * 
	 * @return true 是 false 不是
	 */
	public boolean isGSM() {
		return false;
	}

	/**
	 * 音频打开或关闭的操作
	 * 
	 * @param open true:音频打开,false:音频关闭
	 */
	public abstract void ctrlAudio(boolean open);

	/**
	 * 和设备通信的布防状态的接口
	 * 
	 * @return true:当前设备为隐私(布防)状态, false:正常状态
	 */
	public abstract boolean isDevPrivacy();

	/**
	 * 请求设备进入隐私(布防)状态
	 * 
	 * @param isPrivacy true:进入隐私状态(布防状态), false:结束隐私状态(撤防)
	 */
	public abstract void setDevPrivacy(boolean isPrivacy);
	
	/**
	 * 院子报警中获取对应的值
	 */
	public ArrayList<StructAlarmInfo> getAlarmInfos() {
		return null;
	}
}
