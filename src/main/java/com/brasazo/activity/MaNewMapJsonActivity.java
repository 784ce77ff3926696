/*
 * Shows the detail of one alarm record passed in as a map. The device, alarm type and time rows
 * come first, followed by every other text field of the record, all shown in a read-only list.
 * When the record parses to a latitude and longitude, the map fragment is loaded asynchronously
 * and onMapReady marks that spot. Otherwise the map section is hidden. The helper value() reads
 * every field, so missing or non-text entries become empty strings instead of null.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activity.defense.MaBaseFragmentActivity;
import com.adapter.AdapterSimpleEdit;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条报警记录的详情 (设备首页报警列表点一条进入): 设备、报警类型、时间, 以及记录带的其它字段;
 * 记录带位置 (Longitude, Latitude, 如 4G SOS 设备) 时在地图上标出报警地点, 没有位置时不显示地图。
 * IT_HMDATA 为 QueryAlarmInfo 的一行 (值带类型头)
 */
public class MaNewMapJsonActivity extends MaBaseFragmentActivity implements OnMapReadyCallback {
    /**
     * Set in onCreate before the map is requested, so onMapReady only runs once this is non-null.
     */
    private LatLng m_latLngAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_map_json);
        setBackButton();
        setTitle(R.string.bra_alarm_detail_title);
        // Unchecked cast of the extra. If the extra is missing, the list stays empty and the map
        // is hidden.
        HashMap<String, Object> hmAlarm = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        List<StructEditItem> listItem = new ArrayList<StructEditItem>();
        if (hmAlarm != null) {
            listItem.add(new StructEditItem(getString(R.string.bra_alarm_dev),
                    value(hmAlarm, "DevAlias") + " (" + value(hmAlarm, "DevId") + ")", 1));
            listItem.add(new StructEditItem(getString(R.string.bra_alarm_type),
                    AlarmUtil.getAlarmString(value(hmAlarm, "AlarmCodeId")), 1));
            listItem.add(new StructEditItem(getString(R.string.bra_alarm_time), value(hmAlarm, "AlarmTime"), 1));
            // Each remaining text-valued entry becomes a row with its raw key as the label. The
            // order follows HashMap iteration, so it can change between records, and Latitude and
            // Longitude appear here as ordinary rows.
            for (Map.Entry<String, Object> entry : hmAlarm.entrySet()) {
                String strKey = entry.getKey();
                if (!"DevAlias".equals(strKey) && !"DevId".equals(strKey) && !"AlarmCodeId".equals(strKey)
                        && !"AlarmTime".equals(strKey) && entry.getValue() instanceof String) {
                    listItem.add(new StructEditItem(strKey, value(hmAlarm, strKey), 1));
                }
            }
        }
        ((ListView) findViewById(R.id.lv_setting_system)).setAdapter(new AdapterSimpleEdit(this, listItem));
        // A null position hides the whole location layout. getMapAsync is only called when there
        // is a point to show.
        m_latLngAlarm = hmAlarm == null ? null : position(hmAlarm);
        if (m_latLngAlarm == null) {
            findViewById(R.id.ll_location).setVisibility(View.GONE);
        } else {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_google)).getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing first leaves exactly one marker. Zoom 16 frames the area of a few streets
        // around the alarm.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(m_latLngAlarm));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(m_latLngAlarm, 16));
    }

    /** 记录的报警位置, 没有或不是数字时为 null */
    private static LatLng position(HashMap<String, Object> hm) {
        try {
            // The constructor takes latitude first. A missing key gives "" from value(),
            // parseDouble("") throws NumberFormatException, and the method returns null, as it
            // does for text such as "abc".
            return new LatLng(Double.parseDouble(value(hm, "Latitude")), Double.parseDouble(value(hm, "Longitude")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String value(HashMap<String, Object> hm, String strKey) {
        Object obj = hm.get(strKey);
        // Entries that are absent or not Strings give "" instead of null. Strings go through
        // XmlDevice.getStrValue, which handles the type header the class comment mentions.
        return obj instanceof String ? XmlDevice.getStrValue((String) obj) : "";
    }
}
