// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the error
// code of a failed GoogleApiClient connection. Only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    private final int m_s32ErrorCode;

    public ConnectionResult(int errorCode) {
        m_s32ErrorCode = errorCode;
    }

    public int getErrorCode() {
        return m_s32ErrorCode;
    }
}
