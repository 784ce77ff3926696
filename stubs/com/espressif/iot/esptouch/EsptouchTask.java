/*
 * Stand-in for Espressif's Esptouch library (com.espressif.iot.esptouch): instead of broadcasting
 * the Wi-Fi credentials it hands them to one simulated Esp device nearby. That device joins when
 * the SSID is given and the password is empty (open network) or 8 to 64 characters (WPA); it then
 * reports its BSSID and the loopback address. A wrong password ends without a device, as a real
 * run ends at its timeout. interrupt() gives a cancelled result.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    static final String DEVICE_BSSID = "18fe34a1b2c3";
    private final String m_strSsid;
    private final String m_strPsw;
    private IEsptouchListener m_listener;
    private volatile boolean m_bIsInterrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        m_strSsid = apSsid;
        m_strPsw = apPassword == null ? "" : apPassword;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        m_listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> list = new ArrayList<>();
        boolean bJoined = m_strSsid != null && !m_strSsid.isEmpty()
                && (m_strPsw.isEmpty() || (m_strPsw.length() >= 8 && m_strPsw.length() <= 64));
        if (!m_bIsInterrupted && bJoined) {
            Result result = new Result(true, DEVICE_BSSID, false);
            if (m_listener != null) {
                m_listener.onEsptouchResultAdded(result);
            }
            list.add(result);
        } else {
            list.add(new Result(false, null, m_bIsInterrupted));
        }
        return list;
    }

    @Override
    public void interrupt() {
        m_bIsInterrupted = true;
    }

    private static final class Result implements IEsptouchResult {
        private final boolean m_bIsSuc;
        private final String m_strBssid;
        private final boolean m_bIsCancelled;

        Result(boolean suc, String bssid, boolean cancelled) {
            m_bIsSuc = suc;
            m_strBssid = bssid;
            m_bIsCancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return m_bIsSuc;
        }

        @Override
        public String getBssid() {
            return m_strBssid;
        }

        @Override
        public boolean isCancelled() {
            return m_bIsCancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return m_bIsSuc ? InetAddress.getLoopbackAddress() : null;
        }
    }
}
