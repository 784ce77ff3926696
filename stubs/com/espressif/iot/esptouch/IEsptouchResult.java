/*
 * Stand-in for Espressif's Esptouch library (com.espressif.iot.esptouch): the result of one
 * provisioning attempt, as the callers read it.
 */
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
