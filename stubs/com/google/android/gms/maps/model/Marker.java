// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng m_position;

    public Marker(LatLng position) {
        m_position = position;
    }

    public LatLng getPosition() {
        return m_position;
    }
}
