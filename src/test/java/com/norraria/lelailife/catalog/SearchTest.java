/*
 * Exercises the store search screen and the product results screen, both opened with store id "1"
 * as a string. The search screen shows hot words in its pager, suggestions as text is typed, and a
 * history list backed by the history table of LeilaiProvider. Tests seed that table through the
 * content resolver and read the list back with history, which waits for the expected count.
 * Results show ten rows at first and load the rest when scrolled to the end. Once nothing more is
 * left, pulling up toasts.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ContentValues;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.DBHelper;
import com.norraria.lelailife.db.LeilaiProvider;
import com.norraria.lelailife.ui.activity.SearchActivity;
import com.norraria.lelailife.ui.activity.SearchProductActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search in a store: hot words, suggestions, history and the product results. */
public class SearchTest extends CatalogTest {

	private static SearchActivity open() {
		return start(SearchActivity.class, new Intent().putExtra(HttpStringConstant.StoreId, "1"));
	}

	private static SearchProductActivity results(String keyword) {
		return start(SearchProductActivity.class,
				new Intent().putExtra("keyword", keyword).putExtra(HttpStringConstant.StoreId, "1"));
	}

	/**
	 * The pull-to-refresh widget wraps the ListView that holds the rows.
	 */
	private static ListView list(SearchProductActivity results) {
		return ((PullToRefreshListView) results.findViewById(R.id.lv_food_info)).getRefreshableView();
	}

	/** Types the keyword and presses the keyboard's search key. */
	private static void search(SearchActivity search, String keyword) {
		// The edit box is focused both ways before the text and the search key are sent, so the
		// screen sees it focused when the action arrives.
		EditText edit = (EditText) search.findViewById(R.id.edit_search);
		edit.requestFocus();
		// Robolectric keeps the focused view of an activity apart from its window's.
		shadowOf(search).setCurrentFocus(edit);
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Waits until the history list shows exactly count rows, then returns their texts, newest
	 * first as the tests expect them.
	 */
	private static java.util.List<String> history(final SearchActivity search, final int count) throws Exception {
		final ListView history = (ListView) search.findViewById(R.id.search_history_list);
		waitFor(() -> texts(history, R.id.item_spinner_text).size() == count);
		return texts(history, R.id.item_spinner_text);
	}

	@Test
	public void hotWordsSuggestionsAndResults() throws Exception {
		final SearchActivity search = open();
		// Hot words load in the background, so the wait is on one of them and the other is then
		// checked at once.
		waitFor(() -> withText(search.findViewById(R.id.vp), "饮用水") != null);
		assertNotNull(withText(search.findViewById(R.id.vp), "苹果"));
		((EditText) search.findViewById(R.id.edit_search)).setText("牛");
		// After 牛 is typed, picking a suggestion both starts the results screen with it as keyword
		// and saves it as the only history entry.
		final ListView suggestions = (ListView) search.findViewById(R.id.search_list);
		clickItem(suggestions, "纯牛奶 250ml×12");
		Intent opened = next(search);
		assertEquals("SearchProductActivity", target(opened));
		assertEquals("纯牛奶 250ml×12", opened.getStringExtra("keyword"));
		assertEquals("1", opened.getStringExtra(HttpStringConstant.StoreId));
		assertEquals(Arrays.asList("纯牛奶 250ml×12"), history(search, 1));

		final SearchProductActivity results = results("牛奶");
		waitFor(() -> withText(list(results), "纯牛奶 250ml×12") != null);
		// The title shows the keyword after 搜索: and two spaces; a click on it opens the store page
		// for store 1.
		assertEquals("搜索:  牛奶", ((TextView) results.findViewById(R.id.textview_activity_title)).getText().toString());
		results.findViewById(R.id.textview_activity_title).performClick();
		Intent store = next(results);
		assertEquals("MerchantDetailsActivity", target(store));
		assertEquals(1, store.getIntExtra(HttpStringConstant.StoreId, 0));

		final SearchProductActivity none = results("榴莲");
		// A keyword with no product shows the no-data view in place of the list.
		waitFor(() -> shown(none.findViewById(R.id.no_data)));
		assertFalse(shown(none.findViewById(R.id.lv_food_info)));
	}

	@Test
	public void historyKeepsTheSixNewestAndIsCleared() throws Exception {
		// Six earlier searches, a minute ago and before (the table keeps seconds).
		long now = System.currentTimeMillis() / 1000;
		String[] earlier = { "苹果", "香蕉", "山竹", "饼干", "坚果", "大米" };
		for (int i = 0; i < earlier.length; i++) {
			ContentValues values = new ContentValues();
			values.put(DBHelper.HISTORY_KEYWORD, earlier[i]);
			// Times run from now−66 to now−61 seconds, one apart, so 大米, inserted last, is newest
			// and 苹果 oldest.
			values.put(DBHelper.HISTORY_TIME, now - 60 - earlier.length + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(LeilaiProvider.HISTORY_URI, values);
		}
		SearchActivity search = open();
		assertEquals(Arrays.asList("大米", "坚果", "饼干", "山竹", "香蕉", "苹果"), history(search, 6));
		search(search, "花生油");
		// A seventh keyword pushes out the oldest, 苹果, since only six are shown.
		assertEquals(Arrays.asList("花生油", "大米", "坚果", "饼干", "山竹", "香蕉"), history(search, 6));
		// The table keeps seconds, so the sleep keeps 山竹's new time from matching 花生油's and
		// leaving the order unsure.
		Thread.sleep(1000);
		search(search, "山竹");
		// Searching a word already in the history moves it to the top without adding a row, so 香蕉
		// stays on the list.
		assertEquals(Arrays.asList("山竹", "花生油", "大米", "坚果", "饼干", "香蕉"), history(search, 6));

		// Clearing hides the list at once and also empties the table: a new search screen shows no
		// history title.
		search.findViewById(R.id.deletelayout).performClick();
		assertFalse(shown(search.findViewById(R.id.search_history_list)));
		assertFalse(shown(open().findViewById(R.id.search_history_tv)));
	}

	@Test
	public void resultsPageByScrollingToTheEnd() throws Exception {
		// After addProducts the keyword 特价 is expected to match 15 products: ten on the first
		// page, and the other five once the last row is selected.
		addProducts("1", 11, "特价苹果", 15);
		final SearchProductActivity results = results("特价");
		final ListView list = list(results);
		waitFor(() -> rows(list) == 10);
		list.setSelection(list.getCount() - 1);
		waitFor(() -> rows(list) == 15);
		// With all 15 shown the footer says the end is reached; a pull up at the bottom then
		// toasts and adds no rows.
		assertEquals("到底啦，更多商品即将上线", ((TextView) results.findViewById(R.id.load_more_tip)).getText().toString());
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		pull(results.findViewById(R.id.lv_food_info), false);
		waitFor(() -> "已经是最后一条数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, rows(list));
	}
}
