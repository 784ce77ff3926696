/*
 * Checks DecodeThread.decode on preview frames built in memory. frame writes a QR code as the
 * luminance plane of a square YUV buffer, and each case wraps the whole frame in a
 * PlanarYUVLuminanceSource. A frame with a code decodes to its text, and a blank frame gives null.
 */
package com.zxing.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 扫码解码: 相机的 YUV 预览帧里有二维码时解出文字, 没有时为空 (继续取下一帧) */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecodeThreadTest {

    private static byte[] frame(String strText, int s32Size) throws Exception {
        // YUV 4:2:0 needs width times height luminance bytes plus half as much again for chroma:
        // 240 * 240 * 3 / 2 = 86400.
        byte[] yuv = new byte[s32Size * s32Size * 3 / 2];
        // Everything starts at 0xff so the picture is white; the chroma bytes after the Y plane
        // are not touched again.
        java.util.Arrays.fill(yuv, (byte) 0xff);
        if (strText != null) {
            BitMatrix matrix = new QRCodeWriter().encode(strText, BarcodeFormat.QR_CODE, s32Size, s32Size);
            for (int y = 0; y < s32Size; y++) {
                for (int x = 0; x < s32Size; x++) {
                    // Only the Y plane is written, row-major at y * size + x: 0 (black) for set
                    // modules and 0xff (white) otherwise.
                    yuv[y * s32Size + x] = matrix.get(x, y) ? 0 : (byte) 0xff;
                }
            }
        }
        return yuv;
    }

    @Test
    public void previewFrameWithQrCodeDecodes() throws Exception {
        // decode is called directly, so the three constructor arguments may be null here.
        DecodeThread thread = new DecodeThread(null, null, null);
        byte[] yuv = frame("account:demo", 240);
        assertEquals("account:demo", thread.decode(new PlanarYUVLuminanceSource(yuv, 240, 240, 0, 0, 240, 240, false)).getText());
        byte[] blank = frame(null, 240);
        assertNull(thread.decode(new PlanarYUVLuminanceSource(blank, 240, 240, 0, 0, 240, 240, false)));
    }
}
