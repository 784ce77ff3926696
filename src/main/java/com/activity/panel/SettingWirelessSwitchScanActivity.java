/*
 * Lists the wireless switches known to a device and lets the user start a scan for new ones. The
 * list arrives as paged "SwList" XML replies: each page adds rows, and further pages are requested
 * from the returned offset until the device says no more follow. Only then are the MAC addresses
 * written into the rows. A successful "SwScan" reply clears everything and reloads from offset 0.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingWireless;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 无线开关扫描界面
 */
public class SettingWirelessSwitchScanActivity extends MaBaseActivity {
	private final static String GET_NAME = "SwList";
	private final static String SCAN_NAME = "SwScan";
	private String m_strDevId;//设备ID
	private AdapterSimpleEdit m_adapterSimpleEdit;//List适配器
	private List<StructEditItem> m_listStructEditItem;//List数据源
	/**
	 * Set after a full list arrives; the next page that gets through clears the old rows first, so
	 * a reload does not duplicate them.
	 */
	private boolean m_bIsRecvFinished;
	/**
	 * Gates the add icon; it stays false until the first list reply is handled, whatever its
	 * outcome.
	 */
	private boolean m_bIsAdd;
	private StructSettingWireless m_stSettingWireless;
	private ImageView m_ivAdd;
	private LoadingDialog m_dialogWait;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_XML) {
				// Every XML reply makes the add icon visible.
				changeState(0);
				StructDocument structDoc = (StructDocument) msg.obj;
				Document doc = structDoc.getDocument();
				String[] arrayLabels = structDoc.getArrayLabels();

				// The last label names the request this reply answers.
				String label = arrayLabels[arrayLabels.length - 1];
				if (label.equals(GET_NAME)) {
					StructSettingWireless stSettingWireless = XmlDevice.parseWireless(doc, GET_NAME, true);
					// Stops on a failed parse, a nonzero error, or a continuing page whose offset
					// is below the rows already held. The wait dialog closes only in the first two
					// cases.
					if (stSettingWireless == null || stSettingWireless.getErrNo() != 0
							|| (stSettingWireless.isReqContinue() && (m_listStructEditItem.size() > stSettingWireless.getOffset()))) {
						if(stSettingWireless != null && stSettingWireless.getErrNo() != 0){
							ToastUtil.showTips(R.string.wireless_not_found);
						}
						if ((stSettingWireless == null || stSettingWireless.getErrNo() != 0)
								&& m_dialogWait != null && m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
						m_bIsAdd = true;
						return false;
					}

					if (m_bIsRecvFinished) {
						m_bIsRecvFinished = false;
						m_listStructEditItem.clear();
						m_stSettingWireless.getWifiSwitchList().clear();
						m_adapterSimpleEdit.notifyDataSetChanged();
					}
					
					for (int i = 0; i < stSettingWireless.getWifiSwitchList().size(); i++) {
						// Numbering continues after the switches already held; with 3 held, a page
						// of 2 is labelled 4 and 5.
						String strName = getString(R.string.wireless_switch) 
								+ " " + (i + m_stSettingWireless.getWifiSwitchList().size() + 1);
						StructEditItem stEditItem = new StructEditItem(strName, "", 10);
						m_listStructEditItem.add(stEditItem);
					}
					m_stSettingWireless.getWifiSwitchList().addAll(stSettingWireless.getWifiSwitchList());
					m_stSettingWireless.setIsReqContinue(stSettingWireless.isReqContinue());
					m_stSettingWireless.setOffset(stSettingWireless.getOffset());
					m_stSettingWireless.setTotal(stSettingWireless.getTotal());

					// Rows and the switch list grow in step, so after the last page row i gets the
					// MAC of switch i.
					if (stSettingWireless.isReqContinue()) {
						byte[] sendBuf = XmlDevice.getList(m_strDevId, stSettingWireless.getOffset(), GET_NAME);
						NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
					} else {
						for (int i = 0; i < m_listStructEditItem.size(); i++) {
							m_listStructEditItem.get(i).setContent(m_stSettingWireless.getWifiSwitchList().get(i).getMac());
						}

						m_adapterSimpleEdit.notifyDataSetChanged();
						m_bIsAdd = true;
						m_bIsRecvFinished = true;

						if (m_dialogWait != null && m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
					}
				} else if (label.equals(SCAN_NAME)) {
					// On scan success the list is reloaded from 0 and both lists are cleared, with
					// the wait dialog left open until the last page.
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
						byte[] sendBuf = XmlDevice.getList(m_strDevId, 0, GET_NAME);
						NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
						m_stSettingWireless.getWifiSwitchList().clear();
						m_listStructEditItem.clear();
					} else {
						if (m_dialogWait != null && m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
						ToastUtil.showTips(R.string.wireless_not_found);
					}
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.wireless_scan_switch);
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_ivAdd = (ImageView) findViewById(R.id.iv_more);
		m_ivAdd.setImageResource(R.drawable.all_add);

		ListView lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_listStructEditItem = new ArrayList<StructEditItem>();
		m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listStructEditItem);
		lvList.setAdapter(m_adapterSimpleEdit);
		
		m_ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing until a list reply has been handled.
				if (m_bIsAdd) {
					byte[] sendBuf = XmlDevice.scanWirelessSwitch(m_strDevId);
					NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
					m_dialogWait.setText(getString(R.string.all_please_wait));
					m_dialogWait.show();
				}
			}
		});
		
		m_stSettingWireless = new StructSettingWireless();
		m_dialogWait = new LoadingDialog(this);
		
		byte[] sendBuf = XmlDevice.getList(m_strDevId, 0, GET_NAME);
		NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 改变状态
	 * 
	 * @param state 0 显示添加按钮, 1 隐藏添加按钮
	 */
	private void changeState(int state) {
		switch (state) {
		case 0:
			m_ivAdd.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_ivAdd.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the wait dialog if it is still showing when the activity is destroyed.
		if (m_dialogWait != null) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}
}
