/*
 * Reads and writes a device's GSM parameters through XML smart commands. onCreate sends a get
 * request built from the GetGsmLabel tag names. m_handler takes CMD_XML documents, and when the
 * reply's last label is the get tag it loads the returned tag-to-value map into m_hmLabel and
 * rebuilds rows for the labels that are present. Edits from the text editor, the selection list,
 * the bit editor or the adapter callback are written into m_hmLabel, which Save sends under the
 * set tag. Replies to the set tag only produce a result toast.
 */
package com.activity.defense;

import android.content.Context;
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

public class SettingGsmActivity extends MaBaseActivity {
	private Context m_context;
	private Button m_btnSave;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private ListView m_lvSettingSystem;
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	/**
	 * Keyed by tag label, it is filled by the get reply and is the data that Save sends; it stays
	 * null until a successful get.
	 */
	private HashMap<String, String> m_hmLabel;
	private String m_strDevId;
	/**
	 * The handler tells get replies from set replies by comparing the reply's last label with
	 * these tags.
	 */
	private String m_strSecondLabel = "Client";
	private String m_strThirdLabelSet = "SetGsmStatus";
	private String m_strThirdLabelGet = "GetGsmStatus";
	/**
	 * m_arrayOption and m_arrayLabel are parallel arrays: the display name and the tag label for
	 * each index.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private boolean m_bIsEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_dev_net_gsm);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
				m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_context = this;
		m_arrayOption = getResources().getStringArray(R.array.GetGsm);
		m_arrayLabel = getResources().getStringArray(R.array.GetGsmLabel);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		m_lvSettingSystem.setAdapter(m_adapterXmlParam);
		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stays false until the first successful get reply, so clicks before then do
				// nothing.
				if (m_bIsEdit) {
					// type 1: text edit, 3: selection list, 21: bit settings
					if (m_listStructXmlParam.get(position).getType() == 1) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam
								.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam
								.get(position).getXmlVal());
						intent.setClass(m_context, MaEditParaActivity.class);
						// The row position is the request code, so onActivityResult updates the
						// right row.
						startActivityForResult(intent, position);
					} else if (m_listStructXmlParam.get(position).getType() == 3) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam
								.get(position).getOptionName());
						intent.putExtra("STRING_LIST", m_listStructXmlParam
								.get(position).getSelectorNames());
						intent.putExtra("SEL_ITEM_POS",
								m_listStructXmlParam.get(position).getSelPosition());
						intent.setClass(m_context, SettingSimpleListActivity.class);
						startActivityForResult(intent, position);
					}
					else if (m_listStructXmlParam.get(position).getType() == 21) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam
								.get(position).getOptionName());
						// The bit editor gets a bit count of 8 and the wireless_remote string as
						// its name prefix.
						intent.putExtra("BIT_LENGTH", 8);
						intent.putExtra("PRE_NAME",
								getString(R.string.wireless_remote));
						intent.putExtra("IT_PARA", m_listStructXmlParam
								.get(position).getXmlVal());
						intent.setClass(m_context, SimpleBitSettingActivity.class);
						startActivityForResult(intent, position);
					}
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int position, String hexResult) {
				// Type 0 writes the new value into m_hmLabel under the row's label, which is what
				// Save sends.
				switch (type) {
				case 0:
					m_hmLabel.put(m_listStructXmlParam.get(position).getLabel(),
							hexResult);
					break;
				}
			}
		});

		// The get request lists the tags in m_arrayLabel order.
		byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId,
				m_strSecondLabel, m_strThirdLabelGet, m_arrayLabel);
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case MsgDefined.CMD_XML:
				changeState(2);
				StructDocument structDocument = (StructDocument) message.obj;
				Document doc = structDocument.getDocument();
				String[] arrayLabel = structDocument.getArrayLabels();
				// The last label of the reply shows which request it answers.
				String strLastLabel = arrayLabel[arrayLabel.length - 1];
				if (m_strThirdLabelGet.equals(strLastLabel)) {
					// A failed get reply leaves the rows and m_hmLabel as they were, though the
					// spinner has already stopped.
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						m_listStructXmlParam.clear();
						for (int i = 0; i < m_arrayLabel.length; i++) {
							// Rows are made only for labels with a non-null value, so a row index
							// can differ from its array index. For example, if label 1 is missing,
							// row 1 holds label 2, which is why each row carries its own label.
							if (m_hmLabel.containsKey(m_arrayLabel[i])
									&& m_hmLabel.get(m_arrayLabel[i]) != null) {
								StructXmlParam tmp = new StructXmlParam();
								tmp.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
								tmp.setOptionName(m_arrayOption[i]);
								tmp.setLabel(m_arrayLabel[i]);
								// Only the LineLoss row gets selector names, used when a
								// selection-list row is opened.
								if (m_arrayLabel[i].equals("LineLoss")) {
									tmp.setSelectorNames(getResources().getStringArray(
											R.array.LineCutAlarmType));
								}
								m_listStructXmlParam.add(tmp);
							}
						}
						m_adapterXmlParam.notifyDataSetChanged();
						m_bIsEdit = true;
					}
				} else if (m_strThirdLabelSet.equals(strLastLabel)) {
					// A set reply only shows a result toast; the rows stay as they are.
					XmlDevice.showXmlResultToastTips(doc, arrayLabel);
				}
				break;
			default:
				return false;
			}
			return false;
		}

	});

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Save does nothing until a get reply has filled m_hmLabel.
				if (m_hmLabel != null) {
					// This overload takes the map and sends values in m_arrayLabel order.
					byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId,
							m_strSecondLabel, m_strThirdLabelSet, m_hmLabel,
							m_arrayLabel);
					NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(1);
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strData = bundle.getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strData);
			// The edited value also goes into m_hmLabel under the row's own label, so the next
			// Save includes it.
			m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(),
					strData);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	private void changeState(int nState) {
		// State 1 shows the spinner and hides Save while waiting; state 2 reverses that.
		switch (nState) {
		case 1: // 加载中
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case 2: // 加载成功
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
