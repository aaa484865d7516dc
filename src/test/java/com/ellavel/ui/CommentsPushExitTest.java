/*
 * Tests the comments screen, writing a comment, feedback, the push service, the time statistics
 * service and exiting the app. comments(id, count) gives the server count comments for an article
 * and opens that article's comments screen. The count extra starts as "?", so any count the label
 * shows comes from the server.
 */
package com.ellavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.AppTest;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.push.MPushService;
import com.ellavel.sliding.fragments.FragmentChangeActivity;
import com.ellavel.standin.Host;
import com.ralvilia.R;
import com.utils.PerfHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsPushExitTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ArticleCommentsActivity comments(String id, int count) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			list.add(new JSONObject().put("title", "评论" + i));
		}
		server.comments.put(id, list);
		return Host.start(new Intent(app, ArticleCommentsActivity.class).putExtra("id", id).putExtra("count", "?"));
	}

	private static void waitForLabel(ArticleCommentsActivity screen, String label) throws Exception {
		// how_text shows the comment count followed by 条.
		Host.waitFor(() -> label.equals(screen.how_text.getText().toString()));
	}

	@Test
	public void commentsListAndTheServersCount() throws Exception {
		ArticleCommentsActivity two = comments("5", 2);
		waitForLabel(two, "2条");
		ListFragment list = (ListFragment) two.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(2, list.getListAdapter().getCount());
		ArticleCommentsActivity none = comments("6", 0);
		waitForLabel(none, "0条");
		ListFragment empty = (ListFragment) none.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals("暂无评论", ((TextView) empty.getListView().getEmptyView()).getText().toString());
		// The label is capped, so 1001 comments read "999+条".
		waitForLabel(comments("7", 1001), "999+条");
	}

	@Test
	public void writtenCommentShowsOnReturnAndAnEmptyOneIsRefused() throws Exception {
		ArticleCommentsActivity screen = comments("5", 2);
		waitForLabel(screen, "2条");
		// The comment button opens WriteActivity in comment mode.
		screen.comment_view.performClick();
		WriteActivity write = Host.next(screen);
		// Empty text is refused with a toast, and the screen stays open for the next try.
		write.findViewById(R.id.write_send).performClick();
		Host.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) write.findViewById(R.id.write_text)).setText("好文章");
		write.findViewById(R.id.write_send).performClick();
		Host.waitFor(write::isFinishing);
		Host.returnTo(screen);
		// Back on the comments screen, the count and the list both include the new comment, so 2
		// becomes 3.
		waitForLabel(screen, "3条");
		assertEquals(3, ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content))
				.getListAdapter().getCount());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// Starting by the feedback action makes WriteActivity post with action feedback.
		WriteActivity write = Host.start(new Intent(app.getString(R.string.activity_st_feedback)));
		((EditText) write.findViewById(R.id.write_text)).setText("字太小");
		write.findViewById(R.id.write_send).performClick();
		Host.waitFor(write::isFinishing);
		// The server keeps feedback texts in a list, and only this one text is there.
		assertEquals("[字太小]", server.feedback.toString());
	}

	@Test
	public void pushPostsQueuedMessagesOnlyWhileOn() throws Exception {
		PerfHelper.setInfo("p_user_setting", "u1");
		// One message waits in the queue of user u1, the stored user id.
		server.push.put("u1", new ArrayList<>(List.of(new JSONObject().put("title", "新刊到了"))));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MPushService.actionStart(app);
		// With p_push_setting unset, the first started command stops the service without posting
		// anything.
		MPushService off = Robolectric.buildService(MPushService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		assertTrue(shadowOf(off).isStoppedBySelf());
		// Once push is on, a started command posts one notification per queued message and empties
		// the server's queue.
		PerfHelper.setInfo("p_push_setting", true);
		MPushService.actionStart(app);
		Robolectric.buildService(MPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		Host.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("新刊到了", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
		assertTrue(server.push.isEmpty());
	}

	@Test
	public void timeServiceReportsItsSecondsWhenStopped() throws Exception {
		PerfHelper.setInfo("p_user_setting", "u1");
		// The server already holds 10 seconds. Ninety seconds of main-looper time, then destroying
		// the service, are expected to bring the total to 100.
		server.apptime.put("u1", 10L);
		ServiceController<AppTimeStatisticsService> service = Robolectric.buildService(AppTimeStatisticsService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		service.destroy();
		Host.waitFor(() -> server.apptime.get("u1") == 100L);
	}

	@Test
	public void exitFinishesEveryScreenAndStopsTheTimeService() throws Exception {
		FragmentChangeActivity home = Host.next(Host.launch());
		SettingActivty settings = Host.start(new Intent(app, SettingActivty.class));
		// Back on home asks whether to exit. Confirming finishes every open screen, including
		// settings, which is not on top, and stops AppTimeStatisticsService.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> home.isFinishing() && settings.isFinishing());
		assertEquals(AppTimeStatisticsService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
