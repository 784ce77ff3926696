/*
 * Lists the phone numbers stored on a device, plus repeat and ring counts when the device reports
 * them, and writes an edited value back when the user returns from an editor screen. onCreate
 * picks the plain or Ex command labels from the device type and requests the first page. m_handler
 * collects pages into m_listDataArray until Total is reached, then rebuilds m_listXmlParam. A row
 * click starts an editor with the row position as request code, and onActivityResult uses that
 * code to update the row and choose the write request. changeState and the timer show an animated
 * loading icon while a request is pending.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class SettingPhoneActivity extends MaBaseActivity {
	/**
	 * Raw entries from every GetPhone page received so far; the paging check compares its size
	 * with Total.
	 */
	private List m_listDataArray;
	
	private TimerTask m_task;
	
	private ListView m_lvSettingPhone;

	private List<StructXmlParam> m_listXmlParam;

	private AdapterXmlParam m_simpleTextAdapter;

	private ImageView m_loadingView;
	
	/**
	 * 1 while a request is pending and 2 after a reply; read by changeState and by the timer task.
	 */
	private int m_s32State;

	private AnimationDrawable m_loadAnim;

	private Timer m_timer;

	private long m_s64DevType;

	/**
	 * Set for the device types checked in onCreate. These use the Ex labels, map entries with Num
	 * and Area, and area-aware editing.
	 */
	private boolean m_bIsMaxHost;

	private String m_thirdLabelGet = "GetPhone", m_strDevId, m_thirdLabelSet = "SetPhone";
	
	/**
	 * Page counter for follow-up reads; each follow-up request starts at offset officeNum * 4.
	 */
	private int officeNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		LogUtil.e("SettingPhoneActivity：oncreate()");
		setTitle(R.string.setting_phone);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		m_lvSettingPhone = (ListView) findViewById(R.id.lv_setting_system);
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_listDataArray = new ArrayList();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_simpleTextAdapter.setIsNumberPage(true);

		m_lvSettingPhone.setAdapter(m_simpleTextAdapter);
		m_lvSettingPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intentEdit = new Intent();

				// The position is passed as request code so that onActivityResult can find the
				// edited row. On Ex devices, a row with a non-empty area goes to an area editor;
				// checkIsGsm4C and checkIsGsm4D types use the plain editor class. Other rows open
				// only when their type is 1.
				intentEdit.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				intentEdit.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
				String devArea = m_listXmlParam.get(position).getDevArea();
				if (!TextUtils.isEmpty(devArea) && m_bIsMaxHost) {
					intentEdit.putExtra("AREA", XmlDevice.setBitValue(devArea));
					if (DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
						intentEdit.setClass(SettingPhoneActivity.this, SettingEditParaActivity.class);
					} else {
						intentEdit.setClass(SettingPhoneActivity.this, SettingEditParaMaxAreaActivity.class);
					}
					startActivityForResult(intentEdit, position);
				} else {
					if (m_listXmlParam.get(position).getType() == 1) {
						intentEdit.setClass(SettingPhoneActivity.this, SettingEditParaActivity.class);
						startActivityForResult(intentEdit, position);
					}
				}
			}
		});

		// Appending Ex before the first request makes both that request and the reply routing in
		// m_handler use the Ex labels.
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
				|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
			m_bIsMaxHost = true;
			m_thirdLabelGet += "Ex";
			m_thirdLabelSet += "Ex";
		}

		HashMap<String, String> mapPara = new HashMap<String, String>();
		mapPara.put("Offset", XmlDevice.setS32Value(0));
		byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelGet, mapPara, R.array.GetPhoneListExLabel);
		NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument doc = (StructDocument) msg.obj;
			Document docXml = doc.getDocument();
			String strLabelEnd = doc.getArrayLabels()[doc.getArrayLabels().length - 1];
			if (m_thirdLabelGet.equals(strLabelEnd)) {
				// The loading icon stops on every GetPhone reply, including pages that are
				// followed by another request.
				changeState(2);
				if (XmlDevice.parseReqIsSuccess(docXml, doc.getArrayLabels())) {
					// Displayed rows are cleared on each page and rebuilt only once all pages are
					// in m_listDataArray.
					m_listXmlParam.clear();
					HashMap<String, Object> map = XmlDevice.parseLnListLabel(docXml, doc.getArrayLabels());
					if(map.containsKey("Ln") && map.get("Ln") != null){
						List list = (List)map.get("Ln");
					    m_listDataArray.addAll(list);
						
						// Example with Total 10: after a first reply of 4 entries, offset 4 is
						// requested and officeNum becomes 2. After 8 entries, offset 8 is
						// requested. At 10 entries the code falls through to build the rows. The
						// offset grows by 4 per page whatever the page size.
						if(XmlDevice.getS32Value((String)map.get("Total")) > m_listDataArray.size()){
							HashMap<String, String> mapPara = new HashMap<String, String>();
							mapPara.put("Offset", XmlDevice.setS32Value((officeNum++)*4));
							byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelGet, mapPara, R.array.GetPhoneListExLabel);
							NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
							
							return false;
						}
						
						int length = m_listDataArray.size();
						// Ex devices return each entry as a map with Num and Area. Areas of 4 or 8
						// characters are kept; any other length leaves the row without an area,
						// and therefore without area editing.
						if (m_bIsMaxHost) {
							for (int i = 0; i < length; i++) {
								HashMap<String, String> hashMap = (HashMap<String, String>) m_listDataArray.get(i);
								StructXmlParam param = new StructXmlParam();
								param.setXmlVal(hashMap.get("Num"));
								param.setOptionName(getString(R.string.setting_phone_number) + " " + (i + 1));
								param.setSelPosition(i);		
								String strArea = XmlDevice.getStrValue(hashMap.get("Area"));
								if (strArea.length() == 4 || strArea.length() == 8) {
									param.setDevArea(strArea);
								}
								m_listXmlParam.add(param);
							}
						} else {
							// Other devices read the numbers from the L0, L1, … keys of the reply
							// map, taking as many as entries were collected.
							for (int i = 0; i < length; i++) {
								StructXmlParam param = new StructXmlParam();
								param.setXmlVal((String) map.get("L" + i));
								param.setOptionName(getString(R.string.setting_phone_number) + " " + (i + 1));
								param.setSelPosition(i);
								param.setLabel("Num");
								m_listXmlParam.add(param);
							}
						}
						// Repeat and ring counts are appended after the numbers, so their
						// positions come after every phone row.
						if (map.containsKey("RepeatCnt") && map.get("RepeatCnt") != null) {
							StructXmlParam param = new StructXmlParam();
							param.setXmlVal((String) map.get("RepeatCnt"));
							param.setOptionName(getString(R.string.setting_phone_repeat_cnt));
							param.setLabel("RepeatCnt");
							m_listXmlParam.add(param);
						}
						if (map.containsKey("RingCnt") && map.get("RingCnt") != null) {
							StructXmlParam param = new StructXmlParam();
							param.setXmlVal((String) map.get("RingCnt"));
							param.setOptionName(getString(R.string.setting_phone_ring_cnt));
							param.setLabel("RingCnt");
							m_listXmlParam.add(param);
						}
						m_simpleTextAdapter.notifyDataSetChanged();
					} else {
						LogUtil.d("Ln is null !");
					}
				} else {
					LogUtil.d(m_thirdLabelGet + " is fail !");
				}
			} else if (m_thirdLabelSet.equals(strLabelEnd)) {
				// A write reply only stops the loading icon and shows the device's result; the row
				// already holds the new value.
				changeState(2);
				XmlDevice.showXmlResultToastTips(docXml, doc.getArrayLabels());
			}
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_simpleTextAdapter.notifyDataSetChanged();
			
			// Count rows are written with a TYP,F|0 request carrying just that count. Phone rows
			// use TYP,L|1, with Pos set to the 0-based row index and the new Num.
			if ("RepeatCnt".equals(m_listXmlParam.get(requestCode).getLabel())) {
				HashMap<String, String> schedMap = new HashMap<String, String>();
				schedMap.put("Type", "TYP,F|0");
				schedMap.put("RepeatCnt", strPara);
				byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, schedMap, R.array.SetPhoneFormatLabel);
				NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
			} else if ("RingCnt".equals(m_listXmlParam.get(requestCode).getLabel())) {
				HashMap<String, String> schedMap = new HashMap<String, String>();
				schedMap.put("Type", "TYP,F|0");
				schedMap.put("RingCnt", strPara);
				byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, schedMap, R.array.SetPhoneFormatLabel);
				NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
			} else {
				HashMap<String, String> schedMap = new HashMap<String, String>();
				schedMap.put("Type", "TYP,L|1");
				schedMap.put("Pos", "S32,0,255|" + requestCode);
				schedMap.put("Num", strPara);
				String strArea = data.getExtras().getString("AREA");
				// An area comes back only from the area editors, so it is stored on the row
				// decoded and written with the Ex list labels. Without an area, checkIsGsm4C and
				// checkIsGsm4D types still use the Ex label list, and other types use the plain
				// one.
				if (!TextUtils.isEmpty(strArea) && m_bIsMaxHost) {
					m_listXmlParam.get(requestCode).setDevArea(XmlDevice.getStrValue(strArea));
					schedMap.put("Area", strArea);
					byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, schedMap, R.array.SetPhoneListExLabel);
					NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
				} else {
					byte sendData[];
					if (DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
						sendData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, schedMap, R.array.SetPhoneListExLabel);
					} else {
						sendData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, schedMap, R.array.SetPhoneListLabel);
					}
					NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
				}
			}
			changeState(1);
		}
	}

	/**
	 * The check in case 1 stops a second timer from starting while one is pending, because
	 * startTimer replaces m_timer without cancelling it. Case 2 stops the animation and the timer.
	 */
	private void changeState(int status) {
		switch (status) {
		case 1:
			if (m_s32State != 1) {
				m_s32State = 1;
				m_loadingView.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				startTimer();
			}
			break;
		case 2:
			m_s32State = 2;
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			stopTimer();
			break;
		}
	}

	/**
	 * Cancels and clears both the timer and the task; with nothing running it does nothing.
	 */
	private void stopTimer() {
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
	}

	/**
	 * Schedules one run 15 seconds later, which posts CMD_TIME_OUT to m_handler if the state is
	 * still 1 by then.
	 */
	private void startTimer() {
		m_timer = new Timer();
		m_task = new TimerTask() {
			public void run() {
				if (m_s32State == 1) {
					m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
				}
			}
		};
		m_timer.schedule(m_task, 15 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps the timer thread from posting to m_handler after the activity is
		// gone.
		stopTimer();
		super.onDestroy();
	}
}
