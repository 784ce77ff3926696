/*
 * Shows a single-choice list built from the STRING_LIST extra and returns the tapped row. The row
 * marked at start comes from SEL_ITEM_POS, or from the index after "|" when IT_PARA is given. With
 * IT_PARA, the result is the same prefix joined to the tapped position. Otherwise it echoes
 * POSITION with the tapped index, edit type 3 and the row's title.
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

import java.util.ArrayList;
import java.util.List;

public class SimpleListActivity extends MaBaseActivity{

	private ListView m_lvList;
	private List<StructEditItem> m_listEditItem;
	private AdapterSimpleEdit m_adapterSimpleEdit; 
	
	private String[] m_arraySelectors;  //listview中的行数组
	private String[] m_arrayPara;
	private int m_s32SelectedPos; //单选点击的位置
	private int m_s32Position;
	private String m_strPara;  //需要处理的字符串，形如 TYP,位置|0
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_system);
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		
		
		Intent intent = getIntent();
		String strTitle = intent.getStringExtra("IT_TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_s32SelectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		m_arraySelectors = intent.getStringArrayExtra("STRING_LIST");
		m_strPara = intent.getStringExtra("IT_PARA");
		
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		
		setBackButton();
		setTitle(strTitle);
		
		// IT_PARA must split on "|" into exactly two parts, and its first comma field must be
		// "TYP", or the screen closes without a result. For example, "TYP,3|2" marks row 2. Other
		// part counts keep SEL_ITEM_POS.
		if (m_strPara !=null && m_arraySelectors != null) {
			m_arrayPara = m_strPara.split("\\|");
			if (m_arrayPara.length==2) {
				String[] arrSec = m_arrayPara[0].split(",");
				if (arrSec != null && arrSec.length > 0) {
					if (arrSec[0].equals("TYP")) {
						try {
							// A non-numeric index closes the screen without a result.
							m_s32SelectedPos = Integer.parseInt(m_arrayPara[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							finish();
							return;
						}
					}else {
						finish();
						return;
					}
				}
			}
		}
		
		m_listEditItem = new ArrayList<StructEditItem>();
		for (int i = 0; m_arraySelectors!=null && i < m_arraySelectors.length; i++) {
			StructEditItem stEditItem = new StructEditItem(m_arraySelectors[i], "", 8);
			m_listEditItem.add(stEditItem);
		}
		
		// An index outside the row range leaves no row marked.
		if (m_arraySelectors != null && m_s32SelectedPos >= 0 && m_s32SelectedPos < m_arraySelectors.length) {
			m_listEditItem.get(m_s32SelectedPos).setSelected(true);
		}
		
		m_adapterSimpleEdit = new AdapterSimpleEdit(SimpleListActivity.this, m_listEditItem);
		m_lvList.setAdapter(m_adapterSimpleEdit);
		
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (m_strPara != null) {
					// Keeps the prefix and replaces only the index; for example, "TYP,3|2" with
					// row 4 tapped returns "TYP,3|4".
					intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + position);
				} else {
					// POSITION is passed back unchanged so the caller knows which of its own rows
					// was edited.
					intent.putExtra("POSITION", m_s32Position);
					intent.putExtra("SEL_ITEM_POS", position);
					intent.putExtra("EDIT_TYPE", 3);
					intent.putExtra("CONTENT", m_listEditItem.get(position).getTitle());
				}
				setResult(RESULT_OK, intent);
				SimpleListActivity.this.finish();
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Each time the screen resumes, the list scrolls so the marked row is visible.
		if (m_arraySelectors != null && m_s32SelectedPos < m_arraySelectors.length) {
			m_lvList.requestFocus();
			m_lvList.setSelection(m_s32SelectedPos);
		}
		super.onResume();
	}
}
