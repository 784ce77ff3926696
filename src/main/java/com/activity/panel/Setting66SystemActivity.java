/*
 * Loads a device's system parameters, lets the user edit them and writes them back through
 * NetManage. onCreate sends a GetSys request and shows a loading animation. m_handler receives the
 * XML replies, fills m_hmLabel and, the first time only, builds the list rows in label-array
 * order. Edits reach m_hmLabel from the adapter callback or from SettingEditParaActivity through
 * onActivityResult. The save button sends the whole map as a SetSys request, and changeState swaps
 * the loading animation and the save button around each request and reply.
 */
package com.activity.panel;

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

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 功能描述：系统参数设置
 */
public class Setting66SystemActivity extends MaBaseActivity {
	/**
	 * m_arrayLabel and m_arrayOption are parallel: index i gives an XML label and its display
	 * name, so both arrays must keep the same order and length.
	 */
	private String[]						m_arrayLabel;
	private String[]						m_arrayOption;
	/**
	 * Maps labels to values from the last GetSys reply, is updated by edits and is sent whole on
	 * save. It stays null until the first successful reply, and until then save does nothing.
	 */
	private HashMap<String, String>			m_hmLabel;
	private Button							m_btnSave;
	private ImageView						m_ivLoading;
	private AdapterXmlParam					m_adapterXmlParam;
	private List<StructXmlParam>			m_listXmlParam;
	/**
	 * Set after the first successful GetSys builds the rows. Later GetSys replies refresh
	 * m_hmLabel but leave the rows unchanged.
	 */
	private boolean							m_bIsEdit;
	private AnimationDrawable				m_loadAnim;
	private String							m_strDevId;
	private long							m_s64DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_system);
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_arrayOption = getResources().getStringArray(R.array.Get66SysOption);
		m_arrayLabel = getResources().getStringArray(R.array.Get66SystemSettingLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		lvSystem.setAdapter(m_adapterXmlParam);
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows of type 1 open the editor, and only after the rows are built. The row
				// position serves as the request code so onActivityResult can find the row again.
				if (m_bIsEdit && m_listXmlParam.get(position).getType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(Setting66SystemActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nCallBackType, int nCode, String strValue) {
				// Callback type 0 carries a new value for row nCode. It is stored under that row's
				// label, and the row itself is left unchanged.
				if (nCallBackType != 0) {
					return;
				}
				m_hmLabel.put(m_listXmlParam.get(nCode).getLabel(), strValue);
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != m_hmLabel) {
					// Any Err entry from the reply is dropped so it is not sent back with the
					// parameters.
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					// Values are written in m_arrayLabel order. The loading state lasts until the
					// SetSys reply arrives.
					byte[] byBuf = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetSys", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(byBuf, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(1);
				}
			}
		});

		// 获取系统参数配置
		byte[] byBuf = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSys", R.array.Get66SystemSettingLabel);
		NetManage.getSingleton().reqTap(byBuf, MsgDefined.CMD_CMS_SMART_CMD);

		m_bIsEdit = false;

		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML:
					StructDocument structDoc = (StructDocument) msg.obj;
					Document document = structDoc.getDocument();
					String[] arrayLabels = structDoc.getArrayLabels();
					// The last label names the command the reply answers, GetSys or SetSys. Any
					// reply ends the loading state first.
					String up = arrayLabels[arrayLabels.length - 1];
					changeState(2);

					if (up.equals("GetSys")) {
						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							// 解析第三层信息
							m_hmLabel = XmlDevice.parseThird(document);
							if (!m_bIsEdit) {
								m_listXmlParam.clear();
								for (int i = 0; i < m_arrayLabel.length; i++) {
									// Labels missing from the reply, or holding null, produce no
									// row, so row positions can differ from array indices.
									if (m_hmLabel.containsKey(m_arrayLabel[i]) && null != m_hmLabel.get(m_arrayLabel[i])) {
										StructXmlParam struXmlParam = new StructXmlParam();
										struXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
										struXmlParam.setOptionName(m_arrayOption[i]);
										struXmlParam.setLabel(m_arrayLabel[i]);
										m_listXmlParam.add(struXmlParam);
									}
								}
								m_adapterXmlParam.notifyDataSetChanged();
								m_bIsEdit = true;
							}
						}
					} else if (up.equals("SetSys")) {
						// 显示参数配置Toast提示
						XmlDevice.showXmlResultToastTips(document, arrayLabels);
					}
					break;
				default:
					break;
			}
			return false;
		}
	});

	// 接收子Activity传回的参数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/************** 请求码requestCode，回应码resultCode，传递对象intent ****************/
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras(); // data为子Activity回传的Intent
			String strPara = b.getString("IT_PARA");// 回传的参数值
			// requestCode is the row position sent from onItemClick. The value goes to both the
			// row and m_hmLabel so the display and the saved data stay in step.
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	/**
	 * 功能描述：更改界面状态
	 *
	 * @param type 1:设置进行中，2:加载完成
	 */
	private void changeState(int type) {
		// 1 shows the animation and hides save, 2 reverses that, and other values change nothing.
		switch (type) {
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
			default:
				break;
		}
	}
}
