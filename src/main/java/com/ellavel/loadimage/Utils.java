/*
 * Posts UI work to the main thread from any thread. At most one progress dialog is tracked at a
 * time, in a static field.
 */
package com.ellavel.loadimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellavel.app.ShareApplication;

/**
 * Toasts and the progress dialog, safe to call from any thread: each is posted to the main looper.
 */
public class Utils {
	/**
	 * Bound to the main looper however the class is first loaded, so every post runs on the main
	 * thread.
	 */
	public static Handler h = new Handler(Looper.getMainLooper());
	private static ProgressDialog dialog;

	public static void showToast(final String text) {
		h.post(new Runnable() {
			public void run() {
				Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showProcessDialog(final Context context, final String text) {
		h.post(new Runnable() {
			public void run() {
				dialog = ProgressDialog.show(context, null, text);
			}
		});
	}

	public static void dismissProcessDialog() {
		h.post(new Runnable() {
			public void run() {
				// Posts run in order, so a dismiss sent after a show from the same thread closes
				// that dialog.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
