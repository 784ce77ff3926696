/*
 * Mutable holder of seven integer settings: work mode, maximum work time, DTIM interval,
 * deep-sleep wakeup interval, maximum wait for the network to be ready, heartbeat, and
 * MaxBleWaitWifiCfgTime. Each has a getter and setter that store the value unchanged, with no
 * range checks. Every field is 0 until set.
 */
package com.bean;

public class WiFiParamet {
    /**
     * Plain ints with no unit applied or converted here; any value up to 2147483647, including
     * negatives, is stored as given.
     */
    private int WorkMode,MaxWorkTime,DtimInterval,DeepSleepWakeupInterval,MaxWaitNetworkReadyTime,
    HeartBeat,MaxBleWaitWifiCfgTime;

    public int getHeartBeat() {
        return HeartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        HeartBeat = heartBeat;
    }

    public int getMaxBleWaitWifiCfgTime() {
        return MaxBleWaitWifiCfgTime;
    }

    public void setMaxBleWaitWifiCfgTime(int maxBleWaitWifiCfgTime) {
        MaxBleWaitWifiCfgTime = maxBleWaitWifiCfgTime;
    }

    public int getMaxWorkTime() {
        return MaxWorkTime;
    }

    public void setMaxWorkTime(int maxWorkTime) {
        MaxWorkTime = maxWorkTime;
    }

    public int getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(int workMode) {
        WorkMode = workMode;
    }

    public int getDtimInterval() {
        return DtimInterval;
    }

    public void setDtimInterval(int dtimInterval) {
        DtimInterval = dtimInterval;
    }

    public int getDeepSleepWakeupInterval() {
        return DeepSleepWakeupInterval;
    }

    public void setDeepSleepWakeupInterval(int deepSleepWakeupInterval) {
        DeepSleepWakeupInterval = deepSleepWakeupInterval;
    }

    public int getMaxWaitNetworkReadyTime() {
        return MaxWaitNetworkReadyTime;
    }

    public void setMaxWaitNetworkReadyTime(int maxWaitNetworkReadyTime) {
        MaxWaitNetworkReadyTime = maxWaitNetworkReadyTime;
    }
}
