/*
 * Lists the fence units reported by one device and opens a detail screen for the row tapped. On
 * every resume the device id is set on the NetManage singleton, m_handler is registered and a
 * search command is sent while a loading animation runs. m_handler stops the animation and, when
 * Ack is 0, rebuilds m_listXmlParam in place. The adapter holds that same list, so
 * notifyDataSetChanged is enough to redraw it.
 */
package com.activity.defense;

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
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：防区主机设置列表
 */
public class MaSettingFenceActivity extends MaBaseActivity {
	/**
	 * This instance is shared with the adapter. Rows are only cleared and re-added here, never
	 * swapped for a new list, so the adapter always sees current data.
	 */
	private List<StructXmlParam> m_listXmlParam;						/**< List列表 */
	private AdapterXmlParam m_adapterXmlParam;							/**< List的适配器 */
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;

	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.all_fence);

		m_ivLoading = findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The foreground is made transparent so only the background animation shows. The
		// AnimationDrawable is taken back from the background that was just set.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<>();

		ListView listView = findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MaSettingFenceActivity.this, MaSettingFenceDetailActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				// getArea holds the value read from the reply's Num array. That value, not the row
				// position, becomes the detail screen's data key.
				intent.putExtra("IT_DATA_KEY", m_listXmlParam.get(position).getArea());
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				startActivity(intent);
			}
		});
	}

	/**
	 * State 1 shows the spinner and starts it, and state 2 stops it and hides it. Any other value
	 * changes nothing.
	 */
	private void changeState(int state) {
		switch (state) {
			case 1:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;

			case 2:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
		}
	}

	@Override
	protected void onResume() {
		// m_handler is registered before reqGetData sends the search, because m_handler is what
		// fills the list from the reply. Doing this on every resume refreshes the list after
		// returning from the detail screen.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetData();

		super.onResume();
	}

	private void reqGetData() {
		changeState(1);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 1811);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_FENCE_SEARCH");
			byte[] sendBuf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(sendBuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Only message code 41482 is handled. The animation stops for any such message,
				// whichever command it answers.
				case 41482:
					LogUtil.d("CMD_JSON=" + msg.obj);
					changeState(2);

					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						int cmd = jsonObject.getInt("Cmd");
						int ack = jsonObject.getInt("Ack");
						switch (cmd) {
							case 1811: {
								if (ack == 0) {
									// For example, Num [3, 5] gives two rows labelled with the
									// fence string plus 1 and 2, holding areas 3 and 5. Tapping
									// the second row then sends data key 5.
									m_listXmlParam.clear();
									JSONArray jsonArray = jsonObject.getJSONArray("Num");
									for (int i = 0; i < jsonArray.length(); i++) {
										StructXmlParam xmlParam = new StructXmlParam();
										xmlParam.setArea(jsonArray.getInt(i));
										xmlParam.setOptionName(getString(R.string.all_fence) + " " + (i + 1));

										m_listXmlParam.add(xmlParam);
									}
									m_adapterXmlParam.notifyDataSetChanged();
								} else {
									// A nonzero Ack keeps the old rows and shows the text
									// DeviceUtil maps from that code.
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
