/*
 * Builds a one-level settings menu. onCreate asks addItems for the rows, where each add call
 * appends a label row and the screen class it opens. Each tap then starts that class with a copy
 * of this screen's intent. Subclasses change the title through the protected constructor and
 * change the rows by overriding addItems.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DVR 内置报警主机的设置菜单 (由 MaSettingDvrActivity 进入): 系统参数, 主机系统, GSM, 一键报警, 自定义语音, 报警中心网络.
 * 子类 (如 SettingNetworkActivity) 以别的标题和行作同样的菜单
 */
public class SettingPanelActivity extends MaBaseActivity {

	/** 与列表行一一对应: 第 i 行打开的界面 */
	private final List<Class<?>> m_listClass = new ArrayList<Class<?>>();
	/**
	 * Used both for the title and as the back label passed to the next screen.
	 */
	private final int m_s32TitleId;

	public SettingPanelActivity() {
		this(R.string.setting_dev_panel);
	}

	protected SettingPanelActivity(int s32TitleId) {
		m_s32TitleId = s32TitleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);
		setBackButton();
		setTitle(m_s32TitleId);
		final Intent intent = getIntent();
		String strNextBack = intent.getStringExtra("IT_NEXT_BACK");
		// Without the extra, the back button keeps its layout text.
		if (strNextBack != null) {
			((TextView) findViewById(R.id.ib_left)).setText(strNextBack);
		}

		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		addItems(listItem);

		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		lvSetting.setAdapter(new AdapterSimpleEdit(this, listItem));
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 设备的各项附加信息原样转给下一级, 返回键显示本界面标题
				Intent it = new Intent(intent);
				// The list has no header, so the tapped position indexes m_listClass directly.
				it.setClass(SettingPanelActivity.this, m_listClass.get(position));
				it.putExtra("IT_NEXT_BACK", getString(m_s32TitleId));
				startActivity(it);
			}
		});
	}

	/** 菜单的行 */
	protected void addItems(List<StructEditItem> listItem) {
		add(listItem, R.string.setting_system, SettingSysActivity.class);
		add(listItem, R.string.setting_host_system, SettingSysHostActivity.class);
		add(listItem, R.string.setting_dev_net_gsm, SettingGsmActivity.class);
		add(listItem, R.string.setting_dev_one_key_set, SettingKeyAlarmActivity.class);
		add(listItem, R.string.setting_recording, SettingUploadRecordingActivity.class);
		add(listItem, R.string.center_net_focus, MaSettingCenterNetActivity.class);
	}

	/**
	 * Appends to both lists together, keeping row i and class i aligned.
	 */
	protected void add(List<StructEditItem> listItem, int s32TitleId, Class<?> cls) {
		listItem.add(new StructEditItem(getString(s32TitleId), 7));
		m_listClass.add(cls);
	}
}
