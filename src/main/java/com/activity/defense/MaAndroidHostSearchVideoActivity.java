/*
 * Asks an Android host, chosen by IT_DEV_ID, to search for cameras and lists the IPs it reports.
 * onCreate sets NetManage's device, registers the handler and sends the search with a loading
 * animation running. The reply fills m_listIp and m_listPath in step, so the same index in both
 * lists describes one camera. Tapping a row returns that pair as the activity result and closes
 * the screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安卓主机搜索局域网内的摄像机 (Cmd 82, 回复 Array: [{Ip, Path}]), 点一项把它的 IP 和码流路径
 * 作为 IT_RESULT_DATA_KEY / IT_RESULT_DATA_KEY_2 返回给通道编辑界面
 */
public class MaAndroidHostSearchVideoActivity extends MaBaseActivity {
	/**
	 * Host whose search is requested; it is set on NetManage before sending.
	 */
	private String m_strDevId;
	/**
	 * m_listIp and m_listPath are parallel lists indexed by row position; the adapter shows
	 * m_listIp directly.
	 */
	private final List<String> m_listIp = new ArrayList<>();
	private final List<String> m_listPath = new ArrayList<>();
	private ArrayAdapter<String> m_adapter;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case 41482:
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						// Replies to other commands pass through without stopping the animation.
						if (json.getInt("Cmd") != 82) {
							break;
						}
						// The animation is stopped before Ack is checked, so it ends on failure
						// too.
						m_loadAnim.stop();
						m_ivLoading.setVisibility(View.INVISIBLE);
						int s32Ack = json.getInt("Ack");
						if (s32Ack != 0) {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							break;
						}
						m_listIp.clear();
						m_listPath.clear();
						JSONArray array = json.optJSONArray("Array");
						// A missing Array leaves both lists empty; each item adds exactly one
						// entry to each list, and optString gives a non-null value for absent
						// fields, so indices stay paired.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							m_listIp.add(item.optString("Ip"));
							m_listPath.add(item.optString("Path"));
						}
						// Even when no camera is found, the adapter is still refreshed so earlier
						// rows disappear.
						if (m_listIp.isEmpty()) {
							ToastUtil.showTips(R.string.all_refresh_fail);
						}
						m_adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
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
		setTitle(R.string.def2_search_video);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// Clearing the foreground image leaves only the background drawable visible, and that
		// drawable is the animation fetched next.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		ListView lvList = (ListView) findViewById(R.id.lv_setting_system);
		lvList.setAdapter(m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listIp));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("IT_RESULT_DATA_KEY", m_listIp.get(position));
				data.putExtra("IT_RESULT_DATA_KEY_2", m_listPath.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// The device id and handler are set before reqSearch so the request goes to this host and
		// the reply is caught, since onResume runs only after onCreate returns.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqSearch();
	}

	@Override
	protected void onResume() {
		// Registering again on resume puts the handler back when the user returns to this screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqSearch() {
		m_ivLoading.setVisibility(View.VISIBLE);
		m_loadAnim.start();
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 82);
			NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
