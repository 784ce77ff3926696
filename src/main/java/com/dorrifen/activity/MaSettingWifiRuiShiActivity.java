/*
 * Loads a device's Wi-Fi settings, lets the user change the SSID and password, and sends them
 * back. onCreate asks for the network config, and the RET_GET_NETCFG broadcast yields the MAC and
 * triggers the Wi-Fi info request. That reply fills the rows and stores the random token. Row taps
 * open an editor or an SSID picker, and onActivityResult copies the choice into the shared
 * m_RuishiDev. Save encodes the password with the token and sends it, and a successful set reply
 * closes the screen. Location permission feeds scan results into the picker, and changeState
 * toggles the loader and Save button around each request.
 */
package com.dorrifen.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI配置显示界面
 */
public class MaSettingWifiRuiShiActivity extends MaBaseActivity  implements PermissionInterface {


	private Context m_context;

	/**
	 * Device being configured, taken from MaApplication in onCreate; its did scopes requests and
	 * replies, and its mac, wifiName and wifiPwd are filled in by replies and edits before saving.
	 */
	private P2pDevice m_RuishiDev;

	private TextView tv_title;

	private TextView textView;

	private Dialog m_dialog;

	private ImageView m_ivLoading;

	private AnimationDrawable m_loadAnim;

	private Button m_btnSave;

	/**
	 * Row labels from R.array.RuishiWifiSetting; a row's index is also the request code its editor
	 * returns with.
	 */
	private String[] m_arrayOption;

	private AdapterXmlParam m_adapterXmlParam;

	private List<StructXmlParam> m_listStructXmlParam;

	/**
	 * Screen title text, handed to the editor screens as their back label.
	 */
	private String tv_title_text;

	private PermissionHelper m_permissionHelper;

	private WifiManager m_wifiManager;

	/**
	 * SSIDs from the last Wi-Fi scan, set only when location permission was granted and the scan
	 * had results; while non-empty, row 0 opens a picker instead of a text editor.
	 */
	private String[] m_ssidArray;

	/**
	 * Token from the Wi-Fi info reply; it is both prefixed to the password and sent beside it in
	 * the save request, so a save relies on that reply having arrived.
	 */
	private String m_random;

	private View.OnClickListener m_onClickListerner = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btn_right) {
				reqSetWifPara();
			}
		}
	};


	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String result = intent.getStringExtra("result");
			String did = intent.getStringExtra("DID");
			// Replies tagged with another device's DID are dropped; a reply without DID, or a
			// device whose did is empty, is let through.
			if (m_RuishiDev != null && m_RuishiDev.did.length() > 0 && did != null && did.length() > 0 && !did.equals(m_RuishiDev.did))
				return;

			switch (action) {

				case "com.echosoft.gcd10000.RET_GET_WIFI_INFO":
					// Every reply ends the busy state first, whether or not it succeeded.
					changeState(2);
					if (result.equals("ok")) {
						// Keeps the reply's mac, ssid and random for the later save request.
						m_RuishiDev.mac = intent.getStringExtra("mac");
						m_RuishiDev.wifiName = intent.getStringExtra("ssid");
						m_random = intent.getStringExtra("random");
						// Builds one row per entry of R.array.RuishiWifiSetting. Row 0 holds the
						// SSID (max length 255) and row 1 an empty password; any further row gets
						// an empty value. These row indexes are the request codes that
						// onActivityResult maps back to wifiName and wifiPwd. A later reply
						// rebuilds the rows rather than adding a second set.
						m_listStructXmlParam.clear();
						for (int i = 0; i < m_arrayOption.length; i++) {
							String strValue = "";
							if (i == 0) {
								strValue = XmlDevice.setStrValue(m_RuishiDev.wifiName, 255);
							} else if (i == 1) {
								strValue = XmlDevice.setPwdValue("");
							}

							StructXmlParam structRecSchedule = new StructXmlParam();
							structRecSchedule.setXmlVal(strValue);
							structRecSchedule.setOptionName(m_arrayOption[i]);
							m_listStructXmlParam.add(structRecSchedule);
						}
						m_adapterXmlParam.notifyDataSetChanged();

					}

					break;


				case "com.echosoft.gcd10000.RET_GET_NETCFG":
					changeState(2);
					if (result.equals("ok")) {
						// Each entry with a non-empty MAC stores that MAC and sends its own Wi-Fi
						// info request, so with two such entries two requests go out and the last
						// MAC stays on the device.
						List<NetworkVO> list = (List<NetworkVO>) intent.getSerializableExtra("network");
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								NetworkVO networkVO = list.get(i);
								String mac = networkVO.getMac();
								if (mac != null && !mac.isEmpty()) {
									m_RuishiDev.mac = networkVO.getMac();
									reqGetWifiPara();
								}
							}
						}
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
					break;

				case "com.echosoft.gcd10000.RET_SET_WIFI_INFO":
				case "com.echosoft.gcd10000.RET_SET_WIFI_INFO_V2":
					// Both set replies are handled alike; success closes the screen.
					changeState(2);
					if (result.equals("ok")) {
						finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
					break;


				default:
					break;
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);


		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_wifi);
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		m_context = this;

		textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows the label passed in by the opening screen.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

		setBackButton();


		m_RuishiDev = MaApplication.getCtrlRuiShiDev();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// Clears the image so that the animation set as background is what shows.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListerner);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);


		ListView lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);

		m_arrayOption = getResources().getStringArray(R.array.RuishiWifiSetting);

		m_listStructXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSettingSystem.setAdapter(m_adapterXmlParam);
		lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The launch intent is reused, so its extras travel on to each child screen; the
				// row position is the request code.
				if (m_ssidArray != null && m_ssidArray.length > 0 && position == 0) {
					intent.setClass(MaSettingWifiRuiShiActivity.this, SettingSimpleListActivity.class);
					intent.putExtra("STRING_LIST", m_ssidArray);
					// The picker gets the scanned SSIDs with the first one preselected.
					intent.putExtra("SEL_ITEM_POS", 0);
					startActivityForResult(intent, position);
				} else {
					intent.setClass(MaSettingWifiRuiShiActivity.this, MaEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					startActivityForResult(intent, position);
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int item, String value) {
				switch (type) {
					case 0:
						// A type 0 callback writes the value straight into its row; m_RuishiDev is
						// only updated in onActivityResult.
						m_listStructXmlParam.get(item).setXmlVal(value);
				}
			}
		});

		m_permissionHelper = new PermissionHelper(this, this);
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		// Without location permission an explanation dialog is built whose confirm area starts the
		// request; otherwise the permissions are requested at once.
		if (!PermissionUtil.isHasLocationPermission(m_context)){
			createDialog(1);
		}else {
			m_permissionHelper.requestPermissions();
		}

		// Registers the receiver, then starts the chain with the network config request.
		registerBroadcastReceiver();
		reqGetNetPara();
		
	}

	/**
	 * Builds the permission explanation dialog; num indexes the parallel PermissionTitle and
	 * PermissionExplain arrays, and the window is placed at the top, 40 dp down.
	 */
	private void createDialog(int num) {
		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View contentView = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);

		String[] title = m_context.getResources().getStringArray(R.array.PermissionTitle);
		String[] explain = m_context.getResources().getStringArray(R.array.PermissionExplain);

		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		LinearLayout lyExplainSure = (LinearLayout) contentView.findViewById(R.id.ly_sure);
		lyExplainSure.setVisibility(View.VISIBLE);
		lyExplainSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_permissionHelper.requestPermissions();
			}
		});

		TextView tvExplain = (TextView) contentView.findViewById(R.id.tv_explain);

		tvTitle.setText(title[num]);
		tvExplain.setText(explain[num]);

		m_dialog.setContentView(contentView);
		DailogUtil dailogUtil = new DailogUtil();
		dailogUtil.setDailog(m_dialog, contentView);
		WindowManager.LayoutParams layoutParams = m_dialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.y = ViewUtil.dp2px(40);
		m_dialog.getWindow().setAttributes(layoutParams);
	}

	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}

	@NonNull
	@Override
	public String[] getPermissions() {
		// Both location permissions are requested because Android requires them to read Wi-Fi scan
		// results.
		return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	}

	@Override
	public void requestPermissionsSuccess() {
		// Fine location is checked again before the last scan results are read; null or empty
		// SSIDs are skipped and duplicates kept, e.g. "A", "", "A" gives {"A", "A"}. With no
		// results m_ssidArray keeps its old value.
		if (ActivityCompat.checkSelfPermission(MaSettingWifiRuiShiActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED){
			List<ScanResult> resultList = m_wifiManager.getScanResults();
			int resultSize = resultList.size();
			ArrayList<String> arrayList = new ArrayList<>();
			if (resultSize > 0) {
				for (int i = 0; i < resultSize; i++) {
					ScanResult item = resultList.get(i);
					if (item.SSID == null || item.SSID.isEmpty()) {
						continue;
					}
					arrayList.add(item.SSID);
				}
				m_ssidArray = new String[arrayList.size()];
				for (int i = 0; i < arrayList.size(); i++) {
					m_ssidArray[i] = arrayList.get(i);
				}
			}
		}
	}

	@Override
	public void requestPermissionsFail() {

	}

	private void registerBroadcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
				"com.echosoft.gcd10000.RET_GET_NETCFG", "com.echosoft.gcd10000.RET_GET_WIFI_INFO", "com.echosoft.gcd10000.RET_SET_WIFI_INFO", "com.echosoft.gcd10000.RET_SET_WIFI_INFO_V2"}, m_broadcastReceiver);
	}

	private void reqGetNetPara() {
		changeState(1);
		DevicesManage.getInstance().getNetcfg(m_RuishiDev.did);
	}
	private void reqGetWifiPara() {
		changeState(1);
		DevicesManage.getInstance().getWifiInfo(m_RuishiDev.did, m_RuishiDev.mac);
	}

	private void reqSetWifPara() {
		changeState(1);
		// The payload is "random:password" in Base64, e.g. random "ab12" and password "pw"
		// give "ab12:pw" → "YWIxMjpwdw=="; NO_WRAP keeps it on one line.
		byte[] bytes = (m_random + ":" + m_RuishiDev.wifiPwd).getBytes();
		String encode = Base64.encodeToString(bytes, Base64.NO_WRAP);
		// SSIDs made only of word characters and printable ASCII without space use the first call,
		// all others the V2 call: "Home_Net" goes to setWifiInfo, while "My Home" (space) or an
		// empty name goes to setWifiInfoV2.
		if (m_RuishiDev.wifiName.matches("^[\\w\\x21-\\x7e]+$")) {
			DevicesManage.getInstance().setWifiInfo(m_RuishiDev.did, m_RuishiDev.mac, m_RuishiDev.wifiName, m_random, encode);
		} else {
			DevicesManage.getInstance().setWifiInfoV2(m_RuishiDev.did, m_RuishiDev.mac, m_RuishiDev.wifiName, m_random, encode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled editor leaves both the row and the device unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		Bundle bundle = data.getExtras();
		String strValue = bundle.getString("IT_PARA");
		switch (requestCode) {
			case 0:
				// the SSID was either picked from the scan list or typed in
				if (m_ssidArray != null && m_ssidArray.length > 0) {
					// The picker returns an index, e.g. 1 selects m_ssidArray[1], which is then
					// wrapped as a string value just like a typed one.
					int pos = XmlDevice.getS32Value(strValue);
					strValue = XmlDevice.setStrValue(m_ssidArray[pos]);
				}
				m_RuishiDev.wifiName = XmlDevice.getStrValue(strValue);
				break;
			case 1:
				m_RuishiDev.wifiPwd = XmlDevice.getStrValue(strValue);
				break;
			default:
				break;
		}
		// The row at the request code shows the new value; request codes other than 0 and 1 update
		// only the row.
		m_listStructXmlParam.get(requestCode).setXmlVal(strValue);
		m_adapterXmlParam.notifyDataSetChanged();
	}


	/**
	 * State 1 shows the running loader and hides Save while a request is pending; state 2 reverses
	 * it; other values do nothing.
	 */
	private void changeState(int state) {
		switch (state) {
			case 1:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			case 2:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Results the helper recognises as its own are handled here, with a tip for each
		// permission for which shouldShowRequestPermissionRationale returns false; other request
		// codes go to the base class.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			for (int i = 0; i < grantResults.length; i++) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					ToastUtil.showTips(R.string.set_no_permissions);
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the base teardown.
		if (m_broadcastReceiver != null){
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}
}
