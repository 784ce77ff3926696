/*
 * Edits one switch's settings and also lets the user toggle the switch right away. Rows come from
 * the caller's label map, followed by a spacer row and a status row. Row 0 opens a text editor,
 * and rows 1 and 2 open an hour/minute picker; each edit is written into m_hmLabel. Save sends
 * that map as "SetSwitchInfo", and the adapter's toggle callback sends a separate "OpSwitch"
 * request built from m_hmOpSend. The handler tells the two replies apart by their last label. A
 * save reply returns the map to the caller, and a toggle reply refreshes the status row; the back
 * key also returns the map.
 */
package com.activity.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class SettingSingleSwitchActivity extends MaBaseActivity{
	private String m_strDevId;
	private String m_strTitle;
	private ListView m_lvList;
	private AdapterXmlParam m_adapterSimpleXml;
	private List<StructXmlParam> m_list;
	private HashMap<String,String> m_hmLabel;
	/**
	 * Request map used only for toggles: "Pos" is set once in onCreate and "En" is overwritten on
	 * each toggle, so a toggle never sends the settings in m_hmLabel.
	 */
	private HashMap<String,String> m_hmOpSend;
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	private String[] m_arrayOpSendLabel;
	private String[] m_arraySendLabel;
	private Button m_btnSave;
	
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private int m_s32Position;
	private WheelUtil m_wheelUtil;
	
	/** 层对象 */
	private Dialog m_dialogWin;
	
	/**
	 * Both branches stop the spinner before checking the result, so either reply, success or
	 * failure, gives the save button back.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:  // 解析返回数据
				StructDocument structDocument = (StructDocument) msg.obj;
				Document xmlDocument = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				String strlabel = arrayLabels[arrayLabels.length - 1];
				if (strlabel.equals("SetSwitchInfo")) {
					//修改状态为普通
					changeState(0);
					boolean isSuccess = XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels);
					if (isSuccess) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
		        		intent.putExtra("POSITION", m_s32Position);
		        		intent.putExtra("IT_HMDATA", m_hmLabel);
	        			setResult(Activity.RESULT_OK, intent);
	        			finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if (strlabel.equals("OpSwitch")) {
					changeState(0);
					boolean isSuccess = XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels);
					if (isSuccess) {
						HashMap<String,String> hashMap = XmlDevice.parseThird(xmlDocument);
						// A toggle reply is applied only if its "Pos" equals this screen's
						// position, so a reply for another switch leaves the status row untouched.
						if (XmlDevice.getLabelResult(hashMap.get("Pos")) != null 
								&& XmlDevice.getLabelResult(hashMap.get("Pos")).equals(
									String.valueOf(m_s32Position))) {
							if (hashMap.get("Status") != null) {
								// The status row is always last. Label rows come first, then the
								// spacer, then status, so with n label rows status sits at n + 1.
								m_list.get(m_list.size() - 1).setSwitchStatusXmlVal(hashMap.get("Status"));
								// The status is also written into the map, so the caller receives
								// it through the back key or a later successful save.
								m_hmLabel.put("Status", hashMap.get("Status"));
							}
						}
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
					// Runs after both success and failure, so the list redraws either way.
					m_adapterSimpleXml.notifyDataSetChanged();
				}
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		// 注册handler
		NetManage.getSingleton().registerHandler(m_handler);
		
		Intent intent = getIntent();
		m_strTitle = intent.getStringExtra("IT_TITLE");
		// Defaults to 0 when absent; it is used both as the switch position in requests and as the
		// position returned to the caller.
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		if(m_hmLabel == null) {
			finish();
			return;
		}
		setBackButton();
		setTitle(m_strTitle);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_loadingView = ((ImageView) this.findViewById(R.id.iv_more));
		m_loadingView.setImageResource(R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		m_arrayOpSendLabel = getResources().getStringArray(R.array.SingleSwitchOperateLabel);
		m_arraySendLabel = getResources().getStringArray(R.array.SingleSwitchInfoLabel);
		m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleSwitchInfoLabel);
		m_arrayOption = getResources().getStringArray(R.array.SingleSwitchInfoOption);
		m_list = new ArrayList<StructXmlParam>();
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam stru = new StructXmlParam();
				stru.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				stru.setOptionName(m_arrayOption[i]);
				stru.setLabel(m_arrayLabel[i]);
				m_list.add(stru);
			}
		}
		// Spacer row of type 4 placed between the label rows and the status row, with no label or
		// value set.
		StructXmlParam xmlParam = new StructXmlParam();
		xmlParam.setType(4);
		m_list.add(xmlParam);

		StructXmlParam switchStatus = new StructXmlParam();
		switchStatus.setType(12);
		// The status row reads "Status" straight from the map, whether or not "Status" was among
		// the displayed labels.
		switchStatus.setSwitchStatusXmlVal(m_hmLabel.get("Status"));
		switchStatus.setOptionName(getString(R.string.all_status_tip));
		m_list.add(switchStatus);

		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSimpleXml = new AdapterXmlParam(SettingSingleSwitchActivity.this, m_list);
		m_lvList.setAdapter(m_adapterSimpleXml);
		
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int position,long arg3) {
				// 类型1为可编辑项
				if(position == 0 && m_list.get(position).getType() == 1){
					Intent intent = new Intent();
	        		String title = m_list.get(position).getOptionName();
	        		intent.putExtra("IT_TITLE", title);
	        		intent.putExtra("IT_PARA", m_list.get(position).getXmlVal());
	        		intent.setClass(SettingSingleSwitchActivity.this, SettingEditParaActivity.class);
		            startActivityForResult(intent, position);
				} 
				
				// Positions 1 and 2 always open the time picker, whatever label those rows hold;
				// the dialog's OK button writes the picked time back into the same row.
				if ((position == 2) || (position == 1)){
					showUserDialog(m_list.get(position).getOptionName(), position);
				}
			}
			
		});
		
		m_hmOpSend = new HashMap<String, String>();
		m_hmOpSend.put("Pos", XmlDevice.setS32Value(m_s32Position));
		m_adapterSimpleXml.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int postion, int viewType, String xmlVal) {
				// The adapter hands over the toggle's new value. It is sent as "BOL|" plus that
				// value, in the field order of m_arrayOpSendLabel.
				m_hmOpSend.put("En", "BOL|" + xmlVal);
				
				byte[] sendCmd = XmlDevice.setSimpleParaOrderly(m_strDevId, 
						"Host", "OpSwitch", m_hmOpSend, m_arrayOpSendLabel);
				NetManage.getSingleton().reqTap(sendCmd, MsgDefined.CMD_CMS_SMART_CMD);
				
				changeState(1);
			}
		});
		
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_hmLabel.containsKey("Err")) 
					m_hmLabel.remove("Err");
				// Unlike a removed key, "Pos" stays in the map once added, so the map returned to
				// the caller carries it; a "Pos" already supplied by the caller is kept as is.
				if (!m_hmLabel.containsKey("Pos")) {
					m_hmLabel.put("Pos", XmlDevice.setS32Value(m_s32Position));
				}
				
				byte[] sendCmd = XmlDevice.setSimpleParaOrderly(m_strDevId, 
						"Host", 
						"SetSwitchInfo", m_hmLabel, m_arraySendLabel);
				NetManage.getSingleton().reqTap(sendCmd, MsgDefined.CMD_CMS_SMART_CMD);
				changeState(1);
			}
		});
		m_btnSave.setText(R.string.all_save);
		changeState(0);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			Bundle bundle= data.getExtras();
			String value = bundle.getString("IT_PARA");
			// requestCode is the row position that was clicked; the value updates both the row and
			// the map entry under that row's label.
			m_list.get(requestCode).setXmlVal(value);
			m_hmLabel.put(m_list.get(requestCode).getLabel(), value);
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 1 hides save and runs the loading animation while a request is pending; state 0
	 * reverses this. Other values do nothing.
	 */
	private void changeState(int state) {
    	switch (state) {
		case 1:
			// 表示点击了开关操作或者保存后的状态
			m_btnSave.setVisibility(View.INVISIBLE);
			
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
			
		case 0:
			// 普通状态
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			
			m_btnSave.setVisibility(View.VISIBLE);
			break;
	    }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press (repeat count 0) returns the possibly edited map with
		// RESULT_OK, even if nothing was saved. The method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backToActivity();
		}
		return false;
	}
	
	private void backToActivity() {
		Intent 	intent = new Intent();
		intent.putExtra("POSITION", m_s32Position);
		intent.putExtra("IT_HMDATA", m_hmLabel);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void showUserDialog(String title, final int type){
		/*使用自定义的布局文件作为Dialog的视图*/
		View 	dialogView = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
		
		TextView textView = (TextView) dialogView.findViewById(R.id.tv_channel);
		textView.setText(title);
		
		m_wheelUtil = new WheelUtil(dialogView);
		// The wheels start at 00:00 on each opening rather than at the row's current value.
		m_wheelUtil.setCurrentHour(0);
		m_wheelUtil.setCurrentMinute(0);
		m_wheelUtil.initHourMinute();
		
		Button btnSure = (Button)dialogView.findViewById(R.id.btn_ok);
		btnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	m_dialogWin.dismiss();
            	int hours = m_wheelUtil.gethours();
            	int minutes = m_wheelUtil.getmins();
            	// Hours and minutes are zero-padded to two digits; for 7 hours and 5 minutes the
            	// value is "HMA,5|07:05". Locale.ENGLISH keeps the digits ASCII.
            	String string = String.format(Locale.ENGLISH, "HMA,5|%02d:%02d", hours, minutes);
            	m_list.get(type).setXmlVal(string);
            	m_hmLabel.put(m_list.get(type).getLabel(), string);
				m_adapterSimpleXml.notifyDataSetChanged();
            }
        });
        Button btnCancel = (Button)dialogView.findViewById(R.id.btn_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	m_dialogWin.dismiss();
            }
        });
        
        // A new dialog replaces the field on each call, so the OK and cancel handlers and onStop
        // act on the dialog opened last.
        m_dialogWin = new Dialog(SettingSingleSwitchActivity.this, R.style.myDialogTheme);
        m_dialogWin.setContentView(dialogView);
        m_dialogWin.show();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// The dialog is closed when the screen stops, so it is not left showing over a stopped
		// activity.
		if (null != m_dialogWin && m_dialogWin.isShowing()) {
			m_dialogWin.dismiss();
		}
	}
}
