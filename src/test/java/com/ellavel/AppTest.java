package com.ellavel;

import com.ellavel.ad.ClientShowAd;
import com.ellavel.dao.Urls;
import com.ellavel.standin.StandInServer;
import com.ellavel.standin.WebViewStandIn;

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
		server = new StandInServer().start();
		WebViewStandIn.server = server;
		Urls.setMain(server.base);
		ClientShowAd.ad_main = server.base;
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
