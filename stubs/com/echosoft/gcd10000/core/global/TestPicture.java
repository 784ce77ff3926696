// Stand-in for the echosoft gcd10000 P2P camera SDK: the camera's test picture (colour bars, I420), turned by
// the mirror mode and shifted with the PTZ position so a move shows on screen.
package com.echosoft.gcd10000.core.global;

class TestPicture {
    private static final int[][] BARS = {
            {235, 128, 128}, {210, 16, 146}, {170, 166, 16}, {145, 54, 34},
            {106, 202, 222}, {81, 90, 240}, {41, 240, 110}, {16, 128, 128}};

    static byte[] frame(int w, int h, String mirror, int pan, int tilt) {
        byte[] yuv = new byte[w * h * 3 / 2];
        boolean flipX = "left-right".equals(mirror) || "center".equals(mirror);
        boolean flipY = "up-down".equals(mirror) || "center".equals(mirror);
        int shiftX = Math.floorMod(pan * w / 16, w);
        int lower = h * 3 / 4 + Math.floorMod(tilt, 4) * h / 32;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = flipX ? w - 1 - x : x;
                int sy = flipY ? h - 1 - y : y;
                int[] c = sy < lower ? BARS[(Math.floorMod(sx + shiftX, w) * BARS.length) / w] : BARS[7 - (sx * BARS.length) / w];
                yuv[y * w + x] = (byte) c[0];
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = (y / 2) * (w / 2) + x / 2;
                    yuv[w * h + i] = (byte) c[1];
                    yuv[w * h + w * h / 4 + i] = (byte) c[2];
                }
            }
        }
        return yuv;
    }
}
