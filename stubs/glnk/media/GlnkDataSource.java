// Stand-in for the Glnk cloud-camera SDK: the stream of one camera (live, or a remote file from a given time),
// with talk, audio, local recording and the camera's channel for PTZ and seeks.
package glnk.media;

import android.os.Handler;
import android.os.Looper;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkCamera;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GlnkDataSource {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final GlnkChannel m_channel;
    private GlnkDataSourceListener m_listener;
    private String m_strDevId;
    private boolean m_bAudio;
    private FileOutputStream m_record;
    private long m_s64FileStart = -1;        // playback: time shown when play(back) began, -1 live
    private long m_s64PlayClock;             // System time at that moment
    GlnkPlayer m_player;

    public GlnkDataSource(GlnkClient client) {
        m_channel = new GlnkChannel(new DataSourceListener2() {
            @Override
            public void onConnecting() {
                if (m_listener != null) m_listener.onConnecting();
            }

            @Override
            public void onConnected(int mode, String ip, int port) {
                if (m_listener != null) m_listener.onConnected(mode, ip, port);
            }

            @Override
            public void onAuthorized(int errorCode) {
                if (m_listener != null) m_listener.onAuthorized(errorCode);
                if (errorCode == 1 && m_player != null) m_player.frame();
            }

            @Override
            public void onDisconnected(int errorCode) {
                if (m_listener != null) m_listener.onDisconnected(errorCode);
            }
        });
        m_channel.setSeekListener(new GlnkChannel.SeekListener() {
            @Override
            public void onSeek(long time) {
                seek(time);
            }

            @Override
            public void onPictureChanged() {
                if (m_player != null) m_player.frame();
            }
        });
    }

    public void setMetaData(String devId, String user, String pwd, int channel, int streamType, int dataType) {
        m_strDevId = devId;
        m_channel.setMetaData(devId, user, pwd, channel, streamType, dataType);
    }

    public void setGlnkDataSourceListener(GlnkDataSourceListener listener) {
        m_listener = listener;
    }

    public void setTalkVolue(double volume) {
    }

    public void setTrackVole(double volume) {
    }

    public GlnkChannel getGlnkChannel() {
        return m_channel;
    }

    void connect() {
        m_channel.start();
    }

    GlnkCamera camera() {
        return m_channel.isAuthorized() ? GlnkCamera.get(m_strDevId) : null;
    }

    /** 0 when the camera takes the talk request (onTalkingResp(1) follows), -20 when not connected. */
    public int startTalking() {
        final GlnkCamera c = camera();
        if (c == null) return -20;
        c.m_bTalking = true;
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) m_listener.onTalkingResp(1);
            }
        });
        return 0;
    }

    public void stopTalking() {
        GlnkCamera c = camera();
        if (c != null) c.m_bTalking = false;
    }

    /** Audio on; -20 when not connected. */
    public int startTracking() {
        if (camera() == null) return -20;
        m_bAudio = true;
        return 0;
    }

    public void stopTracking() {
        m_bAudio = false;
    }

    public boolean isAudioOn() {
        return m_bAudio;
    }

    /** Writes the frames shown from now on into path until stopRecordVideo. */
    public int startRecordVideo(int type, String path) {
        stopRecordVideo();
        try {
            m_record = new FileOutputStream(path);
            if (m_player != null) m_player.frame();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void stopRecordVideo() {
        if (m_record != null) {
            try {
                m_record.close();
            } catch (IOException e) {
                // nothing more to write
            }
            m_record = null;
        }
    }

    void record(byte[] data) {
        if (m_record != null) {
            try {
                m_record.write(data);
            } catch (IOException e) {
                stopRecordVideo();
            }
        }
    }

    public void stopStream() {
        stopRecordVideo();
        m_channel.stop();
    }

    /** Plays the card from the first file at or after the given time; 0 when one exists. */
    public int remoteFileRequest2(int y, int mo, int d, int h, int mi, int s) {
        GlnkCamera c = camera();
        if (c == null) return -1;
        final int result = seek(GlnkCameraTime.of(y, mo, d, h, mi, s)) ? 0 : -1;
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) m_listener.onRemoteFileResp(result == 0 ? 1 : 0, 1, 0);
            }
        });
        return result;
    }

    private boolean seek(long time) {
        GlnkCamera c = camera();
        if (c == null) return false;
        List<long[]> files = c.files(time, Long.MAX_VALUE);
        if (files.isEmpty()) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listener != null) m_listener.onRemoteFileEOF();
                }
            });
            return false;
        }
        m_s64FileStart = Math.max(time, files.get(0)[0]);
        m_s64PlayClock = System.currentTimeMillis();
        if (m_listener != null) m_listener.onRemoteFileCtrlResp2(5, 0);
        if (m_player != null) m_player.frame();
        return true;
    }

    /** Playback position as ms since midnight of the played day; 0 when live. */
    long position(boolean playing) {
        if (m_s64FileStart < 0) return 0;
        long t = m_s64FileStart + (playing ? System.currentTimeMillis() - m_s64PlayClock : 0);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(t);
        return ((cal.get(java.util.Calendar.HOUR_OF_DAY) * 60L + cal.get(java.util.Calendar.MINUTE)) * 60L
                + cal.get(java.util.Calendar.SECOND)) * 1000L;
    }

    void pauseClock() {
        if (m_s64FileStart >= 0) {
            m_s64FileStart += System.currentTimeMillis() - m_s64PlayClock;
        }
    }

    void resumeClock() {
        m_s64PlayClock = System.currentTimeMillis();
    }

    private static class GlnkCameraTime {
        static long of(int y, int mo, int d, int h, int mi, int s) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(y, mo - 1, d, h, mi, s);
            return c.getTimeInMillis();
        }
    }
}
