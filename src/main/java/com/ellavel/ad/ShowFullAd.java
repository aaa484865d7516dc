/*
 * Picks between showing the ad and moving on at once. execute waits on a background thread, then
 * posts the choice to the main thread, because views may only be touched there.
 */
package com.ellavel.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellavel.baseui.BaseInitAcitvity;
import com.ellavel.loadimage.Utils;

/**
 * Shows the kept full-screen ad over the splash for its seconds, then hands on to the splash's
 * begin_StartActivity. A tap opens the ad; the splash goes on when the user comes back.
 */
public class ShowFullAd {
	/**
	 * True from show until the timer hands on to begin_StartActivity.
	 */
	public boolean hasFullAd = false;
	public boolean isclick = false;
	private final ViewGroup root;
	private final BaseInitAcitvity activity;

	public ShowFullAd(View root) {
		this.root = (ViewGroup) root;
		this.activity = (BaseInitAcitvity) root.getContext();
	}

	public void execute() {
		new Thread() {
			public void run() {
				// Blocks this thread, not the main one, until initNetPart and initFullAd have
				// returned, so JsonAD.fullAd is read only after they ran.
				activity.waitNetPart();
				final FullAdItem ad = JsonAD.fullAd;
				Utils.h.post(new Runnable() {
					public void run() {
						if (isValid(ad)) {
							show(ad);
						} else {
							activity.begin_StartActivity();
						}
					}
				});
			}
		}.start();
	}

	static boolean isValid(FullAdItem ad) {
		// An invalid value of "1" turns the ad off. s_time and e_time are epoch seconds and both
		// bounds count: s_time 100 and e_time 200 accept any now from 100 to 200.
		if (ad == null || "1".equals(ad.invalid)) {
			return false;
		}
		long now = System.currentTimeMillis() / 1000;
		return now >= Long.parseLong(ad.s_time) && now <= Long.parseLong(ad.e_time);
	}

	private void show(final FullAdItem ad) {
		hasFullAd = true;
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(JsonAD.fullAdImage);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isclick = true;
				ClientShowAd.dealClick(activity, ad.url);
			}
		});
		root.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Posted once when the ad appears and runs after times seconds ("5" gives 5000 ms),
		// whether or not the image was tapped.
		Utils.h.postDelayed(new Runnable() {
			public void run() {
				hasFullAd = false;
				activity.begin_StartActivity();
			}
		}, Integer.parseInt(ad.times) * 1000L);
	}
}
