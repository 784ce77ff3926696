/*
 * Reads six fence parameters from the device named by the intent's device id and CAN id, and shows
 * each as a level in a list. The user picks new levels, and all six are written back when Save is
 * pressed. reqGetData and reqSetData send JSON requests through the NetManage singleton, and
 * replies come back to m_handler. The handler rebuilds m_listXmlParam on a read reply and re-reads
 * after a successful write. changeState switches between the loading animation and the Save button
 * around each request, and the row order built on a read is the order reqSetData relies on when it
 * writes.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingFenceParameterActivity extends MaBaseActivity {
	private Button m_btnSave;
	private ImageView m_ivLoading;

	private String[] m_arrayOption;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	
	private String m_strDevId;
	private int m_s32CanId;
	private AnimationDrawable m_loadAnim;

	/**
	 * Replies from NetManage arrive here, and only messages whose what equals 41482 are handled;
	 * returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41482: {
					LogUtil.d("CMD_JSON=" + msg.obj);
					// Loading ends as soon as a reply of this kind arrives, before parsing, so the
					// Save button comes back even if the JSON cannot be read.
					changeState(2);
					try {
						JSONObject jsonRet = new JSONObject((String) msg.obj);
						int s32Cmd = jsonRet.getInt("Cmd");
						int s32Ack = jsonRet.getInt("Ack");

						switch (s32Cmd) {
							case 1803: { // 获取参数
								if (s32Ack == 0) {
									// Clearing first keeps the list at exactly six rows however
									// often the data is read. Each row stores the device's
									// zero-based value as status and shows it one higher: a
									// HighVoltageA of 3 displays as 4 followed by the level text.
									m_listXmlParam.clear();

									StructXmlParam param = new StructXmlParam();
									param.setStatus(jsonRet.getInt("HighVoltageA"));
									param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) + getString(R.string.all_level)));
									param.setOptionName(m_arrayOption[0]);
									// The selector size is the number of levels the parameter
									// accepts: 10 here, 5 for each low voltage, 8 for sensitivity
									// and 10 for alarm times.
									param.setSelectorNames(getLevelArray(10));
									m_listXmlParam.add(param);

									param = new StructXmlParam();
									param.setStatus(jsonRet.getInt("LowVoltageA"));
									param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) +  getString(R.string.all_level)));
									param.setOptionName(m_arrayOption[1]);
									param.setSelectorNames(getLevelArray(5));
									m_listXmlParam.add(param);

									param = new StructXmlParam();
									param.setStatus(jsonRet.getInt("HighVoltageB"));
									param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) +  getString(R.string.all_level)));
									param.setOptionName(m_arrayOption[2]);
									param.setSelectorNames(getLevelArray(10));
									m_listXmlParam.add(param);

									param = new StructXmlParam();
									param.setStatus(jsonRet.getInt("LowVoltageB"));
									param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) +  getString(R.string.all_level)));
									param.setOptionName(m_arrayOption[3]);
									param.setSelectorNames(getLevelArray(5));
									m_listXmlParam.add(param);

									param = new StructXmlParam();
									param.setStatus(jsonRet.getInt("Sensitivity"));
									param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) +  getString(R.string.all_level)));
									param.setOptionName(m_arrayOption[4]);
									param.setSelectorNames(getLevelArray(8));
									m_listXmlParam.add(param);

									param = new StructXmlParam();
									param.setStatus(jsonRet.getInt("AlarmTimes"));
									param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) +  getString(R.string.all_level)));
									param.setOptionName(m_arrayOption[5]);
									param.setSelectorNames(getLevelArray(10));
									m_listXmlParam.add(param);

									m_adapterXmlParam.notifyDataSetChanged();
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								}
								break;
							}
							case 1804: { // 设置参数
								if (s32Ack == 0) {
									// After a successful write the values are read back, so the
									// list shows what the device now reports.
									reqGetData();
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return false;
		}
	});
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
	        	case R.id.btn_right: {
					reqSetData();
					break;
				}
        	}
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		
		setBackButton();
		setTitle(R.string.setting_fence_info);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
    	m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// The right-hand title button serves as Save; its clicks go to m_onClickListener, which
		// calls reqSetData.
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		// CanId falls back to 0 when the extra is absent; both ids go into every request.
		m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);

		// Row titles are taken from FencePara by index 0 to 5, so a read reply can only be shown
		// if the array has at least six entries.
		m_arrayOption = getResources().getStringArray(R.array.FencePara);
		m_listXmlParam = new ArrayList<>();
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));

		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingFenceParameterActivity.this);
				// The dialog lists the row's selector names, so the chosen index maps straight to
				// a zero-based status: picking the third entry sets status 2 and shows 3. Only the
				// local row changes here, and nothing reaches the device until Save.
				builder.setItems(m_listXmlParam.get(position).getSelectorNames(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final StructXmlParam param = m_listXmlParam.get(position);
						param.setStatus(which);
						param.setXmlVal(XmlDevice.setStrValue((param.getStatus() + 1) +  getString(R.string.all_level)));
						m_adapterXmlParam.notifyDataSetChanged();
					}
				});
				builder.show();
			}
		});

		// The handler is registered before the first request is sent so that its reply can reach
		// this screen.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetData();
    }
    
    @Override
	protected void onResume() {
		// NetManage is one shared instance, so the device id and handler are applied again each
		// time this screen returns to the foreground.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1803);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_GET_PARA");
			jsonReq.put("CanId", m_s32CanId);
			byte[] reqArray = jsonReq.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(reqArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqSetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1804);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_SET_PARA");
			jsonReq.put("CanId", m_s32CanId);

			// Values are read by list position, relying on the order set in the read reply, from 0
			// for HighVoltageA to 5 for AlarmTimes. If the list holds fewer than six rows, get
			// throws, the catch prints the trace, and no request is sent.
			jsonReq.put("HighVoltageA", m_listXmlParam.get(0).getStatus());
			jsonReq.put("LowVoltageA", m_listXmlParam.get(1).getStatus());
			jsonReq.put("HighVoltageB", m_listXmlParam.get(2).getStatus());
			jsonReq.put("LowVoltageB", m_listXmlParam.get(3).getStatus());
			jsonReq.put("Sensitivity", m_listXmlParam.get(4).getStatus());
			jsonReq.put("AlarmTimes", m_listXmlParam.get(5).getStatus());

			byte[] reqArray = jsonReq.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(reqArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds labels 1 to s32Level, each followed by the level text. getLevelArray(5) yields five
	 * labels for values 1 to 5, and their indices 0 to 4 are the statuses sent to the device.
	 */
	private String[] getLevelArray(int s32Level) {
		String[] levels = new String[s32Level];
		for (int i = 0; i < s32Level; i++) {
			levels[i] = (i + 1) + getString(R.string.all_level);
		}
		return levels;
	}

	// 1: loading, 2: content
	private void changeState(int s32Mode){
		switch (s32Mode){
			case 1:{
				m_ivLoading.setVisibility(View.VISIBLE);
				// Hiding Save while a request is pending means a second write cannot be started
				// until a reply arrives.
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			}
			case 2:{
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
