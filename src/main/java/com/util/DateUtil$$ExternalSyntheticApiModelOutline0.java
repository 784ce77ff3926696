package com.util;

import android.app.NotificationChannel;

public final class DateUtil$$ExternalSyntheticApiModelOutline0 {
    /**
     * Builds a NotificationChannel; this constructor needs API level 26 or higher.
     */
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static void m() {}
}
