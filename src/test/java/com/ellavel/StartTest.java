/*
 * Starts the app from its launch screen and checks the home screen's news list. The first test
 * fills the list from the server, and the second from the local cache after the server stops.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellavel.entity.Listitem;
import com.ellavel.sliding.fragments.FragmentChangeActivity;
import com.ellavel.standin.Host;
import com.ellavel.standin.StartApp;
import com.ralvilia.R;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashOpensHomeWithTheServersNews() throws Exception {
		// server.row takes a list name followed by alternating field names and values.
		server.row("xwlist", "title", "创刊", "des", "第一期");
		server.row("xwlist", "title", "书展", "des", "七天");
		FragmentActivity home = Host.next(Host.launch());
		assertEquals(FragmentChangeActivity.class, home.getClass());
		assertEquals("新闻", ((TextView) home.findViewById(R.id.row_title)).getText().toString());
		ListAdapter rows = StartApp.homeRows(home);
		assertEquals(2, rows.getCount());
		// Position 1 holds the second row added, so rows keep the server's order.
		assertEquals("书展", ((Listitem) rows.getItem(1)).title);
	}

	@Test
	public void listShowsItsCachedPageWhenTheServerIsDown() throws Exception {
		// Twelve rows are served, more than the one page of ten the list shows.
		for (int i = 0; i < 12; i++) {
			server.row("xwlist", "title", "新闻" + i);
		}
		StartApp.homeRows(Host.next(Host.launch()));
		// With the server stopped, the second launch can only show what the first launch cached.
		server.stop();
		ListAdapter rows = StartApp.homeRows(Host.next(Host.launch()));
		// The count is 10, not 12, because only the first page of ten was shown and cached.
		assertEquals(10, rows.getCount());
		assertEquals("新闻0", ((Listitem) rows.getItem(0)).title);
	}
}
