/*
 * Base for pages that read and write one set of JSON parameters. A subclass constructor supplies
 * the title, get and set commands and the get Def. onCreate builds the list, calls initList,
 * selects the device on NetManage, registers m_handler and sends the get command through reqGet.
 * The handler accepts code 41482 always and 41226 only for old-JSON pages, ends the loading state,
 * matches Cmd, passes a successful get reply to onGetReply, and toasts the result of a set.
 * Subclasses add rows with addRow and send the set command from onSave through reqJson.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一页 JSON 参数列表 (脉冲主机各设置页与校时页共用): 进入时发读取命令, 成功的回复由子类填入列表,
 * 保存键由子类发设置命令, 设置命令的回复提示成功或错误.
 * 脉冲主机的命令带 CanId (IT_DATA_KEY), 走 reqDeviceJsonNew (回复 41482); m_bOldJson 时走 reqDeviceJson, 不带 CanId.
 */
public abstract class MaJsonParamListActivity extends MaBaseActivity {
	/**
	 * String resource shown as the page title.
	 */
	private final int m_s32TitleId;
	/**
	 * Command sent by reqGet; its successful reply goes to onGetReply.
	 */
	private final int m_s32GetCmd;
	/**
	 * "Def" text sent with the get command.
	 */
	private final String m_strGetDef;
	/** 设置命令; 0 表示只读页, 没有保存键 */
	private final int m_s32SetCmd;
	/** 旧式 JSON 命令: reqDeviceJson, 回复 41226 或 41482, 请求不带 CanId */
	protected boolean m_bOldJson;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	protected List<StructXmlParam> m_listXmlParam;
	protected AdapterXmlParam m_adapterXmlParam;
	protected ListView m_lvSystem;
	protected String m_strDevId;
	protected int m_s32CanId;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// m_bOldJson must be set before onCreate reaches reqGet, since it selects both the
			// send path and the accepted reply codes.
			if (msg.what == 41482 || (m_bOldJson && msg.what == 41226)) {
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Loading ends on any accepted JSON message, before its Cmd is checked.
				changeState(2);
				try {
					JSONObject jsonRet = new JSONObject((String) msg.obj);
					int s32Cmd = jsonRet.getInt("Cmd");
					// A set command of 0 means the page has no set command, so a reply with Cmd 0
					// is not taken for a set reply.
					if (s32Cmd != m_s32GetCmd && (m_s32SetCmd == 0 || s32Cmd != m_s32SetCmd)) {
						return false;
					}
					int s32Ack = jsonRet.getInt("Ack");
					if (s32Ack != 0) {
						ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
					} else if (s32Cmd == m_s32GetCmd) {
						onGetReply(jsonRet);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	/**
	 * Subclasses pass fixed values; s32SetCmd 0 makes a read-only page.
	 */
	protected MaJsonParamListActivity(int s32TitleId, int s32GetCmd, String strGetDef, int s32SetCmd) {
		m_s32TitleId = s32TitleId;
		m_s32GetCmd = s32GetCmd;
		m_strGetDef = strGetDef;
		m_s32SetCmd = s32SetCmd;
	}

	/** 读取命令成功 (Ack 0) 的回复 */
	protected abstract void onGetReply(JSONObject jsonRet) throws Exception;

	/** 列表建好、读取命令发出之前: 子类在这里挂点击/开关处理 */
	protected void initList() {
	}

	/** 保存键 (只在有设置命令时显示) */
	protected void onSave() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(m_s32TitleId);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		// The save button exists only when there is a set command; otherwise m_btnSave stays null,
		// which changeState checks.
		if (m_s32SetCmd != 0) {
			m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSave();
				}
			});
			m_btnSave.setText(R.string.all_save);
		}

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		// CanId defaults to 0 when the extra is missing.
		m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);
		m_listXmlParam = new ArrayList<>();
		m_lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_lvSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));
		// Called before the request, so click and switch handlers are in place before rows arrive.
		initList();

		// The device is selected before registering and requesting; onResume repeats both steps.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqGet();
	}

	/** 读取命令 */
	protected void reqGet() {
		reqJson(m_s32GetCmd, m_strGetDef);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Does not refresh the adapter; callers must call notifyDataSetChanged after adding rows.
	 */
	protected void addRow(String strName, String strXmlVal) {
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(strName);
		param.setXmlVal(strXmlVal);
		m_listXmlParam.add(param);
	}

	/** 开关行改动时记下新值, 保存时发送; s32Row < 0: 每一行都是开关 */
	protected void recordSwitches(final int s32Row) {
		// Replaces any earlier listener on the adapter, so only the last call's row choice
		// applies.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32Type, int s32Position, String strXmlVal) {
				// Only callback type 0 counts; with s32Row < 0 any in-range position is accepted,
				// otherwise only that one row.
				if (s32Type == 0 && (s32Row < 0 ? s32Position < m_listXmlParam.size() : s32Position == s32Row)) {
					// Values already starting with "BOL" are kept; otherwise "T" becomes a true
					// BOL value and anything else false.
					m_listXmlParam.get(s32Position).setXmlVal(strXmlVal.startsWith("BOL")
							? strXmlVal : XmlDevice.setBolValue("T".equals(strXmlVal)));
				}
			}
		});
	}

	/** 发一条命令: Cmd, Id, User, Def, (CanId), 之后是成对的键和值 */
	protected void reqJson(int s32Cmd, String strDef, Object... arrayKeyValue) {
		// Shows loading and hides Save until a reply arrives.
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", s32Cmd);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", strDef);
			if (!m_bOldJson) {
				jsonReq.put("CanId", m_s32CanId);
			}
			// Arguments are read as key/value pairs; an odd trailing key is ignored, so ("A", 1,
			// "B") sends only A. A pair reusing a header name overwrites that header.
			for (int i = 0; i + 1 < arrayKeyValue.length; i += 2) {
				jsonReq.put((String) arrayKeyValue[i], arrayKeyValue[i + 1]);
			}
			// The send path has to match the reply codes the handler accepts for this page.
			if (m_bOldJson) {
				NetManage.getSingleton().reqDeviceJson(jsonReq.toString().getBytes());
			} else {
				NetManage.getSingleton().reqDeviceJsonNew(jsonReq.toString().getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 1: loading, 2: content
	protected void changeState(int s32Mode) {
		// Mode 1 shows loading; any other value shows content and the save button, if there is
		// one.
		if (s32Mode == 1) {
			m_ivLoading.setVisibility(View.VISIBLE);
			if (m_btnSave != null) {
				m_btnSave.setVisibility(View.INVISIBLE);
			}
			m_loadAnim.start();
		} else {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			if (m_btnSave != null) {
				m_btnSave.setVisibility(View.VISIBLE);
			}
		}
	}
}
