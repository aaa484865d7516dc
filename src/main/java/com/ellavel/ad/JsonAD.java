/*
 * Turns server JSON into ad data. getJsonType reads a pop-up ad's three numbers into an ADItem.
 * showFullAd fetches the full ad's description and image into the two static fields. ShowFullAd
 * reads those fields on the main thread, after the splash's network thread has been joined.
 */
package com.ellavel.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.loadimage.ImageWorker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonAD {
	/** The full-screen ad of the day and its image, kept by showFullAd for ShowFullAd. */
	public static FullAdItem fullAd;
	public static Bitmap fullAdImage;

	public static String getInfo(String url, List<NameValuePair> params) throws Exception {
		return MySSLSocketFactory.getinfo(url, params);
	}

	/** The pop-up ad that the ad page's title describes. */
	public static ADItem getJsonType(String json, int type) throws Exception {
		JSONObject jo = new JSONObject(json);
		ADItem item = new ADItem();
		// getInt throws when a key is missing or not a number, so all three keys are required.
		item.height = jo.getInt("height");
		item.show = jo.getInt("show");
		item.times = jo.getInt("times");
		return item;
	}

	public static void showFullAd(String url) {
		// Cleared first, so a failed fetch leaves no ad rather than the previous one.
		fullAd = null;
		try {
			JSONObject jo = new JSONObject(getInfo(url, new ArrayList<NameValuePair>()));
			FullAdItem item = new FullAdItem();
			// Each public field of FullAdItem takes the string under the JSON key of its name, or
			// null when that key is absent.
			for (Field f : FullAdItem.class.getFields()) {
				f.set(item, jo.optString(f.getName(), null));
			}
			byte[] image = ImageWorker.download(item.src);
			fullAdImage = BitmapFactory.decodeByteArray(image, 0, image.length);
			// Set last, after the download and decode have returned; any exception before this
			// point is logged and leaves fullAd null.
			fullAd = item;
		} catch (Exception e) {
			Log.i("JsonAD", "no full ad: " + e);
		}
	}
}
