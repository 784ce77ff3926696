/*
 * Shows a settings list for one device, whose id comes from the intent, and carries out the action
 * of each row: opening the storage or version screen, asking the device whether an update exists,
 * or confirming a factory reset or a reboot. onCreate builds the rows from the device type and
 * permission code 66, and the click listener maps a tapped position back to a fixed action index
 * using the same two checks. The update check sends a JSON request through the NetManage singleton
 * and starts the loading animation. The registered handler stops that animation when a JSON reply
 * arrives, then shows a tip or dialog chosen by the reply's Cmd and Ack.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.tech.define.MsgDefined;
import com.zalredex.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every reply reaches this screen through m_handler, so it is registered with NetManage in both
 * onCreate and onResume.
 */
public class SettingDeviceInfoJsonActivity extends MaBaseActivity {

	private Context m_context;
	private TextView tv_title;
	private TextView tvBack;
	private ImageView m_ivLoading;
	/**
	 * Set when an update check is sent and cleared when a reply message reaches the handler; while
	 * it is set, tapping the update row only shows a loading tip and sends no second check.
	 */
	private boolean m_bIsLoading;
	private AnimationDrawable m_loadAnim; // 加载动画
	
	private ListView m_lvSetting;
	/**
	 * The order of rows decides click handling, because the listener assumes save info, version,
	 * update, factory reset, reboot, with the first and third rows optional.
	 */
	private List<StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private String m_strDevId;
	/**
	 * This title is read after the string resource is applied and is passed on as IT_NEXT_BACK,
	 * the same extra this screen reads for its own back label.
	 */
	private String tv_title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_info);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		tvBack = (TextView) findViewById(R.id.ib_left);
		tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared and the animation is set as the background, so getBackground below
		// returns the AnimationDrawable that changeState starts and stops.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_listStructXmlParam = new ArrayList<StructEditItem>();
        // The storage row is added only when DeviceUtil.checkIsGsm6C is false, so on other devices
        // every later row moves up one place.
        if (!DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()))
        {
	        m_listStructXmlParam.add(new StructEditItem(
					m_context.getString(R.string.setting_save_info),
					7));
        }
        m_listStructXmlParam.add(new StructEditItem(
				m_context.getString(R.string.setting_version_info),
				7));
        // The update row depends on permission code 66, and the click listener repeats this check,
        // so the two must stay in step.
        if (JurisdictionUtil.checkJurisdictionCode(66))
        {
        	m_listStructXmlParam.add(new StructEditItem(
					m_context.getString(R.string.setting_dev_update),
					7));
        }
        m_listStructXmlParam.add(new StructEditItem(
				m_context.getString(R.string.setting_factory),
				7));
        m_listStructXmlParam.add(new StructEditItem(
				m_context.getString(R.string.sys_event_request_reboot),
				7));
        
        m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_simpleTextAdapter);
        m_lvSetting.setOnItemClickListener(m_onItemClickListener);
        
	}

	/** 列表点击事件 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every row gets the same extras, but only the rows that start an activity use them.
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			// Without permission code 66 there is no update row, so the rows after the version
			// row sit one place higher.
			int s32UpdateRow = DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) ? 1 : 2;
			// Example: on a device for which checkIsGsm6C is false and without permission 66, the
			// rows are save, version, factory, reboot; tapping factory gives position 2, which
			// reaches s32UpdateRow 2, so it becomes 3 and opens the reset dialog, while version at
			// 1 stays unchanged.
			if (!JurisdictionUtil.checkJurisdictionCode(66) && position >= s32UpdateRow)
			{
				position++;
			}
			// After the shift, positions are fixed action indexes: 0 to 4 with the storage row, 0
			// to 3 without it.
			if (!DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()))
			{
				if (position == 0) // 存储空间
	            {
	            	intent.setClass(m_context, SettingHddActivity.class);
	            	startActivity(intent);
	            }
	            else if (position == 1) // 版本信息
	            {
	    			intent.setClass(m_context, MaDeviceInfoJsonActivity.class);
	    			startActivity(intent);
	            }
	            else if (position == 2) // 设备更新
	            {
	            	// This blocks a repeat check while an earlier one is still waiting for its
	            	// reply.
	            	if (m_bIsLoading)
					{
	            		ToastUtil.showTips(R.string.all_loading);
	            		return;
					}
	            	reqDetectDevUpdate(m_strDevId);
	            }
	            else if (position == 3) // 恢复出厂设置
	            {
	            	showResetFactoryDialog();
	            }
	            else if (position == 4) // 重启设备
	            {
	            	showRebootDialog();
	            }
			}
			else
			{
				if (position == 0) // 版本信息
	            {
	    			intent.setClass(m_context, MaDeviceInfoJsonActivity.class);
	    			startActivity(intent);
	            }
	            else if (position == 1) // 设备更新
	            {
	            	if (m_bIsLoading)
					{
	            		ToastUtil.showTips(R.string.all_loading);
	            		return;
					}
	            	reqDetectDevUpdate(m_strDevId);
	            }
	            else if (position == 2) // 恢复出厂设置
	            {
	            	showResetFactoryDialog();
	            }
	            else if (position == 3) // 重启设备
	            {
	            	showRebootDialog();
	            }
			}
			
		}
		
	};
	
	@Override
	protected void onResume ()
	{
		// This registration also runs right after onCreate on first start, so the handler is
		// registered twice then.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/** -----------------------------与二级升级相关接口, START----------------------------- */
	/** 检测二级设备更新 */
	private void reqDetectDevUpdate(String strDevId) 
	{
		// The loading state is turned on before the request is built, and only the reply branch of
		// the handler turns it off.
		changeState(1);
		
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_CMD_CHECK_UPGRADE);
			jsonObj.put("Id", m_strDevId);
			// Cmd selects the check-upgrade command, Id carries the device id, User is fixed at 0,
			// and Def names the command as text.
			jsonObj.put("User", Integer.valueOf(0));
			jsonObj.put("Def", "JSON_CMD_CHECK_UPGRADE");
			
			// String.getBytes with no argument uses the platform default charset, which is UTF-8
			// on Android.
			byte[] b = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(b);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 提示二级设备升级对话框 */
	private void showDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_dev_detected_latest_version)
				.setCancelable(false)
				.setPositiveButton(R.string.setting_dev_update_now,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								// A JSON_CMD_SURE_UPGRADE reply with Ack 0, handled below, then
								// shows the update prompt dialog.
								MessageJson.reqAdapteVersion(m_strDevId);
							}
						})
				.setNegativeButton(R.string.setting_dev_update_later,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		// Touching outside closes this dialog and sends nothing, the same as the later button.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/** 设备升级提示 */
	private void showPromptDevUpdateDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_prompt_dev_update)
				.setCancelable(false)
				.setPositiveButton(R.string.all_sure,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		// Unlike the other dialogs, this one can be closed only with its button.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/** 恢复出厂设置提示 */
	private void showResetFactoryDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_factory_reset)
				.setCancelable(false)
				.setPositiveButton(R.string.all_sure,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								// No loading state is shown for this request; the handler answers
								// a JSON_CMD_RESET_FACTORY reply with a success or failure tip.
								MessageJson.reqDevFactory(m_strDevId);
							}
						})
				.setNegativeButton(R.string.all_cancel,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/** 重启设备提示对话框 */
	private void showRebootDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.sys_event_request_reboot)
				.setCancelable(false)
				.setPositiveButton(R.string.all_sure,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								MessageJson.reqDevReboot(m_strDevId);
							}
						})
				.setNegativeButton(R.string.all_cancel,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	/** 改变加载状态 */
	private void changeState(int nFlags) {
		// Flag 1 shows and starts the animation and sets m_bIsLoading; flag 2 stops and hides it
		// and clears the flag; any other value changes nothing.
		switch (nFlags) {
		case 1: // 开启加载状态
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			m_bIsLoading = true;
			break;

		case 2: // 关闭加载状态
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_bIsLoading = false;
			break;
		}
	}
	/** -----------------------------与二级升级相关接口, END------------------------------- */
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Handler
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Both message codes carry a JSON string in msg.obj and are handled the same way.
				case 41226:
				case 41482:
				{
					LogUtil.d("CMD_JSON = " + msg.obj);
					
					// Loading is turned off for any reply on these codes, whatever its Cmd, and
					// before parsing, so even a reply that cannot be parsed clears it.
					changeState(2);
					try 
					{
						// A missing Cmd or Ack key, or an obj that is not a String, throws here
						// and is only logged, so no tip appears.
						JSONObject json = new JSONObject((String)msg.obj);
						int Cmd = json.getInt("Cmd");
						int Ack = json.getInt("Ack");
						
						switch (Cmd)
						{
							// 检测二级升级
							case MsgDefined.JSON_CMD_CHECK_UPGRADE:
								if (Ack == 0)
								{
									// With Ack 0 the reply must hold an Update boolean: true
									// offers the update dialog, false shows an already-latest tip,
									// and a missing key falls into the catch.
									if (json.getBoolean("Update"))
										showDialog();
									else
										ToastUtil.showTips(R.string.setting_dev_already_latest_version);
								}
								else
								{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								
								break;
							// 二级升级
							case MsgDefined.JSON_CMD_SURE_UPGRADE:
								// Ack 0 here shows a prompt that can be closed only with its
								// button; any other Ack shows the failure tip.
								if (Ack == 0)
								{
									showPromptDevUpdateDialog();
								}
								else
								{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								
								break;
							case MsgDefined.JSON_CMD_RESET_FACTORY:
								if (Ack == 0)
								{
									ToastUtil.showTips(R.string.all_ctrl_success);
								}
								else
								{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								
								break;
							// Cmd 7107 gets only a success or failure tip, like the factory reset
							// reply.
							case 7107:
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
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;
				}
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback for
			// every message.
			return false;
		}
	});
}
