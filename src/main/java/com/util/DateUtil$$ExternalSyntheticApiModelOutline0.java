/*
 * Static wrappers: one builds a NotificationChannel from an id, name and importance level, and the
 * other does nothing.
 */
package com.util;

import android.app.NotificationChannel;

public final class DateUtil$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String strId, CharSequence name, int s32Importance) {
        return new NotificationChannel(strId, name, s32Importance);
    }

    public static void m() {}
}
