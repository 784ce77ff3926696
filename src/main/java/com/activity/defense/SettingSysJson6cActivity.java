/*
 * Loads one device's alarm parameters over JSON, shows them as an editable list and sends the
 * edited set back on save. onCreate builds the list and sends a JSON_CMD_GET_ALARM_PARA request.
 * m_handler parses the ack into m_alarmParaInfo and rebuilds one row per label, and only after
 * that can rows be edited and the set be saved. Numeric rows are edited in child screens whose
 * results return through onActivityResult, and boolean rows through the adapter callback; both
 * write into m_alarmParaInfo and the row's display value. changeState swaps the save button for a
 * loading animation while a request is outstanding.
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
import android.widget.TextView;

import com.activity.panel.SettingSimpleListActivity;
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

/**
 * 系统参数
 *
 */
public class SettingSysJson6cActivity extends MaBaseActivity{

    private String m_strDevId;

    private TextView textView;
    private TextView tv_title;
    private Button	 m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable  m_loadAnim;
    private String         tv_title_text;
    /**
     * False until the first successful parameter read, so taps on rows are ignored before there is
     * data to edit.
     */
    private boolean m_bIsEdit;

    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Row names and labels from resources, indexed by the same row number as the list; the label
     * array's length sets how many rows are built.
     */
    private String[]	m_arrayOption;
    private String[]	m_arrayLabel;
    /**
     * Null until a successful read, and save is skipped while it is null. Edits write straight
     * into it, and saveSetData sends it whole.
     */
    private AlarmParaInfo  m_alarmParaInfo;

    /**
     * Field names match the JSON keys written by saveSetData. Rows 0 to 4 show the five int fields
     * and rows 5 to 13 the booleans, in declaration order.
     */
    class AlarmParaInfo
    {
    	int InDelay;
    	int OutDelay	;
    	int BellDelay	;
    	int DetectorLost;
    	int AcLoss		;
    	boolean Report;
    	boolean Tone;
    	boolean ForceArm;
    	boolean AlarmLimit;
    	boolean EmergencyTip;
    	boolean DoorDetect;
    	boolean TamperCheck;
    	boolean BatteryLowReport;
    	boolean SysTamperCheck;
    	
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_system);
        tv_title_text = tv_title.getText().toString();
        // Registered here as well as in onResume, before reqGetData is called at the end of
        // onCreate, so the first ack has somewhere to go.
        NetManage.getSingleton().registerHandler(m_handler);                
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // The image is cleared and the animation set as background, so getBackground below returns
        // the AnimationDrawable that changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();                     
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID" );
        m_arrayOption = getResources().getStringArray(R.array.AlarmParaOption6C);
        m_arrayLabel = getResources().getStringArray(R.array.AlarmParaLabel6C);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Rows open an editor only after data has loaded, and rows of any other type do
				// nothing on tap. The row position is used as the request code so onActivityResult
				// can find the row to update.
				if( m_bIsEdit == true)
				{									
					// 1: editable value
					if( m_listStructXmlParam.get(position).getType() == 1)
					{
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());	    						
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
	    				intent.setClass(SettingSysJson6cActivity.this, MaEditParaActivity.class);
	    				startActivityForResult(intent, position);
					// 3: selection list
					}else if( m_listStructXmlParam.get(position).getType() == 3)
					{
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());	    						
						intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
						intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
	    				intent.setClass(SettingSysJson6cActivity.this, SettingSimpleListActivity.class);
	    				startActivityForResult(intent, position);
					}
				}								
			}        	
        });
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int type, int pos, String data) {
				// Only callback type 0 is handled. The row's display value is always replaced, and
				// for rows 5 to 13 the parsed boolean is also stored, e.g. pos 6 sets Tone. Rows 0
				// to 4 change their numeric fields through onActivityResult instead.
				if( type == 0)
				{
					m_listStructXmlParam.get(pos).setXmlVal(data);
					switch(pos)
					{
					default:
					case 0: break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
					case 4:
						break;
					case 5:
						m_alarmParaInfo.Report = XmlDevice.getBolValue(data);
						break;
					case 6:
						m_alarmParaInfo.Tone = XmlDevice.getBolValue(data);
						break;
					case 7:
						m_alarmParaInfo.ForceArm = XmlDevice.getBolValue(data);
						break;
					case 8:
						m_alarmParaInfo.AlarmLimit = XmlDevice.getBolValue(data);
						break;
					case 9:
						m_alarmParaInfo.EmergencyTip = XmlDevice.getBolValue(data);
						break;
					case 10:
						m_alarmParaInfo.DoorDetect = XmlDevice.getBolValue(data);
						break;
					case 11:
						m_alarmParaInfo.TamperCheck = XmlDevice.getBolValue(data);
						break;
					case 12:
						m_alarmParaInfo.BatteryLowReport = XmlDevice.getBolValue(data);
						break;
					case 13:
						m_alarmParaInfo.SysTamperCheck = XmlDevice.getBolValue(data);
						break;
					}
				}
			}
		});
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqGetData();
    }
    
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Saving needs parameters from a successful read; before that the button does
				// nothing.
				if( m_alarmParaInfo != null)
				{
					saveSetData();
				}
				break;
			}
		}
    };
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch( msg.what )
			{
			// JSON command acknowledgements
			case 41226:
			case 41482:
			{
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Any JSON ack, for any command, ends the loading state before it is parsed, so a
				// failing parse still brings the save button back.
				changeState(2);
				try{					
					JSONObject JsonObject = new JSONObject((String)msg.obj);
					int cmd=JsonObject.getInt("Cmd");
					int ack=JsonObject.getInt("Ack");
					switch(cmd)
					{
					// get alarm parameters ack
					case MsgDefined.JSON_CMD_GET_ALARM_PARA:
					{
						if( ack == 0)
						{
							// The whole ack text is mapped onto AlarmParaInfo and the list is
							// rebuilt from it, replacing any unsaved edits.
							m_alarmParaInfo = JsonUtil.stringToClass((String)msg.obj, AlarmParaInfo.class);
							m_listStructXmlParam.clear();					
							// Row i takes its value from the field at the same position: rows 0 to
							// 4 become numeric values bounded to 0 through 25535, and rows 5 to 13
							// become booleans. A label index past 13 gets an empty value.
							// m_arrayOption is read at the same index, so it needs at least as
							// many entries as the label array.
							for(int i = 0; i < m_arrayLabel.length; i++)
			    			{
								String data="";
			    				switch( i ){
			    				case 0:
			    					data=XmlDevice.setS32Value(m_alarmParaInfo.InDelay, 0, 25535);
			    					break;
			    				case 1:			    					
			    					data=XmlDevice.setS32Value(m_alarmParaInfo.OutDelay, 0, 25535);
			    					break;
			    				case 2:			    					
			    					data=XmlDevice.setS32Value(m_alarmParaInfo.BellDelay, 0, 25535);
			    					break;
			    				case 3:			    					
			    					data=XmlDevice.setS32Value(m_alarmParaInfo.DetectorLost, 0, 25535);
			    					break;
			    				case 4:			    					
			    					data=XmlDevice.setS32Value(m_alarmParaInfo.AcLoss, 0, 25535);
			    					break;
			    				case 5:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.Report);		    					
			    					break;
			    				case 6:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.Tone);		    					
			    					break;
			    				case 7:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.ForceArm);		    					
			    					break;
			    				case 8:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.AlarmLimit);		    					
			    					break;
			    				case 9:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.EmergencyTip);		    					
			    					break;
			    				case 10:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.DoorDetect);		    					
			    					break;
			    				case 11:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.TamperCheck);		    					
			    					break;
			    				case 12:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.BatteryLowReport);		    					
			    					break;
			    				case 13:
				    				data = XmlDevice.setBolValue(m_alarmParaInfo.SysTamperCheck);		    					
			    					break;
			    				default:
			    					break;
			    				}
			    				StructXmlParam structXmlParam = new StructXmlParam();
			    				structXmlParam.setXmlVal(data);
			    				structXmlParam.setOptionName(m_arrayOption[i]);
			    				structXmlParam.setLabel(m_arrayLabel[i]);
			    				m_listStructXmlParam.add(structXmlParam);
			    			}
			    			m_adapterXmlParam.notifyDataSetChanged();
			    			m_bIsEdit = true;
						}else{
		    				// A nonzero Ack is turned into a message by
		    				// DeviceUtil.getCmdResultJson, and the list and edit state stay as
		    				// they were.
		    				ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
		    			}
						break;
					}
					// set alarm parameters ack
					case MsgDefined.JSON_CMD_SET_ALARM_PARA:
					{
						if( ack == 0)
						{
							// Success only confirms with a toast; the list is not read again from
							// the device.
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else{
		    				ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
		    			}
						break;
					}
		    			
		    			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			}
			return false;
		}

	});
    
    
    private void reqGetData()
    {		    	
    	// Shows the loading state until m_handler receives an ack. The request carries the
    	// command, the device id, User 0 and a Def name.
    	changeState(1);
    	try{
    		JSONObject jsonJsonObject = new JSONObject();	
    		jsonJsonObject.put("Cmd",MsgDefined.JSON_CMD_GET_ALARM_PARA);
    		jsonJsonObject.put("Id", m_strDevId);
    		jsonJsonObject.put("User", 0);
    		jsonJsonObject.put("Def", "JSON_CMD_GET_ALARM_PARA");
    		byte[] byJson = jsonJsonObject.toString().getBytes();
    		NetManage.getSingleton().reqDeviceJson(byJson); 		
    	
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Sends every field of m_alarmParaInfo, changed or not, so it needs a successful read to have
     * set it; the save button's listener checks that before calling.
     */
    private void saveSetData()
    {
    	changeState(1);
    	try{
    		JSONObject jsonJsonObject = new JSONObject();	
    		jsonJsonObject.put("Cmd",MsgDefined.JSON_CMD_SET_ALARM_PARA);
    		jsonJsonObject.put("Id", m_strDevId);
    		jsonJsonObject.put("User", 0);
    		jsonJsonObject.put("Def", "JSON_CMD_SET_ALARM_PARA");
    		jsonJsonObject.put("InDelay", m_alarmParaInfo.InDelay);
    		jsonJsonObject.put("OutDelay", m_alarmParaInfo.OutDelay);
    		jsonJsonObject.put("BellDelay", m_alarmParaInfo.BellDelay);
    		jsonJsonObject.put("DetectorLost", m_alarmParaInfo.DetectorLost);
    		jsonJsonObject.put("AcLoss", m_alarmParaInfo.AcLoss);
    		jsonJsonObject.put("Report", m_alarmParaInfo.Report);
    		jsonJsonObject.put("Tone", m_alarmParaInfo.Tone);
    		jsonJsonObject.put("ForceArm", m_alarmParaInfo.ForceArm);
    		jsonJsonObject.put("AlarmLimit", m_alarmParaInfo.AlarmLimit);
    		jsonJsonObject.put("EmergencyTip", m_alarmParaInfo.EmergencyTip);
    		jsonJsonObject.put("DoorDetect", m_alarmParaInfo.DoorDetect);
    		jsonJsonObject.put("TamperCheck", m_alarmParaInfo.TamperCheck);
    		jsonJsonObject.put("BatteryLowReport", m_alarmParaInfo.BatteryLowReport);
    		jsonJsonObject.put("SysTamperCheck", m_alarmParaInfo.SysTamperCheck);
    		byte[] byJson = jsonJsonObject.toString().getBytes();
    		NetManage.getSingleton().reqDeviceJson(byJson); 		
    	
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel nothing changes. requestCode is the row position from the click listener, and
		// the returned IT_PARA text replaces that row's value. For rows 0 to 4 its integer is also
		// stored in the matching field, e.g. request 2 sets BellDelay.
		if( resultCode == RESULT_OK)
		{
			String value = data.getExtras().getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(value);
			m_adapterXmlParam.notifyDataSetChanged();
			switch(requestCode){
			case 0:
				m_alarmParaInfo.InDelay = XmlDevice.getS32Value(value);
				break;
			case 1:
				m_alarmParaInfo.OutDelay = XmlDevice.getS32Value(value);
				break;
			case 2:
				m_alarmParaInfo.BellDelay = XmlDevice.getS32Value(value);
				break;
			case 3:
				m_alarmParaInfo.DetectorLost = XmlDevice.getS32Value(value);
				break;
			case 4:
				m_alarmParaInfo.AcLoss = XmlDevice.getS32Value(value);
				break;				
			default:
				break;
			}
		}
    }
    
    /**
     * 1 starts the loading animation and hides save while a request runs, and 2 stops it and shows
     * save again. 0 and any other value change nothing.
     */
    private void   changeState(int type)
  	{
      	switch(type)
  		{
  		default:
  		case 0:
        	break;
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
