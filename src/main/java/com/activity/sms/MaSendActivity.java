/*
 * Shows three swipeable pages of command buttons for one stored device and, on a tap, opens the
 * platform SMS app with that device's number and command text, then logs the text. onCreate builds
 * the grids, the pager and the page dots, while onResume fetches the device row into m_cursor.
 * Every tap handler reads name, number and command from the row fetched on the latest resume. A
 * tap sends only if a ready SIM was seen at creation and the enable switch is on; otherwise a
 * toast explains which condition failed.
 */
package com.activity.sms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adapter.AdapterSendAlarm;
import com.adapter.AdapterSendSwitch1;
import com.adapter.AdapterSendSwitch2;
import com.database.MaMsmDataBase;
import com.midelin.R;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class MaSendActivity extends Activity {

	private TextView m_tvTitle;
	private List<View> m_listViews;
	private AdapterViewPager m_adapterViewPager;
	
	private MaMsmDataBase m_dataBase;
	private boolean m_bIsEnable = false;
	/**
	 * Set only in onCreate; any SIM state other than ready leaves it false, so sending is refused.
	 */
	private boolean m_bIsHaveSim = false;
	
	/**
	 * Row for m_s32Id, replaced on every onResume so changes saved in the edit screen are used on
	 * return.
	 */
	private Cursor m_cursor;
	/**
	 * Device id from the "SEND_ID" extra, 0 when the extra is missing; the same id is handed on to
	 * the edit screen.
	 */
	private int m_s32Id;
	/**
	 * Index of the page whose dot is highlighted; starts at 0, the pager's first page.
	 */
	private int m_s32Page;
	private ImageView m_ivDot[];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_send);

		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			m_bIsHaveSim = true;
		} else if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			m_bIsHaveSim = false;
		}
		
		m_dataBase = new MaMsmDataBase();
		
		SlipButton sbtn_enable = (SlipButton)findViewById(R.id.sbtn_enable);
		// Only records the switch position; m_bIsEnable starts false, so taps are refused until
		// the user turns the switch on.
		sbtn_enable.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(View strName, boolean CheckState) {
				m_bIsEnable = CheckState;
			}
		});
		
		m_s32Id = getIntent().getIntExtra("SEND_ID", 0);
		
		LayoutInflater manager_in = LayoutInflater.from(this);
		
		//报警短信指令
		View layout_alarm = manager_in.inflate(R.layout.view_send_alarm, null);
		GridView gv_alarm = (GridView) layout_alarm.findViewById(R.id.gv_alarm);
		gv_alarm.setAdapter(new AdapterSendAlarm(this));
		// Transparent selector removes the grid's default press highlight.
		gv_alarm.setSelector(new ColorDrawable(0));
		gv_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (m_bIsHaveSim) {
					if (m_bIsEnable) {
						String name = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						String tel = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						String content = null;
						// Positions 0 to 5 pick the arm, disarm, stay, status, clear and custom
						// columns, in that order.
						if (arg2 == 0) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_ARM));
						} else if (arg2 == 1) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_DISARM));
						} else if (arg2 == 2) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_STAY));
						} else if (arg2 == 3) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_STATUS));
						} else if (arg2 == 4) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_CLEAR));
						} else if (arg2 == 5) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_CUSTOM));
						}
						
						sendMessage(tel, content);
						// When the stored text splits into exactly two lines, only the second line
						// is logged; "x\nARM" logs "ARM", while a one-line text is logged whole.
						String arr[] = content.split("\n");
						if (arr.length == 2) {
							m_dataBase.insertLogData(name, tel, arr[1], MaMsmDataBase.LOG_SEND);
						} else {
							m_dataBase.insertLogData(name, tel, content, MaMsmDataBase.LOG_SEND);
						}
					} else {
						Toast.makeText(MaSendActivity.this, getString(R.string.send_open_switch), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MaSendActivity.this, getString(R.string.send_no_sim), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//开关1-4指令
		View layout_on = manager_in.inflate(R.layout.view_send_switch, null);
		GridView gv_on = (GridView) layout_on.findViewById(R.id.gv_switch);
		gv_on.setAdapter(new AdapterSendSwitch1(this));
		gv_on.setSelector(new ColorDrawable(0));
		gv_on.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (m_bIsHaveSim) {
					if (m_bIsEnable) {
						String name = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						String tel = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						String content;
						// Positions 0-3 append switch numbers 1-4 to the stored on text, positions
						// 4-7 append 1-4 to the off text; position 5 gives the off text plus "2".
						if (arg2 < 4) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_ON)) + (arg2 + 1);
						} else {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_OFF)) + (arg2 - 3);
						}
						
						sendMessage(tel, content);
						// The switch number is appended after the stored text, so for two-line
						// text the logged second line ends with that number.
						String arr[] = content.split("\n");
						if (arr.length == 2) {
							m_dataBase.insertLogData(name, tel, arr[1], MaMsmDataBase.LOG_SEND);
						} else {
							m_dataBase.insertLogData(name, tel, content, MaMsmDataBase.LOG_SEND);
						}
					} else {
						Toast.makeText(MaSendActivity.this, getString(R.string.send_open_switch), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MaSendActivity.this, getString(R.string.send_no_sim), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//开关5-8指令
		View layout_off = manager_in.inflate(R.layout.view_send_switch, null);
		GridView gv_off = (GridView) layout_off.findViewById(R.id.gv_switch);
		gv_off.setAdapter(new AdapterSendSwitch2(this));
		gv_off.setSelector(new ColorDrawable(0));
		gv_off.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (m_bIsHaveSim) {
					if (m_bIsEnable) {
						String name = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						String tel = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						String content;
						// This page covers switches 5-8: positions 0-3 give on text plus 5-8,
						// positions 4-7 give off text plus 5-8; position 6 gives off text plus
						// "7".
						if (arg2 < 4) {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_ON)) + (arg2 + 5);
						} else {
							content = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_OFF)) + (arg2 + 1);
						}
						
						sendMessage(tel, content);
						String arr[] = content.split("\n");
						if (arr.length == 2) {
							m_dataBase.insertLogData(name, tel, arr[1], MaMsmDataBase.LOG_SEND);
						} else {
							m_dataBase.insertLogData(name, tel, content, MaMsmDataBase.LOG_SEND);
						}
					} else {
						Toast.makeText(MaSendActivity.this, getString(R.string.send_open_switch), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MaSendActivity.this, getString(R.string.send_no_sim), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		LinearLayout content = (LinearLayout) findViewById(R.id.layout_content);
		m_listViews = new ArrayList<View>();
		// The pager is created in code and fills layout_content.
		ViewPager viewPager = new ViewPager(this);
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_adapterViewPager = new AdapterViewPager();
		content.addView(viewPager);
		// The order of these adds fixes the page order, which must match the three dots: alarm,
		// switches 1-4, switches 5-8.
		m_listViews.add(layout_alarm);
		m_listViews.add(layout_on);
		m_listViews.add(layout_off);
		
		
		viewPager.setAdapter(m_adapterViewPager);
		
		// Opens the edit screen for the same device id; onResume reloads the row when this screen
		// returns to the front.
		findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MaSendActivity.this, MaEditActivity.class);
				intent.putExtra("SEND_ID", m_s32Id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		// Exactly three dots, one per page in m_listViews; a fourth page would index past this
		// array in onPageSelected.
		m_ivDot = new ImageView[3];
		m_ivDot[0] = (ImageView) findViewById(R.id.iv_page0);
		m_ivDot[1] = (ImageView) findViewById(R.id.iv_page1);
		m_ivDot[2] = (ImageView) findViewById(R.id.iv_page2);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Clears the previous page's dot before highlighting the new one, so m_s32Page
				// must always hold the page shown before the change.
				m_ivDot[m_s32Page].setImageResource(R.drawable.send_page);
				m_s32Page = arg0;
				m_ivDot[m_s32Page].setImageResource(R.drawable.send_page_now);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * ACTION_SENDTO with an smsto: URI opens a compose screen prefilled with the body; the user
	 * sends from there, so the log row is written when the screen opens, not when a message goes
	 * out.
	 */
	private void sendMessage(String dest, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + dest));
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
	/**
	 * Serves the three prebuilt views; each page's key object is the view itself, which is why
	 * isViewFromObject compares identity.
	 */
	private class AdapterViewPager extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(m_listViews.get(arg1));
		}
		
		@Override
		public int getCount() {
			return m_listViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(m_listViews.get(arg1), 0);
			return m_listViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title and every tap handler read from this cursor, so the row for m_s32Id must exist
		// when the screen resumes.
		m_cursor = m_dataBase.fetchDeviceData(m_s32Id);
		m_tvTitle.setText(m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME)));
	}
}
