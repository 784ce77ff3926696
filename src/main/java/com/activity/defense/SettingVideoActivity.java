/*
 * A video settings menu for a device. It lists video channel and channel mode rows, and each opens
 * another settings activity, passing the device id and this title as the back label. The click
 * listener also has a one-key config path that sends an IpcOneKeyConfig XML request and shows a
 * loading animation. m_handler clears the animation and shows the result toast when the matching
 * CMD_XML reply arrives.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class SettingVideoActivity extends MaBaseActivity {

	private AdapterSimpleEdit m_simpleTextAdapter;

	/**
	 * These row items back the adapter, and their order decides which position the click listener
	 * sees.
	 */
	private List<StructEditItem> m_listStructXmlParam;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private Context m_context;

	private String m_strDevId;
	private TextView textView;
	private TextView tv_title;
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_video);
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();

		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

		// 设置返回按钮
		setBackButton();

		NetManage.getSingleton().registerHandler(m_handler);

		// The context is kept so the anonymous listener can use it as the source for setClass.
		m_context = this;

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// 初始化数据
		m_listStructXmlParam = new ArrayList<StructEditItem>();
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_video_channel),
				7));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_channel_mode),
				7));
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);

		listView.setAdapter(m_simpleTextAdapter);

		listView.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		// 监听点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One intent carries the device id and the title for every row, and the clicked
			// position picks the target screen.
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			switch (position) {
			case 0: {
				intent.setClass(m_context, SettingVideoChannelActivity.class);
				startActivity(intent);
				break;
			}
			case 1: {
				intent.setClass(m_context, SettingChModeActivity.class);
				startActivity(intent);
				break;
			}
			case 2: {
				ToastUtil.showTips(R.string.setting_start_key_settings);
				// The request is sent first, then the loading animation is shown until the reply
				// arrives at m_handler.
				reqOneKeySetting(m_strDevId);

				changeState(1);
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		// 更新Handler
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// Only CMD_XML messages are examined; msg.obj holds a StructDocument. The last entry
			// of its label array names the reply node, so only an IpcOneKeyConfig reply stops the
			// loading animation and shows the result tips, and every other reply is ignored.
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument structDoc = (StructDocument) msg.obj;
				Document document = structDoc.getDocument();
				String strNodeNames[] = structDoc.getArrayLabels();
				String strNode = strNodeNames[strNodeNames.length - 1];

				if ("IpcOneKeyConfig".equals(strNode)) {
					changeState(2);

					XmlDevice.showXmlResultToastTips(document, strNodeNames);
				}

			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});


	private void reqOneKeySetting(String strDevId)
	{
		// Builds an XML request holding the device id and the "Client" and "IpcOneKeyConfig"
		// labels, then sends it with the CMS smart command code.
		byte pbyBuf[] = XmlDevice.setSimplePara(strDevId, "Client",
				"IpcOneKeyConfig");
		NetManage.getSingleton().reqTap(pbyBuf, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * State 1 shows and starts the loading animation, state 2 stops and hides it, and any other
	 * value changes nothing.
	 */
	private void changeState(int nState) {
		switch (nState) {
		case 1: {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		}
		case 2: {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
		default:
			break;
		}
	}
}
