/*
 * Changes the account's login password on the server. Confirm reads the three fields and stops
 * with a tip if the old or new password is empty or the two new entries differ. Otherwise it sends
 * the request with both passwords encoded by setPwdValue. The new password is kept in m_strNewPsw
 * so the handler, registered in onResume, can save it once the ModifyPsw reply reports success; on
 * failure the server's result is shown as a tip.
 */
package com.activity.defense;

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
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 修改登录密码: 旧密码, 新密码两次, 发 Pat/ModifyPsw, 成功后保存新密码
 */
public class MaChangePasswordActivity extends MaBaseActivity {
    private EditText m_etOldPsw, m_etNewPsw, m_etConfirmPsw;
    /**
     * Set on every confirm, before validation; the handler saves whatever value the latest attempt
     * left here.
     */
    private String m_strNewPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_change_password);
        setBackButton();
        setTitle(R.string.frag_change_password);
        m_etOldPsw = findViewById(R.id.et_old_psw);
        m_etNewPsw = findViewById(R.id.et_new_psw);
        m_etConfirmPsw = findViewById(R.id.et_confirm_psw);
        ButtonUtil.setButtonListener(this, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqModifyPsw();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void reqModifyPsw() {
        // The fields are not trimmed, so spaces count as password characters.
        String strOldPsw = m_etOldPsw.getText().toString();
        m_strNewPsw = m_etNewPsw.getText().toString();
        if (TextUtils.isEmpty(strOldPsw) || TextUtils.isEmpty(m_strNewPsw)) {
            ToastUtil.showTips(R.string.frag_psw_empty);
        } else if (!m_strNewPsw.equals(m_etConfirmPsw.getText().toString())) {
            ToastUtil.showTips(R.string.frag_psw_not_same);
        } else {
            HashMap<String, String> hmChild = new HashMap<>();
            hmChild.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
            hmChild.put("OldPsw", XmlDevice.setPwdValue(strOldPsw));
            hmChild.put("Psw", XmlDevice.setPwdValue(m_strNewPsw));
            NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "ModifyPsw", hmChild), 9);
        }
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument document = (StructDocument) msg.obj;
            String[] arrayLabels = document.getArrayLabels();
            // Returns true only for the ModifyPsw reply, whether it succeeded or failed; other
            // messages return false.
            if ("ModifyPsw".equals(arrayLabels[arrayLabels.length - 1])) {
                if (XmlDevice.parseReqIsSuccess(document.getDocument(), arrayLabels)) {
                    // The password is saved locally only after the server confirms, so a failed
                    // change leaves the stored one as it was.
                    SharedPreferencesUtil.savePassword(m_strNewPsw);
                    ToastUtil.showTips(R.string.frag_psw_changed);
                    finish();
                } else {
                    XmlDevice.showXmlResultToastTips(document.getDocument(), arrayLabels);
                }
                return true;
            }
            return false;
        }
    });
}
