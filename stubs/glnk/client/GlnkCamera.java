// Stand-in for the Glnk cloud-camera SDK: the in-process camera behind a device id (factory user "admin",
// password "123456"), its PTZ, talk, video mode and the recordings on its card.
package glnk.client;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlnkCamera {
    private static final Map<String, GlnkCamera> s_cameras = new HashMap<>();

    public final String m_strDevId;
    public String m_strUser = "admin";
    public String m_strPassword = "123456";
    public boolean m_bOnline = true;
    public int m_s32Pan, m_s32Tilt;
    public int m_s32VideoMode = 6;          // 6 SD, 7 HD
    public boolean m_bTalking;
    final long m_s64InstallDay;

    private GlnkCamera(String devId) {
        m_strDevId = devId;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -2);
        m_s64InstallDay = c.getTimeInMillis();
    }

    public static synchronized GlnkCamera get(String devId) {
        if (devId == null || devId.isEmpty()) return null;
        GlnkCamera camera = s_cameras.get(devId);
        if (camera == null) {
            camera = new GlnkCamera(devId);
            s_cameras.put(devId, camera);
        }
        return camera;
    }

    public static synchronized void resetAll() {
        s_cameras.clear();
    }

    /** 1 authorised, 2 wrong user or password, 6 offline. */
    int authorize(String user, String pwd) {
        if (!m_bOnline) return 6;
        return m_strUser.equals(user) && m_strPassword.equals(pwd) ? 1 : 2;
    }

    /** Recorded files as {start, end} in ms: one file per hour since the card was put in, up to now. */
    public List<long[]> files(long from, long to) {
        List<long[]> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long s = m_s64InstallDay; s < now; s += 3600000L) {
            long e = Math.min(s + 3600000L - 1000L, now);
            if (e >= from && s < to) list.add(new long[]{s, e});
        }
        return list;
    }

    static int[] fields(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    static long time(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi, s);
        return c.getTimeInMillis();
    }
}
