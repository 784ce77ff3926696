/*
 * Adds a device to the account, either by typed ID or through the scan screen. reqAddNewDev
 * validates the ID, builds an AddNewDev request and sends it. The handler, registered in onResume,
 * reacts only to AddNewDev replies. On success it sets the application flag asking for the device
 * list to be reloaded and closes; on failure it shows the result tip taken from the reply.
 */
package com.activity.wpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;

import java.util.HashMap;

/**
 * Wpro 添加设备: 输入设备号和名称后 Pat/AddNewDev, 或扫码添加(MaCaptureActivity);
 * 成功后标记设备列表要更新, 主界面回到前台(重新接收回复)时重新读取
 */
public class WpAddDevActivity extends MaBaseActivity {
    private EditText m_etDevId, m_etAlias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp_add_dev);
        setBackButton();
        setTitle(R.string.frag_add_dev);
        m_etDevId = findViewById(R.id.et_dev_id);
        m_etAlias = findViewById(R.id.et_alias);
        ButtonUtil.setButtonListener(this, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqAddNewDev();
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WpAddDevActivity.this, MaCaptureActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume rather than once in onCreate, so the handler is registered
        // again whenever this screen returns to the front.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void reqAddNewDev() {
        String strDevId = m_etDevId.getText().toString().trim();
        // An empty ID stops here with a tip, and no request is sent.
        if (TextUtils.isEmpty(strDevId)) {
            ToastUtil.showTips(R.string.frag_dev_id_empty);
            return;
        }
        String strAlias = m_etAlias.getText().toString().trim();
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        // The logged-in account is both the requester and the owner of the new device.
        mapValue.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount()));
        mapValue.put("DevId", XmlDevice.setStrValue(strDevId));
        mapValue.put("Psw", XmlDevice.setStrValue(strDevId));
        // 没填名称时用设备号
        mapValue.put("Alias", XmlDevice.setStrValue(TextUtils.isEmpty(strAlias) ? strDevId : strAlias));
        // Identifies this phone in the request.
        mapValue.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "AddNewDev", mapValue), 242);
    }

    private final Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            StructDocument document = (StructDocument) msg.obj;
            String[] arrayLabels = document.getArrayLabels();
            // Replies to other requests return false, so other handlers can still take them.
            if (!"AddNewDev".equals(arrayLabels[arrayLabels.length - 1])) {
                return false;
            }
            if (XmlDevice.parseReqIsSuccess(document.getDocument(), arrayLabels)) {
                ToastUtil.showTips(R.string.all_ctrl_success);
                // Only raises the flag; the device list itself is reloaded by whichever screen
                // reads it.
                MaApplication.setIsUpdateAreaDevList(true);
                finish();
            } else {
                XmlDevice.showXmlResultToastTips(document.getDocument(), arrayLabels);
            }
            // Returns true once an AddNewDev reply has been handled, whether it succeeded or
            // failed.
            return true;
        }
    });
}
