/*
 * Keeps DateTimeFormat, TimeFormat and SystemTime in static fields behind instance getters and
 * setters, so every TimeInfo shares one set of values. Setting a value on any instance changes
 * what all the others return, and all three start null.
 */
package com.dorrifen.bean;

public class TimeInfo {

    public static String DateTimeFormat;

    public static String TimeFormat;

    public static String SystemTime;

    public String getDateTimeFormat() {
        return DateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        DateTimeFormat = dateTimeFormat;
    }

    public String getTimeFormat() {
        return TimeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        TimeFormat = timeFormat;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public void setSystemTime(String systemTime) {
        SystemTime = systemTime;
    }
}
