/*
 * Loads an image into a view. A cache hit is set at once. A miss starts a thread that downloads
 * the image, stores it, and posts the bitmap back to the main thread.
 */
package com.ellavel.loadimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Sets a URL's image on an ImageView: from the cache, or downloaded off the main thread.
 */
public class ImageWorker {
	public ImageCache mImageCache;

	public ImageWorker(ImageCache cache) {
		mImageCache = cache;
	}

	public void loadImage(Object data, final ImageView view) {
		if (data == null || view == null) {
			return;
		}
		final String url = data.toString();
		// Tagging the view with its URL lets a late download see whether the view has since been
		// given another image, as happens when list rows are reused.
		view.setTag(url);
		Bitmap b = mImageCache.get(url);
		if (b != null) {
			view.setImageBitmap(b);
			return;
		}
		// One thread per miss, so the same URL asked for twice before it lands is downloaded
		// twice. Failures are printed and leave the view as it was.
		new Thread() {
			public void run() {
				try {
					final Bitmap bitmap = mImageCache.put(url, download(url));
					Utils.h.post(new Runnable() {
						public void run() {
							// Skips the set when the view now belongs to a different URL.
							if (url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static byte[] download(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
