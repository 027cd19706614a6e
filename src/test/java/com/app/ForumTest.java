/*
 * Drives the forum on the main screen's first tab against the local REST server, checking both
 * what the lists show and what the server then holds through api(). The first tab's fragment keeps
 * three list pages in its child fragment manager, and forumList finds each one by its pager tag.
 * The row helpers bind each row through the list's adapter instead of laying the list out, so a
 * footer never loads more on its own. The retry test stops the shared server field and, for one
 * step, binds a second HttpServer to the same port so the app receives an empty list. Each stop is
 * followed by restartServer, so later calls reach a running server and the app holds a token it
 * accepts.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.bbs.BBsThemeCommentDetailActivity;
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.activity.bbs.BBsThemeImageScanActivity;
import com.app.ui.view.likenetease.PullListTest;
import com.app.utils.PhotoViewPager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.caldemex.zkpt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.RestServer;
import uk.co.senab.photoview.PhotoView;

/** Jobs 8-12: forum lists on tab 0, a thread, commenting, comment detail, image viewer. */
public class ForumTest extends AppTestBase {
	/**
	 * BASE must end in the port, with no path after it: a base ending in ":8080" gives 8080, and
	 * anything else makes parseInt throw when the class loads.
	 */
	private static final int PORT = Integer.parseInt(BASE.substring(BASE.lastIndexOf(':') + 1));

	/** The list of forum page 0..2 on the main screen, once it holds rows. */
	static ListView forumList(ZkptMainActivity main, int page) {
		// main_content holds the first tab's fragment, and its pages are child fragments of it,
		// not of the activity.
		Fragment one = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// page 1 of the attention_change pager gets that id followed by ":1".
		String tag = "android:switcher:" + R.id.attention_change + ":" + page;
		// Loading is asynchronous, so the wait ends only once the page exists, has a view and its
		// list holds at least one data row; the fragment can be null or viewless before that.
		waitFor(() -> {
			Fragment f = one.getChildFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null && rows((ListView) f.getView().findViewById(R.id.app_listview)) > 0;
		});
		// The lookup is repeated because the lambda can only report true or false, not hand back
		// the list.
		return (ListView) one.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.app_listview);
	}

	static int rows(ListView list) {
		// Data rows only: a list with 24 entries, one header and one footer has 22 rows. Callers
		// therefore address data at positions 1..rows, with the header at 0 and the footer at rows
		// + 1.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The footer's "加载更多" text. Lists are not laid out here: a footer in view would load more by itself. */
	private static TextView footer(ListView list) {
		// The footer is always the list's last position, and its first child is the text view that
		// shows the load-more text.
		return (TextView) ((ViewGroup) item(list, list.getCount() - 1)).getChildAt(0);
	}

	/** The view the list shows at this position, bound by its adapter without laying the list out. */
	static View item(ListView list, int position) {
		// Through a HeaderViewListAdapter, header and footer positions return the list's own
		// views, so a footer can be kept and watched. Data rows are bound by the wrapped adapter
		// with no view to recycle, so tests fetch a row again after each change rather than keep
		// an old one.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return text(item(list, position), id);
	}

	private static int shown(ListView list, int position, int id) {
		// Returns View.VISIBLE, INVISIBLE or GONE for the child with this id in the freshly bound
		// row.
		return item(list, position).findViewById(id).getVisibility();
	}

	@Test
	public void forumPagesShowThreadsLoadMoreAndOpenThread() {
		ZkptMainActivity main = login();
		ListView all = forumList(main, 0);
		// The first load brings 20 threads, and a visible footer offers to load more.
		assertEquals(20, rows(all));
		assertEquals(View.VISIBLE, footer(all).getVisibility());
		// The second page adds 2 threads, 22 in all. The footer then hides, so nothing further is
		// offered.
		footer(all).performClick();
		waitFor(() -> rows(all) == 22);
		assertEquals(View.GONE, footer(all).getVisibility());
		assertEquals("张小明", rowText(all, 1, R.id.theme_head_name));
		assertEquals("报名咨询", rowText(all, 1, R.id.theme_tv_tag));
		assertEquals("报名表这样填对吗", rowText(all, 1, R.id.theme_title));
		assertEquals("附上我填好的报名表，请老师看看。", rowText(all, 1, R.id.theme_detail_text));
		assertEquals("2025-02-22 09:30", rowText(all, 1, R.id.theme_time));
		// The grid in row 1 is bound with one cell per picture of that thread: two here.
		assertEquals(2, ((GridView) item(all, 1).findViewById(R.id.theme_grid)).getAdapter().getCount());
		// Row 4's thread has no tag, so its tag view is hidden rather than left empty.
		assertEquals(View.GONE, shown(all, 4, R.id.theme_tv_tag));
		assertEquals("请问今年招生计划什么时候公布？", rowText(all, 22, R.id.theme_title));

		// theme_two and theme_three switch the pager to pages 1 and 2, each of which loads its own
		// list.
		main.findViewById(R.id.theme_two).performClick();
		ListView noReply = forumList(main, 1);
		assertEquals(18, rows(noReply));
		assertEquals("汽修专业学几年", rowText(noReply, 1, R.id.theme_title));
		main.findViewById(R.id.theme_three).performClick();
		ListView replied = forumList(main, 2);
		assertEquals(4, rows(replied));
		assertEquals(View.GONE, footer(replied).getVisibility());
		assertEquals("2025年开放日通知", rowText(replied, 2, R.id.theme_title));
		// The click passes position 2 and id 0. The started intent carries the thread's id, 19, in
		// its "id" extra.
		replied.performItemClick(item(replied, 2), 2, 0);
		assertEquals(19, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
		main.findViewById(R.id.theme_one).performClick();
		// Returning to page 0 reloads it from the first page: 20 rows, not the 22 loaded before.
		waitFor(() -> rows(all) == 20);
		assertEquals("报名表这样填对吗", rowText(all, 1, R.id.theme_title));
	}

	@Test
	public void forumListRetriesFailedPagesRefreshesAndShowsEmptyAndErrorStates() throws Exception {
		ZkptMainActivity main = login();
		ListView all = forumList(main, 0);
		// The list's parent is the holder that is hidden while the error layout shows.
		View holder = (View) all.getParent();
		TextView footer = footer(all);
		// With the server down, the footer's load fails: its text returns to the load-more text
		// and the row count stays at 20.
		server.stop();
		footer.performClick();
		waitFor(() -> "加载更多".equals(footer.getText().toString()));
		assertEquals(20, rows(all));
		restartServer();
		footer.performClick();
		// The same footer retries the failed page rather than skipping it, so the 2 remaining
		// threads arrive and row 21 is the second-to-last one.
		waitFor(() -> rows(all) == 22);
		assertEquals("学校宿舍条件怎么样", rowText(all, 21, R.id.theme_title));

		// The thread is posted straight to the server. Pulling the list then reloads from page
		// one, so it returns to 20 rows with the new thread first.
		api("POST", "/BBS/BusinessSubject", token(), "{\"Title\":\"新帖\",\"Content\":\"内容\"}");
		PullListTest.pull(all);
		waitFor(() -> rows(all) == 20 && "新帖".equals(rowText(all, 1, R.id.theme_title)));

		// The error layout is a sibling of the holder, under the holder's parent.
		View empty = ((ViewGroup) holder.getParent()).findViewById(R.id.error_layout);
		server.stop();
		// A refresh with the server down swaps the holder for the error layout and shows the
		// network-error text.
		PullListTest.pull(all);
		waitFor(() -> empty.getVisibility() == View.VISIBLE && "网络错误，点击重试".equals(emptyText(empty)));
		assertEquals(View.GONE, holder.getVisibility());
		// The throwaway server answers every path with an empty JSON array, so the next retry
		// succeeds but brings no data.
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		blank.createContext("/", ex -> {
			byte[] b = "[]".getBytes(StandardCharsets.UTF_8);
			// "Connection: close" ends each connection after its response, so no open connection
			// is left tied to this server once it stops.
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		blank.start();
		// Tapping the error layout retries. An empty answer keeps the layout shown but switches it
		// to the no-data text.
		empty.performClick();
		waitFor(() -> "暂无数据".equals(emptyText(empty)));
		// stop(0) frees the port at once, so restartServer can bind it straight away.
		blank.stop(0);
		restartServer();
		empty.performClick();
		// A retry against the real server shows the holder again with the first 20 threads.
		waitFor(() -> holder.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(20, rows(all));
	}

	private static String emptyText(View emptyLayout) {
		// Child 1 of the error layout is its message text.
		return ((TextView) ((ViewGroup) emptyLayout).getChildAt(1)).getText().toString();
	}

	/** A new server on the same port knows no session: sign the app in on it again. */
	private void restartServer() throws Exception {
		// Replacing the shared field makes later server.stop() calls reach this new server.
		server = RestServer.start(PORT);
		// Stores a token from the new server where the app reads it, so the app's next requests
		// are accepted.
		SharedPreferencesUtil.getInstance().setToken(token());
	}

	/** Logs in and opens thread 22 from the forum list, waiting for its comments. */
	private BBsThemeDetailActivity openThread() {
		ZkptMainActivity main = login();
		ListView all = forumList(main, 0);
		// Position 1 is the first data row, the newest thread, which this data makes thread 22.
		all.performItemClick(item(all, 1), 1, 0);
		BBsThemeDetailActivity detail = next(main, BBsThemeDetailActivity.class);
		ListView list = detail.findViewById(R.id.app_listview);
		// The adapter is set only once the thread loads, so it is checked for null before rows()
		// uses it. Four rows means the thread's comments have arrived.
		waitFor(() -> list.getAdapter() != null && rows(list) == 4);
		return detail;
	}

	@Test
	public void threadShowsHeaderPicturesAndCommentsAndViewerPagesPictures() {
		BBsThemeDetailActivity detail = openThread();
		ListView list = detail.findViewById(R.id.app_listview);
		// The title bar is filled asynchronously with the thread's title.
		waitFor(() -> "报名表这样填对吗".equals(text(detail.getWindow().getDecorView(), R.id.app_title_txt_id)));
		assertEquals("张小明", rowText(list, 1, R.id.theme_detail_head_name));
		assertEquals("2025-02-22", rowText(list, 1, R.id.theme_detail_time));
		assertEquals("报名表这样填对吗", rowText(list, 1, R.id.theme_detail_title));
		assertEquals("附上我填好的报名表，请老师看看。", rowText(list, 1, R.id.theme_detail_text));
		assertEquals("李华", rowText(list, 4, R.id.theme_comment_name));
		// Each comment shows its floor number and the day it was posted.
		assertEquals("第1楼  2025-02-22", rowText(list, 4, R.id.theme_comment_time));
		// On row 4 both theme_comment_gfang and the first reply line are hidden. Row 5 has
		// replies, so both show there.
		assertEquals(View.GONE, shown(list, 4, R.id.theme_comment_gfang));
		assertEquals(View.GONE, shown(list, 4, R.id.bbs_theme_comment_item_txt_id_one));
		assertEquals("第2楼  2025-02-22", rowText(list, 5, R.id.theme_comment_time));
		assertEquals(View.VISIBLE, shown(list, 5, R.id.theme_comment_gfang));
		// Row 5 shows its reply count, 3, with the first two replies written out as "name: text
		// day".
		assertEquals("3", rowText(list, 5, R.id.theme_comment_count));
		assertEquals("张小明: 谢谢老师！  2025-02-22", rowText(list, 5, R.id.bbs_theme_comment_item_txt_id_one));
		assertEquals("招生办王老师: 不客气，有问题随时问。  2025-02-22", rowText(list, 5, R.id.bbs_theme_comment_item_txt_id_two));

		// Tapping a picture in row 2 opens the image viewer, which starts on picture 1 of 2.
		item(list, 2).findViewById(R.id.bbs_theme_detail_list_item_icon_id).performClick();
		BBsThemeImageScanActivity scan = next(detail, BBsThemeImageScanActivity.class);
		View root = scan.getWindow().getDecorView();
		assertEquals("1", text(root, R.id.img_current_id));
		assertEquals("/2", text(root, R.id.img_total_id));
		PhotoViewPager pager = scan.findViewById(R.id.img_detail_test_pager);
		// Moving the pager updates the current index to 2 without waiting.
		pager.setCurrentItem(1);
		assertEquals("2", text(root, R.id.img_current_id));
		// The pager adds its page views only after it is laid out, so the wait comes before
		// reading child 0.
		waitFor(() -> pager.getChildCount() > 0);
		PhotoView photo = (PhotoView) pager.getChildAt(0);
		// A tap on the photo finishes the viewer.
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertTrue(scan.isFinishing());
	}

	@Test
	public void commentOnThreadReloadsCommentsWithIt() throws Exception {
		BBsThemeDetailActivity detail = openThread();
		ListView list = detail.findViewById(R.id.app_listview);
		// An empty comment gives a toast and sends nothing.
		detail.findViewById(R.id.reply_sumbit).performClick();
		assertEquals("请输入评论哦！", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.reply_edit, "请带身份证");
		detail.findViewById(R.id.reply_sumbit).performClick();
		waitForToast("评论成功");
		// A successful post clears the input and reloads the comments: 5 rows, with the new one as
		// floor 3 at position 6.
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.reply_edit));
		waitFor(() -> rows(list) == 5);
		assertEquals("请带身份证", rowText(list, 6, R.id.theme_comment_text));
		assertTrue(rowText(list, 6, R.id.theme_comment_time).startsWith("第3楼"));
		assertEquals(View.VISIBLE, shown(list, 6, R.id.theme_comment_gfang));
		// The server now holds 3 comments for thread 22.
		assertEquals(3, api("GET", "/BBS/Reply?subjectID=22", token(), null).getAsJsonArray().size());
	}

	@Test
	public void commentDetailRepliesToAReplyAndDeletesOwnReply() throws Exception {
		BBsThemeDetailActivity detail = openThread();
		// Row 5's reply area opens the detail of the second floor's comment.
		item(detail.findViewById(R.id.app_listview), 5).findViewById(R.id.reply_linear).performClick();
		BBsThemeCommentDetailActivity comment = next(detail, BBsThemeCommentDetailActivity.class);
		ListView list = comment.findViewById(R.id.app_listview);
		// The detail list holds the comment and its replies, 3 rows, and its title names the
		// floor.
		waitFor(() -> rows(list) == 3 && "第2楼".equals(text(comment.getWindow().getDecorView(), R.id.app_title_txt_id)));
		assertEquals("填写正确，记得签字。", rowText(list, 1, R.id.theme_comment_text));
		assertEquals("张小明: 谢谢老师！  2025-02-22", rowText(list, 2, R.id.bbs_theme_comment_item_txt_id));
		// Only row 3's delete button shows, the one reply written by the logged-in user.
		assertEquals(View.GONE, shown(list, 2, R.id.bbs_theme_comment_item_dele_id));
		assertEquals(View.VISIBLE, shown(list, 3, R.id.bbs_theme_comment_item_dele_id));
		assertEquals(View.GONE, shown(list, 4, R.id.bbs_theme_comment_item_dele_id));

		// Tapping a reply fills the input with a reply-to prefix naming its author, and the typed
		// text is appended after it.
		item(list, 2).findViewById(R.id.bbs_theme_comment_item_txt_id).performClick();
		TextView edit = comment.findViewById(R.id.bbs_theme_comment_reply_edit);
		assertEquals("回复  张小明:", edit.getText().toString());
		edit.append("带上照片");
		comment.findViewById(R.id.bbs_theme_comment_item_fb_id).performClick();
		// Publishing adds the reply as row 4, clears the input, and stores the whole text, prefix
		// included, as the fourth reply on the server.
		waitFor(() -> rows(list) == 4);
		assertEquals("", edit.getText().toString());
		assertTrue(rowText(list, 5, R.id.bbs_theme_comment_item_txt_id).startsWith("招生办王老师: 回复  张小明:带上照片"));
		JsonArray replies = api("GET", "/BBS/Reply/2", token(), null).getAsJsonObject().getAsJsonArray("Replies");
		assertEquals("回复  张小明:带上照片", replies.get(3).getAsJsonObject().get("Content").getAsString());

		// Deleting row 3 removes the user's own reply. The list drops to 3 rows, and the server
		// keeps replies 3, 5 and 10 in that order.
		item(list, 3).findViewById(R.id.bbs_theme_comment_item_dele_id).performClick();
		waitFor(() -> rows(list) == 3);
		assertTrue(rowText(list, 3, R.id.bbs_theme_comment_item_txt_id).startsWith("李华: 签字写在哪里？"));
		StringBuilder ids = new StringBuilder();
		for (JsonElement r : api("GET", "/BBS/Reply/2", token(), null).getAsJsonObject().getAsJsonArray("Replies")) {
			ids.append(r.getAsJsonObject().get("ID").getAsInt()).append(' ');
		}
		assertEquals("3 5 10 ", ids.toString());
	}
}
