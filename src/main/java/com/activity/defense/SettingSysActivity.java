/*
 * Reads and edits a device's system parameters through XML commands. onCreate sends a GetSysPara
 * request under the Client label for every label in m_arrayLabel. The handler callback parses the
 * reply into m_hmLabel (label to value) and builds one row per label that has a non-null value.
 * Depending on the row type, a tap opens a text, list or bit editor, with the row position as
 * request code. Returned values, and values reported by the adapter callback, are written into
 * m_hmLabel. Save sends SetSysPara with that map. Each reply is routed by the last label in its
 * label path.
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
 * 设置系统参数
 * 
 */
public class SettingSysActivity extends MaBaseActivity {


	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Instance Variable Start
	// //////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	private String tv_title_text;
	private TextView tv_title;
	/**
	 * Receives CMD_XML replies. It is registered with NetManage in onCreate and again in every
	 * onResume.
	 */
	private Handler m_handler;
	private ImageView m_ivLoading;
	private Button m_btnSave;
	private AnimationDrawable m_loadAnim;
	private String m_strDevId;
	/**
	 * Labels missing from the reply are skipped, so row i need not match label i. Rows carry their
	 * own label for map lookups.
	 */
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	/**
	 * Stays null until the first successful get reply, and Save returns early while it is null.
	 * Holds the values that Save sends.
	 */
	private HashMap<String, String> m_hmLabel;
	private boolean m_bIsEdit;
	private TextView textView;
	/**
	 * Kept so the anonymous listeners can build intents with this activity as the context.
	 */
	private Context m_context;
	private ListView m_lvSettingSystem;
	/**
	 * Second-level label of the request path. The third-level label is SetSysPara or GetSysPara,
	 * and a reply's last label picks which branch the handler takes.
	 */
	private String m_strSecondLabel = "Client";
	private String m_strThirdLabelSet = "SetSysPara";
	private String m_strThirdLabelGet = "GetSysPara";
	

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Instance Variable End
	// //////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Life Cycle Method Start
	// ////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		m_context = this;
		Intent intent = getIntent();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_system_set);
		// The title text is passed to child screens as IT_NEXT_BACK, and its value is set on their
		// back-button view.
		tv_title_text = tv_title.getText().toString();
		textView = (TextView) findViewById(R.id.ib_left);
		// The back-button view shows the text the calling screen passed in IT_NEXT_BACK.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// 初始化Handler变量函数
		m_handler = new Handler(m_handlerCallback);
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// ButtonUtil attaches m_onClickListener to btn_right. The listener switches on the view
		// id.
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// m_arrayOption[i] is the display name for m_arrayLabel[i], so it must be at least as long
		// as m_arrayLabel.
		m_arrayOption = getResources().getStringArray(R.array.GetSysNames);
		m_arrayLabel = getResources().getStringArray(R.array.GetAlarmHostSystemSettingLabel);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		m_lvSettingSystem.setAdapter(m_adapterXmlParam);
		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Taps are ignored until the first successful get reply has built the rows.
				if (!m_bIsEdit)
					return;
				// Type 1 opens a free-text editor with the current encoded value.
				if (m_listStructXmlParam.get(arg2).getType() == 1) {
					Intent intentObj = new Intent();
					intentObj.putExtra("IT_TITLE", m_listStructXmlParam.get(arg2).getOptionName());
					intentObj.putExtra("IT_PARA", m_listStructXmlParam.get(arg2).getXmlVal());
					intentObj.putExtra("IT_NEXT_BACK", tv_title_text);
					intentObj.setClass(m_context, MaEditParaActivity.class);
					startActivityForResult(intentObj, arg2);
				} else if (m_listStructXmlParam.get(arg2).getType() == 3) {
					Intent intentObj = new Intent();
					intentObj.putExtra("IT_TITLE", m_listStructXmlParam.get(arg2).getOptionName());
					intentObj.putExtra("STRING_LIST", m_listStructXmlParam.get(arg2).getSelectorNames());
					intentObj.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(arg2).getSelPosition());
					intentObj.putExtra("IT_NEXT_BACK", tv_title_text);
					intentObj.setClass(m_context, SettingSimpleListActivity.class);
					startActivityForResult(intentObj, arg2);
				}else if(m_listStructXmlParam.get(arg2).getType() == 21){
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(arg2).getOptionName());
					intent.putExtra("BIT_LENGTH", 8);
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("PRE_NAME", getString(R.string.wireless_remote));
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(arg2).getXmlVal());
					intent.setClass(m_context, SimpleBitSettingActivity.class);
					startActivityForResult(intent, arg2);
				}
			}
		});
		// Adapter code 0 reports a changed value (arg2) for row arg1. It is stored under that
		// row's label so the next Save includes it. Other codes are ignored.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int arg0, int arg1, String arg2) {
				switch (arg0) {
				case 0:
					m_hmLabel.put(m_listStructXmlParam.get(arg1).getLabel(), arg2);
					break;
				}
			}

		});
		// 获取参数
		byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel,
				m_strThirdLabelGet, m_arrayLabel);
		// The get request lists every label in order, and the spinner runs until the reply
		// arrives.
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Life Cycle Method End
	// ////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Callback Method Start
	// ///////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 控制点击
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_right:
				// Nothing can be saved before a get reply has filled the map.
				if (m_hmLabel == null)
					return;
				// Builds the set request from the map values, ordered by m_arrayLabel.
				byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel,
						m_strThirdLabelSet, m_hmLabel, m_arrayLabel);
				NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
				changeState(1);
				break;
			}

		}
	};

	/**
	 * Handler回调函数
	 */
	private Handler.Callback m_handlerCallback = new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msgObj) {
			switch (msgObj.what) {
			case MsgDefined.CMD_XML:
				// msgObj.obj must be a StructDocument for CMD_XML. Any other type fails the cast.
				StructDocument stDoc = (StructDocument) msgObj.obj;
				Document doc = stDoc.getDocument();
				String[] strArray = stDoc.getArrayLabels();
				// The last label of the reply's label path tells which request it answers.
				String strThirdLabel = strArray[strArray.length - 1];
				// Any XML reply stops the spinner, whether or not it succeeded.
				changeState(2);
				if (m_strThirdLabelGet.equals(strThirdLabel)) {
					// On a failed reply the existing rows and map stay as they were.
					if (XmlDevice.parseReqIsSuccess(doc, strArray)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						m_listStructXmlParam.clear();
						for (int i = 0; i < m_arrayLabel.length; i++) {
							// Labels that are absent, or present with a null value, get no row.
							// For example, 10 labels with 2 missing give 8 rows.
							if (!m_hmLabel.containsKey(m_arrayLabel[i]))
								continue;
							if (m_hmLabel.get(m_arrayLabel[i]) == null)
								continue;
							StructXmlParam sxp = new StructXmlParam();
							sxp.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
							sxp.setOptionName(m_arrayOption[i]);
							sxp.setLabel(m_arrayLabel[i]);
							// Only LineLoss and BellMode get selector names. Those names feed the
							// list editor for type 3 rows.
							if (m_arrayLabel[i].equals("LineLoss"))
								sxp.setSelectorNames(getResources().getStringArray(R.array.LineCutAlarmType));
							else if (m_arrayLabel[i].equals("BellMode"))
								sxp.setSelectorNames(getResources().getStringArray(R.array.WarningSignalType));
							m_listStructXmlParam.add(sxp);
						}
						m_adapterXmlParam.notifyDataSetChanged();
						m_bIsEdit = true;
					}
				} else if (m_strThirdLabelSet.equals(strThirdLabel)) {
					// 成功或失败输出消息
					XmlDevice.showXmlResultToastTips(doc, strArray);
				}
				break;
			}
			// Returning false leaves the message to the Handler's own handleMessage as well.
			return false;
		}

	};

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Callback Method End
	// ///////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Stealth Method Start
	// ///////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("IT_PARA");
			// The row shows the new value, and the map takes it too so that Save sends it.
			// requestCode is the row index.
			m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
			m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/**
	 * Flag 1 means busy: spinner shown and running, Save hidden. Flag 2 reverses this. Any other
	 * value does nothing.
	 */
	private void changeState(int nFlag) {
		switch (nFlag) {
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
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Stealth Method End
	// ////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

}
