/*
 * Lets the user pick the device's system language from a list and save it, using XML requests sent
 * with NetManage. onCreate asks the device for its language list and current selection; m_handler
 * fills m_listLanguages from the reply and refreshes the adapter, which marks the entry at
 * m_s32SelectLanguage. Tapping a row only moves that index locally, and Save sends it as Pos, with
 * the reply shown as a toast. changeState shows the loading animation while a request is pending
 * and brings Save back when a reply arrives.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSysLanguageActivity extends MaBaseActivity
{
	/**
	 * These labels are compared with the last label of each reply to tell get replies from set
	 * replies.
	 */
	private final String THIRD_LABEL_GET = "GetSysLanguage";
	private final String THIRD_LABEL_SET = "SetSysLanguage";

	private Button m_btnSave;
	/**
	 * Index into m_listLanguages of the chosen language, set from the reply's Select and from row
	 * taps, and sent as Pos on Save.
	 */
	private int m_s32SelectLanguage;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String m_strDevId;
	private List<Language> m_listLanguages;

	private LanguageListViewAdapter m_adapterLanguageListView;

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what != MsgDefined.CMD_XML)
			{
				return false;
			}
			StructDocument structDoc = (StructDocument) msg.obj;
			Document doc = structDoc.getDocument();
			String[] arrLabels = structDoc.getArrayLabels();
			// The last entry of the label path names the request this reply answers.
			String strThirdLabel = arrLabels[arrLabels.length - 1];
			if (THIRD_LABEL_GET.equals(strThirdLabel))
			{
				// The loading state ends before the success check, so a failed or empty reply
				// still brings Save back and leaves the list as it was.
				changeState(2);
				if (!XmlDevice.parseReqIsSuccess(doc, arrLabels))
				{
					return false;
				}
				HashMap<String, Object> hashMap = XmlDevice.parseLnListLabel(doc, arrLabels);
				List listItem = (List) hashMap.get("Ln");
				if (listItem == null || listItem.size() <= 0)
				{
					return false;
				}
				m_s32SelectLanguage = XmlDevice.getS32Value((String) hashMap.get("Select"));
				// Clearing before the refill makes a repeated reply replace the entries instead of
				// duplicating them.
				m_listLanguages.clear();
				for (int i = 0; i < listItem.size(); i++)
				{
					Language language = new Language();
					HashMap<String, String> mapLanguage = (HashMap<String, String>) listItem.get(i);
					// pos is stored, but the adapter and Save go by list position, not by this
					// value.
					language.pos = XmlDevice.getS32Value(mapLanguage.get("Pos"));
					language.language = XmlDevice.getStrValue(mapLanguage.get("Language"));
					m_listLanguages.add(language);
				}
				m_adapterLanguageListView.notifyDataSetChanged();
			}
			else if (THIRD_LABEL_SET.equals(strThirdLabel))
			{
				changeState(2);
				// A set reply only shows a result toast; the list is not reloaded.
				XmlDevice.showXmlResultToastTips(doc, arrLabels);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sys_language);
		setBackButton();
		setTitle(R.string.setting_sys_language);
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = getIntent();
		// The device id from the IT_DEV_ID extra addresses both the get and the set request.
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView listView = (ListView) findViewById(R.id.lv_settings);
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Save sends the list index of the selection as Pos.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("Pos", XmlDevice.setS32Value(m_s32SelectLanguage));
				byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Host", THIRD_LABEL_SET, hashMap);
				NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);

				changeState(1);
			}
		});

		m_listLanguages = new ArrayList<Language>();
		m_adapterLanguageListView = new LanguageListViewAdapter();
		listView.setAdapter(m_adapterLanguageListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The choice stays local until Save is pressed; the refresh moves the check mark.
				m_s32SelectLanguage = position;
				m_adapterLanguageListView.notifyDataSetChanged();
			}
		});

		// Asks for the list from offset 0; sort gives the field order that setSimpleParaOrderly
		// writes.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Offset", XmlDevice.setS32Value(0));
		String[] sort = new String[]{"Total", "Offset", "Ln", "Select"};
		byte[] buffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", THIRD_LABEL_GET, hashMap, sort);
		NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);

		changeState(1);
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 1: show the loading animation and hide the save button;
	 * 2: stop the loading animation and show the save button.
	 * @param s32State
	 */
	private void changeState(int s32State)
	{
		switch (s32State)
		{
			case 1:
			{
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
			}
			break;
			case 2:
			{
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	public class LanguageListViewAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return m_listLanguages.size();
		}

		@Override
		public Language getItem(int position)
		{
			return m_listLanguages.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder mViewHolder = null;
			if (convertView == null)
			{
				// New rows get a ViewHolder stored as the tag, so recycled rows skip the view
				// lookups.
				convertView = LayoutInflater.from(SettingSysLanguageActivity.this).inflate(R.layout.item_settings_sys_language, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(mViewHolder);
			}
			else
			{
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			Language language = getItem(position);
			mViewHolder.tv_name.setVisibility(View.VISIBLE);
			mViewHolder.tv_name.setText(language.language);

			// At most one row shows the check mark; an index past the end, such as Select 5 with 3
			// languages, marks none.
			if (m_s32SelectLanguage >= getCount() || m_s32SelectLanguage != position)
			{
				mViewHolder.iv_select.setVisibility(View.GONE);
			}
			else
			{
				mViewHolder.iv_select.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder
		{
			private TextView tv_name;
			private ImageView iv_select;
		}
	}

	/**
	 * One language entry as parsed from the reply: its Pos value and its display name.
	 */
	class Language
	{
		int pos;
		String language;
	}
}
