/*
 * Lets the user choose a detection schedule for the controlled device (m_RuishiDev, taken from
 * MaApplication) from three preset rows. On creation it registers for the HTTP config broadcast,
 * sends a GET for the channel's PolygonSchedule and fills the list with the three preset rows. The
 * reply is parsed into a list of slot strings. The first string decides which preset row is
 * marked, and setData then rebuilds the rows. Tapping a row builds the matching slot string, sends
 * it in a PUT together with the last parsed list entry, and closes the activity. A separate dialog
 * with hour and minute wheels and a weekday grid only changes m_time.
 */
package com.dorrifen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterTwoLiner;
import com.bean.LinerInfo;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.mimetor.adapter.MyAdapterCallback;
import com.dorrifen.adapter.AdaptWeek;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.WheelView;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SettingRuishiDetectTimeActivity extends MaBaseActivity {

	private AdapterTwoLiner m_adapter;
	private ArrayList<LinerInfo> m_ArraryList;
	private Context m_context;
	/**
	 * Index of the chosen preset row: 0 all day, 1 daytime, 2 night; the receiver can also set 3.
	 */
	private int m_select;
	private String[] m_strTime;
	/**
	 * Time range of the current choice as "HH:MM-HH:MM"; a row is marked selected when this equals
	 * the matching entry of m_strTime.
	 */
	private String m_time;
	/**
	 * Chooses how the receiver reads the reply: while false, only the first entry is used, to
	 * classify it into a preset.
	 */
	private boolean m_isCustTime = false;
	/**
	 * Parsed schedule from the last PolygonDetectPlan reply; it stays null until a reply arrives,
	 * and while it is null reqSetDetectTime does nothing.
	 */
	private ArrayList m_Arraylist;

	/**
	 * One flag per weekday, -1 for unset and 1 for selected; setData joins the names of flagged
	 * days into the custom row's tip.
	 */
	private int[] m_selectWeek;
	private AdaptWeek m_adaptWeek;
	private String[] m_weekList;
	private Dialog m_dialog;
	private WheelView m_hourS, m_hourE;
	private WheelView m_minS, m_minE;
	private GridView m_gridview;
	private P2pDevice m_RuishiDev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_ruishi_record_time);
		setTitle(R.string.setting_ruishi_time_check);
		setBackButton();
		m_context = this;

		m_RuishiDev = MaApplication.getCtrlRuiShiDev();
		m_strTime = m_context.getResources().getStringArray(
				R.array.RecordTime);
		m_weekList = m_context.getResources().getStringArray(R.array.Weeks);
		m_time = m_strTime[0];
		m_ArraryList = new ArrayList<LinerInfo>();

		m_selectWeek = new int[7];
		Arrays.fill(m_selectWeek, -1);

		m_adapter = new AdapterTwoLiner(m_context, m_ArraryList);
		m_adapter.setCallbackListener(new MyAdapterCallback() {

			@Override
			public void onItemClick(int positon) {
				// Each preset is encoded as 48 half-hour slots from midnight, with '1' meaning
				// detection on; slot i starts at i/2 hours, so slot 16 is 08:00 and slot 40 is
				// 20:00.
				m_select = positon;

				String str = "";

				if (m_select == 0) {
					m_time = "00:00-24:00";
					for (int i = 0; i < 48; i++) {
						// Appending the int 1 adds the character '1', so the result is 48 ones.
						str += 1;
					}
				} else if (m_select == 1) {
					m_time = "08:00-20:00";
					for (int i = 0; i < 48; i++) {
						// Slots 16 through 39 cover 08:00 to 20:00, so the day preset is 16 zeros,
						// then 24 ones, then 8 zeros.
						if (i >= 16 && i < 40) {
							str += "1";
						} else {
							str += "0";
						}
					}
				} else {
					m_time = "20:00-08:00";
					// The night preset is the day preset with every slot flipped.
					for (int i = 0; i < 48; i++) {
						if (i >= 16 && i < 40) {
							str += "0";
						} else {
							str += "1";
						}
					}
				}
				reqSetDetectTime(str);

			}
		});
		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
		lv_setting.setAdapter(m_adapter);

		registerBroadcastReceiver();
		reqGetDetectTime();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != m_broadcastReceiver)
			this.unregisterReceiver(m_broadcastReceiver);
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_cancel) {
				m_dialog.dismiss();
			} else if (id == R.id.tv_sure) {
				// Example: wheels at 8, 30, 20 and 0 give "08:30-20:00"; only m_time changes and
				// nothing is sent.
				m_dialog.dismiss();
				int hs = m_hourS.getCurrentItem();
				int ms = m_minS.getCurrentItem();
				int he = m_hourE.getCurrentItem();
				int me = m_minE.getCurrentItem();

				m_time = String.format("%02d:%02d-%02d:%02d", hs, ms, he, me);
			}
		}
	};

	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		String[] actions = new String[] { "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions,
				m_broadcastReceiver);
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String devId = intent.getStringExtra("DID");
			String strAction = intent.getAction();

			// A reply is skipped only when both the controlled device id and the broadcast DID are
			// non-empty and differ; a missing or empty DID is accepted.
			if (m_RuishiDev != null) {
				String id = m_RuishiDev.did;
				if (id.length() > 0 && devId != null && devId.length() > 0
						&& !devId.equals(m_RuishiDev.did)) {
					return;
				}
			}
			switch (strAction) {

			case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
				String re = intent.getStringExtra("http");
				re = HttpUtils.getResponseXML(re);
				String head = HttpUtils.getHttpXmlInfo(re);

				// Only replies whose XML head names PolygonDetectPlan are handled; any other reply
				// is ignored.
				if (!TextUtils.isEmpty(head)
						&& head.contains("PolygonDetectPlan")) {
					m_Arraylist = HttpDataUtils.GetDetectTime(re);

					String  sdf=m_Arraylist.get(0).toString();

					int i = 0;
					// The loop stops before the last entry, which reqSetDetectTime later sends
					// back unchanged.
					for (i = 0; i < m_Arraylist.size() - 1; i++) {
						String wee_k = m_Arraylist.get(0).toString();

						if (!m_isCustTime) {
							
							// Example: an entry whose first '1' is at slot 16 and last '1' at slot
							// 39 is read as daytime, 08:00-20:00. Zeros in those spots mean night.
							// Any other pattern falls back to all day.
							if (wee_k.indexOf("1") == 16
									&& wee_k.lastIndexOf("1") == 39) {

								m_select = 1;
								m_time = "08:00-20:00";
							} else if (wee_k.indexOf("0") == 16
									&& wee_k.lastIndexOf("0") == 39) {

								m_select = 2;
								m_time = "20:00-08:00";
							} else {

								m_select = 0;
								m_time = "00:00-24:00";
							}
						}

						else {

							// Custom branch: every day whose entry holds any '1' is flagged, and
							// m_time is derived from that entry's slot positions.
							m_select = 3;

							if (m_Arraylist.get(i).toString()
									.contains("1")) {

								m_selectWeek[i] = 1;
								String aa = m_Arraylist.get(i)
										.toString();
								// String.split drops trailing empty pieces, so this count depends
								// on where the runs of '1' sit in the entry.
								int wi = aa.split("1").length;

								if (wi > 2) {

									// s is the first '0' and e+1 is one past the last '0'; each
									// slot is half an hour. Example: zeros in slots 16 to 39 give
									// s=16, so "08:00", and e=40, so "20:00". m_time is then
									// "20:00-08:00", running from the end of the zeros to their
									// start.
									int s = m_Arraylist.get(i).toString()
											.indexOf("0");

									int e = m_Arraylist.get(i).toString()
											.lastIndexOf("0");

									String hs = String
											.format("%02d",s / 2);
									String ms = "00";

									if (s % 2 == 1) {

										ms = "30";
									}
									e = e + 1;
									String he = String
											.format("%02d",e / 2);
									String me = "00";
									if (e % 2 == 1) {
										me = "30";
									}

									m_time = he + ":" + me + "-"
											+ hs + ":" + ms;
								}

								else {
									
									
									// Example: first '1' at slot 17 gives "08:30" and last '1' at
									// slot 39 gives "19:30"; m_time is built as last-then-first,
									// so "19:30-08:30".
									int fs = m_Arraylist.get(i).toString().indexOf("1");
									int fe = m_Arraylist.get(i).toString().lastIndexOf("1");

									String gh = String.format("%02d", fs/2);
									String hh = "00";
									if ((fs%2)==1){
										
										hh="30";
									}
									
									String h2 = String.format("%02d", fe/2);
									String h3 = "00";
									if ((fe%2)==1){
										
										h3="30";}

									
									m_time = h2 + ":" + h3 + "-"
											+ gh + ":" + hh;

								}
							}
						}
					}

					// Rebuilds the three preset rows so the mark follows the m_time parsed from
					// the reply.
					setData();
				}
				break;
			}
		}
	};

	private void initHourMin() {
		// Start and end wheels use cyclic ranges of hours 0-23 and minutes 0-59, each starting at
		// 0.
		m_hourS.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		m_hourS.setCyclic(true);
		m_hourS.setCurrentItem(0);
		m_minS.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		m_minS.setCyclic(true);
		m_minS.setCurrentItem(0);

		m_hourE.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		m_hourE.setCyclic(true);
		m_hourE.setCurrentItem(0);
		m_minE.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		m_minE.setCyclic(true);
		m_minE.setCurrentItem(0);

	}

	/**
	 * Builds a new dialog on every call and rebinds the four wheel fields to it, so the OK handler
	 * reads the wheels of the dialog shown last.
	 */
	private void ShowEditTime() {

		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_start_end_time, null);
		m_dialog.setContentView(view);

		m_hourS = (WheelView) view.findViewById(R.id.hour_start);
		m_minS = (WheelView) view.findViewById(R.id.minute_start);

		m_hourE = (WheelView) view.findViewById(R.id.hour_end);
		m_minE = (WheelView) view.findViewById(R.id.minute_end);
		initHourMin();

		ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);

		m_dialog.show();
		new DailogUtil().setDailog(m_dialog, view);

		m_gridview = (GridView) view.findViewById(R.id.gv_week);
		m_adaptWeek = new AdaptWeek(m_context, m_weekList);
		m_gridview.setAdapter(m_adaptWeek);
		m_gridview.setOnItemClickListener(m_onItemClickListener);
		// The grid opens showing the current m_selectWeek flags.
		m_adaptWeek.setSelect(m_selectWeek);
		m_adaptWeek.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A position one past the last weekday checks every day; any other position checks
			// only the tapped day.
			if (position == m_weekList.length) {
				for (int i = 0; i < m_weekList.length; i++) {
					m_gridview.setItemChecked(i, true);
				}
			} else {
				m_gridview.setItemChecked(position, true);
			}
		}
	};

	private void initData() {
		// Clearing first keeps repeated calls from adding duplicate rows; the loop only ever
		// builds rows 0 to 2.
		m_ArraryList.clear();
		for (int i = 0; i < 3; i++) {
			LinerInfo info = new LinerInfo();
			info.setIco(R.drawable.setting_time);
			if (i == 0) {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_24));
				info.setTip(m_context
						.getString(R.string.setting_ruishi_record_time_24_tip));
				// The row is marked when m_time equals the first entry of the RecordTime resource
				// array.
				if (m_time.equals(m_strTime[0]))
					info.setSelect(true);
				else {
					info.setSelect(false);
				}
			} else if (i == 1) {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_day));
				info.setTip(m_context
						.getString(R.string.setting_ruishi_record_time_day_tip));
				if (m_time.equals(m_strTime[1]))
					info.setSelect(true);
				else {
					info.setSelect(false);
				}
			} else if (i == 2) {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_light));
				info.setTip(m_context
						.getString(R.string.setting_ruishi_record_time_light_tip));
				if (m_time.equals(m_strTime[2]))
					info.setSelect(true);
				else {
					info.setSelect(false);
				}
			} else {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_cust));
				info.setSelect(false);
				String tip = "(" + m_strTime[0] + ")";
				info.setTip(tip);
			}
			m_ArraryList.add(info);
		}
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces rows 0 to 2 in place with set, so the list must already hold the three rows added
	 * by initData.
	 */
	private void setData() {
		for (int i = 0; i < 3; i++) {
			LinerInfo info = new LinerInfo();
			info.setIco(R.drawable.setting_time);
			if (i == 0) {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_24));
				info.setTip(m_context
						.getString(R.string.setting_ruishi_record_time_24_tip));
				if (m_time.equals(m_strTime[0]))
					info.setSelect(true);
				else {
					info.setSelect(false);
				}
			} else if (i == 1) {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_day));
				info.setTip(m_context
						.getString(R.string.setting_ruishi_record_time_day_tip));
				if (m_time.equals(m_strTime[1]))
					info.setSelect(true);
				else {
					info.setSelect(false);
				}
			} else if (i == 2) {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_light));
				info.setTip(m_context
						.getString(R.string.setting_ruishi_record_time_light_tip));
				if (m_time.equals(m_strTime[2]))
					info.setSelect(true);
				else {
					info.setSelect(false);
				}
			} else {
				info.setTitle(m_context
						.getString(R.string.setting_ruishi_record_time_cust));
				info.setSelect(true);
				String tip = "";
				for (int j = 0; j < m_selectWeek.length; j++) {
					if (m_selectWeek[j] == 1) {
						tip = tip + m_weekList[j];
						info.setTip(tip + "(" + m_time + ")");
					}
				}
			}
			m_ArraryList.set(i, info);
		}
		m_adapter.notifyDataSetChanged();
	}

	private String setTime() {
		if (m_select == 0) {
			int[] arrTime = new int[48];
			Arrays.fill(arrTime, 1);
			return Arrays.toString(arrTime);
		} else if (m_select == 1) {
			int[] arrTime = new int[48];
			Arrays.fill(arrTime, 1);
		}
		return "";
	}

	private void reqSetDetectTime(String time) {
		// Returns early until a schedule reply has arrived, so a tap made before then sends
		// nothing.
		if (m_Arraylist == null) {
			return;
		}
		String[] info = MaApplication.getContext().getResources()
				.getStringArray(R.array.RuishiRecordInfo);
		HashMap<String, String> map = new HashMap<String, String>();
		// The first RuishiRecordInfo name is used as the key for the 1-based channel number.
		map.put(info[0], String.valueOf(m_RuishiDev.channel + 1));
		String detectTime = XmlDevice.RuishiDetectTime(time);
		// The body combines the new slot string with the last entry of the parsed reply.
		byte[] msg = XmlDevice.setRuiShiPara("PolygonDetectPlan", detectTime,
				"1.0", map,
				m_Arraylist.get(m_Arraylist.size() - 1).toString());
		// The request is a PUT line for the 1-based channel, then a blank line, then the XML body,
		// sent through cmd902.
		String sendBuf = "PUT /Alarm/" + (m_RuishiDev.channel + 1)
				+ "/PolygonSchedule" + "\r\n\r\n" + new String(msg);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, sendBuf, "");
		// The screen closes right after sending and does not wait for any reply.
		finish();
	}

	private void reqGetDetectTime() {
		// The answer comes back through the GET_SET_CONFIG_BY_HTTP broadcast handled above.
		String sendBuf = "GET /Alarm/" + (m_RuishiDev.channel + 1)
				+ "/PolygonSchedule";
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, sendBuf, "");
	}
}
