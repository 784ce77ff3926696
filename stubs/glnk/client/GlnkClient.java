// Stand-in for the Glnk cloud-camera SDK: the client service. Any app key is taken; the cameras are in-process.
package glnk.client;

import android.content.Context;

public class GlnkClient {
    private static final GlnkClient s_instance = new GlnkClient();
    private boolean m_bStarted;
    private String m_strAppKey = "";

    public static boolean supported() {
        return true;
    }

    public static GlnkClient getInstance() {
        return s_instance;
    }

    public void init(Context context, String company, String date, String serial, int a, int b) {
    }

    public void setStatusAutoUpdate(boolean auto) {
    }

    public void setAppKey(String appKey) {
        m_strAppKey = appKey == null ? "" : appKey;
    }

    public void setCliLbsType(int type) {
    }

    public void start() {
        m_bStarted = true;
    }

    public boolean isStarted() {
        return m_bStarted;
    }
}
