// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions: where a marker goes.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng m_position;

    public MarkerOptions position(LatLng latLng) {
        m_position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return m_position;
    }
}
