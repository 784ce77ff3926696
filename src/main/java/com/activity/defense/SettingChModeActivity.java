/*
 * Reads the three channel-mode labels from an XML device with a Get request, lists the ones the
 * device returned, and writes the edited set back with a Set request. m_hmLabel holds the last
 * values read and collects edits from two paths: rows edited in another screen come back through
 * onActivityResult, and rows changed in place report through the adapter callback. changeState
 * switches between a loading animation with the save button hidden and the reverse, and every XML
 * reply ends the loading state.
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
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 视频设置 -> 通道模式 (XML 录像机): Client/GetChMode 读出通道模式参数, 修改后 Client/SetChMode 保存.
 * 与系统参数界面同样的方式编辑: 数值/文本行进编辑界面, 选项行进列表选择, 开关行直接改.
 */
public class SettingChModeActivity extends MaBaseActivity {
	private static final String LABEL_GET = "GetChMode";
	private static final String LABEL_SET = "SetChMode";
	/** ChMode: 通道模式(模拟/数字通道的分配); AnalogCh/IpCh: 模拟和数字通道数 */
	private static final String[] LABELS = {"ChMode", "AnalogCh", "IpCh"};
	private String m_strDevId;
	private String m_strTitle;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/** 最近一次读到的参数, 保存时整组发出; 读到之前为 null, 不能保存 */
	private HashMap<String, String> m_hmLabel;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument stDoc = (StructDocument) msg.obj;
			Document doc = stDoc.getDocument();
			String[] arrayLabels = stDoc.getArrayLabels();
			String strLast = arrayLabels[arrayLabels.length - 1];
			// Any XML reply, matched or not, stops the animation and shows the save button again.
			changeState(2);
			if (LABEL_GET.equals(strLast)) {
				if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
					// A failed Get leaves m_hmLabel unchanged, which is null on the first load, so
					// saving stays disabled; no tip is shown for it.
					m_hmLabel = XmlDevice.parseThird(doc);
					m_listXmlParam.clear();
					for (String strLabel : LABELS) {
						// Labels absent from the reply get no row, so row positions do not always
						// match LABELS indexes; edits are mapped back through each row's label
						// instead.
						if (m_hmLabel.get(strLabel) == null) {
							continue;
						}
						StructXmlParam param = new StructXmlParam();
						param.setXmlVal(m_hmLabel.get(strLabel));
						param.setOptionName(strLabel);
						param.setLabel(strLabel);
						m_listXmlParam.add(param);
					}
					m_adapterXmlParam.notifyDataSetChanged();
				}
			} else if (LABEL_SET.equals(strLast)) {
				XmlDevice.showXmlResultToastTips(doc, arrayLabels);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_channel_mode);
		m_strTitle = ((TextView) findViewById(R.id.tv_title)).getText().toString();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The loading animation is the background of the right-hand image view; its foreground
		// image is cleared so only the animation shows.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing has been read yet, so there is nothing to send.
				if (m_hmLabel == null) {
					return;
				}
				// The whole map is sent, ordered by LABELS, including values that were not edited.
				NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", LABEL_SET,
						m_hmLabel, LABELS), MsgDefined.CMD_CMS_SMART_CMD);
				changeState(1);
			}
		});
		m_btnSave.setText(R.string.all_save);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam);
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StructXmlParam param = m_listXmlParam.get(position);
				Intent intent = new Intent();
				intent.putExtra("IT_TITLE", param.getOptionName());
				intent.putExtra("IT_PARA", param.getXmlVal());
				intent.putExtra("IT_NEXT_BACK", m_strTitle);
				// Type 1 rows open the value editor and type 3 rows open a list picker set to the
				// current position; rows of other types are not opened by a click.
				if (param.getType() == 1) {
					intent.setClass(SettingChModeActivity.this, MaEditParaActivity.class);
				} else if (param.getType() == 3) {
					intent.putExtra("STRING_LIST", param.getSelectorNames());
					intent.putExtra("SEL_ITEM_POS", param.getSelPosition());
					intent.setClass(SettingChModeActivity.this, SettingSimpleListActivity.class);
				} else {
					return;
				}
				startActivityForResult(intent, position);
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32Type, int s32Position, String strXmlVal) {
				// Only callback type 0 is stored, and only after a read has created the map; the
				// position indexes the same row list the adapter shows.
				if (s32Type == 0 && m_hmLabel != null) {
					m_hmLabel.put(m_listXmlParam.get(s32Position).getLabel(), strXmlVal);
				}
			}
		});

		NetManage.getSingleton().registerHandler(m_handler);
		NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", LABEL_GET, LABELS), MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// m_hmLabel is required, so an edit that returns before any read is dropped instead of
		// being written into a missing map.
		if (resultCode == RESULT_OK && data != null && m_hmLabel != null && requestCode < m_listXmlParam.size()) {
			String strPara = data.getStringExtra("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	/**
	 * Mode 1 means a request is pending; any other value means idle.
	 */
	private void changeState(int s32Mode) {
		if (s32Mode == 1) {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
		} else {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
		}
	}
}
