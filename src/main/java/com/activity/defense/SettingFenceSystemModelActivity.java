/*
 * Shows the A and B fence modes of one device and writes a new mode as soon as the user picks it
 * from a three-choice dialog. reqGetData sends the read request, and m_handler rebuilds the
 * two-row list from the reply. Each choice sends a write carrying both modes, and a successful
 * write triggers a fresh read. Mode values are indices into m_arrayOption, which serves both as
 * display text and as the dialog choices.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingFenceSystemModelActivity extends MaBaseActivity {
	private ImageView m_ivLoading;
	private String[] m_arrayOption;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;

	private String m_strDevId;
	private int m_s32CanId;

	private AnimationDrawable m_loadAnim;

	/**
	 * Only messages whose what equals 41482 are processed, and the loading animation stops before
	 * the JSON is parsed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41482: {
					LogUtil.d("CMD_JSON=" + msg.obj);
					changeState(2);
					try {
						JSONObject jsonRet = new JSONObject((String) msg.obj);
						int s32Cmd = jsonRet.getInt("Cmd");
						int s32Ack = jsonRet.getInt("Ack");

						switch (s32Cmd) {
							case 1807: { // 获取模式
								if (s32Ack == 0) {
									// The rows are rebuilt at position 0 for A and position 1 for
									// B, the positions the write request reads back. Each mode
									// value indexes m_arrayOption for its label, so a ModeA of 1
									// shows the second option.
									m_listXmlParam.clear();

									StructXmlParam param = new StructXmlParam();
									param.setXmlVal(XmlDevice.setStrValue(m_arrayOption[jsonRet.getInt("ModeA")]));
									param.setStatus(jsonRet.getInt("ModeA"));
									param.setOptionName("A " + getString(R.string.setting_fence_system_model));
									param.setSelectorNames(m_arrayOption);
									m_listXmlParam.add(param);

									param = new StructXmlParam();
									param.setXmlVal(XmlDevice.setStrValue(m_arrayOption[jsonRet.getInt("ModeB")]));
									param.setStatus(jsonRet.getInt("ModeB"));
									param.setOptionName("B " + getString(R.string.setting_fence_system_model));
									param.setSelectorNames(m_arrayOption);
									m_listXmlParam.add(param);

									m_adapterXmlParam.notifyDataSetChanged();
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								}
								break;
							}

							case 1808: { // 设置模式
								if (s32Ack == 0) {
									// Re-reading after success is what refreshes the shown label,
									// because the dialog only changes the status.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);

		setBackButton();
		setTitle(R.string.setting_fence_mode);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
    	m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);

		// The order matters, since the array index is the mode value exchanged with the device.
		m_arrayOption = new String[]{
				getString(R.string.setting_area_status_high),
				getString(R.string.setting_area_status_low),
				getString(R.string.setting_area_status_disarm)
		};
		m_listXmlParam = new ArrayList<>();
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));

		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingFenceSystemModelActivity.this);
				builder.setItems(m_arrayOption, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Status is updated locally and the whole pair is sent, so the other row's
						// current value is written unchanged alongside the new choice. The row's
						// label keeps its old text until the re-read that follows a successful
						// write.
						changeState(1);
						final StructXmlParam param = m_listXmlParam.get(position);
						param.setStatus(which);

						try {
							JSONObject jsonReq = new JSONObject();
							jsonReq.put("Cmd", 1808);
							jsonReq.put("Id", m_strDevId);
							jsonReq.put("User", 0);
							jsonReq.put("Def", "JSON_FENCE_SET_MODE");
							jsonReq.put("CanId", m_s32CanId);
							jsonReq.put("ModeA", m_listXmlParam.get(0).getStatus());
							jsonReq.put("ModeB", m_listXmlParam.get(1).getStatus());
							byte[] reqArray = jsonReq.toString().getBytes();
							NetManage.getSingleton().reqDeviceJsonNew(reqArray);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.show();
			}
		});

		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetData();
    }

    @Override
	protected void onResume() {
    	// Applied again on every return to the foreground, because NetManage is one shared
    	// instance.
    	NetManage.getSingleton().setDeviceId(m_strDevId);
    	NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

    private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1807);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_GET_MODE");
			jsonReq.put("CanId", m_s32CanId);
			byte[] reqArray = jsonReq.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(reqArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 1: loading, 2: content
	private void changeState(int s32Mode){
		switch (s32Mode){
			case 1:{
				// There is no Save button on this screen, so the animation alone signals a pending
				// request.
				m_ivLoading.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
			}
			case 2:{
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
}
