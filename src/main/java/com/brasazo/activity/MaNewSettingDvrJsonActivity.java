/*
 * Builds a device settings menu from a list of titled entries and a parallel list of activity
 * classes. Which entries appear depends on the device type passed in the intent. Tapping an entry
 * starts the class at the same position, forwarding the device extras and this screen's title as
 * the next screen's back label.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDeviceInfoJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MaNewSettingDvrJsonActivity extends MaBaseActivity {
    private String m_StrVersion;
    private boolean m_IsUpdate;
    private String m_strDevId;
    private int m_s32DevCh;
    private int m_s32SourceType;
    private boolean m_hasPoe;
    private TextView m_tvVer;

    /**
     * Kept parallel to the adapter's item list: position n in the list view opens
     * m_listClass.get(n), so every item added must be paired with exactly one class.
     */
    private List<Class<?>> m_listClass;

    private long m_s64DevType;
    private String m_strDevDid;
    private int m_s32DevZone;
    private TextView tv_title;
    private String tv_title_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_setting);
        // Captured so it can be passed as IT_NEXT_BACK to the screens opened from this list.
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        setBackButton();


        ListView listView = (ListView) findViewById(R.id.lv_setting);
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        // Takes the char code of the third character of the function info string, and bit 0 sets
        // m_hasPoe; '1' (49, odd) gives true and '0' (48) gives false. A string shorter than three
        // characters throws StringIndexOutOfBoundsException.
        int chFuncByte2 = SharedPreferencesUtil.getFuncInfo().charAt(2);
        if ((chFuncByte2 & 1) == 1) {
            m_hasPoe = true;
        }
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
        m_strDevDid = intent.getStringExtra("IT_DEV_DID");
        m_s32DevZone = intent.getIntExtra("BIND_DEV_ZONE", 0);
        boolean IsShare = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);
        // The jurisdiction check with code 66 runs only for devices that are not shared.
        if (!IsShare)
            JurisdictionUtil.checkJurisdictionCode(66);

        List<StructEditItem> listStrItem = new ArrayList<>();
        m_listClass = new ArrayList<>();

        // Only B8 or B9 JSON DVR types get the two entries; for any other type the list stays
        // empty.
        if (DeviceUtil.checkIsDvrJsonB8(m_s64DevType) || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)) {
            listStrItem.add(new StructEditItem(getString(R.string.setting_version_info), 7));
            m_listClass.add(MaDeviceInfoJsonActivity.class);

            listStrItem.add(new StructEditItem(getString(R.string.setting_version_basic_info), 7));
            m_listClass.add(MaNewSettingBasicJsonActivity.class);
        }


        AdapterSimpleEdit adapterSetting = new AdapterSimpleEdit(this, listStrItem);
        listView.setAdapter(adapterSetting);
        listView.setOnItemClickListener(m_onItemClickListener);
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes m_listClass directly, which relies on it staying aligned with the
            // adapter items.
            Intent intent = new Intent(MaNewSettingDvrJsonActivity.this, m_listClass.get(position));
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_CH", m_s32DevCh);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            intent.putExtra("IT_DEV_DID", m_strDevDid);
            intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
            intent.putExtra("IT_NEXT_BACK", tv_title_text);
            intent.putExtra("BIND_DEV_ZONE", m_s32DevZone);
            startActivity(intent);
        }
    };
}
