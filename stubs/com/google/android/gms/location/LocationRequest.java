// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: the update
// interval and minimum distance handed to Android's LocationManager. Only the members the app calls.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long m_s64Interval = 3600000;
    float m_fSmallestDisplacement;
    int m_s32Priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        m_s64Interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        m_fSmallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        m_s32Priority = priority;
        return this;
    }
}
