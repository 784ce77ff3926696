/*
 * Shows and edits the alarm phone numbers of one device through JSON requests sent with NetManage.
 * onCreate registers m_handler and sends a get request. The reply fills m_listArray with one
 * TelInfo per number, sets the count field and the enable switch, and binds TelCountAdapt. Typing
 * in a row writes the text straight into that row's TelInfo, so saveSetData sends whatever
 * m_listArray holds at that moment. A set reply with Ack 0 closes the screen.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAlarmPhoneJsonActivity extends MaBaseActivity
{
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_simpleTextAdapter;


	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private long m_s64DevType;
	private StructMuxList m_muxData;

	private Button m_btnSave;
	private TextView textView;
	private String[] m_arrayOption;
	private String tv_title_text;

	private TextView tv_title;
	private ListView m_listTel;
	/**
	 * Shared by the reply handler, the adapter and saveSetData; the adapter keeps this same list,
	 * so clearing and refilling it changes what the rows show.
	 */
	private ArrayList<TelInfo> m_listArray;

	private TelCountAdapt m_telAdapt;
	private String m_strDevId;
	private EditText m_etCount;
	/**
	 * Flipped locally by the iv_en switch and replaced by Enable from each successful get reply.
	 */
	private Boolean m_isEn = false;
	private ImageView m_ivEn;
	/**
	 * Created only when a get reply succeeds, sized to the row count; the row watcher records
	 * position to number in it.
	 */
	private HashMap<Integer, String> m_hashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_phone_list);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText(R.string.setting_phone);

		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		String pre_title = intent.getStringExtra("IT_NEXT_BACK");
		textView.setText(pre_title);

		setBackButton();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
				m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(SettingAlarmPhoneJsonActivity.this,
				m_listStructXmlParam);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_listTel = (ListView) findViewById(R.id.lv_tel);
		m_etCount = (EditText) findViewById(R.id.et_count_tel);
		m_ivEn = (ImageView) findViewById(R.id.iv_en);
		m_ivEn.setOnClickListener(m_onClickListener);

		// Registered before the get request is sent, so its reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		NetManage.getSingleton().setDeviceId(m_strDevId);

		m_listArray = new ArrayList<TelInfo>();

		reqGetData();
		// m_isEn is still false here, so the switch first shows off until the reply calls initData
		// again.
		initData();

	}

	/**
	 * Only syncs the switch icon with m_isEn; it sends nothing.
	 */
	public void initData()
	{

		if (m_isEn)
		{
			m_ivEn.setImageResource(R.drawable.switch_on);
		} else
		{
			m_ivEn.setImageResource(R.drawable.switch_off);
		}

	}

	@Override
	protected void onResume()
	{
		// Registering again on resume lets replies reach this screen after another screen
		// registered its own handler.
		NetManage.getSingleton().registerHandler(m_handler);

		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			case R.id.btn_right:
				saveSetData();
				break;

			// Changes only local state; the device sees it on the next save.
			case R.id.iv_en:
				if(m_isEn)
				{
					m_isEn = false;
				}else
				{
					m_isEn = true;
				}
				initData();
				break;

			}

		}
	};

	/*
	 * 
	 * 保存数据
	 */
	private void saveSetData()
	{

		try
		{
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_TEL);
			object.put("Id", m_strDevId);

			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_TEL");

			object.put("Enable", m_isEn);
			// Empty or non-numeric text makes parseInt throw, and the outer catch then skips the
			// send; "3" gives Count 3.
			object.put("Count", Integer.parseInt(m_etCount.getText().toString()));
			JSONArray jsonArray = new JSONArray();
			// L has one entry per row of m_listArray, each an object with the single key T.
			for (int i = 0; i < m_listArray.size(); i++)
			{
				try
				{
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("T", m_listArray.get(i).getTel());

					jsonArray.put(jsonobject);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			object.put("L", jsonArray);

			// getBytes uses the platform default charset.
			byte[] bytes = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * 请求所有数据
	 */
	private void reqGetData()
	{
		try
		{
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_TEL);
			object.put("Id", m_strDevId);

			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_TEL");

			byte[] bytes = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// Only these two message codes are parsed. Returning false passes every message on to
			// the Handler's own handleMessage.
			if (msg.what == 41226 || msg.what == 41482)
			{
				LogUtil.d("CMD_JSON=" + msg.obj);

				try
				{
					String string = (String) msg.obj;

					JSONObject object = new JSONObject(string);

					// Cmd echoes the request command, which separates get replies from set
					// replies.
					int ii = object.getInt("Cmd");

					switch (ii)
					{
					case MsgDefined.JSON_CMD_GET_TEL:
						// A non-zero Ack leaves the screen as it was.
						if (0 == object.getInt("Ack"))
						{
							m_etCount.setText("" + object.getInt("Count"));
							m_isEn = object.getBoolean("Enable");
							JSONArray mJsonArr = object.getJSONArray("L");
							// Clearing first keeps a repeated reply from duplicating rows.
							m_listArray.clear();
							for (int i = 0; i < mJsonArr.length(); i++)
							{
								JSONObject mJson = mJsonArr.getJSONObject(i);
								TelInfo info = new TelInfo();
								// Labels are the phone-number string plus a 1-based index, so the
								// entry at index 1 gets the suffix " 2".
								info.setTelName(getResources().getString(
										R.string.setting_phone_number)
										+ " " + (i + 1));
								info.setTel(mJson.getString("T"));
								m_listArray.add(info);

							}
							initData();

							// A new adapter is built on each reply, over the same m_listArray.
							m_telAdapt = new TelCountAdapt(
									SettingAlarmPhoneJsonActivity.this, m_listArray);
							m_listTel.setAdapter(m_telAdapt);

							m_hashMap = new HashMap<Integer, String>(
									m_listArray.size());

						}

						break;

					case MsgDefined.JSON_CMD_SET_TEL:
						// Success closes the screen; on failure it stays open so the user can
						// retry.
						if (0 == object.getInt("Ack"))
						{
							ToastUtil.showTips(R.string.all_ctrl_success);
							finish();
						} else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}

						break;

					default:
						break;
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			return false;
		}
	});

	private class TelCountAdapt extends BaseAdapter
	{
		private List<TelInfo> m_listItem;

		private Context m_context;

		public TelCountAdapt(Context context, List<TelInfo> list)
		{
			this.m_context = context;
			m_listItem = list;
		}

		@Override
		public int getCount()
		{
			return m_listItem.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the TelInfo.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (converView == null)
			{
				converView = View.inflate(m_context, R.layout.item_tel_count,
						null);
				viewHolder = new ViewHolder(converView);
				converView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) converView.getTag();
			}

			TelInfo info = m_listItem.get(position);

			// The tag is set to the current position, so the watcher updates the row this recycled
			// view now shows, not the row it showed when it was created.
			viewHolder.ed_num.setTag(position);
			viewHolder.ed_num.clearFocus();

			final ViewHolder hold = viewHolder;
			// Each change stores the text in the TelInfo at the tagged position and in m_hashMap,
			// so saving reads m_listArray with no further lookup.
			viewHolder.ed_num.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count)
				{
					int pos = (Integer) hold.ed_num.getTag();
					TelInfo model = m_listItem.get(pos);
					model.setTel(s.toString());
					m_hashMap.put(pos,model.getTel());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{

				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			});

			viewHolder.tv_name.setText(info.getTelName());
			// The tag is set before this call, so the watcher that setText fires writes the same
			// value back into the current row.
			viewHolder.ed_num.setText(info.getTel());

			return converView;
		}

	}

	/**
	 * Caches the two row views found by id, so recycled rows skip findViewById.
	 */
	public class ViewHolder
	{

		private TextView tv_name;
		private EditText ed_num;

		public ViewHolder(View view)
		{
			ed_num = (EditText) view.findViewById(R.id.ed_tel_num);
			tv_name = (TextView) view.findViewById(R.id.tv_tel_name);
		}

	}

	/**
	 * One row: a display label and a number, which the row watcher rewrites as the user types.
	 */
	public class TelInfo
	{
		private String TelName;
		private String Tel;

		public String getTelName()
		{
			return TelName;
		}

		public void setTelName(String name)
		{
			TelName = name;
		}

		public String getTel()
		{
			return Tel;
		}

		public void setTel(String number)
		{
			Tel = number;
		}
	}

}
