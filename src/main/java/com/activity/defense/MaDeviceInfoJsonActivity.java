package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.zalredex.MessageJson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备信息 -> 版本信息 (JSON 设备): 7101 回复中的每一项 (型号、固件、硬件版本等) 显示为一行
 */
public class MaDeviceInfoJsonActivity extends MaBaseActivity {
	private String m_strDevId;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41226:
				case 41482: {
					LogUtil.d("CMD_JSON=" + msg.obj);
					try {
						JSONObject jsonRet = new JSONObject((String) msg.obj);
						if (jsonRet.getInt("Cmd") != 7101) {
							break;
						}
						m_loadAnim.stop();
						m_ivLoading.setVisibility(View.INVISIBLE);
						int s32Ack = jsonRet.getInt("Ack");
						if (s32Ack != 0) {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							break;
						}
						m_listXmlParam.clear();
						for (Iterator<String> it = jsonRet.keys(); it.hasNext(); ) {
							String strKey = it.next();
							// 协议头不显示
							if ("Cmd".equals(strKey) || "Id".equals(strKey) || "User".equals(strKey)
									|| "Def".equals(strKey) || "Ack".equals(strKey)) {
								continue;
							}
							StructXmlParam param = new StructXmlParam();
							param.setOptionName(strKey);
							param.setXmlVal(XmlDevice.setStrValue(jsonRet.get(strKey).toString()));
							m_listXmlParam.add(param);
						}
						m_adapterXmlParam.notifyDataSetChanged();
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
		Intent intent = getIntent();
		((TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_version_info);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterXmlParam.setTextDisplayFull(true);
		((ListView) findViewById(R.id.lv_setting_system)).setAdapter(m_adapterXmlParam);

		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading.setVisibility(View.VISIBLE);
		m_loadAnim.start();
		MessageJson.reqGetVersion(m_strDevId);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
}
