// Stand-in for blufi.espressif.params.BlufiConfigureParams (Espressif BluFi library): the Wi-Fi
// settings sent to the device. Only the called members.
package blufi.espressif.params;

public class BlufiConfigureParams {
    private int m_s32OpMode;
    private byte[] m_arrStaSsid;
    private String m_strStaPassword;

    public void setOpMode(int opMode) {
        m_s32OpMode = opMode;
    }

    public int getOpMode() {
        return m_s32OpMode;
    }

    public void setStaSSIDBytes(byte[] ssid) {
        m_arrStaSsid = ssid;
    }

    public byte[] getStaSSIDBytes() {
        return m_arrStaSsid;
    }

    public void setStaPassword(String password) {
        m_strStaPassword = password;
    }

    public String getStaPassword() {
        return m_strStaPassword;
    }
}
