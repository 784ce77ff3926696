// Stand-in for com.lidroid.xutils.BitmapUtils (xUtils 2, not on Maven Central): loads the image a
// URL or file path names into an ImageView on a background thread (HTTP through Apache
// httpclient), showing the configured default loading image meanwhile. Only the called members.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps loaded bitmaps only in an 8 MB in-memory cache shared by all instances, with no disk cache
 * as xUtils has, so the Context goes unused; a failed load logs and leaves the loading image
 * shown.
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final ImageView view, final String uri) {
		view.setTag(uri);
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		if (uri == null || uri.isEmpty()) {
			return;
		}
		EXECUTOR.execute(() -> {
			final Bitmap bitmap = load(uri);
			if (bitmap == null) {
				return;
			}
			CACHE.put(uri, bitmap);
			mainHandler.post(() -> {
				// The view may have been rebound to another image meanwhile.
				if (uri.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			});
		});
	}

	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				try (CloseableHttpClient client = HttpClients.createDefault();
				     CloseableHttpResponse response = client.execute(new HttpGet(uri))) {
					HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
						return null;
					}
					byte[] data = EntityUtils.toByteArray(entity);
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		} catch (Exception e) {
			Log.d(TAG, "load " + uri + " failed: " + e);
			return null;
		}
	}
}
