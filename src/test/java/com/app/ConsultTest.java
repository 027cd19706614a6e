/*
 * Robolectric tests for the consult tab of the main screen and for the conversation screen it
 * opens, run against the server that the base class starts. Helpers find the list of the visible
 * fragment, or of one ViewPager page inside it, and unwrap the header adapter to count data rows.
 * They then wait until the expected row count appears. The first test checks names, last messages
 * and unread flags across the three filter pages. The second seeds messages through the API, then
 * checks message sides, loading an older page and sending.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.bean.consult.ConsultDetailBean;
import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.consult.ConsultDetailActivity;
import com.app.ui.adapter.MyBaseAdapter;
import com.caldemex.zkpt.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 14 and 15: the consult lists of tab 1 and the conversation they open. */
public class ConsultTest extends AppTestBase {

	/** The list of the visible tab, or of its pager's page (pagerId 0: the tab has no pager); null until shown. */
	static ListView tabList(ZkptMainActivity main, int pagerId, int page) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				// FragmentPagerAdapter tags each page fragment with this pattern, so the page is
				// found from the pager's view id and its position.
				Fragment p = pagerId == 0 ? f : f.getChildFragmentManager()
						.findFragmentByTag("android:switcher:" + pagerId + ":" + page);
				// Returns null while the fragment or its view does not yet exist, so callers can
				// poll.
				return p == null || p.getView() == null ? null : (ListView) p.getView().findViewById(R.id.app_listview);
			}
		}
		return null;
	}

	/** Taps a view of the visible tab (tabs 0 and 3 share ids). */
	static void tapInTab(ZkptMainActivity main, int id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				f.getView().findViewById(id).performClick();
	}

	static MyBaseAdapter<?> data(ListView list) {
		// The list wraps its data adapter in a HeaderViewListAdapter, so this count excludes
		// header rows.
		return (MyBaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits until the list has this many rows and returns it. */
	static ListView rows(ZkptMainActivity main, int pagerId, int page, int count) {
		// The list is looked up again on every check because it stays null until the page has been
		// shown.
		waitFor(() -> tabList(main, pagerId, page) != null && data(tabList(main, pagerId, page)).getCount() == count);
		return tabList(main, pagerId, page);
	}

	private String[] names(ListView list) {
		String[] s = new String[data(list).getCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = text(row(list, i + 1), R.id.consult_name);
		return s;
	}

	@Test
	public void consultListsShowStudentsAndOpenConversation() {
		ZkptMainActivity main = login();
		main.findViewById(R.id.rbTwo).performClick();
		ListView all = rows(main, R.id.consult_change, 0, 3);
		assertEquals("[王芳, 张小明, 李华]", Arrays.toString(names(all)));
		View row = row(all, 2);
		assertEquals("好的，需要交报名费吗？", text(row, R.id.consult_title));
		// The second row shows its unread flag and the third hides it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.consult_img_flag).getVisibility());
		assertEquals(View.GONE, row(all, 3).findViewById(R.id.consult_img_flag).getVisibility());

		// Tapping starts the conversation with the row's id in the "id" extra and clears that
		// row's flag at once.
		tapRow(all, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("id"));
		assertEquals(View.GONE, row(all, 2).findViewById(R.id.consult_img_flag).getVisibility());

		// The tab's own buttons switch the pager page, and each page lists a different subset of
		// the students.
		tapInTab(main, R.id.consult_two);
		assertEquals("[王芳, 张小明]", Arrays.toString(names(rows(main, R.id.consult_change, 1, 2))));
		tapInTab(main, R.id.consult_three);
		ListView replied = rows(main, R.id.consult_change, 2, 1);
		assertEquals("[李华]", Arrays.toString(names(replied)));
		assertEquals("有的，每届都有女生。", text(row(replied, 1), R.id.consult_title));
	}

	@Test
	public void conversationShowsSidesSendsAndLoadsOlderPage() throws Exception {
		// A token got straight from the server lets the test post messages as the seeded staff
		// user before the app runs.
		String token = token();
		for (int i = 0; i < 16; i++) // messages 9..24: page 1 = 4..7, 9..24; page 2 = 3
			api("POST", "/MSG?lastID=0", token, "{\"ToID\":101,\"Content\":\"m" + i + "\"}");
		ZkptMainActivity main = login();
		main.findViewById(R.id.rbTwo).performClick();
		tapRow(rows(main, R.id.consult_change, 0, 3), 1); // 101 now answered last, on top
		ConsultDetailActivity chat = next(main, ConsultDetailActivity.class);
		ListView list = (ListView) chat.findViewById(R.id.app_listview);
		@SuppressWarnings("unchecked")
		MyBaseAdapter<ConsultDetailBean> msgs = (MyBaseAdapter<ConsultDetailBean>) data(list);
		// The first page holds 20 messages. The extra idle then moves the looper clock on before
		// any view is checked.
		waitFor(() -> msgs.getCount() == 20);
		idle(400);
		assertEquals("回复   张小明", text(chat.getWindow().getDecorView(), R.id.app_title_txt_id));
		// own (staff 1) on the right; the student and the other staff member on the left
		assertTrue(row(list, 1).findViewById(R.id.zx_img).getParent() instanceof RelativeLayout);
		assertTrue(!(row(list, 2).findViewById(R.id.zx_img).getParent() instanceof RelativeLayout));
		assertTrue(!(row(list, 3).findViewById(R.id.zx_img).getParent() instanceof RelativeLayout));
		assertEquals("可以网上报名吗？", text(row(list, 2), R.id.zx_chatcontent));

		chat.onRefresh(); // pull down: the older page goes above
		waitFor(() -> msgs.getCount() > 20);
		// Exactly one older message arrives: it is inserted at index 0, and the former first item
		// (ID 4) moves to index 1.
		assertEquals(21, msgs.getCount());
		assertEquals("老师，报名截止是哪天？", msgs.getItem(0).getContent());
		assertEquals(4, msgs.getItem(1).getID());

		// An empty input is rejected with a toast, and the list stays unchanged.
		chat.findViewById(R.id.zx_sumbit).performClick();
		assertEquals("请输入咨询内容哦！", ShadowToast.getTextOfLatestToast());
		type(chat, R.id.zx_text, "周末可以参观吗？");
		chat.findViewById(R.id.zx_sumbit).performClick();
		waitForToast("发送成功！");
		// After a successful send, the message is appended at index 21 and the input box is
		// cleared.
		assertEquals(22, msgs.getCount());
		assertEquals("周末可以参观吗？", msgs.getItem(21).getContent());
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.zx_text));
		// Reading the conversation straight from the server with a large page size confirms that
		// the new message was stored as the last of 22.
		JsonArray held = api("GET", "/MSG?ToID=101&pageSize=100&pageIndex=1", token, null).getAsJsonArray();
		assertEquals(22, held.size());
		assertEquals("周末可以参观吗？", held.get(21).getAsJsonObject().get("Content").getAsString());
	}
}
