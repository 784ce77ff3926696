/*
 * Shows one video channel's name, IP, account and password and lets the user change them, replace
 * the IP from a search screen, save, or unbind the channel. The channel arrives as a Serializable
 * in IT_DATA_KEY. Each field row opens MaEditParaActivity and the search icon opens
 * MaAndroidHostSearchVideoActivity, with the view id as request code so onActivityResult can write
 * the result into the matching TextView. Saving builds the edit command from the text views plus
 * the stored path and URL, and unbinding sends only the channel number. Both show m_dialogWait
 * until m_handler gets the reply, and a reply with Ack 0 sets RESULT_OK and finishes, which makes
 * the list screen reload.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AndroidHostVideoInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import org.json.JSONObject;

public class SettingAndroidHostVideoChannelIpcActivity extends MaBaseActivity
{
    /**
     * Activity reference used from inside the click listener to build an Intent.
     */
    private Context m_context;
    private LoadingDialog m_dialogWait;
    private String m_strDevId;
    /**
     * The channel being edited; onCreate requires it, since the first getName call needs the extra
     * to be present. Save sends its channel number, path and URL unchanged, apart from a path set
     * by a search result.
     */
    private AndroidHostVideoInfo m_androidHostVideoInfo;
    private TextView m_tvName;
    private TextView m_tvIp;
    private TextView m_tvAccount;
    private TextView m_tvPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_android_host_video_channel_ipc);
        setTitle(R.string.setting_video_channel);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler); // 注册Handler
        m_context = this;
        Intent intent = getIntent();
        m_androidHostVideoInfo = (AndroidHostVideoInfo)intent.getSerializableExtra("IT_DATA_KEY");
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_tvName = (TextView)findViewById(R.id.tv_name);
        m_tvIp = (TextView)findViewById(R.id.tv_ip);
        m_tvAccount = (TextView)findViewById(R.id.tv_account);
        m_tvPsw = (TextView)findViewById(R.id.tv_psw);

        
        ViewUtil.setViewListener(this,R.id.ll_name,m_onClickListener);
        ViewUtil.setViewListener(this,R.id.ll_ip,m_onClickListener);
        ViewUtil.setViewListener(this,R.id.ll_account,m_onClickListener);
        ViewUtil.setViewListener(this,R.id.ll_psw,m_onClickListener);
        ViewUtil.setViewListener(this,R.id.tv_sure,m_onClickListener);
        ViewUtil.setViewListener(this,R.id.tv_unbind,m_onClickListener);

        // setViewListener returns the view, so the search icon is made visible and given its image
        // right after the listener is attached.
        ImageView ivMore = (ImageView) ViewUtil.setViewListener(this,R.id.iv_more,m_onClickListener);
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.all_search);

        // 等待对话框
        m_dialogWait = new LoadingDialog(this);

        // The text views start with the passed values; from here on they, not
        // m_androidHostVideoInfo, hold the edited name, IP, account and password.
        m_tvName.setText(m_androidHostVideoInfo.getName());
        m_tvIp.setText(m_androidHostVideoInfo.getIp());
        m_tvAccount.setText(m_androidHostVideoInfo.getUser());
        m_tvPsw.setText(m_androidHostVideoInfo.getPwd());
    }

    @Override
    protected void onResume()
    {
        // Registered on every resume as well as in onCreate, so replies come to this screen again
        // once it is back in front.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed before destruction so a dialog still open for a pending request does not
        // outlive the activity's window.
        if(m_dialogWait.isShowing())
        {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    private void editVideoCh()
    {
        // Shows the wait dialog and points NetManage at this device before the command is built.
        changeState(1);
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd",MsgDefined.ANDROID_HOST_CMD_REQ_EDIT_VIDEO_CH);
            json.put("Ch",m_androidHostVideoInfo.getCh());
            // Text values are trimmed; Path and Url come from the stored channel, with Path
            // possibly replaced by a search result.
            json.put("Ip",m_tvIp.getText().toString().trim());
            json.put("Name",m_tvName.getText().toString().trim());
            json.put("Path",m_androidHostVideoInfo.getPath());
            json.put("Url",m_androidHostVideoInfo.getUrl());
            json.put("User",m_tvAccount.getText().toString().trim());
            json.put("Pwd",m_tvPsw.getText().toString().trim());
            byte[] bCmd = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bCmd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void unbindVideoCh()
    {
        changeState(1);
        try
        {
            JSONObject json = new JSONObject();
            json.put("Cmd",MsgDefined.ANDROID_HOST_CMD_REQ_UNBIND_VIDEO_CH);
            // Unbinding needs only the channel number.
            json.put("Ch",m_androidHostVideoInfo.getCh());
            byte[] bCmd = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bCmd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * State 1 selects the device and shows the wait dialog; state 2 cancels it; other values do
     * nothing.
     */
    private void changeState(int nState)
    {
        switch (nState)
        {
            case 1:
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;
            case 2:
                m_dialogWait.cancel();
                break;
        }
    }
    
    /**
     * Each screen is started with the clicked view's id as request code, so onActivityResult can
     * match the returned value to its row.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            int nId = v.getId();

            if (R.id.iv_more == nId)
            {
                Intent intent = new Intent(m_context, MaAndroidHostSearchVideoActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                startActivityForResult(intent, nId);
            }
            else if(nId == R.id.ll_name)
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                // The editor gets the prefix "STR,32|" followed by the current trimmed value, and
                // returns its result in the same IT_PARA extra.
                intent.putExtra("IT_PARA", "STR,32|" + m_tvName.getText().toString().trim());
                startActivityForResult(intent, nId);
            }
            else if(nId == R.id.ll_ip)
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                intent.putExtra("IT_PARA", "STR,32|" + m_tvIp.getText().toString().trim());
                startActivityForResult(intent, nId);
            }
            else if(nId == R.id.ll_account)
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                intent.putExtra("IT_PARA", "STR,32|" + m_tvAccount.getText().toString().trim());
                startActivityForResult(intent, nId);
            }
            else if(nId == R.id.ll_psw)
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                intent.putExtra("IT_PARA", "STR,32|" + m_tvPsw.getText().toString().trim());
                startActivityForResult(intent, nId);
            }
            else if(nId == R.id.tv_sure)
            {
                // Saving and unbinding start no other screen; their outcome arrives through
                // m_handler.
                editVideoCh();
            }
            else if(nId == R.id.tv_unbind)
            {
                unbindVideoCh();
            }
        }
    };
    
    @Override
    protected void onActivityResult(int req, int res, Intent intent)
    {
        // Cancelled screens change nothing; past this check the intent is read without a null
        // check.
        if(res != RESULT_OK)
        {
            return;
        }
        if(req ==R.id.ll_name)
        {
            // The returned IT_PARA string goes through XmlDevice.getStrValue before being shown;
            // only the view changes until save is pressed.
            m_tvName.setText(XmlDevice.getStrValue(intent.getStringExtra("IT_PARA")));
        }
        else if(req ==R.id.ll_ip)
        {
            m_tvIp.setText(XmlDevice.getStrValue(intent.getStringExtra("IT_PARA")));
        }
        else if(req ==R.id.ll_account)
        {
            m_tvAccount.setText(XmlDevice.getStrValue(intent.getStringExtra("IT_PARA")));
        }
        else if(req ==R.id.ll_psw)
        {
            m_tvPsw.setText(XmlDevice.getStrValue(intent.getStringExtra("IT_PARA")));
        }
        else if(req ==R.id.iv_more)
        {
            // The search result carries both IP and path: the path is stored on the channel object
            // because no view shows it, and the IP goes to its text view, which is what save
            // sends.
            String strIp = intent.getStringExtra("IT_RESULT_DATA_KEY");
            String strPath = intent.getStringExtra("IT_RESULT_DATA_KEY_2");
            m_androidHostVideoInfo.setIp(strIp);
            m_androidHostVideoInfo.setPath(strPath);
            m_tvIp.setText(strIp);
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 41226:
                case 41482:
                    // The wait dialog is cancelled for any message with these codes, even when the
                    // reply is for another command.
                    changeState(2);
                    try
                    {
                        JSONObject json = new JSONObject((String)msg.obj);
                        int nCmd = json.getInt("Cmd");
                        switch (nCmd)
                        {
                            case MsgDefined.ANDROID_HOST_CMD_REQ_EDIT_VIDEO_CH:
                            case MsgDefined.ANDROID_HOST_CMD_REQ_UNBIND_VIDEO_CH:
                            {
                                int nAck = json.getInt("Ack");
                                // Success ends the screen with RESULT_OK, so the list screen
                                // requests the channel list again; on failure the screen stays
                                // open with the edited values for another try.
                                if(0 == nAck)
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

            }
            return false;
        }
    });
}
