/*
 * Shows the alarm log entries of one device for one chosen day, fetched page by page as XML over
 * the network. onCreate sets the day to today and calls getDataList with offset 0. getDataList
 * builds a GetLog request from the day's start and end times and the offset, then sends it.
 * m_handler takes each CMD_XML reply, turns it into a StructLogEvent with processXmlForLogs and
 * appends the entries to m_stLogEvent. While fewer entries than the reported total are held, it
 * asks for the next page. Confirming a date in the dialog clears the list and starts again from
 * offset 0.
 */
package com.activity.defense;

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

/** 查询告警日志 */
public class MaLogAlarmActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	/**
	 * The header icon serves both as the button that opens the date dialog and as the loading
	 * indicator; changeState switches it between the two.
	 */
	private ImageView m_ivLoading;
	private TextView textView;
	private PullAbleLoadMoreListView m_lvSettingLog;
	
	/**
	 * Holds every page received for the current day. Its list size is the next offset to request,
	 * and its total comes from the latest reply.
	 */
	private StructLogEvent m_stLogEvent;
	private AdapterLogXml m_logAdapter;
    private AnimationDrawable m_loadAnim;
    private String m_strDevId;	
    private long m_s64DevType;
    /**
     * Set when a request is sent. It is cleared only when all entries have arrived or when onLoad
     * finds nothing more to fetch.
     */
    private boolean isLoading;
	/**
	 * The day's bounds in dotted year.month.day.hour.minute.second form: the start ends in
	 * 00.00.00 and the end in 23.59.59 of the same day.
	 */
	private String m_strTimeS;
	private String m_strTimeE;
	private DatePicker m_datePicker;
	private Dialog m_dialogSetDate;
	/**
	 * Label path from the GetLog label array resource, passed to XmlDevice when the request is
	 * built.
	 */
	private String[] m_arrayLabel;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_bypass);
		
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		String next = intent.getStringExtra("IT_NEXT_BACK");
		textView.setText(next);
		setBackButton();
		setTitle(R.string.setting_dev_log_alarm);
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arrayLabel = this.getResources().getStringArray(R.array.GetLogLabel);
		
		m_logAdapter = new AdapterLogXml(this, null, 0);
		m_lvSettingLog.setAdapter(m_logAdapter);
		m_lvSettingLog.setOnLoadListener(this);
		
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. %02d then pads the value, so
        // month 3 becomes "03".
        int month = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        m_strTimeS = String.format("%d.%02d.%02d.00.00.00", year, month, today);
		m_strTimeE = String.format("%d.%02d.%02d.23.59.59", year, month, today);
		
		m_stLogEvent = new StructLogEvent();
		// Registers the handler before the first request is sent, so that the reply reaches
		// m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}	
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.iv_more) {
				showSetTimeDialog();
			} else if(id == R.id.btn_no) {
				m_dialogSetDate.dismiss();
			} 
			
			else if(id == R.id.btn_ok) {
				m_dialogSetDate.dismiss();
				// Emptying the list and zeroing the total means the new day starts at offset 0,
				// and entries from the old day cannot mix with the new ones.
				m_stLogEvent.getList().clear();
				m_stLogEvent.setTotal(0);
				m_logAdapter.notifyDataSetChanged();
				
				// DatePicker months are zero-based too, so 1 is added here as in onCreate.
				m_strTimeS =String.format("%d.%02d.%02d.00.00.00", m_datePicker.getYear(), 
						m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
				m_strTimeE = String.format("%d.%02d.%02d.23.59.59", m_datePicker.getYear(), 
						m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
				getDataList(0);
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only XML replies are handled. Every path returns false.
			if(msg.what != MsgDefined.CMD_XML) return false;
			
			StructDocument	stDcument = (StructDocument)msg.obj;
			String[] arrayLabel = stDcument.getArrayLabels();
			// The last label of the reply names the command. Only GetLog replies are processed
			// further.
			String label = arrayLabel[arrayLabel.length - 1];
			// Stops the header animation for any XML reply, including labels other than GetLog.
			changeState(2);
			
			if("GetLog".equals(label)) {
				StructLogEvent stLog = processXmlForLogs(stDcument);
				// A null result means the reply could not be parsed, and a nonzero error number
				// marks a failed query. Either case shows a failure tip and puts the list in state
				// 3.
				if((stLog == null) || (stLog.getErrNum() != 0)) {
					ToastUtil.showTips(R.string.all_refresh_fail);
					m_lvSettingLog.changeState(3);
					
				} else {
					// Appends the new page. The total and offset are overwritten with the values
					// from this reply.
					m_stLogEvent.getList().addAll(stLog.getList());
					m_stLogEvent.setTotal(stLog.getTotal());
					m_stLogEvent.setOffset(stLog.getOffset());
					
					// Pages chain on their own without the user scrolling. For example, with a
					// total of 25 and pages of 10, sizes 10 and 20 each request the next offset,
					// and at 25 loading stops. State 3 then marks the list as having no more data.
					if(m_stLogEvent.getList().size() >= m_stLogEvent.getTotal()) {
						m_lvSettingLog.changeState(2); 
						isLoading = false;
						if(m_stLogEvent.getTotal() <= m_stLogEvent.getList().size()) {
							m_lvSettingLog.changeState(3);
						}
					} else {
						getDataList(m_stLogEvent.getList().size());
					}
					
					// The adapter is handed the whole accumulated list every time, not just the
					// new page.
					m_logAdapter.updateData(m_stLogEvent.getList());
					m_logAdapter.notifyDataSetChanged();
				}
			}
			
			return false;
		}
	});

	private void showSetTimeDialog() {
		View dialogSetBright = getLayoutInflater().inflate(R.layout.dialog_set_date, null);
		m_datePicker = (DatePicker) dialogSetBright.findViewById(R.id.datepicker);
		
	    // Reaches the NumberPicker spinners by going two LinearLayouts down inside the DatePicker,
	    // so the code relies on that internal view nesting.
	    LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
	    LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
	    for (int i = 0; i < mSpinners.getChildCount(); i++) {
	        if (mSpinners.getChildAt(i) instanceof NumberPicker) {
	            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
	            ViewGroup.LayoutParams pp = picker.getLayoutParams();
	            ViewGroup.MarginLayoutParams mlp;
	            // Reuses the margin params if the picker already has them; otherwise it wraps the
	            // plain params so that setMargins can be called.
	            if (pp instanceof ViewGroup.MarginLayoutParams) {
	                mlp = (ViewGroup.MarginLayoutParams) pp;
	            } else {
	                mlp = new ViewGroup.MarginLayoutParams(pp);
	            }
	            mlp.setMargins(5, 0, 5, 0);
	            picker.setLayoutParams(mlp);
	        }
	    }
	    
	    ButtonUtil.setButtonListener(dialogSetBright, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(dialogSetBright, R.id.btn_ok, m_onClickListener);
	    
		// A new dialog is built each time it opens. m_dialogSetDate and m_datePicker always point
		// to the latest one, and the OK and Cancel branches read them.
		m_dialogSetDate = new Dialog(this,  R.style.BaseDialogStyle);
		m_dialogSetDate.setContentView(dialogSetBright);
		m_dialogSetDate.show();
	}
	
	@Override
	public void onLoad(PullAbleLoadMoreListView listView) {
		// Called when the user pulls the list to load more. It fetches only when no request is in
		// flight and fewer entries are held than the total; otherwise it just resets the list
		// state.
		if((isLoading == false) && (m_stLogEvent.getList().size() < m_stLogEvent.getTotal())) {
			getDataList(m_stLogEvent.getList().size());
		} else {
			m_lvSettingLog.changeState(2);
			isLoading = false;
		}
	}	
	
	private void getDataList(int position) {
		HashMap<String, String> hashName = new HashMap<String, String>();
		// Each value is a type prefix, then "|", then the value. The times reuse the day bounds
		// set in onCreate or by the date dialog.
		hashName.put("TimeS", "DTA,19|" + m_strTimeS);
		hashName.put("TimeE", "DTA,19|" + m_strTimeE);
		hashName.put("Type", "TYP,ALARM|0");
		// The offset is the index of the first entry wanted, which is the number of entries
		// already held.
		hashName.put("Offset", XmlDevice.setS32Value(position));
		byte[] bysCmd = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetLog", hashName, m_arrayLabel);
		// The answer arrives later through m_handler as a CMD_XML message.
		NetManage.getSingleton().reqTap(bysCmd, MsgDefined.CMD_CMS_SMART_CMD);
		// Both the header icon and the list are put in their loading state until the reply comes
		// back.
		changeState(1);
		m_lvSettingLog.changeState(1);
		isLoading = true;
	}	
	
	private StructLogEvent processXmlForLogs(StructDocument stDocument){
		// A null return here makes the handler show the refresh failure tip.
		StructMuxList stMuxList = XmlDevice.parseListDataFourLabel(stDocument.getDocument(), "Client", "GetLog");
		if(stMuxList == null) return null;
		
		StructLogEvent log = new StructLogEvent();		
		// Page-level fields: the total count, the offset and the log type, each read only when it
		// is present and non-null.
		if(stMuxList.getMapLabel() != null){
			HashMap<String, String>	 mapLabel = stMuxList.getMapLabel();
			if(mapLabel.containsKey("Total") && (mapLabel.get("Total") != null))
				log.setTotal(XmlDevice.getS32Value(mapLabel.get("Total")));
			if(mapLabel.containsKey("Offset") && (mapLabel.get("Offset") != null))
				log.setOffset(XmlDevice.getS32Value(mapLabel.get("Offset")));
			if(mapLabel.containsKey("Type") && (mapLabel.get("Type") != null)) {
				log.setLogType(XmlDevice.getS32Value(mapLabel.get("Type")));
			}
		}
		
		// A reply without Ln has no list, as in MaLogSystemActivity.
		for(int i = 0; stMuxList.getLabelData() != null && i < stMuxList.getLabelData().size(); i++){
			HashMap<String, String>	mapLabel = stMuxList.getLabelData().get(i);
			// Null rows are skipped. Missing fields stay null for strings and 0 for numbers.
			if(mapLabel == null) continue;
			
			String sbTime = null;
			String sbCid = null;
			String sbDevName = null;
			String sbAreaName = null;
			int nOptCode = 0;
			int nOptType = 0;
			String sbOperator	= null;
			int nEvent		= 0;
			int nNum		= 0;//防区号
			
			if(mapLabel.containsKey("Time") && (mapLabel.get("Time") != null))
				sbTime = XmlDevice.getStrValue(mapLabel.get("Time"));
			if(mapLabel.containsKey("Cid") && (mapLabel.get("Cid") != null))
				sbCid = XmlDevice.getStrValue(mapLabel.get("Cid"));
			if(mapLabel.containsKey("Num") && (mapLabel.get("Num") != null))
				nNum = XmlDevice.getS32Value(mapLabel.get("Num"));
			if(mapLabel.containsKey("DevName") && (mapLabel.get("DevName") != null))
				sbDevName = XmlDevice.getStrValue(mapLabel.get("DevName"));
			if(mapLabel.containsKey("AreaName") && (mapLabel.get("AreaName") != null))
				sbAreaName = XmlDevice.getStrValue(mapLabel.get("AreaName"));
			if(mapLabel.containsKey("OptCode") && (mapLabel.get("OptCode") != null))
				nOptCode = XmlDevice.getS32Value(mapLabel.get("OptCode"));
			if(mapLabel.containsKey("OptType") && (mapLabel.get("OptType") != null))
				nOptType = XmlDevice.getS32Value(mapLabel.get("OptType"));
			if(mapLabel.containsKey("Operator") && (mapLabel.get("Operator") != null))
				sbOperator = XmlDevice.getStrValue(mapLabel.get("Operator"));
			if(mapLabel.containsKey("Event") && (mapLabel.get("Event") != null))
				nEvent = XmlDevice.getS32Value(mapLabel.get("Event"));

			// One entry is added per row, in the order the reply lists them.
			log.addLog(sbTime, sbCid, nNum, nOptCode, nOptType, sbOperator, nEvent, sbAreaName, sbDevName);
		}
		
		return log;
	}
			
    private void changeState(int nState) {
    	// State 1 makes the icon unclickable, so the date cannot be changed while a request is
    	// pending.
    	if(nState == 1) {
    		m_ivLoading.setClickable(false);
    		m_ivLoading.setImageResource(android.R.color.transparent);
    		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
    		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
    		m_loadAnim.start();    		
    	} else if(nState == 2) {
    		// m_loadAnim is assigned only in state 1, so state 2 depends on state 1 having run
    		// first.
    		m_loadAnim.stop();
    		m_ivLoading.setClickable(true);
    		m_ivLoading.setBackgroundResource(android.R.color.transparent);
    		m_ivLoading.setImageResource(R.drawable.all_search);
    	}
    }	
}
