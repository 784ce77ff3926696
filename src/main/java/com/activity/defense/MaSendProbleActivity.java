/*
 * Sends a feedback text and optional contact to the server and closes when the server accepts it.
 * The send button checks the trimmed content, builds a JSON request with command 8608 and sends it
 * with reqServerJson. m_handler, registered in onResume, handles only replies with the same Cmd
 * and shows success or failure. The history link opens the feedback history screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈 (联系我们): 填写问题和联系方式发给服务器 (8608), 右上角查看历史 (MaSendProbleHistoryActivity)
 */
public class MaSendProbleActivity extends MaBaseActivity {
    /**
     * Used both in the request and to match its reply in m_handler.
     */
    private static final int CMD_ADD_FEEDBACK = 8608;
    private EditText m_etContent;
    private EditText m_etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_problem);
        setBackButton();
        setTitle(R.string.setting_send_problem);
        m_etContent = (EditText) findViewById(R.id.et_content);
        m_etContact = (EditText) findViewById(R.id.et_contact);
        ViewUtil.setViewListener(this, R.id.tv_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MaSendProbleActivity.this, MaSendProbleHistoryActivity.class));
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSendProblem();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void reqSendProblem() {
        String strContent = m_etContent.getText().toString().trim();
        // Content is trimmed first, so text of only spaces is rejected like empty text.
        if (TextUtils.isEmpty(strContent)) {
            ToastUtil.showTips(R.string.setting_send_problem_input);
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", CMD_ADD_FEEDBACK);
            // The current account fills Id, Account and UserId.
            jo.put("Id", MaApplication.getAccount());
            jo.put("User", 0);
            jo.put("Def", "JSON_SERVER_ADD_FEEDBACK");
            jo.put("Account", MaApplication.getAccount());
            jo.put("UserId", MaApplication.getAccount());
            jo.put("Type", 0);
            jo.put("Content", strContent);
            // The contact field may be empty; it is sent as Remark.
            jo.put("Remark", m_etContact.getText().toString().trim());
            NetManage.getSingleton().reqServerJson(jo.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_JSON) {
                return false;
            }
            LogUtil.d("CMD_JSON = " + msg.obj);
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                // Replies to other commands are ignored.
                if (jo.getInt("Cmd") != CMD_ADD_FEEDBACK) {
                    return false;
                }
                // Ack 0 is success and closes the screen. Any other value shows the failure toast
                // and keeps the typed text.
                if (jo.getInt("Ack") == 0) {
                    ToastUtil.showTips(R.string.setting_send_problem_succeed);
                    finish();
                } else {
                    ToastUtil.showTips(R.string.setting_send_problem_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns false in every case, so this callback never marks a message as consumed.
            return false;
        }
    });
}
