/*
 * Shows a device menu whose rows open SettingHddActivity or MaDeviceInfoActivity, plus a
 * device-update check for users who pass a permission check. onCreate builds the rows, sets up the
 * loading animation and registers m_handler with NetManage. The update row sends a CheckUpdate XML
 * request. When the reply's "Update" value is "T", a dialog asks whether to update now, and the
 * now button sends an Update request. changeState marks a request as in flight, so further update
 * taps are refused until one of the handled XML replies arrives.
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

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class SettingDeviceInfoActivity extends MaBaseActivity 
{
	private Context m_context;
	private ListView m_lvSetting;
	private List <StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private String m_strDevId;
	/**
	 * True from sending an update request until one of the handled XML replies arrives; only
	 * changeState sets it.
	 */
	private boolean m_bIsLoading;
	
	// 等待条
	private ImageView m_ivLoading;
	/**
	 * Taken from the background of m_ivLoading, and started and stopped only by changeState.
	 */
	private AnimationDrawable m_loadAnim; // 加载动画
	
	/**
	 * This screen's title, passed on as IT_NEXT_BACK, the same extra this screen shows on its own
	 * ib_left view.
	 */
	private String tv_title_text;
	private TextView tv_title;
	
	private TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		
		setTitle(R.string.setting_dev_info);
		
		Intent it = getIntent();
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_info);
		tv_title_text = tv_title.getText().toString();
		
		textView = (TextView) findViewById(R.id.ib_left);
		// Left header text comes from the previous screen's IT_NEXT_BACK extra.
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		
		setBackButton();
		
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_context = this;
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// Clears the image so only the background animation shows; the cast below needs
		// loading_anim to be an AnimationDrawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_listStructXmlParam = new ArrayList<StructEditItem>();

		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_save_info), 7));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_version_info), 7));
		// The update row is added only when code 66 passes the check, so the list has two or three
		// rows and position 2 exists only then.
		if (JurisdictionUtil.checkJurisdictionCode(66))
		{
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_update), 7));
		}
		
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);
	}
	
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Every target screen gets the device id and this screen's title.
			Intent it = new Intent(); 		
			it.putExtra("IT_DEV_ID", m_strDevId);
			it.putExtra("IT_NEXT_BACK",tv_title_text);
			switch (position) 
			{
			
			case 0: 
			{
				it.setClass(m_context, SettingHddActivity.class); 
				startActivity(it);
			}
				break;
			
			case 1: 
			{
				it.setClass(m_context, MaDeviceInfoActivity.class); 
				startActivity(it);
			}
				break;
			
			case 2:
			{
				// Refuses a second request while one is pending; tapping the update row twice
				// quickly sends one CheckUpdate, and the second tap only shows the loading tip.
				if (m_bIsLoading)
				{
					ToastUtil.showTips(R.string.all_loading);
					return;
				}
				reqDetectDevUpdate(m_strDevId);
			}
				break;
			}
		}
	};
	
	@Override
	protected void onResume() 
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				
        	// Only XML replies are handled, and the last entry of the label array names the
        	// command being answered.
        	case MsgDefined.CMD_XML:
        	{
        		StructDocument structDocument = (StructDocument) msg.obj;
        		Document document = structDocument.getDocument();
        		String[] strRoot = structDocument.getArrayLabels();
        		String strCMD = strRoot[strRoot.length-1];

        		if ("CheckUpdate".equals(strCMD))
        		{
        			// Each handled reply ends the loading state first, whether the request
        			// succeeded or not.
        			changeState(2);
        			if (XmlDevice.parseReqIsSuccess(document, strRoot))
            		{
        				Map<String, Object> map = XmlDevice.parseThird(document);
        				String strUpdate = (String) map.get("Update");
        				strUpdate = XmlDevice.getStrValue(strUpdate);
        				// Only "T" and "F" count as answers; any other value left after
        				// getStrValue gives the failure toast.
        				if (strUpdate.equals("T"))
        				{
        					showDialog();
        				}
        				else if (strUpdate.equals("F"))
        				{
        					ToastUtil.showTips(R.string.setting_dev_already_latest_version);
        				}
        				else
        				{
        					ToastUtil.showTips(R.string.all_ctrl_fail);
        				}
            		}
            		else
            		{
            			ToastUtil.showTips(R.string.all_ctrl_fail);
            		}

        		}
        		else if ("Update".equals(strCMD))
        		{
        			changeState(2);
        			if (XmlDevice.parseReqIsSuccess(document, strRoot))
            		{
        				showPromptDevUpdateDialog();
            		}
            		else
            		{
            			ToastUtil.showTips(R.string.all_ctrl_fail);
            		}

        		}
        		else if ("IpcOneKeyConfig".equals(strCMD))
        		{
        			// This reply also ends the loading state, and XmlDevice shows its result as a
        			// toast.
        			changeState(2);
        			XmlDevice.showXmlResultToastTips(document, strRoot);
        		}
        		break;
        	}
			}
			return false;
		}
	});
	
	/**
	 * 检测是否需要更新系统(获取更新状态)
	 * @param strId 设备ID
	 */
	private void reqDetectDevUpdate(String strId)
	{
		// Loading starts before sending, and the matching CheckUpdate reply ends it.
		changeState(1);
		// Asks for the single Update field under Client and CheckUpdate, sent as a CMS smart
		// command.
		byte[] byOutput = XmlDevice.setSimpleParaOrderly(strId, 
				"Client", 
				"CheckUpdate", 
				new String[]{"Update"});
		NetManage.getSingleton().reqTap(byOutput, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * 检测到最新版本，手机端发来命令触发系统更新(触发更新)
	 * @param strId 设备ID
	 */
	private void reqDevUpdate(String strId)
	{
		// Reached only from the update-now button; a successful reply opens
		// showPromptDevUpdateDialog.
		changeState(1);
		byte[] byOutput = XmlDevice.setSimplePara(strId, 
				"Client", 
				"Update");
		NetManage.getSingleton().reqTap(byOutput, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	//添加下次升级的文本框
	private void showDialog()
	{
		// Touching outside closes this dialog without sending anything, the same as the later
		// button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_dev_detected_latest_version)
			.setCancelable(false)
			.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					reqDevUpdate(m_strDevId);
				}
			})
			.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});
		AlertDialog alert0 = builder.create();
		alert0.setCanceledOnTouchOutside(true);
		alert0.show();
	}
	
	private void showPromptDevUpdateDialog()
	{
		// Only the confirm button closes this notice, and it sends no further request.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_prompt_dev_update)
			.setCancelable(false)
			.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
			        dialog.cancel();
				}
			});
		AlertDialog alert0 = builder.create();
		alert0.setCanceledOnTouchOutside(false);
		alert0.show();
	}
	
	// 1: 加载中, 2: 加载结束
	private void changeState(int state)
	{
		switch (state) 
		{
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			m_bIsLoading = true;
			break;
			
		case 2:
			
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_bIsLoading = false;
			break;
		}
	}
	
}
