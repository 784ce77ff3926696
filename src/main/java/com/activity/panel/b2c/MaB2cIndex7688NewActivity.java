/*
 * Shows one alarm panel's arm, stay and disarm state, per area where the panel has areas, and
 * sends arm, stay, disarm, clear and emergency commands to it. onCreate reads the device map from
 * the intent, binds the views, registers m_handler and a broadcast receiver, and asks for the
 * temperature. onResume asks for every area's status and starts the loading spinner with a
 * 15-second timeout. Replies come back to m_handler as CMD_XML messages, chosen by their last
 * label. A GetArea reply fills m_saAreaAlarmState and the area icons, then paints the main state
 * for m_s32SelectArea. Command replies and the timeout message both stop the spinner through
 * changeState(2).
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaB2cIndex7688NewActivity extends MaBaseActivity {
	/**
	 * Zero-based area indexes, used both as keys of m_saAreaAlarmState and as the Pos sent in
	 * SetArea, so the button labelled area 1 maps to index 0.
	 */
	private final int AREA_1 = 0;
	private final int AREA_2 = 1;
	private final int AREA_3 = 2;
	private final int AREA_4 = 3;
	private final int AREA_5 = 4;
	private final int AREA_6 = 5;
	private final int AREA_7 = 6;
	private final int AREA_8 = 7;

	/**
	 * Status codes sent as Status in SetArea. Codes 0 to 2 match the cases of setDevStateUI; a
	 * received 3 would fall to its unknown branch.
	 */
	private final int ALARM_STATUM_ARM = 0;
	private final int ALARM_STATUM_DISARM = 1;
	private final int ALARM_STATUM_STAY = 2;
	private final int ALARM_STATUM_CLEAR = 3;

	private Button m_btnClearAlarm;
	private Button m_btnMore;

	private TextView m_tvTemperature;
	/** device state text */
	private TextView m_tvDefense;
	/** device state subTitle text */
	private TextView m_tvDefenseInfo;
	private LinearLayout m_llRoot;

	private ImageView m_ivLoading;
	private ImageView m_ivDefense;
	private AnimationDrawable m_loadAnim;

	/** devId */
	private String m_strDevId;
	/** devType */
	private long m_s64DevType;
	/** alarm status by area index */
	private SparseArray<Integer> m_saAreaAlarmState;
	/**
	 * True when the stored server version is above 1002; sendAppAlarm then stamps AlarmTime with
	 * UTC time instead of local time.
	 */
	private boolean m_bIsUtcDate;

	/**
	 * The timer and its task are created together in changeState(1) and set back to null together
	 * in stopTimeTask, so both are null whenever no request is waiting.
	 */
	private TimeoutTask m_timeoutTask;
	private Timer m_timer;
	/**
	 * Each label is sent as the command name and also matched against the last label of a reply in
	 * m_handler, so changing one changes both.
	 */
	private String thirdLabelGet = "GetArea";
	private String thirdLabelSet = "SetArea";
	/** area selector container, shown for GSM 4C/4D */
	private LinearLayout m_lyFra;

	/** select area,default AREA_1 */
	private int m_s32SelectArea;
	/** area 1~8 select imageButton */
	private ImageButton m_ibtnArea1, m_ibtnArea2, m_ibtnArea3, m_ibtnArea4, m_ibtnArea5, m_ibtnArea6, m_ibtnArea7,
			m_ibtnArea8;
	/** area 1~8 status imageView */
	private ImageView m_ivArea1, m_ivArea2, m_ivArea3, m_ivArea4, m_ivArea5, m_ivArea6, m_ivArea7, m_ivArea8;

	/**
	 * Maps the four state controls to a status code and applies it to the selected area. Clicks
	 * from any other id return without sending anything.
	 */
	View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32Status;
			switch (v.getId()) {
			case R.id.ll_leaveDefense:
				s32Status = ALARM_STATUM_ARM;
				break;
			case R.id.ll_stayDefense:
				s32Status = ALARM_STATUM_STAY;
				break;
			case R.id.ll_cancelDefense:
				s32Status = ALARM_STATUM_DISARM;
				break;
			case R.id.btn_clearAlarm:
				s32Status = ALARM_STATUM_CLEAR;
				break;
			default:
				return;
			}

			setAreaAlarmStatus(m_s32SelectArea, s32Status);
		}
	};

	/**
	 * Handles the header icons and the buttons of the more dialog. Most cases open another screen,
	 * passing IT_DEV_ID and IT_DEV_TYPE so that screen works on the same device.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_setting:
				startActivity(new Intent(MaB2cIndex7688NewActivity.this, MaB2cIndexSettingActivity.class)
						.putExtra("IT_DEV_ID", m_strDevId)
						.putExtra("IT_DEV_TYPE", m_s64DevType));
				break;

			case R.id.iv_back:
				finish();
				break;

			// Sends the same clear request as btn_clearAlarm, for the selected area.
			case R.id.btn_clear:
				setAreaAlarmStatus(m_s32SelectArea, ALARM_STATUM_CLEAR);
				break;

			case R.id.btn_alarm_log:
				startActivity(new Intent(MaB2cIndex7688NewActivity.this, SettingPanelLogActivity.class)
						.putExtra("IT_DEV_TYPE", m_s64DevType)
						.putExtra("IT_DEV_ID", m_strDevId));
				break;

			case R.id.btn_video:
				startActivity(new Intent(MaB2cIndex7688NewActivity.this, MaRelateVideoActivity.class)
						.putExtra("IT_DEV_TYPE", m_s64DevType)
						.putExtra("IT_DEV_ID", m_strDevId));
				break;

			// WiFi GSM 66 panels and GSM 4B panels open the HiFi switch screen; every other type
			// opens the smart switch screen.
			case R.id.btn_switch:
				Class<?> clazz;
				if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)
						|| DeviceUtil.checkIsGsm4B(m_s64DevType)) {
					clazz = MaHiFiSwitchSettingActivity.class;
				} else {
					clazz = SettingSmartSwitchActivity.class;
				}
				startActivity(new Intent(MaB2cIndex7688NewActivity.this, clazz)
						.putExtra("IT_DEV_TYPE", m_s64DevType)
						.putExtra("IT_DEV_ID", m_strDevId));
				break;

			case R.id.btn_bypass:
				startActivity(new Intent(MaB2cIndex7688NewActivity.this, SettingBypassActivity.class)
						.putExtra("IT_DEV_TYPE", m_s64DevType)
						.putExtra("IT_DEV_ID", m_strDevId));
				break;

			case R.id.btn_sos:
				showSureSosDialog();
				break;

			case R.id.btn_talkback:
				startActivity(new Intent(MaB2cIndex7688NewActivity.this, MaHostTalkbackActivity.class)
						.putExtra("IT_DEV_TYPE", m_s64DevType)
						.putExtra("IT_DEV_ID", m_strDevId));
				break;

			case R.id.btn_more:
				showMoreDialog();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Created in a field initializer of the activity, so it runs on the main looper. The network
	 * replies and the timer's timeout message are handled here in order, on the UI thread.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument doc = (StructDocument) msg.obj;
				Document document = doc.getDocument();
				String[] arrayLabels = doc.getArrayLabels();
				// The reply is identified by the last element of its label path, for example
				// GetArea for an area status reply.
				String label = arrayLabels[arrayLabels.length - 1];
				if ("AppAlarm".equals(label)) {
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				} else if ("GetTemperature".equals(label)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						HashMap<String, String> parseThird = XmlDevice.parseThird(document);
						String strValue = XmlDevice.getStrValue(parseThird.get("Temperature"));
						if (!TextUtils.isEmpty(strValue)) {
							m_tvTemperature.setText(strValue + "℃");
						}
					}
				} else if (thirdLabelGet.equals(label)) {
					// The spinner stops before success is checked, so a failed reply also ends the
					// loading state and the timeout.
					changeState(2);
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						HashMap<String, Object> hmResult = XmlDevice
								.parseLnListLabel(document, arrayLabels);
						// A successful reply without an Ln list shows the get-area-failed toast. A
						// failed reply shows nothing here.
						if (hmResult.containsKey("Ln") && hmResult.get("Ln") != null) {
							List<HashMap<String, String>> listPanelAreaLn = (List<HashMap<String, String>>) hmResult.get("Ln");
							for (int i = 0; i < listPanelAreaLn.size(); i++) {
								HashMap<String, String> hmResultAreaLn = listPanelAreaLn.get(i);
								// The list position is the area index, so the device must list
								// areas in order. Every entry is stored, but only indexes 0 to 7
								// have an icon in setAreaStatus.
								int s32Pos = i;
								int s32Status = XmlDevice.getS32Value(hmResultAreaLn.get("Status"));

								m_saAreaAlarmState.put(s32Pos, s32Status);

								setAreaStatus(s32Pos, s32Status);
							}
							//设置主机状态
							setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
						} else {
							ToastUtil.showTips(R.string.setting_get_area_fail);
						}
					}
				} else if (thirdLabelSet.equals(label) || "EmergencyAlarm".equals(label)) {
					changeState(2);
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				break;
			// Posted by TimeoutTask 15 seconds after changeState(1) when no reply has called
			// changeState(2) in the meantime.
			case MsgDefined.CMD_TIME_OUT:
				changeState(2);
				ToastUtil.showTips(R.string.all_network_timeout);
				break;

			default:
				break;
			}
			// Returning false from a Handler.Callback lets Handler.handleMessage run as well; the
			// default Handler does nothing there.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_7688_new);
		// The handler is registered before any request is sent, so the temperature reply requested
		// below reaches it.
		NetManage.getSingleton().registerHandler(m_handler);

		// IT_HMDATA must be present. getSerializableExtra returns null when it is absent, and the
		// next line would then throw.
		HashMap<String, String> hmDevInfo = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");
		m_strDevId = hmDevInfo.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64(hmDevInfo.get("DevType"));
		m_saAreaAlarmState = new SparseArray<Integer>();
		// A device counts as shared when the FromAccount key is present, whatever its value is.
		boolean isFromShare = hmDevInfo.containsKey("FromAccount");

		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		TextView tvDevID = (TextView) findViewById(R.id.tv_dev_id);
		TextView tv_dev_Alias = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		tv_dev_Alias.setText(hmDevInfo.get("DevAlias"));
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// The image is cleared to transparent so only the background animation shows. The cast on
		// getBackground needs loading_anim to be an animation-list drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// The settings icon is hidden (INVISIBLE, so it still keeps its space) for a shared device
		// or when the check of jurisdiction code 66 fails.
		ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).setVisibility(
				isFromShare || !JurisdictionUtil.checkJurisdictionCode(66) ? View.INVISIBLE
						: View.VISIBLE);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
		m_btnClearAlarm = ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm, m_onDefenseClickListener);

		m_btnMore = ButtonUtil.setButtonListener(this, R.id.btn_more, m_onClickListener);

		tvDevID.setText(m_strDevId);
		registerBroadcastReceiver();
		reqGetTemperature();
		// Read once here; sendAppAlarm uses it for the AlarmTime field.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;


		//area
		m_ibtnArea1 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_1, m_onAreaClickListener);
		m_ibtnArea2 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_2, m_onAreaClickListener);
		m_ibtnArea3 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_3, m_onAreaClickListener);
		m_ibtnArea4 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_4, m_onAreaClickListener);
		m_ibtnArea5 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_5, m_onAreaClickListener);
		m_ibtnArea6 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_6, m_onAreaClickListener);
		m_ibtnArea7 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_7, m_onAreaClickListener);
		m_ibtnArea8 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_8, m_onAreaClickListener);
		m_lyFra = (LinearLayout) findViewById(R.id.ly_ib_fra);

		// The area selector is made visible only for GSM 4C and 4D; other types keep the
		// visibility set in the layout.
		if (DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
			m_lyFra.setVisibility(View.VISIBLE);
		}
		m_ivArea1 = (ImageView) findViewById(R.id.iv_area_1);
		m_ivArea2 = (ImageView) findViewById(R.id.iv_area_2);
		m_ivArea3 = (ImageView) findViewById(R.id.iv_area_3);
		m_ivArea4 = (ImageView) findViewById(R.id.iv_area_4);
		m_ivArea5 = (ImageView) findViewById(R.id.iv_area_5);
		m_ivArea6 = (ImageView) findViewById(R.id.iv_area_6);
		m_ivArea7 = (ImageView) findViewById(R.id.iv_area_7);
		m_ivArea8 = (ImageView) findViewById(R.id.iv_area_8);

		// m_s32SelectArea starts at its default of 0, so area 1 is highlighted at start.
		setSelectArea(m_s32SelectArea);

	}

	@Override
	protected void onResume() {
		// The handler is registered again on every resume, then area statuses are requested and
		// the 15-second timeout starts.
		NetManage.getSingleton().registerHandler(m_handler);
		getAreaAlarmStatus();
		// The loading state starts after the request is sent. Replies are delivered as messages on
		// the same main looper, so none can be handled before onResume returns.
		changeState(1);
		super.onResume();
	}

	/** get AreaAlarm status */
	private void getAreaAlarmStatus() {
		// Asks for Total, Offset and Ln; the handler reads only Ln.
		String[] arrayNoTag = new String[] { "Total", "Offset", "Ln" };
		HashMap<String, String> hash = new HashMap<>();
		hash.put("Offset", XmlDevice.setS32Value(0));

		byte[] bytXmlOrderly = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet, arrayNoTag);
		NetManage.getSingleton().reqTap(bytXmlOrderly, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/** get device temperature */
	private void reqGetTemperature() {
		final String[] arrayNoTag = new String[] { "Temperature" };
		// The temperature request starts no spinner and no timeout. A failed reply or an empty
		// value leaves the text unchanged.
		byte[] bytXml = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", arrayNoTag);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/** set hostSate and hostImage
	 *
	 * @param s32Status
	 * 0:arm 1:disarm 2:stay other:unknown */
	private void setDevStateUI(int s32Status) {
		switch (s32Status) {
		case 0:
			m_ivDefense.setImageResource(R.drawable.index_arm);
			m_tvDefense.setText(R.string.all_status_arm);
			m_llRoot.setBackgroundResource(R.color.bg_arm);

			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_arm);
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_arm);

			m_tvDefenseInfo.setText(R.string.alarm_info_arm);
			break;

		case 1:
			m_ivDefense.setImageResource(R.drawable.index_disarm);
			m_tvDefense.setText(R.string.all_status_disarm);
			m_llRoot.setBackgroundResource(R.color.bg_disarm);

			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_disarm);
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_disarm);
			m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
			break;

		case 2:
			m_ivDefense.setImageResource(R.drawable.index_stay);
			m_tvDefense.setText(R.string.all_status_stay);
			m_llRoot.setBackgroundResource(R.color.bg_stay);
			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_stay);
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_stay);
			m_tvDefenseInfo.setText(R.string.alarm_info_home);
			break;

		default:
			m_ivDefense.setImageResource(R.drawable.index_unknow);
			m_tvDefense.setText(R.string.all_state_unknow);
			m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_unknow);
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_unknow);
			m_tvDefenseInfo.setText(R.string.all_state_unknow);
			break;
		}
	}

	/** set area alarm status (arm, disarm, stay or clear alarm) */
	private void setAreaAlarmStatus(int s32Pos, int next_state) {
		HashMap<String, String> hash = new HashMap<>();
		hash.put("Pos", XmlDevice.setS32Value(s32Pos));
		// Pos is encoded with setS32Value and Status with setTypValue; the device reads the two
		// fields in those formats.
		hash.put("Status", XmlDevice.setTypValue(next_state));

		String[] arrayNoTag = new String[] { "Pos", "Status" };
		byte[] bytXmlOrderly = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelSet, hash, arrayNoTag);
		NetManage.getSingleton().reqTap(bytXmlOrderly, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	/**
	 * Asks for confirmation before sending an emergency alarm. A tap outside does not close the
	 * dialog; Cancel closes it and sends nothing.
	 */
	private void showSureSosDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.recorder_one_key_alarm);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// GSM 4A, 4B, 4C and 4D panels are sent EmergencyAlarm directly. All other types
				// raise an AppAlarm through the platform instead.
				if (DeviceUtil.checkIsGsm4C(m_s64DevType)
				  || DeviceUtil.checkIsGsm4D(m_s64DevType)
				  || DeviceUtil.checkIsGsm4A(m_s64DevType)
				  || DeviceUtil.checkIsGsm4B(m_s64DevType)){
					sendHostAlarm();
				} else {
					sendAppAlarm();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Shows loading before sending; the reply is handled by the EmergencyAlarm branch of
	 * m_handler, which stops the loading state.
	 */
	private void sendHostAlarm() {
		changeState(1);
		byte[] bytOrder = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
		NetManage.getSingleton().reqTap(bytOrder, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Builds an AppAlarm carrying the user and device identity and the alarm time, sent with
	 * command code 517 instead of CMD_CMS_SMART_CMD. No loading state or timeout is started; the
	 * reply only shows a toast.
	 */
	private void sendAppAlarm() {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("Token", XmlDevice.setStrValue("APP"));
		hash.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hash.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		hash.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
		hash.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		hash.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hash.put("AlarmTime",
				XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
		hash.put("AlarmEvent", XmlDevice.setStrValue("6666"));

		byte[] bytXml = XmlDevice.setSimplePara("Pat", "AppAlarm", hash);
		NetManage.getSingleton().reqTap(bytXml, 517);
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered in onCreate, and the pending timer is stopped here so no
		// timeout message is posted after the activity is gone.
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		if (m_timeoutTask != null) {
			stopTimeTask();
		}
		super.onDestroy();
	}

	/**
	 * Re-requests area statuses when an alarm-status or area update arrives for this device.
	 * Broadcasts for other devices, or with no IT_DEV_ID, fail the equals check and are ignored.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_UPDATE_ALARM_STATUS".equals(action) || "ACTION_UPDATE_AREA".equals(action)) {
				String strDevId = intent.getStringExtra("IT_DEV_ID");
				if (m_strDevId.equals(strDevId)) {
					getAreaAlarmStatus();
				}
			}
		}
	};

	private void registerBroadcastReceiver() {
		String[] arrayActions = new String[] { "ACTION_UPDATE_ALARM_STATUS", "ACTION_UPDATE_AREA" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, arrayActions, m_broadcastReceiver);
	}

	/** 1: show loading and start timeout, 2: hide loading and stop timeout */
	private void changeState(int s32State) {
		switch (s32State) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			if (m_timeoutTask != null || m_timer != null) {
				stopTimeTask();
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			m_timer.schedule(m_timeoutTask, 15000L);
			break;

		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			stopTimeTask();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts CMD_TIME_OUT; all view work happens in
	 * m_handler on the main thread.
	 */
	class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why changeState(1) builds a new Timer
	 * each time instead of reusing this one.
	 */
	private void stopTimeTask() {
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel(); // 将原任务从队列中移除
			m_timeoutTask = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	/** select area ImageButton
	 *
	 * @param s32Area area position
	 * 0~7 */
	private void setSelectArea(int s32Area) {
		switch (s32Area) {
		case 0:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 1:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 2:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 3:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 4:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 5:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 6:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case 7:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_enable);
			break;

		default:
			break;
		}
	}

	/** set area status imageView
	 *
	 * @param s32Area
	 * 0~7
	 * @param s32Status
	 * 0:arm 1:disarm 2:stay */
	private void setAreaStatus(int s32Area, int s32Status) {
		switch (s32Area) {
		case 0:
			setImageStatus(m_ivArea1, s32Status);
			break;
		case 1:
			setImageStatus(m_ivArea2, s32Status);
			break;
		case 2:
			setImageStatus(m_ivArea3, s32Status);
			break;
		case 3:
			setImageStatus(m_ivArea4, s32Status);
			break;
		case 4:
			setImageStatus(m_ivArea5, s32Status);
			break;
		case 5:
			setImageStatus(m_ivArea6, s32Status);
			break;
		case 6:
			setImageStatus(m_ivArea7, s32Status);
			break;
		case 7:
			setImageStatus(m_ivArea8, s32Status);
			break;

		default:
			break;
		}
	}

	/** set imageView ImageResource
	 *
	 * @param iv
	 * @param s32Status
	 * 0:arm 1:disarm 2:stay other:disarm image */
	private void setImageStatus(ImageView iv, int s32Status) {
		switch (s32Status) {
		case 0:
			iv.setImageResource(R.drawable.index_arm);
			break;
		case 1:
			iv.setImageResource(R.drawable.index_disarm);
			break;
		case 2:
			iv.setImageResource(R.drawable.index_stay);
			break;

		default:
			iv.setImageResource(R.drawable.index_disarm);
			break;
		}
	}

	/** select area */
	View.OnClickListener m_onAreaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_area_1:
				m_s32SelectArea = AREA_1;
				break;
			case R.id.ibtn_area_2:
				m_s32SelectArea = AREA_2;
				break;
			case R.id.ibtn_area_3:
				m_s32SelectArea = AREA_3;
				break;
			case R.id.ibtn_area_4:
				m_s32SelectArea = AREA_4;
				break;
			case R.id.ibtn_area_5:
				m_s32SelectArea = AREA_5;
				break;
			case R.id.ibtn_area_6:
				m_s32SelectArea = AREA_6;
				break;
			case R.id.ibtn_area_7:
				m_s32SelectArea = AREA_7;
				break;
			case R.id.ibtn_area_8:
				m_s32SelectArea = AREA_8;
				break;
			default:
				m_s32SelectArea = AREA_1;
				break;
			}
			// The highlight changes first. If the area has no stored status, get returns null and
			// unboxing it throws NullPointerException; the empty catch swallows it, so the main
			// state keeps the previous area's look.
			try {
				setSelectArea(m_s32SelectArea);
				setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea));
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Builds the more dialog. Its buttons share m_onClickListener, which has no reference to the
	 * dialog, so a tap opens its screen or sends its command while the dialog stays open until it
	 * is cancelled.
	 */
	private void showMoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View viewDialog = View.inflate(this, R.layout.dialog_7688_more, null);
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_clear, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_alarm_log, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_video, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_switch, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_bypass, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_sos, m_onClickListener);
		// The talkback button is shown only where IsTalkBack returns true and is removed from the
		// layout (GONE) otherwise.
		ButtonUtil.setButtonListener(viewDialog, R.id.btn_talkback, m_onClickListener).setVisibility(IsTalkBack() ?
				View.VISIBLE : View.GONE);
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog showDialog = builder.create();
		// Setting the view on the created dialog with zero spacing lets the custom layout fill the
		// dialog with no padding.
		showDialog.setView(viewDialog, 0, 0, 0, 0);
		showDialog.setCanceledOnTouchOutside(true);
		showDialog.show();
	}

	/**
	 * Returns true only for GSM 4A, 4B, 4C and 4D panels, the same four types that send
	 * EmergencyAlarm directly.
	 */
	public Boolean IsTalkBack(){
		if(DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
				){
			return true;
		}else{
			return false;
		}
	}
}
