/*
 * Android screen that moves SMS and phone-call counts from a source user or device to a target
 * user or device. onCreate builds the type labels and binds the views, then registers m_handler
 * with the NetManage singleton so server replies reach this screen. Taps either open a two-item
 * choice dialog that relabels the source or target side, or start MaSelectUserDeviceActivity for a
 * result that fills in the source or target ID. The distribute button sends a JSON request through
 * reqDisUserSmsPhoneNum. The reply comes back in m_handler, which on success broadcasts the source
 * ID and closes the screen.
 */
package com.mimetor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MaPhoneSmsDistActivity extends MaBaseActivity {


    private Context m_context;
    /**
     * Two labels; index 0 means user and index 1 means device, and the dialog's chosen index is
     * stored in m_recordId.
     */
    private String[] m_CheckType;
    /**
     * Index into m_CheckType picked in either dialog; it starts at 0, and for user types 1 and 3
     * it is passed as IT_TYPE to the target picker.
     */
    private int m_recordId;
    private TextView m_distType, m_tvUserType, m_tvUserId, m_tvdistType, m_tvType, m_tvdistId;
    private EditText m_edtSms, m_edtPhone;
    /**
     * User type codes mapped to display labels; handed to the picker as a Serializable extra,
     * which HashMap satisfies.
     */
    private Map<Integer, String> m_UserTypeMap;
    private int m_userType;
    private LinearLayout m_lyId;

    private static final int SHOW_SELECT_DEV_CHOOSE = 1;
    private static final int DISTRI_DEV_CHOOSE = 2;

    private View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.ly_type) {
                showRecordType(0);
            } else if (v.getId() == R.id.ly_dist_to_user_dev) {
                showRecordType(1);
            } else if (v.getId() == R.id.btn_dist_now) {
                // Only the two IDs are checked here; empty or non-numeric SMS and phone fields
                // make parseInt throw inside reqDisUserSmsPhoneNum, so no request is sent.
                if (m_tvUserId.getText().length() > 0 && m_tvdistId.getText().length() > 0) {
                    reqDisUserSmsPhoneNum();
                } else {
                    ToastUtil.showTips(R.string.user_info_err);
                }
            } else if (v.getId() == R.id.btn_history) {
                intent.setClass(m_context, MaHistoryPhoneSmsDistActivity.class);
                startActivity(intent);
            }
            else if (v.getId() == R.id.ly_dist_to_user_dev_id) {

                // User types 1 and 3 open the target picker with the chosen record index and the
                // operator-admin type 3; all other types get a fixed IT_TYPE of 1 with empty type
                // extras.
                if (m_userType == 1 || m_userType == 3) {

                    String user_type = getString(R.string.user_oper_management);
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        Iterator<Map.Entry<Integer, String>> iter = m_UserTypeMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<Integer, String> entry = iter.next();
                            if (entry.getKey() == SharedPreferencesUtil.getUserType()) {
                                user_type = entry.getValue();
                            }
                        }
                    }
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", 3);//类别：运营商管理员
                    intent.putExtra("USER_TYPE_NAME", getString(R.string.user_oper_management));//用户类别名称
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    startActivityForResult(intent, SHOW_SELECT_DEV_CHOOSE);
                } else {
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    intent.putExtra("IT_TYPE", 1);
                    intent.putExtra("IT_USER_TYPE", "");
                    intent.putExtra("USER_TYPE_NAME", "");
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    startActivityForResult(intent, SHOW_SELECT_DEV_CHOOSE);
                }

            } else if (v.getId() == R.id.ly_id) {
                // The source picker opens only after the source type was set to device (index 1)
                // in the dialog; otherwise the row just drops focus.
                if (m_distType.getText().equals(getString(R.string.all_dist_device_id))) {
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    intent.putExtra("IT_TYPE", 1);
                    intent.putExtra("IT_USER_TYPE", "");
                    intent.putExtra("USER_TYPE_NAME", "");
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    startActivityForResult(intent, DISTRI_DEV_CHOOSE);
                } else {
                    m_lyId.clearFocus();
                    m_lyId.setFocusable(false);
                }
            }

        }

    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The handler is shared through NetManage, so replies for other commands arrive here
            // and are ignored by the Cmd check.
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    // msg.obj is expected to hold the reply as a JSON string; a wrong type or a
                    // missing Cmd or Ack key is caught and logged below.
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        if (cmd == MsgDefined.JSON_SERVER_DISTRIBUTE_SMS) {
                            // Ack 0 means success; any other value only shows the failure tip and
                            // keeps the screen open.
                            if (ack == 0) {
                                ToastUtil.showTips(R.string.all_dist_success);

                                // Tells listeners of "IT_PAY" which source ID was changed, then
                                // closes the screen. The ID is sent as a String, which the
                                // receiver reads with getString.
                                Intent intent = new Intent("IT_PAY");
                                intent.putExtra("IT_USER_INFO", m_tvUserId.getText().toString());
                                intent.putExtra("IT_IS_ONLINE", true);
                                sendBroadcast(intent);

                                finish();
                            } else ToastUtil.showTips(R.string.all_dist_fail);
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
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
        setContentView(R.layout.activity_ma_dist_center);
        setBackButton();
        getIntent();
        setTitle(R.string.all_dist_center);
        m_context = MaApplication.getContext();
        NetManage.getSingleton().registerHandler(m_handler);
        // Order matters: dialog positions 0 and 1 index this array, and the other branches compare
        // against these positions.
        m_CheckType = new String[]{getString(R.string.query_item_7), getString(R.string.query_item_8)};
        m_UserTypeMap = new HashMap<>();
        // Keys 1, 3, 4, 5 and 9 are the user type codes this screen knows; type 3 is the same
        // operator-admin code sent as IT_USER_TYPE.
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        ButtonUtil.setButtonListener(this, R.id.btn_dist_now, m_onclickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_history, m_onclickLister);
        m_distType = (TextView) findViewById(R.id.tv_dist_type);
        m_tvUserType = (TextView) findViewById(R.id.tv_type);
        m_tvUserId = (TextView) findViewById(R.id.tv_user_dev_id);
        m_tvdistType = (TextView) findViewById(R.id.tv_dist_to_user_dev);
        m_tvType = (TextView) findViewById(R.id.tv_get_type);
        m_tvdistId = (TextView) findViewById(R.id.tv_dist_to_user_dev_id);
        findViewById(R.id.ly_dist_to_user_dev_id).setOnClickListener(m_onclickLister);
        m_edtSms = (EditText) findViewById(R.id.edt_dist_sms);
        m_edtPhone = (EditText) findViewById(R.id.edt_dist_phone);
        m_lyId = (LinearLayout) findViewById(R.id.ly_id);
        m_lyId.setOnClickListener(m_onclickLister);
        m_userType = SharedPreferencesUtil.getUserType();
        // Users of type 1 or 3 may change the target type; everyone else may change the source
        // type, with the target type fixed to the device label.
        if (m_userType == 1 || m_userType == 3) {
            m_tvUserType.setText(R.string.query_item_7);
            m_tvUserId.setText(MaApplication.getAccount());
            findViewById(R.id.ly_dist_to_user_dev).setOnClickListener(m_onclickLister);
        } else {
            m_tvdistType.setText(m_CheckType[1]);
            // m_recordId is still its default 0 here, so this shows the user label.
            m_tvUserType.setText(m_CheckType[m_recordId]);
            m_tvUserId.setText(MaApplication.getAccount());
            findViewById(R.id.ly_type).setOnClickListener(m_onclickLister);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume so replies keep arriving after returning from the picker
        // or history screens.
        NetManage.getSingleton().registerHandler(m_handler);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave both IDs unchanged; data is read only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String userInfo = b.getString("IT_USER_INFO");
            // The target picker fills the target ID; any other request code, here
            // DISTRI_DEV_CHOOSE, fills the source ID.
            if (requestCode == SHOW_SELECT_DEV_CHOOSE) {
                m_tvdistId.setText(userInfo);

            } else {
                m_tvUserId.setText(userInfo);
            }
        }
    }

    /**
     * Builds the distribute request from the two ID fields and the two counts and hands it to
     * NetManage as CMS JSON; the reply arrives in m_handler.
     */
    public void reqDisUserSmsPhoneNum() {

        try {

            JSONObject send = new JSONObject();
            send.put("Cmd", MsgDefined.JSON_SERVER_DISTRIBUTE_SMS);
            send.put("Id", "");
            send.put("User", 0);
            send.put("Def", "JSON_SERVER_DISTRIBUTE_SMS");
            send.put("Account", MaApplication.getAccount());
            send.put("UserId", m_tvUserId.getText());
            send.put("OtherId", m_tvdistId.getText());
            // For example, "10" becomes 10; an empty or non-numeric field throws
            // NumberFormatException, which is caught below before anything is sent.
            send.put("SmsCount", Integer.parseInt(m_edtSms.getText().toString()));
            send.put("TelCount", Integer.parseInt(m_edtPhone.getText().toString()));
            // The payload is encoded with the platform default charset.
            byte[] data = send.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * type 0 edits the source side and type 1 the target side; both dialogs write the same
     * m_recordId.
     */
    public void showRecordType(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final int ItemType = type;
        builder.setItems(m_CheckType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_recordId = which;
                if (ItemType == 0) {
                    // Picking user resets the source ID to the logged-in account; picking device
                    // only switches the label, which enables the source picker.
                    if (m_recordId == 0) {
                        m_tvUserId.setText(MaApplication.getAccount());
                        m_distType.setText(R.string.all_dist_user_id);
                    } else {
                        m_distType.setText(R.string.all_dist_device_id);
                    }
                    m_tvUserType.setText(m_CheckType[which]);
                } else {
                    m_tvdistType.setText(m_CheckType[which]);
                    // Switches the target ID caption between the user and device labels to match
                    // the chosen target type.
                    if (m_recordId == 0) {
                        m_tvType.setText(getString(R.string.all_disted_user_id));
                    } else {
                        m_tvType.setText(getString(R.string.all_disted_device_id));
                    }
                }
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

}
