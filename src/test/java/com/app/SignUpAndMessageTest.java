/*
 * Covers the sign-up list on tab 2 and the message list on tab 3, relying on ConsultTest for
 * waiting on list rows and moving between pages. Tapping a row is checked through started(), which
 * takes the next intent the main screen started and checks its target class and "id" extra. Read
 * state is checked on screen, through unread dots and icons, and on the server, through isRead.
 * The detail test creates the started sign-up detail screen itself and checks its loading, success
 * and network-error states.
 */
package com.app;

import static com.app.ConsultTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.activity.ZkptMainActivity;
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.activity.consult.ConsultDetailActivity;
import com.app.ui.activity.entry.ZkptEntryDetailActivity;
import com.caldemex.zkpt.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 16 and 17 (sign-ups, tab 2) and 18 (messages, tab 3). */
public class SignUpAndMessageTest extends AppTestBase {

	/** The intent the app started last: its class and its "id" extra (value and type). */
	private static Intent started(Activity from, Class<?> cls, Object id) {
		// getNextStartedActivity removes the intent it returns, so each call checks one start, and
		// a second check needs a new tap.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Extras are compared as objects, so their types must match too: Integer 3 is not String
		// "3".
		assertEquals(id, intent.getExtras().get("id"));
		return intent;
	}

	private boolean isRead(String path, int id) {
		try {
			// The server marks read state as "IsRead" for /Message paths and "Read" for the
			// others.
			for (JsonElement e : api("GET", path, token(), null).getAsJsonArray())
				if (e.getAsJsonObject().get("ID").getAsInt() == id)
					return e.getAsJsonObject().get(path.startsWith("/Message") ? "IsRead" : "Read").getAsBoolean();
		} catch (Exception e) {
			// Checked exceptions are wrapped so isRead can be called inside waitFor lambdas.
			throw new RuntimeException(e);
		}
		throw new AssertionError("no " + id + " in " + path);
	}

	private static String emptyText(View root) {
		return ((TextView) ((ViewGroup) root.findViewById(R.id.error_layout)).getChildAt(1)).getText().toString();
	}

	@Test
	public void signUpListShowsUnreadAndOpensDetail() {
		ZkptMainActivity main = login();
		main.findViewById(R.id.rbThree).performClick();
		ListView list = rows(main, 0, 0, 3);
		String[] nicks = { "芳芳", "李华", "小明同学" };
		// The first two sign-ups are unread and show the dot; the third is read.
		int[] dots = { View.VISIBLE, View.VISIBLE, View.GONE };
		for (int i = 0; i < 3; i++) {
			assertEquals(nicks[i], text(row(list, i + 1), R.id.bm_title_id));
			assertEquals(dots[i], row(list, i + 1).findViewById(R.id.consult_img_flag).getVisibility());
		}
		tapRow(list, 1);
		started(main, ZkptEntryDetailActivity.class, 3);
		// Opening a row hides its dot at once, without waiting for the server.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.consult_img_flag).getVisibility());
	}

	@Test
	public void signUpDetailShowsLoadingThenRecordOrError() {
		ZkptMainActivity main = login();
		main.findViewById(R.id.rbThree).performClick();
		ListView list = rows(main, 0, 0, 3);
		tapRow(list, 2);
		ZkptEntryDetailActivity detail = Robolectric.buildActivity(ZkptEntryDetailActivity.class,
				started(main, ZkptEntryDetailActivity.class, 2)).create().get();
		View content = detail.findViewById(R.id.view_holder_id);
		// Until the record arrives, the content is hidden and the error layout shows the loading
		// text.
		assertEquals(View.GONE, content.getVisibility());
		assertEquals("加载中…", emptyText(detail.getWindow().getDecorView()));
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.error_layout).getVisibility());
		int[] ids = { R.id.bm_title_id, R.id.bm_detail_xm, R.id.bm_detail_zy, R.id.bm_detail_nj, R.id.bm_detail_lxr,
				R.id.bm_detail_lxfs, R.id.bm_detail_jtzh, R.id.bm_detail_time, R.id.bm_sm_id };
		String[] texts = { "李华", "李华", "汽车维修", "初三", "李妈妈", "13900000102", "示范市人民路2号", "2025-03-22",
				"2025-03-02" }; // signed up more than 30 days ago: the day
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(detail.getWindow().getDecorView(), ids[i]));
		// Opening the detail marks sign-up 2 as read on the server.
		assertTrue(isRead("/SchoolSign", 2));

		server.stop();
		tapRow(list, 1);
		ZkptEntryDetailActivity failed = Robolectric.buildActivity(ZkptEntryDetailActivity.class,
				started(main, ZkptEntryDetailActivity.class, 3)).create().get();
		// With the server down, the detail shows the network-error text in place of the record.
		waitFor(() -> "网络错误，点击重试".equals(emptyText(failed.getWindow().getDecorView())));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.error_layout).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.view_holder_id).getVisibility());
	}

	private static int icon(ListView list, int position) {
		ImageView img = (ImageView) row(list, position).findViewById(R.id.consult_img);
		// The resource id the icon's background drawable was made from, which tells message type
		// and read state apart.
		return shadowOf(img.getBackground()).getCreatedFromResId();
	}

	@Test
	public void messagesShowIconsMarkReadAndOpenLinks() {
		ZkptMainActivity main = login();
		main.findViewById(R.id.rbFour).performClick();
		ListView all = rows(main, R.id.attention_change, 0, 4);
		String[] subjects = { "系统通知", "新的报名", "新的咨询", "帖子有新回复" };
		for (int i = 0; i < 4; i++)
			assertEquals(subjects[i], text(row(all, i + 1), R.id.bm_title_id));
		assertEquals(R.drawable.info_3_read, icon(all, 2));
		assertEquals(R.drawable.info_1_unread, icon(all, 3));
		assertEquals(R.drawable.info_2_unread, icon(all, 4));

		tapRow(all, 3); // type 2, unread
		// Messages of this type open the consult detail with a String id and "start" set to false.
		assertFalse(started(main, ConsultDetailActivity.class, "101").getBooleanExtra("start", true));
		// The tap marks the message read on the server and switches its icon to the read version.
		waitFor(() -> isRead("/Message", 2));
		assertEquals(R.drawable.info_1_read, icon(all, 3));
		tapRow(all, 4);
		assertFalse(started(main, BBsThemeDetailActivity.class, 22).getBooleanExtra("start", true));
		tapRow(all, 2);
		assertFalse(started(main, ZkptEntryDetailActivity.class, 2).getBooleanExtra("start", true));
		tapRow(all, 1); // type 0
		assertNull(shadowOf(main).getNextStartedActivity());

		// A type 0 message opens nothing but is still marked read.
		waitFor(() -> isRead("/Message", 1));
		ConsultTest.tapInTab(main, R.id.theme_three);
		rows(main, R.id.attention_change, 2, 4);
		ConsultTest.tapInTab(main, R.id.theme_two);
		ListView unread = ConsultTest.tabList(main, R.id.attention_change, 1);
		// After all four messages were tapped, the unread page has no rows and shows the no-data
		// text.
		waitFor(() -> "暂无数据".equals(emptyText((View) unread.getParent().getParent())));
	}
}
