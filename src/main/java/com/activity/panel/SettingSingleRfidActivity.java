/*
 * Edits one RFID entry whose fields the caller passes in as a map, then saves the entry to the
 * device over XML. onCreate reads the map and the entry position, and builds one row for each
 * display label found in the map; the Type row offers the caller's function types as choices.
 * Tapping a row opens an editor for result, using the row index as the request code, and
 * onActivityResult writes the returned value into both the row and m_hmLabel. Save adds the
 * position as Pos and sends the map under Host/SetRfid. A successful reply hands the edited map
 * and position back to the caller and closes the page.
 */
package com.activity.panel;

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

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/** 单个无线识别码(Rfid)设置页面 */
public class SettingSingleRfidActivity extends MaBaseActivity
{
	private ImageView			m_ivLoading;
	private ListView			m_lvSetSingleRfid;
	private List<StructXmlParam>m_listXmlParam;
	/** 每个选择项的显示名称，以及对应的Xml标签 */
	private String[]			m_arrayOption, m_arrayLabel;
	/**
	 * Choice names offered for the Type row, taken from the FNC_TYPES extra.
	 */
	private String[]			m_arrayFncTypes;
	/** 保存时发送的Xml标签 */
	private String[]			m_arraySendLabel;
	private Button				m_btnSave;
	private AdapterXmlParam		m_simpleTextAdapter;
	private String				m_strDevId;
	/**
	 * True while a SetRfid request awaits its reply, which blocks repeated saves.
	 */
	private boolean				m_bIsSaving;
	private AnimationDrawable 	m_loadAnim;
	/**
	 * Entry index given by the caller; it is sent as Pos and returned in the result.
	 */
	private int					m_s32Position;
	private HashMap<String, String> m_hmLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		NetManage.getSingleton().registerHandler(m_handler);
		Intent itInfo = getIntent();
		String strTitle = itInfo.getStringExtra("IT_TITLE");
		m_s32Position = itInfo.getIntExtra("POSITION", 0);
		m_arrayFncTypes = itInfo.getStringArrayExtra("FNC_TYPES");
		m_strDevId = itInfo.getStringExtra("IT_DEV_ID");
		m_hmLabel = (HashMap<String, String>)itInfo.getSerializableExtra("IT_HMDATA");
		// Without the caller's map there is nothing to show or save, so the page closes at once.
		if(null == m_hmLabel)
		{
			finish();
			return;
		}
		
		setBackButton();
		setTitle(strTitle);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_lvSetSingleRfid = (ListView) findViewById(R.id.lv_setting_system);
		m_arraySendLabel = getResources().getStringArray(R.array.SingleRfidLabel);
		m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleRfidLabel);
		m_arrayOption = getResources().getStringArray(R.array.SingleRfidOption);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		
		// Missing or null labels get no row, so row positions can differ from label indices;
		// onActivityResult works by row position.
		for(int i = 0; i < m_arrayLabel.length; i++)
		{
			if(m_hmLabel.containsKey(m_arrayLabel[i]) &&
				null != m_hmLabel.get(m_arrayLabel[i]))
			{
				StructXmlParam param = new StructXmlParam();
				
				param.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				param.setOptionName(m_arrayOption[i]);
				param.setLabel(m_arrayLabel[i]);
				
				// Only the Type row gets selector names, which the list picker opened for type-3
				// rows reads.
				if(m_arrayLabel[i].equals("Type"))
				{
					param.setSelectorNames(m_arrayFncTypes);
				}
				
				m_listXmlParam.add(param);
			}
		}
		
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSetSingleRfid.setAdapter(m_simpleTextAdapter);
		m_lvSetSingleRfid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Type 1 opens a free-text editor and type 3 opens a list picker; other types
				// ignore taps. The request code is the row position, so the result maps back to
				// the same row.
				if(m_listXmlParam.get(position).getType() == 1)
				{
					Intent itData = new Intent();
					itData.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					itData.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					itData.setClass(SettingSingleRfidActivity.this, SettingEditParaActivity.class);
					// 点击后将内容传入修改界面
					startActivityForResult(itData, position);
				}
				else if(m_listXmlParam.get(position).getType() == 3)
				{
					Intent intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingSingleRfidActivity.this, SimpleListActivity.class);
					startActivityForResult(intent, position);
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
				if(!m_bIsSaving)
				{
					if(null != m_hmLabel)
					{
						if(m_hmLabel.containsKey("Err"))
							m_hmLabel.remove("Err");
						
						// Pos is built as "S32,0,255|" followed by the index; for example,
						// position 5 gives "S32,0,255|5".
						m_hmLabel.put("Pos", "S32,0,255|" + m_s32Position);
						
						byte[] byXmlData = XmlDevice.setSimpleParaOrderly(m_strDevId,
								"Host", "SetRfid", m_hmLabel, m_arraySendLabel);
						NetManage.getSingleton().reqTap(byXmlData, MsgDefined.CMD_CMS_SMART_CMD);
						
						// Pos is removed once the request bytes are built, so the map later handed
						// back to the caller does not contain it.
						m_hmLabel.remove("Pos");
						
						m_bIsSaving = true;
						changeState(1);
					}
				}
			}
		});
		
		// No request is sent when the page opens, so Save is shown at once.
		changeState(2);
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
		// Returned values are written to both the row and the map, so the display and the next
		// Save agree.
		if(RESULT_OK == resultCode)
		{
			String value = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(value);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), value);
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}
	
	/** 网络消息处理器 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MsgDefined.CMD_XML:
				StructDocument documentData = (StructDocument) msg.obj;
				Document bodyDocument = documentData.getDocument();
				String[] preLabels = documentData.getArrayLabels();
				String realLabel = preLabels[preLabels.length - 1];
				
				// Only SetRfid replies are acted on; other XML replies are ignored.
				if("SetRfid".equals(realLabel))
				{
					changeState(2);
					// Cleared on any SetRfid reply, so a failed save can be retried.
					m_bIsSaving = false;
					if(true == XmlDevice.parseReqIsSuccess(bodyDocument, preLabels))
					{
						ToastUtil.showTips(R.string.all_ctrl_success);
						
						Intent itData = new Intent();
						itData.putExtra("POSITION", m_s32Position);
						// The caller gets the edited map back under the same extra key it sent,
						// together with the position.
						itData.putExtra("IT_HMDATA", m_hmLabel);
						setResult(RESULT_OK, itData);
						
						finish();
					}
					else
					{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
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
		// 1 shows loading and hides Save, 2 does the reverse, and any other value changes nothing.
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
