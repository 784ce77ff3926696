/*
 * Manages the app's local files under one root. The root is the app-specific external files
 * directory, or internal files when external storage is unavailable. getDirPath creates each named
 * subdirectory on demand and returns it with a trailing slash, so callers append a file name
 * directly. Screenshots get same-named quarter-size thumbnails and are handed to the media
 * scanner, and selected ones can be copied into the system gallery. Byte data (the Data files and
 * the per-device face library backups) is written whole and read back through the shared readFile
 * and copy helpers, and recursive deleteFile backs both cleanup methods.
 */
package com.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.MaApplication;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 本地文件: 截图, 录像, 场景图, 临时文件, 人脸库备份. 都在应用自己的存储目录下.
 * 返回的目录路径都以 "/" 结尾.
 */
public class FileUtil {
	/**
	 * Subdirectory names under the root; renaming one leaves files already written under the old
	 * name where they are.
	 */
	private static final String DIR_PICTURE = "Picture";		// 截图
	private static final String DIR_ZOOM = "Zoom";				// 截图缩略图
	private static final String DIR_VIDEO = "Video";			// 本地录像
	private static final String DIR_TEMP = "Temp";				// 回放临时文件
	private static final String DIR_SCENE = "Scene";			// 场景图
	private static final String DIR_UPLOAD = "UpLoad";			// 待上传的录音录像
	private static final String DIR_DATA = "Data";				// 收发的数据(录音等)
	private static final String DIR_FACE = "Face";				// 人脸库备份, 每个设备一个子目录
	private static final String DIR_ADVER = "Adver";			// 广告图片
	/**
	 * The decoder keeps every 4th pixel each way, so a 1920x1080 shot decodes to 480x270, about
	 * 1/16 of the memory.
	 */
	private static final int ZOOM_SAMPLE_SIZE = 4;				// 缩略图: 原图宽高的 1/4

	/**
	 * getExternalFilesDir returns null when shared storage is not mounted; the fallback keeps
	 * every directory method returning a usable path.
	 */
	private static File getRootDir() {
		Context context = MaApplication.getContext();
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	/**
	 * 目录(不存在时创建), 以 "/" 结尾
	 */
	private static String getDirPath(String strName) {
		File dir = new File(getRootDir(), strName);
		// A failed mkdirs is only logged; the path is still returned, and the later write then
		// fails with its own error.
		if (!dir.exists() && !dir.mkdirs()) {
			LogUtil.e("mkdirs failed " + dir);
		}
		// The trailing slash lets callers concatenate a file name without adding a separator.
		return dir.getAbsolutePath() + "/";
	}

	public static String getPicPath() {
		return getDirPath(DIR_PICTURE);
	}

	public static String getZoomPicture() {
		return getDirPath(DIR_ZOOM);
	}

	public static String getLocalVideoPath() {
		return getDirPath(DIR_VIDEO);
	}

	public static String getLocalTempPath() {
		return getDirPath(DIR_TEMP);
	}

	public static String getScenePath() {
		return getDirPath(DIR_SCENE);
	}

	public static String getUpLoadPath() {
		return getDirPath(DIR_UPLOAD);
	}

	public static String getAdverPath() {
		return getDirPath(DIR_ADVER);
	}

	/**
	 * 导出到公共目录的录像文件名(每次调用一个新文件)
	 */
	public static String getPublicDataFilePath() {
		// This is the Movies folder inside the app-specific external directory, with Movies under
		// the root used when that lookup gives null.
		File dir = MaApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = new File(getRootDir(), Environment.DIRECTORY_MOVIES);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A millisecond stamp keeps names distinct and sortable by time.
		String strName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
		File file = new File(dir, strName + ".mp4");
		// If stamp.mp4 exists it tries stamp_1.mp4, then stamp_2.mp4, until one is free; only a
		// name is returned and no file is created here.
		for (int i = 1; file.exists(); i++) {	// 同一毫秒里导出的几个文件各取一个名字
			file = new File(dir, strName + "_" + i + ".mp4");
		}
		return file.getAbsolutePath();
	}

	/**
	 * 截图目录的图片交给媒体库扫描, 相册里能看到新截图;
	 * 还没有缩略图的截图在缩略图目录存一份同名的压缩图(本地截图列表显示缩略图, 点开看同名原图)
	 */
	public static void getImage() {
		// listFiles gives null when the directory can't be read; both null and empty return before
		// any scan.
		File[] files = new File(getPicPath()).listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		String strZoomDir = getZoomPicture();
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getAbsolutePath();
			// Thumbnails are matched by file name alone, so an existing thumbnail is kept even if
			// its original was replaced under the same name.
			File fileZoom = new File(strZoomDir, files[i].getName());
			if (!fileZoom.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = ZOOM_SAMPLE_SIZE;
				// decodeFile returns null for a file that is not a decodable image, and saveImage
				// ignores null, so such files are only scanned.
				saveImage(BitmapFactory.decodeFile(paths[i], options), fileZoom.getAbsolutePath());
			}
		}
		// Every listed path is scanned, old ones too; null MIME types let the scanner infer from
		// the extension, and the null callback means no completion notice.
		MediaScannerConnection.scanFile(MaApplication.getContext(), paths, null, null);
	}

	/**
	 * 保存为 JPEG
	 */
	public static void saveImage(Bitmap bitmap, String strPath) {
		// A null bitmap, such as from a failed decode, writes nothing.
		if (bitmap == null) {
			return;
		}
		File file = new File(strPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Opened without append, so an existing file at the path is overwritten; the output is
		// JPEG at quality 100 whatever the path's extension.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			LogUtil.e("saveImage " + e.getMessage());
		}
	}

	/**
	 * 选中的截图复制到系统相册
	 */
	public static void copyImage(Context context, List<String> listPaths) {
		for (String strPath : listPaths) {
			File file = new File(strPath);
			// Each path gets its own new media entry named after the source file, labelled
			// image/jpeg whatever the file holds.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// A null uri means the resolver refused the insert; that path is skipped and the loop
			// goes on to the next.
			if (uri == null) {
				continue;
			}
			// try-with-resources closes both the source file and the resolver's stream.
			try (InputStream in = new FileInputStream(file);
				 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
				if (out != null) {
					copy(in, out);
				}
			} catch (IOException e) {
				LogUtil.e("copyImage " + e.getMessage());
			}
		}
	}

	/**
	 * 删除文件或目录(含子目录)
	 */
	public static boolean deleteFile(File file) {
		// Returns false for null or a path that does not exist.
		if (file == null || !file.exists()) {
			return false;
		}
		// listFiles is null for a plain file, so recursion only descends into directories.
		// Children go first because File.delete cannot remove a non-empty directory; their results
		// are ignored, and the return value is the top-level delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/*=============================== 数据文件(录音等) ===============================*/
	/**
	 * 追加写入数据目录下的文件
	 */
	public static void saveDataLocal(byte[] data, String strName) {
		// Append mode: each call adds to the end, so the file grows across calls until
		// deleteDataLocal removes it.
		try (FileOutputStream out = new FileOutputStream(new File(getDirPath(DIR_DATA), strName), true)) {
			out.write(data);
		} catch (IOException e) {
			LogUtil.e("saveDataLocal " + e.getMessage());
		}
	}

	public static void deleteDataLocal(String strName) {
		deleteFile(new File(getDirPath(DIR_DATA), strName));
	}

	/**
	 * 读出数据目录下的文件
	 */
	public static byte[] file2ByteArray(String strName) throws IOException {
		// Throws FileNotFoundException, an IOException, when no file has that name.
		return readFile(new File(getDirPath(DIR_DATA), strName));
	}

	/*=============================== 人脸库备份 ===============================*/
	private static File getFaceDir(String strDevId) {
		return new File(getDirPath(DIR_FACE), strDevId);
	}

	/**
	 * 保存设备的人脸库, 文件名为保存时间
	 */
	public static boolean saveFaceDataLocal(byte[] data, String strDevId) {
		File dir = getFaceDir(strDevId);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// The name has second resolution, so two saves for one device in the same second write the
		// same file and the later replaces the earlier.
		String strName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
		try (FileOutputStream out = new FileOutputStream(new File(dir, strName))) {
			out.write(data);
			// true only once every byte is written; a failed mkdirs or write gives false.
			return true;
		} catch (IOException e) {
			LogUtil.e("saveFaceDataLocal " + e.getMessage());
			return false;
		}
	}

	/**
	 * 设备已保存的人脸库文件名
	 */
	public static String[] getFaceDataLocal(String strDevId) {
		String[] names = getFaceDir(strDevId).list();
		// list is null when the device has no folder yet; returning an empty array spares callers
		// a null check.
		return names != null ? names : new String[0];
	}

	public static byte[] getFaceDataByteArray(String strDevId, String strName) throws IOException {
		return readFile(new File(getFaceDir(strDevId), strName));
	}

	public static Long getCRC32(String strDevId, String strName) throws IOException {
		CRC32 crc32 = new CRC32();
		// Reads the whole backup into memory, then checksums it; getValue is the unsigned 32-bit
		// CRC held in a long, 0 to 4294967295.
		crc32.update(getFaceDataByteArray(strDevId, strName));
		return crc32.getValue();
	}

	public static boolean deleteFaceDataLocal(String strDevId) {
		// Removes the device's whole backup folder, every saved version with it.
		return deleteFile(getFaceDir(strDevId));
	}

	/**
	 * int 转成4字节(小端, 与设备协议一致)
	 */
	public static byte[] intToByte4(int s32Value) {
		// Least significant byte first: 0x12345678 gives 0x78, 0x56, 0x34, 0x12; each byte cast
		// keeps only the low 8 bits of its shift.
		return new byte[]{
				(byte) s32Value, (byte) (s32Value >> 8), (byte) (s32Value >> 16), (byte) (s32Value >> 24)
		};
	}

	private static byte[] readFile(File file) throws IOException {
		// Loads the whole file into memory; try-with-resources closes the stream even on error.
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1 at end of stream; neither stream is closed
		// here, because the callers own them.
		byte[] buf = new byte[8192];
		int s32Len;
		while ((s32Len = in.read(buf)) != -1) {
			out.write(buf, 0, s32Len);
		}
	}
}
