/*
 * Shows a device's fence log as a list that pages in more entries whenever the pull-to-load list
 * asks for them. onLoad uses the number of entries already held as the offset of the next request.
 * m_handler appends each successful reply's entries and records the total the device reports.
 * Entries are requested only from onLoad, never from onCreate.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  日志
 */
public class SettingFenceLogActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	private String m_strDevId;

	/**
	 * All entries received so far, in reply order; its size is the offset of the next request.
	 */
	private List<DataInfo.Ln> m_listLog;

	private PullAbleLoadMoreListView m_lvSettingLog;

	private AdapterCh m_adapterLog;

	/**
	 * False until the first request is sent, so the first onLoad always sends one even though
	 * m_s32Total is still 0.
	 */
	private boolean m_bIsFirstLoading;
	/**
	 * Total entry count from the most recent successful reply.
	 */
	private int m_s32Total;

	// 字段名与设备返回的JSON键一致
	class DataInfo {
		int Total;
		int Offset;

		List<Ln> L = new ArrayList<DataInfo.Ln>();

		/**
		 * One log entry: T is shown as the time, C is turned into event text by AlarmUtil, Z is
		 * shown as the zone, and S appears after the line label.
		 */
		class Ln {
			String T;
			String C;
			int Z;
			int S;
			int A;
		}
	}

	/**
	 * 处理设备返回的防区日志数据
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// Only this message code and command are handled; the list's loading state ends
			// whether Ack is zero or not, but not if parsing throws.
			switch (msg.what) {

			case 41482:
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {

					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					switch (s32Cmd) {
					case 1810:
						if (s32Ack == 0) {
							String jsonStr = (String) msg.obj;
							DataInfo dataInfo = JsonUtil
									.stringToClass(jsonStr, DataInfo.class);

							m_s32Total = dataInfo.Total;

							// Entries are appended, not replaced, so each page extends the list
							// and the next offset grows by the number received.
							m_listLog.addAll(dataInfo.L);
							m_adapterLog.notifyDataSetChanged();

						} else {
							ToastUtil.showTips(DeviceUtil
									.getCmdResultJson(s32Ack));
						}
						m_lvSettingLog.changeState(2);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_fence_log);
		setTitle(R.string.all_log);
		setBackButton();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_listLog = new ArrayList<DataInfo.Ln>();
		m_adapterLog = new AdapterCh();
		m_lvSettingLog.setAdapter(m_adapterLog);

		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		m_lvSettingLog.setOnLoadListener(this);

	}

	@Override
	protected void onResume() {

		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullToLoadView) {
		// Example: with 20 entries held and a reported total of 20, offset 20 is not below the
		// total, so no request is sent and the list gets state 3; with 20 of 50 held, entries from
		// offset 20 are requested.
		int offset = m_listLog.size();
		if (m_bIsFirstLoading && offset >= m_s32Total) {
			m_lvSettingLog.changeState(3);
		} else {
			reqGetData(offset);
			m_lvSettingLog.changeState(1);
			m_bIsFirstLoading = true;
		}

	}

	/**
	 * 获取防区日志
	 * 
	 * @param offset
	 */
	private void reqGetData(int offset) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 1810);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_FENCE_GET_LOG");

			jsonObject.put("Offset", offset);
			jsonObject.put("Count", 0);
			byte[] buf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 日志列表适配器
	 * 
	 */
	public class AdapterCh extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listLog.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = LayoutInflater.from(SettingFenceLogActivity.this)
					.inflate(R.layout.item_fence_log, null);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tvEvent = (TextView) convertView
					.findViewById(R.id.tv_event);
			TextView tvZone = (TextView) convertView.findViewById(R.id.tv_zone);
			TextView tvLine = (TextView) convertView.findViewById(R.id.tv_line);

			DataInfo.Ln entry = m_listLog.get(position);

			// Row numbers are 1-based positions in m_listLog, not values from the device.
			tvNum.setText((position + 1) + "");
			tvTime.setText(entry.T);
			tvEvent.setText(AlarmUtil.getAlarmString(entry.C));
			tvZone.setText(entry.Z + "");
			tvLine.setText(getString(R.string.all_line) + entry.S);

			return convertView;
		}
	}
}
