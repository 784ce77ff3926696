/*
 * Shows the settings for one fence unit, which is identified by device id plus the unit address in
 * m_s32CanId. The entries exist only for an owned device whose account passes permission check 66.
 * Most rows open another screen with the id and address. Two rows open dialogs instead: the
 * address row and the reboot row. Each dialog registers m_handler and sends its own command.
 * m_handler closes the loading dialog and reports the Ack. After a successful address change it
 * also stores the new address for later requests.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：设置防区详细
 */
public class MaSettingFenceDetailActivity extends MaBaseActivity {
	private String m_strDevId;

	/**
	 * This value comes from IT_DATA_KEY and is 0 if that extra is absent. It is overwritten after
	 * a successful address change, so later child screens and reboots use the new address.
	 */
	private int m_s32CanId;

	private LoadingDialog m_loadingDialog;

	/**
	 * 设置Item对应的Activity集合
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_dev);
		setBackButton();

		m_loadingDialog = new LoadingDialog(this);
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		Intent intent = getIntent();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32CanId = intent.getIntExtra("IT_DATA_KEY", 0);
		String title = intent.getStringExtra("IT_TITLE");
		setTitle(title);

		// A shared device, or a failed check, leaves the list empty, so no row can be tapped.
		boolean isShare = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);
		boolean hasJurisdiction = !isShare && JurisdictionUtil.checkJurisdictionCode(66);

		List<StructEditItem> list = new ArrayList<>();
		// m_listClass runs parallel to list: entry n is the screen for row n. The address row and
		// the reboot row hold null because they open dialogs.
		m_listClass = new ArrayList<>();
		if (hasJurisdiction) {
			list.add(new StructEditItem(getString(R.string.setting_fence_address), 7));
			m_listClass.add(null);

			list.add(new StructEditItem(getString(R.string.setting_fence_mode), 7));
			m_listClass.add(SettingFenceSystemModelActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_fence_status), 7));
			m_listClass.add(SettingFenceSystemStateActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_dev_network), 7));
			m_listClass.add(MaSettingNetFenceActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_fence_info), 7));
			m_listClass.add(SettingFenceParameterActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_zone), 7));
			m_listClass.add(MaSettingFenceZoneActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_fence_timer), 7));
			m_listClass.add(MaSettingFenceTimerActivity.class);

			list.add(new StructEditItem(getString(R.string.sys_event_request_reboot), 7));
			m_listClass.add(null);
		}

		AdapterSimpleEdit adapter = new AdapterSimpleEdit(this, list);
		lvSetting.setAdapter(adapter);
		lvSetting.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The last-row test comes first. With the eight rows built above, index 7 is reboot,
			// index 0 is the address dialog, and indexes 1 to 6 open their class.
			if (position == m_listClass.size() - 1) {											//重启主机
				showSureRebootDialog();
				return;
			}

			if (position == 0) {
				showInputDialog();
				return;
			}

			// This line is reached only for rows whose class is non-null. Each child screen gets
			// both the device id and the current unit address.
			Intent intent = new Intent(MaSettingFenceDetailActivity.this, m_listClass.get(position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DATA_KEY", m_s32CanId);
			startActivity(intent);
		}
	};

	/**
	 * The dialog asks for confirmation, then sends command 7107 for this unit only, with CanId set
	 * and Delay 0. This screen has no onResume, so m_handler is registered only at the moment a
	 * command is sent.
	 */
	private void showSureRebootDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_reboot_check);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_loadingDialog.show();

				NetManage.getSingleton().setDeviceId(m_strDevId);
				NetManage.getSingleton().registerHandler(m_handler);

				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Cmd", 7107);
					jsonObject.put("Id", m_strDevId);
					jsonObject.put("User", 0);
					jsonObject.put("Def", "JSON_REBOOT");
					jsonObject.put("CanId", m_s32CanId);
					jsonObject.put("Delay", 0);
					byte[] sendBuf = jsonObject.toString().getBytes();
					NetManage.getSingleton().reqDeviceJsonNew(sendBuf);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A null listener just closes the dialog without sending anything.
		builder.setNegativeButton(R.string.all_cancel, null);
		final AlertDialog dialog = builder.create();
		// Taps outside the dialog do not close it, so one of the two buttons must be pressed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The numeric field starts with the current address and the cursor at its end. Confirming
	 * sends command 1812 with both the current CanId and the typed NewId.
	 */
	private void showInputDialog() {
		final EditText editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		String addr = m_s32CanId + "";
		editText.setText(addr);
		editText.setSelection(addr.length());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setting_fence_address)
				.setView(editText);
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						m_loadingDialog.show();

						NetManage.getSingleton().setDeviceId(m_strDevId);
						NetManage.getSingleton().registerHandler(m_handler);

						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("Cmd", 1812);
							jsonObject.put("Id", m_strDevId);
							jsonObject.put("User", 0);
							jsonObject.put("Def", "JSON_FENCE_MODILY_ADDRESS");
							jsonObject.put("CanId", m_s32CanId);
							jsonObject.put("NewId", XmlDevice.changeStrToS32(editText.getText().toString().trim()));
							byte[] sendBuf = jsonObject.toString().getBytes();
							NetManage.getSingleton().reqDeviceJsonNew(sendBuf);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41482:
					LogUtil.d("CMD_JSON=" + msg.obj);
					// The loading dialog closes for any 41482 message, before the reply is parsed.
					m_loadingDialog.dismiss();

					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						int cmd = jsonObject.getInt("Cmd");
						int ack = jsonObject.getInt("Ack");
						switch (cmd) {
							case 7107:
								if (ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
								}
								break;

							case 1812:
								if (ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
									// The new address is read from the reply, not from the edit
									// field. For example, changing 3 to 9 makes later child
									// screens and reboot requests use 9.
									m_s32CanId = jsonObject.getInt("NewId");
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
								}
								break;
						}
					} catch (Exception e) {
						// Unparsable JSON or a missing Cmd, Ack or NewId is only printed. In that
						// case m_s32CanId keeps its old value.
						e.printStackTrace();
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
