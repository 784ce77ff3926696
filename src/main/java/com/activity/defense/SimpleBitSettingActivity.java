/*
 * Shows one checkable row per bit of the value passed in IT_PARA and returns the edited bits.
 * onCreate reads the bit string through XmlDevice, sizes the list from BIT_LENGTH and sets each
 * row's check state from the matching character. The save button collects the check states through
 * getBitValue and finishes with RESULT_OK, putting the result under the same IT_PARA key.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

/**
 * 位设置: 一个 "BIT,n|0101..." 参数的每一位显示为一个勾选项 (PRE_NAME + 序号, 共 BIT_LENGTH 项),
 * 保存时把勾选结果按同样格式放在 IT_PARA 里返回. 第 i 项对应位串的第 i 个字符.
 */
public class SimpleBitSettingActivity extends MaBaseActivity {
	private ListView m_lvBits;
	private int m_s32Length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(intent.getStringExtra("IT_TITLE"));

		String strBits = XmlDevice.getStrValue(intent.getStringExtra("IT_PARA"));
		// Without BIT_LENGTH the row count equals the parsed string's length; a larger BIT_LENGTH
		// adds rows that start unchecked.
		m_s32Length = intent.getIntExtra("BIT_LENGTH", strBits.length());
		String strPreName = intent.getStringExtra("PRE_NAME");
		String[] arrayName = new String[m_s32Length];
		for (int i = 0; i < m_s32Length; i++) {
			// A null PRE_NAME leaves the labels as bare 1-based numbers.
			arrayName[i] = (strPreName == null ? "" : strPreName) + (i + 1);
		}
		m_lvBits = (ListView) findViewById(R.id.lv_setting_system);
		m_lvBits.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_lvBits.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, arrayName));
		// Stops at the shorter of the row count and the string length, and only the character '1'
		// checks a row, so "0110" checks rows 2 and 3.
		for (int i = 0; i < m_s32Length && i < strBits.length(); i++) {
			m_lvBits.setItemChecked(i, strBits.charAt(i) == '1');
		}

		Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("IT_PARA", getBitValue());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(R.string.all_save);
	}

	/** 勾选状态组成的位串, 例如 8 项中勾选第 1、3 项得 "BIT,8|10100000" */
	private String getBitValue() {
		StringBuilder sb = new StringBuilder();
		// Emits exactly m_s32Length characters, so unchecked rows and rows beyond the original
		// string become '0'.
		for (int i = 0; i < m_s32Length; i++) {
			sb.append(m_lvBits.isItemChecked(i) ? '1' : '0');
		}
		return XmlDevice.setBitValue(sb.toString());
	}
}
