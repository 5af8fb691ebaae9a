/*
 * Follows a topic link from the splash screen to the topic page and checks what the page shows,
 * then opens a topic that has ended. The link's sid and eid arrive as the string extras STORE_ID
 * and EVENT_ID. The page lays out two products per row, so each product is found by its column's
 * name view.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.topic.TopicNewActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The topic page, opened by a topic link (norraria://topic/list?sid=..&eid=..). */
public class TopicTest extends CatalogTest {

	@Test
	public void aTopicLinkOpensTheTopicWithItsProducts() throws Exception {
		ValueStorage.put("version3.0", false);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norraria://topic/list?sid=1&eid=1"));
		// A routed link makes the splash finish right after setup; follow then reaches
		// MainActivity, which starts the topic page.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		assertTrue(splash.isFinishing());
		MainActivity main = follow(splash);
		Intent opened = next(main);
		assertEquals("TopicNewActivity", target(opened));
		assertEquals("1", opened.getStringExtra(TopicNewActivity.STORE_ID));
		assertEquals("1", opened.getStringExtra(TopicNewActivity.EVENT_ID));
		assertTrue(opened.hasExtra("is_scheme"));

		// The topic page is started with the intent MainActivity built, so its extras are tested
		// as the app makes them.
		final TopicNewActivity topic = start(TopicNewActivity.class, opened);
		final View list = topic.findViewById(R.id.topic_new_listview);
		waitFor(() -> withText(list, "海南香蕉 1kg") != null);
		// The title and the tab names, in order, come from the backend's event 1.
		assertEquals("鲜果节", ((TextView) topic.findViewById(R.id.textview_activity_title)).getText().toString());
		assertEquals(Arrays.asList("当季鲜果", "进口精选"), texts(topic.findViewById(R.id.topic_new_header_tab_layout), R.id.topic_new_tab_title));
		// Two products a row: the first event's apple and banana.
		assertEquals("烟台红富士苹果 500g", texts(list, R.id.topic_new_item_0_name).get(0));
		assertEquals("海南香蕉 1kg", texts(list, R.id.topic_new_item_1_name).get(0));
		// Tapping a product opens its details by id, 102 for the banana.
		click(list, "海南香蕉 1kg");
		Intent product = next(topic);
		assertEquals("ProductDetailsActivity", target(product));
		assertEquals(102, product.getIntExtra(HttpStringConstant.ProductId, 0));
	}

	@Test
	public void anEndedTopicShowsTheErrorView() throws Exception {
		// Event 9 is expected to be over: the error view shows and the toast says the event has
		// ended.
		final TopicNewActivity topic = start(TopicNewActivity.class,
				new Intent().putExtra(TopicNewActivity.STORE_ID, "1").putExtra(TopicNewActivity.EVENT_ID, "9"));
		waitFor(() -> shown(topic.findViewById(R.id.topic_new_error)));
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
	}
}
