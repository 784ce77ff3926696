/*
 * Lets the signed-in user delete their account on the server. Tapping the row checks the stored
 * user type, and only type 9 gets a confirmation dialog. Confirming sends a JSON delete command
 * through the NetManage singleton. The server's reply arrives as a CMD_JSON message on m_handler,
 * which is registered in onCreate. Success restarts the app at the login screen.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaLoginActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

public class MaNewDeleteUserActivity extends MaBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_user);
        setBackButton();

        // m_handler is a field initializer, so it already exists here, before any reply can
        // arrive.
        NetManage.getSingleton().registerHandler(m_handler);
        RelativeLayout rl_delete_user = (RelativeLayout) findViewById(R.id.rl_delete_user);
        rl_delete_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userType = SharedPreferencesUtil.getUserType();
                // 仅用户类型 9 可以删除账户
                if(userType == 9){
                    deleteDialog();
                }else{
                    String notSuperAdminTip = MaNewDeleteUserActivity.this.getString(R.string.all_user_type_not);
                    ToastUtil.showTips(notSuperAdminTip);
                }

            }
        });
    }


    private  void deleteDialog(){
        AlertDialog.Builder will_delete=new AlertDialog.Builder(MaNewDeleteUserActivity.this);
        will_delete.setMessage(getString(R.string.account_del_account_sure));
        will_delete.setTitle(R.string.all_tips);
        will_delete.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Closes the dialog first, then sends the request. The outcome is reported later
                // through m_handler, not here.
                dialogInterface.cancel();
                requestDeleteUser();

            }
        });
        // A null listener means cancel only closes the dialog.
        will_delete.setNegativeButton(R.string.all_cancel,null);
        will_delete.show();
    }


    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON: {
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        // msg.obj holds the reply as a JSON string. getInt throws when "Cmd" or
                        // "Ack" is missing, and the catch below only logs it.
                        JSONObject obj = new JSONObject((String) msg.obj);
                        int iCmd = obj.getInt("Cmd");
                        int iAck = obj.getInt("Ack");
                        // Replies to other commands arrive on this handler too and are ignored.
                        if(iCmd==MsgDefined.JSON_SERVER_DEL_ACCOUNT){
                            if(iAck == 0){
                                ToastUtil.showTips(R.string.all_ctrl_success);

                                Intent intent = new Intent();
                                Context context = MaApplication.getContext();
                                intent.setClass(context, MaLoginActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the task, so back cannot return
                                // to screens of the deleted account.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    MaNewDeleteUserActivity.this.startActivity(intent);

                            }else{
                                ToastUtil.showTips(R.string.cmd_result_01);//失败
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    public void requestDeleteUser() {
        // The User field is always 0, while Id, Account and UserId all carry the current account.
        int uid = 0;
        String id = MaApplication.getAccount();
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", MsgDefined.JSON_SERVER_DEL_ACCOUNT); //删除账户
            obj.put("Id", id);
            obj.put("User", uid);
            obj.put("Def", "JSON_SERVER_DEL_ACCOUNT");
            obj.put("Account", MaApplication.getAccount());
            obj.put("UserId", MaApplication.getAccount());
            byte[] data = obj.toString().getBytes();
            // The JSON text is sent as bytes under CMD_CMS_JSON; errors while building or sending
            // are only logged.
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
