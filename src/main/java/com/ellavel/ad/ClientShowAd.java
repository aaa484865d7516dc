/*
 * Fetches ads from a remote server and shows them in WebViews: a fixed banner handed to a list
 * adapter, a fixed banner in an activity layout, and a pop-up that slides in from one edge. Each
 * loader adds type, pos and keyword to adview_url and reads the loaded page's title as a signal:
 * error markers, a bare "AD", or JSON. Its container is revealed only in onPageFinished, and only
 * when that title passed. Clicks never load in place; dealClick turns them into intents. Pop-ups
 * start an entry animation and a Timer whose task posts a code to Handler h, which slides the
 * current view out on the main thread.
 */
package com.ellavel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellavel.app.ShareApplication;
import com.ellavel.controll.R;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.utils.FinalVariable;
import com.utils.JniUtils;
import com.utils.PerfHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientShowAd {
	public static String ad_main="https://ads.provider.example";
	public static String adview_url="https://ads.provider.example/adshow.php?";
	public static final String ISPOP="ispoped";
	public static final String ADNAME="adname";
	static{
		// Runs once at class load, so location, screen size, user id and key keep whatever the
		// preferences held then and later changes are not picked up. The string already ends with
		// a parameter, which is why callers append "&type=..." directly.
		adview_url=adview_url +"gps="+PerfHelper.getStringData("p_location_setting")+"&pix="+PerfHelper.getIntData(PerfHelper.P_PHONE_W)+"x"+PerfHelper.getIntData(PerfHelper.P_PHONE_H) +"&uid="+PerfHelper.getStringData("p_user_setting")+"&e="+JniUtils.getkey()+"&platform=a"+"&pid="+FinalVariable.pid+"&mobile=android";
	}
	public static final String INIT_AD_TIME_SETTING = "init_ad_time_set";
	public static final String adv = "1.0.0";
	/**
	 * Each slide moves the view one full own width or height. These are static, so every
	 * ClientShowAd shares the same instances and each constructor resets their durations.
	 */
	public static final TranslateAnimation left_ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
	public static final TranslateAnimation right_ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
	public static final TranslateAnimation left_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
	public static final TranslateAnimation right_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
	public static TranslateAnimation botton_ta_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
	public static final TranslateAnimation botton_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
	public static final TranslateAnimation top_ta_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
	public static final TranslateAnimation top_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
	View dombo;
	private adtypeinfo fixed_info;
	LinearLayout viewcontent;
	/**
	 * Message.what codes for h; each showAd_* method posts the code for its own edge. They differ
	 * from the ad.show codes, so right-in (show 2) posts right_out, which is 3.
	 */
	private final int left_out = 1;
	private final int right_out = 3;
	private final int botton_out = 2;
	private final int top_out = 4;
	public final int POP_UP = 1;
	public final int FIXED = 2;

	public boolean fixed_isclick = false;// 固定广告是否点击过,只显示一次

	/**
	 * Sets every shared animation to 1000 ms; until an instance is built they keep the Animation
	 * default of zero.
	 */
	public ClientShowAd() {
		left_ta.setDuration(1000);
		right_ta.setDuration(1000);
		right_ta_out.setDuration(1000);
		left_ta_out.setDuration(1000);
		botton_ta_in.setDuration(1000);
		botton_ta_out.setDuration(1000);
		top_ta_in.setDuration(1000);
		top_ta_out.setDuration(1000);
	}

	public static void initFullAd() {
		// Unlike adview_url, this URL carries only location and screen size, and it is rebuilt on
		// every call.
		String url = ad_main + "/adshow.php?gps=" + PerfHelper.getStringData("p_location_setting") + "&pix=" + PerfHelper.getIntData(PerfHelper.P_PHONE_W) + "x" + PerfHelper.getIntData(PerfHelper.P_PHONE_H);
		JsonAD.showFullAd(url);
	}
	
	/**
	 * Any failure, whether network, JSON or a missing key, is caught and logged. Callers then get
	 * the items parsed before the failure, or an empty list if the fetch or array parse failed.
	 * The ad id is kept in other.
	 */
	public static ArrayList<Listitem> addHomeAd() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		ArrayList<Listitem> al = new ArrayList<Listitem>();
		try{
			String json = JsonAD.getInfo(ad_main + "/api/api_ad_info.php?type=3&pos=4&gps=" + PerfHelper.getStringData("p_location_setting") + "&pix=" + PerfHelper.getIntData(PerfHelper.P_PHONE_W) + "x" + PerfHelper.getIntData(PerfHelper.P_PHONE_H), param);
			JSONArray ja = new JSONArray(json);
			int count = ja.length();
			for (int j = 0; j < count; j++) {
				JSONObject jo = ja.getJSONObject(j);
				Listitem li =  new Listitem();
				li.sa = "home_ad_i";
				li.u_date =  "home_ad_i";
				li.des = jo.getString("des");
				li.icon = jo.getString("picname");
				li.isad = "true";
				li.other = jo.getString("id");
				li.title = jo.getString("title");
				al.add(li);
			}
		}catch(Exception e){
			Log.i("ClientShowAd", "no home ad");
		}
		return al;
	}
	/**
	 * Updated on every showAdFIXED call, so a click on a reused banner removes the most recent
	 * adapter, not the first.
	 */
	AdAdapter current_adapter = null;
	public void showAdFIXED(final Context mContext,int type,int pos, final AdAdapter adapter, String key){
		if(fixed_isclick)
			return;
		// A banner that already loaded successfully is handed to the new adapter instead of being
		// reloaded.
		if(wv_fixed!=null){
			current_adapter = adapter;
			adapter.setAdview(wv_fixed);
			return;
		}
		current_adapter = adapter;
		WebView adview = new WebView(mContext);
		final FrameLayout li = new FrameLayout(mContext);
		// Scales a 72-pixel height designed for a 480-wide screen: a width of 720 gives 720*72/480
		// = 108 px.
		AbsListView.LayoutParams rlp_li = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 72 / 480);
		li.setLayoutParams(rlp_li);
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 72 / 480);
		adview.setLayoutParams(rlp);
		li.addView(adview);
		// Stays hidden until onPageFinished accepts the title.
		li.setVisibility(View.GONE);
		// Cleared so a title from an earlier load cannot make this load look successful.
		list_json_title = null;
		adview.getSettings().setJavaScriptEnabled(true);
		setWebView(adview);
		adview.setBackgroundColor(Color.TRANSPARENT);
		adview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants 5 MB (5*1024*1024 = 5242880 bytes) whenever the page's web database
				// outgrows its quota.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				list_json_title = title;
				// Titles holding msg or ad_provider, or equal to the not-found title, are not
				// shown. One with ad_provider JSON is parsed into fixed_info, and the title is
				// cleared either way so onPageFinished keeps the banner hidden. A failed parse
				// leaves fixed_info as it was.
				if (list_json_title.indexOf("msg") != -1 || list_json_title.equals("找不到网页") || list_json_title.indexOf("ad_provider") != -1) {
					try {
						fixed_info = adtypeinfo.getadtypeinfo(list_json_title);
					} catch (Exception e) {
						e.printStackTrace();
					}
					list_json_title = null;
				}

			}
		});
		adview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Null means no title arrived or it was a marker, so the banner stays hidden
					// and uncached.
					if (list_json_title == null)
						return;
					if (list_json_title.equals("找不到网页"))
						return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a successful load is cached in wv_fixed, so a failed load is retried on the
				// next call.
				adapter.setAdview(li);
				wv_fixed = li;
				wv_fixed.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Stops every later showAdFIXED call on this instance and removes the banner
				// through the latest adapter. Returning true keeps the WebView from navigating
				// itself.
				fixed_isclick = true;
				current_adapter.remove();
				dealClick(mContext, url);
				return true;
			}
		});

		adview.loadUrl(adview_url + "&type=" + type + "&pos=" + pos+"&keyword="+Uri.encode(key));
	}
	/**
	 * Title of the current fixed-banner load, or null when the page is not an ad to show.
	 */
	String list_json_title;
	/**
	 * Container of the first banner that loaded, shared by all later adapters.
	 */
	View wv_fixed;
	/**
	 * Each call appends another WebView to the activity's second_layout. The whole layout stays
	 * hidden until a usable title arrives.
	 */
	public void showAdFIXED_Out(final Activity mContext, int type,int pos, String key) {
		final LinearLayout view = (LinearLayout) mContext.findViewById(R.id.second_layout);
		WebView adview = new WebView(mContext);
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 72 / 480;
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		adview.setLayoutParams(rlp);
		view.addView(adview);
		view.setVisibility(View.GONE);
		setWebView(adview);
		adview.setBackgroundColor(Color.TRANSPARENT);
		adview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				info_fiexd_out = title;
				// Error markers and the bare "AD" title clear the stored title, which keeps the
				// layout hidden in onPageFinished.
				if (info_fiexd_out.indexOf("msg") != -1 || "找不到网页".equals(info_fiexd_out)) {
					info_fiexd_out = null;
				} else if ("AD".equals(title)) {
					info_fiexd_out = null;
				}

			}
		});
		adview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Hides the banner on any click before the target opens.
				view.setVisibility(View.GONE);
				return dealClick(mContext, url);
			}

			@Override
			public void onPageFinished(WebView webview, String url) {
				super.onPageFinished(webview, url);
				if (info_fiexd_out == null || "找不到网页".equals(info_fiexd_out)) {
					view.setVisibility(View.GONE);
				} else {
					try {
						view.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		adview.loadUrl(adview_url + "&type=" + type+"&pos="+pos+"&keyword="+Uri.encode(key));
	}
	String info_fiexd_out;

	public void showAdPOP_UP(final Activity mContext, final int type, final int pos, final String key) {
		final RelativeLayout v = (RelativeLayout) mContext.findViewById(R.id.mainroot);
		// Allows one shown pop-up per type/pos pair per calendar day: key ISPOP+type+pos (type 1,
		// pos 2 gives "ispoped12") holds the yyyy-MM-dd of the last one shown. Nothing happens
		// when the activity has no mainroot.
		if (v != null && !sdf.format(new Date()).equals(PerfHelper.getStringData(ISPOP+type+pos))) {
			final WebView adview = new WebView(mContext);
			adview.setVisibility(View.GONE);
			v.addView(adview);
			if (adview != null) {
				adview.setVisibility(View.GONE);
				// Cleared so a parse result from an earlier pop-up is not reused.
				ad = null;
				setWebView(adview);
				adview.setBackgroundColor(Color.TRANSPARENT);
				adview.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
						quotaUpdater.updateQuota(5 * 1024 * 1024);
					}

					@Override
					public void onReceivedTitle(WebView view, String title) {
						// Error titles clear ad. A bare "AD" leaves ad null from the reset. Any
						// other title is parsed with the ad type, and a failed parse also leaves
						// no ad.
						if ("找不到网页".equals(title) || title.indexOf("msg") != -1) {
							ad = null;
						} else
							try {
								if (!"AD".equals(title)) {
									ad = JsonAD.getJsonType(title, type);
									info = title;
								}
							} catch (Exception e) {
								e.printStackTrace();
								ad = null;
							}
					}
				});
				adview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return dealClick(mContext, url);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if (ad != null) {
							// The day is recorded before show is checked, so an ad whose show is
							// not 1-4 uses up the day while staying hidden.
							PerfHelper.setInfo(ISPOP+type+pos, sdf.format(new Date()));
							// ad.height uses 480-wide design units: height 80 on a 720-wide screen
							// gives 80*720/480 = 120 px, docked at the bottom.
							int h = ad.height * PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 480;
							RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							adview.setLayoutParams(rlp);
							// Entry edge by ad.show: 1 left, 2 right, 3 top, 4 bottom; the + ""
							// compares it as a string whatever its type.
							if ("1".equals(ad.show + ""))
								showAd_leftin(adview, ad);
							else if ("2".equals(ad.show + ""))
								showAd_rightin(adview, ad);
							else if ("3".equals(ad.show + ""))
								showAd_topin(adview, ad);
							else if ("4".equals(ad.show + ""))
								showAd_bottonin(adview, ad);
						}
					}
				});
				adview.loadUrl(adview_url + "&type=" + type + "&pos=" + pos+"&keyword="+Uri.encode(key));
			}

		}

	}
	/**
	 * Day-level format shared by the check and the record step in showAdPOP_UP.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String info = "";
	/**
	 * Provider name and key read from a JSON title; getadtypeinfo throws if the title is not JSON
	 * or lacks ad_provider or keyorid.
	 */
	static class adtypeinfo {
		String type;
		String key;

		public static adtypeinfo getadtypeinfo(String info) throws Exception {
			JSONObject json = new JSONObject(info);
			adtypeinfo ai = new adtypeinfo();
			ai.type = json.getString("ad_provider");
			ai.key = json.getString("keyorid");
			return ai;
		}
	}
	/**
	 * Pop-up parsed from the current page title; non-null only when that page should be shown.
	 */
	ADItem ad = null;

	/**
	 * Checks .mp3 and .mp4 before http, so media URLs go to a player. Other http(s) links open the
	 * in-app activity whose action comes from a string resource; any other scheme does nothing. A
	 * failure to start an activity shows a toast. Always returns true, so the WebView never loads
	 * the URL itself.
	 */
	public static boolean dealClick(Context mContext, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			if (url.endsWith(".mp3")) {
				it.setDataAndType(uri, "audio/mp3");
				mContext.startActivity(it);
			} else if (url.endsWith(".mp4")) {
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.setType("video/mp4");
				// setDataAndType is what leaves both URI and type set, since setType alone clears
				// the data.
				it.setDataAndType(uri, "video/mp4");
				mContext.startActivity(it);
			} else if (url.startsWith("http")) {
				Intent i = new Intent();
				i.setAction(mContext.getResources().getString(R.string.activity_article_showwebinfo));
				i.putExtra("url", url);
				mContext.startActivity(i);
			}
		} catch (Exception e) {
			Utils.showToast("请安装浏览器");
		}
		return true;
	}

	/**
	 * View that slid in last. h acts on this field, so a timer from an earlier pop-up hides
	 * whichever view is current when it fires.
	 */
	public View current = null;

	public void showAd_bottonin(final View v, ADItem item) {
		current = v;
		v.startAnimation(botton_ta_in);
		v.setVisibility(View.VISIBLE);
		// Daemon timer that fires once after item.times milliseconds. Its thread must not touch
		// views, so it only posts a code to h.
		Timer t = new Timer(true);
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				h.sendEmptyMessage(botton_out);
			}
		}, item.times);
	}

	public void showAd_leftin(final View v, ADItem item) {
		current = v;
		v.startAnimation(left_ta);
		v.setVisibility(View.VISIBLE);
		Timer t = new Timer(true);
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				h.sendEmptyMessage(left_out);
			}
		}, item.times);
	}

	public void showAd_rightin(final View v, ADItem item) {
		current = v;
		v.startAnimation(right_ta);
		v.setVisibility(View.VISIBLE);
		Timer t = new Timer(true);
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				h.sendEmptyMessage(right_out);
			}
		}, item.times);
	}

	public void showAd_topin(final View v, ADItem item) {
		current = v;
		v.startAnimation(top_ta_in);
		v.setVisibility(View.VISIBLE);
		Timer t = new Timer(true);
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				h.sendEmptyMessage(top_out);
			}
		}, item.times);
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs ClientShowAd; that
	 * thread must be the main thread for these view calls. Each case slides the view out and hides
	 * it only if it is still visible.
	 */
	public Handler h = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case left_out:
				if (current.getVisibility() == View.VISIBLE) {
					current.startAnimation(left_ta_out);
					current.setVisibility(View.GONE);
				}
				break;
			case right_out:
				if (current.getVisibility() == View.VISIBLE) {
					current.startAnimation(right_ta_out);
					current.setVisibility(View.GONE);
				}
				break;
			case botton_out:
				if (current.getVisibility() == View.VISIBLE) {
					current.startAnimation(botton_ta_out);
					current.setVisibility(View.GONE);
				}
				break;
			case top_out:
				if (current.getVisibility() == View.VISIBLE) {
					current.startAnimation(top_ta_out);
					current.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Enables JavaScript, web database and DOM storage, and points the database at one private
	 * directory from ShareApplication.share, named from the package name and shared by every ad
	 * WebView.
	 */
	public static void setWebView(WebView wv) {
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		String databaseDirPath = ShareApplication.share.getDir("database" + ShareApplication.share.getPackageName(), Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(databaseDirPath);
	}

}
