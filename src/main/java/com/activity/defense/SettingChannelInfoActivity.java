/*
 * Edits a channel's title and time display settings for the device in IT_DEV_ID. onCreate wires
 * the views and calls reqGetChParam, which registers m_handler and sends JSON_CMD_GET_OSD. The
 * reply fills the two switches, the title field and the list of time formats. The user flips
 * switches and picks a format from the list the device sent. Save then calls reqSetImageParam,
 * which sends JSON_CMD_SET_OSD built from what the screen holds, and m_handler turns that reply's
 * Ack into a success or failure toast.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingChannelInfoActivity extends MaBaseActivity {
	private ImageView m_btn_usertime;
	private ImageView m_btn_username;
	private TextView m_tv_time_form;
	private EditText m_tv_chName;
	private TextView m_ch_name;
	private String m_chName;
	
	private Button m_btn_save;
	
	 /** 用户时间启动标识，启动置为true */
	private boolean m_btnusertimeIsOn=true;
 	
	 /** 用户名启动标识，启动置为true */
	private boolean m_btnusernameIsOn=true;
	/**
	 * Values as last read from the device's GET reply; the m_ flags copy them and then follow the
	 * user's taps.
	 */
	private boolean s32btnusernameIsOn;
	private boolean s32btnusertimeIsOn;
	private String s32chname;
	/**
	 * Index into s32arraytimeform of the chosen time format, sent as TimeIndex; it starts at the
	 * device's value and changes only through the format dialog.
	 */
	private int s32titleindex;
	/**
	 * Format names from the device's "L" array; only the GET reply fills it, and save sends it
	 * back unchanged.
	 */
	private String[] s32arraytimeform;

	private CharSequence tv_title_text;
	private TextView tv_title;
	private String m_strDevId;
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_channel_info);
		// 通道名称
		m_ch_name = ((TextView) findViewById(R.id.setting_ch_name));
		m_chName = m_ch_name.getText().toString();
		m_btn_usertime = (ImageView) findViewById(R.id.btn_channel_uertime);
		m_btn_username = (ImageView) findViewById(R.id.btn_channel_username);
		// 时间格式
		m_tv_time_form = (TextView) findViewById(R.id.tv_time_form);
		m_tv_chName= (EditText) findViewById(R.id.tv_ch_name);
		m_tv_time_form.setOnClickListener(m_onClickListener);
		m_btn_usertime.setOnClickListener(m_onClickListener);
		m_btn_username.setOnClickListener(m_onClickListener);
		setBackButton();
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
		tv_title_text = tv_title.getText();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_btn_save = (Button) findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setOnClickListener(m_onClickListener);
		m_btn_save.setText(R.string.all_save);
		// Asks for the current values at once; the controls keep their layout defaults until the
		// reply arrives.
		reqGetChParam(m_strDevId);
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();
			if (id == R.id.btn_channel_uertime)
			{
				// Each tap flips the flag and the icon together, so the picture always matches
				// what Save will send.
				if(m_btnusertimeIsOn == false)
				{
					m_btn_usertime.setImageResource(R.drawable.switch_on);
					m_btnusertimeIsOn = true;
				}else {
					m_btn_usertime.setImageResource(R.drawable.switch_off);
					m_btnusertimeIsOn = false;
				}
			}
			else if (id == R.id.btn_channel_username)
			{
				if(m_btnusernameIsOn == false)
				{
					m_btn_username.setImageResource(R.drawable.switch_on);
					m_btnusernameIsOn = true;
				}else {
					m_btn_username.setImageResource(R.drawable.switch_off);
					m_btnusernameIsOn = false;
				}
			}
		     //点击保存按钮	
			else if (id == R.id.btn_right)
			{
				// Save sends whatever the screen holds at the moment of the tap.
				reqSetImageParam(m_strDevId);
			}
				//时间格式弹出对话框
			else if (id == R.id.tv_time_form)
			{
			    showdialog();
			}
		}
	};
	
	/**参数修改*/
	private void reqSetImageParam(String strDevId)
	{
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject jsonObject=new JSONObject();
			 
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_SET_OSD);
			
			jsonObject.put("Id", strDevId);
			// Fixed fields: User is 0, and the title and time positions and colors are all sent as
			// 0; only the text, the two enables and TimeIndex come from the screen.
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_SET_OSD");
			jsonObject.put("Title", m_tv_chName.getText());
			jsonObject.put("TitleEnable", m_btnusernameIsOn);
			jsonObject.put("TitleX", 0);
			jsonObject.put("TitleY", 0);
			jsonObject.put("TitleColor", 0);
			jsonObject.put("TimeEnable", m_btnusertimeIsOn);
			jsonObject.put("TimeX", 0);
			jsonObject.put("TimeY", 0);
			jsonObject.put("TimeColor", 0);
			jsonObject.put("TimeIndex", s32titleindex);
			// The format list goes back as received, so TimeIndex points into the same list the
			// device sent.
			jsonObject.put("L", new JSONArray(java.util.Arrays.asList(s32arraytimeform)));
			
			byte[] byOutput = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(byOutput);
			
		} catch (Exception e) {
			// Any exception while building or sending is only logged, and no toast is shown.
			e.printStackTrace();
		}
		
	}
	
	public void showdialog()
	{
	     // Opens with the current index checked; a choice closes the dialog, stores the index and
	     // shows that format's name, which Save later sends.
	     new AlertDialog.Builder(this)
	     .setIcon(android.R.drawable.ic_dialog_info)
	     .setSingleChoiceItems(s32arraytimeform, s32titleindex, new DialogInterface.OnClickListener() 
	     {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) 
	 		{    			
	 			dialog.dismiss();
	 			s32titleindex = which;
	 			m_tv_time_form.setText(s32arraytimeform[which]);
	 		}
	 	})
	     .setNegativeButton(R.string.all_cancel, null)
	     .show();
	}

	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg)
		{
			
			// 41226 and 41482 both carry JSON text in msg.obj.
			switch (msg.what) 
        	{
        	case 41226:
        	case 41482:
        	{
        		LogUtil.d("CMD_JSON = " + msg.obj);
        		try 
	            {
	            	JSONObject jobj = new JSONObject((String)msg.obj);
	            	int cmd = jobj.getInt("Cmd");
	            	// Ack is read before Cmd is checked, so a reply without Ack throws and is
	            	// dropped by the catch whatever its command.
	            	int Ack = jobj.getInt("Ack");
	            	switch (cmd) 
	            	{
	            	
	            	    //获取参数
	            		case MsgDefined.JSON_CMD_GET_OSD:
			            	// A nonzero Ack leaves every control as it was.
			            	if (Ack==0) 
			            	{
				            	s32btnusernameIsOn = jobj.getBoolean("TitleEnable");
				            	s32btnusertimeIsOn = jobj.getBoolean("TimeEnable");
				            	// The switches start from the device's values, so saving sends them back.
				            	m_btnusernameIsOn = s32btnusernameIsOn;
				            	m_btnusertimeIsOn = s32btnusertimeIsOn;
				            
				            	s32chname = jobj.getString("Title");
				            	s32titleindex = jobj.getInt("TimeIndex");
				            	JSONArray jarraytimeform = jobj.getJSONArray("L");
				            	 
				            	 // Rebuilt from "L" on each GET reply; for example, a three-entry
				            	 // L gives TimeIndex the valid values 0 to 2.
				            	 s32arraytimeform = new String[jarraytimeform.length()];
				                 for (int i=0;i<jarraytimeform.length();i++) 
				                 {
				                	 s32arraytimeform[i] = jarraytimeform.get(i).toString();
			
				                 }
				                 //用户名启动标识
				                 if (s32btnusernameIsOn) {
									m_btn_username.setImageResource(R.drawable.switch_on);
								} else {
									m_btn_username.setImageResource(R.drawable.switch_off);
								}
				                //用户时间启动标识
				                 if(s32btnusertimeIsOn)
				                 {
				                	 m_btn_usertime.setImageResource(R.drawable.switch_on);
				                 }else
				                 {
				                	 m_btn_usertime.setImageResource(R.drawable.switch_off);
				                 }
			
				            	m_tv_chName.setText(s32chname);
				            	// TimeIndex must fall inside L; otherwise this lookup throws into
				            	// the catch after the switches and title field are already set.
				            	m_tv_time_form.setText(s32arraytimeform[s32titleindex]);
			                 
				                 
				   			}
		
		        		    break;
		            	//设置参数
		            	case MsgDefined.JSON_CMD_SET_OSD:
		            		
		            		// Ack 0 means success, and any other value shows the failure toast.
		            		if (Ack == 0)
			            	{
			            		ToastUtil.showTips(R.string.all_ctrl_success);
			            		
			            	}
			            	else
			            	{
			            		ToastUtil.showTips(R.string.all_ctrl_fail);
			            		
			            	}
		            		break;
	            	}
	            	
	                
	            } 
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
        		break;
    		}
		}		
			return false;
		}
	});
	
	/**
	 * Sends JSON_CMD_GET_OSD with User 0; the answer arrives later in m_handler under the same Cmd
	 * value.
	 */
	private void reqGetChParam(String strDevId)
	{
		NetManage.getSingleton().registerHandler(m_handler);
		try 
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_OSD);
			jsonObject.put("Id", strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_GET_OSD");
			byte[] byOutput = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(byOutput);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
