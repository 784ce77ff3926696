/*
 * Reads and writes a device's low/high temperature and humidity alarm settings over a JSON command
 * channel, and lets the user edit them as a list. onCreate builds the list, hands the device id
 * and a handler to the shared NetManage, then sends a get request. The handler parses the reply
 * into m_dataInfo and rebuilds one row per option string, and edits later flow back through the
 * adapter callback or onActivityResult into both the row and m_dataInfo. Save serialises
 * m_dataInfo into a set command, and changeState swaps the spinner and the save button around each
 * request.
 */
package com.activity.defense;

import android.app.Activity;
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

import com.activity.panel.SimpleListActivity;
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

public class SettingTempAndHumJsonActivity extends MaBaseActivity
{
	private ListView lv_setting_hum_tem;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listStructXmlParam;
	private String m_strDevId;
	private TextView tv_title;
	private String[] m_arrayOption;
	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private TextView textView;
	/**
	 * m_dataInfo stays null until the first get reply with Ack 0 is parsed, and the save click
	 * does nothing while it is null.
	 */
	private String list;
	private List<String> list1;
	private TemAndHumInfo m_dataInfo;
	private String tv_title_text;
	
	/**
	 * Field names are the JSON keys: stringToClass fills them from the get reply, and saveSetData
	 * writes them back under the same names. Row indexes map to them as 0/1 temperature enables,
	 * 2/3 temperature values, 4/5 humidity enables, 6/7 humidity values.
	 */
	class TemAndHumInfo
	{
		boolean LowTemperatureEnable;
		boolean HighTemperatureEnable;
		
		int LowTemperatureValue;
		int HighTemperatureValue;
		
		boolean LowHumidityEnable;
		boolean HighHumidityEnable;
		
		int LowHumidityValue;
		int HighHumidityValue;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.all_set_temperature);
		tv_title_text = tv_title.getText().toString();
		Intent intent = this.getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		
		lv_setting_hum_tem = (ListView) findViewById(R.id.lv_setting_system);
		// Each entry becomes one list row, and its array index is the row index the switches in
		// this class use.
		m_arrayOption = getResources().getStringArray(R.array.SettingTemHumOption);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv_setting_hum_tem.setAdapter(m_adapterXmlParam);
		lv_setting_hum_tem.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// type 1: free input, type 3: selection list
				if (m_listStructXmlParam.get(position).getType() == 1)
				{
					Intent it = new Intent(SettingTempAndHumJsonActivity.this, MaEditParaActivity.class);
					// The title is the option name up to its first colon, so an option named "A:B"
					// gives the title "A".
					it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName().split(":")[0]);
					it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					it.putExtra("IT_NEXT_BACK", tv_title_text);
					// The row position is the request code, so onActivityResult can use it
					// directly as the list index and the field selector.
					startActivityForResult(it, position);
				}
				else if (m_listStructXmlParam.get(position).getType() == 3)
				{
					Intent it = new Intent(SettingTempAndHumJsonActivity.this, SimpleListActivity.class);
					it.putExtra("POSITION", position);
					it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					it.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
					it.putExtra("IT_NEXT_BACK", tv_title_text);
					it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					
					startActivityForResult(it, position);
				}
			}
		});
		
		// Only rows 0, 1, 4 and 5, the enable flags, are handled here; the numeric rows are
		// changed through the editor activities instead. Each handled case updates both m_dataInfo
		// and the row's stored value.
		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{
			
			@Override
			public void onVideoCallBack(int videoIndex, int optionNum, String strVal)
			{
				switch (optionNum)
				{
					case 0:
						m_dataInfo.LowTemperatureEnable = XmlDevice.getBolValue(strVal);
						m_listStructXmlParam.get(optionNum).setXmlVal(strVal);
						break;
					case 1:
						m_dataInfo.HighTemperatureEnable = XmlDevice.getBolValue(strVal);
						m_listStructXmlParam.get(optionNum).setXmlVal(strVal);
						break;
					case 4:
						m_dataInfo.LowHumidityEnable = XmlDevice.getBolValue(strVal);
						m_listStructXmlParam.get(optionNum).setXmlVal(strVal);
						break;
					case 5:
						m_dataInfo.HighHumidityEnable = XmlDevice.getBolValue(strVal);
						m_listStructXmlParam.get(optionNum).setXmlVal(strVal);
						break;
					default:
						break;
				}
			}
		});
		// The device id is set on the shared NetManage before the handler is registered and the
		// first request goes out.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		// 请求获取命令
		reqGetTemAndHum();
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.btn_right)
			{
				if (m_dataInfo != null)
				{
					saveSetData();
				}
			}
		}
	};
	/**
	 * Messages 41226 and 41482 are both treated as JSON replies whose obj is the reply string; any
	 * other what is ignored.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 41226:
				case 41482:// JSON指令
				{
					LogUtil.d("CMD_JSON=" + msg.obj);
					try
					{
						// JSON指令
						JSONObject JsonobjectRoot = new JSONObject((String) msg.obj);
						// If Cmd or Ack is missing, getInt throws, the catch below only logs it,
						// and changeState(2) is not reached, so the loading state stays on.
						int cmd = JsonobjectRoot.getInt("Cmd");
						int ack = JsonobjectRoot.getInt("Ack");
						
						switch (cmd)
						{
							case MsgDefined.JSON_SERVER_GET_TEMPERATURE_HUMIDITY:
								// The spinner is hidden before Ack is checked, so it ends whether
								// the get succeeded or not.
								changeState(2);
								if (ack == 0)
								{
									// The whole reply is mapped onto TemAndHumInfo, replacing any
									// edits held in the previous object.
									m_dataInfo = JsonUtil.stringToClass((String) msg.obj,
										TemAndHumInfo.class);
									// Clearing first keeps a repeated get reply from appending a
									// second copy of every row.
									m_listStructXmlParam.clear();
									for (int i = 0; i < m_arrayOption.length; i++)
									{
										// An option index above 7 keeps this empty value, so extra
										// array entries still show a row.
										String strXmlVal = "";
										StructXmlParam structXmlParam = new StructXmlParam();
										switch (i)
										{
											case 0:
												strXmlVal = XmlDevice.setBolValue(m_dataInfo.LowTemperatureEnable);
												break;
											case 1:
												strXmlVal = XmlDevice.setBolValue(m_dataInfo.HighTemperatureEnable);
												break;
											case 2:
												strXmlVal = XmlDevice.setS32Value(m_dataInfo.LowTemperatureValue, 0,
													100);
												break;
											case 3:
												strXmlVal = XmlDevice.setS32Value(m_dataInfo.HighTemperatureValue, 0,
													100);
												break;
											case 4:
												strXmlVal = XmlDevice.setBolValue(m_dataInfo.LowHumidityEnable);
												break;
											case 5:
												strXmlVal = XmlDevice.setBolValue(m_dataInfo.HighHumidityEnable);
												break;
											case 6:
												strXmlVal = XmlDevice.setS32Value(m_dataInfo.LowHumidityValue, 0, 100);
												break;
											case 7:
												strXmlVal = XmlDevice.setS32Value(m_dataInfo.HighHumidityValue, 0, 100);
												break;
											default:
												break;
										}
										structXmlParam.setXmlVal(strXmlVal);
										structXmlParam.setOptionName(m_arrayOption[i]);
										m_listStructXmlParam.add(structXmlParam);
									}
									m_adapterXmlParam.notifyDataSetChanged();
								}
								else
								{
									// A nonzero Ack is turned into a message by
									// DeviceUtil.getCmdResultJson and shown, and the list is left
									// as it was.
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
								}
								break;
							// A set reply only reports the outcome; the list and m_dataInfo are
							// not refreshed from the device.
							case MsgDefined.JSON_SERVER_SET_TEMPERATURE_HUMIDITY:
								changeState(2);
								if (ack == 0)
								{
									ToastUtil.showTips(R.string.all_ctrl_success);
								}
								else
								{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
								}
								break;
						
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
					break;
				default:
					break;
			}
			// Returning false tells Handler the message was not fully consumed by this callback.
			return false;
		}
	});
	
	@Override
	protected void onResume()
	{
		// Registration is repeated on every resume, including the first one right after onCreate,
		// so it also covers returning from the editor activities.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	// 获取温度湿度
	private void reqGetTemAndHum()
	{
		// Showing the spinner also hides the save button, so a save cannot be started while this
		// request is pending.
		changeState(1);
		try
		{
			JSONObject jsonMainObj = new JSONObject();
			jsonMainObj.put("Cmd", MsgDefined.JSON_SERVER_GET_TEMPERATURE_HUMIDITY);
			jsonMainObj.put("Id", m_strDevId);
			jsonMainObj.put("User", 0);
			jsonMainObj.put("Def", "JSON_SERVER_GET_TEMPERATURE_HUMIDITY");
			// UserId carries the device id as well; only the get request sends this key.
			jsonMainObj.put("UserId", m_strDevId);
			
			// String.getBytes with no argument encodes with the platform default charset.
			byte[] sendbyte = jsonMainObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(sendbyte);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * All eight fields are sent every time, whether or not the user changed them, using whatever
	 * m_dataInfo currently holds.
	 */
	private void saveSetData()
	{
		changeState(1);
		try
		{
			JSONObject jsonMainObj = new JSONObject();
			jsonMainObj.put("Cmd", MsgDefined.JSON_SERVER_SET_TEMPERATURE_HUMIDITY);
			jsonMainObj.put("Id", m_strDevId);
			jsonMainObj.put("User", 0);
			jsonMainObj.put("Def", "JSON_SERVER_SET_TEMPERATURE_HUMIDITY");
			
			jsonMainObj.put("LowTemperatureEnable", m_dataInfo.LowTemperatureEnable);
			jsonMainObj.put("HighTemperatureEnable", m_dataInfo.HighTemperatureEnable);
			jsonMainObj.put("LowTemperatureValue", m_dataInfo.LowTemperatureValue);
			jsonMainObj.put("HighTemperatureValue", m_dataInfo.HighTemperatureValue);
			jsonMainObj.put("LowHumidityEnable", m_dataInfo.LowHumidityEnable);
			jsonMainObj.put("HighHumidityEnable", m_dataInfo.HighHumidityEnable);
			jsonMainObj.put("LowHumidityValue", m_dataInfo.LowHumidityValue);
			jsonMainObj.put("HighHumidityValue", m_dataInfo.HighHumidityValue);
			
			byte[] sendbyte = jsonMainObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(sendbyte);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode)
		{
			// The child activities return the new value under IT_PARA, in the same string format
			// the row stores.
			Bundle bundle = data.getExtras();
			String strVal = bundle.getString("IT_PARA");
			// The row and list are updated before m_dataInfo, so the screen shows the new value
			// even if the field switch below matches no case.
			m_listStructXmlParam.get(requestCode).setXmlVal(strVal);
			m_adapterXmlParam.notifyDataSetChanged();
			// For example, a result for request code 2 has its string parsed by getS32Value into
			// LowTemperatureValue, while codes 0, 1, 4 and 5 are parsed as booleans.
			switch (requestCode)
			{
				case 0:
					m_dataInfo.LowTemperatureEnable = XmlDevice.getBolValue(strVal);
					break;
				case 1:
					m_dataInfo.HighTemperatureEnable = XmlDevice.getBolValue(strVal);
					break;
				case 2:
					m_dataInfo.LowTemperatureValue = XmlDevice.getS32Value(strVal);
					break;
				case 3:
					m_dataInfo.HighTemperatureValue = XmlDevice.getS32Value(strVal);
					break;
				case 4:
					m_dataInfo.LowHumidityEnable = XmlDevice.getBolValue(strVal);
					break;
				case 5:
					m_dataInfo.HighHumidityEnable = XmlDevice.getBolValue(strVal);
					break;
				case 6:
					m_dataInfo.LowHumidityValue = XmlDevice.getS32Value(strVal);
					break;
				case 7:
					m_dataInfo.HighHumidityValue = XmlDevice.getS32Value(strVal);
					break;
				default:
					break;
			}
		}
	}
	
	// 1: show loading, 2: hide loading
	private void changeState(int nType)
	{
		// Any nType other than 1 or 2 changes nothing.
		switch (nType)
		{
			case 1:
				this.m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				this.m_loadAnim.start();
				break;
			case 2:
				this.m_loadAnim.stop();
				this.m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
		
		}
	}
}
