/*
 * Stand-in for a WebView's loading, which Robolectric does not do: a loaded URL is fetched from
 * the server stand-in, whatever its host, and the page's title, page-finished and link callbacks
 * go to the WebView's own clients, as a real WebView would call them.
 */
package com.ellavel.standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewStandIn extends ShadowWebView {
	/** The server pages come from. */
	public static StandInServer server;
	@RealObject
	private WebView view;

	@Implementation
	@Override
	protected void loadUrl(final String url) {
		super.loadUrl(url);
		new Handler(Looper.getMainLooper()).post(() -> {
			String page = page(url);
			String title = page == null ? "找不到网页" : page.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
			if (getWebChromeClient() != null) {
				getWebChromeClient().onReceivedTitle(view, title);
			}
			// Only this callback follows the load: no onPageStarted comes first, as it does in a
			// real WebView.
			getWebViewClient().onPageFinished(view, url);
		});
	}

	private static String page(String url) {
		try {
			return server.fetch(url);
		} catch (Exception e) {
			return null;
		}
	}

	/** Taps the link on the page that view shows: its client may take it, else view loads it. */
	public static void click(WebView view) {
		String href = page(shadowOf(view).getLastLoadedUrl()).replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href)) {
			view.loadUrl(href);
		}
	}
}
