/*
 * Sends the phone's Wi-Fi name and password to a nearby device over Esptouch smart config and
 * reports the outcome. onResume fills the SSID field from the current connection and builds a pick
 * list from the saved networks. The config button starts EsptouchAsyncTask3 and a ThreadTime
 * counter together. The task drives the shared progress dialog. The counter posts one tick per
 * second to m_handler until m_bIsOpenThreadTime is cleared by dismissal, by onStop or by the
 * 20-tick limit. For user types 8 and 9 that limit also closes the progress dialog and offers a
 * move to MaCaptureActivity.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.espressif.iot.esptouch.EspWifiAdminSimple;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.NetworkManager;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：WIFI配置界面
 */
public class MaWifiSmartConfigEsptouchActivity extends MaBaseActivity {
	/**
	 * Selectors for showUserDialog. Only equality checks use them, and any other value leaves the
	 * dialog without a message.
	 */
	private final int	DIALOG_CONNECTION_SUCCESS	= 0;
	private final int	DIALOG_CONNECTION_FAILURE	= 1;
	private final int	DIALOG_NO_NETWORK			= 2;
	private final int	DIALOG_CONNECTION_TIMEOUT	= 3;
	/**wifi管理对象*/
	private WifiManager				m_wifiManager;
	private EspWifiAdminSimple		m_wifiAdmin;
	/**输入参数信息,wifi名称*/
	private EditText				m_etSsid;
	/**输入参数信息,wifi密码*/
	private EditText				m_etPsw;
	/**wifi名称显示*/
	private ListView				m_lvSsid;
	/**已保存的WIFI名称*/
	private String[]				m_ssidArray;
	/**ssid列表布局*/
	private LinearLayout			m_layoutListSsid;
	/**
	 * A single progress dialog reused across runs. Each EsptouchAsyncTask3 resets its message,
	 * button and listeners in onPreExecute, and onStop and the timeout handler dismiss it.
	 */
	private ProgressDialog			m_progressDialog;
	/**
	 * Loop condition of ThreadTime, written on the UI thread and read by the timer thread. Setting
	 * it false stops the ticks after the current one-second sleep.
	 */
	private boolean					m_bIsOpenThreadTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_wifi_smart_config_esptouch);
		setBackButton();
		setTitle(R.string.smartconfig_title);

		// m_wifiAdmin supplies the BSSID when sending and the ASCII form of the SSID inside the
		// background task.
		m_wifiAdmin = new EspWifiAdminSimple(this);

		m_progressDialog = new ProgressDialog(MaWifiSmartConfigEsptouchActivity.this);

		initView();

		// Must be set in onCreate because onResume reads it right away.
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取手机连接WIFI名称
		if (m_wifiManager.isWifiEnabled() && NetworkManager.isWifiConnected()) {
			// The platform reports plain-text SSIDs wrapped in double quotes, so "Home" with
			// quotes becomes Home. A name without both quotes is kept as is.
			String ssid = m_wifiManager.getConnectionInfo().getSSID();
			if (!TextUtils.isEmpty(ssid)) {
				if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}

				m_etSsid.setText(ssid);
				m_etSsid.setSelection(ssid.length());
			}
		}

		// 显示已设定WIFI名称
		List<WifiConfiguration> configuredNetworks = m_wifiManager.getConfiguredNetworks();
		// count stays 0 when the platform returns null or an empty list, and in that case
		// m_ssidArray keeps whatever an earlier resume stored.
		int count = 0;
		if (null != configuredNetworks && configuredNetworks.size() > 0) {
			count = configuredNetworks.size();
		}

		if (count > 0) {
			m_ssidArray = new String[count];

			for (int i = 0; i < count; ++i) {
				WifiConfiguration wifiConfig = configuredNetworks.get(i);
				String ssid = wifiConfig.SSID;
				if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}

				m_ssidArray[i] = ssid;
			}
		}

		if (null != m_ssidArray && m_ssidArray.length > 0) {
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (String ssid : m_ssidArray) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("ssid", ssid);
				data.add(map);
			}

			// The adapter is rebuilt on every resume, mapping the ssid key of each row to the
			// tv_title view.
			SimpleAdapter arrayAdapter = new SimpleAdapter(this, data, R.layout.item_wifi_ssid_name, new String[] { "ssid" }, new int[] { R.id.tv_title });
			m_lvSsid.setAdapter(arrayAdapter);
			m_lvSsid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					m_layoutListSsid.setVisibility(View.GONE);
					// Bounds check against the current array, since a later resume may replace
					// m_ssidArray.
					if (position < m_ssidArray.length) {
						m_etSsid.setText(m_ssidArray[position]);
						m_etSsid.setSelection(m_ssidArray[position].length());
					}
				}
			});
		}
	}

	@Override
	protected void onStop() {
		// Dismissing here also fires the dismiss listener set in onPreExecute. Clearing the flag
		// directly also covers the case where no dialog was shown, so the timer thread ends once
		// the screen is stopped.
		if (m_progressDialog.isShowing()) {
			m_progressDialog.dismiss();
		}
		m_bIsOpenThreadTime = false;
		super.onStop();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPsw = (EditText) findViewById(R.id.et_psw);
		m_lvSsid = (ListView) findViewById(R.id.lv_list);
		m_layoutListSsid = (LinearLayout) findViewById(R.id.layout_list_ssid);
		ButtonUtil.setButtonListener(this, R.id.btn_config, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_wifi_icon, m_onClickListener);
	}

	/**
	 *listener
	 */
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int nViewId = view.getId();
			if (nViewId == R.id.ibtn_wifi_icon) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_etPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// The toggle opens the list only when saved networks were found, and otherwise
				// forces it hidden.
				if (null != m_ssidArray && m_ssidArray.length > 0) {
					if (m_layoutListSsid.isShown()) {
						m_layoutListSsid.setVisibility(View.GONE);
					} else {
						m_layoutListSsid.setVisibility(View.VISIBLE);
					}
				} else {
					m_layoutListSsid.setVisibility(View.GONE);
				}
			} else if (nViewId == R.id.btn_config) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_etPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (m_wifiManager.isWifiEnabled()) {
					String ssid = m_etSsid.getText().toString();
					// The BSSID is taken from the network the phone is joined to now, whatever
					// SSID was typed or picked.
					String bssid = m_wifiAdmin.getWifiConnectedBssid();
					String password = m_etPsw.getText().toString();
					// doInBackground reads these by position: SSID, BSSID, password, then the
					// number of results to wait for, here one.
					String taskCount = Integer.toString(1);
					new EsptouchAsyncTask3().execute(ssid, bssid, password, taskCount);

					// The timer starts with the task and counts ticks from zero, so the 20-tick
					// check in m_handler fires about 20 seconds later.
					m_bIsOpenThreadTime = true;
					new ThreadTime().start();
				} else {
					showUserDialog(DIALOG_NO_NETWORK);
				}
			}
		}
	};

	/**
	 * 功能描述：弹出信息显示框
	 * 
	 * @param type 弹出信息类型
	 */
	private void showUserDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);

		if (type == DIALOG_NO_NETWORK) {
			builder.setMessage(getString(R.string.alert_no_network_title));
		} else if (type == DIALOG_CONNECTION_FAILURE) {
			builder.setMessage(getString(R.string.alert_network_connect_fail));
		} else if (type == DIALOG_CONNECTION_TIMEOUT) {
			builder.setMessage(getString(R.string.all_network_timeout));
		} else if (type == DIALOG_CONNECTION_SUCCESS) {
			builder.setMessage(getString(R.string.alert_network_connect_ok));
		}

		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// arg1 carries the tick number from ThreadTime. Reaching 20 stops the timer for every
			// user type, but only types 8 and 9 close the progress dialog and get the follow-up
			// dialog.
			if (msg.arg1 >= 20) {// 20秒计时，超过则停止
				m_bIsOpenThreadTime = false;

				int deviceType = SharedPreferencesUtil.getUserType();
				if (deviceType == 8 || deviceType == 9) {
					if (m_progressDialog.isShowing()) {
						m_progressDialog.dismiss();
					}
					showQrDialog();// 弹出配置完成提示框
				}
			}
			return false;
		}
	});

	/**
	 * 功能描述：计时线程，每秒发送一次计时消息
	 */
	private class ThreadTime extends Thread {
		public ThreadTime() { }
		
		@Override
		public void run() {
			int i = 0;
			// Each tick is a new Message sent to m_handler, so the handling runs on the UI thread
			// while this thread only sleeps and counts.
			while (m_bIsOpenThreadTime) {
				Message message = new Message();
				message.arg1 = i;
				m_handler.sendMessage(message);// 将Message对象压入消息对列尾部
				SystemClock.sleep(1000);// 睡眠1秒
				i++;
			}
		}
	}

	private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
		/**
		 * mLock guards mEsptouchTask, which the background thread creates and the dialog's cancel
		 * listener interrupts on the UI thread. A cancel that comes before creation finds null and
		 * does nothing.
		 */
		private final Object		mLock	= new Object();
		private IEsptouchTask		mEsptouchTask;

		@Override
		protected void onPreExecute() {
			m_progressDialog.setMessage(getString(R.string.smartconfig_esptouch_configuring));
			m_progressDialog.setCanceledOnTouchOutside(false);
			m_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					synchronized (mLock) {
						if (null != mEsptouchTask) {
							mEsptouchTask.interrupt();
						}
					}
				}
			});
			// The positive button is added, then disabled right after show, so the user cannot
			// close the dialog while configuring. onPostExecute enables it and relabels it.
			m_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.all_please_wait), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			m_progressDialog.show();
			// getButton returns the button only after show, which is why this step comes after it.
			m_progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			// The dialog can close in several ways, and each one clears the timer flag, so closing
			// the result dialog also stops the 20-second count.
			m_progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					m_bIsOpenThreadTime = false;
				}
			});
		}

		@Override
		protected List<IEsptouchResult> doInBackground(String... params) {
			int taskResultCount = 0;
			synchronized (mLock) {
				// The typed SSID passes through getWifiConnectedSsidAscii before use.
				// taskResultCount is 1, as set by the click handler.
				String apSsid = m_wifiAdmin.getWifiConnectedSsidAscii(params[0]);
				String apBssid = params[1];
				String apPassword = params[2];
				taskResultCount = Integer.parseInt(params[3]);
				mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, MaWifiSmartConfigEsptouchActivity.this);
				// Each device found while the task runs triggers a toast with its BSSID, posted to
				// the UI thread.
				mEsptouchTask.setEsptouchListener(new IEsptouchListener() {
					@Override
					public void onEsptouchResultAdded(final IEsptouchResult result) {
						MaWifiSmartConfigEsptouchActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showTips(result.getBssid() + getString(R.string.smartconfig_esptouch_connected));
							}
						});
					}
				});
			}
			List<IEsptouchResult> resultList = null;
			try {
				// Blocks until the library returns. Any exception leaves resultList null, which
				// onPostExecute reports as failure.
				resultList = mEsptouchTask.executeForResults(taskResultCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(List<IEsptouchResult> result) {
			m_progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			m_progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.all_sure);
			if (null == result) {
				m_progressDialog.setMessage(getString(R.string.smartconfig_esptouch_failed));
				return;
			}

			// Only the first result decides between cancelled, success and failure. A cancelled
			// run leaves the dialog message unchanged.
			IEsptouchResult firstResult = result.get(0);
			// check whether the task is cancelled
			if (!firstResult.isCancelled()) {
				int count = 0;
				if (firstResult.isSuc()) {
					StringBuilder sb = new StringBuilder();
					for (IEsptouchResult resultInList : result) {
						sb.append(getString(R.string.smartconfig_esptouch_success) + "! SSID=" + resultInList.getBssid() + ", IP="
								+ resultInList.getInetAddress().getHostAddress() + "\n");
						// The check runs after appending, so at most seven lines appear: count
						// reaches 6 after the sixth entry, and the seventh append then breaks the
						// loop.
						if (count > 5) {
							break;
						}
						count++;
					}
					m_progressDialog.setMessage(sb.toString());
				} else {
					m_progressDialog.setMessage(getString(R.string.smartconfig_esptouch_failed));
				}
			}
		}
	}

	/**
	 * 功能描述：弹出配置完成提示框
	 */
	private void showQrDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		String dialogMessage = getString(R.string.ap_config_set_finish);
		builder.setMessage(dialogMessage);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// MaCaptureActivity receives ACTIVITY_CLASS 1, and finish removes this screen from
				// the back stack.
				Intent intent = new Intent(MaWifiSmartConfigEsptouchActivity.this, MaCaptureActivity.class);
				intent.putExtra("ACTIVITY_CLASS", 1);
				startActivity(intent);
				finish();
			}
		});
		// Cancel only closes the dialog.
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
}
