/*
 * Tests each kind of ad against the test server: the full-screen ad at start, the pop-up, ads
 * mixed into the home list, the fixed ad row, clicks routed by ClientShowAd.dealClick, and the
 * keyword screen's ad. Ads are set through server fields before the screen under test starts.
 * home() seeds two news rows so the home list has a known size, and Host.waitFor covers the
 * background loading.
 */
package com.ellavel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.ellavel.AppTest;
import com.ellavel.entity.Listitem;
import com.ellavel.sliding.fragments.FragmentChangeActivity;
import com.ellavel.standin.Host;
import com.ellavel.standin.StartApp;
import com.ellavel.standin.WebViewStandIn;
import com.ellavel.ui.InitAcitvity;
import com.ellavel.ui.KeyWordActivity;
import com.ellavel.ui.WebInfoActivity;
import com.ralvilia.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTest {

	private FragmentChangeActivity home() throws Exception {
		server.row("xwlist", "title", "新闻一");
		server.row("xwlist", "title", "新闻二");
		return Host.next(Host.launch());
	}

	@Test
	public void fullScreenAdShowsAtStartThenHomeOpens() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4x4 PNG is served, so the image decodes and the ad view can be added.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.files.put("/full.png", png.toByteArray());
		// The ad window runs in seconds from one minute before now to one minute after, so the ad
		// counts as current.
		long now = System.currentTimeMillis() / 1000;
		server.fullAd = new JSONObject().put("url", "http://ads.example/full").put("invalid", "0").put("times", "1")
				.put("s_time", now - 60 + "").put("e_time", now + 60 + "").put("src", server.base + "/full.png");
		InitAcitvity splash = Host.launch();
		ViewGroup root = (ViewGroup) splash.findViewById(R.id.mainroot);
		// The wait ends when the splash root holds exactly one child, which is the shown ad.
		Host.waitFor(() -> root.getChildCount() == 1);
		// While the ad is showing, the splash has not yet started the home screen.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertTrue(Host.next(splash) instanceof FragmentChangeActivity);
	}

	@Test
	public void popUpSlidesInAfterTwoSecondsAndHidesAfterItsTimes() throws Exception {
		// Slot 2_2 is the pop-up. The first string is its JSON config and the second is its link.
		server.ads.put("2_2", new String[] { "{\"height\":60,\"show\":4,\"times\":300}", "http://ads.example/pop" });
		FragmentChangeActivity home = home();
		View root = home.findViewById(R.id.mainroot);
		// The pop-up WebView first appears in the view tree, then becomes visible, then goes
		// again.
		Host.waitFor(() -> Host.find(root, WebView.class) != null);
		WebView popup = Host.find(root, WebView.class);
		Host.waitFor(() -> popup.getVisibility() == View.VISIBLE);
		Host.waitFor(() -> popup.getVisibility() == View.GONE);
	}

	@Test
	public void homeListHoldsTheHomeAds() throws Exception {
		server.homeAds = new JSONArray("[{\"id\":\"9\",\"title\":\"家居广告\",\"des\":\"d\",\"picname\":\"/ad.png\"}]");
		ListAdapter rows = StartApp.homeRows(home());
		// There are three rows: the two news rows followed by the single home ad. The ad is marked
		// with isad set to the string "true".
		assertEquals(3, rows.getCount());
		assertEquals("家居广告", ((Listitem) rows.getItem(2)).title);
		assertEquals("true", ((Listitem) rows.getItem(2)).isad);
	}

	@Test
	public void fixedAdRowShowsAndGoesWhenClicked() throws Exception {
		server.ads.put("2_1", new String[] { "AD", "http://ads.example/go" });
		FragmentChangeActivity home = home();
		ListAdapter rows = StartApp.homeRows(home);
		// The fixed ad from slot 2_1 sits at position 0 as a View, above the two news rows.
		Host.waitFor(() -> rows.getCount() == 3 && rows.getItem(0) instanceof View);
		WebView ad = Host.find((View) rows.getItem(0), WebView.class);
		// The ad content loads over https, while the click leads to the configured plain link.
		assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith("https://"));
		WebViewStandIn.click(ad);
		// Clicking removes the ad row, so position 0 holds a news row again.
		assertTrue(rows.getItem(0) instanceof Listitem);
		WebInfoActivity web = Host.next(home);
		assertEquals("http://ads.example/go", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void dealClickPlaysMediaAndOpensLinksInTheWebScreen() throws Exception {
		// KeyWordActivity only serves as a started activity for dealClick here; it is given the
		// "parttpye" extra.
		Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), KeyWordActivity.class).putExtra("parttpye", "k"));
		// Links are routed by extension: .mp3 starts an audio intent, .mp4 starts an ACTION_VIEW
		// video intent, and any other link opens the in-app web screen.
		ClientShowAd.dealClick(a, "http://m.example/a.mp3");
		assertEquals("audio/mp3", shadowOf(a).getNextStartedActivity().getType());
		ClientShowAd.dealClick(a, "http://m.example/a.mp4");
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
		ClientShowAd.dealClick(a, "http://m.example/page");
		assertTrue(Host.next(a) instanceof WebInfoActivity);
	}

	@Test
	public void keywordScreenShowsItsOutsideAdAndNoAdShowsNone() throws Exception {
		server.ads.put("2_3", new String[] { "书展", "http://ads.example/k" });
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyWordActivity.class).putExtra("parttpye", "k");
		// With the 2_3 ad present, the second layout becomes visible.
		View withAd = Host.start(intent).findViewById(R.id.second_layout);
		Host.waitFor(() -> withAd.getVisibility() == View.VISIBLE);
		server.ads.clear();
		KeyWordActivity none = Host.start(intent);
		ViewGroup root = (ViewGroup) none.findViewById(R.id.mainroot);
		// With no ads configured, the pop-up WebView is still added as the root's second child and
		// loads a page.
		Host.waitFor(() -> root.getChildCount() == 2);
		WebView popup = (WebView) root.getChildAt(1);
		Host.waitFor(() -> shadowOf(popup).getLastLoadedUrl() != null);
		// Idling the main looper runs any pending hide steps before the visibility checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, none.findViewById(R.id.second_layout).getVisibility());
		assertEquals(View.GONE, popup.getVisibility());
	}
}
