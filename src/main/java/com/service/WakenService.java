/*
 * Keeps the controlled device awake, using the device id read once at creation. If its status is
 * 0, it sends ten wake requests one second apart, at 0 to 9 seconds. Otherwise a timer sends a
 * delay-sleep request every 20 seconds. Both paths go through a main-thread handler keyed by
 * message codes 100 and 10.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.MaApplication;
import com.message.MessageJson;

import java.util.Timer;
import java.util.TimerTask;

public class WakenService extends Service {
	private Timer      m_timer;
	private String m_s64DevId;
	@Override
	public void onCreate() {
		super.onCreate();
		m_timer = new Timer();
		m_s64DevId = MaApplication.getCtrlDevId();
		// Status 0 queues ten delayed messages, leaving the timer unscheduled.
		if(MaApplication.getCtrlDevStatus() == 0){			
			for(int i=0;i<10;i++){
				Message m = new Message();
				m.what = 100;
				m_handler.sendMessageDelayed(m, i*1000);
			}
		}else{			
			// First request after 100 ms, then every 20 seconds until onDestroy cancels the timer.
			m_timer.schedule(timerTask, 100, 20*1000);
		}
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

			if(msg.what == 100){
				MessageJson.reqWakenDev(m_s64DevId);
			}
			if (msg.what == 10) {
				MessageJson.reqDelaySleepTime(m_s64DevId);
			}
			
			return false;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public WakenService getService() {
			return WakenService.this;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timerTask.cancel();
		m_timer.cancel();
	}
}
