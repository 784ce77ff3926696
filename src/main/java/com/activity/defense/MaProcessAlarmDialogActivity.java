/*
 * Shows an alarm taken from the launching intent in a dialog-styled plain Activity. Both buttons
 * close the screen; the process button first queues an UpdateAlarmInfoState task through
 * TaskDispatcher and shows the processed tip. The task is only queued, so the tip appears without
 * waiting for any server result.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.MaApplication;
import com.midelin.R;
import com.seldeto.manage.TaskDispatcher;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 接警员(用户类型4)的告警对话框: 显示告警, 点击处理把告警标记为已读已处理
 */
public class MaProcessAlarmDialogActivity extends Activity {
	private StructAlarmInfo m_alarmInfo;

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any button other than process only closes the dialog.
			if (v.getId() == R.id.btn_process) {
				reqUpdateAlarmInfoState(m_alarmInfo.getAlarmId());
				ToastUtil.showTips(R.string.alarm_processed);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.dialog_process_alarm);
		// Touching outside does not close it, so the alarm is dismissed only through a button or
		// the Back key.
		setFinishOnTouchOutside(false);
		m_alarmInfo = PushUtil.getAlarmInfo(getIntent());
		((TextView) findViewById(R.id.tv_dev_alias)).setText(m_alarmInfo.getAlarmDevAlias());
		((TextView) findViewById(R.id.tv_alarm_name)).setText(m_alarmInfo.getAlarmCodeName());
		((TextView) findViewById(R.id.tv_alarm_time)).setText(m_alarmInfo.getAlarmTime());
		ButtonUtil.setButtonListener(this, R.id.btn_process, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickListener);
	}

	/**
	 * 告警标记为已读, 状态1, 当前账号为接警和处理人
	 */
	private void reqUpdateAlarmInfoState(String strAlarmId) {
		// One timestamp is reused for the receipt and both operate times so they all match.
		String strTime = DateUtil.getCurrentTime();
		HashMap<String, String> mapHmData = new HashMap<>();
		mapHmData.put("AlarmId", XmlDevice.setStrValue(strAlarmId));
		mapHmData.put("ReadState", XmlDevice.setS32Value(1));
		mapHmData.put("AlarmState", XmlDevice.setS32Value(1));
		mapHmData.put("ReceiptTime", XmlDevice.setStrValue(strTime));
		mapHmData.put("OpearteTime0", XmlDevice.setStrValue(strTime));
		mapHmData.put("OpearteTime1", XmlDevice.setStrValue(strTime));
		// The current user is written as both the receiver and the operator, by database id,
		// account and alias.
		mapHmData.put("ReceiptDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		mapHmData.put("AlarmReceiptId", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapHmData.put("ReceiptAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		mapHmData.put("OpearteDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		mapHmData.put("AlarmOpearteId", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapHmData.put("OpearteAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		mapHmData.put("OpearteMark", XmlDevice.setStrValue(""));

		StructTask structTask = new StructTask();
		structTask.setCmd(2);
		structTask.setSecondLabel("Pat");
		structTask.setThirdLabel("UpdateAlarmInfoState");
		structTask.setMapLabel(mapHmData);
		structTask.setResId(R.array.UpdateAlarmInfoState);
		structTask.setTapDef(6);
		TaskDispatcher.getInstance().addTask(structTask);
	}
}
