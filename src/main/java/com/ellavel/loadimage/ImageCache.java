/*
 * Two-level image cache keyed by URL. get checks memory first, then disk; put stores the
 * downloaded bytes on disk and the decoded bitmap in memory.
 */
package com.ellavel.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps by URL: a memory cache in front of a disk cache of the downloaded bytes.
 */
public class ImageCache {
	/**
	 * The default size counts entries, so up to 64 bitmaps stay in memory, least recently used
	 * leaving first.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(64);
	private final File dir;

	public ImageCache(File dir) {
		this.dir = dir;
	}

	private File file(String url) {
		// The file name is the URL's hash code in hex; a negative hash gives eight digits, because
		// toHexString reads it as unsigned.
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	public Bitmap get(String url) {
		Bitmap b = memory.get(url);
		// A disk hit that decodes is promoted to memory; a file that won't decode gives null and
		// nothing is cached.
		if (b == null && file(url).exists()) {
			b = BitmapFactory.decodeFile(file(url).getPath());
			if (b != null) {
				memory.put(url, b);
			}
		}
		return b;
	}

	public Bitmap put(String url, byte[] data) throws Exception {
		// Recreates the folder on every call, so a put still works on first use or after
		// clearCaches.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file(url));
		out.write(data);
		out.close();
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b != null) {
			memory.put(url, b);
		}
		return b;
	}

	public void clearCaches() {
		memory.evictAll();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
