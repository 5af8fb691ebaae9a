/*
 * Checks a store's review screen: the filter tabs each show their own reviews, an image opens by
 * its URL, and pulling up pages through the list until the last review. Each tab keeps its own
 * list under one container, so shownList finds whichever list is shown. names waits until that
 * list holds the expected count, because reviews load asynchronously.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.EvaluateDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A store's reviews under the filter tabs (全部, 好评, 中评, 差评, 有图). */
public class EvaluateTest extends CatalogTest {

	/**
	 * Store 1's reviews, opened through CatalogTest's start.
	 */
	private static EvaluateDetailsActivity open() {
		return start(EvaluateDetailsActivity.class, new Intent().putExtra("store_id", 1));
	}

	/** The review list of the tab shown. */
	private static PullToRefreshListView shownList(EvaluateDetailsActivity reviews) {
		ViewGroup container = (ViewGroup) reviews.findViewById(R.id.evaluate_list_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			// Each child of the container holds one tab's list, and hidden lists are skipped.
			View list = container.getChildAt(i).findViewById(R.id.lv_evaluate_details);
			if (shown(list)) {
				return (PullToRefreshListView) list;
			}
		}
		// Null while no tab's list is shown yet, which the waits in this class allow.
		return null;
	}

	private static List<String> names(final EvaluateDetailsActivity reviews, final int count) throws Exception {
		// Checks both that a list shows and that its name count matches, so a list still holding
		// the previous tab's rows is not read.
		waitFor(() -> shownList(reviews) != null
				&& texts(shownList(reviews), R.id.tv_merchant_details_evaluate_user_name).size() == count);
		return texts(shownList(reviews), R.id.tv_merchant_details_evaluate_user_name);
	}

	@Test
	public void theFilterTabsShowTheirReviews() throws Exception {
		EvaluateDetailsActivity reviews = open();
		GridView tabs = (GridView) reviews.findViewById(R.id.gv_evaluate_details);
		assertEquals(Arrays.asList("全部评论", "好评", "中评", "差评", "有图"), texts(tabs, R.id.item_order_type_name));
		assertEquals(Arrays.asList("张**", "陈**", "刘**", "李**", "王**"), names(reviews, 5));
		clickItem(tabs, "好评");
		assertEquals(Arrays.asList("张**", "陈**", "刘**"), names(reviews, 3));
		clickItem(tabs, "中评");
		assertEquals(Arrays.asList("李**"), names(reviews, 1));
		clickItem(tabs, "差评");
		assertEquals(Arrays.asList("王**"), names(reviews, 1));
		clickItem(tabs, "有图");
		assertEquals(Arrays.asList("张**"), names(reviews, 1));
		shownList(reviews).findViewById(R.id.img_merchant_details_evaluate_1).performClick();
		assertEquals("http://127.0.0.1:1/img/review/1.jpg", next(reviews).getStringExtra("url"));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
		// The backend's stored reviews; rows added here are expected among the served reviews.
		List<JsonObject> stored = read(backend, "reviews");
		for (int i = 0; i < 7; i++) {
			// Copies of the first review, each with a new name and no images; deepCopy keeps the
			// edits off the original. The 5 stored reviews plus 7 copies make 12.
			JsonObject review = stored.get(0).deepCopy();
			review.addProperty("username", "顾客" + i);
			review.add("images", new JsonArray());
			stored.add(review);
		}
		final EvaluateDetailsActivity reviews = open();
		// 10 of the 12 reviews fill the first page.
		waitFor(() -> shownList(reviews) != null && rows(shownList(reviews).getRefreshableView()) == 10);
		final PullToRefreshListView list = shownList(reviews);
		list.getRefreshableView().setSelection(9);
		// The list must reach its end before a pull upward loads more.
		waitFor(() -> !list.getRefreshableView().canScrollVertically(1));
		pull(list, false);
		waitFor(() -> rows(list.getRefreshableView()) == 12);
		waitFor(() -> list.getScrollY() == 0);
		list.getRefreshableView().setSelection(11);
		waitFor(() -> !list.getRefreshableView().canScrollVertically(1));
		pull(list, false);
		// The second pull-up, at 12 rows, finds nothing more and shows a toast, and the row count
		// stays at 12.
		waitFor(() -> "已经是最后一条数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list.getRefreshableView()));
	}
}
