/*
 * Lists a device's hard disks and lets permitted users format one. onCreate registers m_handler
 * with NetManage and sends a JSON hard-disk list request, and the handler parses JSON replies into
 * one row per disk. A long-press, enabled by a jurisdiction check, opens a confirm dialog whose OK
 * sends an XML format command for that disk. m_dialogWait is shown while a request is pending and
 * is closed by the handler's next reply.
 */
package com.dorrifen.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 硬盘详细
 *
 */
public class SettingHddRuishiActivity extends MaBaseActivity {
	/**
	 * Second label of the XML format command.
	 */
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelGet = "GetHardDiskList";

	private AdapterXmlParam m_adapterParam;
	private List<StructXmlParam> m_listStructXmlParam;
	private LoadingDialog m_dialogWait;

	private StructMuxList m_stMutlHashMapList;
	/**
	 * Device id from IT_DEV_ID, sent with both the list request and the format request.
	 */
	private String m_strDevId;
	private ListView lvSettingSystem;
	private LinearLayout m_llRoot;
	private TextView textView;


	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			intent.getStringExtra("result");
			intent.getStringExtra("DID");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_save_info);

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

		setBackButton();
		// Device replies arrive on m_handler; it is registered here and again on every resume.
		NetManage.getSingleton().registerHandler(m_handler);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_stMutlHashMapList = new StructMuxList();

		lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		View view= LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
		// The header takes list position 0, so disk rows start at position 1.
		lvSettingSystem.addHeaderView(view);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);

		lvSettingSystem.setAdapter(m_adapterParam);

		m_dialogWait = new LoadingDialog(this);

		registerBroadcastReceiver();
		// Long-press formatting is only enabled when JurisdictionUtil accepts code 66.
		if (JurisdictionUtil.checkJurisdictionCode(66)) {
			lvSettingSystem.setOnItemLongClickListener(m_onItemLongClickListener);
		}
		// The wait dialog stays up until the handler receives a reply.
		m_dialogWait.show();
		reqHdddata();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void registerBroadcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
				"com.echosoft.gcd10000.RET_GET_NETCFG", "com.echosoft.gcd10000.RET_GET_WIFI_INFO", "com.echosoft.gcd10000.RET_SET_WIFI_INFO", "com.echosoft.gcd10000.RET_SET_WIFI_INFO_V2"}, m_broadcastReceiver);
	}

	AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// With a header, the parent adapter is a wrapper that asks AdapterXmlParam for the id
			// at position minus one, e.g. the first disk row at position 1 gives item 0's id.
			int offset = (int) parent.getAdapter().getItemId(position);
			showUserDialog(offset);
			return true;
		}
	};


	/**
	 * Sends the hard-disk list request as a JSON string; if building it throws, the error is
	 * printed and nothing is sent.
	 */
	public void reqHdddata(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_HARD_DISK_LIST);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_HARD_DISK_LIST");
			byte[] tag = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(tag);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void showPromptDialog() {
		// One-button notice that only dismisses itself.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingHddRuishiActivity.this);

		/**
		 * 标题
		 */
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_hdd_formatint);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showUserDialog(final int position) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		/**
		 * 标题
		 */
		builder.setTitle(R.string.all_tips);
		// Disks are numbered from 1 for the user, so offset 0 reads as disk 1.
		builder.setMessage(getString(R.string.setting_hdd_tips_format) + " " + (position + 1) + "?");
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				reqHddFormat(position);
			}
		});
		builder.create().show();
	}



	/**
	 * Sends the format command as an XML request with the disk index as Pos, then shows the wait
	 * dialog again.
	 */
	private void reqHddFormat(int position) {
		HashMap<String, String> map = new HashMap<>();
		map.put("Pos", XmlDevice.setS32Value(position));

		byte[] tag = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, "FormatHardDisk", map);
		NetManage.getSingleton().reqTap(tag, MsgDefined.CMD_CMS_SMART_CMD);
		m_dialogWait.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(m_broadcastReceiver);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41226:
				case 41482:
					LogUtil.d("CMD_JSON=" + msg.obj);
					// Both message codes carry a JSON string and are parsed the same way; the
					// dialog is dismissed before parsing so a bad reply does not leave it open.
					m_dialogWait.dismiss();
					try {
						JSONObject objectJson = new JSONObject((String) msg.obj);
						int nCmd = objectJson.getInt("Cmd");
						if (nCmd == MsgDefined.JSON_CMD_GET_HARD_DISK_LIST) {
							int nAck = objectJson.getInt("Ack");
							// Only a successful list reply (Ack 0) adds rows: one per entry of L,
							// with Total, Free and State as text, appended after any rows already
							// shown.
							if (nAck == 0) {
								JSONArray jsonArray = objectJson.getJSONArray("L");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject objectInfo = jsonArray.getJSONObject(i);
									int total = objectInfo.getInt("Total");
									int free = objectInfo.getInt("Free");
									int formatstat = objectInfo.getInt("State");
									StructXmlParam structParam = new StructXmlParam();
									structParam.setTitle(String.valueOf(total));
									structParam.setContent(String.valueOf(free));
									structParam.setContent2(String.valueOf(formatstat));
									structParam.setType(24);
									m_listStructXmlParam.add(structParam);
								}
								m_adapterParam.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run on the message as well.
			return false;
		}
	});
}
