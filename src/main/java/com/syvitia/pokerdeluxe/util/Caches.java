package com.syvitia.pokerdeluxe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvitia.pokerdeluxe.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloaded pictures kept in the "caches" folder of the external cache.
 */
public class Caches {
	private static Caches instance = new Caches();

	public interface DownloadBannerCallback {
		void onError();
		void onDownload(Bitmap bitmap);
	}

	public static Caches getInstance() {
		return instance;
	}

	public void clearCache(Context context) {
		File[] files = cacheDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Fetches the banner (or takes the cached copy) on a worker and hands it over scaled to
	 * width x height; the callback runs on the worker.
	 */
	public void downloadBanner(final String url, final int width, final int height, final DownloadBannerCallback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = cacheDir(MyApplication.getInstance());
				File file = new File(dir, String.valueOf(url.hashCode()));
				Bitmap bitmap;
				try {
					if (!file.exists()) {
						dir.mkdirs();
						byte[] data = NetTool.download(url);
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
					bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getPath()), width, height, true);
				} catch (Exception e) {
					e.printStackTrace();
					// a file that does not decode is fetched again next time
					file.delete();
					cb.onError();
					return;
				}
				cb.onDownload(bitmap);
			}
		}).start();
	}

	private static File cacheDir(Context context) {
		File base = context.getExternalCacheDir();
		return new File(base != null ? base : context.getCacheDir(), "caches");
	}
}
