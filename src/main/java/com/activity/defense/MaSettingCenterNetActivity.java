/*
 * Loads a device's center network parameters from the server, shows them as a list, lets the user
 * edit entries and sends the edited values back. onCreate registers m_handler with NetManage and
 * sends a GetServPara request for every label in the label array. The CMD_XML reply fills
 * m_hmLabel and the list, and only then is editing turned on. Edits from the edit screen and from
 * adapter callbacks are written into m_hmLabel, and the save button sends that map as a
 * SetServPara request. changeState switches between the loading animation and the save button
 * around each request.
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

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingCenterNetActivity extends MaBaseActivity
{
	private ImageView	m_ivLoading;
	private AnimationDrawable	m_loadAnim;
	
	private ListView	m_lvSettingCenter;
	
	/**
	 * Rows built from the last successful GetServPara reply. Only labels that are present with a
	 * non-null value get a row, so a position here need not match an index in m_arrayLabel.
	 */
	private List<StructXmlParam>	m_listStructXmlParam;
	
	/**
	 * Labels requested from and sent to the device. m_arrayOption holds the display name at the
	 * same index, so the two arrays must stay in step.
	 */
	private String[]	m_arrayLabel;
	private String[]	m_arrayOption;
	private Button m_btnSave;
	
	private String	m_strDevId;
	private AdapterXmlParam m_adapterXmlParam;
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelGet = "GetServPara";
	private static String m_strThirdLabelSet = "SetServPara";
	/**
	 * Label-to-value map from the last successful GetServPara reply, updated by edits. It stays
	 * null until such a reply is parsed, which keeps the save button from sending anything before
	 * then.
	 */
	private HashMap<String, String> m_hmLabel;
	/**
	 * Set only after a successful load, so taps on rows are ignored until the list holds server
	 * values.
	 */
	private boolean m_bIsEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.center_net_focus);
		setBackButton();
		
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        // Made visible here but hidden again by changeState(1) at the end of onCreate until the
        // reply arrives.
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
		
		m_arrayOption = getResources().getStringArray(R.array.GetCenterNetAlarmOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetAlarmLabel);
		
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		
		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_lvSettingCenter.setAdapter(m_adapterXmlParam);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (m_bIsEdit)
				{
					// type 1: editable option
					if (m_listStructXmlParam.get(position).getType() == 1)
					{
						Intent intent = new Intent(MaSettingCenterNetActivity.this, MaEditParaActivity.class);
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
						// The row position is the request code, so onActivityResult can find the
						// row to update.
						startActivityForResult(intent, position);
					}
				}
			}
			
		});
		
		m_adapterXmlParam.setCallBackListener(new CallBackListener(){
			@Override
			public void onVideoCallBack(int iType, int iIndex, String sVal)
			{
				switch (iType)
				{
					case 0:
					{
						// Type 0 carries a new value for row iIndex. It is stored under that row's
						// label so that the next save sends it; rows exist only after m_hmLabel
						// has been filled.
						m_hmLabel.put(m_listStructXmlParam.get(iIndex).getLabel(),  sVal);
						break;
					}
						
					default:
						break;
				}
			}
		});
		
		NetManage.getSingleton().registerHandler(m_handler);
		// Requests every label in m_arrayLabel in one message; the reply comes back to m_handler
		// as CMD_XML.
		byte[] bytesSend = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, m_arrayLabel);
		NetManage.getSingleton().reqTap(bytesSend, MsgDefined.CMD_CMS_SMART_CMD);
		
		changeState(1);
	}
	
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK)
		{
			String sVal = data.getExtras().getString("IT_PARA");
			// requestCode is the tapped row position. The new value updates both the displayed row
			// and m_hmLabel, so a later save includes it.
			m_listStructXmlParam.get(requestCode).setXmlVal(sVal);
			m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), sVal);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.btn_right:
				{
					// Null until the first GetServPara reply succeeds, so pressing save earlier
					// does nothing.
					if (m_hmLabel != null)
					{
		                // Sends the m_hmLabel values in the order of m_arrayLabel, then hides the
		                // save button while the SetServPara reply is pending.
		                byte[] bytesSend = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_hmLabel, m_arrayLabel);
		                NetManage.getSingleton().reqTap(bytesSend, MsgDefined.CMD_CMS_SMART_CMD);
		        		changeState(1);
		            }
					
					break;
				}
					
				default:
					break;
			}
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// server XML response
				case MsgDefined.CMD_XML:
				{
    				StructDocument std = (StructDocument) msg.obj;
    				Document document = std.getDocument();
    				String[] arrayLabels = std.getArrayLabels();
    				// The last label of the request path tells a GetServPara reply apart from a
    				// SetServPara reply.
    				String sLabel = arrayLabels[arrayLabels.length - 1];
    				// Any CMD_XML reply ends the loading state, including one that reports
    				// failure.
    				changeState(2);
    				if (m_strThirdLabelGet.equals(sLabel))
    				{
    					if (XmlDevice.parseReqIsSuccess(document, arrayLabels))
    					{
    						//取得XML参数并设置到编辑框
    						m_hmLabel = XmlDevice.parseThird(document);
    						
    						m_listStructXmlParam.clear();
    						// Example: labels A, B and C with a reply holding only A and C give
    						// two rows, A at position 0 and C at position 1. Each row is named
    						// from m_arrayOption at the label's index.
    						for (int i = 0; i < m_arrayLabel.length; i++)
							{
    							if (m_hmLabel.containsKey(m_arrayLabel[i]))
								{
        							if (m_hmLabel.get(m_arrayLabel[i]) != null)
        							{
        								StructXmlParam sxp = new StructXmlParam();
        								sxp.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
        								sxp.setOptionName(m_arrayOption[i]);
        								sxp.setLabel(m_arrayLabel[i]);
        								m_listStructXmlParam.add(sxp);
        							}
								}
							}
    						m_adapterXmlParam.notifyDataSetChanged();
    						m_bIsEdit = true;
    					}
    					m_btnSave.setVisibility(View.VISIBLE);
    				}
    				else if (m_strThirdLabelSet.equals(sLabel))
    				{
    					//弹框显示设置结果
    					XmlDevice.showXmlResultToastTips(document, arrayLabels);
    				}
    				
					break;
				}
				
				default:
					break;
			}
			
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	/**
	 * State 1 starts the loading animation and hides save; state 2 stops it and shows save; any
	 * other value changes nothing.
	 */
	private void changeState(int iState)
	{
		switch (iState)
		{
			// loading
			case 1:
			{
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			}
				
			// content
			case 2:
			{
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
			}
				
			default:
				break;
		}
	}
}
