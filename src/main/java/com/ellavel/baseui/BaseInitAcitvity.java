/*
 * Starts the splash's work in onCreate. It records the screen size and makes a user id when the
 * stored one is empty. It then runs initNetPart and ClientShowAd.initFullAd on one background
 * thread, which waitNetPart joins.
 */
package com.ellavel.baseui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.ellavel.ad.ClientShowAd;
import com.utils.PerfHelper;

import java.util.UUID;

/**
 * Base of the splash. It stores the screen size and the user id, runs the network part off the
 * main thread, and the splash's ShowFullAd calls begin_StartActivity once that part is done.
 */
public abstract class BaseInitAcitvity extends FragmentActivity {
	private Thread net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixel size in the current orientation, stored under P_PHONE_W and P_PHONE_H.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		PerfHelper.setInfo(PerfHelper.P_PHONE_W, dm.widthPixels);
		PerfHelper.setInfo(PerfHelper.P_PHONE_H, dm.heightPixels);
		if ("".equals(PerfHelper.getStringData("p_user_setting"))) {
			// A random UUID without its four dashes, which is 32 hex digits, later sent as uid by
			// the app's requests.
			PerfHelper.setInfo("p_user_setting", UUID.randomUUID().toString().replace("-", ""));
		}
		// Both steps run in order on one thread, so initFullAd starts only after initNetPart
		// returns.
		net = new Thread() {
			public void run() {
				initNetPart();
				ClientShowAd.initFullAd();
			}
		};
		net.start();
	}

	/** Waits until the network part has run. */
	public void waitNetPart() {
		try {
			// join also makes what the thread wrote visible to the caller. It blocks until the
			// part ends, so call it off the main thread, as ShowFullAd does.
			net.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns early, so the caller can't tell whether the
			// part is still running.
			Thread.currentThread().interrupt();
		}
	}

	public abstract void initNetPart();

	public abstract void begin_StartActivity();
}
