/*
 * Shows the home screen of one alarm panel and sends it arm, stay, disarm, clear and SOS commands.
 * Device id, type, alias and alarm state come from the IT_HMDATA extra, and setDevStateUI paints
 * the icon, texts and colours for the state. Requests go out through the NetManage singleton, and
 * every reply returns to m_handler as a CMD_XML message, dispatched on the last label of the
 * reply. Commands that need confirmation show a loading animation and start a 15 second timeout
 * through changeState. The requested state only becomes m_s32AlarmState after a successful reply,
 * or when an ACTION_UPDATE_ALARM_STATUS broadcast arrives for this device.
 */
package com.activity.defense;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.b2c.MaWiFiGsm65SettingActivity;
import com.activity.panel.b2c.MaWiFiGsm66SettingActivity;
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

/**<p>文件名称:MaNewB2cIndexActivity.java</p>
 * <p>文件描述:b2c(new)首页</p>
 */
public class MaNewB2cIndexActivity extends MaBaseActivity
{
	/**设备编号*/
	private String m_strDevId;
	/**设备报警状态*/
	private ImageView m_ivDefense;
	/**设备报警状态*/
	private TextView m_tvDefense;
	/**根布局*/
	private LinearLayout m_llRoot;
	/**警报状态超时等待界面*/
	private ImageView m_ivLoading;
	/**用于显示加载状态*/
	private AnimationDrawable m_loadAnim;
	/**Temperature*/
	private TextView m_tvTemperature;
	/**报警状态信息按钮*/
	private Button m_btnClear;
	/**
	 * These buttons are kept as fields so setDevStateUI can recolour each of them with the
	 * selector that matches the shown state.
	 */
	private Button m_btnAlarmLog;
	private Button m_btnVideo;
	private Button m_btnSwitch;
	private Button m_btnBypass;
	private Button m_btnSos;

	/**GSM信号*/
	private ImageView m_ivGsm;
	/**WIFI信号*/
	private ImageView m_ivWifi;
	/** 设置设备名称*/
	private TextView tvDevAlias;
	/**报警状态信息*/
	private TextView m_tvDefenseInfo;
	/**
	 * Parsed from the DevType extra; it picks the panel-specific requests and screens, and is
	 * forwarded to child screens as IT_DEV_TYPE.
	 */
	private long m_s64DevType;
	/**
	 * Copy of the alias text, passed to the settings screen as IT_NEXT_BACK.
	 */
	private String tv_title_text;
	/**
	 * Total count taken from a total-only GetRelateIpcList reply; it becomes Index1 of the
	 * follow-up list request.
	 */
	private int m_s32Total;
	/**
	 * When true, the list request asks only for the total; a reply with Total above zero flips it
	 * to false and sends the full request.
	 */
	private boolean m_bIsTotal;
	/**
	 * IPC entries from the last full GetRelateIpcList reply, with duplicates of the same id suffix
	 * and channel dropped.
	 */
	private List<HashMap<String, Object>> m_hmIpcData;
	//请求超时计时
	private Timer m_timer;
    /**
     * Together with m_timer this is either a pending 15 second timeout or null; changeState(1)
     * creates both and stopTimeTask clears both.
     */
    private TimeoutTask m_timeoutTask;
    /**
     * Confirmed alarm state as setDevStateUI reads it: 1 disarm, 2 stay, 3 arm, any other value
     * unknown.
     */
    private int m_s32AlarmState;
    private int m_s32AlarmStateTemp;
	/**
	 * Chooses the request format: true sends Pat SetAlarmState with numeric states, false sends
	 * Host SetAlarmStatus with text codes.
	 */
	private boolean m_bIsOldPanel;
	/**
	 * Decides whether AlarmTime in an AppAlarm request is sent as UTC or local time.
	 */
	private boolean m_bIsUtcDate;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_new);
		// Registered before any request is sent, so the GetTemperature reply requested below
		// reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		HashMap<String, String> hmData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		m_strDevId = hmData.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType"));
		m_s32AlarmState = XmlDevice.changeStrToS32(hmData.get("AlarmState"));
		// Only the presence of the key counts, not its value; it hides the settings icon below.
		boolean bFromAccount = hmData.containsKey("FromAccount");
		
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
		tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		tvDevAlias.setText(hmData.get("DevAlias"));
		// Read back from the view so the settings screen receives exactly the shown alias.
		tv_title_text = tvDevAlias.getText().toString();
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		
		//显示加载状态界面及动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
	    // The image is cleared so the animation set as background is visible; m_loadAnim is that
	    // background drawable, started and stopped by changeState.
	    m_ivLoading.setImageResource(android.R.color.transparent);
	    m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
	    m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		View ivSet = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
		// The settings icon shows only when the screen was not opened with FromAccount and the
		// jurisdiction check passes; INVISIBLE keeps its layout space.
		ivSet.setVisibility((!bFromAccount && JurisdictionUtil.checkJurisdictionCode(66)) ? View.VISIBLE : View.INVISIBLE);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
		
		m_btnClear = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
		m_btnAlarmLog = ButtonUtil.setButtonListener(this, R.id.btn_alarm_log, m_onClickListener);
		m_btnVideo = ButtonUtil.setButtonListener(this, R.id.btn_video, m_onClickListener);
		m_btnSwitch = ButtonUtil.setButtonListener(this, R.id.btn_switch, m_onClickListener);
		m_btnBypass = ButtonUtil.setButtonListener(this, R.id.btn_bypass, m_onClickListener);
		m_btnSos = ButtonUtil.setButtonListener(this, R.id.btn_sos, m_onClickListener);
		
		m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
		m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);
		tvDevId.setText(m_strDevId);
		// Must run after every view and button above is assigned, because setDevStateUI touches
		// all of them; it also sets the pending state to the initial one.
		setDevStateUI(m_s32AlarmState);
		
		registerBroadcastReceiver();

		//根据面板确定是否使用新接口
		m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
		// Sent without the loading animation or a timeout; a failed or missing reply leaves the
		// temperature text as it is.
		reqGetTemperature();
		
		// For example a server version of 1003 gives UTC time and 1002 gives local time.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
		
	};
	
	@Override
	protected void onResume()
	{
		// Registered again on each resume so replies arriving after returning from another screen
		// reach this handler; signal strength is refreshed on each resume, but only for WiFiGsm66
		// panels.
		NetManage.getSingleton().registerHandler(m_handler);
		if(DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType))
		{
			reqGetSignal();
		}
		super.onResume();
	};
	
	private void reqGetTemperature()
	{
		// Asks the Host node of this device for its Temperature field through the smart-command
		// channel.
		byte[] btSendData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[]{"Temperature"});
		NetManage.getSingleton().reqTap(btSendData, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	private void reqGetSignal()
	{
		// The reply is handled in the GetSignal branch, which reads the Gsm and Wifi fields.
		byte[] btSendData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", new String[]{"Wifi", "Gsm"});
		NetManage.getSingleton().reqTap(btSendData, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	private void reqGetRelateIpcListInfo()
	{
		HashMap<String, String> reqData = new HashMap<String, String>();
		reqData.put("Token", XmlDevice.setStrValue("APP"));
		reqData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		reqData.put("DevId", XmlDevice.setStrValue(m_strDevId));
		reqData.put("ReqType", XmlDevice.setS32Value(0));
		// A total-only request sends Index0 and Index1 as -1; a full request asks for entries 0 to
		// m_s32Total, for example 0 to 5 after a Total of 5.
		if(m_bIsTotal)
		{
			reqData.put("IsOnlyTotal", XmlDevice.setS32Value(1));
			reqData.put("Index0", XmlDevice.setS32Value(-1));
			reqData.put("Index1", XmlDevice.setS32Value(-1));
		}
		else
		{
			reqData.put("IsOnlyTotal", XmlDevice.setS32Value(0));
			reqData.put("Index0", XmlDevice.setS32Value(0));
			reqData.put("Index1", XmlDevice.setS32Value(m_s32Total));
		}
		byte[] strXml = XmlDevice.setSimplePara("Pat", "GetRelateIpcList", reqData);
		NetManage.getSingleton().reqTap(strXml, 204);
	}


	private void setDevStateUI(int defenseState)
	{
		// Each call also records the shown state as the pending one. The defense click handlers
		// then overwrite it with the requested state, and a successful SetAlarmStatus or
		// SetAlarmState reply copies it into m_s32AlarmState. btn_clear sets it back to
		// m_s32AlarmState, so a successful clear re-applies the current state.
		m_s32AlarmStateTemp = defenseState;
		// Each branch sets the same eight views, so a new state must set all of them or colours
		// from the previous state remain.
		switch (defenseState)
		{
			case 1:// 撤防
				m_ivDefense.setImageResource(R.drawable.index_disarm);
				m_tvDefense.setText(R.string.all_status_disarm);
				m_llRoot.setBackgroundResource(R.color.bg_disarm);
				m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
				break;
			case 3:// 布防
				m_ivDefense.setImageResource(R.drawable.index_arm);
				m_tvDefense.setText(R.string.all_status_arm);
				m_llRoot.setBackgroundResource(R.color.bg_arm);
				m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_tvDefenseInfo.setText(R.string.alarm_info_arm);
				break;
			case 2:// 留守
				m_ivDefense.setImageResource(R.drawable.index_stay);
				m_tvDefense.setText(R.string.all_status_stay);
				m_llRoot.setBackgroundResource(R.color.bg_stay);
				m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_tvDefenseInfo.setText(R.string.alarm_info_home);
				break;
			default:// 未知
				m_ivDefense.setImageResource(R.drawable.index_unknow);
				m_tvDefense.setText(R.string.all_state_unknow);
				m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
				m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_tvDefenseInfo.setText(R.string.all_state_unknow);
				break;
		}
	}
	
	/**
	 * Asks for confirmation before an SOS; only the positive button sends anything, and the
	 * negative button just closes the dialog.
	 */
	private void showSureSosDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.recorder_one_key_alarm);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// WiFiGsm66 panels get an EmergencyAlarm command with loading and timeout, while
				// other panels get an AppAlarm request without any loading state.
				if(DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType))
				{
					sendHostAlarm();
				}
				else
				{
					sendAppAlarm();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		// Touching outside is ignored so the alarm is only sent or cancelled through a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void sendHostAlarm()
	{
		// The loading state starts before sending so either the EmergencyAlarm reply or the
		// timeout ends it.
		changeState(1);
		byte[] btSendData = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
		NetManage.getSingleton().reqTap(btSendData, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Sends the alarm as the logged-in user, with id, type and alias read from SharedPreferences;
	 * the reply is only shown as a toast.
	 */
	private void sendAppAlarm()
	{
		HashMap<String, String> reqData = new HashMap<String, String>();
		reqData.put("Token", XmlDevice.setStrValue("APP"));
		reqData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		reqData.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		reqData.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
		reqData.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		reqData.put("DevId", XmlDevice.setStrValue(m_strDevId));
		// m_bIsUtcDate, set from the server version in onCreate, picks the time format.
		reqData.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
		reqData.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] strXml = XmlDevice.setSimplePara("Pat", "AppAlarm", reqData);
        NetManage.getSingleton().reqTap(strXml, 517);
	}
	
	/**
	 * Maps signal levels to icons: for example Gsm 3 shows sign_13, Gsm 0 hides the icon, and Gsm
	 * 7 or a negative value falls to sign_15; Wifi 4 or more shows wifi_14.
	 */
	private void updateSignal(int s32GsmLevel, int s32WifiLevel)
	{
		// Both icons are made visible first so a level of 0 from an earlier reply does not keep an
		// icon hidden.
		m_ivGsm.setVisibility(View.VISIBLE);
		m_ivWifi.setVisibility(View.VISIBLE);
		switch (s32GsmLevel)
		{
		case 0:
			m_ivGsm.setVisibility(View.GONE);
			break;
		case 1:
			m_ivGsm.setImageResource(R.drawable.sign_11);
			break;
		case 2:
			m_ivGsm.setImageResource(R.drawable.sign_12);
			break;
		case 3:
			m_ivGsm.setImageResource(R.drawable.sign_13);
			break;
		case 4:
			m_ivGsm.setImageResource(R.drawable.sign_14);
			break;
		default:
			m_ivGsm.setImageResource(R.drawable.sign_15);
			break;
		}
		switch (s32WifiLevel)
		{
		case 0:
			m_ivWifi.setVisibility(View.GONE);
			break;
		case 1:
			m_ivWifi.setImageResource(R.drawable.wifi_11);
			break;
		case 2:
			m_ivWifi.setImageResource(R.drawable.wifi_12);
			break;
		case 3:
			m_ivWifi.setImageResource(R.drawable.wifi_13);
			break;
		default:
			m_ivWifi.setImageResource(R.drawable.wifi_14);
			break;
		}
	}
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Only the loading state ends; the pending state is not applied, so the screen keeps
			// showing the last confirmed state.
			case MsgDefined.CMD_TIME_OUT:// 超时
				changeState(2);
				ToastUtil.showTips(R.string.all_network_timeout);
				break;
			case MsgDefined.CMD_XML:// 请求结果
				StructDocument struDoc = (StructDocument) msg.obj;
				Document document = struDoc.getDocument();
				String[] strValue = struDoc.getArrayLabels();
				// The request action is the last element of the reply's label path, and it selects
				// the branch below.
				String strReqAction = strValue[strValue.length - 1];
				
				if ("SetAlarmStatus".equals(strReqAction) || "SetAlarmState".equals(strReqAction))
				{
					// The loading state ends before the result is checked, so it stops on failure
					// as well as on success.
					changeState(2);
					if (XmlDevice.parseReqIsSuccess(document, strValue))
					{
						ToastUtil.showTips(R.string.all_ctrl_success);
						// Only a successful reply commits the pending state chosen by the click
						// handlers.
						m_s32AlarmState = m_s32AlarmStateTemp;
						setDevStateUI(m_s32AlarmState);
					}
					else
					{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				else if ("GetRelateIpcList".equals(strReqAction))
				{
					if (XmlDevice.parseReqIsSuccess(document, strValue))
					{
						if (m_bIsTotal)
						{
							HashMap<String, String> hashMap = XmlDevice.parseThird(document);
							m_s32Total = XmlDevice.getS32Value(hashMap.get("Total"));
							// A Total of 0 or less sends no second request and leaves m_bIsTotal
							// true.
							if (m_s32Total > 0)
							{
								m_bIsTotal = false;
								reqGetRelateIpcListInfo();
							}
						}
						else
						{
							// The list is rebuilt from scratch on every full reply.
							m_hmIpcData.clear();
							HashMap<String, List<HashMap<String, String>>> resultData = XmlDevice.parseLnList(document, strValue);
							List<HashMap<String, String>> l_data = resultData.get("Ln");
							for (HashMap<String, String> hashMap : l_data)
							{
								String strIpcId = XmlDevice.getStrValue(hashMap.get("IpcId"));
								int s32Channel = XmlDevice.getS32Value(hashMap.get("Channel"));
								// Entries with an empty id or a channel outside 0 to 62 are
								// skipped; for example channel 63 is dropped.
								if (TextUtils.isEmpty(strIpcId) || s32Channel <= -1 || s32Channel >= 63)
								{
									continue;
								}
								boolean bHave = false;
								for (HashMap<String, Object> hashMapSaved : m_hmIpcData)
								{
									String strSaved = XmlDevice.getStrValue((String) hashMapSaved.get("IpcId"));
									int channelSaved = XmlDevice.getS32Value((String) hashMapSaved.get("Channel"));
									// The test uses endsWith against the saved id, so an incoming
									// id whose tail equals a saved id on the same channel counts
									// as a duplicate, and the first one is kept.
									if (strIpcId.endsWith(strSaved) && s32Channel == channelSaved)
									{
										bHave = true;
										break;
									}
								}
								if (bHave)
								{
									continue;
								}
								m_hmIpcData.add((HashMap) hashMap);
							}
						}
					}
				}
				else if ("AppAlarm".equals(strReqAction))
				{
					XmlDevice.showXmlResultToastTips(document, strValue);
				}
				else if ("GetTemperature".equals(strReqAction))
				{
					if(XmlDevice.parseReqIsSuccess(document, strValue))
					{
						HashMap<String, String> hashMap = XmlDevice.parseThird(document);
						String strTemperature = XmlDevice.getStrValue(hashMap.get("Temperature"));
						// An empty value leaves the earlier temperature text unchanged.
						if(!TextUtils.isEmpty(strTemperature))
						{
							m_tvTemperature.setText(strTemperature + "℃");
						}
					}
				}
				else if ("EmergencyAlarm".equals(strReqAction))
				{
					// The EmergencyAlarm reply ends the loading state started in sendHostAlarm,
					// then its result is shown as a toast.
					changeState(2);
					XmlDevice.showXmlResultToastTips(document, strValue);
				}
				else if ("GetSignal".equals(strReqAction))
				{
					// Parsed without a success check; missing fields become whatever getS32Value
					// returns for them and go through updateSignal's default cases.
					HashMap<String, String> hashMap = XmlDevice.parseThird(document);
					int s32GsmLevel = XmlDevice.getS32Value(hashMap.get("Gsm"));
					int s32WifiLevel = XmlDevice.getS32Value(hashMap.get("Wifi"));
					updateSignal(s32GsmLevel, s32WifiLevel);
				}
				break;

			}
			// Returning false marks the message as not consumed by the callback.
			return false;
		}
	});
	
	/**
	 * Both panel formats set the pending UI state before sending: arm gives 3, stay 2, disarm 1.
	 * Old panels send State 0, 1 or 2 in that order, and new panels send the matching TYP text
	 * code. Stay is refused with a failure toast and no request while the confirmed state is armed
	 * (3).
	 */
	View.OnClickListener m_onDefenseClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			byte[] btSendData = null;
			if(m_bIsOldPanel)
			{
				int clickState = -1;
				int id = v.getId();
				if (id == R.id.ll_leaveDefense)
				{
					m_s32AlarmStateTemp = 3;
					clickState = 0;
				}
				else if (id == R.id.ll_stayDefense)
				{
					if(m_s32AlarmState == 3)
					{
						ToastUtil.showTips(getString(R.string.all_ctrl_fail));
						return;
					}
					m_s32AlarmStateTemp = 2;
					clickState = 1;
				}
				else if (id == R.id.ll_cancelDefense)
				{
					m_s32AlarmStateTemp = 1;
					clickState = 2;
				}
				
				// A view id matching none of the three layouts sends nothing and returns before
				// the loading state starts.
				if(clickState == -1) return;
				
				HashMap<String, String> reqData = new HashMap<String, String>();
				reqData.put("DevId", XmlDevice.setStrValue(m_strDevId));
				reqData.put("Area", XmlDevice.setS32Value(0));
				reqData.put("State", XmlDevice.setS32Value(clickState));
				btSendData = XmlDevice.setSimplePara("Pat", "SetAlarmState", reqData);
				NetManage.getSingleton().reqTap(btSendData, 3850);
			}
			else
			{
				String devStatus = null;
				int id = v.getId();
				if (id == R.id.ll_leaveDefense)
				{
					m_s32AlarmStateTemp = 3;
					devStatus = "TYP,ARM|0";
				}
				else if (id == R.id.ll_cancelDefense)
				{
					m_s32AlarmStateTemp = 1;
					devStatus = "TYP,DISARM|1";
				}
				else if (id == R.id.ll_stayDefense)
				{
					if(m_s32AlarmState == 3)
					{
						ToastUtil.showTips(getString(R.string.all_ctrl_fail));
						return;
					}
					m_s32AlarmStateTemp = 2;
					devStatus = "TYP,STAY|2";
				}
				
				if (devStatus == null) return;
				
				HashMap<String, String> reqData = new HashMap<String, String>();
				reqData.put("DevStatus", devStatus);
				btSendData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", reqData);
				NetManage.getSingleton().reqTap(btSendData, MsgDefined.CMD_CMS_SMART_CMD);
			}
			// Reached only after a request was sent; the SetAlarmState or SetAlarmStatus reply, or
			// the timeout, ends this loading state.
			changeState(1);
		}
	};
	
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent;
			byte[] btSendData;
			switch (v.getId())
			{
			case R.id.iv_setting:
				// The WiFiGsm65 check runs before the WiFiGsm66 check, and any other type falls
				// back to the generic b2c settings screen.
				if (DeviceUtil.checkIsWiFiGsm65Panel(m_s64DevType))
				{
					intent = new Intent(MaNewB2cIndexActivity.this, MaWiFiGsm65SettingActivity.class);
				}
				else if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType))
				{
					intent = new Intent(MaNewB2cIndexActivity.this, MaWiFiGsm66SettingActivity.class);
				}			
				else
				{
					intent = new Intent(MaNewB2cIndexActivity.this, MaB2cIndexSettingActivity.class);
				}
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_clear:
				m_s32AlarmStateTemp = m_s32AlarmState;
				if(m_bIsOldPanel)
				{
					HashMap<String, String> reqData = new HashMap<String, String>();
					reqData.put("DevId", XmlDevice.setStrValue(m_strDevId));
					reqData.put("Area", XmlDevice.setS32Value(0));
					// Old panels clear with State 3 through the same SetAlarmState request as the
					// defense buttons, so the reply is handled in the same branch of m_handler.
					reqData.put("State", XmlDevice.setS32Value(3));
					btSendData = XmlDevice.setSimplePara("Pat", "SetAlarmState", reqData);
					NetManage.getSingleton().reqTap(btSendData, 3850);
				}
				else
				{
					HashMap<String, String> reqData = new HashMap<String, String>();
					reqData.put("DevStatus", "TYP,CLEAR|3");
					btSendData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", reqData);
					NetManage.getSingleton().reqTap(btSendData, MsgDefined.CMD_CMS_SMART_CMD);
				}
				changeState(1);
				break;
			case R.id.btn_alarm_log:
				intent = new Intent(MaNewB2cIndexActivity.this, SettingPanelLogActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;
			case R.id.btn_video:
				intent = new Intent(MaNewB2cIndexActivity.this, MaRelateVideoActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;
			case R.id.btn_switch:
				// WiFiGsm66 panels open their own switch screen; every other type uses the smart
				// switch screen.
				Class<?> clazz = null;
				if(DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType))
				{
					clazz = MaHiFiSwitchSettingActivity.class;
				}
				else
				{
					clazz = SettingSmartSwitchActivity.class;
				}
				intent = new Intent(MaNewB2cIndexActivity.this, clazz);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;
			case R.id.btn_bypass:
				intent = new Intent(MaNewB2cIndexActivity.this, SettingBypassActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intent);
				break;
			case R.id.btn_sos:
				showSureSosDialog();
				break;
			}
		}
	};
	
	/**
	 * Runs on the Timer thread and only posts CMD_TIME_OUT, so the UI changes happen in m_handler
	 * on the thread that created it.
	 */
	class TimeoutTask extends TimerTask
    {
        @Override
        public void run()
        {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
	
	@Override
    protected void onDestroy()
    {
        // The receiver is unregistered and a pending timeout is cancelled, so no timeout message
        // is posted once the activity is destroyed.
        if(m_broadcastReceiver != null)
            unregisterReceiver(m_broadcastReceiver);
        if(m_timeoutTask != null)
            stopTimeTask();
        super.onDestroy();
    }

    private void registerBroadcastReceiver()
    {
        String[] strAction = new String[] { "ACTION_UPDATE_ALARM_STATUS" };
        // m_broadcastReceiver is set by its field initializer, which runs before onCreate, so it
        // is not null here.
        BroadcastReceiverUtil.initBroadcastReceiver(this, strAction, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction()))
            {
                String devId = intent.getStringExtra("IT_DEV_ID");
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // The update is ignored for another device or when IT_ALARM_STATUS is absent,
                // which the -1 default signals.
                if((m_strDevId.equals(devId)) && (alarmStatus != -1))
                {
                    // Overwrites the confirmed state directly; setDevStateUI also resets the
                    // pending state to it, and any loading state keeps running.
                    m_s32AlarmState = alarmStatus;
                    setDevStateUI(m_s32AlarmState);
                }
            }
        }
    };

    /**
     * State 1 shows the loading animation and starts a 15 second timeout; state 2 hides it and
     * cancels the timeout; any other value does nothing.
     */
    private void changeState(int s32State)
    {
        switch(s32State)
        {
        case 1:            	
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            //超时十五秒
            if(m_timeoutTask != null || m_timer != null)
                stopTimeTask();
            m_timer = new Timer();
            m_timeoutTask = new TimeoutTask();
            // After 15000 ms without a reply, TimeoutTask posts CMD_TIME_OUT, which ends the
            // loading state and shows the network timeout tip.
            m_timer.schedule(m_timeoutTask, 15000);
            
            break;
        case 2:
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            stopTimeTask();
            break;
        }
    }

    /**
     * Can be called repeatedly: each part is cancelled only when present and then set to null,
     * which is the "no pending timeout" state that changeState checks.
     */
    private void stopTimeTask()
    {
        if(m_timeoutTask != null)
        {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if(m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
    }

}
