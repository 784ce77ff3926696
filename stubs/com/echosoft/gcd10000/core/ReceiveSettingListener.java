// Stand-in for the echosoft gcd10000 P2P camera SDK: the receiver of device replies, which it hands on as broadcasts.
package com.echosoft.gcd10000.core;

import android.content.Context;
import android.content.Intent;

public class ReceiveSettingListener {
    private static ReceiveSettingListener s_instance;
    private final Context m_context;

    private ReceiveSettingListener(Context context) {
        m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ReceiveSettingListener getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (s_instance == null || s_instance.m_context != app) {   // a new application process gets a new receiver
            s_instance = new ReceiveSettingListener(context);
        }
        return s_instance;
    }

    /** Sends a reply of the camera as the SDK does: a broadcast "com.echosoft.gcd10000.<name>". */
    public void send(Intent intent) {
        intent.setPackage(m_context.getPackageName());
        m_context.sendBroadcast(intent);
    }
}
