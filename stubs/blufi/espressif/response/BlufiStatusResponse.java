// Stand-in for blufi.espressif.response.BlufiStatusResponse (Espressif BluFi library): the device's
// station state after configuring. Only the called members.
package blufi.espressif.response;

public class BlufiStatusResponse {
    private final String m_strStaSsid;

    public BlufiStatusResponse(String staSsid) {
        m_strStaSsid = staSsid;
    }

    /** SSID the device's station joined, null when it joined none */
    public String getStaSSID() {
        return m_strStaSsid;
    }
}
