// Stand-in for the Glnk cloud-camera SDK: a connection to one camera (search, PTZ, data, remote-file control).
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class GlnkChannel {
    public static final int TLV_T_VIDEOMODE_REQ = 431;
    private final DataSourceListener2 m_listener;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private String m_strDevId, m_strUser, m_strPwd;
    private int m_s32Channel;
    private boolean m_bAuthorized;
    private boolean m_bReleased;
    private GlnkCamera m_camera;
    private SeekListener m_seekListener;

    /** Used by GlnkDataSource to hear seeks and picture changes (PTZ, video mode) of its channel. */
    public interface SeekListener {
        void onSeek(long time);

        void onPictureChanged();
    }

    public GlnkChannel(DataSourceListener2 listener) {
        m_listener = listener;
    }

    public void setMetaData(String devId, String user, String pwd, int channel, int streamType, int dataType) {
        m_strDevId = devId;
        m_strUser = user;
        m_strPwd = pwd;
        m_s32Channel = channel;
    }

    public void setSeekListener(SeekListener l) {
        m_seekListener = l;
    }

    public int start() {
        if (m_bReleased) return -1;
        m_camera = GlnkCamera.get(m_strDevId);
        final int auth = m_camera == null ? 6 : m_camera.authorize(m_strUser, m_strPwd);
        m_bAuthorized = auth == 1;
        post(new Runnable() {
            @Override
            public void run() {
                if (m_listener == null) return;
                m_listener.onConnecting();
                if (auth == 6) {
                    m_listener.onDisconnected(-2);
                    return;
                }
                m_listener.onConnected(2, "", 0);
                m_listener.onAuthorized(auth);
            }
        });
        return 0;
    }

    public void stop() {
        if (m_bAuthorized && m_camera != null) m_camera.m_bTalking = false;
        m_bAuthorized = false;
    }

    public void release() {
        stop();
        m_bReleased = true;
    }

    public boolean isAuthorized() {
        return m_bAuthorized;
    }

    GlnkCamera camera() {
        return m_bAuthorized ? m_camera : null;
    }

    /** cmd 9 up, 10 down, 11 left, 12 right; step = how far. */
    public int sendPTZCmd(int cmd, int step) {
        GlnkCamera c = camera();
        if (c == null) return -1;
        switch (cmd) {
            case 9: c.m_s32Tilt += step; break;
            case 10: c.m_s32Tilt -= step; break;
            case 11: c.m_s32Pan -= step; break;
            case 12: c.m_s32Pan += step; break;
            default: return -1;
        }
        if (m_seekListener != null) m_seekListener.onPictureChanged();
        return 0;
    }

    /** Only the video-mode request (431: channel, mode as two little-endian ints) is understood. */
    public int sendData(int type, byte[] data) {
        GlnkCamera c = camera();
        if (c == null || data == null) return -1;
        if (type == TLV_T_VIDEOMODE_REQ && data.length >= 8) {
            int mode = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
            if (mode != 6 && mode != 7) return -1;
            c.m_s32VideoMode = mode;
            if (m_seekListener != null) m_seekListener.onPictureChanged();
            return 0;
        }
        return -1;
    }

    public int getPlayBackVersion() {
        return camera() == null ? -1 : 2;
    }

    /** Lists the camera's files between the two times; each file as an item, then the count. */
    public int searchRemoteFile2(long channelMask, int type, int sy, int smo, int sd, int sh, int smi, int ss,
                                 int ey, int emo, int ed, int eh, int emi, int es) {
        GlnkCamera c = camera();
        if (c == null) return -1;
        final List<long[]> files = c.files(GlnkCamera.time(sy, smo, sd, sh, smi, ss), GlnkCamera.time(ey, emo, ed, eh, emi, es) + 1000);
        post(new Runnable() {
            @Override
            public void run() {
                if (m_listener == null) return;
                for (long[] f : files) {
                    m_listener.searchItem(m_s32Channel, GlnkCamera.fields(f[0]), GlnkCamera.fields(f[1]));
                }
                m_listener.searchResp(1, files.size());
            }
        });
        return 0;
    }

    /** Play_Ctrl_SeekTo: p1 = year<<16|month<<8|day, p2 = hour<<16|minute<<8|second. */
    public int remoteFileCtrlRequest2(int ctrl, int p0, int p1, int p2) {
        if (camera() == null) return -1;
        if (ctrl == RecPlayCtrl.Play_Ctrl_SeekTo) {
            long t = GlnkCamera.time(p1 >> 16, (p1 >> 8) & 0xff, p1 & 0xff, p2 >> 16, (p2 >> 8) & 0xff, p2 & 0xff);
            if (m_seekListener != null) m_seekListener.onSeek(t);
            return 0;
        }
        return -1;
    }

    private void post(Runnable r) {
        m_handler.post(r);
    }
}
