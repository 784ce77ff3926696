/*
 * Opens the map-based alarm detail screen with a row of typed string values in IT_HMDATA. With a
 * latitude and longitude, the Google map fragment must carry exactly one marker at those
 * coordinates. With empty strings for both, the location section must not be shown.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 报警详情 (设备首页报警列表的一行): 记录带位置时地图上标出报警地点, 没有位置时不显示地图 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMapTest {

    /**
     * Every field is wrapped by XmlDevice.setStrValue, and only the coordinates change between
     * calls.
     */
    private static MaNewMapJsonActivity open(String strLatitude, String strLongitude) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("DevId", XmlDevice.setStrValue("00E9-0000E9-000E9"));
        row.put("DevAlias", XmlDevice.setStrValue("SOS"));
        row.put("AlarmCodeId", XmlDevice.setStrValue("1120"));
        row.put("AlarmTime", XmlDevice.setStrValue("2026-12-15 08:00:00"));
        row.put("Latitude", XmlDevice.setStrValue(strLatitude));
        row.put("Longitude", XmlDevice.setStrValue(strLongitude));
        return Robolectric.buildActivity(MaNewMapJsonActivity.class, new Intent().putExtra("IT_HMDATA", row)).setup().get();
    }

    @Test
    public void alarmPlaceIsMarkedOnTheMap() {
        MaNewMapJsonActivity detail = open("22.543123", "114.057868");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map_google)).getMapAsync(m -> map[0] = m);
        TestUtil.idle();
        assertEquals(1, map[0].getMarkers().size());
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        // With a 1e-9 tolerance the marker must carry the coordinates unrounded.
        assertEquals(22.543123, marker.latitude, 1e-9);
        assertEquals(114.057868, marker.longitude, 1e-9);

        assertFalse(open("", "").findViewById(R.id.ll_location).isShown());
    }
}
