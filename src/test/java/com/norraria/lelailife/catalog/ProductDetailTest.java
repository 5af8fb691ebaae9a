/*
 * Starts the product details screen the way a product row does, with the row's extras. It then
 * waits for the store distribution view as the sign that the server's product has loaded, and
 * checks each field. The name is checked before that wait, so it comes from the intent, while
 * price, stock, promotion and related products come later. The second test covers a sold-out row,
 * whose buy button only toasts, and a scheme link to an id the backend lacks, which toasts and
 * then starts MainActivity.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The product page, opened from a product row with the row's extras. */
public class ProductDetailTest extends CatalogTest {

	/**
	 * Builds the extras a product row passes: store 1, the id, name and price string, an image url
	 * made from the id, the sold-out flag as a string ("1" when sold out in these tests) and a
	 * quantity of 0.
	 */
	private static Intent row(int productId, String name, String price, String soldOut) {
		return new Intent().putExtra(HttpStringConstant.StoreId, 1).putExtra(HttpStringConstant.ProductId, productId)
				.putExtra(HttpStringConstant.ProductName, name).putExtra(HttpStringConstant.Price, price)
				.putExtra(HttpStringConstant.ProductImg, "http://127.0.0.1:1/img/product/" + productId + ".jpg")
				.putExtra(HttpStringConstant.SOLD_OUT, soldOut).putExtra(HttpStringConstant.Qty, 0);
	}

	@Test
	public void theDetailShowsTheServersProduct() throws Exception {
		final ProductDetailsActivity product = start(ProductDetailsActivity.class, row(104, "智利车厘子 500g", "49.90", "0"));
		assertEquals("智利车厘子 500g", text(product, R.id.tv_pro_details_name_info));
		waitFor(() -> shown(product.findViewById(R.id.store_distribution_view)));
		// The current price is shown with the fullwidth ￥ and the old price with ¥, so the two
		// expected texts use different symbols.
		assertEquals("￥49.90", text(product, R.id.tv_pro_details_price));
		assertEquals("¥59.00", text(product, R.id.item_category_product_oldprice));
		assertEquals("每单限购2件", text(product, R.id.tv_pro_details_promo_text));
		assertEquals("限购", text(product, R.id.tv_pro_details_tag));
		assertEquals("500g/盒", text(product, R.id.product_detail_param));
		assertEquals("12", text(product, R.id.product_detail_stock));
		assertEquals("JJ级大果，冷链直达。", text(product, R.id.product_detail_description));
		assertEquals("满29元免配送费，不满收5元", text(product, R.id.store_distribution_fees_text));
		// Product 104 has one image, so the pager holds one page.
		assertEquals(1, ((ViewPager) product.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals("购买", text(product, R.id.buy_category));

		// Tapping the promotion row starts the store list filtered by category 1, and tapping
		// another product starts a new details page for product 107.
		click(product.findViewById(R.id.product_detail_topics_view), "水果满49减5元");
		Intent rule = next(product);
		assertEquals("ShopDetailActivity", target(rule));
		assertEquals(1, rule.getIntExtra(HttpStringConstant.CategoryId, 0));
		click(product.findViewById(R.id.product_detail_others), "天然饮用水 550ml");
		Intent other = next(product);
		assertEquals("ProductDetailsActivity", target(other));
		assertEquals(107, other.getIntExtra(HttpStringConstant.ProductId, 0));
	}

	@Test
	public void soldOutAndUnknownProducts() throws Exception {
		final ProductDetailsActivity soldOut = start(ProductDetailsActivity.class, row(103, "泰国山竹 500g", "19.90", "1"));
		// The sold-out row shows 抢光了 on the buy button, and a click only toasts.
		waitFor(() -> shown(soldOut.findViewById(R.id.store_distribution_view)));
		assertEquals("抢光了", text(soldOut, R.id.buy_category));
		soldOut.findViewById(R.id.buy_category).performClick();
		assertEquals("该商品已抢光", ShadowToast.getTextOfLatestToast());

		// A link to a product that is gone: the toast, then the tabs.
		final ProductDetailsActivity gone = start(ProductDetailsActivity.class,
				new Intent().putExtra(HttpStringConstant.StoreId, 1).putExtra(HttpStringConstant.ProductId, 999)
						.putExtra(HttpStringConstant.ProductName, "商品详情").putExtra("is_scheme", true));
		// The toast is awaited because it follows the failed load; with is_scheme set, the page
		// then starts MainActivity.
		waitFor(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("MainActivity", target(next(gone)));
	}
}
