/*
 * Watches incoming SMS and logs those sent from stored alarm numbers. onCreate registers
 * SMSMsgReceiver for SMS_RECEIVED, and onDestroy unregisters it. For each message the receiver
 * extracts the body and the sender's trailing 11 characters, then compares them with every stored
 * alarm phone number. Each match shows the text in a toast and records it as a received log entry.
 */
package com.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.database.MaMsmDataBase;
import com.util.BroadcastReceiverUtil;

public class SmsService extends Service {

	private final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";	
	private SMSMsgReceiver m_SMSMsgReceiver;

	@Override
	public void onCreate() {				
		super.onCreate();
		m_SMSMsgReceiver = new SMSMsgReceiver();
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{SMS_RECEIVED}, m_SMSMsgReceiver);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {		
		unregisterReceiver(m_SMSMsgReceiver);
		super.onDestroy();
	}

	public class SMSMsgReceiver extends BroadcastReceiver {
		
		private String m_strTelNum = null;

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {			
			// getMessage also sets m_strTelNum, so it must run before the number comparison.
			if (intent.getAction().equals(SMS_RECEIVED)) {
				String message = getMessage(intent);
				MaMsmDataBase dbMsm = new MaMsmDataBase();
				Cursor cursor = dbMsm.fetchDeviceAllData();
				if (cursor !=null && cursor.getCount() > 0) {
					// Arrays sized from the cursor count, filled row by row in cursor order so
					// strTel[i] and strName[i] belong to the same record.
					String[] strTel = new String[cursor.getCount()];
					String[] strName = new String[cursor.getCount()];
					int index = 0;
					while (cursor.moveToNext()) {
						strTel[index] = cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						strName[index] = cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						index++;
					}
					
					// Every stored entry is checked, so a number stored twice produces two toasts
					// and two log rows.
					for (int i = 0; i < cursor.getCount(); i++) {
						if (strTel[i].equals(m_strTelNum)) {
							Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
							toast.show();
							// 将报警短信录入数据库
							dbMsm.insertLogData(strName[i], strTel[i], message,MaMsmDataBase.LOG_RECV);
						}
					}
				}
			}
		}

		private String getMessage(Intent intent) {
			String messages = "";
			String address = "";
			
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Each PDU is one raw SMS part, decoded into an SmsMessage below.
				Object[] pdus = (Object[]) extras.get("pdus");
				SmsMessage[] mesg = new SmsMessage[pdus.length];				

				for (int i = 0; i < pdus.length; i++) {
					mesg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				
				// Each pass overwrites both values, so only the last PDU's sender and body remain.
				for (SmsMessage currentMessage : mesg) {
					address = currentMessage.getDisplayOriginatingAddress();
					messages = currentMessage.getDisplayMessageBody();					
				}

				// keep only the last 11 digits of the sender number
				m_strTelNum = address;
				int length = m_strTelNum.length();
				// A 13-character address keeps substring(2, 13); an address shorter than 11 is
				// kept whole.
				if (length >= 11) {
					m_strTelNum = m_strTelNum.substring(length-11,length);
				}
				
				return messages;
			}
			return "";
		}
	}
}
