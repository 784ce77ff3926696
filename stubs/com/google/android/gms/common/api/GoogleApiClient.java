// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: there is no
// Play services app here, so the client "connects" locally (onConnected posted on the main thread)
// and the location API behind it reads Android's own LocationManager. Only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects locally: each connect() posts onConnected(null) on the main thread, even when already
 * connected, where the real client does nothing; builder failure listeners and APIs are ignored,
 * so onConnectionFailed never fires.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final Context m_context;
    private final List<ConnectionCallbacks> m_listCallbacks;
    private boolean m_bIsConnected;

    private GoogleApiClient(Builder builder) {
        m_context = builder.m_context;
        m_listCallbacks = builder.m_listCallbacks;
    }

    public Context getContext() {
        return m_context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m_bIsConnected = true;
                for (ConnectionCallbacks callbacks : m_listCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        m_bIsConnected = false;
    }

    public boolean isConnected() {
        return m_bIsConnected;
    }

    public static final class Builder {
        private final Context m_context;
        private final List<ConnectionCallbacks> m_listCallbacks = new ArrayList<>();

        public Builder(Context context) {
            m_context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            m_listCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
