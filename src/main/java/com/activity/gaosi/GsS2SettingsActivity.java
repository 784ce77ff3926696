/*
 * Device settings screen whose taps either open a sub-settings screen for the device or send a
 * version check or upgrade request through NetManage. Replies arrive later on m_handler, which is
 * registered with NetManage in onCreate and again in onResume and picks its branch from the last
 * label of the reply. A CheckUpdate reply that reports an update opens a dialog whose upgrade
 * button sends the Update command. The wait dialog shown before each request is dismissed when the
 * matching reply is handled.
 */
package com.activity.gaosi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.w3c.dom.Document;

public class GsS2SettingsActivity extends MaBaseActivity {
	/**
	 * Created only when a CheckUpdate reply reports an available update; btn_upgrade and
	 * btn_not_upgrade live inside this dialog, so their clicks only happen after it exists.
	 */
	private AlertDialog m_promptDialog;
	private String m_strDevId;
	/**
	 * Channel count from the launching intent, 1 when the extra is absent; only passed on to the
	 * peripheral screen.
	 */
	private int m_s32DevChs;
	/**
	 * Device type from the launching intent, 0 when absent; only passed on to the peripheral
	 * screen.
	 */
	private long m_s64DevType;
	private LoadingDialog m_dialogWait;

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int ntype = view.getId();
			byte[] btBuffer;
			// Asks the device for these four values; the reply is handled in the "CheckUpdate"
			// branch of m_handler.
			if(ntype == R.id.rl_change_version_upgrade) {
				m_dialogWait.show();
				String[] arrPara = {"Version", "LastUpdateTime", "CurrentVersion", "Update"};
				btBuffer = XmlDevice.setSimplePara(m_strDevId, "Client", "CheckUpdate", arrPara);
				NetManage.getSingleton().reqTap(btBuffer, MsgDefined.CMD_CMS_SMART_CMD);
			} else if(ntype == R.id.btn_upgrade) {
				// The prompt is closed before the wait dialog appears so only one dialog is on
				// screen while the upgrade runs.
				m_promptDialog.dismiss();
				m_dialogWait.show();
				// Sent without a label list; its reply is handled in the "Update" branch, which
				// shows a success or failure toast.
				btBuffer = XmlDevice.setSimplePara(m_strDevId, "Client", "Update");
				NetManage.getSingleton().reqTap(btBuffer, MsgDefined.CMD_CMS_SMART_CMD);
			} else if(ntype == R.id.btn_not_upgrade) {
				m_promptDialog.dismiss();
			} else if(ntype == R.id.rl_acquire_alarm_options) {
				Intent intent = new Intent(GsS2SettingsActivity.this, SettingAlarmOptionActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
			} else if(ntype == R.id.rl_acquire_system_options) {
				Intent intent = new Intent(GsS2SettingsActivity.this, SettingSysOptionActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
			} else if(ntype == R.id.rl_set_wifi_parameter) {
				Intent intent = new Intent(GsS2SettingsActivity.this, SettingClientWiFiActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
			} else if(ntype == R.id.rl_set_internet_parameter) {
				Intent intent = new Intent(GsS2SettingsActivity.this, SettingInternetParameterActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
			} else if(ntype == R.id.rl_set_net_control) {
				Intent intent = new Intent(GsS2SettingsActivity.this, SettingNetControlActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
			} else if(ntype == R.id.rl_peripheral_dev) {
				// The only target that also receives the channel count and device type besides the
				// device id.
				Intent intent = new Intent(GsS2SettingsActivity.this, MaPeripheralDevActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32DevChs);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Every message reaching this handler is cast to StructDocument, so all NetManage
			// replies delivered here must carry one.
			StructDocument sDoc = (StructDocument)msg.obj;
			Document document = sDoc.getDocument();
			String[] arrLabels = sDoc.getArrayLabels();
			// The last label names the command being answered, e.g. labels ending in "CheckUpdate"
			// select the first branch; any other label is ignored.
			String strLabel = arrLabels[arrLabels.length - 1];
			if("CheckUpdate".equals(strLabel)) {
				// On a failed CheckUpdate the wait dialog is closed but no message is shown.
				m_dialogWait.dismiss();
				boolean bSuccess = XmlDevice.parseReqIsSuccess(document, arrLabels);
				if(bSuccess) {
					String arrLabel[] = {"Version", "LastUpdateTime", "CurrentVersion", "Update", "VerDetail"};
					// Values are looked up by label name; arrLabel[3] is "Update", arrLabel[2]
					// "CurrentVersion", arrLabel[1] "LastUpdateTime", arrLabel[0] "Version",
					// arrLabel[4] "VerDetail".
					HashMap<String, String> mapLabel = XmlDevice.parseThird(document);
					String strUpdate = mapLabel.get(arrLabel[3]);
					strUpdate = XmlDevice.getStrValue(strUpdate);
					// Only the exact value "T" counts as an update being available; anything else,
					// including a missing value, shows the latest-version toast.
					if("T".equals(strUpdate)) {
						String strCurrVer = mapLabel.get(arrLabel[2]);
						strCurrVer = XmlDevice.getStrValue(strCurrVer);
						String strLastUpdateTime = mapLabel.get(arrLabel[1]);
						strLastUpdateTime = XmlDevice.getStrValue(strLastUpdateTime);
						String strVer = mapLabel.get(arrLabel[0]);
						strVer = XmlDevice.getStrValue(strVer);
						String strVerInfo = mapLabel.get(arrLabel[4]);
						strVerInfo = XmlDevice.getStrValue(strVerInfo);
						AlertDialog.Builder builder = new AlertDialog.Builder(GsS2SettingsActivity.this);
						View view = View.inflate(GsS2SettingsActivity.this, R.layout.dialog_version_upgrade, null);
						TextView tvVersion = (TextView)view.findViewById(R.id.tv_version);
						TextView tvVersionInfo = (TextView)view.findViewById(R.id.tv_version_info);
						TextView tvCurrVer = (TextView)view.findViewById(R.id.tv_current_version);
						TextView tvLastUpdateTime = (TextView)view.findViewById(R.id.tv_lately_version_update_time);
						
						tvVersionInfo.setText(strVerInfo);
						tvVersion.setText(strVer);
						tvCurrVer.setText(strCurrVer);
						tvLastUpdateTime.setText(strLastUpdateTime);
						
						ButtonUtil.setButtonListener(view, R.id.btn_upgrade, m_onClickListener);
						ButtonUtil.setButtonListener(view, R.id.btn_not_upgrade, m_onClickListener);
						// A new dialog is built for each positive reply and replaces the previous
						// reference.
						m_promptDialog = builder.create();
						// Zero spacing lets the inflated layout fill the dialog.
						m_promptDialog.setView(view, 0, 0, 0, 0);
						m_promptDialog.show();
					} else {
						ToastUtil.showTips(R.string.toast_is_latest_version);
					}
				}
			} else if("Update".equals(strLabel)) {
				m_dialogWait.dismiss();
				boolean bSuccess = XmlDevice.parseReqIsSuccess(document, arrLabels);
				if(bSuccess) {
					ToastUtil.showTips(R.string.toast_version_upgrade_ok);
				} else {
					ToastUtil.showTips(R.string.toast_version_upgrade_fail);
				}
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gs_s2_settings);
		setBackButton();
		setTitle(R.string.all_setting);
		
		// Replies to requests sent from this screen are only delivered while this handler is
		// registered.
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		ViewUtil.setViewListener(this, R.id.rl_change_version_upgrade, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.rl_acquire_alarm_options, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.rl_acquire_system_options, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.rl_set_wifi_parameter, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.rl_set_internet_parameter, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.rl_set_net_control, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.rl_peripheral_dev, m_onClickListener);
		// Created last, yet click and reply handlers call it without a null check.
		m_dialogWait = new LoadingDialog(this);
	}
	
	protected void onResume() {
		// Registered again each time the screen returns to the foreground, such as after a
		// sub-settings screen closes.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
}
