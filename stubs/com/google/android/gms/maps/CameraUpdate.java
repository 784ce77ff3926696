// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: the point and zoom to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng m_target;
    final float m_fZoom;

    CameraUpdate(LatLng target, float zoom) {
        m_target = target;
        m_fZoom = zoom;
    }
}
