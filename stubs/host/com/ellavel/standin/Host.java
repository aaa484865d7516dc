/*
 * Stand-in for Android, the app's host, on Robolectric: starts screens as Android does, by
 * resolving each Intent the app starts through the manifest. WebViewStandIn plays a WebView.
 */
package com.ellavel.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Host {
	private static final Map<Activity, ActivityController<?>> screens = new WeakHashMap<>();

	/** Starts the screen that the intent resolves to through the manifest. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// An intent that nothing matches fails here with a NullPointerException, where Android
		// throws ActivityNotFoundException.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(info.name), intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** The user comes back to activity from the screen it started. */
	public static void returnTo(Activity activity) {
		// Only pauses and resumes; Android stops a screen that another fully covers and calls
		// onRestart and onStart on return, none of which runs here.
		screens.get(activity).pause().resume();
	}

	/** Makes activity again from its saved state, as Android does on a rotation. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		ActivityController<?> screen = screens.remove(activity).recreate();
		screens.put(screen.get(), screen);
		return (T) screen.get();
	}

	/** Starts the launcher screen, as the home screen does. */
	public static <T extends Activity> T launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	/** Waits until the app has started a screen from activity, then starts it. */
	public static <T extends Activity> T next(Activity activity) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Runs the main looper, its clock going as a real one, until cond holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The first view of type below root. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
