/*
 * Android screen that reads a device's platform connection settings over JSON, shows them as an
 * editable list and sends them back. onCreate registers m_handler with the NetManage singleton and
 * calls reqGetData. When the reply arrives, the handler fills m_dataInfo and rebuilds one list row
 * per option name. Edits come back through onActivityResult or the adapter callback, and each edit
 * updates both the row text and the matching m_dataInfo field. Save sends every field in one set
 * command, and changeState swaps the save button for a loading animation while a request is
 * outstanding.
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

import com.MaApplication;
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

public class MaSettingPlatformJson6CActivity extends MaBaseActivity{

	private TextView tv_title;
	private String tv_title_text;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private List<String> stringList;
	private String m_strDevId;
	private String[] m_arrayOption;
	private String list;
	private TextView textView ;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	/**
	 * Null until a successful get reply arrives; the save click checks it for null, so saving only
	 * works after the first load.
	 */
	private PlatformInfo m_dataInfo;
	
  	private long m_s64DevType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		Intent intent = getIntent();
		setContentView(R.layout.activity_module_list_para);
		// Device type read from the launching intent, defaulting to 0; it only picks which title
		// string is shown.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(DeviceUtil.checkIsGsm6DPanel(m_s64DevType)){
			tv_title.setText(R.string.center_net_focus);// 设置控件tv_title的值
		}else{
			tv_title.setText(R.string.setting_platform);// 设置控件tv_title的值
		}
		// Kept as text so child edit screens can show it as their back label.
		tv_title_text = tv_title.getText().toString();
		textView = (TextView)findViewById(R.id.ib_left);
		 textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();//设置返回按钮

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The cast works because loading_anim is set as the background just above; start and stop
		// are driven by changeState.
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");// 设备id
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		
		ListView list_setting_system = (ListView) findViewById(R.id.lv_setting_system);// 参数列表
		// Option labels for the rows, in the same order as the row-building switch in the handler
		// and the switch in onActivityResult: Enable, Auto_Auth, MainDomain, MainPort, RegId,
		// RegPwd, HeartBeat.
		m_arrayOption = MaSettingPlatformJson6CActivity.this.getResources().getStringArray(R.array.FencePlatformOption6c);// 选项名称
		// 建立列表前做准备工作
		m_listStructXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		list_setting_system.setAdapter(m_adapterXmlParam);
		
		list_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Type 1 rows open a free-text editor and type 3 rows open a pick list; other
				// types do nothing on click.
				if(m_listStructXmlParam.get(position).getType() == 1){
					Intent intent = new Intent(MaSettingPlatformJson6CActivity.this,MaEditParaActivity.class);
					// Only the text before the first colon becomes the editor title, so a label
					// such as "Port:range" shows as "Port".
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName().split(":")[0]);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
			       	intent.putExtra("IT_NEXT_BACK", tv_title_text);
			       	// The row position is used as the request code, so onActivityResult can tell
			       	// which row and field the returned value belongs to.
			       	startActivityForResult(intent,position);
				}else if(m_listStructXmlParam.get(position).getType() == 3){
					Intent intent = new Intent(MaSettingPlatformJson6CActivity.this,SimpleListActivity.class);
					intent.putExtra("POSITION",position);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					startActivityForResult(intent,position);
				}
			}
		});

	    m_adapterXmlParam.setCallBackListener(new CallBackListener() {
	    	
			@Override
			public void onVideoCallBack(int index, int val, String xmlVal) {
				// Here val, not index, picks both the field and the list row to update, so only
				// values 0 and 1 (the two boolean rows) take effect.
				switch (val) {
//Enable\Auto_Auth\MainDomain\MainPort\RegId\RegPwd\HeartBeat
				 
				case 0:
				{
					//Enable
					m_dataInfo.Enable	= XmlDevice.getBolValue(xmlVal);
					m_listStructXmlParam.get(val).setXmlVal(xmlVal);
				}
				break;
				case 1:
				{
					//Auto_Auth
					m_dataInfo.AutoAuth = XmlDevice.getBolValue(xmlVal);
					m_listStructXmlParam.get(val).setXmlVal(xmlVal);
				}
				break;
				
				default:
					break;
				}
			}
		});
		
		NetManage.getSingleton().setDeviceId(m_strDevId);// 设置设备id
		// 更新handler
		NetManage.getSingleton().registerHandler(m_handler);// 取得返回信息
		// The reply is handled asynchronously in m_handler; no row exists until it arrives.
		reqGetData();// 有了发消息我么就需要在Hadler的Callback中处理返回的信息
	}

	/**
	 * Field names match the JSON keys, which lets JsonUtil map a get reply straight onto this
	 * class and lets saveSetData write the same keys back.
	 */
	class PlatformInfo{
		boolean Enable;
		boolean AutoAuth;
		String  MainDomain;
		int MainPort;
		String RegId;
		String RegPwd;		
		int HeartBeat;
	}

	@Override
	protected void onResume() {
		// Registers the handler again each time the screen comes back to the foreground, so device
		// replies keep reaching this screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	View.OnClickListener  m_onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id==R.id.btn_right && m_dataInfo!=null){
				saveSetData();
			}
		}
		};
	/**
	 * Shows the loading state, then sends the get command with the device id and current account;
	 * any JSON or send exception is only printed, which leaves the loading animation running.
	 */
	private void reqGetData(){	
		changeState(1);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_PLATFORM);
			object.put("Id", m_strDevId);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_GET_PLATFORM");
			String pSendJson=object.toString();
			// Converts the text with the platform default charset before handing it to NetManage.
			byte[] pbyteRequest = pSendJson.getBytes();
        	NetManage.getSingleton().reqDeviceJson(pbyteRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Sends all seven current values, including ones the user did not touch, so the device
	 * receives a full settings record.
	 */
	private void saveSetData(){	   
		changeState(1);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_PLATFORM);
			object.put("Id", m_strDevId);	
			object.put("User", MaApplication.getAccount());	
			object.put("Def", "JSON_CMD_SET_PLATFORM");	

			object.put("Enable", m_dataInfo.Enable);	
			object.put("AutoAuth", m_dataInfo.AutoAuth);	
			object.put("MainDomain", m_dataInfo.MainDomain);	
			object.put("MainPort", m_dataInfo.MainPort);	
			object.put("RegId", m_dataInfo.RegId);	
			object.put("RegPwd", m_dataInfo.RegPwd);	
			object.put("HeartBeat", m_dataInfo.HeartBeat);	
			
			String pSendJson=object.toString();
			byte[] pbyteRequest = pSendJson.getBytes();
        	NetManage.getSingleton().reqDeviceJson(pbyteRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg){
			switch (msg.what){
			// The handler treats both message codes the same way and tells get and set replies
			// apart by the Cmd field inside the JSON.
			case 41226:
			case 41482:
			{
				LogUtil.d("CMD_JSON="+msg.what);
				// The loading state ends as soon as any reply arrives, before parsing, so a reply
				// that fails to parse still restores the save button.
				changeState(2);
				try {
					JSONObject json = new JSONObject((String)msg.obj);
					
				    int Cmd = json.getInt("Cmd");
					// Ack 0 means success; any other value is turned into a message by DeviceUtil
					// and shown as a toast.
					int Ack = json.getInt("Ack");  
					
					if (Cmd == MsgDefined.JSON_CMD_GET_PLATFORM ){
						if(Ack==0){
							m_dataInfo = JsonUtil.stringToClass((String)msg.obj,PlatformInfo.class);
							m_listStructXmlParam.clear();
							
							String gsName="";
							// Rebuilds the rows from scratch; an index beyond 6 matches no case
							// and gets an empty value string.
							for(int i=0;i<m_arrayOption.length;i++){
								gsName="";
								StructXmlParam item = new StructXmlParam();
							  //Enable\Auto_Auth\MainDomain\MainPort\RegId\RegPwd\HeartBeat
								
								switch(i){
								case 0:
								{
									//Enable
									gsName  = XmlDevice.setBolValue(m_dataInfo.Enable);		
								}
								break;
								case 1:
								{
									//Auto_Auth
									gsName  = XmlDevice.setBolValue(m_dataInfo.AutoAuth);	

								   
								}
								break;
								case 2:
								{
									//MainDomain
									gsName	= XmlDevice.setStrValue(m_dataInfo.MainDomain,16);									
								}
								break;
								case 3:
								{
									//MainPort
									gsName  = XmlDevice.setS32Value(m_dataInfo.MainPort,0,65535);	
								}
								break;
								case 4:
								{
									//RegId
									gsName	= XmlDevice.setStrValue(m_dataInfo.RegId,128);
								}
								break;
								case 5:
								{
									//RegPwd
									gsName  = XmlDevice.setPwdValue(m_dataInfo.RegPwd,128);
								  
								}
								break;
								case 6:
								{
									//HeartBeat
									gsName  = XmlDevice.setS32Value(m_dataInfo.HeartBeat,0,65535);	
								
								}

								break;

								}

								item.setXmlVal(gsName);// 参数值
								item.setOptionName(m_arrayOption[i]);// 数组里面的值
								m_listStructXmlParam.add(item);
							}
							m_adapterXmlParam.notifyDataSetChanged();//刷新item
						}else{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
					}else if(Cmd== MsgDefined.JSON_CMD_SET_PLATFORM )	{
						if(Ack==0){
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				} 
				break;			
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;		
		}
	});	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int position = requestCode;
		// A cancelled child screen changes nothing; only RESULT_OK updates the row and the field.
		if(resultCode == Activity.RESULT_OK){		
				Bundle bundle = data.getExtras();
				String xmlVal = bundle.getString("IT_PARA");
				m_listStructXmlParam.get(position).setXmlVal(xmlVal);// 拿到修改之后的值
				m_adapterXmlParam.notifyDataSetChanged();// 根据修改的值进行更新
				// Positions 0 to 6 map to the PlatformInfo fields in row order, e.g. an edit on
				// row 3 parses the returned text into MainPort.
				switch (position) {

				case 0://Enable
				{
					m_dataInfo.Enable = XmlDevice.getBolValue(xmlVal);
				}
				break;
				
				case 1://Auto_Auth
				{
					m_dataInfo.AutoAuth = XmlDevice.getBolValue(xmlVal);
				}
				break;
				
				case 2://MainDomain
				{
					m_dataInfo.MainDomain = XmlDevice.getStrValue(xmlVal);
				}
				break;
				
				case 3://MainPort
				{
					m_dataInfo.MainPort = XmlDevice.getS32Value(xmlVal);
				}
				break;
				
				case 4://RegId
				{
					m_dataInfo.RegId = XmlDevice.getStrValue(xmlVal);
				}
				break;
				
				case 5://RegPwd		
				{
					m_dataInfo.RegPwd = XmlDevice.getStrValue(xmlVal);
				}
				break;
				
				case 6://HeartBeat
				{
					m_dataInfo.HeartBeat = XmlDevice.getS32Value(xmlVal);
				}
				break;
						
				default:
					break;
				}
		}
	}
	
	/**
	 * State 1 shows the spinner and hides save while a request is pending; state 2 reverses it;
	 * any other value leaves the views as they are.
	 */
	private void changeState(int id){
		switch (id){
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


}
