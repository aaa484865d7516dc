/*
 * Registers the app's shared finish receiver when the screen is created and unregisters it when it
 * is destroyed. This lets the sliding-menu home screen, which can't extend BaseActivity, still
 * close on ACTIVITY_FINSH like the other screens.
 */
package com.ellavel.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;

import com.ellavel.baseui.BaseActivity;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the home screen: a sliding-menu screen that ACTIVITY_FINSH finishes like the others.
 */
public abstract class YCurrentHomeActivity extends SlidingFragmentActivity {
	private BroadcastReceiver finisher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finisher = BaseActivity.registerFinisher(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without this line the receiver stays registered
		// after the activity is gone.
		unregisterReceiver(finisher);
		super.onDestroy();
	}

	public abstract void things(View v);
}
