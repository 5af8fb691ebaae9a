/*
 * Opens the cart screen over rows seeded through CartTest and checks its grouped rows, totals,
 * free-delivery and promotion tips, and that each edit on the page is written back to the stored
 * cart. open() builds the screen and waits until either a total or the empty view shows, because
 * the cart loads asynchronously. tap() records the total before a tap and waits for it to change,
 * so every assertion after it reads settled numbers. The screen, car and list fields are set by
 * each open() and shared by the helpers.
 */
package com.norraria.lelailife.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.ui.activity.order.OrderSubmitActivity;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ShopCarTest extends CartTest {

	/**
	 * Kept so a test can pause and resume the screen around another activity.
	 */
	private ActivityController<ShopCarActivity> screen;
	private ShopCarActivity car;
	private ExpandableListView list;

	private void open() throws Exception {
		screen = Robolectric.buildActivity(ShopCarActivity.class).setup();
		car = screen.get();
		list = (ExpandableListView) car.findViewById(R.id.shop_car_expand_listview);
		// An empty cart shows no total, so the empty view is the other way this wait can end.
		waitFor(() -> !total().isEmpty() || shown(car.findViewById(R.id.shop_car_no_pro_view)));
	}

	private String total() {
		return text(car, R.id.car_bottom_total_tv);
	}

	/** Taps a view of a product's row and waits for the page's new totals. */
	private void tap(String product, int id, boolean longPress) throws Exception {
		// Captured before the tap; only taps that change the total can go through this helper.
		final String before = total();
		View view = row(list, product).findViewById(id);
		if (longPress) {
			view.performLongClick();
			// A long press asks for confirmation, and the dialog's confirm button completes the
			// removal.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		} else {
			view.performClick();
		}
		waitFor(() -> !total().equals(before));
	}

	@Test
	public void theCartShowsTheCheckedGroupsAndTotalsAndKeepsEdits() throws Exception {
		inCart(101, "烟台红富士苹果 500g", "6.80", 2, 1);
		inCart(105, "夹心饼干 116g", "8.50", 1, 1);
		open();
		// 2 × 6.80 + 8.50 = 22.10.
		assertEquals("¥22.10", total());
		assertEquals("¥3.80", text(car, R.id.car_bottom_original_sum));
		View apple = row(list, "烟台红富士苹果 500g");
		assertNotNull(apple);
		assertEquals("社区优选超市(光华里店)", text(list, R.id.shop_car_store_name));
		// 22.10 plus the 6.90 still missing is 29.00, the amount this tip counts toward.
		assertEquals("还差6.90元免配送费", text(list, R.id.shop_car_store_tips));
		// The fruit rule counts only the apples: 49 − 2 × 6.80 = 35.40.
		assertNotNull(row(list, "水果满49减5元，还差35.40元"));
		assertEquals("2", text(apple, R.id.item_shop_car_product_num));

		tap("烟台红富士苹果 500g", R.id.item_shop_car_product_add_view, false);
		// A third apple: 3 × 6.80 + 8.50 = 28.90; the stored rows list the biscuit first.
		assertEquals("¥28.90", total());
		assertEquals("105×1* 101×3*", cart());
		tap("夹心饼干 116g", R.id.item_shop_car_product_state_view, false);
		// Tapping the biscuit's state view unchecks it, so its asterisk goes and 8.50 leaves the
		// total: 28.90 − 8.50 = 20.40.
		assertEquals("¥20.40", total());
		assertEquals("105×1 101×3*", cart());
		final String before = total();
		// The first check view of that id in the list; the tap brings the biscuit back to checked
		// and the total back to 28.90.
		list.findViewById(R.id.item_car_product_view).performClick();
		waitFor(() -> !total().equals(before));
		assertEquals("¥28.90", total());
		assertEquals("105×1* 101×3*", cart());
		// A confirmed long press on the biscuit's background deletes it from both the page and the
		// stored cart.
		tap("夹心饼干 116g", R.id.item_shop_car_bg, true);
		assertEquals("¥20.40", total());
		assertEquals("101×3*", cart());
		assertNull(row(list, "夹心饼干 116g"));

		// A flat rule's row opens the store's list; what is added there shows on coming back.
		row(list, "水果满49减5元").findViewById(R.id.shop_car_bottom_layout).performClick();
		// The cart is paused while the store's list is in front, as it would be under another
		// activity.
		screen.pause();
		ShopDetailActivity shop = follow(car);
		final ListView products = ((PullToRefreshListView) shop.findViewById(R.id.shop_detail_listview)).getRefreshableView();
		waitFor(() -> row(products, "海南香蕉 1kg") != null);
		row(products, "海南香蕉 1kg").findViewById(R.id.buy_category).performClick();
		shop.finish();
		// shouldChangeData being set shows that the cart learned of the addition before it
		// resumes.
		waitFor(() -> car.shouldChangeData);
		screen.resume();
		waitFor(() -> row(list, "海南香蕉 1kg") != null);
		// 27.90 − 20.40 = 7.50, which the added banana brings.
		assertEquals("¥27.90", total());
	}

	@Test
	public void soldOutAndScarceProductsAreCheckedWithTheDefaultPageUntilANewOneIsDownloaded() throws Exception {
		// Points the cart's check page at a local URL that is not expected to download, so the
		// stock checks below must run with the default page.
		HomeFactory.appConfig.setCart_js("http://127.0.0.1:1/assets/cart/valid_2.html");
		inCart(103, "泰国山竹 500g", "19.90", 1, 1);
		inCart(110, "压榨花生油 5L", "139.00", 10, 1);
		inCart(105, "夹心饼干 116g", "8.50", 1, 1);
		open();
		assertEquals("来晚啦，1件商品库存不足", ShadowToast.getTextOfLatestToast());
		// The oil is cut to the 8 in stock and the sold-out mangosteen is left out: 8 × 139.00 +
		// 8.50 = 1120.50.
		assertEquals("¥1120.50", total());
		View oil = row(list, "压榨花生油 5L");
		assertEquals("8", text(oil, R.id.item_shop_car_product_num));
		assertEquals("仅剩8件", text(oil, R.id.item_shop_car_product_stock));
		oil.findViewById(R.id.item_shop_car_product_add_view).performClick();
		// With the quantity already at the stock of 8, the plus changes nothing.
		assertEquals("8", text(oil, R.id.item_shop_car_product_num));
		View mangosteen = row(list, "泰国山竹 500g");
		assertEquals("x 1", text(mangosteen, R.id.item_shop_car_sold_out_num));
		// A sold-out row shows its quantity as text and hides its plus/minus controls.
		assertFalse(shown(mangosteen.findViewById(R.id.item_shop_car_product_opter_layout)));
	}

	@Test
	public void anEmptyCartSendsTheUserShopping() throws Exception {
		open();
		assertTrue(shown(car.findViewById(R.id.shop_car_no_pro_view)));
		assertFalse(shown(car.findViewById(R.id.shop_car_bottom_view)));
		car.findViewById(R.id.shop_car_to_home).performClick();
		assertTrue(car.isFinishing());
	}

	@Test
	public void confirmingAsksForASignInAndReloadsTheCartWhenTheServerRefusesIt() throws Exception {
		inCart(104, "智利车厘子 500g", "49.90", 3, 1);
		open();
		car.findViewById(R.id.car_bottom_confirm).performClick();
		// Not signed in, confirming starts sign-in for a result instead of an order.
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(car).getNextStartedActivityForResult().intent.getComponent().getClassName());

		signIn();
		// The private field bean is read by reflection; a new object there, compared by identity,
		// shows that the cart was reloaded after the refusal.
		final Field shown = ShopCarActivity.class.getDeclaredField("bean");
		shown.setAccessible(true);
		final Object before = shown.get(car);
		car.findViewById(R.id.car_bottom_confirm).performClick();
		waitFor(() -> "智利车厘子 500g每单限购2件".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> shown.get(car) != before);
		// Lowering 3 to the server's limit of 2 lets the next confirmation through.
		tap("智利车厘子 500g", R.id.item_shop_car_product_minus_view, false);
		assertEquals("104×2*", cart());
		car.findViewById(R.id.car_bottom_confirm).performClick();
		waitFor(() -> shadowOf(car).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadowOf(car).getNextStartedActivityForResult();
		assertEquals(OrderSubmitActivity.class.getName(), next.intent.getComponent().getClassName());
		// The order page is started for a result with request code 22, and its first item carries
		// the edited quantity of 2.
		assertEquals(22, next.requestCode);
		assertEquals(2, OrderSubmitActivity.currOrderInfo.getItems().get(0).getItems().get(0).getQty());
	}
}
