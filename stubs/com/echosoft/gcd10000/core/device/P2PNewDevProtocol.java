// Stand-in for the echosoft gcd10000 P2P camera SDK: the newer device protocol (only the forced I-frame is used).
package com.echosoft.gcd10000.core.device;

import com.echosoft.gcd10000.core.global.DevicesManage;

public class P2PNewDevProtocol {
    private static final P2PNewDevProtocol s_instance = new P2PNewDevProtocol();

    public static P2PNewDevProtocol getInstance() {
        return s_instance;
    }

    /** Asks the camera for a key frame on channel ch (0-based): the next picture is sent at once. */
    public void remoteForceIFrame(String did, int ch) {
        DevicesManage.getInstance().cmd902(did, "PUT /System/" + (ch + 1) + "/RemoteForceIFrame", "");
    }
}
