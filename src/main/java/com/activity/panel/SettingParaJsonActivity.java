/*
 * Shows a list passed in under IT_HMDATA as a pick list, with each row's text taken from the
 * element's toString(). Tapping a row returns its position under IT_POSITION with RESULT_OK and
 * closes the screen.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.midelin.R;

import java.util.ArrayList;

public class SettingParaJsonActivity extends MaBaseActivity {

    private ListView m_lvList;
    private AdapterSelect m_adapter;
    private ArrayList m_arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        setBackButton();

        m_arrayList = new ArrayList();
        // The list from the intent replaces the empty one made just above, and the adapter reads
        // whatever list arrived.
        m_arrayList = (ArrayList) getIntent().getSerializableExtra("IT_HMDATA");

        m_lvList = (ListView) findViewById(R.id.lv_setting_system);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                Intent intent = new Intent();
                // Only the index is returned, so the caller must map it back onto the same list it
                // passed in.
                intent.putExtra("IT_POSITION", position);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        m_adapter = new AdapterSelect();
        m_lvList.setAdapter(m_adapter);
    }

    /**
     * Adapter over m_arrayList that inflates a new row on every call and uses the position as the
     * item id.
     */
    class AdapterSelect extends BaseAdapter {
        @Override
        public int getCount() {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder view_holder = new ViewHolder();

            View view = View.inflate(MaApplication.getContext(), R.layout.item_ma_simple_edit, null);
            view_holder.tvDevName= (TextView) view.findViewById(R.id.tv_title);

            // The row shows the element's toString(), so a String element is shown as it is.
            view_holder.tvDevName.setText(m_arrayList.get(position).toString());

            return view;
        }
    }

    class ViewHolder {
        TextView tvDevName;
    }
}
