/*
 * Downloads a list of playback files one after another through a native NetCore download handle
 * shared in static fields. onStartCommand takes the file list, channel and date from the intent,
 * opens the handle if needed, and starts the file at m_finishIndex. startDownload sends the server
 * info and playback node, builds the local file name and calls DLStart. The native side reports
 * progress through DLCallBack. At 100 percent it moves to the next file or, after the last one,
 * closes the handle and stops the service.
 */
package com.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.MaApplication;
import com.bean.PlayBackNode;
import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.util.DateUtil;
import com.util.FileUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadService extends Service {

    private int m_ch;
	private String m_strDate;
	/**
	 * Static, so the handle outlives this instance; 0 means no handle is open, and stopDownLoad
	 * resets it to 0.
	 */
	private static long m_s64RePlayDown;
	private static String m_strDevId;
	private        int    m_finishIndex;
	private static ArrayList<PlayBackNode> m_playBackNode;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
    private void init(){
		// Opens and registers a handle only when none is open, so later starts reuse the existing
		// one.
		if (m_s64RePlayDown == 0) {
			m_s64RePlayDown = NetCore.DLOpenHandle(5);
			NetCore.DLSetCallBack(m_s64RePlayDown, this);
		}
	}
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings a null intent and no file list, so there is nothing to download.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		m_strDevId = MaApplication.getCtrlDevId();
		init();
		
		m_playBackNode = (ArrayList<PlayBackNode>) intent.getSerializableExtra("IT_HMDATA");
		m_ch = intent.getIntExtra("IT_DEV_CH", 0);
		m_strDate = intent.getStringExtra("IT_DATE");
		
		startDownload();

		return super.onStartCommand(intent, flags, startId);
	}

    private void sendBroadcast() {
    	Intent intent = new Intent();
		intent.putExtra("IT_DEV_DID", m_finishIndex);
		MaApplication.getContext().sendBroadcast(intent);
	}
	
	private void setNetInfo() {
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		netInfo.setName(MaApplication.getAccount());
		netInfo.setId(m_strDevId);
		try {
			ByteArrayOutputStream byteOut = netInfo.getByteArrayOutputStream();
			NetCore.DLSetNetInfo(m_s64RePlayDown, byteOut.toByteArray(), byteOut.size());
		} catch (IOException e) {
		}
	}
	
	private void setPlayBack(PlayBackNode playBack) {
		PlayBackNode data = new PlayBackNode();
		data.setMode(1);
		data.setOffset(playBack.getOffset());
		data.setsTime(playBack.getsTime());
		data.seteTime(playBack.geteTime());
		data.setFileSize(playBack.getFileSize());
		data.setFileType(playBack.getFileType());
		data.setFileName(playBack.getFileName());
		try {
			ByteArrayOutputStream byteOut = data.getByteArrayOutputStream();
			NetCore.DLSetPlaybackNode(m_s64RePlayDown,byteOut.toByteArray(), byteOut.size());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Called with this service as the registered callback target. msg 2 carries progress in param;
	 * each report updates the notification for the current file. Exceptions are caught and printed
	 * so none propagate out of the callback.
	 */
	public void DLCallBack(int msg, int param){
		try {
			if (msg == 2 && m_s64RePlayDown != 0) {
				PushUtil.showDownLoadNotification(m_strDevId, m_playBackNode.get(m_finishIndex).getFileName(), param);
				
				// With 3 files, a 100 on index 0 or 1 starts the next file, and a 100 on index 2
				// shuts everything down.
				if (param == 100 && m_finishIndex < m_playBackNode.size() -1) {
					m_finishIndex++;
					startDownload();
				} else if (param == 100 &&m_finishIndex == m_playBackNode.size() -1){
                    // Shutdown runs on a new thread, outside this callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            stopDownLoad();
                        }
                    }).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startDownload() {
		setNetInfo();
		setPlayBack(m_playBackNode.get(m_finishIndex));
		
		// The date loses its '/' and '-' separators. The name is devId_CH, the channel padded to
		// two digits (3 gives "CH03"), then date_start time_date_end time and ".264".
		m_strDate = m_strDate.replace("/", "");
		m_strDate = m_strDate.replace("-", "");
		String pictureFile = FileUtil.getLocalVideoPath() + "/" + m_strDevId + "_CH" + String.format("%02d", m_ch) + "_" + m_strDate+"_" + DateUtil.getHMS(m_playBackNode.get(m_finishIndex).getsTime())
				+ "_"+m_strDate + "_" + DateUtil.getHMS(m_playBackNode.get(m_finishIndex).geteTime())+".264";
		
        NetCore.DLStart(m_s64RePlayDown,pictureFile);
	}

	/**
	 * Only acts when the service is running and a handle is open; it stops and closes the handle,
	 * clears it, then stops the service.
	 */
	public static void stopDownLoad() {
		if (isServiceWork(MaApplication.getContext(), "com.service.DownLoadService")) {
			if(m_s64RePlayDown !=0L){				
	            NetCore.DLStop(m_s64RePlayDown);
	            NetCore.DLCloseHandle(m_s64RePlayDown);
	            m_s64RePlayDown = 0L;
				
	            MaApplication.getContext().stopService(new Intent(MaApplication.getContext(), DownLoadService.class));
			}
		}
	}
	
	/**
	 * Matches by full class name among at most 40 running services returned by ActivityManager.
	 */
	public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int j = 0; j < myList.size(); j++) {
            String mName = myList.get(j).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
	}
	
}
