/*
 * Shows a device's network settings as a list of tappable rows and opens the settings page for the
 * row the user taps. onCreate builds the rows from the device type in the launching Intent. The
 * click listener repeats the same type checks, so each position opens the page whose row it shows.
 * Each page it launches gets the device id, the device type and this page's title, which that page
 * uses as its back label.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingNetJsonListActivity extends MaBaseActivity {
    private TextView tv_title;
    private ImageView m_ivLoading;
    /**
     * Frame animation taken from the loading view's background in onCreate; changeState starts and
     * stops it.
     */
    private AnimationDrawable m_loadAnim;

    private Context m_context;
    private List<StructEditItem> m_listStructXmlParam;
    private AdapterSimpleEdit m_simpleTextAdapter;
    private String m_strDevId;
    private TextView textView;
    /**
     * Title text read back after the string resource is set, so it can be handed to each child
     * page as IT_NEXT_BACK.
     */
    private String tv_title_text;

    /**
     * Device type from the IT_DEV_TYPE extra, 0 when absent; it decides both which rows are built
     * and where each row leads.
     */
    private long m_s64DevType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_module_list_para);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_network);
        tv_title_text = tv_title.getText().toString();
        Intent it = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button label is whatever the caller passed as IT_NEXT_BACK; getStringExtra
        // returns null when the extra is absent.
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);

        m_context = this;
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the foreground image so only the animated background drawable is visible.
        m_ivLoading.setImageResource(android.R.color.transparent);//透明
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast requires R.drawable.loading_anim to be an animation-list drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        ListView lv_g711_para = (ListView) findViewById(R.id.lv_setting_system);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_listStructXmlParam = new ArrayList<StructEditItem>();
        // Basic settings is always row 0 and platform is always the last row. Gsm6C devices get
        // both wifi and mobile rows, for four rows. DvrJson C8/C9/B8/B9 get wifi only and other types get
        // mobile only, for three rows.
        m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_basic), 7));
        if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {//无线6通道
            m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), 7));
            m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_gprs), 7));
        } else {
            if(DeviceUtil.checkIsDvrJsonC8(m_s64DevType) || DeviceUtil.checkIsDvrJsonC9(m_s64DevType)
                    || DeviceUtil.checkIsDvrJsonB8(m_s64DevType) || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)){
                m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), 7));
            }else{
                m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_gprs), 7));
            }
        }
        m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_platform), 7));
        // Row order here must match the position checks in m_onItemClickListener, which find the
        // target page by index alone.
        m_simpleTextAdapter = new AdapterSimpleEdit(this , m_listStructXmlParam);
        lv_g711_para.setAdapter(m_simpleTextAdapter);

        lv_g711_para.setOnItemClickListener(m_onItemClickListener);


    }

    /**
     * Maps a tapped row position to a settings page, branching on device type as onCreate does. 6C
     * devices use positions 0 to 3 and all others 0 to 2; a position outside that range starts
     * nothing.
     */
    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent it = new Intent();
            it.putExtra("IT_DEV_ID", m_strDevId);
            // Passes this page's title so the next page shows it on its back button.
            it.putExtra("IT_NEXT_BACK" , tv_title_text);

            it.putExtra("IT_DEV_TYPE",m_s64DevType);
            if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {//6通道无线
                //0，基本设置,1.wifi设置，2.移动网络设置，3.平台设置
                if(position == 0) {
                    //			设置网络基础信息（基础设置页面）
                    it.setClass(m_context, MaSettingNetJsonActivity.class);
                    startActivity(it);
                }else if(position == 1){
                    //WIFI设置
                    it.setClass(m_context, SettingWifiJsonActivity.class);
                    startActivity(it);
                }else if(position == 2){
                    it.setClass(m_context, SettingGprsJsonActivity.class);
                    startActivity(it);
                }else if(position == 3){
                    // GSM 6C panels use the 6C platform page (seven fields).
                    it.setClass(m_context, MaSettingPlatformJson6CActivity.class);
                    startActivity(it);
                }
            }else{
                if(position == 0){
                    //基础设置页面
                    it.setClass(m_context, MaSettingNetJsonActivity.class);
                    startActivity(it);
                }else if(position == 1){

                    // Same four-type check as in onCreate, so row 1 opens the page its label
                    // names. For example, a DvrJson B9 device lists basic, wifi, platform, and
                    // position 1 opens SettingWifiJsonActivity.
                    if((DeviceUtil.checkIsDvrJsonC8(m_s64DevType))||(DeviceUtil.checkIsDvrJsonC9(m_s64DevType))||(DeviceUtil.checkIsDvrJsonB8(m_s64DevType))||(DeviceUtil.checkIsDvrJsonB9(m_s64DevType))){
                        it.setClass(m_context, SettingWifiJsonActivity.class);
                    }else{
                        it.setClass(m_context, SettingGprsJsonActivity.class);
                    }
                    startActivity(it);
                }else if(position == 2){
                    // Non-6C devices have three rows, so the platform page sits at position 2 and
                    // uses the non-6C platform activity.
                    it.setClass(m_context, MaSettingPlatformJsonActivity.class);
                    startActivity(it);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * State 1 shows the loading view and starts its animation, state 2 stops and hides it; any
     * other value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
        case 1:
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        case 2:
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }


}
