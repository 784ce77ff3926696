// Stand-in for blufi.espressif.response.BlufiScanResult (Espressif BluFi library): one Wi-Fi network
// the device found. Only the called members.
package blufi.espressif.response;

public class BlufiScanResult {
    private final String m_strSsid;

    public BlufiScanResult(String ssid) {
        m_strSsid = ssid;
    }

    public String getSsid() {
        return m_strSsid;
    }
}
