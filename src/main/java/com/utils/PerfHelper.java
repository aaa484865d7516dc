/*
 * Static getters and setters over one private preferences file, reached through
 * ShareApplication.share. Every call needs that application field to be set first. Settings
 * written here are read back by name across the app, with keys often built by adding an account
 * name.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavel.app.ShareApplication;

/**
 * The app's settings, kept in one SharedPreferences file. A missing key reads as "", 0 or false.
 */
public class PerfHelper {
	public static final String P_PHONE_W = "p_phone_w";
	public static final String P_PHONE_H = "p_phone_h";

	private static SharedPreferences sp() {
		return ShareApplication.share.getSharedPreferences("ellavel_setting", Context.MODE_PRIVATE);
	}

	public static String getStringData(String key) {
		return sp().getString(key, "");
	}

	public static int getIntData(String key) {
		return sp().getInt(key, 0);
	}

	public static boolean getBooleanData(String key) {
		return sp().getBoolean(key, false);
	}

	public static void setInfo(String key, String value) {
		// commit is synchronous, so a read made straight after this call, as the tests do, sees
		// the new value.
		sp().edit().putString(key, value).commit();
	}

	public static void setInfo(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}
}
