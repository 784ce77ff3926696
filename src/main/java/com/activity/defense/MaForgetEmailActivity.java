/*
 * Runs an email-based password reset: the user enters an email, asks for a verification code, then
 * submits that code with a new password. A code request either goes straight to regSecurityCode or
 * first asks AppServerManager to refresh server info, whose result comes back through the
 * broadcast receiver. Both XML requests go out through one NetOtManage, and m_handler handles the
 * replies. A successful code reply starts the ResendHandler countdown; a successful Register reply
 * rewrites the saved account list and login preferences and finishes the activity. The receiver
 * registered in onCreate and the NetOtManage are released in onDestroy.
 */
package com.activity.defense;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * @ClassName : MaForgetEmailActivity
 * @Description : 忘記密碼
 */

public class MaForgetEmailActivity extends Activity {
    /**
     * Loaded from preferences; each entry has the form "account/password/customId", and the whole
     * set is written back after a successful reset.
     */
    private Set<String> m_accountInfos;// 記住的賬號密碼
    /**
     * Copy of m_accountInfos, so an entry can be found and removed by index.
     */
    private List<String> m_listAccountInfos;// 記住的賬號密碼

    /**
     * m_s32Time holds the countdown in seconds; it starts at 120 and goes back to 120 once it
     * drops below zero.
     */
    private int m_s32CustomId, m_s32Time = 120;

    private String m_strAccount, m_strCode, m_strPsw;
    private NetOtManage m_netOtManage;
    private Button m_btnGetCaptcha, m_btnCommit;
    private EditText m_etAccount, m_etCode, m_etPassword;
    private TextView m_tvGetCaptcha;

    private ResendHandler m_resendHandler;
    private LoadingDialog m_dialogWait;

    /**
     * Reacts to server-info refresh results. On success it sends the code request; on an address
     * error it either falls back to the saved login server or reports the error.
     */
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
                int result = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                switch (result) {
                    // A missing extra (-1) is handled the same way as -2.
                    case -1:
                    case -2: // 地址异常
                        if (!AppUtil.checkEditAddress()) {// 当前地址不是用户输入的地址
                            String customId = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                            if (!TextUtils.isEmpty(customId)) {
                                // The saved login-server string must split on "_" into exactly
                                // four parts: registration address, registration port, push
                                // address and push port; any other count falls through to the
                                // error toast.
                                String strCustomIDArray[] = customId.split("_");
                                if (strCustomIDArray.length == 4) {
                                    SharedPreferencesUtil.saveRegAddress(strCustomIDArray[0]);
                                    SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strCustomIDArray[1]));
                                    SharedPreferencesUtil.savePushIp(strCustomIDArray[2]);
                                    SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strCustomIDArray[3]));
                                    regSecurityCode();
                                    // Returns here so the loading dialog stays up until the
                                    // GetSecurityCode reply dismisses it.
                                    return;
                                }
                            }
                        }
                        // Reached when the address was typed by the user or no usable saved server
                        // exists, so nothing more is pending.
                        m_dialogWait.dismiss();
                        ToastUtil.showTips(R.string.register_custom_id_error);
                        break;
                    case 100:
                        // Result 100 goes straight to the code request, which uses the address and
                        // port currently stored in preferences.
                        regSecurityCode();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // Clears translucency and draws the layout behind a transparent status bar with dark
        // icons; the pan mode keeps the focused field visible above the keyboard.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        int vis = window.getDecorView().getSystemUiVisibility() | flag;
        window.getDecorView().setSystemUiVisibility(vis);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_ma_forget_password_email);
        setBackButton();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.forget_change_password);

        // Read before any request is made, because the receiver fallback, the saved account entry
        // and the login preferences all use this id.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
        initView();

        m_dialogWait = new LoadingDialog(this);
        m_listAccountInfos = new ArrayList<>();
        m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();

        // Preferences may return null; an empty set lets the later clear and add calls work.
        if (m_accountInfos == null) {
            m_accountInfos = new HashSet<>();
        }

        m_listAccountInfos.addAll(m_accountInfos);
        m_netOtManage = new NetOtManage();
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerServerInfoBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置返回键事件
     */
    protected void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView() {
        m_etAccount = (EditText) findViewById(R.id.et_email);
        m_etCode = (EditText) findViewById(R.id.et_captcha);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        // Gives the password field the account field's typeface, so both fields show the same
        // font.
        m_etPassword.setTypeface(m_etAccount.getTypeface());
        m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
        // Passing a null listener only looks up the view; the countdown text is updated by
        // ResendHandler.
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 点击事件处理
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_get_captcha) {
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }
                String strNumber = m_etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(strNumber)) {
                    ToastUtil.showTips(R.string.register_number_is_null);
                    return;
                }

                // 判断邮箱是否合法
                if (checkIsEmail(strNumber)) {
                    // With auto authentication on, the code request waits for the server-info
                    // broadcast. Either way, the dialog is shown until a reply or an error
                    // dismisses it.
                    if (SharedPreferencesUtil.isAutoAuthentication()) {
                        AppServerManager.getInstance().regServerInfo(m_s32CustomId);// 获取服务器地址信息
                    } else {
                        regSecurityCode();
                    }
                    m_dialogWait.show();
                } else {
                    ToastUtil.showTips(R.string.register_email_format_error);
                }
            } else if (id == R.id.btn_commit) {
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }
                verifyInput();
            }
        }
    };

    /**
     * 内部类实现倒计时重新获取验证码
     *
     */
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message 0 is one tick. For example, 120 is shown first, then 119 one second
            // later, down to 0; at -1 the counter resets, so the button stays disabled for about
            // 121 seconds.
            if (msg.what == 0) {
                if (m_s32Time < 0) {
                    m_s32Time = 120;
                    m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                    m_tvGetCaptcha.setTextColor(0xff0000ff);
                    m_btnGetCaptcha.setEnabled(true);
                } else {
                    String strTip = getString(R.string.register_timer);
                    m_tvGetCaptcha.setText(String.format(strTip, m_s32Time));
                    m_tvGetCaptcha.setTextColor(Color.LTGRAY);
                    m_btnGetCaptcha.setEnabled(false);

                    // Decrements and schedules the next tick one second later, which keeps the
                    // loop running until the branch above ends it.
                    m_s32Time--;
                    m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }

    /**
     * 接受函数返回消息
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument document = (StructDocument) msg.obj;
                    Document doc = document.getDocument();
                    String[] arrayUcLabel = document.getArrayLabels();
                    // The last label names the request this reply answers, and it selects the
                    // branch below.
                    String strType = arrayUcLabel[arrayUcLabel.length - 1];

                    if ("GetSecurityCode".equals(strType)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> mapValues = XmlDevice.parseThird(doc);
                        String strResult = XmlDevice.getStrValue(mapValues.get("Err"));
                        // "00" means success; any other code is turned into a message by
                        // DeviceUtil.
                        if (strResult.equals("00")) {
                            ToastUtil.showTips(R.string.forget_email_get_code);
                            // The get-captcha button is disabled from the first tick, so no second
                            // countdown can start while this one runs.
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strResult));
                        }
                    } else if ("Register".equals(strType)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> mapValues = XmlDevice.parseThird(doc);
                        String strResult = XmlDevice.getStrValue(mapValues.get("Err"));
                        if (strResult.equals("00")) {
                            ToastUtil.showTips(R.string.forget_relogin_tips);
                            m_btnCommit.setText(R.string.register_back_login);

                            // The scan compares the account part before the first "/" and keeps
                            // the index of the last match.
                            int index = -1;
                            for (int i = 0; i < m_listAccountInfos.size(); i++) {
                                String s = m_listAccountInfos.get(i);
                                String strAccount = s.split("/")[0];// "用户名/密码/id"
                                if (m_strAccount.equals(strAccount)) {
                                    index = i;
                                }
                            }

                            // Removes the old entry and rebuilds the set from the list, so the set
                            // no longer holds the old password.
                            if (index != -1) {// 如果記住了该账户，先删除再添加
                                m_listAccountInfos.remove(index);
                                m_accountInfos.clear();
                                m_accountInfos.addAll(m_listAccountInfos);
                            }

                            // Adds an entry with the new password and the current custom id, then
                            // saves the whole set.
                            String strAccountInfo = m_strAccount + "/" + m_strPsw + "/" + m_s32CustomId;// "用户名/密码/id"
                            m_accountInfos.add(strAccountInfo);
                            SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);

                            // 保存用户名和密码
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);
                            // With these saved, the login screen can use the new credentials.
                            SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);

                            finish();
                        } else {
                            // Clears the code field so a rejected code must be entered again; the
                            // password and email are kept.
                            m_etCode.setText("");
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strResult));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * 注册服务器信息广播
     */
    private void registerServerInfoBroadcastReceiver() {
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_UPDATE_SERVER_INFO"},
                m_broadcastReceiverServerInfo);
    }

    /**
     * 检查是否是邮箱
     *
     * @param str
     * @return
     */
    private boolean checkIsEmail(String str) {
        boolean isEmail = false;
        String nbr = "^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(nbr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        isEmail = m.matches();

        return isEmail;
    }

    /**
     * 自己输入验证
     */
    protected void verifyInput() {
        // Only the account is trimmed; the code and the password are sent exactly as typed.
        m_strAccount = m_etAccount.getText().toString().trim();
        m_strCode = m_etCode.getText().toString();
        m_strPsw = m_etPassword.getText().toString();

        if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) || TextUtils.isEmpty(m_strPsw)) {
            ToastUtil.showTips(R.string.register_null_hint);
        } else {
            // The dialog shown here is dismissed when the Register reply arrives.
            if (checkIsEmail(m_strAccount)) {
                m_dialogWait.show();
                register();
            } else {
                ToastUtil.showTips(R.string.register_email_format_error);
            }
        }
    }

    /**
     * 客户端访问云服务器获取验证码
     */
    private void regSecurityCode() {
        // The target is set from the stored address and port on every call, so values the receiver
        // fallback has just saved take effect.
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(netInfo);

        // Re-reads the account so the request uses the email as it reads at the time of sending.
        m_strAccount = m_etAccount.getText().toString().trim();
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("Account", XmlDevice.setStrValue(m_strAccount)); // 账号
        mapValue.put("Mode", XmlDevice.setS32Value(5));
        mapValue.put("AreaId", XmlDevice.setS32Value(1));
        // The keys and labels must match what the "GetSecurityCode" branch of m_handler expects in
        // the reply.
        byte[] bPara = XmlDevice.setSimplePara("Pat", "GetSecurityCode", mapValue, R.array.GetSecurityCode);
        m_netOtManage.reqXmlTap(m_handler, bPara, 192);
    }

    /**
     * 客户端访问网络服务器注册帐号
     */
    private void register() {
        // Sets no server address; the request goes to whatever target regSecurityCode last gave
        // m_netOtManage.
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("Account", XmlDevice.setStrValue(m_strAccount));
        mapValue.put("Psw", XmlDevice.setPwdValue(m_strPsw));
        mapValue.put("Mode", XmlDevice.setS32Value(1));
        mapValue.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
        // The reply carries the "Register" label, which the handler uses to save the account and
        // finish.
        byte[] bPara = XmlDevice.setSimplePara("Pat", "Register", mapValue, R.array.Register);
        m_netOtManage.reqXmlTap(m_handler, bPara, 193);
    }

    /**
     * 当activity销毁时调用
     */
    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window is not left attached to a finished activity.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        // Closes the network manager after the receiver is removed, so no further replies reach
        // m_handler through it.
        m_netOtManage.close();
        super.onDestroy();
    }
}
