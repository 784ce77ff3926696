/*
 * Shows a grid of device setting categories and opens the matching setting screen for the tapped
 * cell. onCreate reads the device id and type from the IT_HMDATA map, and closes the screen if
 * that map is absent. It then fills m_listClass with target activities chosen by
 * DeviceUtil.checkIsMaxPanel and, for other panels, by checkIsWiFiPanel. MaSettingGridViewAdapter
 * picks titles and icons by the same panel check, so grid position n, its title, its icon and
 * m_listClass.get(n) must all describe the same screen. Each tap starts that screen with IT_DEV_ID
 * and IT_DEV_TYPE.
 */
package com.activity.panel.greece;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingAlarmGprsActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingCenterActivity;
import com.activity.panel.SettingEmailActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingNetWorkActivity;
import com.activity.panel.SettingPgmActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingRfidActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingTimeServerActivity;
import com.activity.panel.SettingWirelessActivity;
import com.activity.panel.SettingZoneActivity;
import com.midelin.R;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * @category 希腊 ,设备设置(系统参数)界面
 * </p>
 */
public class SettingMainGridViewActivity extends MaBaseActivity {

    /**
     * Target screen per grid position; its size is the grid's item count.
     */
    private List<Class<?>> m_listClass;
    private String m_strDevId;
    /**
     * Numeric device type, used to choose the category set and forwarded to each opened screen.
     */
    private long m_s64DevType;
    /**
     * Map passed in through IT_HMDATA, from which DevId and DevType are read.
     */
    private HashMap<String, Object> m_hmData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_setting_host_gridview);

        // Unchecked cast of the serializable extra; a missing extra leaves it null, and the screen
        // finishes before any view is set up.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra(
                "IT_HMDATA");
        if (m_hmData == null) {
            finish();
            return;
        }

        m_strDevId = (String) m_hmData.get("DevId");
        // DevType is turned into its string form and converted with changeStrToS64.
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType")
                .toString());

        // init view
        GridView gvSetting = (GridView) findViewById(R.id.gv_setting);
        m_listClass = new ArrayList<Class<?>>();
        //根据类型显示不同选项
        if(DeviceUtil.checkIsMaxPanel(m_s64DevType)){
            m_listClass.add(SettingCenterActivity.class); // 中心账户
            m_listClass.add(SettingNetWorkActivity.class); // 网络参数
            m_listClass.add(SettingSystemActivity.class); // 系统参数
            m_listClass.add(SettingPhoneActivity.class); // 来电参数
            m_listClass.add(SettingWirelessActivity.class); // 无线参数
            m_listClass.add(SettingZoneActivity.class); // 防区参数
            m_listClass.add(SettingAlarmInfoActivity.class); // 报警选项
            m_listClass.add(SettingAlarmGprsActivity.class); // GPRS
            m_listClass.add(SettingTimeDefenseActivity.class); // 防盗定时
            m_listClass.add(SettingTimeServerActivity.class); // 网络校时
            m_listClass.add(SettingPgmActivity.class); // PGM
        }else{
            m_listClass.add(SettingCenterActivity.class); // 中心账户
            // Panels for which checkIsWiFiPanel is true open SettingNetConfigActivity in the
            // network slot instead of SettingNetWorkActivity.
            m_listClass.add(DeviceUtil.checkIsWiFiPanel(m_s64DevType) ? SettingNetConfigActivity.class
                 : SettingNetWorkActivity.class); // 网络参数
            m_listClass.add(SettingSystemActivity.class); // 系统参数
            m_listClass.add(SettingPhoneActivity.class); // 来电参数
            m_listClass.add(SettingWirelessActivity.class); // 无线参数
            m_listClass.add(SettingZoneActivity.class); // 防区参数
            m_listClass.add(SettingRfidActivity.class); // RFID
            m_listClass.add(SettingAlarmInfoActivity.class); // 报警选项
            m_listClass.add(SettingAlarmGprsActivity.class); // GPRS
            m_listClass.add(SettingTimeDefenseActivity.class); // 防盗定时
            m_listClass.add(SettingEmailActivity.class); // 系统邮件
            m_listClass.add(SettingTimeServerActivity.class); // 网络校时
        }

        // The adapter reads this activity's m_s64DevType in its constructor, so it must be created
        // after the type has been set above.
        gvSetting.setAdapter(new MaSettingGridViewAdapter(this));
        // A fully transparent color is used as the selector, so a tapped cell shows no highlight.
        gvSetting.setSelector(new ColorDrawable(0));
        gvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes m_listClass directly, which relies on the adapter showing
                // items in the same order.
                Intent intent = new Intent(SettingMainGridViewActivity.this,
                        m_listClass.get(position));
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        });
    }

    /**
     * @category GriView 适配器, 名称和图片与 m_listClass 顺序一一对应
     */
    class MaSettingGridViewAdapter extends BaseAdapter {

        private Context m_Context;
        private String[] m_strSetting;
        private LayoutInflater m_inflater;
        private Map<Integer, Integer> m_mapIcon;

        /**
         * Titles come from GvSettingTitlesMaxArea or GvSettingTitles. Icons are keyed by position,
         * 0 to 10 or 0 to 11, matching the 11 or 12 entries of m_listClass under the same panel
         * check.
         */
        public MaSettingGridViewAdapter(Context context) {
            m_Context = context;
            m_inflater = LayoutInflater.from(context);
            // load resource
            m_mapIcon = new HashMap<Integer, Integer>();
            //根据机器类型 来分别加载资源 名称和图片
            if(DeviceUtil.checkIsMaxPanel(m_s64DevType)){
                m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitlesMaxArea);
                m_mapIcon.put(0, R.drawable.greece_setting_center);
                m_mapIcon.put(1, R.drawable.greece_setting_network);
                m_mapIcon.put(2, R.drawable.greece_setting_system);
                m_mapIcon.put(3, R.drawable.greece_setting_phone);
                m_mapIcon.put(4, R.drawable.greece_setting_wireless);
                m_mapIcon.put(5, R.drawable.greece_setting_zone);
                m_mapIcon.put(6, R.drawable.greece_setting_alarm);
                m_mapIcon.put(7, R.drawable.greece_setting_gprs);
                m_mapIcon.put(8, R.drawable.greece_setting_protection);
                m_mapIcon.put(9, R.drawable.greece_setting_time);
                m_mapIcon.put(10, R.drawable.greece_setting_pgm);
                
                
            }else{
                m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitles);
                m_mapIcon.put(0, R.drawable.greece_setting_center);
                m_mapIcon.put(1, R.drawable.greece_setting_network);
                m_mapIcon.put(2, R.drawable.greece_setting_system);
                m_mapIcon.put(3, R.drawable.greece_setting_phone);
                m_mapIcon.put(4, R.drawable.greece_setting_wireless);
                m_mapIcon.put(5, R.drawable.greece_setting_zone);
                m_mapIcon.put(6, R.drawable.greece_setting_rfid);
                m_mapIcon.put(7, R.drawable.greece_setting_alarm);
                m_mapIcon.put(8, R.drawable.greece_setting_gprs);
                m_mapIcon.put(9, R.drawable.greece_setting_protection);
                m_mapIcon.put(10, R.drawable.greece_setting_email);
                m_mapIcon.put(11, R.drawable.greece_setting_time);
            }
            
        }

        @Override
        public int getCount() {
            // The count follows m_listClass, so the title array and icon map must hold an entry
            // for every position below it, or getView fails there.
            return m_listClass.size();
        }

        @Override
        public Object getItem(int position) {
            // Position serves as both item and id; click handling uses only the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call; its icon and title are looked up by
            // position.
            View view = m_inflater.inflate(R.layout.item_common_v, null);
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(m_mapIcon.get(position));
            ((TextView) view.findViewById(R.id.tv_name)).setText(m_strSetting[position]);
            return view;
        }
    }
}
