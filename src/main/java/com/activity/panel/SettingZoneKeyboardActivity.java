/*
 * Shows a device's keyboard entries, each an editable "Area" value, fetched from the host in
 * pages. Each page is requested through NetManage with "GetKeyboard" and an Offset. Replies arrive
 * on m_handler, which appends the rows and keeps asking for more pages on its own. Tapping a row
 * opens SettingEditParaActivity with that entry's Area; its result updates the entry and sends
 * "SetKeyboard" with the row index as Pos. changeState drives the loading spinner, shown when a
 * request goes out and hidden when a reply comes back.
 */
package com.activity.panel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

@SuppressLint("HandlerLeak")
public class SettingZoneKeyboardActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{
	
	private String m_strDevId;
	private long   m_s64DevType;
	private PullAbleLoadMoreListView m_lvKeyboard;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private List<StructEditItem> m_list;
	private StructMutilList m_stSettingZoneKeyboard;
	private boolean m_bIsLoading;
	/**
	 * Only the handler's automatic follow-up requests increment this, and it is never reset, so
	 * the cap covers the whole life of the activity.
	 */
	private int m_s32ReqCnt;    //请求次数记录，用于阻止超过五次以上的请求
	private String m_thirdLabelGet = "GetKeyboard";
	private String m_thirdLabelSet = "SetKeyboard";
	/**
	 * 1 means the spinner is showing, 2 means it is hidden; it starts at 0, which changeState
	 * treats as not showing.
	 */
	private int m_s32State;
	/**
	 * Stays false until onLoad sends its first request, so that first call skips the total check
	 * while the total is still unknown.
	 */
	private boolean m_isFirstLoad;  //第一次加载
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The last label of the reply tells which command it answers, GetKeyboard or
			// SetKeyboard.
			StructDocument stDoc = (StructDocument) msg.obj;
			Document doc = stDoc.getDocument();
			String[] arrayLabels = stDoc.getArrayLabels();
			String strTag = arrayLabels[arrayLabels.length - 1];
			
			if (m_thirdLabelGet.equals(strTag)) {
				// The spinner is hidden on every GetKeyboard reply and shown again below if a
				// follow-up page is requested.
				changeState(2);
				
				StructMutilList stList = XmlDevice.parseMultilList(doc, m_thirdLabelGet);
				if (stList != null) {
					int s32Position;
					for (int i = 0; i < stList.getList().size(); i++) { 
						// Numbers continue after the rows already held, because the new page is
						// added to m_stSettingZoneKeyboard only after this loop. For example, with
						// 3 rows loaded and a page of 2, the titles end in 4: and 5:.
						s32Position = m_stSettingZoneKeyboard.getList().size() + 1 + i;
						// Type 9 marks the row as editable; the click listener checks for it.
						StructEditItem item = new StructEditItem(getString(R.string.setting_keyboard_address)+ String.valueOf(s32Position) + ":", "", 9);
						m_list.add(item);
					}
					m_simpleTextAdapter.notifyDataSetChanged();
					// m_list and this list grow by the same page, so a row position indexes both.
					m_stSettingZoneKeyboard.getList().addAll(stList.getList());
					m_stSettingZoneKeyboard.setOffset(stList.getOffset());
					m_stSettingZoneKeyboard.setTotal(stList.getTotal());
					
					// Requests the next page at Offset equal to the count already held, while
					// entries are missing and fewer than five follow-ups have been sent.
					if (m_s32ReqCnt < 5 && 
							m_stSettingZoneKeyboard.getList().size() < m_stSettingZoneKeyboard.getTotal()) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("Offset", XmlDevice.setS32Value(m_stSettingZoneKeyboard.getList().size()));
						
						byte[] tmpParaEx = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelGet, hashMap, R.array.DefaultListLabel);
						NetManage.getSingleton().reqTap(tmpParaEx, MsgDefined.CMD_CMS_SMART_CMD);
						
						m_lvKeyboard.changeState(1);
						changeState(1);
						
						m_bIsLoading = true;
						m_s32ReqCnt ++;
					}else {
						if (m_stSettingZoneKeyboard.getList().size() > 0) {
							m_lvKeyboard.changeState(2);
							m_bIsLoading = false;
							// Once every entry is loaded, the list is told there is nothing more
							// to load.
							if (m_stSettingZoneKeyboard.getTotal() == m_stSettingZoneKeyboard.getList().size()) {
								m_lvKeyboard.finishAllLoading();
							}
						} else {
							m_lvKeyboard.finishAllLoading();
							m_bIsLoading = false;
						}
					}
				}else {
					// A reply that cannot be parsed ends loading in the list.
					m_lvKeyboard.finishAllLoading();
				}
			}else if (m_thirdLabelSet.equals(strTag)) {
				changeState(2);
				// A SetKeyboard reply only shows its result as a toast.
				XmlDevice.showXmlResultToastTips(doc, arrayLabels);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_bypass);
		
		setBackButton();
		setTitle(R.string.setting_keyboard_area);
		
		NetManage.getSingleton().registerHandler(m_handler);
		
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvKeyboard = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(SettingZoneKeyboardActivity.this, m_list);
		m_lvKeyboard.setAdapter(m_simpleTextAdapter);
		m_lvKeyboard.setOnLoadListener(SettingZoneKeyboardActivity.this);
		m_lvKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_list.get(position).getType() == 9) {
					Intent intent = new Intent(SettingZoneKeyboardActivity.this, SettingEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_list.get(position).getTitle());
					// The row position is used as the request code, so onActivityResult can find
					// this entry again.
					intent.putExtra("IT_PARA", m_stSettingZoneKeyboard.getList().get(position).get("Area"));
					startActivityForResult(intent, position);
				}
			}
		});
		
		m_stSettingZoneKeyboard = new StructMutilList();
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is the row position. The local copy is updated first, then SetKeyboard sends
		// that position as Pos with the new Area; a cancelled edit changes nothing.
		if (resultCode==RESULT_OK) {
			Bundle extras = data.getExtras();
			String strArea = extras.getString("IT_PARA");
			
			m_stSettingZoneKeyboard.getList().get(requestCode).put("Area", strArea);
			
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("Pos", XmlDevice.setS32Value(requestCode));
			hashMap.put("Area", strArea);
			
			byte[] tmpParaEx = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, hashMap, new String[]{"Pos", "Area"});
			NetManage.getSingleton().reqTap(tmpParaEx, MsgDefined.CMD_CMS_SMART_CMD);
			
			changeState(1);
		}
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullAbleListView) {
		int size = m_stSettingZoneKeyboard.getList().size();
		// The first call always requests offset 0. Later calls request only when no request is
		// outstanding and fewer entries are held than the total.
		if (!m_isFirstLoad || (m_bIsLoading == false && size < m_stSettingZoneKeyboard.getTotal())) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("Offset", XmlDevice.setS32Value(m_stSettingZoneKeyboard.getList().size()));
			
			byte[] tmpParaEx = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelGet, hashMap, R.array.DefaultListLabel);
			NetManage.getSingleton().reqTap(tmpParaEx, MsgDefined.CMD_CMS_SMART_CMD);
			
			m_lvKeyboard.changeState(1);
			changeState(1);
			
			m_bIsLoading = true;
			m_isFirstLoad = true;
		}
	}
	
	/**
	 * State 1 starts the animation only if it is not already running. State 2 always stops and
	 * hides it. Other values are ignored.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case 1:
			if (m_s32State != 1) {
				m_s32State = 1;	
				m_loadingView.setVisibility(View.VISIBLE);
				m_loadAnim.start();
			}
			break;
		case 2:
			m_s32State = 2;
			
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
