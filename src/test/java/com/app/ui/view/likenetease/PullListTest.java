/*
 * Exercises LikeNeteasePull2RefreshListView on its own: the header and footer rows that shift
 * adapter positions, refresh triggered by a 600 px pull only when enabled, and the footer's
 * load-more click. The pull is simulated with MotionEvents, and the list is measured and laid out
 * at 480x800 first so the touches have somewhere to land.
 */
package com.app.ui.view.likenetease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-to-refresh list on its own: header offset, pull threshold, load-more footer. */
@RunWith(RobolectricTestRunner.class)
public class PullListTest {
	/**
	 * Incremented by the refresh and load listeners; the assertions read them.
	 */
	private int refreshes, loads;

	/** Pulls the list down from its top by 600 px and lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Y runs from 5 to 605 through one middle move at 300, a 600 px drag, and the UP event
		// repeats the last position.
		int[] ys = { 5, 300, 605, 605 };
		for (int i = 0; i < actions.length; i++) {
			// Events are 50 ms apart at a fixed x of 100, all with the same down time t.
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static TextView text(ListView list, int position) {
		// Header and footer rows are groups whose first child is the TextView, and the adapter
		// returns them for position 0 and the last position.
		return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
	}

	@Test
	public void headerOffsetPullRefreshAndFooterLoadMore() {
		LikeNeteasePull2RefreshListView list = new LikeNeteasePull2RefreshListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(() -> refreshes++);
		list.setOnLoadListener(() -> loads++);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// 3 items, plus the header and the footer, make 5; the header row carries no item, hence
		// null at position 0.
		assertEquals(5, list.getCount());
		assertNull(list.getItemAtPosition(0));
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals("c", list.getItemAtPosition(3));

		list.setCanRefresh(false);
		pull(list);
		assertEquals(0, refreshes);
		list.setCanRefresh(true);
		pull(list);
		assertEquals(1, refreshes);
		assertEquals("正在刷新…", text(list, 0).getText().toString());

		TextView footer = text(list, 4);
		assertEquals(View.GONE, footer.getVisibility());
		list.setCanLoadMore(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// A footer click while the refresh is still running does not load.
		assertEquals(0, loads);
		list.stopCommplete();
		assertEquals("下拉刷新", text(list, 0).getText().toString());
		// stopCommplete resets the header text and collapses it to height 0.
		assertEquals(0, text(list, 0).getLayoutParams().height);
		footer.performClick();
		footer.performClick();
		// Two clicks give one load, because the second comes while the first is still loading.
		assertEquals(1, loads);
		assertEquals("正在加载…", footer.getText().toString());
		list.stopCommplete();
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		assertEquals(2, loads);
		list.setCanLoadMore(false);
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		// Once the footer is hidden, clicks on it no longer load.
		assertEquals(2, loads);
	}
}
