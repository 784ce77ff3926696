// Stand-in for the Glnk cloud-camera SDK: a video sink; it reports the picture size to its listener.
package glnk.media;

import android.graphics.Bitmap;

public abstract class VideoRenderer {
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoRenderer renderer, int width, int height);
    }

    private OnVideoSizeChangedListener m_listener;
    private int m_s32Width, m_s32Height;

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        m_listener = listener;
    }

    public int getVideoWidth() {
        return m_s32Width;
    }

    public int getVideoHeight() {
        return m_s32Height;
    }

    /** Called by the player for each decoded frame. */
    void render(Bitmap frame) {
        if (frame.getWidth() != m_s32Width || frame.getHeight() != m_s32Height) {
            m_s32Width = frame.getWidth();
            m_s32Height = frame.getHeight();
            if (m_listener != null) m_listener.onVideoSizeChanged(this, m_s32Width, m_s32Height);
        }
        draw(frame);
    }

    void clear() {
        m_s32Width = 0;
        m_s32Height = 0;
    }

    protected abstract void draw(Bitmap frame);
}
