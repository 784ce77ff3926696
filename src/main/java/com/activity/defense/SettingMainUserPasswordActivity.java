/*
 * Changes a device user's password. The save button reads the user name, old password and new
 * password from three edit fields and rejects an empty name or new password with a toast.
 * Otherwise it sends a JSON_USER_EDIT command, and m_handler turns the reply's Ack into a success
 * or failure toast. The fields are read only at click time, so the m_ strings hold the last
 * submitted values.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

public class SettingMainUserPasswordActivity extends MaBaseActivity{



	private TextView textView ;
	private String m_username;//  记录编辑框输入的用户名
	private String m_oldpwd ;//记录编辑框输入的旧密码
	private String m_newpwd ;//记录编辑框输入的新密码
	private EditText m_edtusername;
	private EditText m_edtoldpwd;
	private EditText m_edtnewpwd;
	private Button m_btn_save;
	private String m_strDevId;

	
	
	/**
	 * The old password may be empty; only the name and new password are checked, and a failed
	 * check returns before any request is sent.
	 */
	View.OnClickListener m_onClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			m_username=m_edtusername.getText().toString();//  记录编辑框输入的用户名
			m_oldpwd =m_edtoldpwd.getText().toString();//记录编辑框输入的旧密码
			m_newpwd = m_edtnewpwd.getText().toString();//记录编辑框输入的新密码
			if(m_username.isEmpty())
			{
			ToastUtil.showTips(getString(R.string.share_dev_account)+getString(R.string.register_null_hint));
			return;
			}
			if(m_newpwd.isEmpty())
			{
				ToastUtil.showTips(getString(R.string.register_new_psw)+getString(R.string.register_null_hint));
				return;
			}
			reqsavepassword();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_password);
		setTitle(R.string.setting_sys_password);
		Intent intent = this.getIntent();
		textView = (TextView) this.findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_btn_save = (Button) findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setText(R.string.all_save);
		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
		m_btn_save.setOnClickListener(m_onClickListener);
		setBackButton();
		
		// The listener reads these only when clicked, after onCreate has finished, so binding them
		// after it is attached still works.
		m_edtusername=(EditText)findViewById(R.id.edt_setting_username);
		m_edtoldpwd=(EditText)findViewById(R.id.edt_setting_oldpwd);
		m_edtnewpwd=(EditText)findViewById(R.id.edt_setting_newpwd);
		
	}
	/**
     * 发送json控制命令
     */
    private void reqsavepassword()
    {
    	NetManage.getSingleton().registerHandler(m_handler);
    	try{
    		JSONObject jobj = new JSONObject();
    		jobj.put("Cmd", MsgDefined.JSON_USER_EDIT);
    		jobj.put("Id", m_strDevId);
    		// N, K and X carry the name, old password and new password exactly as typed. User is
    		// an empty string here.
    		jobj.put("User","");
    		jobj.put("Def", "JSON_USER_EDIT");
    		jobj.put("N", m_username);
    		jobj.put("K",m_oldpwd);
    		jobj.put("X", m_newpwd);
    		// The command is sent as the bytes of the JSON text in the platform default charset.
    		byte[] cmd = jobj.toString().getBytes();
    		NetManage.getSingleton().reqDeviceJson(cmd);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Handles messages whose what is 41226 or 41482, with the JSON text in obj. Replies for
     * commands other than JSON_USER_EDIT are ignored, and an Ack of 0 counts as success.
     */
    private Handler m_handler =new Handler (new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON = "+msg.obj);
				try
				{
					JSONObject jobj = new JSONObject((String) msg.obj);
		        	int s32Cmd = jobj.getInt("Cmd");
		        	int s32Result = jobj.getInt("Ack");
		        	switch (s32Cmd)
					{
			        	case MsgDefined.JSON_USER_EDIT:
			        		if(s32Result==0)
				        		ToastUtil.showTips(R.string.all_ctrl_success);
				        	else
				        		ToastUtil.showTips(R.string.all_ctrl_fail);
			        		break;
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
