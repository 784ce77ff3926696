/*
 * Lists the alarm event types a device reports, fetched page by page with GetEvents XML requests.
 * onCreate sends the first request at offset 0. The handler adds each page to m_stAlarmEventTypes,
 * sends further pages on its own while m_reqCnt is below 6, and then rebuilds the display names
 * and rows. onLoad, called by the pull-to-load list, asks for the next page only when no request
 * is pending and more entries remain. A tapped row opens SettingSingleAlarmInfoActivity with the
 * raw CID at the same index.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingListString;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SettingAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{
	private PullAbleLoadMoreListView m_lvAlarmEvents;	

	/**
	 * Counts follow-up requests the handler sent by itself in the current load; it is reset to 0
	 * by onCreate and onLoad.
	 */
	private int m_reqCnt;
	/**
	 * True while a GetEvents request is outstanding, so onLoad does not send a second one.
	 */
	private boolean m_bIsLoading;
	private String m_strDevId;
	private long m_s64DevType;
	
	private List<StructEditItem> m_listEvent;
	private List<String> m_listEventNames;
	
	private AdapterSimpleEdit m_simpleTextAdapter;
	
	/**
	 * Holds every raw CID received so far, along with the latest offset, total and continue flag
	 * from the device.
	 */
	private StructSettingListString m_stAlarmEventTypes; 
	private boolean m_bIsHad_1134;
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 4660: XML response from the device
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument document = (StructDocument)msg.obj;
			String[] strLabels = document.getArrayLabels();

			// The last label names the request this reply answers.
			String reqName = strLabels[strLabels.length - 1];
			StructSettingListString list;
			if(reqName.equals("GetEvents")) {
				list = XmlDevice.parseGetListType(document.getDocument(), "GetEvents");
				// A reply that cannot be parsed puts the list into state 3, the same state used
				// once everything has been loaded.
				if(list == null) {
					m_lvAlarmEvents.changeState(3);
					return false;
				}
				
				// If the device says more follow but the held list is already longer than the
				// reply's offset, the page is not added and that offset is requested again; for
				// example, holding 20 entries and receiving offset 10 re-requests offset 10.
				if(list.isReqContinue() && m_stAlarmEventTypes.getList().size() > list.getOffset()) {
					byte[] sendbyte = XmlDevice.getList(m_strDevId, list.getOffset(), "GetEvents");
					NetManage.getSingleton().reqTap(sendbyte, MsgDefined.CMD_CMS_SMART_CMD);
				}else {
					m_simpleTextAdapter.notifyDataSetChanged();
					m_stAlarmEventTypes.getList().addAll(list.getList());
					m_stAlarmEventTypes.setM_bReqContinue(list.isReqContinue());
					m_stAlarmEventTypes.setOffset(list.getOffset());
					m_stAlarmEventTypes.setTotal(list.getTotal());
					
					// Starting from m_reqCnt 0, the handler sends up to six follow-ups by itself,
					// so one load can bring in seven pages before the rows are rebuilt.
					if(m_reqCnt < 6 && list.isReqContinue()) {
						byte[] sendbyte = XmlDevice.getList(m_strDevId, list.getOffset(), "GetEvents");
						NetManage.getSingleton().reqTap(sendbyte, MsgDefined.CMD_CMS_SMART_CMD);
						m_reqCnt++;
						m_bIsLoading = true;
					}else if(m_stAlarmEventTypes.getList().size() > 0){
						// Names are rebuilt only when no further page is being chained and at
						// least one CID is held.
						int i;
						// names are rebuilt from the whole event list
						m_listEventNames.clear();
						for(i = 0; i < m_stAlarmEventTypes.getList().size(); i++) {
							String cid = m_stAlarmEventTypes.getList().get(i);
							// Empty CIDs keep an empty name so that name index i still matches CID
							// index i, which the click handler relies on.
							if(TextUtils.isEmpty(cid)) {
								m_listEventNames.add(cid);
								continue;
							}
							
							m_listEventNames.add(AlarmUtil.getAlarmString(cid));
							//处理重复
							for (int j = 0; j < m_listEventNames.size(); j++) {
								for (int k = j + 1; k < m_listEventNames.size(); k++) {
									if (m_listEventNames.get(j).equals(m_listEventNames.get(k))) {
										m_listEventNames.set(k, m_listEventNames.get(j) + " " + 2);
									}
								}
							}
						}
						
						m_listEvent.clear();
						StructEditItem item;
						for(i = 0; i < m_listEventNames.size(); i++) {
							// type 9: item with arrow
							item = new StructEditItem(m_listEventNames.get(i), "", 9);
							m_listEvent.add(item);
						}
						m_simpleTextAdapter.notifyDataSetChanged();
						m_lvAlarmEvents.changeState(2);
						m_bIsLoading = false;
						
						// When the held count reaches the device's total, the list moves from
						// state 2 to state 3.
						if(m_stAlarmEventTypes.getTotal() == m_stAlarmEventTypes.getList().size()) {
							m_lvAlarmEvents.changeState(3);
						}
					}else {
						// No entries held: the list goes to state 2 and loading is cleared without
						// building any rows.
						m_lvAlarmEvents.changeState(2);
						m_bIsLoading = false;
					}
				}
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);

		setBackButton();
		setTitle(R.string.alarm_system);
		
		NetManage.getSingleton().registerHandler(m_handler);
		

		Intent intent = getIntent();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvAlarmEvents = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
		m_lvAlarmEvents.setOnLoadListener(this);
		m_listEvent = new ArrayList<StructEditItem>();
		
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listEvent);
		
		m_lvAlarmEvents.setAdapter(m_simpleTextAdapter);
		m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes both m_listEvent and the CID list, which stay aligned
				// because one row is built per CID.
				if(m_listEvent.get(position).getType() == 9) {
					Intent intent = new Intent(SettingAlarmInfoActivity.this, SettingSingleAlarmInfoActivity.class);
					intent.putExtra("IT_TITLE", m_listEvent.get(position).getTitle());
					intent.putExtra("CID", m_stAlarmEventTypes.getList().get(position));
					intent.putExtra("IT_DEV_ID", m_strDevId);
					
					startActivityForResult(intent, 1);
				}
			}
		});

		// The first page is requested at offset 0 and m_bIsLoading is set below, so onLoad cannot
		// send a duplicate before the reply arrives.
		byte[] sendbyte= XmlDevice.getList(m_strDevId, 0, "GetEvents");
		NetManage.getSingleton().reqTap(sendbyte, MsgDefined.CMD_CMS_SMART_CMD);
		
		m_stAlarmEventTypes = new StructSettingListString();
		m_listEventNames = new ArrayList<String>();
		m_bIsLoading = true;
		m_reqCnt = 0;
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView list) {
		// A new page is sent only if none is pending, fewer entries are held than the total, and
		// the device said more follow; m_reqCnt is reset so the handler can chain up to six more.
		if(m_bIsLoading == false && m_stAlarmEventTypes.getList().size() < m_stAlarmEventTypes.getTotal() 
				&& m_stAlarmEventTypes.isReqContinue()) {
			byte[] sendbyte = XmlDevice.getList(m_strDevId, m_stAlarmEventTypes.getOffset(), "GetEvents");
			NetManage.getSingleton().reqTap(sendbyte, MsgDefined.CMD_CMS_SMART_CMD);
			m_bIsLoading = true;
			m_reqCnt = 0;
		}else{
			// Otherwise the list shows state 1 while a request is pending, or state 2 when idle.
			if(m_bIsLoading) {
				m_lvAlarmEvents.changeState(1);
			} else {
				m_lvAlarmEvents.changeState(2);
				m_bIsLoading = false;
			}
		}
	}
}
