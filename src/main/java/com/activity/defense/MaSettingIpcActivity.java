/*
 * Builds an IPC camera settings menu from the launching intent. Some rows appear only for owned
 * devices with permission 66, some only for certain device types, one only with P2P support and a
 * DID, one only with permission 74, and the log and info rows always appear. Each row is paired
 * with the activity it opens in m_listClass. The click handler opens the class at the tapped
 * position and passes along the device id, channel, type, DID and this title. The current device
 * id is set on NetManage before any sub-screen can open.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * IPC 摄像机的设置菜单 (网络, WiFi, 移动侦测, XML 摄像机的画面设置, 存储卡, 通道, AI 人脸, 连接方式, 隐私, 日志, 设备信息), 由各 IPC 视频界面的设置按钮进入.
 * 与 MaSettingDvrActivity 相同: 分享的设备或没有设置权限(66)的用户没有网络/WiFi/侦测/存储卡项
 */
public class MaSettingIpcActivity extends MaBaseActivity {

	private String m_strDevId;
	private String m_strDevDid;
	private String m_strTitle;
	private int m_s32DevCh;
	private long m_s64DevType;
	/** 与列表行一一对应: 第 i 行打开的界面 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		setBackButton();
		setTitle(R.string.title_setting);
		// Stored so it can be sent as IT_NEXT_BACK, the same extra this screen reads to label its
		// own back view. Sub-screens therefore receive this title for theirs.
		m_strTitle = getString(R.string.title_setting);

		Intent intent = getIntent();
		String strNextBack = intent.getStringExtra("IT_NEXT_BACK");
		if (strNextBack != null) {
			((TextView) findViewById(R.id.ib_left)).setText(strNextBack);
		}
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		// Owner rows need both conditions: the device is not shared, and the user holds permission
		// code 66. A missing share extra counts as not shared.
		boolean bIsOwnDev = !intent.getBooleanExtra("IT_DEV_IS_SHARE", false) && JurisdictionUtil.checkJurisdictionCode(66);

		// IPC 的参数界面向当前设备请求
		NetManage.getSingleton().setDeviceId(m_strDevId);

		// listItem and m_listClass must grow together, with one add each in the same order. An
		// unpaired add would shift every later tap to the wrong screen.
		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		if (bIsOwnDev) {
			listItem.add(new StructEditItem(getString(R.string.setting_dev_network), 7));
			m_listClass.add(MaSettingIpcNetActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), 7));
			m_listClass.add(MaSettingIpcWifiNetActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_motion_detection), 7));
			m_listClass.add(MaSettingIpcCameraVdaActivity.class);

			// XML 摄像机: 移动侦测与画面镜像 (Client/GetCameraPara)
			if (DeviceUtil.checkIsIpc(m_s64DevType)) {
				listItem.add(new StructEditItem(getString(R.string.setting_dev_video), 7));
				m_listClass.add(MaSettingIpcCameraVdaXmlActivity.class);
			}

			listItem.add(new StructEditItem(getString(R.string.setting_ruishi_sd_card), 7));
			m_listClass.add(MaSettingIpcTfCardInfoActivity.class);

			listItem.add(new StructEditItem(getString(R.string.setting_channel), 7));
			m_listClass.add(MaSettingChannelActivity.class);
		}
		// AI 摄像机: 人脸采集 (视频/照片), 人脸库, 人体侦测报警
		if (DeviceUtil.checkIs9fAi(m_s64DevType)) {
			listItem.add(new StructEditItem(getString(R.string.face_collect_title), 7));
			m_listClass.add(MaAiAddFaceActivity.class);

			listItem.add(new StructEditItem(getString(R.string.face_photograph), 7));
			m_listClass.add(MaAiAddFaceSeniorActivity.class);

			listItem.add(new StructEditItem(getString(R.string.face_data), 7));
			m_listClass.add(MaAiFaceDataActivity.class);

			listItem.add(new StructEditItem(getString(R.string.def1_ai_body_alarm), 7));
			m_listClass.add(MaAiSettingAiActivity.class);
		}
		// 连接方式需要支持 P2P 且设备有 DID
		if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
			listItem.add(new StructEditItem(getString(R.string.setting_video_connection_mode), 7));
			m_listClass.add(MaSettingConnectionModeActivity.class);
		}
		// 74: 隐私功能权限
		if (JurisdictionUtil.checkJurisdictionCode(74)) {
			listItem.add(new StructEditItem(getString(R.string.setting_privacy_function), 7));
			m_listClass.add(SettingPrivacyFunctionActivity.class);
		}
		// The log and device info rows are added in every case, so the menu always has at least
		// these two rows.
		listItem.add(new StructEditItem(getString(R.string.setting_dev_log), 7));
		m_listClass.add(SettingLogActivity.class);

		listItem.add(new StructEditItem(getString(R.string.setting_dev_info), 7));
		m_listClass.add(SettingDeviceInfoActivity.class);

		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		lvSetting.setAdapter(new AdapterSimpleEdit(this, listItem));
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes m_listClass directly, which relies on its one-to-one order
				// with the adapter rows.
				Intent it = new Intent(MaSettingIpcActivity.this, m_listClass.get(position));
				it.putExtra("IT_DEV_ID", m_strDevId);
				it.putExtra("IT_DEV_CH", m_s32DevCh);
				it.putExtra("IT_DEV_TYPE", m_s64DevType);
				it.putExtra("IT_NEXT_BACK", m_strTitle);
				it.putExtra("IT_DEV_DID", m_strDevDid);
				startActivity(it);
			}
		});
	}

	/**
	 * 视频界面返回后重读隐私状态, 结果总为 RESULT_OK
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
