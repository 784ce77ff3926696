/*
 * Stand-in for a visitor at a door station (the call button outside the app's reach): call(devId) makes
 * the cloud (SimCloud) push the call to each account holding that door station, as the stand-ins push
 * alarms: an InfoPush XML with InfoType 6 and DevId the door's id on the door-access server, whose second
 * part the app shows (its last 8 characters, so that part has at least 8). The seeded door station and
 * unit gate of account "smart" are DOOR_ID and GATE_ID; the door-access stand-in
 * (cloud.access.AccessControlServer) lets "smart" open both.
 */
package com.seldeto.api;

public final class SimDoorStation {
    /** 账号 smart 的门口机, 也是门禁服务器上的门 id */
    public static final String DOOR_ID = "0009-00000009-00009";
    /** 账号 smart 的单元门口机, 也是门禁服务器上的门 id */
    public static final String GATE_ID = "0009-00090009-00009";

    private SimDoorStation() {
    }

    /** 访客在门口机 strDevId 上按呼叫; 没有这台门口机时返回 false */
    public static boolean call(String strDevId) {
        return SimCloud.INSTANCE.callFromDoor(strDevId);
    }
}
