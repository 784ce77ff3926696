/*
 * Builds the settings menu for a DVR/DVS device from the user's permissions, the device type and
 * P2P details, then opens the chosen settings screen. onCreate fills two lists in step: row texts
 * in datas and target activities in m_listClass, so a row's position picks its activity. The click
 * listener passes the device extras it received on to that activity. finish always reports
 * RESULT_OK to the caller.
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
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DVR/DVS设备的系统设置
 *
 */
public class MaSettingDvrActivity extends MaBaseActivity
{
	private int	m_s32SourceType;
	private String m_strDevId, m_strDevDid;
	private int m_s32DevCh;
	private TextView tv_title;
	private String tv_title_text;
	private boolean	m_bIsShareDev;
	/**
	 * The activity for each row, index for index with the adapter's rows. Every add to one list
	 * must be paired with an add to the other.
	 */
	private List<Class<?>>	m_listClass;
	private long m_s64DevType;
	private TextView	textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.d("onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_setting);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
        //标题栏
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
		//获取lv的数据为当前界面的列表名称
		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh = getIntent().getIntExtra("IT_DEV_CH", 0);
		m_s32SourceType = getIntent().getIntExtra("IT_DEV_SOURCE", 0);
		m_strDevDid = getIntent().getStringExtra("IT_DEV_DID");
		// Shared devices, and users without code 66, do not get the network, video, panel or SIA
		// entries.
		boolean bIsOwnDev = true;
		m_bIsShareDev = getIntent().getBooleanExtra("IT_DEV_IS_SHARE", false);
		// 66: setting permission code
		if (m_bIsShareDev || (!JurisdictionUtil.checkJurisdictionCode(66)))
		{
			bIsOwnDev = false;
		}
		
		List<StructEditItem> datas = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		if (bIsOwnDev)
		{
			datas.add(new StructEditItem(getString(R.string.setting_dev_network), 7));
			m_listClass.add(SettingNetworkActivity.class);
			
			datas.add(new StructEditItem(getString(R.string.setting_dev_video), 7));
			m_listClass.add(SettingVideoActivity.class);

			datas.add(new StructEditItem(getString(R.string.setting_dev_panel), 7));
			m_listClass.add(SettingPanelActivity.class);
		}
		
		// Connection mode is offered only when P2P is enabled and the device has a non-empty DID,
		// because that screen reads the DID to report P2P state.
		boolean bIsHaveP2p = SharedPreferencesUtil.isHaveP2p();
		boolean bIsHaveDid = true;
		if (TextUtils.isEmpty(m_strDevDid))
		{
			bIsHaveDid = false;
		}
		if (bIsHaveP2p && bIsHaveDid)
		{
			datas.add(new StructEditItem(getString(R.string.setting_video_connection_mode), 7));
			m_listClass.add(MaSettingConnectionModeActivity.class);
		}
		
		// 74: privacy function permission code
		if (JurisdictionUtil.checkJurisdictionCode(74))
		{
			datas.add(new StructEditItem(getString(R.string.setting_privacy_function), 7));
			m_listClass.add(SettingPrivacyFunctionActivity.class);
		}
		
		boolean bIsSia = DeviceUtil.checkIsSia(m_s64DevType);
		if (bIsSia)
		{
			if (bIsOwnDev)
			{
				datas.add(new StructEditItem(getString(R.string.setting_dev_sia), 7));
				m_listClass.add(SettingSiaActivity.class);
			}
			
			// Scene is added for every SIA device, whether own or shared.
			datas.add(new StructEditItem(getString(R.string.setting_dev_scene), 7));
			m_listClass.add(MaFortune3SceneActivity.class);
		}
		
		boolean bIs3536D = DeviceUtil.checkIs3536d(m_s64DevType);
		if (bIs3536D)
		{
			datas.add(new StructEditItem(getString(R.string.alarm_system), 7));
			m_listClass.add(MaSettingNvrAlarmInfoActivity.class);
			
    		datas.add(new StructEditItem(getString(R.string.setting_keyboard), 7));
    		m_listClass.add(MaSettingNvrKeyboardActivity.class);
    		
    		datas.add(new StructEditItem(getString(R.string.setting_switch_time), 7));
    		m_listClass.add(MaSettingNvrSwitchTimeActivity.class);
		}
		
		// The last five entries are added for every device. Example: a shared device that is
		// neither SIA nor 3536D, has no DID and lacks code 74 gets only these five rows, so
		// position 0 opens SettingLogActivity.
		datas.add(new StructEditItem(getString(R.string.setting_dev_log), 7));
		m_listClass.add(SettingLogActivity.class);
		
		datas.add(new StructEditItem(getString(R.string.setting_dev_info), 7));
		m_listClass.add(SettingDeviceInfoActivity.class);
		
		datas.add(new StructEditItem(getString(R.string.setting_rfid), 7));
		m_listClass.add(SettingDvrRfidActivity.class);
		
		datas.add(new StructEditItem(getString(R.string.setting_video_adapter), 7));
		m_listClass.add(MaSettingVideoAdapterActivity.class);
		
		datas.add(new StructEditItem(getString(R.string.setting_video_decode_mode), 7));
		m_listClass.add(MaSettingVideoDecodeModeActivity.class);
		
		AdapterSimpleEdit adapter = new AdapterSimpleEdit(this,datas);
		lv_setting.setAdapter(adapter);
		lv_setting.setOnItemClickListener(m_onItemClickListener);
		
	}
	
	private AdapterView.OnItemClickListener	m_onItemClickListener	= new AdapterView.OnItemClickListener()
														{
															@Override
															public void onItemClick(AdapterView<?> parent, View view, int position, long id)
															{
																// The position indexes m_listClass directly, which
																// is correct only while both lists are filled in the
																// same order.
																Intent intent = new Intent(MaSettingDvrActivity.this, m_listClass.get(position));
																intent.putExtra("IT_DEV_ID", m_strDevId);
																intent.putExtra("IT_DEV_CH", m_s32DevCh);
																intent.putExtra("IT_DEV_TYPE", m_s64DevType);
																intent.putExtra("IT_NEXT_BACK", tv_title_text);
																intent.putExtra("IT_DEV_DID", m_strDevDid);
																intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
																startActivity(intent);
															}
														};

	@Override
	public void finish()
	{
		// Reports RESULT_OK whenever this screen closes through finish, whatever the user did.
		setResult(RESULT_OK);
		super.finish();
	}
}
