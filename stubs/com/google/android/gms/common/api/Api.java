// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API added to
// a GoogleApiClient (here only LocationServices.API). Only the members the app calls.
package com.google.android.gms.common.api;

public final class Api {
    private final String m_strName;

    public Api(String name) {
        m_strName = name;
    }

    public String getName() {
        return m_strName;
    }
}
