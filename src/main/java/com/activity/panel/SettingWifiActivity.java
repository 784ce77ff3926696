/*
 * Shows and edits a device's wireless access-point settings and can then reboot the device.
 * onCreate sends a "GetWifiAp" request through NetManage, and the handler turns the reply into
 * list rows in label order while keeping the raw label-to-value map in m_mapLabel. Tapping a row
 * opens a list or edit screen, and onActivityResult writes the chosen value into both the row and
 * that map. Save sends the whole map back as "SetWifiAp". On success the user is offered a host
 * reboot, whose "Reset" reply closes the wait dialog. onResume fills m_ssidArray from the phone's
 * own Wi-Fi scan so the SSID can be picked from nearby networks.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 无线WIFI设置
 */
public class SettingWifiActivity extends MaBaseActivity {

	// 设备ID
	private String m_strDevId;
	// 适配器
	private AdapterXmlParam m_adapterSetting;
	/**
	 * Hidden while a request is pending (see changeState) and when the device rejects the read.
	 */
	private Button m_btnSave;
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Stays null until the first successful GetWifiAp reply, so the save button does nothing
	 * before then; edits are written here and the map is sent back as a whole on save.
	 */
	private HashMap<String, String> m_mapLabel;
	/**
	 * SSIDs from the phone's last scan; while null or empty, the Ssid row falls back to free-text
	 * editing.
	 */
	private String[] m_ssidArray;

	/**
	 * Display names for the Secure row; the index chosen from this list picks one of the fixed
	 * type strings in onActivityResult.
	 */
	private String[] m_wifiEncodeTypeArray;
	// 首次获取数据后置位，之后不再重新填充列表
	private boolean m_bIsEdit;
	/**
	 * Parallel to m_arrayLabel: index i gives the display name for label i.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;

	private LoadingDialog m_dialogWait;
	private AnimationDrawable m_loadAnim;
	private ImageView m_loadingView;
	/**
	 * Plain password text taken from the device value; when it is empty, saving first asks for
	 * confirmation.
	 */
	private String m_strPassword;
	private WifiManager m_wifiManager;

	private final int REQUEST_CODE_SSID = 1;
	private final int REQUEST_CODE_SECURE = 2;
	private final int REQUEST_CODE_PWD = 3;

	/**
	 * Shares the value 3 with REQUEST_CODE_PWD without conflict, because dialog codes and request
	 * codes go to different switches.
	 */
	private final int CODE_DIALOG_WIFI_PSW_NULL = 3;
	private final int CODE_DIALOG_REBOOT = 4;

	/**
	 * Every CMD_XML reply first ends the loading state, then branches on the last label of the
	 * reply's label path, which names the command being answered.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				changeState(0);
				StructDocument structDoc = (StructDocument) msg.obj;
				Document document = structDoc.getDocument();
				String[] arrayLabels = structDoc.getArrayLabels();
				String strLabel = arrayLabels[arrayLabels.length - 1];

				if ("GetWifiAp".equals(strLabel)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						// Rows are built only once, so a repeated GetWifiAp reply cannot overwrite
						// edits the user has already made.
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							m_mapLabel = XmlDevice.parseThird(document);
							// Only labels that are present with a non-empty value become rows, so
							// a row's position can differ from its index in m_arrayLabel; later
							// lookups therefore go by row position.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayLabel[i])
										&& !TextUtils.isEmpty(m_mapLabel
												.get(m_arrayLabel[i]))) {
									StructXmlParam xmlParam = new StructXmlParam();
									xmlParam.setXmlVal(m_mapLabel
											.get(m_arrayLabel[i]));
									xmlParam.setOptionName(m_arrayOption[i]);
									xmlParam.setLabel(m_arrayLabel[i]);

									if (m_arrayLabel[i].equals("Secure")) {
										xmlParam.setSelectorNames(m_wifiEncodeTypeArray);
									}
									if (m_arrayLabel[i].equals("Pwd")) {
										m_strPassword = XmlDevice.getStrValue(m_mapLabel
												.get(m_arrayLabel[i]));
									}
									m_listXmlParam.add(xmlParam);
								}
							}
							m_adapterSetting.notifyDataSetChanged();

							m_bIsEdit = true;
						}
					} else {
						m_btnSave.setVisibility(View.INVISIBLE);
					}

				} else if ("SetWifiAp".equals(strLabel)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						showCodeDialog(CODE_DIALOG_REBOOT);
						ToastUtil.showTips(R.string.all_ctrl_success);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("Reset".equals(strLabel)) {
					// A Reset reply answers the reboot request sent from the reboot dialog, so the
					// wait dialog it opened is closed here whatever the outcome.
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}

					if (!XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_network_wifi);
		NetManage.getSingleton().registerHandler(m_handler);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		// A transparent foreground lets the background animation show; the cast below needs
		// loading_anim to be an animation drawable.
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		m_arrayOption = getResources().getStringArray(
				R.array.GetWifiSettingOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWifiSettingLabel);
		m_wifiEncodeTypeArray = getResources().getStringArray(
				R.array.WifiEncodeType);

		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		listView.setAdapter(m_adapterSetting);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Taps are ignored until the first reply has built the rows.
				if (m_bIsEdit) {
					StructXmlParam xmlParam = m_listXmlParam.get(position);
					String strLabel = xmlParam.getLabel();

					Intent intent = new Intent();

					intent.putExtra("IT_TITLE", xmlParam.getOptionName());
					// The child screen returns POSITION so onActivityResult can find the row
					// again.
					intent.putExtra("POSITION", position);
					// Secure:加密类型，Ssid:名称，Pwd:密码
					if ("Secure".equals(strLabel)) {
						intent.setClass(SettingWifiActivity.this,
								SettingSimpleListActivity.class);
						intent.putExtra("STRING_LIST", m_wifiEncodeTypeArray);
						intent.putExtra("SEL_ITEM_POS", xmlParam.getSelPosition());
						startActivityForResult(intent, REQUEST_CODE_SECURE);
					} else if ("Ssid".equals(strLabel)) {
						// When nearby networks are known, the user picks from them, starting at
						// index 0; otherwise the current value is edited as text.
						if (m_ssidArray != null && m_ssidArray.length > 0) {
							intent.setClass(SettingWifiActivity.this,
									SettingSimpleListActivity.class);
							intent.putExtra("STRING_LIST", m_ssidArray);
							intent.putExtra("SEL_ITEM_POS", 0);
							startActivityForResult(intent, REQUEST_CODE_SSID);
						} else {
							intent.setClass(SettingWifiActivity.this,
									SettingEditParaActivity.class);
							intent.putExtra("IT_PARA", xmlParam.getXmlVal());
							startActivityForResult(intent, REQUEST_CODE_SSID);
						}
					} else if ("Pwd".equals(strLabel)) {
						intent.setClass(SettingWifiActivity.this,
								SettingEditParaActivity.class);
						intent.putExtra("IT_PARA", xmlParam.getXmlVal());
						startActivityForResult(intent, REQUEST_CODE_PWD);
					}
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					if (TextUtils.isEmpty(m_strPassword)) {
						showCodeDialog(CODE_DIALOG_WIFI_PSW_NULL);
					} else {
						// Drops the Err entry carried over from the read reply so that it is not
						// sent as a setting.
						if (m_mapLabel.containsKey("Err")) {
							m_mapLabel.remove("Err");
						}
						byte[] b = XmlDevice.setSimpleParaOrderly(
								m_strDevId, "Host", "SetWifiAp", m_mapLabel,
								m_arrayLabel);
						NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);
						changeState(1);
					}
				}
			}
		});

		// The initial read; changeState(1) shows the spinner until the handler calls
		// changeState(0).
		byte[] b = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetWifiAp", R.array.GetWifiSettingLabel);
		NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);

		// 获取wifi服务
		m_wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		m_dialogWait = new LoadingDialog(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The result string is split on "|", and with exactly two parts the second is parsed
			// as a selected index; for example "x|2" gives 2, while a parse failure or one part
			// leaves -1.
			int pos = data.getIntExtra("POSITION", 0);
			StructXmlParam xmlParam = m_listXmlParam.get(pos);
			String strLabel = xmlParam.getLabel();
			Bundle b = data.getExtras();
			String strParam = b.getString("IT_PARA");
			String[] strParams = strParam.split("\\|");
			int selPosition = -1;
			if (strParams.length == 2) {
				try {
					selPosition = Integer.parseInt(strParams[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			switch (requestCode) {
			case REQUEST_CODE_SSID:
				// A scan-list choice stores the chosen SSID, wrapped by setStrValue, in both the
				// row and the map; an index outside the array is ignored.
				if (m_ssidArray != null && m_ssidArray.length > 0) {
					if (selPosition != -1 && selPosition < m_ssidArray.length) {
						m_listXmlParam.get(pos).setXmlVal(
								XmlDevice.setStrValue(m_ssidArray[selPosition]));
						// 修改值
						m_mapLabel.put(strLabel,
								XmlDevice.setStrValue(m_ssidArray[selPosition]));
					}

				} else {
					// A free-text result is stored whole, and only when it has two parts.
					if (strParams.length == 2) {
						m_listXmlParam.get(pos).setXmlVal(strParam);
						// 修改值
						m_mapLabel.put(strLabel, strParam);
					}
				}

				break;

			case REQUEST_CODE_SECURE:
				if (selPosition != -1
						&& selPosition < m_wifiEncodeTypeArray.length) {
					// Maps the selector index to a fixed type string, for example index 1 gives
					// "TYP,WEP|1"; an in-range index above 2 keeps the OPEN default.
					String strType = "TYP,OPEN|0";
					if (selPosition == 0) {
						strType = "TYP,OPEN|0";
					} else if (selPosition == 1) {
						strType = "TYP,WEP|1";
					} else if (selPosition == 2) {
						strType = "TYP,WAP|2";
					}

					m_listXmlParam.get(pos).setXmlVal(strType);
					// 修改值
					m_mapLabel.put(strLabel, strType);
				}

				break;
			case REQUEST_CODE_PWD:
				// A one-part result clears the password, so the next save asks for confirmation;
				// with two parts the second part becomes the password and the whole string is
				// stored.
				if (strParams.length == 1) {
					m_strPassword = "";
				} else if (strParams.length == 2) {
					m_strPassword = strParams[1];
					m_listXmlParam.get(pos).setXmlVal(strParam);
					// 修改值
					m_mapLabel.put(strLabel,strParam);
				}
				break;

			default:
				break;
			}


			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * State 1 shows the spinner and hides save; state 0 does the reverse; any other value changes
	 * nothing.
	 */
	private void changeState(int nState) {
		switch (nState) {
		case 1:// loading
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);

		// Rebuilds the SSID list from the last scan results each time the screen resumes; an empty
		// scan keeps the previous list.
		List<ScanResult> scanResultsList = m_wifiManager.getScanResults();
		int nSize = scanResultsList.size();
		if (nSize > 0) {
			m_ssidArray = new String[nSize];
			int[] encryptionType = new int[nSize];
			for (int i = 0; i < nSize; i++) {
				ScanResult scanResult = scanResultsList.get(i);
				m_ssidArray[i] = scanResult.SSID;
				// Classifies each network as 1 for WEP, 2 for WPA, else 0, checking WEP first and
				// matching either case.
				if (scanResult.capabilities != null
						&& (scanResult.capabilities.contains("wep") || scanResult.capabilities
						.contains("WEP"))) {
					encryptionType[i] = 1;
				} else if (scanResult.capabilities != null
						&& (scanResult.capabilities.contains("wpa") || scanResult.capabilities
						.contains("WPA"))) {
					encryptionType[i] = 2;
				} else {
					encryptionType[i] = 0;
				}
			}
		}

	}

	/**
	 * 显示提示框
	 */
	public void showCodeDialog(int nType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		switch (nType) {

		// Confirming sends the same SetWifiAp request as the save button, with the empty password.
		case CODE_DIALOG_WIFI_PSW_NULL:
			builder.setMessage(getString(R.string.setting_wifi_password_empty));
			builder.setPositiveButton(R.string.all_sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							if (m_mapLabel.containsKey("Err")) {
								m_mapLabel.remove("Err");
							}
							byte[] b = XmlDevice.setSimpleParaOrderly(m_strDevId,
									"Host", "SetWifiAp", m_mapLabel, m_arrayLabel);
							NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);
							changeState(1);
						}
					});

			builder.setNegativeButton(R.string.all_cancel, null);
			break;
		// Confirming sends the reboot request and shows the wait dialog until the Reset reply
		// arrives.
		case CODE_DIALOG_REBOOT:
			builder.setMessage(getString(R.string.setting_wifi_reboot_now));
			builder.setPositiveButton(R.string.all_sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							byte[] b = XmlDevice.reqRebootHost(m_strDevId);
							NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);
							m_dialogWait.setText(getString(R.string.all_please_wait));
							m_dialogWait.show();
						}

					});
			builder.setNegativeButton(R.string.all_cancel, null);

			break;

		default:
			break;
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
