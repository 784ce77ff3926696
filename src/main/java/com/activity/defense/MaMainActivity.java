/*
 * Hosts the main tabbed screen: five fragments are added to one container, all hidden except the
 * first, and a radio group switches between them by child index. On creation it removes any
 * fragments restored under its tags, then rebuilds them. It may also open a prompt to add a device
 * and a notification dialog. Each tab change shows its fragment through setTabSelected, adjusts
 * the title bar and registers that fragment's handler, and onResume re-registers the handler for
 * whichever tab is checked. The alarm slot holds a query fragment or an alarm-info fragment
 * depending on the server version, and every later use of that slot repeats the same version
 * check.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.quarevex.MaAdverFragment;
import com.quarevex.MaAlarmInfoFragment;
import com.quarevex.MaAreaDevFragment;
import com.quarevex.MaHealthFragment;
import com.quarevex.MaQueryFragment;
import com.quarevex.MaSettingFragment;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

@SuppressLint("NonConstantResourceId")
public class MaMainActivity extends MaMainBaseActivity implements
		OnClickListener {
	private String m_strStartTime, m_strDevId;

	private FrameLayout m_flTitleBar, m_flOneKeyAlarm;
	private TextView m_tvTitle;
	private ImageView m_ivMore;
	private RadiationView m_radiationView;
	private RadioButton m_rbAlarmInfo, m_rbHealth,m_rbAdver;
	private RadioGroup m_radioGroup;

	private final String FRAGMENT_TAG_AREA = "AREA";
	private final String FRAGMENT_TAG_ALARM = "ALARM";
	private final String FRAGMENT_TAG_HEALTH = "HEALTH";
	private final String FRAGMENT_TAG_ADVER = "ADVER";//功能介绍
	private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";

	/**
	 * Index into m_arrayFragments of the fragment now shown; it starts at 0, which matches the
	 * area fragment shown by initFragment.
	 */
	private int m_s32CurrentTabIndex;

	private MaAreaDevFragment m_areaDevFragment = null;
	private MaAlarmInfoFragment m_alarmInfoFragment = null;
	/**
	 * Created only when the server version is 1010 or above; otherwise m_alarmInfoFragment is
	 * created instead, so only one of the two is non-null.
	 */
	private MaQueryFragment m_queryFragment = null;
	private MaHealthFragment m_healthFragment = null;
	private MaAdverFragment m_adverFragment = null;
	private MaSettingFragment m_settingFragment = null;

	/**
	 * Entry order must match the radio group's child order, because setTabSelected is given the
	 * checked button's child index.
	 */
	private Fragment[] m_arrayFragments;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_ma_main);

		m_strStartTime = DateUtil.getYesterdayTime();

		final Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_radiationView = (RadiationView) findViewById(R.id.radiationView);
		m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
		m_rbHealth = (RadioButton) findViewById(R.id.rb_health);
		m_rbAdver =  (RadioButton) findViewById(R.id.rb_adver);
		m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);

		ButtonUtil.setButtonListener(this,
				R.id.bt_video_positioning_mode, this);

		m_radioGroup = (RadioGroup) findViewById(R.id.rg);
		m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

		// After a restore, the fragment manager brings back the old tagged fragments; removing
		// them before initFragment adds new ones keeps two copies from stacking in the same
		// container.
		if (null != savedInstanceState) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.remove(fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_AREA));
			fragmentTransaction.remove(fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_ALARM));
			fragmentTransaction.remove(fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_HEALTH));
			fragmentTransaction.remove(fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_ADVER));

			fragmentTransaction.remove(fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_SETTINGS));
			fragmentTransaction.commitAllowingStateLoss();
		}

		initFragment();

		// The add-device prompt opens only for user type 9 with an empty control device list, and
		// only if it has not been shown before.
		if ((9 == m_s32UserType)
				&& (0 == MaApplication.getCtrlDevList().size())
				&& !SharedPreferencesUtil.isShowedPromptAddDev()) {
			startActivity(new Intent(this, MaPromptAddDevActivity.class));
		}

		//判断是否开启了推送权限
		if (PushUtil.isNotificationEnableMa()) {
			PushUtil.showNotificationDialog(this);
		}

		MaApplication.setIsInitGlnk(false);
		SharedPreferencesUtil.saveAutoLogin(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("onResume()");

		// Health and function-introduction tabs have no handler to re-register, so they fall
		// through the switch.
		switch (m_radioGroup.getCheckedRadioButtonId()) {
		case R.id.rb_area_dev:
			m_areaDevFragment.registerHandler();
			break;

		case R.id.rb_alarm_info:
			if (MaApplication.getServerVersion() >= 1010) {
				m_queryFragment.registerHandler();
			} else {
				m_alarmInfoFragment.registerHandler();
			}
			break;

		case R.id.rb_setting:
			m_settingFragment.registerHandler();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Health and function-introduction buttons are always hidden here, and one specific account
	 * also loses the alarm-info button.
	 */
	private void initFragment() {
		m_rbAdver.setVisibility(View.GONE);
		m_rbHealth.setVisibility(View.GONE);
		if("20172017".equals(m_strAccount)){
			m_rbAlarmInfo.setVisibility(View.GONE);
		}
		
		final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		m_areaDevFragment = MaAreaDevFragment.newInstance();

		fragmentTransaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);

		if (MaApplication.getServerVersion() >= 1010) {
			m_queryFragment = MaQueryFragment.newInstance();

			fragmentTransaction.add(R.id.fl, m_queryFragment, FRAGMENT_TAG_ALARM);
		} else {
			m_alarmInfoFragment = MaAlarmInfoFragment.newInstance();

			fragmentTransaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
		}
		m_healthFragment = MaHealthFragment.newInstance();
		fragmentTransaction.add(R.id.fl, m_healthFragment, FRAGMENT_TAG_HEALTH);

		m_adverFragment = MaAdverFragment.newInstance();
		fragmentTransaction.add(R.id.fl, m_adverFragment, FRAGMENT_TAG_ADVER);

		m_settingFragment = MaSettingFragment.newInstance();
		fragmentTransaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);

		// One transaction adds all five fragments and hides every one but the area fragment, so
		// only the first tab is visible on start.
		if (MaApplication.getServerVersion() >= 1010) {
			m_arrayFragments = new Fragment[] { m_areaDevFragment,
					m_queryFragment, m_healthFragment, m_adverFragment,m_settingFragment };

			fragmentTransaction.hide(m_queryFragment)
					.hide(m_healthFragment).hide(m_adverFragment)
					.hide(m_settingFragment).show(m_areaDevFragment).commit();
		} else {
			m_arrayFragments = new Fragment[] { m_areaDevFragment,
					m_alarmInfoFragment, m_healthFragment, m_adverFragment,m_settingFragment };

			fragmentTransaction.hide(m_alarmInfoFragment)
					.hide(m_healthFragment).hide(m_adverFragment)
					.hide(m_settingFragment).show(m_areaDevFragment).commit();
		}
		((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * Hides the current fragment, shows the chosen one and records the new index; for example,
	 * with index 0 shown, selecting 2 hides entry 0 and shows entry 2. Selecting the current index
	 * hides and then shows the same fragment, so it stays visible.
	 */
	public void setTabSelected(final int s32Index) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
		fragmentTransaction.show(m_arrayFragments[s32Index])
				.commitAllowingStateLoss();
		m_s32CurrentTabIndex = s32Index;
	}

	private final OnCheckedChangeListener m_onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final RadioGroup group,
				final int s32CheckedId) {
			// The child index of the checked button selects the fragment, so adding a non-tab
			// child to the group ahead of a tab would shift the mapping.
			setTabSelected(group.indexOfChild(group
					.findViewById(s32CheckedId)));

			if (s32CheckedId == R.id.rb_area_dev) {
				m_areaDevFragment.registerHandler();

				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(SharedPreferencesUtil.getUserAlias());

				// Only user types 9 and 8 may add devices
				if ((9 == m_s32UserType)
						|| (8 == m_s32UserType)) {
					m_ivMore.setVisibility(View.VISIBLE);
					m_ivMore.setImageResource(R.drawable.all_add_black);
					// A new click listener replaces the previous one each time this tab is chosen.
					m_ivMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {
							startActivity(new Intent(MaMainActivity.this, MaSelectAddDevActivity.class));
						}
					});
				} else {
					m_ivMore.setVisibility(View.INVISIBLE);
				}
			}
			else if(s32CheckedId == R.id.rb_alarm_info){
				if (MaApplication.getServerVersion() >= 1010) {
					m_queryFragment.registerHandler();
				} else {
					m_alarmInfoFragment.registerHandler();
				}

				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.table_census);
				m_ivMore.setVisibility(View.INVISIBLE);
			}
			else if (s32CheckedId == R.id.rb_health) {
				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.live_health);
				m_ivMore.setVisibility(View.INVISIBLE);
				//连接心率手表
				m_healthFragment.connectWristband();
			}else if (s32CheckedId == R.id.rb_adver) {
				m_flTitleBar.setVisibility(View.VISIBLE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText(R.string.title_function_introduction);
				m_ivMore.setVisibility(View.INVISIBLE);
			}else if (s32CheckedId == R.id.rb_setting) {
				m_settingFragment.registerHandler();

				// GONE rather than INVISIBLE removes the title bar's space, so the settings
				// fragment fills the screen top.
				m_flTitleBar.setVisibility(View.GONE);
				m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
				m_tvTitle.setText("");
				m_ivMore.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.bt_video_positioning_mode:
			startActivity(new Intent(this, MaRecorderGoogleActivity.class));
			break;
		}
	}
}
