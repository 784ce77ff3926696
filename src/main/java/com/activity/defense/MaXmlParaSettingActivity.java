/*
 * A template screen in which subclasses supply the title, the parameter group, its XML labels,
 * typed defaults and display names, and this class does the reading, editing and writing. onCreate
 * sends a Get request for all labels, and the Get reply fills one row per label through showParams
 * and reveals the save button. Row edits go through MaEditParaActivity and are copied into
 * m_hmLabel, and save sends the whole map back as a Set request. Replies are routed by the last
 * label of the returned document.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备参数页的共同部分 (与 MaSettingCenterNetActivity 相同的读写方式): 用 Client/Get&lt;名&gt; 读出 getLabels() 的各项,
 * 每项一行, 点击用 MaEditParaActivity 修改, "保存"用 Client/Set&lt;名&gt; 整组写回.
 * 设备没回某项的值 (或值为空) 时, 该行用 getDefaults() 里同位置的带类型默认值 (如 "S32,0,100|50").
 * 子类给出标题, 组名, 标签, 显示名和默认值.
 */
public abstract class MaXmlParaSettingActivity extends MaBaseActivity {

	/**
	 * Passed ahead of the Get/Set group name in every request built here.
	 */
	private static final String SECOND_LABEL = "Client";

	private String m_strDevId;
	private String[] m_arrayLabel;
	private String[] m_arrayDefault;
	private String[] m_arrayOption;
	/**
	 * Map from label to typed value that is sent on save; it stays null until the first successful
	 * Get reply, so save clicks before that do nothing.
	 */
	private HashMap<String, String> m_hmLabel;
	private List<StructXmlParam> m_listParam;
	private AdapterXmlParam m_adapterParam;
	private LoadingDialog m_dialogWait;
	private Button m_btnSave;

	/** 标题 */
	protected abstract int getTitleId();

	/** 参数组名: 读为 "Get" + 组名, 写为 "Set" + 组名 */
	protected abstract String getGroup();

	/** XML 标签 */
	protected abstract String[] getLabels();

	/** 与标签同序的带类型默认值 */
	protected abstract String[] getDefaults();

	/** 与标签同序的显示名 (string-array) */
	protected abstract int getOptionArrayId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		setBackButton();
		setTitle(getTitleId());
		String strNextBack = getIntent().getStringExtra("IT_NEXT_BACK");
		// An optional IT_NEXT_BACK extra replaces the back button text.
		if (strNextBack != null) {
			((TextView) findViewById(R.id.ib_left)).setText(strNextBack);
		}
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_arrayLabel = getLabels();
		m_arrayDefault = getDefaults();
		m_arrayOption = getResources().getStringArray(getOptionArrayId());
		m_dialogWait = new LoadingDialog(this);

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_hmLabel != null) {
					m_dialogWait.show();
					reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, SECOND_LABEL, "Set" + getGroup(), m_hmLabel, m_arrayLabel));
				}
			}
		});
		m_btnSave.setText(R.string.all_save);
		// Hidden until showParams runs, so saving is only offered once values are loaded.
		m_btnSave.setVisibility(View.INVISIBLE);

		m_listParam = new ArrayList<StructXmlParam>();
		m_adapterParam = new AdapterXmlParam(this, m_listParam);
		ListView lvPara = (ListView) findViewById(R.id.lv_setting_system);
		lvPara.setAdapter(m_adapterParam);
		lvPara.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MaXmlParaSettingActivity.this, MaEditParaActivity.class);
				intent.putExtra("IT_TITLE", m_listParam.get(position).getOptionName());
				intent.putExtra("IT_PARA", m_listParam.get(position).getXmlVal());
				// The row position is also the request code, so onActivityResult can update the
				// same row.
				startActivityForResult(intent, position);
			}
		});

		NetManage.getSingleton().registerHandler(m_handler);
		m_dialogWait.show();
		reqTap(XmlDevice.setSimpleParaOrderly(m_strDevId, SECOND_LABEL, "Get" + getGroup(), m_arrayLabel));
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rows exist only after showParams, which also creates m_hmLabel, so the bound check also
		// ensures the map is present; the edited value updates both the row and the map entry for
		// its label.
		if (resultCode == RESULT_OK && data != null && requestCode < m_listParam.size()) {
			String strVal = data.getStringExtra("IT_PARA");
			StructXmlParam param = m_listParam.get(requestCode);
			param.setXmlVal(strVal);
			m_hmLabel.put(param.getLabel(), strVal);
			m_adapterParam.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the target device before each send; Get and Set both go out as smart commands.
	 */
	private void reqTap(byte[] buf) {
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().reqTap(buf, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 读回的值按标签顺序显示; 空值用默认值, 使每行都带类型
	 */
	private void showParams(Document document) {
		HashMap<String, String> hmReply = XmlDevice.parseThird(document);
		m_hmLabel = new HashMap<String, String>();
		m_listParam.clear();
		for (int i = 0; i < m_arrayLabel.length; i++) {
			String strVal = hmReply.get(m_arrayLabel[i]);
			// A reply value is used only if it is present, contains the '|' separator and has
			// non-empty text; otherwise the default at the same index, such as "S32,0,100|50",
			// takes its place. getDefaults() must therefore be at least as long as getLabels().
			if (strVal == null || strVal.indexOf('|') < 0 || TextUtils.isEmpty(XmlDevice.getStrValue(strVal))) {
				strVal = m_arrayDefault[i];
			}
			m_hmLabel.put(m_arrayLabel[i], strVal);
			StructXmlParam param = new StructXmlParam();
			param.setLabel(m_arrayLabel[i]);
			// A missing display name falls back to the raw label.
			param.setOptionName(i < m_arrayOption.length ? m_arrayOption[i] : m_arrayLabel[i]);
			param.setXmlVal(strVal);
			param.setType(1);
			m_listParam.add(param);
		}
		m_adapterParam.notifyDataSetChanged();
		m_btnSave.setVisibility(View.VISIBLE);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument sd = (StructDocument) msg.obj;
			String[] arrayLabels = sd.getArrayLabels();
			// Only the last label of the reply is compared, against "Get" and "Set" plus the
			// group; other XML replies are ignored here.
			String strLabel = arrayLabels[arrayLabels.length - 1];
			if (("Get" + getGroup()).equals(strLabel)) {
				m_dialogWait.dismiss();
				if (XmlDevice.parseReqIsSuccess(sd.getDocument(), arrayLabels)) {
					showParams(sd.getDocument());
				} else {
					XmlDevice.showXmlResultToastTips(sd.getDocument(), arrayLabels);
				}
			} else if (("Set" + getGroup()).equals(strLabel)) {
				m_dialogWait.dismiss();
				LogUtil.d("set " + getGroup());
				XmlDevice.showXmlResultToastTips(sd.getDocument(), arrayLabels);
			}
			return false;
		}
	});
}
