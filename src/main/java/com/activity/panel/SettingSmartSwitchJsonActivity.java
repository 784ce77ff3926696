/*
 * Shows a device's smart switches as a list and lets the user turn single child outputs on or off
 * through JSON commands sent with NetManage. onCreate registers m_handler and asks for the switch
 * status list. Replies arrive in m_handler, which appends each switch to m_arrayList, requests the
 * next page while the reported Total is larger, and refreshes AdaptSwitch. Tapping a row opens or
 * closes the shared m_gridLayout panel; on opening, reqSetSwitch fills it with one toggle per
 * child. Each toggle calls reqCtrlSwitch, which packs m_ChildStatus and a one-bit change mask into
 * integers for the control command.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SwitchInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingSmartSwitchJsonActivity extends MaBaseActivity
{
	/**
	 * Receives device replies. Messages whose what is neither 41226 nor 41482 are ignored; the
	 * rest carry a JSON string whose Cmd picks the branch and whose Ack is 0 on success.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what != 41226 && msg.what != 41482)
			{
				return false;
			}
			LogUtil.d("CMD_JSON="+msg.obj);
			try
			{
				JSONObject jsonObject = new JSONObject((String)msg.obj);
				int m_s32Cmd = jsonObject.getInt("Cmd");
				int m_s32Ack = jsonObject.getInt("Ack");
				switch (m_s32Cmd)
				{
				case MsgDefined.JSON_HOST_GET_SWITCH_STATUS:
					if (m_s32Ack == 0)
					{
						JSONArray mArr = jsonObject.getJSONArray("L");
						for (int i = 0;i < mArr.length();i ++)
						{
							SwitchInfo s = new SwitchInfo();
							JSONObject mJSONObject = mArr.getJSONObject(i);
							s.setId(mJSONObject.getString("I"));
							s.setName(mJSONObject.getString("N"));
							s.setStatus(mJSONObject.getInt("S"));
							s.setChildNum(mJSONObject.getInt("U"));
							s.setEnable(mJSONObject.getBoolean("E"));
							m_arrayList.add(s);
						}
						// Paging: with Total 20 and 8 switches held so far, m_offset becomes 8 and
						// the next page is requested; the requests stop once the list size reaches
						// Total.
						if (jsonObject.getInt("Total") > m_arrayList.size())
						{
							m_offset = m_arrayList.size();
							ReqGetSwitchStatus();
						}
						m_adapt.notifyDataSetChanged();
					}
					break;
				// The control reply only shows a toast; the panel icons were already flipped
				// locally when the user tapped.
				case MsgDefined.JSON_CMD_SWITCH_CTRL_EX:
					if (m_s32Ack == 0)
					{
						ToastUtil.showTips(R.string.all_ctrl_success);
					}
					else
					{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
					break;
				}
			}
			catch (Exception e)
			{
				// A reply that fails to parse or lacks a key only prints a stack trace, and the
				// list keeps what it already had.
				e.printStackTrace();
			}
			return false;
		}
	});
	private ListView m_list;
	private GridView m_listSwitch;
	private AdaptSwitch m_adapt;

	/**
	 * Index of the first switch asked for in the next status request, set from the list size by
	 * m_handler.
	 */
	private int m_offset;
	private int m_count;
	/**
	 * Every switch received so far, read by the adapter, reqSetSwitch and m_handler; entries are
	 * only ever appended.
	 */
	private List<SwitchInfo> m_arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_switch_json);
		setTitle(R.string.setting_switch_ctrl);
		setBackButton();

		// The handler is registered before the request at the end of onCreate is sent, so the
		// reply can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
		m_gridLayout = (GridLayout) findViewById(R.id.gv_switch_on);

		m_arrayList = new ArrayList<SwitchInfo>();
		m_ChildStatus = new ArrayList();
		m_adapt = new AdaptSwitch();
		m_list = (ListView) findViewById(R.id.lv_switch);
		m_list.setAdapter(m_adapt);

		ReqGetSwitchStatus();
	}

	@Override
	protected void onResume()
	{
		// Registration happens both here and in onCreate, so the handler is registered again each
		// time the screen returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Sends a status request for the page starting at m_offset with m_count entries. The answer is
	 * handled asynchronously in m_handler, and a failure while building the JSON is only logged.
	 */
	public void ReqGetSwitchStatus()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_HOST_GET_SWITCH_STATUS);
			jsonObject.put("Id", MaApplication.getCtrlDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_HOST_GET_SWITCH_STATUS");
			jsonObject.put("Offset", m_offset);
			jsonObject.put("Count", m_count);
			byte[] buf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(buf);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unpacks the low byteSize bits of daySet, least significant first: byteSize 3 and daySet 5
	 * (binary 101) give true, false, true. Higher bits are ignored.
	 */
	public boolean[] getBooleanArray(int byteSize, int daySet)
	{
		boolean[] ret = new boolean[byteSize];
		for (int i = 0;i < ret.length;i++)
		{
			ret[i] = (((daySet >> i) & 1) == 1);
		}
		return (ret);
	}

	class AdaptSwitch extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return m_arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_arrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call instead of reusing convertView, so the icon
			// grid starts empty and the loop below never stacks icons left over from another row.
			convertView = View.inflate(MaApplication.getContext(), R.layout.item_setting_smart_switch_json, null);
			ViewHolder mViewHolder = new ViewHolder();

			mViewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
			mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);

			mViewHolder.tvId.setText(getString(R.string.add_device_dev_id) + m_arrayList.get(position).getId());
			mViewHolder.tvName.setText(m_arrayList.get(position).getName());

			mViewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.gly_switch_nums);
			// Enabled rows show one small icon per child, on or off from the status bits; disabled
			// rows hide the grid and show a status text instead.
			if (m_arrayList.get(position).getEnable())
			{
				mViewHolder.tvStatus.setVisibility(View.GONE);
				mViewHolder.gridLayout.setVisibility(View.VISIBLE);
				for (int j = 0;j < m_arrayList.get(position).getChildNum();j ++)
				{
					ImageView imageView = new ImageView(MaApplication.getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(22, 14);
					params.setMargins(5, 5, 5, 5);
					imageView.setLayoutParams(params);
					mViewHolder.gridLayout.addView(imageView);
					boolean[] array = getBooleanArray(m_arrayList.get(position).getChildNum(),m_arrayList.get(position).getStatus());
					if (array[j])
					{
						imageView.setImageResource(R.drawable.switch_on);
					}
					else
					{
						imageView.setImageResource(R.drawable.switch_off);
					}
				}
			}
			else
			{
				mViewHolder.tvStatus.setText(getString(R.string.alarm_0000));
				mViewHolder.tvStatus.setVisibility(View.VISIBLE);
				mViewHolder.gridLayout.setVisibility(View.GONE);
			}

			mViewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fy_switch);
			// Both this frame and the whole row drive the same shared m_gridLayout: an open panel
			// is hidden and emptied, a closed one is shown and refilled for this row's position.
			mViewHolder.frameLayout.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch (v.getId())
					{
					case R.id.fy_switch:
						if (m_gridLayout.getVisibility() == View.VISIBLE)
						{
							m_gridLayout.setVisibility(View.GONE);
							m_gridLayout.removeAllViews();
						}
						else
						{
							m_gridLayout.setVisibility(View.VISIBLE);
							reqSetSwitch(position);
						}
						break;
					}
				}
			});
			// Same open-or-close toggle as the frame above, for taps elsewhere on the row.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (m_gridLayout.getVisibility() == View.VISIBLE)
					{
						m_gridLayout.setVisibility(View.GONE);
						m_gridLayout.removeAllViews();
					}
					else
					{
						m_gridLayout.setVisibility(View.VISIBLE);
						reqSetSwitch(position);
					}
				}
			});
			return convertView;
		}

	}

	class ViewHolder
	{
		TextView tvId;
		TextView tvName;
		TextView tvStatus;
		GridLayout gridLayout;
		FrameLayout frameLayout;
	}

	/**
	 * Fills the shared panel with one toggle per child of the row at position. It also resets
	 * m_ChildStatus to the row's current child states (1 on, 0 off).
	 */
	public void reqSetSwitch(final int position)
	{
		// Clearing first keeps m_ChildStatus exactly as long as this row's child count, which
		// reqCtrlSwitch relies on when it walks the list.
		m_ChildStatus.clear();
		boolean[] array = getBooleanArray(m_arrayList.get(position).getChildNum(),m_arrayList.get(position).getStatus());
		for (int i = 0;i < m_arrayList.get(position).getChildNum();i++)
		{
			m_ChildStatus.add(i, array[i] ? 1 : 0);
			final ImageView imageView = new ImageView(MaApplication.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 15, 15, 15);
			imageView.setLayoutParams(params);
			if (array[i])
			{
				imageView.setImageResource(R.drawable.switch_on);
			}
			else
			{
				imageView.setImageResource(R.drawable.switch_off);
			}
			final int finalI = i;
			// All toggles of this panel share this one array, so each click flips only its own
			// entry and the array holds the panel's local state between clicks.
			final boolean[] arraySwitch = array;
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Change mask: all zero except at the tapped child, so with three children and
					// child 0 tapped it ends up 1, 0, 0.
					int[] ChildStatus = new int[arraySwitch.length];
					if (arraySwitch[finalI])
					{
						arraySwitch[finalI] = false;
						imageView.setImageResource(R.drawable.switch_off);
					}
					else
					{
						arraySwitch[finalI] = true;
						imageView.setImageResource(R.drawable.switch_on);
					}

					if (arraySwitch[finalI])
					{
						m_ChildStatus.set(finalI, 1);
					}
					else
					{
						m_ChildStatus.set(finalI, 0);
					}
					ChildStatus[finalI] = 1;
					// Sends the full new state together with the mask, addressed by this row's
					// switch id.
					reqCtrlSwitch(m_arrayList.get(position).getId(), ChildStatus);
				}
			});
			m_gridLayout.addView(imageView);
		}
	}

	/**
	 * One panel shared by every row; its toggles always belong to the row opened most recently.
	 */
	private GridLayout m_gridLayout;
	/**
	 * One entry per child of the row shown in the panel, 1 for on and 0 for off, updated on every
	 * toggle.
	 */
	private List m_ChildStatus;
	/**
	 * Builds binary strings from the last child to the first, so child 0 becomes the lowest bit:
	 * m_ChildStatus 1, 1, 0 gives "011", sent as S = 3, and a mask with child 0 set gives "001",
	 * sent as R = 1. The result toast comes later from m_handler.
	 */
	private void reqCtrlSwitch(String key, int[] ChildStatus)
	{
		String status = "";
		String result = "";
		for (int i = 0;i < m_ChildStatus.size();i++)
		{
			status += m_ChildStatus.get(m_ChildStatus.size()-1-i);
			result += ChildStatus[ChildStatus.length-1-i];
		}

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_SWITCH_CTRL_EX);
			jsonObject.put("Id", MaApplication.getCtrlDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_SWITCH_CTRL_EX");
			jsonObject.put("I", key);
			jsonObject.put("S", Integer.parseInt(status,2));
			jsonObject.put("R", Integer.parseInt(result,2));
			byte[] buf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buf);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void getStatus(){}
}
