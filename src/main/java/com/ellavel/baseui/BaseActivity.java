/*
 * Gives every screen a receiver that closes it on the ACTIVITY_FINSH broadcast. The receiver is
 * tied to the activity's life: registered in onCreate and removed in onDestroy.
 */
package com.ellavel.baseui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. Views call things(View) through android:onClick, and the
 * ACTIVITY_FINSH broadcast finishes every open screen.
 */
public abstract class BaseActivity extends FragmentActivity {
	public static final String ACTIVITY_FINSH = "com.ralvilia.ACTIVITY_FINSH";
	private BroadcastReceiver finisher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finisher = registerFinisher(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; a receiver left registered after onDestroy
		// leaks the activity.
		unregisterReceiver(finisher);
		super.onDestroy();
	}

	/** Finishes activity when ACTIVITY_FINSH is sent; unregister the receiver in onDestroy. */
	public static BroadcastReceiver registerFinisher(final Activity activity) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.finish();
			}
		};
		// Only the action is filtered, so any broadcast carrying ACTIVITY_FINSH finishes every
		// activity that registered.
		activity.registerReceiver(receiver, new IntentFilter(ACTIVITY_FINSH));
		return receiver;
	}

	/**
	 * Reached from layouts through android:onClick, so it has to stay public and take a single
	 * View.
	 */
	public abstract void things(View v);
}
