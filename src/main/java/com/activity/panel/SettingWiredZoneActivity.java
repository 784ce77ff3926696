/*
 * Lists a panel's wired zones, which start at device index 32, and opens an editor for a tapped
 * zone. Loading is a chain of requests. onCreate asks for "GetZoneType", whose reply builds the
 * zone-type selectors and asks for "GetVoiceType". That reply builds the alarm-type selectors and
 * asks for the first "GetZone" page at offset 32. Each zone page appends rows, and onLoad fetches
 * further pages as the list scrolls. m_bIsLoading keeps only one page request outstanding. An
 * editor result replaces the stored zone map and the row's name.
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

/**
 * 防区设置（有线）
 */
public class SettingWiredZoneActivity extends MaBaseActivity implements
		PullAbleLoadMoreListView.OnLoadListener {
	private String m_strDevId;
	private PullAbleLoadMoreListView m_lvList;
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * True while a GetZone page is outstanding, and also left true once every zone is loaded, so
	 * onLoad sends nothing more.
	 */
	private boolean m_bIsLoading;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Zone maps gathered across pages; list index equals row position, and its total is the count
	 * reported by the device, which includes the first 32 indexes.
	 */
	private StructMutilList m_stMutilHashMapList;

	private long m_s64DevType;
	/**
	 * The full and short local arrays are passed to StringUtil.matchLocalStr to turn the device's
	 * type lists into selector names.
	 */
	private String[] m_arrayZoneTypeLocal;
	private String[] m_arrayAlarmTypeLocal;
	private String[] m_arrayZoneTypeLocalShort;
	private String[] m_arrayAlarmTypeLocalShort;

	// 防区类型名称选择器
	private String[] m_arrayZoneTypeSelectors;
	// 报警方式名称选择器
	private String[] m_arrayAlarmTypeSelectors;

	private final String GET_NAME = "GetZone";

	/**
	 * Dispatches each reply by the last label of its path; each step of the loading chain sends
	 * the next request.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDoc = (StructDocument) msg.obj;
				Document document = structDoc.getDocument();
				String[] arrayLabels = structDoc.getArrayLabels();
				String strLastInterfaceName = arrayLabels[arrayLabels.length - 1];

				if ("GetZoneType".equals(strLastInterfaceName)) {
					processZoneType(document);
				} else if ("GetVoiceType".equals(strLastInterfaceName)) {

					processVoiceType(document);

				} else if ("GetZone".equals(strLastInterfaceName)) {
					processZone(document);
				}

				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.wireless_wired_zone);
		NetManage.getSingleton().registerHandler(m_handler);

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);

		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arrayZoneTypeLocal = getResources().getStringArray(
				R.array.ZoneType);
		m_arrayAlarmTypeLocal = getResources().getStringArray(
				R.array.AlarmType);

		m_arrayZoneTypeLocalShort = getResources().getStringArray(
				R.array.ZoneTypeShort);
		m_arrayAlarmTypeLocalShort = getResources().getStringArray(
				R.array.AlarmTypeShort);

		m_stMutilHashMapList = new StructMutilList();

		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_simpleTextAdapter);

		m_lvList.setOnLoadListener(this);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Class<?> zclas;
				if (DeviceUtil.checkIsHiFiPanel(m_s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(m_s64DevType)) {
					zclas = SettingSingleZoneAreaHifiActivity.class;
				} else {
					zclas = SettingSingleZoneAreaActivity.class;
				}
				Intent it = new Intent(SettingWiredZoneActivity.this,
						zclas);
				it.putExtra("IT_TITLE", m_listXmlParam.get(position)
						.getOptionName());
				// 有线防区从第32号开始
				it.putExtra("POSITION", position
						+ 32);
				it.putExtra("IT_HMDATA", (Serializable) m_stMutilHashMapList.getList().get(
						position));
				it.putExtra("ZONE_TYPES", m_arrayZoneTypeSelectors);
				it.putExtra("ALARM_TYPES", m_arrayAlarmTypeSelectors);
				it.putExtra("IT_DEV_ID", m_strDevId);
				it.putExtra("IT_DEV_TYPE", m_s64DevType);
				// The row position is the request code, which tells onActivityResult which row to
				// update.
				startActivityForResult(it, position);
			}

		});

		byte[] b = XmlDevice.getList(m_strDevId, 0, "GetZoneType");
		NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);
		// Marks a request as outstanding so onLoad cannot start a zone page before the type lists
		// have arrived.
		m_lvList.changeState(2);
		m_bIsLoading = true;

	}

	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			HashMap<String, String> hashMap = (HashMap<String, String>) data
					.getSerializableExtra("IT_HMDATA");

			if (hashMap != null) {

				// requestCode is the row position set when the editor was started.
				m_stMutilHashMapList.getList().set(requestCode, hashMap);
				m_listXmlParam.get(requestCode).setXmlVal(hashMap.get("Name"));
				m_simpleTextAdapter.notifyDataSetChanged();

			}

		}

	}

	@SuppressWarnings("unchecked")
	private void processZone(Document document) {

		StructMutilList structMutilList = XmlDevice.parseMultilList(document,
				GET_NAME);

		// A reply that cannot be parsed ends loading without adding rows.
		if (structMutilList == null) {
			m_lvList.finishAllLoading();
			return;
		}

		for (int i = 0; i < structMutilList.getList().size(); i++) {
			HashMap<String, String> hashMap = structMutilList.getList().get(i);

			StructXmlParam xmlParam = new StructXmlParam();
			xmlParam.setXmlVal(hashMap.get("Name") != null ? hashMap.get("Name") : "");
			xmlParam.setOptionName(getString(R.string.all_zone) + " "
					+ (32 + 1 + m_stMutilHashMapList.getList().size() + i));
			xmlParam.setLabel("Name");

			m_listXmlParam.add(xmlParam);
		}
		m_stMutilHashMapList.getList().addAll(structMutilList.getList());
		m_stMutilHashMapList.setTotal(structMutilList.getTotal());
		m_stMutilHashMapList.setOffset(structMutilList.getOffset());

		m_simpleTextAdapter.notifyDataSetChanged();

		// More zones remain while loaded + 32 < total; for example, 20 loaded of 64 gives 52 < 64,
		// so the flag is cleared to let onLoad fetch the next page.
		if (m_stMutilHashMapList.getList().size() + 32 < m_stMutilHashMapList
				.getTotal()) {
			m_lvList.changeState(2);
			m_bIsLoading = false;
		} else {
			m_lvList.finishAllLoading();
		}

	}

	private void processZoneType(Document document) {

		StructSettingListString structSettingListString = XmlDevice
				.parseGetListType(document, "GetZoneType");

		if (structSettingListString == null) {
			m_lvList.finishAllLoading();
			return;
		}

		// An empty list leaves the selectors null, but the chain still goes on to the next
		// request.
		if (structSettingListString.getList().size() > 0) {
			List<String> values = StringUtil.matchLocalStr(structSettingListString.getList(), m_arrayZoneTypeLocalShort, m_arrayZoneTypeLocal, m_s64DevType);
			m_arrayZoneTypeSelectors = new String[values.size()];
			values.toArray(m_arrayZoneTypeSelectors);
		}
		byte[] b = XmlDevice.getList(m_strDevId, 0, "GetVoiceType");
		NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);

	}

	private void processVoiceType(Document document) {

		StructSettingListString structSettingListString = XmlDevice
				.parseGetListType(document, "GetVoiceType");

		if (structSettingListString == null) {
			m_lvList.finishAllLoading();
			return;
		}

		if (structSettingListString.getList().size() > 0) {
			List<String> values = StringUtil.matchLocalStr(structSettingListString.getList(), m_arrayAlarmTypeLocalShort, m_arrayAlarmTypeLocal, m_s64DevType);
			m_arrayAlarmTypeSelectors = new String[values.size()];
			values.toArray(m_arrayAlarmTypeSelectors);
		}
		// The first zone page starts at device index 32, matching the offset used for row
		// numbering.
		byte[] b = XmlDevice.getList(m_strDevId, 32, GET_NAME);
		NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);

	}

	public void onLoad(PullAbleLoadMoreListView listView) {
		// The next device index to fetch; for example, 20 zones loaded gives 52.
		int nStart = m_stMutilHashMapList.getList().size() + 32;
		if (m_bIsLoading || nStart >= m_stMutilHashMapList.getTotal()) {
			return;
		}

		byte[] b = XmlDevice.getList(m_strDevId, nStart, GET_NAME);
		NetManage.getSingleton().reqTap(b, MsgDefined.CMD_CMS_SMART_CMD);
		m_lvList.changeState(1);
		m_bIsLoading = true;
	}

}
