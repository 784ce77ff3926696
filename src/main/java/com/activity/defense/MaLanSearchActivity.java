/*
 * Lets the user run a LAN device search and pick one result to return to the caller. Tapping the
 * config layout toggles searching through NetManageDorvoBex and keeps the radiating animation and
 * the start/stop label in step, while m_bIsSearching records which state the toggle is in. Replies
 * arrive as CMD_XML messages on m_handler, and each successful "Search" reply appends an IPC to
 * m_listIpc, which LanSearchAdapter renders. Choosing a row and confirming the dialog finishes the
 * activity with that device's did as the result, and onStop ends any running search.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaLanSearchActivity extends MaBaseActivity {
	private TextView m_tvStart;
	/**
	 * True between a start and the next stop; both the click toggle and onStop read it, so
	 * stopSearchInfo is only sent while a search is running.
	 */
	private boolean m_bIsSearching;
	private List<IPC> m_listIpc;
	private RadiationView m_radiationView;
	private LanSearchAdapter m_lanSearchAdapter;
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout_config) {
				if (m_bIsSearching) {
					NetManageDorvoBex.getSingleton().stopSearchInfo();
					m_radiationView.stopRadiate();
					m_tvStart.setText(getString(R.string.all_start));
					m_bIsSearching = false;
				} else {
					// Each new search starts from an empty list, so rows from an earlier run are
					// cleared before any new replies arrive.
					m_listIpc.clear();
					m_lanSearchAdapter.notifyDataSetChanged();
					NetManageDorvoBex.getSingleton().startSearchInfo();
					m_radiationView.startRadiate();
					m_tvStart.setText(getString(R.string.all_stop));
					m_bIsSearching = true;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_lan_search_en_zhi);
		setBackButton();
		setTitle(R.string.add_device_lan_search);

		// m_handler is registered with NetManage here and with NetManageDorvoBex on every resume;
		// both can deliver into the same handler.
		NetManage.getSingleton().registerHandler(m_handler);

		ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);
		m_radiationView = (RadiationView) findViewById(R.id.rv_view);
		ListView lv_dev = (ListView) findViewById(R.id.lv_dev);

		m_radiationView.setMinRadius(80);
		m_radiationView.setSpeed(15);

		m_tvStart = (TextView) findViewById(R.id.tv_start);

		m_listIpc = new ArrayList<MaLanSearchActivity.IPC>();
		m_lanSearchAdapter = new LanSearchAdapter();
		lv_dev.setAdapter(m_lanSearchAdapter);

		lv_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTipDialog(position);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Registered on every resume, so the handler receives search replies again after the
		// activity comes back to the front.
		NetManageDorvoBex.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void showTipDialog(int position) {
		// The ListView row position indexes m_listIpc directly because the adapter shows the list
		// in its own order.
		final IPC ipc = m_listIpc.get(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.add_device_lan_search_add);
		builder.setMessage(ipc.ip);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The caller reads the device id under this key; only the did is returned, not the
				// ip.
				intent.putExtra("IT_RESULT_DATA_KEY", ipc.did);
				setResult(RESULT_OK, intent);
				finish();
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the search and resets the toggle, so a later return starts in
		// the idle state with the Start label.
		if (m_bIsSearching) {
			NetManageDorvoBex.getSingleton().stopSearchInfo();
			m_radiationView.stopRadiate();
			m_tvStart.setText(getString(R.string.all_start));
			m_bIsSearching = false;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				// Only replies whose last label is "Search" are handled; any other CMD_XML message
				// is ignored here.
				if ("Search".equals(arrayLabels[arrayLabels.length - 1])) {
					HashMap<String, String> map = XmlDevice.parseThird(document);
					String err = XmlDevice.getStrValue(map.get("Err"));
					// Err "00" marks a successful reply; each such reply appends a new entry
					// without comparing it against dids already in the list.
					if ("00".equals(err)) {
						String did = XmlDevice.getStrValue(map.get("Did"));
						String ip = XmlDevice.getStrValue(map.get("Ip"));
						IPC ipc = new IPC();
						ipc.did = did;
						ipc.ip = ip;
						m_listIpc.add(ipc);
						m_lanSearchAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	class IPC {
		String ip;
		String did;
	}

	class LanSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listIpc.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the IPC; rows read m_listIpc directly in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(MaLanSearchActivity.this).inflate(R.layout.item_lan_search, null);
			TextView tv_ip = (TextView) view.findViewById(R.id.tv_ip);
			TextView tv_did = (TextView) view.findViewById(R.id.tv_did);
			IPC ipc = m_listIpc.get(position);
			tv_ip.setText(ipc.ip);
			tv_did.setText(ipc.did);
			return view;
		}
	}
}
