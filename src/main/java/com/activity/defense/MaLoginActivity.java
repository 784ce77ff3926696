/*
 * Fills the form from stored preferences, checks the input in login(), then registers a handler
 * with NetManage and sends a Pat/Login XML request while a waiting dialog is shown. The handler
 * passes only replies labelled Login to processLogin, which stores the account, user and server
 * data on success and opens the main screen. The register and forgot-password links store the
 * entered server first. Subclasses can swap the layout and the two forgot-password screens through
 * the overridable getters.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.activity.wpro.WpRegisterEmailActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 登录: 输入服务器地址和账号, 经 NetManage 发送 Pat/Login.
 * 成功后保存账号, 服务器和用户信息, 按用户类型进入主界面; 失败提示登录失败.
 */
public class MaLoginActivity extends MaBaseActivity {
	private EditText m_etAccount, m_etPassword;
	private EditText m_etRegAddress, m_etRegPort, m_etPushIp, m_etPushPort;
	private LoadingDialog m_dialogWait;
	/**
	 * Captured in login() and read again by processLogin and saveAccountSetInfo, so the stored
	 * values are the ones that were sent, not whatever is in the fields when the reply arrives.
	 */
	private String m_strAccount, m_strPassword;

	/**
	 * Only gets messages after login() registers it. The callback returns false in every case,
	 * even for a Login reply it handles.
	 */
	private final Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument stDocument = (StructDocument) msg.obj;
				String[] arrayLabels = stDocument.getArrayLabels();
				// Only the last label of the document is compared, so any XML reply ending in
				// Login is treated as the login result.
				if ("Login".equals(arrayLabels[arrayLabels.length - 1])) {
					processLogin(XmlDevice.parseThird(stDocument.getDocument()));
				}
			}
			return false;
		}
	});

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32Id = v.getId();
			if (s32Id == R.id.btn_login) {
				login();
			} else if (s32Id == R.id.tv_forget_password) {
				// Stored first so the opened screen sees the entered server even if no login was
				// tried.
				saveRegServer();
				showForgetDialog();
			} else if (s32Id == R.id.tv_register) {
				saveRegServer();
				startActivity(new Intent(MaLoginActivity.this, WpRegisterEmailActivity.class));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		m_etAccount = (EditText) findViewById(R.id.et_account);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		m_etRegAddress = (EditText) findViewById(R.id.et_reg_address);
		m_etRegPort = (EditText) findViewById(R.id.et_reg_port);
		m_etPushIp = (EditText) findViewById(R.id.et_push_ip);
		m_etPushPort = (EditText) findViewById(R.id.et_push_port);
		ButtonUtil.setButtonListener(this, R.id.btn_login, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.tv_forget_password, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.tv_register, m_onClickListener);
		// Created once here; login() shows it, processLogin hides it, and onDestroy closes it if
		// it is still up.
		m_dialogWait = new LoadingDialog(this);
		// 回到登录界面(退出, 注销账号)后不再自动登录, 登录成功进入主界面时再打开
		SharedPreferencesUtil.saveAutoLogin(false);

		// 上次登录的账号和服务器
		m_etAccount.setText(SharedPreferencesUtil.getAccount());
		m_etPassword.setText(SharedPreferencesUtil.getPassword());
		m_etRegAddress.setText(SharedPreferencesUtil.getRegAddress());
		m_etPushIp.setText(SharedPreferencesUtil.getPushIp());
		// A stored port of zero or less leaves the field empty rather than showing 0.
		if (SharedPreferencesUtil.getRegPort() > 0) {
			m_etRegPort.setText(String.valueOf(SharedPreferencesUtil.getRegPort()));
		}
		if (SharedPreferencesUtil.getPushPort() > 0) {
			m_etPushPort.setText(String.valueOf(SharedPreferencesUtil.getPushPort()));
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the activity goes away keeps its window from outliving the
		// activity.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * An override must supply a layout with every view id looked up in onCreate, or the setText
	 * calls there fail.
	 */
	protected int getLayoutId() {
		return R.layout.activity_ma_login;
	}

	/**
	 * 忘记密码: 手机验证码或邮箱
	 */
	protected Class<?> getForgetPhoneClass() {
		return MaForgetActivity.class;
	}

	protected Class<?> getForgetEmailClass() {
		return MaForgetEmailActivity.class;
	}

	private void showForgetDialog() {
		String[] arrayItems = {getString(R.string.register_select_phone), getString(R.string.register_select_email)};
		new AlertDialog.Builder(this).setItems(arrayItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the phone screen; any other index opens the email screen.
				Class<?> cls = (0 == which) ? getForgetPhoneClass() : getForgetEmailClass();
				startActivity(new Intent(MaLoginActivity.this, cls));
			}
		}).show();
	}

	private void login() {
		m_strAccount = m_etAccount.getText().toString().trim();
		// The password is not trimmed, unlike the account and server address, so spaces stay part
		// of it.
		m_strPassword = m_etPassword.getText().toString();
		String strRegAddress = m_etRegAddress.getText().toString().trim();
		int s32RegPort = XmlDevice.changeStrToS32(m_etRegPort.getText().toString().trim());
		// The checks run in order and the first failure shows its tip and returns, so nothing is
		// stored or sent; a port parsed as zero or less counts as missing.
		if (TextUtils.isEmpty(m_strAccount)) {
			ToastUtil.showTips(R.string.register_number_is_null);
			return;
		}
		if (TextUtils.isEmpty(m_strPassword)) {
			ToastUtil.showTips(R.string.register_password_is_null);
			return;
		}
		if (TextUtils.isEmpty(strRegAddress) || s32RegPort <= 0) {
			ToastUtil.showTips(R.string.register_server_is_null);
			return;
		}
		if (!AppUtil.isNetworkConnected()) {
			ToastUtil.showTips(R.string.alert_network_connect_fail);
			return;
		}
		// The server is stored only after every check has passed.
		saveRegServer();

		StructNetInfo stNetInfo = new StructNetInfo();
		stNetInfo.setDomain(strRegAddress);
		stNetInfo.setPort(s32RegPort);
		stNetInfo.setName(m_strAccount);
		NetManage netManage = NetManage.getSingleton();
		// Registered before the request is sent so the reply can reach this handler.
		netManage.registerHandler(m_handler);
		netManage.setNetInfo(stNetInfo);

		HashMap<String, String> mapPara = new HashMap<>();
		mapPara.put("Account", XmlDevice.setStrValue(m_strAccount));
		mapPara.put("Psw", XmlDevice.setPwdValue(m_strPassword));
		mapPara.put("RegType", XmlDevice.setStrValue("android"));
		mapPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		mapPara.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
		mapPara.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
		mapPara.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
		mapPara.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
		netManage.reqReqXmlLogin(XmlDevice.setSimplePara("Pat", "Login", mapPara, R.array.Login));
		// The dialog stays until processLogin runs, which dismisses it for any result.
		m_dialogWait.show();
	}

	/**
	 * 保存界面上填的服务器: 登录, 注册和忘记密码都发往它.
	 * 手动输入的服务器, 推送服务器不填时用登录服务器的地址
	 */
	private void saveRegServer() {
		String strRegAddress = m_etRegAddress.getText().toString().trim();
		String strPushIp = m_etPushIp.getText().toString().trim();
		SharedPreferencesUtil.saveEditAddress(true);
		SharedPreferencesUtil.saveRegAddress(strRegAddress);
		SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(m_etRegPort.getText().toString().trim()));
		SharedPreferencesUtil.savePushIp(TextUtils.isEmpty(strPushIp) ? strRegAddress : strPushIp);
		SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(m_etPushPort.getText().toString().trim()));
	}

	/**
	 * 登录结果: 成功保存账号和用户信息并进入主界面
	 */
	private void processLogin(HashMap<String, String> hmData) {
		m_dialogWait.dismiss();
		String strErr = XmlDevice.getStrValue(hmData.get("Err"));
		LogUtil.d("login " + m_strAccount + " Err = " + strErr);
		// Only "00" counts as success; any other Err value shows the failure tip and leaves stored
		// data unchanged.
		if (!"00".equals(strErr)) {
			ToastUtil.showTips(R.string.login_fail);
			return;
		}
		SharedPreferencesUtil.saveAccount(m_strAccount);
		SharedPreferencesUtil.savePassword(m_strPassword);
		MaApplication.removeAccount();
		saveAccountSetInfo();
		SharedPreferencesUtil.saveUserType(XmlDevice.getS32Value(hmData.get("UserType")));
		SharedPreferencesUtil.saveUserDbId(XmlDevice.getS32Value(hmData.get("UserDbId")));
		SharedPreferencesUtil.saveUserAlias(XmlDevice.getStrValue(hmData.get("Alias")));
		SharedPreferencesUtil.saveOperatorType(XmlDevice.getS32Value(hmData.get("OperatorType")));
		SharedPreferencesUtil.saveMarkMain(XmlDevice.getS32Value(hmData.get("MarkMain")));
		SharedPreferencesUtil.saveMarkSub(XmlDevice.getS32Value(hmData.get("MarkSub")));
		// The version goes both into preferences and into the running application.
		int s32Version = XmlDevice.getS32Value(hmData.get("Version"));
		SharedPreferencesUtil.saveServerVersion(s32Version);
		MaApplication.setServerVersion(s32Version);
		// 主界面出现时已在前台, 不会再经 MaApplication 的 onFront 开启推送
		PushUtil.setupPushService();
		MaSplashActivity.startMainActivity(this);
		// Finishing here keeps Back on the main screen from returning to the login form.
		finish();
	}

	/**
	 * 登录过的账号 "账号/密码/自定义ID", 同一账号只留最新一条
	 */
	private void saveAccountSetInfo() {
		// Entries have the form account/password/customId; for example, logging in as "a" removes
		// a stored "a/old/3" and adds "a/new/<custom id>", so each account keeps one entry.
		Set<String> accountInfos = SharedPreferencesUtil.getAccountSetInfo();
		Iterator<String> iterator = accountInfos.iterator();
		while (iterator.hasNext()) {
			// Removing through the iterator lets entries be dropped during the loop without a
			// ConcurrentModificationException.
			if (m_strAccount.equals(iterator.next().split("/")[0])) {
				iterator.remove();
			}
		}
		accountInfos.add(m_strAccount + "/" + m_strPassword + "/" + SharedPreferencesUtil.getLoginCustomId());
		SharedPreferencesUtil.saveAccountSetInfo(accountInfos);
	}
}
