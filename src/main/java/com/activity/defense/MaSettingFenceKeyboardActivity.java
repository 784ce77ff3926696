/*
 * Shows the settings for a fence keyboard device. The entries exist only for an owned device whose
 * account passes permission check 66. Six rows open screens and pass only the device id. The last
 * two rows open confirmation dialogs for reboot and factory reset, which go through MessageJson.
 * m_handler is registered on every resume. It closes the loading dialog and reports the Ack for
 * either command.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterSimpleEdit;
import com.tech.define.MsgDefined;
import com.zalredex.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingFenceKeyboardActivity extends MaBaseActivity {
	private String m_strDevId;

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
		setTitle(R.string.title_setting);
		setBackButton();

		m_loadingDialog = new LoadingDialog(this);
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		Intent intent = getIntent();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		boolean isShare = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);
		// A shared device, or a failed check, leaves the list empty, so no row can be tapped.
		boolean hasJurisdiction = !isShare && JurisdictionUtil.checkJurisdictionCode(66);

		List<StructEditItem> list = new ArrayList<>();
		// Entries run parallel to the rows. The last two are null because reboot and factory reset
		// open dialogs instead of screens.
		m_listClass = new ArrayList<>();
		if (hasJurisdiction) {
			list.add(new StructEditItem(getString(R.string.setting_area_ctrl), 7));
			m_listClass.add(SettingAreaCtrlActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_dev_network), 7));
			m_listClass.add(MaSettingNetFenceActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_platform), 7));
			m_listClass.add(MaSettingFencePlatformActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_time), 7));
			m_listClass.add(MaSettingFenceTimeActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_time_sync), 7));
			m_listClass.add(MaSettingFenceTimeSyncActivity.class);

			list.add(new StructEditItem(getString(R.string.setting_dev_log), 7));
			m_listClass.add(SettingFenceLogActivity.class);

			list.add(new StructEditItem(getString(R.string.sys_event_request_reboot), 7));
			m_listClass.add(null);

			list.add(new StructEditItem(getString(R.string.setting_factory), 7));
			m_listClass.add(null);
		}

		AdapterSimpleEdit adapter = new AdapterSimpleEdit(this, list);
		lvSetting.setAdapter(adapter);
		lvSetting.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With eight rows, index 7 is factory reset and index 6 is reboot. Both are tested
			// before m_listClass.get, because their classes are null.
			if (position == m_listClass.size() - 1) {											//出厂复位
				showFactoryResetDialog();
				return;
			}

			if (position == m_listClass.size() - 2) {											//重启主机
				showSureRebootDialog();
				return;
			}

			Intent intent = new Intent(MaSettingFenceKeyboardActivity.this, m_listClass.get(position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			// Unlike the fence detail screen, only the device id is passed here, with no unit
			// address.
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		// This runs in onResume rather than onCreate, so registration is repeated each time the
		// user comes back from a child screen.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		super.onResume();
	}

	private void showSureRebootDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_reboot_check);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_loadingDialog.show();
				// Only the device id is passed, so this screen gives no unit address to the reboot
				// request.
				MessageJson.reqDevReboot(m_strDevId);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		final AlertDialog dialog = builder.create();
		// Outside taps do not dismiss this dialog, but the factory reset dialog below keeps the
		// default behaviour.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showFactoryResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_factory_reset);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_loadingDialog.show();
				MessageJson.reqDevFactory(m_strDevId);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41482:
					LogUtil.d("CMD_JSON=" + msg.obj);
					// The loading dialog closes for any 41482 message, even one whose Cmd matches
					// neither case.
					m_loadingDialog.dismiss();

					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						int cmd = jsonObject.getInt("Cmd");
						int ack = jsonObject.getInt("Ack");
						switch (cmd) {
							// Factory reset and reboot replies share one branch. Ack 0 shows
							// success, and any other code shows DeviceUtil's text for it.
							case MsgDefined.JSON_CMD_RESET_FACTORY:
							case 7107:
								if (ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
								}
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
