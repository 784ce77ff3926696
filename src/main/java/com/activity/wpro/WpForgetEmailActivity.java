/*
 * Resets an account password by email in two steps. First it requests a security code for the
 * entered address, then it sends a Register request with the code and the new password. When
 * auto-authentication is on, the code request waits for the ACTION_UPDATE_SERVER_INFO broadcast,
 * which either continues directly or first restores the server address saved for the login custom
 * id. Both requests go through m_netOtManage, and their replies come back to m_handler, which
 * routes them by the document's last label. A successful code request starts a one-second
 * countdown in ResendHandler, and a successful reset saves the new credentials and closes the
 * screen.
 */
package com.activity.wpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeto.manage.NetOtManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class WpForgetEmailActivity extends Activity {

	private LoadingDialog m_dialogWait;
	private ResendHandler m_resendHandler;
	/**
	 * Seconds left before another code can be requested; ResendHandler counts it down and sets it
	 * back to 120 once it drops below zero.
	 */
	private int m_s32Time = 120;

	private EditText m_etAccount;
	private EditText m_etCode;
	private EditText m_etPassword;
	private Button m_btnCommit;
	private Button m_btnGetCaptcha;

	private int m_s32CustomId;
	private NetOtManage m_netOtManage;
	private String m_strAccount;
	private String m_strCode;
	private String m_strPsw;
	private TextView m_tvGetCaptcha;
	/**
	 * Indexable copy of m_accountInfos, used to find and remove an existing entry for the account.
	 */
	private List<String> m_listAccountInfos;
	/**
	 * Saved account entries in the form "account/password/customId".
	 */
	private Set<String> m_accountInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait only, with a transparent status bar drawn over a full-screen layout; pan mode
		// keeps the focused field visible above the keyboard.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		int flags = window.getDecorView().getSystemUiVisibility();
		flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		window.getDecorView().setSystemUiVisibility(flags);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_wp_forget_password_email);
		setBackButton();
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.forget_change_password);
		
		// Read before any request because it selects the saved server and is stored with the
		// account on success.
		m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
		initView();
		m_dialogWait = new LoadingDialog(this);
		m_listAccountInfos = new ArrayList<String>();
		m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
		// A null set means nothing has been saved yet, so an empty set is used instead.
		if (m_accountInfos == null) {
			m_accountInfos = new HashSet<String>();
		}
		m_listAccountInfos.addAll(m_accountInfos);
		// Created before the receiver is registered, because a broadcast can call regSecurityCode,
		// which needs it.
		m_netOtManage = new NetOtManage();
		registerServerInfoBroadcastReceiver();
		findViewById(R.id.ll_title_bar).setBackgroundResource(R.color.transparent);
	}
	
	protected void setBackButton() {
		ViewUtil.setViewListener(this, R.id.ib_left,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initView() {
		m_etAccount = (EditText) findViewById(R.id.et_email);
		m_etCode = (EditText) findViewById(R.id.et_captcha);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		// Gives the password field the same typeface as the email field.
		Typeface typeface = m_etAccount.getTypeface();
		m_etPassword.setTypeface(typeface);
		m_btnGetCaptcha = ButtonUtil.setButtonListener(this,
				R.id.btn_get_captcha, m_onClickListener);
		m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit,
				m_onClickListener);
		// Registered with no listener; the label only shows the countdown text.
		m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this,
				R.id.tv_get_captcha, null);
		m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
				int updateResult = intent.getIntExtra(
						"IT_SERVER_INFO_UPDATE", -1);
				switch (updateResult) {
				// Result 100 continues with the server address already stored in preferences.
				case 100:
					regSecurityCode();
					break;
				case -2:
				case -1:
					// Server info request failed: fall back to the saved login server
					if (!AppUtil.checkEditAddress()) {
						String serverInfo = SharedPreferencesUtil
								.getLoginServer(m_s32CustomId);
						if (!TextUtils.isEmpty(serverInfo)) {
							// The saved string must hold exactly four "_"-separated fields, e.g.
							// "hostA_8000_hostB_8001" gives registration port 8000 and push port
							// 8001.
							String[] fields = serverInfo.split("_");
							if (fields.length == 4) {
								String regAddrStr = fields[0];
								String regPortStr = fields[1];
								String pushAddrStr = fields[2];
								String pushPortStr = fields[3];
								SharedPreferencesUtil
										.saveRegAddress(regAddrStr);
								int nRePort = XmlDevice
										.changeStrToS32(regPortStr);
								SharedPreferencesUtil.saveRegPort(nRePort);
								SharedPreferencesUtil
										.savePushIp(pushAddrStr);
								int nRePort1 = XmlDevice
										.changeStrToS32(pushPortStr);
								SharedPreferencesUtil.savePushPort(nRePort1);
								regSecurityCode();
								// This break skips the error below and leaves the wait dialog open
								// for the code request just sent.
								break;
							}
						}
					}
					// Reached when the fallback fails: address edited, nothing saved, or a field
					// count other than four.
					m_dialogWait.dismiss();
					ToastUtil.showTips(R.string.register_custom_id_error);
					break;
				default:
					break;
				}
			}
		}
	};

	private void registerServerInfoBroadcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this,
				new String[] { "ACTION_UPDATE_SERVER_INFO" },
				m_broadcastReceiverServerInfo);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_captcha:
				if (!AppUtil.isNetworkConnected()) {
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return;
				}
				String email = m_etAccount.getText().toString().trim();
				if (TextUtils.isEmpty(email)) {
					ToastUtil.showTips(R.string.register_number_is_null);
					return ;
				}
				boolean emailPatter = checkIsEmail(email);
				if (emailPatter) {
					// With auto-authentication, the code request is sent later from the broadcast
					// receiver; otherwise it is sent now.
					if (SharedPreferencesUtil.isAutoAuthentication()) {
						AppServerManager.getInstance().regServerInfo(
								m_s32CustomId);
					} else {
						regSecurityCode();
					}
					// Shown on both paths and dismissed in m_handler or in the receiver's failure
					// branch.
					m_dialogWait.show();
				} else {
					ToastUtil.showTips(R.string.register_email_format_error);
					return ;
				}
				break;
			case R.id.btn_commit:
				if (!AppUtil.isNetworkConnected()) {
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return;
				}
				verifyInput();
				break;
			}
		}
	};

	private boolean checkIsEmail(String mail) {
		Pattern pattern = Pattern
				.compile(
						"^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$",
						Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(mail);
		return matcher.matches();
	}

	/**
	 * Only the account is trimmed; the code and password are sent exactly as typed.
	 */
	protected void verifyInput() {
		m_strAccount = m_etAccount.getText().toString().trim();
		m_strCode = m_etCode.getText().toString();
		m_strPsw = m_etPassword.getText().toString();
		if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode)
				|| TextUtils.isEmpty(m_strPsw)) {
			ToastUtil.showTips(R.string.register_null_hint);
			return;
		}
		boolean emailPatter = checkIsEmail(m_strAccount);
		if (emailPatter) {
			m_dialogWait.show();
			register();
		} else {
			ToastUtil.showTips(R.string.register_email_format_error);
		}
	}

	private void regSecurityCode() {
		StructNetInfo netInfo = new StructNetInfo();
		// Uses the stored registration address and port, which the receiver may have just
		// rewritten.
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		m_netOtManage.setNetInfo(netInfo);
		// Read again here because this method can run from the broadcast, after the click handler
		// has returned.
		m_strAccount = m_etAccount.getText().toString().trim();
		HashMap<String, String> oMapParam = new HashMap<String, String>();
		oMapParam.put("Account",
				XmlDevice.setStrValue(m_strAccount));
		oMapParam.put("Mode", XmlDevice.setS32Value(5));
		oMapParam.put("AreaId", XmlDevice.setS32Value(1));
		final byte[] byteData = XmlDevice.setSimplePara("Pat",
				"GetSecurityCode", oMapParam, R.array.GetSecurityCode);
		// Sends the encoded request; the reply reaches m_handler as a CMD_XML message.
		m_netOtManage.reqXmlTap(m_handler, byteData, 192);
	}

	/**
	 * Uses the account, password and code captured by verifyInput, with mode 1.
	 */
	private void register() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Account", XmlDevice.setStrValue(m_strAccount));
		map.put("Psw", XmlDevice.setPwdValue(m_strPsw));
		map.put("Mode", XmlDevice.setS32Value(1));
		map.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
		byte[] data = XmlDevice.setSimplePara("Pat", "Register",
				map, R.array.Register);
		m_netOtManage.reqXmlTap(m_handler, data, 193);
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed and the receiver unregistered before the activity goes away.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		if (m_broadcastReceiverServerInfo != null) {
			unregisterReceiver(m_broadcastReceiverServerInfo);
		}
		super.onDestroy();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		@SuppressWarnings({ "unchecked" })
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// XML document reply from the server
			case MsgDefined.CMD_XML:
				StructDocument doc = (StructDocument) msg.obj;
				Document document = doc.getDocument();
				String[] labels = doc.getArrayLabels();
				// The last label names the command that produced this reply.
				String systemLabel = labels[labels.length - 1];
				if ("GetSecurityCode".equals(systemLabel)) {
					m_dialogWait.dismiss();
					HashMap<String, Object> hmData = (HashMap<String, Object>) XmlDevice
							.parseThird(document);
					String err = XmlDevice
							.getStrValue((String) hmData.get("Err"));
					// "00" means success; any other code is shown as the text DeviceUtil gives for
					// it.
					if (err.equals("00")) {
						ToastUtil.showTips(R.string.forget_email_get_code);
						// A new ResendHandler begins the countdown from the current m_s32Time.
						m_resendHandler = new ResendHandler();
						m_resendHandler.sendEmptyMessage(0);
					} else {
						ToastUtil.showTips(DeviceUtil.getCmdResultString(err));
					}
				} else if ("Register".equals(systemLabel)) {
					m_dialogWait.dismiss();
					HashMap<String, Object> hmData = (HashMap<String, Object>) XmlDevice
							.parseThird(document);
					String err = XmlDevice
							.getStrValue((String) hmData.get("Err"));
					if (err.equals("00")) {
						ToastUtil.showTips(R.string.forget_relogin_tips);
						
						m_btnCommit.setText(R.string.register_back_login);
						
						// An entry matches when its text before the first "/" equals the account,
						// and the loop records the matching index.
						int existAccountIndex = -1;
						for (int i = 0; i < m_listAccountInfos.size(); i++) {
							String accountName = m_listAccountInfos.get(i)
									.split("/")[0];
							if (m_strAccount.equals(accountName)) {
								existAccountIndex = i;
							}
						}
						if (existAccountIndex != -1) {
							m_listAccountInfos.remove(existAccountIndex);
							// The set is rebuilt from the list, since the list is where the old
							// entry was removed.
							m_accountInfos.clear();
							m_accountInfos.addAll(m_listAccountInfos);
						}
						String accountInfo = m_strAccount + "/" + m_strPsw + "/"
								+ m_s32CustomId;
						m_accountInfos.add(accountInfo);
						SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
						SharedPreferencesUtil.saveAccount(m_strAccount);
						SharedPreferencesUtil.savePassword(m_strPsw);
						SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
						finish();
					} else {
						// The used code is cleared so a failed attempt needs a fresh code.
						m_etCode.setText("");
						ToastUtil.showTips(DeviceUtil.getCmdResultString(err));
					}
				}
				break;
			}
			return false;
		}
	});

	@SuppressLint("HandlerLeak")
	private class ResendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (m_s32Time >= 0) {
					String text = getString(R.string.register_timer);
					String format = String.format(text, m_s32Time);
					m_tvGetCaptcha.setText(format);
					m_tvGetCaptcha.setTextColor(Color.LTGRAY);
					m_btnGetCaptcha.setEnabled(false);
					m_s32Time--;
					m_resendHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					m_s32Time = 120;
					m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
					m_tvGetCaptcha.setTextColor(Color.BLUE);
					m_btnGetCaptcha.setEnabled(true);
				}
			}
		}
	}
}
