/*
 * A screen with one text box that posts its trimmed text to Urls.app_api on a background thread,
 * then shows a toast and closes. The mode is fixed in onCreate from the intent action and read
 * again when sending. The request carries the action feedback or addcomment, the id extra and the
 * stored user id.
 */
package com.ellavel.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Writes a comment on the article of the "id" extra, or, started for feedback, the user's
 * feedback, and sends it to the server.
 */
public class WriteActivity extends BaseActivity {
	private EditText text;
	private boolean feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write);
		text = (EditText) findViewById(R.id.write_text);
		// Feedback mode applies only when the intent's action equals the activity_st_feedback
		// string. An intent with no action gives a null action, so it opens in comment mode.
		feedback = getString(R.string.activity_st_feedback).equals(getIntent().getAction());
		((TextView) findViewById(R.id.title_text)).setText(feedback ? "意见反馈" : "写评论");
	}

	@Override
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		} else if (v.getId() == R.id.write_send) {
			final String content = text.getText().toString().trim();
			// Trimming first means a text of only spaces counts as empty and never reaches the
			// server.
			if (content.length() == 0) {
				Utils.showToast(getString(R.string.write_empty));
				return;
			}
			// The network call runs off the main thread. finish is posted back through Utils.h
			// rather than called from this thread.
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", feedback ? "feedback" : "addcomment"));
					// In feedback mode the id extra may be absent, and it is then sent with a null
					// value.
					params.add(new BasicNameValuePair("id", getIntent().getStringExtra("id")));
					params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
					params.add(new BasicNameValuePair("text", content));
					try {
						MySSLSocketFactory.getinfo(Urls.app_api, params);
						Utils.showToast(getString(R.string.write_done));
						Utils.h.post(new Runnable() {
							public void run() {
								finish();
							}
						});
					} catch (Exception e) {
						// Any exception only shows a toast. The screen stays open with its text
						// kept, so the user can send again.
						Utils.showToast("发送失败");
					}
				}
			}.start();
		}
	}
}
