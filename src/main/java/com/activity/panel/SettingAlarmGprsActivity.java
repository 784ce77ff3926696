/*
 * Shows a device's GPRS settings as an editable list and sends changed values back to it. onCreate
 * sends a GetGprs XML request through the NetManage singleton and shows the loading animation. The
 * handler fills the list from the first successful reply and then sets m_bIsEdit, which lets taps
 * open SettingEditParaActivity. Edited values return through onActivityResult, which writes them
 * into both the list row and m_hmLabel. Save sends m_hmLabel as a SetGprs request, and the spinner
 * hides Save while any request is pending.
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
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingAlarmGprsActivity extends MaBaseActivity{
	private TextView tv_title;
	private TextView textView;
	private ListView m_lvSettingAlarmGprs;
	
	/**
	 * m_arrayLabel and m_arrayOption are read by the same index, so option i is the display name
	 * for label i and the option array must be at least as long as the label array.
	 */
	private String[] m_arrayLabel;		//保持所有label,不变
	private String[] m_arrayOption;		//选项名称
	private List<StructXmlParam> m_listXmlParam;		//listview所用数据列表
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Stays null until a successful GetGprs reply, so Save does nothing before then; it holds
	 * every field the reply carried, not only the listed labels.
	 */
	private HashMap<String, String> m_hmLabel;	//所有返回label
	/**
	 * Set once the list has been filled; it gates row taps and stops a later GetGprs reply from
	 * rebuilding the list over edited values.
	 */
	private	boolean m_bIsEdit;
	private String tv_title_text;
	
	
	private String m_strDevId;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 4660: XML response from the device
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument document = (StructDocument)msg.obj;
			String[] strLabels = document.getArrayLabels();
			
			Document doc =  document.getDocument();
			// The last label names the request this reply answers, which selects the branch below.
			String reqName = strLabels[strLabels.length - 1];

			if(reqName.equals("GetGprs")) {
				// The spinner is stopped whether or not the request succeeded.
				changeState(0);
				if(XmlDevice.parseReqIsSuccess(doc, strLabels)) {
					m_hmLabel = XmlDevice.parseThird(doc);
					
					if(!m_bIsEdit) {
						//初始化列表
						m_listXmlParam.clear();
						// Rows are added only for labels present in the reply with a value, so a
						// row's position can differ from its label index: if label 1 of 3 is
						// missing, row 1 holds label 2, which is why each row stores its own
						// label.
						for(int i = 0; i < m_arrayLabel.length; i++) {
							if(m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
								StructXmlParam para = new StructXmlParam();
								para.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
								para.setOptionName(m_arrayOption[i]);
								para.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(para);
							}
						}
						m_adapterXmlParam.notifyDataSetChanged();
						m_bIsEdit = true;
					}
				}
			}else if(reqName.equals("SetGprs")) {
				changeState(0);
				XmlDevice.showXmlResultToastTips(doc, strLabels);
			}
			return false;
		}
	});
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_gprs);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		
		setBackButton();
		
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_lvSettingAlarmGprs = (ListView)findViewById(R.id.lv_setting_system);
		
		m_arrayLabel = getResources().getStringArray(R.array.GetGprsLabel);
		m_arrayOption = getResources().getStringArray(R.array.GetGprsOption);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		
		m_bIsEdit = false;
		
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingAlarmGprs.setAdapter(m_adapterXmlParam);
		m_lvSettingAlarmGprs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is passed as the request code so onActivityResult can find the
				// row to update.
				if(m_bIsEdit) {
					// type 1: editable text item
					if(m_listXmlParam.get(position).getType() == 1) {
						Intent intent = new Intent(SettingAlarmGprsActivity.this, SettingEditParaActivity.class);
						intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
						intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						startActivityForResult(intent, position);
					}
				}
			}
		});
		
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "Err" entry is taken out so it is not part of the map handed to the SetGprs
				// builder along with the real settings.
				if(m_hmLabel != null) {
					if(m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					byte[] sendbyte = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetGprs", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(sendbyte, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(1);
				}
			}
		});
		
		// The first request is built from the label array resource, and its reply drives
		// everything the screen shows.
		byte[] sendbyte = XmlDevice.setSimplePara(m_strDevId, "Host", "GetGprs", R.array.GetGprsLabel);
		NetManage.getSingleton().reqTap(sendbyte, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
		
	}
	
	@Override
	protected void onResume() {
		// The handler is registered again on every resume, in addition to onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the row position from the click handler; the new value goes into that row
		// and into m_hmLabel under the row's label, so the next Save sends it.
		if(resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("IT_PARA");
			LogUtil.d("strPara = " + strPara);
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	/**
	 * State 1 means a request is pending: the spinner runs and Save is hidden. State 0 reverses
	 * this, and any other value changes nothing.
	 */
	private void changeState(int state) {
		switch(state) {
		default:
			break;
			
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
