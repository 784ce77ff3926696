/*
 * Shows a device's system log for one chosen day, fetched through NetManage as XML GetLog
 * requests. onCreate sets the day to today, registers m_handler and asks for offset 0. getDataList
 * builds each request and starts both loading animations. m_handler parses each GetLog reply with
 * processXmlForLogs, appends it to m_stLogEvent and requests the next offset until the list holds
 * the total the device reported. Confirming a date in the dialog opened from the top-right icon
 * clears the list and restarts from offset 0. m_bIsLoading and the list footer state are shared by
 * the reply handler and the pull-to-load callback onLoad.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.adapter.AdapterLogXml;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructLogEvent;
import com.tech.struct.StructMuxList;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 设备配置 -> 系统日志
 */

public class MaLogSystemActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{

	/**
	 * Set true by every getDataList call; cleared when a reply completes the list, or when onLoad
	 * finds it set.
	 */
	private boolean m_bIsLoading;
	private TextView textView;//TextView显示名字
	/**
	 * Labels read from the GetLogLabel resource and passed with every request to
	 * XmlDevice.setSimpleParaOrderly.
	 */
	private String[] m_arrayLabel;
    private PullAbleLoadMoreListView m_lvSettingLog;
    private ImageView m_ivLoading;	//加载动画
    private AdapterLogXml m_adapterLogXml;
    /**
     * Holds every entry received so far for the chosen day and the total the device last reported.
     * onLoad and the reply handler compare its list size with that total to decide whether another
     * page is needed.
     */
    private StructLogEvent m_stLogEvent;
    private String m_strDevId;
    /**
     * Start and end of the queried day as yyyy.MM.dd.HH.mm.ss strings, always 00.00.00 and
     * 23.59.59 of the same day.
     */
    private String m_strTimeS;
    private String m_strTimeE;
    private AnimationDrawable m_loadAnim;
    private DatePicker m_datePicker;
    private Dialog m_dialogSetDate;
    protected int m_s32LogType = 2;	//日志类型 (AdapterLogXml, GetLog Type): 2 系统; MaLogOperationActivity 用 1 操作
    protected String m_strLogTypeName = "SYSTEM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_bypass);

		Intent intent = getIntent();

		textView = (TextView)findViewById(R.id.ib_left);		//返回显示名字
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_dev_log_sys);
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");	//获取设备ID
		
		m_lvSettingLog = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
		m_arrayLabel = getResources().getStringArray(R.array.GetLogLabel);
		
        m_adapterLogXml = new AdapterLogXml(this,null,m_s32LogType);
        m_lvSettingLog.setAdapter(m_adapterLogXml);
        m_lvSettingLog.setOnLoadListener(this);
        
        //得到现在时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added before formatting; month index 0 becomes
        // "01".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        
        m_strTimeS = String.format("%d.%02d.%02d.00.00.00", year,month,day);
        m_strTimeE = String.format("%d.%02d.%02d.23.59.59",year,month,day);
        
        m_stLogEvent = new StructLogEvent();
        // The handler is registered before the first request goes out, so the reply to offset 0
        // can reach it.
        NetManage.getSingleton().registerHandler(m_handler);
        getDataList(0);
    }
    
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
    
    @SuppressLint("InflateParams")
	private void showSetTimeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_set_date, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        //更改选择框数字大小间
   		LinearLayout llDate = (LinearLayout)m_datePicker.getChildAt(0);
   		LinearLayout llPickers = (LinearLayout)llDate.getChildAt(0);
   		for(int i = 0; i < llPickers.getChildCount(); i++){
   			//只有NumberPicker才改变大小
   			if(llPickers.getChildAt(i) instanceof NumberPicker){
   				NumberPicker numberPicker = (NumberPicker)llPickers.getChildAt(i);
   			    ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
   			    ViewGroup.MarginLayoutParams marginParams = null;
   			    if (params instanceof ViewGroup.MarginLayoutParams) {
   				   marginParams = (ViewGroup.MarginLayoutParams) params;
   				} else {
   				   marginParams = new ViewGroup.MarginLayoutParams(params);
   				}
   			    //控制选择框每个item大小
   			    marginParams.setMargins(5, 0, 5, 0);
   			    numberPicker.setLayoutParams(marginParams);
   			}
   		}		      
		ButtonUtil.setButtonListener(view, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_ok, m_onClickListener);
        // A new dialog is built on each open, and the OK and Cancel handlers act on the most
        // recently built one.
        m_dialogSetDate = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetDate.setContentView(view);
        m_dialogSetDate.show();
	}
	
	@Override
	public void onLoad(PullAbleLoadMoreListView listViewLoad) {
		// More is loaded only when no request is in flight and fewer entries are held than the
		// reported total. Otherwise the footer goes to state 2 and the flag is cleared, which also
		// releases the flag after a failed reply left it set.
		if(m_bIsLoading || m_stLogEvent.getList().size() >= m_stLogEvent.getTotal()) {
			m_lvSettingLog.changeState(2);
			m_bIsLoading = false;
		}
		else
		{
			// The held count is the next offset: with 10 entries held, offset 10 is requested.
			getDataList(m_stLogEvent.getList().size());
		}
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_more) {
				showSetTimeDialog();
			} else if (id == R.id.btn_no) {
				m_dialogSetDate.dismiss();
			} else if (id == R.id.btn_ok) {
				m_dialogSetDate.dismiss();
				// Drops the old day's entries and total and refreshes the adapter before the new
				// day is fetched from offset 0.
				m_stLogEvent.getList().clear();
				m_stLogEvent.setTotal(0);
				m_adapterLogXml.notifyDataSetChanged();
				m_strTimeS = String.format("%d.%02d.%02d.00.00.00",m_datePicker.getYear(), m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
				m_strTimeE = String.format("%d.%02d.%02d.23.59.59",m_datePicker.getYear(), m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
				getDataList(0);
			}
		}
	};
   
   private void getDataList(int offset)
	{
		HashMap<String, String> mapLabel = new HashMap<String, String>();
		// The 19 in DTA,19 matches the character count of the yyyy.MM.dd.HH.mm.ss string that
		// follows.
		mapLabel.put("TimeS", "DTA,19|"+m_strTimeS);
	    mapLabel.put("TimeE", "DTA,19|"+m_strTimeE);
	    // With the default fields this gives TYP,SYSTEM|2.
	    mapLabel.put("Type", "TYP," + m_strLogTypeName + "|" + m_s32LogType);
	    mapLabel.put("Offset", XmlDevice.setS32Value(offset));
		
		byte[] pXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetLog", mapLabel, m_arrayLabel);
		
		// The reply is handled in m_handler as a CMD_XML message whose last label is GetLog.
		NetManage.getSingleton().reqTap(pXml, MsgDefined.CMD_CMS_SMART_CMD);

		// Starts the icon animation that changeState(2) in m_handler later stops; the icon is not
		// clickable until then, so no date change can start mid-request.
		changeState(1);
		m_lvSettingLog.changeState(1);
        m_bIsLoading = true;
	}

	
	// 加载动画
	private void changeState(int nActive) {
		switch (nActive) {
		case 1:
			m_ivLoading.setClickable(false);
			m_ivLoading.setImageResource(android.R.color.transparent);
			m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
			m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
			m_loadAnim.start();
			break;

		case 2:
			m_loadAnim.stop();
			m_ivLoading.setClickable(true);
			m_ivLoading.setBackgroundResource(android.R.color.transparent);
			m_ivLoading.setImageResource(R.drawable.all_search);
			break;
		}
	}

    private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
			{
				StructDocument pStDocument = (StructDocument) msg.obj;
				String[] strings = pStDocument.getArrayLabels();
			    // The last label names the command that produced this document.
			    String strCommand = strings[strings.length - 1];

			    // Stops the animation for any XML reply, whatever its command. This relies on
			    // changeState(1) having set m_loadAnim, which the first getDataList in onCreate
			    // does.
			    changeState(2);
				if(strCommand.equals("GetLog"))
				{
					StructLogEvent structLogEvent = processXmlForLogs(pStDocument);
					// On a parse failure the held entries stay, m_bIsLoading stays set and the
					// footer is hidden; the next onLoad then only resets the footer and clears the
					// flag.
					if(structLogEvent == null)
					{
						ToastUtil.showTips(R.string.all_refresh_fail);

						// 清除动画
						m_lvSettingLog.changeState(3);	//按键不显示，无事件发生
						return false;
					}
					m_stLogEvent.getList().addAll(structLogEvent.getList());
					m_stLogEvent.setTotal(structLogEvent.getTotal());
					m_stLogEvent.setOffset(structLogEvent.getOffset());
					// Pages are fetched back to back without user action. For a total of 25 and 10
					// entries per reply, offsets 0, 10 and 20 are requested, and the third reply
					// ends the chain.
					if(m_stLogEvent.getList().size() < m_stLogEvent.getTotal())
					{
						getDataList(m_stLogEvent.getList().size());
					}
					else
					{
						// 清除动画
						m_lvSettingLog.changeState(2);	//按键显示，刷新
						m_bIsLoading = false;
						if(m_stLogEvent.getTotal() <= m_stLogEvent.getList().size())
						{
							// 清除动画
							m_lvSettingLog.changeState(3);	//文件过小全部显示，没有刷新
						}
					}
					// The adapter is refreshed after every page, so rows appear while later pages
					// are still loading.
					m_adapterLogXml.updateData(m_stLogEvent.getList());
					m_adapterLogXml.notifyDataSetChanged();
				}
			}
			default :
				break;
			}
			return false;
		}

	});
	
    // 解析log
	private StructLogEvent processXmlForLogs(StructDocument pStDocument)
	{
		// Returns null when the document yields no GetLog list; the handler reports that as a
		// refresh failure.
		StructMuxList structMuxList = XmlDevice.parseListDataFourLabel(pStDocument.getDocument(),
                "Client", "GetLog");
        if (structMuxList == null) {
            return null;
        }
		
        StructLogEvent structEvent = new StructLogEvent();
        
        structEvent.setTotal(structMuxList.getTotal());
        structEvent.setOffset(structMuxList.getOffset());
        
        HashMap<String, String> mapLabel = structMuxList.getMapLabel();
        
        // Type is copied only when present; otherwise the log type stays at whatever
        // StructLogEvent starts with.
        if (mapLabel.containsKey("Type") && mapLabel.get("Type") != null) {
        	int nType = XmlDevice.getS32Value(mapLabel.get("Type"));
        	structEvent.setLogType(nType);
        }
        
        if (structMuxList.getLabelData() != null) {
            for (int i = 0; i < structMuxList.getLabelData().size(); i++) {
            	HashMap<String, String> hashMapData = structMuxList.getLabelData().get(i);
                
    			// Null rows are skipped, so fewer entries than rows may be added.
    			if (hashMapData == null) {
    				continue;
    			}
    			
    			String strTime, strCid, strOperator;
    			int nNum, nOptCode, nOptType,nEvent;
    			// A field missing from a row is stored as null for strings or 0 for numbers; the
    			// row is still added.
    			strTime = null;
    			strCid = null; 
    			nNum = 0;
    			nOptCode = 0;
    			nOptType = 0;
    			strOperator = null;
    			nEvent = 0;
    			
    			if(hashMapData.containsKey("Time") && hashMapData.get("Time") != null)
    				strTime = XmlDevice.getStrValue(hashMapData.get("Time"));
    			if(hashMapData.containsKey("Cid") && hashMapData.get("Cid") != null)
    				strCid = XmlDevice.getStrValue(hashMapData.get("Cid"));
    			if(hashMapData.containsKey("Num") && hashMapData.get("Num") != null)
    				nNum = XmlDevice.getS32Value(hashMapData.get("Num"));
    			if(hashMapData.containsKey("OptCode") && hashMapData.get("OptCode") != null)
    				nOptCode = XmlDevice.getS32Value(hashMapData.get("OptCode"));
    			if(hashMapData.containsKey("OptType") && hashMapData.get("OptType") != null)
    				nOptType = XmlDevice.getS32Value(hashMapData.get("OptType"));
    			if(hashMapData.containsKey("Operator") && hashMapData.get("Operator") != null)
    				strOperator = XmlDevice.getStrValue(hashMapData.get("Operator"));
    			if(hashMapData.containsKey("Event") && hashMapData.get("Event") != null)
    				nEvent = XmlDevice.getS32Value(hashMapData.get("Event"));
    			
    			structEvent.addLog(strTime, strCid, nNum, nOptCode, nOptType, strOperator, nEvent, null, null);
            }
        }
        
		return structEvent;
	}
}
