/*
 * Home screen with one-click arm, stay and disarm controls for the device whose "DevId" comes from
 * the intent map "IT_HMDATA". Each tap selects that device on the NetManage singleton, shows a
 * wait dialog and sends the matching JSON command. Every JSON reply delivered to the registered
 * handler closes the dialog, and replies to those three commands toast success or failure
 * according to "Ack". Without the intent map the activity finishes before any setup.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MaAndroidHostHomeActivity extends Activity {
    /**
     * Only the "DevId" entry is read from this map.
     */
    private HashMap<String, Object> m_hmData;
    private String m_strDevId;
    private LoadingDialog m_dialogWait;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_arm:
                    reqOneClickSetting(MsgDefined.ANDROID_HOST_CMD_REQ_ONE_CLICK_ARM);
                    break;
                case R.id.ll_stay:
                    reqOneClickSetting(MsgDefined.ANDROID_HOST_CMD_REQ_ONE_CLICK_STAY);
                    break;
                case R.id.ll_disarm:
                    reqOneClickSetting(MsgDefined.ANDROID_HOST_CMD_REQ_ONE_CLICK_DISARM);
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case 41482: {
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // The wait dialog closes on any JSON reply, before parsing, so an unparsable
                    // reply or an unrelated command also ends the wait.
                    changeState(2);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        switch (s32Cmd) {
                            case MsgDefined.ANDROID_HOST_CMD_REQ_ONE_CLICK_ARM:
                            case MsgDefined.ANDROID_HOST_CMD_REQ_ONE_CLICK_STAY:
                            case MsgDefined.ANDROID_HOST_CMD_REQ_ONE_CLICK_DISARM:
                                // An Ack of 0 counts as success; any other value shows the failure
                                // toast.
                                if (jsonObject.getInt("Ack") == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                default:
                    return false;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_android_host_home);
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onClickListener);
        // Without this extra the activity finishes and returns early, so no device id, wait dialog
        // or handler registration is set up.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (m_hmData == null) {
            finish();
            return;
        }
        m_strDevId = (String) m_hmData.get("DevId");
        m_dialogWait = new LoadingDialog(this);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        // Registered again on every resume so that replies are delivered here whenever this screen
        // is in front.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqOneClickSetting(int s32Cmd) {
        // The target device is selected before the command is built, so the request is routed to
        // m_strDevId.
        changeState(1);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            byte[] bJsonCmd = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bJsonCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 1: 选中设备并显示等待框; 2: 关闭等待框
    private void changeState(int s32ShowState) {
        // State 1 selects the device and shows the wait dialog; state 2 dismisses it; any other
        // value does nothing.
        switch (s32ShowState) {
            case 1:
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;
            case 2:
                m_dialogWait.dismiss();
                break;
        }
    }
}
