/*
 * Lists the video channels of the XML recorder in IT_DEV_ID and renames them. reqChList sends
 * paged Client/GetChList requests, and m_handler appends each page to m_listXmlParam and m_listCh,
 * then asks for the next offset until the list is complete. Tapping a row opens MaEditParaActivity
 * with the row index as request code. onActivityResult stores the new name and sends
 * Client/SetChInfo for that row's channel, while changeState shows the loading animation until the
 * reply.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频设置 -> 视频通道 (XML 录像机): 分页取通道列表 Client/GetChList (每项 Ch, Name, Ip),
 * 点一个通道改名, 发 Client/SetChInfo (Ch, Name)
 */
public class SettingVideoChannelActivity extends MaBaseActivity {
	/**
	 * Reply documents are told apart by their last label, which is compared with these two names.
	 */
	private static final String LABEL_GET = "GetChList";
	private static final String LABEL_SET = "SetChInfo";
	private String m_strDevId;
	private String m_strTitle;
	private List<StructXmlParam> m_listXmlParam;
	/** 与 m_listXmlParam 同序的通道号 */
	private List<Integer> m_listCh;
	private AdapterXmlParam m_adapterXmlParam;
	private ImageView m_ivLoading;
	/**
	 * The loading view's background animation, started and stopped by changeState.
	 */
	private AnimationDrawable m_loadAnim;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only XML command replies are looked at, and every other message passes through
			// untouched.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument stDocument = (StructDocument) msg.obj;
			String[] arrayLabels = stDocument.getArrayLabels();
			String strLast = arrayLabels[arrayLabels.length - 1];
			if (LABEL_GET.equals(strLast)) {
				StructMuxList muxList = XmlDevice.parseListDataFourLabel(stDocument.getDocument(), "Client", LABEL_GET);
				// A list that cannot be parsed stops the spinner and keeps any rows already
				// loaded.
				if (muxList == null) {
					changeState(2);
					ToastUtil.showTips(R.string.all_refresh_fail);
					return false;
				}
				// Null rows are skipped and add nothing to either list.
				for (HashMap<String, String> row : muxList.getLabelData()) {
					if (row == null) {
						continue;
					}
					int s32Ch = XmlDevice.getS32Value(row.get("Ch"));
					StructXmlParam param = new StructXmlParam();
					// Channels are shown counting from 1, so Ch 0 appears as "CH1" followed by the
					// row's Ip.
					param.setOptionName("CH" + (s32Ch + 1) + "  " + XmlDevice.getStrValue(row.get("Ip")));
					// The raw XML Name value is kept for the editor. A row without Name gets an
					// empty string value built with length 32 instead.
					param.setXmlVal(row.get("Name") != null ? row.get("Name") : XmlDevice.setStrValue("", 32));
					m_listXmlParam.add(param);
					m_listCh.add(s32Ch);
				}
				// 没取完时接着取下一页
				if (!muxList.getLabelData().isEmpty() && m_listXmlParam.size() < muxList.getTotal()) {
					reqChList(m_listXmlParam.size());
				} else {
					changeState(2);
				}
				m_adapterXmlParam.notifyDataSetChanged();
			} else if (LABEL_SET.equals(strLast)) {
				changeState(2);
				XmlDevice.showXmlResultToastTips(stDocument.getDocument(), arrayLabels);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_video_channel);
		// Read back after setTitle, so the editor's back button shows this title.
		m_strTitle = ((TextView) findViewById(R.id.tv_title)).getText().toString();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// A transparent image lets the animated background show through.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<>();
		m_listCh = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam);
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SettingVideoChannelActivity.this, MaEditParaActivity.class);
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
				intent.putExtra("IT_NEXT_BACK", m_strTitle);
				// The position doubles as the request code, and onActivityResult uses it as the
				// row index.
				startActivityForResult(intent, position);
			}
		});

		NetManage.getSingleton().registerHandler(m_handler);
		reqChList(0);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits, missing data and a code beyond the current list, as after a reload that
		// shrank it, are ignored.
		if (resultCode != RESULT_OK || data == null || requestCode >= m_listXmlParam.size()) {
			return;
		}
		String strName = data.getStringExtra("IT_PARA");
		m_listXmlParam.get(requestCode).setXmlVal(strName);
		m_adapterXmlParam.notifyDataSetChanged();
		HashMap<String, String> mapVal = new HashMap<>();
		// The channel number comes from m_listCh at the same index, not from the displayed label.
		mapVal.put("Ch", XmlDevice.setS32Value(m_listCh.get(requestCode)));
		mapVal.put("Name", strName);
		NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", LABEL_SET, mapVal,
				new String[]{"Ch", "Name"}), MsgDefined.CMD_CMS_SMART_CMD);
		// The spinner runs until the SetChInfo reply stops it.
		changeState(1);
	}

	private void reqChList(int s32Offset) {
		// Offset 0 starts a fresh load, and later offsets append to the rows already held.
		if (s32Offset == 0) {
			m_listXmlParam.clear();
			m_listCh.clear();
		}
		HashMap<String, String> mapVal = new HashMap<>();
		mapVal.put("Offset", XmlDevice.setS32Value(s32Offset));
		NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", LABEL_GET, mapVal,
				new String[]{"Total", "Offset", "Ln"}), MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	/**
	 * Mode 1 shows and starts the animation, and any other value stops and hides it.
	 */
	private void changeState(int s32Mode) {
		if (s32Mode == 1) {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
		} else {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
		}
	}
}
