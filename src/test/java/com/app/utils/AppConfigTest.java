/*
 * Checks AppConfig's time formatting and its advert-type navigation. The format tests cover a
 * fixed timestamp, unparseable and null input, and relative times built from the current clock.
 * The navigation test starts each AdvertTypeEnum ordinal from a plain Activity and reads the next
 * started intent.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.bean.advert.AdvertTypeEnum;
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.activity.consult.ConsultDetailActivity;
import com.app.ui.activity.entry.ZkptEntryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	/**
	 * Builds a server-style timestamp the given number of milliseconds ago and passes a null
	 * pattern, so timeAgo has to parse this "yyyy-MM-dd HH:mm:ss" form by default.
	 */
	private static String ago(long millis) {
		return AppConfig.timeAgo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - millis)), null);
	}

	@Test
	public void formatsServerTimes() {
		String t = "2025-03-02 08:30:05";
		assertEquals("2025-03-02", AppConfig.getFormatTime(t, "yyyy-MM-dd"));
		// An empty pattern gives minute precision: 08:30:05 becomes 08:30.
		assertEquals("2025-03-02 08:30", AppConfig.getFormatTime(t, ""));
		assertEquals(t, AppConfig.getFormatTime(t, "yyyy-MM-dd HH:mm:ss"));
		// Text that cannot be parsed comes back unchanged, and null comes back as "".
		assertEquals("昨天", AppConfig.getFormatTime("昨天", "yyyy-MM-dd"));
		assertEquals("", AppConfig.getFormatTime(null, "yyyy-MM-dd"));

		long min = 60 * 1000L;
		assertEquals("刚刚", ago(10 * 1000L));
		// 5 min 30 s counts as 5 minutes, so partial units round down; likewise 3 h 5 min gives 3
		// hours and 2 days 1 h gives 2 days.
		assertEquals("5分钟前", ago(5 * min + 30 * 1000L));
		assertEquals("3小时前", ago(3 * 60 * min + 5 * min));
		assertEquals("2天前", ago(2 * 24 * 60 * min + 60 * min));
		// A time older than the day-based range falls back to the date alone.
		assertEquals("2025-03-02", AppConfig.timeAgo(t, null));
		assertEquals("2025-03-02", AppConfig.timeAgo("02/03/2025 08:30", "dd/MM/yyyy HH:mm"));
		assertEquals("昨天", AppConfig.timeAgo("昨天", null));
		assertEquals("", AppConfig.timeAgo(null, null));
	}

	@Test
	public void startTypeActivityOpensTheLinkedScreen() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Class<?>[] screens = { null, BBsThemeDetailActivity.class, ConsultDetailActivity.class,
				ZkptEntryDetailActivity.class };
		// Indexed by ordinal: ordinal 0 opens nothing, and the id extra is an Integer for 22 and 2
		// but stays the String "101" for the consult screen.
		Object[] ids = { null, 22, "101", 2 };
		String[] params = { "", "22", "101", "2" };
		for (AdvertTypeEnum type : AdvertTypeEnum.values()) {
			int i = type.ordinal();
			// The start flag alternates with the ordinal, so each screen is checked with the value
			// it was given.
			AppConfig.startTypeActivity(i, params[i], act, i % 2 == 1);
			Intent intent = shadowOf(act).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(intent);
				continue;
			}
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getExtras().get("id"));
			assertEquals(i % 2 == 1, intent.getExtras().get("start"));
		}
	}
}
