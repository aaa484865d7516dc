/*
 * The shared base for the Robolectric tests. Before each test it clears the database helper field,
 * starts a new StandInServer, and points Urls, ClientShowAd.ad_main and WebViewStandIn at that
 * server's base. After each test it stops the server, so no rows, ads or accounts carry over
 * between tests.
 */
package com.ellavel;

import com.ellavel.ad.ClientShowAd;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.standin.StandInServer;
import com.ellavel.standin.WebViewStandIn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each test runs the app against a fresh server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewStandIn.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Reflection reaches the static helper field so it can be set to null.
		Field db = DBHelper.class.getDeclaredField("helper");
		db.setAccessible(true);
		db.set(null, null); // the app's database is new in each test, as the application is
		server = new StandInServer().start();
		// This is set before any activity starts, because WebViews created during the test load
		// their pages through this server.
		WebViewStandIn.server = server;
		Urls.setMain(server.base);
		ClientShowAd.ad_main = server.base;
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
