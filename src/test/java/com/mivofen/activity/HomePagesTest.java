/*
 * Checks the main screen's three pages against the server's index, category and brand data: what
 * the home page lists and links, how its carousel advances and pauses, how category groups expand
 * and open, and how brands show and open. Each test starts from a main screen whose home page has
 * loaded. Pages are switched with their buttons, and links are read from the started web view
 * intent. Repeat calls to doBusiness must send no new request, and some states are saved as PNGs.
 */
package com.mivofen.activity;

import static com.mivofen.AppHost.countInServerLog;
import static com.mivofen.AppHost.idleUntil;
import static com.mivofen.AppHost.snapshot;
import static com.mivofen.AppHost.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivofen.R;
import com.mivofen.widget.AdvViewPager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePagesTest {

	MainFragmentActivity main;

	@Before
	public void setUp() throws Exception {
		main = startMain();
	}

	private String openedUrl() {
		// Every link on these pages must open in CustomWebViewFragmentActivity, with the address
		// in its URL extra.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomWebViewFragmentActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("URL");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void homePageShowsIndexData() throws Exception {
		ListView hot = (ListView) main.findViewById(R.id.hot_ad_list);
		LinearLayout centre = (LinearLayout) main.findViewById(R.id.new_advs_container);
		// Eight ads are placed in the centre container.
		assertEquals(8, centre.getChildCount());
		shadowOf(main.getMainLooper()).idle();
		// After idling, every hot row has been laid out, so the list has as many child views as
		// adapter items.
		assertEquals(hot.getCount(), hot.getChildCount());
		View first = hot.getAdapter().getView(0, null, hot);
		assertEquals("荷兰直供", text(first, R.id.tv_hot_ad_country));
		assertEquals("广州", text(first, R.id.tv_hot_ad_store));
		assertEquals("￥198", text(first, R.id.tv_hot_ad_goods_hs_price_int));
		// The market price is shown struck through, so its text must carry exactly one
		// StrikethroughSpan.
		CharSequence market = ((TextView) first.findViewById(R.id.tv_hot_ad_goods_market_price)).getText();
		assertEquals("￥268.00", market.toString());
		assertEquals(1, ((Spanned) market).getSpans(0, market.length(), StrikethroughSpan.class).length);
		View second = hot.getAdapter().getView(1, null, hot);
		assertEquals("宁波保税仓发货", text(second, R.id.tv_hot_ad_store));
		// The second item has no market price, which shows as empty text.
		assertEquals("", text(second, R.id.tv_hot_ad_goods_market_price));
		ImageView thumb = (ImageView) first.findViewById(R.id.img_hot_ad_pic);
		// Thumbnails load in the background, so the image is awaited before the buy button is
		// pressed.
		assertTrue(idleUntil(() -> thumb.getDrawable() != null));
		first.findViewById(R.id.btn_hot_ad_goods_buy_right_now).performClick();
		assertEquals("http://www.mall.example/mobile/goods.php?id=101", openedUrl());
		centre.getChildAt(0).findViewById(R.id.img_ad_normal_pic).performClick();
		assertEquals("http://www.shop.example/mobile/topic.php?id=4", openedUrl());
		idleUntil(() -> ((ImageView) centre.getChildAt(1).findViewById(R.id.img_ad_twins_pic1)).getDrawable() != null);
		snapshot(main, "home");
		int fetched = countInServerLog("act=get_index");
		// A second doBusiness must not fetch the index again; the 200 ms wait gives any request
		// time to reach the log.
		main.homeFragment.doBusiness();
		Thread.sleep(200);
		assertEquals(fetched, countInServerLog("act=get_index"));
	}

	@Test
	public void carouselAdvancesWrapsPausesAndOpensLink() {
		AdvViewPager carousel = (AdvViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(3, carousel.getPageViews().size());
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.widget_viewGroup);
		assertEquals(3, dots.getChildCount());
		// Each five seconds of looper time moves the carousel one page: to 1, then 2, then back to
		// 0.
		for (int expected : new int[] { 1, 2, 0 }) {
			shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(expected, carousel.getCurrentIndex());
		}
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Another five seconds lands on page 1, whose dot then uses the selected drawable.
		assertEquals(R.drawable.icon_dot_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		View pager = main.findViewById(R.id.widget_adv_pager);
		// A finger held down stops the automatic advance: ten seconds later the carousel is still
		// on page 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, carousel.getCurrentIndex());
		// Lifting at the same point counts as a tap and opens the current page's link.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("http://www.shop.example/mobile/topic.php?id=2", openedUrl());
		carousel.setImages(Arrays.asList("http://www.shop.example/images/only.png"));
		// With a single image the pager holds only one child view.
		assertEquals(1, ((ViewGroup) pager).getChildCount());
	}

	@Test
	public void categoryPageExpandsAndOpensCategories() throws Exception {
		main.findViewById(R.id.btn_cate).performClick();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
		// The adapter is set once the category reply arrives, and the data has three groups.
		assertTrue(idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3));
		View row = new View(main);
		// Positions are flat list positions: 0 is the first group, which expands, and its first
		// child is then at position 1.
		list.performItemClick(row, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(row, 1, 0);
		assertEquals("http://www.shop.example/mobile/category.php?id=11", openedUrl());
		// Clicking the already expanded first group opens that group's own category page.
		list.performItemClick(row, 0, 0);
		assertEquals("http://www.shop.example/mobile/category.php?id=1", openedUrl());
		Intent noChildren;
		// The item at position 4 opens its category with SHOW_TITLE_BAR set.
		list.performItemClick(row, 4, 0);
		noChildren = shadowOf(main).getNextStartedActivity();
		assertEquals("http://www.shop.example/mobile/category.php?id=3", noChildren.getStringExtra("URL"));
		assertTrue(noChildren.getBooleanExtra("SHOW_TITLE_BAR", false));
		snapshot(main, "category");
	}

	@Test
	public void brandPageShowsIconsAndOpensBrand() throws Exception {
		main.findViewById(R.id.btn_brand).performClick();
		GridView grid = (GridView) main.findViewById(R.id.grid_brands);
		// The brand grid fills once its reply arrives, with four brands expected.
		assertTrue(idleUntil(() -> grid.getCount() == 4));
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("花王", text(cell, R.id.brand_name));
		// Brand icons load asynchronously, so the second cell's icon is awaited.
		assertTrue(idleUntil(() -> ((ImageView) cell.findViewById(R.id.brand_icon)).getDrawable() != null));
		assertNotNull(((ImageView) cell.findViewById(R.id.brand_icon)).getDrawable());
		grid.performItemClick(cell, 1, 1);
		assertEquals("http://www.shop.example/mobile/brand.php?id=202", openedUrl());
		int fetched = countInServerLog("act=get_brand_list");
		// A repeated doBusiness must send no second brand list request.
		main.brandsFragment.doBusiness();
		Thread.sleep(200);
		assertEquals(fetched, countInServerLog("act=get_brand_list"));
		// Waits for the last icon so the snapshot shows a complete grid.
		idleUntil(() -> grid.getChildCount() == 4 && ((ImageView) grid.getChildAt(3).findViewById(R.id.brand_icon)).getDrawable() != null);
		snapshot(main, "brands");
	}
}
