/*
 * Edits one zone's settings on an alarm panel and sends them to the device as a SetZone request.
 * The zone's current values come in through the launching intent as a label-to-value map, and each
 * label listed in the device-specific resource arrays becomes one list row. Tapping a row opens a
 * text editor, a selector list, an area editor or a device picker, and each result writes back
 * into the rows and usually into the shared map. On startup a GetRelateIpc request fetches the
 * zone's bound camera, and its reply appends an "IPC" row. Replies arrive on the handler
 * registered with NetManage, and each reply ends the loading state started by its request.
 */
package com.activity.panel;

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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSingleZoneAreaActivity extends MaBaseActivity {

	/**
	 * Rows shown by the adapter, in the same order as the list view, so a row position doubles as
	 * the request code for editor results.
	 */
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_simpleTextAdapter;
	private long m_s64DevType;
	private String m_strDevId;
	private String[] m_arrayLabel;
	private Button m_btnSave;
	/**
	 * Label-to-value map for the zone; row edits are written into it and the whole map is what
	 * Save sends.
	 */
	private HashMap<String, String> m_hmLabel;
	private String[] m_arrayOption;
	private String[] m_arrayZoneTypeSelectors;
	private String[] m_arrayAlarmTypeSelectors;
	private String[] m_arraySendLabel;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String m_Area;
	/**
	 * Zero-based zone index from the intent; the device requests use it plus one as the zone
	 * number.
	 */
	private int m_s32Position;
	private int m_s32BindDevCh;
	private String m_strBindDevId;
	
	/**
	 * Receives CMD_XML replies for both requests this screen sends, telling them apart by the last
	 * element of the reply's label path.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				String strResponse = arrayLabels[arrayLabels.length - 1];
				if ("SetZone".equals(strResponse)) {
					// Hides the spinner and shows Save again whether the request succeeded or
					// failed, so the user can retry.
					changeState(2);
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						// On success the caller gets back the zone index, the possibly edited area
						// and the updated map, so it can refresh its own copy without asking the
						// device again.
						intent.putExtra("POSITION", m_s32Position);
						intent.putExtra("AREA", m_Area);
						intent.putExtra("IT_HMDATA", m_hmLabel);
						setResult(RESULT_OK, intent);
						finish();
					}else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}else if ("GetRelateIpc".equals(strResponse)) {
					changeState(2);
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						HashMap<String, String> hmPreview = XmlDevice.parseThird(document);
						m_strBindDevId = XmlDevice.getStrValue(hmPreview.get("IpcId"));
						// Stored one higher than the device's channel value; this value is both
						// shown after "-CH" and passed to the bind-device screen.
						m_s32BindDevCh = XmlDevice.getS32Value(hmPreview.get("Channel")) + 1;
						StructXmlParam bindDevice = new StructXmlParam();
						bindDevice.setOptionName(getResources().getString(R.string.setting_bind_device));
						bindDevice.setLabel("IPC");
						if (TextUtils.isEmpty(m_strBindDevId)) {
							bindDevice.setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
						} else {
							bindDevice.setXmlVal(XmlDevice.setStrValue(m_strBindDevId 
									+ "-CH" + m_s32BindDevCh));
						}
						m_listXmlParam.add(bindDevice);
						m_simpleTextAdapter.notifyDataSetChanged();
					}else {
						StructXmlParam bindDevice = new StructXmlParam();
						bindDevice.setOptionName(getResources().getString(R.string.setting_bind_device));
						bindDevice.setLabel("IPC");
						bindDevice.setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
						m_listXmlParam.add(bindDevice);
						m_simpleTextAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
			// Returning false leaves the message unconsumed.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		
		// Registered before any request is sent, so the GetRelateIpc reply sent at the end of
		// onCreate cannot be missed.
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		String title_activity = intent.getStringExtra("IT_TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_Area = intent.getStringExtra("AREA");
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_arrayZoneTypeSelectors = intent.getStringArrayExtra("ZONE_TYPES");
		// Number duplicate zone type names so they can be told apart
		for (int i = 0; i < m_arrayZoneTypeSelectors.length; i++) {
			int count = 1;
			for (int j = i + 1; j < m_arrayZoneTypeSelectors.length; j++) {
				if (m_arrayZoneTypeSelectors[j].equals(m_arrayZoneTypeSelectors[i])) {
					// With two equal entries such as "Fire" and "Fire", this pass turns them into
					// "Fire 1" and "Fire 2".
					m_arrayZoneTypeSelectors[i] = m_arrayZoneTypeSelectors[i] + " " + count;
					count++;
					m_arrayZoneTypeSelectors[j] = m_arrayZoneTypeSelectors[j] + " " + count;
				}
			}
		}
		m_arrayAlarmTypeSelectors = intent.getStringArrayExtra("ALARM_TYPES");
		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		// Without the map there is nothing to show or send, so the screen closes at once.
		if (m_hmLabel == null) {
			finish();
			return;
		}

		setTitle(title_activity);

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		// These panel types use the extended label, display and option arrays; the same type check
		// on Save adds the Area entry.
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType) 
				|| DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
				|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
			m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneAreaExLabel);
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleZoneAreaExLabel);
			m_arrayOption = getResources().getStringArray(R.array.SingleZoneAreaExOption);
		} else {
			m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneAreaLabel);
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleZoneAreaLabel);
			m_arrayOption = getResources().getStringArray(R.array.SingleZoneAreaOption);
		}

		m_listXmlParam = new ArrayList<StructXmlParam>();
		// m_arrayLabel and m_arrayOption are indexed together, so both arrays must list their
		// entries in the same order.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			// Labels missing from the map, or mapped to null, get no row, so row positions need
			// not match label indexes.
			if (!m_hmLabel.containsKey(m_arrayLabel[i])) {
				continue;
			}
			if (m_hmLabel.get(m_arrayLabel[i])==null) {
				continue;
			}
			StructXmlParam structXmlParam = new StructXmlParam();
			structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
			structXmlParam.setOptionName(m_arrayOption[i]);
			structXmlParam.setLabel(m_arrayLabel[i]);
			if (m_arrayLabel[i].equals("Type")) {
				structXmlParam.setSelectorNames(m_arrayZoneTypeSelectors);
			} else if (m_arrayLabel[i].equals("Voice")) {
				structXmlParam.setSelectorNames(m_arrayAlarmTypeSelectors);
			} else if (m_arrayLabel[i].equals("Bell")) {
				// Bell rows get type 2, which the click handler ignores; their changes arrive
				// through the adapter callback below.
				structXmlParam.setType(2);
			}
			m_listXmlParam.add(structXmlParam);
		}
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		listView.setAdapter(m_simpleTextAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Types 1 and 21 open an editor, type 3 opens a selector list, and any other type
				// opens nothing; the row position is used as the request code.
				switch (m_listXmlParam.get(position).getType()) {
				case 1:
				case 21:
					if (m_listXmlParam.get(position).getLabel().equals("IPC")) {
						Intent intentDevice = new Intent(SettingSingleZoneAreaActivity.this, MaBindDevActivity.class);
						intentDevice.putExtra("BIND_DEV_ID", m_strBindDevId);
						intentDevice.putExtra("BIND_DEV_CH", m_s32BindDevCh);
						// The bind screen expects a one-based zone number, the same as the
						// GetRelateIpc request.
						intentDevice.putExtra("BIND_DEV_ZONE", m_s32Position + 1);
						intentDevice.putExtra("IT_DEV_ID", m_strDevId);
						intentDevice.putExtra("IT_DEV_TYPE", m_s64DevType);
						startActivityForResult(intentDevice, position);
						break;
					}
					// Once the IPC row has been appended last, the second-to-last row is the area
					// row, and it opens an area editor instead of the plain text editor.
					if (position == m_listXmlParam.size() - 2 && m_arrayLabel.length > 3) {
						intent.putExtra("AREA", m_Area);
						intent.putExtra("ISEDIT", false);
						if (DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
							intent.setClass(SettingSingleZoneAreaActivity.this, SettingEditParaMaxAreaNewActivity.class);
						} else {
							intent.setClass(SettingSingleZoneAreaActivity.this, SettingEditParaMaxAreaActivity.class);
						}
						intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						startActivityForResult(intent, position);
						break;
					}
					intent.putExtra("IT_TITLE", m_listXmlParam
							.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position)
							.getXmlVal());
					intent.setClass(SettingSingleZoneAreaActivity.this,
							SettingEditParaActivity.class);
					startActivityForResult(intent, position);
					break;
				case 3:
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position)
							.getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam
							.get(position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position)
							.getXmlVal());
					intent.setClass(SettingSingleZoneAreaActivity.this,
							SimpleListActivity.class);
					startActivityForResult(intent, position);
					break;
				default:
					break;
				}
			}
		});
		
		m_simpleTextAdapter.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int track, int position, String sender) {
				// Track 0 carries a new value for the row at the given position straight from the
				// adapter; a null value is ignored.
				switch (track) {
				case 0:
					if (sender==null) {
						break;
					}
					m_hmLabel.put(m_listXmlParam.get(position).getLabel(), sender);
					break;
				default:
					break;
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_hmLabel.containsKey("Err")) {
					m_hmLabel.remove("Err");
				}
				// Pos is added only for building the request and removed right after, so it never
				// stays in the map that the success reply sends back.
				m_hmLabel.put("Pos", XmlDevice.setS32Value(m_s32Position));
				if (DeviceUtil.checkIsMaxPanel(m_s64DevType)
						|| DeviceUtil.checkIsGsm4A(m_s64DevType)
						|| DeviceUtil.checkIsGsm4B(m_s64DevType)
						|| DeviceUtil.checkIsGsm4C(m_s64DevType)
						|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
					m_hmLabel.put("Area", m_Area);
				}
				// m_arraySendLabel sets which map entries are sent and in what order.
				byte[] parabytes = XmlDevice.setSimpleParaOrderly(m_strDevId, 
						"Host", "SetZone", m_hmLabel, m_arraySendLabel);
				NetManage.getSingleton().reqTap(parabytes, MsgDefined.CMD_CMS_SMART_CMD);
				m_hmLabel.remove("Pos");
				changeState(1);
			}
		});
		
		// Zone numbers in the request are one-based, so index 0 asks for zone 1.
		reqGetRelateIpc(m_s32Position + 1);
	}

	@Override
	protected void onResume() {
		// Registering again on resume gives this screen back the replies after a child editor
		// screen has been shown.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/** 查询单个防区绑定IPC */
	private void reqGetRelateIpc(int position) {
		// Shows the spinner and hides Save until the reply handler calls changeState(2).
		changeState(1);
		HashMap<String, String> hmPreview = new HashMap<String, String>();
		hmPreview.put("Token", XmlDevice.setStrValue("APP"));
		hmPreview.put("ReqAccount",
				XmlDevice.setStrValue(MaApplication.getAccount()));
		hmPreview.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmPreview.put("Zone", XmlDevice.setS32Value(position));
		// Unlike SetZone, this request uses setSimplePara with its own command code and carries
		// the app account and device id.
		byte[] bytes = XmlDevice.setSimplePara("Pat",
				"GetRelateIpc", hmPreview);
		NetManage.getSingleton().reqTap(bytes, 2562);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// Each editor returns its value as IT_PARA, and requestCode is the row position the
			// editor was opened from.
			String xmlVal = bundle.getString("IT_PARA");
			if (m_listXmlParam.get(requestCode).getLabel().equals("IPC")) {
				String strDevName = XmlDevice.getStrValue(xmlVal);
				// An empty name means the zone was unbound: the id is cleared, the channel is set
				// to -1 and the row shows the unbound text.
				if (TextUtils.isEmpty(strDevName)) {
					m_strBindDevId = "";
					m_s32BindDevCh = -1;
					m_listXmlParam
							.get(requestCode)
							.setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
				} else {
					m_listXmlParam.get(requestCode).setXmlVal(xmlVal);
					// A value such as "ABC-CH3" splits into id "ABC" and channel 3; any value
					// without exactly one "-" leaves the stored binding as it was.
					String[] split = strDevName.split("-");
					if (split.length==2) {
						m_strBindDevId = split[0];
						m_s32BindDevCh = Integer.parseInt(split[1].replace("CH", ""));
					}
				}
			} else if(requestCode == m_listXmlParam.size() - 2 && m_arrayLabel.length > 3){
				m_Area = data.getExtras().getString("AREA");
				m_listXmlParam.get(requestCode).setDevArea(m_Area);
			}else {
				// Text and selector edits update both the row and the map, so Save sends the new
				// value.
				m_listXmlParam.get(requestCode).setXmlVal(xmlVal);
				m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), xmlVal);
			}
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Mode 1 shows the loading animation and hides Save while a request is pending; mode 2
	 * reverses this, and any other mode does nothing.
	 */
	private void changeState(int mode) {
		switch (mode) {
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
		default:
			break;
		}
	}

}
