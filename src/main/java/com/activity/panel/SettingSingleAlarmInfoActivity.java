/*
 * Shows and edits how a device sends alarm information, using XML requests through the shared
 * NetManage singleton. onCreate sends a get request and shows the loading animation. The handler
 * matches each reply by its last label. A successful get reply is parsed into m_hmLabel, and the
 * list is filled only the first time. Edits from the adapter callback are written straight into
 * m_hmLabel, and Save sends the whole map back as a set request, whose result is only shown as a
 * toast. changeState swaps the loading image and the Save button, so Save stays hidden while a
 * request is outstanding.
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
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/** 报警上传方式设置页面 */
public class SettingSingleAlarmInfoActivity extends MaBaseActivity
{
	/** 标题 */
	private String		m_strTitle;
	/**
	 * CID passed in by the caller; it is sent only with the get request.
	 */
	private String		m_strCid;
	/** 第一级设备ID信息 */
	private String		m_strDevId;
	/** Xml父节点标签 */
	private static String m_strSecondLabel  = "Host";
	/** Xml参数可选标签 */
	private static String m_strThirdLabelGet = "GetSendby", m_strThirdLabelSet = "SetSendby";
	/** Xml参数可选项 */
	private String[]	m_arrayOption;
	/** Xml参数标签 */
	private String[]	m_arrayLabel, m_arrayDisplayLabel;
	/** 显示选项的列表 */
	private ListView	m_lvList;
	/** 列表数据集合 */
	private List<StructXmlParam>	m_listXmlParam;
	/** 列表适配器 */
	private AdapterXmlParam m_adapterXmlParam;
	/** Xml键值对结构 */
	private HashMap<String, String>	m_hmLabel;
	/** 是否已从设备成功获取数据 */
	private boolean		m_bIsEdit;
	private AnimationDrawable m_loadAnim;
	private Button		m_btnSave;
	private ImageView	m_ivLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		Intent itData = getIntent();
		m_strTitle = itData.getStringExtra("IT_TITLE");
		m_strCid = itData.getStringExtra("CID");
		m_strDevId = itData.getStringExtra("IT_DEV_ID");
		
		setBackButton();
		setTitle(m_strTitle);
		
		// Registered before the get request at the end of onCreate is sent, so its reply reaches
		// m_handler; onResume registers again when the page returns.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		// m_arrayOption[i] is the shown name for m_arrayDisplayLabel[i], so the option array needs
		// at least as many entries as the display array; m_arrayLabel is passed only when saving.
		m_arrayOption = getResources().getStringArray(R.array.GetSendbyOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetSendbyLabel);
		m_arrayDisplayLabel = getResources().getStringArray(R.array.DisplayGetSendbyLabel);
		
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvList = (ListView)findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_adapterXmlParam);
		
		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int videoPos, int paraName, String value)
			{
				// Only videoPos 0 is handled. paraName is used as a row index into m_listXmlParam,
				// and the new value replaces the map entry under that row's label, so the next
				// Save sends it.
				switch(videoPos)
				{
				case 0:
					m_hmLabel.put(m_listXmlParam.get(paraName).getLabel(), value);
					break;
				}
			}
		});
		
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// m_hmLabel stays null until a successful get reply, so Save does nothing before
				// then.
				if(null != m_hmLabel)
				{
					// An Err entry left in the map by parsing is dropped so it is not sent back to
					// the device.
					if(m_hmLabel.containsKey("Err"))
						m_hmLabel.remove("Err");
					
					// The edited map and m_arrayLabel are given together to build the request
					// under Host/SetSendby.
					byte[] byXmlData = XmlDevice.setSimpleParaOrderly(m_strDevId,
						m_strSecondLabel, m_strThirdLabelSet, m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(byXmlData, MsgDefined.CMD_CMS_SMART_CMD);
					
					// Loading stays visible until the SetSendby reply calls changeState(0).
					changeState(1);
				}
			}
		});
		
		byte[] byXmlData = XmlDevice.getSendby(m_strDevId, m_strCid);
		NetManage.getSingleton().reqTap(byXmlData, MsgDefined.CMD_CMS_SMART_CMD);
		
		changeState(1);
		// False means the list is still empty; the handler builds it on the first successful get
		// reply and then sets this true.
		m_bIsEdit = false;
	}
	
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/** 网络消息处理器 */
	private Handler		m_handler = new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case MsgDefined.CMD_XML:
					StructDocument documentData = (StructDocument)msg.obj;
					Document bodyDocument = documentData.getDocument();
					String[] preLabels = documentData.getArrayLabels();
					// The last element of the reply's label path names the request it answers.
					String realLabel = preLabels[preLabels.length - 1];
					if(realLabel.equals(m_strThirdLabelGet))
					{
						// Loading stops even when the request failed, so the page never stays
						// stuck on the animation.
						changeState(0);
						if(true == XmlDevice.parseReqIsSuccess(bodyDocument, preLabels))
						{
							// Each successful get replaces the map that Save sends, but the rows
							// are built only once.
							m_hmLabel = XmlDevice.parseThird(bodyDocument);
							
							if(!m_bIsEdit)
							{
								for(int i = 0; i < m_arrayDisplayLabel.length; i++)
								{
									// Labels missing from the reply, or mapped to null, get no
									// row, so row positions can differ from array indices. For
									// example, if the second of three labels is absent, row 1
									// holds the third label.
									if(m_hmLabel.containsKey(m_arrayDisplayLabel[i]) &&
										null != m_hmLabel.get(m_arrayDisplayLabel[i]))
									{
										StructXmlParam param = new StructXmlParam();
										
										param.setXmlVal(m_hmLabel.get(m_arrayDisplayLabel[i]));
										param.setOptionName(m_arrayOption[i]);
										param.setLabel(m_arrayDisplayLabel[i]);
										m_listXmlParam.add(param);
									}
								}
								m_adapterXmlParam.notifyDataSetChanged();
								
								m_bIsEdit = true;
							}
						}
					}
					else if(realLabel.equals(m_strThirdLabelSet))
					{
						changeState(0);
						// The page stays open after a set; only a toast reports the outcome.
						XmlDevice.showXmlResultToastTips(bodyDocument, preLabels);
					}
					break;
				}
				
				// Returning false lets the message also reach the Handler's own handleMessage.
				return false;
			}
		});
	
	/** 改变当前布局的状态 */
	private void changeState(final int iState)
	{
		// 0 stops loading and shows Save, 1 does the reverse, and any other value changes nothing.
		switch(iState)
		{
		case 0:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
			
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
	}
}
