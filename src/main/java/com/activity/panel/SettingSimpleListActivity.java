/*
 * Builds one row per STRING_LIST entry, marks the SEL_ITEM_POS row as selected and scrolls to it,
 * and closes with a result on the first tap.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表: 从 STRING_LIST 中选一项, 以 TYP 值返回.
 * 入参: IT_TITLE 标题, STRING_LIST 选项, SEL_ITEM_POS 当前选中, POSITION 调用方的行号(原样带回), IT_NEXT_BACK 返回键文字.
 * 返回: IT_PARA = "TYP,选项名|序号" (XmlDevice.getS32Value 取序号), POSITION, SEL_ITEM_POS.
 */
public class SettingSimpleListActivity extends MaBaseActivity {

	private ListView m_lvList;
	private List<StructEditItem> m_listEditItem;
	private String[] m_arraySelectors;
	private int m_s32SelectedPos;
	/**
	 * Not used on this screen; it is only echoed back so the caller knows which of its rows was
	 * being chosen.
	 */
	private int m_s32Position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		Intent intent = getIntent();
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_s32SelectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		m_arraySelectors = intent.getStringArrayExtra("STRING_LIST");
		if (m_arraySelectors == null) {
			// A missing list becomes empty, so the screen shows no rows and the bounds check below
			// skips scrolling.
			m_arraySelectors = new String[0];
		}
		TextView tvBack = (TextView) findViewById(R.id.ib_left);
		if (tvBack != null && intent.getStringExtra("IT_NEXT_BACK") != null) {
			tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		}
		setBackButton();
		setTitle(intent.getStringExtra("IT_TITLE"));

		m_listEditItem = new ArrayList<StructEditItem>();
		for (int i = 0; i < m_arraySelectors.length; i++) {
			StructEditItem item = new StructEditItem(m_arraySelectors[i], "", 8);
			// SEL_ITEM_POS defaults to 0, so the first entry is marked when the caller gives none;
			// an out-of-range value marks no entry.
			item.setSelected(i == m_s32SelectedPos);
			m_listEditItem.add(item);
		}

		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_lvList.setAdapter(new AdapterSimpleEdit(this, m_listEditItem));
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d("select: " + position + " " + m_arraySelectors[position]);
				Intent data = new Intent();
				// Example: tapping the second of two entries "Off" and "On" returns "TYP,On|1".
				data.putExtra("IT_PARA", "TYP," + m_arraySelectors[position] + "|" + position);
				data.putExtra("POSITION", m_s32Position);
				data.putExtra("SEL_ITEM_POS", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Scrolls only for an index within the list, so -1 or a value past the end is skipped.
		if (m_s32SelectedPos >= 0 && m_s32SelectedPos < m_arraySelectors.length) {
			m_lvList.setSelection(m_s32SelectedPos);
		}
	}
}
