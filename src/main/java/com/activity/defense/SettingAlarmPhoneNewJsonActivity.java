/*
 * Fetches a device's phone entries and dial count as JSON and lets the user edit them through
 * child screens. onCreate registers m_handler and sends the get request. The reply appends one
 * DevInfo per entry to m_arrayList, which the adapter shares, and shows the count row. Tapping a
 * row opens SettingEditParaJsonActivity with that row's DevInfo and uses the row position as the
 * request code. Tapping the count row opens SettingEditParaActivity with REQ_COUNT.
 * onActivityResult writes the results back into the list or the count text only; nothing in this
 * class sends them to the device.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingEditParaJsonActivity;
import com.adapter.AdapterWireless;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAlarmPhoneNewJsonActivity extends MaBaseActivity
{
	/** Request code of the repeat-count editor, above any row position. */
	private static final int REQ_COUNT = 1000;
	private String[] m_AlarmType;
	private ListView m_lvList;
	private AdapterWireless m_adapter;
	private TextView m_tvTitle ,m_tvcontent;
    private String m_strPreTitle;
	private List<DevInfo> m_arrayList;
	private int m_s32DevType;
	private String m_strDevId;
	/**
	 * Set from DialCount and passed to each row editor as IT_DEV_CH_NUM.
	 */
	private int m_count;
	private LinearLayout m_lycount;
	private long m_s64DevType;
	/**
	 * Sent as Offset in the get request; nothing in this class assigns it, so it is 0.
	 */
	private int m_offset;
	
	private TextView tv_title;
	private String tv_title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		
		setBackButton();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_phone);
		tv_title_text = tv_title.getText().toString();
		
		m_strPreTitle = getString(R.string.setting_phone_number);
		m_arrayList = new ArrayList<DevInfo>();
		m_tvTitle = (TextView)findViewById(R.id.tv_titlers);
		m_tvcontent = (TextView) findViewById(R.id.tv_content);
		
		m_lycount = (LinearLayout) findViewById(R.id.ly_count);
		m_lycount.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The count currently shown on screen is passed as IT_PARA after
				// XmlDevice.setDtaValue processes it.
				intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_tvcontent.getText().toString()));
				intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
				intent.setClass(SettingAlarmPhoneNewJsonActivity.this, SettingEditParaActivity.class);
				// This request code marks the repeat-count editor in onActivityResult; rows use
				// their positions.
				startActivityForResult(intent, REQ_COUNT);
			}
		});
		
		// Registered before reqGetAlarmSetting so its reply is handled here.
		NetManage.getSingleton().registerHandler(m_handler);
		m_AlarmType = getResources().getStringArray(R.array.SwitchInfo);
		Intent intent = getIntent();
		 TextView textView=(TextView)findViewById(R.id.ib_left);
		 String pre_title = intent.getStringExtra("IT_NEXT_BACK");
		 textView.setText(pre_title);
		 m_strDevId = intent.getStringExtra("IT_DEV_ID");
		 m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		 m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		 m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);
		 m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					
					intent.putExtra("IT_TYPE", "IT_SETTING_TEL");
					intent.putExtra("IT_DATA_KEY", m_s32DevType);
					intent.putExtra("IT_NEXT_BACK", m_strPreTitle);
					intent.putExtra("IT_POSITION", position);
					intent.putExtra("IT_DEV_CH_NUM", m_count);
					
					Bundle bundle = new Bundle();
					// Hands the editor the DevInfo at the tapped position.
					bundle.putSerializable("IT_HMDATA", (Serializable)m_arrayList.get(position));
					intent.putExtras(bundle);
					
					intent.setClass(MaApplication.getContext(), SettingEditParaJsonActivity.class);
					// The row position is used as the request code, so any code other than
					// REQ_COUNT is handled as a row edit.
					startActivityForResult(intent, position);
				}

			});

		 
		 reqGetAlarmSetting();
		 m_adapter = new AdapterWireless(MaApplication.getContext(),m_arrayList,m_strPreTitle);
		 // The adapter holds m_arrayList itself, so notifyDataSetChanged shows rows added to it
		 // later.
		 m_lvList.setAdapter(m_adapter);
	}
	
	/*
	 * 请求报警设置参数
	 */
	private void reqGetAlarmSetting()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_HOST_GET_AREA_TEL);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_HOST_GET_AREA_TEL");
			jsonObject.put("Offset", m_offset);
			byte[] data = jsonObject.toString().getBytes();
			
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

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
			if (msg.what == 41226 || msg.what == 41482)
			{
				LogUtil.d("CMD_JSON=" + msg.obj);

				try
				{
					JSONObject object = new JSONObject((String) msg.obj);

					int cmd = object.getInt("Cmd");
					// Ack is read before the switch, so a reply without it throws and is only
					// logged.
					int ack = object.getInt("Ack");

					switch (cmd)
					{
					case MsgDefined.JSON_HOST_GET_AREA_TEL:
						
						if (0 == ack)
						{
							
							m_count = object.getInt("DialCount");
						
							JSONArray jsonArray = object.getJSONArray("L");
							
							// Entries are appended without clearing m_arrayList first.
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jsonObject = jsonArray.getJSONObject(i);

								DevInfo devInfo = new DevInfo();
								// T becomes the DevInfo id and M becomes its name.
								devInfo.setId(jsonObject.getString("T"));
								devInfo.setName(jsonObject.getString("M"));
								m_arrayList.add(devInfo);
								

							}
							
							// String.valueOf never returns null, so every successful reply shows
							// the count row.
							if(String.valueOf(m_count)!=null){
								m_lycount.setVisibility(View.VISIBLE);
								m_tvTitle.setText(R.string.setting_phone_repeat_cnt);
								m_tvcontent.setText(m_count+ "");
							}
							m_adapter.notifyDataSetChanged();
						
						}
						
					
						break;

				

					default:
						break;
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return false;
		}
	});
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled editors return without touching the list or the count.
		if (resultCode == Activity.RESULT_OK)
		{
			int position = data.getIntExtra("IT_POSITION", -1);
			String outValue = data.getStringExtra("IT_PARA");				
			
			if(requestCode == REQ_COUNT)
			{
				// The part after the first '|' is shown, so "x|3" displays 3; a value without '|'
				// makes nameList[1] throw.
				String[] nameList = outValue.split("\\|");
				m_tvcontent.setText(nameList[1]);
			}else
			{
				// The editor returns a string list with the number at index 0 and the name at
				// index 1.
				ArrayList<String> arrayList = (ArrayList<String>) data.getSerializableExtra("IT_HMDATA");
				DevInfo devInfo = new DevInfo();
				devInfo.setId(arrayList.get(0).toString());
				devInfo.setName(arrayList.get(1).toString());
				// The row is chosen by IT_POSITION from the result, not by the request code.
				m_arrayList.set(position, devInfo);
				m_adapter.notifyDataSetChanged();
			}
		}
	} 
}
