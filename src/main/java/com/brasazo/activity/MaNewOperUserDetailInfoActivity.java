/*
 * Form for adding or editing one sub-account. onCreate reads the mode and the account from the
 * Intent, pre-fills the fields when editing, and registers m_handler with the NetManage singleton.
 * Save validates the fields and sends a JSON command to the server. The server's reply comes back
 * as a CMD_JSON message to m_handler, which matches it by Cmd and closes the screen on success.
 * The handler is unregistered in onDestroy, so replies stop reaching this screen once it is gone.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.core.struct.StructServerQueryAccountRes;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加 (EDIT false, IT_USER_TYPE 为账号类型) 或编辑 (EDIT true, IT_HMDATA 为账号) 一个下级账号;
 * 服务器应答成功后以 RESULT_OK 返回, 列表页据此重新加载
 */
public class MaNewOperUserDetailInfoActivity extends MaBaseActivity {
    /**
     * The request carries these codes as Cmd, and the handler uses the same values to pick out the
     * matching replies among all CMD_JSON traffic.
     */
    private static final int CMD_ADD_ACCOUNT = 8520;
    private static final int CMD_EDIT_ACCOUNT = 8522;
    private boolean m_bIsEdit;
    private int m_s32UserType;
    private EditText m_etUserId;
    private EditText m_etName;
    private EditText m_etPsw;
    private EditText m_etEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_oper_user_detail);
        setBackButton();
        setTitle(getIntent().getStringExtra("IT_TITLE"));
        // Mode is fixed for the screen's lifetime and decides the Cmd, the Def, which fields are
        // required and whether UserType is sent.
        m_bIsEdit = getIntent().getBooleanExtra("EDIT", false);
        m_s32UserType = getIntent().getIntExtra("IT_USER_TYPE", 0);
        m_etUserId = (EditText) findViewById(R.id.et_user_id);
        m_etName = (EditText) findViewById(R.id.et_name);
        m_etPsw = (EditText) findViewById(R.id.et_psw);
        m_etEndDate = (EditText) findViewById(R.id.et_end_date);
        StructServerQueryAccountRes.StructServerQueryAccountSub account =
                (StructServerQueryAccountRes.StructServerQueryAccountSub) getIntent().getSerializableExtra("IT_HMDATA");
        // Pre-filled only in edit mode with an account present. In edit mode without an account,
        // the fields start empty but saving still sends an edit command.
        if (m_bIsEdit && account != null) {
            // 账号不可改, 密码留空表示不改
            m_etUserId.setText(account.getUserId());
            m_etUserId.setEnabled(false);
            m_etName.setText(account.getName());
            m_etEndDate.setText(account.getEndDate());
        }
        ViewUtil.setViewListener(this, R.id.tv_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSaveAccount();
            }
        });
        // Registered after the views exist, because a reply may arrive any time after save and
        // finish() is called from the handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps late server replies from reaching a destroyed
        // activity.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    private void reqSaveAccount() {
        String strUserId = m_etUserId.getText().toString().trim();
        String strName = m_etName.getText().toString().trim();
        String strPsw = m_etPsw.getText().toString().trim();
        String strEndDate = m_etEndDate.getText().toString().trim();
        // Id and name are always required. A password is required only when adding, so an edit can
        // leave it blank and still pass.
        if (TextUtils.isEmpty(strUserId) || TextUtils.isEmpty(strName) || (!m_bIsEdit && TextUtils.isEmpty(strPsw))) {
            ToastUtil.showTips(R.string.bra_user_empty);
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            // Cmd and Def are chosen together by mode. Id and Account both carry the logged-in
            // account, and UserId names the account being added or edited.
            jo.put("Cmd", m_bIsEdit ? CMD_EDIT_ACCOUNT : CMD_ADD_ACCOUNT);
            jo.put("Id", MaApplication.getAccount());
            jo.put("User", 0);
            jo.put("Def", m_bIsEdit ? "JSON_SERVER_EDIT_ACCOUNT" : "JSON_SERVER_ADD_ACCOUNT");
            jo.put("Account", MaApplication.getAccount());
            jo.put("UserId", strUserId);
            jo.put("Name", strName);
            // An empty password leaves the Psw key out entirely instead of sending "".
            if (!TextUtils.isEmpty(strPsw)) {
                jo.put("Psw", strPsw);
            }
            if (!m_bIsEdit) {
                // UserType goes out only for a new account, so an edit never changes the type.
                jo.put("UserType", m_s32UserType);
            }
            // EndDate is sent even when empty and is not checked for format here.
            jo.put("EndDate", strEndDate);
            // The JSON text goes out as bytes through reqServerJson. No reply is awaited here; the
            // result arrives later in m_handler.
            NetManage.getSingleton().reqServerJson(jo.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every NetManage message reaches this callback, so anything other than a JSON reply
            // is passed over at once.
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                int s32Cmd = jo.getInt("Cmd");
                // Replies to other commands are ignored. Either account Cmd is accepted whatever
                // the mode.
                if (s32Cmd != CMD_ADD_ACCOUNT && s32Cmd != CMD_EDIT_ACCOUNT) {
                    return false;
                }
                // An Ack of 0 means success. The screen returns RESULT_OK and finishes, so the
                // caller can reload its list. Any other Ack keeps the form open for another try.
                if (jo.getInt("Ack") == 0) {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns false on every path, including after a handled reply, so this callback never
            // marks a message as consumed.
            return false;
        }
    });
}
