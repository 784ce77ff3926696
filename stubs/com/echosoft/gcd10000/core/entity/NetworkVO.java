// Stand-in for the echosoft gcd10000 P2P camera SDK: one network interface of the camera ("wired" or "wireless").
package com.echosoft.gcd10000.core.entity;

import java.io.Serializable;

public class NetworkVO implements Serializable {
    private final String type;
    private final String dhcp;
    private final String ip;
    private final String netmask;
    private final String gw;
    private final String mac;
    private final String dns1;
    private final String dns2;

    public NetworkVO(String type, String dhcp, String ip, String netmask, String gw, String mac, String dns1, String dns2) {
        this.type = type;
        this.dhcp = dhcp;
        this.ip = ip;
        this.netmask = netmask;
        this.gw = gw;
        this.mac = mac;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    public String getType() { return type; }
    public String getDhcp() { return dhcp; }
    public String getIp() { return ip; }
    public String getNetmask() { return netmask; }
    public String getGw() { return gw; }
    public String getMac() { return mac; }
    public String getDns1() { return dns1; }
    public String getDns2() { return dns2; }
}
