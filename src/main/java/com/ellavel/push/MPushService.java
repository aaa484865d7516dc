/*
 * Polls for push messages while the setting is on. Each start runs one fetch on a new thread and
 * reschedules poll on the main handler. When poll fires it starts the service again, which repeats
 * the cycle every ten minutes. Each message becomes a notification that launches the app.
 */
package com.ellavel.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralvilia.R;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * While push is on (p_push_setting), fetches the user's messages from the server every ten
 * minutes and posts each as a notification that opens the app. With push off it stops.
 */
public class MPushService extends Service {
	/**
	 * 10 × 60 × 1000 = 600000 ms.
	 */
	private static final long PERIOD = 10 * 60 * 1000;
	/**
	 * Notification ids, counted per service instance starting from 1.
	 */
	private int notified = 0;
	/** The next fetch; one at a time, however often the service is started. */
	private final Runnable poll = new Runnable() {
		public void run() {
			actionStart(MPushService.this);
		}
	};

	public static void actionStart(Context context) {
		context.startService(new Intent(context, MPushService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With push off the service stops itself. A poll still queued will start it once more, and
		// it stops again.
		if (!PerfHelper.getBooleanData("p_push_setting")) {
			stopSelf();
			return START_NOT_STICKY;
		}
		new Thread() {
			public void run() {
				fetch();
			}
		}.start();
		// Removing the pending poll first keeps a single timer, however many starts arrive.
		Utils.h.removeCallbacks(poll);
		Utils.h.postDelayed(poll, PERIOD);
		// Asks the system to recreate the service after it is killed, which restarts the cycle.
		return START_STICKY;
	}

	private void fetch() {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "push"));
			params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
			// The reply must be a JSON object holding a list array; anything else aborts this
			// fetch.
			JSONArray list = new JSONObject(MySSLSocketFactory.getinfo(Urls.app_api, params)).getJSONArray("list");
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// One PendingIntent shared by all messages, opening the app's launch activity.
			PendingIntent open = PendingIntent.getActivity(this, 0,
					getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
			for (int i = 0; i < list.length(); i++) {
				JSONObject jo = list.getJSONObject(i);
				// title is required: a message without one throws and drops the rest of this
				// batch. des falls back to empty text.
				Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.setting_btn_n)
						.setContentTitle(jo.getString("title")).setContentText(jo.optString("des"))
						.setContentIntent(open).setAutoCancel(true).build();
				// A new id each time, so messages don't replace one another. After the service is
				// recreated, ids restart at 1 and replace older notifications with the same id.
				nm.notify(++notified, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
