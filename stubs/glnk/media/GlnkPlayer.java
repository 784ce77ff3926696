// Stand-in for the Glnk cloud-camera SDK: the player. Once the data source's camera authorises, it shows the
// camera's test picture (colour bars; 320x180 SD or 640x360 HD, shifted by the PTZ position).
package glnk.media;

import android.graphics.Bitmap;

import glnk.client.GlnkCamera;

public class GlnkPlayer {
    private static final int[] BARS = {0xffffffff, 0xffffff00, 0xff00ffff, 0xff00ff00, 0xffff00ff, 0xffff0000, 0xff0000ff, 0xff000000};
    private GlnkDataSource m_source;
    private VideoRenderer m_renderer;
    private boolean m_bPlaying;
    private boolean m_bPaused;
    private boolean m_bMicMute = true;
    private Bitmap m_bmpLast;

    public void prepare() {
    }

    public void setDataSource(GlnkDataSource source) {
        m_source = source;
        if (source != null) source.m_player = this;
    }

    public GlnkDataSource getDataSource() {
        return m_source;
    }

    public void setDisplay(VideoRenderer renderer) {
        m_renderer = renderer;
    }

    public void start() {
        m_bPlaying = true;
        m_bPaused = false;
        if (m_source != null) m_source.connect();
    }

    public void stop() {
        m_bPlaying = false;
        if (m_source != null) m_source.stopStream();
        if (m_renderer != null) m_renderer.clear();
    }

    public void pause() {
        if (m_bPlaying && !m_bPaused) {
            m_bPaused = true;
            if (m_source != null) m_source.pauseClock();
        }
    }

    public void resume() {
        if (m_bPlaying && m_bPaused) {
            m_bPaused = false;
            if (m_source != null) m_source.resumeClock();
            frame();
        }
    }

    public void release() {
        stop();
        if (m_source != null) m_source.m_player = null;
        m_source = null;
        m_renderer = null;
        m_bmpLast = null;
    }

    /** Playing and not paused. */
    public boolean isPlaying() {
        return m_bPlaying && !m_bPaused;
    }

    public Bitmap getFrame() {
        return m_bmpLast;
    }

    /** ms since midnight of the played file's day (0 when live). */
    public long getCurrentPosition() {
        return m_source == null ? 0 : m_source.position(isPlaying());
    }

    public void setMicrophoneMute(boolean mute) {
        m_bMicMute = mute;
    }

    public boolean isMicrophoneMute() {
        return m_bMicMute;
    }

    /** Decodes one frame of the source onto the display. */
    void frame() {
        if (!isPlaying() || m_source == null) return;
        GlnkCamera c = m_source.camera();
        if (c == null) return;
        boolean hd = c.m_s32VideoMode == 7;
        int w = hd ? 640 : 320, h = hd ? 360 : 180;
        int[] px = new int[w * h];
        int shift = Math.floorMod(c.m_s32Pan * w / 16, w);
        int lower = h * 3 / 4 + Math.floorMod(c.m_s32Tilt, 4) * h / 32;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = y < lower ? BARS[(Math.floorMod(x + shift, w) * BARS.length) / w] : BARS[7 - (x * BARS.length) / w];
            }
        }
        m_bmpLast = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        byte[] raw = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            raw[i * 4] = (byte) (px[i] >> 24);
            raw[i * 4 + 1] = (byte) (px[i] >> 16);
            raw[i * 4 + 2] = (byte) (px[i] >> 8);
            raw[i * 4 + 3] = (byte) px[i];
        }
        m_source.record(raw);
        if (m_renderer != null) m_renderer.render(m_bmpLast);
    }
}
