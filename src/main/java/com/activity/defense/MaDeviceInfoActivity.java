/*
 * Shows a device's version details as a list of name/value rows. onCreate reads the device id from
 * the intent, builds the list and adapter, registers m_handler with the NetManage singleton,
 * starts the loading animation and then calls reqVersion. Every message reaching m_handler goes to
 * handleReply, which keeps only the GetVersion reply, stops the animation and refills
 * m_listXmlParam through addRow. Subclasses override handleReply and reqVersion to use another
 * protocol while reusing the layout, the list and the loading state.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 设备信息 -> 版本信息 (XML 设备): Client/GetVersion 回复的每一项显示为一行; JSON 设备见子类 MaDeviceInfoJsonActivity
 */
public class MaDeviceInfoActivity extends MaBaseActivity {
	/**
	 * Serves both as the request label and as the last element of the reply's label path that
	 * marks a version reply.
	 */
	private static final String LABEL_GET = "GetVersion";
	protected String m_strDevId;
	protected List<StructXmlParam> m_listXmlParam;
	protected AdapterXmlParam m_adapterXmlParam;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	/**
	 * Returning false from the callback lets the Handler's own handleMessage run after it,
	 * following Android's Handler.Callback contract.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			handleReply(msg);
			return false;
		}
	});

	/** 版本回复: 每一项显示为一行 */
	@SuppressWarnings("unchecked")
	protected void handleReply(Message msg) {
		// The handler is shared with all of NetManage's traffic, so message types other than XML
		// command replies are dropped here.
		if (msg.what != MsgDefined.CMD_XML) {
			return;
		}
		StructDocument stDocument = (StructDocument) msg.obj;
		String[] arrayLabels = stDocument.getArrayLabels();
		// Replies whose label path does not end in GetVersion belong to other requests; they leave
		// the loading animation running.
		if (!LABEL_GET.equals(arrayLabels[arrayLabels.length - 1])) {
			return;
		}
		// Loading stops before the success check, so a failed reply still ends the animation.
		stopLoading();
		Document doc = stDocument.getDocument();
		if (!XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
			ToastUtil.showTips(R.string.all_refresh_fail);
			return;
		}
		// The list is cleared only after a successful reply, so a failed refresh keeps the rows
		// already shown.
		m_listXmlParam.clear();
		// Each third-level value becomes one row, skipping the Err entry; row order follows
		// HashMap iteration, not the order in the document.
		HashMap<String, String> mapVal = XmlDevice.parseThird(doc);
		for (Map.Entry<String, String> entry : mapVal.entrySet()) {
			if ("Err".equals(entry.getKey())) {
				continue;
			}
			addRow(entry.getKey(), entry.getValue());
		}
		m_adapterXmlParam.notifyDataSetChanged();
	}

	protected void reqVersion() {
		// Builds a Client/GetVersion request for this device from the GetVersionLabel array
		// resource and sends it with CMD_CMS_SMART_CMD.
		NetManage.getSingleton().reqTap(XmlDevice.setSimplePara(m_strDevId, "Client", LABEL_GET, R.array.GetVersionLabel), MsgDefined.CMD_CMS_SMART_CMD);
	}

	protected void stopLoading() {
		m_loadAnim.stop();
		m_ivLoading.setVisibility(View.INVISIBLE);
	}

	protected void addRow(String strName, String strXmlVal) {
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(strName);
		param.setXmlVal(strXmlVal);
		m_listXmlParam.add(param);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_version_info);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is made transparent so the animated background shows; the AnimationDrawable
		// can only be read after setBackgroundResource.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// The adapter holds this same list object, so rows added by addRow appear once
		// notifyDataSetChanged is called.
		m_listXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterXmlParam.setTextDisplayFull(true);
		((ListView) findViewById(R.id.lv_setting_system)).setAdapter(m_adapterXmlParam);

		// The handler is registered before the request goes out, so the reply has somewhere to
		// arrive.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading.setVisibility(View.VISIBLE);
		m_loadAnim.start();
		reqVersion();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
}
