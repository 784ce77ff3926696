/*
 * Forgot-password screen that resets an account's password in two steps over NetOtManage. The
 * get-captcha button requests a security code from the saved registration server. With auto
 * authentication it first asks AppServerManager for a dedicated server, whose answer arrives as an
 * ACTION_UPDATE_SERVER_INFO broadcast that saves the server and then sends the request. A
 * successful code reply starts ResendHandler's 120-second countdown. Commit validates the fields
 * and sends a Register request carrying the code and new password. On success, m_handler updates
 * the stored account entries and credentials and closes the screen, and onDestroy unregisters the
 * receiver and closes the connection.
 */
package com.brasazo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.tech.util.LogUtil;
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

import org.w3c.dom.Document;

/*****************************************************************************
 * Description  : 忘记密码页面
 *****************************************************************************/
public class MaNewForgetActivity extends Activity
{
    /**
     * Seconds left in the resend countdown; ResendHandler shows and decrements it once a second
     * and resets it to 120 after it passes 0.
     */
    private int							m_s32Time	= 120;
    private LoadingDialog               m_dialogWait;
    private TextView                    m_tvGetCaptcha;
    private EditText					m_etAccount,m_etCustomId,m_etCode, m_etPassword;
    private Button						m_btnGetCaptcha, m_btnCommit;
    private String						m_strAccount, m_strCode, m_strPsw;
    /**
     * Connection for both the code and reset requests, pointed at the saved registration server
     * before each code request and closed in onDestroy.
     */
    private NetOtManage                 m_netOtManage;
    private BroadcastReceiver           m_broadcastReceiverServerInfo;
    private ResendHandler			    m_resendHandler;
    /**
     * Custom id last passed to AppServerManager, set in regServerInfo, and used by the broadcast
     * receiver to look up the saved server string.
     */
    private int                         m_s32CustomId;
    /**
     * Saved account entries of the form account/password/customId; the list copy gives indexed
     * access for removing an older entry after a successful reset.
     */
    private Set<String>                 m_accountInfos;
    private List<String>                m_listAccountInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        Window window = getWindow();
        // Translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Drawing the bar background, combined with the layout-fullscreen flags and a transparent
        // colour, lets the layout extend under the status bar, and LIGHT_STATUS_BAR draws dark
        // status icons.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_ma_forget_password_new);
        setBackButton();
        // 加载界面布局和初始化数据
    	initView();
        m_dialogWait = new LoadingDialog(this);

        m_listAccountInfos = new ArrayList<String>();
        m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
        // When nothing is saved, null comes back, so an empty set is used to keep later add and
        // clear calls valid.
        if (m_accountInfos == null)
        {
            m_accountInfos = new HashSet<String>();
        }
        m_listAccountInfos.addAll(m_accountInfos);

        m_netOtManage = new NetOtManage();

        registerServerInfoBroadcastReceiver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    /**
     * 设置返回按钮
     */
    protected void setBackButton()
    {
    	ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener()
    	{
            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
    }
    /**
     * 加载界面布局和初始化数据
     */
    private void initView()
    {
        m_etAccount = (EditText) findViewById(R.id.et_phone);

        m_etCustomId = (EditText) findViewById(R.id.et_custom_id);
        m_etCode = (EditText) findViewById(R.id.et_captcha);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        // Gives the password field the same typeface as the account field.
        m_etPassword.setTypeface(m_etAccount.getTypeface());

        m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
        // Underlined text that shows the countdown and the resend prompt.
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private class ResendHandler extends Handler
	{
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only message 0 drives the countdown. While time is at least 0, it shows the
            // remaining seconds, greys the text, disables the button and posts itself again after
            // 1000 ms. Starting from 120, it shows 120, 119 and so on down to 0, so about 121
            // seconds pass before the button is enabled again.
            if (msg.what == 0)
            {
                if (m_s32Time >= 0)
                {
                	String strTemp = getString(R.string.register_timer);
                	m_tvGetCaptcha.setText(String.format(strTemp, m_s32Time));
                    m_tvGetCaptcha.setTextColor(Color.LTGRAY);
                	m_btnGetCaptcha.setEnabled(false);
                	m_s32Time--;
    				m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                }
                else
                {
                	// Once the counter is below 0 it is reset, so the next countdown starts at 120
                	// again.
                	m_s32Time = 120;
                	m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                    m_tvGetCaptcha.setTextColor(Color.BLUE);
                	m_btnGetCaptcha.setEnabled(true);
                }
            }
        }
    }
    private void registerServerInfoBroadcastReceiver()
    {
        String[] broadcastString = { "ACTION_UPDATE_SERVER_INFO" };
        m_broadcastReceiverServerInfo = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                int s32Action = -1;
                String strAction = intent.getAction();

                if ("ACTION_UPDATE_SERVER_INFO".equals(strAction))
                {
                    s32Action = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                    switch (s32Action)
                    {
                        // Both -2 and -1 need the dedicated-server details saved for
                        // m_s32CustomId, 100 goes straight to the code request, and other values
                        // are ignored.
                        case -2:
                        case -1:
                                //查询专用服务器信息
                                if (AppUtil.checkEditAddress())
                                {
                                    m_dialogWait.dismiss();
                                    ToastUtil.showTips(R.string.register_custom_id_error);
                                    return;
                                }
                                else
                                {
                                    String strServerInfo = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                                    if (!TextUtils.isEmpty(strServerInfo))
                                    {
                                        // The saved string must split on underscores into exactly
                                        // four parts: registration address, registration port,
                                        // push address and push port; for example, a_1_b_2 saves
                                        // a, 1, b and 2. Any other count, or an empty string,
                                        // stops with the custom-id error.
                                        String[] strServer = strServerInfo.split("_");
                                        if (strServer.length == 4)
                                        {
                                            SharedPreferencesUtil.saveRegAddress(strServer[0]);
                                            SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strServer[1]));
                                            SharedPreferencesUtil.savePushIp(strServer[2]);
                                            SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strServer[3]));
                                        }
                                        else
                                        {
                                            m_dialogWait.dismiss();
                                            ToastUtil.showTips(R.string.register_custom_id_error);
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        m_dialogWait.dismiss();
                                        ToastUtil.showTips(R.string.register_custom_id_error);
                                        return;
                                    }
                                }
                            // Reached only after the four server fields were saved, so
                            // regSecurityCode connects to that registration server.
                            regSecurityCode();
                            break;

                        case 100:
                            regSecurityCode();
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        BroadcastReceiverUtil.initBroadcastReceiver(this, broadcastString, m_broadcastReceiverServerInfo);
    }

    private void regServerInfo()
    {
        // Takes the custom id just saved from the input, or the earlier one when the field was
        // empty. The answer arrives later as an ACTION_UPDATE_SERVER_INFO broadcast, not as a
        // return value.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
    }

    /**
     * 点击事件方法
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			int vId = v.getId();
			if (vId == R.id.btn_get_captcha) //获取验证码
			{
				if (!AppUtil.isNetworkConnected())
				{
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return;
				}

                String strPhone = m_etAccount.getText().toString().trim();
                String strCustomId = m_etCustomId.getText().toString().trim();

                if (TextUtils.isEmpty(strPhone))
                {
                    ToastUtil.showTips(R.string.register_number_is_null);
                    return;
                }

                // An empty field keeps the previously saved custom id.
                if (!TextUtils.isEmpty(strCustomId))
                {
                    // 填了自定义 ID 时按它查专用服务器 (regServerInfo)
                    SharedPreferencesUtil.saveLoginCustomId(XmlDevice.changeStrToS32(strCustomId));
                }
                // With auto authentication, the code request waits for the server-info broadcast;
                // otherwise it is sent at once to the saved registration server.
                if(SharedPreferencesUtil.isAutoAuthentication())
                {
                    regServerInfo();
                }
                else
                {
                    regSecurityCode();
                }

				// The wait dialog is closed by the GetSecurityCode reply or by an error path in
				// the broadcast receiver.
				m_dialogWait.show();
			}
			else if (vId == R.id.btn_commit)//提交
			{
				if (!AppUtil.isNetworkConnected())
				{
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return;
				}

                verifyInput();
			}
		}
	};

    protected void verifyInput()
    {
        // Fields are read untrimmed for the empty check; register then trims the account, while
        // the password and code are sent as typed.
        m_strAccount = m_etAccount.getText().toString();
        m_strCode = m_etCode.getText().toString();
        m_strPsw = m_etPassword.getText().toString();

        if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) || TextUtils.isEmpty(m_strPsw))
        {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }

        m_dialogWait.show();

        register();
    }

    private void regSecurityCode()
    {
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        // The server is set before each request, so values just saved by the broadcast receiver
        // take effect for this call.
        m_netOtManage.setNetInfo(netInfo);

        m_strAccount = m_etAccount.getText().toString();

        m_strAccount = m_etAccount.getText().toString().trim();
        HashMap<String, String> hashmap = new HashMap<String, String>();
        // This request uses Mode 0, while register() sends the same account with Mode 1.
        hashmap.put("Account", XmlDevice.setStrValue(m_strAccount));
        hashmap.put("Mode", XmlDevice.setS32Value(0));
        hashmap.put("AreaId", XmlDevice.setS32Value(1));
        byte[] buffer = XmlDevice.setSimplePara("Pat", "GetSecurityCode", hashmap, R.array.GetSecurityCode);
        // The reply comes back to m_handler as a CMD_XML message whose last label is
        // GetSecurityCode.
        m_netOtManage.reqXmlTap(m_handler, buffer, 192);
    }

    /**
     * 重置密码
     */
    private void register()
    {
        m_strAccount = m_etAccount.getText().toString().trim();

        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("Account", XmlDevice.setStrValue(m_strAccount));
        // The new password goes through setPwdValue, while the account and code use setStrValue.
        hashmap.put("Psw", XmlDevice.setPwdValue(m_strPsw));
        hashmap.put("Mode", XmlDevice.setS32Value(1));
        hashmap.put("SecurityCode", XmlDevice.setStrValue(m_strCode));

        byte[] buffer = XmlDevice.setSimplePara("Pat", "Register", hashmap, R.array.Register);
        // The reply comes back to m_handler as a CMD_XML message whose last label is Register.
        m_netOtManage.reqXmlTap(m_handler, buffer, 193);
    }
    
    /**
	 * 接收网络返回的消息
	 */
    private Handler m_handler = new Handler(new Handler.Callback()
	{
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_XML:
                    StructDocument sd = (StructDocument) msg.obj;
                    Document doc = sd.getDocument();
                    String[] arrays = sd.getArrayLabels();
                    // The last label tells which request the reply answers; any other label is
                    // ignored.
                    String last = arrays[arrays.length - 1];
                    String errStr;
                    if ("GetSecurityCode".equals(last))
                    {

                        m_dialogWait.dismiss();

                        //解析
                        errStr = XmlDevice.getStrValue((String) XmlDevice.parseThird(doc).get("Err"));
                        // Err "00" shows the success tip; any other code is shown through
                        // DeviceUtil.getCmdResultString.
                        if (errStr.equals("00"))
                        {
                            ToastUtil.showTips(R.string.register_get_security_code_success);
                            // The countdown starts only after the server confirms the code was
                            // sent.
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        }
                        else
                        {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(errStr));
                        }
                    }
                    else if ("Register".equals(last))
                    {
                        m_dialogWait.dismiss();

                        errStr = XmlDevice.getStrValue((String) XmlDevice.parseThird(doc).get("Err"));
                        if (errStr.equals("00"))
                        {
                            ToastUtil.showTips(R.string.forget_relogin_tips);
                            m_btnCommit.setText(R.string.register_back_login);
                            // 保存账号
                            int s32Index = -1;
                            String strInfo ="";
                            String strAccountInfo = "";
                            //过滤所有已配置过的信息，对相同账号不进行重复保存
                            for (int i = 0; i < m_listAccountInfos.size(); i++)
                            {
                                strInfo = m_listAccountInfos.get(i);

                                strAccountInfo = strInfo.split("/")[0];

                                if (m_strAccount.equals(strAccountInfo))
                                {
                                    s32Index = i;
                                }
                            }

                            // The matched entry is dropped and the set is rebuilt from the list,
                            // so the account keeps one entry, holding the new password.
                            if (s32Index != -1)
                            {
                                m_listAccountInfos.remove(s32Index);
                                m_accountInfos.clear();
                                m_accountInfos.addAll(m_listAccountInfos);
                            }

                            m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
                            // The new entry is stored as account/password/customId, for example
                            // 138/newpw/5 for custom id 5, and the account and password are also
                            // saved as the last login.
                            strInfo = m_strAccount+"/"+m_strPsw+"/"+m_s32CustomId;
                            m_accountInfos.add(strInfo);
                            SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);

                            finish();

                        }
                        else
                        {
                            // A failed reset clears the code field, so a new code must be entered.
                            m_etCode.setText("");
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(errStr));
                        }
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy()
    {
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if(m_dialogWait.isShowing())
        {
            m_dialogWait.dismiss();
        }
        // The receiver is unregistered only if it was created.
        if(m_broadcastReceiverServerInfo != null)
        {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        m_netOtManage.close();
        super.onDestroy();
    }
}
