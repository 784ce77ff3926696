/*
 * Runs a video-device search through the connected device and lets the user pick one result.
 * onCreate registers m_handler with NetManage, builds the list and calls onvifSearch(true), which
 * shows the wait dialog and sends the start-search JSON for the device in IT_DEV_ID. Each search
 * push that reaches m_handler goes to processNewDev, which drops repeated IPs and appends to two
 * index-aligned lists, one for display and one holding the raw push. Tapping a row returns that
 * row's push fields to the caller and finishes, and onDestroy sends the stop-search request.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdReq;
import com.core.struct.StructCmdSearchPush;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SettingChOnvifSearchJsonActivity extends MaBaseActivity{
	
    /**
     * IPs already listed; a later push with one of these IPs is ignored even if its other fields
     * differ.
     */
    private Set<String> m_setIps;
    
    /**
     * Raw search pushes, kept at the same index as their display row in m_listStructXmlParam so
     * one clicked position can read both.
     */
    private List<StructCmdSearchPush> m_listStructCmdSearchPush;
    
	private List<StructXmlParam> m_listStructXmlParam;	// 参变量列表
	private AdapterXmlParam m_adapterXmlParam;			// 参变量适配器
	
	/**等待框*/
	private LoadingDialog m_loadingDialog;
	
	private int m_s32NetType;
	private String m_strDevId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		
		setTitle(R.string.setting_search_device);
		setBackButton();
		
		NetManage.getSingleton().registerHandler(m_handler);
		
		// Device id sent as "Id" in both the start and the stop search requests.
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_setIps = new HashSet<String>();
		m_listStructCmdSearchPush = new ArrayList<StructCmdSearchPush>();
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSetting.setAdapter(m_adapterXmlParam);
		// Only callback type 2 (row tap) is handled; any other type falls through the switch with
		// no effect.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() 
		{
			@Override
			public void onVideoCallBack(int type, int position, String strText) 
			{
				switch (type)
				{
					// 列表项点击
					case 2:
					
						// position indexes both lists, which stay aligned because processNewDev
						// appends to both in the same call.
						String strUrl = m_listStructXmlParam.get(position).getContent();
						Intent it = new Intent();
						it.putExtra("IT_PARA","IPA,19|"+strUrl);
						
						HashMap<String, Object> mapData = new HashMap<String, Object>();
						// The push's fields go into the map through XmlDevice setters; the caller
						// receives the map under IT_HMDATA, alongside the IT_PARA string.
						mapData.put("Ip", XmlDevice.setStrValue(m_listStructCmdSearchPush.get(position).getI()));
						mapData.put("Path", XmlDevice.setStrValue(m_listStructCmdSearchPush.get(position).getP()));
						mapData.put("Uuid", XmlDevice.setStrValue(m_listStructCmdSearchPush.get(position).getX()));
						mapData.put("Protocol", XmlDevice.setS32Value(m_listStructCmdSearchPush.get(position).getS()));
						
						it.putExtra("IT_HMDATA", mapData);
						
						
						setResult(RESULT_OK, it);
						finish();
					
						break;
				}
			}
		});
		

		m_loadingDialog = new LoadingDialog(this);
		
		// The search starts as soon as the screen is built, and the wait dialog stays up until the
		// first result arrives.
		onvifSearch(true);
		
	}

	
	private Handler m_handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg) 
		{
			switch (msg.what)
			{
        	// Both message codes carry a JSON string in msg.obj, and its "Cmd" field picks the
        	// reply type.
        	case 41226:
        	case 41482:
				
				try
				{
					JSONObject jObject = new JSONObject((String)msg.obj);
	            	int s32Cmd = jObject.getInt("Cmd");
	            	switch (s32Cmd) 
	            	{
						
	            	// 搜索结果推送
	            	case MsgDefined.JSON_VIDEO_SEARCH_R:
	            	{
						// The first result closes the wait dialog; later results find it already
						// hidden.
						if (m_loadingDialog.isShowing())
						{
							m_loadingDialog.dismiss();
						}
						
						StructCmdSearchPush structCmdSearchPush = JsonUtil.stringToClass((String)msg.obj, StructCmdSearchPush.class);
		            	processNewDev(structCmdSearchPush);
		            	
					}
						break;

						
					}
				}
				catch(Exception e)
				{
					// Text that is not JSON, or that lacks "Cmd", lands here and the message is
					// dropped after logging.
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});
	
	
	@Override
	protected void onResume() 
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * bIsOn true sends the start command and false the stop command; both go out as the JSON of a
	 * StructCmdReq with Id and Cmd set, through reqDeviceJson.
	 */
	private void onvifSearch(boolean bIsOn)
	{
		m_loadingDialog.show();
		new HashMap<String,Object>();
		StructCmdReq structCmdReq = new StructCmdReq();
		structCmdReq.setId(m_strDevId);
		if (bIsOn)
		{
			m_loadingDialog.show();
			// 开始搜索
			structCmdReq.setCmd(MsgDefined.JSON_VIDEO_SEARCH_S);
		}
		else
		{
			m_loadingDialog.dismiss();
			// 停止搜索
			structCmdReq.setCmd(MsgDefined.JSON_VIDEO_SEARCH_E);
		}
        
		String strOutput = JsonUtil.objectToString(structCmdReq);
		byte[] Output = strOutput.getBytes();
		NetManage.getSingleton().reqDeviceJson(Output);
	}
	
	private void processNewDev(StructCmdSearchPush structCmdSearchPush)
	{
		String strIp = structCmdSearchPush.getI();
		if (m_setIps.contains(strIp))
		{
			return;
		}
		else
		{
			m_setIps.add(strIp);
			
			StructXmlParam structXmlParam = new StructXmlParam();
			structXmlParam.setType(23);
			// The row's text is the IP, and the tap handler reads this text back into IT_PARA.
			String strOnvifUrl = strIp;
			structXmlParam.setContent(strOnvifUrl);
			m_listStructXmlParam.add(structXmlParam);
			m_adapterXmlParam.notifyDataSetChanged();
			
			m_listStructCmdSearchPush.add(structCmdSearchPush);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Tells the device to stop searching before the activity goes away.
		onvifSearch(false);
		super.onDestroy();
	}
	
}
