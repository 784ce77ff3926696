// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: there are no map tiles here, so
// the map only keeps its markers and camera target; a tap on the map view reports the camera
// target as the tapped point. Only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> m_listMarker = new ArrayList<>();
    private OnMapClickListener m_onMapClickListener;
    private LatLng m_target = new LatLng(0, 0);

    public void setOnMapClickListener(OnMapClickListener listener) {
        m_onMapClickListener = listener;
    }

    public void clear() {
        m_listMarker.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        m_listMarker.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        m_target = update.m_target;
    }

    public List<Marker> getMarkers() {
        return m_listMarker;
    }

    void click() {
        if (m_onMapClickListener != null) {
            m_onMapClickListener.onMapClick(m_target);
        }
    }
}
