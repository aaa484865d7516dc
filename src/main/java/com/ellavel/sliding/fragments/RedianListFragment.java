/*
 * Paged list used by most screens. onActivityCreated starts page 1, and onScroll asks for the next
 * page once the last row shows. loadPage runs load on a background thread, then merges the rows on
 * the main thread under the loading, more and page guards. RowAdapter can put an ad view before
 * the rows.
 */
package com.ellavel.sliding.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.R;
import com.ellavel.ad.AdAdapter;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.ellavel.ui.FMInfoActivity;
import com.utils.PerfHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's list: the rows that the server gives for type and key, page by page as the user
 * scrolls. The first page is kept in DBHelper's listcache table and shown when the server can't
 * be reached. The "fav" list shows the favourites table instead.
 */
public class RedianListFragment extends ListFragment implements AbsListView.OnScrollListener {
	protected String type;
	protected String key;
	/**
	 * A string resource shown when the list ends up empty; 0 shows nothing.
	 */
	public int nodata_tip;
	/**
	 * Number of the last page added, 0 until the first arrives.
	 */
	private int page = 0;
	private boolean loading = false;
	/**
	 * Turns false after an empty or failed page, which stops scroll loads until reload.
	 */
	private boolean more = true;
	private final ArrayList<Listitem> items = new ArrayList<Listitem>();
	private final RowAdapter adapter = new RowAdapter();
	/** Kept with the list, so that a fixed ad once clicked stays away when the list comes back. */
	private final ClientShowAd showAd = new ClientShowAd();

	public static RedianListFragment newInstance(String type, String key) {
		return with(new RedianListFragment(), type, key);
	}

	protected static <T extends RedianListFragment> T with(T fragment, String type, String key) {
		Bundle args = new Bundle();
		// Kept in the arguments, so a fragment the system recreates with its empty constructor
		// gets the same type and key.
		args.putString("type", type);
		args.putString("key", key);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		type = getArguments().getString("type");
		key = getArguments().getString("key");
		setListAdapter(adapter);
		getListView().setOnScrollListener(this);
		// By default only the xwlist list asks for the fixed ad, before its first page.
		if (hasFixedAd()) {
			showAd.showAdFIXED(getActivity(), 2, 1, adapter, key);
		}
		loadPage();
	}

	/** What the list asks the server for. */
	protected String action() {
		return "list";
	}

	protected boolean hasFixedAd() {
		return "xwlist".equals(type);
	}

	/** Called on the main thread with the rows of each page loaded. */
	protected void loaded(ArrayList<Listitem> rows) {
	}

	/** Loads the list again from its first page. */
	public void reload() {
		page = 0;
		more = true;
		// Rows are dropped at once, so the list shows empty while page 1 loads.
		items.clear();
		adapter.notifyDataSetChanged();
		loadPage();
	}

	private void loadPage() {
		loading = true;
		// Captured before the thread starts, so the result can be checked against page when it
		// lands.
		final int next = page + 1;
		new Thread() {
			public void run() {
				ArrayList<Listitem> rows = null;
				try {
					rows = load(next);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ArrayList<Listitem> result = rows;
				Utils.h.post(new Runnable() {
					public void run() {
						loading = false;
						// Drops the result if the fragment has left its activity or page has moved
						// on: a page 2 result landing after reload finds page 0, so next 2 is not
						// page + 1.
						if (!isAdded() || next != page + 1) {
							return;
						}
						// A failure (null) and an empty page both end paging.
						if (result == null || result.isEmpty()) {
							more = false;
						} else {
							page = next;
							items.addAll(result);
							adapter.notifyDataSetChanged();
						}
						if (items.isEmpty() && nodata_tip != 0) {
							setEmptyText(getString(nodata_tip));
						}
						// loaded runs for empty pages too, but not for failures.
						if (result != null) {
							loaded(result);
						}
					}
				});
			}
		}.start();
	}

	protected ArrayList<Listitem> load(int page) throws Exception {
		DBHelper db = DBHelper.getDBHelper();
		if ("fav".equals(type)) {
			// All favourites come as page 1, joined into one array: {"nid":"1"} and {"nid":"2"}
			// make [{"nid":"1"},{"nid":"2"}]. Later pages are empty, so paging stops.
			return page > 1 ? new ArrayList<Listitem>() : parse("[" + TextUtils.join(",", db.get("fav", null)) + "]");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", action()));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
		// For example, action list, type xwlist and key xwlist give list/xwlist/xwlist; subclasses
		// with other actions keep separate entries.
		String cacheKey = action() + "/" + type + "/" + key;
		String json;
		try {
			json = MySSLSocketFactory.getinfo(Urls.app_api, params);
			if (page == 1) {
				// Only page 1 is kept, replacing whatever was stored under this key.
				db.put("listcache", cacheKey, json);
			}
		} catch (Exception e) {
			ArrayList<String> cached = db.get("listcache", cacheKey);
			// Later pages have no cache, and a page 1 with no stored copy fails as the request
			// did.
			if (page > 1 || cached.isEmpty()) {
				throw e;
			}
			json = cached.get(0);
		}
		ArrayList<Listitem> rows = parse(new JSONObject(json).getJSONArray("list").toString());
		if (page == 1 && "xwlist".equals(type)) {
			// Home ads go after the second row, or at the end when there are fewer rows: 10 rows
			// put them at index 2, 1 row at index 1. A cached page gets them too.
			rows.addAll(Math.min(2, rows.size()), ClientShowAd.addHomeAd());
		}
		return rows;
	}

	private static ArrayList<Listitem> parse(String json) throws Exception {
		JSONArray ja = new JSONArray(json);
		ArrayList<Listitem> rows = new ArrayList<Listitem>();
		for (int i = 0; i < ja.length(); i++) {
			Listitem li = new Listitem();
			for (Field f : Listitem.class.getFields()) {
				// Fields are matched by name; a missing key leaves null, and numbers come back as
				// text.
				f.set(li, ja.getJSONObject(i).optString(f.getName(), null));
			}
			rows.add(li);
		}
		return rows;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Object item = adapter.getItem(position);
		// Only wjqlist rows open details; the ad row is a View and is ignored.
		if (item instanceof Listitem && "wjqlist".equals(type)) {
			Intent intent = new Intent(getActivity(), FMInfoActivity.class);
			intent.putExtra("item", (Listitem) item);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Loads when the last row is visible, e.g. first 5, visible 5, total 10. page > 0 waits
		// for page 1 to land, and loading blocks a second request.
		if (more && !loading && page > 0 && first + visible >= total) {
			loadPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void image(View row, int id, String url) {
		ImageView iv = (ImageView) row.findViewById(id);
		// Each row is freshly inflated, so a view hidden here never carries over to another row.
		if (TextUtils.isEmpty(url)) {
			iv.setVisibility(View.GONE);
		} else {
			// Relative paths are joined to Urls.main, so /img/a.jpg becomes main followed by
			// /img/a.jpg.
			ShareApplication.mImageWorker.loadImage(url.startsWith("http") ? url : Urls.main + url, iv);
		}
	}

	/** The rows, with the fixed ad, when there is one, as the first row. */
	class RowAdapter extends BaseAdapter implements AdAdapter {
		private View adview;

		public void setAdview(View v) {
			adview = v;
			notifyDataSetChanged();
		}

		public void remove() {
			adview = null;
			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size() + (adview == null ? 0 : 1);
		}

		public Object getItem(int position) {
			if (adview == null) {
				return items.get(position);
			}
			// With an ad, rows shift down by one: position 3 shows items.get(2).
			return position == 0 ? adview : items.get(position - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The ad row is kept out of recycling, so its view is never passed back as convertView
			// for a normal row.
			return getItem(position) instanceof View ? IGNORE_ITEM_VIEW_TYPE : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			if (item instanceof View) {
				return (View) item;
			}
			Listitem li = (Listitem) item;
			boolean weibo = "wblist".equals(type);
			// convertView is ignored and every call inflates a new row, so nothing from an earlier
			// row remains.
			View row = getActivity().getLayoutInflater().inflate(weibo ? R.layout.listitem_weibo : R.layout.listitem,
					parent, false);
			((TextView) row.findViewById(R.id.item_title)).setText(li.title);
			if (weibo) {
				// Weibo rows use other and other1 as image URLs.
				image(row, R.id.wb_myimageview_img, li.other);
				image(row, R.id.wb_retweeted__myimageview_img, li.other1);
			} else {
				((TextView) row.findViewById(R.id.item_des)).setText(li.des);
				image(row, R.id.item_icon, li.icon);
			}
			return row;
		}
	}
}
