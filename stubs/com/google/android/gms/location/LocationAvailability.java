// Stand-in for Google Play services' com.google.android.gms.location.LocationAvailability: whether
// a last location is known. Only the members the app calls.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean m_bIsAvailable;

    LocationAvailability(boolean available) {
        m_bIsAvailable = available;
    }

    public boolean isLocationAvailable() {
        return m_bIsAvailable;
    }
}
