/*
 * Runs the forgotten-password screen, where the user asks for a security code by phone number and
 * then sets a new password with it. The code button either requests server info first, when
 * auto-authentication is on, and waits for the ACTION_UPDATE_SERVER_INFO broadcast, or calls
 * regSecurityCode directly. Both GetSecurityCode and Register go through NetOtManage with
 * m_handler passed in. m_handler reads CMD_XML replies by their last label. A successful code
 * reply starts the ResendHandler countdown. A successful Register reply rewrites the saved account
 * set and login preferences, then finishes the activity.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

/**
 * Description:忘记密码
 */
public class MaForgetActivity extends Activity {
    private NetOtManage m_netOtManage;
    private EditText m_etAccount;
    private EditText m_etPassword;
    private EditText m_etCode;
    private EditText m_etCustomId;
    private Button m_btnGetCaptcha;
    private Button m_btnCommit;
    private TextView m_tvGetCaptcha;
    /**
     * Set only by regServerInfo, so it stays 0 when auto-authentication is off. It is then used
     * both for the fallback server lookup and for the saved account record.
     */
    private int m_s32CustomId;
    private LoadingDialog m_dialogWait;
    private String m_strAccount;
    private String m_strCode;
    private String m_strPsw;
    /**
     * List copy of m_accountInfos, used to find a record by index. Entries have the form
     * phone/password/customId.
     */
    private List<String> m_listAccountInfos;
    private Set<String> m_accountInfos;
    /**
     * Countdown in seconds, shared with ResendHandler. It shows 120 down to 0, which is 121
     * one-second ticks, before the code button is enabled again.
     */
    private int m_s32Time = 120;
    private ResendHandler m_resendHandler;
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
                // A missing extra defaults to -1, which counts as an authentication failure.
                int iServerState = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // -2 / -1: 认证失败, 100: 认证成功
                if (iServerState == -2 || iServerState == -1) {
                    // 在手动清除认证信息情况下出现认证请求失败,需要判断是否为手动输入地址
                    if (!AppUtil.checkEditAddress()) {
                        // 获取认证失败后,再重新获取一次本地配置
                        String strServer = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                        if (!TextUtils.isEmpty(strServer)) {
                            // The saved value holds four "_"-separated parts in this order:
                            // register address, register port, push IP, push port. For example,
                            // "h_10_p_20" saves h, 10, p and 20.
                            String[] strServers = strServer.split("_");
                            if (strServers.length == 4) {
                                SharedPreferencesUtil.saveRegAddress(strServers[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strServers[1]));
                                SharedPreferencesUtil.savePushIp(strServers[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strServers[3]));
                                regSecurityCode();
                                // Returning keeps the wait dialog open, because the
                                // GetSecurityCode reply in m_handler is what dismisses it.
                                return;
                            }
                        }
                    }
                    // Reached when authentication fails and there is no usable four-part fallback,
                    // or when the address was entered by hand.
                    m_dialogWait.dismiss();
                    ToastUtil.showTips(R.string.register_custom_id_error);
                } else if (iServerState == 100) {
                    regSecurityCode();
                }
            }
        }
    };
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_captcha:
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    String strPhone = m_etAccount.getText().toString().trim();
                    if (TextUtils.isEmpty(strPhone)) {
                        ToastUtil.showTips(R.string.register_number_is_null);
                        // Leaves the switch without showing the dialog or sending any request.
                        break;
                    }
                    // With auto-authentication on, the code request is sent later by the broadcast
                    // receiver, after server info arrives.
                    if (SharedPreferencesUtil.isAutoAuthentication()) {
                        // 通过认证获取信息
                        regServerInfo();
                    } else {
                        // 不存在认证过程则直接发送验证码
                        regSecurityCode();
                    }
                    // The dialog is shown after dispatch and is closed by the reply handler or by
                    // the receiver's failure branch.
                    m_dialogWait.show();
                    break;
                case R.id.btn_commit:
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    verifyInput();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * 描述: UI线程处理函数
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) message.obj;
                    Document document = stDocument.getDocument();
                    String[] arrayLabels = stDocument.getArrayLabels();
                    // The last label names the command, and that is what routes the reply to the
                    // code branch or the register branch.
                    String commandName = arrayLabels[arrayLabels.length - 1];
                    if ("GetSecurityCode".equals(commandName)) {
                        m_dialogWait.dismiss();
                        String error = XmlDevice.getStrValue((String) XmlDevice.parseThird(document).get("Err"));

                        // "00" is treated as success. Any other code is turned into a message by
                        // DeviceUtil.
                        if (error.equals("00")) {
                            ToastUtil.showTips(R.string.register_get_security_code_success);
                            // A new handler is created for each successful reply, while the
                            // counter it decrements lives in the activity.
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(error));
                        }
                    } else if ("Register".equals(commandName)) {
                        m_dialogWait.dismiss();
                        String error = XmlDevice.getStrValue((String) XmlDevice.parseThird(document).get("Err"));
                        if (error.equals("00")) {
                            ToastUtil.showTips(R.string.forget_relogin_tips);
                            m_btnCommit.setText(R.string.register_back_login);

                            // 查询已存在号码集合是否存在对应手机号码
                            int index = -1;
                            // The loop does not break, so if several records share the phone
                            // number, index ends on the last one.
                            for (int i = 0; i < m_listAccountInfos.size(); i++) {
                                String strAccountInfo = m_listAccountInfos.get(i);
                                String phone = strAccountInfo.split("/")[0];
                                if (m_strAccount.equals(phone)) {
                                    index = i;
                                }
                            }

                            // 若存在则移除旧号码记录
                            if (index != -1) {
                                // The set is rebuilt from the list because set entries include the
                                // old password and customId and cannot be looked up by phone
                                // alone.
                                m_listAccountInfos.remove(index);
                                m_accountInfos.clear();
                                m_accountInfos.addAll(m_listAccountInfos);
                            }
                            // 将新的号码保存
                            String strNewAccountInfo = m_strAccount + "/" + m_strPsw + "/" + m_s32CustomId;
                            // The new record is added only to the set. The list is not updated,
                            // but the activity finishes right after.
                            m_accountInfos.add(strNewAccountInfo);
                            SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);
                            SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);

                            finish();
                        } else {
                            // Clearing the code field makes the user enter a code again before the
                            // next commit.
                            m_etCode.setText("");
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(error));
                        }
                    }
                    return false;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 方法名：@Title: setBackButton
     */
    protected void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        Window window = this.getWindow();
        // These flags let the layout extend under a transparent status bar, with dark status icons
        // for a light background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_ma_forget_password);
        // 初始化返回按钮
        setBackButton();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.forget_change_password);

        initView();

        m_dialogWait = new LoadingDialog(this);
        m_listAccountInfos = new ArrayList<>();
        // A null result is replaced with an empty set, so later add, clear and addAll calls have a
        // collection to work on.
        m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (null == m_accountInfos) {
            m_accountInfos = new HashSet<>();
        }
        // List order follows the set's iteration order.
        m_listAccountInfos.addAll(m_accountInfos);


        m_netOtManage = new NetOtManage();
        registerServerInfoBroadcastReceiver();
    }

    private void initView() {
        m_etAccount = (EditText) findViewById(R.id.et_phone);
        m_etCustomId = (EditText) findViewById(R.id.et_custom_id);
        m_etCode = (EditText) findViewById(R.id.et_captcha);
        m_etPassword = (EditText) findViewById(R.id.et_password);

        // 字体相应Unicode
        Typeface typeface = m_etAccount.getTypeface();
        // The password field reuses the account field's typeface so both fields render with the
        // same font.
        m_etPassword.setTypeface(typeface);

        m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
        // The countdown text view gets no click listener. It only shows the timer and the resend
        // prompt.
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 默认不需要填写自定义ID
        m_etCustomId.setVisibility(View.GONE);
        View customIdLine = findViewById(R.id.view_custom_id_line);
        customIdLine.setVisibility(View.GONE);

    }

    /**
     * 描述: 注册远程服务更新成功广播
     */
    private void registerServerInfoBroadcastReceiver() {
        String[] actions = new String[]{
                "ACTION_UPDATE_SERVER_INFO",
        };
        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiverServerInfo);
    }

    private void regServerInfo() {
        // The same saved custom ID is used later by the receiver to look up the fallback server
        // string.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
    }


    protected void verifyInput() {
        m_strAccount = m_etAccount.getText().toString().trim();
        m_strCode = m_etCode.getText().toString();
        m_strPsw = m_etPassword.getText().toString();

        // Only the account is trimmed. A code or password made of spaces passes this check as it
        // is.
        if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) || TextUtils.isEmpty(m_strPsw)) {
            ToastUtil.showTips(R.string.register_null_hint);
        } else {
            m_dialogWait.show();
            register();
        }
    }

    private void regSecurityCode() {
        StructNetInfo netInfo = new StructNetInfo();
        // Points NetOtManage at the stored register address on every code request, so values saved
        // by the broadcast receiver take effect before sending. Register calls no setNetInfo of
        // their own in this class, so they use whatever the manager was last given here.
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(netInfo);
        m_strAccount = m_etAccount.getText().toString();
        m_strAccount = m_etAccount.getText().toString().trim();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Account", XmlDevice.setStrValue(m_strAccount));
        // Mode 0 is sent with GetSecurityCode, while Register sends Mode 1.
        hashMap.put("Mode", XmlDevice.setS32Value(0));
        hashMap.put("AreaId", XmlDevice.setS32Value(1));
        byte[] data = XmlDevice.setSimplePara("Pat", "GetSecurityCode", hashMap, R.array.GetSecurityCode);

        // The handler passed here receives the reply that m_handler routes by command name.
        m_netOtManage.reqXmlTap(m_handler, data, 192);
    }

    private void register() {
        // Re-reads the account so the submitted phone matches the one verifyInput stored and the
        // register branch later compares against.
        m_strAccount = m_etAccount.getText().toString().trim();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Account", XmlDevice.setStrValue(m_strAccount));
        // The password goes through setPwdValue rather than setStrValue, unlike the other fields.
        hashMap.put("Psw", XmlDevice.setPwdValue(m_strPsw));
        hashMap.put("Mode", XmlDevice.setS32Value(1));
        hashMap.put("SecurityCode", XmlDevice.setStrValue(m_strCode));

        byte[] data = XmlDevice.setSimplePara("Pat", "Register", hashMap, R.array.Register);

        m_netOtManage.reqXmlTap(m_handler, data, 193);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if it is still open before the window goes away.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_broadcastReceiverServerInfo != null) {
            // Unregisters the receiver that registerServerInfoBroadcastReceiver set up in
            // onCreate.
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        // Closes the network manager created in onCreate.
        m_netOtManage.close();
        super.onDestroy();
    }

    /**
     * 描述: 获取验证码倒计时处理
     */
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 drives the countdown, both for the first tick and for each
            // rescheduled tick.
            if (msg.what == 0) {
                // 120秒后可重新获取
                if (m_s32Time >= 0) {
                    String strText = getString(R.string.register_timer);
                    m_tvGetCaptcha.setText(String.format(strText, m_s32Time));
                    m_tvGetCaptcha.setTextColor(0xFFCCCCCC);
                    m_btnGetCaptcha.setEnabled(false);
                    m_s32Time--;
                    // Reschedules itself one second later until the counter drops below 0.
                    m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Resets the counter so the next successful code request counts down from 120
                    // again.
                    m_s32Time = 120;
                    m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                    m_tvGetCaptcha.setTextColor(0xFF0000FF);
                    m_btnGetCaptcha.setEnabled(true);
                }
            }
        }

    }

}
