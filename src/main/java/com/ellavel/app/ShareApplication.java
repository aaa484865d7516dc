/*
 * Sets up process-wide state when the app starts: the shared instance, the cache folder and the
 * image loader that list rows use.
 */
package com.ellavel.app;

import android.app.Application;

import com.ellavel.loadimage.ImageCache;
import com.ellavel.loadimage.ImageWorker;
import com.utils.FileUtils;

import java.io.File;

public class ShareApplication extends Application {
	public static ShareApplication share;
	public static ImageWorker mImageWorker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because DBHelper, Utils.showToast and getVersion reach the context through
		// share.
		share = this;
		FileUtils.sdPath = new File(getCacheDir(), "ellavel").getPath();
		mImageWorker = new ImageWorker(new ImageCache(new File(FileUtils.sdPath, "images")));
	}

	public static String getVersion() {
		try {
			return share.getPackageManager().getPackageInfo(share.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any exception gives this result, including a NullPointerException when share is not
			// yet set.
			return "";
		}
	}
}
