/*
 * Tests screen flow from the home screen: menu taps, search in place and back, past-issue detail,
 * the keyword screen, and weibo image enlargement. Screens load in the background, so each check
 * waits through Host.waitFor. rows() waits for a list to show an exact count, and added() checks
 * that a recreated screen did not add its list twice.
 */
package com.ellavel.sliding.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellavel.AppTest;
import com.ellavel.entity.Listitem;
import com.ellavel.standin.Host;
import com.ellavel.ui.FMInfoActivity;
import com.ellavel.ui.KeyWordActivity;
import com.ralvilia.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTest {

	/**
	 * Seeds one news row and waits for the home list to show it, so later steps start from a
	 * settled screen.
	 */
	private FragmentChangeActivity home() throws Exception {
		server.row("xwlist", "title", "新闻");
		FragmentChangeActivity home = Host.next(Host.launch());
		rows(home, R.id.mainroot, 1);
		return home;
	}

	/** The rows of the list in container once it shows count of them. */
	private static ListAdapter rows(FragmentActivity a, int container, int count) throws Exception {
		Host.waitFor(() -> {
			// Each poll looks up the fragment again, because it may not exist yet, may have no
			// view yet, or may be an older fragment that has since been replaced.
			ListFragment list = (ListFragment) a.getSupportFragmentManager().findFragmentById(container);
			return list != null && list.getView() != null && list.getListAdapter().getCount() == count;
		});
		return ((ListFragment) a.getSupportFragmentManager().findFragmentById(container)).getListAdapter();
	}

	/** How many fragments the manager of a lists as added. */
	private static int added(FragmentActivity a) {
		// Parses FragmentManager.dump: the text after "Added Fragments:" holds one "\n  #" line
		// per fragment. Two fragments therefore split into three pieces, giving 2.
		StringWriter w = new StringWriter();
		a.getSupportFragmentManager().dump("", null, new PrintWriter(w), new String[0]);
		return w.toString().split("Added Fragments:")[1].split("\n  #").length - 1;
	}

	private static void menuTap(FragmentChangeActivity home, int position, String title) throws Exception {
		ListFragment menu = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// The position is passed as the row id too. The wait ends when the home title shows the
		// expected text.
		menu.getListView().performItemClick(null, position, position);
		Host.waitFor(() -> title.equals(home.title.getText().toString()));
	}

	private static String title(ListAdapter rows, int i) {
		return ((Listitem) rows.getItem(i)).title;
	}

	@Test
	public void menuTapSwitchesTitleAndList() throws Exception {
		server.row("falist", "title", "装修方案");
		FragmentChangeActivity home = home();
		// toggle opens the menu, and a menu tap closes it again.
		home.toggle();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// Position 3 is 方案, which lists falist rows.
		menuTap(home, 3, "方案");
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertEquals("装修方案", title(rows(home, R.id.mainroot, 1), 0));
	}

	@Test
	public void searchListsMatchesRefreshesInPlaceAndBackReturns() throws Exception {
		// 春 appears in the first issue's title and in the second issue's description, so the
		// search finds two of the three.
		server.row("wjqlist", "title", "春季刊", "des", "踏青");
		server.row("wjqlist", "title", "夏季刊", "des", "春游");
		server.row("wjqlist", "title", "秋季刊", "des", "登高");
		FragmentChangeActivity home = home();
		menuTap(home, 2, "往期");
		ListFragment issues = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainroot);
		home.search.setQuery("春", true);
		Host.waitFor(() -> "搜索".equals(home.title.getText().toString()));
		assertEquals(2, rows(home, R.id.mainroot, 2).getCount());
		// The search fragment is kept to show that the next query reuses it.
		Object search = home.getSupportFragmentManager().findFragmentById(R.id.mainroot);
		// 登高 matches only the third issue's description.
		home.search.setQuery("登高", true);
		assertEquals("秋季刊", title(rows(home, R.id.mainroot, 1), 0));
		// The same instance is still shown, so the new query refreshed the search list rather than
		// replacing it.
		assertTrue(search == home.getSupportFragmentManager().findFragmentById(R.id.mainroot));
		// Back from search must return to the very issues fragment shown before, not a new one.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.waitFor(() -> "往期".equals(home.title.getText().toString()));
		assertTrue(issues == home.getSupportFragmentManager().findFragmentById(R.id.mainroot));
	}

	@Test
	public void pastIssueRowOpensItsDetail() throws Exception {
		// The detail screen takes its title, description and a date built from other and other1
		// from these fields. nid 7 selects the wangqiinfo rows whose parent is 7.
		server.row("wjqlist", "nid", "7", "title", "第七期", "des", "春季刊", "other", "2026", "other1", "3",
				"other2", "1", "u_date", "三月");
		server.row("wangqiinfo", "parent", "7", "title", "踏青去");
		server.row("wangqiinfo", "parent", "8", "title", "登高去");
		FragmentChangeActivity home = home();
		menuTap(home, 2, "往期");
		ListFragment issues = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainroot);
		rows(home, R.id.mainroot, 1);
		issues.getListView().performItemClick(null, 0, 0);
		FMInfoActivity detail = Host.next(home);
		assertEquals("第七期", ((TextView) detail.findViewById(R.id.wq_title)).getText().toString());
		assertEquals("春季刊", ((TextView) detail.findViewById(R.id.wq_des)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.wq_date)).getText().toString().startsWith("2026年3月"));
		// Only the row with parent 7 is listed. The row with parent 8 is left out.
		assertEquals("踏青去", title(rows(detail, R.id.part_content, 1), 0));
		// After recreate the list shows again, and one added fragment means it was not added a
		// second time.
		detail = Host.recreate(detail);
		assertEquals("踏青去", title(rows(detail, R.id.part_content, 1), 0));
		assertEquals(1, added(detail));
	}

	@Test
	public void keywordScreenListsTheKeywordsRows() throws Exception {
		// Two of the three rows carry keyword 读书, one from each list. The falist row is second.
		server.row("xwlist", "title", "读书节", "keyword", "读书");
		server.row("falist", "title", "书房方案", "keyword", "读书");
		server.row("falist", "title", "厨房方案", "keyword", "厨房");
		KeyWordActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), KeyWordActivity.class)
				.putExtra("parttpye", "读书").putExtra("data", "读书"));
		assertEquals("读书", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		assertEquals("书房方案", title(rows(screen, R.id.part_content, 2), 1));
		screen = Host.recreate(screen);
		assertEquals("书房方案", title(rows(screen, R.id.part_content, 2), 1));
		assertEquals(1, added(screen));
	}

	@Test
	public void weiboImageTapOpensTheEnlargedImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The test server serves the PNG bytes at this path, and the row's other field points to
		// it.
		server.files.put("/wb.png", png.toByteArray());
		server.row("wblist", "title", "微博", "other", server.base + "/wb.png");
		FragmentChangeActivity home = home();
		menuTap(home, 4, "微博");
		ListFragment list = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainroot);
		View row = rows(home, R.id.mainroot, 1).getView(0, null, list.getListView());
		// The row has no retweeted image, so that image view is gone.
		assertEquals(View.GONE, row.findViewById(R.id.wb_retweeted__myimageview_img).getVisibility());
		// Tapping the image opens a dialog that loads the full image and tags it with its URL.
		row.findViewById(R.id.wb_myimageview_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) dialog.findViewById(R.id.imageview);
		Host.waitFor(() -> image.getDrawable() != null);
		assertEquals(server.base + "/wb.png", image.getTag());
		// Tapping the enlarged image closes the dialog.
		image.performClick();
		assertFalse(dialog.isShowing());
	}
}
