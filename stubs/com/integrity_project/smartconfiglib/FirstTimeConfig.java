/*
 * Stand-in for TI's SmartConfig library (com.integrity_project.smartconfiglib): instead of sending
 * the credentials as multicast packets, transmitSettings() hands them to one simulated CC3000
 * device, on a background thread as the library does. The device joins (FTC_SUCCESS) when the SSID
 * is given and the key is empty or 8 to 64 characters; otherwise nothing answers and the run ends
 * with FTC_TIMEOUT. stopTransmitting() before the answer ends the run without an event.
 */
package com.integrity_project.smartconfiglib;

public class FirstTimeConfig {
    private static final long ANSWER_DELAY_MS = 200;
    private final FirstTimeConfigListener m_listener;
    private final String m_strKey;
    private final String m_strSsid;
    private volatile boolean m_bIsStopped;

    public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey,
                           String ip, String ssid, String deviceName) throws Exception {
        if (listener == null) {
            throw new Exception("no listener");
        }
        m_listener = listener;
        m_strKey = key == null ? "" : key;
        m_strSsid = ssid;
    }

    public void transmitSettings() throws Exception {
        m_bIsStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (m_bIsStopped) {
                    return;
                }
                boolean bJoined = m_strSsid != null && !m_strSsid.isEmpty()
                        && (m_strKey.isEmpty() || (m_strKey.length() >= 8 && m_strKey.length() <= 64));
                m_listener.onFirstTimeConfigEvent(bJoined ? FirstTimeConfigListener.FtcEvent.FTC_SUCCESS
                        : FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT, null);
            }
        }, "SmartConfig").start();
    }

    public void stopTransmitting() throws Exception {
        m_bIsStopped = true;
    }
}
