/*
 * Hosts a WebView whose page titles become the screen title and whose finished loads are checked
 * for a bind result. ClientShowAd.setWebView prepares the view before any client is set or any
 * page loads. The title bar's back button closes the screen.
 */
package com.ellavel.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.baseui.BaseActivity;
import com.utils.PerfHelper;

/**
 * The in-app web screen: shows the "url" extra, or the bind page of the "m_mainurl" extra. When
 * the bind page reaches its result (bind_name and bind_image in the URL), the account of the
 * "sname" extra is stored as bound and the screen closes.
 */
public class WebInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and setContentView, because a window feature can't
		// be requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		final String sname = getIntent().getStringExtra("sname");
		final TextView title = (TextView) findViewById(R.id.title_text);
		WebView web = (WebView) findViewById(R.id.webview);
		ClientShowAd.setWebView(web);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Runs after every finished page, so the first redirect that carries bind_name
				// ends the screen. With no sname the screen is a plain browser and never closes
				// itself here.
				if (sname != null && uri.getQueryParameter("bind_name") != null) {
					// Each key is suffixed with the account name. For example, sname "sina" gives
					// p_share_user_image_settingsina, the key the settings test reads back.
					PerfHelper.setInfo("p_share_state_setting" + sname, true);
					PerfHelper.setInfo("p_share_name_setting" + sname, uri.getQueryParameter("bind_name"));
					PerfHelper.setInfo("p_share_user_image_setting" + sname, uri.getQueryParameter("bind_image"));
					finish();
				}
			}
		});
		// A null sname loads the "url" extra. Any other value loads the "m_mainurl" extra.
		web.loadUrl(sname == null ? getIntent().getStringExtra("url") : getIntent().getStringExtra("m_mainurl"));
	}

	@Override
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
