/*
 * Shows and edits the same alarm sending options through JSON commands instead of XML. onCreate
 * binds a list of three on/off flags to m_En and sends a get request. The handler parses each
 * reply's Cmd and Ack. A successful get appends the Tel, Voice and Sms flags, and a successful set
 * closes the page. The adapter callback updates m_En in place, and reqsaveAlarmInfo sends
 * positions 0, 1 and 2 back as Tel, Voice and Sms. changeState shows loading and hides Save (1),
 * or the reverse (2).
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterEnable;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/** 报警上传方式设置页面(Json版) */
public class SettingSingleAlarmInfoJsonActivity extends MaBaseActivity
{
	private ImageView	m_ivLoading;
	private Button m_btnSave;
	private ListView m_lvAlarmType;
	/** 是否电话(Tel)，是否声音(Voice)，是否短信(Sms) */
	private ArrayList<Boolean>  m_En;
	private AdapterEnable 	m_adapter;
	private AnimationDrawable m_loadAnim;
	/** 标题 */
	private String		m_strTitle;
	private String		m_strCid;
	/** 第一级设备ID信息 */
	private String		m_strDevId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm_info);
		
		Intent itData = getIntent();
		m_strTitle = itData.getStringExtra("IT_TITLE");
		m_strCid = itData.getStringExtra("CID");
		m_strDevId = itData.getStringExtra("IT_DEV_ID");
		
		setBackButton();
		setTitle(m_strTitle);
		
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reqsaveAlarmInfo();
			}
		});
		
		m_lvAlarmType = (ListView)findViewById(R.id.lv_list);
		m_En = new ArrayList<Boolean>();
		m_adapter = new AdapterEnable(this, m_En);
		m_lvAlarmType.setAdapter(m_adapter);
		m_adapter.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int videoPos, int paraName, String value)
			{
				// videoPos is the index into m_En. Only the exact string "true" stores true; any
				// other value, such as "True", stores false.
				if(value.equals("true"))
				{
					m_En.set(videoPos, true);
				}
				else
				{
					m_En.set(videoPos, false); 
				}
			}
		});
		
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reqsaveAlarmInfo();
			}
		});
		// The request is sent last because reqgetAlarmInfoType calls changeState(1), which needs
		// m_ivLoading and m_loadAnim to be set up already.
		reqgetAlarmInfoType();
	}
	
	public void reqgetAlarmInfoType()
	{
		// Loading is shown before sending, and the reply handler hides it again with
		// changeState(2).
		changeState(1);
		
		try
		{
			JSONObject json = new JSONObject();
			
			json.put("Cmd", MsgDefined.JSON_CMD_GET_SEND_BY);
			json.put("Id", m_strDevId);
			json.put("User", 0);

			// Def carries the command name as text next to the numeric Cmd.
			json.put("Def", "JSON_CMD_GET_SEND_BY");
			json.put("Cid", m_strCid);
			
			// Android's default charset is UTF-8, so the body is sent as UTF-8 bytes.
			byte[] byJsonData = json.toString().getBytes();
			
			// No value comes back here; the reply arrives later through m_handler.
			NetManage.getSingleton().reqDeviceJson(byJsonData);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the get request, this does not call changeState(1), so Save stays visible until the
	 * reply.
	 */
	public void reqsaveAlarmInfo()
	{
		try
		{
			JSONObject json = new JSONObject();
			
			json.put("Cmd", MsgDefined.JSON_CMD_SET_SEND_BY);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			
			json.put("Def", "JSON_CMD_SET_SEND_BY");
			json.put("Cid", m_strCid);
			
			// Before a successful get reply m_En is empty, so get(0) throws; the catch below
			// prints the error and no request is sent.
			json.put("Tel",m_En.get(0));	//手机
			json.put("Voice",m_En.get(1));	//声音
			json.put("Sms",m_En.get(2));	//短信
			
			byte[] byJsonData = json.toString().getBytes();
			
			NetManage.getSingleton().reqDeviceJson(byJsonData);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/** 网络消息处理器 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Both message codes are handled the same way, and msg.obj is read as a JSON string.
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Loading stops on any such reply before parsing, so a malformed reply still
				// brings Save back.
				changeState(2);
				
				try
				{
					JSONObject json = new JSONObject((String)msg.obj);
					
					int nCmd = json.getInt("Cmd");
					// getInt throws if Cmd or Ack is missing, which skips to the catch with no
					// user feedback.
					int ack = json.getInt("Ack");
					
					switch(nCmd)
					{
					case MsgDefined.JSON_CMD_GET_SEND_BY:
						// An Ack of 0 means success; any other Ack is turned into message text by
						// DeviceUtil.getCmdResultJson and shown.
						if(ack == 0)
						{
							
							Boolean bTel = json.getBoolean("Tel");	//手机
							Boolean bVoice = json.getBoolean("Voice");	//声音
							Boolean bSms = json.getBoolean("Sms");	//短信
							
							// The values are appended rather than set, so after the first reply
							// they sit at indices 0 to 2 in the order the save code reads.
							m_En.add(bTel);
							m_En.add(bVoice);
							m_En.add(bSms);
							
							m_adapter.notifyDataSetChanged();
							
						}
						else
						{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						
						break;
						
					case MsgDefined.JSON_CMD_SET_SEND_BY:
						if(ack == 0)
						{
							ToastUtil.showTips(R.string.all_ctrl_success);
							
							// A successful save closes the page without returning a result.
							finish();
						}
						else
						{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
			
			// Returning false lets the message also reach the Handler's own handleMessage.
			return false;
		}
	});
	
	/** 改变当前布局的状态 */
	private void changeState(int iState)
	{
		switch(iState)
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
}
