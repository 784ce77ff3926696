/*
 * Email registration screen. It checks the email format and sends a GetSecurityCode request with
 * the email and password to the registration server. When automatic authentication is on, a click
 * first asks AppServerManager for server information, and the request is sent only after an
 * ACTION_UPDATE_SERVER_INFO broadcast reports the result; otherwise the request is sent straight
 * away. m_handler receives the reply, dismisses the wait dialog, saves the account locally for the
 * accepted codes, and then either shows a verification dialog or closes the screen.
 */
package com.activity.wpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * 类描述：注册
 */
public class WpRegisterEmailActivity extends Activity {

    //注册方式输入框
    private EditText m_etEmail;
    //密码输入框
    private EditText m_etPassword;
    //waiting圈
    private LoadingDialog m_dialogWait;
    /**
     * Separate network client for the registration server; regSecurityCode sets its domain and
     * port from preferences before every request.
     */
    private NetOtManage m_netOtManage;

    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // 更新服务器信息
            if ("ACTION_UPDATE_SERVER_INFO".equals(strAction)) {
                // -1 is also what is read when the extra is missing.
                int s32Result = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Results -2 and -1 fall back to the server saved for the login custom id, unless
                // AppUtil.checkEditAddress() returns true.
                if (s32Result == -2
                        || s32Result == -1) {
                    if (!AppUtil.checkEditAddress()) {
                        int s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
                        String strServerInfo = SharedPreferencesUtil.getLoginServer(s32LoginCustomId);
                        if (!TextUtils.isEmpty(strServerInfo)) {
                            // The saved value must split on "_" into exactly four parts, stored in
                            // order as registration address, registration port, push address and
                            // push port. Any other shape ends in the custom-id error tip.
                            String[] arrServerInfo = strServerInfo.split("_");
                            if (arrServerInfo.length == 4) {
                                SharedPreferencesUtil.saveRegAddress(arrServerInfo[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(arrServerInfo[1]));
                                SharedPreferencesUtil.savePushIp(arrServerInfo[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(arrServerInfo[3]));
                                regSecurityCode();
                                // Returns early so the wait dialog stays up for the request just
                                // sent.
                                return;
                            }
                        }
                    }
                    m_dialogWait.dismiss();
                    ToastUtil.showTips(R.string.register_custom_id_error);
                } else {
                    // Only 100 sends the request; results other than -2, -1 and 100 are ignored.
                    if (s32Result == 100) {
                        regSecurityCode();
                    }
                }
            }
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register) {
                String strEmail = m_etEmail.getText().toString().trim();
                String strPassword = m_etPassword.getText().toString().trim();
                // Both fields are trimmed before the empty check, so input made only of whitespace
                // counts as empty.
                if (!TextUtils.isEmpty(strEmail) && !TextUtils.isEmpty(strPassword)) {
                    if (checkIsEmail(strEmail)) {
                        if (SharedPreferencesUtil.isAutoAuthentication()) {
                            // The request is sent later, from the broadcast receiver, once the
                            // server-info result arrives.
                            AppServerManager.getInstance().regServerInfo(SharedPreferencesUtil.getLoginCustomId());
                        } else {
                            regSecurityCode();
                        }
                        // The wait dialog is shown after the request or lookup has started; either
                        // the reply handler or the receiver's error branch dismisses it.
                        m_dialogWait.show();
                    } else {
                        ToastUtil.showTips(R.string.register_email_format_error);
                    }
                } else {
                    ToastUtil.showTips(R.string.register_null_hint);
                }
            }
        }
    };

    /**
     * 网络回调消息处理Handler
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document document = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // The last label names the request; only GetSecurityCode replies are acted on.
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("GetSecurityCode".equals(strLabel)) {
                        // Dismissed for every GetSecurityCode reply, before the code is checked.
                        m_dialogWait.dismiss();
                        HashMap<String, String> mapValueLabel = XmlDevice.parseThird(document);
                        String strErr = XmlDevice.getStrValue(mapValueLabel.get("Err"));
                        // "00" saves the account and shows the verification dialog, "34" saves it
                        // and closes at once, and "32" only shows a tip. Any other code shows the
                        // text that DeviceUtil maps it to.
                        if (strErr.equals("00")) {
                            registerSuccess();
                            showTipDialog();
                        } else if (strErr.equals("32")) {
                            ToastUtil.showTips(R.string.register_email_verification_finish);
                        } else if (strErr.equals("34")) {
                            registerSuccess();
                            finish();
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, with the layout drawn behind a transparent status bar; ADJUST_PAN pans
        // the window rather than resizing it when the keyboard opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_wp_register_email);
        setBackButton();
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.register_register);
        initView();
        m_dialogWait = new LoadingDialog(this);
        // The wait dialog and network client must exist before any click or broadcast can use
        // them, so the receiver is registered after them.
        m_netOtManage = new NetOtManage();
        registerServerInfoBroadcastReceiver();
        findViewById(R.id.ll_title_bar).setBackgroundResource(R.color.transparent);
    }

    /**
     * 添加返回键监听,点击返回关闭当前界面
     */
    private void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        m_etEmail = (EditText) findViewById(R.id.et_email);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        // Gives the password field the email field's typeface so both inputs render in the same
        // font.
        m_etPassword.setTypeface(m_etEmail.getTypeface());
        ButtonUtil.setButtonListener(this, R.id.btn_register, m_onClickListener);
    }

    /**
     * 注册获取服务器信息广播接收器
     */
    private void registerServerInfoBroadcastReceiver() {
        String[] arrayAction = {"ACTION_UPDATE_SERVER_INFO"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrayAction, m_broadcastReceiverServerInfo);
    }

    /**
     * 判断邮箱格式验证
     */
    private boolean checkIsEmail(String email) {
        Pattern regex = Pattern.compile("^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        return regex.matcher(email).matches();
    }

    /**
     * 请求验证码
     */
    private void regSecurityCode() {
        StructNetInfo structNetInfo = new StructNetInfo();
        // Domain and port are read from preferences on every call, so values the receiver saved
        // just before are the ones used.
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(structNetInfo);
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("Account", XmlDevice.setStrValue(m_etEmail.getText().toString().trim()));
        mapValue.put("Psw", XmlDevice.setPwdValue(m_etPassword.getText().toString().trim()));
        // Mode and AreaId are fixed values sent with every request; the reply is routed to
        // m_handler.
        mapValue.put("Mode", XmlDevice.setS32Value(0x02));
        mapValue.put("AreaId", XmlDevice.setS32Value(0x01));
        byte[] xmlBuffer = XmlDevice.setSimplePara("Pat", "GetSecurityCode", mapValue, R.array.GetSecurityCode);
        m_netOtManage.reqXmlTap(m_handler, xmlBuffer, 192);
    }

    /**
     * 注册成功
     */
    private void registerSuccess() {
        ToastUtil.showTips(R.string.register_succeed);
        // Accounts are kept as "account/password/customId" strings in a set. A null set from
        // preferences starts a new one, and an identical string is not added twice.
        Set<String> setAccountInfo = SharedPreferencesUtil.getAccountSetInfo();
        String strAccount = m_etEmail.getText().toString().trim();
        String strPassword = m_etPassword.getText().toString().trim();
        if (setAccountInfo == null) {
            setAccountInfo = new HashSet<>();
        }
        setAccountInfo.add(strAccount + "/" + strPassword + "/" + SharedPreferencesUtil.getLoginCustomId());
        SharedPreferencesUtil.saveAccountSetInfo(setAccountInfo);
        // Also saved as the current account and password, alongside the set entry.
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassword);
    }

    /**
     * 显示邮箱验证提示dialog
     */
    private void showTipDialog() {
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setTitle(R.string.all_tips);
        buidler.setMessage(R.string.register_email_verification);
        buidler.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog closes the registration screen.
                dialog.dismiss();
                finish();
            }
        });
        buidler.create().show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the wait dialog if it is still showing, so it does not outlive the activity
        // window.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        super.onDestroy();
    }
}
