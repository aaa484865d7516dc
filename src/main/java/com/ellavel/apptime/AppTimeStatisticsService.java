/*
 * Measures how long the service lived, from onCreate to onDestroy, and posts that many seconds
 * with the user id under action apptime.
 */
package com.ellavel.apptime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Runs while the app is used; when stopped it reports the seconds used to the server. */
public class AppTimeStatisticsService extends Service {
	private long start;

	@Override
	public void onCreate() {
		super.onCreate();
		// elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so a
		// changed clock can't skew the span.
		start = SystemClock.elapsedRealtime();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Whole seconds, truncated: 125900 ms reports 125.
		final long seconds = (SystemClock.elapsedRealtime() - start) / 1000;
		// onDestroy runs on the main thread, where network use is not allowed. A failed report is
		// printed and not retried.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "apptime"));
				params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
				params.add(new BasicNameValuePair("seconds", seconds + ""));
				try {
					MySSLSocketFactory.getinfo(Urls.app_api, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		super.onDestroy();
	}
}
