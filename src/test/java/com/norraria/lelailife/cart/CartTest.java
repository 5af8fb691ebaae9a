package com.norraria.lelailife.cart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norraria.lelailife.AppConfig;
import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.FileUtil;

import org.junit.Before;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Base of the cart and checkout tests: WebViews run their local pages (JsWebView), the cart page
 * is in files/ as the splash screen leaves it, and the home has chosen store 1 (光华里店).
 */
@Config(shadows = JsWebView.class)
public abstract class CartTest extends AppTest {

	@Before
	public void homeStore() throws Exception {
		FileUtil.copyAssertFile(NorrariaLifeApplication.instance, "valid_1.html",
				MD5Util.MD5String(AppConfig.default_cart_js));
		IndexSupermarketFragment.mStore = new Gson().fromJson(
				"{\"store_id\":\"1\",\"store_name\":\"社区优选超市(光华里店)\"}", Store.class);
	}

	/** Puts a product of store 1 in the cart table, as the product screens leave it. */
	protected static void inCart(int productId, String name, String price, int count, int selected) {
		ShopDetailBean bean = new ShopDetailBean();
		bean.setStore_id(1);
		bean.setProduct_id(productId);
		bean.setName(name);
		bean.setPrice(price);
		bean.setOriginal_price(price);
		bean.setCount(count);
		bean.setSold_out("0");
		bean.setSelectedOnCar(selected);
		ShoppingCarDBAction.getShoppingCarDBAction(NorrariaLifeApplication.appContext).insertShoppingCarInfo(bean);
	}

	/** The cart table's rows of store 1, as "id×count" (selected ones marked with *). */
	protected static String cart() {
		StringBuilder text = new StringBuilder();
		ArrayList<ShopDetailBean> rows = ShoppingCarDBAction.getShoppingCarDBAction(
				NorrariaLifeApplication.appContext).getShoppingCarProducts(1);
		for (ShopDetailBean row : rows) {
			text.append(text.length() == 0 ? "" : " ").append(row.getProduct_id()).append("×").append(row.getCount())
					.append(row.getSelectedOnCar() == 1 ? "*" : "");
		}
		return text.toString();
	}

	/** The shown row of a list (laid out on screen) that holds a TextView with the given text. */
	protected static View row(ViewGroup list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean holds(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
