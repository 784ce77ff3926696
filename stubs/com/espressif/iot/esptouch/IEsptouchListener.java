/*
 * Stand-in for Espressif's Esptouch library (com.espressif.iot.esptouch): told of each device that
 * joined the network.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
