/*
 * Holds an Enable flag, ServerName and TimeZone strings, and a TimeSyncInterval int, each a public
 * field that is also reachable through a plain getter and setter. No defaults are set, so a new
 * instance holds false, null, null and 0, and the interval has no unit or range defined here.
 */
package com.dorrifen.bean;

public class SysTimeInfo {

    public boolean Enable;

    public String ServerName;

    public String TimeZone;

    public int TimeSyncInterval;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public int getTimeSyncInterval() {
        return TimeSyncInterval;
    }

    public void setTimeSyncInterval(int timeSyncInterval) {
        TimeSyncInterval = timeSyncInterval;
    }
}
