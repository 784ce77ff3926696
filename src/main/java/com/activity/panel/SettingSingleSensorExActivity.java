/*
 * Shows one sensor's settings as a list, lets the user edit each value in a child screen, and
 * sends the whole set to the host as a "SetSensorEx" request. Rows are built in onCreate from the
 * label-to-value map passed in by the caller, and every edit is written back into that same map.
 * When the user taps save, the map is serialized and sent. While the reply is pending, a loading
 * animation replaces the save button. The handler waits for the matching reply; on success it
 * returns the row position and the edited map to the caller and closes.
 */
package com.activity.panel;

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

public class SettingSingleSensorExActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;
	private int m_s32Position;
	/**
	 * Label-to-value map received from the caller; edits go straight into it, and on success the
	 * whole map is sent back as the result.
	 */
	private HashMap<String, String> m_hmLabel;
	private String m_alarmTypeLocal[];
	private String m_arrayZoneTypeLocal[];
	private AdapterXmlParam m_adapterSimpleXml;
	/**
	 * Holds rows only for labels present in m_hmLabel, so a row's index can differ from its
	 * label's index; that row index doubles as the request code for child screens.
	 */
	private List<StructXmlParam> m_listXmlParam;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:  // 解析返回数据
				StructDocument structDocument = (StructDocument) msg.obj;
				Document xmlDocument = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				// The last element of the label path names the request a reply belongs to; replies
				// to any other request are ignored here.
				String strlabel = arrayLabels[arrayLabels.length - 1];
				if ("SetSensorEx".equals(strlabel)) {
					//修改状态为普通
					changeState(2);
					// The spinner is stopped before success is checked, so a failed save also
					// gives the save button back for a retry.
					boolean isSuccess = XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels);
					if (isSuccess) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
		        		// The caller gets back the position it passed in, so it can tell which of
		        		// its entries the returned map replaces.
		        		intent.putExtra("POSITION", m_s32Position);
		        		intent.putExtra("IT_HMDATA", m_hmLabel);
	        			setResult(Activity.RESULT_OK, intent);
	        			finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}
			return false;
		}
		
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		// Registered again in onResume, so replies still arrive after returning from the child
		// edit screens.
		NetManage.getSingleton().registerHandler(m_handler);
		
		//根据前导界面传的值初始化控件
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		String title = intent.getStringExtra("IT_TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		// Without the map there are no rows to build, so the screen closes and none of the setup
		// below runs.
		if(m_hmLabel == null) {
			finish();
			return;
		}
        setTitle(title);
        setBackButton();
        
        m_ivLoading=(ImageView)findViewById(R.id.iv_more);
    	m_ivLoading.setImageResource(android.R.color.transparent);
    	m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
    	m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayZoneTypeLocal = getResources().getStringArray(R.array.SensorType);
		m_alarmTypeLocal = getResources().getStringArray(R.array.SensorAlarmType);
		m_arrayOption = getResources().getStringArray(R.array.SingleSensorExOption);
		m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleSensorExLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		// Option names must line up index for index with the display labels. For example, with
		// labels [A, B, C] and B missing from the map, the rows are A at 0 and C at 1, titled with
		// options 0 and 2.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam stru = new StructXmlParam();
				stru.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				stru.setOptionName(m_arrayOption[i]);
				stru.setLabel(m_arrayLabel[i]);
				// Only "Type" and "Voice" get a selector list; every other row has none.
				if (m_arrayLabel[i].equals("Type")) {
					stru.setSelectorNames(m_arrayZoneTypeLocal);
				} else if (m_arrayLabel[i].equals("Voice")) {
					stru.setSelectorNames(m_alarmTypeLocal);
				}
				m_listXmlParam.add(stru);
			}
		}
		m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam);
		lvSetting.setAdapter(m_adapterSimpleXml);
		
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3) {
            	// 类型3为列表选择项
            	if(m_listXmlParam.get(position).getType() == 3) {
            		String[] ltDevLocalSimpleName;
            		Intent intent = new Intent(SettingSingleSensorExActivity.this,SimpleListActivity.class);
            		// The row position goes out as the request code, which onActivityResult uses
            		// to find the row to update.
            		intent.putExtra("POSITION", position);
            		intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
            		ltDevLocalSimpleName = m_listXmlParam.get(position).getSelectorNames();
            		intent.putExtra("STRING_LIST", ltDevLocalSimpleName);
            		intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
            		SettingSingleSensorExActivity.this.startActivityForResult(intent, position);
            	} else {
            		Intent intent = new Intent(SettingSingleSensorExActivity.this, SettingEditParaActivity.class);
            		// Only the "Code" row adds the TYPE extra with value 1 for the edit screen.
            		if (m_listXmlParam.get(position).getLabel().equals("Code")) {
            			intent.putExtra("TYPE", 1);
            		}
            		intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
            		intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
            		SettingSingleSensorExActivity.this.startActivityForResult(intent, position);
            	}
            }
        });
        
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// "Err" is dropped from the map before it is serialized, so it is never sent to
				// the host.
				if (m_hmLabel.containsKey("Err")) 
					m_hmLabel.remove("Err");
				// For position 3 the value is "S32,0,255|3". It is added only for this request and
				// removed right after the send, so the map later returned to the caller does not
				// carry it.
				m_hmLabel.put("Pos", "S32,0,255|" + m_s32Position);
				byte[] sendCmd = XmlDevice.setSimpleParaOrderly(m_strDevId, 
						"Host", 
						"SetSensorEx", m_hmLabel, R.array.SingleSensorExLabel);
				NetManage.getSingleton().reqTap(sendCmd, MsgDefined.CMD_CMS_SMART_CMD);
				
				m_hmLabel.remove("Pos");
				
				// 修改状态为保存中
				changeState(1);
			}
		});
        
        //默认为普通
        changeState(2);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			Bundle bundle= data.getExtras();
			String para = bundle.getString("IT_PARA");
			// requestCode is the list position sent on click. The new value is stored in the row
			// for display and in the map under the row's label, so the next save sends it.
			m_listXmlParam.get(requestCode).setXmlVal(para);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), para);
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 1 shows the running animation and hides save while a request is pending; state 2
	 * reverses this. Any other value changes nothing.
	 */
	private void changeState(int state) {
    	switch (state) {
		case 1:// 表示点击保存后的状态
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
			
		case 2:// 普通状态
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
    }
	
}
