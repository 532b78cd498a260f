/*
 * Robolectric tests for the custom list views and a height helper. laidOut gives a list the given
 * number of rows and makes it the activity's content, then idles the looper so layout runs. pull
 * drives a PullDownListView with synthesized touch events. calls is shared by every listener in a
 * test, so one count can show that a second gesture triggered nothing.
 */
package com.mivofen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.util.ViewUtils;

import com.mivofen.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListControlsTest {

	Activity activity;
	int calls;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	/** Built as a layout inflates it, with rows, and laid out on the screen. */
	private <T extends ListView> T laidOut(T list, int rows) {
		String[] items = new String[rows];
		for (int i = 0; i < rows; i++) {
			items[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(list);
		// Idling lets the pending layout pass run, so rows and header sizes exist before any
		// gesture.
		shadowOf(activity.getMainLooper()).idle();
		return list;
	}

	private static void touch(View view, int action, float y) {
		// Every event is synthesized at x 50, so only y changes between them.
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	private PullDownListView pull(int distance) {
		PullDownListView list = laidOut(new PullDownListView(activity, Robolectric.buildAttributeSet().build()), 3);
		list.setPullEnabled(true);
		list.setRefreshListener(() -> calls++);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// The drag is sent in two moves, halfway and then full, ending with up at the same y.
		touch(list, MotionEvent.ACTION_MOVE, 10 + distance / 2);
		touch(list, MotionEvent.ACTION_MOVE, 10 + distance);
		touch(list, MotionEvent.ACTION_UP, 10 + distance);
		return list;
	}

	@Test
	public void pullPastHeaderRefreshesOnceAndShortPullGoesBack() {
		View header = activity.getLayoutInflater().inflate(R.layout.pull_list_indicator_arrow, null);
		header.measure(0, 0);
		// Three times the header height plus 30: with a measured height of 40 this gives 150, far
		// past the header, while far / 4 gives 37, short of it.
		int far = header.getMeasuredHeight() * 3 + 30;
		PullDownListView refreshing = pull(far);
		assertEquals(2, refreshing.state);
		assertEquals(View.VISIBLE, refreshing.findViewById(R.id.head_progressBar).getVisibility());
		// One refresh call from the long pull; the short pull must leave calls at 1 and end in
		// state 3 instead of 2.
		assertEquals(1, calls);
		PullDownListView back = pull(far / 4);
		assertEquals(3, back.state);
		assertEquals(1, calls);
	}

	@Test
	public void scrollToEndLoadsMoreOnce() {
		PushUpListView list = laidOut(new PushUpHeaderListView(activity, Robolectric.buildAttributeSet().build()), 40);
		list.setLoadMoreListener(() -> calls++);
		list.setHasMore(true);
		// setHasMore(true) adds exactly one footer view.
		assertEquals(1, list.getFooterViewsCount());
		list.smoothScrollBy(100000, 100);
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(list.loading);
		assertEquals(View.VISIBLE, list.footerView.findViewById(R.id.iv_progress).getVisibility());
		assertEquals(View.GONE, list.footerView.findViewById(R.id.tv_more).getVisibility());
		// Scrolling away and back while loading must not start a second load, so calls stays at 1.
		list.smoothScrollBy(-50, 100);
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.smoothScrollBy(50, 100);
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, calls);
	}

	@Test
	public void emptyListFitsToNoHeight() {
		ListView list = laidOut(new ListView(activity), 0);
		// Even with a divider of 2, a list with no rows fits to height 0.
		list.setDividerHeight(2);
		ViewUtils.fitListViewHeight(list);
		assertEquals(0, list.getLayoutParams().height);
	}
}
