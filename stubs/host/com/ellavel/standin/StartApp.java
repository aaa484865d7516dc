/*
 * The app's start under Robolectric, its host here: the server stand-in with a few rows, the
 * launcher started as Android starts it, the splash let run to the home screen, and what the home
 * screen shows printed. Run it with: mvn -q test -Dtest=StartApp
 */
package com.ellavel.standin;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellavel.ad.ClientShowAd;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.ralvilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewStandIn.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer().start();
		server.row("xwlist", "nid", "1", "title", "文化周报创刊", "des", "第一期出版");
		server.row("xwlist", "nid", "2", "title", "城市书展开幕", "des", "展期七天");
		server.row("xwlist", "nid", "3", "title", "新年音乐会", "des", "一月一日晚");
		WebViewStandIn.server = server;
		Urls.setMain(server.base);
		ClientShowAd.ad_main = server.base;
		FragmentActivity home = Host.next(Host.launch());
		ListAdapter rows = homeRows(home);
		System.out.println("Home screen: " + ((TextView) home.findViewById(R.id.row_title)).getText());
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			System.out.println(row instanceof Listitem ? "  " + ((Listitem) row).title : "  [ad]");
		}
	}

	/** The rows of the home screen's list, once its first page has loaded. */
	public static ListAdapter homeRows(FragmentActivity home) throws Exception {
		Host.waitFor(() -> {
			ListFragment list = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainroot);
			return list != null && list.getListAdapter() != null && list.getListAdapter().getCount() > 0;
		});
		return ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainroot)).getListAdapter();
	}
}
