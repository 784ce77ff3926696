/*
 * Shows and edits a host device's Wi-Fi access-point settings over the network. onCreate registers
 * m_handler with NetManage, sends a GetWifiAp request and shows the loading animation. The first
 * successful reply fills m_listXmlParam, which the adapter also holds, and m_mapLabel, which
 * enables editing and saving. Row taps open an edit or pick-list screen, and onActivityResult
 * writes the result into both the list and the map. Save sends SetWifiAp built from m_mapLabel,
 * and a successful reply offers a reboot, whose wait dialog closes on a Reset reply.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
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
 * 无线设置界面
 */
public class SettingWifiHiFiActivity extends MaBaseActivity {

	/**
	 * The adapter is built on this same list instance, so clearing or adding rows followed by
	 * notifyDataSetChanged refreshes the ListView.
	 */
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Maps each label to the raw value parsed from the GetWifiAp reply; it stays null until the
	 * first successful reply, which keeps Save from sending anything earlier.
	 */
	private HashMap<String, String> m_mapLabel;

	private AdapterXmlParam m_adapterSetting;

	/**
	 * m_arrayOption and m_arrayLabel are parallel: option i is the display name for label i, so
	 * both resources must have the same length.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Pick-list names for the Secure row; the chosen index selects the value string written in
	 * onActivityResult.
	 */
	private String[] m_wifiEncodeTypeArray;

	/** 监听请求码：设置名字 */
	private final int REQUEST_CODE_SSID = 1;
	private final int REQUEST_CODE_SECURE = 2;
	private final int REQUEST_CODE_PWD = 3;

	/** 密码为空对话框 */
	private final int CODE_DIALOG_WIFI_PSW_NULL = 3;
	private final int CODE_DIALOG_REBOOT = 4;

	private AnimationDrawable m_loadAnim;
	private ImageView m_loadingView;
	private Button m_btnSave;

	private String m_strDevId;
	private String m_strPassword;
	private LoadingDialog m_dialogWait;
	/**
	 * Becomes true after the first successful GetWifiAp reply; it gates row taps and makes later
	 * GetWifiAp replies leave local edits untouched.
	 */
	private boolean m_bIsEdit;

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only XML replies are handled, and each one ends the loading state before being
			// dispatched on its last label.
			switch (msg.what) {
				case MsgDefined.CMD_XML:
					changeState(2);

					StructDocument doc = (StructDocument) msg.obj;
					Document document = doc.getDocument();
					String[] nodeNames = doc.getArrayLabels();
					String tag = nodeNames[nodeNames.length - 1];
					if ("GetWifiAp".equals(tag)) {
						if (XmlDevice.parseReqIsSuccess(document, nodeNames)) {
							if (!m_bIsEdit) {
								m_listXmlParam.clear();
								m_mapLabel = XmlDevice.parseThird(document);
								// 有序添加数据
								for (int i = 0; i < m_arrayLabel.length; i++) {
									// Rows are added in resource order and only for labels with a
									// non-empty value, so a row's position can differ from the
									// label's index; taps therefore look rows up by label.
									if (m_mapLabel.containsKey(m_arrayLabel[i])
											&& !TextUtils.isEmpty(m_mapLabel.get(m_arrayLabel[i]))) {
										StructXmlParam temp = new StructXmlParam();
										temp.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
										temp.setOptionName(m_arrayOption[i]);
										temp.setLabel(m_arrayLabel[i]);
										if (m_arrayLabel[i].equals("Secure"))
											temp.setSelectorNames(m_wifiEncodeTypeArray);
										if (m_arrayLabel[i].equals("Pwd"))
											m_strPassword = XmlDevice.getStrValue(m_mapLabel.get(m_arrayLabel[i]));
										m_listXmlParam.add(temp);
									}
								}

								m_adapterSetting.notifyDataSetChanged();
								m_bIsEdit = true;
							}
						} else {
							// A failed read leaves nothing to save, so the button that
							// changeState(2) just showed is hidden again.
							m_btnSave.setVisibility(View.INVISIBLE);
						}
					} else if ("SetWifiAp".equals(tag)) {
						if (XmlDevice.parseReqIsSuccess(document, nodeNames)) {
							showCodeDialog(CODE_DIALOG_REBOOT);
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("Reset".equals(tag)) {
						if (m_dialogWait.isShowing()) {
							// Closes the wait dialog shown when the reboot was confirmed.
							m_dialogWait.dismiss();
						}
						if (!XmlDevice.parseReqIsSuccess(document, nodeNames)) {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}

					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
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

		// Device id sent with every request this screen makes.
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		// Clears the foreground image so the animated background drawable is visible.
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetWifiSettingOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWifiSettingLabel);
		m_wifiEncodeTypeArray = getResources().getStringArray(R.array.WifiEncodeType);

		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		lvSetting.setAdapter(m_adapterSetting);

		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before the first successful load are ignored.
				if (m_bIsEdit) {
					StructXmlParam param = m_listXmlParam.get(position);
					String label = param.getLabel();
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", param.getOptionName());
					// The row position is passed out and read back in onActivityResult to know
					// which row to update.
					intent.putExtra("POSITION", position);
					if ("Secure".equals(label)) {
						intent.setClass(SettingWifiHiFiActivity.this, SettingSimpleListActivity.class);
						intent.putExtra("STRING_LIST", m_wifiEncodeTypeArray);
						intent.putExtra("SEL_ITEM_POS", param.getSelPosition());
						startActivityForResult(intent, REQUEST_CODE_SECURE);
					} else if ("Ssid".equals(label) || "Pwd".equals(label)) {
						intent.setClass(SettingWifiHiFiActivity.this, SettingEditParaActivity.class);
						intent.putExtra("IT_PARA", param.getXmlVal());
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
				// m_mapLabel is null until data has loaded, so Save does nothing before then.
				if (m_mapLabel != null) {
					// m_strPassword comes from the reply or a password edit. If it is empty, the dialog
					// asks for confirmation, and its positive button sends the same request
					// anyway.
					if (TextUtils.isEmpty(m_strPassword)) {
						showCodeDialog(CODE_DIALOG_WIFI_PSW_NULL);
						return;
					}

					// Drops any Err entry parsed from the reply before the map is sent back.
					if (m_mapLabel.containsKey("Err"))
						m_mapLabel.remove("Err");
					byte[] buff = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetWifiAp", m_mapLabel,
							m_arrayLabel);
					NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
					// Hides Save and shows the spinner until the SetWifiAp reply arrives.
					changeState(1);
				}
			}
		});

		// Initial read, which builds the request from the label array resource.
		byte[] buff = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetWifiAp", R.array.GetWifiSettingLabel);
		NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);

		m_dialogWait = new LoadingDialog(this);
	}

	@Override
	protected void onResume() {
		// Registers the handler again each time the screen resumes.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Defaults to row 0 if the extra is missing.
			int position = data.getIntExtra("POSITION", 0);
			String label = m_listXmlParam.get(position).getLabel();
			String strVal = data.getExtras().getString("IT_PARA");
			// Results are "text|index" strings, for example "TYP,WEP|1" splits into ["TYP,WEP",
			// "1"], giving values = 1.
			String[] strings = strVal.split("\\|");
			// Stays -1 unless there are exactly two parts and the second parses as an int.
			int values = -1;
			if (strings.length == 2) {
				try {
					values = Integer.parseInt(strings[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			switch (requestCode) {
				case REQUEST_CODE_SSID:
				case REQUEST_CODE_PWD:
					// A result with no '|' under the PWD code clears the stored password, and the
					// row and map stay unchanged.
					if (strings.length == 1) {
						m_strPassword = requestCode == REQUEST_CODE_PWD ? "" : m_strPassword;
					} else if (strings.length == 2) {
						// With two parts, the PWD code takes the part after '|' as the password,
						// and the whole string is stored in the row and map.
						m_strPassword = requestCode == REQUEST_CODE_PWD ? strings[1] : m_strPassword;
						m_listXmlParam.get(position).setXmlVal(strVal);
						m_mapLabel.put(label, strVal);
					}
					break;
				case REQUEST_CODE_SECURE:
					// Any in-range index above 2 keeps the default "TYP,OPEN|0"; for example index
					// 2 yields "TYP,WAP|2".
					if (values != -1 && values < m_wifiEncodeTypeArray.length) {
						String value = "TYP,OPEN|0";
						switch (values) {
							case 0:
								break;
							case 1:
								value = "TYP,WEP|1";
								break;
							case 2:
								value = "TYP,WAP|2";
								break;
						}
						m_listXmlParam.get(position).setXmlVal(value);
						m_mapLabel.put(label, value);
					}
					break;
			}

			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * State 1 shows loading and hides Save, state 2 reverses it, and other values do nothing.
	 */
	private void changeState(int state) {
		switch (state) {
			case 1:
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadingView.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
			case 2:
				m_loadAnim.stop();
				m_loadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Builds a confirmation dialog for either an empty password or an offer to reboot now.
	 */
	public void showCodeDialog(int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		switch (code) {
			case CODE_DIALOG_WIFI_PSW_NULL:
				builder.setMessage(getString(R.string.setting_wifi_password_empty));
				builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();

						// Confirming sends the same SetWifiAp request as Save, skipping only the
						// empty-password check.
						if (m_mapLabel.containsKey("Err"))
							m_mapLabel.remove("Err");
						byte[] buff = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetWifiAp", m_mapLabel,
								m_arrayLabel);
						NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
						changeState(1);
					}
				});
				builder.setNegativeButton(R.string.all_cancel, null);
				break;
			case CODE_DIALOG_REBOOT:
				builder.setMessage(getString(R.string.setting_wifi_reboot_now));
				builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// Sends the reboot request and keeps the wait dialog up until the handler
						// gets a Reset reply.
						byte[] buff = XmlDevice.reqRebootHost(m_strDevId);
						NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
						m_dialogWait.setText(getString(R.string.all_please_wait));
						m_dialogWait.show();
					}
				});
				builder.setNegativeButton(R.string.all_cancel, null);
				break;
		}
		AlertDialog msgDialog = builder.create();
		msgDialog.show();
	}
}
