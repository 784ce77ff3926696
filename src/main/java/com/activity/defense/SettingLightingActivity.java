/*
 * Shows and edits one device's light settings through JSON commands. On creation it asks the
 * device for its current parameters. m_handler then caches the reply in the m_s32 fields and fills
 * the form, and the save button sends the values back. The mode is a single index shared by the
 * mode string array, the choice dialog and the command's Mode key. Two edit fields are reused:
 * mode 0 binds them to Up/Down, mode 3 to EvUp/EvDown and mode 4 to Start/End, while modes 1 and 2
 * hide their rows.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

public class SettingLightingActivity extends MaBaseActivity
{
	private TextView tv_title ;
	private TextView textView ;
	private CharSequence tv_title_text;
	private String m_strDevId;
	
	/**
	 * Current mode as an index into M_arraylightmode. It is set from the get reply or the dialog
	 * choice and sent as Mode on save, and it stays 0 until a reply arrives.
	 */
	private int m_lightmode ;
	/**
	 * Up, Down, EvUp, EvDown, Start and End from the last get reply. On save, each goes back
	 * unchanged unless the current mode binds it to the two edit fields, so before any reply they
	 * carry 0 or null.
	 */
	private int m_s32cds ;
	private int m_s32cds_change;
	private int m_s32AE ;
	private int m_s32AE_change;
	private String m_s32Start;
	private String m_s32End;
	
	/**
	 * Mode labels indexed directly by mode, both in the dialog and in the mode text.
	 */
	private CharSequence[] M_arraylightmode;
	/**
	 * These two fields change meaning with the mode, and the labels beside them are swapped to
	 * match.
	 */
	private EditText m_light_gray;
	private EditText m_light_AE_CDS;
	private TextView m_tv_light_mode;
	private RelativeLayout m_light_cds;
	private RelativeLayout m_light_mode;
	private RelativeLayout m_light_cds_change;
	private Button m_btn_save;
	private TextView m_setting_lighting_gray;
	private TextView m_setting_lighting_colour;
	/**
	 * Only the mode row and the save button act here; the other rows that share this listener fall
	 * through the switch.
	 */
	View.OnClickListener m_onClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.light_mode:
					showdialog();
					break;
				case R.id.btn_right:
					reqSetlight(m_strDevId);
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lighting_activity);
		
		m_light_cds=(RelativeLayout)findViewById(R.id.light_cds);
		m_light_cds.setOnClickListener(m_onClickListener);
		m_light_cds_change=(RelativeLayout)findViewById(R.id.light_cds_change);
		m_light_cds_change.setOnClickListener(m_onClickListener);
		m_light_mode=(RelativeLayout)findViewById(R.id.light_mode);
		m_light_mode.setOnClickListener(m_onClickListener);
		m_tv_light_mode=(TextView)findViewById(R.id.tv_light_mode);
		m_light_gray=(EditText)findViewById(R.id.edt_lighting_gray);
		m_light_AE_CDS=(EditText)findViewById(R.id.edt_lighting_AE);
		
		m_setting_lighting_gray=(TextView)findViewById(R.id.setting_lighting_gray);
		m_setting_lighting_colour=(TextView)findViewById(R.id.setting_lighting_colour);
		setBackButton();
		textView = (TextView) this.findViewById(R.id.ib_left);
		textView.setText(this.getIntent().getStringExtra("IT_NEXT_BACK"));

		M_arraylightmode = this.getResources().getStringArray(R.array.Getlightmode);

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(this.getIntent().getStringExtra("IT_TITLE"));
		tv_title_text = tv_title.getText();

		// Device id from the caller; both requests on this screen target it.
		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");

		m_btn_save = (Button) findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setOnClickListener(m_onClickListener);
		m_btn_save.setText(R.string.all_save);
		// The form is filled only when the reply reaches m_handler, so until then the mode and
		// fields keep their starting values.
		reqGetlight(m_strDevId);
	}
	/**
     * 发送json控制命令
     * @param s64Id
     */
    private void reqSetlight(String s64Id)
    {
    	// m_handler is registered before each request; it is the code that reads the reply to this
    	// command.
    	NetManage.getSingleton().registerHandler(m_handler);
    	try{
    		JSONObject jobj = new JSONObject();
    		jobj.put("Cmd", MsgDefined.JSON_CMD_SET_IRCUT_PARAM);
    		jobj.put("Id", s64Id);
    		jobj.put("User", 0);
    		jobj.put("Def", "JSON_CMD_SET_IRCUT_PARAM");
    		jobj.put("Mode", m_lightmode);
    		// Only the two keys bound to the current mode come from the edit fields, and the rest
    		// repeat the cached values. Example: in mode 3 with the fields holding 40 and 60,
    		// EvUp=40 and EvDown=60, while Up and Down send m_s32cds and m_s32cds_change.
    		if(m_lightmode==1  ||m_lightmode==2)
    		{
    			jobj.put("Up",m_s32cds);
    			jobj.put("Down",m_s32cds_change);
    			jobj.put("EvUp",m_s32AE);
    			jobj.put("EvDown",m_s32AE_change);
    			jobj.put("Start",m_s32Start);
    			jobj.put("End",m_s32End);
    		}
    		else if(m_lightmode==0)
    		{
    			// Integer.parseInt throws on empty or non-numeric text. The catch below then only
    			// prints the trace, and no command is sent.
    			jobj.put("Up",Integer.parseInt(m_light_gray.getText().toString()));
    			jobj.put("Down",Integer.parseInt(m_light_AE_CDS.getText().toString()));
    			jobj.put("EvUp",m_s32AE);
    			jobj.put("EvDown",m_s32AE_change);
    			jobj.put("Start",m_s32Start);
    			jobj.put("End",m_s32End);
    		}
    		else if(m_lightmode==3)
    		{
    			jobj.put("Up",m_s32cds);
    			jobj.put("Down",m_s32cds_change);
    			jobj.put("EvUp",Integer.parseInt(m_light_gray.getText().toString()));
    			jobj.put("EvDown",Integer.parseInt(m_light_AE_CDS.getText().toString()));
    			jobj.put("Start",m_s32Start);
    			jobj.put("End",m_s32End);
    		}
    		else
    		{
    			// Mode 4 and any mode not matched above take this branch, where the edit fields
    			// fill Start and End without numeric parsing.
    			jobj.put("Up",m_s32cds);
    			jobj.put("Down",m_s32cds_change);
    			jobj.put("EvUp",m_s32AE);
    			jobj.put("EvDown",m_s32AE_change);
    			jobj.put("Start",m_light_gray.getText());
    			jobj.put("End",m_light_AE_CDS.getText());
    		}
    		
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
     * 获取灯光参数。
     * @param s64Id
     */
    private void reqGetlight(String s64Id)
    {
    	NetManage.getSingleton().registerHandler(m_handler);
    	try{
    		JSONObject jobj = new JSONObject();
    		// The get command carries only the routing keys; the reply supplies Mode, Up, Down,
    		// EvUp, EvDown, Start and End.
    		jobj.put("Cmd", MsgDefined.JSON_CMD_GET_IRCUT_PARAM);
    		jobj.put("Id", s64Id);
    		jobj.put("User", 0);
    		jobj.put("Def", "JSON_CMD_GET_IRCUT_PARAM");
    		byte[] cmd = jobj.toString().getBytes();
    		NetManage.getSingleton().reqDeviceJson(cmd);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Opens a single-choice list with the current mode checked. A choice dismisses the dialog,
     * stores the index in m_lightmode and rebinds the two fields from the cached values, but
     * nothing is sent until save. Cancel changes nothing.
     */
    public void showdialog()
	  {
		 // 选择模式
		 new AlertDialog.Builder(this)
	          .setIcon(android.R.drawable.ic_dialog_info)
	          .setSingleChoiceItems(M_arraylightmode,m_lightmode, new DialogInterface.OnClickListener()
	          {
	               @Override
	               public void onClick(DialogInterface dialog, int which)
	               {
	            	   dialog.dismiss();
	                  //选用的模式
	            	   m_lightmode=which;
	            	   m_tv_light_mode.setText(M_arraylightmode[which]);
	            	   // The layout rules match the get-reply branch in m_handler, so the two must
	            	   // be kept in step when a mode is added or changed.
	            	   if(which==1 ||which==2)
		   				{
		   					//模式1、2隐藏CDS设置
		   					m_light_cds.setVisibility(View.GONE);
		   					m_light_cds_change.setVisibility(View.GONE);
		   					
		   				}
	            	   	else if(which==0)
	            	   	{
	            	   	m_light_cds.setVisibility(View.VISIBLE);
	  					m_light_cds_change.setVisibility(View.VISIBLE);
	            	   	m_setting_lighting_gray.setText(R.string. setting_lighting_CDS_gray);
	            	   	m_setting_lighting_colour.setText(R.string.setting_lighting_CDS);
	            	   	// Field text is overwritten from the cache, not from earlier edits.
	            	   	// Example: typing 50 in mode 0, switching to 3 and back to 0 shows
	            	   	// m_s32cds again, not 50.
	            	   	m_light_gray.setText(String.valueOf(m_s32cds));
	            	   	m_light_AE_CDS.setText(String.valueOf(m_s32cds_change));
	            	   	}
	            	   	else if(which==3)
	            	   	{
	            	   	m_light_cds.setVisibility(View.VISIBLE);
		   				m_light_cds_change.setVisibility(View.VISIBLE);
		   				m_setting_lighting_gray.setText(R.string.setting_lighting_AE_gray);
	            	   	m_setting_lighting_colour.setText(R.string.setting_lighting_AE);
	            	   	m_light_gray.setText(String.valueOf(m_s32AE));
	            	   	m_light_AE_CDS.setText(String.valueOf(m_s32AE_change));
	            	   	}
	            	   	else if(which==4)
	            	   	{
	            	   	m_light_cds.setVisibility(View.VISIBLE);
	  					m_light_cds_change.setVisibility(View.VISIBLE);
	            	   	m_setting_lighting_gray.setText(R.string.setting_lighting_start);
	            	   	m_setting_lighting_colour.setText(R.string.setting_lighting_end);
	            	   	m_light_gray.setText(m_s32Start);
	            	   	m_light_AE_CDS.setText(m_s32End);
	            	   	}
	            	   	
	               }
	          })
	          .setNegativeButton(R.string.all_cancel,null)
	          .show();
	  }
    /**
     * Replies arrive with what set to 41226 or 41482, which are handled alike, and with the JSON
     * text in obj; an Ack of 0 counts as success. Returning false lets the Handler's own
     * handleMessage run as well.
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
		        	// A reply missing Cmd or Ack throws a JSONException, which is only printed.
		        	int s32Cmd = jobj.getInt("Cmd");
		        	int s32Result = jobj.getInt("Ack");
		        	switch (s32Cmd)
					{
			        	case MsgDefined.JSON_CMD_GET_IRCUT_PARAM:
			        		if(s32Result==0)
			        		{
			        			// The values are cached in this order before the mode label is
			        			// looked up. A Mode outside the label array therefore updates the
			        			// cache but throws before the form is refreshed.
			        			m_lightmode=jobj.getInt("Mode");
			    				m_s32cds=jobj.getInt("Up");
			    				m_s32AE=jobj.getInt("EvUp");
			    				m_s32cds_change=jobj.getInt("Down");
			    				m_s32AE_change=jobj.getInt("EvDown");
			    				m_s32Start=jobj.getString("Start");
			    				m_s32End=jobj.getString("End");
			    				m_tv_light_mode.setText(M_arraylightmode[m_lightmode]);
			    				// Modes 1 and 2 hide both rows and leave the field text as it was;
			    				// modes 0, 3 and 4 show the rows and bind the fields as in
			    				// showdialog.
			    				if(m_lightmode==1 ||m_lightmode==2)
			    				{
			    					//模式1、2隐藏CDS设置
			    					m_light_cds.setVisibility(View.GONE);
			    					m_light_cds_change.setVisibility(View.GONE);
			    					
			    				}
			    				else if(m_lightmode==0)
			    				{
			    					m_light_cds.setVisibility(View.VISIBLE);
			    					m_light_cds_change.setVisibility(View.VISIBLE);
			    					m_light_gray.setText(String.valueOf(m_s32cds));
			    					m_light_AE_CDS.setText(String.valueOf(m_s32cds_change));
			    					m_setting_lighting_gray.setText(R.string.setting_lighting_CDS_gray);
			    					m_setting_lighting_colour.setText(R.string.setting_lighting_CDS);
			    				}
			    				else if(m_lightmode==3)
			    				{
			    					m_light_cds.setVisibility(View.VISIBLE);
			    					m_light_cds_change.setVisibility(View.VISIBLE);
			    					m_light_gray.setText(String.valueOf(m_s32AE));
			    					m_light_AE_CDS.setText(String.valueOf(m_s32AE_change));
			    					m_setting_lighting_gray.setText(R.string.setting_lighting_AE_gray);
			    					m_setting_lighting_colour.setText(R.string.setting_lighting_AE);
			    				}
			    				else if(m_lightmode==4)
			    				{
			    					m_light_cds.setVisibility(View.VISIBLE);
			    					m_light_cds_change.setVisibility(View.VISIBLE);
			    					m_light_gray.setText(m_s32Start);
			    					m_light_AE_CDS.setText(m_s32End);
			    					m_setting_lighting_gray.setText(R.string.setting_lighting_start);
			    					m_setting_lighting_colour.setText(R.string.setting_lighting_end);
			    				}
			        		}
			        		break;
			        	case MsgDefined.JSON_CMD_SET_IRCUT_PARAM:
			        		// Success or failure is shown only as a toast; the cached values are
			        		// not refreshed after a save.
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
