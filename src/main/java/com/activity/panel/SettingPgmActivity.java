/*
 * Lists a device's PGM outputs with their time, event and area settings, and lets the user edit
 * one entry in a dialog and write it back to the device. onCreate builds the list and calls
 * reqData, which asks the device for the first page of GetPgm entries. Replies arrive through
 * m_handler, which routes them by the last label of the reply. processGetDefenseTime turns each
 * page into rows and keeps requesting pages until Total is reached. A row click opens
 * showSettingsDialog, whose OK button sends a SetPgm request; on success the list is cleared and
 * fetched again.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingPgmActivity extends MaBaseActivity {
	
	private LoadingDialog m_loadingDialog;
	
	private String m_strDevId, m_strArrayPgmEvent[];

	private AdapterXmlParam m_adapterSimpleXml;
	
	private List<StructXmlParam> m_listXmlParam;
	
	/**
	 * The last label of each reply is compared with these to decide whether it answers a read or a
	 * write.
	 */
	private static String m_strThirdLabelGet = "GetPgm", m_strThirdLabelSet = "SetPgm";
	
	// Area 1 is stored in the last character of the area string, area 4 in the first
	private final int AREA_4_INDEX = 0, AREA_3_INDEX = 1, AREA_2_INDEX = 2, AREA_1_INDEX = 3;
	private final char CHAR_UNSELECTED_AREA = '0', CHAR_SELECTED_AREA = '1';
	
	/**
	 * Check boxes of the dialog currently open; showSettingsDialog reassigns them each time, so
	 * showArea and getArea always work on the latest dialog.
	 */
	private CheckBox m_cbArea1;
	private CheckBox m_cbArea2;
	private CheckBox m_cbArea3;
	private CheckBox m_cbArea4;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_pgm);
		
		// Replies to the requests below reach m_handler only while it is registered; onResume
		// registers it again when the activity returns to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		m_loadingDialog = new LoadingDialog(this);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		ListView lvPgm = (ListView) findViewById(R.id.lv_setting_system);
		
		m_strArrayPgmEvent = getResources().getStringArray(R.array.PgmEvent);
		
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam);
		lvPgm.setAdapter(m_adapterSimpleXml);
		lvPgm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSettingsDialog(position);
			}
		});

		reqData();
	}
	
	/**
	 * Asks for the PGM list from offset 0, with the fields Total, Offset and Ln in that order. It
	 * shows the loading dialog until processGetDefenseTime or a failed write hides it.
	 */
	private void reqData() {
		HashMap<String, String> mapPara = new HashMap<String, String>();
		mapPara.put("Offset", XmlDevice.setS32Value(0));
		byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_strThirdLabelGet, mapPara, new String[] { "Total", "Offset", "Ln" });
		NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only CMD_XML messages are handled here; all others return false untouched.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument doc = (StructDocument) msg.obj;
			Document docXml = doc.getDocument();
			String strLabelEnd = doc.getArrayLabels()[doc.getArrayLabels().length - 1];
			if (m_strThirdLabelGet.equals(strLabelEnd)) {
				processGetDefenseTime(docXml);
			} else if (m_strThirdLabelSet.equals(strLabelEnd)) {
				if (XmlDevice.parseReqIsSuccess(docXml, doc.getArrayLabels())) {
					ToastUtil.showTips(R.string.all_ctrl_success);
					m_settingsDialog.dismiss();
					// Clearing after reqData is still in time, because the reply to the new
					// request can only be handled by this same handler once this callback returns.
					reqData();
					m_listXmlParam.clear();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					// On failure the edit dialog stays open so the user can correct the values and
					// try again.
					changeState(2);
				}
			}
			return false;
		}
	});

	/**
	 * Turns one page of the GetPgm reply into rows and appends them, then either asks for the next
	 * page or refreshes the list. Example: a reply with Offset 0, 4 entries and Total 8 gives
	 * s32Offset 4, so another request starts at offset 4. The next reply, with Offset 4 and 4
	 * entries, gives 8, which is not below Total, so the adapter is notified and the rows appear
	 * only then.
	 */
	private void processGetDefenseTime(Document document) {
		StructMutilList listData = XmlDevice.parseMultilList(document, m_strThirdLabelGet);
		for (int i = 0; i < listData.getList().size(); i++) {
			HashMap<String, String> mapData = listData.getList().get(i);
			StructXmlParam param = new StructXmlParam();
			param.setType(20);
			param.setTitle(getString(R.string.setting_pgm_time));
			if (mapData.containsKey("Time") && mapData.get("Time") != null) {
				param.setContent(mapData.get("Time"));
				param.setLabel("Time");
			}
			param.setTitle2(getString(R.string.setting_pgm_event));
			if (mapData.containsKey("Event") && mapData.get("Event") != null) {
				m_s32Event = XmlDevice.getS32Value(mapData.get("Event"));
				param.setContent2(getXmlType(m_s32Event));
				param.setLabel("Event");
			}
			if (mapData.containsKey("Area") && mapData.get("Area") != null) {
				String strArea = XmlDevice.getStrValue(mapData.get("Area"));
				// An area is kept only when it has exactly four characters, the format that
				// showArea and getArea understand.
				if (strArea.length() == 4) {
					param.setDevArea(strArea);
				}
			}
			m_listXmlParam.add(param);
		}
		int s32Offset = listData.getList().size() + listData.getOffset();
		if (s32Offset < listData.getTotal()) {
			HashMap<String, String> mapData = new HashMap<String, String>();
			mapData.put("Offset", XmlDevice.setS32Value(s32Offset));
			byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_strThirdLabelGet, mapData, new String[] { "Total", "Offset", "Ln" });
			NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
		} else {
			m_adapterSimpleXml.notifyDataSetChanged();
		}
		// The loading dialog is hidden after every page, including pages that trigger a further
		// request.
		changeState(2);
	}

	/**
	 * Maps an event number to its name in the PgmEvent array; numbers at or past the array length
	 * give an empty value. The spinner position sent on save uses the same indices.
	 */
	private String getXmlType(int s32Event) {
		if (s32Event < m_strArrayPgmEvent.length) {
			return XmlDevice.setStrValue(m_strArrayPgmEvent[s32Event]);
		}
		return XmlDevice.setStrValue("");
	}
	
	private AlertDialog m_settingsDialog;
	private int m_s32Event;

	/**
	 * Fills the dialog from the row at position. The title counts from 1, while the Pos sent to
	 * the device is the 0-based position.
	 */
	private void showSettingsDialog(final int position) {
		final StructXmlParam param = m_listXmlParam.get(position);
		View viewLayout = getLayoutInflater().inflate(R.layout.dialog_pgm, null);
		((TextView) viewLayout.findViewById(R.id.tv_title)).setText("PGM " + (position + 1));
		final EditText etTime = (EditText) viewLayout.findViewById(R.id.et_time);
		etTime.setText(XmlDevice.getS32Value(param.getContent()) + "");
		final Spinner spinnerEvent = (Spinner) viewLayout.findViewById(R.id.spinner_event);
		// Starts the spinner on the entry whose name matches the row's event. When no name
		// matches, indexOf gives -1 and Math.max turns it into the first entry.
		spinnerEvent.setSelection(Math.max(0, java.util.Arrays.asList(m_strArrayPgmEvent).indexOf(XmlDevice.getStrValue(param.getContent2()))), false);
		
		m_cbArea1 = (CheckBox) viewLayout.findViewById(R.id.cb_area1);
		m_cbArea2 = (CheckBox) viewLayout.findViewById(R.id.cb_area2);
		m_cbArea3 = (CheckBox) viewLayout.findViewById(R.id.cb_area3);
		m_cbArea4 = (CheckBox) viewLayout.findViewById(R.id.cb_area4);
		showArea(param.getDevArea());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(viewLayout);
		builder.setPositiveButton(R.string.all_sure, null);
		builder.setNegativeButton(R.string.all_cancel, null);
		m_settingsDialog = builder.create();
		m_settingsDialog.setCanceledOnTouchOutside(false);
		m_settingsDialog.show();
		// The OK listener is attached after show(), because getButton returns the button only once
		// the dialog is shown. Replacing the listener this way keeps the dialog open after a
		// click, so only the success branch of m_handler dismisses it.
		m_settingsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> mapData = new HashMap<String, String>();
				mapData.put("Pos", XmlDevice.setS32Value(position));
				int s32Time;
				try {
					// An empty or non-numeric time shows a format error and returns without
					// sending anything.
					s32Time = Integer.parseInt(etTime.getText().toString().trim());
				} catch (NumberFormatException e) {
					ToastUtil.showTips(R.string.all_set_format_err);
					return;
				}
				mapData.put("Time", XmlDevice.setS32Value(s32Time));
				mapData.put("Area", XmlDevice.setBitValue(getArea()));
				mapData.put("Event", XmlDevice.setS32Value(spinnerEvent.getSelectedItemPosition()));
				byte sendData[] = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_strThirdLabelSet, mapData, 
						new String[] { "Pos", "Time", "Area", "Event" });
				NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
				changeState(1);
			}
		});
	}
	
	/**
	 * Builds the four-character area string from the check boxes, with area 4 first and area 1
	 * last. Example: with areas 1 and 3 checked, charArray becomes {'0','1','0','1'}, giving
	 * "0101".
	 */
	private String getArea()
	{
		char[] charArray = new char[4];
		for (int i = 0; i < 4; i++) 
		{
			switch (i) {
			case AREA_1_INDEX:
				charArray[3] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
				break;
			case AREA_2_INDEX:
				charArray[2] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
				break;
			case AREA_3_INDEX:
				charArray[1] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
				break;
			case AREA_4_INDEX:
				charArray[0] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
				break;
			}
		}
		return String.valueOf(charArray);
	}
	
	/**
	 * Reverses getArea: check box n takes the character at index 4 - n, so "0101" checks areas 1
	 * and 3. A string of any other length leaves the boxes as the layout inflated them.
	 */
	private void showArea(String strArea)
	{
		if (strArea.length() == 4)  
		{
			char [] array = strArea.toCharArray(); ;
			
			for (int i = 0; i < array.length; i++) {
				switch (i) {
				case AREA_1_INDEX:
					m_cbArea4.setChecked(array[AREA_4_INDEX] == CHAR_SELECTED_AREA);
					break;
				case AREA_2_INDEX:
					m_cbArea3.setChecked(array[AREA_3_INDEX] == CHAR_SELECTED_AREA);
					break;
				case AREA_3_INDEX:
					m_cbArea2.setChecked(array[AREA_2_INDEX] == CHAR_SELECTED_AREA);
					break;
				case AREA_4_INDEX:
					m_cbArea1.setChecked(array[AREA_1_INDEX] == CHAR_SELECTED_AREA);
					break;
				}
			}
		} 
	}

	/**
	 * 1 shows and 2 hides the loading dialog; any other value does nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case 1:
			m_loadingDialog.show();
			break;
		case 2:
			m_loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
