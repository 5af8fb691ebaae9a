/*
 * Drives the product details page through Robolectric against the cart stored by the CartTest
 * base, checking what the buy and plus/minus controls write to the cart and what the bottom bar
 * shows. The details helper opens the page from intent extras, the way a product list would, and
 * each test then reads the stored cart through cart(), where a trailing asterisk marks a checked
 * row. The second test seeds stale rows first, so the page's load can bring them in line with the
 * server before any tap.
 */
package com.norraria.lelailife.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailsCartTest extends CartTest {

	/**
	 * Only the product id, name and price vary; store 1, an empty image, not sold out and a
	 * quantity of 0 are fixed, and setup() takes the page through create, start and resume so its
	 * views are ready to click.
	 */
	private static ProductDetailsActivity details(int productId, String name, String price) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, 1);
		intent.putExtra(HttpStringConstant.ProductId, productId);
		intent.putExtra(HttpStringConstant.ProductName, name);
		intent.putExtra(HttpStringConstant.ProductImg, "");
		intent.putExtra(HttpStringConstant.Price, price);
		intent.putExtra(HttpStringConstant.SOLD_OUT, "0");
		intent.putExtra(HttpStringConstant.Qty, 0);
		return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void buyPlusAndMinusKeepTheCartAndTheBarIconOpensIt() throws Exception {
		final ProductDetailsActivity details = details(105, "夹心饼干 116g", "8.5");
		details.carBottomView.getImageView().performClick();
		// With nothing stored, the bar's icon only shows a toast; once a row exists, the same tap
		// starts the cart screen, as the end of this test shows.
		assertEquals("您的购物车里啥都没有", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.buy_category).performClick();
		assertEquals("105×1*", cart());
		details.findViewById(R.id.item_category_product_num_add).performClick();
		assertEquals("105×2*", cart());
		assertEquals("2", text(details, R.id.item_category_product_num));
		// The row's counter and the bar's badge both follow the cart, so one plus shows in three
		// places.
		assertEquals("2", details.carBottomView.getTextView().getText().toString());
		details.findViewById(R.id.item_category_product_num_minus).performClick();
		assertEquals("105×1*", cart());

		details.carBottomView.getImageView().performClick();
		assertEquals(ShopCarActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCartFollowsTheServersPricesAndLimits() throws Exception {
		// Stored at 1.00 with quantity 2; the server's price of 49.90 and its limit of 2 replace
		// what is stored, and product 999 is expected to drop out of the cart.
		inCart(104, "智利车厘子 500g", "1.00", 2, 1);
		inCart(999, "已下架商品", "3.00", 1, 1);
		final ProductDetailsActivity details = details(104, "智利车厘子 500g", "49.9");
		// the removal and the new prices are written one after the other
		waitFor(() -> "104×2*".equals(cart()) && "49.90".equals(ShoppingCarDBAction
				.getShoppingCarDBAction(NorrariaLifeApplication.appContext).getShoppingCarProducts(1).get(0).getPrice()));
		// With 999 gone, the first stored row of store 1 is product 104, and its original price
		// has been updated as well.
		ShopDetailBean row = ShoppingCarDBAction.getShoppingCarDBAction(NorrariaLifeApplication.appContext)
				.getShoppingCarProducts(1).get(0);
		assertEquals("59.00", row.getOriginal_price());

		details.findViewById(R.id.item_category_product_num_add).performClick();
		// At the limit of 2 the plus only shows a toast, leaving the stored quantity and the
		// counter at 2.
		assertEquals("活动商品限制购买2件哦", ShadowToast.getTextOfLatestToast());
		assertEquals("104×2*", cart());
		assertEquals("2", text(details, R.id.item_category_product_num));
	}
}
