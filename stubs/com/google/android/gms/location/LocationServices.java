// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the fused
// location API answers from Android's own LocationManager (GPS, then network provider) instead of
// Play services. Only the members the app calls.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Answers the fused location API from LocationManager: the last location is GPS's last known fix,
 * else the network provider's, and availability only means such a fix exists; updates are
 * requested from every provider that accepts them, so a listener may hear both, and the request's
 * priority is ignored.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    @SuppressLint("MissingPermission")
    public static final class FusedLocationProviderApi {
        private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            for (String provider : PROVIDERS) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        return location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // provider not allowed or absent: try the next one
                }
            }
            return null;
        }

        public LocationAvailability getLocationAvailability(GoogleApiClient client) {
            return new LocationAvailability(getLastLocation(client) != null);
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = manager(client);
            for (String provider : PROVIDERS) {
                try {
                    manager.requestLocationUpdates(provider, request.m_s64Interval, request.m_fSmallestDisplacement,
                            new android.location.LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    listener.onLocationChanged(location);
                                }
                            }, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // provider not allowed or absent: try the next one
                }
            }
        }
    }
}
