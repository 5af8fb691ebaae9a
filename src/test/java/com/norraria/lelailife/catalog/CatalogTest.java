package com.norraria.lelailife.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the browsing tests: the app started to its home tab, views by text, pulls. */
public abstract class CatalogTest extends AppTest {

	/** The tabs of the last startHome. */
	protected ActivityController<MainActivity> mainController;

	/** The launcher (guide already seen) followed to the tabs, once the home shows its store. */
	protected MainActivity startHome() throws Exception {
		mainController = startMain();
		final MainActivity main = mainController.get();
		waitFor(() -> shown(main.findViewById(R.id.index_events)));
		return main;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls))
				.setup().get();
	}

	protected static String target(Intent intent) {
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** Texts of the shown text views with the id under root, in layout order. */
	protected static List<String> texts(View root, int id) {
		List<String> list = new ArrayList<String>();
		collect(root, id, list);
		return list;
	}

	private static void collect(View view, int id, List<String> list) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() == id && view instanceof TextView) {
			list.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, list);
			}
		}
	}

	/** The shown text view under root with the text, null when none. */
	protected static TextView withText(View root, String text) {
		if (root == null || !root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text: the click goes to the nearest view that listens for clicks. */
	protected static void click(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The row of the list that shows the text, once it shows. */
	protected static View row(final AbsListView list, final String text) throws Exception {
		waitFor(() -> withText(list, text) != null);
		View view = withText(list, text);
		while (view.getParent() != list) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Taps the row of the list that shows the text, as the list hands a tap on. */
	protected static void clickItem(AbsListView list, String text) throws Exception {
		View view = row(list, text);
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** Rows of the list's own adapter (without its header and footer rows). */
	protected static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	protected static void selectTab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.linearlayout_main_tab)).getChildAt(index).performClick();
	}

	/** A finger pulling the view down (at its start) or up (at its end) past its loading header. */
	protected static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 80 : -80;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y + step * 6, 0));
	}

	/** Adds count products of the store in the category, named prefix + number. */
	protected void addProducts(String storeId, int categoryId, String prefix, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("product_id", 900 + i);
			p.addProperty("store_id", storeId);
			p.addProperty("category_id", categoryId);
			p.addProperty("name", prefix + i);
			p.addProperty("price", 1.0);
			p.addProperty("original_price", 1.0);
			p.addProperty("stock", 10);
			catalog().getAsJsonArray("products").add(p);
		}
	}
}
