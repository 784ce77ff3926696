/*
 * Shows a device's SD card details and edits its recording schedule over a single command channel:
 * each request is an HTTP-style string sent through cmd902, and each reply comes back as an XML
 * broadcast. The receiver sorts replies by their XML head. A DiskList reply refills the info list,
 * a RecordScheduleV2 reply sets the header toggles, quality and time, and a ResponseStatus reply
 * for the format call either closes the screen or shows a failure toast. Every request starts the
 * loading spinner, and every broadcast that passes the device filter stops it. The receiver is
 * registered in onCreate, before onResume sends the two GET requests, and is unregistered in
 * onDestroy.
 */
package com.dorrifen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.CardInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.RecordSchedule;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingRuishiCardInfoActivity extends MaBaseActivity {

	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	private ListView m_lvSystemInfo;
	private AdapterXmlParam m_adapterXmlParam;
	private P2pDevice m_RuishiDev;
	private TextView textView;
	private Context m_context;
	private Button m_btnSave;
	private List<StructXmlParam> m_listStructXmlParam;

	/**
	 * Sent with an empty body; the device's reply is recognised by a head containing DiskList.
	 */
	private String REQ_GET_CARDINFO = "GET /Disk";
	private String REQ_SET_FORMAT_CARDINFO = "PUT /Record/Format/Call";
	/**
	 * Matched as a substring of a ResponseStatus requestURL, so that only the format outcome is
	 * acted on.
	 */
	private String RESP_SET_FORMAT_CARDINFO = "/Record/Format/Call";
	private String[] m_arrayOption;
	/**
	 * Parallel to m_DiskStorageStatus: a raw attribute found at index j here is shown as the
	 * string at index j there.
	 */
	private String[] m_DiskStatus;
	private String[] m_DiskStorageStatus;
	/**
	 * Parallel to m_DiskFormatStatus, with the same index-to-index lookup as the disk status pair.
	 */
	private String[] m_DiskFormat;
	private String[] m_DiskFormatStatus;

	private TextView m_tvQuality;
	private TextView m_time;
	/**
	 * Index into m_StreamType: 0 is sent as "sub", and any other value as "hdsub".
	 */
	private int m_StreamSelect;

	private String[] m_StreamType;

	private SlipButton m_contin;
	private SlipButton m_alarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_ruishi_sd_card);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		super.setBackButton();
		m_context = this;
		// Every request uses this device's did, and its channel plus one in the URL path.
		m_RuishiDev = MaApplication.getCtrlRuiShiDev();
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// A transparent foreground lets the background animation show; the cast succeeds only if
		// loading_anim inflates to an AnimationDrawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_lvSystemInfo = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(R.array.RuishiCardInfoSetting);

		m_StreamType = getResources().getStringArray(R.array.VideoQuality2);

		m_arrayOption = getResources().getStringArray(R.array.RuishiCardInfoSetting);
		m_DiskStatus = getResources().getStringArray(R.array.DiskStatus);
		m_DiskStorageStatus = getResources().getStringArray(R.array.RuishiDiskStatus);
		m_DiskFormat = getResources().getStringArray(R.array.DiskFormatStatus);
		m_DiskFormatStatus = getResources().getStringArray(R.array.RuishiFormatStatus);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		// The adapter holds this list itself, so the receiver clears and refills it and then calls
		// notifyDataSetChanged.
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setContentEditMode(false);
		m_lvSystemInfo.setAdapter(m_adapterXmlParam);

		// Registered before onResume sends any request, so no reply is broadcast before a receiver
		// exists.
		registerBroadcastReceiver();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.setting_ruishi_disk_format);
		// The record controls sit in a list header, so they scroll together with the disk info
		// rows below them.
		LayoutInflater inflate = LayoutInflater.from(this);
		View itemView = inflate.inflate(R.layout.item_ruishi_record, null);
		LinearLayout lLayout = new LinearLayout(m_context);
		lLayout.addView(itemView);
		m_lvSystemInfo.addHeaderView(lLayout);

		// Continuous and alarm recording are mutually exclusive
		m_contin = (SlipButton) itemView.findViewById(R.id.sb_enable_contin);
		m_contin.setOnChangedListener(new SlipButton.OnChangedListener() {

			public void OnChanged(View v, boolean CheckState) {
				// Turning one mode on clears the other, while turning it off leaves the other as
				// it was; the whole schedule is then pushed again.
				m_contin.setSelect(CheckState);
				m_alarm.setSelect(m_alarm.isSelect() && !CheckState);
				reqSetCardRecord();
			}

		});
		m_alarm = (SlipButton) itemView.findViewById(R.id.sb_enable_alarm);
		m_alarm.setOnChangedListener(new SlipButton.OnChangedListener() {

			public void OnChanged(View v, boolean CheckState) {
				m_alarm.setSelect(CheckState);
				m_contin.setSelect(m_contin.isSelect() && !CheckState);
				reqSetCardRecord();
			}

		});

		m_tvQuality = (TextView) itemView.findViewById(R.id.tv_quality);
		m_time = (TextView) itemView.findViewById(R.id.tv_time);

		ViewUtil.setViewListener(itemView, R.id.tv_quality, m_onClickListener);
		ViewUtil.setViewListener(itemView, R.id.tv_time, m_onClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both queries run on every resume, including the return from the time screen, so the
		// values shown are reloaded; their replies may arrive in either order.
		reqGetCardInfoPara();
		reqGetCardRecord();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_right) {
				reqSetFoematCard();
			} else if (v.getId() == R.id.tv_quality) {
				showQualityDialog();
			} else if (v.getId() == R.id.tv_time) {
				// Passes the current toggles, the quality index and the time label text to the
				// time screen; IT_IS_ONLINE is true when either mode is on.
				boolean isOnline = m_contin.isSelect() || m_alarm.isSelect();
				Intent intent = new Intent();
				intent.putExtra("IT_IS_ONLINE", isOnline);
				intent.putExtra("IT_TITLE", m_time.getText().toString());
				intent.putExtra("IT_PARA", m_contin.isSelect());
				intent.putExtra("IT_PATH", m_alarm.isSelect());
				intent.putExtra("IT_PAY", m_StreamSelect);

				intent.setClass(m_context, SetttingRuishiRecordTimeActivity.class);
				startActivity(intent);
			}

		}
	};

	private void showQualityDialog() {

		// Picking a row updates the quality label and m_StreamSelect, then sends the full schedule
		// with the new stream type.
		final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, m_StreamType, 1);
		View mView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		dialog.setContentView(mView);
		ListView listView = (ListView) mView.findViewById(R.id.listview);
		listView.setAdapter(adapterDialogList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_tvQuality.setText(m_StreamType[position]);
				m_StreamSelect = position;
				dialog.dismiss();
				reqSetCardRecord();
			}
		});
		dialog.show();
		DailogUtil dailogUtil = new DailogUtil();
		dailogUtil.setDailog(dialog, mView);
	}

	private void registerBroadcastReceiver() {
		// The only action the receiver handles; every reply type arrives under it.
		String[] actions = new String[] { "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);
	}

	private void reqGetCardInfoPara() {
		changeState(1);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_GET_CARDINFO, "");

	}

	private void reqGetCardRecord() {
		// Device channels are one-based in the path, so channel 0 becomes "GET
		// /Record/1/RecordScheduleV2".
		String REQ_SET_CARD_RECORD = "GET /Record/" + (m_RuishiDev.channel + 1) + "/RecordScheduleV2";
		changeState(1);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_SET_CARD_RECORD, "");
	}

	private void reqSetCardRecord() {
		// Indices 0 to 4 of this array are used as XML keys, so it needs at least five entries.
		final String[] RuishiRecordInfo = MaApplication.getContext().getResources().getStringArray(R.array.RuishiRecordInfo);
		changeState(1);
		HashMap<String, String> pro = new HashMap<String, String>();
		pro.put(RuishiRecordInfo[0], String.valueOf(m_RuishiDev.channel + 1));
		// Recording counts as enabled when either mode is on; the type is SequenceRecord if
		// continuous is on, otherwise EventRecord if alarm is on, otherwise Unknown.
		if (m_contin.isSelect() || m_alarm.isSelect()) {
			pro.put(RuishiRecordInfo[1], "true");
		} else {
			pro.put(RuishiRecordInfo[1], "false");
		}

		if (m_contin.isSelect()) {
			pro.put(RuishiRecordInfo[2], "SequenceRecord");
		} else if (m_alarm.isSelect()) {
			pro.put(RuishiRecordInfo[2], "EventRecord");
		} else {
			pro.put(RuishiRecordInfo[2], "Unknown");
		}

		// Mirrors the reply parsing, where "sub" gives index 0 and any other value gives 1.
		if (m_StreamSelect == 0) {
			pro.put(RuishiRecordInfo[3], "sub");
		} else {
			pro.put(RuishiRecordInfo[3], "hdsub");
		}
		// Sends the time label text, which the last schedule reply filled from its first time
		// block.
		pro.put(RuishiRecordInfo[4], m_time.getText().toString());

		byte[] data_temp = XmlDevice.setRuiShiPara("RecordScheduleV2", "", "1.0", pro, "");
		// Request line, a blank line, then the XML body; for example channel 2 gives "PUT
		// /Record/3/RecordScheduleV2", CRLF CRLF, then the XML. new String uses the platform
		// default charset.
		String REQ_SET_RUISHI_RECORD = "PUT /Record/" + (m_RuishiDev.channel + 1) + "/RecordScheduleV2\r\n\r\n" + new String(data_temp);
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_SET_RUISHI_RECORD, "");

	}

	private void reqSetFoematCard() {
		changeState(1);
		// No body is sent; the result comes back as a ResponseStatus broadcast whose requestURL
		// contains the format path.
		DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_SET_FORMAT_CARDINFO, "");
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String deviceId = intent.getStringExtra("DID");
			// Ignore broadcasts meant for another device
			if ((m_RuishiDev != null && !m_RuishiDev.did.isEmpty() && deviceId != null && !deviceId.equals(m_RuishiDev.did))) {
				// A broadcast with no DID extra, or any broadcast while this device's did is
				// empty, still passes through.
				return;
			}

			switch (action) {
			case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":

				// The spinner stops before parsing, so it also stops when the head is empty or
				// matches no branch.
				changeState(2);
				String xml = intent.getStringExtra("http");
				xml = HttpUtils.getResponseXML(xml);
				String head = HttpUtils.getHttpXmlInfo(xml);

				if (!TextUtils.isEmpty(head)) {

					// The heads are checked in order by substring, and DiskList is tested first.
					if (head.contains("DiskList")) {
						String value;
						CardInfo mCardInfo = HttpDataUtils.GetCardInfo(xml);
						m_listStructXmlParam.clear();
						// One row per label in m_arrayOption; indices 0 to 8 map to card fields,
						// and any further label gets an empty value.
						for (int i = 0; i < m_arrayOption.length; i++) {
							value = "";
							switch (i) {
							case 0:
								value = XmlDevice.setS32Value(mCardInfo.getDiskID());
								break;
							case 1:
								value = XmlDevice.setStrValue(mCardInfo.getDiskTypeName());
								break;
							case 2:
								value = XmlDevice.setS32Value(mCardInfo.getTotalCapacity());
								break;
							case 3:
								value = XmlDevice.setS32Value(mCardInfo.getAvailableCapacity());
								break;
							case 4:
								value = XmlDevice.setStrValue(mCardInfo.getDiskStorageType());
								break;
							case 5:
								// If no raw status matches, value stays empty; if several match,
								// the last one wins.
								for (int j = 0; j < m_DiskStatus.length; j++) {
									if (m_DiskStatus[j].equals(mCardInfo.getDiskStorageAttribute())) {
										value = XmlDevice.setStrValue(m_DiskStorageStatus[j]);
									}
								}
								break;
							case 6:
								value = XmlDevice.setStrValue(mCardInfo.getPictureCapacityPercent());
								break;
							case 7:
								value = XmlDevice.setStrValue(mCardInfo.getRecordCapacityPercent());
								break;
							case 8:
								for (int j = 0; j < m_DiskFormat.length; j++) {
									if (m_DiskFormat[j].equals(mCardInfo.getDiskFormatStatus())) {
										value = XmlDevice.setStrValue(m_DiskFormatStatus[j]);
									}
								}
								break;
							default:
								break;
							}

							StructXmlParam structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(value);
							structXmlParam.setOptionName(m_arrayOption[i]);
							m_listStructXmlParam.add(structXmlParam);
						}

						m_adapterXmlParam.notifyDataSetChanged();
					} else if (head.contains("RecordScheduleV2")) {
						RecordSchedule mRecordSchedule = HttpDataUtils.GetRecordInfo(xml);
						// SequenceRecord turns on only continuous, EventRecord turns on only
						// alarm, and any other type leaves both off.
						if (mRecordSchedule.getRecordType().equals("SequenceRecord")) {
							m_contin.setSelect(true);
						} else {
							m_contin.setSelect(false);
						}
						if (mRecordSchedule.getRecordType().equals("EventRecord")) {
							m_alarm.setSelect(true);
						} else {
							m_alarm.setSelect(false);
						}
						// "sub" selects quality index 0, and any other stream type selects index
						// 1.
						if (mRecordSchedule.getStreamType().equals("sub")) {
							m_tvQuality.setText(m_StreamType[0]);
							m_StreamSelect = 0;
						} else {
							m_tvQuality.setText(m_StreamType[1]);
							m_StreamSelect = 1;
						}
						m_time.setText(mRecordSchedule.getTimeBlock_0());

					} else if (head.contains("ResponseStatus")) {

						ResponseStatus response = HttpUtils.parseResponse(xml);

						String responseURL = response.requestURL;
						// Only replies to the format request are handled here; ResponseStatus
						// replies to other requests, such as the schedule PUT, are ignored.
						if (responseURL.contains(RESP_SET_FORMAT_CARDINFO)) {

							String statusCode = response.statusCode;

							// A status code of "0" counts as success and closes the screen; any
							// other code keeps the screen open and shows a failure toast.
							if ("0".equals(statusCode)) {
								finish();
								return;
							}
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}

					}

				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			// Pairs with the registration in onCreate.
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 1 shows the spinner and starts it, 2 stops it and hides it, and any other value does
	 * nothing.
	 */
	private void changeState(int whatTodo) {
		switch (whatTodo) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

}
