/*
 * Polls the online status of stored devices for as long as the service lives. onCreate loads the
 * device records once and starts a timer. The timer thread posts message 10 to a main-thread
 * handler, which calls checkStatus for every record's DevId. Binding returns the service instance
 * itself.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.database.MaDataBase;
import com.echosoft.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckStutasService extends Service {
	private MaDataBase m_dataBase;
	private List<HashMap<String,Object>> m_listMapCtrlDevRuishi;
	private Timer m_timer;
	
	@Override
	public void onCreate() {
		super.onCreate();
		m_dataBase = new MaDataBase();
		m_timer = new Timer();
		m_listMapCtrlDevRuishi = new ArrayList<HashMap<String,Object>>();
		// Snapshot taken once at creation; records added to the database later are not polled
		// until the service is recreated.
		m_listMapCtrlDevRuishi.addAll(m_dataBase.fetchRuishiDeviceAllData());

		// First poll after 100 ms, then every 5 seconds.
		m_timer.schedule(timerTask, 100, 5*1000);
	}
	
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			Message m = new Message();
			m.what = 10;
			m_handler.sendMessage(m);
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 10){				
				reqCheckStatusDev();
			}
			return false;
		}
	});
	
	private void reqCheckStatusDev(){
		for (int i=0;i<m_listMapCtrlDevRuishi.size();i++){
			String devId = (String) m_listMapCtrlDevRuishi.get(i).get("DevId");
			
			DevicesManage.getInstance().checkStatus(devId);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public CheckStutasService getService() {
			return CheckStutasService.this;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerTask.cancel();
		m_timer.cancel();
	}

}
