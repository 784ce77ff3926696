/*
 * Loads a device's zones in pages and shows one row per zone, opening a per-zone editor when a row
 * is tapped. m_handler drives the loading as a chain: onCreate asks for "GetZoneType",
 * processZoneType asks for "GetVoiceType", processVoiceType asks for the first "GetZone" page, and
 * onLoad asks for later pages. Each page is processed by processZone. m_stMutilHashMapList holds
 * the raw maps and m_listXmlParam the display rows, and both grow together so one position indexes
 * both. m_bIsLoading keeps page requests from overlapping. An editor result replaces the raw map
 * and the row text in place.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.StringUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

//区域 通道
public class SettingZoneAreaActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * Request label for zone pages, and also the tag handed to parseMultilList.
	 */
	private final String GET_NAME = "GetZone";
	private StructMutilList m_stMutilHashMapList; //存取分页的数据
	private List<StructXmlParam> m_listXmlParam; //存取组装展示的数据
	private PullAbleLoadMoreListView m_lvList;
	private AdapterXmlParam m_simpleTextAdapter;
	
	/**
	 * Full and short resource strings, used with the device type to build the selector arrays
	 * below.
	 */
	private String m_arrayZoneTypeLocal[];
	private String m_arrayAlarmTypeLocal[];
	
	private String m_arrayZoneTypeLocalShort[];
	private String m_arrayAlarmTypeLocalShort[];
	
	/**
	 * Assigned only when the device returns a non-empty type list, so they stay null otherwise and
	 * are passed to the editor as null.
	 */
	private String m_arrayZoneTypeSelectors[];
	private String m_arrayAlarmTypeSelectors[];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.setting_zone);

		NetManage.getSingleton().registerHandler(m_handler);
		Intent itData = getIntent();
		m_strDevId = itData.getStringExtra("IT_DEV_ID");
		m_s64DevType = itData.getLongExtra("IT_DEV_TYPE", 0);
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);	
		m_arrayZoneTypeLocal = getResources().getStringArray(R.array.ZoneType);
		m_arrayAlarmTypeLocal = getResources().getStringArray(R.array.AlarmType);
		m_arrayZoneTypeLocalShort = getResources().getStringArray(R.array.ZoneTypeShort);
		m_arrayAlarmTypeLocalShort = getResources().getStringArray(R.array.AlarmTypeShort);

	    m_stMutilHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_simpleTextAdapter);
		m_lvList.setOnLoadListener(this);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The default editor. HiFi, HiFi mini and HiFi VFD panel types use the Hifi
				// variant instead.
				Class<?> singleZoneClass = SettingSingleZoneAreaActivity.class;

				if (DeviceUtil.checkIsHiFiPanel(m_s64DevType)
						|| DeviceUtil.checkIsHiFiMiniPanel(m_s64DevType)
						|| DeviceUtil.checkIsHiFiVfdPanel(m_s64DevType)) //高配键盘
				{
					singleZoneClass = SettingSingleZoneAreaHifiActivity.class;
				}
				Intent intent = new Intent(SettingZoneAreaActivity.this, singleZoneClass);
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				intent.putExtra("POSITION", position);
				// Sends the raw map at the tapped position. This relies on the raw map list and
				// the row list staying aligned.
				intent.putExtra("IT_HMDATA", (Serializable)m_stMutilHashMapList.getList().get(position));	
				intent.putExtra("ZONE_TYPES", m_arrayZoneTypeSelectors);
				intent.putExtra("ALARM_TYPES", m_arrayAlarmTypeSelectors);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				if (m_listXmlParam.get(position).getDevArea() != null)
					intent.putExtra("AREA", m_listXmlParam.get(position).getDevArea());
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				
				// Uses the row position as the request code, so onActivityResult can find the row
				// without reading any extra.
				startActivityForResult(intent, position);
			}
		});
		
		// Starts the request chain. Setting m_bIsLoading to true here stops onLoad from asking for
		// a page until the first one has been handled.
		byte[] packet = XmlDevice.getList(m_strDevId, 0, "GetZoneType");
		NetManage.getSingleton().reqTap(packet, MsgDefined.CMD_CMS_SMART_CMD); //获取防区类型
		m_lvList.changeState(2);
		m_bIsLoading = true;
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
			int position = requestCode;
			// The editor was sent "POSITION". If the result carries it back, that value picks
			// which raw map is replaced; otherwise the request code does.
			position = data.getIntExtra("POSITION", position);
			String area = data.getStringExtra("AREA");
			@SuppressWarnings("unchecked")
			HashMap<String, String> switchData = (HashMap<String, String>) data.getSerializableExtra("IT_HMDATA");
			// A result with no map is ignored, and the list stays unchanged.
			if (switchData != null)
			{
				m_stMutilHashMapList.getList().set(position, switchData);
				if (area != null)
					m_listXmlParam.get(requestCode).setDevArea(area);
				m_listXmlParam.get(requestCode).setXmlVal(switchData.get("Name"));
				m_simpleTextAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{				
				case MsgDefined.CMD_XML:
					StructDocument doc = (StructDocument) msg.obj;
					Document document = doc.getDocument();
					String[] arrayLabels = doc.getArrayLabels();
					// Replies are routed by the last label of the document. Unknown labels are
					// dropped. Returning false lets the Handler's own handleMessage run as well.
					String label = arrayLabels[arrayLabels.length - 1];
					if ("GetZoneType".equals(label))
						processZoneType(document);
					else if ("GetVoiceType".equals(label))
						processVoiceType(document);
					else if ("GetZone".equals(label))
						processZone(document);
					break;

				default:
					break;
			}
			return false;
		}
	});
	

	
	private void processZone(Document document)
	{
		// If parsing fails, loading stops and m_bIsLoading is left as it was. After the first
		// request it is still true, so onLoad sends nothing further.
		StructMutilList stList = XmlDevice.parseMultilList(document, GET_NAME);
		if (stList == null)
		{
			m_lvList.finishAllLoading();
			return;
		}
		for (int i = 0; i < stList.getList().size(); i++)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = stList.getList().get(i);
			StructXmlParam stXmlParam = new StructXmlParam();
			stXmlParam.setXmlVal(map.get("Name") != null ? map.get("Name") : "");
			if (map.containsKey("Area"))
				stXmlParam.setDevArea(map.get("Area"));
			// Numbering continues across pages: with 20 maps held, entry i=0 becomes zone 21. This
			// relies on addAll running after the loop. Entries without a name keep a row with an
			// empty name, so each row stays at the position of its raw map.
			stXmlParam.setOptionName(getString(R.string.all_zone) + " " + (m_stMutilHashMapList.getList().size() + 1 + i));
			stXmlParam.setLabel("Name");
			m_listXmlParam.add(stXmlParam);	
		}
		// Appended only after the row loop, so the rows and raw maps grow by the same count.
		m_stMutilHashMapList.getList().addAll(stList.getList());
		m_stMutilHashMapList.setTotal(stList.getTotal());
		m_stMutilHashMapList.setOffset(stList.getOffset());

		m_simpleTextAdapter.notifyDataSetChanged();

		// Example: if Total is 45, a page that brings the held count to 40 reopens loading and
		// clears m_bIsLoading. The page that reaches 45 calls finishAllLoading and leaves the flag
		// true, so no further pages are requested.
		if (m_stMutilHashMapList.getList().size() < m_stMutilHashMapList.getTotal())
		{
			m_lvList.changeState(2);
			m_bIsLoading = false;
		}
		else
			m_lvList.finishAllLoading();
	}
	
	private void processZoneType(Document document)
	{
		StructSettingListString stList = XmlDevice.parseGetListType(document, "GetZoneType");
		if (stList == null)
		{
			m_lvList.finishAllLoading();
			return;
		}
		// An empty list leaves the selectors untouched, but the chain still goes on to request
		// voice types.
		if (stList.getList().size() > 0) //先转换
		{
			List<String> listZoneTypeLocal = StringUtil.matchLocalStr(stList.getList(), m_arrayZoneTypeLocalShort, 
					m_arrayZoneTypeLocal, m_s64DevType);
			// The selector array takes its size from the matched list, not from the full resource
			// array.
			m_arrayZoneTypeSelectors = new String[listZoneTypeLocal.size()];			
			listZoneTypeLocal.toArray(m_arrayZoneTypeSelectors);
		}
		
		// The alarm types are requested only after the zone types are handled, which keeps the
		// replies in a fixed order.
		byte[] packet = XmlDevice.getList(m_strDevId, 0, "GetVoiceType");
		NetManage.getSingleton().reqTap(packet, MsgDefined.CMD_CMS_SMART_CMD); //获取报警类型
	}
	
	private void processVoiceType(Document document)
	{
		StructSettingListString stList = XmlDevice.parseGetListType(document, "GetVoiceType");
		if (stList == null)
		{
			m_lvList.finishAllLoading();
			return;
		}
		if (stList.getList().size() > 0) //先转换
		{
			List<String> listAlarmTypeLocal = StringUtil.matchLocalStr(stList.getList(), m_arrayAlarmTypeLocalShort, 
					m_arrayAlarmTypeLocal, m_s64DevType);
			m_arrayAlarmTypeSelectors = new String[listAlarmTypeLocal.size()];
			listAlarmTypeLocal.toArray(m_arrayAlarmTypeSelectors);
		}
		
		// Zone rows are requested last. Rows can only be tapped after this, so both selector
		// arrays are already settled when a tap happens.
		byte[] packet = XmlDevice.getList(m_strDevId, 0, "GetZone");
		NetManage.getSingleton().reqTap(packet, MsgDefined.CMD_CMS_SMART_CMD); //获取通道数据
	}
	


/*****加载分页*******/
	private boolean m_bIsLoading = false;
	@Override
	public void onLoad(PullAbleLoadMoreListView pullToRefreshLayout)
	{
		// The offset equals the number of zones held, so the next page continues where the last
		// one ended.
		int offset = m_stMutilHashMapList.getList().size();
		// Skips the request while another is in flight or once every reported zone is held.
		if (m_bIsLoading || offset >= m_stMutilHashMapList.getTotal())
			return;
		byte[] packet = XmlDevice.getList(m_strDevId, offset, GET_NAME);	
		NetManage.getSingleton().reqTap(packet, MsgDefined.CMD_CMS_SMART_CMD);
		m_lvList.changeState(1);
		m_bIsLoading = true;
	}

}
