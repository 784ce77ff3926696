/*
 * Bitmap helpers built on android.graphics. The path version of compressImage downsamples a file
 * by a power of two and writes it as a JPEG in the local temp folder. The Bitmap version scales to
 * an exact size. createCircleImage masks the centered square of a bitmap into a circle.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.tech.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理: 压缩, 缩放, 圆形头像
 */
public class BitmapUtil {
	private static final int MAX_SIDE_PX = 1280;	// 上传图片的最长边
	private static final int JPEG_QUALITY = 80;

	/**
	 * 把图片文件压缩成 JPEG(最长边不超过 1280), 返回压缩后的文件路径; 读不出图片时返回原路径
	 */
	public static String compressImage(String strPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		int s32Sample = 1;
		// Doubles the sample until the longest side fits. For 4000x3000 the sample goes 1 → 2
		// (2000) → 4 (1000), decoding to about 1000x750. If the bounds could not be read, the
		// sides are negative and the sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / s32Sample > MAX_SIDE_PX) {
			s32Sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = s32Sample;
		Bitmap bitmap = BitmapFactory.decodeFile(strPath, options);
		// For an unreadable image, callers still get the original path back.
		if (bitmap == null) {
			return strPath;
		}
		// The name comes from the source file, for example photo.png → compress_photo.png.jpeg.
		// Another source with the same file name overwrites this output.
		File file = new File(FileUtil.getLocalTempPath(), "compress_" + new File(strPath).getName() + ".jpeg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			LogUtil.e("compressImage " + e.getMessage());
			return strPath;
		}
		return file.getAbsolutePath();
	}

	/**
	 * 缩放到指定大小
	 */
	public static Bitmap compressImage(Bitmap bitmap, int s32Width, int s32Height) {
		// Aspect ratio is not preserved; the bitmap is stretched to exactly the given width and
		// height with filtering.
		return Bitmap.createScaledBitmap(bitmap, s32Width, s32Height, true);
	}

	/**
	 * 取中间的正方形裁成圆形
	 */
	public static Bitmap createCircleImage(Bitmap source) {
		int s32Size = Math.min(source.getWidth(), source.getHeight());
		Bitmap target = Bitmap.createBitmap(s32Size, s32Size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// An opaque circle is drawn first; SRC_IN then keeps bitmap pixels only where that circle
		// already covers the target.
		canvas.drawCircle(s32Size / 2f, s32Size / 2f, s32Size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Shifts the source so its center lands in the square. For 400x300 the size is 300 and the
		// offset is (-50, 0).
		canvas.drawBitmap(source, -(source.getWidth() - s32Size) / 2f, -(source.getHeight() - s32Size) / 2f, paint);
		return target;
	}
}
