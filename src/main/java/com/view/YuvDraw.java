package com.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 在 YUV420 帧的 Y 平面上叠加文字(如录像时间水印)。
 */
public class YuvDraw {

	private static final int FONT_SIZE = 12;
	private static final byte Y_WHITE = (byte) 235;

	private YuvDraw() {
	}

	/**
	 * @param yuv       YUV420 帧, Y 平面在前
	 * @param strText   文字
	 * @param s32X      文字左上角 x (像素)
	 * @param s32Y      文字左上角 y (像素)
	 * @param s32Scale  字号倍数, 1 为 12 像素
	 * @param s32Width  帧宽
	 * @param s32Height 帧高
	 */
	public static void yuv420DrawString(byte[] yuv, String strText, int s32X, int s32Y, int s32Scale,
			int s32Width, int s32Height) {
		if (yuv == null || strText == null || strText.isEmpty() || yuv.length < s32Width * s32Height) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(FONT_SIZE * Math.max(1, s32Scale));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int s32TextWidth = (int) Math.ceil(paint.measureText(strText));
		int s32TextHeight = fm.bottom - fm.top;
		if (s32TextWidth <= 0 || s32TextHeight <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(s32TextWidth, s32TextHeight, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(strText, 0, -fm.top, paint);
		int[] pixels = new int[s32TextWidth * s32TextHeight];
		bitmap.getPixels(pixels, 0, s32TextWidth, 0, 0, s32TextWidth, s32TextHeight);
		bitmap.recycle();
		for (int j = 0; j < s32TextHeight && s32Y + j < s32Height; j++) {
			for (int i = 0; i < s32TextWidth && s32X + i < s32Width; i++) {
				if (Color.alpha(pixels[j * s32TextWidth + i]) > 128 && s32X + i >= 0 && s32Y + j >= 0) {
					yuv[(s32Y + j) * s32Width + s32X + i] = Y_WHITE;
				}
			}
		}
	}
}
