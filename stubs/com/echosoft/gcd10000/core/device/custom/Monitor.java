// Stand-in for the echosoft gcd10000 P2P camera SDK: the video view. It shows the last I420 frame the camera sent.
package com.echosoft.gcd10000.core.device.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View {
    /** Last frame, I420 (Y plane, then U, then V), and its size. */
    public byte[] m_yuvDatas;
    public int m_width;
    public int m_height;

    private String m_strDid;
    private int m_s32Channel = -1;
    private boolean m_bTouchAble;
    private Bitmap m_bmpFrame;

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDID(String did) {
        m_strDid = did;
    }

    public String getDID() {
        return m_strDid;
    }

    public void setMchannel(int channel) {
        m_s32Channel = channel;
    }

    public int getMchannel() {
        return m_s32Channel;
    }

    public void setTouchAble(boolean touchAble) {
        m_bTouchAble = touchAble;
    }

    /** Called by the SDK for each decoded frame of the stream this view listens to. */
    public void onVideoFrame(byte[] yuv, int width, int height) {
        m_yuvDatas = yuv;
        m_width = width;
        m_height = height;
        m_bmpFrame = convertBitmap(yuv, width, height);
        postInvalidate();
    }

    /** Clears the picture when the stream stops. */
    public void clearFrame() {
        m_yuvDatas = null;
        m_width = 0;
        m_height = 0;
        m_bmpFrame = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_bmpFrame != null) {
            canvas.drawBitmap(m_bmpFrame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    /** I420 to ARGB_8888 (BT.601); null when there is no whole frame. */
    public static Bitmap convertBitmap(byte[] yuv, int width, int height) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height * 3 / 2) {
            return null;
        }
        int frame = width * height;
        int[] argb = new int[frame];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (yuv[y * width + x] & 0xff) - 16;
                int uvIndex = (y / 2) * (width / 2) + (x / 2);
                int d = (yuv[frame + uvIndex] & 0xff) - 128;
                int e = (yuv[frame + frame / 4 + uvIndex] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
