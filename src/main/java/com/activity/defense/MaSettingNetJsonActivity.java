/*
 * Shows a device's network settings as an editable list of eight fields and writes them back to
 * the device. onCreate sets the back text from IT_NEXT_BACK, registers m_handler with the
 * NetManage singleton and sends the 7001 get request through reqDeviceJson. m_handler parses a
 * successful reply into m_networkInfo, builds one labelled row for each entry of GetNetParaLabel
 * and sets m_bIsEdit, which unlocks row editing. Edits return through onActivityResult or the
 * adapter callback and update both the row and m_networkInfo; Save sends the 7002 request, after a
 * confirmation dialog when DHCP is on.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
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

/**
 * 网络参数设置界面
 *
 */
public class MaSettingNetJsonActivity extends MaBaseActivity
{
	private TextView tv_title;
	/**
	 * The left title-bar view; it shows the back text handed over by the opening screen.
	 */
	private TextView textView;
	private AdapterXmlParam m_adapterXmlParam;
	private String[] m_arrayOption;
	/**
	 * Row labels from GetNetParaLabel; its length sets the row count, so GetNetParaOption must
	 * have at least as many entries, since both are read at index j.
	 */
	private String[] m_arrayLabel;
	/**
	 * Settings from the last successful 7001 reply, null until then; edited in place and sent by
	 * saveSetData.
	 */
	private NetworkInfo m_networkInfo;
	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	/**
	 * Adapter list, rebuilt on each successful 7001 reply; position i is also the request code for
	 * editing row i.
	 */
	private List<StructXmlParam> m_listStructXmlParam;
	private String m_strDevId;
	private String list;
	private List<String> list1;
	/**
	 * False until a successful 7001 reply has filled the list, so row clicks do nothing before
	 * then.
	 */
	private boolean m_bIsEdit;
	/**
	 * This screen's title, passed as IT_NEXT_BACK so the edit screen can show it as its back text.
	 */
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);
		LogUtil.d("onCreate()");

		this.setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_basic);
		// 本界面标题，作为下一界面的返回文字
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The image is made transparent so only the background animation shows; the cast needs
		// loading_anim to be an AnimationDrawable.
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		ListView listView = (ListView)findViewById(R.id.lv_setting_system);
		m_arrayOption = this.getResources().getStringArray(R.array.GetNetParaOption);
		m_arrayLabel = this.getResources().getStringArray(R.array.GetNetParaLabel);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(MaSettingNetJsonActivity.this, m_listStructXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> _adapterView, View _view, int _s32Position, long _id)
			{
				if(m_bIsEdit) {
					// Only rows of type 1 open the editor; the row position is the request code
					// that onActivityResult uses to find the row and field.
					if (m_listStructXmlParam.get(_s32Position).getType() == 1) {
						// 跳转到编辑界面
						Intent intent = new Intent(MaSettingNetJsonActivity.this, MaEditParaActivity.class);
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(_s32Position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(_s32Position).getXmlVal());
						intent.putExtra("IT_NEXT_BACK",tv_title_text);
						startActivityForResult(intent, _s32Position);
					}
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{

			@Override
			public void onVideoCallBack(int _s32Option, int _s32Position, String _strValue)
			{
				// Option 0 is the DHCP toggle; the value goes into m_networkInfo, which decides
				// whether Save asks first, and into the row.
				switch (_s32Option)
				{
				case 0:
					m_networkInfo.Dhcp = XmlDevice.getBolValue(_strValue);
					m_listStructXmlParam.get(_s32Position).setXmlVal(_strValue);
					break;
				default:
					break;
				}
			}
		});
		// The device id and handler are set before the request goes out, so the 7001 reply reaches
		// m_handler.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		this.reqGetData();
	}

	@Override
	protected void onResume()
	{
		// Registers the handler again on each resume, so it is registered again after returning
		// from the edit screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetData()
	{
		// Shows the spinner and hides Save until a reply calls changeState(2); unlike the CanId
		// variant, no CanId is sent and reqDeviceJson is used.
		changeState(1);
		try
		{
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("Cmd", 7001);
			mJsonObject.put("Id", m_strDevId);
			mJsonObject.put("User", 0);
			mJsonObject.put("Def", "JSON_DEV_GET_NETWORK");
			// If building the object throws, nothing is sent and the exception is only printed.
			byte[] data = mJsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void saveSetData()
	{
		// Sends all eight fields of m_networkInfo, edited or as the last 7001 reply gave them.
		changeState(1);
		try
		{
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("Cmd", 7002);
			mJsonObject.put("Id", m_strDevId);
			mJsonObject.put("User", 0);
			mJsonObject.put("Def", "JSON_DEV_SET_NETWORK");
			mJsonObject.put("Ip", m_networkInfo.Ip);
			mJsonObject.put("SubNetMask", m_networkInfo.SubNetMask);
			mJsonObject.put("Gateway", m_networkInfo.Gateway);
			mJsonObject.put("Dns1", m_networkInfo.Dns1);
			mJsonObject.put("Dns2", m_networkInfo.Dns2);
			mJsonObject.put("Mac", m_networkInfo.Mac);
			mJsonObject.put("Dhcp", m_networkInfo.Dhcp);
			mJsonObject.put("DhcpIp", m_networkInfo.DhcpIp);
			byte[] data = mJsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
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
		if (resultCode == RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			String strValue = bundle.getString("IT_PARA");
			// requestCode is the row position; the row value is replaced, then mapped to the field
			// that row shows in this screen's order, e.g. code 1 updates DhcpIp and code 5 updates
			// Mac.
			m_listStructXmlParam.get(requestCode).setXmlVal(strValue);
			m_adapterXmlParam.notifyDataSetChanged();
			switch (requestCode)
			{
			case 0:
				m_networkInfo.Dhcp = XmlDevice.getBolValue(strValue);
				break;
			case 1:
				m_networkInfo.DhcpIp = XmlDevice.getStrValue(strValue);
				break;
			case 2:
				m_networkInfo.Ip = XmlDevice.getStrValue(strValue);
				break;
			case 3:
				m_networkInfo.SubNetMask = XmlDevice.getStrValue(strValue);
				break;
			case 4:
				m_networkInfo.Gateway = XmlDevice.getStrValue(strValue);
				break;
			case 5:
				m_networkInfo.Mac = XmlDevice.getStrValue(strValue);
				break;
			case 6:
				m_networkInfo.Dns1 = XmlDevice.getStrValue(strValue);
				break;
			case 7:
				m_networkInfo.Dns2 = XmlDevice.getStrValue(strValue);
				break;
			}
		}
	}

	// 显示弹窗提示
	private void showDhcpTipsDialog()
	{
		// Warns that the device restarts after the setting; the all_sure button closes the dialog
		// and saves, the all_cancel button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.setting_tips_reboot_after_set));
		builder.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				saveSetData();
			}
		});
		builder.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_right:// 设置
				// Nothing is sent before a successful 7001 reply; with DHCP on the user confirms
				// first, otherwise the settings are sent at once.
				if (m_networkInfo != null)
				{
					if (!m_networkInfo.Dhcp)
					{
						saveSetData();
					}
					else
					{
						showDhcpTipsDialog();
					}
				}
				break;
			}
		}
	};

	/**
	 * State 1 starts the loading animation and hides Save, state 2 reverses it; other values
	 * change nothing.
	 */
	private void changeState(int _s32State)
	{
		switch (_s32State)
		{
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

	/**
	 * Field names match the JSON keys written by saveSetData; JsonUtil.stringToClass fills an
	 * instance from the 7001 reply text.
	 */
	class NetworkInfo
	{
		boolean Dhcp;
		String DhcpIp;
		String Ip;
		String SubNetMask;
		String Gateway;
		String Dns1;
		String Dns2;
		String Mac;
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message _msg)
		{
			switch (_msg.what)
			{
				// Both message codes are handled alike: the spinner stops first, whatever the
				// outcome, then obj is parsed as JSON with Cmd and Ack.
				case 41226:
				case 41482:
					LogUtil.d("CMD_JSON=" + _msg.obj);
					changeState(2);

					try
					{
						JSONObject mJsonObjectAck = new JSONObject((String)_msg.obj);
						int s32Cmd = mJsonObjectAck.getInt("Cmd"); // 返回的cmd
						int s32Ack = mJsonObjectAck.getInt("Ack");
						switch (s32Cmd)
						{
							case 7001:// 获取网络参数
								// Ack 0 is treated as success; other values become a toast via
								// DeviceUtil.getCmdResultJson.
								if (s32Ack == 0)
								{
									m_networkInfo = JsonUtil.stringToClass((String)_msg.obj,
											NetworkInfo.class);
									m_listStructXmlParam.clear();

									// j picks the field and the number passed to setStrValue: j=1
									// formats DhcpIp with no number, j=5 Mac with 17, the other
									// address fields with 15; indices past 7 keep an empty value.
									for (int j = 0; j < m_arrayLabel.length; j++)
									{
										String strOptionValue = "";
										switch (j)
										{
											case 0:
												strOptionValue = XmlDevice.setBolValue(m_networkInfo.Dhcp);
												break;
											case 1:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.DhcpIp);
												break;
											case 2:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.Ip, 15);
												break;
											case 3:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.SubNetMask, 15);
												break;
											case 4:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.Gateway, 15);
												break;
											case 5:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.Mac, 17);
												break;
											case 6:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.Dns1, 15);
												break;
											case 7:
												strOptionValue = XmlDevice.setStrValue(m_networkInfo.Dns2, 15);
												break;
										}
										StructXmlParam mStructXmlParam = new StructXmlParam();
										mStructXmlParam.setXmlVal(strOptionValue);
										mStructXmlParam.setOptionName(m_arrayOption[j]);
										mStructXmlParam.setLabel(m_arrayLabel[j]);
										m_listStructXmlParam.add(mStructXmlParam);
									}
									m_adapterXmlParam.notifyDataSetChanged();
									// Set only after the rows exist, so a click can never index an
									// empty list.
									m_bIsEdit=true;
								}
								else
								{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								}
								break;
							case 7002:// 设置网络参数
								if (s32Ack == 0)
								{
									ToastUtil.showTips(R.string.all_ctrl_success);
								}
								else
								{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								}
								break;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					break;

			}
			// Returning false lets the Handler's own handleMessage run too.
			return false;
		}
	});
}
