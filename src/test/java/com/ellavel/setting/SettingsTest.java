/*
 * Tests the settings screen and the screens it opens: clearing caches, the push switch, binding
 * and unbinding share accounts, text size, favourites and the about screen. open starts a screen
 * by the action string held in a string resource, settings starts one by class, and label reads
 * the text of a TextView inside a view.
 */
package com.ellavel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellavel.AppTest;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.standin.Host;
import com.ellavel.standin.WebViewStandIn;
import com.ellavel.ui.SettingActivty;
import com.ellavel.ui.WriteActivity;
import com.ralvilia.R;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	private static <T extends FragmentActivity> T open(int action) throws Exception {
		// Starting by action alone also checks that the action string resolves to an activity. T
		// is inferred from the caller's variable.
		return Host.start(new Intent(RuntimeEnvironment.getApplication().getString(action)));
	}

	private static SettingActivty settings() throws Exception {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivty.class));
	}

	private static String label(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void clearingTheCacheEmptiesFilesImageCacheAndCacheTables() throws Exception {
		// The 2048 cached bytes show as "2kb".
		ShareApplication.mImageWorker.mImageCache.put("http://img.example/a", new byte[2048]);
		// One row goes into listcache and one into fav. Clearing must empty the first table and
		// keep the second.
		DBHelper.getDBHelper().put("listcache", "xwlist", "{}");
		DBHelper.getDBHelper().put("fav", "1", "{}");
		SettingActivty settings = settings();
		View screen = settings.getWindow().getDecorView();
		assertEquals("2kb", label(screen, R.id.st_clear_size));
		screen.findViewById(R.id.setting_clear).performClick();
		// The clear is confirmed in a dialog and then runs in the background, so the test waits
		// for the label to read "0kb".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "0kb".equals(label(screen, R.id.st_clear_size)));
		// The images folder must be empty but still present, because list() on a missing folder
		// returns null and this line would throw.
		assertEquals(0, new File(FileUtils.sdPath, "images").list().length);
		assertNull(ShareApplication.mImageWorker.mImageCache.get("http://img.example/a"));
		assertTrue(DBHelper.getDBHelper().get("listcache", null).isEmpty());
		assertEquals(1, DBHelper.getDBHelper().get("fav", null).size());
	}

	@Test
	public void pushToggleFlipsTheFlagAndRowsOpenTheirScreens() throws Exception {
		SettingActivty settings = settings();
		// Each click flips p_push_setting, which starts as false because a missing key reads as
		// false.
		settings.findViewById(R.id.st_push_state).performClick();
		assertTrue(PerfHelper.getBooleanData("p_push_setting"));
		settings.findViewById(R.id.st_push_state).performClick();
		assertFalse(PerfHelper.getBooleanData("p_push_setting"));
		// Rows and screens are paired by index, and each row's click must start the activity at
		// the same index.
		int[] rows = { R.id.setting_share, R.id.setting_text, R.id.setting_fav, R.id.setting_about, R.id.setting_feedback };
		Class<?>[] screens = { ST_ShareManager.class, TextSize.class, ST_Favorite.class, Version.class, WriteActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i], Host.next(settings).getClass());
		}
	}

	@Test
	public void bindThroughTheBindPageThenUnbind() throws Exception {
		PerfHelper.setInfo("p_user_setting", "u1");
		// The server holds a sina account whose name and image the bind page returns.
		server.accounts.put("sina", new JSONObject().put("name", "小明").put("image", server.base + "/u"));
		ST_ShareManager manager = open(R.string.activity_st_share_manager);
		View screen = manager.getWindow().getDecorView();
		// Each account row is found by its tag, which is the account name.
		screen.findViewWithTag("sina").performClick();
		FragmentActivity bind = Host.next(manager);
		// A title of "bind" shows the bind page has loaded before it is clicked.
		Host.waitFor(() -> label(bind.getWindow().getDecorView(), R.id.title_text).equals("bind"));
		// After the click, WebInfoActivity stores the account under keys ending in "sina" and
		// finishes.
		WebViewStandIn.click((WebView) bind.findViewById(R.id.webview));
		Host.waitFor(bind::isFinishing);
		assertEquals(server.base + "/u", PerfHelper.getStringData("p_share_user_image_settingsina"));
		// Coming back lets the manager redraw its rows from the stored settings.
		Host.returnTo(manager);
		View row = (View) screen.findViewWithTag("sina").getParent();
		assertEquals("小明", label(row, R.id.manager_name));

		// Clicking a bound row unbinds it, which clears the shown name and the state flag.
		screen.findViewWithTag("sina").performClick();
		Host.waitFor(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", label((View) screen.findViewWithTag("sina").getParent(), R.id.manager_name));
		assertFalse(PerfHelper.getBooleanData("p_share_state_settingsina"));

		// qq is marked bound only locally and the server holds no qq account. Unbinding therefore
		// fails, and the flag stays true.
		PerfHelper.setInfo("p_share_state_settingqq", true);
		screen.findViewWithTag("qq").performClick();
		Host.waitFor(() -> "解除绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PerfHelper.getBooleanData("p_share_state_settingqq"));
	}

	@Test
	public void textSizeStoresAndShowsEachSize() throws Exception {
		TextSize screen = open(R.string.activity_st_text);
		int[] buttons = { R.id.samll, R.id.middle, R.id.big };
		// The small, middle and big buttons store "s", "m" and "b". As i goes from 0 to 2, the
		// sample text measures 15, 17 and 19.
		String[] stored = { "s", "m", "b" };
		for (int i = 0; i < 3; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(stored[i], PerfHelper.getStringData("p_text_setting"));
			assertEquals(15f + 2 * i, screen.textview.getTextSize(), 0.01);
		}
		// Reopening after choosing big shows 19, so the size is read back from p_text_setting.
		assertEquals(19f, ((TextSize) open(R.string.activity_st_text)).textview.getTextSize(), 0.01);
	}

	@Test
	public void favouritesListStoredFavourites() throws Exception {
		ST_Favorite empty = open(R.string.activity_st_fav);
		ListFragment list = (ListFragment) empty.getSupportFragmentManager().findFragmentById(R.id.part_content);
		Host.waitFor(() -> list.getListView().getEmptyView() != null);
		// With no favourites stored, the list's empty view reads 暂无收藏.
		assertEquals("暂无收藏", ((TextView) list.getListView().getEmptyView()).getText().toString());
		// A favourite stored as JSON in fav appears by its title the next time the screen opens.
		DBHelper.getDBHelper().put("fav", "1", "{\"title\":\"收藏的文章\"}");
		ST_Favorite favs = open(R.string.activity_st_fav);
		ListFragment full = (ListFragment) favs.getSupportFragmentManager().findFragmentById(R.id.part_content);
		Host.waitFor(() -> full.getListAdapter() != null && full.getListAdapter().getCount() == 1);
		assertEquals("收藏的文章", ((Listitem) full.getListAdapter().getItem(0)).title);
	}

	@Test
	public void aboutShowsTheVersionAndToastsTheReminderTime() throws Exception {
		PerfHelper.setInfo("p_alarm_time_setting", "2026-12-14 08:30:00");
		Version about = open(R.string.activity_st_about);
		assertEquals("版本号: 1.0.0", label(about.getWindow().getDecorView(), R.id.version_code));
		// showTime is called directly with a null view. The toast shows only the stored hour and
		// minute, followed by a line break.
		about.showTime(null);
		Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提醒时间：08:30\n"));
	}
}
