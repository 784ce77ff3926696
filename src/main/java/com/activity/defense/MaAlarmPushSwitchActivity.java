/*
 * Shows a device's per-event alarm push switches as a list and lets the user turn each one on or
 * off. onCreate registers m_handler with the NetManage singleton and sends a GetAlarmSwitch
 * request. The XML reply reaches the handler, which passes it to loadData to build the rows off
 * the UI thread. Toggling a row sends SetAlarmSwitch, and the row takes its new value only from a
 * successful reply. Both requests show the wait dialog, and the reply path closes it.
 */
package com.activity.defense;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaAlarmPushSwitchActivity extends MaBaseActivity {
	
	/**
	 * Device id from the IT_DEV_ID intent extra, sent as DevId in both requests.
	 */
	private String m_strDevId;
	
	private LoadingDialog m_dialogWait;
	
	/**
	 * Alarm events that may still get a row; loadData removes each entry once it has produced one.
	 */
	private List<String> m_listAlarmShow;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Row index and new value of the pending toggle. The adapter callback saves them, and the
	 * SetAlarmSwitch handler applies them only when the reply succeeds.
	 */
	private int m_s32SelectPosition;
	private String m_strSelectPositionValue;
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case MsgDefined.CMD_XML:{
					StructDocument structDocument=(StructDocument) msg.obj;
					
					Document document=structDocument.getDocument();
					String[] arrays= structDocument.getArrayLabels();
					
					// Replies are told apart by the last entry of their label path; a reply whose
					// last label matches neither name is ignored.
					String strLastLabel=arrays[arrays.length-1];
					if ("GetAlarmSwitch".equals(strLastLabel)) {
						if(XmlDevice.parseReqIsSuccess(document, arrays)) {
							loadData(document, arrays);
						}
					}else if("SetAlarmSwitch".equals(strLastLabel)) {
						// The dialog closes on any SetAlarmSwitch reply, before its success is
						// checked.
						changeState(2);
						if(XmlDevice.parseReqIsSuccess(document, arrays)) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							
							m_listXmlParam.get(m_s32SelectPosition).setXmlVal(m_strSelectPositionValue);
							m_adapterXmlParam.notifyDataSetChanged();
						}else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
					break;
				}
				
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_push_switch);
		
		ListView listViewSetting=(ListView) this.findViewById(R.id.lv_setting_system);
		
		m_dialogWait=new LoadingDialog(this);
		m_dialogWait.setCanceledOnTouchOutside(false);
		
		m_strDevId=this.getIntent().getStringExtra("IT_DEV_ID");
		
		m_listAlarmShow=new ArrayList<String>();
		m_listAlarmShow.addAll(AlarmUtil.getAlarmList());
		
		m_listXmlParam=new ArrayList<StructXmlParam>();
		m_adapterXmlParam=new AdapterXmlParam(this, m_listXmlParam) ;
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int result, int position, String object) {
				// Only result 0 is acted on. Its object carries the new value, which getBolValue
				// turns into 1 for on or 0 for off for the request.
				switch(result){
					case 0:
						m_s32SelectPosition=position;
						m_strSelectPositionValue=object;
						
						regSetAlarmSwitch(m_listXmlParam.get(position).getLabel(), XmlDevice.getBolValue(object)?1:0);
						break;
					
				}
			}
		});
		listViewSetting.setAdapter(m_adapterXmlParam);
		
		// The handler is registered before the first request so the GetAlarmSwitch reply can reach
		// it.
		NetManage.getSingleton().registerHandler(m_handler);
		regGetAlarmSwitch();
	}
	
	@Override
	protected void onResume() {
		// Registered again on each resume, not only in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * 获取推送开关
	 */
	private void regGetAlarmSwitch() {
		HashMap<String , String> mapSource=new HashMap<String, String>();
		mapSource.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapSource.put("Token", XmlDevice.setStrValue("APP"));
		mapSource.put("DevId", XmlDevice.setStrValue(m_strDevId));				
		// The three fields go under the Pat root with GetAlarmSwitch as the command label, the
		// same name the handler matches on the reply.
		byte[] arrays= XmlDevice.setSimplePara("Pat", "GetAlarmSwitch", mapSource);
		NetManage.getSingleton().reqTap(arrays, 40);
		changeState(1);
	}
	
	/**
	 * 设置推送开关
	 * @param strLabe
	 * @param s32Type
	 */
	private void regSetAlarmSwitch(String strLabe,int s32Type) {
		HashMap<String , String> mapSource=new HashMap<String, String>();
		mapSource.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapSource.put("Token", XmlDevice.setStrValue("APP"));
		mapSource.put("DevId", XmlDevice.setStrValue(m_strDevId));
		// AlarmEvent is the row's label, the event name loadData stored from the GetAlarmSwitch
		// reply.
		mapSource.put("AlarmEvent", XmlDevice.setStrValue(strLabe));
		mapSource.put("AlarmSwitch", XmlDevice.setS32Value(s32Type));
		
		byte[] arrays= XmlDevice.setSimplePara("Pat", "SetAlarmSwitch", mapSource);
		NetManage.getSingleton().reqTap(arrays, 41);
		changeState(1);
	}
	
	private void loadData(final Document document,final String[] arrays) {
		new AsyncTask<String, Object, String>() {
			private List<StructXmlParam> listRows=new ArrayList<StructXmlParam>();

			protected String doInBackground(String... params) {
				HashMap<String , Object> mapTag=XmlDevice.parseLnListLabel(document, arrays);
				// A reply without an Ln list leaves listRows empty, so no rows are added, but
				// onPostExecute still closes the dialog.
				if(mapTag.containsKey("Ln")&&mapTag.get("Ln")!=null) {
					@SuppressWarnings("unchecked")
					List<HashMap<String , Object>> listLn=(List<HashMap<String, Object>>) mapTag.get("Ln");
					for (int i = 0; i < listLn.size(); i++) {
						HashMap<String , Object> mapLn =listLn.get(i);
						String strAlarmEvent=XmlDevice.getStrValue((String)mapLn.get("AlarmEvent"));
						int s32AlarmSwitch=XmlDevice.getS32Value((String)mapLn.get("AlarmSwitch"));
						
						// An event gets a row only if it is in AlarmUtil.getAlarmList(). For
						// example, a listed event with AlarmSwitch 1 gives a row whose value is
						// setBolValue(true), while an unlisted event is skipped.
						for (int j = 0; j < m_listAlarmShow.size(); j++) {
							if(m_listAlarmShow.get(j).equals(strAlarmEvent)) {
								StructXmlParam structXmlParam=new StructXmlParam();
								structXmlParam.setXmlVal(XmlDevice.setBolValue(s32AlarmSwitch==1?true:false));
								structXmlParam.setOptionName(AlarmUtil.getAlarmString(strAlarmEvent));
								structXmlParam.setLabel(strAlarmEvent);
								listRows.add(structXmlParam);
								// Removing the match means an event repeated in the reply produces
								// only one row.
								m_listAlarmShow.remove(j);
								break;
							}
						}
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				changeState(2);
				// Rows are added on the UI thread because m_listXmlParam backs the adapter shown
				// in the ListView.
				m_listXmlParam.addAll(listRows);
				m_adapterXmlParam.notifyDataSetChanged();
				super.onPostExecute(result);
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
	
	// 1 shows the wait dialog, 2 dismisses it
	private void changeState(int s32State) {
		switch(s32State) {
			case 1:
				m_dialogWait.show();
				break;
			case 2:
				m_dialogWait.dismiss();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed before the activity ends, so its window does not
		// outlive the activity.
		if(m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}
}
