/*
 * Shows the comment list for one article and keeps its comment count label current; the article id
 * and the starting count come from the launching intent. onCreate sets up the header and makes the
 * image open the comment-writing screen for the id. It then adds a CommentsFragment, which calls
 * back through mOnReflashTotal to run getComment. getComment fetches the count with
 * getCommentCount on a new thread and posts the label update through Utils.h, passing the value in
 * the shared total field.
 */
package com.ellavel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.fragment.CommentsFragment;
import com.ellavel.loadimage.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ArticleCommentsActivity extends BaseActivity {

	public FragmentManager fragmentManager = null;
	public TextView how_text;
	public ImageView comment_view;
	String total = "0";
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mId = getIntent().getStringExtra("id");
		setContentView(R.layout.article_comments);
		comment_view = (ImageView) findViewById(R.id.article_comment_img);
		how_text = (TextView) findViewById(R.id.how_comments);
		how_text.setText(getIntent().getStringExtra("count") + "条");
		comment_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", mId);
				intent.setAction(getResources().getString(
						R.string.activity_article_comment));
				startActivity(intent);
			}
		});
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		CommentsFragment commentsfragment = CommentsFragment.newInstance(mId);

		// Both fields are set before the transaction adds the fragment, so they are in place
		// before its lifecycle starts.
		commentsfragment.nodata_tip = R.string.comment_list_no;
		commentsfragment.mOnReflashTotal = mOnReflashTotal;
		fragmentTransaction.add(R.id.content, commentsfragment);
		fragmentTransaction.commit();
	}

	public CommentsFragment.OnReflashTotal mOnReflashTotal = new CommentsFragment.OnReflashTotal() {

		@Override
		public void onReflash(Data item) {
			System.out.println("多少Iao11111111111");
			getComment();
		}
	};

	/**
	 * Any failure in the request or the JSON parse is printed, and the label keeps its previous
	 * text.
	 */
	public void getComment() {
		new Thread() {
			public void run() {
				try {
					total = getCommentCount();
					Utils.h.post(new Runnable() {
						public void run() {
							TextView countview = (TextView) findViewById(R.id.how_comments);
							// Example: "1500" shows "999+条" and "1000" shows "1000条", because only
							// values above 1000 are capped. An empty or "0" result shows "0条".
							if (TextUtils.isEmpty(total) || "0".equals(total)) {
								countview.setText("0条");
							} else {
								if (Integer.parseInt(total) > 1000) {
									countview.setText("999+条");
								} else {
									countview.setText(total + "条");
								}
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

	@Override
	public void things(View v) {}

	/**
	 * Closes the screen when the clicked view has the comment_back id; other ids do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.comment_back == id) {
			finish();
		}
	}

	/**
	 * Sends action=commentcount and the article id to Urls.app_api and returns the "count" field
	 * of the JSON reply as a string. org.json throws if the reply is not JSON or has no such
	 * field.
	 */
	public String getCommentCount() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "commentcount"));
		params.add(new BasicNameValuePair("id", mId));
		String strs = MySSLSocketFactory.getinfo(Urls.app_api, params);
		JSONObject jsonObject = new JSONObject(strs);
		return jsonObject.getString("count");
	}
}
