/*
 * Loads a device's alarm parameters over JSON, shows them as list rows, lets the user edit them
 * and sends the edited set back. onCreate registers m_handler with the NetManage singleton, sets
 * the device id and sends a get request. The reply is parsed into m_alarmParaInfo and turned into
 * one StructXmlParam per label. Numeric rows are edited in child activities and return through
 * onActivityResult; boolean rows are edited in place through the adapter callback. Both paths
 * write into m_alarmParaInfo, which saveSetData serialises when the save button is pressed, while
 * changeState swaps the save button for a loading animation during each request.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingSysJsonActivity extends MaBaseActivity {

	/**
	 * Animation held as m_ivLoading's background; changeState starts and stops it.
	 */
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	private TextView tv_title, textView;
	private String tv_title_text;
	private Button m_btnSave;
	/**
	 * Stays false until a get reply with Ack 0 has filled the list, so row clicks before that do
	 * nothing.
	 */
	private boolean m_bIsEdit;

	private AdapterXmlParam m_adapterXmlParam;// 自定义适配器对象
	/**
	 * Row index doubles as the field selector: position i matches index i of both string arrays
	 * and the switch cases in the handler, the adapter callback and onActivityResult.
	 */
	private List<StructXmlParam> m_listStructXmlParam;// 数据源

	private String[] m_arrayOption;// 选项
	private String[] m_arrayLabel;// 名称

	private String m_strDevId;

	/**
	 * Null until a successful get reply is parsed; the save path and both edit paths write through
	 * it.
	 */
	private AlarmParaInfo m_alarmParaInfo;

	/**
	 * 监听器实现
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.btn_right:
				// Without loaded data there is nothing to send, and saveSetData would dereference
				// the null object.
				if (null == m_alarmParaInfo) {
					return;
				}
				saveSetData();// 保存设置数据
				break;
			default:
				break;
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// only JSON reply messages are handled here
			if (msg.what != 41226 && msg.what != 41482) {
				return false;
			}

			LogUtil.d("CMD_JSON=" + msg.obj);
			// Ends the loading state before parsing, so the save button reappears even when the
			// Ack is an error or the JSON cannot be read.
			changeState(2);

			try {
				JSONObject root = new JSONObject((String) msg.obj);
				int command = root.getInt("Cmd");
				int ack = root.getInt("Ack");
				switch (command) {
				// 获取告警设置
				case MsgDefined.JSON_CMD_GET_ALARM_PARA:

					// On a non-zero Ack the device's result text is shown and the existing rows
					// and edit flag are left unchanged.
					if (0 != ack) {
						ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						break;
					}

					m_alarmParaInfo = JsonUtil.stringToClass((String) msg.obj, AlarmParaInfo.class);
					m_listStructXmlParam.clear();
					// Labels 0 to 4 map to integer fields and 5 to 11 to boolean fields; a label
					// array longer than twelve gives the extra rows an empty value, and
					// m_arrayOption must have at least as many entries as m_arrayLabel or indexing
					// it throws.
					for (int i = 0; i < m_arrayLabel.length; i++) {
						String xmlValue = "";
						switch (i) {
						case 0:
							xmlValue = XmlDevice.setS32Value(m_alarmParaInfo.InDelay, 0, 25535);
							break;
						case 1:
							xmlValue = XmlDevice.setS32Value(m_alarmParaInfo.OutDelay, 0, 25535);
							break;
						case 2:
							xmlValue = XmlDevice.setS32Value(m_alarmParaInfo.BellDelay, 0, 25535);
							break;
						case 3:
							xmlValue = XmlDevice.setS32Value(m_alarmParaInfo.DetectorLost, 0, 25535);
							break;
						case 4:
							xmlValue = XmlDevice.setS32Value(m_alarmParaInfo.AcLoss, 0, 25535);
							break;
						case 5:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.Report);
							break;
						case 6:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.Tone);
							break;
						case 7:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.ForceArm);
							break;
						case 8:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.AlarmLimit);
							break;
						case 9:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.EmergencyTip);
							break;
						case 10:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.DoorDetect);
							break;
						case 11:
							xmlValue = XmlDevice.setBolValue(m_alarmParaInfo.TamperCheck);
							break;
						default:
							break;
						}
						StructXmlParam structXmlParam = new StructXmlParam();
						structXmlParam.setXmlVal(xmlValue);
						structXmlParam.setOptionName(m_arrayOption[i]);
						structXmlParam.setLabel(m_arrayLabel[i]);
						m_listStructXmlParam.add(structXmlParam);
					}
					// m_bIsEdit is set only after the rows exist, so item clicks never index an
					// empty list.
					m_adapterXmlParam.notifyDataSetChanged();
					m_bIsEdit = true;
					break;

				// 告警设置
				case MsgDefined.JSON_CMD_SET_ALARM_PARA:

					if (0 == ack) {
						ToastUtil.showTips(R.string.all_ctrl_success);
					} else {
						ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Covers malformed JSON, a missing Cmd or Ack key and a non-String obj; the
				// failure is only logged and the previous rows stay.
				e.printStackTrace();
			}
			// Returning false lets the Handler's own handleMessage run too, for every message.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		Intent intent = getIntent();

		// 获取设置界面名称
		textView = (TextView) findViewById(R.id.ib_left);
		String title = intent.getStringExtra("IT_NEXT_BACK");
		textView.setText(title);
		setBackButton();

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_system);
		tv_title_text = tv_title.getText().toString();
		// Registered before reqGetData runs, so the get reply can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		// 加载动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_arrayOption = getResources().getStringArray(R.array.AlarmParaOption);
		m_arrayLabel = getResources().getStringArray(R.array.AlarmParaLabel);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam((MaBaseActivity) this, m_listStructXmlParam);

		// The flag is passed to AdapterXmlParam before the adapter is attached to the list.
		m_adapterXmlParam.setIsNumberPage(true);

		lvSystem.setAdapter(m_adapterXmlParam);
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_bIsEdit) {
					// Type 1 rows open a value editor and type 3 rows open a list selector; any
					// other type ignores the click. The row position is the request code, which
					// onActivityResult uses as the list index.
					if (m_listStructXmlParam.get(position).getType() == 1) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
						// The current screen title goes to the child screen under the same key
						// this screen reads for its own back label.
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
						intent.setClass(SettingSysJsonActivity.this, MaEditParaActivity.class);
						startActivityForResult(intent, position);

					} else if (m_listStructXmlParam.get(position).getType() == 3) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
						intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
						intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
						intent.setClass(SettingSysJsonActivity.this, SettingSimpleListActivity.class);
						startActivityForResult(intent, position);
					}
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int what, int position, String message) {

				// Only what == 0 is applied, and only rows 5 to 11 are copied into
				// m_alarmParaInfo; the numeric rows 0 to 4 change only through onActivityResult.
				if (what == 0) {
					m_listStructXmlParam.get(position).setXmlVal(message);
					switch (position) {
					case 5: {
						m_alarmParaInfo.Report = XmlDevice.getBolValue(message);
						break;
					}
					case 6: {
						m_alarmParaInfo.Tone = XmlDevice.getBolValue(message);
						break;
					}
					case 7: {
						m_alarmParaInfo.ForceArm = XmlDevice.getBolValue(message);
						break;
					}
					case 8: {
						m_alarmParaInfo.AlarmLimit = XmlDevice.getBolValue(message);
						break;
					}
					case 9: {
						m_alarmParaInfo.EmergencyTip = XmlDevice.getBolValue(message);
						break;
					}
					case 10: {
						m_alarmParaInfo.DoorDetect = XmlDevice.getBolValue(message);
						break;
					}
					case 11: {
						m_alarmParaInfo.TamperCheck = XmlDevice.getBolValue(message);
						break;
					}
					default:
						break;
					}
				}
			}
		});
		// The device id is set on NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume() {
		// 注册回调
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Sends the get command for m_strDevId; the reply arrives asynchronously in m_handler.
	 */
	private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("Cmd", MsgDefined.JSON_CMD_GET_ALARM_PARA);
			jsonobject.put("Id", m_strDevId);
			jsonobject.put("User", 0);
			jsonobject.put("Def", "JSON_CMD_GET_ALARM_PARA");
			// getBytes() uses the platform default charset.
			byte[] b = jsonobject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存设置数据
	 */
	private void saveSetData() {
		// Hiding the save button until the reply arrives prevents a second save while one is
		// pending.
		changeState(1);
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("Cmd", MsgDefined.JSON_CMD_SET_ALARM_PARA);
			jsonobject.put("Id", m_strDevId);
			jsonobject.put("User", 0);
			jsonobject.put("Def", "JSON_CMD_SET_ALARM_PARA");
			// Every field is sent, so values the user did not touch go back unchanged from the
			// last get reply.
			jsonobject.put("InDelay", m_alarmParaInfo.InDelay);
			jsonobject.put("OutDelay", m_alarmParaInfo.OutDelay);
			jsonobject.put("BellDelay", m_alarmParaInfo.BellDelay);
			jsonobject.put("DetectorLost", m_alarmParaInfo.DetectorLost);
			jsonobject.put("AcLoss", m_alarmParaInfo.AcLoss);
			jsonobject.put("Report", m_alarmParaInfo.Report);
			jsonobject.put("Tone", m_alarmParaInfo.Tone);
			jsonobject.put("ForceArm", m_alarmParaInfo.ForceArm);
			jsonobject.put("AlarmLimit", m_alarmParaInfo.AlarmLimit);
			jsonobject.put("EmergencyTip", m_alarmParaInfo.EmergencyTip);
			jsonobject.put("DoorDetect", m_alarmParaInfo.DoorDetect);
			jsonobject.put("TamperCheck", m_alarmParaInfo.TamperCheck);
			byte[] b = jsonobject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The edited value's text replaces row requestCode for any row, but only rows 0 to 4 are
		// parsed back into m_alarmParaInfo; a selector result for another position changes only
		// the displayed text. For example, requestCode 2 with IT_PARA holding a new value updates
		// the third row and BellDelay.
		if (resultCode == RESULT_OK) {
			String xmlVal = data.getExtras().getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(xmlVal);
			m_adapterXmlParam.notifyDataSetChanged();
			switch (requestCode) {
			case 0:
				m_alarmParaInfo.InDelay = XmlDevice.getS32Value(xmlVal);
				break;
			case 1:
				m_alarmParaInfo.OutDelay = XmlDevice.getS32Value(xmlVal);
				break;
			case 2:
				m_alarmParaInfo.BellDelay = XmlDevice.getS32Value(xmlVal);
				break;
			case 3:
				m_alarmParaInfo.DetectorLost = XmlDevice.getS32Value(xmlVal);
				break;
			case 4:
				m_alarmParaInfo.AcLoss = XmlDevice.getS32Value(xmlVal);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @param what
	 *            <li> 1=开始更新</li>
	 *            <li> 2=更新结束</li>
	 */
	private void changeState(int what) {

		// Values other than 1 and 2 leave the view unchanged.
		switch (what) {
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

	/**
	 * Field names match the JSON keys that saveSetData writes; JsonUtil fills an instance from the
	 * get reply.
	 */
	class AlarmParaInfo {
		int InDelay;
		int OutDelay;
		int BellDelay;
		int DetectorLost;
		int AcLoss;
		boolean Report;
		boolean Tone;
		boolean ForceArm;
		boolean AlarmLimit;
		boolean EmergencyTip;
		boolean DoorDetect;
		boolean TamperCheck;
	}
}
